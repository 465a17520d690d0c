/*
 * Abstract driver for a database search that matches MS/MS spectra (queries) against peptide
 * candidates. Subclasses supply the engine id, candidate lookup, spectrum preprocessing and
 * scoring, and this class runs the rest: it reads the config, the MGF queries and the FASTA
 * proteins, drops queries with unwanted charges, scores each query's candidates, stores the best
 * assignments on the query and writes the results. The state it shares is mConfig, mQueries and
 * mProteinList. initDbEngineConfig must run first, because every later step reads mConfig, and
 * readSpectra must run before filtering, scoring or writing.
 */
package ixvevo.ms.msms.dbengines;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;

import ixvevo.MScanException;
import ixvevo.io.MScanParameters;
import ixvevo.io.MScanXMLConfigFileReader;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mscandb.io.MScanDbOutFileWriter;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.system.MScanSystemTools;

public abstract class DbEngineMpTest {

	protected DbEngineSearchConfig mConfig = null;
	protected DbEngineSearchConfig mSecondPassConfig = null;
	/**
	 * filterQueries sets entries to null instead of removing them, and every loop over this array
	 * skips null slots.
	 */
	protected MsMsQuery[] mQueries = null; // spectra to search
	protected LinkedHashSet<Protein> mProteinList = null;
	protected HashSet<String>	mSecondPassProteins = null;
	/**
	 * Counts modified variants created beyond the first for each candidate in scoreCandidates.
	 */
	protected int mGeneratedPeptides = 0;
	protected int mScoredPeptides = 0;
	
	protected abstract int getDbEngine();
	/**
	 * Only a score above zero turns a candidate into an assignment; the object passed in is
	 * whatever preprocessSpectrum returned for the same query.
	 */
	protected abstract double computeScore(MsMsQuery query, DbEngineCandidate candidate, Object preprocessedSpectrum);
	protected abstract Object preprocessSpectrum(MsMsQuery query);
	/**
	 * A null result means the query is skipped, and clearCandidates is then not called for it.
	 */
	protected abstract DbEngineCandidatesSet getCandidates(MsMsQuery query);
	protected abstract void clearCandidates(MsMsQuery query);
	protected abstract Protein nextProtein();
		
	/**
	 * A failure to build the mass maps is only printed, so later mass lookups can run on maps that
	 * were not initialized.
	 */
	protected void initDbEngine(){
		
		try {
			MassTools.initMaps();
		} catch (MScanException mse) {
			System.out.println("Error while initalizing maps");
		}
		
	}

	/**
	 * mConfig is replaced by a fresh config before parsing starts, so a failed read leaves a
	 * config without the file's parameters and this method returns null.
	 */
	protected MScanParameters initDbEngineConfig(String filename){
		
		MScanXMLConfigFileReader reader = null;
		MScanParameters settings = null;
		
		mConfig = new DbEngineSearchConfig();
		try {
			System.out.println(new StringBuilder("Reading config file: ").append(filename).append("\n").toString());
			reader = new MScanXMLConfigFileReader(filename);
			reader.parse();
			settings = reader.getParameters();
			mConfig.setPatameters(settings);
		} catch (MScanException mse) {
			System.out.println(new StringBuilder("Error while reading config file: ").append(filename).toString());
		}

		return settings;

	}

	/**
	 * Throws when no config or no input file is set; otherwise it replaces mQueries with the
	 * queries read from the file.
	 */
	protected void readSpectra() throws MScanException {
		
		if (mConfig == null || mConfig.getInputFilename() == null)
			throw new MScanException("Error: undefined MGF file");

		System.out.println(new StringBuilder("Reading MGF file ").append(mConfig.getInputFilename()).append("...").toString());
		mQueries = DbEngineTools.readQueries(mConfig.getInputFilename());
		System.out.println(new StringBuilder("Number of queries: ").append(mQueries.length).append("\n").toString());

	}
	
	protected void readProteins() throws MScanException {

		if (mConfig == null || mConfig.getDbFilename() == null)
			throw new MScanException("Error: undefined FASTA file");
		
		System.out.println(new StringBuilder("Reading FASTA file ").append(mConfig.getDbFilename()).append("...").toString());
		mProteinList = DbEngineTools.readProteins(mConfig.getDbFilename());
		System.out.println(new StringBuilder("Number of proteins records: ").append(mProteinList.size()).append("\n").toString());

	}
	
