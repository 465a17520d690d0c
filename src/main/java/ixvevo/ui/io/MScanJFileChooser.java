package ixvevo.ui.io;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This is a simple helper class, which enables you  to create a FileChooser
 * with a simple "Do you want to overwrite the file?" dialog.
 */
public final class MScanJFileChooser extends JFileChooser
{
	//-------------------------------------------------------------------------

	private static int         mSizeX           = -1;
	/**
	 * Shared by all instances, together with mSizeX, so each new chooser opens at the size the
	 * last one had when closed. -1 means no size has been remembered yet.
	 */
	private static int         mSizeY           = -1;
	private        File        mSelectedFile    = null;
	private        boolean     mAppendOption    = false;
	private        boolean     mAppend          = false;
	/**
	 * Filter order matters: a file format index counts from the end of this array. With filters
	 * [A, B, C], format 0 is C and format 2 is A.
	 */
	private        MScanJFileFilter[] mFileFilters = null;

	//-------------------------------------------------------------------------

	/**
	 * Default constructor. No append option will be offered.
     *
	 * <p>
     *
	 * @param currentDirectoryPath The current working directory for the file chooser.
	 */
	public MScanJFileChooser( String currentDirectoryPath )
	{
		this( currentDirectoryPath, false );
	}

	/**
	 * Default constructor
     *
	 * <p>
     *
	 * @param currentDirectoryPath The current working directory for the file chooser.
	 * @param appendOption         An append option will be offered if true.
	 */
	public MScanJFileChooser( String currentDirectoryPath, boolean appendOption )
	{
		super( currentDirectoryPath );
		mAppendOption = appendOption;
		// The remembered size is only applied once both dimensions have been stored.
		if ( mSizeX != -1 && mSizeY != -1 )
			setPreferredSize( new Dimension( mSizeX, mSizeY ) );
	}

	/**
	 * The append option is set.
     *
	 * <p>
     *
	 * @param appendOption The append option, which will be set.
	 */
	public void setAppendOption( boolean appendOption )
	{
		mAppendOption = appendOption;
	}

	/**
	 * If the append option is true, this property indicates whether or
	 * not the user wants to append or overwrite to the existing file. This property
	 * is false if the append option hasn't been set to true, even if a file with the
	 * specified name already exists.
     *
	 * <p>
     *
	 * @return True, if the user wants to append.
	 */
	public boolean getAppend()
	{
		// This is set in approveSelection, and is true only when the user chooses "Append".
		return mAppend;
	}

	/**
	 * Returns the file selected in a save dialog, with the extension of the selected
	 * filefilter appended if it was missing.
	 *
	 * @return The selected file including its extension.
	 */
	public File getSelectedFileWithExt()
	{
		// This is assigned only when a save dialog is approved, so it is null after an open dialog
		// unless an earlier save set it.
		return mSelectedFile;
	}

	/**
     * Sets the filefilters for the MScanJFileChooser.
     *
	 * @param fileFormats String arrays, with the first element defining the extension
	 * and the some description text.
	 */
	public void setFileFilters( String[][] fileFormats )
	{
		// Each row needs at least two elements: the extension, then the description.
		mFileFilters = new MScanJFileFilter[ fileFormats.length ];

		for ( int i = 0; i < mFileFilters.length; i++ )
		{
			mFileFilters[ i ] = new MScanJFileFilter( fileFormats[ i ][0], fileFormats[ i ][1], true );
			// Each call also makes that filter the active one, so the last row ends up selected.
			setFileFilter( mFileFilters[ i ] );
		}
	}

	/**
	 * Sets the filefilter for the MScanJFileChooser.
     *
	 * <p>
     *
	 * @param fileFormat String array, with the first element defining the extension
	 * and the some description text.
	 */
	public void setFileFilter( String[] fileFormat )
	{
		MScanJFileFilter[] fileFilters = null;

		if ( mFileFilters != null )
		{
			// The new filter is appended at the end, which makes it format index 0, and it becomes
			// the active filter.
			fileFilters = new MScanJFileFilter[ mFileFilters.length + 1 ];
			for ( int i = 0; i < mFileFilters.length; i++ )
				fileFilters[ i ] = mFileFilters[ i ];
		}
		else
		{
			fileFilters = new MScanJFileFilter[ 1 ];
		}
		fileFilters[ fileFilters.length - 1 ] = new MScanJFileFilter( fileFormat[0], fileFormat[1], true );
		setFileFilter( fileFilters[ fileFilters.length - 1 ] );
		mFileFilters = fileFilters;
	}

	/**
	 * Adds another filefilter.
     *
	 * <p>
     *
	 * @param fileFormat String array, with the first element defining the extension
	 * and the some description text.
	 */
	public void addFileFilter( String[] fileFormat )
	{
		MScanJFileFilter[] fileFilters = null;

		if ( mFileFilters != null )
		{
			// The existing filters are taken out of the chooser so they can be re-added behind the
			// new one, which moves it to the top of the list.
			for ( int i = 0; i < mFileFilters.length; i++ )
				removeChoosableFileFilter( mFileFilters[ i ] );
			fileFilters = new MScanJFileFilter[ mFileFilters.length + 1 ];
			for ( int i = 0; i < mFileFilters.length; i++ )
				fileFilters[ i + 1 ] = mFileFilters[ i ];
		}
		else
		{
			fileFilters = new MScanJFileFilter[ 1 ];
		}
		fileFilters[ 0 ] = new MScanJFileFilter( fileFormat[0], fileFormat[1], true );
		// Re-adding in array order leaves the last filter active, not the new one. Adding C to [A,
		// B] gives [C, A, B] with B selected.
		for ( int i = 0; i < fileFilters.length; i++ )
			setFileFilter( fileFilters[ i ] );
		mFileFilters = fileFilters;
	}

