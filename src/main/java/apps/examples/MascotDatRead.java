/*
 * Reads a Mascot DAT result file, including spectra and every assignment of each query, and writes
 * a plain-text report of the queries that pass a filter to a file named from the input through
 * replaceExtension with "out". The constructor drives the whole run. readQueries fills
 * mFileReader, and saveAssignments later reads that reader's header for PTM definitions, so
 * reading must finish before any writing. openOutFile sets mOutBuffer, the single sink that
 * writeLine and every write method append to. closeOutFile releases it on both the normal and the
 * error path. Each accepted query produces precursor lines, optional spectrum lines, one line per
 * assignment and a blank line.
 */
package apps.examples;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.spectrum.MsPeak;
import ixvevo.system.MScanSystemTools;

/**
 * Reads a Mascot DAT file using MascotDatFileReader, 
 *            Spectra can be also read
 *            One output file is generated
 */

public class MascotDatRead
{
  /**
   * Set by readQueries and kept so saveAssignments can reach the header's variable-PTM map and
   * fixed PTMs.
   */
  private MascotDatFileReader mFileReader = null;
  private BufferedWriter mOutBuffer = null;
  /**
   * Passed to isSignificant in checkQuery; at 0 it is the only cut on significance.
   */
  private double mScoreThreshold = 0;
  
  public MascotDatRead (String filename)
  {
    // Matrix with queries
    MsMsQuery[] queries = null;
    
    try
    {
      // Debemos asegurarnos de que hemos asignado el mapas.
      // La función de las clases de cálculo de masas y métodos auxiliares no 
      // se puede garantizar si los mapas no se han inicializado previamente.
      MassTools.initMaps();

      System.out.println ("Reading file: " + filename);
      // Carga de queries
      if ((queries = readQueries (filename)) != null)
      {
        // Reached only when readQueries returned an array; on a read error it returns null and no
        // output file is created.
        System.out.println ("Writing queries...");
        // Archivo de salida
        openOutFile (MScanSystemTools.replaceExtension (filename, "out"));
        // Resumen de queries
        for (int i=0; i<queries.length; i++)
          if (queries[i] != null && checkQuery (queries[i]))
            writeQuery (queries[i]);
        // Forces buffered text to disk so that a write failure becomes an MScanException here,
        // instead of being swallowed by closeOutFile.
        try
        {
          mOutBuffer.flush();
        }
        catch (IOException ioe)
        {
          throw new MScanException ("Error while writing queries to file\n");
        }
        closeOutFile();
        System.out.println ("Results saved in file: " + MScanSystemTools.replaceExtension (filename, "out"));
      }
    }
    catch (MScanException mse)
    {
      // Any failure, including openOutFile, lands here; closeOutFile is a no-op if the buffer was
      // never opened.
      System.out.println ("ERROR: " + mse.toString());
      closeOutFile();
    }
  }
  
  /**
   * Returns 1 after writing the query's block and 0 only for a null query; an IOException from any
   * nested write becomes an MScanException.
   */
  private int writeQuery (MsMsQuery query) throws MScanException
  {
    int saved = 0;
    StringBuffer line = null;
    
    if (query != null)
    {
      try
      {
        // Información de la query
        line = new StringBuffer ("Query: ");
        line.append (query.getNr());
        writeLine (line.toString());
        line = new StringBuffer ("Precursor experimental mass: "); 
        line.append (MathFun.toPrecision (query.getMass(), 5));
        writeLine (line.toString());
        line = new StringBuffer ("Precursor experimental m/z: "); 
        line.append (MathFun.toPrecision (query.getMz(), 5));
        writeLine (line.toString());
        line = new StringBuffer ("Precursor charge state: ");
        line.append (query.getCharge());
        writeLine (line.toString());
        line = new StringBuffer ("Precursor RT: ");
        line.append (MathFun.toPrecision (query.getRt(), 3));
        writeLine (line.toString());
        line = new StringBuffer ("Precursor intensity: ");
        line.append (MathFun.toPrecision (query.getPrecursorIntensity(), 3));
        writeLine (line.toString());
        // The spectrum is present only when the reader was told to read spectra, as readQueries
        // does.
        if (query.getSpectrum() != null)
          saveSpectrum (query.getSpectrum());
        saveAssignments (query.getAssignmentsList());
        mOutBuffer.newLine();
        
        saved = 1;
      }
      catch (IOException ioe)
      {
        throw new MScanException ("Error while writing queries to file\n");
      }
    }
    
    return saved;
  }
  
  /**
   * Keeps a query only if its first assignment has decoy flag 0 and the query passes isSignificant
   * with arguments 3 and mScoreThreshold; both conditions must hold.
   */
  private boolean checkQuery (MsMsQuery query)
  {
    if (query.getAssignment(0).isDecoy() == 0 && query.isSignificant (3, mScoreThreshold))
      return true;
    return false;
  }
  
