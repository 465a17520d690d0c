package ixvevo.ms.db;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ms.db.genbank.GenBankFastaRecord;
import ixvevo.ms.db.genbank.GenBankTools;
import ixvevo.ms.db.harvester.HarvesterTools;
import ixvevo.ms.db.ipi.IpiFastaRecord;
import ixvevo.ms.db.ipi.IpiTools;
import ixvevo.ms.db.pdbfinder.PdbTools;
import ixvevo.ms.db.sgd.SgdFastaRecord;
import ixvevo.ms.db.sgd.SgdTools;
import ixvevo.ms.db.tair.TairFastaRecord;
import ixvevo.ms.db.tair.TairTools;
import ixvevo.ms.db.uniprot.UniprotFastaRecord;
import ixvevo.ms.db.uniprot.UniprotTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.system.MScanNetTools;

/**
 * Collection of routines used to access databases
 */
public final class DBTools {
	/* database names */
	private static final String[] DB_NAMES = { // database names
			"Other", "NCBI", "SwissProt", "SGD", "TAIR", "IPI", "PDB", "Harvester" };

	/* DATABASES CONSTANTS (note that SEQUENCE DATABASES ARE THE FIRST ONES !!) */

	public static final int DB_OTHER = 0; // undefined
	/**
	 * Each value is the index of its name in DB_NAMES, so the constants and the names must keep
	 * the same order. getDb and getDbName rely on it.
	 */
	public static final int DB_NCBI = 1; // NCBI
	public static final int DB_SP = 2; // Swiss-Prot
	public static final int DB_SGD = 3; // SGD
	public static final int DB_TAIR = 4; // TAIR
	public static final int DB_IPI = 5; // ENSEMBL-IPI
	public static final int DB_PDB = 6; // PDB
	public static final int DB_HARVESTER = 7; // Harvester

	/**
	 * Gets the list of database names
	 */
	public static String[] getDbNames(boolean sequenceOnly) {
		String[] dbNames = null;

		if (sequenceOnly) // sequence databases
		{
			// The first six names (Other through IPI) are the sequence databases. A new sequence
			// database must go before PDB, and this count must be raised.
			dbNames = new String[6];
			for (int i = 0; i < dbNames.length; i++) {
				dbNames[i] = DB_NAMES[i];
			}
		} else
			// all databases
			dbNames = DB_NAMES;

		// When sequenceOnly is false this is DB_NAMES itself, not a copy, so callers must not
		// write into it.
		return dbNames;
	}

	/**
	 * Gets a database id from its name
	 */
	public static int getDb(String dbName) {
		int db = 0;

		// A name that matches nothing gives the last index, DB_HARVESTER (7), not DB_OTHER. A null
		// name throws NullPointerException.
		db = DB_NAMES.length - 1; // default: last database

		for (int i = 0; i < DB_NAMES.length; i++) // looks for database name
		{
			// Case is ignored, so "swissprot" gives DB_SP (2).
			if (DB_NAMES[i].toLowerCase().equals(dbName.toLowerCase())) {
				db = i;
				break;
			}
		}

		return db;
	}

	/**
	 * Gets a database name from its id
	 */
	public static String getDbName(int dbIndex) {
		String dbName = null;

		// Indices outside 0..7 give null rather than an exception.
		if (dbIndex >= 0 && dbIndex < DB_NAMES.length)
			dbName = DB_NAMES[dbIndex];

		return dbName;
	}

	/**
	 * Gets the text query string (used to retrieve a text record)
	 */
	public static String getTextQuery(String id, int dbIndex) {
		String query = null;

		// Only NCBI and Swiss-Prot have a text query. For any other database the null result makes
		// retrieveTextRecord return null without a request.
		switch (dbIndex) {
		case DB_NCBI:
			query = GenBankTools.getTextQuery(id);
			break;
		case DB_SP:
			query = UniprotTools.getTextQuery(id);
			break;
		default:
			query = null;
			break;
		}

		return query;
	}

