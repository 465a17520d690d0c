/*
 * Runs peptide filtering over the selected group and sample, or the whole experiment, as an
 * MScanWorker task in five fixed passes. Each pass first has getFilterHashMaps build that pass's
 * lookups into the shared PeptidesFilterConfig. Then filterSamplePeptides walks every selected
 * sample and asks peptideFilter whether to drop each peptide, and the config's hashes are cleared.
 * Because lookups are rebuilt per pass, counts used by later passes reflect peptides already
 * removed earlier. Afterwards it reports removals per sample, recomputes sample data as configured
 * and trims protein info.
 */
package ixvevo.ms.filter;

import java.util.Vector;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.threads.MScanWorker;

public final class PeptidesFilterWorker extends MScanWorker {

//CLASS VARIABLES
    private final int PASSES = 5;

//INSTANCE VARIABLES
	//input
	private Experiment mExperiment = null;
	private int mSample = -1; //selected sample or -1 for all
	private int mGroup = -1; //selected group or -1 for all

    //parameters
	protected PeptidesFilterConfig mPeptideFilterConfig = null;
    
    //progress variables
    private double mSampleProgressStep = -1; //single sample contribution to total progress

//PARAMETRIC CONSTRUCTOR
    public PeptidesFilterWorker(MScanFrame parent, Experiment experiment, int group, int sample, PeptidesFilterConfig config) {

        super(parent);

        mExperiment = experiment;
        mSample = sample;
        mGroup = group;
        mPeptideFilterConfig = config;
        
        //get each sample contribution to total progress
        mSampleProgressStep = ((double)(getMaxProgress()-getMinProgress()))/((double)mExperiment.getSamplesCount(mGroup, mSample));
    }

    /**
     * Runs the whole filter in one call, prints the elapsed milliseconds to standard output and
     * returns the fixed marker "Done".
     */
    public Object construct() {

        Object ret = null;
        long time = -1;

        time = System.currentTimeMillis();
        filterPeptides();
        System.out.println("Filtering peptides: " + String.valueOf(System.currentTimeMillis() - time));
        ret = "Done";

        return ret;
    }

    public void finished() {

        notifyFinished();
    }

    private void filterPeptides() {

        Sample[] samples = null;
        int[] totalCount = null;
        int[] removedCount = null;

		samples = mExperiment.getSamples(mGroup, mSample);
		totalCount = new int[samples.length];
		removedCount = new int[samples.length];
        // Starting sizes are captured before any pass, so the final report compares total removals
        // against the original peptide count.
        for(int i=0; i<samples.length; i++)
        {
            totalCount[i] = samples[i].getPeptidesCount();
        }

        // Pass 1 applies per-peptide rules, pass 2 PSM counts, pass 3 sample and group counts,
        // pass 4 modified pairs and pass 5 shared peptides; lookups are built from what earlier
        // passes left.
        for(int pass=1; pass<=PASSES; pass++)
        {
		    
		    getFilterHashMaps(mExperiment, mGroup, mSample, mPeptideFilterConfig, pass);

            for(int i=0; i<samples.length; i++)
            {
		        // IEF and retention-time ranges are computed only in pass 1, per sample and before
		        // that sample is filtered, because only pass 1 applies those rules.
		        if(pass==1 && mPeptideFilterConfig.mIefFilter)
		        {
			        PeptidesFilterTools.getIefRange(samples[i], mPeptideFilterConfig);
		        }
		        if(pass==1 && mPeptideFilterConfig.mQueriesFilterConfig.mRtDeltaFilter)
		        {
			        PeptidesFilterTools.getRtRange(samples[i], mPeptideFilterConfig);
		        }

                removedCount[i] += filterSamplePeptides(samples[i], mPeptideFilterConfig, pass);
            }

            // Hashes are released after every pass; the next pass rebuilds only the ones its
            // enabled filters need.
            mPeptideFilterConfig.clearHashes();
        }

		for(int i=0; i<samples.length; i++)
        {
            updateProgressArea("Sample: " + samples[i].getName() + "\n"
					+ "  Removed peptides: " + removedCount[i] + " of " + totalCount[i] + "\n"
					+ "Done\n");
        }

		// Sample-level recalculation runs once after all passes, with the config flags choosing
		// whether score, families and coverage are refreshed.
		SampleTools.updateSamples(mExperiment, mGroup, mSample, 
			mPeptideFilterConfig.mUpdateScore, mPeptideFilterConfig.mUpdateFamilies, mPeptideFilterConfig.mUpdateCoverage);
		mExperiment.trimProteinsInfo();
    }

    private int filterSamplePeptides(Sample sample, PeptidesFilterConfig config, int pass) {

        Vector<MsMsPeptideHit> peptidesList = null;
        MsMsPeptideHit peptide = null;
        int peptidesCount = -1;
        int removedCount = 0;

        peptidesCount = sample.getPeptidesCount();
        peptidesList = sample.getPeptidesList();
        // An empty sample returns 0 at once and adds no progress.
        if(sample.getPeptidesCount() == 0) return removedCount;
        // Walks from the last index down, so if removePeptide shrinks this same list, entries not
        // yet visited keep their positions. Progress per peptide is step/(PASSES*count): with step
        // 20 and 100 peptides that is 0.04, 4 per pass and 20 over five passes.
        for(int i=peptidesList.size()-1; i>=0; i--)
        {
            //all passes are counted to a single sample
            incrementProgress(mSampleProgressStep/((double)PASSES*(double)peptidesCount));

            peptide = peptidesList.get(i);
            if(peptideFilter(peptide, config, pass))
            {
                sample.removePeptide(peptide, null);
                sample.setModified(true);
                removedCount++;
            }
        }

        return removedCount;
    }

