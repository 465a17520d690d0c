/*
 * Configuration for the NSAF spectral-count algorithm: it passes the NSAF algorithm id to the base
 * config and defaults to counting unique spectra with normalized values.
 */
package ixvevo.ms.quantitation.sc.nsaf;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;

public class NsafConfig extends SpectralCountConfig {

    /*************************************************************************************************/
    /***** constructors *****/

    public NsafConfig() {
        super(SpectralCountConfig.ALGORITHM_NSAF);

        /*
         * result options - defaults
         */
        mDoCount = SpectralCountConfig.COUNT_UNIQUE_SPECTRA;
        mNormalizeValues = true;

        return;
    }
    
}