	/**
	 * Gets the Http query string
	 */
	public static String getHttpQuery(String id, int dbIndex, int param) {
		String query = null;

		// param is passed on only for PDB and Harvester. IPI, Other and unknown indices give null.
		switch (dbIndex) {
		case DB_NCBI:
			query = GenBankTools.getHttpQuery(id);
			break;
		case DB_SP:
			query = UniprotTools.getHttpQuery(id);
			break;
		case DB_SGD:
			query = SgdTools.getHttpQuery(id);
			break;
		case DB_TAIR:
			query = TairTools.getHttpQuery(id);
			break;
		case DB_PDB:
			query = PdbTools.getHttpQuery(id, param);
			break;
		case DB_HARVESTER:
			query = HarvesterTools.getHttpQuery(id, param);
			break;
		default:
			query = null;
			break;
		}

		return query;
	}

	/**
	 * Creates an empty FastaRecord object
	 */
	public static FastaRecord createFastaRecord(String description, int dbIndex) {
		return createFastaRecord(description, dbIndex, null, null);
	}

	/**
	 * Creates an empty FastaRecord object
	 */
	public static FastaRecord createFastaRecord(String description, int dbIndex, String idRegExp, String nameRegExp) {
		FastaRecord record = null;

		// PDB, Harvester, Other and unknown indices fall to GenericFastaRecord, the only type that
		// uses the two patterns. Null patterns select its defaults.
		switch (dbIndex) {
		case DB_NCBI:
			record = new GenBankFastaRecord(description);
			break;
		case DB_SP:
			record = new UniprotFastaRecord(description);
			break;
		case DB_SGD:
			record = new SgdFastaRecord(description);
			break;
		case DB_TAIR:
			record = new TairFastaRecord(description);
			break;
		case DB_IPI:
			record = new IpiFastaRecord(description);
			break;
		default:
			record = new GenericFastaRecord(description, idRegExp, nameRegExp);
			break;
		}

		return record;
	}

	/**
	 * Gets the FASTA database Id of a given database
	 */
	public static String getFastaId(int dbIndex) {
		String id = null;

		switch (dbIndex) {
		case DB_NCBI:
			id = GenBankTools.getFastaId();
			break;
		case DB_SP:
			id = UniprotTools.getFastaId();
			break;
		case DB_SGD:
			id = SgdTools.getFastaId();
			break;
		case DB_TAIR:
			id = TairTools.getFastaId();
			break;
		case DB_IPI:
			id = IpiTools.getFastaId();
			break;
		default:
			id = "id|";
			break;
		}

		return id;
	}

	/**
	 * Gets the FASTA query given an identifier and a database
	 */
	public static String getFastaQuery(String id, int dbIndex) {
		Vector<String> ids = null;

		ids = new Vector<String>();
		ids.add(id);

		return getFastaQuery(ids, dbIndex);
	}

	/**
	 * Gets the FASTA query given a list of identifiers and a database
	 */
	public static String getFastaQuery(Vector<String> ids, int dbIndex) {
		String query = null;

		// A null result means the database cannot be queried for FASTA directly, and
		// retrieveFastaRecords takes it as the signal to go through Swiss-Prot.
		switch (dbIndex) {
		case DB_NCBI:
			query = GenBankTools.getFastaQuery(ids);
			break;
		case DB_SP:
			query = UniprotTools.getFastaQuery(ids);
			break;
		default:
			query = null;
			break;
		}

		return query;
	}

	/**
	 * Gets the FASTA fetch block size of a database
	 */
	public static int getFetchBlockSize(int dbIndex) {
		int blockSize = 0;

		// Zero is returned for every database that has no FASTA query of its own.
		switch (dbIndex) {
		case DB_NCBI:
			blockSize = GenBankTools.getFastaFetchBlock();
			break;
		case DB_SP:
			blockSize = UniprotTools.getFastaFetchBlock();
			break;
		default:
			blockSize = 0;
			break;
		}

		return blockSize;
	}

