/*
 * Reads an X!Tandem XML result file and writes a plain-text report of selected queries to a file
 * with the same name and the extension "out". The constructor drives the whole run: it loads
 * queries through readQueries, opens the writer, keeps each query that passes checkQuery, and
 * writes it with writeQuery, which hands the spectrum and assignment lines to saveSpectrum and
 * saveAssignments. The reader is kept in mFileReader because saveAssignments needs its header for
 * PTM data, so reading must finish before writing starts. MScanException failures are printed to
 * standard output rather than thrown out of the constructor.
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
import ixvevo.ms.msms.dbengines.xtandem.io.XTandemFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.spectrum.MsPeak;
import ixvevo.system.MScanSystemTools;

public class XTandemXmlRead
{
	private XTandemFileReader mFileReader;
	private BufferedWriter mOutBuffer;
	/**
	 * Passed as the second argument of isSignificant in checkQuery; the constructor sets it to
	 * 100.
	 */
	private double mScoreThreshold;
	
	public XTandemXmlRead(String filename)
	{
		MsMsQuery[] queries = null;

		mFileReader = null;
		mOutBuffer = null;
		mScoreThreshold = 100;
		
		try
		{
			MassTools.initMaps();
			
			System.out.println("Reading file: " + filename);
			
			// readQueries returns null when reading fails, and then no output file is created.
			if ((queries = readQueries(filename))!=null)
			{
				int i;
				
				System.out.println("Writing queries...");
				
				openOutFile(MScanSystemTools.replaceExtension(filename, "out"));
				
				for (i=0; i<queries.length; i++)
				{
					if (queries[i]!=null)
					{
						// Null entries in the query array are skipped, and the count returned by
						// writeQuery is ignored.
						if (checkQuery(queries[i])==true)
							writeQuery(queries[i]);
					}
				}
				
				try
				{
					// Flushing here turns write errors into an MScanException, because
					// closeOutFile discards any IOException from close.
					mOutBuffer.flush();
				}
				catch (IOException ioe)
				{
					throw new MScanException("Error while writing queries to file\n");
				}
				
				closeOutFile();
				
				System.out.println("Results saved in file: " + MScanSystemTools.replaceExtension(filename, "out"));
			}
		}
		catch (MScanException mse)
		{
			System.out.println("ERROR: " + mse.toString());
			
			// closeOutFile tolerates a null writer, which is the case when the failure happened
			// before openOutFile.
			closeOutFile();
		}
	}
	
	/**
	 * Writes one block: six precursor lines, the spectrum if present, one line per assignment,
	 * then a blank separator line. Returns 1 once the block is written and 0 for a null query;
	 * IOException is rethrown as MScanException.
	 */
	private int writeQuery(MsMsQuery query)
		throws MScanException
	{
		int saved = 0;
		StringBuffer line = null;
		
		if (query==null)
			return saved;
		
		try
		{
			line = new StringBuffer("Query: ");
			line.append(query.getNr());
			writeLine(line.toString());
			
			line = new StringBuffer("Precursor experimental mass: ");
			line.append(MathFun.toPrecision(query.getMass(), 5));
			writeLine(line.toString());
			
			line = new StringBuffer("Precursor experimental m/z: ");
			line.append(MathFun.toPrecision(query.getMz(), 5));
			writeLine(line.toString());
			
			line = new StringBuffer("Precursor charge state: ");
			line.append(query.getCharge());
			writeLine(line.toString());
			
			line = new StringBuffer("Precursor RT: ");
			line.append(MathFun.toPrecision(query.getRt(), 3));
			writeLine(line.toString());
			
			line = new StringBuffer("Precursor intensity: ");
			line.append(MathFun.toPrecision(query.getPrecursorIntensity(), 3));
			writeLine(line.toString());
			
			if (query.getSpectrum()!=null)
				saveSpectrum(query.getSpectrum());
			
			saveAssignments(query.getAssignmentsList());
			
			mOutBuffer.newLine();
			
			saved = 1;
		}
		catch (IOException ioe)
		{
			throw new MScanException("Error while writing queries to file\n");
		}
		
		return saved;
	}
	
	/**
	 * only accepts queries whose first assignment is a target hit and which are significant
	 */
	private boolean checkQuery(MsMsQuery query)
	{
		// Decoy code 0 is the value that saveAssignments labels "T".
		if ((query.getAssignment(0).isDecoy()==0)&&
			(query.isSignificant(5, mScoreThreshold)==true))
			return true;
		else
			return false;
	}
	
	/**
	 * Writes the peak count, the m/z and intensity ranges, then all peaks on one line as
	 * m/z:intensity pairs, with m/z rounded to 5 digits.
	 */
	private void saveSpectrum(MsMsSpectrum spectrum)
		throws IOException
	{
		MsPeak peak = null;
		StringBuffer line = null;
		
		line = new StringBuffer("Spectrum points: ");
		line.append(spectrum.getPeaksCount());
		writeLine(line.toString());
		
		line = new StringBuffer("Spectrum m/z range: ");
		line.append(spectrum.getMzMin());
		line.append(",");
		line.append(spectrum.getMzMax());
		writeLine(line.toString());
		
		line = new StringBuffer("Spectrum intensity range: ");
		line.append(spectrum.getIntensityMin());
		line.append(",");
		line.append(spectrum.getIntensityMax());
		writeLine(line.toString());
		
		line = new StringBuffer("Spectrum: ");
		
		for (int i=0; i<spectrum.getPeaksCount(); i++)
		{
			peak = spectrum.getPeak(i);
			line.append(MathFun.toPrecision(peak.getMz(), 5));
			line.append(":");
			line.append(peak.getIntensity());
			// The comma goes only between peaks, so two peaks give "Spectrum: a:b,c:d" with no
			// trailing comma.
			if (i<spectrum.getPeaksCount()-1)
				line.append(",");
		}
		
		writeLine(line.toString());
	}
	
	/**
	 * Numbers assignments from 1. A usable assignment gives "Assignment 1: sequence,score,protein
	 * ids...,flag", with the score rounded to 2 digits.
	 */
	private void saveAssignments(Vector<MsMsAssignment> assignments)
		throws IOException
	{
		MsMsAssignment assignment = null;
		MsMsProteinHit proteinHit = null;
		StringBuffer line = null;
		AminoAcidSequence sequence = null;
		Iterator<MsMsProteinHit> it = null;
		
		for (int i=0; i<assignments.size(); i++)
		{
			assignment = assignments.get(i);
			
			line = new StringBuffer("Assignment ");
			line.append(i + 1);
			line.append(": ");
			
			if (assignment.isNA()==false)
			{
				// Uses the variable and fixed PTMs from the reader's header, so mFileReader must
				// already be set by readQueries.
				sequence = new AminoAcidSequence(assignment.getSequence(true), 
												 assignment.getPTMsString(),
												 mFileReader.getHeader().getVariablePTMsMap(),
												 mFileReader.getHeader().getFixedPTMs());
				line.append(sequence.toString());
				line.append(",");
				line.append(MathFun.toPrecision(assignment.getScore(), 2));
				
				it = assignment.getProteinHitsIterator();
				
				while (it.hasNext())
				{
					proteinHit = it.next();
					line.append(",");
					line.append(proteinHit.getId());
				}
				
				line.append(",");
				// Decoy code 1 maps to "D", 0 to "T", 2 to "T/D", and any other value to "-".
				if (assignment.isDecoy()==1)
					line.append("D");
				else if (assignment.isDecoy()==0)
					line.append("T");
				else if (assignment.isDecoy()==2)
					line.append("T/D");
				else
					line.append("-");
			}
			else
			{
				// NA assignments write only the sequence, with no score, proteins or flag.
				line.append(assignment.getSequence());
			}
			
			writeLine(line.toString());
		}
	}
	
	private void openOutFile(String filename)
		throws MScanException
	{
		try
		{
			// FileWriter replaces any existing file of that name.
			mOutBuffer = new BufferedWriter(new FileWriter(filename));
		}
		catch (IOException ioe)
		{
			throw new MScanException("Error while opening file:\n " + filename);
		}
	}
	
	private void closeOutFile()
	{
		try
		{
			if (mOutBuffer!=null)
				mOutBuffer.close();
		}
		catch (IOException ioe)
		{
			;
		}
	}
	
	private void writeLine(String line)
		throws IOException
	{
		// Writes are silently skipped while no writer is open.
		if (mOutBuffer!=null)
		{
			mOutBuffer.write(line);
			mOutBuffer.newLine();
		}
	}
	
	private MsMsQuery[] readQueries(String filename)
	{
		MsMsQuery[] queries = null;
		MsMsScanConfig scanConfig = null;
		ArrayList<String> msg = null;
		
		scanConfig = new MsMsScanConfig();
		// Spectra are needed by saveSpectrum, and every assignment is kept so that saveAssignments
		// lists all candidates, not just the first.
		scanConfig.mReadSpectra = true;
		scanConfig.mOnlyFirstAssignment = false;
		
		try
		{
			System.out.println("Reading queries...");
			
			mFileReader = new XTandemFileReader(filename, 
												scanConfig);
			
			mFileReader.readFile();
			
			queries = mFileReader.getQueries();
			
			System.out.println(queries.length + " queries.");
			
			// Reader errors and warnings are only printed; the queries are still returned and
			// written.
			if (((msg = mFileReader.getErrors())!=null)&&
				(msg.size()>0))
			{
				for (int i=0; i<msg.size(); i++)
					System.out.println(msg.get(i));
			}
			
			if (((msg = mFileReader.getWarnings())!=null)&&
				(msg.size()>0))
			{
				for (int i=0; i<msg.size(); i++)
					System.out.println(msg.get(i));
			}
		}
		catch (MScanException mse)
		{
			System.out.println(mse.toString());
			
			// Returning null tells the constructor to skip writing.
			queries = null;
		}
		
		return queries;
	}
	

	public static void main(String[] args)
	{
		// Only the first argument is used, as the input path; with no arguments nothing runs.
		if ((args!=null)&&
			(args.length>0))
		{
			new XTandemXmlRead(args[0]);
		}
	}

}
