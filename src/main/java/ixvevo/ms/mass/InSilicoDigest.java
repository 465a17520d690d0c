package ixvevo.ms.mass;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.threads.MScanWorker;

/**
 * Provides static methods for digesting sequences and
 * proteins in silico.
 */
public final class InSilicoDigest {

  /** Total digested peptides/sequences count **/
	public static long SCOUNT = 0;
	
	/** Total rejected digested peptides/sequences count **/
	public static long RSCOUNT = 0;
	
	/** Total rejected modified digested peptides/sequences count **/
	public static long MOD_RSCOUNT = 0;

  /** Private constructor to prevent instantiation **/
  private InSilicoDigest() {
  } 
	
  /**
   * Digest a string amino acid sequence using the enzymes and
   * digestion parameters contained in the indicated config
   * object. Digested peptides/sequences may have variants for
   * X/B/Z amino acids and/or variants for modifications, if a 
   * proper PTM list and settings have been included in the digestion
   * config object.
   * 
   * @param proteinSequence the protein sequence to be digested
   * @param config the digestion parameters
   * @param rangeTest perform range/tolerance test against each
   * peptide
   * @return a LinkedHashSet with the resulting peptides/sequences,
   * or NULL if the enzymes container of the config object is null,
   * or the sequence is null.
   */
  public static LinkedHashSet<AminoAcidSequence> 
  digestSequence(
  	  String proteinSequence, InSilicoDigestConfig config,
  	  boolean rangeTest) {
  	
  	LinkedHashSet<AminoAcidSequence> sequencesSet = null;
  	AminoAcidSequence aaSequence = null;
  	
    // config must not be null. A null sequence or a null enzyme array returns null rather than an
    // empty set.
    if(proteinSequence != null && config.mEnzymes != null) {
  		// Bxz variants are created before PTM variants, so modified variants are also built for
  		// the expanded sequences. SCOUNT counts the set after both steps and before the range
  		// test.
  		sequencesSet = fullDigest(proteinSequence, config);
  		
  		// Create Bxz variants
  		createBXZVariants(sequencesSet, config);

  		// Create PTM variants
  		createModifiedVariants(sequencesSet, config);
  		
  		SCOUNT += sequencesSet.size();
  		// Filtering uses monoisotopic mass. Rejected sequences are counted in RSCOUNT, and
  		// modified ones are counted in MOD_RSCOUNT as well. These counters are static and
  		// accumulate across all calls.
  		if(rangeTest) {
    		// Filter out sequences out of the required monoisotopic mass range
    		Iterator<AminoAcidSequence> it = sequencesSet.iterator();
    		while(it.hasNext()) {
    			aaSequence = it.next();
        	if(!MassTools.checkMassRange(
        			aaSequence.getMonoMass(), config.mMassRange, 
        			config.mMzRange, config.mCharges)) {
        		if(aaSequence.isModified(true))
        			MOD_RSCOUNT++;
        		it.remove();
        		RSCOUNT++;
        	}
    		}
    		return sequencesSet;
  		}  		
  	}
  	
  	return sequencesSet;  	  	
  }
  
  /**
   * Digest a string amino acid sequence using the enzymes and
   * digestion parameters contained in the indicated config
   * object. Digested peptides/sequences may have variants for
   * X/B/Z amino acids and/or variants for modifications, if a 
   * proper PTM list and settings have been included in the digestion
   * config object.
   * 
   * @param proteinSequence the protein sequence to be digested
   * @param config the digestion parameters
   * @return a LinkedHashSet with the resulting peptides/sequences,
   * or NULL if the enzymes container of the config object is null,
   * or the sequence is null.
   */
  public static LinkedHashSet<AminoAcidSequence> 
  digestSequence(
  	  String proteinSequence, InSilicoDigestConfig config) {
  	// The range test is on by default.
  	return digestSequence(proteinSequence, config, true);
  }

