/*
 * Parses a line-based text result file into a list of MS/MS queries. readFile opens the file and
 * reads a header of "key: value" lines up to the first blank line. It then scans the rest for
 * blocks that start with "Query:" and end at a blank line; each block sets precursor values, adds
 * one assignment per "Assignment" line and, when the scan config asks for spectra, a peak list.
 * The parsed list and the header's total count go to the base reader, and the file is closed once
 * opened, even on failure. Parse errors become MScanException messages, while spectrum errors only
 * add a warning.
 */
package ixvevo.ms.msms.dbengines.mscandb.io;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsInstrument;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

public class MScanDbOutFileReader extends MsMsFileReader {

	@Override
	public String readLine() throws IOException {

    	// Every line the header, query, assignment and spectrum parsers see comes through this
    	// override, so all of them share the same base-reader options.
    	return super.readLine(true, 0.95);
	}
	
	/**
	 * Filled from the header's "Total queries:" line and passed to setQueries with the parsed
	 * list; it stays 0 when the header lacks that line.
	 */
	private int mTotalQueriesCount = 0; 
	
	public MScanDbOutFileReader(String filename, MsMsScanConfig scanConfig) throws MScanException {
		
		super(MsMsFile.getFileFormat(14), filename, scanConfig);
	}
    
	@Override
	public void readFile() throws MScanException {

		Vector<MsMsQuery> tmpQueries = null;
		
    	// The file is opened before the try block, so closeFile in finally only runs once opening
    	// has succeeded.
    	openFile();
    	
    	if (mWorker != null) {
    		
    		mWorker.mProgress = mMinWorkerProgress;
    		mWorker.updateProgress("Loading MScanDb OUT file...", (int)mWorker.mProgress);
    	}
    	
    	try {
    		
    		// Order matters: readParameters consumes the header up to the first blank line,
    		// leaving the reader positioned at the query blocks that readQueries scans.
    		readParameters();
    
    		// An empty list is treated like a missing one, so a file with a header but no "Query:"
    		// block fails here.
    		if ((tmpQueries = readQueries()) == null || tmpQueries.size() == 0) {
    			
        		throw new MScanException("MScanDb OUT file error " +
        				"(no queries in file "+ mFilename +").");
    		}

    		setQueries(tmpQueries, mTotalQueriesCount);
    		updateQueries();
    		updateMerged();
    	}
    	catch (MScanException e) {
    		
    		throw e;
		}
    	finally {
    		
    		closeFile();
    	}
	}	

	private void readParameters() throws MScanException {

    	String line = null;
    	int index = 0;

    	try {

    		// parameters that may or may not be present in the file

    		// default
    		mHeader.setInstrument(new MsMsInstrument("ESI"));
    		mHeader.setFragmentMMD(0.02);
    		mHeader.setFragmentMMDUnit("Da");

    		// A blank line ends the header; lines with other keys, such as "Data file:" or
    		// "Queries:", are read and ignored.
    		while ((line = this.readLine()) != null && line.length() != 0)
    		{
    			if (
    					
    					line.startsWith("Total queries:")
    				)
    			{	
    				// The +2 skips the colon and exactly one space, so "Total queries: 250" gives
    				// 250; any extra leading space makes parseInt throw, reported below as a
    				// number-format error.
    				mTotalQueriesCount = Integer.parseInt(line.substring(line.indexOf(":")+2));
    			}
    			else if (
    					line.startsWith("Fixed mods:")
    				)

    			{
    	   			// Only the colon is skipped here, so the stored value keeps the leading space
    	   			// the writer puts after it.
    	   			mHeader.setFixedPTMs(line.substring(line.indexOf(":")+1));
    			}
    			else if (
    					line.startsWith("Variable mods:")
    				)
    			{	
    	   			mHeader.setVariablePTMs(line.substring(line.indexOf(":")+1));
    			}
    		}
    	}
    	catch (IOException e) {
    		
    		throw new MScanException("MScanDb OUT file error " +
    				"(read paramters). I/O in line "+ mCurrentLine +".");
    	}
    	catch (NumberFormatException e) {
    		
    		throw new MScanException("MScanDb OUT file error " +
    				"(read paramters). Number format in line "+ mCurrentLine +":\n"+
    				line);
    	}
    	catch (IndexOutOfBoundsException e) {
    		
    		throw new MScanException("MScanDb OUT file error " +
    				"(read paramters). Index out of bounds in line "+ mCurrentLine +":\n"+
    				line);
    	}
    }
    
