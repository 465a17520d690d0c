/*
 * Parses a line-based text experiment file into an Experiment made of groups, samples, proteins,
 * peptides and queries, then reads the protein families and protein info sections that follow.
 * Each read method takes lines in a fixed order, checks the label with indexOf and takes the value
 * starting two characters after the first colon. An optional label is tested against the current
 * line; only when it matches is the next line read, so the local line variable carries the one
 * line of lookahead between steps. Within one sample, peptides are shared across proteins through
 * a map keyed by sequence key, and queries go into an array indexed by query number minus one
 * before assignments are linked to proteins. The fields mITraqConfig, mDbEngine and mOldPTMNames
 * carry state from the experiment header down to the query lines and back to the final experiment
 * setup.
 */
package ixvevo.ms.exp.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ms.db.DBTools;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ms.quantitation.itraq.iTraqResult;
import ixvevo.ms.quantitation.sc.SpectralCountResult;
import ixvevo.ms.quantitation.sc.empai.EmPaiResult;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.threads.MScanWorker;

@SuppressWarnings("deprecation")
public final class ExpV1FileReader extends ExpFileReader {

	/**
	 * Set from the experiment iTRAQ line, from the first sample whose quantitation is iTRAQ, or as
	 * a default 4-value config when iTRAQ values appear before any config exists; it sizes the
	 * ratio and channel arrays and is attached to the experiment at the end.
	 */
	private iTraqConfig mITraqConfig = null;
	
	/**
	 * Overwritten by each old-name check in readSample, so when readExperiment finishes it holds
	 * the result for the variable PTMs of the last sample read.
	 */
	private boolean mOldPTMNames = false;

	// to deal with experiments which do not have the db specified
	private int mDb = 2;
	
	// to deal with experiments which do not have the db engine specified
	private int mDbEngine = 0;
	
	public ExpV1FileReader(String filename) throws MScanException {
		super(filename, 0);
	}

	/**
	 * Consumes no lines and always reports success, so parsing of this format starts directly with
	 * the experiment name line.
	 */
	protected boolean readFormatInfo() throws IOException, NumberFormatException, IndexOutOfBoundsException, NoSuchElementException {
		return true;
	}

	/**
	 * Reads the header lines in strict order: a missing mandatory label raises IOException, and an
	 * absent optional label leaves the current line for the next check.
	 */
	protected Experiment readExperiment() throws IOException, NumberFormatException, IndexOutOfBoundsException, NoSuchElementException {
		Experiment experiment = null;
		String line = null;
		SamplesGroup currentGroup = null;
		int i = 0, groupCount = -1;

		/* get the name */
		line = readLine();
		if (line.indexOf("Experiment:") == -1) throw new IOException();
		// Everything from two characters after the first colon is the value, so "Experiment:
		// Liver" gives "Liver".
		experiment = new Experiment(line.substring(line.indexOf(":") + 2));

		/* get the type (ignored) */
		line = readLine();
		if (line.indexOf("Type:") == -1) throw new IOException();
		line = line.substring(line.indexOf(":") + 2);
		
		/* get the database type */
		line = readLine();
		if (line.indexOf("Database:") != -1) {
			experiment.setDb(DBTools.getDb(line.substring(line.indexOf(":") + 2).trim()));
			line = readLine();
		}
		// When getDb reports -1, the class default mDb is used instead.
		experiment.setDb(experiment.getDb() == -1 ? mDb : experiment.getDb());
		
		/* get the db engine type */
		if (line.indexOf("Search engine:") != -1) {
			experiment.setDbEngine(DbEngineScoring.getDbEngineIndex(line.substring(line.indexOf(":") + 2).trim()));
			line = readLine();
		}
		experiment.setDbEngine(experiment.getDbEngine() == DbEngineScoring.DB_ENGINE_NONE ? mDbEngine : experiment.getDbEngine());
		// Stored so readQuery builds every assignment with the engine chosen here.
		mDbEngine = experiment.getDbEngine();
		
		/* get the experiment directory */
		if (line.indexOf("Experiment directory:") == -1) throw new IOException();
		experiment.setExpDirName(line.substring(line.indexOf(":") + 2));

		/* get the experiment's local FASTA file name (ignored) */
		line = readLine();

		/* get the experiment's local families file name (ignored) */
		line = readLine();
		// The families-file line is optional; when it is present it is skipped so the current line
		// becomes the description.
		if (line.indexOf("Experiment Families file:") != -1) {
			line = readLine();
		}

		/* get the description */
		if (line.indexOf("Description:") == -1) throw new IOException();
		experiment.setDescription(line.substring(line.indexOf(":") + 2));

		/* get the rel RT scale */
		line = readLine();
		if (line.indexOf("Rel RT scale:") != -1) {
			line = readLine();
		}

		/* get the iTraq config */
		if (line.indexOf("iTRAQ:") != -1) {
			line = line.substring(line.indexOf(":") + 2).trim();
			// A blank iTRAQ value leaves mITraqConfig unset, so a sample or a peptide can supply
			// it later.
			if (line != null && line.length() > 0) mITraqConfig = new iTraqConfig(line);
			line = readLine();
		}

		/* get the groups */
		if (line.indexOf("Groups count:") == -1) throw new IOException();
		groupCount = Integer.parseInt(line.substring(line.indexOf(":") + 2)); // may throw an exception
		// A zero or negative group count is rejected. A non-numeric count has already raised
		// NumberFormatException in parseInt.
		if (groupCount <= 0) throw new IOException();
		// This line is not inspected; readGroup reads its own "Group:" line, so one line is
		// skipped before the first group and one more between each pair of groups.
		line = readLine();

		for (i = 0; i < groupCount; i++) {
			currentGroup = readGroup();
			if (currentGroup == null) throw new IOException();
			experiment.addGroup(currentGroup);
			if (i < groupCount - 1) line = readLine();
		}

		/* get the families */
		experiment.setFamilies(readFamilies(mBuffer, mWorker, 0, 0));
		
		/* get the proteins info */
		readProteinsInfo(experiment.getProteinsInfo());
		
		if (experiment != null) {
			experiment.setFilename(mFilename);
			experiment.setPtmSymbolsMap();
			// The conversion runs over all samples, based only on the flag left by the most recent
			// sample.
			if (mOldPTMNames) toNewNames(experiment.getSamples());
			if (mITraqConfig != null) experiment.setITraqConfig(mITraqConfig);
		}

		return experiment;
	}

