/*
 * Builds protein families from the samples picked by a group and sample index of an experiment,
 * then reorders them using the family config. All the work happens in construct, which stores the
 * map in mFamiliesHash. Afterwards finished notifies listeners and getFamilies hands the map back,
 * so callers should read it only after completion.
 */
package apps.mascotscan;

import java.util.LinkedHashMap;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyConfig;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.threads.MScanWorker;

final class FamiliesCreateWorker extends MScanWorker {

    protected LinkedHashMap<String, MsMsProteinFamily> mFamiliesHash = null;
    protected MsMsProteinFamilyConfig mFamiliesConfig = null;
    protected Experiment mExperiment = null;
    protected int mGroup = -1;
    protected int mSample = -1;

    public FamiliesCreateWorker(MScanFrame parent, Experiment experiment,
                                int group, int sample,
                                MsMsProteinFamilyConfig config){

        super(parent);

        mFamiliesConfig = config;
        mExperiment = experiment;
        mGroup = group;
        mSample = sample;

    }



    public Object construct(){

        // Create method 0 groups by peptides and method 2 groups by genes; no other value is
        // handled here.
        if (mFamiliesConfig.mCreateMethod==0){

            final long start = System.currentTimeMillis();

                mFamiliesHash=  MsMsProteinFamilyTools.createPeptideFamilies(mExperiment.getSamples(mGroup,mSample), this, 0.0, 95.0);
            // Prints the elapsed milliseconds of the peptide grouping to standard output.
            System.out.println(System.currentTimeMillis()-start);

        }else{

            if (mFamiliesConfig.mCreateMethod==2){
                mFamiliesHash=  MsMsProteinFamilyTools.createGenesFamilies(mExperiment.getSamples(mGroup,mSample), this, 0.0, 95.0);
            }
        }

        // Reordering runs after either branch, so it uses whatever map the chosen method produced.
        MsMsProteinFamilyTools.reorderFamilies(mFamiliesHash,mFamiliesConfig);

        return "Done";

    }

    public void finished(){

        notifyFinished();

    }

    public LinkedHashMap<String, MsMsProteinFamily> getFamilies(){

        return mFamiliesHash;

    }

}
