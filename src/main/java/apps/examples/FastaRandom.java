package apps.examples;

import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ms.db.DBRecord;
import ixvevo.ms.db.FastaRecord;
import ixvevo.ms.db.io.DBFileWriter;
import ixvevo.ms.db.io.DBFileWriterConfig;
import ixvevo.ms.db.io.FastaFileReader;
import ixvevo.ms.db.io.FastaImportConfig;
import ixvevo.ms.db.uniprot.UniprotFastaRecord;
import ixvevo.ms.mass.MassTools;
import ixvevo.system.MScanSystemTools;

/**
 * Creates a reversed FASTA file using FastaFileReader and DBFileWriter
 */

public class FastaRandom
{
  /**
   * Keeps the records of one organism and writes each followed by its reversed copy to a new file.
   */
  public FastaRandom (String filename)
  {
    FastaImportConfig fastaConfig = null;
    FastaFileReader fastaReader = null;
    Vector<FastaRecord> inFastaRecords = null;
    FastaRecord inFastaRecord = null;

    DBFileWriterConfig dbConfig = null;
    DBFileWriter dbWriter = null;
    Vector<DBRecord> dbRecords = null;
    DBRecord rndRecord = null;
    
    int dbFormat = 2;
    String organism = "Homo sapiens";
    
    try
    {
      // Assamos el mapas de aminoácidos, modificaciones y enzimas
      MassTools.initMaps();
      
      // Creamos una configuración para importar ficheros FASTA
      fastaConfig = new FastaImportConfig (dbFormat);
      // Si se importa uno de formato Swiss-Prot (no es el caso) y hubiera que extraer
      // los datos de identificación del nombre y del acc, habría que cambiar la 
      // configuración de importación
      if (dbFormat == 0)
      {
        fastaConfig.mIdRegExp = ">sp\\|([^\\|]*)";
        fastaConfig.mNameRegExp = "[^ ]*\\|(.*)";
      }
      
      // Creamos un objeto para leer ficheros FASTA de acuerdo a la configuración
      // anterior
      System.out.print ("Reading FASTA file: " + filename + "...");
      fastaReader = new FastaFileReader (filename, fastaConfig);
      
      // Leemos los registros de fichero FASTA
      inFastaRecords = fastaReader.readRecords();
      System.out.println (" (" + inFastaRecords.size() + " records)");
      
      // Recorremos todos los registros leidos y escogemos sólo aquellos de una
      // determinada especie
      dbRecords = new Vector<DBRecord>();
      for (int i=0; i<inFastaRecords.size(); i++)
      {
        inFastaRecord = inFastaRecords.get (i);
        // Records without an organism are skipped; the match is exact and case-sensitive.
        if (inFastaRecord.getOrganism() != null && inFastaRecord.getOrganism().equals (organism))
        {
          // The original goes in first, so every reversed record directly follows its source and
          // the output holds twice the matched count.
          dbRecords.add (inFastaRecord);
          // Generamos el registro "reverso"
          String description = ">sp|RS_" + inFastaRecord.getId() + "|RS_" + inFastaRecord.getAcc() +
                               " Reversed sequence, was" + 
                               inFastaRecord.getDescription().substring (inFastaRecord.getDescription().indexOf (" "));
          // The header keeps the text from the first space of the old description, so "P1 Kinase
          // A" ends in "was Kinase A".
          UniprotFastaRecord record = new UniprotFastaRecord (description);
          String sequence = inFastaRecord.getSequence();
          char[] revSequence = new char[sequence.length()];
          // Position j takes character length-1-j, so "PEPTIDE" becomes "EDITPEP".
          for (int j=0; j<sequence.length(); j++)
            revSequence[j] = sequence.charAt (sequence.length()-j-1);
          record.setSequence (new String (revSequence));
          dbRecords.add (record);
        }
      }
      
      // Escribimos los registros seleccionados a un nuevo fichero FASTA
      if (dbRecords.size() > 0)
      {
        // The new name carries the organism text, space included.
        filename = MScanSystemTools.replaceExtension (filename, organism + "_rev.fasta");
        System.out.print ("Writing FASTA file: " + filename);
        // Creamos una configuración para escribir
        dbConfig = new DBFileWriterConfig();
        dbConfig.mFormat = 0;
        dbConfig.mDb = dbFormat;
        dbConfig.mLineLength = 60;
        // Creamos el objeto para escribir ficheros FASTA
        dbWriter = new DBFileWriter (filename, dbConfig);
        // Escribimos a fichero los registros seleccionados
        dbWriter.openFile();
        try
        {
          dbWriter.writeRecords (dbRecords);
        }
        finally
        {
          dbWriter.closeFile();
        }
        System.out.println (" (" + dbRecords.size() + " records)");
      }
    }
    catch (MScanException mse)
    {
      // Only MScanException is caught here; the error is printed and the constructor returns
      // normally.
      System.out.println (mse);
    }
  }
  
  public static void main(String[] args)
  {
    // Without an argument nothing is read and nothing is printed.
    if (args != null && args.length > 0)
    {
      new FastaRandom (args[0]);
    }
  }
}
