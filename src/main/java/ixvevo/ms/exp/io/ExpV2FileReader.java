/*
 * Builds an Experiment from a line-oriented text file in which sections are opened and closed by
 * tag lines such as <groups> and </groups>. readExperiment dispatches on each section tag to a
 * reader that consumes lines until its own closing tag. Groups hold samples, and samples hold a
 * header, queries and proteins, so the readers nest in the same way. Key-value lines are read as
 * "Key: value", taking the text from two characters past the first colon. The search engine found
 * in the experiment header is kept in mDbEngine and reused when each peptide assignment is built,
 * so that header has to appear before any query data.
 */
package ixvevo.ms.exp.io;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ms.db.DBTools;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsInstrument;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ms.quantitation.itraq.iTraqResult;
import ixvevo.ms.quantitation.sc.SpectralCountResult;

public final class ExpV2FileReader extends ExpFileReader
{
	/**
	 * Starts as DB_ENGINE_NONE and is only replaced by a "Search engine:" line, so assignments
	 * read before that line are built with no engine.
	 */
	private int mDbEngine;


	public ExpV2FileReader (String filename) throws MScanException
	{
		super(filename, 1);

		mDbEngine = DbEngineScoring.DB_ENGINE_NONE;

	}


	/**
	 * Scans the format block up to </format> and returns true only if a "version:" line was seen.
	 * For example, "version: 2.5" stores 2.5, because the substring starts two characters after
	 * the colon. Creator and rtinseconds lines are optional, and unknown lines are ignored.
	 */
	@Override
	protected boolean readFormatInfo () throws
		IOException, NumberFormatException, IndexOutOfBoundsException, NoSuchElementException
	{
		String line;
		boolean valid;


		valid = false;

		line = null;
		while ( ((line = readLine()) != null) && (!line.startsWith("</format>"))){
			if (line.startsWith("version:")){
				mConfig.mFileFormatRev = Double.parseDouble(line.substring(line.indexOf(":") + 2));
				valid = true;
			} else if (line.startsWith("creator:")){
				mConfig.mCreator = line.substring(line.indexOf(":") + 2);
			} else if (line.startsWith("rtinseconds:")){
				mConfig.mRtInSeconds = Boolean.parseBoolean(line.substring(line.indexOf(":") + 2));
			}
		}

		return valid;

	}


	/**
	 * Reads until </experiment>, matching section tags anywhere in the line. The header and
	 * description checks are separate ifs outside the else chain. Each sub-reader consumes its own
	 * closing tag, so control comes back here positioned after the finished section. Lines that
	 * match no tag are skipped.
	 */
	@Override
	protected Experiment readExperiment () throws
		IOException, NumberFormatException, IndexOutOfBoundsException, NoSuchElementException
	{
		Experiment experiment;
		String line;


		experiment = new Experiment("");

		line = null;
		experiment.setFilename(mFilename);
		while ( ((line = readLine()) != null) && (!line.startsWith("</experiment>")) ){

			if (line.indexOf("<header>") != -1){
				readExperimentHeader(experiment);
			}

			if (line.indexOf("<description>") != -1){
				experiment.setDescription(readDescription());
			}

			if (line.indexOf("<itraq>") != -1){
				readExperimentITraq(line, experiment);
			} else if (line.indexOf("<groups>") != -1){
				readExperimentGroups(experiment);
			} else if (line.indexOf("<sequences>") != -1){
				readExperimentSequences(experiment);
			} else if (line.indexOf("<families>") != -1){
				readExperimentFamilies(experiment);
			}

		}

		return experiment;

	}