	/**
	 * Reads one group, which holds a name, an optional pH range, a description and a count of
	 * samples, each parsed by readSample.
	 */
	private SamplesGroup readGroup() throws IOException, NumberFormatException, IndexOutOfBoundsException {
		SamplesGroup group = null;
		String line = null;
		StringTokenizer tokenizer = null;
		int i = 0, samplesNr = 0;
		Sample currentSample = null;

		/* get the group */
		line = readLine();
		if (line.indexOf("Group:") == -1) throw new IOException();
		group = new SamplesGroup(line.substring(line.indexOf(":") + 2));

		/* get the pH range */
		line = readLine();

		// The pH range needs at least two tokens, taken as minimum then maximum; an optional third
		// token is the gradient. For "3.0 10.0 1", min is 3.0, max is 10.0 and the gradient is 1.
		if (line.indexOf("pH range:") != -1) {
			line = line.substring(line.indexOf(":") + 2);
			tokenizer = new StringTokenizer(line);
			if (tokenizer.countTokens() >= 2) {
				group.setPhRange(0, Double.parseDouble(tokenizer.nextToken()));
				group.setPhRange(1, Double.parseDouble(tokenizer.nextToken()));
				if (tokenizer.hasMoreTokens()) {
					group.setPhGradient(Integer.parseInt(tokenizer.nextToken()));
				}
			}
			line = readLine();
		}

		/* get the description */
		if (line.indexOf("Description:") == -1) throw new IOException();
		group.setDescription(new String(line.substring(line.indexOf(":") + 2)));

		/* get the samples */
		line = readLine();
		if (line.indexOf("Samples count:") == -1) throw new IOException();
		samplesNr = Integer.parseInt(line.substring(line.indexOf(":") + 2)); // may throw an exception
		if (samplesNr > 0) {
			// As with groups, this line is not inspected; each readSample reads its own "Sample:"
			// line.
			line = readLine();
			for (i = 0; i < samplesNr; i++) {
				currentSample = readSample();
				if (currentSample == null) throw new IOException();
				group.addSample(currentSample);
				if (i < samplesNr - 1) line = readLine();
			}
		}		
		// The cast picks the array overload of setPhRange, so the whole range is set to null
		// before the group is returned.
		group.setPhRange((double[])null);
		
		return group;
	}

