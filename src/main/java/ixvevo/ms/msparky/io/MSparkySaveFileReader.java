/*
 * Reads an MSparky save file into queries. After the first line is checked, readQueries scans for
 * "type peak" lines and hands each block to parseQuery, which keeps reading from the same reader
 * until a "type label" line or an early "id " line. Within a block, the note line supplies
 * sequence, masses, charge, RT, proteins and isotope data as key=value pairs, while fit lines
 * supply peak fits. setQueryValue and getPeaks then turn the chosen fit into a precursor intensity
 * according to the scan configuration. Modifications found in sequences are added to the header's
 * variable modification map as they are met.
 */
package ixvevo.ms.msparky.io;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msparky.MSFit;
import ixvevo.ms.msparky.MSparkyTools;

/**
 * MSparky save file reader
 */
public class MSparkySaveFileReader extends MsMsFileReader{


	/**
	 * Create and initialize file handler
	 * @param filename name of file to read
	 * @param msMsScanConfig scan configuration
	 */
	public MSparkySaveFileReader (String filename, MsMsScanConfig msMsScanConfig) 
		throws MScanException{
		
		super (MsMsFile.getFileFormat(12), filename, msMsScanConfig);
		mHeader.setVariablePTMsMap(new PTMSymbolsMap());
		
	}
	
	@Override
	public String readLine () throws IOException
	{
		return super.readLine (true, 0.80);
	}
	
	/**
	 * Read save file
	 * @throws MScanException File format error, no queries in file or read error
	 */
	@Override
	public void readFile () throws MScanException
	{
		Vector<MsMsQuery> queries = null;
		openFile();
		
		if (mWorker != null) {
			mWorker.mProgress = mMinWorkerProgress;
			mWorker.updateProgress ("Loading save file...", (int)mWorker.mProgress);
		}
				
		queries = new Vector<MsMsQuery> (300, 100);	// queries array
		
		try {
			// checkFormat consumes the first line, which must equal "<sparky save file>"; any
			// other first line, or an empty file, aborts the read.
			if (!checkFormat()) {
				throw new MScanException ("MSparky save file error (wrong format in file: "+
										 mFilename+").");				
			}
			queries=readQueries();
						
			if ( (queries != null) && (queries.size() != 0) ) {
				setQueries(queries);
					
			} else {
				throw new MScanException ("MSparky save file error (no queries in file "+mFilename+").");								
			}
			updateQueries ();
			updateMerged ();
		} catch (MScanException mte) {
			throw mte;
		} finally {
			closeFile();
		}	
	}
	
	private boolean checkFormat () throws MScanException
	{
		String line = null;
		boolean isOK = false;	// result
		
		try {
			if ((line = readLine()) != null) {
				if (line.equals("<sparky save file>")) {
					isOK = true;
				}
			}		
		} catch (IOException ioe) {
			throw new MScanException ( "MSparky save file error (check format in file "
					+mFilename+")."); 
		}
		return isOK;
	}
	
	
	private Vector<MsMsQuery> readQueries () throws MScanException
	{
		Vector<MsMsQuery> queries = null;
		MsMsQuery currentQuery = null;
		String line = null;
		int queriesCounter = 1;	
							
		try {
			queries = new Vector<MsMsQuery> (300, 100);
		
			while ( (line = readLine()) != null ) {
									
				// Processing lines go to parseSearchParams, which ignores them; every other line
				// outside a peak block is skipped.
				if (line.startsWith("Processing")) {
					parseSearchParams (line);
				} else if (line.startsWith("type peak")){
					
					// parseQuery reads past this line itself, so when it returns, this loop
					// resumes after the block; peaks that come back null take no query number.
					if ((currentQuery = parseQuery (line, queriesCounter)) != null) {
						queries.add (currentQuery);
						queriesCounter ++;
					}
				}
			}
		} catch (IOException ioe) {
			throw new MScanException ("Save file error (read queries). I/O in line "
									  +mCurrentLine+".");	
		}
		queries.trimToSize();
		return queries;		
		
	}
	
	private void parseSearchParams (String line){
		// search parameters are ignored
	}
	
