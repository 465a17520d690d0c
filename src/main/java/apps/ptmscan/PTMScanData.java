/*
 * Reads every dat file in a directory and writes one combined tab-separated table,
 * phospho_data.tsv, which compares raw scores and deltas from five scoring runs for each isoform
 * of each kept query. For each file, readQueries loads the queries into mDatFile and
 * readRefSequences loads the matching ref file into mRefSeqHash. writeScores then uses both,
 * labelling each isoform 1 or 0 through checkRefSequence. All rows go through mWriter, which is
 * opened before the file loop and closed after it.
 */
package apps.ptmscan;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.ptmscoring.PTMScoreConfig;
import ixvevo.ms.msms.ptmscoring.PTMScoreResult;
import ixvevo.ms.msms.ptmscoring.mascot.PTMScoreMascot;
import ixvevo.ms.msms.ptmscoring.phosphors.PTMScorePhosphoRs;
import ixvevo.ms.msms.ptmscoring.ptmscan.PTMScorePTMScan;
import ixvevo.ms.msms.ptmscoring.xtandem.PTMScoreXTandem;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;
import ixvevo.system.MScanSystemTools;

public class PTMScanData {
 
	/**
	 * mDatFile and mRefSeqHash describe the file currently being processed and are replaced for
	 * each file. mRefSeqHash is null when no reference file could be read.
	 */
	MascotDatFileReader mDatFile = null;
	LinkedHashMap<AminoAcidSequence, AminoAcidSequence> mRefSeqHash = null;
	BufferedWriter mWriter = null;
	
	
	public PTMScanData(String directory) {
		
		MsMsQuery[] queries = null;
		PTMScoreConfig config = null;		
		long counter = 0, start = 0;
		Vector<String> filenames = null;
		String filename = null;		
		
		
		start = System.currentTimeMillis();		
		try {
			
			MassTools.initMaps();
			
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
			
			// Each neutral-loss entry is added only if hasIonType reports the ion type given as
			// its second argument.
			if (fragConfig.hasIonType(4))
				fragConfig.addFragmentNL(1, 4);
			
			if (fragConfig.hasIonType(1))
				fragConfig.addFragmentNL(1, 1);
			
			if (fragConfig.hasIonType(0))
				fragConfig.addFragmentNL(1, 0);
			
			fragConfig.setFragmentNLMaxCharge(1);
			fragConfig.setPrecursorNLPeaks(false);
			config.setFragmentationConfig(fragConfig);
			System.out.println(config);
			
			
			filenames = MScanSystemTools.listDirectory(directory, "dat", false);
			if ((filenames != null) && (filenames.size() > 0)) {
				
				// The table is created only when the directory listing is non-empty, and this one
				// file collects rows from all inputs.
				mWriter = new BufferedWriter (new FileWriter(MScanSystemTools.getFilePath(directory, "phospho_data.tsv")));
				mWriter.write("PEPTIDE\tQUERY\tPOS_NEG\tPTMScan\tPTMScan \\Delta\tXTandem\tXTandem \\Delta\tPhosphoRS\tPhosphoRS \\Delta\tMascot\tMascot \\Delta\tMascotMMT\tMascotMMT \\Delta");
				mWriter.newLine();
				
				for (int i = 0; i < filenames.size(); i++) {
					filename = MScanSystemTools.getFilePath(directory, filenames.get(i), false);
					queries = readQueries(filename);
					
					if (queries != null) {						
						// The reference file has the dat file's path with the extension changed to
						// ref. Both it and the queries must be loaded before writeResults, which
						// reads mDatFile and mRefSeqHash.
						readRefSequences(MScanSystemTools.replaceExtension(filename, "ref"));
						counter += writeResults(queries, config);
					}
				}
				mWriter.close();
				
			} else {
				System.out.println("The directory " + directory + " is empty.");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.out.println("\n" + counter + " queries written" + 
				" (time: " + (System.currentTimeMillis() - start) + ")");
	}


	/**
	 * A query that passes checkQuery can add several rows, one per isoform, or none; the return
	 * value is the sum of those rows.
	 */
	private long writeResults(MsMsQuery[] queries, PTMScoreConfig config) throws IOException {
		
		long counter = 0;
		
		for (int i = 0; i < queries.length; i++) {
			if (checkQuery(queries[i]))
				counter += writeScores(mWriter, queries[i], config);
		}
		
		return counter;
	}


	/**
	 * Looks up the sequence in mRefSeqHash. If it is absent and carries Oxidation (M), the lookup
	 * is retried on a new sequence with that PTM type removed, so an oxidised form of a reference
	 * peptide still counts. Returns false whenever mRefSeqHash is null.
	 */
	private boolean checkRefSequence(AminoAcidSequence sequence) {

		boolean result = false;
		PTM ox = PTMMap.getPTM("Oxidation (M)");
		AminoAcidSequence noOxSequence = null;
		
		if (mRefSeqHash != null) {
			
			if (mRefSeqHash.get(sequence) != null)
				result = true;
			else if (sequence.isModified(ox)) {
				noOxSequence = new AminoAcidSequence(sequence);
				noOxSequence.removePTMType(ox);
				if (mRefSeqHash.get(noOxSequence) != null)
					result = true;
			}
			
		} // if

		return result;
	}	
	
	
	/**
	 * Relies on the constructor having called MassTools.initMaps. A null return makes the
	 * constructor skip both this file and its ref file.
	 */
	private MsMsQuery[] readQueries(String filename) {
		
		MsMsQuery[] queries = null;
		MsMsScanConfig scanConfig = null;
		
		try {
			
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
	 * On MScanException the map is cleared, so this file's rows are all labelled 0.
	 */
	private void readRefSequences(String filename) {
		
		PepMixReader reader = null;
		
		System.out.println("Reading file: " + filename);		
		System.out.println("Reading sequences... ");
		try {
			reader = new PepMixReader(filename);	
			mRefSeqHash = reader.readSequences();
		} catch (MScanException mse) {
			System.out.println(mse.toString());
			mRefSeqHash = null;
		}
	}
	
	
	/**
	 * Same filter as in PTMScanApp: requires a first assignment whose isDecoy() is 0, and
	 * isSignificant(3, 0.0) must hold.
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
	 * example 2 candidate sites for 1 modification.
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
	 * Replaces each score with its difference to the next result's score; the last one gets 0.
	 */
	private void getDiffScores(Vector<PTMScoreResult> results) {
	
		PTMScoreResult result = null;
		
		// Walking forward works because entry i+1 has not been rewritten yet when entry i reads
		// it; for example, 30, 20, 5 become 10, 15, 0. With zero or one result nothing changes, so
		// a lone isoform keeps its raw score in the delta column.
		if (results.size() > 1) {
			for (int i = 0; i < results.size() - 1; i++) {
				result = results.get(i);
				result.setScore(result.getScore() - results.get(i+1).getScore());
			}
			
			result = results.get(results.size() - 1);
			result.setScore(0.0);
		}
	}
	

	/**
	 * Scores the query's first-assignment sequence with every scorer only if checkSequence accepts
	 * it. Each PTMScorePTMScan result gives one candidate row. The other scorers' values are found
	 * with indexOf, which depends on how PTMScoreResult defines equality. Returns the number of
	 * rows actually written.
	 */
	private long writeScores(BufferedWriter writer, MsMsQuery query, PTMScoreConfig config) throws IOException {
		
		StringBuffer line = null;
		MsMsAssignment assignment = null;
		AminoAcidSequence sequence = null;
		long written = 0;
		
		PTMMap.getPTM("Phospho (ST)");
		PTMMap.getPTM("Phospho (Y)");
		
		boolean write = false;
		int index = -1;
		
		assignment = query.getAssignment(0);
		sequence = new AminoAcidSequence(assignment.getSequence(true), assignment.getPTMsString(),
				mDatFile.getHeader().getVariablePTMsMap(), mDatFile.getHeader().getFixedPTMs());
		
		if (checkSequence(sequence)) {
		
			PTMScorePTMScan ptmScan = new PTMScorePTMScan(sequence, query, config);		
			ptmScan.computeScores();
			// Deltas are computed on a second scorer built from ptmScan while raw scores come from
			// ptmScan itself, so the raw and delta columns differ only if the two do not share
			// PTMScoreResult objects.
			PTMScorePTMScan ptmScanDiff = new PTMScorePTMScan(ptmScan);
			getDiffScores(ptmScanDiff.getResults());
			
			PTMScoreXTandem xtandem = new PTMScoreXTandem(sequence, query, config);
			xtandem.computeScores();
			PTMScoreXTandem xtandemDiff = new PTMScoreXTandem(xtandem);
			getDiffScores(xtandemDiff.getResults());
			
			PTMScoreMascot mascot = new PTMScoreMascot(sequence, query, config, mDatFile.getHeader().getVariablePTMsMap());
			// The two PTMScoreMascot runs differ only in their setScoring value, and they fill the
			// Mascot and MascotMMT column pairs respectively.
			mascot.setScoring(0);
			mascot.computeScores();
			PTMScoreMascot mascotDiff = new PTMScoreMascot(mascot);
			getDiffScores(mascotDiff.getResults());
			
			PTMScoreMascot mascotMmt = new PTMScoreMascot(sequence, query, config, mDatFile.getHeader().getVariablePTMsMap());
			mascotMmt.setScoring(3);
			mascotMmt.computeScores();
			PTMScoreMascot mascotMmtDiff = new PTMScoreMascot(mascotMmt);
			getDiffScores(mascotMmtDiff.getResults());
			
			PTMScorePhosphoRs phosphoRs = new PTMScorePhosphoRs(sequence, query, config, mDatFile.getHeader().getVariablePTMsMap());
			phosphoRs.computeScores();
			PTMScorePhosphoRs phosphoRsDiff = new PTMScorePhosphoRs(phosphoRs);
			getDiffScores(phosphoRsDiff.getResults());
			
			for (PTMScoreResult result : ptmScan.getResults()) {
				// Results scoring below 0.01 are printed to the console but are still written.
				if (result.getScore() < 0.01)
					System.out.println(result);
				
				line = new StringBuffer("");
				
				write = true;
				
				// PEPTIDE\t
				line.append(result.getSequence());
				line.append("\t");		
				
				// QUERY\t
				line.append(query.getNr());
				line.append("\t");
				
				// POS_NEG\t
				line.append(checkRefSequence(result.getSequence()) ? "1" : "0");
				line.append("\t");
				
				// PTMScan\t
				line.append(result.getScore());
				line.append("\t");
				
				// If this lookup misses, the delta column is left out, and unlike the lookups
				// below the flag write is not cleared.
				if ((index = ptmScanDiff.getResults().indexOf(result)) != -1) {
					
					// PTMScan \Delta\t
					line.append(ptmScanDiff.getResults().get(index).getScore());
					line.append("\t");
					
				}
				
				// The index found in a scorer's raw list is reused for its delta list, which
				// relies on the copy listing results in the same order.
				if ((index = xtandem.getResults().indexOf(result)) != -1) {
					
					// XTandem\t
					line.append(xtandem.getResults().get(index).getScore());
					line.append("\t");
					
					// XTandem \Delta\t
					line.append(xtandemDiff.getResults().get(index).getScore());
					line.append("\t");

				} else {
					System.out.println("Missing X!Tandem result: " + 
							sequence + " " + query.getNr());
					// A missing isoform prints a message and suppresses this row.
					write = false;
				}
				
				if ((index = phosphoRs.getResults().indexOf(result)) != -1) {
					
					// PhosphoRS\t
					line.append(phosphoRs.getResults().get(index).getScore());
					line.append("\t");
					
					// PhosphoRS \Delta\t
					line.append(phosphoRsDiff.getResults().get(index).getScore());
					line.append("\t");

				} else {
					System.out.println("Missing PhosphoRS result: " + 
							sequence + " " + query.getNr());
					write = false;
				}
				
				if ((index = mascot.getResults().indexOf(result)) != -1) {
					
					// Mascot\t
					line.append(mascot.getResults().get(index).getScore());
					line.append("\t");
					
					// Mascot \Delta\t
					line.append(mascotDiff.getResults().get(index).getScore());
					line.append("\t");

				} else
					write = false;
				// For the two PTMScoreMascot runs, a missing isoform suppresses the row without
				// printing anything.
				if ((index = mascotMmt.getResults().indexOf(result)) != -1) {
					
					// MascotMMT\t
					line.append(mascotMmt.getResults().get(index).getScore());
					line.append("\t");
					
					// MascotMMT \Delta
					line.append(mascotMmtDiff.getResults().get(index).getScore());

				} else
					write = false;
				
				// Only rows for which every required scorer produced this isoform are written and
				// counted.
				if (write) {
					writer.write(line.toString());
					writer.newLine();
					written++;
				}
			} // for
		} // if 
		
		return written;
	}
	

	/**
	 * The first argument is the directory to scan; with no arguments nothing happens.
	 */
	public static void main(String[] args) {
		
		if ((args != null) && (args.length > 0))
			new PTMScanData(args[0]);
		
	}	
}