	/**
	 * Reads one sample header and its proteins, then builds the links between queries, peptides
	 * and proteins. The labels must appear in this exact order, and any mandatory one that is
	 * missing raises IOException.
	 */
	private Sample readSample() throws IOException, NumberFormatException, IndexOutOfBoundsException {
		Sample sample = null;
		String line = null, mergedSamplesString = null, filePath = null;
		StringTokenizer tokenizer = null;
		int i = 0, j = 0, proteinsNr = 0, queriesCount = 0, index = -1;
		MsMsProteinHit currentProtein = null, naProtein = null;
		LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
		MsMsPeptideHit peptide = null;
		Iterator<MsMsPeptideHit> peptideIt = null;
		Iterator<MsMsProteinHit> proteinIt = null;
		MsMsAssignment assignment = null;
		MsMsQuery[] queries = null;
		MsMsQuery query = null;

		/* get the sample */
		line = readLine();
		if (line.indexOf("Sample:") == -1) throw new IOException();
		sample = new Sample(line.substring(line.indexOf(":") + 2));

		line = readLine();
		if (line.indexOf("Mascot file:") == -1) throw new IOException();
		filePath = line.substring(line.indexOf(":") + 2);
		
		/* keep only the part before '|' as the file name */
		if ((index = filePath.indexOf("|")) != -1) {
			// For "run1.dat|extra", the file name becomes "run1.dat".
			sample.setFileName(filePath.substring(0, index));
		}
		else {
			sample.setFileName(filePath);
		}

		/* get the file format */
		line = readLine();
		if (line.indexOf("Mascot file format:") != -1) {
			sample.setFileFormat(MsMsFile.getFileFormat(line.substring(line.indexOf(":") + 2)));
			line = readLine();
		}
		
		// When no format line was given or it was not recognised, the format is derived from the
		// file name extension.
		if (sample.getFileFormat() == null) {
			filePath = sample.getFileName();
			if (filePath != null && filePath.length() > 0) {
				filePath = MScanSystemTools.getExtension(filePath);
				if (filePath != null) {
					/* use the extension to establish the format */
					sample.setFileFormat(MsMsFile.getFileFormat(0, filePath));
				}
			}
		}

		/* get the Mascot data file */
		if (line.indexOf("Data file:") == -1 && line.indexOf("MS file:") == -1) throw new IOException();
		filePath = line.substring(line.indexOf(":") + 2);

		/* get the MS/MS data file */
		line = readLine();
		if (line.indexOf("MS/MS file:") == -1) throw new IOException();
		filePath = line.substring(line.indexOf(":") + 2);

		/* get the Pkl data file */
		line = readLine();
		if (line.indexOf("Pkl file:") != -1) {
			line = readLine();
		}

		/* get the separation file */
		if (line.indexOf("Timerel file:") == -1 && line.indexOf("Mascot DAT file:") == -1) throw new IOException();
		if (line.indexOf("Mascot DAT file:") != -1) {
			filePath = line.substring(line.indexOf(":") + 2);
		}

		/* get the queries */
		line = readLine();
		if (line.indexOf("Number of queries:") == -1) throw new IOException();
		tokenizer = new StringTokenizer(line.substring(line.indexOf(":") + 2));
		// The tokens are the query count followed by optional protein, peptide and MS/MS score
		// thresholds. For "250 30 20 0.05" this allocates 250 queries and sets the three
		// thresholds in turn. A count of zero or less leaves the query array unallocated.
		if (tokenizer.hasMoreTokens() && (queriesCount = Integer.parseInt(tokenizer.nextToken())) > 0) {
			sample.setQueries(new MsMsQuery[queriesCount], false);
		}
		// get the protein score threshold
		if (tokenizer.hasMoreTokens()) {
			sample.getHeader().getScanConfig().mProteinScoreThreshold = Float.parseFloat(tokenizer.nextToken());
		}
		// get the peptide score threshold
		if (tokenizer.hasMoreTokens()) {
			sample.getHeader().getScanConfig().mPeptideScoreThreshold = Float.parseFloat(tokenizer.nextToken());
		}
		// get the MS/MS score threshold
		if (tokenizer.hasMoreTokens()) {
			sample.getHeader().setThreshold(Double.parseDouble(tokenizer.nextToken()));
		}
		
		/* get the search title */
		line = readLine();
		if (line.indexOf("Search title:") == -1) throw new IOException();
		sample.setSearchTitle(line.substring(line.indexOf(":") + 2));

		/* get the MS data file */
		line = readLine();
		if (line.indexOf("MS data file:") == -1 && line.indexOf("Mascot data file:") == -1) throw new IOException();
		sample.setMsDataFile(line.substring(line.indexOf(":") + 2));

		/* get the merged samples */
		line = readLine();
		if (line.indexOf("Merged samples:") != -1) {
			// Held until the RT range has been parsed, then applied further down.
			mergedSamplesString = line.substring(line.indexOf(":") + 2).trim();
			line = readLine();
		}

		/* get the Mascot intermediate file */
		if (line.indexOf("Mascot intermediate file:") != -1) {
			sample.setIntermediateFile(line.substring(line.indexOf(":") + 2));
			line = readLine();
		}

		/* get the instrument */
		if (line.indexOf("Instrument:") != -1) {
			sample.setInstrument(line.substring(line.indexOf(":") + 2));
			line = readLine();
		}
		else throw new IOException();

		/* get the type of search */
		if (line.indexOf("Type of search:") == -1) throw new IOException();
		sample.setTypeOfSearch(line.substring(line.indexOf(":") + 2));

		/* get the database */
		line = readLine();
		if (line.indexOf("Database:") == -1) throw new IOException();
		sample.setDatabase(line.substring(line.indexOf(":") + 2));

		/* get the taxonomy */
		line = readLine();
		if (line.indexOf("Taxonomy:") == -1) throw new IOException();
		sample.setTaxonomy(line.substring(line.indexOf(":") + 2));

		/* get the user */
		line = readLine();
		if (line.indexOf("User:") == -1) throw new IOException();
		sample.setUser(line.substring(line.indexOf(":") + 2));

		/* get the user's mail */
		line = readLine();
		if (line.indexOf("User mail:") != -1) {
			sample.getHeader().setUserMail(line.substring(line.indexOf(":") + 2).trim());
			line = readLine();
		}

		/* get the time stamp */
		if (line.indexOf("Time stamp:") == -1) throw new IOException();
		sample.setTimeStamp(line.substring(line.indexOf(":") + 2));

		/* get the quantitation */
		line = readLine();
		if (line.indexOf("Quantitation:") != -1) {
			sample.setQuantitation(line.substring(line.indexOf(":") + 2));

			// The first iTRAQ sample creates the config only when the experiment header did not
			// supply one.
			if (sample.isITraq() && mITraqConfig == null) {
				mITraqConfig = new iTraqConfig(sample.getITraqType());
			}
			line = readLine();
		}

		/* get the mass values */
		if (line.indexOf("Mass values:") == -1) throw new IOException();
		sample.setMassValues(line.substring(line.indexOf(":") + 2));

		/* get the protein mass */
		line = readLine();
		if (line.indexOf("Protein mass:") == -1) throw new IOException();
		sample.setProteinMass(line.substring(line.indexOf(":") + 2));

		/* get the peptide mass tolerance */
		line = readLine();
		if (line.indexOf("Peptide mass tol.:") == -1) throw new IOException();
		sample.getHeader().setParentMMD(line.substring(line.indexOf(":") + 2));

		/* get the fragment mass tolerance */
		line = readLine();
		if (line.indexOf("Fragment mass tol.:") == -1) throw new IOException();
		sample.getHeader().setFragmentMMD(line.substring(line.indexOf(":") + 2));

		/* get the enzyme */
		line = readLine();
		if (line.indexOf("Enzyme:") == -1) throw new IOException();
		sample.setEnzyme(line.substring(line.indexOf(":") + 2));

		/* get the missed cleavages */
		line = readLine();
		if (line.indexOf("Max. missed cleavages:") == -1) throw new IOException();
		sample.getHeader().setMissedCleavages(Integer.parseInt(line.substring(line.indexOf(":") + 2))); // may throw an exception

		/* get the charge */
		line = readLine();
		if (line.indexOf("Charge:") != -1) {
			sample.getHeader().setCharges(line.substring(line.indexOf(":") + 2).trim());
			line = readLine();
		}		

		/* get the fixed PTMs */
		if (line.indexOf("Fixed mods.:") == -1) throw new IOException();
		line = line.substring(line.indexOf(":") + 2);
		// Semicolons are turned into commas before the list is stored.
		sample.setFixedMods(line.replace(';', ','));

		// The assignment inside the condition records the check result. When every fixed PTM
		// carries an old name, the list is replaced by a converted copy.
		if (mOldPTMNames = checkOldNames(sample.getHeader().getFixedPTMsList())) {
			sample.getHeader().setFixedPTMs(toNewNames(sample.getHeader().getFixedPTMsList()));
		}

		/* get the variable PTMs */
		line = readLine();
		if (line.indexOf("Variable mods.:") == -1) throw new IOException();
		line = line.substring(line.indexOf(":") + 2);
		sample.setVariableMods(line.replace(';', ','));
		
		// This overwrites the flag set by the fixed-PTM check, so the variable PTMs decide the
		// flag for the sample.
		if (mOldPTMNames = checkOldNames(sample.getHeader().getVariablePTMsList())) {
			sample.getHeader().setVariablePTMs(toNewNames(sample.getHeader().getVariablePTMsList()));
		}

		/* get the optional variable PTMs mapped symbols */
		line = readLine();
		if (line.indexOf("Variable mods. map:") != -1) {
			line = line.substring(line.indexOf(":") + 2);
			// A map that cannot be parsed (a null result) leaves any existing map unchanged.
			PTMSymbolsMap symbolsMap = PTMTools.splitMapString(line);
			if (symbolsMap != null) sample.getHeader().setVariablePTMsMap(symbolsMap);
			line = readLine();
		}
		
		/* get the RT range */
		if (line.indexOf("Rt range:") == -1) throw new IOException();
		line = line.substring(line.indexOf(":") + 2);
		tokenizer = new StringTokenizer(line);
		if (tokenizer.countTokens() >= 2) {
			sample.setRtRange(0, Double.parseDouble(tokenizer.nextToken()));
			sample.setRtRange(1, Double.parseDouble(tokenizer.nextToken()));
		}
		// Applied only when a non-empty merged-samples value was read earlier.
		if (mergedSamplesString != null && mergedSamplesString.length() != 0) {
			sample.setMergedList(mergedSamplesString);
		}

		/* get the regression coefficients */
		line = readLine();
		if (line.indexOf("Reg. coeffs.:") != -1) {
			line = readLine();
		}	

		/* get the pH range */
		if (line.indexOf("pH range:") != -1) {
			line = line.substring(line.indexOf(":") + 2);
			tokenizer = new StringTokenizer(line);
			if (tokenizer.countTokens() >= 2) {
				// Values are clamped to the 0 to 14 scale: "-1 15" becomes 0 and 14.
				sample.setPhRange(0, Math.max(Double.parseDouble(tokenizer.nextToken()), 0));
				sample.setPhRange(1, Math.min(Double.parseDouble(tokenizer.nextToken()), 14));
			}
			line = readLine();
		}

		/* get the intensities scaling */
		if (line.indexOf("Intensity:") != -1) {
			line = readLine();
		}

		/* get the error tolerant parameter */
		if (line.indexOf("Error tolerant:") != -1) {
			line = line.substring(line.indexOf(":") + 2);
			// Only the exact text "1" turns error-tolerant mode on, so "1 " or "true" both give
			// false.
			sample.getHeader().setErrorTolerant(line.equals("1"));
			line = readLine();
		}	

		/* get the decoy parameter */
		if (line.indexOf("Decoy:") != -1) {
			line = line.substring(line.indexOf(":") + 2);
			sample.getHeader().setDbDecoyType(Integer.parseInt(line));
			line = readLine();
		}

		/* get the description */
		if (line.indexOf("Description:") == -1) throw new IOException();
		sample.setDescription(new String(line.substring(line.indexOf(":") + 2)));

		/* get the proteins count */
		line = readLine();
		if (line.indexOf("Proteins count:") == -1) throw new IOException();
		proteinsNr = Integer.parseInt(line.substring(line.indexOf(":") + 2)); // may throw an exception

		// With zero proteins, the sample gets no N/A protein and no peptide map, and its queries
		// are not linked.
		if (proteinsNr > 0) {
			// Again unchecked; readProtein reads its own "Protein:" line.
			line = readLine();

			queries = sample.getQueries();
			// One map per sample, shared by every readProtein call, so a sequence key seen in
			// several proteins maps to a single peptide object.
			peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
			for (i = 0; i < proteinsNr; i++) {
				currentProtein = readProtein(peptidesHash, queries);
				if (currentProtein == null) throw new IOException();

				sample.getProteins().put(currentProtein.getId(), currentProtein);
				if (i < proteinsNr - 1) line = readLine();
			}

			/* make sure the sample has an N/A protein */
			naProtein = new MsMsProteinHit("N/A");
			if (sample.getProtein(naProtein) == null) {
				sample.getProteins().put(naProtein.getId(), naProtein);
			}

			sample.setPeptides(peptidesHash);
			
			/* finish the assignment (queries-proteins) relationships */
			for (i = 0; i < queries.length; i++) {
				if (queries[i] != null) queries[i].setSample(sample);
			}

			// For each peptide, every assignment on its queries whose sequence key matches the
			// peptide's key gets every protein of that peptide, with an empty position.
			// Assignments for other sequences on the same query are left alone.
			peptideIt = peptidesHash.values().iterator();
			while (peptideIt.hasNext()) {
				peptide = peptideIt.next();

				for (i = 0; i < peptide.getQueriesCount(); i++) {
					query = peptide.getQuery(i);
					for (j = 0; j < query.getAssignmentsCount(); j++) {
						assignment = query.getAssignment(j);
						if (assignment.getSequenceKey().equals(peptide.getSequenceKey())) {
							proteinIt = peptide.getProteins().values().iterator();
							while (proteinIt.hasNext()) {
								assignment.addProteinHit(proteinIt.next(), new AminoAcidSequencePosition(null, null));
							}
						}
					}
				}
			}

			// Runs only after all links exist, so the scan info and protein scores see the
			// complete structure.
			sample.updateScanInfo();
			sample.setProteinScores();
		}

		return sample;
	}

