package ixvevo.ms.db.uniprot;

import ixvevo.ms.db.DBTools;
import ixvevo.ms.db.FastaRecord;

/**
 * Specific FastaRecord implementation for uniprot databases.<br/>
 * Can parse and create properly formatted UniProt fasta records.
 */
public final class UniprotFastaRecord extends FastaRecord {
	/** Protein Id RegularExpression group. */
	public static final String UNIPROT_REGEXPR_ID = "sp\\|([^\\|]*)";
	/** Protein enty name RegularExpression group. */
	public static final String UNIPROT_REGEXPR_NAME = "[^ ]* (.*)";

	/**
	 * Init the object and try to parse description if not null.
	 * 
	 * @param description protein fasta description string
	 */
	public UniprotFastaRecord(String description) {
		super(description);
		// Both constructors set the same database code that createDescription passes to
		// DBTools.getFastaId.
		this.mDb = 2;
	}

	/**
	 * Init the object superclass FastaRecord and try to parse description if not
	 * null.
	 * 
	 * @param object FastaRecord
	 */
	public UniprotFastaRecord(FastaRecord object) {
		super(object);
		this.mDb = 2;
	}

	/**
	 * Parse Description.
	 */
	protected void parseDescription() {
		// A null description leaves every parsed field unchanged. Each parser reads mDescription
		// on its own, so the call order does not matter.
		if (this.mDescription != null) {
			this.mId = this.parseId();
			this.mAcc = this.parseAcc();
			this.mName = this.parseName();
			this.mTaxonomy = this.parseTaxonomy();
			this.mSymbol = this.parseGene();
		}
	}

	/**
	 * Create Description.
	 */
	protected void createDescription() {
		StringBuffer description = null;

		// Without an id nothing is built and mDescription keeps its old value. Other fields are
		// appended only when non-empty, always in the order id, |acc, name, OS=, GN=.
		if ((this.mId != null) && (this.mId.length() != 0)) {
			description = new StringBuffer(">");
			description.append(DBTools.getFastaId(DBTools.DB_SP));
			description.append(this.mId);

			if ((this.mAcc != null) && (this.mAcc.length() > 0)) {
				description.append("|");
				description.append(this.mAcc);
			}

			if ((this.mName != null) && (this.mName.length() > 0)) {
				description.append(" ");
				description.append(this.mName);
			}

			if ((this.mTaxonomy != null) && (this.mTaxonomy.length() > 0)) {
				description.append(" OS=");
				description.append(this.mTaxonomy);
			}

			if ((this.mSymbol != null) && (this.mSymbol.length() > 0)) {
				description.append(" GN=");
				description.append(this.mSymbol);
			}

			this.mDescription = description.toString();
		}
	}

	/**
	 * Parse divided id from description.
	 * 
	 * @return protein original id
	 */
	private String parseId() {
		String id = null;

		int index1 = 0;
		int index2 = 0;

		// After "sp|" the id runs to the next '|' or the end, e.g. ">sp|P12345|ABC_HUMAN X" gives
		// "P12345". Otherwise index 0 is skipped as the '>' marker.
		if ((index1 = this.mDescription.indexOf("sp|")) != -1) {
			if ((index2 = this.mDescription.indexOf("|", index1 + 3)) != -1) {
				id = this.mDescription.substring(index1 + 3, index2);
			} else {
				id = this.mDescription.substring(index1 + 3);
			}
		} else if ((index1 = this.mDescription.indexOf("|")) != -1) {
			id = this.mDescription.substring(1, index1);
		} else {
			id = this.mDescription.substring(1);
		}

		return id;
	}

	/**
	 * Parse accession number.
	 * 
	 * @return protein accession number
	 */
	private String parseAcc() {
		String acc = null;

		int index1 = 0;
		int index2 = 0;

		// The accession is the text between the last '|' and the next space. It is null if '|'
		// ends the string or no space follows. The example above gives "ABC_HUMAN".
		if (((index1 = this.mDescription.lastIndexOf("|")) != -1) && (index1 < this.mDescription.length() - 1)
				&& ((index2 = this.mDescription.indexOf(" ", index1 + 1)) > index1)) {
			acc = this.mDescription.substring(index1 + 1, index2);
		}

		return acc;
	}

	/**
	 * Parse protein entry name.
	 * 
	 * @return protein entry name
	 */
	private String parseName() {
		String name = null;

		int index = 0;

		// The name is the text after the first space, cut at the earliest SV=, PE=, GN= or OS=
		// marker. Each cut only shortens it, so the check order does not change the result.
		if (((index = this.mDescription.indexOf(" ")) != -1) && (index < this.mDescription.length() - 1)) {
			name = this.mDescription.substring(index + 1).trim();

			if ((index = name.indexOf(" SV=")) != -1) {
				name = name.substring(0, index);
			}

			if ((index = name.indexOf(" PE=")) != -1) {
				name = name.substring(0, index);
			}

			if ((index = name.indexOf(" GN=")) != -1) {
				name = name.substring(0, index);
			}

			if ((index = name.indexOf(" OS=")) != -1) {
				name = name.substring(0, index);
			}

			// Skip a leading entry name token (e.g. "ABC_HUMAN ") if present
			if (((index = name.indexOf("_")) <= 6) && (index > 0)) {
				// The token is dropped only when '_' sits at index 1 to 6 and the first space lies
				// past index 6. For example, "ABC_HUMAN Protein X" gives "Protein X".
				if ((index = name.indexOf(" ")) > 6) {
					name = name.substring(index + 1);
				}
			}
		}

		return name;
	}

	/**
	 * Parse the protein source taxonomy.
	 * 
	 * @return protein taxonomy
	 */
	private String parseTaxonomy() {
		String taxonomy = null;

		int index = -1;

		// The cut is made at the first marker found in the order GN=, PE=, SV=, so text with PE=
		// before GN= keeps the PE= part.
		if ((index = this.mDescription.indexOf(" OS=")) != -1) {
			taxonomy = this.mDescription.substring(index + 4);

			if ((index = taxonomy.indexOf(" GN=")) != -1) {
				taxonomy = taxonomy.substring(0, index);
			} else if ((index = taxonomy.indexOf(" PE=")) != -1) {
				taxonomy = taxonomy.substring(0, index);

			} else if ((index = taxonomy.indexOf(" SV=")) != -1) {
				taxonomy = taxonomy.substring(0, index);
			}
		}

		return taxonomy;
	}

	/**
	 * Parse the protein gene name.
	 * 
	 * @return protein gene name
	 */
	private String parseGene() {
		String geneName = null;

		int index = -1;

		// For example, "GN=ABC1 PE=1 SV=2" gives "ABC1". Only the first word after GN= is kept.
		if ((index = this.mDescription.indexOf(" GN=")) != -1) {
			geneName = this.mDescription.substring(index + 4);
			if ((index = geneName.indexOf(" PE=")) != -1) {
				geneName = geneName.substring(0, index);
			} else if ((index = geneName.indexOf(" SV=")) != -1) {
				geneName = geneName.substring(0, index);
			}

			if ((index = geneName.indexOf(" ")) != -1) {
				geneName = geneName.substring(0, index);
			}
		}

		return geneName;
	}
}
