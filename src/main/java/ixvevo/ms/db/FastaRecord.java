package ixvevo.ms.db;

import java.io.IOException;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.ms.mass.Protein;

/**
 * Plain Fasta format record
 */
public abstract class FastaRecord extends DBRecord {
	// metodi "virtuali"
	protected abstract void parseDescription(); // interpreta la linea di descrizione

	/**
	 * Subclasses keep the description and the parsed fields in step. setDescription parses the
	 * line into fields, and setProtein rebuilds the line from the fields.
	 */
	protected abstract void createDescription(); // ricostruisce la descrizione

	/**
	 * Costruttore vuoto
	 */
	public FastaRecord() {
		super();
	}

	/**
	 * Costruttore a partire dalla descrizione
	 */
	public FastaRecord(String description) {
		// setDescription runs the subclass parseDescription before the subclass constructor body,
		// while the subclass fields are still unset. For this reason GenericFastaRecord calls
		// super() and then sets the description itself.
		super();

		// Imposta i dati
		setDescription(description);
		// New records start with an empty sequence, not null.
		setSequence("");
	}

	/**
	 * Costruttore di copia ("copy constructor")
	 */
	public FastaRecord(FastaRecord fastaRecord) {
		super();

		// Imposta i dati
		setDescription(fastaRecord.mDescription);
		setSequence(fastaRecord.mSequence);
	}

	/**
	 * Imposta la descrizione e ricava i dati
	 */
	@Override
	public void setDescription(String description) {
		super.setDescription(description);
		parseDescription();
	}

	/**
	 * Imposta i dati e ricava la descrizione
	 */
	@Override
	public void setProtein(Protein protein) {
		super.setProtein(protein);
		createDescription();
	}

	/**
	 * Restituisce il simbolo
	 */
	public String getGene() {
		return getSymbol();
	}

	/**
	 * Restituisce l'organismo
	 */
	public String getOrganism() {
		return getTaxonomy();
	}

	/**
	 * Scrive un record su stream
	 */
	@Override
	public void writeRecord(MScanTextFileWriter writer, int lineLength) throws MScanException {
		try {
			// A record with a null or empty sequence is skipped and writes nothing.
			if (mSequence != null && mSequence.length() != 0) {
				writer.writeLine(mDescription);
				writeSequence(writer, lineLength, false);
			}
		} catch (IOException ioe) {
			throw new MScanException("Error while writing FASTA record " + mId + ".");
		}
	}

	/**
	 * Interpreta una stringa che contiene dei record in formato fasta
	 */
	public static Vector<FastaRecord> parseFastaRecords(String str, int dbIndex) {
		// Variabili
		Vector<FastaRecord> fastaRecordsList = null; // lista di fastaRecord
		FastaRecord fastaRecord = null; // record da aggiungere alla lista
		String line = null; // linea del file
		String[] lines = null; // lista di linee
		// Returns null for null or empty input, otherwise a list that may be empty. Lines are
		// trimmed, so blanks before '>' are allowed and "\r" endings vanish. Sequence lines are
		// joined with no separator, and lines before the first header are dropped. For
		// ">a\nMK\nLV" the result is one record with sequence "MKLV".
		StringBuffer stringBuffer = null; // accumula sequenze

		// Esamina i dati
		if (str != null && str.length() > 0) {
			// Alloca il vector
			fastaRecordsList = new Vector<FastaRecord>();

			// Ricava le linee della stringa
			lines = str.split("\n");

			// Loop sulle righe
			for (int i = 0; i < lines.length; i++) {
				// Toglie i blanks
				line = lines[i].trim();

				// Salta le linee vuote
				if (line.length() == 0)
					continue;

				// Nuova linea di descrizione
				if (line.indexOf(">") == 0) {
					// Eventualmente carica il record precedente
					if (fastaRecord != null && stringBuffer != null) {
						// A header opens a new record, so the previous one is complete and is
						// stored. A header with no sequence lines still yields a record with an
						// empty sequence.
						fastaRecord.setSequence(stringBuffer.toString());
						fastaRecordsList.add(fastaRecord);
					}

					// Crea un nuovo buffer e un nuovo record
					stringBuffer = new StringBuffer("");
					fastaRecord = DBTools.createFastaRecord(line, dbIndex);
				} else if (stringBuffer != null)
					stringBuffer.append(line);
			}

			// Carica l'ultimo record
			if (fastaRecord != null && stringBuffer != null) {
				// The last record has no following header to store it.
				fastaRecord.setSequence(stringBuffer.toString());
				fastaRecordsList.add(fastaRecord);
			}
		}

		// Esce
		return fastaRecordsList;
	}

	/**
	 * Rappresentazione come stringa
	 */
	@Override
	public String toString() {
		StringBuffer str = null;

		// Crea la stringa
		str = new StringBuffer("ID: ");
		str.append(mId);
		str.append("\nNAME: ");
		str.append(mName);
		str.append("\nORGANISM: ");
		str.append(mTaxonomy);
		str.append("\nGENE: ");
		str.append(mSymbol);

		// Esce
		return str.toString();
	}
}