  /**
   * Writes the peak count, m/z range, intensity range, then every peak on one line as m/z (5-digit
   * precision) and raw intensity joined by a colon.
   */
  private void saveSpectrum (MsMsSpectrum spectrum) throws IOException
  {
    MsPeak peak = null;
    StringBuffer line = null;
    
    // Información del espectro
    line = new StringBuffer ("Spectrum points: ");
    line.append (spectrum.getPeaksCount());
    writeLine (line.toString());
    line = new StringBuffer ("Spectrum m/z range: ");
    line.append (spectrum.getMzMin());
    line.append (",");
    line.append (spectrum.getMzMax());
    writeLine (line.toString());
    line = new StringBuffer ("Spectrum intensity range: ");
    line.append (spectrum.getIntensityMin());
    line.append (",");
    line.append (spectrum.getIntensityMax());
    writeLine (line.toString());
    line = new StringBuffer ("Spectrum: ");
    for (int i=0; i<spectrum.getPeaksCount(); i++)
    {
      peak = spectrum.getPeak (i);
      line.append (MathFun.toPrecision (peak.getMz(), 5));
      line.append (":");
      line.append (peak.getIntensity());
      // The comma is skipped after the last peak, so two peaks give "Spectrum: a:x,b:y" with no
      // trailing separator.
      if (i<spectrum.getPeaksCount()-1)
        line.append (",");
    }
    writeLine (line.toString());
  }
  
  /**
   * Writes one line per assignment, numbered from 1. A real hit gives "sequence,score,protein
   * ids...,flag", for example "PEPTIDE,45.12,P1,P2,T". An NA entry gives only its raw sequence
   * string.
   */
  private void saveAssignments (Vector<MsMsAssignment> assignments) throws IOException
  {
    MsMsAssignment assignment = null;
    MsMsProteinHit proteinHit = null;
    StringBuffer line = null;
    AminoAcidSequence sequence = null;
    Iterator<MsMsProteinHit> it = null;
    
    for (int i=0; i<assignments.size(); i++)
    {
      assignment = assignments.get (i);
      // Información de la asignación
      line = new StringBuffer ("Assignment ");
      line.append (i+1);
      line.append (": ");
      if (!assignment.isNA())
      {
        // Rebuilds the sequence with its PTMs from the DAT header, so this depends on mFileReader
        // having read the file first.
        sequence = new AminoAcidSequence (assignment.getSequence (true),
                                          assignment.getPTMsString(),
                                          mFileReader.getHeader().getVariablePTMsMap(),
                                          mFileReader.getHeader().getFixedPTMs());
        line.append (sequence.toString());
        line.append (",");
        line.append (MathFun.toPrecision (assignment.getScore(), 2));
        // Each protein hit adds its own comma-separated id, so the field count varies with the
        // number of proteins.
        it = assignment.getProteinHitsIterator();
        while (it.hasNext())
        {
          proteinHit = it.next();
          line.append (",");
          line.append (proteinHit.getId());
        }
        line.append (",");
        // Flag 1 is written as D, 0 as T, 2 as T/D, and any other value as "-".
        if (assignment.isDecoy() == 1)
          line.append ("D");
        else if (assignment.isDecoy() == 0)
          line.append ("T");
        else if (assignment.isDecoy() == 2)
          line.append ("T/D");
        else
          line.append ("-");
      }
      else
        line.append (assignment.getSequence());
      writeLine (line.toString());
    }
  }
  
  /**
   * Replaces mOutBuffer and turns an open failure into an MScanException naming the file.
   */
  private void openOutFile (String filename) throws MScanException
  {
    try
    {
      mOutBuffer = new BufferedWriter (new FileWriter (filename));
    }
    catch (IOException ioe)
    {
      throw new MScanException ("Error while opening file:\n " + filename);
    }
  }
  
  /**
   * Close errors are ignored so this can run on error paths without raising a second exception.
   */
  private void closeOutFile()
  {
    try
    {
      if (mOutBuffer != null)
        mOutBuffer.close();
    }
    catch (IOException ioe){}
  }
  
  /**
   * Silently writes nothing while no output file is open.
   */
  private void writeLine (String line) throws IOException
  {
    if (mOutBuffer != null)
    {
      mOutBuffer.write (line);
      mOutBuffer.newLine();
    }
  }
  
  /**
   * Returns every query read, or null if reading throws; the reader's errors and warnings are
   * printed but do not stop the run.
   */
  private MsMsQuery[] readQueries (String filename)
  {
    MsMsQuery[] queries = null;
    
    MsMsScanConfig scanConfig = null;
    ArrayList<String> msg = null;
    
    scanConfig = new MsMsScanConfig();
    // Spectra must be read for writeQuery to emit spectrum lines.
    scanConfig.mReadSpectra = true;
    // All assignments are kept, not just the top one, so saveAssignments lists each ranked hit.
    scanConfig.mOnlyFirstAssignment = false;
    
    try
    {
      System.out.println ("Reading queries...");
      
      // Creamos objeto para lectura
      mFileReader = new MascotDatFileReader (filename, scanConfig);
      // Leemos el fichero con los parámetros de lectura señalados
      mFileReader.readFile();
      // Recuperamos los resultados
      queries = mFileReader.getQueries();
      System.out.println (queries.length + " queries.");

      // Recuperamos e imprimimos posibles errores de lectura
      if ((msg = mFileReader.getErrors()) != null && msg.size() > 0)
      {
        for (int i=0; i<msg.size(); i++)
          System.out.println (msg.get (i));
      }
      // Recuperamos e imprimimos posibles advertencias de lectura
      if ((msg = mFileReader.getWarnings()) != null && msg.size() > 0)
      {
        for (int i=0; i<msg.size(); i++)
          System.out.println (msg.get (i));
      }
    }
    catch (MScanException mse)
    {
      System.out.println (mse.toString());
      queries = null;
    }
    
    return queries;
  }
  
  /**
   * Runs only when a DAT file path is given as the first argument; otherwise it exits without
   * output.
   */
  public static void main(String[] args)
  {
    if (args != null && args.length > 0)
    {
      new MascotDatRead (args[0]);
    }
  }
}
