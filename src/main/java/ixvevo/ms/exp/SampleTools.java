package ixvevo.ms.exp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ui.threads.MScanWorker;

/**
 * Toolbox for Sample operations.
 * @see ixvevo.ms.exp.Sample
 */
public class SampleTools {

	/**
	 * MERGE_STR is indexed by MERGE_STANDARD and MERGE_QUERY, so the labels must stay in the same
	 * order as those constants.
	 */
	public static final String[] MERGE_STR = new String[] {"Standard merge","Query-by-query merge"};
	public static final int MERGE_STANDARD = 0;
	public static final int MERGE_QUERY = 1;

    // Hidden constructor
    private SampleTools() {};
    
    /**
     * Updates samples specified using passed parameters.
     * @param experiment Experiment containing the samples.
     * @param group Experiment's group (-1: update all samples from all groups).
     * @param sample Sample in the group (-1: update all samples from passed group).
     * @param scores Protein scores.
     * @param families Proteins families.
     * @param coverage Protein coverages.
     * @see #updateSample(Sample,boolean,boolean,boolean)
     */
    public static void updateSamples(Experiment experiment, int group, int sample, boolean scores,
            boolean families, boolean coverage) {

        Sample[] samples = null;

        // A value of -1 for group or sample widens the selection, as described above, so the array
        // can hold samples from several groups.
        samples = experiment.getSamples(group, sample);
        for (int i = 0; i < samples.length; i++)
            updateSample(samples[i], scores, families, coverage);
    }

    /**
     * Updates information concerning query and proteins of a modified
     * sample (scan info and, on request, protein scores, families and
     * coverage).<br>
     *
     * Coverage is only updated for proteins with a known sequence.
     * Nothing is done if the sample is not modified.
     * @param sample Sample to be updated
     * @param scores Protein scores (reset so that they are evaluated again).
     * @param families Proteins families.
     * @param coverage Protein coverages. 
     */
    public static void updateSample(Sample sample, boolean scores,
            boolean families, boolean coverage) {

        MsMsProteinHit proteinHit = null;
        Protein protein = null;

        // Only modified samples are processed, and the flag is cleared at the end, so a second
        // call does nothing until the sample is marked modified again.
        if (sample.isModified()) {
            // Update scan statistics
            sample.updateScanInfo();
            // Make a new protein families map
            if (families)
                sample.setFamilies(sample.getFamilies());
            // Possibly update scores
            // or coverage (if exist sequence of the protein)
            if (scores || coverage) {
                for (Iterator<MsMsProteinHit> it = sample.getProteins().values().iterator(); it.hasNext(); ) {
                    proteinHit = it.next();
                    // Test if we have a valid id
                    if (!proteinHit.isNA()) {
                        // Reset score if we have to
                        if (scores)
                            proteinHit.setScore(-1);
                        // Check sequence information if we have to
                        if (coverage) {
                            // Proteins without stored info or without a sequence keep whatever
                            // coverage they had before.
                            protein = sample.getExperiment().getProteinInfo(proteinHit.getId());
                            if (protein != null && protein.hasSequence())
                                proteinHit.setCoverage(AminoAcidSequenceTools.getCoveragePercent(
                                        protein.getSequence(), proteinHit.getPeptides()));
                        }
                    }
                }
            }
            // This is cleared even when scores, families and coverage are all false, so the scan
            // info update alone counts as bringing the sample up to date.
            sample.setModified(false);
        }
    }

    /**
     * Updates coverage informations for specific samples using 
     * passed information.
     * @param samples Samples
     * @param proteinsInfo Proteins info 
     * @see #updateProteinsCoverage(Sample,HashMap)
     */
    public static void updateProteinsCoverage(Sample[] samples, HashMap<String, Protein> proteinsInfo) {
        // Each sample is processed independently with the same info map.
        for (int i = 0; i < samples.length; i++)
            updateProteinsCoverage(samples[i], proteinsInfo);
    }
    
    /**
     * Updates coverage informations for a specific sample using 
     * passed information.
     * @param sample Sample
     * @param proteinsInfo Proteins info
     */
    public static void updateProteinsCoverage(Sample sample, HashMap<String, Protein> proteinsInfo) {

        Protein currentProteinInfo = null;
        Iterator<Map.Entry<String, MsMsProteinHit>> iterator = null;
        MsMsProteinHit currentProtein = null;

        // Update protein coverage
        if (proteinsInfo == null || proteinsInfo.size() == 0)
            return;
        // An empty or null info map returns before this point, so in that case coverages are left
        // untouched rather than zeroed.
        iterator = sample.getProteinsIterator();
        while (iterator.hasNext()) {
            currentProtein = iterator.next().getValue();
            // Coverage is reset first, so N/A proteins and proteins missing from the info map end
            // with 0, not a stale value.
            currentProtein.setCoverage(0);
            // Compute coverage
            if (!currentProtein.isNA()) {
                currentProteinInfo = proteinsInfo.get(currentProtein.getId());
                if (currentProteinInfo != null)
                    currentProtein.setCoverage(AminoAcidSequenceTools.getCoveragePercent(
                            currentProteinInfo.getSequence(), currentProtein.getPeptides()));
            }
        }
    }

