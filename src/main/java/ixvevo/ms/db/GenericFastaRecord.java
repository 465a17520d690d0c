package ixvevo.ms.db;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Record FASTA generico, può essere configurato per essere compatibile con varie altri record FASTA.
 */
public class GenericFastaRecord extends FastaRecord {
	/**
	 * Default id: the text after '>' up to the first '|' or space, so ">P1|X desc" gives "P1" and
	 * ">|X" gives an empty id.
	 */
	public static final String GENERIC_REGEXPR_ID = ">([^\\| ]*)"; // espressione regolare default per l'id
	/**
	 * Default name: everything after the first space, so the same example gives "desc".
	 */
	public static final String GENERIC_REGEXPR_NAME = "[^ ]* (.*)"; // espressione regolare default per il nome

	// Dati propri
	private String mIdRegExp = null; // espressione regolare per l'id
	private String mNameRegExp = null; // espressione regolare per il nome

	/**
	 * Costruttore di default (con espressioni regolari)
	 */
	public GenericFastaRecord(String description, String idRegExp, String nameRegExp) {
		// super() takes no description, so the patterns are in place before setDescription calls
		// parseDescription.
		super();

		// Imposta il database di riferimento
		mDb = DBTools.DB_OTHER;

		// Imposta le espressioni regolari
		mIdRegExp = idRegExp;
		mNameRegExp = nameRegExp;

		// Imposta i dati
		setDescription(description);
		setSequence("");
	}

	/**
	 * Costruttore di default
	 */
	public GenericFastaRecord(String description) {
		this(description, null, null);
	}

	/**
	 * Costruttore di copia ("copy constructor")
	 */
	public GenericFastaRecord(FastaRecord fastaRecord) {
		super();

		// Imposta il database di riferimento
		mDb = DBTools.DB_OTHER;

		// Imposta le espressioni regolari
		if (fastaRecord instanceof GenericFastaRecord) {
			// Patterns are copied only from another GenericFastaRecord. Other records are reparsed
			// with the defaults.
			mIdRegExp = ((GenericFastaRecord)fastaRecord).mIdRegExp;
			mNameRegExp = ((GenericFastaRecord)fastaRecord).mNameRegExp;
		}

		// Imposta i dati
		setDescription(fastaRecord.mDescription);
		setSequence(fastaRecord.mSequence);
	}

	/**
	 * Interpreta la linea di descrizione
	 */
	@Override
	protected void parseDescription() {
		Pattern pattern = null;
		Matcher matcher = null;
		String regExp = null;

		// Verifica l'identificatore
		if (mDescription != null) {
			mId = null;
			mName = null;

			// Identifier
			if ((regExp = mIdRegExp) == null) // Expressione regolare di default
				regExp = GenericFastaRecord.GENERIC_REGEXPR_ID;

			// Carica l'espressione regolare e ricava l'identificativo
			pattern = Pattern.compile(regExp);
			matcher = pattern.matcher(mDescription);
			// find() matches anywhere in the line. A pattern with no capturing group leaves the id
			// unset.
			if (matcher.find()) {
				if (matcher.groupCount() > 0)
					mId = matcher.group(1);
			}
			// If no id was set, the whole description, '>' included, becomes the id and the name
			// is not parsed. With the default pattern this happens for a line without '>'.
			if (mId == null) // il campo descrizione dovrebbe coincidere con l'identificatore
			{
				mId = mDescription;
			} else
			// Verifica il nome
			{
				if ((regExp = mNameRegExp) == null) // Espressione regolare di default
					regExp = GenericFastaRecord.GENERIC_REGEXPR_NAME;

				// Carica l'espressione regolare e ricava il nome
				pattern = Pattern.compile(regExp);
				matcher = pattern.matcher(mDescription);
				if (matcher.find()) {
					if (matcher.groupCount() > 0)
						mName = matcher.group(1);
				}
			}
		}
	}

	/**
	 * Ricostruisce la linea di descrizione
	 */
	@Override
	protected void createDescription() {
		StringBuffer description = null;

		// Without an id the previous description is kept. The rebuilt line looks like ">P1|Kinase
		// OS=Homo sapiens GN=ABC", with each optional part left out when empty.
		if (mId != null && mId.length() != 0) {
			// Crea la linea
			description = new StringBuffer(">");
			description.append(mId);
			description.append("|");
			if (mName != null && mName.length() > 0)
				description.append(mName);
			if (mTaxonomy != null && mTaxonomy.length() > 0)
				description.append(" OS=" + mTaxonomy);
			if (mSymbol != null && mSymbol.length() > 0)
				description.append(" GN=" + mSymbol);

			mDescription = description.toString();
		}
	}

	/**
	 * Imposta la sequenza (escluso '*')
	 */
	@Override
	public void setSequence(String sequence) {
		// Only one trailing '*' is removed, so "MK*" becomes "MK". The sequence must not be null.
		if (sequence.endsWith("*")) // sequenza terminante con "*"
			super.setSequence(sequence.substring(0, sequence.length() - 1));
		else
			super.setSequence(sequence);
	}
}
