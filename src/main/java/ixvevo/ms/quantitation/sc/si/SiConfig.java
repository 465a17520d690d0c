/*
 * Configuration for the SI spectral-index algorithm: it passes the NSI algorithm id to the base
 * config and defaults to counting unique spectra with normalized values.
 */
package ixvevo.ms.quantitation.sc.si;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;

public class SiConfig extends SpectralCountConfig {

    /*************************************************************************************************/
    /***** constructors *****/

    public SiConfig() {
        super(SpectralCountConfig.ALGORITHM_NSI);

        /*
         * result options - defaults
         */
        mDoCount = SpectralCountConfig.COUNT_UNIQUE_SPECTRA;
        mNormalizeValues = true;

        return;
    }
    
}