    /**
	 * Updates retention time range of a sample.
	 * @param sample Sample
	 */
	public static void updateRtRange(Sample sample) {
	
	    MsMsQuery[] queries = sample.getQueries();
	    // The sentinels let any real retention time replace them on the first comparison.
	    double[] rtRange = new double[] {Double.POSITIVE_INFINITY,Double.NEGATIVE_INFINITY};
	
	    for (int i = 0; i < queries.length; i++)
	        if (queries[i] != null) {
	            if (queries[i].getRt() > rtRange[1])
	                rtRange[1] = queries[i].getRt();
	            if (queries[i].getRt() < rtRange[0])
	                rtRange[0] = queries[i].getRt();
	        }

	    // If there are no non-null queries, both bounds are still infinite and the range becomes
	    // {0, 0}.
	    if (Double.isInfinite(rtRange[0]))
	        rtRange[0] = 0;
	    if (Double.isInfinite(rtRange[1]))
	        rtRange[1] = 0;
	    sample.setRtRange(rtRange);
	}

	/**
	 * Creates proteins and peptides hashes, assigns peptides
	 * to queries.
	 * @param queries Table of queries.
     * @param peptidesHash Table containing peptides.
     * @param proteinsHash Table containing proteins.
	 * @param scoreThreshold Score cut-off
	 * @param scoreMethod Engine score used for filtering (-1 for no score filter)
     * @param notAssigned Include unassigned peptides.
     * @param onlyFirst Include only assignment with the best score (if equal all assignments will be kept)
	 * @param worker Parent worker (to update progress).
	 * @param minWorkerProgress Minimum progress reserved for the thread.
	 * @param maxWorkerProgress Maximum progress reserved for the thread.
	 * @see ixvevo.ms.msms.MsMsQuery
	 * @see ixvevo.ms.msms.MsMsAssignment
	 * @see ixvevo.ms.msms.MsMsPeptideHit
	 * @see ixvevo.ms.msms.MsMsProteinHit
	 */
	public static void createHashes(MsMsQuery[] queries, LinkedHashMap<String, MsMsPeptideHit> peptidesHash,
	        LinkedHashMap<String, MsMsProteinHit> proteinsHash, double scoreThreshold, int scoreMethod,
	        boolean notAssigned, boolean onlyFirst, MScanWorker worker, double minWorkerProgress, double maxWorkerProgress) {

	    String sequenceKey = null;
	    MsMsPeptideHit peptideHit = null;
	    MsMsProteinHit proteinHit = null;
	    MsMsProteinHit assignmentProteinHit = null;
	    MsMsAssignment assignment = null;
	    Iterator<MsMsProteinHit> it = null;
	
    	if (worker != null)
    		worker.updateProgress(minWorkerProgress);

	    // Iterate over all spectra
	    if (queries != null && peptidesHash != null && proteinsHash != null) {
	        // Progress is incremented for every slot, including null ones, so the increments add
	        // up to exactly maxWorkerProgress - minWorkerProgress.
	        for (int i = 0; i < queries.length; i++) {
	
	            if (queries[i] != null) {
	
	            // Iterate over spectrum's assignments
	            for (int j = 0; j < queries[i].getAssignmentsCount(); j++) {

	            	// Assignments are read in index order; index 0 is the reference score for
	            	// onlyFirst.
	            	assignment = queries[i].getAssignment(j); 

            		// Do we consider the assignment? Unassigned ones only depend on notAssigned,
            		// the others on rank and threshold (if necessary)
	            	if (assignment.isNA() ? !notAssigned :
	            		(onlyFirst && j>0 && assignment.getScore() < queries[i].getAssignment(0).getScore()) ||
	            		(scoreMethod != -1 && !DbEngineScoring.isSignificant(queries[i], assignment, scoreMethod, scoreThreshold))
            		   )
	            		break;

	        		// New peptide if necessary 
	        		sequenceKey = assignment.getSequenceKey();
	        		// Peptides are keyed by sequence key, so every query whose assignment has the
	        		// same key ends up on one shared peptide hit.
	        		if ((peptideHit = peptidesHash.get(sequenceKey)) == null) {
	        			peptideHit = new MsMsPeptideHit(assignment);
	        			peptidesHash.put(sequenceKey, peptideHit);
	        		}

	                // Add query to peptide
	                if (peptideHit.getQueriesList().indexOf(queries[i]) == -1)
	                    peptideHit.addQuery(queries[i]);
	                else
	                    System.out.println("WARNING: duplicated query: "+(i+1)+" (peptide: "+peptideHit.getSequence()+")");
	                // Check validity
	                if (peptideHit.getQueriesCount() == 0)
	                    System.out.println("WARNING empty peptide "+(i+1)+" (peptide: "+peptideHit.getSequence()+")");
	        
	                // Add peptide to protein(s)
					if (assignment.getProteinHitsCount() != 0) {
					    it = assignment.getProteinHitsIterator();
					    while (it.hasNext()) {
					        assignmentProteinHit = it.next();
					        // New protein if necessary (we test per id)
					        if ((proteinHit = proteinsHash.get(assignmentProteinHit.getId())) == null) {
					            // The protein hit is copied from the assignment on the first sight
					            // of its id. Later assignments with the same id reuse this copy
					            // and never update it.
					            proteinHit = new MsMsProteinHit(assignmentProteinHit,true);
					            // Add protein hit to proteins hash
					            proteinsHash.put(proteinHit.getId(), proteinHit);
					        }
					        // Add the peptide to proteins hash
					        proteinHit.addPeptide(peptideHit);
					    }
					} else {
					    // A peptide whose assignment names no protein goes under a single shared
					    // "N/A" protein, created the first time one is needed.
					    if ((proteinHit = proteinsHash.get("N/A")) == null) {
					        proteinHit = new MsMsProteinHit("N/A");
					        // Add protein hit to proteins hash
					        proteinsHash.put(proteinHit.getId(), proteinHit);
					    }
	                    // Add the peptide to proteins hash
	                    proteinHit.addPeptide(peptideHit);
					}

	        	}
	            }
	        	if (worker != null)
	        		worker.incrementProgress((maxWorkerProgress-minWorkerProgress)/queries.length);
	        }
	    }
    	// The progress bar is set to the maximum even if queries or a hash map is null and nothing
    	// was done.
    	if (worker != null)
    		worker.updateProgress(maxWorkerProgress);
	}