	/**
	 * Retrieves the list of FASTA records of an identifier from the database
	 */
	public static Vector<FastaRecord> retrieveFastaRecord(String id, int dbIndex) throws MScanException {
		LinkedHashMap<String, Vector<FastaRecord>> fastaRecordsHash = null;
		Vector<String> idList = null;

		idList = new Vector<String>();
		idList.add(id);

		fastaRecordsHash = retrieveFastaRecords(idList, dbIndex);

		// The map is keyed by the id parsed from each returned record, so null comes back when
		// that id is not spelled exactly like the one requested.
		return fastaRecordsHash.get(id);
	}

	/**
	 * Retrieves the FASTA records of a list of identifiers from the database,
	 * grouped by identifier
	 */
	public static LinkedHashMap<String, Vector<FastaRecord>> retrieveFastaRecords(Vector<String> ids, int dbIndex)
			throws MScanException {
		LinkedHashMap<String, Vector<FastaRecord>> fastaRecordsHash = null;
		Vector<FastaRecord> fastaRecordsList = null, mappedFastaRecords = null;
		String fastaQuery = null;
		DBMapping mapping = null;
		Vector<String> revMappingList = null;

		// Creates the hash map
		fastaRecordsHash = new LinkedHashMap<String, Vector<FastaRecord>>();

		// Other has neither a query nor a mapping, so an empty map is returned without any network
		// call.
		if (dbIndex == DBTools.DB_OTHER)
			return fastaRecordsHash;

		// Gets the fasta query
		if ((fastaQuery = getFastaQuery(ids, dbIndex)) == null) // the database has no FASTA query
		{
			// The ids are translated to Swiss-Prot and the records are fetched from there. mapping
			// stays null on the direct path, and later steps test it to choose the record format
			// and how to key results.
			mapping = new DBMapping(dbIndex, DBTools.DB_SP, ids, true);
			fastaQuery = getFastaQuery(mapping.getToDbIds(ids), DBTools.DB_SP);
		}

		System.out.println("FASTA query: " + fastaQuery);

		if (fastaQuery != null) // some FASTA records should be retrieved
		{
			// Retrieves the fasta records (or returns null)
			try {
				// Records fetched through the mapping are in Swiss-Prot format, so they are parsed
				// as DB_SP whatever dbIndex is.
				fastaRecordsList = FastaRecord.parseFastaRecords(MScanNetTools.httpRetrive(fastaQuery),
						mapping == null ? dbIndex : DBTools.DB_SP);
			} catch (MScanException mse) {
				// The message names the database actually queried, which is Swiss-Prot after a
				// mapping.
				throw new MScanException("Error while getting sequences from "
						+ (mapping == null ? getDbName(dbIndex) : getDbName(DBTools.DB_SP)) + "(" + mse.toString() + ")");
			}

			// An answer without any record parses to null and leaves the map empty.
			if (fastaRecordsList == null)
				return fastaRecordsHash;

			if (mapping == null) // direct mapping
			{
				// Each record is keyed by its own parsed id with a one-element vector. Of two
				// records with the same id only the later one is kept.
				for (int i = 0; i < fastaRecordsList.size(); i++) {
					mappedFastaRecords = new Vector<FastaRecord>();
					mappedFastaRecords.add(fastaRecordsList.get(i));
					fastaRecordsHash.put(fastaRecordsList.get(i).getId(), mappedFastaRecords);
				}
			} else
			// Mapping needed to identify sequences
			{
				// One Swiss-Prot record may belong to several query ids, and one query id may
				// collect several records. Each record is therefore added to the vector of every
				// id it maps back from.
				for (int i = 0; i < fastaRecordsList.size(); i++) {
					// Gets the list of query identifier matching the Uniprot id
					revMappingList = mapping.getFromDbIds(fastaRecordsList.get(i).getId());

					for (int j = 0; j < revMappingList.size(); j++) {
						// Retrieves (or create) a vector of fasta records mapped to the query identifier
						if ((mappedFastaRecords = fastaRecordsHash.get(revMappingList.get(j))) == null)
							fastaRecordsHash.put(revMappingList.get(j),
									mappedFastaRecords = new Vector<FastaRecord>());

						// Add the fasta record
						mappedFastaRecords.add(fastaRecordsList.get(i));
					}
				}

			}

		}

		// If no FASTA query could be built, even after mapping, the map is returned empty.
		return fastaRecordsHash;
	}

