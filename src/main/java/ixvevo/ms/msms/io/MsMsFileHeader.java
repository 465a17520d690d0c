package ixvevo.ms.msms.io;

import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsInstrument;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.quantitation.itraq.iTraqConfig;

/**
 * MS/MS data file header container.
 * <p>
 * This class contains the header elements (metadata) of MS/MS search files:
 * file names, search parameters, database, PTMs, mass tolerances, merged
 * samples and scan information.
 */
public final class MsMsFileHeader {

	/**
	 * identifier for the merging type used (MERGE_NONE)
	 */
	public static final int MERGE_NONE = -1;

	/**
	 * identifiers for the merged samples (MERGE_MASCOT)
	 */
	public static final int MERGE_MASCOT = 0;

	/**
	 * identifiers for the merged samples (MERGE_MSCAN)
	 */
	public static final int MERGE_MSCAN = 1;

	/**
	 * File name of the MS/MS search file.
	 */
	private String mFileName = null;

	// ---------------------------------------------------------------------//

	/**
	 * MS data file name.
	 */
	private String mMsDataFile = null;

	/**
	 * Intermediate file name.
	 */
	private String mIntermediateFile = null;

	// ---------------------------------------------------------------------//

	/**
	 * Error-tolerant search: true if error-tolerant search is enabled, otherwise
	 * false (by default).
	 */
	private boolean mErrorTolerant = false;

	/**
	 * Search title.
	 */
	private String mSearchTitle = null;

	/**
	 * Type of search.
	 */
	private String mTypeOfSearch = null;

	/**
	 * Name of the user who performed the search.
	 */
	private String mUser = null;

	/**
	 * E-mail of the user who performed the search.
	 */
	private String mUserMail = null;

	/**
	 * Time stamp of the search.
	 */
	private String mTimeStamp = null;

	/**
	 * Protein mass.
	 */
	private String mProteinMass = null;

	/**
	 * Mass values.
	 */
	private String mMassValues = null;

	/**
	 * Charge values.
	 */
	private String mCharge = null;

	/**
	 * Parent ion mass tolerance (-1 if not set).
	 */
	private double mParentMMD = -1.0;

	/**
	 * Fragment ion mass tolerance (-1 if not set).
	 */
	private double mFragmentMMD = -1.0;

	/**
	 * Enzyme used for protein digestion.
	 */
	private String mEnzyme = null;

	/**
	 * Number of allowed missed cleavages.
	 */
	private int mMissedCleavages = -1;

	/**
	 * Database name.
	 */
	private String mDatabase = null;

	/**
	 * Decoy database type.
	 */
	private int mDecoy = -1;

	/**
	 * Database sequences count.
	 */
	private long mSequencesCount = -1L;

	/**
	 * Database residues count.
	 */
	private long mResiduesCount = -1L;

	/**
	 * Taxonomy.
	 */
	private String mTaxonomy = null;

	/**
	 * Taxonomy sequences count.
	 */
	private long mTaxonomySequencesCount = -1L;

	/**
	 * Set of fixed PTMs.
	 */
	private Vector<PTM> mFixedPtms = null;

	/**
	 * Set of variable PTMs.
	 */
	private Vector<PTM> mVariablePtms = null;

	/**
	 * Map of variable PTMs and symbols.
	 */
	private PTMSymbolsMap mVariablePtmsMap = null;

	/**
	 * Parent mass calibrated.
	 */
	private boolean mParentCalibrated = false;

	/**
	 * Unit used for the parent mass tolerance.
	 */
	private String mParentMMDUnit = "ppm";

	/**
	 * Fragment mass calibrated.
	 */
	private boolean mFragmentCalibrated = false;

	/**
	 * Unit used for the fragment ion mass tolerance.
	 */
	private String mFragmentMMDUnit = "Da";

	/**
	 * Instrument specification.
	 */
	private MsMsInstrument mInstrument = null;

	/**
	 * MS/MS file format.
	 */
	private MsMsFileFormat mFileFormat = null;

	/**
	 * MS/MS queries count.
	 */
	private int mQueriesCount = 0;

	/**
	 * Search threshold.
	 */
	private double mThreshold = 0.0;

	/**
	 * Search significance level.
	 */
	private double mSignificanceLevel = 0.05;

	/**
	 * Percolator used: true if Percolator was used for the search, and false
	 * otherwise.
	 */
	private boolean mPercolator = false;

	/**
	 * Quantitation method.
	 */
	private String mQuantitation = null;

	/**
	 * Retention time is expressed in seconds.
	 */
	private boolean mRtInSeconds = false;

	/**
	 * True if the search contains merged samples.
	 */
	private boolean mMerged = false;

	/**
	 * Identifier of the algorithm used to merge the samples.<br>
	 * {MERGE_NONE; MERGE_MASCOT; MERGE_MSCAN}<br>
	 */
	private int mMergeType = MERGE_NONE;

	/**
	 * List of merged samples.
	 */
	private Vector<Sample> mMergedList = null;

	/**
	 * MS scan related informations.
	 */
	private MsMsScanInfo mScanInfo = null;

	/**
	 * MS/MS scan configuration informations.
	 */
	private MsMsScanConfig mScanConfig = null;

	// ---------------------------------------------------------------------//

	/**
	 * Costruttore di default.
	 * <p>
	 * Istanzia a vuoto le strutture interne. Il valore di
	 * {@link #mErrorTolerant} &egrave; false.
	 */
	public MsMsFileHeader() {
		// The PTM collections and the map start non-null, so counts, adds and getters work without
		// null checks. mMergedList and mFileFormat stay null until set.
		mScanInfo = new MsMsScanInfo();
		mScanConfig = new MsMsScanConfig();
		mFixedPtms = new Vector<PTM>();
		mVariablePtms = new Vector<PTM>();
		mVariablePtmsMap = new PTMSymbolsMap();
	}

	/**
	 * Costruttore con formato di file.
	 * <p>
	 * Istanzia a vuoto le strutture interne. Il valore di
	 * {@link #mErrorTolerant} &egrave; false.
	 * 
	 * @param fileFormat: modello di formato di file MS/MS
	 */
	public MsMsFileHeader(MsMsFileFormat fileFormat) {
		this();
		mFileFormat = fileFormat;
	}

