/*
 * Reads a tab-separated MSparky peak list into queries for the shared MsMs reader base. readFile
 * opens the file, and getColumns maps the header line's column titles to token positions stored in
 * the column fields. readQueries then turns every later line into one query through parseQuery,
 * parseSequence and parseProteins. The column fields are the state linking these steps, so
 * getColumns must run before any row is parsed. Each variable modification found in a sequence is
 * added to the header's modification map, so that its symbol exists before the sequence is turned
 * into a modification string.
 */
package ixvevo.ms.msparky.io;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msparky.MSparkyTools;

/**
 * MSparky list file reader
 */
public class MSparkyListFileReader extends MsMsFileReader  {

	/**
	 * Zero-based token positions taken from the header line; -1 means the column was absent, and a
	 * -1 position is never matched while rows are parsed.
	 */
	public int mPresentColumn = -1;
	public int mSequenceColumn = -1;
	/**
	 * Whichever of Volume, Fit height or Data height comes last in the header wins, since each
	 * match overwrites this field.
	 */
	public int mDataColumn = -1;
	public int mMzColumn = -1;
	public int mRtColumn = -1;
	public int mProteinColumn = -1;
	
	
	
	/**
	 * Create and initialize file handler
	 * @param filename name of file to read
	 * @param msMsScanConfig scan configuration
	 */
	public MSparkyListFileReader (String filename, MsMsScanConfig msMsScanConfig) 
		throws MScanException{
		
		super (MsMsFile.getFileFormat(11), filename, msMsScanConfig);
		
		// Every file read this way gets carbamidomethyl cysteine as a fixed modification, plus a
		// fresh variable modification map that parseSequence fills as rows are read.
		mHeader.addFixedPtm("Carbamidomethyl (C)");
		mHeader.setVariablePTMsMap(new PTMSymbolsMap());
		
	}
	
	@Override
	public String readLine () throws IOException
	{
		return super.readLine (true, 0.80);
	}
	