	/**
	 * Retrieves a remote text record
	 */
	public static String retrieveTextRecord(String id, int dbIndex) throws MScanException {
		String textQuery = null, textRecord = null;

		// Identifier not defined
		if (id == null || id.length() <= 0)
			return textRecord;

		// Retrieves the text query
		if ((textQuery = getTextQuery(id, dbIndex)) == null)
			return textRecord;

		// Retrieves the text record
		textRecord = MScanNetTools.httpRetrive(textQuery);

		return textRecord;
	}

	/**
	 * Retrieves some protein information (name, organism, gene, sequence)
	 */
	public static Protein retrieveProteinInfo(MsMsProteinHit proteinHit, HashMap<String, Protein> proteinsInfo, int db,
			int urlRetry) throws MScanException {
		Protein proteinInfo = null;
		FastaRecord fastaRecord = null;
		String id = null;
		Vector<String> ids = null;
		boolean isSp = false;

		System.out.println("Protein: " + proteinHit.getId());

		// Retrieves the protein information
		if (proteinsInfo != null && (proteinInfo = proteinsInfo.get(proteinHit.getId())) != null) // Protein
		// information
		// already
		// in
		// cache
		{
			// A cached entry is not handed back as is. A new Protein is built from it before its
			// database is overridden.
			proteinInfo = new Protein(proteinInfo);
			proteinInfo.setDb(db); // Override the protein database
		} else
			// No information in the cache
			proteinInfo = new Protein(proteinHit.getId(), db);

		// Only a protein without a sequence is fetched. The hit name set here stays if no FASTA
		// record is found.
		if (!proteinInfo.hasSequence()) // retrieves the information from Net
		{
			// Sets the name of the hit and shows a message
			proteinInfo.setName(proteinHit.getName());
			System.out
					.println("Protein info (NET, db=" + getDbName(proteinInfo.getDb()) + "): " + proteinInfo.getId());

			// Converts the identifiers to NCBI or SP ids
			if (db == DBTools.DB_NCBI || db == DBTools.DB_SP)
				id = proteinInfo.getId();
			else if ((ids = mapId(db, DBTools.DB_SP, proteinInfo.getId())) != null && ids.size() > 0)
				id = ids.get(0);

			// Retrieves the fasta record
			isSp = (db != DBTools.DB_NCBI);
			// NCBI and Swiss-Prot ids are used as they are. Any other database is first mapped to
			// Swiss-Prot and only the first mapped id is used, which is why isSp is true for every
			// database except NCBI. Having no usable id ends in the exception below.
			if (id != null && id.length() > 0) {
				// urlRetry is the number of attempts. Zero or less makes none, and the protein is
				// returned without a sequence. A successful call ends the loop even if it found no
				// record.
				for (int i = 1; i <= urlRetry; i++) {

					try {
						Vector<FastaRecord> fastaRecords = retrieveFastaRecord(id, (!isSp ? DBTools.DB_NCBI
								: DBTools.DB_SP));
						if (fastaRecords != null && fastaRecords.size() > 0)
							fastaRecord = fastaRecords.get(0);
						break;
					} catch (MScanException mse) {
						// Only the failure of the last attempt reaches the caller; earlier
						// failures are dropped.
						if (i == urlRetry)
							throw mse;
					}

					try {
						// Reached only after a failed attempt: a 200 ms pause before the next try.
						// An interrupt just cuts the pause short.
						Thread.sleep(200);
					} catch (InterruptedException ie) {
					}

				}

				// Sets some info
				if (fastaRecord != null) {
					proteinInfo.setName(fastaRecord.getName());
					proteinInfo.setOrganism(fastaRecord.getOrganism());
					proteinInfo.setGene(fastaRecord.getGene());
					proteinInfo.setSequence(fastaRecord.getSequence());

					// The cache is written only when a record was found, under the protein id, so
					// a failed lookup is tried again on the next call.
					if (proteinsInfo != null)
						proteinsInfo.put(proteinInfo.getId(), proteinInfo);
				}

			} else
				throw new MScanException("Cannot translate to NCBI or SP identifier (protein: " + proteinInfo.getId()
						+ ")");

		}

		else
			System.out.println("Protein info (LOCAL, db=" + getDbName(proteinInfo.getDb()) + "): " + proteinInfo.getId());

		return proteinInfo;
	}