	/**
	 * Costruttore proprio.
	 * <p>
	 * Istanziazione per copia.
	 * 
	 * @param header: header da copiare
	 */
	public MsMsFileHeader(MsMsFileHeader header) {
		// Inizializzazioni
		mFileFormat = header.getFileFormat();
		// mFileFormat, set just above, is the same object as in the source header. setHasSequences
		// or setHasSpectra on either header therefore changes both.
		mScanInfo = new MsMsScanInfo(header.getScanInfo());
		mScanConfig = new MsMsScanConfig(header.getScanConfig());
		mErrorTolerant = header.mErrorTolerant;
		mQueriesCount = header.mQueriesCount;
		mThreshold = header.mThreshold;
		mSignificanceLevel = header.mSignificanceLevel;
		mPercolator = header.mPercolator;

		// File
		if (header.mFileName != null)
			mFileName = new String(header.mFileName);
		if (header.mSearchTitle != null)
			mSearchTitle = new String(header.mSearchTitle);
		if (header.mMsDataFile != null)
			mMsDataFile = new String(header.mMsDataFile);
		if (header.mIntermediateFile != null)
			mIntermediateFile = new String(header.mIntermediateFile);

		// Strumento
		if (header.mInstrument != null)
			mInstrument = new MsMsInstrument(header.mInstrument);

		// Tipo di ricerca
		if (header.mTypeOfSearch != null)
			mTypeOfSearch = new String(header.mTypeOfSearch);

		// Utente
		if (header.mUser != null)
			mUser = new String(header.mUser);
		if (header.mUserMail != null)
			mUserMail = new String(header.mUserMail);

		// Quantitation
		if (header.mQuantitation != null)
			mQuantitation = new String(header.mQuantitation);

		// Data/ora
		if (header.mTimeStamp != null)
			mTimeStamp = new String(header.mTimeStamp);

		// Database
		if (header.mDatabase != null)
			mDatabase = new String(header.mDatabase);
		mDecoy = header.mDecoy;
		mSequencesCount = header.mSequencesCount;
		mResiduesCount = header.mResiduesCount;

		// Taxonomia
		if (header.mTaxonomy != null)
			mTaxonomy = new String(header.mTaxonomy);
		mTaxonomySequencesCount = header.mTaxonomySequencesCount;

		// Masse e cariche
		if (header.mMassValues != null)
			mMassValues = new String(header.mMassValues);
		if (header.mProteinMass != null)
			mProteinMass = new String(header.mProteinMass);
		if (header.mCharge != null)
			mCharge = new String(header.mCharge);

		// Scansione
		mRtInSeconds = header.mRtInSeconds;

		// Enzimi
		if (header.mEnzyme != null)
			mEnzyme = header.mEnzyme;
		mMissedCleavages = header.mMissedCleavages;

		// PTM
		setFixedPTMs(header.mFixedPtms);
		// setVariablePTMs rebuilds the map from the list, then the next line replaces it with a
		// copy of the source map, so the symbols assigned in the source header are kept. Swapping
		// these two lines would lose them.
		setVariablePTMs(header.mVariablePtms);
		setVariablePTMsMap(header.mVariablePtmsMap);

		// Merge
		setMergedList(header.mMergedList, header.mMergeType);

		// Calibrazioni
		mParentCalibrated = header.mParentCalibrated;
		mParentMMD = header.mParentMMD;
		if (header.mParentMMDUnit != null)
			mParentMMDUnit = new String(header.mParentMMDUnit);
		mFragmentCalibrated = header.mFragmentCalibrated;
		mFragmentMMD = header.mFragmentMMD;
		if (header.mFragmentMMDUnit != null)
			mFragmentMMDUnit = new String(header.mFragmentMMDUnit);
	}

	// ---------------------------------------------------------------------//

	// + Setter
	/**
	 * Settaggio del valore di {@link #mFileName}.
	 * 
	 * @param filename: valore da settare
	 */
	public void setFileName(String filename) {
		mFileName = filename;
	}

	/**
	 * Settaggio del valore di {@link #mMsDataFile}.
	 * 
	 * @param filename: valore da settare
	 */
	public void setMsDataFile(String filename) {
		mMsDataFile = filename;
	}

	/**
	 * Settaggio del valore di {@link #mIntermediateFile}.
	 * 
	 * @param filename: valore da settare
	 */
	public void setIntermediateFile(String filename) {
		mIntermediateFile = filename;
	}

	/**
	 * Settaggio del valore di {@link #mSearchTitle}.
	 * 
	 * @param searchTitle: valore da settare
	 */
	public void setSearchTitle(String searchTitle) {
		mSearchTitle = searchTitle;
	}

	/**
	 * Settaggio del valore di {@link #mTypeOfSearch}.
	 * 
	 * @param typeOfSearch: valore da settare
	 */
	public void setTypeOfSearch(String typeOfSearch) {
		mTypeOfSearch = typeOfSearch;
	}

	/**
	 * Settaggio del valore di {@link #mErrorTolerant}.
	 * 
	 * @param errorTollerant: valore da settare
	 */
	public void setErrorTolerant(boolean errorTollerant) {
		mErrorTolerant = errorTollerant;
	}

	/**
	 * Settaggio del valore di {@link #mUser}.
	 * 
	 * @param user: valore da settare
	 */
	public void setUser(String user) {
		mUser = user;
	}

	/**
	 * Settaggio del valore di {@link #mUserMail}.
	 * 
	 * @param userMail: valore da settare
	 */
	public void setUserMail(String userMail) {
		mUserMail = userMail;
	}

	/**
	 * Settaggio del valore di {@link #mTimeStamp}.
	 * 
	 * @param timeStamp: valore da settare
	 */
	public void setTimeStamp(String timeStamp) {
		mTimeStamp = timeStamp;
	}

	/**
	 * Settaggio del valore di {@link #mProteinMass}.
	 * 
	 * @param proteinMass: valore da settare
	 */
	public void setProteinMass(String proteinMass) {
		mProteinMass = proteinMass;
	}

	/**
	 * Settaggio del valore di {@link #mMassValues}.
	 * 
	 * @param massValues: valore da settare
	 */
	public void setMassValues(String massValues) {
		mMassValues = massValues;
	}

	/**
	 * Settaggio del valore di {@link #mCharge}.
	 * 
	 * @param charges: valore da settare
	 */
	public void setCharges(String charges) {
		mCharge = charges;
	}

	/**
	 * Settaggio del valore di {@link #mMissedCleavages}.
	 * 
	 * @param missedCleavages: valore da settare
	 */
	public void setMissedCleavages(int missedCleavages) {
		mMissedCleavages = missedCleavages;
	}

	/**
	 * Settaggio del valore di {@link #mEnzyme}.
	 * 
	 * @param enzyme: valore da settare
	 */
	public void setEnzyme(String enzyme) {
		mEnzyme = enzyme;
	}

	/**
	 * Settaggio del valore di {@link #mDatabase}.
	 * 
	 * @param database: valore da settare
	 */
	public void setDb(String database) {
		mDatabase = database;
	}

	/**
	 * Settaggio del valore di {@link #mTaxonomy}.
	 * 
	 * @param taxonomy: valore da settare
	 */
	public void setDbTaxonomy(String taxonomy) {
		mTaxonomy = taxonomy;
	}

	/**
	 * Settaggio del valore di {@link #mDecoy}.
	 * 
	 * @param decoy: valore da settare
	 */
	public void setDbDecoyType(int decoy) {
		mDecoy = decoy;
	}

	/**
	 * Settaggio del valore di {@link #mSequencesCount}.
	 * 
	 * @param sequencesCount: valore da settare
	 */
	public void setDbSequencesCount(long sequencesCount) {
		mSequencesCount = sequencesCount;
	}

	/**
	 * Settaggio del valore di {@link #mResiduesCount}.
	 * 
	 * @param residuesCount: valore da settare
	 */
	public void setDbResiduesCount(long residuesCount) {
		mResiduesCount = residuesCount;
	}

	/**
	 * Settaggio del valore di {@link #mTaxonomySequencesCount}.
	 * 
	 * @param sequencesCount: valore da settare
	 */
	public void setDbTaxonomySequencesCount(long sequencesCount) {
		mTaxonomySequencesCount = sequencesCount;
	}

	/**
	 * Settaggio del valore di {@link #mScanInfo}.
	 * 
	 * @param scanInfo: valore da settare
	 */
	public void setScanInfo(MsMsScanInfo scanInfo) {
		mScanInfo = scanInfo;
	}

