/*
 * Scans a directory for files with the dat extension, reads each one with MascotDatFileReader, and
 * writes a matching file with the extension out that holds one score block per kept query. The
 * constructor builds one PTMScoreConfig and reuses it for every file. readQueries stores the
 * current reader in mDatFile, and writeResults reads that reader's header PTM maps, so readQueries
 * must run for a file before writeResults handles its queries. A query is scored only when
 * checkQuery accepts it and checkSequence accepts its sequence. At the end the total number of
 * scored queries is printed together with the elapsed milliseconds.
 */
package apps.ptmscan;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.ptmscoring.PTMScoreConfig;
import ixvevo.ms.msms.ptmscoring.PTMScoreResult;
import ixvevo.ms.msms.ptmscoring.ptmscan.PTMScorePTMScan;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;
import ixvevo.system.MScanSystemTools;

public final class PTMScanApp {

	/**
	 * Reader of the file being processed; each readQueries call replaces it, and writeResults
	 * takes the variable and fixed PTM definitions from its header.
	 */
	MascotDatFileReader mDatFile = null;
	
	
	public PTMScanApp(String directory) {
		
		MsMsQuery[] queries = null;
		PTMScoreConfig config = null;		
		long counter = 0, start = 0;
		Vector<String> filenames = null;
		String filename = null;		
		
		
		start = System.currentTimeMillis();		
		try {
			MassTools.initMaps();
			// This single config object is passed to every PTMScorePTMScan built later, so these
			// settings apply to all files in the directory.
			config = new PTMScoreConfig();
			
			MsMsSpectrumProcessingConfig processingConfig = new MsMsSpectrumProcessingConfig();
			processingConfig.setPeakPicking(1);
			processingConfig.setPeakDepthOptimization(1);
			processingConfig.setPeakDepth(10);
			processingConfig.setFragmentMMD(0.02);
			processingConfig.setFragmentMMDUnit(1);
			config.setProcessingConfig(processingConfig);
			
			
			MsMsFragmentationConfig fragConfig = new MsMsFragmentationConfig();
			fragConfig.addCharge(1);
			fragConfig.addCharge(2);
			
			fragConfig.addIonType(4);
			fragConfig.addIonType(1);
			fragConfig.addIonType(0);
			
			// Each addFragmentNL call is guarded by a hasIonType check on the ion type passed as
			// its second argument, so dropping an addIonType line above also drops the matching
			// neutral-loss entries.
			if (fragConfig.hasIonType(4))
			fragConfig.addFragmentNL(0, 4);
			
			if (fragConfig.hasIonType(1))
			fragConfig.addFragmentNL(0, 1);
			
			if (fragConfig.hasIonType(0))
			fragConfig.addFragmentNL(0, 0);
			
			if (fragConfig.hasIonType(4))
			fragConfig.addFragmentNL(1, 4);
			
			if (fragConfig.hasIonType(1))
			fragConfig.addFragmentNL(1, 1);
			
			if (fragConfig.hasIonType(0))
				fragConfig.addFragmentNL(1, 0);
			
			fragConfig.setPrecursorNLPeaks(false);
			config.setFragmentationConfig(fragConfig);
			System.out.println(config);
			
			
			// A null result and an empty list both fall to the else branch, which prints that the
			// directory is empty.
			filenames = MScanSystemTools.listDirectory(directory, "dat", false);
			if ((filenames != null) && (filenames.size() > 0)) {
								
				for (int i = 0; i < filenames.size(); i++) {
					filename = MScanSystemTools.getFilePath(directory, filenames.get(i), false);
					// When reading fails, readQueries returns null; no out file is created for
					// that input and the loop moves on to the next file.
					queries = readQueries(filename);
					if (queries != null)
						counter += writeResults(MScanSystemTools.replaceExtension(filename, "out"), queries, config);
				}
			} else {
				System.out.println("The directory " + directory + " is empty.");
			}
			
		} catch (Exception e) {
			// Any exception, including an IOException while writing, stops processing of the
			// remaining files, but the summary below is still printed with the count reached so
			// far.
			e.printStackTrace();
		}
		
		System.out.println("\n" + counter + " queries written" + 
				" (time: " + (System.currentTimeMillis() - start) + ")");
	}