	/**
	 * Returns without writing when there are no queries, no config or no output filename. The
	 * header carries the input file and the variable and fixed PTM definitions, and the finally
	 * block closes the file even when writing throws.
	 */
	protected void writeResults() throws MScanException {
		
		MScanDbOutFileWriter writer = null;
		QueriesFileWriterConfig writerConfig = null;
		
		if (mQueries == null || mConfig == null || mConfig.getOutputFilename() == null)
			return;
		
		System.out.println(new StringBuilder("\nWriting results file ").append(mConfig.getOutputFilename()).append("...").toString());

		// at the moment the queries are the instance variables
		Sample sample = new Sample("");
		sample.setQueries(mQueries, false);
		MsMsFileHeader header = new MsMsFileHeader();
		header.setMsDataFile(mConfig.getInputFilename());
		// variable PTMs IDs
		header.setVariablePTMsMap(mConfig.getDigestConfig().mVariablePTMsMap);
		header.setVariablePTMs(mConfig.getDigestConfig().mVariablePTMsMap.getPTMsList());
		// fixed PTMs IDs
		header.setFixedPTMs(mConfig.getDigestConfig().mFixedPTMs);
		sample.setHeader(header);
		writerConfig = new QueriesFileWriterConfig();

		writer = new MScanDbOutFileWriter(mConfig.getOutputFilename(), writerConfig);
		writer.openFile(false);
		try {
			writer.writeQueries(sample);
		} finally {
			writer.closeFile();
		}

	}
	
	/**
	 * Needs mConfig and mQueries to be set. For example, with allowed charges {2, 3}, a query with
	 * charge 1 becomes null and is ignored by scoring and by createSecondPassProteins.
	 */
	protected void filterQueries(){
		
		LinkedHashSet<Integer> charges = null;
		
		charges = mConfig.getDigestConfig().getChargesSet();
		for (int i=0; i < mQueries.length; i++){
			if (!charges.contains(new Integer(mQueries[i].getCharge())))
				mQueries[i] = null;
		}
		
	}
	


