package ixvevo.ms.msms.dbengines.sequest.io;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

import org.systemsbiology.jrap.stax.MSXMLParser;
import org.systemsbiology.jrap.stax.Scan;
import org.systemsbiology.jrap.stax.ScanHeader;

/**
 * Reader for SEQUEST OUT result files.
 */

public class SequestOutFileReader extends MsMsFileReader {

	/**
	 * When true, every .out file in the given file's directory is read, and each file becomes one
	 * query.
	 */
	private boolean readAll; 
	
	// constructor
	
	public SequestOutFileReader(String filename, MsMsScanConfig parsingParameters, boolean readAll) throws MScanException {
		
		super( MsMsFile.getFileFormat(6), filename, parsingParameters);
		this.readAll = readAll;
	}
	
	// methods 
	/**
	 * Open and parse the given OUT file.
	 * @throws MScanException
	 */
	public void readFile() throws MScanException {
		
		// Initial capacity is 300, and the vector grows by 100 at a time.
		Vector<MsMsQuery> queries =  new Vector<MsMsQuery>(300,100);
		
		try {
			MsMsQuery query = null;
			
			if( readAll == true) {
			
				File dir = new File( mFilename).getAbsoluteFile().getParentFile();
				// File.listFiles guarantees no order, so query numbers follow whatever order the
				// listing returns.
				File[] files = dir.listFiles( 	new SequestFilenameFilter());
				
				for( int i = 0; i < files.length; i++) {
					
					// mFilename is reassigned for each file, so after the loop it holds the last
					// listed path, which the error message below reports.
					mFilename = files[i].getPath();
					query = readSingleFile( mFilename, i+1);
					
					queries.add(query);
				}
			} else {
				
				query = readSingleFile( mFilename, 1);
				queries.add( query);
			}
			
			// error check
			if( queries == null || queries.size() == 0)
				throw( new MScanException( "Sequest file error (no queries in file " + mFilename + ")."));
			
			// set queries
			setQueries( queries);
			
			// update & log
			updateQueries();
			updateMerged();
			
		} catch( MScanException mte) {
			
			// throw again
			throw( mte);		
		} 
			
	}
	
	public String readLine() throws IOException {
		
		return super.readLine( true, 0.95);
		
	}
	
	
	
	/*
	 * Reads a single OUT file; peaks and precursor data come from the matching mzXML scan.
	 */
	private MsMsQuery readSingleFile( String filename, int queryNumber) throws MScanException {
		
		MsMsQuery currentQuery = null;
		String line = null;
		String mzXMLName = null;
		String mzXMLPath = null;
		MSXMLParser myParser	= null;
		Scan myScan				= null;
		ScanHeader header		= null;
		
		try {
			File currentFile = new File(filename);
			String[] currentFileNameTab = currentFile.getName().split("\\.");
			// The name is split on dots. For example, "run.1234.1234.2.out" looks for "run.mzXML"
			// in the same directory and uses scan 1234 from the second part.
			mzXMLName = currentFileNameTab[0] + ".mzXML";
			mzXMLPath = currentFile.getAbsoluteFile().getParent() + File.separator + mzXMLName;
			
			// Check if the corresponding mzXML exist
			if( !(new File( mzXMLPath).exists())) 
				throw new IOException();
			
			// Get scan number from .out file name
			int scanNumber = Integer.parseInt( currentFileNameTab[1]);
			// Use of jrap Tools to retrieve peaks
			myParser = new MSXMLParser( mzXMLPath);
			// Loads only the scan whose number came from the OUT file name.
			myScan = myParser.rap(scanNumber);
			header = myScan.getHeader();
		} catch (IOException ioe) {
			
			// Any IOException raised in the block above is reported as a missing mzXML file at the
			// computed path.
			throw(new MScanException( "No mzXML file found: " + mzXMLPath + "."));
		} catch (NumberFormatException nfe) {
			
			throw(new MScanException( "Sequest out file error (no scan number in file name " + filename + ")."));
		} catch (ArrayIndexOutOfBoundsException aioobe) {
			
			throw(new MScanException( "Sequest out file error (no scan number in file name " + filename + ")."));
		}

		try {
			
			// open file 
			openFile();
			
			// log and update worker
			if( mWorker != null) {
				// Progress restarts at the minimum for each file, including every file when
				// readAll is set.
				mWorker.mProgress = mMinWorkerProgress;
				mWorker.updateProgress( "Loading OUT file...", (int)mWorker.mProgress);
			}	
			
			currentQuery = new MsMsQuery( queryNumber);


			// Set MSMS peaks
			MsMsSpectrum spectrum = new MsMsSpectrum();
			// Row 0 of the mass/intensity list holds m/z values and row 1 holds intensities, and
			// they are paired by index; intensities are narrowed to float for setPeaks.
			double[] mz = myScan.getMassIntensityList()[0];
			float[] intensity = new float[mz.length];
			for (int inten =0; inten< intensity.length; inten ++)
				intensity[inten] = (float) myScan.getMassIntensityList()[1][inten];

			spectrum.setPeaks(mz,intensity);
			currentQuery.setSpectrum(spectrum);

			// set charge, precursor intensity, retention time and moverz
			currentQuery.setCharge(header.getPrecursorCharge());
			currentQuery.setPrecursorIntensity(header.getPrecursorIntensity());
			currentQuery.setRtInSec((float) header.getDoubleRetentionTime());
			currentQuery.setMz(header.getPrecursorMz());
			
			// Hit lines are recognised by the rank labels "1.", "2.", and so on, in order. The
			// counter advances only on a match, so after a missing rank no further hits are taken.
			int assignmentNumber = 1;
			
			// read file line-by-line and parse
			while ((line = readLine()) != null) {

				// trim line
				line = line.trim();

				// split
				String[] tab = line.split("[ /]+");

				// Get assignment

				if( tab.length > 0){
					// Splitting on spaces and '/' turns a field like "5/12" into two tokens. The
					// indices below count those pieces: 4 is delta, 5 is score, 9 is protein, and
					// the last token is the peptide.
					if( tab[0].equals(String.valueOf(assignmentNumber) + ".")){
						MsMsAssignment assignment = new MsMsAssignment( "", "", 2);

						// set delta and score
						assignment.setScoreDelta( Double.parseDouble( tab[4]));
						assignment.setScore( Double.parseDouble( tab[5]));

						// Add protein to the assignment
						String proteinID = tab[9];
						// Only the first "DECOY" is replaced. For example, "DECOY_P12345" becomes
						// "RS_P12345".
						if(proteinID.contains("DECOY")){
							proteinID = proteinID.replaceFirst("DECOY", "RS");
						}

						MsMsProteinHit protein = new MsMsProteinHit( proteinID);
						assignment.addProteinHit( protein, null, null);

						// Set sequence
						String[] sequenceTab = tab[tab.length - 1].split("\\.");
						// The peptide is written with flanking residues. For example,
						// "K.PEPTIDE.R" gives "PEPTIDE".
						assignment.setSequence( sequenceTab[1]);
						assignmentNumber++;

						// add assignment to the query
						currentQuery.addAssignment( assignment, true);
					}
				}
			}// eof while
		} catch( IOException ioe) {

			throw new MScanException( "Sequest out file error (read queries). I/O in line " + mCurrentLine + ".");

		} finally {

			// close file
			closeFile();
		}

		// The query can have no assignments if no rank lines matched.
		return currentQuery;
	}
}
