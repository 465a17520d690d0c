package ixvevo.ms.quantitation.sc.si;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;

public class SiConfig extends SpectralCountConfig {

    /*************************************************************************************************/
    /***** constructors *****/

    public SiConfig() {
        // Passes 4 to the base config, as SiResult does; the NSAF classes both pass 2.
        super(4);

        /*
         * result options - defaults
         */
        mDoCount = 2;
        mNormalizeValues = true;

        return;
    }
    
}