	/**
	 * Fills the experiment's name, database, engine, directory and group count from "Key: value"
	 * lines until </header>. The engine index is also copied into mDbEngine for later assignment
	 * parsing.
	 */
	private void readExperimentHeader (Experiment experiment) throws
		IOException, NumberFormatException, IndexOutOfBoundsException, NoSuchElementException
	{
		String line;
		int groupsCount;


		line = null;
		groupsCount = -1;
		while ( ((line = readLine()) != null) && (!line.startsWith("</header>"))){

			if (line.startsWith("Name:")){
				experiment.setName(line.substring(line.indexOf(":") + 2));
			} else if (line.startsWith("Database:")){
				experiment.setDb(DBTools.getDb(line.substring(line.indexOf(":") + 2)));
			} else if (line.startsWith("Search engine:")){
				experiment.setDbEngine(DbEngineScoring.getDbEngineIndex(line.substring(line.indexOf(":") + 2)));
				mDbEngine = experiment.getDbEngine();
			} else if (line.startsWith("Directory:")){
				experiment.setExpDirName(line.substring(line.indexOf(":") + 2));
			} else if (line.startsWith("Groups:")){
				groupsCount = Integer.parseInt(line.substring(line.indexOf(":") + 2));
			}

		}

	}


	/**
	 * Expects the whole line to be exactly <itraq>content</itraq>, since it cuts a fixed 7
	 * characters from the front and 8 from the back. The remaining text is parsed by the
	 * iTraqConfig constructor.
	 */
	private void readExperimentITraq (String line, Experiment experiment) throws
		IOException, NumberFormatException, IndexOutOfBoundsException, NoSuchElementException
	{
		iTraqConfig iTraqConfiguration;


		// strip the surrounding <itraq> ... </itraq> tags
		line = line.substring(7, line.length() - 8);

		iTraqConfiguration = new iTraqConfig(line);

		experiment.setITraqConfig(iTraqConfiguration);

	}


	/**
	 * Each <group> line starts one SamplesGroup. readGroup consumes that group through </group>,
	 * and the group is then appended to the experiment in file order.
	 */
	private void readExperimentGroups (Experiment experiment) throws
		IOException, NumberFormatException, IndexOutOfBoundsException, NoSuchElementException
	{
		String line;


		line = null;
		while ( ((line = readLine()) != null) && (!line.startsWith("</groups>")) ){

			if (line.indexOf("<group>") != -1){
				experiment.addGroup(readGroup());
			}

		}

	}


	/**
	 * Each protein block is a <sequence> line, one id line, and any number of sequence lines
	 * joined with no separator, for example "MKT" and "LLV" become "MKTLLV". A repeated id
	 * replaces the earlier entry in the map. An empty block leaves that protein without a
	 * sequence. The map is set on the experiment even when no block was found.
	 */
	private void readExperimentSequences (Experiment experiment) throws
		IOException, NumberFormatException, IndexOutOfBoundsException, NoSuchElementException
	{
		Protein protein;
		String line;
		StringBuffer sequence;
		HashMap<String, Protein> proteinsInfo;


		protein = null;
		line = null;
		sequence = null;
		proteinsInfo = new HashMap<String, Protein>();

		while ( ((line = readLine()) != null) && (!line.startsWith("</sequences>")) ){

			// the line after <sequence> holds the protein id, followed by the sequence lines
			if (line.startsWith("<sequence>") && ((line = readLine()) != null)){

				protein = new Protein();
				protein.setId(line);
				proteinsInfo.put(protein.getId(), protein);

				sequence = new StringBuffer("");
				while ( ((line = readLine()) != null) && (!line.startsWith("</sequence>")) ){
					sequence.append(line);
				}
				if (sequence.length() > 0)
					protein.setSequence(sequence.toString());
			}

		}

		experiment.setProteinsInfo(proteinsInfo);

	}


	private void readExperimentFamilies (Experiment experiment) throws
		IOException, NumberFormatException, IndexOutOfBoundsException, NoSuchElementException
	{
		// Hands this reader to the family parser, which consumes the family lines itself, so the
		// read position afterwards depends on that parser.
		experiment.setFamilies(MsMsProteinFamilyTools.readFamilies(this, 0.0));

	}


