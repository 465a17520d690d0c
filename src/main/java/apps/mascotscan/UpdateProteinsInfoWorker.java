/*
 * Background worker that copies proteins loaded from FASTA into the experiment's protein catalog
 * and then recomputes coverage for all samples. construct walks a map from protein key to FASTA
 * records. It uses only keys that appear among the experiment's protein hits and takes the protein
 * of each entry's first record. Afterwards, getLoadedCount and getAddedCount report the map size
 * and the number of catalog entries written.
 */
package apps.mascotscan;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.ms.db.FastaRecord;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsProteinHit;

final class UpdateProteinsInfoWorker extends MascotScanWorker
{
    /**
     * Maps each protein key to its FASTA records; only element 0 of each vector is used.
     */
    private HashMap<String,Vector<FastaRecord>> mFastaRecordsHash = null;
    /**
     * When true, existing catalog entries are overwritten even if they already have a sequence.
     */
    private boolean mReplaceSequences = false;
    /**
     * Map size, or 0 when the map is null or empty; set inside construct.
     */
    private int mLoadedSequences = 0;
    private int mAddedSequences = 0;
   
    
    public UpdateProteinsInfoWorker(MascotScan parent, HashMap<String,Vector<FastaRecord>> recordsHash, boolean replace)
    {
        super(parent);
      
        //store params
        mReplaceSequences = replace;
        mFastaRecordsHash = recordsHash;
    }

    
    /**
     * Progress advances by 100/size per entry, so 4 entries add 25 each and reach 100. An entry is
     * written when its key is a hit in the experiment, its first record's protein id is non-empty,
     * and replacement is on or the stored protein is missing or has no sequence. Coverage is
     * recomputed only when the map was non-empty.
     */
    public Object construct()
    {
        LinkedHashMap<String,MsMsProteinHit> proteinsHash = null;
        Protein proteinInfo = null;
        Protein newProteinInfo = null;
        Iterator<Map.Entry<String,Vector<FastaRecord>>> iterator = null;
        Map.Entry<String,Vector<FastaRecord>> entry = null;
        Experiment experiment = null;

        //get experiment
        experiment = ((MascotScan) mParent).mExperiment;
        
        //get proteins hash
        experiment.getProteins(proteinsHash = new LinkedHashMap<String,MsMsProteinHit>());
             
        //scan proteins info
        if (mFastaRecordsHash!=null && (mLoadedSequences=mFastaRecordsHash.size())!=0) 
        {
            iterator = mFastaRecordsHash.entrySet().iterator();
            while (iterator.hasNext())
            {
                entry = iterator.next();
                
                //update progress bar
                incrementProgress(100.0/mFastaRecordsHash.size());
  
                //skip if protein not requested
                if (proteinsHash.get(entry.getKey())!=null)
                {  
                    //get protein from the first fasta record
                    newProteinInfo = entry.getValue().get(0).getProtein();

                    //skip if id's length==0
                    if (newProteinInfo.getId().length()!=0)
                    {
                        //get recorded protein
                        proteinInfo = experiment.getProteinInfo(entry.getKey());

                        //check if it needs update
                        if (mReplaceSequences || proteinInfo==null || !proteinInfo.hasSequence())
                        {
                            //add protein to proteins catalog
                            experiment.addProteinInfo(entry.getKey(),newProteinInfo);

                            //increment added count
                            mAddedSequences++;
                        }
                    }
                }
            }

            //update coverage
            SampleTools.updateProteinsCoverage(experiment.getSamples(),experiment.getProteinsInfo()); 
        }

        return "Done";
    }
    
 
    public void finished()
    {
        //update GUI
        notifyFinished();
    }   

    
    public int getLoadedCount()
    {
        return mLoadedSequences;
    }
    

    public int getAddedCount()
    {
        return mAddedSequences;
    }
    
}
