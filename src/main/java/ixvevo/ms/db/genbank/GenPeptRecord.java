/*
 * Builds a protein record from a Protein or from text, annotates it with features derived from
 * mass-spectrometry results, and writes it in a tab-separated flat-file layout. The set...Features
 * methods map peptide hits, coverage runs, modification sites or enzyme cleavage sites onto
 * positions in the record's sequence and add them through the inherited addFeature, whose
 * duplicate check filters out identical entries. They read the current sequence, so it must be set
 * first. Features accumulate across calls until removeFeatures is called. writeRecord then emits
 * LOCUS, DEFINITION and ACCESSION lines from the id, name and sequence length, the features in the
 * order added, and the sequence.
 */
package ixvevo.ms.db.genbank;

import java.io.IOException;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.EnzymeTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.text.TextTools;

public class GenPeptRecord extends GenBankRecord {


	public GenPeptRecord () {}


	public GenPeptRecord (Protein protein) {

		// Spaces in the trimmed id become underscores so the id stays a single word in the LOCUS
		// and ACCESSION lines.
		this.mId = protein.getId().trim().replace(" ", "_");
		this.mName = protein.getName();
		this.mTaxonomy = protein.getOrganism();
		this.setSequence(protein.getSequence());
	}


	public void setPeptideFeatures (Vector<MsMsPeptideHit> peptideList) {

		Vector<int[]> positionsList = null;
		MsMsPeptideHit peptide = null;

		if (this.getSequence () != null && peptideList != null) {
			for (int i = 0; i < peptideList.size (); i++) {
				peptide = peptideList.get (i);
				// A hit can match the sequence at several places; one Peptide feature is added for
				// each returned position, formatted with ".." as separator and labelled with the
				// peptide sequence.
				positionsList = AminoAcidSequenceTools.getPeptidePosition (peptide.getSequence (), this.getSequence ());
				if (positionsList != null) {

					for (int j = 0; j < positionsList.size (); j ++) {
						this.addFeature ("Peptide", AminoAcidSequenceTools.getPeptidePositionString (positionsList.get (j), ".."),
								new String[] {"label=" + peptide.getSequence()});
					}
				}
			}
		}
	}


	public void setCoverageFeatures (Vector<MsMsPeptideHit> peptideList) {

		byte[] cover = null;
		int start = 0;
		int end = 0;

		cover = AminoAcidSequenceTools.getCoverage (this.getSequence (), peptideList);

		// Each maximal run of nonzero coverage bytes becomes one range, with indices shifted by
		// one. Bytes 0,1,1,1,0,1 give Coverage 2..4 and 6..6. The break leaves i on the zero byte,
		// which the loop's own i++ then skips.
		for (int i = 0; i < cover.length; i++) {

			if (cover[i] != 0) {
				start = i;
				end = start;
				while (i < cover.length - 1) {
					i++;
					if (cover[i] != 0) {
						end++;
					}
					else {
						break;
					}
				}

				this.addFeature ("Coverage", String.valueOf(start + 1) + ".." + String.valueOf(end + 1),
						new String[] { "label=aa" });
			}
		}
	}