	/**
	 * Reads one group through </group>. A header and a description are each handled by their own
	 * reader, and a <samples> section adds every sample it contains to this group.
	 */
	private SamplesGroup readGroup () throws
		IOException, NumberFormatException, IndexOutOfBoundsException
	{
		SamplesGroup group;
		String line;


		group = new SamplesGroup("");

		line = null;
		while ( ((line = readLine()) != null) && (!line.startsWith("</group>")) ){

			if (line.startsWith("<header>")){
				readGroupHeader(group);
			}

			if (line.startsWith("<description>")){
				group.setDescription(readDescription());
			} else if (line.startsWith("<samples>")){
				readGroupSamples(group);
			}

		}


		return group;

	}


	/**
	 * Applies the name, pH range and pH gradient. The pH range is set only when exactly two
	 * whitespace-separated numbers follow the colon, for example "pH range: 3.0 10.0".
	 */
	private void readGroupHeader (SamplesGroup group) throws
		IOException, NumberFormatException, IndexOutOfBoundsException, NoSuchElementException
	{
		String line;
		StringTokenizer st;
		int samplesCount;


		line = null;
		st = null;
		samplesCount = -1;
		while ( ((line = readLine()) != null) && (!line.startsWith("</header>")) ){

			if (line.startsWith("Name:")){
				group.setName(line.substring(line.indexOf(":") + 2));
			} else if (line.startsWith("pH range:")){
				st = new StringTokenizer(line.substring(line.indexOf(":") + 2));
				if (st.countTokens() == 2){
					group.setPhRange(0, Double.parseDouble(st.nextToken()));
					group.setPhRange(1, Double.parseDouble(st.nextToken()));
				}
			} else if (line.startsWith("pH gradient:")){
				group.setPhGradient(Integer.parseInt(line.substring(line.indexOf(":") + 2)));
			} else if (line.startsWith("Samples:")){
				samplesCount = Integer.parseInt(line.substring(line.indexOf(":") + 2));
			}

		}

	}


	/**
	 * Adds one Sample for each <sample> line, in file order, until </samples>.
	 */
	private void readGroupSamples (SamplesGroup group) throws
		IOException, NumberFormatException, IndexOutOfBoundsException, NoSuchElementException
	{
		String line;


		line = null;
		while ( ((line = readLine()) != null) && (!line.startsWith("</samples>")) ){

			if (line.startsWith("<sample>")){
				group.addSample(readSample());
			}

		}

	}


	/**
	 * Reads one sample through </sample>. updateScanInfo runs only after every section of the
	 * sample has been read, so it sees the final queries and proteins.
	 */
	private Sample readSample () throws
		IOException, NumberFormatException, IndexOutOfBoundsException
	{
		Sample sample;
		String line;
		MsMsProteinHit naProtein;


		sample = new Sample("");

		line = null;
		naProtein = null;
		while ( ((line = readLine()) != null) && (!line.startsWith("</sample>")) ){

			if (line.startsWith("<header>")){
				readSampleHeader(sample);
			}

			if (line.startsWith("<description>")){
				sample.setDescription(readDescription());
			} else if (line.startsWith("<subsamples>")){
				readSampleSubsamples(sample);
			} else if (line.startsWith("<queries>")){
				readSampleQueries(sample);
			} else if (line.startsWith("<proteins>")){
				// Runs after readSampleProteins has updated the existing hits.
				readSampleProteins(sample);
				// make sure the sample always contains the N/A protein
				naProtein = new MsMsProteinHit("N/A");
				if (sample.getProtein(naProtein) == null){
					sample.getProteins().put(naProtein.getId(), naProtein);
				}
			}

		}

		sample.updateScanInfo();


		return sample;

	}