	/**
	 * Settaggio del valore di {@link #mScanConfig}.
	 * 
	 * @param scanConfig: valore da settare
	 */
	public void setScanConfig(MsMsScanConfig scanConfig) {
		mScanConfig = scanConfig;
	}

	/**
	 * Settaggio del valore di {@link #mInstrument}.
	 * 
	 * @param instrument: strumento da settare
	 */
	public void setInstrument(MsMsInstrument instrument) {
		mInstrument = instrument;
	}

	/**
	 * Settaggio del valore di {@link #mFileFormat}.
	 * 
	 * @param fileFormat: formato da settare
	 */
	public void setFileFormat(MsMsFileFormat fileFormat) {
		mFileFormat = fileFormat;
	}

	/**
	 * Settaggio dell'attributo del modello di file MS/MS.
	 * 
	 * @param hasSequences: valore da settare
	 */
	public void setHasSequences(boolean hasSequences) {
		// Without a file format this does nothing. The flag lives in the format object, which
		// copies made with the copy constructor share.
		if (mFileFormat != null)
			mFileFormat.setHasSequences(hasSequences);
	}

	/**
	 * Settaggio dell'attributo del modello di file MS/MS.
	 * 
	 * @param hasSpectra: valore da settare
	 */
	public void setHasSpectra(boolean hasSpectra) {
		if (mFileFormat != null)
			mFileFormat.setHasSpectra(hasSpectra);
	}

	/**
	 * Settaggio del valore di {@link #mQuantitation}.
	 * 
	 * @param quantitation: valore da settare
	 */
	public void setQuantitation(String quantitation) {
		mQuantitation = quantitation;
	}

	/**
	 * Settaggio del valore di {@link #mFixedPtms}.
	 * 
	 * @param ptmsList: lista delle PTM fisse
	 */
	public void setFixedPTMs(Vector<PTM> ptmsList) {
		// Null or empty input leaves an empty list, never null. The new vector holds the same PTM
		// objects as the caller's list.
		if ((ptmsList != null) && (ptmsList.size() > 0))
			mFixedPtms = new Vector<PTM>(ptmsList);
		else
			mFixedPtms = new Vector<PTM>();
	}

	/**
	 * Settaggio del valore di {@link #mFixedPtms}.
	 * 
	 * @param ptms: PTM fisse
	 */
	public void setFixedPTMs(PTM[] ptms) {
		if ((ptms != null) && (ptms.length > 0))
			setFixedPTMs(new Vector<PTM>(Arrays.asList(ptms)));
		else
			mFixedPtms = new Vector<PTM>();
	}

	/**
	 * Settaggio del valore di {@link #mFixedPtms}.
	 * 
	 * @param line: stringa descrittiva delle PTM fisse
	 */
	public void setFixedPTMs(String line) {
		setFixedPTMs(PTMTools.splitPTMNamesString(line, ","));
	}

	/**
	 * Aggiunta di una PTM alle PTM fisse della ricerca.
	 * 
	 * @param ptm: PTM da aggiungere
	 */
	public void addFixedPTM(PTM ptm) {
		// Duplicates are detected with contains, that is by PTM equality.
		if (!mFixedPtms.contains(ptm))
			mFixedPtms.add(ptm);
	}

	/**
	 * Aggiunta di una PTM alle PTM fisse della ricerca.
	 * 
	 * @param ptmName: nome della PTM da aggiungere
	 */
	public void addFixedPtm(String ptmName) {
		addFixedPTM(PTMTools.getPTM(ptmName));
	}

	/**
	 * Settaggio del valore di {@link #mVariablePtmsMap}.
	 * 
	 * @param ptmsMap: mappa delle PTM variabili
	 */
	public void setVariablePTMsMap(PTMSymbolsMap ptmsMap) {
		mVariablePtmsMap = new PTMSymbolsMap(ptmsMap);
	}

	/**
	 * Settaggio del valore di {@link #mVariablePtms} e
	 * {@link #mVariablePtmsMap}.
	 * 
	 * @param ptmsList: lista delle PTM variabili
	 */
	public void setVariablePTMs(Vector<PTM> ptmsList) {
		if ((ptmsList != null) && (ptmsList.size() > 0)) {
			// The list and the map are rebuilt from the same input, so every variable PTM has a
			// symbol. Later changes to the caller's vector do not reach this header.
			mVariablePtms = new Vector<PTM>(ptmsList);
			mVariablePtmsMap = new PTMSymbolsMap(ptmsList);
		}
		else {
			// Null or empty input leaves both collections empty, never null.
			mVariablePtms = new Vector<PTM>();
			mVariablePtmsMap = new PTMSymbolsMap();
		}
	}

	/**
	 * Settaggio del valore di {@link #mVariablePtms} e
	 * {@link #mVariablePtmsMap}.
	 * 
	 * @param ptms: PTM variabili
	 */
	public void setVariablePTMs(PTM[] ptms) {
		if ((ptms != null) && (ptms.length > 0)) {
			setVariablePTMs(new Vector<PTM>(Arrays.asList(ptms)));
			// The map is built again from the array, replacing the one the call above made from
			// the vector.
			mVariablePtmsMap = new PTMSymbolsMap(ptms);
		}
		else {
			mVariablePtms = new Vector<PTM>();
			mVariablePtmsMap = new PTMSymbolsMap(ptms);
		}
	}

	/**
	 * Settaggio del valore di {@link #mVariablePtms} e
	 * {@link #mVariablePtmsMap}.
	 * 
	 * @param line: stringa descrittiva dei nomi delle PTM variabili
	 */
	public void setVariablePTMs(String line) {
		setVariablePTMs(PTMTools.splitPTMNamesString(line, ","));
	}

	/**
	 * Aggiunta di una PTM alle PTM variabili.
	 * 
	 * @param ptm: PTM da aggiungere
	 */
	public void addVariablePTM(PTM ptm) {
		// The symbol map doubles as the membership test, so list and map grow together and a PTM
		// that already has a symbol is not added again.
		if (mVariablePtmsMap.getSymbol(ptm) == null) {
			mVariablePtmsMap.put(ptm);
			mVariablePtms.add(ptm);
		}
	}

	/**
	 * Aggiunta di una PTM alle PTM variabili della ricerca.
	 * 
	 * @param ptmName: nome della PTM da aggiungere
	 */
	public void addVariablePTM(String ptmName) {
		addVariablePTM(PTMTools.getPTM(ptmName));
	}

	/**
	 * Settaggio del valore di {@link #mMerged} e {@link #mMergeType}.
	 * 
	 * @param merged: vero se c'&egrave; stato un merging
	 * @param mergeType: tipo di algoritmo utilizzato
	 */
	public void setMerged(boolean merged, int mergeType) {
		// Turning merge on always replaces the list with an empty one, discarding samples already
		// stored. Turning it off forces MERGE_NONE and a null list, whatever mergeType is passed.
		mMerged = merged;
		if (!mMerged) {
			mMergeType = MERGE_NONE;
			mMergedList = null;
		}
		else {
			mMergeType = mergeType;
			mMergedList = new Vector<Sample>();
		}
	}