	private Vector<MsMsQuery> readQueries() throws MScanException {
		
		Vector<MsMsQuery> queries = null;
		MsMsQuery tmpQuery = null;
    	String line = null;
    	int queriesCounter = 1;
    	
    	try {
    		
    		queries = new Vector<MsMsQuery>();
    		
    		// Every remaining line goes to parseQuery; lines not starting with "Query:" give null
    		// and are dropped, while a "Query:" line makes parseQuery consume lines up to the
    		// blank line that ends its block.
    		while ((line = this.readLine()) != null)
    		{
    			tmpQuery = parseQuery(line);
    			
    			if (tmpQuery != null) {
    				
    				queries.add(tmpQuery);
    			}
    		}
    	}
    	catch (IOException e) {
    		
    		throw new MScanException("MScanDb OUT file error " +
    				"(read queries). I/O in line "+ mCurrentLine +".");
    	}
       	
       	queries.trimToSize();
       	// The list is created before reading, so an empty list rather than null comes back when no
       	// block is found.
       	return queries;
	}
	    
    private MsMsQuery parseQuery(String queryQueryBlock) throws MScanException {
    
    	MsMsQuery query = null;
    	MsMsAssignment peptideHit = null;
    	StringTokenizer tokenizer = null;
    	String line = queryQueryBlock, str = null;
    	int index = -1;
    	
    	try {
    		
        	if (line.startsWith("Query:")) {
        		
    	 		// query header
    			// Query:    11108
    			
    	 		query = new MsMsQuery(Integer.parseInt(line.substring(line.indexOf(":")+2)));
    	 		
    	 		// Reads the block's own lines until a blank line or end of file; fields the writer
    	 		// also emits, such as "Exp. mass:", "File:" or "Identity:", match no branch and
    	 		// are skipped.
    	 		while ((line = this.readLine()) != null && line.length() != 0)
        		{    	   	 
            		if (line.startsWith("Exp. m/z:")) {
            		
            			query.setMz(Double.parseDouble(line.substring(line.indexOf(":")+2)));
            		}
            		else if (line.startsWith("Charge:")) {
                		
            			query.setCharge(Integer.parseInt(line.substring(line.indexOf(":")+2)));
            		}
            		else if (line.startsWith("RT:")) {
                		
            			query.setRt(Double.parseDouble(line.substring(line.indexOf(":")+2)));
            		}

            		else if (line.startsWith("Intensity:")) {
                		
            			query.setPrecursorIntensity(Double.parseDouble(line.substring(line.indexOf(":")+2)));
            		}

            		
            		else if (line.startsWith("Assignment")) {
            			            			
            			// Assignment lines with fewer than two comma-separated fields yield null
            			// and are not added.
            			if ((peptideHit = parseAssignment(line)) != null) {
            				
                    		query.addAssignment(peptideHit, false);
            			}
            		}         
	            	else if (line.startsWith("Spectrum:") && mHeader.getScanConfig().mReadSpectra) {
	            		
	            		// Only the "Spectrum:" line holds peaks; "Spectrum points:" and the range
	            		// lines have no colon right after the word and fall through. A bad peak
	            		// list only adds a warning, so the query is still kept, without this
	            		// spectrum being set.
	            		try {
	            			
		            		query.setSpectrum(parseSpectrum(line));
	            		}
	            		catch (Exception e) {
	            			
	            			mWarnings.add("WARNING: error while prasing spectrum of query"+
            						query.getNr() +" ("+ e.getMessage() +")");
	            		}
	            	}
        		}	
        	}
		}
    	catch (IOException e) {
    
    		throw new MScanException("MScanDb OUT file error " +
    				"(parse query). I/O in line "+ mCurrentLine +".");
    	}
    	catch (NumberFormatException e) {
    		
    		throw new MScanException("MScanDb OUT file error " +
    				"(parse query). Number format in line:\n"+ line);
    	}
    	catch (IndexOutOfBoundsException e) {
    		
    		throw new MScanException("MScanDb OUT file error " +
    				"(parse query). Index out of bounds in line "+ mCurrentLine +":\n"+
    				line);
    	}
    	catch (NoSuchElementException e) {
    		
    		throw new MScanException("MScanDb OUT file error " +
    				"(parse query). No such element in line "+ mCurrentLine +":\n"+
    				line);
    	}
    	
    	// Null when the line did not start with "Query:", which readQueries uses to skip it.
    	return query;
     }

