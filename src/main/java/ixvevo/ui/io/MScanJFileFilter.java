package ixvevo.ui.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter class.
 */
public final class MScanJFileFilter extends FileFilter
{
	/** This defines the extension should be at the end. */
	public static final int TYPE_END      = 0;
	/** This defines the extension should be at the beginning. */
	public static final int TYPE_START    = 1;
	/** This defines the extension should be at any position. */
	public static final int TYPE_CONTAINS = 2;

	/**
	 * The chooser appends mExtensions[0] to file names, and all matching ignores case.
	 */
	protected String[]  mExtensions      = null;
	protected String    mDescription     = null;
	protected boolean   mShowDirectories = true;
	protected int       mType            = TYPE_END;

	/**
	 * Constructor
     *
	 * <p>
     *
	 * @param extension The extension of this filter.
	 * @param description A description for the file filter type.
	 * @param showDirectories If <code>true</code> directories will be shown.
	 */
	public MScanJFileFilter( String extension, String description, boolean showDirectories )
	{
		// With a null extension, every field keeps its default.
		if ( extension != null )
		{
			mExtensions = new String[ 1 ];
			mExtensions[ 0 ] = extension;
			mDescription = description;
			mShowDirectories = showDirectories;
			mType = TYPE_END;
		}
	}

	/**
	 * Constructor
     *
	 * <p>
     *
	 * @param extension The extension of this filter.
	 * @param description A description for the file filter type.
	 * @param showDirectories If <code>true</code> directories will be shown.
	 * @param type The search type.
	 */
	public MScanJFileFilter( String extension, String description, boolean showDirectories, int type )
	{
		if ( extension != null )
		{
			mExtensions = new String[ 1 ];
			mExtensions[ 0 ] = extension;
			mDescription = description;
			mShowDirectories = showDirectories;
			mType = type;
		}
	}

	/**
	 * Constructor
     *
	 * <p>
     *
	 * @param extensions The extensions of this filter.
	 * @param description A description field for this filter.
	 * @param showDirectories If <code>true</code> directories will be shown.
	 */
	public MScanJFileFilter( String[] extensions, String description, boolean showDirectories )
	{
		// This constructor never sets mType, so it stays TYPE_END. A null or empty array leaves
		// the defaults.
		if ( extensions != null && extensions.length != 0 )
		{
			mExtensions = new String[ extensions.length ];

			// The array is copied so later changes to the caller's array do not alter this filter.
			for ( int e = 0; e < extensions.length; e++ )
				mExtensions[ e ] = extensions[ e ];

			mDescription = description;
			mShowDirectories = showDirectories;
		}
	}

	/**
	 * This method returns the extensions of this filter.
     *
	 * <p>
     *
	 * @return The extensions.
	 */
	public String[] getExtensions()
	{
		// The internal array is returned, not a copy, so changes to it alter the filter.
		return mExtensions;
	}

	/**
	 * This method returns the description of this filter.
     *
	 * <p>
     *
	 * @return The description.
	 */
	public String getDescription()
	{
		return mDescription == null ? null : new String( mDescription );
	}

	/**
	 * This method returns <i>true</i> if <i>file</i> should be accepted.
     *
	 * <p>
     *
	 * @param file A given abstract path name.
     *
	 * @return <i>true</i> if file should be accepted, <i>false</i> otherwise.
	 */
	public boolean accept( File file )
	{
		if ( file != null )
		{
			// Directories are decided before any extension test, so their names never matter.
			if ( file.isDirectory() )
			{
				if ( mShowDirectories )
					return true;
				else
					return false;
			}

			for ( int i = 0; mExtensions != null && i < mExtensions.length; i++ )
			{
				// An unknown type matches no file, which leaves only directories accepted.
				switch ( mType )
				{
					case TYPE_END:
						if ( file.getName().toUpperCase().endsWith( mExtensions[ i ].toUpperCase() ) )
							return true;
						break;
					case TYPE_START:
						if ( file.getName().toUpperCase().startsWith( mExtensions[ i ].toUpperCase() ) )
							return true;
						break;
					case TYPE_CONTAINS:
						// With ".raw", the name "sample.RAW.bak" matches here but not with
						// TYPE_END.
						if ( file.getName().toUpperCase().indexOf( mExtensions[ i ].toUpperCase() ) != -1 )
							return true;
						break;
					default:
						break;
				}
			}

			return false;
		}

		return false;
	}

	//***************************************************************************************
}