	private MsMsQuery parseQuery (String line, int queryNr) throws IOException, NumberFormatException, MScanException
	{
		MsMsQuery query = null;	// result
		MsMsAssignment assignment = null;
    	StringTokenizer tokenizer = null;
    	String key = null;
    	String value= null;
    	int tokensCount = 0;
    	boolean present = false;
    	boolean assigned = false;
    	// Both rows stay null unless the note holds isodistrib and isomass keys.
    	double [][] isodistrib = new double[2][];// 0-[row] isodistrib 1-[row] isomass
    	MSFit [] fits = null;
    	// Index into fits set by a best_fit line; it stays 0 when the block has no such line.
    	int bestFit = 0;
		String [] sequence = null;
		Vector<PTM> ptms = null;
		
		query = new MsMsQuery (queryNr);
		while ( ( (line = readLine()) != null ) && !line.startsWith("type label")) {
			

			
			if (line.startsWith("_found=")) {
				// Splits on the characters _ and =, so a line such as _found=1" gives the tokens
				// found and 1"; cutting the value at the first quote leaves 1.
				tokenizer = new StringTokenizer (line,"_=");
				tokensCount = tokenizer.countTokens();	
			
				if (tokensCount == 2) {

					tokenizer.nextToken();
					value = tokenizer.nextToken();
					if (Integer.parseInt( value.substring(0, value.indexOf("\"")) ) == 1) {						
						present = true;	// query is present				
					}								
				}
				
			} else if (line.startsWith("note")) {	// parse note line

				
				assigned = true;	// has assignment
			
				// The key/value text starts at "sequence"; quotes become spaces and are trimmed
				// from the ends.
				line = line.substring(line.indexOf ("sequence"));
				line = line.replace ('"', ' ');	
				line = line.trim();
				
				// The delimiters below include _, so the underscore in RS_ protein accessions is
				// first changed to RS| to keep each accession in one token; parseProteins changes
				// it back.
				line = replaceDecoyProteins (line);
				
				tokenizer = new StringTokenizer (line,"=_");
				tokensCount = tokenizer.countTokens();		
				// Tokens alternate key and value; an odd count cannot be paired, so the whole note
				// is rejected with a warning and the peak counts as unassigned.
				if (tokensCount % 2 == 0) {
					while (tokenizer.hasMoreTokens()) {				
										
						key = tokenizer.nextToken();
						
						value = tokenizer.nextToken();

						
						if ( (key.equals("sequence")) ){							
							
							// Modifications enter the header map before text2sequence, which needs
							// their symbols from that map.
							if ((ptms =MSparkyTools.getPTMs(value)) != null) {
							
								for (int i=0; i<ptms.size(); i++) {
									mHeader.addVariablePTM(ptms.get(i));						
								}
							}
							sequence = MSparkyTools.text2sequence(value, mHeader.getVariablePTMsMap());	// parse sequence to find modifications
				
					
							assignment = new MsMsAssignment (sequence[0], sequence[1], 4);
							query.addAssignment (assignment, true);		
						} else if (key.equals("emass")) { 	
							query.setMass(Double.parseDouble(value));
						} else if ((key.equals("cmass"))) {
							if (assignment != null) {
								assignment.setCalcMass(Double.parseDouble(value));
							}
						} else if (key.equals("charge")) {	
							query.setCharge(Byte.parseByte(value));
							// m/z is computed from whatever mass is set when the charge key is
							// reached, so it relies on emass appearing earlier in the note; a used
							// fit later overrides it.
							query.setMz(MassTools.getMz (query.getMass(), query.getCharge()));
						} else if (key.equals("mrt")) {	
							query.setRt(Double.parseDouble(value));								
						} else if (key.equals("proteins")) {
							parseProteins (value, query);
						} else if (key.equals("found") && (Integer.parseInt (value) == 1)) {
							present = true;	// query is present
						} else if (key.equals("isodistrib")) {
							isodistrib[0] = parseIsodistrib (value);
						} else if (key.equals("isomass")) {
							isodistrib[1] = parseIsodistrib (value);
						} else if (key.equals("score") && assignment != null) {
							assignment.setMascotScore(Double.parseDouble(value));
						}
					}
					// After all pairs are read, an "NA" sequence is renamed from m/z, charge and
					// RT and given the not-available score.
					if (assignment.getSequence().equals("NA")) {
						assignment.setSequence(getNotAssignedName (query.getMz(), query.getCharge(), query.getRt()));
						assignment.setMascotScore(DbEngineScoring.NA);

					}
				} else {
					mWarnings.add("WARNING: wrong line format ("+line+")");
					assigned = false;
				}
			} else if (line.startsWith("fits_params") && ! line.startsWith("fits_params_")) {
				fits = MSFit.parseFits (line);
			} else if (line.startsWith("best_fit")) {
				tokenizer = new StringTokenizer (line);
				tokensCount = tokenizer.countTokens();
				if (tokensCount == 2) {
					tokenizer.nextToken();
					bestFit = Integer.parseInt(tokenizer.nextToken());
				}
			} else if (line.startsWith ("id ") && !assigned) {
				break;
			}
		}
		// The best fit's values replace the note's m/z and RT only when fits were parsed and the
		// peak was marked found; otherwise intensity and quality are set to NaN.
		if (assigned) {	// assigned - save query
			if ( (fits!=null) && (present)) {
				setQueryValue (query, fits[bestFit], isodistrib);
				query.setMz(fits[bestFit].getMz());
				query.setRt(fits[bestFit].getRt());
			} else {
				query.setPrecursorIntensity(Double.NaN);
				query.setSpectrumQuality(Double.NaN);
			}
			
			// With the remove-NaN option, queries whose intensity is NaN are dropped, whether it
			// came from missing fits, an absent peak, or a zero replaced by NaN.
			if (Double.isNaN(query.getPrecursorIntensity()) && mHeader.getScanConfig().mMSparkyRemoveNaNQueries) {
				query = null;
			}
			
		} else {	// not assigned - don't save query
			query = null;
		}
		return query;
	}
	