	/**
	 * Creates proteins and peptides hashes, assigns peptides
	 * to queries.
	 * @param queries Table of queries.
     * @param peptidesHash Table containing peptides.
     * @param proteinsHash Table containing proteins.
	 * @param worker Parent worker (to update progress).
	 * @param minWorkerProgress Minimum progress reserved for the thread.
	 * @param maxWorkerProgress Maximum progress reserved for the thread.
	 * @see ixvevo.ms.msms.MsMsQuery
	 * @see ixvevo.ms.msms.MsMsAssignment
	 * @see ixvevo.ms.msms.MsMsPeptideHit
	 * @see ixvevo.ms.msms.MsMsProteinHit
	 */
	public static void createHashes(MsMsQuery[] queries, LinkedHashMap<String, MsMsPeptideHit> peptidesHash,
            LinkedHashMap<String, MsMsProteinHit> proteinsHash, MScanWorker worker, double minWorkerProgress, double maxWorkerProgress) {
		// Defaults: no score filter (-1, so the threshold 0 is never used), unassigned peptides
		// included, and only the top-ranked assignments (ties included) kept.
		createHashes(queries, peptidesHash, proteinsHash, 0, -1, true, true,
				 worker, minWorkerProgress, maxWorkerProgress);
	}

    /**
     * Merges the list of samples into a new one. We suppose
     * the sample is already normalized and the samples of mergedList only contains valid results.
     * @param sampleName Name
     * @param samples Samples to be merged.
     * @param worker Worker (for progress). 
     * @param minWorkerProgress Minimum progress reserved.
     * @param maxWorkerProgress Maximum progress reserved.
     * @return Merged sample.
     * @see ixvevo.ms.exp.Sample
     * @see ixvevo.ui.threads.MScanWorker
     * @see #mergeSamples(String,Vector,MScanWorker,double,double)
     */
    public static Sample mergeSamples(String sampleName, Sample[] samples,
            MScanWorker worker, double minWorkerProgress, double maxWorkerProgress) {
        Vector<Sample> samplesList = new Vector<Sample>();
        // The array is wrapped in a new Vector so that both overloads share one implementation.
        samplesList.addAll(Arrays.asList(samples));
        return mergeSamples(sampleName,samplesList,worker, minWorkerProgress, maxWorkerProgress);
    }