  /**
   * Digest a protein using the enzymes and digestion parameters 
   * contained in the indicated config object. Peptides/sequences may have 
   * variants for X/B/Z amino acids and/or variants for modifications,
   * if a proper PTM list and settings have been included in the digestion
   * config object.
   * 
   * Results are returned in a LinkedHashMap of peptides, using as their keys
   * the peptide sequence keys returned from their getSequenceKey() methods. 
   * Each digested peptide is linked to the parent protein.
   * 
   * @param protein the protein
   * @param config the digestion parameters
   * @return the resulting peptides, or NULL if the enzymes container
   * of the config object is null, or the protein sequence is null.
   */
	public static LinkedHashMap<String, MsMsPeptideHit> 
	digestProtein(MsMsProteinHit protein, InSilicoDigestConfig config) {
		
		LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
		LinkedHashSet<AminoAcidSequence> sequences = null;
		MsMsPeptideHit peptide = null;
		MsMsQuery query = null;
		double mass = 0.0, mz = -1.0;
		
    if(protein.getSequence() != null && config.mEnzymes != null) {
  		sequences = digestSequence(protein.getSequence(), config, false);
  		peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>(sequences.size());
  		for(AminoAcidSequence aaSequence : sequences) {
      	// The mass is assigned inside the condition. Average mass is used here, whereas
      	// digestSequence uses monoisotopic mass for its own range test. That is why the range test
      	// is disabled on the call above.
      	if(MassTools.checkMassRange(
      			mass = aaSequence.getAvgMass(), config.mMassRange, 
      			config.mMzRange, config.mCharges)) {
      		peptide = new MsMsPeptideHit(
      				aaSequence.toString(AminoAcidSequence.FORMAT_MASCOT, config.mVariablePTMsMap),
      				aaSequence.getPTMsString(config.mVariablePTMsMap)
      				);
      		peptide.setCalcMass(mass);
      		
      		// One query is created for each charge whose m/z lies inside mMzRange, with both
      		// bounds inclusive. The query number is set to the charge.
      		for(int i = 0; i < config.mCharges.length; i++) {
      			mz = MassTools.getMz(mass, config.mCharges[i]);
      			if(mz >= config.mMzRange[0] && mz <= config.mMzRange[1]) {
      				query = new MsMsQuery();
      				query.setMass(peptide.getCalcMass());
      				query.setMz(mz);
      				query.setNr(config.mCharges[i]);
      				query.setCharge(config.mCharges[i]);
      				query.setScore(0.0);
      				query.setMIT(0.0);
      				query.setMHT(0.0);
      				query.setQValue(0.0);
      				query.setEValue(0.0);
      				peptide.addQuery(query);
      			}
      		}
      		
      		// Peptides with no charge inside the m/z range are dropped and get no parent protein.
      		if(peptide.getQueriesCount() > 0) {
        		peptide.addProtein(protein);
        		// If two variants share a sequence key, the later one replaces the earlier value.
        		// It keeps the earlier insertion position.
        		peptidesHash.put(peptide.getSequenceKey(), peptide);
      		}
      	}
  		}  		
  	}
  	
		return peptidesHash;
	}

  /**
   * Digest a list of proteins using the enzymes and digestion parameters 
   * contained in the indicated config object. Peptides/sequences may have 
   * variants for X/B/Z amino acids and/or variants for modifications,
   * if a proper PTM list and settings have been included in the digestion
   * config object.
   * 
   * Results are returned in a LinkedHashMap of peptides, using as their keys
   * the peptide sequence keys returned from their getSequenceKey() methods. The
   * digested peptides are linked to all the the parent proteins which become
   * linked to them, and vice versa.
   * 
   * Peptides lengths, precursor m/z, etc. satisfy the requirements specified
   * in the digestion parameters contained in the config object.
   * 
   * @param proteinsList the proteins
   * @param config the digestion parameters
   * @param worker instance of MScanWorker for providing the user
   * with a visual way of the progress of this operation
   * @param minWorkerProgress the lower limit of the range for
   * calculating the worker progress in case long tasks can be split
   * in this method, [0 -> 1]
   * @param maxWorkerProgress the higher limit of the range for
   * calculating the worker progress in case long tasks can be split
   * in this method, [0 -> 1]
   * @return the resulting peptides
   */
	public static LinkedHashMap<String, MsMsPeptideHit> 
	digestProteins(
			Vector<MsMsProteinHit> proteinsList, InSilicoDigestConfig config,
			MScanWorker worker, double minWorkerProgress, double maxWorkerProgress) {
		
		LinkedHashMap<String, MsMsProteinHit> proteinsHash = null;
		MsMsProteinHit currentProtein = null;
		
		proteinsHash = new LinkedHashMap<String, MsMsProteinHit>(proteinsList.size());
    for(int i = 0; i < proteinsList.size(); i++) {
  		currentProtein = proteinsList.get(i);
  		// Proteins with the same id collapse to one entry. The last protein with that id is kept,
  		// at the position of the first.
  		proteinsHash.put(currentProtein.getId(), currentProtein);
    }
    return digestProteins(
    		proteinsHash, config, worker, minWorkerProgress, maxWorkerProgress
    		);
	}