	/**
	 * Copies the search settings into the sample's own header object. The separate if blocks let
	 * one loop handle keys from several independent groups.
	 */
	private void readSampleHeader (Sample sample) throws
		IOException, NumberFormatException, IndexOutOfBoundsException
	{
		String line;
		MsMsFileHeader header;
		PTMSymbolsMap symbolsMap;
		StringTokenizer st;
		int queriesCount;


		line = null;
		header = null;
		symbolsMap = null;
		st = null;
		queriesCount = 0;

		header = sample.getHeader();
		while ( ((line = readLine()) != null) && (!line.startsWith("</header>")) ){

			if (line.startsWith("Name:")){
				sample.setName(line.substring(line.indexOf(":") + 2));
			} else if (line.startsWith("File:")){
				header.setFileName(line.substring(line.indexOf(":") + 2));
			} else if (line.startsWith("File format:")){
				header.setFileFormat(MsMsFile.getFileFormat(line.substring(line.indexOf(":") + 2)));
			} else if (line.startsWith("Data file:")){
				header.setMsDataFile(line.substring(line.indexOf(":") + 2));
			}

			if (line.startsWith("Error tolerant:")){
				// Only the exact text "1" counts as true; "true" or "yes" give false.
				header.setErrorTolerant(line.substring(line.indexOf(":") + 2).equals("1"));
			}

			if (line.startsWith("Decoy:")){
				header.setDbDecoyType(Integer.parseInt(line.substring(line.indexOf(":") + 2)));
			}

			if (line.startsWith("Percolator:")){
				// This chain continues after the error-tolerant and decoy checks.
				header.setPercolated(line.substring(line.indexOf(":") + 2).equals("1"));
			} else if (line.startsWith("Search title:")){
				header.setSearchTitle(line.substring(line.indexOf(":") + 2));
			} else if (line.startsWith("Intermediate file:")){
				header.setIntermediateFile(line.substring(line.indexOf(":") + 2));
			} else if (line.startsWith("Instrument:")){
				header.setInstrument(new MsMsInstrument(line.substring(line.indexOf(":") + 2)));
			} else if (line.startsWith("Type of search:")){
				header.setTypeOfSearch(line.substring(line.indexOf(":") + 2));
			} else if (line.startsWith("Database:")){
				header.setDb(line.substring(line.indexOf(":") + 2));
			} else if (line.startsWith("Taxonomy:")){
				header.setDbTaxonomy(line.substring(line.indexOf(":") + 2));
			} else if (line.startsWith("User:")){
				header.setUser(line.substring(line.indexOf(":") + 2));
			} else if (line.startsWith("User mail:")){
				header.setUserMail(line.substring(line.indexOf(":") + 2));
			} else if (line.startsWith("Time stamp:")){
				header.setTimeStamp(line.substring(line.indexOf(":") + 2));
			} else if (line.startsWith("Quantitation:")){
				header.setQuantitation(line.substring(line.indexOf(":") + 2));
			} else if (line.startsWith("Mass values:")){
				header.setMassValues(line.substring(line.indexOf(":") + 2));
			} else if (line.startsWith("Protein mass:")){
				header.setProteinMass(line.substring(line.indexOf(":") + 2));
			} else if (line.startsWith("Parent MMD:")){
				header.setParentMMD(line.substring(line.indexOf(":") + 2));
			} else if (line.startsWith("Fragment MMD")){
				header.setFragmentMMD(line.substring(line.indexOf(":") + 2));
			} else if (line.startsWith("Enzyme:")){
				header.setEnzyme(line.substring(line.indexOf(":") + 2));
			} else if (line.startsWith("Missed cleavages:")){
				header.setMissedCleavages(Integer.parseInt(line.substring(line.indexOf(":") + 2)));
			} else if (line.startsWith("Charges:")) {
				header.setCharges(line.substring(line.indexOf(":") +2));
			} else if (line.startsWith("Fixed PTMs:")){
				header.setFixedPTMs(line.substring(line.indexOf(":") + 2));
			} else if (line.startsWith("Variable PTMs:")){
				header.setVariablePTMs(line.substring(line.indexOf(":") + 2));
			} else if (line.startsWith("Variable mods. map:")){
				// A null result from the split is ignored, so the previous map stays in place.
				symbolsMap = PTMTools.splitMapString(line.substring(line.indexOf(":") + 2));
				if (symbolsMap != null)
					header.setVariablePTMsMap(symbolsMap);
			}

			if (line.startsWith("Rt range:")){
				line = line.substring(line.indexOf(":") + 2);
				st = new StringTokenizer(line);
				// At least two numbers are needed, and any extra tokens are ignored.
				if (st.countTokens() >= 2){
					sample.setRtRange(0, Double.parseDouble(st.nextToken()));
					sample.setRtRange(1, Double.parseDouble(st.nextToken()));
				}
			} else if (line.startsWith("pH range:")){
				st = new StringTokenizer(line.substring(line.indexOf(":") + 2));
				if (st.countTokens() >= 2){
					// Values are clamped to 0 to 14, for example "-0.5 15.2" becomes 0.0 and 14.0.
					sample.setPhRange(0, Math.max(Double.parseDouble(st.nextToken()), 0.00));
					sample.setPhRange(1, Math.min(Double.parseDouble(st.nextToken()), 14.00));
				}
			}

			if (line.startsWith("Score threshold:")){
				header.setThreshold(Double.parseDouble(line.substring(line.indexOf(":") + 2)));
			} else if (line.startsWith("Significance level:")){
				header.setSignificanceLevel(Double.parseDouble(line.substring(line.indexOf(":") + 2)));
			}

			if (line.startsWith("Queries:")){
				// Allocates the array that readSampleQueries fills by query number, so this line
				// must come before the <queries> section. A count of zero leaves the sample's
				// query array as it was.
				queriesCount = Integer.parseInt(line.substring(line.indexOf(":") + 2));
				if (queriesCount > 0){
					sample.setQueries(new MsMsQuery[queriesCount], false);
				}
			}
		}

	}