	/**
	 * Reads one protein block. The Mass line is mandatory, and without it the final else throws;
	 * Organism and Gene are optional and come before it, while Coverage, emPAI, SC and iTraq are
	 * optional and come after it, before the peptide count.
	 */
	private MsMsProteinHit readProtein(LinkedHashMap<String, MsMsPeptideHit> peptidesHash, MsMsQuery[] queriesList) throws IOException, NumberFormatException, IndexOutOfBoundsException {

		MsMsProteinHit protein = null;
		String line = null, name = null, sequenceKey = null;
		StringTokenizer tokenizer = null;
		int i = 0, peptidesCount = 0, tokensCount = 0;
		MsMsPeptideHit newPeptide = null, currentPeptide = null;
		double value = 0;
		SpectralCountResult sc = null;
		iTraqResult itraq = null;

		/* get the hit */
		line = readLine();
		if (line.indexOf("Protein:") == -1) throw new IOException();
		
		name = line.substring(line.indexOf(":") + 2);
		if (name == null) name = "";

		line = readLine();
		if (line.indexOf("ID:") == -1) throw new IOException();
		protein = new MsMsProteinHit(line.substring(line.indexOf(":") + 2));

		protein.setName(name);

		line = readLine();
		if (line.indexOf("Organism:") != -1) {
			protein.setOrganism(line.substring(line.indexOf(":") + 2));
			if (protein.getOrganism() == null) protein.setOrganism("");
			line = readLine();
		}

		/* get the gene name */
		if (line.indexOf("Gene:") != -1) {
			protein.setGene(line.substring(line.indexOf(":") + 2));
			if (protein.getGene() == null) protein.setGene("");
			line = readLine();
		}

		/* get the mass */
		if (line.indexOf("Mass:") != -1) {
			protein.setMass(Double.parseDouble(line.substring(line.indexOf(":") + 2)));

			line = readLine();
			if (line.indexOf("Coverage:") != -1) {
				protein.setCoverage(Float.parseFloat(line.substring(line.indexOf(":") + 2)));
				line = readLine();
			}

			/* get the emPAI value */
			if (line.indexOf("emPAI:") != -1) {
				value = Double.parseDouble(line.substring(line.indexOf(":") + 2));
				// emPAI and SC both set the spectral count, so when both lines are present the SC
				// result replaces the emPAI one.
				protein.setSpectralCount(new EmPaiResult(value));
				line = readLine();
			}

			if (line.indexOf("SC:") != -1) {
				sc = SpectralCountResult.parseResultString(line.substring(line.indexOf(":") + 2));
				if (sc != null) {
					protein.setSpectralCount(sc);
				}
				line = readLine();
			}

			/* get the iTraq results */
			if (line.indexOf("iTraq:") != -1) {
				line = line.substring(line.indexOf(":") + 2);
				tokenizer = new StringTokenizer(line);
				// A single token or none means there are no iTRAQ values. Otherwise the line holds
				// four values (ratio, SD, N, p-value) for each of mClassesCount - 1 ratios; with 4
				// classes exactly 12 tokens are required.
				if ((tokensCount = tokenizer.countTokens()) > 1) {
					// Defaults to a 4-value config when neither the header nor a sample set one.
					if (mITraqConfig == null) mITraqConfig = new iTraqConfig(4);

					if (tokensCount != 4 * (mITraqConfig.mClassesCount - 1)) throw new IOException();

					itraq = new iTraqResult(mITraqConfig.mClassesCount);
					protein.setITraq(itraq);

					for (i = 0; i < mITraqConfig.mClassesCount - 1; i++) {
						itraq.getRatios()[i] = Double.parseDouble(tokenizer.nextToken());
						itraq.getSDs()[i] = Double.parseDouble(tokenizer.nextToken());
						itraq.getNs()[i] = Integer.parseInt(tokenizer.nextToken());
						itraq.getPValues()[i] = Double.parseDouble(tokenizer.nextToken());
					}
				}

				line = readLine();
			}

			/* get the peptides count */
			if (line.indexOf("Peptides count:") == -1) throw new IOException();

			peptidesCount = Integer.parseInt(line.substring(line.indexOf(":") + 2));
			if (peptidesCount > 0) {
				// This line is unchecked; readPeptide reads its own "Peptide:" line.
				line = readLine();
				for (i = 0; i < peptidesCount; i++) {
					newPeptide = readPeptide(queriesList);
					sequenceKey = newPeptide.getSequenceKey();
					currentPeptide = peptidesHash.get(sequenceKey);
					// The first peptide read for a sequence key is kept. A later duplicate is
					// discarded, but its queries have already gone into queriesList in
					// readPeptide.
					if (currentPeptide == null) {					
						currentPeptide = newPeptide;
						peptidesHash.put(sequenceKey, currentPeptide);
					}

					/* link the protein and the peptide */
					protein.addPeptide(currentPeptide);
					currentPeptide.addProtein(protein);
				}
			}

			return protein;
		}
		else {
			throw new IOException();
		}
	}