  /**
   * Digest a list of proteins using the enzymes and digestion parameters 
   * contained in the indicated config object. Peptides/sequences may have 
   * variants for X/B/Z amino acids and/or variants for modifications,
   * if a proper PTM list and settings have been included in the digestion
   * config object.
   * 
   * Results are returned in a LinkedHashMap of peptides, using as their keys
   * the peptide sequence keys returned from their getSequenceKey() methods. The
   * digested peptides are linked to all the the parent proteins which become
   * linked to them, and vice versa.
   * 
   * Peptides lengths, precursor m/z, etc. satisfy the requirements specified
   * in the digestion parameters contained in the config object.
   * 
   * @param proteinsList the proteins
   * @param config the digestion parameters
   * @return the resulting peptides
   */
	public static LinkedHashMap<String, MsMsPeptideHit> 
	digestProteins(Vector<MsMsProteinHit> proteinsList, InSilicoDigestConfig config) {
		// Without a worker, the progress range is ignored.
		return digestProteins(proteinsList, config, null, 0.0, 0.0);
	}

  /**
   * Digest a list of proteins using the enzymes and digestion parameters 
   * contained in the indicated config object. Peptides/sequences may have 
   * variants for X/B/Z amino acids and/or variants for modifications,
   * if a proper PTM list and settings have been included in the digestion
   * config object.
   * 
   * Results are returned in a LinkedHashMap of peptides, using as their keys
   * the peptide sequence keys returned from their getSequenceKey() methods. The
   * digested peptides are linked to all the the parent proteins which become
   * linked to them, and vice versa.
   * 
   * Peptides lengths, precursor m/z, etc. satisfy the requirements specified
   * in the digestion parameters contained in the config object.
   * 
   * @param proteinsHash the proteins hash with the protein ids as
   * map keys
   * @param config the digestion parameters
   * @param worker instance of MScanWorker for providing the user
   * with a visual way of the progress of this operation
   * @param minWorkerProgress the lower limit of the range for
   * calculating the worker progress in case long tasks can be split
   * in this method, [0 -> 1]
   * @param maxWorkerProgress the higher limit of the range for
   * calculating the worker progress in case long tasks can be split
   * in this method, [0 -> 1]
   * @return the resulting peptides
   */
	public static LinkedHashMap<String, MsMsPeptideHit> 
	digestProteins(
			LinkedHashMap<String, MsMsProteinHit> proteinsHash, 
			InSilicoDigestConfig config,
			MScanWorker worker, double minWorkerProgress, double maxWorkerProgress) {
		
		LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
		MsMsProteinHit currentProtein = null;
		HashMap<String, MsMsPeptideHit> currentProteinPeptideHash = null;
		MsMsPeptideHit currentProteinPeptide = null, hashPeptide = null;
		String sequenceKey = null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> peptideIterator = null;
		Iterator<Map.Entry<String, MsMsProteinHit>> proteinIterator = null;
		
		if(worker != null)
			worker.updateProgress(minWorkerProgress);
		
		peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
		
		proteinIterator = proteinsHash.entrySet().iterator();
		while(proteinIterator.hasNext()) {
	    currentProtein = proteinIterator.next().getValue();
	    // Previous peptide links are cleared so that repeated digests of the same protein do not
	    // pile up peptides.
	    currentProtein.setPeptides(null);
	    // Every protein must have a non-null sequence and config must have enzymes. The returned
	    // map is iterated directly and a null map is never checked for.
	    currentProteinPeptideHash = digestProtein(currentProtein, config);

	    // Transfer the per protein hash to the global peptides hash
	    peptideIterator = currentProteinPeptideHash.entrySet().iterator();
			while(peptideIterator.hasNext()) {
				currentProteinPeptide = peptideIterator.next().getValue();
				sequenceKey = currentProteinPeptide.getSequenceKey();
				// The first protein that yields a sequence key owns the peptide object stored in
				// the global map. Later proteins with the same key are only added as extra parents
				// of that stored peptide. Each protein is linked to the stored peptide object.
				if((hashPeptide = peptidesHash.get(sequenceKey)) == null)
					peptidesHash.put(sequenceKey, hashPeptide = currentProteinPeptide);
				else
					hashPeptide.addProtein(currentProtein);
				currentProtein.addPeptide(hashPeptide);
			}
			
			// Each protein advances progress by an equal share. With min 0.2, max 0.6 and 4
			// proteins, each step adds 0.1, ending at 0.6. An empty map never divides.
			if(worker != null)
    		worker.incrementProgress((maxWorkerProgress - minWorkerProgress)/proteinsHash.size());
			
		}
		
		return peptidesHash;
	}

