/*
 * Checks X!Tandem scores by recomputing them from the spectra and comparing them with the scores
 * stored in the result file. The constructor derives base.mgf and base.xml from one name and reads
 * both. It keys the XML queries by label and scores every assignment of each MGF query whose label
 * matches. Mismatches go to base_out.txt, and queries with no exact match go to base_out.mgf.
 * compareQuery depends on state set up earlier: mTandemHash from getTandemHash, mTandemFile whose
 * header holds the PTM maps, and the writers from openOutFiles.
 */
package apps.xtandemtest;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import ixvevo.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.dbengines.mascot.io.MascotMgfFileReader;
import ixvevo.ms.msms.dbengines.mascot.io.MascotMgfFileWriter;
import ixvevo.ms.msms.dbengines.xtandem.XTandemScoring;
import ixvevo.ms.msms.dbengines.xtandem.io.XTandemFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ms.msms.spectrum.MsMsIntegerSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;

public class XTandemTest {

	private BufferedWriter mOutBuffer = null;
	private HashMap<String, MsMsQuery> mTandemHash = null;
	private MascotMgfFileWriter mMgfWriter = null;
	private XTandemFileReader mTandemFile = null;
	private MsMsSpectrumProcessingConfig mConfig = null;	
	
	public XTandemTest(String filename) {
		MsMsQuery[] mgfQueries = null;
		MsMsQuery[] tandemQueries = null;
		
		// The argument must contain a dot: "data/run1.xml" becomes "data/run1", and both inputs
		// and outputs are named from that base.
		filename = filename.substring(0, filename.lastIndexOf("."));
		
		try {
			MassTools.initMaps();
			
			mConfig = new MsMsSpectrumProcessingConfig();
			
			long start = System.currentTimeMillis();
			
			System.out.println("Reading file: " + filename);
			
			// The readers print their own error and return null, so returning here is enough; the
			// finally block still runs and closeOutFiles copes with writers that were never
			// opened.
			if ((mgfQueries = readMgfQueries(filename + ".mgf")) == null) 
				return;
			
			if ((tandemQueries = readTandemQueries(filename + ".xml")) == null) 
				return;
			
			System.out.println("Comparing queries...");
			
			// Must run before compareQuery, which looks each MGF label up in mTandemHash.
			getTandemHash(tandemQueries);
			
			openOutFiles(filename);
			
			for (int i = 0; i < mgfQueries.length; i++) {
				compareQuery(mgfQueries[i], mConfig);
			}
			
			// Flushing inside the try turns a late write error into an MScanException that is
			// reported here, rather than one swallowed by closeOutFiles.
			try {
				mOutBuffer.flush();
			}
			catch (IOException ioe) {
				throw new MScanException("Error while writing queries to file\n");
			}
			mMgfWriter.closeFile();
			
			System.out.println("Results saved in files: " + filename + "_out.txt; " + filename + "_out.mgf" + " (time: " + (System.currentTimeMillis() - start) + ")");		
		}
		catch (MScanException mse) {
			System.out.println("ERROR: " + mse.toString());
		}
		finally {
			closeOutFiles();
		}
		
	}
	
	/**
	 * Returns 1 if at least one assignment's recomputed score equals its stored score. It returns
	 * 0 when the label has no XML counterpart, when the MGF query has no spectrum, or when nothing
	 * matched.
	 */
	private int compareQuery(MsMsQuery mgfQuery, MsMsSpectrumProcessingConfig config) throws MScanException {
		MsMsQuery tandemQuery = null;
		MsMsAssignment assignment = null;
		AminoAcidSequence aaSequence = null;
		MsMsSpectrum mgfSpectrum = null;
		MsMsIntegerSpectrum intSpectrum = null;
		
		StringBuffer line = null;
		
		double tandemScore = -1.0;
		
		int match = 0;
		
		// the same query
		if ((tandemQuery = mTandemHash.get(mgfQuery.getLabel())) != null) {
		
			if ((mgfSpectrum = mgfQuery.getSpectrum()) != null) {
				
				// clone the spectrum before processing
				mgfSpectrum = new MsMsSpectrum(mgfSpectrum);
			
				intSpectrum = XTandemScoring.processSpectrum(mgfSpectrum, mgfQuery.getMz(), mgfQuery.getCharge(), config);
				
				for (int j = 0; j < tandemQuery.getAssignmentsCount(); j++) {
					assignment = tandemQuery.getAssignment(j);
					if (assignment.isNA()) 
						continue;
					
					// Sequences with the ambiguous residue letters X, Z or B are skipped; they
					// neither set match nor get logged.
					if (assignment.getSequence().indexOf("X") != -1 || assignment.getSequence().indexOf("Z") != -1 || assignment.getSequence().indexOf("B") != -1) 
						continue;
					
					// Needs the header of the XML file read in readTandemQueries for its variable
					// and fixed PTM definitions. The spectrum uses the MGF query's m/z and charge,
					// but the score uses the XML query's charge.
					aaSequence = new AminoAcidSequence(assignment.getSequence(true), assignment.getPTMsString(), mTandemFile.getHeader().getVariablePTMsMap(), mTandemFile.getHeader().getFixedPTMs());
					tandemScore = MathFun.toPrecision(XTandemScoring.computeScore(intSpectrum, aaSequence, tandemQuery.getCharge()), 1);
		
					// The loop keeps going after a match, so other assignments of the same query
					// that disagree are still logged.
					if (tandemScore == assignment.getScore()) {
						match = 1;
					}		
					else {
						try {
							// Tab-separated row: XML nr (MGF nr) assignment index, m/z +charge,
							// sequence, stored score, recomputed score, multiple-peaks flag,
							// label.
							line = new StringBuffer();
							line.append(tandemQuery.getNr());
							line.append(" (");
							line.append(mgfQuery.getNr());
							line.append(") ");
							line.append(j);
							line.append("\t");
							line.append(tandemQuery.getMz());
							line.append(" +");
							line.append(tandemQuery.getCharge());
							line.append("\t");
							line.append(assignment.getSequence());
							line.append("\t");
							line.append(assignment.getScore());
							line.append("\t");
							line.append(tandemScore);
							line.append("\t");
							line.append(intSpectrum.isMultiplePeaks());
							line.append("\t");
							line.append(mgfQuery.getLabel());
							
							mOutBuffer.write(line.toString());
							mOutBuffer.newLine();
						}
						catch (IOException ioe) {
							throw new MScanException("Error while writing queries to file\n");
						}
					
					}
					
				}
				
				// A query is written to the MGF output when all its assignments mismatched or were
				// skipped.
				if (match != 1) {
					mMgfWriter.writeQuery(mgfQuery);
				}
			}
		}
		
		return match;

	}
	