	/**
	 * Merges the list of samples into a new one. We suppose the sample is already normalized
     * and the samples of mergedList only contains valid results.
	 * @param sampleName Name
	 * @param samplesList Samples to be merged.
	 * @param worker Worker (for progress). 
	 * @param minWorkerProgress Minimum progress reserved.
	 * @param maxWorkerProgress Maximum progress reserved.
	 * @return Merged sample.
     * @see ixvevo.ms.exp.Sample
     * @see ixvevo.ui.threads.MScanWorker
	 */
	public static Sample mergeSamples(String sampleName, Vector<Sample> samplesList,
	        MScanWorker worker, double minWorkerProgress, double maxWorkerProgress) {
	
	    Sample newSample = null;
	    Sample currentSample = null;
	    Sample mergedListSample = null;
	    LinkedHashMap<String, MsMsProteinHit> proteinsHash = null;
	    LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
	    Iterator<Map.Entry<String, MsMsPeptideHit>> peptidesIterator = null;
	    Iterator<Map.Entry<String, MsMsProteinHit>> proteinsIterator = null;
	    LinkedHashMap<String, MsMsPeptideHit> naProteinHash = null;
	    MsMsProteinHit newProtein = null;
	    MsMsProteinHit currentProtein = null;
	    MsMsProteinHit naProtein = null;
	    MsMsPeptideHit newPeptide = null;
	    MsMsPeptideHit currentPeptide = null;
	    MsMsQuery currentQuery = null;
	    MsMsQuery[] newSampleQueries = null;
	    String sequenceKey = null;
	    int queriesCount = -1;
	    int firstQuery = 0;
	    int index = -1;
	    int queriesOverThresholdCount = -1;
	
	    if (worker != null)
	    	worker.updateProgress(minWorkerProgress);

	    // Check is we have something to merge (at least 2 samples & 1 query)
	    if (samplesList.size() > 1 && (queriesCount = getQueriesCount(samplesList,false)) > 0) {
	
	        // New sample named "Name"
	        newSample = new Sample(samplesList.get(0), true);
	        newSample.setName(sampleName);
	        // Merge type 1 makes splitSample map query numbers back by subtracting the cumulative
	        // offsets from getIndices, which matches the firstQuery offsets used below.
	        newSample.setMergedList(samplesList, 1);
	        newSample.setFileName("");
	        // The query array has one slot for every query slot of every input sample, null ones
	        // included, so the inputs can be laid end to end.
	        newSample.setQueries(newSampleQueries = new MsMsQuery[queriesCount],false);
	
	        queriesOverThresholdCount = getQueriesCount(samplesList,true);
	        System.out.println(queriesCount+" "+queriesOverThresholdCount);
	
	        // New hashtables of proteins and peptides
	        proteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
	        peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
	        // New protein N/A (unassigned peptides)
	        naProtein = new MsMsProteinHit("N/A");
	        // Peptides of the N/A protein
	        naProteinHash = new LinkedHashMap<String, MsMsPeptideHit>();
	
	        // Iterate over "subSamples" to merge
	        for (int i=0; i<newSample.getMergedCount(); i++) {
	
	            currentSample = samplesList.get(i);
	
	            // Check if we have queries
	            mergedListSample = new Sample(currentSample, true);
	            // Skipping here also leaves firstQuery unchanged; it could not advance anyway,
	            // because it reads getQueries().length.
	            if (currentSample.getQueries() == null)
	                continue;
	
	            // Merge protein hash for each sample
	            proteinsIterator = currentSample.getProteinsIterator();
	            while (proteinsIterator.hasNext()) {
	                currentProtein = proteinsIterator.next().getValue();
	
	                // Don't take "N/A" protein into account
	                if (currentProtein.isNA())
	                    continue;
	
	                // Search current protein hashed into new protein hash
	                if ((newProtein = proteinsHash.get(currentProtein.getId())) == null)
	                    // New protein
	                    proteinsHash.put(currentProtein.getId(), new MsMsProteinHit(currentProtein,true)); 
	                else {
	                    // Update missing information
	                    if ((newProtein.getName() == null || newProtein.getName().length() == 0) &&
	                            currentProtein.getName() != null && currentProtein.getName().length() != 0)
	                        newProtein.setName(currentProtein.getName());
	                    if ((newProtein.getGene() == null || newProtein.getGene().length() == 0) &&
	                            currentProtein.getGene() != null && currentProtein.getGene().length() != 0)
	                        newProtein.setGene(currentProtein.getGene());
	                    if ((newProtein.getOrganism() == null || newProtein.getOrganism().length() == 0) &&
	                             currentProtein.getOrganism() != null && currentProtein.getOrganism().length() != 0)
	                        newProtein.setOrganism(currentProtein.getOrganism());
	                }
	            }
	
	            // Merge peptide hash for each sample
	            peptidesIterator = currentSample.getPeptidesIterator();
	            while (peptidesIterator.hasNext()) {
	
	                /* Get current peptide */
	                currentPeptide = peptidesIterator.next().getValue();
	                sequenceKey = currentPeptide.getSequenceKey();

	                /* Search current peptide hashed into new peptide hash */
	                if ((newPeptide = peptidesHash.get(sequenceKey)) == null)
	                    peptidesHash.put(sequenceKey, newPeptide = new MsMsPeptideHit(currentPeptide,true));

	                /* Add current peptide to new protein hash */
	                proteinsIterator = currentPeptide.getProteinsIterator();
	                while (proteinsIterator.hasNext()) {
	                    currentProtein = proteinsIterator.next().getValue();
	
	                    // Check if unassigned
	                    if (currentProtein.isNA()) {
	                        // Check if we already saved
	                        if (newPeptide.getProteinsCount() == 0 && naProteinHash.get(sequenceKey) == null) {
	                            naProteinHash.put(sequenceKey, newPeptide);
	                            // Attach new peptide to protein NA
	                            newPeptide.addProtein(naProtein);
	                        }
	                    } else if ((newProtein = proteinsHash.get(currentProtein.getId())) != null) {
	                        // Remove protein NA from peptide if necessary
	                        if (newPeptide.getProteinsCount() > 0)
	                            newPeptide.removeProtein(naProtein);
	                        newProtein.addPeptide(newPeptide);
	                    }
	                }

	                // Add current queries of peptide (indexes are set in the peptide)
	                for (int k = 0; k < currentPeptide.getQueriesCount(); k++) {
	
	                    currentQuery = currentPeptide.getQuery(k);
	
	                    // Queries with a number of 0 or less have no slot and are not attached to
	                    // the merged peptide.
	                    if (currentQuery.getNr() > 0) {
	                        // Query numbers are 1-based within their own sample and are shifted by
	                        // the slot count of all earlier samples. For example, if sample 0 has
	                        // 100 slots, query 5 of sample 1 goes to index 104 and is renumbered
	                        // 105.
	                        index = currentQuery.getNr() + firstQuery - 1;                          
	
	                        // The first peptide that reaches a slot creates the query copy, and
	                        // later peptides share that copy, so each merged query exists only
	                        // once.
	                        if (newSampleQueries[index] == null) {
	                            newSampleQueries[index] = new MsMsQuery(currentQuery);
	                            newSampleQueries[index].setNr(index+1);
	                            // The sub-sample index records which input the query came from;
	                            // splitSample uses it to send the query back.
	                            newSampleQueries[index].setSubSample(i);
	                            newSampleQueries[index].setSample(newSample);
	                        }
	
	                        // Set query to peptide if we need it
	                        if (newPeptide.getQueriesList().indexOf(newSampleQueries[index]) == -1)
	                            newPeptide.addQuery(newSampleQueries[index]);
	                    }
	                }
	            }
	            // The offset advances by the array length, null slots included, so it always
	            // matches the layout sized in getQueriesCount(samplesList, false).
	            firstQuery += currentSample.getQueries().length;
	            
	            // Update thread progress
	            if (worker != null) {
	                // The loop covers 95% of the range in proportion to the slots done. With two
	                // samples of 100 slots each, after the first sample this is the minimum plus
	                // 0.95 * range * 0.5.
	                worker.mProgress = minWorkerProgress + 0.95*(maxWorkerProgress-minWorkerProgress)*((double)firstQuery/queriesCount);
	                worker.updateProgress();
	            }
	        } // For each samples in sub-samples
	
	        // Add peptide hash to new sample
	        newSample.setPeptides(peptidesHash);
	        // Add protein hash to new sample
	        newSample.setProteins(proteinsHash);
	        // Sorting happens before N/A is added, so the N/A protein does not take part in the
	        // sort.
	        newSample.sortProteinsHash();
	
	        // Add empty protein (unassigned peptides)
	        naProtein.setPeptides(naProteinHash); 
	        // The N/A protein is always added, even when naProteinHash is empty.
	        newSample.getProteins().put(naProtein.getId(),naProtein);
	
	        // Set proteins score
	        newSample.setProteinScores();
	
	        // Update scan infos
	        newSample.updateScanInfo();

			if (worker != null)
				worker.updateProgress(maxWorkerProgress);
		}

	    return newSample;
	}