  /**
   * Digest a list of proteins using the enzymes and digestion parameters 
   * contained in the indicated config object. Peptides/sequences may have 
   * variants for X/B/Z amino acids and/or variants for modifications,
   * if a proper PTM list and settings have been included in the digestion
   * config object.
   * 
   * Results are returned in a LinkedHashMap of peptides, using as their keys
   * the peptide sequence keys returned from their getSequenceKey() methods. The
   * digested peptides are linked to all the the parent proteins which become
   * linked to them, and vice versa.
   * 
   * Peptides lengths, precursor m/z, etc. satisfy the requirements specified
   * in the digestion parameters contained in the config object.
   * 
   * @param proteinsHash the proteins hash with the protein ids as
   * map keys
   * @param config the digestion parameters
   * @return the resulting peptides
   */
	public static LinkedHashMap<String, MsMsPeptideHit> 
	digestProteins(
			LinkedHashMap<String, MsMsProteinHit> proteinsHash, 
			InSilicoDigestConfig config) {
		return digestProteins(proteinsHash, config, null, 0.0, 0.0);
	}

	/** 
	 * Creates a dynamic InSilicoDigestConfig configuration object that
	 * includes the enzymes and settings determined after examining
	 * the configuration of all the input samples.
   *  
	 * @param samples samples to base the digestion config determination on
	 * @return dynamic InSilicoDigestConfig configuration object which includes
	 * all the necessary modifications of the original settings so that
	 * subsequent calculations include all masses and variants possible
	 * for all the samples, thus ONLY SUPPORTS RANGE TESTS! All other
	 * filtering should be performed on peptide hit objects individually.
	 */
	public static InSilicoDigestConfig getConfig(Sample[] samples) {
		
		InSilicoDigestConfig config = null, sampleConfig = null;
		
		if(samples != null && samples.length > 0) {
		
			for(int i = 0; i < samples.length; i++) {
				// The first sample that gives a non-null config seeds the result. Enzymes, fixed
				// PTMs and the other non-merged settings come only from that sample.
				if(config == null)
					config = getConfig(samples[i]);
				else {
					if((sampleConfig = getConfig(samples[i])) != null) {
						// Ranges are widened to cover all samples. For example, m/z ranges
						// [400,1200] and [300,1000] merge to [300,1200]. Per-sample configs always
						// use mass range [0, infinity) and an unlimited upper length, so in
						// practice only the lower length bound, m/z range, charges and missed
						// cleavages change.
						if(sampleConfig.mMzRange[0] < config.mMzRange[0])
							config.mMzRange[0] = sampleConfig.mMzRange[0];
						if(sampleConfig.mMzRange[1] > config.mMzRange[1])
							config.mMzRange[1] = sampleConfig.mMzRange[1];
						if(sampleConfig.mMassRange[0] < config.mMassRange[0])
							config.mMassRange[0] = sampleConfig.mMassRange[0];
						if(sampleConfig.mMassRange[1] > config.mMassRange[1])
							config.mMassRange[1] = sampleConfig.mMassRange[1];
						if(sampleConfig.mLengthRange[0] < config.mLengthRange[0])
							config.mLengthRange[0] = sampleConfig.mLengthRange[0];
						if(sampleConfig.mLengthRange[1] > config.mLengthRange[1])
							config.mLengthRange[1] = sampleConfig.mLengthRange[1];
						
						config.addCharges(sampleConfig.mCharges);
						// The largest missed-cleavage count among the samples is used, so every
						// sample's peptides are generated.
						if(sampleConfig.mMissedCleavages > config.mMissedCleavages)
							config.mMissedCleavages = sampleConfig.mMissedCleavages;
					}
				}
			}
		}
		return config;
	}