	/**
	 * isSmp selects the thread-pool path or the sequential path; the elapsed time is printed in
	 * milliseconds.
	 */
	protected void scoreQueries(){

		long start = 0l;

		System.out.print("\nScoring peptides... ");
		start = System.currentTimeMillis();
		
		if (mConfig.isSmp()){
			scoreQueriesMP();
		} else {
			scoreQueriesSP();
		}
		
		System.out.println(new StringBuilder("(time: ").append((System.currentTimeMillis() - start)).append(")").toString());
		
	}

	
	/**
	 * Creates one task for each non-null query on a pool sized to the CPU count. invokeAll blocks
	 * until every task finishes, and the returned futures are not read. On interrupt the thread's
	 * interrupt flag is set again before the pool shuts down.
	 */
	private void scoreQueriesMP(){

		ExecutorService es = null; // multi-processing
		List<Callable<Double>> scorers = null;
		
		es = Executors.newFixedThreadPool(MScanSystemTools.getCpuCount());
		scorers = new ArrayList<Callable<Double>>();
		
		for (int i=0; i < mQueries.length; i++){
			if (mQueries[i] !=null){
				scorers.add(new DbEngineScorerMpTest(this, mQueries[i]));
			}
		}	
		// scoring
		try {
			es.invokeAll(scorers); // execute the tasks
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
		es.shutdown();
		
	}

	/**
	 * Candidates are fetched and expanded here, but each scorer task fetches them again through
	 * getCandidates. The expansion reaches the task only if that call returns the same set object.
	 */
	private void scoreQueriesMP2(){

		DbEngineCandidatesSet candidates = null;
		ExecutorService es = null; // multi-processing
		List<Callable<Double>> scorers = null;
		
		es = Executors.newFixedThreadPool(MScanSystemTools.getCpuCount());
		scorers = new ArrayList<Callable<Double>>();
		
		for (int i=0; i < mQueries.length; i++){
			if (mQueries[i] !=null){
				if ( (candidates = getCandidates(mQueries[i])) != null){
					// expand the set of candidates if ptms
					if (mConfig.getDigestConfig().getSingleVariantVarPTM())
						candidates.expandModified();
					scorers.add(new DbEngineScorerMpTest(this, mQueries[i]));
				}
			}
		}	
		// scoring
		try {
			es.invokeAll(scorers); // execute the tasks
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
		es.shutdown();
		
	}

	/**
	 * Handles queries one at a time and spreads each query's candidates over a fork/join pool.
	 */
	private void scoreQueriesMPJF(){

		DbEngineCandidatesSet candidates = null;
		
		for (int i=0; i < mQueries.length; i++){
			if (mQueries[i] !=null){
				if ( (candidates = getCandidates(mQueries[i])) != null){
					scoreCandidatesJF(mQueries[i], candidates, preprocessSpectrum(mQueries[i]));
					clearCandidates(mQueries[i]);
				}
			}
		}
		
	}

	/**
	 * Expands modified candidates in the set itself, then scores them with the array-based
	 * fork/join variant.
	 */
	private void scoreQueriesMPJF2(){

		DbEngineCandidatesSet candidates = null;
		
		for (int i=0; i < mQueries.length; i++){
			if (mQueries[i] !=null){
				if ( (candidates = getCandidates(mQueries[i])) != null){
					// expand the set of candidates if ptms
					if (mConfig.getDigestConfig().getSingleVariantVarPTM())
						candidates.expandModified();
					scoreCandidatesJF2(mQueries[i], candidates, preprocessSpectrum(mQueries[i]));
					clearCandidates(mQueries[i]);
				}
			}
		}
		
	}
	
	/**
	 * Handles queries one at a time on the calling thread, clearing each query's candidates after
	 * it has been scored.
	 */
	private void scoreQueriesSP(){
		
		DbEngineCandidatesSet candidates = null;

		for (int i=0; i < mQueries.length; i++){
			if (mQueries[i] !=null){
				if ( (candidates = getCandidates(mQueries[i])) != null){
					scoreCandidates(mQueries[i], candidates, preprocessSpectrum(mQueries[i]));
					clearCandidates(mQueries[i]);
				}
			}
		}
		
	}

	/**
	 * In single-variant PTM mode, a modified candidate is replaced by all its PTM variants. Each
	 * variant is scored separately and keeps the parent's protein ids. For example, 3 variants add
	 * 2 to mGeneratedPeptides. All positive-scoring assignments go to
	 * DbEngineTools.addBestAssigment.
	 */
	protected void scoreCandidates(MsMsQuery query, Collection<DbEngineCandidate> candidates, Object o){
		
		ArrayList<MsMsAssignment> assignemnts = null;
		double score = 0d;
		boolean expandModified = false;
		Vector<AminoAcidSequence> modSequences = null;
		
		assignemnts = new ArrayList<MsMsAssignment>();
		expandModified = mConfig.getDigestConfig().getSingleVariantVarPTM();
		for (DbEngineCandidate candidate: candidates){
			if ( expandModified && candidate.getSequence().isModified(true)){
				// create all the variant, score each variant
				modSequences = PTMTools.createModifiedVariants(candidate.getSequence(),
					candidate.getSequence().getPTMTypesCount(true));
				mGeneratedPeptides += (modSequences.size() -1);
				for (AminoAcidSequence sequence: modSequences){
					DbEngineCandidate modCandidate = new DbEngineCandidate(sequence);
					modCandidate.setProteins(candidate.getProteins());
					if ((score = computeScore(query, modCandidate, o)) > 0d)
						assignemnts.add(createAssigment(modCandidate, score));
				}
			} else {
				if ((score = computeScore(query, candidate, o)) > 0d)
					assignemnts.add(createAssigment(candidate, score));
			}
		}

		DbEngineTools.addBestAssigment(query, assignemnts);
		
	}

	/**
	 * Two passes. The first fills a1 by candidate position and counts positive scores. The second
	 * copies the non-null slots into a2. For example, scores 0.5, 0 and 1.2 give a1 = [A, null,
	 * C], counter2 = 2 and a2 = [A, C].
	 */
	protected void scoreCandidates2(MsMsQuery query, Collection<DbEngineCandidate> candidates, Object o){
		
		double score = 0d;
		MsMsAssignment[] a1 = null; // original
		MsMsAssignment[] a2 = null; // shrinked
		int counter = 0;
		int counter2 = 0;
		
		a1 = new MsMsAssignment[candidates.size()]; // max

		for (DbEngineCandidate candidate: candidates){
			if ((score = computeScore(query, candidate, o)) > 0d){
				a1[counter] = createAssigment(candidate, score);
				counter2++;
			}
			counter++; // must be here - do not place it into the if statement above
		}
		
		a2 = new MsMsAssignment[counter2]; // shrinked
		counter = 0;
		for (int i=0; i < a1.length; i++){
			if (a1[i] != null)
				a2[counter++] = a1[i];
		}

		DbEngineTools.addBestAssigment(query, a2);

	}
	
	/**
	 * The list is synchronized because the fork/join tasks share it over the whole candidate
	 * range. invoke blocks until those tasks complete on a pool with 4 workers.
	 */
	protected void scoreCandidatesJF(MsMsQuery query, Collection<DbEngineCandidate> candidates, Object o){
		
		List<MsMsAssignment> assignemnts = null;
		DbEngineCandidate[] c = null;

		c = candidates.toArray(new DbEngineCandidate[candidates.size()]);
		assignemnts = Collections.synchronizedList( new ArrayList<MsMsAssignment>(c.length));

		ForkJoinPool forkJoinPool = new ForkJoinPool(4);
		forkJoinPool.invoke(new MyRecursiveAction(this, query, c, assignemnts, o, 0, c.length));
		
		DbEngineTools.addBestAssigment(query, assignemnts);

	}

	/**
	 * The array has one slot per candidate, and slots left null are dropped before the best
	 * assignment is chosen. A ForkJoinPool built without arguments uses the number of available
	 * processors as its parallelism.
	 */
	protected void scoreCandidatesJF2(MsMsQuery query, Collection<DbEngineCandidate> candidates, Object o){
		
		List<MsMsAssignment> assignemnts = null;
		MsMsAssignment[] a = null;
		DbEngineCandidate[] c = null;

		c = candidates.toArray(new DbEngineCandidate[candidates.size()]);
		a = new MsMsAssignment[c.length];

		ForkJoinPool forkJoinPool = new ForkJoinPool();
		forkJoinPool.invoke(new MyRecursiveAction2(this, query, c, a, o, 0, c.length));
		
		assignemnts = new ArrayList<MsMsAssignment>(a.length);
		for (int i=0; i < a.length; i++){
			if (a[i] != null)
				assignemnts.add(a[i]);
		}

		DbEngineTools.addBestAssigment(query, assignemnts);

	}
	
	/**
	 * Collects the protein ids of every assignment on every non-null query. It then removes from
	 * mProteinList, in place through the iterator, each protein whose id is not among them. With
	 * no assignments at all, the list becomes empty.
	 */
	protected void createSecondPassProteins() {
		
		HashSet<String> secondPassProteins = null;
		Protein protein = null;
		
		secondPassProteins = new HashSet<String>();
		for (int i=0; i < mQueries.length; i++){
			if (mQueries[i] != null){
				if (mQueries[i].getAssignmentsCount() > 0){
					for (MsMsAssignment assignment: mQueries[i].getAssignmentsList()){
						for (MsMsProteinHit proteinHit: assignment.getProteinHits()){
							secondPassProteins.add(proteinHit.getId());
						}
					}
				}
			}
		}

		for (Iterator<Protein> it = mProteinList.iterator(); it.hasNext(); ){
			protein = it.next();
			if (!secondPassProteins.contains(protein.getId()))
				it.remove();
		}
		
	}
	
	/**
	 * The PTM string is rendered against the variable PTM map and the mass is the monoisotopic
	 * mass. Each protein id of the candidate becomes a protein hit with no sequence position.
	 */
	protected MsMsAssignment createAssigment(DbEngineCandidate candidate, double score){
		
		MsMsAssignment assignment = null;
		AminoAcidSequence aaSequence = null;
		
		aaSequence = candidate.getSequence();
		assignment = new MsMsAssignment(aaSequence.getSequence(),
				aaSequence.getPTMsString(mConfig.getDigestConfig().mVariablePTMsMap),
				getDbEngine());
		assignment.setCalcMass(aaSequence.getMonoMass());
		assignment.setScore(score);
		for (String proteinId: candidate.getProteins())
			assignment.addProteinHit(new MsMsProteinHit(proteinId), (AminoAcidSequencePosition)null);
		
		return assignment;

	}
	
	
	/**
	 * Writes every candidate sequence of every non-null query, one per line, to a file named cc in
	 * the working directory. It calls getCandidates again for this, and I/O errors are ignored.
	 */
	protected void saveCandidates(){
		
		BufferedWriter writer = null;
		DbEngineCandidatesSet set = null;
		
		try {
			writer = new BufferedWriter(new FileWriter(new File("cc")));
			for (int i=0; i < mQueries.length; i++){
				set = (mQueries[i] != null) ? getCandidates(mQueries[i]) : null;
				if (set != null){
					for (DbEngineCandidate c: set){
						writer.write(c.getSequence().toString());
						writer.newLine();
					}
				}
			}
			writer.close();
		} catch (IOException e) {
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {}
			}
		}
		
	}
	
}