	/**
	 * Parses one tab-separated peptide line. The fields are sequence, calculated mass, query
	 * count, peak count, that many isotope values, error-tolerant flag, pI, charges, PTM code, RT
	 * and iTRAQ ratios, and each field after the sequence is optional. The query lines that follow
	 * are then read.
	 */
	private MsMsPeptideHit readPeptide(MsMsQuery[] queriesList) throws IOException, NumberFormatException, IndexOutOfBoundsException {
		MsMsPeptideHit peptide = null;
		MsMsQuery currentQuery = null;
		String line = null, token = null;
		StringTokenizer tokenizer = null;
		int peaksCount = 0, queriesCount = 0;
		double[] isoDistrib = null;

		/* get the peptide */
		line = readLine();
		if (line.indexOf("Peptide:") == -1) throw new IOException();
		line = line.substring(line.indexOf(":") + 2);

		tokenizer = new StringTokenizer(line, "\t");
		if (tokenizer.hasMoreTokens()) {
			peptide = new MsMsPeptideHit(tokenizer.nextToken());
		}
		else throw new IOException();

		/* mass */
		if (tokenizer.hasMoreTokens()) {
			peptide.setCalcMass(Double.parseDouble(tokenizer.nextToken()));
		}
		/* queries count */
		if (tokenizer.hasMoreTokens()) {
			queriesCount = Integer.parseInt(tokenizer.nextToken());
		}
		/* peaks count */
		if (tokenizer.hasMoreTokens()) {
			peaksCount = Integer.parseInt(tokenizer.nextToken());
		}

		/* get the isotopic distribution */
		if (peaksCount != 0) {
			isoDistrib = new double[peaksCount];
			for (int i = 0; i < peaksCount; i++) {
				// When the tokens run out early, the remaining isotope entries stay 0.
				if (tokenizer.hasMoreTokens()) {
					isoDistrib[i] = Double.parseDouble(tokenizer.nextToken());
				}
			}
			peptide.setIsoDistrib(isoDistrib);
		}
		/* error tolerant */
		if (tokenizer.hasMoreTokens()) {
			peptide.setErrorTolerant(Integer.parseInt(tokenizer.nextToken()) == 1);
		}
		/* pi */
		if (tokenizer.hasMoreTokens()) {
			peptide.setCalcPi(Double.parseDouble(tokenizer.nextToken()));
		}
		/* charges */
		if (tokenizer.hasMoreTokens()) {
			tokenizer.nextToken(); // not stored
		}
		/* modifications */
		if (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
			// The token "0" means the peptide has no modifications.
			if (!token.equals("0")) {
				peptide.setPTMsString(PTMTools.decodePeptidePTMsString(token));			
			}		
		}
		/* rt */
		if (tokenizer.hasMoreTokens()) {
			peptide.setCalcRt(Double.parseDouble(tokenizer.nextToken()));
		}
		/* iTraq ratio */
		if (tokenizer.hasMoreTokens() && !(token = tokenizer.nextToken()).equals("N")) {
			if (mITraqConfig == null) mITraqConfig = new iTraqConfig(4);

			if (tokenizer.countTokens() != mITraqConfig.mClassesCount - 2) throw new IOException();

			peptide.mITraqRatio = new double[mITraqConfig.mClassesCount - 1];
			peptide.mITraqRatio[0] = Double.parseDouble(token);
			for (int j = 1; j < peptide.mITraqRatio.length; j++) {
				peptide.mITraqRatio[j] = Double.parseDouble(tokenizer.nextToken());
			}
		}

		/* get the queries */
		for (int i = 0; i < queriesCount; i++) {
			currentQuery = readQuery(peptide);
			// Query numbers start at 1; for query 5 the slot at index 4 is used, and a number
			// beyond the array raises ArrayIndexOutOfBoundsException.
			if (currentQuery.getNr() != 0) {
				// The first occurrence of a query number is stored. Later occurrences from other
				// peptides add only their assignment to the stored query.
				if (queriesList[currentQuery.getNr() - 1] == null) {
					queriesList[currentQuery.getNr() - 1] = currentQuery;
				}
				else {
					queriesList[currentQuery.getNr() - 1].addAssignment(currentQuery.getAssignment(), false);
				}
				/* check if the query is already linked to the peptide */
				if (peptide.getQueriesList().indexOf(queriesList[currentQuery.getNr() - 1]) == -1) {
					peptide.addQuery(queriesList[currentQuery.getNr() - 1]);
				}
			}
			else {
				// Query number 0 cannot be placed in the array, so it is reported and skipped.
				System.out.println("ERROR: query 0 in peptide " + peptide.getSequence());
			}
		}

		return peptide;
	}

