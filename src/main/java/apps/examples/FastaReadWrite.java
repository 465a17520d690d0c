package apps.examples;

import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ms.db.DBRecord;
import ixvevo.ms.db.FastaRecord;
import ixvevo.ms.db.io.DBFileWriter;
import ixvevo.ms.db.io.DBFileWriterConfig;
import ixvevo.ms.db.io.FastaFileReader;
import ixvevo.ms.db.io.FastaImportConfig;
import ixvevo.ms.mass.MassTools;
import ixvevo.system.MScanSystemTools;

/**
 * Creates a new FASTA file using FastaFileReader and DBFileWriter
 */

public class FastaReadWrite
{
  /**
   * Copies to a new FASTA file either the records of one organism or, when exclude is set, all the
   * others.
   */
  public FastaReadWrite (String filename)
  {
    FastaImportConfig fastaConfig = null;
    FastaFileReader fastaReader = null;
    Vector<FastaRecord> inFastaRecords = null;
    FastaRecord inFastaRecord = null;

    DBFileWriterConfig dbConfig = null;
    DBFileWriter dbWriter = null;
    Vector<DBRecord> dbRecords = null;
    
    int dbFormat = 2;
    String organism = "Homo sapiens";
    // True keeps every record whose organism differs from organism; false keeps only the matching
    // ones.
    boolean exclude = true;
    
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
        // For ">sp|P12345|NAME_HUMAN Text", the id pattern captures "P12345" and the name pattern
        // "NAME_HUMAN Text".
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
      // determinada especie (o, si exclude, los de las demás especies)
      dbRecords = new Vector<DBRecord>();
      for (int i=0; i<inFastaRecords.size(); i++)
      {
        inFastaRecord = inFastaRecords.get (i);
        // A record with no organism is dropped in both modes, so the two outputs together may hold
        // fewer records than the input.
        if (inFastaRecord.getOrganism() != null && ((!exclude && inFastaRecord.getOrganism().equals (organism)) ||
            (exclude && !inFastaRecord.getOrganism().equals (organism))))
          dbRecords.add (inFastaRecord);
      }
      
      // Escribimos los registros seleccionados a un nuevo fichero FASTA
      if (dbRecords.size() > 0)
      {
        // With exclude set the suffix becomes "no_Homo sapiens.fasta" instead of "Homo
        // sapiens.fasta".
        filename = MScanSystemTools.replaceExtension (filename, (exclude ? "no_" : "") + organism + ".fasta");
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
      System.out.println (mse);
    }
  }
  
  public static void main(String[] args)
  {
    // Only the first argument is used; with none, nothing happens.
    if (args != null && args.length > 0)
    {
      new FastaReadWrite (args[0]);
    }
  }
}