	/**
	 *	Selects the given fileformat as active
     *
	 * <p>
     *
	 *@param fileFormat Index of the file format in the extension array of
	 *the class.
	 */
	public void setFileFormat( int fileFormat )
	{
		// Formats map in reverse. With 3 filters, format 0 selects index 2 and format 1 selects
		// index 1. Other values are ignored.
		if ( fileFormat >= 0 && fileFormat < mFileFilters.length - 1 ) //- 1 for "All files"
			setFileFilter( mFileFilters[ mFileFilters.length - fileFormat - 1 ] );
	}

    /**
	 *	Returns the current selected file format of the class. This format is
	 *	represented by a integer variable which corresponds to the format-extension
	 *	in the extension array.
     *
	 * <p>
     *
	 *@return The index of the used file format in the file extensions array of the
	 *class or -1 if "All files" is selected or the file format is not found in
	 *the array of the file extensions.
	 */
	public int getFileFormat()
	{
		int fileFormat = -1;

		if ( mFileFilters != null )
		{
			// The accept-all filter, or any filter whose description is "all files", ignoring case, yields -1.
			if ( getFileFilter() != getAcceptAllFileFilter() &&
					!getFileFilter().getDescription().toLowerCase().equals( "all files" ) )
			{
				for ( int i = 0; i < mFileFilters.length; i++ )
				{
					// The cast fails unless the active filter is an MScanJFileFilter.
					// MScanJFileFilter does not override equals, so this is an identity match.
					if ( ( ( MScanJFileFilter ) getFileFilter() ).equals( mFileFilters[ i ] ) )
					{
						// This reverses the index to match setFileFormat. With 3 filters, i = 2
						// gives format 0.
						fileFormat = mFileFilters.length - i - 1;
						return fileFormat;
					}
				}
			}
		}
		return fileFormat;
	}

	/**
     * Returns the used file extensions.
     *
	 * <p>
     *
	 * @return The extension, in the format ".txt" for example. The only entry is ".*"
     * if "All Files" has been selected.
	 */
	public String[] getFileFormatExtension()
	{
		// As in getFileFormat, a filter other than the accept-all filter and not named "all files"
		// must be an MScanJFileFilter, or the cast fails.
		if ( getFileFilter() == getAcceptAllFileFilter() ||
				getFileFilter().getDescription().toLowerCase().equals( "all files" ) )
			return new String[] { ".*" };
		else
			return ( ( MScanJFileFilter ) getFileFilter() ).getExtensions();
	}

	//------------------------------------------------------------------------------------------

	/**
	 * Ends the selection mode and remembers the current dialog size.
	 */
	public void cancelSelection()
	{
		// The size is stored before closing so the next chooser reuses it.
		mSizeX = getSize().width;
		mSizeY = getSize().height;
		super.cancelSelection();
	}

	/**
     * Approves the selection and remembers the current dialog size.
	 * In a save dialog an extension will be added when necessary. If the selected
	 * file with extension already exists the user is asked whether to replace it or,
	 * if the append option is set, whether to overwrite or append to it.
	 */
	public void approveSelection()
	{
		File file = null;
		MScanJFileFilter filter   = null;
		int         selected   = 0;

		// Only save dialogs get the extension and the overwrite prompt. Open dialogs go straight
		// to storing the size.
		if ( getDialogType() == JFileChooser.SAVE_DIALOG )
		{
			mAppend = false;
			file = super.getSelectedFile();

			//--- add extension ------------------------------------------------------------------
			if ( getFileFilter() instanceof MScanJFileFilter )
			{
				filter = ( MScanJFileFilter ) getFileFilter();

				// The check ignores case, and only the first extension is appended verbatim, so it
				// should include the dot. "data" with ".txt" becomes "data.txt", while "DATA.TXT"
				// is kept.
				if ( !file.getPath().toUpperCase().endsWith( filter.mExtensions[ 0 ].toUpperCase() ) )
					file = new File( file.getPath() + filter.mExtensions[ 0 ] );
			}

			//--- prompt what to do if the file already exists ---------------------------------
			if ( getFileSelectionMode() != JFileChooser.DIRECTORIES_ONLY &&
					file.exists() )
			{
				if ( !mAppendOption )
				{
					// Only an explicit "Yes" proceeds as a replace. "No" or closing the prompt
					// returns and keeps the chooser open.
					if ( JOptionPane.showConfirmDialog( this,
										"The file " + file.getName() + " already exists!\nDo you want to replace it?", getDialogTitle(),
													JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE ) != JOptionPane.YES_OPTION )
					{
						return;
					}
				}
				else
				{
					// The options map to 0 = Overwrite, 1 = Append, 2 = Cancel. Closing the prompt
					// returns -1, which is treated like Cancel.
					if ( ( selected = JOptionPane.showOptionDialog( this, "The file " + file.getName() + " already exists!",
														getDialogTitle(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
														new String[]{ "Overwrite", "Append", "Cancel" }, "Cancel" ) ) == 2 ||
							selected == JOptionPane.CLOSED_OPTION )
					{
						return;
					}
					else
					{
						if ( selected == 1 )
							mAppend = true;
					}
				}
			}

			// The file is stored only after the existing-file prompts have passed.
			mSelectedFile = file;
		}

		mSizeX = getSize().width;
		mSizeY = getSize().height;
		super.approveSelection();
	}

	//***************************************************************************************
}
