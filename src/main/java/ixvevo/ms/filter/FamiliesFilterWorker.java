package ixvevo.ms.filter;

import apps.mascotscan.MascotScan;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Protein families filter worker.
 */
public final class FamiliesFilterWorker extends MScanWorker {
    /**
     * Experiment
     */
    private Experiment mExperiment=null;
    /**
     * Sample index
     */
    private int mSample=-1;
    /**
     * Group index
     */
    private int mGroup=-1;
    /**
     * Progress step per sample
     */
    private double mSampleProgressStep=-1.0D;
    /**
     * Filter configuration
     */
    private FamiliesFilterConfig mFamiliesFilterConfig=null;

    /**
     * Constructor of <code>FamiliesFilterWorker</code>.
     * @param parent Parent frame
     * @param experiment Experiment
     * @param group Group index
     * @param sample Sample index
     * @param config Filter configuration
     */
    public FamiliesFilterWorker(MScanFrame parent, Experiment experiment,
                                int group, int sample, FamiliesFilterConfig config) {
        // The caller's config object is kept as is. Changes to it before construct runs take
        // effect.
        super(parent);
        mExperiment=experiment;
        mSample=sample;
        // Group and sample of -1 mean "all". That choice picks the scope in filterFamilies.
        mGroup=group;
        // Progress step per sample. Example: a range of 0 to 100 over 4 samples gives 25.
        mFamiliesFilterConfig=config;
        // set progress step per sample
        mSampleProgressStep=(double)(getMaxProgress()-getMinProgress())/
            mExperiment.getSamplesCount(mGroup,mSample);
    }

/* ************************** Worker methods ***************************** */

    /**
     * Filters protein families.
     * @return Filtering result
     */
    public Object construct() {
        // Always reports "Done". Removals show up as modified samples.
        filterFamilies();
        return "Done";
    }

    /**
     * Actions to take when the worker is finished.
     */
    public void finished() {
        // Listeners are notified whether or not anything was removed.
        notifyFinished();
    }

/* ************************** Private methods **************************** */

    /**
     * Filters protein families.
     */
    private void filterFamilies() {
        // set undo
        if (mFamiliesFilterConfig.mCreateUndo) ((MascotScan)mParent).setUndo(this);
        else ((MascotScan)mParent).resetUndo(this);
        
        // Undo is recorded before any family is removed, so it captures the unfiltered state.
        // mParent must be a MascotScan or the cast above throws.
        if (mSample!=-1) {
            // apply to index sample
            filterSampleFamilies(mExperiment,mGroup,mSample,mFamiliesFilterConfig);
        } else if (mGroup==-1) {
            // apply to entire experiment
            filterExperimentFamilies(mExperiment,mFamiliesFilterConfig);
        } else {
            // apply to index group
            filterGroupFamilies(mExperiment,mGroup,mFamiliesFilterConfig);
        }
        // update samples
        SampleTools.updateSamples(mExperiment,mGroup,mSample,
            mFamiliesFilterConfig.mUpdateScore,
            mFamiliesFilterConfig.mUpdateFamilies,
            mFamiliesFilterConfig.mUpdateCoverage);
        // Runs after updateSamples, so protein info is trimmed only once the families are final.
        if (mFamiliesFilterConfig.mDeleteProteins)
            mExperiment.trimProteinsInfo();
    }

    /**
     * Filters protein families of a given sample.
     * @param experiment Experiment
     * @param group Group index
     * @param sample Sample index
     * @param config Filter configuration
     */
    private void filterSampleFamilies(Experiment experiment, int group, int sample,
                                      FamiliesFilterConfig config) {
        // filter families within family properties
        familyPropertiesFilter(experiment.getGroup(group).
            getSample(sample),config);
    }

    /**
     * Filters families within a given group.
     * @param experiment Experiment
     * @param group Group index
     * @param config Filter configuration
     */
    private void filterGroupFamilies(Experiment experiment, int group,
                                     FamiliesFilterConfig config) {
        int i=0;

        // The sample count filter and the per-sample property filters are exclusive. With the
        // sample count filter on, score and list filters are not applied to the group.
        if (!config.mFamilyFilters[FamiliesFilterConfig.FAMILY_SAMPLE]) {
            // remove family properties filtered
            for(i=0;i<experiment.getGroup(group).getSamplesCount();i++)
                filterSampleFamilies(experiment,group,i,config);
        } else {
            // remove families filtered by sample count
            familySampleCountFilter(experiment,group,-1,config);
        }
    }

