package ixvevo.ms.spectrum;

//MsSpectrum (base class) //////////////////////////////////////////////////////////

/**
 * Base class for mass spectra.
 */
public class MsSpectrum
{
}
