/*
 * Fixes the dNSAF defaults: counting unique spectra, excluding shared peptides and always
 * normalizing values.
 */
package ixvevo.ms.quantitation.sc.dnsaf;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;

public class DNsafConfig extends SpectralCountConfig
{
		
	public DNsafConfig()
	{
		super(SpectralCountConfig.ALGORITHM_DNSAF);
		mDoCount = SpectralCountConfig.COUNT_UNIQUE_SPECTRA;
		mExcludeSharedPeptides = true;
		// dNSAF always uses normalized data
		mNormalizeValues = true;
	}
}