	/**
	 * Writes the config and then one block per query that passes both checks, building the
	 * sequence from the query's first assignment. The return value counts those blocks: for
	 * example, 10 queries of which 3 pass both checks give 3.
	 */
	private long writeResults(String filename, MsMsQuery[] queries, PTMScoreConfig config) throws IOException {
		
		BufferedWriter writer = null;
		MsMsAssignment assignment = null;
		AminoAcidSequence sequence = null;
		PTMScorePTMScan scoreCalc = null;
		long counter = 0;
		
		
		writer = new BufferedWriter(new FileWriter(filename));
		config.writeConfig(writer);	    
		for (int i = 0; i < queries.length; i++) {
			if (checkQuery(queries[i])) {
				assignment = queries[i].getAssignment(0);
				sequence = new AminoAcidSequence(assignment.getSequence(true), assignment.getPTMsString(),
						mDatFile.getHeader().getVariablePTMsMap(), mDatFile.getHeader().getFixedPTMs());
				if (checkSequence(sequence)) {
					scoreCalc = new PTMScorePTMScan(sequence, queries[i], config);		
					scoreCalc.computeScores();
					writeScore(writer, queries[i], scoreCalc);
					counter++;
				}
			}
		} // for
		writer.close();
		
		return counter;
	}


	/**
	 * Each block is a Spectrum line, then a Best sequence line with best score, score delta and
	 * the matched-peak count of results.get(0), then one Isoform line per further result, then a
	 * blank line. results must not be empty, because index 0 is read unconditionally.
	 */
	private void writeScore(BufferedWriter writer, MsMsQuery query, PTMScorePTMScan scoreCalc) throws IOException {
		
		StringBuffer line = null;
		Vector<PTMScoreResult> results = null;
		
		results = scoreCalc.getResults();
		line = new StringBuffer("Spectrum: ");
		line.append(query.getNr());
		writer.write(line.toString());
		writer.newLine();
		
		line = new StringBuffer("Best sequence ");
		line.append(scoreCalc.getBestSequence());
		line.append("\t");
		line.append(scoreCalc.getBestScore());
		line.append("\t");
		line.append(scoreCalc.getScoreDelta());
		line.append("\t");
		line.append(results.get(0).getMatchedPeaksCount());
		writer.write(line.toString());
		writer.newLine();
		
		for (int i = 1; i < results.size(); i++) {
			line = new StringBuffer("Isoform ");
			// i+1 makes the numbering count the best result at index 0 as 1, so the first listed
			// isoform is numbered 2.
			line.append(i+1);
			line.append(": ");
			line.append(results.get(i).getSequence());
			line.append("\t");
			line.append(results.get(i).getScore());
			line.append("\t");
			line.append(results.get(i).getMatchedPeaksCount());
			writer.write(line.toString());
			writer.newLine();
		}
		
		writer.newLine();
	}

	
	private MsMsQuery[] readQueries(String filename) {
		
		MsMsQuery[] queries = null;
		MsMsScanConfig scanConfig = null;
		
		// An MScanException is printed and turned into a null return, which makes the constructor
		// skip this file.
		try {
			
			// initialize maps
			MassTools.initMaps();
			
			// read Mascot DAT file into an array of queries
			scanConfig = new MsMsScanConfig();
			scanConfig.mOnlyFirstAssignment = false;
			scanConfig.mReadProteins = true;
			scanConfig.mReadSpectra = true;
			
			System.out.println("Reading file: " + filename);		
			System.out.println("Reading queries... ");
			mDatFile = new MascotDatFileReader(filename, scanConfig);	
			mDatFile.readFile();
			queries = mDatFile.getQueries();
		} catch (MScanException mse) {
			System.out.println(mse.toString());
			queries = null;
		}
		
		return queries;
	}
	
	
	/**
	 * Requires at least one assignment, since index 0 is read without a check; accepted only when
	 * isDecoy() is 0 and isSignificant(3, 0.0) holds.
	 */
	private boolean checkQuery(MsMsQuery query) {
		
		if ((query.getAssignment(0).isDecoy() == 0) &&
				(query.isSignificant(3, 0.0)))
			return true;
		else
			return false;
	}
	
	
	/**
	 * Returns true at the first PTM type whose getPTMSitesCount exceeds its getPTMCount, for
	 * example 3 sites against 1 placed modification; 1 site against 1 modification gives false.
	 * Unmodified sequences return false.
	 */
	public boolean checkSequence(AminoAcidSequence sequence) {

		boolean result = false;
		Vector<PTM> ptmsList = null;
		PTM ptm = null;

		if (sequence.isModified(true)) {

			ptmsList = sequence.getPTMTypesList(true);
			for (int i = 0; i < ptmsList.size(); i++) {

				ptm = ptmsList.get(i);
				if (sequence.getPTMSitesCount(ptm) > sequence.getPTMCount(ptm)) {
					return true;
				}
			} // for 1
		} // if

		return result;
	}
	
	
	/**
	 * The first argument is the directory to scan; with no arguments nothing runs and nothing is
	 * printed.
	 */
	public static void main(String[] args) {
		
		if ((args != null) && (args.length > 0))
			new PTMScanApp(args[0]);
		
	}	
}
