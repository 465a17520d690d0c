/*
 * Describes one modified residue of a protein hit, given by protein, amino-acid letter and
 * position, and gathers the peptide hits that carry a modification there. addPeptide stores each
 * peptide twice: in a per-PTM table and in a table of all peptides at the site, both keyed by
 * getSequenceKey, so a repeated key replaces the earlier hit. Query methods take an optional PTM,
 * where null means all peptides at the site, and build protein tables and display strings from
 * those peptide tables. Equality, hashing and ordering look only at protein, letter and position,
 * never at the collected peptides.
 */
package ixvevo.ms.mass;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;

public class PTMSite implements Comparable <PTMSite>{

	private MsMsProteinHit mProtein = null;
	private int mPosition = 0;
	private char mAminoAcid = 0x0;

	/**
	 * For each PTM seen at this site, its peptides keyed by sequence key; the key set is the set
	 * of PTMs found here.
	 */
	private HashMap <PTM, HashMap <String, MsMsPeptideHit>> mPtmsHash = null;
	/**
	 * All peptides at the site, whatever their PTM, under the same sequence key.
	 */
	private HashMap <String, MsMsPeptideHit> mPeptidesHash = null;


	public PTMSite (MsMsProteinHit proteinHit, char aminoAcid, int position) {

		this.mProtein = proteinHit;
		this.mAminoAcid = aminoAcid;
		this.mPosition = position;

		this.mPtmsHash = new HashMap <PTM, HashMap <String, MsMsPeptideHit>> ();
		this.mPeptidesHash = new HashMap <String, MsMsPeptideHit> ();

	} // public PTMSite (MsMsProteinHit proteinHit, char aminoAcid, int position)


	public void addPeptide(MsMsPeptideHit peptide, PTM ptm){

		HashMap <String, MsMsPeptideHit> ptmPeptides = null;
		String sequenceKey = null;


		// checking if any peptide had been set to this ptm before 
		if ((ptmPeptides = mPtmsHash.get(ptm)) == null) {

			// there were no peptides associated with these ptm: creating it
			ptmPeptides = new HashMap<String, MsMsPeptideHit>();
			mPtmsHash.put(ptm, ptmPeptides);

		}


		// The same key is used in both tables, so a peptide added under two PTMs counts once in
		// getPeptidesCount() but once for each PTM in getPeptidesCount(ptm).
		sequenceKey = peptide.getSequenceKey();

		// assiciating peptide withp ptm
		ptmPeptides.put(sequenceKey, peptide);

		// associating peptide with this site 
		mPeptidesHash.put(sequenceKey, peptide);


	} // public void addPeptide(MsMsPeptideHit peptide, PTM ptm)


	public MsMsProteinHit getProtein() {
		return this.mProtein;
	}


	public int getPosition() {
		return this.mPosition;
	}

	public char getAminoAcid() {
		return this.mAminoAcid;
	}

	/**
	 * For example, protein id "P1", letter 'S' and position 15 give "P1 S15".
	 */
	public String getId() {
		return (this.mProtein.getId() + " " + this.mAminoAcid + this.mPosition);
	}

	public int getPTMsCount(){
		return (this.mPtmsHash.size());
	}

	/**
	 * A new Vector of the PTM keys; its order follows the HashMap and is unspecified.
	 */
	public Vector <PTM> getPTMs(){
		return (new Vector <PTM> (this.mPtmsHash.keySet()));
	}

	public String createPTMsString(String separator) {
		return (PTMTools.createPTMNamesString(new Vector <PTM> (this.mPtmsHash.keySet()), separator, true));
	}

	public String createPTMsHtmlString(String separator, PTMSymbolsMap symbolsMap) {
		return (PTMTools.createPTMNamesHtmlString(new Vector <PTM> (this.mPtmsHash.keySet()), separator, true, symbolsMap));
	}


	public int getPeptidesCount(){
		return (this.mPeptidesHash.size());
	}

	/**
	 * Returns 0 for a PTM never added here; a null PTM counts every peptide at the site.
	 */
	public int getPeptidesCount(PTM ptm){
		HashMap <String, MsMsPeptideHit> peptidesHash = null;

		peptidesHash = getPeptides(ptm);
		return (peptidesHash == null ? 0 : peptidesHash.size());
	}


	/**
	 * Returns the live table, so changes made by the caller change this site.
	 */
	public HashMap <String, MsMsPeptideHit> getPeptides(){
		return (this.mPeptidesHash);
	}