	/**
	 * Settaggio del valore di {@link #mMergedList}.
	 * 
	 * @param mergedList: lista dei campioni da copiare
	 * @param mergeType: tipo di algoritmo utilizzato
	 */
	public void setMergedList(Vector<Sample> mergedList, int mergeType) {
		// For a null or empty list only mMergedList is cleared; mMerged and mMergeType keep their
		// previous values.
		int mergedCount = -1;
		Sample mergedSample = null;

		// Controllo parametro
		if ((mergedList != null) && ((mergedCount = mergedList.size()) > 0)) {
			// Merge avvenuto
			setMerged(true, mergeType);

			// Riempimento lista
			mMergedList = new Vector<Sample>(mergedCount);
			// Each entry is rebuilt as a new Sample with its own merge state cleared, so stored
			// samples never carry nested merge lists. The vector sized to mergedCount replaces the
			// empty one setMerged just created.
			for (int i = 0; i < mergedCount; i++) {
				mergedSample = new Sample(mergedList.get(i), true);
				mergedSample.setMerged(false, -1);
				mMergedList.add(mergedSample);
			}
		}
		else
			// Nessun campione
			mMergedList = null;
	}

	/**
	 * Settaggio del valore di {@link #mMergedList}.
	 * <p>
	 * La stringa in ingresso ha i campi separati da '|': numero di campioni,
	 * tipo di merge e, per ciascun campione, nome, numero di query ed
	 * eventualmente file di dati MS e intervallo di pH ("min-max").
	 * 
	 * @param samplesString: stringa descrittiva dei campioni
	 */
	public void setMergedList(String samplesString) {
		StringTokenizer tokenizer = null;
		String token = null;
		String mergedSampleName = null;
		Sample mergedSample = null;
		int index1 = -1, index2 = -1;
		int tokensCount = -1, mergedCount = -1;

		// StringTokenizer skips empty fields, so "a||b" yields two tokens. A blank field therefore
		// shifts the field count worked out below.
		tokenizer = new StringTokenizer(samplesString, "|");
		tokensCount = tokenizer.countTokens();
		// Needs at least six tokens, since (6 / 2) - 1 = 2 > 1 while five tokens give (5 / 2) - 1
		// = 1. One sample with all four fields has 2 + 4 = 6 tokens and is read. One sample with
		// only name and query count has 4 tokens, and the whole string is ignored, leaving the
		// merged state unchanged.
		if (((tokensCount / 2) - 1) > 1) {
			mergedCount = Integer.parseInt(tokenizer.nextToken());
			// setMerged(true, ...) installs a new empty mMergedList, so it has to run before the
			// loop adds samples; samples already stored are dropped. Unparsable numbers throw
			// NumberFormatException to the caller, and too few tokens make nextToken throw.
			setMerged(true, Integer.parseInt(tokenizer.nextToken()));

			for (int i = 0; i < mergedCount; i++) {
				mergedSample = new Sample("");

				// Nome del campione
				// Separatore directory
				mergedSampleName = tokenizer.nextToken();
				// The name is the part between the last backslash and the last dot, e.g.
				// "C:\data\run1.raw" gives "run1". Only backslash counts as a separator, and a dot
				// before the last backslash keeps the whole token as the name.
				if (((index1 = mergedSampleName.lastIndexOf("\\")) != -1) &&
					  ((index2 = mergedSampleName.lastIndexOf(".")) != -1) &&
					  (index1 < index2))
					// La stringa ha un separatore di directory ed un'estensione
					mergedSample.setName(mergedSampleName.substring(index1 + 1, index2));
				else
					// La stringa non ha un separatore di directory e/o estensione
					mergedSample.setName(mergedSampleName);

				// Header del campione
				mergedSample.setHeader(this);
				// The raw token is stored as MS data file first; a third field, when present,
				// overwrites it below.
				mergedSample.setMsDataFile(mergedSampleName);
				mergedSample.setFileName("");

				// Il numero di query
				mergedSample.setQueriesCount(Integer.parseInt(tokenizer.nextToken()));

				// The number of fields per sample comes from the total token count. With 2 samples
				// and 10 tokens, (10 - 2) / 2 = 4, so both the MS data file and the pH range are
				// read; with 8 tokens the result is 3 and only the file is read. Every sample is
				// taken to carry the same number of fields.
				if (((tokensCount - 2) / mergedCount) >= 3)
					// Il file di dati MS
					mergedSample.setMsDataFile(tokenizer.nextToken());

				if (((tokensCount - 2) / mergedCount) >= 4) {
					// L'intervallo di pH
					token = tokenizer.nextToken();
					// Expects "min-max", split at the first dash, e.g. "3.5-10.0" sets 3.5 and
					// 10.0. Without a dash the pH range is left as it was.
					if ((index1 = token.indexOf("-")) != -1) {
						mergedSample.setPhRange(0, Double.parseDouble(token.substring(0, index1)));
						mergedSample.setPhRange(1, Double.parseDouble(token.substring(index1 + 1)));
					}
				}

				// Aggiunta della lista di samples
				mMergedList.add(mergedSample);
			}
		}
	}

	/**
	 * Aggiornamento dei campioni di {@link #mMergedList}.
	 * <p>
	 * Decodifica i nomi dei campioni, ne ricava nome e file di dati MS e
	 * imposta this come header.
	 */
	public void reorderMergedList() {
		String mergedName = null;
		Sample mergedSample = null;
		int index1 = -1, index2 = -1;

		if (mMergedList != null)
			for (int i = 0; i < mMergedList.size(); i++) {
				mergedSample = mMergedList.get(i);

				// Nome del campione
				mergedName = mergedSample.getName();
				// Percent-escapes for backslash, dot, dash and colon are decoded before the name
				// is split, so the separator search below sees the real characters. Only these
				// lowercase forms are replaced, since String.replace is literal and
				// case-sensitive.
				mergedName = mergedName.replace("%5c", "\\");
				mergedName = mergedName.replace("%2e", ".");
				mergedName = mergedName.replace("%2d", "-");
				mergedName = mergedName.replace("%3a", ":");
				// Separatore directory
				if (((index1 = mergedName.lastIndexOf("\\")) != -1) &&
					  ((index2 = mergedName.lastIndexOf(".")) != -1) &&
					  (index1 < index2))
					// La stringa ha un separatore di directory ed un'estensione
					mergedSample.setName(mergedName.substring(index1 + 1, index2));
				else
					// La stringa non ha un separatore di directory e/o estensione
					mergedSample.setName(mergedName);

				// Header del campione
				mergedSample.setHeader(this);
				// The full decoded name, path and extension included, becomes the sample's MS data
				// file, while the name set above keeps only the base part.
				mergedSample.setMsDataFile(mergedName);
				mergedSample.setFileName("");
			}
	}

	/**
	 * Settaggio del valore di {@link #mParentMMD}.
	 * 
	 * @param MMD: MMD da settare
	 */
	public void setParentMMD(double MMD) {
		mParentMMD = MMD;
	}