	/**
	 * Parses one tab-separated query line with at least nine mandatory fields, followed by
	 * optional fields that must appear in this order; fewer than nine tokens raises IOException.
	 * The new assignment takes the peptide's sequence, PTMs and calculated mass, and uses the
	 * engine from mDbEngine.
	 */
	private MsMsQuery readQuery(MsMsPeptideHit peptide) throws IOException, NumberFormatException, IndexOutOfBoundsException {
		MsMsQuery query = null;
		MsMsAssignment assignment = null;
		String line = null, token = null;
		StringTokenizer tokenizer = null;
		int i = -1, tokenCount = -1;
		double[] itraq = null;

		/* get the query */
		line = readLine();
		// Tabs are the only separators, so a field containing spaces stays a single token.
		tokenizer = new StringTokenizer(line, "\t");
		tokenCount = tokenizer.countTokens();
		if (tokenCount >= 9) {
			query = new MsMsQuery();
			assignment = new MsMsAssignment(peptide.getSequence(), peptide.getPTMsString(), mDbEngine);
			assignment.setCalcMass(peptide.getCalcMass());
			query.addAssignment(assignment, false);

			/* query nr */
			query.setNr(Integer.parseInt(tokenizer.nextToken()));

			/* query mass */
			query.setMass(Double.parseDouble(tokenizer.nextToken()));

			/* expt mass */
			query.setMz(Double.parseDouble(tokenizer.nextToken()));

			/* charge */
			query.setCharge(Byte.parseByte(tokenizer.nextToken()));

			/* RT */
			query.setRt((double)Math.round((100 * Double.parseDouble(tokenizer.nextToken()))) / 100d);

			/* ion score */
			query.setScore(Double.parseDouble(tokenizer.nextToken()));

			// A score of -1 or lower is replaced by DbEngineScoring.NA.
			if (query.getScore() <= -1) {
				query.setScore(DbEngineScoring.NA);
			}

			/* MHT */
			query.setMHT(Double.parseDouble(tokenizer.nextToken()));

			/* MIT */
			query.setMIT(Double.parseDouble(tokenizer.nextToken()));

			/* TIC */
			tokenizer.nextToken(); // not stored

			/* timerel */
			if (tokenizer.hasMoreTokens()) {
				tokenizer.nextToken(); // no need to store it
			}
			/* precursor intensity */
			if (tokenizer.hasMoreTokens()) {
				query.setPrecursorIntensity(Double.parseDouble(tokenizer.nextToken()));
			}
			/* intensity control */
			if (tokenizer.hasMoreTokens() && !(token = tokenizer.nextToken()).equals("N")) {
				if (mITraqConfig == null) mITraqConfig = new iTraqConfig(4);

				for (i = 0; i < 2; i++) {
					tokenizer.nextToken(); // no need to store it
				}
			}
			/* subsample */
			if (tokenizer.hasMoreTokens()) {
				query.setSubSample(Integer.parseInt(tokenizer.nextToken()));
			}
			/* q-value */
			if (tokenizer.hasMoreTokens()) {
				query.setQValue(Double.parseDouble(tokenizer.nextToken()));

				// A negative q-value is replaced by NA.
				if (query.getQValue() < 0) {
					query.setQValue(DbEngineScoring.NA);
				}
			}
			/* get the iTRAQ */
			if (tokenizer.hasMoreTokens() && !(token = tokenizer.nextToken()).equals("N")) {
				if (mITraqConfig == null) mITraqConfig = new iTraqConfig(4);

				// One value per channel. Channels with no token left stay 0.
				itraq = new double[mITraqConfig.mChannelsCount];
				itraq[0] = Double.parseDouble(token);
				for (i = 1; i < itraq.length; i++) {
					if (tokenizer.hasMoreTokens()) {
						itraq[i] = Double.parseDouble(tokenizer.nextToken());
					}
				}
				query.setITraq(itraq);
			}
			
			/* PEP */
			if (tokenizer.hasMoreTokens()) {
				query.setPEP(Double.parseDouble(tokenizer.nextToken()));

				// A negative PEP is replaced by NA.
				if (query.getPEP() < 0) {
					query.setPEP(DbEngineScoring.NA);
				}
			}
			/* DECOY */
			if (tokenizer.hasMoreTokens()) {
				query.setDecoy(Integer.parseInt(tokenizer.nextToken()));
			}
			/* SCORE DELTA */
			if (tokenizer.hasMoreTokens()) {
				query.setScoreDelta(Double.parseDouble(tokenizer.nextToken()));
			}
			/* E-VALUE */
			if (tokenizer.hasMoreTokens()) {
				query.setEValue(Double.parseDouble(tokenizer.nextToken()));
			}
			
			return query;
		}
		else {
			throw new IOException();
		}
	}
	