	/**
	 * A null PTM selects all peptides; a PTM with no peptides here gives null.
	 */
	public HashMap <String, MsMsPeptideHit> getPeptides(PTM ptm) {

		if (ptm == null) {
			return (this.mPeptidesHash);
		}

		return (this.mPtmsHash.get(ptm));
	}

	/**
	 * Merges into the caller's table by sequence key, so gathering over several sites keeps one
	 * entry per key; nothing is added when the PTM has no peptides here.
	 */
	public void getPeptides(HashMap <String, MsMsPeptideHit> peptidesHash, PTM ptm){

		Iterator <Map.Entry <String, MsMsPeptideHit>> iterator = null;
		MsMsPeptideHit peptideHit = null;

		if (getPeptides(ptm)!= null ){

			iterator = getPeptides(ptm).entrySet().iterator();
			while (iterator.hasNext()) {
				peptideHit = iterator.next().getValue();
				peptidesHash.put(peptideHit.getSequenceKey(), peptideHit);
			}

		}
	}

	/**
	 * Returns null when the PTM has no peptides here; otherwise a new table into which each
	 * peptide hit's getProteins(HashMap) call adds its entries.
	 */
	public HashMap <String, MsMsProteinHit> getProteins(PTM ptm) {

		HashMap <String, MsMsProteinHit> proteinsHash = null;
		Iterator <Map.Entry <String, MsMsPeptideHit>> peptideIterator = null;
		MsMsPeptideHit peptideHit = null;

		if (this.getPeptides(ptm) != null ){

			proteinsHash = new HashMap <String, MsMsProteinHit> ();
			peptideIterator = getPeptides(ptm).entrySet().iterator();
			while (peptideIterator.hasNext()) {

				peptideHit = peptideIterator.next().getValue();
				peptideHit.getProteins(proteinsHash);

			}

		} else {
			return (proteinsHash);
		}

		return (proteinsHash);
	}

	public HashMap <String, MsMsProteinHit> getProteins() {
		return this.getProteins(null);
	}

	/**
	 * Same walk as getProteins(PTM), but it adds into the caller's table so several sites can
	 * share one result.
	 */
	public void getProteins(HashMap <String, MsMsProteinHit> proteinsHash, PTM ptm){

		Iterator <Map.Entry <String, MsMsPeptideHit>> iterator = null;
		MsMsPeptideHit peptideHit = null;

		if (getPeptides(ptm)!= null ){

			iterator = getPeptides(ptm).entrySet().iterator();
			while (iterator.hasNext()) {
				peptideHit = iterator.next().getValue();
				peptideHit.getProteins(proteinsHash);
			}

		}
	}


	/**
	 * Builds the text from getProteins(ptm); a null PTM covers every peptide at the site.
	 */
	public String createProteinsString(PTM ptm) {
		return (AminoAcidSequenceTools.getProteinsString(this.getProteins(ptm)));
	}

	public String createProteinsString() {
		return (this.createProteinsString(null));
	}


	@Override
	public String toString() {
		// Shows only the position, e.g. "15", with neither the letter nor the protein.
		return String.valueOf(this.mPosition);
	}


	/*
	 * HashCode
	 */
	@Override
	public int hashCode() {

		// Uses the same three fields as equals, so equal sites hash alike; the letter adds its
		// char code.
		final int prime = 31;
		int result = 1;

		result = prime * result + mAminoAcid;
		result = prime * result + mPosition;
		result = prime * result + ((mProtein == null) ? 0 : mProtein.hashCode());

		return result;

	}

	/*
	 *  Equals
	 */
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)	
	 */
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

		PTMSite other = (PTMSite) obj;

		if (mAminoAcid != other.mAminoAcid) {
			return false;
		}

		if (mPosition != other.mPosition) {
			return false;
		}

		if (mProtein == null) {
			if (other.mProtein != null) {
				return false;
			}
		} else if (!mProtein.equals(other.mProtein)) {
			return false;
		}

		return true;
	}

	/*
	 * CompareTo
	 */
	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)	
	 */
	@Override
	public int compareTo(PTMSite obj) {

		// checking null objects

		if (obj != null) {

			// Equal sites give 0 before any other test.
			if (this.equals(obj)) {
				return 0;
			} 

			// On the same protein the position difference decides, e.g. 15 against 9 gives 6,
			// placing this site after; on different proteins the protein id strings are compared.
			if (this.mProtein != null && obj.mProtein != null) {

				if (this.mProtein.equals(obj.mProtein)) {
					return (this.mPosition - obj.mPosition);
				} else {
					return (this.mProtein.getId().compareTo(obj.mProtein.getId()));
				}

			}

		} 

		// Reached for a null argument or when either protein is null.
		return -1;

	}


} // end of PTMSite
