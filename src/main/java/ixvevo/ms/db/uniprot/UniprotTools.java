package ixvevo.ms.db.uniprot;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.system.MScanNetTools;

/**
 * All kind of unirot information and utils for EBI rest services.
 */
public final class UniprotTools {
	/** Private constructor to forbid instances. */
	private UniprotTools() {
	}

	/** Uniprot base string. */
	private static final String BASE_STRING = "http://www.uniprot.org/";

	/** Uniprot http string. */
	private static final String HTTP_STRING = BASE_STRING + "uniprot/";

	/** Base string to retrieve FASTA files. */
	private static final String FASTA_STRING = "http://www.ebi.ac.uk/cgi-bin/dbfetch?db=uniprotkb&format=fasta&style=raw&id=";

	/** Uniprot FASTA prefix. */
	private final static String FASTA_ID = "SP|";

	/** The maximum number of fasta files to retrieve at once. */
	private static final int FASTA_FETCH_BLOCK = 100;

	/** Array of string mapping info for UNIPROT. */
	private final static String[] MAPPING = { "UniProtKB AC", "ACC", "t" };

	/**
	 * Get directly the swiss-prot UNIPROT fasta id.
	 * 
	 * @return the uniprot fasta id
	 */
	public static String getFastaId() {
		return UniprotTools.FASTA_ID;
	}

	/**
	 * Get the maximum number of fasta files to retrieve at once for UNIPROT.
	 * 
	 * @return the number of fasta
	 */
	public static int getFastaFetchBlock() {
		return UniprotTools.FASTA_FETCH_BLOCK;
	}

	/**
	 * Get the decription mapping String used by the UNIPROT id-mapping service.
	 * 
	 * @return the uniprot service mapping name
	 */
	public static String[] getMappingInfo() {
		return UniprotTools.MAPPING;
	}

	/**
	 * Build proper UNIPROT protein fasta url for multiple ids. <br/>
	 * </br>
	 * For instance: http://www.ebi.ac.uk/cgi-bin/dbfetch?db=uniprotkb&format=fasta&
	 * style=raw&id=Q6GZX4,Q6GZX3,Q197F7
	 * 
	 * @param ids list of proteins ids
	 * @return the fasta query url or null if there are no ids
	 */
	public static String getFastaQuery(Vector<String> ids) {
		// A null or empty list gives null. Null and empty ids are skipped. A comma separates
		// consecutive appended ids, e.g. ["Q6GZX4","Q6GZX3"] gives FASTA_STRING
		// + "Q6GZX4,Q6GZX3".
		String id = null;
		String fastaQuery = null;
		StringBuffer idSb = null;
		int idsCount = -1;

		// Join the ids with commas
		if (ids != null) {
			if ((idsCount = ids.size()) > 0) {
				idSb = new StringBuffer("");
				for (int i = 0; i < idsCount; i++) {
					id = ids.get(i);
					if (id != null && id.length() > 0) {
						if (idSb.length() > 0) {
							idSb.append(",");
						}
						idSb.append(id);
					}
				}

				// Build location to query
				if (idSb.length() != 0) {

					// This is reached only when at least one id was appended.
					fastaQuery = new String(new StringBuilder()
							.append(UniprotTools.FASTA_STRING)
							.append(idSb.toString())
							.toString());
				}
			}
		}

		return fastaQuery;
	}

	/**
	 * Build UNIPROT protein http url.<br/>
	 * </br>
	 * For instance: http://www.uniprot.org/uniprot/Q6GZX4
	 * 
	 * @param id protein id
	 * @return the uniprot protein web page
	 */
	public static String getHttpQuery(String id) {
		String spQuery = null;

		// A null id gives null. Otherwise the id is appended as given.
		if (id != null) {
			spQuery = new String(new StringBuilder()
					.append(UniprotTools.HTTP_STRING)
					.append(id)
					.toString());
		}

		return spQuery;
	}

	/**
	 * Build UNIPROT protein text url.<br/>
	 * </br>
	 * For instance: http://www.uniprot.org/uniprot/Q6GZX4.txt
	 * 
	 * @param id protein id
	 * @return the uniprot protein web page
	 */
	public static String getTextQuery(String id) {
		String textQuery = null;

		if (id != null) {
			textQuery = new String(new StringBuilder()
					.append(UniprotTools.HTTP_STRING)
					.append(id)
					.append(".txt")
					.toString());
		}

		return textQuery;
	}

