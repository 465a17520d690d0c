package ixvevo.ms.quantitation.sc.nsaf;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;

public class NsafConfig extends SpectralCountConfig {

    /*************************************************************************************************/
    /***** constructors *****/

    public NsafConfig() {
        // Passes 2 to the base config, as NsafResult does; the SI classes both pass 4.
        super(2);

        /*
         * result options - defaults
         */
        mDoCount = 2;
        mNormalizeValues = true;

        return;
    }
    
}