	/**
	 * Gets database mapping information
	 */
	public static String[] getMappingInfo(int dbIndex) {
		String[] info = null;

		switch (dbIndex) {
		case DB_NCBI:
			info = GenBankTools.getMappingInfo();
			break;
		case DB_SP:
			info = UniprotTools.getMappingInfo();
			break;
		case DB_SGD:
			info = SgdTools.getMappingInfo();
			break;
		case DB_TAIR:
			info = TairTools.getMappingInfo();
			break;
		case DB_PDB:
			info = PdbTools.getMappingInfo();
			break;
		case DB_IPI:
		case DB_HARVESTER:
			// IPI and Harvester share the IPI mapping info.
			info = IpiTools.getMappingInfo();
			break;
		default:
			info = null;
			break;
		}

		return info;
	}

	/**
	 * Gets the mapping identifier of a database
	 */
	public static String getMappingId(int dbIndex) {
		String id = null;

		switch (dbIndex) {
		case DB_NCBI:
			// Element 1 of each database's mapping info is its mapping id. Other and unknown
			// indices give null.
			id = GenBankTools.getMappingInfo()[1];
			break;
		case DB_SP:
			id = UniprotTools.getMappingInfo()[1];
			break;
		case DB_SGD:
			id = SgdTools.getMappingInfo()[1];
			break;
		case DB_TAIR:
			id = TairTools.getMappingInfo()[1];
			break;
		case DB_PDB:
			id = PdbTools.getMappingInfo()[1];
			break;
		case DB_IPI:
		case DB_HARVESTER:
			id = IpiTools.getMappingInfo()[1];
			break;
		default:
			id = null;
			break;
		}

		return id;
	}

	/**
	 * Maps an identifier
	 */
	public static Vector<String> mapId(int mapFrom, int mapTo, String id) throws MScanException {
		// variables
		LinkedHashMap<String, Vector<String>> mapping = null;
		Vector<String> fromIdList = null, toIdList = null;

		// gets the list of identifiers
		fromIdList = new Vector<String>();
		fromIdList.add(id);

		// gets the mapping
		if ((mapping = mapIds(mapFrom, mapTo, fromIdList)) != null)
			toIdList = mapping.get(id);

		// Null when the mapping is null or has no entry for id.
		return toIdList;
	}

	/**
	 * Maps a list of identifiers
	 */
	public static LinkedHashMap<String, Vector<String>> mapIds(int mapFrom, int mapTo, Vector<String> idList)
			throws MScanException {
		// variables
		DBMapping mapping = null;

		// creates the mapping object
		mapping = new DBMapping(mapFrom, mapTo, idList, true);

		return mapping.getToDbMapping();
	}
}