	@SuppressWarnings("ucd")
	private void readSampleSubsamples (Sample sample) throws
		IOException, NumberFormatException, IndexOutOfBoundsException, NoSuchElementException
	{
		String line;


		line = null;
		while ( ((line = readLine()) != null) && (!line.startsWith("</subsamples>")) ){
			sample.setMergedList(line);
		}
	}


	/**
	 * Stores each parsed query at index nr - 1 of the array sized by the header's "Queries:"
	 * count. Query numbers are therefore 1-based and must not exceed that count. For example,
	 * query 3 goes to slot 2.
	 */
	private void readSampleQueries (Sample sample) throws
		IOException, NumberFormatException, IndexOutOfBoundsException, NoSuchElementException
	{
		String line;
		MsMsQuery query;
		MsMsQuery[] queries;


		line = null;
		query = null;
		queries = null;

		queries = sample.getQueries();
		while ( ((line = readLine()) != null) && (!line.startsWith("</queries>")) ){

			if (line.startsWith("<query>")){

				query = readQuery();
				if (query != null){
					query.setSample(sample);
					queries[query.getNr() - 1] = query;
				}

			}

		}

		sample.setQueries(queries, true);

	}


	/**
	 * The first line after <query> holds twelve tab-separated fields in a fixed order: number,
	 * subsample, mass, m/z, charge, retention time, scan, candidate count, two thresholds,
	 * precursor intensity and assignment count. The block then continues with <psm>, <itraq> and
	 * <spectrum> lines until </query>.
	 */
	private MsMsQuery readQuery () throws
		IOException, NumberFormatException, IndexOutOfBoundsException, NoSuchElementException
	{
		MsMsQuery query;
		String line;
		String token;
		StringTokenizer st;
		MsMsAssignment assignment;
		int assignmentsCount;


		query = null;
		line = null;
		token = null;
		st = null;
		assignment = null;
		assignmentsCount = 0;

		if ((line = readLine()) != null){
			query = new MsMsQuery();

			st = new StringTokenizer(line, "\t");
			query.setNr(Integer.parseInt(st.nextToken()));
			query.setSubSample(Integer.parseInt(st.nextToken()));
			query.setMass(Double.parseDouble(st.nextToken()));
			query.setMz(Double.parseDouble(st.nextToken()));
			query.setCharge(Byte.parseByte(st.nextToken()));
			// Rounds to two decimals, for example 12.3456 becomes 1234.56, rounds to 1235, and
			// ends as 12.35.
			query.setRt(Math.round(100.0 * Double.parseDouble(st.nextToken())) / 100.0);
			query.setScan(Integer.parseInt(st.nextToken()));
			query.setCandidatesCount(Integer.parseInt(st.nextToken()));

			token = st.nextToken();
			// A "-" marks a missing threshold and is stored as THR_NA instead of being parsed.
			query.setMHT(token.equals("-") ? DbEngineScoring.THR_NA : Double.parseDouble(token));
			token = st.nextToken();
			query.setMIT(token.equals("-") ? DbEngineScoring.THR_NA : Double.parseDouble(token));
			query.setPrecursorIntensity(Double.parseDouble(st.nextToken()));

			assignmentsCount = Integer.parseInt(st.nextToken());
		}

		line = null;
		while ( ((line = readLine()) != null) && (!line.startsWith("</query>")) ){

			if (line.startsWith("<psm>")){
				// Assignments are added in file order with the second argument false.
				assignment = readQueryAssignment(line);
				if (assignment != null){
					query.addAssignment(assignment, false);
				}
			} else if (line.startsWith("<itraq>")){

				readQueryITraq(line, query);
			}

			if (line.startsWith("<spectrum>")){

				readQuerySpectrum(line, query);
			}

		}

		return query;

	}


