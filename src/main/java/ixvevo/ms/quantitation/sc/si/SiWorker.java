/*
 * Computes a spectral index for each protein hit: it sums the intensity of every spectrum
 * identified for the protein's peptides and divides by the sequence length. The protein map is
 * read from the config, so setConfig must run before processProtein. Each hit receives a new
 * SiResult carrying the index and its inputs.
 */
package ixvevo.ms.quantitation.sc.si;

import java.util.Iterator;
import java.util.Map;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountWorker;
import ixvevo.ui.MScanFrame;

public class SiWorker extends SpectralCountWorker {

    /**
     * Assigned in setConfig; it is null until then, and processProtein would fail on it.
     */
    private SiConfig mSiConfig = null;
    
    /*************************************************************************************************/
    /***** constructors ******/

    public SiWorker(MScanFrame parent, Sample[] samples) {
        super(parent, samples);
        return;
    }

    
    /*************************************************************************************************/
    /***** standard methods ****/

    @Override
    public void setConfig(SpectralCountConfig config) {
        // Any config that is not an SiConfig throws ClassCastException.
        mSiConfig = (SiConfig)config;
        return;
    }

    @Override
    public SpectralCountConfig getConfig() {
        return mSiConfig;
    }

    @Override
    protected void processProtein(MsMsProteinHit proteinHit) {
        int observedN = 0;
        int spectraN = 0;
        int length = 0;
        MsMsPeptideHit peptideHit = null;
        MsMsQuery query = null;
        double si = Double.NaN;
        double spectraIntensity = 0.0;
        Protein protein = null;

        // check protein
        if((protein = mSiConfig.mProteinsMap.get(proteinHit.getId())) != null && protein.hasSequence()) {
            // counts
            observedN = proteinHit.getPeptidesCount();

            Iterator<Map.Entry<String, MsMsPeptideHit> > it = null;
            it = proteinHit.getPeptidesIterator();
            while(it.hasNext()) {
                peptideHit = it.next().getValue();

                for(int j = 0; j < peptideHit.getQueriesCount(); ++j) {
                    query = peptideHit.getQuery(j);

                    // intensity
                    if(query.getSpectrum() != null)
                        spectraIntensity += query.getSpectrum().getIntensitySum();
                }

                // used spectra (1 identification = 1 spectrum)
                spectraN += peptideHit.getQueriesCount();
            }

            length = protein.getSequence().length();

            // For example, a summed intensity of 3.0e6 over a 300-residue sequence gives 1.0e4.
            si = spectraIntensity / length;
        }

        // Proteins not in the map, or without a sequence, get zeros and a NaN index.
        proteinHit.setSpectralCount(new SiResult(observedN, spectraN, length, spectraIntensity, si));

        return;
    }
}
