/*
 * Stores the m/z and intensity of a single peak. Ordering, equality and the hash all use m/z
 * alone. Two peaks that share an m/z but differ in intensity are therefore equal, and a set keeps
 * only one of them. equals also requires the exact same class, so an MsPeak and an MsLabelledPeak
 * at the same m/z are unequal, while compareTo returns 0 for them.
 */
package ixvevo.ms.spectrum;

/**
 * Simple MS peak; it simply stores MZ and intensity.
 */
public class MsPeak implements Comparable<MsPeak>
{
	// DATA MEMBERS ///////////////////////////////////////////////////

	protected double        mMz = 0 ;
	protected double        mIntensity = 0 ;

	// CONSTRUCTOR ////////////////////////////////////////////////////

	public MsPeak( double _mz, double _intensity )
	{
		mMz = _mz ;
		mIntensity = _intensity ;
	}

	public MsPeak( MsPeak _peak )
	{
		mMz = _peak.mMz ;
		mIntensity = _peak.mIntensity ;
	}

	// INTERNAL ///////////////////////////////////////////////////////

	public double getMz()
	{
		return mMz ;
	}

	public double getIntensity()
	{
		return mIntensity ;
	}

	public void setMz( double _mz )
	{
		mMz = _mz ;
	}

	public void setIntensity( double _intensity )
	{
		mIntensity = _intensity ;
	}

	@Override
	public int compareTo( MsPeak _peak )
	{
		// Sorts by m/z in ascending order, for example 500.2 against 500.1 gives 1. A NaN m/z
		// makes both comparisons false, so NaN returns 0 against any value.
		return mMz > _peak.mMz ? 1 : mMz < _peak.mMz ? -1 : 0 ;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31 ;
		int result = 1 ;
		long temp ;
		temp = Double.doubleToLongBits( mMz ) ;
		// Folds the 64-bit pattern of mMz into an int. Intensity is left out to stay consistent
		// with equals.
		result = prime * result + (int)( temp ^ ( temp >>> 32 ) ) ;
		return result ;
	}

	@Override
	public boolean equals( Object _obj )
	{
		if( this == _obj ) return true ;
		if( _obj == null ) return false ;
		// Requires the exact same runtime class, so a subclass instance is never equal to a plain
		// MsPeak.
		if( getClass() != _obj.getClass() ) return false ;
		MsPeak other = (MsPeak)_obj ;
		// Compares bit patterns, so 0.0 and -0.0 differ and NaN equals NaN, whereas compareTo
		// returns 0 for 0.0 against -0.0.
		if( Double.doubleToLongBits( mMz ) != Double.doubleToLongBits( other.mMz ) ) return false ;
		return true ;
	}
}