	/**
	 * Splits the content between <psm> (5 characters) and </psm> (6 characters) on tabs. The
	 * fields are: sequence, PTM code, error-tolerant flag, calculated mass, calculated retention
	 * time and pI, score, score delta, E-value, q-value, PEP and decoy flag. An optional last
	 * field lists the proteins. Missing retention time or pI values are written as "-" and become
	 * -1.0, while missing scores become NA.
	 */
	private MsMsAssignment readQueryAssignment (String line) throws
		IOException, NumberFormatException, IndexOutOfBoundsException, NoSuchElementException
	{
		MsMsAssignment assignment;
		StringTokenizer st;
		String sequence;
		String token;


		assignment = null;
		st = null;
		sequence = null;
		token = null;

		// strip the surrounding <psm> ... </psm> tags
		st = new StringTokenizer(line.substring(5, line.length() - 6), "\t");

		sequence = st.nextToken();
		token = st.nextToken();
		// A PTM code of "0" means no modifications. Any other code loses its first and last
		// character before it is decoded.
		assignment = new MsMsAssignment(sequence, token.equals("0") ? null : PTMTools.decodePeptidePTMsString(token.substring(1, token.length() - 1)), mDbEngine);

		assignment.setErrorTolerant(Integer.parseInt(st.nextToken()) == 1);
		assignment.setCalcMass(Double.parseDouble(st.nextToken()));

		token = st.nextToken();
		assignment.setCalcRt(token.equals("-") ? -1.0 : Double.parseDouble(token));
		token = st.nextToken();
		assignment.setCalcPi(token.equals("-") ? -1.0 : Double.parseDouble(token));

		token = st.nextToken();
		assignment.setScore(token.equals("-") ? DbEngineScoring.NA : Double.parseDouble(token));
		token = st.nextToken();
		assignment.setScoreDelta(token.equals("-") ? DbEngineScoring.NA : Double.parseDouble(token));
		token = st.nextToken();
		assignment.setEValue(token.equals("-") ? DbEngineScoring.NA : Double.parseDouble(token));
		token = st.nextToken();
		assignment.setQValue(token.equals("-") ? DbEngineScoring.NA : Double.parseDouble(token));
		token = st.nextToken();
		assignment.setPEP(token.equals("-") ? DbEngineScoring.NA : Double.parseDouble(token));

		assignment.setDecoy(Integer.parseInt(st.nextToken()));

		if (st.hasMoreTokens())
			readAssignmentProteins(st.nextToken(), assignment);

		return assignment;

	}


