package ixvevo.ms.db.genbank;

import java.util.Vector;

/**
 * Static helpers building GenBank protein query strings and handing out FASTA fetch settings.
 */
public final class GenBankTools {

	private final static String TEXT_STRING = "http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=protein&rettype=gp&retmode=txt&id="; 
	private final static String FASTA_STRING = "http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=protein&rettype=fasta&retmode=txt&id=";
	private final static String HTTP_STRING = "http://www.ncbi.nlm.nih.gov/entrez/viewer.fcgi?db=protein&val=";

	private final static String FASTA_ID = "gi|";
	private final static int FASTA_FETCH_BLOCK = 20;
	
	private final static String[] MAPPING = {"GI number", "P_GI", "b"};


	private GenBankTools () {}


	public static String getFastaId () {
		return GenBankTools.FASTA_ID;
	}

	
	public static int getFastaFetchBlock () {
		return GenBankTools.FASTA_FETCH_BLOCK;
	}


	/**
	 * The array itself is returned, so changes by a caller are seen by every later caller.
	 */
	public static String[] getMappingInfo () {
		return GenBankTools.MAPPING;
	}


	/**
	 * Return the formatted query for a FASTA search.
	 * @param ids the IDs of the records to search
	 * @return the query
	 */
	public static String getFastaQuery (Vector<String> ids) {

		String id = null;
		String fastaQuery = null;
		StringBuffer idSb = null;
		int idsCount = -1;

		if (ids != null && (idsCount = ids.size ()) > 0) {

			idSb = new StringBuffer ("");

			for (int i = 0; i < idsCount; i ++) {

				id = ids.get (i);
				// Ids of three characters or fewer, or without "gi|", are skipped. The first three
				// characters are dropped. For example, ["gi|12", "gi|345"] gives "...id=12,345".
				if (id != null && id.length () > 3) {
					if (id.indexOf (GenBankTools.FASTA_ID) != -1) {
						if (idSb.length () != 0) {
							idSb.append (",");
						}
						idSb.append (id.substring (3));
					}
				}			
			}

			// Null when no id survived, including for a null or empty vector.
			if (idSb.length () != 0) {
				fastaQuery = new String (GenBankTools.FASTA_STRING + idSb.toString ());
			}
		}

		return fastaQuery;
	}


	/**
	 * Return the formatted query for a text search.
	 * @param id the ID of the record to search
	 * @return the query
	 */
	public static String getTextQuery (String id) {

		String query = null;

		if (id != null) {
			// "gi|" is stripped only when it leads the id. Other ids are appended unchanged.
			query = new String (GenBankTools.TEXT_STRING + (id.startsWith(GenBankTools.FASTA_ID) ? id.substring(3) : id));
		}

		return query;
	}


	/**
	 * Return the formatted query for viewing a record.
	 * @param id the ID of the record to search
	 * @return the http query
	 */
	public static String getHttpQuery (String id) {

		String query = null;

		if (id != null) {
			query = new String (GenBankTools.HTTP_STRING + (id.startsWith(GenBankTools.FASTA_ID) ? id.substring(3) : id));
		}

		return query;
	}

}
