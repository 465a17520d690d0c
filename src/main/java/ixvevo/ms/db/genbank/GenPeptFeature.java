/*
 * Represents one feature-table entry: a type, a location string and an ordered list of qualifier
 * strings. getText renders it in a fixed-width layout that GenBankRecord.getFullText splices into
 * record text, while write emits a tab-separated form of the same data through a writer for the
 * record writers. equals compares location, qualifiers and type, and the duplicate check in
 * GenBankRecord.addFeature relies on it.
 */
package ixvevo.ms.db.genbank;

import java.io.IOException;
import java.util.Vector;

import ixvevo.io.MScanTextFileWriter;

public final class GenPeptFeature {

	private String mType = null;
	private String mLocation = null;
	private Vector<String> mQualifiers = null;
	
	
	public GenPeptFeature (String type, String location) {
		
		this.mQualifiers = new Vector<String> ();
		
		this.mType = type;
		this.mLocation = location;
	}

	
	public void setType (String type) {
		this.mType = type;
	}
	

	public void setLocation (String location) {
		this.mLocation = location;
	}

	
	public void setQualifier (Vector<String> qualifiers) {

		int i = 0;

		// Copies the entries into a new Vector, so later changes to the caller's list do not reach
		// this feature; a null argument throws NullPointerException.
		this.mQualifiers = new Vector<String> (qualifiers.size ());

		for (i = 0; i < qualifiers.size (); i++) {
			this.mQualifiers.add (qualifiers.get (i));
		}
	}

	
	public void setQualifier (String[] qualifiers) {

		int i = 0;

		this.mQualifiers = new Vector<String> (qualifiers.length);

		for (i = 0; i < qualifiers.length; i++) {
			this.mQualifiers.add (qualifiers[i]);
		}
	}

	
	public String getText () {
		
		StringBuffer line = null;
		
		// Type "Peptide", location "3..10" and qualifier "label=ABC" give a line of five spaces,
		// Peptide, eleven spaces, 3..10, then a second line of 21 spaces followed by /label=ABC,
		// each ending in a newline.
		line = new StringBuffer ("     ");
		line.append (this.mType);
		line.append ("           ");
		line.append (this.mLocation);
		line.append ("\n");
		for (int i = 0; i < this.mQualifiers.size (); i ++) {
			line.append ("                     /");
			line.append (this.mQualifiers.get (i));
			line.append ("\n");
		}
		
		return line.toString ();
	}
	
	
	public void write (MScanTextFileWriter writer) throws IOException {
		
		StringBuffer line = null;
		
		// Tab-separated counterpart of getText: one line with the type and location, then one line
		// per qualifier starting with a tab and a slash.
		line = new StringBuffer ("\t");
		line.append (this.mType);
		line.append ("\t");
		line.append (this.mLocation);
		writer.writeLine (line.toString ());
		
		if (this.mQualifiers != null) {
			
			for (int i = 0; i < this.mQualifiers.size (); i ++) {
				line = new StringBuffer ("\t/");
				line.append (this.mQualifiers.get (i));
				writer.writeLine (line.toString ());
			}
		}
	}

	
	public boolean equals (Object obj) {
		
		if (this == obj) {
            return true;
        }
		
		if (obj == null) {
            return false;
		}
		
		if (this.getClass () != obj.getClass ()) {
            return false;
		}
		
		GenPeptFeature other = (GenPeptFeature) obj;
        if (this.mLocation == null) {
            if (other.mLocation != null) {
                return false;
            }
        }
        else if (!this.mLocation.equals (other.mLocation)) {
            return false;
        }
        if (this.mQualifiers != null) {
            
        	// Qualifier lists must match in length and at every position, so the same qualifiers
        	// in a different order make two features unequal.
        	if (this.mQualifiers.size () != other.mQualifiers.size ()) {
            	return false;
        	}
        	
        	for (int i = 0; i < this.mQualifiers.size (); i++) {
        		
        		if ((this.mQualifiers.get (i) == null && other.mQualifiers.get (i) != null) ||
        				(this.mQualifiers.get (i) != null && other.mQualifiers.get (i) == null)) {
        			return false;	
        		}
        		
        		if (!this.mQualifiers.get (i).equals (other.mQualifiers.get (i))) {
        			return false;
        		}
        	}
        }
        else if (other.mQualifiers != null) {
            return false;
        }
        if (this.mType == null) {
            if (other.mType != null) {
                return false;
            }
        }
        else if (!this.mType.equals (other.mType)) {
            return false;
        }
        
        return true;
	}
	
}