	/**
	 * Removes " RTIN" and everything after it from each XML label in place, so "scan1 RTINxyz" is
	 * keyed as "scan1" and can meet the MGF label. If two labels end up equal, the later query
	 * replaces the earlier one.
	 */
	private void getTandemHash(MsMsQuery[] tandemQueries) {
		int index = -1;
	
		mTandemHash = new HashMap<String, MsMsQuery>(tandemQueries.length);
		
		for (int i = 0; i < tandemQueries.length; i++) {
			if ((index = tandemQueries[i].getLabel().indexOf(" RTIN")) != -1)
				tandemQueries[i].setLabel(tandemQueries[i].getLabel().substring(0, index));		
		
			mTandemHash.put(tandemQueries[i].getLabel(), tandemQueries[i]);
		}
		
		
	}
	
	/**
	 * Reads every assignment, plus proteins and spectra; the spectra are what compareQuery
	 * rescoring needs.
	 */
	private MsMsQuery[] readMgfQueries(String file) {
		MsMsQuery[] queries = null;
		MascotMgfFileReader mgfFile = null;
		MsMsScanConfig scanConfig = null;
		
		scanConfig = new MsMsScanConfig();
		scanConfig.mOnlyFirstAssignment = false;		
		scanConfig.mReadProteins = true;
		scanConfig.mReadSpectra = true;
		
		try {
			System.out.println("Reading queries from MGF...");
			
			mgfFile = new MascotMgfFileReader(file, scanConfig);
			mgfFile.readFile();
			
			queries = mgfFile.getQueries();
			System.out.println(queries.length + " queries,  " + DbEngineScoring.getAssignmentsCount(queries) + " assignments");
		}
		catch (MScanException mse) {
			System.out.println(mse.toString());
			queries = null;
		}		
		
		return queries;
	}
	
	/**
	 * Keeps the reader in mTandemFile rather than a local, because compareQuery later reads its
	 * header.
	 */
	private MsMsQuery[] readTandemQueries(String file) {
		MsMsQuery[] queries = null;
		MsMsScanConfig scanConfig = null;
		
		scanConfig = new MsMsScanConfig();
		scanConfig.mOnlyFirstAssignment = false;		
		scanConfig.mReadProteins = true;
		scanConfig.mReadSpectra = true;
		
		try {
			System.out.println("Reading queries from XML...");
			
			mTandemFile = new XTandemFileReader(file, scanConfig);
			mTandemFile.readFile();
			
			queries = mTandemFile.getQueries();
			System.out.println(queries.length + " queries,  " + DbEngineScoring.getAssignmentsCount(queries) + " assignments");
			
		}
		catch (MScanException mse) {
			System.out.println(mse.toString());
			queries = null;
		}
		
		return queries;
	}
	
	/**
	 * Creates both outputs; an IOException becomes an MScanException naming the base file.
	 */
	private void openOutFiles(String filename) throws MScanException {
		QueriesFileWriterConfig config = null;
		
		try {
			mOutBuffer = new BufferedWriter(new FileWriter(filename + "_out.txt"));
			
			config = new QueriesFileWriterConfig();
			// Writes each query's full label into the output MGF.
			config.mMgfWriteFullLabel = true;
					
			mMgfWriter = new MascotMgfFileWriter(filename + "_out.mgf", config);
			mMgfWriter.openFile(false);
		}
		catch (IOException ioe) {
			throw new MScanException("Error while opening file:\n " + filename);
		}
		
	}
	
	/**
	 * Runs from the constructor's finally block, including after an early failure, hence the null
	 * checks. Close errors are dropped so they do not replace the error already printed.
	 */
	private void closeOutFiles() {
		try {
			if (mOutBuffer != null) 
				mOutBuffer.close();
			
			if (mMgfWriter != null)
				mMgfWriter.closeFile();
		}
		catch (IOException ioe) {}
		catch (MScanException mse) {}
	}
	
	
	/**
	 * Only the first argument is used; with none, nothing runs.
	 */
	public static void main(String[] args) {
		if (args != null && args.length > 0)
			new XTandemTest(args[0]);
	}
	
}