	/**
	 * Before a pass, builds only the lookups that pass's enabled filters read in peptideFilter;
	 * pass 3's group count covers the whole experiment rather than the selected group or sample.
	 */
	private void getFilterHashMaps(Experiment experiment, int group, int sample, PeptidesFilterConfig config, int pass) {

		if(pass == 1)
		{
			if(config.mPtmFilter)
			{
				PeptidesFilterTools.getModifiedHash(experiment, group, sample, config);
			}
		}
		else if(pass == 2)
		{
			if(config.mPsmCountFilter)
			{
				PeptidesFilterTools.getPsmCountHash(experiment, group, sample, config);
			}
		}
		else if(pass == 3)
		{
			if(config.mSampleCountFilter)
			{
				PeptidesFilterTools.getSampleCountHash(experiment, group, sample, config);
			}
			if(config.mGroupCountFilter)
			{
				PeptidesFilterTools.getGroupCountHash(experiment, config);
			}
		}
		else if(pass == 4)
		{
			if(config.mPtmPairsFilter)
			{
				PeptidesFilterTools.getModifiedPairsHash(experiment, group, sample, config);
			}
		}
		else if(pass == PASSES)
		{
			if(config.mSharedFilter)
			{
				PeptidesFilterTools.getSharedHash(experiment, group, sample, config);
			}
		}
	}

    /**
     * Returns true to remove; within a pass the checks are chained with !remove, so the first rule
     * that fires decides and later ones are skipped.
     */
    private boolean peptideFilter(MsMsPeptideHit peptide, PeptidesFilterConfig config, int pass) {

        boolean remove = false;

		if(pass == 1)
		{
			if(config.mLengthFilter)
			{
				remove = PeptidesFilterTools.peptideLengthFilter(peptide, config);
			}
			if(!remove && config.mMissedCleavagesFilter)
			{
				remove = PeptidesFilterTools.peptideMissedCleavagesFilter(peptide, config);
			}
			if(!remove && config.mDecoyFilter)
			{
				remove = PeptidesFilterTools.peptideDecoyFilter(peptide, config);
			}
			// The specificity check runs only when protein info is present in the config.
			if(!remove && config.mProteinInfo != null && config.mEnzymeSpecFilter)
			{
				remove = PeptidesFilterTools.peptideSpecificityFilter(peptide, config);
			}
			if(!remove && config.mIefFilter)
			{
				remove = PeptidesFilterTools.peptideIefFilter(peptide, config);
			}
			if(!remove && config.mListFilter)
			{
				remove = PeptidesFilterTools.peptideListFilter(peptide, config.mListFilterHash, config.mListFilterDelFromList);
			}
			if(!remove && config.mPtmFilter)
			{
				remove = PeptidesFilterTools.peptideListFilter(peptide, config.mPtmFilterHash, config.mPtmFilterDelMod);
			}
			if(!remove && config.mPtmCountFilter)
			{
				remove = PeptidesFilterTools.peptidePtmCountFilter(peptide, config);
			}
			//queries filter part
			if(!remove && QueriesFilterTools.peptideFilter(peptide, config.mQueriesFilterConfig))
			{
				// When the queries filter reports a hit, the peptide is removed only if it has no
				// queries left; otherwise it stays.
				remove = peptide.getQueriesCount() == 0;
			}
		}
		else if(pass == 2)
		{
			if(config.mPsmCountFilter)
			{
				remove = PeptidesFilterTools.peptideListFilter(peptide, config.mPsmCountFilterHash, config.mPsmCountFilterDelOverTh);
			}
		}
		else if(pass == 3)
		{
			if(config.mSampleCountFilter)
			{
				// Sample count is checked first, then group count; both use the same mIgnorePtms
				// setting.
				remove = PeptidesFilterTools.peptideCountFilter(peptide, config.mSampleCountFilterHash, 
					config.mSampleCountFilterThreshold, config.mSampleCountFilterDelOverTh, config.mIgnorePtms);
			}
			if(!remove && config.mGroupCountFilter)
			{
				remove = PeptidesFilterTools.peptideCountFilter(peptide, config.mGroupCountFilterHash, 
					config.mGroupCountFilterThreshold, config.mGroupCountFilterDelOverTh, config.mIgnorePtms);

			}
		}
		else if(pass == 4)
		{
			if(config.mPtmPairsFilter)
			{
				// Unlike pass 1, which uses mPtmFilterDelMod, the delete flag is fixed to false
				// here.
				remove = PeptidesFilterTools.peptideListFilter(peptide, config.mPtmFilterHash, false);
			}
		}
		else if(pass == PASSES)
		{
			if(config.mSharedFilter)
			{
				remove = PeptidesFilterTools.peptideListFilter(peptide, config.mSharedFilterHash, config.mSharedFilterDel);
			}
		}

        return remove;
    }

}