	/**
	 * Merges 2 replicate samples into a new one keeping, for each query,
     * the query with the best score. We suppose the sample is already
     * normalized and the samples of mergedList only contains valid results.
	 * @param sampleName Name
	 * @param samplesList Samples to be merged.
	 * @param scoreMethod Engine score method.
	 * @param worker Worker (for progress). 
	 * @param minWorkerProgress Minimum progress reserved.
	 * @param maxWorkerProgress Maximum progress reserved.
	 * @return Merged sample.
     * @see ixvevo.ms.exp.Sample
     * @see ixvevo.ui.threads.MScanWorker
	 */
	public static Sample mergeSamplesByQuery(String sampleName, Vector<Sample> samplesList, int scoreMethod,
	        MScanWorker worker, double minWorkerProgress, double maxWorkerProgress) {
	
	    Sample newSample = null;
	    Sample sample1 = null;
	    Sample sample2 = null;
	    MsMsQuery[] queries1 = null;
	    MsMsQuery[] queries2 = null;
	    Vector<PTM> ptmsList2 = null;
	    int counter=0,swappedCounter=0;
	
	    if (worker != null)
	    	worker.updateProgress(minWorkerProgress);

	    // Check is we have something to merge (only 2 samples)
	    if (samplesList.size() == 2) {
	        
	        sample1 = samplesList.get(0);
	        sample2 = samplesList.get(1);
	        // Both samples must have the same number of query slots, because slot i of one is
	        // compared with slot i of the other. Otherwise null is returned.
	        if (sample1.getQueriesCount(false) == sample2.getQueriesCount(false) &&
	            (queries1 = sample1.getQueries(false)) != null &&
	            (queries2 = sample2.getQueries(false)) != null) {

	            // Iterate over queries
	            for (int i = 0; i < queries1.length; i++) {
	                // counter counts slots filled in at least one sample; swappedCounter counts
	                // slots taken from sample 2.
	                if (queries1[i] != null || queries2[i] != null)
	                    counter++;
	                if (queries1[i] == null && queries2[i] != null) {
	                    queries1[i] = queries2[i];
	                    swappedCounter++;
	                } else if (queries1[i] != null && queries2[i] != null) {
	                    // A higher score wins. On a tie, the query from sample 1 is kept.
	                    if (queries1[i].getScore(scoreMethod) < queries2[i].getScore(scoreMethod)) {
	                        queries1[i] = queries2[i];
	                        swappedCounter++;
	                    }
	                }
	                if (worker != null)
	                	worker.incrementProgress(0.9*(maxWorkerProgress-minWorkerProgress)/queries1.length);
	            }

	            // New sample named "Name"
	            newSample = new Sample(samplesList.get(0), true);
	            newSample.setName(sampleName);
	            newSample.setFileName("");
	            newSample.setMergedList(samplesList,1);
	    
	            // Copy variable ptms missing in sample 1
	            ptmsList2 = sample2.getHeader().getVariablePTMsList();
	            // Variable PTMs are joined by contains(), so a PTM already in sample 1's header is
	            // not added a second time.
	            for (int i=0; i<ptmsList2.size(); i++) {
	                if (!newSample.getHeader().getVariablePTMsList().contains(ptmsList2.get(i)))
	                    newSample.getHeader().getVariablePTMsList().add(ptmsList2.get(i));
	            }

	            // Set new queries
	            newSample.setQueries(queries1,true);
	        }
	    }
	    
		if (worker != null)
			worker.updateProgress(maxWorkerProgress);

	    return newSample;
	}

