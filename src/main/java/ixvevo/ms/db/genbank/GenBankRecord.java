/*
 * Holds a protein database record as raw text plus a list of feature annotations, and rebuilds or
 * writes that text with the features placed just before the sequence block. setFullText stores the
 * text and hands everything after the ORIGIN marker to setSequence. getFullText and writeRecord
 * keep the text up to ORIGIN, append each feature in the order it was added, then the regenerated
 * sequence and a closing //. The add and remove methods all work on the one Vector of
 * GenPeptFeature objects.
 */
package ixvevo.ms.db.genbank;

import java.io.IOException;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.ms.db.DBRecord;

public class GenBankRecord extends DBRecord {

	// Features section - Vector of GenPeptFeature objects
	protected Vector<GenPeptFeature> mFeatures = null;


	public GenBankRecord () {
		this.mFeatures = new Vector<GenPeptFeature> ();
	}
	
	
	public void addFeature (String type, String location, String[] qualifiers) {
		this.addFeature (type, location, qualifiers, true);
	}

	
	public void addFeature (String type, String location, String[] qualifiers, boolean check) {
		GenPeptFeature feature = new GenPeptFeature (type, location);
		feature.setQualifier (qualifiers);
		this.addFeature (feature, check);
	}
	
	
	public void addFeature (GenPeptFeature feature, boolean check)  {

		if (feature != null) {

			// With check on, a feature equal to one already held (by location, qualifiers and
			// type, per GenPeptFeature.equals) is dropped, so repeated annotation calls do not
			// pile up duplicates; with check off duplicates are kept.
			if ((!check) || (check && !this.mFeatures.contains (feature))) {
				this.mFeatures.add (feature);
			}
		}
	}


	public void removeFeature (int index) {

		// Out-of-range indices are ignored rather than throwing.
		if (index >= 0 && index < this.mFeatures.size ()) {
			this.mFeatures.remove (index);
		}
	}


	public void removeFeatures () {
		this.mFeatures = new Vector<GenPeptFeature> ();
	}


	public void setFullText (String fullText) {

		int index = -1;

		super.setFullText (fullText);

		if (fullText != null) {

			// Parse the sequence
			if ((index = fullText.indexOf ("ORIGIN")) != -1) {
				// Only the first ORIGIN counts; text without it leaves the sequence unchanged.
				this.setSequence (fullText.substring (index + "ORIGIN".length ()), true);
			}
		}

	}


	public String getFullText (boolean addFeatures) {

		StringBuffer fullText = null;
		int index = -1;

		fullText = new StringBuffer ("");

		// When features are not requested or none exist, the stored text comes back unchanged from
		// the parent; if features are requested but the text has no ORIGIN, the result is an empty
		// string.
		if (addFeatures && this.mFeatures.size () > 0) {

			if ((index = this.mFullText.indexOf ("ORIGIN")) != -1) {
				fullText.append (this.mFullText.substring (0, index));

				// Add the features
				if (this.mFeatures != null && this.mFeatures.size () != 0) {
					for (int i = 0;i < this.mFeatures.size (); i ++) {
						fullText.append (this.mFeatures.get (i).getText ());
					}
				}

				fullText.append ("ORIGIN\n");
				fullText.append (this.getSequenceText (60, true));
				fullText.append ("//");
			}
		}
		else {
			fullText.append (super.getFullText ());
		}

		return fullText.toString ();
	}


	public void writeRecord (MScanTextFileWriter writer, int lineLength) throws MScanException {

		String txt = null;
		int index = -1;

		try {

			// Text lacking ORIGIN makes this write nothing at all.
			if ((index = this.mFullText.indexOf ("ORIGIN")) != -1) {
				txt = this.mFullText.substring (0, index);
				writer.writeLine (txt);

				if (this.mFeatures != null && this.mFeatures.size () != 0) {
					for (int i = 0; i < this.mFeatures.size (); i ++) {
						this.mFeatures.get (i).write (writer);
					}
				}

				writer.writeLine ("ORIGIN");
				this.writeSequence (writer, lineLength, true);
				writer.writeLine ("//");
			}
		}
		catch (IOException ioe) {
			throw new MScanException ("Error while writing record");
		}
	}

}
