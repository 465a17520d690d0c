package ixvevo.ms.quantitation.sc.dnsaf;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;

public class DNsafConfig extends SpectralCountConfig
{
		
	public DNsafConfig()
	{
		super(3);
		// Every dNSAF run uses counting mode 2 and excludes shared peptides.
		mDoCount = 2;
		mExcludeSharedPeptides = true;
		// dNSAF always uses normalized data
		mNormalizeValues = true;
	}
}