	/**
	 * Splits the merged samples into new samples.
	 * @param sample Merged samples.
	 * @param worker Worker (for progress). 
	 * @param minWorkerProgress Minimum progress reserved.
	 * @param maxWorkerProgress Maximum progress reserved.
	 * @return Sub-samples derivated from the merged sample.
	 * @see ixvevo.ms.exp.Sample
	 * @see ixvevo.ui.threads.MScanWorker
	 */
	public static Sample[] splitSample(Sample sample, MScanWorker worker, double minWorkerProgress, double maxWorkerProgress) {
	
	    Sample[] newSamples = null;
	    Sample newSample = null;
	    Sample mergedSample = null;
	    MsMsProteinHit newProtein = null;
	    MsMsProteinHit currentProtein = null;
	    MsMsProteinHit naProtein = null;
	    MsMsPeptideHit newPeptide = null;
	    MsMsPeptideHit currentPeptide = null;
	    MsMsQuery newQuery = null;
	    MsMsQuery currentQuery = null;
	    MsMsQuery[] queries = null;
	    MsMsQuery[] newSampleQueries = null;
	    int queryNr = -1;
	    int[] indices = null;
	    int[] originalQueriesNr = null;
	    LinkedHashMap[] peptideHashes = null;
	    LinkedHashMap[] proteinHashes = null;
	    Iterator<Map.Entry<String, MsMsProteinHit>> proteinsIterator = null;
	    Iterator<Map.Entry<String, MsMsPeptideHit>> peptidesIterator = null;
	    String sequenceKey = null;
	
	    // Returns null for a sample that is not merged or has no queries.
	    if (!sample.isMerged())
	        return newSamples;
	    if ((queries = sample.getQueries()) == null || queries.length == 0)
	        return newSamples;
	
	    // Create new samples & hash tables
	    newSamples = new Sample[sample.getMergedCount()];
	    peptideHashes = new LinkedHashMap[sample.getMergedCount()];
	    proteinHashes = new LinkedHashMap[sample.getMergedCount()];
	    for (int i = 0; i < sample.getMergedCount(); i++) {
	        mergedSample = sample.getMergedSample(i);
	        newSamples[i] = new Sample(mergedSample, true);
	        newSamples[i].setMerged(false, -1);
	        newSamples[i].setFileName("");
	        // Every sub-sample takes the merged sample's retention time range, not its own.
	        newSamples[i].setRtRange(sample.getRtRange());
	        // Each sub-sample's query array is sized from its source sample, so query numbers
	        // computed below must fall inside that source's range.
	        newSamples[i].setQueries(new MsMsQuery[mergedSample.getQueriesCount()],false);
	        peptideHashes[i] = new LinkedHashMap<String, MsMsPeptideHit>();
	        proteinHashes[i] = new LinkedHashMap<String, MsMsProteinHit>();
	    }
	
	    // Set original query numbers
	    if (sample.getMergeType() != 1) { 
	        indices = new int[sample.getMergedCount()];
	        originalQueriesNr = new int[queries.length];
	        for (int i = 0; i < queries.length; i++)
	            if (queries[i] != null) {
	                originalQueriesNr[i] = queries[i].getNr();
	                // For this merge type, queries are temporarily renumbered to a 0-based running
	                // position within their own sub-sample, in array order. The loop at 702
	                // restores them, so the merged sample's numbering must not be read in between.
	                queries[i].setNr(indices[queries[i].getSubSample()]++);
	            }
	    } else
	        indices = getIndices(sample);
	
	    // Queries done
	    if (worker != null) {
	    	// The progress weights are 20% for numbering, 65% spread over the proteins and 15%
	    	// spread over the new samples, which sum to the full range.
	    	worker.mProgress += 0.2*(maxWorkerProgress-minWorkerProgress);
	    	worker.updateProgress();
	    }
	
	    // Iterate over protein hashmap to recreate samples info
	    proteinsIterator = sample.getProteinsIterator();
	    while (proteinsIterator.hasNext()) {
	        currentProtein = proteinsIterator.next().getValue();
	
	        // Peptides
	        peptidesIterator = currentProtein.getPeptidesIterator();
	        while (peptidesIterator.hasNext()) {
	            currentPeptide = peptidesIterator.next().getValue();
	            sequenceKey = currentPeptide.getSequenceKey();

	            // Queries
	            for (int k = 0; k < currentPeptide.getQueriesCount(); k++) {
	
	                // Get the current query experimental data
	                currentQuery = currentPeptide.getQuery(k);
	
	                // New sample is current one
	                newSample = newSamples[currentQuery.getSubSample()];
	                newSampleQueries = newSample.getQueries(); 
	
	                // Index of the query in the new sample
	                queryNr = sample.getMergeType() == 1 ?
	                		currentQuery.getNr()-indices[currentQuery.getSubSample()]-1 : currentQuery.getNr(); 
	
	                // Test query existence in sample
	                if (newSampleQueries[queryNr] == null) {
	                    newQuery = new MsMsQuery(currentQuery);
	                    newQuery.setNr(queryNr+1);
	                    // Each split sample stands alone, so its queries all belong to sub-sample
	                    // 0.
	                    newQuery.setSubSample(0);
	                    newQuery.setSample(newSample);
	                    newSampleQueries[queryNr] = newQuery;
	                } else
	                    newQuery = newSampleQueries[queryNr];
	
	                // Test peptide existence in the new sample
	                newPeptide = (MsMsPeptideHit)peptideHashes[currentQuery.getSubSample()].get(sequenceKey);
	                if (newPeptide == null) {
	                    newPeptide = new MsMsPeptideHit(currentPeptide,true);
	                    peptideHashes[currentQuery.getSubSample()].put(sequenceKey, newPeptide);
	                }
	                // Test if the query is already attached to the peptide
	                if (newPeptide.getQueriesList().indexOf(newQuery) == -1)
	                    newPeptide.addQuery(newQuery);
	
	                // Proteins are copied per sub-sample only when one of their queries belongs to
	                // it, so a sub-sample never holds a protein with no peptide from it.
	                newProtein = (MsMsProteinHit)proteinHashes[currentQuery.getSubSample()].get(currentProtein.getId());
	                if (newProtein == null) {
	                    newProtein = new MsMsProteinHit(currentProtein,true);
	                    proteinHashes[currentQuery.getSubSample()].put(newProtein.getId(), newProtein);
	                }
	                newProtein.addPeptide(newPeptide);
	            }
	        }
	
	        // Protein done
	        if (worker != null) {
	        	worker.mProgress += 0.65*(maxWorkerProgress-minWorkerProgress)*(1.0/(double)sample.getProteinsCount());
	        	worker.updateProgress();
	        }
	    }
	
	    // Set query numbers back
	    if (sample.getMergeType() != 1) {
	        for (int i = 0; i < queries.length; i++)
	            if (queries[i] != null)
	                queries[i].setNr(originalQueriesNr[i]);
	    }

	    // Update sample info & protein score
	    for (int i = 0; i < newSamples.length; i++) {

	        // Add peptide hash to new sample
	        newSamples[i].setPeptides(peptideHashes[i]);
	        // The map now belongs to the new sample; dropping the array reference leaves only that
	        // owner.
	        peptideHashes[i] = null;
	
	        // Add protein hash to new sample
	        newSamples[i].setProteins(proteinHashes[i]);
	        newSamples[i].sortProteinsHash();
	        proteinHashes[i] = null;
	
	        // Check for empty protein
	        naProtein = new MsMsProteinHit("N/A");
	        // Every split sample is given an N/A protein, even if none of its peptides is
	        // unassigned.
	        if (newSamples[i].getProtein(naProtein) == null)
	            // This NA protein is added to newSample
	            newSamples[i].getProteins().put(naProtein.getId(),naProtein);

	        // Set protein score
	        newSamples[i].setProteinScores();

	        // Update scan infos
	        newSamples[i].updateScanInfo();

	        if (worker != null) {
	        	worker.mProgress += 0.15*(maxWorkerProgress-minWorkerProgress)*(1.0/(double)newSamples.length);
	        	worker.updateProgress();
	        }
	    }

	    if (worker != null)
	    	worker.updateProgress(maxWorkerProgress);
	    return newSamples;
	}