	/** 
	 * Creates a simple InSilicoDigestConfig configuration object 
	 * determined after examining the configuration of the indicated 
	 * sample. The enzymes and settings included are only the ones
   * pertaining to the particular sample and not to others.
   *  
	 * @param sample sample to base the digestion config
	 * determination on
	 * @return InSilicoDigestConfig configuration object for the sample,
	 * or NULL if the sample is null
	 */
	public static InSilicoDigestConfig getConfig(Sample sample) {
		InSilicoDigestConfig config = null;
		
		if(sample != null) {
			config = new InSilicoDigestConfig();
			getConfig(sample, config);
		}
		return config;
	}

	/** 
	 * Fills the given InSilicoDigestConfig configuration object 
	 * with the settings determined after examining the configuration
	 * of the indicated sample. 
   *  
	 * @param sample sample to base the digestion config
	 * determination on
	 * @param config config object that will be filled with the
	 * appropriate settings derived from the sample parameter 
	 */
	public static void getConfig(Sample sample, InSilicoDigestConfig config) {
		int[] lengthRange = null;

		if(sample != null && config != null) {
			config.setEnzyme(EnzymeMap.getEnzyme(sample.getEnzymeName()));
			config.mMissedCleavages = sample.getMissedCleavages();

			lengthRange = sample.getExpLengthRange();
			// Only the sample's lower length bound is applied. The upper bound and mass range are
			// left unbounded so that later per-hit filtering can apply them.
			config.mLengthRange= new int[] {lengthRange[0], Integer.MAX_VALUE};			
			config.mMassRange = 
				new double[] {0, Double.POSITIVE_INFINITY};
			config.mMzRange = sample.getExpMzRange(true);
			config.mCharges = sample.getExpCharges();
			config.mFixedPTMs = sample.getFixedPtms();
			// Variable PTMs are cleared and their counts set to 0. As a result,
			// createModifiedVariants adds nothing for configs built here.
			config.setVariablePTMs((PTM[])null);
			config.mMaxTotalVarPTMs = 0;
			config.mMaxSingleVarPTM = 0;
		}
	}