    private MsMsAssignment parseAssignment(String firstAssignmentBlock) throws MScanException {

    	MsMsAssignment peptideHit = null;
    	StringTokenizer tokenizer = null;
    	String line = firstAssignmentBlock;
    	
    	try {

    		// sequence
       		// Assignment N: PEPTIDE,PTMS,CALC_MASS,SCORE,DELTA_SCORE,Q_VALUE,PROTEINS...


        	line = line.substring(line.indexOf(":")+2);
        	// Strips "Assignment N: " by skipping the colon and one space, leaving for example
        	// "PEPTIDE,,799.36,45.2,12.1,0.01,P1,P2".
        	tokenizer = new StringTokenizer(line, ",");
        	
        	// A line with one field or none leaves peptideHit null, which parseQuery treats as no
        	// assignment.
        	if (tokenizer.countTokens() > 1) {
        		
        		peptideHit = new MsMsAssignment(tokenizer.nextToken(), null, 3);
        		
        		// PTMs (an empty field shows up as ",,")
        		if (line.indexOf(",,") == -1) {
        			
        			// StringTokenizer skips empty fields, so with an empty PTM field the next
        			// token is already the mass; checking for ",," keeps the fields aligned. In
        			// the example above the tokens are PEPTIDE, 799.36, 45.2, 12.1, 0.01, P1, P2,
        			// giving mass 799.36 and proteins P1 and P2.
        			peptideHit.setPTMsString(tokenizer.nextToken());
        		}
        		
        		// Too few fields make nextToken throw NoSuchElementException, which is reported
        		// below together with the line.
        		peptideHit.setCalcMass(Double.parseDouble(tokenizer.nextToken()));

        		// score
            	peptideHit.setScore(Double.parseDouble(tokenizer.nextToken()));

            	// score diff
            	peptideHit.setScoreDelta(Double.parseDouble(tokenizer.nextToken()));
                			
        		// Q-value
        		peptideHit.setQValue(Double.parseDouble(tokenizer.nextToken()));
		
        		// reference protein
        		while (tokenizer.hasMoreTokens()) {
        			
        			// Every token after the Q-value is taken as a protein id and added with no
        			// sequence position.
        			peptideHit.addProteinHit(new MsMsProteinHit(tokenizer.nextToken()),
            				((AminoAcidSequencePosition)null));
        		}
            }
    	}
    	catch (NumberFormatException e) {
    		
    		throw new MScanException("MScanDb OUT file error " +
    				"(parse assignment). Number format in line "+ mCurrentLine +":\n"+
    				line);
    	}
    	catch (IndexOutOfBoundsException e) {
    		
    		throw new MScanException("MScanDb OUT file error " +
    				"(parse assignment). Index out of bounds in line "+ mCurrentLine +":\n"+
    				line);
    	}
    	catch (NoSuchElementException e) {
    		
    		throw new MScanException("MScanDb OUT file error " +
    				"(parse assignment). No such element in line "+ mCurrentLine +":\n"+
    				line);
    	}
    	
    	return peptideHit;
    }
    
    private MsMsSpectrum parseSpectrum(String queryQueryBlock) 
    		throws NumberFormatException, IndexOutOfBoundsException, NoSuchElementException {
    	
    	MsMsSpectrum spectrum = null;	    	
     	int index = -1, pointsCount = -1;
     	String token = null;
     	StringTokenizer tokenizer = null;
     		 
     	// spectrum
     	tokenizer = new StringTokenizer(queryQueryBlock.substring(queryQueryBlock.indexOf(":")+1), ",");

     	// Peaks are the comma-separated "m/z:intensity" pairs after the first colon, so "Spectrum:
     	// 100.5:20.0,200.1:5.5" gives 2 points; the leading space is accepted because
     	// Double.parseDouble trims whitespace.
     	pointsCount = tokenizer.countTokens();
     	
    	if (pointsCount > 0) {
     		
    		// The spectrum is sized from the token count before any token is checked.
    		spectrum = new MsMsSpectrum(pointsCount);
    		
     		for (int i=0; i<spectrum.getPeaksCount(); i++) {
     			                	  
     			token = tokenizer.nextToken();
     			            	  
     			// A token without a colon leaves its peak slot unset rather than failing.
     			if ((index = token.indexOf(":")) != -1) {
     			
     				spectrum.setPeak(i,
     						Double.parseDouble(token.substring(0, index)),
     						Float.parseFloat(token.substring(index+1))
     						);
     			}
     		}
     	}   
    	
    	// Null when nothing follows the colon; parseQuery then passes null to setSpectrum.
    	return spectrum;
	}

}