	/**
	 * Returns original query number.
	 * @param query Query
	 * @param sample Merged sample
	 * @param indices Indices used for query-by-query merge
	 * @return Original query number.
	 */
	public static int getOriginalQueryNr(MsMsQuery query, Sample sample, int[] indices) {
	    
	    int queryNr = query.getNr();
	    
	    if (sample.getMergeType() == 1) 
	        queryNr = query.getNr()-indices[query.getSubSample()];
	
	    return queryNr;
	}
	
	/**
	 * Gets indices for a query-by-query merged sample.
	 * @param mergedSample Query-by-query merged sample
	 * @return Indices.
	 */
	public static int[] getIndices(Sample mergedSample) {
	
	    int[] indices = null;
	    Sample mergedListSample = null;

	    indices = new int[mergedSample.getMergedCount()];
	    for (int i = 1; i < mergedSample.getMergedCount(); i++) {
	        mergedListSample = mergedSample.getMergedSample(i-1);
	        // indices[i] is the total query count of sub-samples 0 to i-1. For sizes 100, 80 and
	        // 50 this gives [0, 100, 180].
	        indices[i] = indices[i-1] + mergedListSample.getQueriesCount();
	    }
	
	    return indices;
	}

	/**
	 * Returns a list of peptides sequences present in the samples (or sub-samples list).
	 * @param samples Samples.
	 * @return Peptides.
	 */
	public static LinkedHashMap<String, MsMsPeptideHit> getPeptides(Sample[] samples) {
		
		LinkedHashMap<String, MsMsPeptideHit> peptideHash = null;
		
		// One map is shared across all samples and filled by each of them in turn.
		peptideHash = new LinkedHashMap<String, MsMsPeptideHit>(1000);
	    for (int i = 0; i < samples.length; i++)
	    	samples[i].getPeptides(peptideHash,(MsMsProteinHit)null);

	    return peptideHash;
	}

	/**
	 * Returns peptides table corresponding to a peptide for a group of samples. 
	 * @param samples Samples.
	 * @param peptide Peptide.
	 * @return Peptides table.
	 */
	public static MsMsPeptideHit[] getPeptideInSamples(MsMsPeptideHit peptide, Sample[] samples) {
		
		MsMsPeptideHit[] peptideTable = null;
	
		peptideTable = new MsMsPeptideHit[samples.length];
	    for (int i = 0; i < samples.length; i++)
	    	peptideTable[i] = samples[i].getPeptide(peptide,null);	
	
	    return peptideTable;
	}

	/**
	 * Returns the peptides of a protein present in samples list. 
	 * @param protein Protein.
	 * @param samples Samples.
	 * @return Peptides hash.
	 */
	public static LinkedHashMap<String, MsMsPeptideHit> getProteinPeptides(MsMsProteinHit protein, Sample[] samples) {

	    LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
	    MsMsPeptideHit currentPeptide = null;
	    MsMsProteinHit currentProtein = null;
	    String sequenceKey = null;
	    Iterator<Map.Entry<String, MsMsPeptideHit>> peptidesIterator = null;

	    peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
	    for (int i = 0; i < samples.length; i++) {
	
	        // Get current protein (may be null in some samples)
	        if ((currentProtein = samples[i].getProtein(protein)) != null) {
	    
	            // Peptides
	            peptidesIterator = currentProtein.getPeptidesIterator();
	            while (peptidesIterator.hasNext()) {
	                currentPeptide = peptidesIterator.next().getValue();
		            sequenceKey = currentPeptide.getSequenceKey();
		            // Where several samples have the same sequence key, the peptide hit from the
		            // first such sample is the one kept.
		            if (!peptidesHash.containsKey(sequenceKey))
	                    peptidesHash.put(sequenceKey, currentPeptide);
	            }
	        }
	    }
	
	    return peptidesHash;
	}

	/**
	 * Returns the peptides of a protein present in samples list. 
	 * @param protein Protein.
	 * @param samples Samples.
	 * @return Peptides list.
	 */
	public static Vector<MsMsPeptideHit> getProteinPeptidesList(MsMsProteinHit protein, Sample[] samples) {
		// The list follows the insertion order of getProteinPeptides, that is, the order in which
		// peptides were first seen across the samples.
		return new Vector<MsMsPeptideHit>(getProteinPeptides(protein, samples).values());
	}