	/**
	 * Getting UNIPROT additional info url queries.
	 * 
	 * @param tool       queried service
	 * @param parameters query parameters list
	 * @return the url
	 */
	public static String getQuery(String tool, ParameterNameValue[] parameters) {
		StringBuilder queryPath = new StringBuilder(new StringBuilder()
				.append(UniprotTools.BASE_STRING)
				.append(tool)
				.append("/?")
				.toString());

		String url = null;
		// Pairs are joined with '&' in array order and appended as given. Tool "mapping" with
		// from=A and to=B gives BASE_STRING + "mapping/?from=A&to=B".
		for (int i = 0; i < parameters.length; i++) {
			if (i > 0) {
				queryPath.append('&');
			}

			queryPath.append(parameters[i].getName())
					.append('=')
					.append(parameters[i].getValue());
		}

		url = queryPath.toString();

		return url;
	}

	/**
	 * Map ids online and get the new mapping.
	 * 
	 * @param mapFromStr from mapping name
	 * @param mapToStr   to mapping name
	 * @param ids        protein or gene ids to map
	 * @return the ids mapping
	 * @throws MScanException MScanException if there are eny errors getting data
	 */
	public static LinkedHashMap<String, Vector<String>> getIdMapping(String mapFromStr, String mapToStr, String ids)
			throws MScanException {
		LinkedHashMap<String, Vector<String>> mapping = null;
		Vector<String> mappingList = null;
		String mappingQuery = null;
		String httpResult = null;
		String key = null;
		String value = null;
		String[] lines = null;
		StringTokenizer tokenizer = null;

		// A null argument makes getMappingQuery return null, which is reported here as an
		// MScanException.
		if ((mappingQuery = UniprotTools.getMappingQuery(mapFromStr, mapToStr, ids)) != null) {

			httpResult = MScanNetTools.httpRetrive(mappingQuery);

			// The reply is read as tab format, with one key and value pair per line.
			lines = httpResult.split("\n");
			// Init mapping hash
			mapping = new LinkedHashMap<String, Vector<String>>();
			for (int i = 0; i < lines.length; i++) {
				// Skip the "From ... To" header line
				if (!(i == 0) || !lines[i].startsWith("From") || !lines[i].endsWith("To")) {

					// Lines without exactly two whitespace-separated tokens are printed to
					// standard output and skipped, so keys or values containing spaces are not
					// mapped.
					tokenizer = new StringTokenizer(lines[i]);
					if (tokenizer.countTokens() == 2) {
						key = tokenizer.nextToken();
						value = tokenizer.nextToken();

						// A key may map to several values. Each list keeps first-seen order
						// without duplicates, and putting an existing key again does not move it
						// in the LinkedHashMap.
						if ((mappingList = mapping.get(key)) == null) {
							mappingList = new Vector<String>();
						}
						// Protein could be already mapped
						if (mappingList.indexOf(value) == -1) {
							mappingList.add(value);
						}

						// Save updated list
						mapping.put(key, mappingList);

					} else {
						System.out.println(lines[i]);
					}
				}
			}

		} else {
			throw new MScanException("Mapping query error");
		}

		return mapping;
	}

	/**
	 * Get the way UNIPROT uses to query for id mapping.<br/>
	 * </br>
	 * For instance:
	 * http://www.uniprot.org/mapping/?from=TAIR_ID&to=SWISSPROT&format=tab&query=
	 * AT1G28060+AT3G48890
	 * 
	 * @param from UniprotTools.getIdMapping()
	 * @param to   UniprotTools.getIdMapping()
	 * @param ids  ids to query
	 * @return query string
	 */
	public static String getMappingQuery(String from, String to, String ids) {
		String mappingQuery = null;
		ParameterNameValue[] p = null;

		// Both the ids and the built query are printed to standard output on every call.
		System.out.println("Mapped ids: " + ids);
		if (from != null && to != null && ids != null) {

			// The ParameterNameValue constructor declares UnsupportedEncodingException. If it is
			// thrown, this method returns null, which getIdMapping turns into an MScanException.
			try {
				p = new ParameterNameValue[4];
				p[0] = new ParameterNameValue("from", from);
				p[1] = new ParameterNameValue("to", to);
				p[2] = new ParameterNameValue("format", "tab");
				p[3] = new ParameterNameValue("query", ids);

				mappingQuery = getQuery("mapping", p);
			} catch (UnsupportedEncodingException uee) {
				mappingQuery = null;
			}
		}

		System.out.println("Mapping query: " + mappingQuery);
		return mappingQuery;
	}
}