	/**
	 * read the proteins info (if exists) into the proteins structure
	 * 
	 */
	private void readProteinsInfo(HashMap<String, Protein> proteinsInfo) throws IOException {
		// Lines before "Proteins start" are ignored. After it, each "Protein:" line opens a new
		// entry keyed by id, and the Name, Gene, Organism and Sequence lines fill in the latest
		// entry.
		Protein protein = null;
		boolean hasProtInfo = false;
		String line = null;
		StringBuffer sequence = null;
				
		while ((line = readLine()) != null && !line.startsWith("Proteins end")) {
			if (line.startsWith("Proteins start")) hasProtInfo = true;
			else if (line.startsWith("Protein:") && hasProtInfo) {
				protein = new Protein();
				protein.setId(line.substring(line.indexOf(":") + 2));
				proteinsInfo.put(protein.getId(), protein);
			}
			else if (line.startsWith("Name:") && protein != null) {
				protein.setName(line.substring(line.indexOf(":") + 2));
			}
			else if (line.startsWith("Gene:") && protein != null) {
				protein.setGene(line.substring(line.indexOf(":") + 2));
			}
			else if (line.startsWith("Organism:") && protein != null) {
				protein.setOrganism(line.substring(line.indexOf(":") + 2));
			}
			else if (line.startsWith("Sequence:") && protein != null) {
				// Sequence lines are joined without separators until a "//" line, a "Proteins end"
				// line or end of input; an empty result leaves the sequence unset.
				sequence = new StringBuffer("");
				while ((line = readLine()) != null && !line.startsWith("//") && !line.startsWith("Proteins end")) {
					sequence.append(line);
				}
				if (sequence.length() > 0) {
					protein.setSequence(sequence.toString());
				}
			}
		}	
	}

	/**
	 * translates the old PTM names to the new ones
	 * 
	 * @deprecated
	 */
	@Deprecated
	public static void toNewNames(Sample[] samples) {
		// Only samples that have both a variable-PTM symbols map and a peptide iterator are
		// processed.
		Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
		MsMsPeptideHit peptide = null;
		PTMSymbolsMap ptmSymbolsMap = null;
		StringBuffer sequence = null;
		
		for (int i = 0; i < samples.length; i++) {
			ptmSymbolsMap = samples[i].getHeader().getVariablePTMsMap();
			if (ptmSymbolsMap == null) continue;
			
			iterator = samples[i].getPeptidesIterator();
			if (iterator == null) continue;
			
			while (iterator.hasNext()) {
				peptide = iterator.next().getValue();
				// A modified peptide's sequence becomes getSequence(true), then " + ", then the
				// PTM names built from its PTM string through the symbols map.
				if (peptide.isModified()) {
					sequence = new StringBuffer(peptide.getSequence(true));
					sequence.append(" + ");
					sequence.append(PTMTools.createPeptidePTMNamesString(peptide.getPTMsString(), ptmSymbolsMap));
					peptide.setSequence(sequence.toString());
				}
			}
		}
	}
	
