/*
 * Parses the plain-text summary of a gene entry, line by line, into symbol, name, organism, id and
 * a chromosome accession with start and end coordinates. The constructor stores the text and runs
 * setString straight away. setString can be called again later, and any field it finds no line for
 * keeps its previous value. The static check methods scan the same kind of text for a replacement
 * notice, a discontinued notice or an error message, without needing an instance.
 */
package ixvevo.ms.db.genbank;

import ixvevo.MScanException;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.ms.db.DBRecord;

public final class GeneInfoRecord extends DBRecord {
	
	/**
	 * An empty id and -1 coordinates remain until an Annotation line with a recognised accession
	 * is parsed.
	 */
	private String mChromosomeId = "";
	private int mChromosomeStart = -1;
	private int mChromosomeEnd = -1;
	
	
	/**
	 * Creates the record from a gene info text and parses it.
	 *	 
	 * @param fullText
	 */
	public GeneInfoRecord (String fullText) {
		
		this.mFullText = fullText;
		this.setString (this.mFullText);
	}

	
	/**
	 * @return the mChromosomeId
	 */
	public String getChromosomeId() {
		return this.mChromosomeId;
	}


	/**
	 * @param mChromosomeId the mChromosomeId to set
	 */
	public void setChromosomeId(String mChromosomeId) {
		this.mChromosomeId = mChromosomeId;
	}


	/**
	 * @return the mChromosomeStart
	 */
	public int getChromosomeStart() {
		return this.mChromosomeStart;
	}


	/**
	 * @param mChromosomeStrat the mChromosomeStrat to set
	 */
	public void setChromosomeStart(int mChromosomeStrat) {
		this.mChromosomeStart = mChromosomeStrat;
	}


	/**
	 * @return the mChromosomeEnd
	 */
	public int getChromosomeEnd() {
		return this.mChromosomeEnd;
	}


	/**
	 * @param mChromosomeEnd the mChromosomeEnd to set
	 */
	public void setChromosomeEnd(int mChromosomeEnd) {
		this.mChromosomeEnd = mChromosomeEnd;
	}

	
	public static String checkRepalced (String str) {
		
		String id = null;
		String[] lines = null;
		
		// Returns the trimmed text after the first colon of the first line that starts with the
		// notice, so "This record was replaced with GeneID: 1234" gives "1234"; null when no line
		// matches.
		lines = str.split ("\n");

		for (int i = 0; i < lines.length; i++) {

			if (lines[i].startsWith ("This record was replaced with GeneID:")) {
				id = lines[i].substring (lines[i].indexOf (":") + 1).trim();
				break;
			}
		}
		
		return id;
	}
	
	
	public static boolean checkDiscontinued (String str) {
		
		String[] lines = null;
		boolean discontinued = false;
		
		lines = str.split ("\n");

		for (int i = 0; i < lines.length; i++) {

			// Matches the notice anywhere in a line, whereas the replacement check needs it at the
			// start.
			if (lines[i].indexOf ("This record was discontinued") != -1) {
				discontinued = true;
				break;
			}
		}
		
		return discontinued;
	}
	
	
	public static boolean checkError (String str) {
		
		String[] lines = null;
		boolean error = false;
		
		lines = str.split ("\n");

		for (int i = 0; i < lines.length; i++) {

			if (lines[i].indexOf ("Error occurred") != -1) {
				error = true;
				break;
			}
		}
		
		return error;
	}
	
	
	public void setString (String str) {
	
		String[] lines = null;
		String line = null;
		int index = -1;
		
		lines = str.split ("\n");

		for (int i = 0; i < lines.length; i++) {

			// Symbol lines match case-insensitively. After the colon, the first word is the
			// symbol, the text after "name:" up to "[" is the name, and the text between "[" and
			// "]" is the organism. "Official Symbol: TP53 and Name: tumor protein p53 [Homo
			// sapiens]" sets TP53, "tumor protein p53" and "Homo sapiens". With no space after the
			// symbol, nothing is set.
			if (lines[i].toLowerCase().startsWith("official symbol:") || lines[i].toLowerCase().startsWith("interim symbol:")) {
				line = lines[i].substring (lines[i].indexOf (":") + 1).trim();
				if((index = line.indexOf (" ")) != -1) {
					this.mSymbol = line.substring (0, index).trim();
					line = line.substring (index).trim();
					if ((index = line.toLowerCase ().indexOf ("name:")) != -1) {
						line = line.substring (index + "name:".length()).trim();
						if ((index = line.indexOf("[")) != -1) {
							this.mName = line.substring(0,index).trim();
							line = line.substring (index + 1).trim();
							if ((index = line.indexOf ("]")) != -1) {
								this.mTaxonomy = line.substring (0, index); 
							}
						}
						else {
							this.mName = line;
						}
					}
				}
			}
			else if ((index = lines[i].indexOf ("[")) != -1) {
				
				line = lines[i];
				this.mName = line.substring (0,index).trim();
				line = line.substring (index + 1).trim();
				if ((index = line.indexOf ("]")) != -1) {
					this.mTaxonomy = line.substring (0, index); 
				}
			}
			else if (lines[i].startsWith ("Annotation:")) {
				line = lines[i].substring ("Annotation:".length());
				// The first prefix found, tested in the order written, marks where the accession
				// starts. " NC_000017.11 (7668402..7687550, complement)" gives id NC_000017.11,
				// start 7668402 and end 7687550. The end stops at a comma, or at ")" when there is
				// no comma.
				if (((index = line.indexOf ("NC_")) != -1) || ((index = line.indexOf ("NT_")) != -1) ||
						((index = line.indexOf ("NM_")) != -1) || ((index = line.indexOf ("XM_")) != -1) ||
						((index = line.indexOf ("NW_")) != -1) || ((index = line.indexOf ("NW_")) != -1) ||
						((index = line.indexOf ("AC_")) != -1)) {
					line = line.substring (index).trim();
					if((index = line.indexOf ("(")) != -1) {
						this.mChromosomeId = line.substring (0, index).trim();
						line = line.substring (index + 1).trim();
						if ((index = line.indexOf ("..")) != -1) {
							// Non-numeric bounds make Integer.parseInt throw
							// NumberFormatException, which escapes setString and the constructor.
							this.mChromosomeStart = Integer.parseInt (line.substring (0, index));
							line = line.substring (index + 2).trim();
							if ((index = line.indexOf (",")) !=-1 || (index = line.indexOf (")")) !=-1) {
								this.mChromosomeEnd = Integer.parseInt (line.substring (0, index));
							}
						}
						
					}
				}
			}
			else if (lines[i].startsWith ("ID:")) {
				// Every field keeps the value from the last line that matched it.
				line = lines[i].substring ("ID:".length());
				this.mId = line.trim();
			}
		}

	}


	@Override
	public void writeRecord (MScanTextFileWriter writer, int lineLength) 
			throws MScanException {

	}
	
}
