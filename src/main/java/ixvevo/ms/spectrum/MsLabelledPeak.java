/*
 * Adds four annotation fields to an MsPeak: an id, a text label, a display colour and an m/z
 * offset. The copy constructor and setInfo copy all four. setInfo leaves m/z and intensity
 * unchanged, so it relabels a peak without moving it. Ordering and equality are inherited, so they
 * depend on m/z only.
 */
package ixvevo.ms.spectrum;

import java.awt.Color;

/**
 * Labelled MS peak with a data label and a color.
 */
public class MsLabelledPeak extends MsPeak
{
	// DATA MEMBERS ///////////////////////////////////////////////////

	protected int	  mId = 0 ;
	protected String  mLabel = null ;
	protected Color   mColor = null ;

	/**
	 * An m/z difference, stored and returned as given; no method in this class computes with it.
	 */
	protected double  mDeltaMz = 0 ;

	// CONSTRUCTOR ////////////////////////////////////////////////////

	public MsLabelledPeak( double _mz, double _intensity )
	{
		super( _mz, _intensity ) ;
	}

	public MsLabelledPeak( MsLabelledPeak _peak )
	{
		this( _peak.mMz, _peak.mIntensity ) ;
		mId = _peak.mId ;
		// The label and colour references are copied rather than duplicated.
		setLabel( _peak.mLabel ) ;
		setColor( _peak.mColor ) ;
		mDeltaMz = _peak.mDeltaMz ;
	}

	// INTERNAL ///////////////////////////////////////////////////////

	public double getDeltaMz()
	{
		return mDeltaMz ;
	}

	public int getId()
	{
		return mId ;
	}

	public String getLabel()
	{
		return mLabel ;
	}

	public Color getColor()
	{
		return mColor ;
	}

	public void setLabel( String _label )
	{
		mLabel = _label ;
	}

	public void setColor( Color _color )
	{
		mColor = _color ;
	}

	public void setDeltaMz( double _deltaMz )
	{
		mDeltaMz = _deltaMz ;
	}

	public void setId( int _id )
	{
		mId = _id ;
	}

	/**
	 * Copies only the annotation fields from _peak; a null argument throws NullPointerException.
	 */
	public void setInfo( MsLabelledPeak _peak )
	{
		mId = _peak.mId ;
		setLabel( _peak.mLabel ) ;
		setColor( _peak.mColor ) ;
		mDeltaMz = _peak.mDeltaMz ;
	}
}