	/**
	 * The protein field is a comma-separated list of entries of the form id:position:position.
	 * Each position is parsed by AminoAcidSequencePosition. An N/A entry is added with a null
	 * position, while any other id is set with all of its listed positions.
	 */
	private void readAssignmentProteins (String line, MsMsAssignment assignment)
	{
		StringTokenizer st, st2;
		MsMsProteinHit proteinHit;
		Vector<AminoAcidSequencePosition> positions;


		st = null;
		st2 = null;
		proteinHit = null;
		positions = null;

		st = new StringTokenizer(line, ",");
		while (st.hasMoreTokens()){

			st2 = new StringTokenizer(st.nextToken(), ":");
			proteinHit = new MsMsProteinHit(st2.nextToken());

			if (proteinHit.isNA()){
				assignment.addProteinHit(proteinHit, (AminoAcidSequencePosition) null);
			} else {
				positions = new Vector<AminoAcidSequencePosition>(st.countTokens());
				while (st2.hasMoreTokens()){
					positions.add(AminoAcidSequencePosition.parsePosition(st2.nextToken()));
				}

				assignment.setProteinHit(proteinHit, positions);
			}

		}

		proteinHit = null;
		positions = null;

	}


	/**
	 * Each tab-separated value between the 7-character <itraq> tag and the 8-character </itraq>
	 * tag becomes one channel. An empty body leaves the query's iTraq values unset.
	 */
	private void readQueryITraq (String line, MsMsQuery query) throws
		IOException, NumberFormatException, IndexOutOfBoundsException, NoSuchElementException
	{
		StringTokenizer st;
		int channelsCount;
		double[] itraq;


		st = null;
		channelsCount = -1;
		itraq = null;

		// strip the surrounding <itraq> ... </itraq> tags
		st = new StringTokenizer(line.substring(7, line.length() - 8), "\t");
		channelsCount = st.countTokens();

		if (channelsCount <= 0) return;

		itraq = new double[channelsCount];
		for (int i=0; i<channelsCount; i++){
			itraq[i] = Double.parseDouble(st.nextToken());
		}

		query.setITraq(itraq);

	}


	/**
	 * The body between <spectrum> (10 characters) and </spectrum> (11 characters) is a
	 * comma-separated list of mz:intensity pairs. For example, "100.5:20,200.1:35" gives mz
	 * {100.5, 200.1} and intensity {20, 35}.
	 */
	private void readQuerySpectrum (String line, MsMsQuery query) throws
		IOException, NumberFormatException, IndexOutOfBoundsException, NoSuchElementException
	{
		String token;
		StringTokenizer st;
		int index;
		int pointsCount;
		double[] mz;
		float[] intensity;


		token = null;
		st = null;
		index = -1;
		pointsCount = -1;
		mz = null;
		intensity = null;

		// strip the surrounding <spectrum> ... </spectrum> tags
		st = new StringTokenizer(line.substring(10, line.length() - 11), ",");
		pointsCount = st.countTokens();

		if (pointsCount <= 0) return;

		mz = new double[pointsCount];
		intensity = new float[pointsCount];

		for (int i=0; i<pointsCount; i++){
			token = st.nextToken();
			index = token.indexOf(":");
			// The arrays are sized by the token count, so a pair without a colon leaves a zero m/z
			// and intensity at its index.
			if (index == -1) continue;
			mz[i] = Double.parseDouble(token.substring(0, index));
			intensity[i] = Float.parseFloat(token.substring(index + 1));
		}

		query.setSpectrum(new MsMsSpectrum(mz, intensity));

	}