    /**
     * Filters families within an entire experiment.
     * @param experiment Experiment
     * @param config Filter configuration
     */
    public void filterExperimentFamilies(Experiment experiment, FamiliesFilterConfig config) {
        int i=0;

        // Only one branch runs, in priority order: sample count, then group count, then the
        // per-group property filters.
        if (config.mFamilyFilters[FamiliesFilterConfig.FAMILY_SAMPLE])
            // family sample count filter
            familySampleCountFilter(experiment,-1,-1,config);
        else if (config.mFamilyFilters[FamiliesFilterConfig.FAMILY_GROUP]) {
            // family group count filter
            familyGroupCountFilter(experiment,config);
        } else {
            for(i=0;i<experiment.getGroupsCount();i++)
                filterGroupFamilies(experiment,i,config);
        }
    }

    /**
     * Filters families within family properties filters.
     * @param sample Sample
     * @param config Filter configuration
     */
    private void familyPropertiesFilter(Sample sample, FamiliesFilterConfig config) {
        // remove family properties and score filtered
        MsMsProteinFamily currentFamily=null;
        Vector<MsMsProteinFamily> familiesList=null;
        int familiesCount=-1,i=0;

        // With the flag off, nothing is removed and no progress is added for this sample.
        if (config.mFamilyFilter) {
            familiesCount=sample.getFamiliesCount();
            familiesList=sample.getFamiliesList();
            // Walks backwards so that, if removeFamily shrinks this list, the entries still to
            // visit keep their indices. An empty list skips the loop, so there is no division by
            // zero.
            for(i=familiesCount-1;i>=0;i--) {
                // Each family adds an equal part, so the whole sample adds mSampleProgressStep.
                mProgress+=mSampleProgressStep/familiesCount;
                updateProgress();
                currentFamily=familiesList.get(i);
                // NA families are never removed by the property filters.
                if (!currentFamily.isNA() && familyFilter(currentFamily,config)) {
                    // remove family properties filtered
                    sample.setModified(true);
                    sample.removeFamily(currentFamily,config.mDeleteProteins);
                }
            }
        }
    }

    /**
     * Protein family filtering criteria.
     * @param family Protein family
     * @param config Filter configuration
     * @return <code>true</code> if the family should be removed
     */
    private boolean familyFilter(MsMsProteinFamily family, FamiliesFilterConfig config) {
        // The checks short-circuit: the list filter is consulted only if the score filter keeps
        // the family.
        boolean remove=false;

        // score filter
        if (!remove && config.mFamilyFilters[FamiliesFilterConfig.FAMILY_SCORE])
            remove=familyScoreFilter(family,config);
        // family list filter
        if (!remove && config.mFamilyFilters[FamiliesFilterConfig.FAMILY_LIST])
            remove=familyListFilter(family,config);
            
        return remove;
    }

    /**
     * Family score filtering criteria.
     * @param family Protein family
     * @param config Filter configuration
     * @return <code>true</code> if the family should be removed
     */
    public boolean familyScoreFilter(MsMsProteinFamily family, FamiliesFilterConfig config) {
        boolean remove=false;

        // The comparisons are strict, so a score equal to the threshold is always kept. Example:
        // with a threshold of 20 in "below" mode, 19.9 is removed and 20 is kept.
        remove=((!config.mFamilyScoreAbove && 
            family.getScore()<config.mFamilyScoreThreshold) ||
            (config.mFamilyScoreAbove &&
            family.getScore()>config.mFamilyScoreThreshold));
                
        return remove;
    }

    /**
     * Family list filtering criteria.
     * @param family Protein family
     * @param config Filter configuration
     * @return <code>true</code> if the family should be removed
     */
    private boolean familyListFilter(MsMsProteinFamily family, FamiliesFilterConfig config) {
        // mFamilyListHash must be non-null when the list filter is on. Any other mode leaves
        // present false.
        boolean present=false,remove=false;
    
        // check if the family is in the list
        if (config.mFamilyListMode==FamiliesFilterConfig.FAMILY_LIST_ID)
            present=(config.mFamilyListHash.get(family.getId())!=null);
        else if (config.mFamilyListMode==FamiliesFilterConfig.FAMILY_LIST_NAME)
            present=(config.mFamilyListHash.get(family.getName())!=null);
        // A key mapped to a null value counts as absent, because get returns null for it.
        if (present) {
            // family in the list
            // remove if should be removed from the list
            if (config.mFamilyListRemoveFromList) remove=true;
        } else {
            // family not in the list
            // remove if families outside the list should be removed
            if (!config.mFamilyListRemoveFromList) remove=true;
        }

        return remove;
    }