	/**
	 * translates the old PTM names to the new ones
	 * 
	 * @deprecated
	 */
	@Deprecated
	public static Vector<PTM> toNewNames(Vector<PTM> ptms) {
		Vector<PTM> newPtms = null;
		PTM newPTM = null;
		
		// Builds a new vector in the same order. A PTM is replaced only when it has an old name
		// and PTMMap knows the converted name; otherwise the original is kept.
		newPtms = new Vector<PTM>(ptms.size());
		for (int i = 0; i < ptms.size(); i++) {
			if (checkOldName(ptms.get(i)) && (newPTM = PTMMap.getPTM(getNewName(ptms.get(i).getName()))) != null) {
				newPtms.add(newPTM);
			}
			else newPtms.add(ptms.get(i));
		}
		
		return newPtms;
	}
	
	/**
	 * checks if the PTMs vector contains PTMs with old names
	 * 
	 * @deprecated
	 */
	@Deprecated
	public static boolean checkOldNames(Vector<PTM> ptms) {
		// Returns true only when every PTM has an old name, so an empty vector also gives true.
		boolean oldNames = true;
		
		for (int i = 0; i < ptms.size(); i++) {
			if (!checkOldName(ptms.get(i))) {
				oldNames = false;
				break;
			}
		}
		
		return oldNames;
	}
	
	/**
	 * checks if the PTM has an old name
	 * 
	 * @deprecated
	 */
	@Deprecated
	public static boolean checkOldName(PTM ptm) {
		boolean isOldName = true;
		String name = null;

		name = ptm.getName();

		// A name that PTMMap already knows is never treated as old.
		if (PTMMap.getPTM(name) != null) return false;
		
		// These names are listed explicitly because the uppercase scan below would reject the
		// digits in the iTRAQ names.
		if (name.equals("ITRAQ4PLEX (Y)") || name.equals("ITRAQ4PLEX (K)") || name.equals("ITRAQ4PLEX (N-TERM)") ||
				name.equals("ITRAQ8PLEX (Y)") || name.equals("ITRAQ8PLEX (K)") || name.equals("ITRAQ8PLEX (N-TERM)") ||
				name.equals("GLYGLY (K)")) return true;

		// Checks the characters from index 1 up to the first space. "OXIDATION (M)" gives true,
		// and "Oxidation (M)" gives false at the 'x'. A name of length 1 gives true.
		for (int i = 1; i < name.length(); i++) {
			if (name.charAt(i) == ' ') break;
			if (!Character.isUpperCase(name.charAt(i))) {
				isOldName = false;
				break;
			}
		}

		return isOldName;
	}
	
	/**
	 * gets the new name for the old name
	 * 
	 * @deprecated
	 */
	@Deprecated
	public static String getNewName(String oldName) {
		StringBuffer newName = new StringBuffer("");
		
		if (oldName.equals("ITRAQ4PLEX (K)")) newName.append("iTRAQ4plex (K)");
		else if (oldName.equals("ITRAQ4PLEX (N-TERM)")) newName.append("iTRAQ4plex (N-term)");
		else if (oldName.equals("ITRAQ4PLEX (Y)")) newName.append("iTRAQ4plex (Y)");
		else if (oldName.equals("ITRAQ8PLEX (K)")) newName.append("iTRAQ8plex (K)");
		else if (oldName.equals("ITRAQ8PLEX (N-TERM)")) newName.append("iTRAQ8plex (N-term)");
		else if (oldName.equals("ITRAQ8PLEX (Y)")) newName.append("iTRAQ8plex (Y)");
		else if (oldName.equals("GLYGLY (K)")) newName.append("GlyGly (K)");
		else {
			// The first character is kept, the rest is lowercased up to '(', and everything from
			// '(' on is copied unchanged. For example, "OXIDATION (M)" becomes "Oxidation (M)". An
			// empty name raises StringIndexOutOfBoundsException.
			newName.append(oldName.charAt(0));
			for (int i = 1; i < oldName.length(); i++) {
				if (oldName.charAt(i) == '(') {
					newName.append(oldName.substring(i));
					break;
				}
				newName.append(Character.toLowerCase(oldName.charAt(i)));
			}
		}
		
		return newName.toString();
	}

	/**
	 * read the families list from file
	 * 
	 * @deprecated
	 */
	@Deprecated
	public static LinkedHashMap<String, MsMsProteinFamily> readFamilies(BufferedReader buffer, MScanWorker worker, double minWorkerProgress, double maxWorkerProgress) throws IOException {
		LinkedHashMap<String, MsMsProteinFamily> familiesHash = null;
		MsMsProteinFamily currentFamily = null;
		MsMsProteinHit currentProtein = null;
		String line = null;
		StringTokenizer tokenizer = null;
		
		if (worker != null) {
			worker.mProgress = minWorkerProgress;
			worker.updateProgress();
		}
		
		// Reads directly from the given reader until "Families end" or end of input. If no
		// "Families start" line is found, the result is null.
		while ((line = buffer.readLine()) != null && !line.startsWith("Families end")) {
			if (line.startsWith("Families start")) {
				familiesHash = new LinkedHashMap<String, MsMsProteinFamily>();
				continue;
			}
			if (line.startsWith("Family:") && familiesHash != null) {
				currentFamily = new MsMsProteinFamily();
				// substring(8) drops the 8-character "Family: " prefix. The rest is split on '|'
				// into id and name, so "Family: F1|Kinases" gives id "F1" and name "Kinases".
				tokenizer = new StringTokenizer(line.substring(8), "|");
				if (tokenizer.hasMoreTokens()) currentFamily.setId(tokenizer.nextToken());
				if (tokenizer.hasMoreTokens()) currentFamily.setName(tokenizer.nextToken());
				
				familiesHash.put(currentFamily.getId(), currentFamily);
				continue;
			}
			// Any other line after a family header becomes a protein hit whose id is the whole
			// line, added to the latest family.
			if (currentFamily != null) {
				currentProtein = new MsMsProteinHit(line);
				currentProtein.setName("");
				currentFamily.addProtein(currentProtein);
			}
		}
		
		if (worker != null) {
			worker.mProgress = maxWorkerProgress;
			worker.updateProgress();
		}

		return familiesHash;
	}
}