	private void setQueryValue (MsMsQuery query, MSFit fit, double [][] isodistrib)
	{
		double value = 0.0;
		int [] peaksOrder= null;
		int peaksCount = 0;
		
		// mMSparkyPeaks selects the value: 0 uses only the height of peak 1, 1 and 2 sum that many
		// peaks chosen by getPeaks, and any other setting sums every fitted peak; mMSparkyValue 0
		// sums heights, and any other value sums volumes.
		if (mHeader.getScanConfig().mMSparkyPeaks == 0) {
			value = fit.getPeakHeight(1);
		} else {
			if (mHeader.getScanConfig().mMSparkyPeaks == 1) {
				peaksCount = 1;
			} else if (mHeader.getScanConfig().mMSparkyPeaks == 2) {
				peaksCount = 2;
				
			} else {
				peaksCount = fit.getPeaksCount();
			}					
			peaksOrder = getPeaks (fit, isodistrib, query.getCharge(), peaksCount);

			value = (mHeader.getScanConfig().mMSparkyValue == 0)?
					fit.sumPeakHeights (peaksOrder):fit.sumPeakVolumes (peaksOrder);				
		}		
		// With replace-zeros on, an exact 0.0 becomes NaN, which the remove-NaN option in
		// parseQuery can then drop.
		if (mHeader.getScanConfig().mMSparkyReplaceZeros && value == 0.0) {
			value = Double.NaN;
		}		
		query.setPrecursorIntensity(value);					// value		
		query.setSpectrumQuality(fit.getMzEnvRSquare());	// spectrum quality 
	}
	
	private int[] getPeaks (MSFit fit, double [][] isodistrib, byte charge, int peaksCount)
	{
		int [] peaksOrder = null;
		int [] index = null;
		
		// A request for more peaks than the fit holds is capped; for example, 3 requested with 2
		// fitted peaks gives 2.
		peaksCount = Math.min (peaksCount, fit.getPeaksCount());
		// Otherwise the abundances are sorted with a parallel index array, and the masses are
		// reordered to match.
		if (isodistrib[0][0] != 1.0) {	// isotopic distribution has more than one significant peak

			index = MathFun.setRange (0, isodistrib[0].length);	// start from index 0

			IndexedHSort.sort(isodistrib[0], index);	// index - array of sorted elements indexes
			
			isodistrib[1] = MathFun.reorder (isodistrib[1], index, false);
			peaksOrder = new int [peaksCount];
			for (int i=0; i<peaksCount; i++) {
				// Masses are taken from the end of the reordered array (i=0 uses the last one),
				// converted to m/z for the charge, and mapped to the fit's peak index.
				peaksOrder[i] = fit.getPeakIndex (MassTools.getMz (isodistrib[1][isodistrib[1].length-i-1], charge), charge);						
			}	
		} else {	// peaks are already sorted		
			// Peak numbers run consecutively starting at 1, the same numbering as getPeakHeight(1)
			// in setQueryValue.
			peaksOrder = MathFun.setRange (1, peaksCount+1); 
		}	
		return peaksOrder;
	}
	
	private double[] parseIsodistrib (String str) throws NumberFormatException, MScanException
	{
		double [] isodistrib = null;	// result
    	StringTokenizer tokenizer = null;
    	int tokensCount = 0;
		
		tokenizer = new StringTokenizer (str,",");		
		// Parses comma-separated numbers; an empty string yields null, and a non-numeric entry
		// throws NumberFormatException.
		if ( (tokensCount=tokenizer.countTokens()) > 0) {
			isodistrib = new double[tokensCount];			
			for (int i=0; i<tokensCount; i++) {
				isodistrib[i] = Double.parseDouble(tokenizer.nextToken());
			}
		}	
		return isodistrib;
	}
	
	private String replaceDecoyProteins (String line)
	{
		StringBuffer strBuff = null;
		int index = -1;
		
		// Only text from "proteins" onward is changed, and only if an RS_ follows it: for example,
		// proteins=RS_ABC becomes proteins=RS|ABC.
		if (((index = line.indexOf("proteins")) != -1) && (line.indexOf("RS_",index)!=-1)) {
			strBuff = new StringBuffer(line.substring(0,index));
			strBuff.append(line.substring(index).replace("RS_", "RS|"));
			line = strBuff.toString();	
		}
		return line;	
	}
	
	private void parseProteins  (String str, MsMsQuery query) throws NumberFormatException, MScanException
	{
		MsMsProteinHit protein = null;
		MsMsAssignment assignment = null;
    	StringTokenizer tokenizer = null;
    	String token= null;
    	int tokensCount = -1;
		
		if ((assignment = query.getAssignment(0))!=null) {
			tokenizer = new StringTokenizer (str,",");	// tokens defined
			tokensCount = tokenizer.countTokens();	// number of tokens in the line
			for (int i=0; i<tokensCount; i++) {
				token = tokenizer.nextToken();
				// Reverses replaceDecoyProteins, so each hit is built from the accession in its
				// RS_ form.
				token = token.replace ("RS|", "RS_");
				protein = new MsMsProteinHit (token);
				protein.setName ("");	
				assignment.addProteinHit (protein, null, null);
			}
		}	
	}
	
}