    /**
     * Filters proteins families with respect to a number of samples
     * they are present in.
     * @param experiment Experiment
     * @param group Group index
     * @param sample Sample index
     * @param config Filter configuration
     */
    private void familySampleCountFilter(Experiment experiment, int group, int sample, 
                                         FamiliesFilterConfig config) {
        LinkedHashMap<String,MsMsProteinFamily> familiesHash=null;
        Vector<MsMsProteinFamily> familiesList=null;
        Sample[] samples=null;
        MsMsProteinFamily currentFamily=null;
        int samplesCount=0,presentCount=0,familiesCount=-1;
        int i=0,j=0;

        // get families
        experiment.getFamilies(
            familiesHash=new LinkedHashMap<String,MsMsProteinFamily>(),
            group,sample);
        familiesList=new Vector<MsMsProteinFamily>(familiesHash.values());
        familiesCount=familiesList.size();
        // Group -1 and sample -1 widen the scope, so the families and the samples come from the
        // same selection.
        samplesCount=experiment.getSamplesCount(group,sample);
        // get samples
        samples=experiment.getSamples(group,sample);
        
        for(i=0;i<familiesCount;i++) {
            currentFamily=familiesList.get(i);
            // NA families are skipped but still add their progress share.
            if (!currentFamily.isNA()) {
                presentCount=0;
                for(j=0;j<samplesCount;j++)
                    if (samples[j].getFamily(currentFamily)!=null) presentCount++;
                
                // Strict comparison. Example: with a count of 2 in "below" mode, a family found in
                // 1 sample is removed and one found in 2 is kept.
                if ((!config.mFamilySampleMore && presentCount<config.mFamilySampleCount) ||
                    (config.mFamilySampleMore && presentCount>config.mFamilySampleCount))
                    // remove family
                    removeFamily(currentFamily,samples,config);
            }
            // The per-family share spans the whole progress range. An empty families list never
            // enters the loop.
            mProgress+=(double)(getMaxProgress()-getMinProgress())/familiesCount;
            updateProgress();
        }
    }

    /**
     * Filters proteins families with respect to a number of groups
     * they are present in.
     * @param experiment Experiment
     * @param config Filter configuration
     */
    private void familyGroupCountFilter(Experiment experiment, FamiliesFilterConfig config) {
        LinkedHashMap<String,MsMsProteinFamily> familiesHash=null;
        Vector<MsMsProteinFamily> familiesList=null;
        Sample[] samples=null;
        int[] familyGroupCounts=null;
        MsMsProteinFamily currentFamily=null;
        int i=0,j=0,samplesCount=0,groupsCount=0,presentCount=0,familiesCount=-1;
        int index=0,counter=0;

        // get families
        experiment.getFamilies(familiesHash=new LinkedHashMap<String,MsMsProteinFamily>());
        familiesList=new Vector<MsMsProteinFamily>(familiesHash.values());
        familiesCount=familiesList.size();
        samplesCount=experiment.getSamplesCount();
        // get samples
        samples=experiment.getSamples();
        groupsCount=experiment.getGroupsCount();
        familyGroupCounts=new int[groupsCount];

        for(i=0;i<familiesCount;i++) {
            currentFamily=familiesList.get(i);
            if (!currentFamily.isNA()) {
                // Each group is marked at most once, so the sum is the number of groups that
                // contain the family.
                Arrays.fill(familyGroupCounts,0);
                counter=0;
                // index of the last sample of the current group
                index=experiment.getGroup(counter).getSamplesCount()-1;
                for(j=0;j<samplesCount;j++) {
                    if (samples[j].getFamily(currentFamily)!=null)
                        familyGroupCounts[counter]=1;
                    // The bound check stops the lookup past the last group.
                    if (j==index && ++counter<groupsCount)
                        index+=experiment.getGroup(counter).getSamplesCount();
                }
                presentCount=MathFun.sum(familyGroupCounts);
                // Strict comparison, as in the sample count filter.
                if ((!config.mFamilyGroupMore && presentCount<config.mFamilyGroupCount) ||
                     (config.mFamilyGroupMore && presentCount>config.mFamilyGroupCount)) {
                    // remove family
                    removeFamily(currentFamily,samples,config);
                }
            }
            mProgress+=(double)(getMaxProgress()-getMinProgress())/familiesCount;
            updateProgress();
        }
    }

    /**
     * Removes family from an array of samples.
     * @param family Family to be removed
     * @param samples Samples array
     * @param config Filter configuration
     */
    private void removeFamily(MsMsProteinFamily family, Sample[] samples, FamiliesFilterConfig config) {
        int j=0;

        // Every sample in the array is marked modified, including those that never held the
        // family.
        for(j=0;j<samples.length;j++) {
            // remove family
            samples[j].removeFamily(family,config.mDeleteProteins);
            samples[j].setModified(true);
        }
    }
}