	public void setPtmFeatures (Vector<MsMsPeptideHit> peptideList, PTMSymbolsMap ptmsMap, boolean shortName, boolean separatePtms) {

		Vector<int[]> positionsList = null;
		MsMsPeptideHit peptide = null;
		String ptmsStr = null;

		if (this.getSequence () != null && peptideList != null) {
			for (int i = 0; i < peptideList.size (); i++) {

				peptide = peptideList.get (i);

				if (peptide.isModified () &&
						(ptmsStr = peptide.getPTMsString ()) != null && ptmsStr.length () != 0 &&
						(positionsList = AminoAcidSequenceTools.getPeptidePosition (peptide.getSequence (), this.getSequence ())) != null) {

					// Character j of the PTM string is read as the modification at offset j in the
					// peptide, with '0' meaning none. Any other character is looked up in ptmsMap,
					// and the site is the match start plus j. A match starting at 10 with "00M"
					// gives a feature at 12.
					for (int j = 0; j < ptmsStr.length (); j ++) {

						if (ptmsStr.charAt (j) != '0') {

							for (int k = 0; k < positionsList.size (); k ++) {

								PTM ptm = null;
								String ptmLabel = null;
								String ptmName = null;

								if ((ptm = ptmsMap.getPTM (ptmsStr.charAt (j))) != null) {

									ptmName = ptm.getName ();
									ptmLabel = ptmName;

									// Falls back to the full name when the PTM has no short name.
									if (shortName) {
										if ((ptmLabel = ptm.getShortName ()) == null) {
											ptmLabel = ptmName;
										}
									}

									// With separatePtms each modification gets its own feature
									// type, made from its name with white space removed by
									// TextTools.removeWhiteSpaces and parentheses turned into
									// brackets; otherwise every modification shares the type PTM.
									if (separatePtms) {
										this.addFeature (TextTools.removeWhiteSpaces (ptmName).replace ("(", "[").replace (")", "]"),
												String.valueOf(positionsList.get (k)[0] + j),
												new String[] { "label=" + ptmLabel }, true);
									}
									else {
										this.addFeature ("PTM", String.valueOf(positionsList.get (k)[0] + j),
												new String[] { "label=" + ptmLabel }, true);
									}
								}
							}
						}
					}
				}
			}
		}
	}


	public void setCleavageFeatures (Enzyme[] enzymes) {

		Vector[] sites = null;
		Vector<Integer> enzymeSites = null;

		sites = EnzymeTools.getCleavageSites (this.getSequence (), enzymes);
		for (int i = 0; i < enzymes.length; i++) {

			// sites has one list per enzyme, in the same order as enzymes. A site value s becomes
			// the location (s+1)^(s+2), a cut between two adjacent positions: a value of 4 gives
			// 5^6.
			enzymeSites = sites[i];
			for (int j = 0; j < enzymeSites.size (); j++) {
				this.addFeature ("Protease", String.valueOf(enzymeSites.get (j)+1) + "^" + String.valueOf(enzymeSites.get (j)+2),
						new String[] { "label=" + enzymes[i].getName () });
			}
		}
	}


	/**
	 * Generates the header lines from the fields rather than copying stored full text, so a record
	 * built from a Protein with no text can still be written.
	 */
	public void writeRecord (MScanTextFileWriter writer, int lineLength) throws MScanException  {

		StringBuffer line = null;

		try {

			// Write the head
			// LOCUS     AHV69369                  12 aa            linear
			line = new StringBuffer ("LOCUS");
			line.append ("\t");
			line.append (this.mId);
			line.append ("\t");
			// mSequence must already be set; the count written is its length in characters.
			line.append (this.mSequence.length ());
			line.append (" ");
			line.append ("aa");
			line.append ("\tlinear");
			writer.writeLine (line.toString ());

			// Write the name
			// DEFINITION  acyltransferase [Escherichia coli]
			line = new StringBuffer ("DEFINITION");
			line.append ("\t");
			line.append (this.mName);
			writer.writeLine (line.toString ());

			// Write the id
			// ACCESSION   AHV69369
			line = new StringBuffer ("ACCESSION");
			line.append ("\t");
			line.append (this.mId);
			writer.writeLine (line.toString ());

			// Write the features
			if (this.mFeatures != null && this.mFeatures.size () != 0) {
				
				writer.writeLine ("FEATURES" +  "\tLocation/Qualifiers");
				for (int i = 0; i < this.mFeatures.size (); i ++) {
					this.mFeatures.get (i).write (writer);
				}
			}

			// Write the sequence
			writer.writeLine ("ORIGIN");
			this.writeSequence (writer, lineLength, true);
			writer.writeLine ("//");
		}
		catch (IOException ioe) {
			// The IOException is replaced by an MScanException that names the record id.
			throw new MScanException ("Error while writing GenPept record " + this.mId);
		}

	}

}
