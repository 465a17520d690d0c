package ixvevo.ms.msms.dbengines.proteocis.io;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;

/**
 * Reader for ProteoCIS result files.
 */

public class ProteoCisFileReader extends MsMsFileReader {
	
	// constructors

	public ProteoCisFileReader(String filename, MsMsScanConfig parsingParameters) throws MScanException {
		// Uses the base reader with the file format from MsMsFile.getFileFormat(13).
		super( MsMsFile.getFileFormat(13), filename, parsingParameters);
	}
	
	// methods
	
	public String readLine() throws IOException {
		
		// Every line this reader reads goes through the base readLine with these fixed arguments.
		return super.readLine(true, 0.95);
			
	}
	
	/**
	 * Open and parse the given ProteoCIS file.
	 * @throws MScanException
	 */
	public void readFile() throws MScanException {
		
		Vector<MsMsQuery> queries = null;
		
		// open file
		openFile();
		
		// log and update worker
		if( mWorker != null) {
			// The worker's progress is reset to its minimum before any line is parsed.
			mWorker.mProgress = mMinWorkerProgress;
			mWorker.updateProgress( "Loading ProteoCIS file...", (int)mWorker.mProgress);
		}
		
		// The finally block closes the file whether parsing succeeds, throws MScanException, or
		// throws any other exception.
		try {
			// read queries
			queries = readQueries();
			
			// error check
			if( queries == null || queries.size() == 0)
				throw( new MScanException( "ProteoCIS file error (no queries in file " + mFilename + ")."));
			
			// set queries
			setQueries( queries);
			
			// update & log
			updateQueries();
			updateMerged();
			
		} catch( MScanException mte) {
			
			// throw again
			throw( mte);
			
		} finally {

			// close file
			closeFile();
			
		}
			
	}
	
	/**
	 * Read, parse, and return queries from the
	 * ProteoCIS file opened previously by <code>openFile()</code> method.
	 * @return queries list.
	 * @throws MScanException
	 */
	private Vector<MsMsQuery> readQueries() throws MScanException {
		
		Vector<MsMsQuery> queries = null;
		MsMsQuery currentQuery = null;
		String line = null;
		// Numbering starts at 1 and advances only for lines that produced a query, so skipped
		// lines leave no gaps in the numbers.
		int queriesCounter = 1;
		
		try {
		
			// instantiate vector for queries
			queries = new Vector<MsMsQuery>();
			
			// read file line-by-line and parse
			while( (line = readLine()) != null) {
				
				// trim line
				line = line.trim();
				
				// skip comment lines
				if( line.startsWith("#"))
					continue;
				
				// parse query/assignment
				currentQuery = parseQuery(line);
				
				// parseQuery returns null for lines with fewer than two non-empty fields, such as
				// blank lines, and those lines are dropped.
				if( currentQuery != null) {
					
					// set query number
					currentQuery.setNr( queriesCounter++);
					
					// add query to vector
					queries.add(currentQuery);
					
				}
		
			} // eof while
			
		} catch( IOException ioe) {
			
			// The error reports the base reader's current line counter, not the text of the line.
			throw new MScanException( "ProteoCIS file error (read queries). I/O in line " + mCurrentLine + ".");
			
		}
		
		// trim vector
		queries.trimToSize();
		
		// Never null here; it may be empty, and readFile rejects an empty result.
		return( queries);
	}
	
	/**
	 * Parse ProteoCIS file line.
	 * @param line line being parsed
	 * @return parsed query
	 * @throws MScanException
	 */
	private MsMsQuery parseQuery( String line) throws MScanException {
		
		MsMsQuery query = null;
		MsMsAssignment assignment = null;
		StringTokenizer tokenizer = null;
		String token = null;
		int index = -1;

		// Expected form is "id;seq,x;seq,x...". For example, "7;PEPTIDE,1.2;AAK,3" gives query 7
		// with assignments PEPTIDE and AAK. StringTokenizer merges consecutive ';', so empty
		// fields are neither counted nor parsed.
		try {
			
			// instantiate tokenizer
			tokenizer = new StringTokenizer( line, ";");
			
			// get and check number of tokens
			if( tokenizer.countTokens() > 1) {
		
				// first token: query id
				query = new MsMsQuery( Integer.parseInt( tokenizer.nextToken()));
				
				// peptides
				while( tokenizer.hasMoreTokens()) {
					
					// get token (sequence comes before the comma)
					token = tokenizer.nextToken();
					// find index of comma
					index = token.indexOf(",");
					// A field with no comma gives an index of -1, so substring throws
					// IndexOutOfBoundsException, which is reported below as a parse error.
					assignment = new MsMsAssignment( token.substring( 0, index), null, 4);
					// add assignment
					query.addAssignment( assignment, false);
				}
				
			}
		
		} catch( NumberFormatException nfe) {
			
			// Reached when the query id is not an integer.
			throw( new MScanException( "ProteoCIS file error (parse query). Number format in line:\n" + line));
			
		} catch( IndexOutOfBoundsException ibe) {
			
			throw( new MScanException( "ProteoCIS file error (parse query). Index out of bounds in line " + mCurrentLine + ":\n" + line));
			
		} catch( NoSuchElementException nse) {
			
			throw( new MScanException( "ProteoCIS file error (parse query). No such element in line " + mCurrentLine + ":\n" + line));
			
		}
		
		return( query);
	}
}
