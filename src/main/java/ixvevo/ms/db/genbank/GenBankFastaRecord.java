package ixvevo.ms.db.genbank;

import ixvevo.ms.db.FastaRecord;

/**
 * FASTA record whose description follows the GenBank header layout. Id, name and taxonomy are
 * parsed from that description line.
 */
public final class GenBankFastaRecord extends FastaRecord {

	public final static String GENEBANK_REGEXPR_ID =  "(gi\\|[0-9]*)";
	public final static String GENEBANK_REGEXPR_NAME = "[^ ]* (.*)";

	public GenBankFastaRecord (String description) {
		super (description);
		this.mDb = 1;
	}

	public GenBankFastaRecord (FastaRecord fastaRecord) {
		super (fastaRecord);
		this.mDb = 1;
	}
	
	protected void parseDescription () {

		// A null description leaves id, name and taxonomy as they are.
		if (this.mDescription != null) {

			this.mId = this.parseId ();
			this.mName = this.parseName ();
			this.mTaxonomy = this.parseTaxonomy ();
		}
	}


	protected void createDescription () {
	}


	private String parseId () {

		String id = null;
		String line = null;
		int index = 0;

		// Get the Id of the protein

		// >gi|110181628|ref|YP_662055.1| YP_662055.1|AE017286.1|hslU GCN5-related N-acetyltransferase (GNAT) family protein [Methylobacillus flagellatus KT]
		index = this.mDescription.indexOf ("|");	
		if (index != -1) {

			// At least two '|' must be present. The id is the text between the first two, with
			// "gi|" put in front. For example, ">gi|110181628|ref|..." gives "gi|110181628". With
			// a single '|' the id is null.
			if (this.mDescription.lastIndexOf ("|") > index) {

				line = this.mDescription.substring (index + 1);
				id = line.substring (0, line.indexOf ("|"));
				id = "gi|" + id;
			}
		}

		return id;
	}


	/**
	 * The name is chosen in this order: RecName Full=, then RecName Short=, then the text after
	 * the last '|' with any trailing " [organism]" removed.
	 */
	private String parseName () {

		String name = null;
		int index = 0;

		// Get the name of the protein

		// FASTA: >gi|110181628|ref|YP_662055.1| YP_662055.1|AE017286.1|hslU GCN5-related N-acetyltransferase (GNAT) family protein [Methylobacillus flagellatus KT]
		// database: (3ilfA) chain A, Human Replication Protein A 70 (subfragment), N-Terminal Domain Complex With The Carboxyl Terminus Of The P53 Transactivation
		if ((name = this.getFullName()) == null) {
			if ((name = this.getShortName()) == null) {
				index = this.mDescription.lastIndexOf ("|");
				// A description ending in '|' has nothing after the bar, so the name stays null.
				if (index != -1 && index < (this.mDescription.length() - 1)) {
					name = this.mDescription.substring (index + 1).trim ();
					if (name.endsWith ("]")) {
						if ((index = name.lastIndexOf (" [")) != -1) {
							name = name.substring (0, index);
						}
					}
				}
			}
		}

		return name;
	}


	private String getFullName () {

		String name = null;
		String description = null;
		int index = -1;

		if ((index = this.mDescription.indexOf ("RecName:")) != -1) {

			// 8 is the length of "RecName:". Only text after it is searched.
			description = this.mDescription.substring (index + 8);
			if ((index = description.indexOf ("Full=")) != -1) {

				// 5 is the length of "Full=". The name runs to the first ';' and is trimmed, or
				// runs untrimmed to the end. For example, "RecName: Full=Heat shock protein;
				// Short=HSP" gives "Heat shock protein".
				description = description.substring (index + 5);
				if ((index = description.indexOf(";")) == -1) {
					name = description;
				}
				else {
					name = description.substring (0, index).trim();
				}
			}
		}

		return name;
	}


	private String getShortName () {

		String name = null;
		String description = null;
		int index = -1;

		if ((index = this.mDescription.indexOf ("RecName:")) != -1) {

			description = this.mDescription.substring (index + 8);
			if ((index = description.indexOf ("Short=")) != -1) {

				// 6 is the length of "Short=". The same ';' rule applies as for Full=.
				description = description.substring (index + 6);
				if ((index = description.indexOf(";")) == -1) {
					name = description;
				}
				else {
					name = description.substring (0, index).trim();
				}
			}
		}

		return name;
	}


	private String parseTaxonomy () {

		String organism = null;
		int index = -1;

		// Get the organism of the protein

		// FASTA: >gi|152009553|ref|YP_001365190.1| ribose ABC transporter, ATP-binding protein [Aeromonas hydrophila subsp. hydrophila ATCC 7966String] 
		// database:(3ilfA) chain A, Human Replication Protein A 70 (subfragment), N-Terminal Domain Complex With The Carboxyl Terminus Of The P53 Transactivation
		if (this.mDescription.endsWith ("]")) {
			// The organism is taken only when the description ends in ']'. It is the text inside
			// the last " [". For example, "... protein [Methylobacillus flagellatus KT]" gives
			// "Methylobacillus flagellatus KT".
			if ((index = this.mDescription.lastIndexOf (" [")) != -1) {
				organism = this.mDescription.substring (index + 2, this.mDescription.length () - 1);
			}
		}
		
		return organism;
	}

}