	/**
	 * Protein blocks only update hits already present in the sample's protein map, which is the
	 * same object the sample holds. Null and N/A entries are skipped. An id that is not in the map
	 * is reported through the worker, if one is set, and then dropped.
	 */
	private void readSampleProteins (Sample sample) throws
		IOException, NumberFormatException, IndexOutOfBoundsException, NoSuchElementException
	{
		String line;
		MsMsProteinHit proteinHit, currentProteinHit;
		LinkedHashMap<String, MsMsProteinHit> proteinHitHash;


		line = null;
		proteinHit = null;
		currentProteinHit = null;

		proteinHitHash = sample.getProteins();

		while ( ((line = readLine()) != null) && (!line.startsWith("</proteins>")) ){

			if (line.startsWith("<protein>")){
				proteinHit = readProtein();

				if ((proteinHit == null) || proteinHit.isNA())
					continue;

				currentProteinHit = proteinHitHash.get(proteinHit.getId());

				if (currentProteinHit != null){
					currentProteinHit.setName(proteinHit.getName());
					currentProteinHit.setOrganism(proteinHit.getOrganism());
					currentProteinHit.setGene(proteinHit.getGene());
					currentProteinHit.setMass(proteinHit.getMass());
					currentProteinHit.setCoverage(proteinHit.getCoverage());
					currentProteinHit.setSpectralCount(proteinHit.getSpectralCount());
					currentProteinHit.setITraq(proteinHit.getITraq());
				} else {
					if (mWorker != null){
						mWorker.updateProgressArea("ERROR in sample " + sample.getName() + " (protein " + proteinHit.getId() + ")" + "\n");
					}
				}

			}

		}

		proteinHit = null;
		currentProteinHit = null;
		proteinHitHash = null;

	}


	/**
	 * The first line after <protein> gives the id, name, organism, gene, mass and coverage,
	 * separated by tabs, and "-" stands for an empty text field. Optional <sc> and <itraq> lines
	 * follow, and each line's body is cut by fixed tag lengths before parsing. A null parse result
	 * leaves that value unset.
	 */
	private MsMsProteinHit readProtein () throws
		IOException, NumberFormatException, IndexOutOfBoundsException
	{
		MsMsProteinHit protein;
		String line, str;
		StringTokenizer st;
		SpectralCountResult sc;
		iTraqResult itraq;


		protein = null;
		line = null;
		str = null;
		st = null;
		sc = null;
		itraq = null;

		if ((line = readLine()) != null){
			st = new StringTokenizer(line, "\t");

			protein = new MsMsProteinHit(st.nextToken());
			protein.setName((str = st.nextToken()).equals("-") ? "" : str);
			protein.setOrganism((str = st.nextToken()).equals("-") ? "" : str);
			protein.setGene((str = st.nextToken()).equals("-") ? "" : str);

			protein.setMass(Double.parseDouble(st.nextToken()));
			protein.setCoverage(Float.parseFloat(st.nextToken()));

		}

		while ( ((line = readLine()) != null) && (!line.startsWith("</protein>")) ){

			if (line.startsWith("<sc>")){

				sc = SpectralCountResult.parseResultString(line.substring(4, line.length() - 5));
				if (sc != null)
					protein.setSpectralCount(sc);

			} else if (line.startsWith("<itraq>")){

				itraq = iTraqResult.parseResultString(line.substring(7, line.length() - 8));
				if (itraq != null)
					protein.setITraq(itraq);
			}

		}

		return protein;

	}


	/**
	 * Collects lines until </description>, removing any CR or LF inside each line and ending each
	 * line with one newline. For example, the lines "a" and "b" give "a\nb\n", and after the last
	 * newline is dropped the result is "a\nb". An empty block returns "".
	 */
	private String readDescription () throws IOException
	{
		StringBuffer description;
		String line;


		description = new StringBuffer("");

		line = null;
		while ( (line = readLine()) != null && (!line.startsWith("</description>")) ){

			line = line.replace("\r", "");
			description.append(line.replace("\n", ""));
			description.append("\n");

		}
		// drop the trailing line break
		if (description.length() > 0)
			description.setLength(description.length() - 1);

		return description.toString();

	}

}