	/**
	 * Settaggio del valore di {@link #mParentMMD}.
	 * 
	 * @param line: stringa descrittiva del MMD. Valore e unit&agrave; di
	 *          misura
	 */
	public void setParentMMD(String line) {
		StringTokenizer tokenizer = null;

		// Removes the HTML plus-minus entity so that it does not count as a token.
		line = line.replace("&#177;", "");
		tokenizer = new StringTokenizer(line);

		// Con 3 token il primo viene saltato
		if (tokenizer.countTokens() == 3)
			tokenizer.nextToken();
		// Valore e unita' di misura
		if (tokenizer.countTokens() == 2)
			try {
				// The value is parsed before the unit is read, so a non-numeric value leaves both
				// the tolerance and its unit untouched.
				mParentMMD = Double.parseDouble(tokenizer.nextToken());
				mParentMMDUnit = tokenizer.nextToken();
			}
			catch (NumberFormatException e) {}
	}

	/**
	 * Settaggio del valore di {@link #mParentMMDUnit}.
	 * 
	 * @param MMDUnit: unit&agrave; di misura da settare
	 */
	public void setParentMMDUnit(String MMDUnit) {
		mParentMMDUnit = MMDUnit;
	}

	/**
	 * Settaggio del valore di {@link #mParentCalibrated}.
	 * 
	 * @param calibrated: valore da settare
	 */
	public void setParentCalibrated(boolean calibrated) {
		mParentCalibrated = calibrated;
	}

	/**
	 * Settaggio del valore di {@link #mFragmentMMD}.
	 * 
	 * @param MMD: MMD da settare
	 */
	public void setFragmentMMD(double MMD) {
		mFragmentMMD = MMD;
	}

	/**
	 * Settaggio del valore di {@link #mFragmentMMD}.
	 * 
	 * @param line: stringa descrittiva della MMD. Valore e unit&agrave; di
	 *          misura
	 */
	public void setFragmentMMD(String line) {
		StringTokenizer tokenizer = null;

		line = line.replace("&#177;", "");
		// Same rules as the parent tolerance: "&#177;" is dropped, three tokens lose the first,
		// and exactly two are read as value and unit.
		tokenizer = new StringTokenizer(line);

		// Con 3 token il primo viene saltato
		if (tokenizer.countTokens() == 3)
			tokenizer.nextToken();
		// Valore e unita' di misura
		if (tokenizer.countTokens() == 2)
			try {
				// A non-numeric value leaves both the fragment tolerance and its unit untouched.
				mFragmentMMD = Double.parseDouble(tokenizer.nextToken());
				mFragmentMMDUnit = tokenizer.nextToken();
			}
			catch (NumberFormatException e) {}
	}

	/**
	 * Settaggio del valore di {@link #mFragmentMMDUnit}.
	 * 
	 * @param MMDUnit: unit&agrave; di misura da settare
	 */
	public void setFragmentMMDUnit(String MMDUnit) {
		mFragmentMMDUnit = MMDUnit;
	}

	/**
	 * Settaggio del valore di {@link #mFragmentCalibrated}.
	 * 
	 * @param calibrated: valore da settare
	 */
	public void setFragmentCalibrated(boolean calibrated) {
		mFragmentCalibrated = calibrated;
	}

	/**
	 * Settaggio del valore di {@link #mQueriesCount}.
	 * 
	 * @param queriesCount: valore da settare
	 */
	public void setQueriesCount(int queriesCount) {
		mQueriesCount = queriesCount;
	}

	/**
	 * Settaggio del valore di {@link #mThreshold}.
	 * 
	 * @param threshold: valore da settare
	 */
	public void setThreshold(double threshold) {
		mThreshold = threshold;
	}

	/**
	 * Settaggio del valore di {@link #mSignificanceLevel}.
	 * 
	 * @param significanceLevel: valore da settare
	 */
	public void setSignificanceLevel(double significanceLevel) {
		mSignificanceLevel = significanceLevel;
	}

	/**
	 * Settaggio del valore di {@link #mPercolator}.
	 * 
	 * @param percolated: vero se i risultati percolati
	 */
	public void setPercolated(boolean percolated) {
		mPercolator = percolated;
	}

	/**
	 * Setting del valore di {@link #mRtInSeconds}.
	 * 
	 * @param rtInSeconds: se vero il RT &egrave; in secondi
	 */
	public void setRtInSeconds(boolean rtInSeconds) {
		mRtInSeconds = rtInSeconds;
	}

	// + Getter
	/**
	 * Ritorno del valore di {@link #mFileName}.
	 * 
	 * @return valore di mFilename
	 */
	public String getFileName() {
		return mFileName;
	}

	/**
	 * Ritorno del valore di {@link #mMsDataFile}.
	 * 
	 * @return valore di mMsDataFile
	 */
	public String getMsDataFile() {
		return mMsDataFile;
	}

	/**
	 * Ritorno del valore di {@link #mIntermediateFile}.
	 * 
	 * @return valore di mIntermediateFile
	 */
	public String getIntermediateFile() {
		return mIntermediateFile;
	}

	/**
	 * Ritorno del valore di {@link #mErrorTolerant}.
	 * 
	 * @return valore di mErrorTolerant
	 */
	public boolean isErrorTolerant() {
		return mErrorTolerant;
	}

	/**
	 * Ritorno del valore di {@link #mSearchTitle}.
	 * 
	 * @return valore di mSearchTitle
	 */
	public String getSearchTitle() {
		return mSearchTitle;
	}

	/**
	 * Ritorno del valore di {@link #mTypeOfSearch}.
	 * 
	 * @return valore di mTypeOfSearch
	 */
	public String getTypeOfSearch() {
		return mTypeOfSearch;
	}

	/**
	 * Ritorno del valore di {@link #mUser}.
	 * 
	 * @return valore di mUser
	 */
	public String getUser() {
		return mUser;
	}

	/**
	 * Ritorno del valore di {@link #mUserMail}.
	 * 
	 * @return valore di mUserMail
	 */
	public String getUserMail() {
		return mUserMail;
	}

	/**
	 * Ritorno del valore di {@link #mTimeStamp}.
	 * 
	 * @return valore di mTimeStamp
	 */
	public String getTimeStamp() {
		return mTimeStamp;
	}

	/**
	 * Ritorno del valore di {@link #mProteinMass}.
	 * 
	 * @return valore di mProteinMass
	 */
	public String getProteinMass() {
		return mProteinMass;
	}

	/**
	 * Ritorno del valore di {@link #mCharge}.
	 * 
	 * @return valore di mCharge
	 */
	public String getCharges() {
		return mCharge;
	}

	/**
	 * Ritorno del valore di {@link #mEnzyme}.
	 * 
	 * @return valore di mEnzyme
	 */
	public String getEnzyme() {
		return mEnzyme;
	}

	/**
	 * Ritorno del valore di {@link #mMissedCleavages}.
	 * 
	 * @return valore di mMissedCleavages
	 */
	public int getMissedCleavages() {
		return mMissedCleavages;
	}

	/**
	 * Ritorno del valore di {@link #mMassValues}.
	 * 
	 * @return valore di mMassValues
	 */
	public String getMassValues() {
		return mMassValues;
	}

	/**
	 * Ritorno del valore di {@link #mDatabase}.
	 * 
	 * @return valore di mDatabase
	 */
	public String getDb() {
		return mDatabase;
	}