	/**
	 * Read list file
	 * @throws MScanException MSparky list file error 
	 */
	@Override
	public void readFile () throws MScanException
	{
		Vector<MsMsQuery> queries = null;
		
		// The file stays open through column detection and row parsing, and the finally block
		// closes it whether parsing succeeds or throws.
		openFile ();
		
		if (mWorker != null) {
			mWorker.mProgress = mMinWorkerProgress;
			mWorker.updateProgress ("Loading list file...", (int)mWorker.mProgress);
		}	
		queries = new Vector<MsMsQuery> (300, 100);

		
		try {
			// getColumns consumes the first line, so readQueries starts at the first data row; a
			// header lacking Sequence, or lacking all of the data column titles, aborts the read.
			if (!getColumns()) {
				throw new MScanException("MSparky list file error (wrong format in file: "+
										 mFilename+").");				
			}
			queries=readQueries();
			
			// An empty result is treated as an error, not as an empty data set; updateQueries and
			// updateMerged run only after setQueries has stored the list.
			if ( (queries != null) && (queries.size() != 0) ) {
				setQueries(queries);
			} else {
				throw new MScanException("MSparky list file error (no queries in file "+mFilename+").");								
			}
			updateQueries ();
			updateMerged ();
			
		} catch (MScanException mte) {
			throw mte;
		} finally {
			closeFile();
		}	
		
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
									
				// Blank lines yield null and do not advance the counter, so query numbers run
				// consecutively from 1 over the non-blank rows.
				if ((currentQuery = parseQuery (line, queriesCounter)) != null) {
					queries.add (currentQuery);
					queriesCounter ++;
				} 
			}
		} catch (IOException ioe) {
			throw new MScanException ("MSparky list file error (read queries). "+
											"I/O in line "+mCurrentLine+".");	
		}
		queries.trimToSize();
		return queries;
	}	
	
	private boolean getColumns () throws MScanException
	{
		StringTokenizer tokenizer = null;
    	String token= null;
    	String line = null;
    	int tokensCount = 0;
		
		
		try {
			if ((line = readLine()) != null) {
				
				// StringTokenizer skips empty fields, so two adjacent tabs count as one separator;
				// rows are split the same way, so their positions match these header positions
				// only when no field is empty.
				tokenizer = new StringTokenizer (line,"\t");	// tokens defined		
				tokensCount = tokenizer.countTokens();	// number of tokens in the line
				
				for (int i=0; i<tokensCount; i++) {
					token=tokenizer.nextToken();					
					if (token.equals("P")) {
						mPresentColumn=i;
					} else if (token.equals("Sequence")){
						mSequenceColumn=i;
					} else if (token.equals("m/z")){
						mMzColumn=i;
					} else if (token.equals("RT")){
						mRtColumn=i;
					} else if (token.equals("Protein")){
						mProteinColumn=i;
					} else if (token.equals("Volume") || token.equals("Fit height")|| token.equals("Data height") ) {
						mDataColumn=i;
					}
				}					
			}
		} catch (IOException ioe) {
			throw new MScanException ( "MSparky list file error (get columns in file "
					+mFilename+")."); 
		}		
		
		if ( (mSequenceColumn != -1) && (mDataColumn != -1) ) {
			return true;
		} else {
			return false;
		}		
	}

	private MsMsQuery parseQuery (String line, int queryNr) throws NumberFormatException, MScanException
	{
		MsMsQuery query = null;	// result
		int tokensCount = 0;
    	StringTokenizer tokenizer = null;
    	String token= null;
    	boolean present = true;
		
		// Whitespace-only lines return null, while a line with a single token throws.
		line = line.trim();

		if (line.length() > 0) {
			tokenizer = new StringTokenizer (line,"\t");	// tokens defined		
			tokensCount = tokenizer.countTokens();	// number of tokens in the line
			if (tokensCount>=2) {
				query = new MsMsQuery(queryNr);
				for (int i=0; i<tokensCount; i++) {
					
					token = tokenizer.nextToken();
					if (i == mPresentColumn) {
						// The P flag takes effect only once its column has been passed, so it
						// affects the data column only if P comes first in the row; otherwise
						// present keeps its default of true.
						present= (token.equals("1"))?true:false;
					}
					if (i == mSequenceColumn) {						
						parseSequence(token, query);
					} else if (i == mProteinColumn) {						
						parseProteins (token, query);
					} else if (i == mMzColumn) {			
						query.setMz(Double.parseDouble(token));
					} else if (i == mRtColumn) {			
						query.setRt(Float.parseFloat(token));
					} else if (i == mDataColumn) {	
						// A row whose P value is not "1" still yields a query, with its intensity
						// recorded as NaN.
						query.setPrecursorIntensity((present)?Double.parseDouble(token):Double.NaN);
					}
				} 
				// This runs after the whole row is parsed, so the m/z, RT and charge (the charge
				// set by parseSequence) are available to build the placeholder name for an
				// unassigned row.
				if (query.getAssignment(0).getSequence().equals("NA")) {	// "Not assigned"
					query.getAssignment(0).setSequence(this.getNotAssignedName(query.getMz(), query.getCharge(), query.getRt()));
					query.getAssignment(0).setMascotScore(DbEngineScoring.NA);
				}
			} else {
				throw new MScanException ("Incorrect line format");
			}
		}
		return query;
	}
	
	private void parseSequence (String str, MsMsQuery query) throws NumberFormatException, MScanException
	{
		MsMsAssignment assignment = null;
    	StringTokenizer tokenizer = null;
    	String token= null;
		String [] sequence = null;
		Vector<PTM> ptms = null;
			
		tokenizer = new StringTokenizer (str);
		// The field must split on whitespace into exactly two parts: the sequence text and a
		// charge token.
		if (tokenizer.countTokens() == 2) {
			token = tokenizer.nextToken();
			
			// Modifications are registered in the header map before text2sequence runs, because
			// text2sequence looks up each modification's symbol in that map.
			if ((ptms =MSparkyTools.getPTMs(token)) != null) {
				for (int i=0; i<ptms.size(); i++) {
					mHeader.addVariablePTM(ptms.get(i));
				}
			}
			sequence = MSparkyTools.text2sequence(token, mHeader.getVariablePTMsMap());	

			assignment = new MsMsAssignment (sequence[0], sequence[1], 4);
			assignment.setMascotScore (0.0);
			query.addAssignment (assignment, true);
			
			token = tokenizer.nextToken();
			// The charge runs from the third character up to the closing parenthesis: for "(+2)",
			// substring(2, 3) gives "2".
			query.setCharge(Byte.parseByte(token.substring(2, token.indexOf (")"))));	// charge			
		} else {
			throw new MScanException ("Incorrect sequence format");
		} 
	}
		
	private void parseProteins  (String str, MsMsQuery query) throws NumberFormatException, MScanException
	{
		MsMsProteinHit protein = null;
		MsMsAssignment assignment = null;
    	StringTokenizer tokenizer = null;
    	String token= null;
    	int tokensCount = -1;
		
		// Hits are attached only when getAssignment(0) returns an assignment; in this class, only
		// parseSequence adds one.
		if ((assignment = query.getAssignment(0))!=null) {
			tokenizer = new StringTokenizer (str,",");	// tokens defined
			tokensCount = tokenizer.countTokens();	// number of tokens in the line
			for (int i=0; i<tokensCount; i++) {
				token = tokenizer.nextToken();
				protein = new MsMsProteinHit (token);
				protein.setName ("");	
				assignment.addProteinHit (protein, null, null);
				
			}		
		}
	}
	

}