	/** 
	 * Performs in silico digestion of the input protein using the 
	 * loaded enzymes, the peptide length range and number of
	 * missed cleavages settings. Returns a LinkedHashSet of 
	 * AminoAcidSequence objects which represent the resulting
	 * peptide sequences.
	 */
  private static LinkedHashSet<AminoAcidSequence> fullDigest(
  		String proteinSequence, InSilicoDigestConfig config) {
  	
  	LinkedHashSet<AminoAcidSequence> peptideSet = null;
  	// An empty protein sequence produces no fragments, so an empty set is returned.
  	Vector<String> sequencesList = new Vector<String>();
  	int sequenceStart = 0;
  	String sequence = null;
  	AminoAcidSequence aaSequence = null;
  	StringBuffer sequenceBuff = null;
    	
  	for(int i = 0; i < proteinSequence.length(); i++) {
  		// Only the first enzyme that reports a cleavage site at position i is used. Any remaining
  		// enzymes are not consulted for that position.
  		for(int j = 0; j < config.mEnzymes.length; j++) {
  			if(config.mEnzymes[j].checkCleavageSite(proteinSequence, i)) {
  				// The cut falls after residue i, so that residue ends the current fragment. For
  				// example, a site reported at index 1 of "AKGR" yields "AK" and the next fragment
  				// starts at index 2.
  				sequencesList.add(proteinSequence.substring(sequenceStart, i + 1));
  				sequenceStart = i + 1;
  				break;
  			}
  		}
  	}
  	// If not all the sequence has been scanned, add the last
  	// remaining portion of the protein as a sequence
  	if(sequenceStart < proteinSequence.length())
  		sequencesList.add(
  				proteinSequence.substring(sequenceStart, proteinSequence.length()));

  	peptideSet = new LinkedHashSet<AminoAcidSequence>();
  	for(int i = 0; i < sequencesList.size(); i++) {
  	  
  	  sequence = sequencesList.get(i);
  		// The length range is checked separately for each fragment and for each joined sequence. A
  		// fragment that is too short on its own is still used when building missed-cleavage joins.
  		if(sequence.length() >= config.mLengthRange[0] &&
  				sequence.length() <= config.mLengthRange[1]) {
  			aaSequence = new AminoAcidSequence(sequence);
  			aaSequence.setFixedPTMs(config.mFixedPTMs);
  			peptideSet.add(aaSequence);
  		}
  		
  		if(config.mMissedCleavages > 0) {
  			sequenceBuff = new StringBuffer(sequence);
  			// Each fragment is extended with up to mMissedCleavages following fragments. With
  			// fragments AK, GR, LL and one missed cleavage, this gives AK, AKGR, GR, GRLL and LL.
  			// Joins stop at the end of the fragment list, so the last fragment is never extended.
  			for(int j = 1; j <= config.mMissedCleavages; j++) {
  				if(i + j < sequencesList.size()) {
  					sequenceBuff.append(sequencesList.get(i + j));
  					sequence = sequenceBuff.toString();
  	  			if(sequence.length() >= config.mLengthRange[0] &&
  	  					sequence.length() <= config.mLengthRange[1]) {
  	  	  	  aaSequence = new AminoAcidSequence(sequence);
  	  				aaSequence.setFixedPTMs(config.mFixedPTMs);
  	  				peptideSet.add(aaSequence);
  	  			}
  				}
  			}
  		}
  	}
  	
  	return peptideSet;
  }
  
  /**
   * Replace sequences out of the given sequences HashSet 
   * with the ones that contain at least one Bxz amino acid 
   * with the possible variants created for this amino acid. 
   */
  private static void createBXZVariants(
  		HashSet<AminoAcidSequence> sequencesSet, InSilicoDigestConfig config) {

  	LinkedHashSet<AminoAcidSequence> bxzSequencesSet = null; 
  	AminoAcidSequence aaSequence = null;
  	
  	// If not specified otherwise or a null sequence HashSet is given, exit
  	if(sequencesSet != null && config.mBxzSequences != InSilicoDigestConfig.BXZ_KEEP) {
  		bxzSequencesSet = new LinkedHashSet<AminoAcidSequence>();
  		
  		Iterator<AminoAcidSequence> it = sequencesSet.iterator();
  		while(it.hasNext()) {
  			aaSequence = it.next();
  			// When mBxzSequences is 2, the set is untouched. When it is 1, a sequence with B, X or
  			// Z is replaced by its variants, but only if its B, Z and X counts are within the
  			// limits. For example, with max BZ 1 and max X 0, one B is expanded while any X drops
  			// the sequence. Any other value removes such sequences without replacement.
  			if(aaSequence.isBXZ()) {
  				it.remove();
	  			if(
	  					config.mBxzSequences == InSilicoDigestConfig.BXZ_EXPAND &&
	  					aaSequence.getAminoAcidCount("B") <= config.mBxzSequencesMaxBZ && 
	  					aaSequence.getAminoAcidCount("Z") <= config.mBxzSequencesMaxBZ &&
	  					aaSequence.getAminoAcidCount("X") <= config.mBxzSequencesMaxX
	  					)
	  	  	  		bxzSequencesSet.addAll(
	  	  	  				AminoAcidSequenceTools.createBXZVariants(
	  	  	  				aaSequence, config.mBxzSequencesWithOU));
  			}
  		}
  		
  		// Add additional Bxz variants
  		if(bxzSequencesSet != null && bxzSequencesSet.size() > 0) {
  			// Variants are gathered in a separate set and added after iteration so the set is not
  			// modified while being iterated. They are therefore not checked again. Fixed PTMs are
  			// applied here because the variants are new objects.
  			for(AminoAcidSequence s : bxzSequencesSet) {
  				s.setFixedPTMs(config.mFixedPTMs);
  				sequencesSet.add(s);
  			}
  		}
  	}

  }