	/**
	 * Ritorno del valore di {@link #mDatabase} formattato con numero di sequenze e
	 * residui.
	 * 
	 * @return valore di mDatabase formattato
	 */
	public String getDbString() {
		StringBuffer strBuff = null;

		strBuff = new StringBuffer("");
		if (mDatabase != null) {
			strBuff.append(mDatabase);
			// Counts of zero or less are left out. "db" with 100 sequences and 5000 residues gives
			// "db (100 sequences; 5000 residues)", and with both unset just "db". A null database
			// gives "".
			if ((mSequencesCount > 0) || (mResiduesCount > 0)) {
				strBuff.append(" (");

				if (mSequencesCount > 0) {
					strBuff.append(mSequencesCount);
					strBuff.append(" sequences; ");
				}

				if (mResiduesCount > 0) {
					strBuff.append(mResiduesCount);
					strBuff.append(" residues");
				}

				strBuff.append(")");
			}
		}

		return strBuff.toString();
	}

	/**
	 * Ritorno del valore di {@link #mTaxonomy}.
	 * 
	 * @return valore di mTaxonomy
	 */
	public String getDbTaxonomy() {
		return mTaxonomy;
	}

	/**
	 * Ritorno del valore di {@link #mTaxonomy} formattato con numero di sequenze.
	 * 
	 * @return valore di mTaxonomy formattato
	 */
	public String getDbTaxonomyString() {
		StringBuffer strBuff = null;

		strBuff = new StringBuffer("");
		if (mTaxonomy != null) {
			strBuff.append(mTaxonomy);
			// "tax" with 42 sequences gives "tax (42 sequences)". A count of zero or less gives
			// just the name, and a null taxonomy gives "".
			if (mTaxonomySequencesCount > 0) {
				strBuff.append(" (");
				strBuff.append(mTaxonomySequencesCount);
				strBuff.append(" sequences)");
			}
		}

		return strBuff.toString();
	}

	/**
	 * Ritorno del valore di {@link #mDecoy}.
	 * 
	 * @return valore di mDecoy
	 */
	public int getDbDecoyType() {
		return mDecoy;
	}

	/**
	 * Ritorno del valore di {@link #mSequencesCount}.
	 * 
	 * @return valore di mSequencesCount
	 */
	public long getDbSequencesCount() {
		return mSequencesCount;
	}

	/**
	 * Ritorno del valore di {@link #mResiduesCount}.
	 * 
	 * @return valore di mResiduesCount
	 */
	public long getDbResiduesCount() {
		return mResiduesCount;
	}

	/**
	 * Ritorno del valore di {@link #mTaxonomySequencesCount}.
	 * 
	 * @return valore di mTaxonomySequencesCount
	 */
	public long getDbTaxonomySequencesCount() {
		return mTaxonomySequencesCount;
	}

	/**
	 * Ritorno del valore di {@link #mScanInfo}.
	 * 
	 * @return valore di mScanInfo
	 */
	public MsMsScanInfo getScanInfo() {
		return mScanInfo;
	}

	/**
	 * Ritorno del valore di {@link #mScanConfig}.
	 * 
	 * @return valore di mScanConfig
	 */
	public MsMsScanConfig getScanConfig() {
		return mScanConfig;
	}

	/**
	 * Ritorno del valore di {@link #mInstrument}.
	 * 
	 * @return valore di mInstrument
	 */
	public MsMsInstrument getInstrument() {
		return mInstrument;
	}

	/**
	 * Ritorno del nome di {@link #mInstrument}.
	 * 
	 * @return nome dello strumento o null
	 */
	public String getInstrumentName() {
		String name = null;

		if (mInstrument != null)
			name = mInstrument.getName();

		return name;
	}

	/**
	 * Ritorno del valore di {@link #mFileFormat}.
	 * 
	 * @return valore di mFileFormat
	 */
	public MsMsFileFormat getFileFormat() {
		return mFileFormat;
	}

	/**
	 * Ritorno del nome del formato del file.
	 * 
	 * @return nome del formato del file
	 */
	public String getFileFormatName() {
		String formatName = null;

		if (mFileFormat != null)
			formatName = mFileFormat.getName();

		return formatName;
	}

	/**
	 * Ritorno dell'identificatore del formato del file.
	 * 
	 * @return identificatore del formato del file o -1
	 */
	public int getFileFormatId() {
		// -1 when no format is set.
		int formatId = -1;

		if (mFileFormat != null)
			formatId = mFileFormat.getId();

		return formatId;
	}

	/**
	 * Ritorno vero se il formato del file contiene sequenze.
	 * 
	 * @return vero se il formato del file contiene sequenze
	 */
	public boolean hasSequences() {
		boolean hasSequences = false;

		// False when no format is set.
		if (mFileFormat != null)
			hasSequences = mFileFormat.hasSequences();

		return hasSequences;
	}

	/**
	 * Ritorno vero se il formato del file contiene spettri.
	 * 
	 * @return vero se il formato del file contiene spettri
	 */
	public boolean hasSpectra() {
		boolean hasSpectra = false;

		if (mFileFormat != null)
			hasSpectra = mFileFormat.hasSpectra();

		return hasSpectra;
	}

	/**
	 * Ritorno del valore di {@link #mQuantitation}.
	 * 
	 * @return valore di mQuantitation
	 */
	public String getQuantitation() {
		return mQuantitation;
	}

	/**
	 * Ritorno vero se i dati presenti contengono studi per la quantizzazione.
	 * 
	 * @return vero se i dati di ricerca prevedono quantizzazione
	 */
	public boolean isQuantitative() {
		if (mQuantitation != null)
			return true;
		else
			return false;
	}

	/**
	 * Ritorno vero se i dati presenti sono di tipo iTraq.
	 * 
	 * @return vero se i dati di ricerca sono iTraq
	 */
	public boolean isITraq() {
		// Index 0 of iTraqConfig.ITRAQ_STR counts as 4plex and index 1 as 8plex, here and in the
		// two methods below. The null check comes first, so equals is never called on null.
		if (isQuantitative())
			if (mQuantitation.equals(iTraqConfig.ITRAQ_STR[0]) || mQuantitation.equals(iTraqConfig.ITRAQ_STR[1]))
				return true;
			else
				return false;
		else
			return false;
	}

	/**
	 * Ritorno vero se i dati presenti sono di tipo iTraq 4Plex.
	 * 
	 * @return vero se i dati di ricerca sono iTraq 4Plex
	 */
	public boolean isITraq4Plex() {
		if (isQuantitative())
			if (mQuantitation.equals(iTraqConfig.ITRAQ_STR[0]))
				return true;
			else
				return false;
		else
			return false;
	}

	/**
	 * Ritorno vero se i dati presenti sono di tipo iTraq 8Plex.
	 * 
	 * @return vero se i dati di ricerca sono iTraq 8Plex
	 */
	public boolean isITraq8Plex() {
		if (isQuantitative())
			if (mQuantitation.equals(iTraqConfig.ITRAQ_STR[1]))
				return true;
			else
				return false;
		else
			return false;
	}

	/**
	 * Ritorno del tipo dell'iTraq utilizzato
	 * 
	 * @return tipo dell'iTraq o -1 se non &egrave; definito
	 */
	public int getITraqType() {
		int itraqType = -1;

		// 4 or 8 from the checks below, and -1 when quantitation is null or names some other
		// method.
		if (isITraq4Plex())
			itraqType = 4;
		else if (isITraq8Plex())
			itraqType = 8;

		return itraqType;
	}

	/**
	 * Ritorno del numero di PTM fisse.
	 * 
	 * @return numero di PTM fisse
	 */
	public int getFixedPTMsCount() {
		return mFixedPtms.size();
	}

