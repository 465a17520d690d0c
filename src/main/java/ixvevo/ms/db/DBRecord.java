package ixvevo.ms.db;

import java.io.IOException;

import ixvevo.MScanException;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.Protein;

/**
 * Class representing an individual database record (i.e. an entry)
 * of any pre-specified type (UniProt, IPI, MSDB, PDB, etc).
 */
public abstract class DBRecord{
  /**
   * Represents the database type (e.g. SWISS-PROT, Ensembl, etc.).
   */
  protected int mDb=-1;
  
  /**
   * The main database ID of the current record (e.g. ENS..., IPI..., etc.).
   */
  protected String mId=null;
  
  /**
   * The sequence accession ID of the current record (e.g. P01111, etc.).
   * Note the some of the record field may be empty depending on the
   * database type of the current record.
   */
  protected String mAcc=null;
  
  /**
   * Either the gene symbol or the short name of the current record.
   */
  protected String mSymbol=null;
  
  /**
   * The full name of the current record. In case of proteic records, the
   * 'mName' field stores the protein full name (e.g. UDP-glucose
   * pyrophosphorylase).
   */
  protected String mName=null;
  
  /**
   * The taxonomy (organism) of the current record.
   */
  protected String mTaxonomy=null;
  
  /**
   * Nucleic acid or proteic sequence of the current record.
   */
  protected String mSequence=null;
  
  /**
   * Description of the current record.
   */
  protected String mDescription=null;
  
  /**
   * The full input record as received from the database.
   */
  protected String mFullText=null;
  
  /*************************************************************
  ****************** ABSTRACT METHODS ***************************
  **************************************************************/
  /**
   * Writes all record info to a text file.
   * 
   * @param out text file writer opened for writing.
   * @param lineLength length of the sequence lines
   */
  public abstract void writeRecord(MScanTextFileWriter out, int lineLength) throws MScanException;
  
  
  /*************************************************************
  ************************* SETTERS *************************
  **************************************************************/
  /**
   * Set the 'db' field.
   * 
   * @param db database type
   */
  public void setDb(int db){
    this.mDb=db;
  }
  
  public void setId(String id){
    this.mId=id;
  }
  
  public void setAcc(String acc){
    this.mAcc=acc;
  }
  
  public void setName(String name){
    this.mName=name;
  }
  
  public void setSymbol(String symbol){
    this.mSymbol=symbol;
  }
  
  public void setDescription(String description){
    this.mDescription=description;
  }
  
  public void setTaxonomy(String taxonomy){
    this.mTaxonomy=taxonomy;
  }
  
  public void setSequence(String sequence){
    this.mSequence=sequence;
  }
  
  public void setSequence(String sequence, boolean clean){
    StringBuffer str=null;
    if(clean){
      str=new StringBuffer("");
      for(int i=0; i<sequence.length(); i++){
        // Keeps letters only, so digits, whitespace, line breaks and symbols are dropped. For
        // example, "MK T\n12A" becomes "MKTA". When clean is true, the sequence must not be null.
        if(Character.isLetter(sequence.charAt(i))){
          str.append(sequence.charAt(i));
        }
      }
      this.mSequence=str.toString();
    }else{
      this.setSequence(sequence);
    }
  }
  
  public void setFullText(String fullText){
    this.mFullText=fullText;
  }
  
  public void setProtein(Protein protein){
    // Copies only ID, name, organism, gene and sequence. The database, accession and description
    // fields keep their current values.
    this.mId=protein.getId();
    this.mName=protein.getName();
    this.mTaxonomy=protein.getOrganism();
    this.mSymbol=protein.getGene();
    this.mSequence=protein.getSequence();
  }
  
  /*************************************************************
  ************************* GETTERS *************************
  **************************************************************/
  /**
   * @return Returns the database type of the current entry (e.g. UniProt,
   * ENSEMBL, etc.).
   */
  public int getDb(){
    return this.mDb;
  }
  
  public String getId(){
    return this.mId;
  }
  
  public String getAcc(){
    return this.mAcc;
  }
  
  public String getName(){
    return this.mName;
  }
  
  public String getSymbol(){
    return this.mSymbol;
  }
  
  public String getDescription(){
    return this.mDescription;
  }
  
  public String getTaxonomy(){
    return this.mTaxonomy;
  }
  
  public String getSequence(){
    return this.mSequence;
  }
  
  public int getSequenceLength(){
    // A null sequence counts as length 0.
    return (this.mSequence==null)? 0 : this.mSequence.length();
  }
  
  public String getSequenceText(int lineLength, boolean printPosition){
    return AminoAcidSequenceTools.formatSequence(this.mSequence, lineLength, printPosition);
  }
  
  public String getFullText(){
    return this.mFullText;
  }
  
  public Protein getProtein(){
    Protein protein=null;
    protein=new Protein();
    // Accession, description and full text are not carried into the Protein.
    protein.setDb(this.mDb);
    protein.setId(this.mId);
    protein.setName(this.mName);
    protein.setOrganism(this.mTaxonomy);
    protein.setGene(this.mSymbol);
    protein.setSequence(this.mSequence);
    return protein;
  }
  
  /*************************************************************
  ********************* GENERAL METHODS *********************
  **************************************************************/
  public void writeRecord(MScanTextFileWriter out) throws MScanException{
    // Uses a default line length of 80.
    this.writeRecord(out, 80);
    return;
  }
  
  public void writeSequence(MScanTextFileWriter out,
                            int blockLength,
                            boolean printPosition) throws MScanException{
    int blocks=0;
    int blkLength=0;
    StringBuffer seq=null;
    // A null or empty sequence writes nothing.
    if(this.mSequence==null || this.mSequence.length()==0){
      return;
    }else{
      // -1 means the whole sequence goes on one line. A block longer than the sequence is clamped
      // to the sequence length, so it also gives a single line.
      blkLength=(blockLength==-1)? this.mSequence.length() : blockLength;
      blkLength=Math.min(blkLength, this.mSequence.length());
      blocks=Math.max(this.mSequence.length()/blkLength, 1);
    }
    try{
      int i=0;
      for(i=0; i<blocks; i++){
        // Positions are 1-based. For example, with length 25 and block 10, the lines start "1 "
        // and "11 ", and the remainder starts "21 ".
        seq=new StringBuffer((printPosition)? ((i*blkLength)+1)+" " : "");
        seq.append(this.mSequence.substring(i*blkLength, (i*blkLength)+blkLength));
        out.writeLine(seq.toString());
      }
      // Print the residuals...
      i=i*blkLength;
      if(i<this.mSequence.length()){
        seq=new StringBuffer((printPosition)? (i+1)+" " : "");
        seq.append(this.mSequence.substring(i, this.mSequence.length()));
        out.writeLine(seq.toString());
      }
    }catch(IOException ioe){
      // The IOException is replaced by an MScanException, and the cause is not kept.
      throw new MScanException("Error while writing record (write sequence)");
    }
    return;
  }
  
  @Override
  public String toString(){
    // Returns the ID, which may be null.
    return this.mId;
  }
}