  /**
   * Variant of createBXZVariants() that adds the created Bxz
   * variants without setting their fixed PTMs.
   * 
   * @param sequencesSet HashSet with the peptide sequences
   * @param config digestion configuration
   */  
  private static void createBXZVariants2(
  		HashSet<AminoAcidSequence> sequencesSet, InSilicoDigestConfig config) {

  	LinkedHashSet<AminoAcidSequence> bxzSequencesSet = null; 
  	AminoAcidSequence aaSequence = null;
  	
  	// If not specified otherwise or a null sequence HashSet is given, exit
  	if(sequencesSet != null && config.mBxzSequences != InSilicoDigestConfig.BXZ_KEEP) {
  		bxzSequencesSet = new LinkedHashSet<AminoAcidSequence>();
  		
  		Iterator<AminoAcidSequence> it = sequencesSet.iterator();
  		while(it.hasNext()) {
  			aaSequence = it.next();
  			if(aaSequence.isBXZ()) {
  				it.remove();
	  			// Same rules as createBXZVariants, except that fixed PTMs are not set on the added
	  			// variants.
	  			if(
	  					config.mBxzSequences == InSilicoDigestConfig.BXZ_EXPAND &&
	  					aaSequence.getAminoAcidCount("B") <= config.mBxzSequencesMaxBZ && 
	  					aaSequence.getAminoAcidCount("Z") <= config.mBxzSequencesMaxBZ &&
	  					aaSequence.getAminoAcidCount("X") <= config.mBxzSequencesMaxX
	  					)
	  	  	  		bxzSequencesSet.addAll(
	  	  	  				AminoAcidSequenceTools.createBXZVariants(
	  	  	  				aaSequence, config.mBxzSequencesWithOU));
  			}
  		}
  		
  		// Add additional Bxz variants
  		if(bxzSequencesSet != null && bxzSequencesSet.size() > 0)
  			sequencesSet.addAll(bxzSequencesSet);
  	}

  }

  /**
   * Adds to the given sequences HashSet the variably modified
   * variants created for its sequences.
   * 
   * @param sequencesSet HashSet with the peptide sequences
   * @param config the digestion parameters that include any
   * variable PTMs
   */
  private static void createModifiedVariants(
  		HashSet<AminoAcidSequence> sequencesSet, InSilicoDigestConfig config) {
  	
  	LinkedHashSet<AminoAcidSequence> ptmSequencesSet = null; 
  	
  	// If not specified otherwise or a null set is given, exit
  	if(sequencesSet != null && 
  			config.mVariablePTMs != null && config.mMaxTotalVarPTMs > 0) {
  		ptmSequencesSet = new LinkedHashSet<AminoAcidSequence>();
  		
  		// Variants are collected apart from the set being iterated and merged afterwards. The
  		// unmodified sequences stay in the set.
  		for(AminoAcidSequence sequence : sequencesSet)
  			ptmSequencesSet.addAll(PTMTools.createModifiedVariants(
  					sequence, 
  					config.mVariablePTMs, config.mMaxTotalVarPTMs, 
  					config.mMaxSingleVarPTM, config.mSingleVariantVarPTM));
  	}

  	// Add additional PTM variants
  	if(ptmSequencesSet != null && ptmSequencesSet.size() > 0)
  		sequencesSet.addAll(ptmSequencesSet);
  }
}