	/**
	 * Ritorno del valore di {@link #mFixedPtms}.
	 * 
	 * @return valore di mFixedPtms (lista)
	 */
	public Vector<PTM> getFixedPTMsList() {
		return mFixedPtms;
	}

	/**
	 * Ritorno del valore di {@link #mFixedPtms}.
	 * 
	 * @return valore di mFixedPtms
	 */
	public PTM[] getFixedPTMs() {
		// Always an array, empty when no fixed PTMs are set.
		return mFixedPtms.toArray(new PTM[mFixedPtms.size()]);
	}

	/**
	 * Ritorno del valore di {@link #mFixedPtms} sotto forma di array di nomi.
	 * 
	 * @return array di stringhe contenti i nomi delle PTM fisse
	 */
	public String[] getFixedPTMNames() {
		String[] ptmNames = null;

		ptmNames = new String[mFixedPtms.size()];
		for (int i = 0; i < mFixedPtms.size(); i++)
			ptmNames[i] = mFixedPtms.get(i).getName();

		return ptmNames;
	}

	/**
	 * Ritorno del valore di {@link #mFixedPtms} sotto forma di stringa.
	 * 
	 * @return valore di mFixedPtms sotto forma di stringa
	 */
	public String getFixedPTMsString() {
		return PTMTools.createPTMNamesString(getFixedPTMsList(), ",", false);
	}

	/**
	 * Ritorno del numero di PTM variabili.
	 * 
	 * @return numero di PTM variabili
	 */
	public int getVariablePTMsCount() {
		return mVariablePtms.size();
	}

	/**
	 * Ritorno del valore di {@link #mVariablePtmsMap}.
	 * 
	 * @return valore di mVariablePtmsMap
	 */
	public PTMSymbolsMap getVariablePTMsMap() {
		return mVariablePtmsMap;
	}

	/**
	 * Ritorno del valore di {@link #mVariablePtms} (esclusi eventuali ET-PTM).
	 * 
	 * @param excludeErrorTol: vero per non tornare ET-PTM
	 * @return valore di mVariablePtms (esclusi eventuali ET-PTM)
	 */
	public Vector<PTM> getVariablePTMsList(boolean excludeErrorTol) {
		Vector<PTM> ptmsList = null;

		// Controllo parametro
		if (excludeErrorTol) {
			// Elenco di PTM non-ET
			ptmsList = new Vector<PTM>();
			for (int i = 0; i < mVariablePtms.size(); i++)
				if (!mVariablePtms.get(i).isErrorTolerant())
					ptmsList.add(mVariablePtms.get(i));

			return ptmsList;
		}
		else {
			// The internal vector itself is returned, so changes made through it bypass
			// mVariablePtmsMap. The filtering branch above returns a new vector instead.
			ptmsList = mVariablePtms;
			return ptmsList;
		}
	}

	/**
	 * Ritorno del valore di {@link #mVariablePtms}.
	 * 
	 * @return valore di mVariablePtms
	 */
	public Vector<PTM> getVariablePTMsList() {
		return getVariablePTMsList(false);
	}

	/**
	 * Ritorno del valore di {@link #mVariablePtms}.
	 * 
	 * @param excludeErrorTol: vero per non tornare ET-PTM
	 * @return valore di mVariablePtms (senza eventuali ET-PTM)
	 */
	public PTM[] getVariablePTMs(boolean excludeErrorTol) {
		PTM[] ptms = null;
		Vector<PTM> ptmsList = null;

		// Returns null rather than an empty array when no PTM matches, unlike getFixedPTMs.
		if (((ptmsList = getVariablePTMsList(excludeErrorTol)) != null) && (ptmsList.size() > 0))
			ptms = ptmsList.toArray(new PTM[ptmsList.size()]);

		return ptms;
	}

	/**
	 * Ritorno del valore di {@link #mVariablePtms}.
	 * 
	 * @return valore di mVariablePtms (con ET-PTM)
	 */
	public PTM[] getVariablePTMs() {
		return getVariablePTMs(false);
	}

	/**
	 * Ritorno del valore di {@link #mVariablePtms} sotto forma di array di nomi.
	 * 
	 * @param excludeErrorTol: vero per non tornare ET-PTM
	 * @return array di stringhe contenenti i nomi delle PTM variabili
	 */
	public String[] getVariablePTMNames(boolean excludeErrorTol) {
		String[] ptmNames = null;
		Vector<PTM> ptmsList = null;

		// Null, not an empty array, when no PTM matches.
		if (((ptmsList = getVariablePTMsList(excludeErrorTol)) != null) && (ptmsList.size() > 0)) {
			ptmNames = new String[ptmsList.size()];
			for (int i = 0; i < ptmsList.size(); i++)
				ptmNames[i] = ptmsList.get(i).getName();
		}

		return ptmNames;
	}

	/**
	 * Ritorno del valore di {@link #mVariablePtms} sotto forma di array di nomi.
	 * 
	 * @return array di stringhe contenenti i nomi delle PTM variabili (con
	 *         ET-PTM)
	 */
	public String[] getVariablePTMNames() {
		return getVariablePTMNames(false);
	}

	/**
	 * Ritorno del valore di {@link #mVariablePtms} sotto forma di stringa.
	 * 
	 * @return valore di mVariablePtms sotto forma di stringa (con ET-PTM)
	 */
	public String getVariablePTMsString() {
		return PTMTools.createPTMNamesString(getVariablePTMsList(), ",", false);
	}

	/**
	 * &Egrave; stato fatto il merge?
	 * 
	 * @return vero se ci sono campioni mergiati
	 */
	public boolean isMerged() {
		// Depends on the sample count, not on mMerged, so a header flagged as merged but holding
		// no samples reports false.
		if (getMergedCount() > 0)
			return true;
		else
			return false;
	}

	/**
	 * Ritorno del valore di {@link #mMergeType}.
	 * 
	 * @return tipo di algoritmo utilizzato per il merge
	 */
	public int getMergeType() {
		return mMergeType;
	}

	/**
	 * Ritorno del numero di samples mergiati.
	 * 
	 * @return numero di elementi di {@link #mMergedList}.
	 */
	public int getMergedCount() {
		int mergedCount = 0;

		if (mMergedList != null)
			mergedCount = mMergedList.size();

		return mergedCount;
	}

	/**
	 * Ritorno del valore di {@link #mMergedList}.
	 * 
	 * @return valore di mMergedList
	 */
	public Vector<Sample> getMergedList() {
		return mMergedList;
	}

