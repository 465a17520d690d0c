/*
 * Computes an NSAF value for each protein hit: the protein's observed spectral count divided by
 * its sequence length. The config must be set through setConfig before processProtein runs,
 * because the protein map is read from it. Each processed hit receives a new NsafResult.
 */
package ixvevo.ms.quantitation.sc.nsaf;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountWorker;
import ixvevo.ui.MScanFrame;

public class NsafWorker extends SpectralCountWorker {

    /**
     * Set only by setConfig; processProtein dereferences it, so it must be set first.
     */
    private NsafConfig mNsafConfig = null;

    /*************************************************************************************************/
    /***** constructors ******/

    public NsafWorker(MScanFrame parent, Sample[] samples) {
        super(parent, samples);
        return;
    }


    /*************************************************************************************************/
    /***** standard methods ****/

    @Override
    public void setConfig(SpectralCountConfig config) {
        // A config that is not an NsafConfig throws ClassCastException here.
        mNsafConfig = (NsafConfig)config;
        return;
    }

    @Override
    public SpectralCountConfig getConfig() {
        return mNsafConfig;
    }

    @Override
    protected void processProtein(MsMsProteinHit proteinHit) {
        int observedN = 0;
        int length = 0;
        double nsaf = Double.NaN;
        Protein protein = null;

        // check protein
        if((protein = mNsafConfig.mProteinsMap.get(proteinHit.getId())) != null && protein.hasSequence()) {
            // counts
            length = protein.getSequence().length();
            // The count comes from the base worker according to the config's counting options.
            observedN = getObservedCount(proteinHit, mNsafConfig);

            // For example, 12 spectra on a 300-residue sequence gives 12 / 300 = 0.04.
            nsaf = (double)observedN / (double)length;
        }

        // A protein missing from the map or lacking a sequence still gets a result, with count 0,
        // length 0 and NaN.
        proteinHit.setSpectralCount(new NsafResult(observedN, length, nsaf));

        return;
    }
}