	/**
	 * Returns a list of proteins ids present in the samples (or sub-samples list).
	 * @param samples Samples.
	 * @return Proteins hash.
	 */
	public static LinkedHashMap<String, MsMsProteinHit> getProteins(Sample[] samples) {
		
		LinkedHashMap<String, MsMsProteinHit> proteinsHash = null;

		proteinsHash = new LinkedHashMap<String, MsMsProteinHit>(1000);
	    for (int i = 0; i < samples.length; i++)
	    	samples[i].getProteins(proteinsHash);	
	
	    return proteinsHash;
	}

	/**
	 * Returns proteins table corresponding to a protein for a group of samples. 
	 * @param samples Samples.
	 * @param protein Protein.
	 * @return Proteins table.
	 */
	public static MsMsProteinHit[] getProteinInSamples(MsMsProteinHit protein, Sample[] samples) {
		
		MsMsProteinHit[] proteinTable = null;

		proteinTable = new MsMsProteinHit[samples.length];
	    for (int i = 0; i < samples.length; i++)
	    	proteinTable[i] = samples[i].getProtein(protein);	
	
	    return proteinTable;
	}

	/**
	 * Returns protein hits present in peptide hits hash.
	 * @param peptide Peptide hit.
	 * @param peptideHashMaps Peptide hashmaps list.
	 * @return Proteins hits list.
	 */
	public static LinkedHashMap<String, MsMsProteinHit> getPeptideProteins(MsMsPeptideHit peptide,
			HashMap<String, MsMsPeptideHit>[] peptideHashMaps) {

	    LinkedHashMap<String, MsMsProteinHit> proteinsHash = null;
	    Iterator<Map.Entry<String, MsMsProteinHit>> iterator = null;
	    MsMsPeptideHit currentPeptide = null;
	    MsMsProteinHit currentProtein = null;
	    String sequenceKey = null;

	    // Take peptide sequence key
	    sequenceKey = peptide.getSequenceKey();
	
	    proteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
	    for (int i = 0; i < peptideHashMaps.length; i++) {
	
	        // Get current peptide (may be null in some samples)
	        if ((currentPeptide = peptideHashMaps[i].get(sequenceKey)) != null) {
	
	            iterator = currentPeptide.getProteinsIterator();
	            while (iterator.hasNext()) {
	                currentProtein = iterator.next().getValue();
	                // N/A proteins are left out, and for each id the protein hit from the first
	                // map that contains it is kept.
	                if (!currentProtein.isNA() && !proteinsHash.containsKey(currentProtein.getId()))
	                    proteinsHash.put(currentProtein.getId(), currentProtein);
	            }
	        }
	    }
	
	    return proteinsHash;
	}

	/**
	 * Returns protein hits list present in peptide hits hash.
	 * @param peptide Peptide hit.
	 * @param peptideHashMaps Peptide hashmaps list.
	 * @return Proteins hits list.
	 */
	public static Vector<MsMsProteinHit> getPeptideProteinsList(MsMsPeptideHit peptide,
			HashMap<String, MsMsPeptideHit>[] peptideHashMaps) {
		return new Vector<MsMsProteinHit>(getPeptideProteins(peptide,peptideHashMaps).values());
	}

	/**
	 * Returns the number of queries in a vector of samples.
	 * @param samplesList The samples list.
	 * @param nonEmpty Do we only consider non-null queries.
	 * @return Number of queries.
	 */
	public static int getQueriesCount(Vector<Sample> samplesList, boolean nonEmpty) {

	    int queriesCount = 0;

	    for (int i = 0; i < samplesList.size(); i++)
	        queriesCount += samplesList.get(i).getQueriesCount(nonEmpty);

	    return queriesCount;
	}

	/**
	 * Returns the number of queries in an array of samples.
	 * @param samples Samples to search in.
	 * @param nonEmpty Do we only consider non-null queries.
	 * @return Number of queries.
	 */
	public static int getQueriesCount(MsMsSample[] samples, boolean nonEmpty) {

	    int queriesCount = 0;

	    for (int i = 0; i < samples.length; i++)
	        queriesCount += samples[i].getQueriesCount(nonEmpty);

	    return queriesCount;
	}

	/**
	 * Returns a frame title according to component's experiment, group and samples.
	 * @param title Title to be completed.
	 * @param experiment Experiment.
	 * @param group Experiment group id (-1 for all samples).
	 * @param sample Experiment sample id (-1 for all samples in passed group).
	 * @return Frame title beginning with passed title.
	 */
	public static String getFrameTitle(String title, Experiment experiment, int group, int sample) {
		
	    StringBuffer frameTitle = new StringBuffer(title);

	    // The sample id is checked first, so when it is set, group must be a real group index,
	    // never -1. For example, the title "Proteins - " with sample "Run 1" in group "Control"
	    // gives "Proteins - Run 1 (Control)", since no separator is added after the passed title.
	    if (sample!=-1) {
	    	frameTitle.append(experiment.getGroup(group).getSample(sample).getName());
	    	frameTitle.append(" (");
	        frameTitle.append(experiment.getGroup(group).getName());
	        frameTitle.append(")");
	    }
	    else if (group==-1)
	        frameTitle.append("all groups");
	    else
	        frameTitle.append(experiment.getGroup(group).getName());

	    return frameTitle.toString();
	}
}