	/**
	 * Ritorno del valore di {@link #mMergedList} sotto forma di stringa.
	 * <p>
	 * Campi separati da '|':<br>
	 * <ul>
	 * <li>numero di sample</li>
	 * <li>tipo di merge</li>
	 * <li>nome del sample</li>
	 * <li>numero di query del sample</li>
	 * <li>file di dati MS dell'header del sample</li>
	 * <li>pH minimo-pH massimo del sample</li>
	 * <li>ripetizione per ogni sample</li>
	 * </ul>
	 * 
	 * @return valore di mMergedList sotto forma di stringa
	 */
	public String getMergedListString() {
		StringBuffer line = new StringBuffer("");
		Sample mergedSample = null;

		if (isMerged()) {
			// Header
			line.append(getMergedCount());
			line.append("|");
			line.append(mMergeType);
			line.append("|");
			// Samples
			for (int i = 0; i < getMergedCount(); i++) {
				mergedSample = mMergedList.get(i);

				line.append(mergedSample.getName());
				line.append("|");
				line.append(mergedSample.getQueriesCount());
				line.append("|");
				// Every sample must have a header. The output matches the layout
				// setMergedList(String) reads: count|type, then name|queries|file|min-max for each
				// sample. Two samples give 2 + 2 * 4 = 10 tokens, read back as four fields each.
				line.append(mergedSample.getHeader().mMsDataFile);
				line.append("|");
				line.append(mergedSample.getPhRange(0));
				line.append("-");
				line.append(mergedSample.getPhRange(1));

				// No separator follows the last sample, which keeps the token count at 2 + 4 per
				// sample.
				if (i < (getMergedCount() - 1))
					line.append("|");
			}
		}

		return line.toString();
	}

	/**
	 * Ritorno dell'indice di un campione da {@link #mMergedList}.
	 * 
	 * @param sample: campione da ricercare
	 * @return indice del campione richiesto o -1 se non &egrave; stato trovato
	 */
	public int getMergedSampleIndex(Sample sample) {
		// Reads the list directly, so it is meant for headers that hold merged samples. indexOf
		// compares with equals and gives -1 when the sample is absent.
		return mMergedList.indexOf(sample);
	}

	/**
	 * Ritorno di un campione da {@link #mMergedList}.
	 * 
	 * @param index: indice del campione richiesto
	 * @return campione corrispondente
	 */
	public Sample getMergedSample(int index) {
		Sample sample = null;

		// A negative or too large index, or a missing list, gives null instead of an exception.
		if (isMerged() && (index >= 0) && (index < getMergedCount()))
			sample = mMergedList.get(index);

		return sample;
	}

	/**
	 * Ritorno di un indice di un campione da {@link #mMergedList}.
	 * 
	 * @param sampleName: nome del campione richiesto
	 * @return indice del campione corrispondente
	 */
	public int getMergedSampleIndex(String sampleName) {
		int sampleIndex = -1;

		if (isMerged())
			for (int i = 0; i < mMergedList.size(); i++)
				if (mMergedList.get(i).getName().equals(sampleName)) {
					sampleIndex = i;
					break;
				}

		return sampleIndex;
	}

	/**
	 * Ricostruzione dell'header di file MS/MS relativamente al merge di pi&ugrave;
	 * campioni.
	 * 
	 * @param samples: campioni di cui si vuole ricostruire l'header
	 * @return header comune ai diversi campioni
	 */
	public static MsMsFileHeader getMergedHeader(MsMsSample[] samples) {
		MsMsFileHeader mergedHeader = null;
		MsMsFileHeader currentHeader = null;

		// Creazione di un'header di partenza
		for (int i = 0; i < samples.length; i++)
			if (samples[i] != null) {
				// The first non-null sample supplies every other field of the result. An empty
				// array, or one holding only nulls, returns null.
				mergedHeader = new MsMsFileHeader(samples[i].getHeader());
				break;
			}

		// Aggiornamento dei parametri
		if (mergedHeader != null) {
			for (int i = 0; i < samples.length; i++)
				if (samples[i] != null) {
					currentHeader = samples[i].getHeader();
					// Keeps the widest tolerance across samples, and an unset -1 never replaces a
					// set value. Values are compared as plain numbers, and the unit fields stay
					// those of the first header.
					if (currentHeader.mParentMMD > mergedHeader.mParentMMD)
						mergedHeader.mParentMMD = currentHeader.mParentMMD;
					if (currentHeader.mFragmentMMD > mergedHeader.mFragmentMMD)
						mergedHeader.mFragmentMMD = currentHeader.mFragmentMMD;
				}
		}

		return mergedHeader;
	}

	/**
	 * Ritorno del valore di {@link #mParentMMD}.
	 * 
	 * @return valore di mParentMMD
	 */
	public double getParentMMD() {
		return mParentMMD;
	}

	/**
	 * Ritorno del valore di {@link #mParentMMDUnit}.
	 * 
	 * @return valore di mParentMMDUnit
	 */
	public String getParentMMDUnit() {
		return mParentMMDUnit;
	}

	/**
	 * Ritorno del valore di {@link #mParentCalibrated}.
	 * 
	 * @return valore di mParentCalibrated
	 */
	public boolean isParentCalibrated() {
		return mParentCalibrated;
	}

	/**
	 * Ritorno del valore di {@link #mParentMMD} formattato con unit&agrave; di
	 * misura.
	 * 
	 * @return valore di mParentMMD formattato
	 */
	public String getParentMMDString() {
		StringBuffer strBuff = null;

		strBuff = new StringBuffer("");
		// Zero or the unset -1 give "". 10.0 with "ppm" gives "10.0 ppm".
		if (mParentMMD > 0) {
			strBuff.append(mParentMMD);
			strBuff.append(" ");
			strBuff.append(mParentMMDUnit);
		}

		return strBuff.toString();
	}

	/**
	 * Ritorno del valore di {@link #mFragmentMMD}.
	 * 
	 * @return valore di mFragmentMMD
	 */
	public double getFragmentMMD() {
		return mFragmentMMD;
	}

	/**
	 * Ritorno del valore di {@link #mFragmentMMDUnit}.
	 * 
	 * @return valore di mFragmentMMDUnit
	 */
	public String getFragmentMMDUnit() {
		return mFragmentMMDUnit;
	}

	/**
	 * Ritorno del valore di {@link #mFragmentCalibrated}.
	 * 
	 * @return valore di mFragmentCalibrated
	 */
	public boolean isFragmentCalibrated() {
		return mFragmentCalibrated;
	}

	/**
	 * Ritorno del valore di {@link #mFragmentMMD} formattato con
	 * unit&agrave; di misura.
	 * 
	 * @return valore di mFragmentMMD formattato
	 */
	public String getFragmentMMDString() {
		StringBuffer strBuff = null;

		strBuff = new StringBuffer("");
		// Zero or the unset -1 give "". 0.5 with "Da" gives "0.5 Da".
		if (mFragmentMMD > 0) {
			strBuff.append(mFragmentMMD);
			strBuff.append(" ");
			strBuff.append(mFragmentMMDUnit);
		}

		return strBuff.toString();
	}

	/**
	 * Ritorno del valore di {@link #mQueriesCount}.
	 * 
	 * @return valore di mQueriesCount
	 */
	public int getQueriesCount() {
		return mQueriesCount;
	}

	/**
	 * Ritorno del valore di {@link #mThreshold}.
	 * 
	 * @return valore di mThreshold
	 */
	public double getThreshold() {
		return mThreshold;
	}

	/**
	 * Ritorno del valore di {@link #mSignificanceLevel}.
	 * 
	 * @return valore di mSignificanceLevel
	 */
	public double getSignificanceLevel() {
		return mSignificanceLevel;
	}

	/**
	 * Ritorno del valore di {@link #mPercolator}.
	 * 
	 * @return vero se i risultati percolati
	 */
	public boolean isPercolated() {
		return mPercolator;
	}

	/**
	 * &Egrave; vero se i RT sono in secondi.
	 * 
	 * @return RT in secondi?
	 */
	public boolean getRtInSeconds() {
		return mRtInSeconds;
	}
}
