/*
 * Holds a protein record (database number, id, names, mass, organism, gene symbol and sequence) as
 * a mutable object identified by its id alone. The string setters and constructors skip null, so
 * text fields keep their empty-string defaults or their previous values. Copies are made with new
 * String, so each instance has its own string objects. equals and hashCode both depend only on
 * mId.
 */
package ixvevo.ms.mass;

import java.io.Serializable;

/** Class representation of a protein. */
public final class Protein implements Serializable {

	private static final long serialVersionUID = 2372020412743943112L;

	/**
	 * Stays 1 unless a constructor or setDb gives another number.
	 */
	private int mDb = 1;

	private String mId = "";

	/** Full name of the protein. */
	private String mName = "";
	private String mShortName = "";
	private double mMass = 0;

	/** Organism */
	private String mOrganism = "";

	/** Gene Symbol */
	private String mGene = "";

	private String mSequence = "";

	public Protein(){

	}

	/** Constructs a Protein object. 
	 * 
	 * @param id A protein ID.
	 * @param db Denotes from which database a proteni comes.
	 */
	public Protein(String id, int db) {
		this.mDb = db;
		// A null id leaves the default empty string.
		if (id != null) {
			this.mId = new String(id);
		}
	}

	// copying constuctor
	public Protein(Protein protein){

		// The argument must not be null; every field is copied, including the database number.
		if (protein.mId != null) {
			this.mId = new String(protein.mId);
		}

		if (protein.mName != null) {
			this.mName = new String(protein.mName);
		}

		if (protein.mShortName != null) {
			this.mShortName = new String(protein.mShortName);
		}

		this.mMass = protein.mMass;

		if (protein.mOrganism != null) {
			this.mOrganism = new String(protein.mOrganism);
		}

		if (protein.mGene != null) {
			this.mGene = new String(protein.mGene);
		}

		if (protein.mSequence != null) {
			this.mSequence = new String(protein.mSequence);
		}

		this.mDb = protein.mDb;

	}



	public int getDb() {
		return mDb;
	}

	/** Getter. */
	public String getId() {
		return mId;
	}

	/** Getter. */
	public String getName() {
		return mName;
	}

	/** Getter. */
	public String getShortName() {
		return mShortName;
	}

	/** Getter. */
	public double getMass() {
		return mMass;
	}

	/** Getter. */
	public String getSequence() {
		return mSequence;
	}

	/** Getter. */
	public boolean hasSequence() {

		// True only for a non-empty sequence; since setters never store null, the length test is
		// what separates the empty default.
		if (this.mSequence != null && this.mSequence.length() > 0) {
			return (true);
		}

		return (false);


	}

	/** Getter. */
	public String getGene() {
		return mGene;
	}

	/** Getter. */
	public String getOrganism() {
		return mOrganism;
	}

	public void setDb(int db) {
		mDb = db;
	}



	/** Setter. */
	public void setName(String name) {
		// A null name is ignored, so setName(null) keeps the earlier name instead of clearing it.
		if (name != null) {
			this.mName = new String(name);
		}
	}

	/** Setter. */
	public void setShortName(String shortName) {
		if (shortName != null) {
			this.mShortName = new String(shortName);
		}
	}

	/** Setter. */
	public void setId(String id) {
		if (id != null) {
			this.mId = new String(id);
		}
	}

	/** Setter. */
	public void setOrganism(String os) {
		if (os != null) {
			this.mOrganism = new String(os);
		}
	}

	/** Setter. */
	public void setGene(String gene) {
		if (gene != null) {
			this.mGene = new String(gene);
		}
	}

	/** Setter. */
	public void setMass(double mass) {
		this.mMass = mass;
	}

	/** Setter. */
	public void setSequence(String sequence) {
		if (sequence != null) {
			this.mSequence = new String(sequence);
		}
	}

	@Override
	public int hashCode() {

		final int prime = 31;
		int result = 1;
		// Only the id counts, matching equals: the result is 31 * 1 + mId.hashCode(), so two
		// proteins with the same id and different sequences hash alike.
		result = prime * result + ((mId == null) ? 0 : mId.hashCode());
		return result;

	}



	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Protein other = (Protein) obj;
		// Proteins are equal when their ids are equal, whatever their other fields.
		if (mId == null) {
			if (other.mId != null) {
				return false;
			}
		} else if (!mId.equals(other.mId)) {
			return false;
		}
		return true;
	}



}
