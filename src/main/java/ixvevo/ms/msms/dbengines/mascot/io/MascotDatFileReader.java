/*
 * Reads a Mascot DAT file, a multipart text file whose sections are separated by a boundary
 * string, into the inherited header and query array. readFile opens the file and calls
 * checkFormat, which checks the first two lines and stores the boundary. It then calls
 * readSections, which sends each known section to a reader that consumes lines up to and including
 * the next boundary line, and finally runs the inherited query and merge updates. The sections
 * must come in file order: parameters (decoy mode), header (query count), summary (allocates
 * mQueries), then peptides and query sections, which fill those queries. Protein text gathered in
 * mProteinsHash is applied later by createHashes. Error-tolerant PTMs are collected in
 * mEtPtmSymbolsMap and moved into the header per assignment.
 */
package ixvevo.ms.msms.dbengines.mascot.io;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.fdr.FDRTools;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsInstrument;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.dbengines.mascot.MascotScoring;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.quantitation.itraq.iTraqTools;

/**
 * A class that implements a Mascot dat file reader
 */
public final class MascotDatFileReader extends MsMsFileReader
{
    /**
     * Marker looked for in the second line; the text after the next '=' becomes mBoundaryStr.
     */
    private static final String BOUNDARY_STR    = "boundary=";
    /**
     * Prefix of a section header line; readSections skips one character after the '=' and drops
     * the last character of the line, so name="summary" yields summary.
     */
    private static final String SECTION_STR     = "Content-Type: application/x-Mascot; name=";
    /**
     * Sizes mSections; it has to match the length of SECTIONS_NAMES and the range of the SECTION_
     * index constants.
     */
    private static final int SECTIONS_COUNT     = 17;
    /**
     * The order of the names matches the SECTION_ constants. The query name is matched by prefix
     * only, because each query section carries its number, as in query12.
     */
    private static final String SECTIONS_NAMES[] =
    	{"parameters", "masses", "quantitation", "unimod", "enzyme", "taxonomy", "header", "summary", "mixture",
    	 "peptides", "proteins", "query", "decoy_summary", "decoy_peptides", "et_summary", "et_peptides", "index"};
    // Mascot dat file sections
    private static final int SECTION_PARAMETERS    = 0;
    /**
     * Each constant indexes both SECTIONS_NAMES, for matching, and mSections, for counting
     * occurrences.
     */
    private static final int SECTION_MASSES        = 1;
    private static final int SECTION_QUANTITATION  = 2;
    private static final int SECTION_UNIMOD        = 3;
    private static final int SECTION_ENZYME        = 4;
    private static final int SECTION_TAXONOMY      = 5;
    private static final int SECTION_HEADER        = 6;
    private static final int SECTION_SUMMARY       = 7;
    private static final int SECTION_MIXTURE       = 8;
    private static final int SECTION_PEPTIDES      = 9;
	private static final int SECTION_PROTEINS      = 10;
    private static final int SECTION_QUERY         = 11;
    private static final int SECTION_DECOY_SUMMARY = 12;
    private static final int SECTION_DECOY_PEPTIDES= 13;
    private static final int SECTION_ET_SUMMARY    = 14;
    private static final int SECTION_ET_PEPTIDES   = 15;
    private static final int SECTION_INDEX         = 16;
    
	// DAT file specific members
    private int[]          mSections      = new int[SECTIONS_COUNT]; // read sections
    /**
     * Null until checkFormat runs. Every section reader stops at the first line that contains it,
     * so readSections depends on checkFormat running first.
     */
    private String         mBoundaryStr   = null;         // string used to mark the section boundaries
    /**
     * Filled by readProteins with the text after '=' (mass, then quoted name), keyed by the parsed
     * protein id; updateProtein splits that text later.
     */
    private HashMap<String,String> mProteinsHash = null;  // protein strings of the proteins section, by protein id
    /**
     * Created on first use by parseEtMods and seeded from the header's variable PTM map; addEtMod
     * looks symbols up in it.
     */
    private PTMSymbolsMap  mEtPtmSymbolsMap = null;       // hash map of the read error tolerant search PTMs (symbols)
    /**
     * Set by readSummary from the num_hits line: true when that value is nonzero.
     */
    private boolean        mFullSummary   = false;        // true if num_hits of the summary section is not zero
	
//////////////////////////////////////////////////////// PUBLIC METHODS ////////////////////////////////////////////////////////

	/**
	 * Constructor that sets the filename and initializes the file reader.
	 * @param filename	the filename
	 * @param scanConfig the configuration of the file reader
	 * @throws MScanException if an error occurs while initializing the reader
	 */
	public MascotDatFileReader( final String     filename,
								final MsMsScanConfig scanConfig ) throws MScanException
	{
		// call the super constructor
		super( MsMsFile.getFileFormat(0), filename, scanConfig );
        // Created here so that readProteins can store into it and updateProtein can read from it
        // after readFile.
        mProteinsHash = new HashMap<String,String>();
	}
	
	/**
	 * Reads a text line from the file.
	 * @return the line read from the file or <code>null</code> if the end of file was reached.
	 * @throws IOException if an I/O error occurs
	 */
	@Override
	public String readLine() throws IOException
	{
        // Every line read in this class goes through this override. The superclass receives true
        // and a factor that is 0.8 when proteins are to be read and 1.0 otherwise.
        return super.readLine( true, mHeader.getScanConfig().mReadProteins ? 0.8 : 1.0 );
	}
	
	/**
	 * Reads the file that is associated with the current reader.
 	 * @throws MScanException if an I/O error occurs while the file is loading
	 */
	@Override
	public void readFile() throws MScanException
	{	
		// open the file
		openFile();
		// The finally block closes the file whether reading succeeds or throws. checkFormat must
		// come first, because it sets the boundary that every section reader stops on.
		// readSections fills the header and queries before updateQueries and updateMerged
		// post-process them.
		try
		{
			// check the format of the file
			checkFormat();
            // Progress is reported only when a worker is attached; it starts from the minimum
            // progress value set for this worker.
            if ( mWorker != null )
            {
                mWorker.mProgress = mMinWorkerProgress;
                mWorker.updateProgress( "Loading DAT file...", (int)mWorker.mProgress );
            }
			// read the parameters, the results and the spectra
		    readSections();
            // update the queries
            updateQueries();
            // update merged
            updateMerged();
		}
		catch ( MScanException mte )
		{
			// Rethrown unchanged; runtime exceptions also pass through, and the file is closed in
			// both cases.
			throw mte;
		}
		finally
		{
			// close the file
			closeFile();
		}
	}
	
//////////////////////////////////////////////////////// PRIVATE METHODS ////////////////////////////////////////////////////////

	/**
	 * Checks if the .dat file has the right format. Initializes the boundary string.
	 * @throws MScanException if the file is corrupted or has the wrong format
	 */
	public void checkFormat() throws MScanException
	{
		String line = null;
		int index = -1;
		
		try
		{
			// read the first line
			if ( ((line = readLine()) == null) || (line.indexOf("Generated by Mascot") == -1) )
			{
				// A null first line (empty file) also fails here, and the message then shows
				// "null" as the line.
				throw new MScanException( "Mascot DAT file error (check file). Wrong format in line " +
                                          mCurrentLine + ":\n" + line );
			}
				
			// read the second line
			if ( ((line = readLine()) == null) || ((index = line.indexOf(BOUNDARY_STR)) == -1) )
			{
				// The second line must contain boundary=; the boundary is everything after the '='
				// that follows it, so boundary=XYZ stores XYZ, including any trailing characters.
				throw new MScanException( "Mascot DAT file error (check file). Wrong format in line " +
                                          mCurrentLine + ":\n" + line );
			}
			
			// read the boundary string
			mBoundaryStr = line.substring(line.indexOf("=", index) + 1);
		}
		catch ( IOException ioe )
		{
			// I/O errors are turned into MScanException with the current line number.
			throw new MScanException( "Mascot DAT file error (open file). I/O in line " + mCurrentLine + "." );
		}
	}

	/**
	 * Reads the Mascot dat file sections.
	 * @throws MScanException if there is any error while reading the file
	 */
	private void readSections() throws MScanException
	{
		String line    = null;
		String section = null;
		int index      = -1;
		int queryNr    = -1;
		
		try
		{
			// read the file line by line
			while ( (line = readLine()) != null )
			{
				// Lines that are not section headers are skipped. Each reader consumes its body
				// and the closing boundary, so the loop next sees the following header. The bodies
				// of sections that are only counted (quantitation, unimod, enzyme, taxonomy,
				// mixture, index, summaries) are skipped line by line here.
				if ( line.startsWith(SECTION_STR) )
				{
					// The header prefix contains exactly one '=', so index is the '=' after name.
					index   = line.indexOf("=");
					section = line.substring(index + 2, line.length()-1);
					if ( section.equals(SECTIONS_NAMES[SECTION_PARAMETERS]) )
					{
						// Counters record how many times each section was seen; nothing here
						// checks them.
						mSections[SECTION_PARAMETERS]++;
						readParameters();
					}
                    else if ( section.equals(SECTIONS_NAMES[SECTION_MASSES]) )
                    {
                        mSections[SECTION_MASSES]++;
						readMasses();
                    }
					else if ( section.equals(SECTIONS_NAMES[SECTION_QUANTITATION]) )
					{
						mSections[SECTION_QUANTITATION]++;
					}
					else if ( section.equals(SECTIONS_NAMES[SECTION_UNIMOD]) )
					{
						mSections[SECTION_UNIMOD]++;
					}
					else if ( section.equals(SECTIONS_NAMES[SECTION_ENZYME]) )
					{
						mSections[SECTION_ENZYME]++;
					}
					else if ( section.equals(SECTIONS_NAMES[SECTION_TAXONOMY]) )
					{
						mSections[SECTION_TAXONOMY]++;
					}
					else if ( section.equals(SECTIONS_NAMES[SECTION_HEADER]) )
					{
						mSections[SECTION_HEADER]++;
						// The header section has to come before the summary, because readSummary
						// sizes mQueries from the query count set there.
						readHeader();
					}
					else if ( section.equals(SECTIONS_NAMES[SECTION_SUMMARY]) )
					{
						mSections[SECTION_SUMMARY]++;
						readSummary();
					}
					else if ( section.equals(SECTIONS_NAMES[SECTION_PEPTIDES]) )
					{
						mSections[SECTION_PEPTIDES]++;
						// Target results: neither decoy nor error tolerant.
						readPeptides( false, false );
					}
					else if ( section.equals(SECTIONS_NAMES[SECTION_PROTEINS]) )
					{
						mSections[SECTION_PROTEINS]++;
						readProteins();
					}
					else if ( section.startsWith(SECTIONS_NAMES[SECTION_QUERY]) )
					{
						mSections[SECTION_QUERY]++;
                        try
                        {
                    		// "query" is five characters long, so section query12 gives 12 and
                    		// fills mQueries[11].
                    		queryNr = Integer.parseInt( section.substring(5) );
    						// parseQuery returns false for queries whose charge holds Mr, but that
    						// result is ignored here.
    						parseQuery( mQueries[queryNr - 1] );
                            if ( mHeader.getScanConfig().mGetDecoy && mHeader.getDbDecoyType() == FDRTools.DB_SEPARATE_MASCOT )
                            {
                                // With separate decoy search, mQueries is twice the file's query
                                // count, and the decoy twin of query n sits at n-1 plus half the
                                // length. With 100 queries in the file, query 12 fills indices 11
                                // and 111, and the twin gets the same retention time, scan and
                                // subsample.
                                mQueries[queryNr-1 + (mQueries.length / 2)].setRt( mQueries[queryNr-1].getRt() );
                                mQueries[queryNr-1 + (mQueries.length / 2)].setScan( mQueries[queryNr-1].getScan() );
                                mQueries[queryNr-1 + (mQueries.length / 2)].setSubSample( mQueries[queryNr-1].getSubSample() );
                            }
                        }
                        catch ( Exception e )
                        {
                            // Any failure in one query section, including an index outside
                            // mQueries, becomes a warning and reading goes on with the next
                            // section.
                            mWarnings.add( "WARNING: query " + queryNr + " skipped (" + e.getMessage() + ")" );
                        }
					}
                    else if ( section.equals(SECTIONS_NAMES[SECTION_DECOY_SUMMARY]) )
                    {
                        mSections[SECTION_DECOY_SUMMARY]++;                        
					}
                    else if ( section.equals(SECTIONS_NAMES[SECTION_DECOY_PEPTIDES]) )
                    { 
                        mSections[SECTION_DECOY_PEPTIDES]++;
					 	// Decoy peptides are parsed only when decoy retrieval is configured;
					 	// otherwise the body is skipped by the outer loop.
					 	if ( mHeader.getScanConfig().mGetDecoy )
						{
							readPeptides( true, false );
						}
					}
					else if ( section.equals(SECTIONS_NAMES[SECTION_ET_SUMMARY]) )
					{
						mSections[SECTION_ET_SUMMARY]++;
					}
					else if ( section.equals(SECTIONS_NAMES[SECTION_ET_PEPTIDES]) )
					{
						mSections[SECTION_ET_PEPTIDES]++;
						// Error-tolerant results are merged into queries that the standard
						// peptides section has already filled.
						readPeptides( false, true );
					}
					else if ( section.equals(SECTIONS_NAMES[SECTION_MIXTURE]) )
					{
						mSections[SECTION_MIXTURE]++;
					}
					else if ( section.equals(SECTIONS_NAMES[SECTION_INDEX]) )
					{
						mSections[SECTION_INDEX]++;
					}
					else
					{
						// Unknown section names are printed to standard output and their bodies
						// are skipped.
						System.out.println( "Unknown section: " + section );
					}
				}
			}
		}
		catch ( IOException ioe )
		{
			// Errors that the section readers do not convert themselves are reported here with the
			// current line number.
			throw new MScanException( "Mascot DAT file error (read sections). I/O in line " +
                                      mCurrentLine + "." );
		}
        catch ( NumberFormatException nfe )
        {
            throw new MScanException( "Mascot DAT file error (read sections). Number format in line " +
                                      mCurrentLine + "." );
        }
	}
	
	/**
	 * Reads the parameters from the Mascot DAT file parameters section.
	 * @throws MScanException if there is any error while reading the file
	 */
	private void readParameters() throws MScanException
	{
		String line = null;
		int index   = 0;
		
		try
		{
			// The loop also consumes the boundary line, so readSections resumes right after this
			// section.
			while ( (line = readLine()).indexOf(mBoundaryStr) == -1 )
			{
				// Each prefix includes '=', which keeps TOL= from matching TOLU= lines and ITOL=
				// from matching ITOLU=. Values are the text after the first '='.
				if ( line.startsWith("COM=") )
				{
					mHeader.setSearchTitle( line.substring(line.indexOf("=")+1) );
				}
				else if ( line.startsWith("USERNAME=") )
				{
					mHeader.setUser( line.substring(line.indexOf("=")+1) );
				}
				else if ( line.startsWith("USEREMAIL=") )
				{
					mHeader.setUserMail( line.substring(line.indexOf("=")+1) );
				}
				else if ( line.startsWith("FILE=") )
				{
					mHeader.setMsDataFile( line.substring(line.indexOf("=")+1) );
                    // A file name ending in .-1.mgf and containing ~~ is cut from the ~~ up to the
                    // last seven characters (.-1.mgf), and every ~ becomes a backslash. For
                    // example x~~C~data~run.-1.mgf becomes two backslashes followed by C\data\run.
                    if ( mHeader.getMsDataFile().endsWith(".-1.mgf") &&
                         (index = mHeader.getMsDataFile().indexOf("~~")) != -1 )
                    {
                        mHeader.setMsDataFile( mHeader.getMsDataFile().substring(index,
                                               mHeader.getMsDataFile().length() - 7).
                                               replace('~', '\\') );
                    }
				}
				else if ( line.startsWith("INSTRUMENT=") )
				{
					// RULES and INTERNALS below modify the instrument held by the header, so an
					// INSTRUMENT line that comes after them replaces the object they changed.
					mHeader.setInstrument( new MsMsInstrument(line.substring(line.indexOf("=")+1)) );
				}
				else if ( line.startsWith("RULES=") )
				{
					mHeader.getInstrument().getFragmentationRules().setRules( line.substring(line.indexOf("=")+1) );
				}
				else if ( line.startsWith("INTERNALS=") )
				{
					mHeader.getInstrument().getFragmentationRules().setInternalMasses( line.substring(line.indexOf("=")+1) );
				}
				else if ( line.startsWith("MASS=") )
				{
					mHeader.setMassValues( line.substring(line.indexOf("=")+1) );
				}
				else if ( line.startsWith("CHARGE=") )
				{
					mHeader.setCharges( line.substring(line.indexOf("=")+1) );
				}
				else if ( line.startsWith("PFA=") )
				{
					// A non-numeric PFA value raises NumberFormatException, which is reported
					// below together with the offending line.
					mHeader.setMissedCleavages( Integer.parseInt(line.substring(line.indexOf("=")+1)) );
				}
				else if ( line.startsWith("TOL=") )
				{
					// The numeric tolerance; its unit arrives separately on the TOLU line.
					mHeader.setParentMMD( Double.parseDouble(line.substring(line.indexOf("=")+1)) );
				}
				else if ( line.startsWith("TOLU=") )
				{
					mHeader.setParentMMDUnit(line.substring(line.indexOf("=")+1).trim());
				}
				else if ( line.startsWith("ITOL=") )
				{
					mHeader.setFragmentMMD( Double.parseDouble(line.substring(line.indexOf("=")+1)) );
				}
				else if ( line.startsWith("ITOLU=") )
				{
					mHeader.setFragmentMMDUnit(line.substring(line.indexOf("=")+1).trim());
				}
				else if ( line.startsWith("SEARCH=") )
				{
					mHeader.setTypeOfSearch( line.substring(line.indexOf("=")+1) );
				
					// Only MIS searches are accepted; any other type stops the whole read with
					// this MScanException, which none of the catch clauses below intercepts.
					if ( mHeader.getTypeOfSearch().equals("MIS") == false )
					{
						throw new MScanException( "Unsupported type of search" );
					}
				}
                else if ( line.startsWith("DECOY=") )
                {
                    // Only the exact value 1 switches the header to separate Mascot decoy mode;
                    // other values leave the decoy type as it was.
                    if ( line.substring(line.indexOf("=")+1).equals("1") )
                    {
                        mHeader.setDbDecoyType( FDRTools.DB_SEPARATE_MASCOT );
                    }
                }
                else if ( line.startsWith("TAXONOMY=") )
                {
                    line = line.substring(line.indexOf("=") + 1);
                    // Only the text after the last '.' is kept, trimmed, so ". . . . Homo sapiens"
                    // becomes Homo sapiens. Without a '.' the whole value is used.
                    if ( (index = line.lastIndexOf(".")) != -1 )
                    {
                        line = line.substring(index+1).trim();
                    }
                    mHeader.setDbTaxonomy( line );
                }
				else if ( line.startsWith("ERRORTOLERANT=") )
				{
					line = line.substring(line.indexOf("=")+1);
					// Any non-blank value turns on the error-tolerant flag.
					if ( line.trim().length() > 0 )
					{
						mHeader.setErrorTolerant( true );
					}
				}
				else if ( line.startsWith("QUANTITATION=") )
				{
					mHeader.setQuantitation( line.substring(line.indexOf("=")+1) );
				}
                else if ( line.startsWith("CLE=") )
                {
                    mHeader.setEnzyme( line.substring(line.indexOf("=")+1) );
                }
                else if ( line.startsWith("MODS=") )
                {
                    // These are stored as raw strings; readMasses adds the individual PTMs from
                    // the masses section.
                    mHeader.setFixedPTMs( line.substring(line.indexOf("=")+1) );
                }
                else if ( line.startsWith("IT_MODS=") )
                {
                    mHeader.setVariablePTMs( line.substring(line.indexOf("=")+1) );
                }
			}
		}
		catch ( IOException ioe )
		{
			// Index errors mostly come from substring calls on malformed lines, such as a FILE
			// value that is too short.
			throw new MScanException( "Mascot DAT file error (read paramters). I/O in line " +
                                      mCurrentLine + "." );
		}
        catch ( NumberFormatException nfe )
        {
            throw new MScanException( "Mascot DAT file error (read paramters). Number format in line " +
                                      mCurrentLine + ":\n" + line );
        }
        catch ( IndexOutOfBoundsException ibe )
        {
            throw new MScanException( "Mascot DAT file error (read paramters). Index out of bounds in line " +
                                      mCurrentLine + ":\n" + line );
        }
	}

    /**
     * Reads the variable and fixed modifications from the Mascot DAT file masses section.
     * @throws MScanException if there is any error while reading the file
     */
    private void readMasses() throws MScanException
    {
        String line = null;
        int index   = -1;
      
        try
        {
            while ( (line = readLine()).indexOf(mBoundaryStr) == -1 )
            {
                // For both delta and FixedMod lines, the PTM name is the trimmed text after the
                // last comma, so delta1=15.994915,Oxidation (M) adds Oxidation (M). Lines without
                // a comma are ignored.
                if ( line.startsWith("delta") )
                {
                    if ( (index = line.lastIndexOf(",")) != -1 )
                    {
                        mHeader.addVariablePTM(line.substring(index+1).trim());
                    }
                }
                else if ( line.startsWith("FixedMod") )
                {
                    if ( (index = line.lastIndexOf(",")) != -1 )
                    {
                        mHeader.addFixedPtm(line.substring(index+1).trim());
                    }
                }
            }
        }
        catch ( IOException ioe )
        {
            throw new MScanException( "Mascot DAT file error (read masses).  I/O in line " + mCurrentLine + "." );
        }
        catch ( NumberFormatException nfe )
        {
            throw new MScanException( "Mascot DAT file error (read variable mods). Number format in line " +
                                      mCurrentLine + ":\n" + line );
        }
        catch ( IndexOutOfBoundsException ibe )
        {
            throw new MScanException( "Mascot DAT file error (read variable mods). Index out of bounds in line " +
                                      mCurrentLine + ":\n" + line );
        }
    }
	
	/**
	 * Reads the header information from the Mascot DAT file.
	 * @throws MScanException if there is any error while reading the file
	 */
	private void readHeader() throws MScanException
	{
		String line = null;
		Calendar calendar         = null;
		SimpleDateFormat dateFormat = null;
		int index                 = -1;
        
		try
		{
			while ( (line = readLine()).indexOf(mBoundaryStr) == -1 )
			{
				if ( line.startsWith("queries=") )
				{
					// Doubling depends on the DECOY line of the parameters section having been
					// read first, so that the second half can hold the decoy copies made in
					// readSummary.
					mHeader.setQueriesCount( Integer.parseInt(line.substring(line.indexOf("=")+1)) );
                    if ( mHeader.getScanConfig().mGetDecoy && mHeader.getDbDecoyType() == FDRTools.DB_SEPARATE_MASCOT )
                    {
                        mHeader.setQueriesCount( 2 * mHeader.getQueriesCount() );
                    }
				}
				else if ( line.startsWith("sequences=") )
				{
					mHeader.setDbSequencesCount( Integer.parseInt(line.substring(line.indexOf("=")+1)) );
				}
				else if ( line.startsWith("sequences_after_tax=") )
				{
					mHeader.setDbTaxonomySequencesCount( Integer.parseInt(line.substring(line.indexOf("=")+1)) );
				}
				else if ( line.startsWith("residues=") )
				{
					mHeader.setDbResiduesCount( Long.parseLong(line.substring(line.indexOf("=")+1)) );
				}
				else if ( line.startsWith("date=") )
				{
					// The value is in seconds since the epoch, read in GMT. Its fields are rebuilt
					// into a Date in the default time zone and formatted in that same zone, so the
					// GMT field values are printed unchanged. For example date=0 gives 01 Jan 1970
					// at 00:00:00 GMT.
					calendar = new GregorianCalendar( new SimpleTimeZone(0, "GMT") );
					calendar.setTimeInMillis( 1000L * Long.parseLong(line.substring(line.indexOf("=")+1)) );
					dateFormat = new SimpleDateFormat("dd MMM yyyy 'at' HH:mm:ss 'GMT'", Locale.US);
					mHeader.setTimeStamp( dateFormat.format(new Date(calendar.get(Calendar.YEAR) - 1900, calendar.get(Calendar.MONTH),
											calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY),
											calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND))) );
				}
                else if ( line.startsWith("release=") )
                {
                    // The database name runs from after '=' up to the first '.' in the line, or to
                    // the end, so release=mydb.fasta gives mydb.
                    index = (index = line.indexOf(".")) != -1 ? index : line.length();
					mHeader.setDb( line.substring(line.indexOf("=")+1, index) );
                }
                else if ( line.startsWith("warn") && line.indexOf("Percolator") != -1 )
                {
                    // It is probably a MascotPercolator result file, so get the threshold
                    mHeader.setPercolated( true );
                    // For percolated files the threshold is round(-10·log10(significance)); a
                    // significance level of 0.05 gives 13.01, rounded to 13.
                    mHeader.setThreshold((float)Math.round(-10 * Math.log(mHeader.getSignificanceLevel())/Math.log(10)));
                }
			}
		}
		catch ( IOException ioe )
		{
			throw new MScanException( "Mascot DAT file error (read header).  I/O in line " + mCurrentLine + "." );
		}
        catch ( NumberFormatException nfe )
        {
            throw new MScanException( "Mascot DAT file error (read header). Number format in line " +
                                      mCurrentLine + ":\n" + line );
        }
        catch ( IndexOutOfBoundsException ibe )
        {
            throw new MScanException( "Mascot DAT file error (read header). Index out of bounds in line " +
                                      mCurrentLine + ":\n" + line );
        }
	}
	
	/**
	 * Reads the search summary from the Mascot DAT file.
	 * @throws MScanException if there is any error while reading the file
	 */
	private void readSummary() throws MScanException
	{
		String line              = null;
		int index                = 0;
		int queryCounter         = 0;
		double match             = 0;
		MsMsQuery currentQuery   = null;
		
		// Sized from the header's query count, so a missing or smaller header count makes a qmass
		// line overflow the array; that is reported below as an index error.
		mQueries = new MsMsQuery[ mHeader.getQueriesCount() ]; // allocate the array of queries
		
		try
		{
			while ( (line = readLine()).indexOf(mBoundaryStr) == -1 )
			{
                // qmass
				if ( line.startsWith("qmass") )
				{
					// Each qmass line starts a new query, numbered in the order seen from 1; the
					// number in the key is not parsed. The qexp, qintensity, qmatch and qplughole
					// lines attach to the most recent query, so a qmass line must come before
					// them.
					currentQuery = new MsMsQuery( queryCounter + 1 );
					currentQuery.setMass( Double.parseDouble(line.substring(line.indexOf("=")+1)) );
					mQueries[queryCounter++] = currentQuery;
				}
                // qexp  
				else if ( line.startsWith("qexp") )
				{
					// The value is m/z, a comma, then the charge with a '+', so qexp1=512.3,2+
					// gives m/z 512.3 and charge 2. Without a '+' the charge is left unset, and
					// without a comma substring fails.
					currentQuery.setMz( Double.parseDouble(line.substring(line.indexOf("=")+1,
                                        (index = line.indexOf(",")))) );
					line = line.substring(index+1);
					if ( (index = line.indexOf("+")) != -1 )
					{
						currentQuery.setCharge( Byte.parseByte(line.substring(0, index)) );
					}
				}
                // qintensity
				else if ( line.startsWith("qintensity") )
				{
					currentQuery.setPrecursorIntensity( Float.parseFloat(line.substring(line.indexOf("=")+1)) );
					// A nonzero intensity is stored as log10 rounded to five decimals, so 1000
					// becomes 3.0; zero is kept, because log of zero is undefined.
					if ( currentQuery.getPrecursorIntensity() != 0 )
					{
						currentQuery.setPrecursorIntensity( MathFun.toPrecision(Math.log(currentQuery.getPrecursorIntensity())/Math.log(10),5) );
					}
				}
                // qmatch  
				else if ( line.startsWith("qmatch") )
				{
					// Without Percolator, qmatch is the candidate count: it sets the query's MIT
					// and is added to the header threshold, which acts as a running sum until the
					// loop ends.
					if ( mHeader.isPercolated() )
                    {
                        currentQuery.setMIT( mHeader.getThreshold() );
                    }
                    else
                    {
                        match = Double.parseDouble(line.substring(line.indexOf("=")+1));
                        currentQuery.setCandidatesCount( (int)match );
                        currentQuery.setMIT( MascotScoring.computeMIT(match, mHeader.getSignificanceLevel()) );
                        mHeader.setThreshold(mHeader.getThreshold() + (float)match);
                    }
				}
                // qplughole
                else if ( line.startsWith("qplughole") )
                {
					if ( mHeader.isPercolated() )
					{
						currentQuery.setMHT( DbEngineScoring.THR_NA );
					}
					else
					{
						match = Double.parseDouble(line.substring(line.indexOf("=")+1));
						// A hole value of zero means not available; other values are floored, so
						// 34.7 becomes 34.
						currentQuery.setMHT( match == 0 ? DbEngineScoring.THR_NA : Math.floor(match) );
					}
                }
				else if ( line.startsWith("num_hits") )
                {
                    match = Double.parseDouble(line.substring(line.indexOf("=")+1));
                    // A missing num_hits line leaves mFullSummary false.
                    mFullSummary = match != 0;
                }
			}
            if ( mHeader.isPercolated() == false )
            {
                // The summed candidate counts become floor(10·log10(mean)). For two queries with
                // qmatch 100 and 1000 the mean is 550 and the threshold is 27.
                mHeader.setThreshold((float)Math.floor(10 * Math.log(mHeader.getThreshold()/queryCounter)/Math.log(10)));
            }
            // Fill the second half of the queries, if the file is decoy
            if ( mHeader.getScanConfig().mGetDecoy && mHeader.getDbDecoyType() == FDRTools.DB_SEPARATE_MASCOT )
            {
                // Decoy twins are copies of the target queries, numbered after them. With a length
                // of 200, index 0 gets the copy at index 100 with number 101. They exist before
                // the peptide sections that fill them.
                for ( int i=0; i<mQueries.length/2; i++ )
                {
                    mQueries[i + (mQueries.length/2)] = new MsMsQuery( mQueries[i] );
                    mQueries[i + (mQueries.length/2)].setNr( i + (mQueries.length/2) + 1);
                }
            }
		}
		catch ( IOException ioe )
		{
			throw new MScanException( "Mascot DAT file error (read summary).  I/O in line " + mCurrentLine + "." );
		}
        catch ( NumberFormatException nfe )
        {
            throw new MScanException( "Mascot DAT file error (read summary). Number format in line " +
                                      mCurrentLine + ":\n" + line );
        }
        catch ( IndexOutOfBoundsException ibe )
        {
            throw new MScanException( "Mascot DAT file error (read summary). Index out of bounds in line " +
                                      mCurrentLine + ":\n" + line );
        }
	}

	/**
	 * Reads the peptide assignment results from the Mascot DAT file.
	 * @param decoy <code>true</code> if the decoy results must be read.
	 * @param errorTolerant <code>true</code> if the results of the error tolerant search must be read
	 * @throws MScanException if there is any error while reading the file
	 */
	private void readPeptides( final boolean decoy, final boolean errorTolerant ) throws MScanException
	{
		StringBuffer queryStrBuff                 = null;
		String line                               = null;
		String queryStr                           = null;
		int index                                 = -1;
		int queryNr                               = -1;
		int assignmentNr                          = -1;
		int queryStrLen                           = -1;
		int assignmentStrLen                      = -1;
		MsMsAssignment assignment                    = null;
		MsMsAssignment firstAssignment               = null;
		Vector<MsMsAssignment> assignemntsList       = null;
		boolean revind                            = false;
        
		try
		{
			// When revind is set, the inner loop has already read the first line that belongs to
			// another query, so that line is processed again instead of being skipped. Reading
			// stops at end of file or at the boundary line.
			while ( ((!revind && ((line = readLine()) != null)) || (revind && (line != null)))
					&& (line.indexOf(mBoundaryStr) == -1) )
			{
				revind = false;
				// A block starts at a query's first-rank line. A value of -1, as in q5_p1=-1,
				// means no hit and is skipped.
				if ( ((index = line.indexOf("_p1=")) != -1) && (line.indexOf("=-1", index) == -1) )
				{
                    // The digits between the leading character and _p1= give the query number, so
                    // q12_p1=... gives index 11 and queryStr q12_p.
                    queryNr      = Integer.parseInt( line.substring(1, index) ) - 1;
					queryStrBuff = new StringBuffer( "q" );
					queryStrBuff.append( String.valueOf(queryNr + 1) );
					queryStrBuff.append( "_p" );
					queryStr     = queryStrBuff.toString();
					queryStrLen  = queryStr.length();
                    if ( mHeader.getScanConfig().mGetDecoy && mHeader.getDbDecoyType() == FDRTools.DB_SEPARATE_MASCOT && decoy )
                    {
                        // Decoy results go to the twin query in the second half of the array.
                        queryNr = queryNr + (mQueries.length/2);
                    }
					assignmentNr     = 1;
					// assignmentStrLen is where '=' sits on the main line of the current rank: in
					// q12_p1= it is at index 6. That is how q12_p1_terms= is told apart, since it
					// has '_' there.
					assignmentStrLen = queryStrLen + 1;
					assignemntsList  = new Vector<MsMsAssignment>();
					do
					{
						if ( line.charAt(assignmentStrLen) == '=' )
						{
                            assignment = parseAssignment( line, queryNr, decoy );
							assignment.setErrorTolerant( errorTolerant );
                            assignemntsList.add( assignment );
							// From rank 10 on, the rank has two digits and '=' moves one place
							// right. Ranks are counted and not read, so they must appear in order.
							assignmentStrLen = ++assignmentNr >= 10 ? queryStrLen + 2 : queryStrLen + 1;
						}
						else if ( (line.indexOf("_subst") != -1) && (assignment != null) )
						{
							parseSubst( line, assignment );
						}
						else if ( (line.indexOf("_terms") != -1) && (assignment != null) )
						{
							parseTerms( line, assignment );
						}
						else if ( errorTolerant && (line.indexOf("_et_mods") != -1) )
						{
							parseEtMods( line, assignment );
						}
					} while ( ((line = readLine()) != null) && line.startsWith(queryStr) );
					revind = true;
					if ( assignemntsList.size() >= 1 )
					{
						if ( errorTolerant )
						{
                            for ( int i=0; i<assignemntsList.size(); i++ )
                            {
                                // Error-tolerant hits are taken from the top only while they tie
                                // the top score, exceed the query's MIT and beat the best standard
                                // assignment already on the query. The first hit that fails stops
                                // the scan.
                                if ( assignemntsList.get(i).getMascotScore() >= assignemntsList.get(0).getMascotScore() &&
                                     assignemntsList.get(i).getMascotScore() > mQueries[queryNr].getMIT() &&
                                     (mQueries[queryNr].getAssignment(0) == null ||
                                      assignemntsList.get(i).getMascotScore() > mQueries[queryNr].getAssignment(0).getMascotScore()) )
                                {
                                    mQueries[queryNr].addAssignment( assignemntsList.get(i), false );
                                }
                                else
                                {
                                    break;
                                }
                            }
							if ( mQueries[queryNr].getAssignmentsCount() > 0 )
							{
                                // After sorting, with only first assignments wanted, lower-scoring
                                // ones are removed from the end backwards, so each removal leaves
                                // the indices still to be checked unchanged.
                                Collections.sort(mQueries[queryNr].getAssignmentsList());
								if ( mHeader.getScanConfig().mOnlyFirstAssignment )
                                {
                                    for ( int i=mQueries[queryNr].getAssignmentsCount() - 1; i>0; i-- )
                                    {
                                        if ( mQueries[queryNr].getAssignment(i).getMascotScore() <
                                             mQueries[queryNr].getAssignment(0).getMascotScore() )
                                        {
                                            mQueries[queryNr].removeAssignment(i);
                                        }
                                    }   
								}
								for ( int i=0; i<mQueries[queryNr].getAssignmentsCount(); i++ )
								{
									// Each kept assignment has its error-tolerant PTM symbol moved
									// into the header's variable PTM map.
									addEtMod( mQueries[queryNr].getAssignment(i) );
								}
							}
						}
						else
						{
							// Deltas are computed from the bottom rank upwards. Tied scores share
							// the delta of the next lower rank. For scores 45.2, 45.2 and 30.1 the
							// deltas are 15.1, 15.1 and 0.
							assignemntsList.get(assignemntsList.size() - 1).setMascotScoreDelta( 0 );
							for ( int i=assignemntsList.size() - 2; i>=0; i-- )
							{
								if ( assignemntsList.get(i).getMascotScore() ==
									 assignemntsList.get(i+1).getMascotScore() )
								{
									assignemntsList.get(i).setMascotScoreDelta( assignemntsList.get(i+1).
										 										 getMascotScoreDelta() );	
								}
								else
								{
									assignemntsList.get(i).setMascotScoreDelta( MathFun.toPrecision(assignemntsList.get(i).getMascotScore() -
										            						 assignemntsList.get(i+1).getMascotScore(), 2) );
								}
							}
							for ( int i=0; i<assignemntsList.size(); i++ )
							{
								// With only first assignments wanted, every hit tied with the top
								// score is kept, and the loop stops at the first lower one.
								if ( mHeader.getScanConfig().mOnlyFirstAssignment )
								{
                                    if ( assignemntsList.get(i).getMascotScore() >=
                                         assignemntsList.get(0).getMascotScore() )
                                    {
                                        mQueries[queryNr].addAssignment( assignemntsList.get(i), false );
                                    }
                                    else
                                    {
                                        break;
                                    }
								}
								else
								{
									mQueries[queryNr].addAssignment( assignemntsList.get(i), false );
								}
							}
						}
					}
				}
			}
		}
		catch ( IOException ioe )
		{
			// Errors from parseSubst, parseTerms or malformed rank lines arrive here as number or
			// index exceptions and are reported with the line.
			throw new MScanException( "Mascot DAT file error (read peptides). I/O in line " +
                                      mCurrentLine + "." );
		}
        catch ( NumberFormatException nfe )
        {
            throw new MScanException( "Mascot DAT file error (read peptides). Number format in line " +
                                      mCurrentLine + ":\n" + line );
        }
        catch ( IndexOutOfBoundsException ibe )
        {
            throw new MScanException( "Mascot DAT file error (read assignments). Index out of bounds in line " +
                                      mCurrentLine + ":\n" + line );
        }
	}

	/**
	 * Parses a _subst string
	 * @param line the line to parse
	 * @param assignment the assignment to update
	 * @throws NumberFormatException if any problem occurs while parsing the token
	 */
	private void parseSubst( final String line, final MsMsAssignment assignment ) throws NumberFormatException
	{
		StringTokenizer tokenizer = null;
		int tokensCount           = -1;
		int substCount            = -1;
		int position              = -1;
		char[] charSequence       = null;
		char currentResidue       = ' ';
		char substResidue         = ' ';
		
		tokenizer = new StringTokenizer( line.substring(line.indexOf("=") + 1), "," );
		// The value must be a positive multiple of three comma-separated tokens (position, old
		// residue, new residue); anything else raises NumberFormatException.
		if ( ((tokensCount = tokenizer.countTokens()) >= 3) && ((tokensCount % 3) == 0) )
		{
			substCount = tokensCount / 3;
			charSequence = assignment.getSequence().toCharArray();
			for ( int i=0; i<substCount; i++ )
			{
				// Positions are 1-based. A residue is replaced only when the sequence matches the
				// stated old residue, so 3,X,L turns ACXD into ACLD. A position past the sequence
				// end throws an index exception, which the caller reports.
				position = Integer.parseInt(tokenizer.nextToken()) - 1;
				currentResidue = tokenizer.nextToken().charAt(0);
				substResidue = tokenizer.nextToken().charAt(0);
				if ( charSequence[position] == currentResidue )
				{
					charSequence[position] = substResidue;
				}
			}
			assignment.setSequence( String.valueOf(charSequence) );
		}
		else
		{
			throw new NumberFormatException();
		}
	}
	
	/**
	 * Parses the _et_mods property of the assignment.
	 * @param line the _et_mods line to parse
	 * @param assignment the assignment to update
	 */
	private void parseEtMods( final String line, final MsMsAssignment assignment )
	{
		StringTokenizer tokenizer = null;
		StringBuffer strBuff      = null;
		String token              = null;
		String ptmName            = null;
		String ptmStr             = null;
		double mass               = 0.0;
		int ptmPosition           = -1;
		Character symbol          = null;
		PTM ptm                   = null;
		boolean isNTerm           = false;
		boolean isCTerm           = false;
		
		// The master and pep variants are ignored; only the plain _et_mods line is parsed.
		if ( (line.indexOf("_et_mods_master") == -1) && (line.indexOf("_et_mods_pep") == -1) )
		{
			tokenizer = new StringTokenizer( line.substring(line.indexOf("=") + 1),
											 "," );
			if ( tokenizer.countTokens() >= 3 )
			{
				// The first token is the mass delta and the third is the PTM name; the second is
				// skipped.
				mass  = Double.parseDouble( tokenizer.nextToken() );
				tokenizer.nextToken(); // the second token is not used
				token = tokenizer.nextToken();
				ptmStr = assignment.getPTMsString();
				// Without an X in the PTM string the modification is terminal: a name containing
				// c-term, in any case, means C-term, and any other name means N-term.
				if ( (ptmPosition = ptmStr.indexOf("X")) == -1 )
				{
					if ( token.toLowerCase().indexOf("c-term") != -1 )
					{
						isCTerm = true;
					}
					else
					{
						isNTerm = true;
					}
				}
				if ( mHeader.getScanConfig().mExpandErrorTolPTMs )
				{
					ptmName = token;
				}
				else
				{
					// Without expansion the name is built from the mass and the site. For example
					// 15.9949 on an M gives [+15.9949 at M], and -17.0265 at the N-terminus gives
					// [-17.0265 at N-term]. The residue comes from the sequence at the index of X,
					// which relies on the PTM string having one character per residue.
					strBuff = new StringBuffer( "[" );
					if ( mass > 0.0 )
					{
						strBuff.append( "+" );
					}
					strBuff.append( mass );
					strBuff.append( " at " );
					if ( isCTerm )
					{
						strBuff.append( "C-term" );
					}
					else if ( isNTerm )
					{
						strBuff.append( "N-term" );
					}
					else
					{
						strBuff.append( assignment.getSequence().charAt(ptmPosition) );
					}
					strBuff.append( "]" );
					ptmName = strBuff.toString();
				}
				if ( mEtPtmSymbolsMap == null )
				{
					mEtPtmSymbolsMap = new PTMSymbolsMap( mHeader.getVariablePTMsMap() );
				}
				// A name seen before reuses its symbol. A new name gets a PTM from PTMTools, is
				// flagged error tolerant and is stored in the map.
				if ( (symbol = mEtPtmSymbolsMap.getSymbol(ptmName)) == null )
				{
					ptm = PTMTools.getPTM( ptmName, mass );
					ptm.setErrorTolerant( true );
					mEtPtmSymbolsMap.put( ptm );
					symbol = mEtPtmSymbolsMap.getSymbol( ptm );
				}
				if ( isCTerm || isNTerm )
				{
					// When the terminal position already has a modification, a diagnostic is
					// printed and the position is overwritten anyway.
					if ( isCTerm && (ptmStr.charAt(ptmStr.length()-1) != '0') )
					{
						System.out.println( "C-term " + assignment.getSequence() + " " + assignment.getPTMsString() );
					}
					else if ( isNTerm && (ptmStr.charAt(0) != '0') )
					{
						System.out.println( "N-term " + assignment.getSequence() + " " + assignment.getPTMsString() );
					}
					strBuff = new StringBuffer( ptmStr );
					strBuff.setCharAt( isNTerm ? 0 : ptmStr.length()-1, symbol );
					ptmStr = strBuff.toString();
				}
				else
				{
					// For a residue modification every X in the string gets the new symbol.
					ptmStr = ptmStr.replace( 'X', symbol.charValue() );
				}
				assignment.setPTMsString( ptmStr );
			}
			else
			{
				// Lines with fewer than three tokens are printed and leave the assignment
				// unchanged.
				System.out.println( line );
			}
		}
	}
	
	/**
	 * Finds the first non-zero symbol in the assignment's PTM string that maps to an
	 * error-tolerant PTM in mEtPtmSymbolsMap. It adds that PTM to the header and replaces every
	 * occurrence of the symbol with the header's symbol for it. It returns after the first such
	 * PTM, so at most one is remapped per assignment.
	 */
	private void addEtMod( final MsMsAssignment assignment )
	{
		PTM ptm      = null;
		String ptmStr = null;
		char ptmSymbol = '0';
		
		if ( (ptmStr = assignment.getPTMsString()).length() > 0 )
		{
			for ( int j=0; j<ptmStr.length(); j++ )
			{
				if ( (ptmSymbol = ptmStr.charAt(j)) != '0' )
				{
					ptm = mEtPtmSymbolsMap.getPTM( ptmSymbol );
					if ( ptm.isErrorTolerant() )
					{
						mHeader.addVariablePTM( ptm );
						assignment.setPTMsString( ptmStr.replace(ptmSymbol, mHeader.getVariablePTMsMap().getSymbol(ptm).charValue()) );
						return;
					}
				}
			}
		}
	}
    
    /**
     * Counts how often each variable PTM symbol occurs in the PTM strings of all assignments of
     * all queries, keyed by the header's PTM in first-seen order. Symbols with no PTM in the
     * header map are skipped, and the totals and per-PTM counts are printed to standard output.
     */
    private void countMods()
    {
		PTM ptm      = null;
		String ptmString = null;
        LinkedHashMap<PTM, Integer> ptmHash = new LinkedHashMap<PTM, Integer>();
        Integer ptmCount = 0;
        Iterator<Map.Entry<PTM, Integer>> iterator = null;
        Map.Entry<PTM, Integer> entry = null;
        
		for ( int i=0; i<mQueries.length; i++ )
		{
			for ( int j=0; j<mQueries[i].getAssignmentsCount(); j++ )
			{
                ptmString = mQueries[i].getAssignment(j).getPTMsString();
                for ( int k=0; k<ptmString.length(); k++ )
                {
                    if ( ptmString.charAt(k) != '0' ) // skip unmodified residues
                    {
						ptm = mHeader.getVariablePTMsMap().getPTM(ptmString.charAt(k));
                        if ( ptm != null )
                        {
                            if ( (ptmCount = ptmHash.get(ptm)) == null )
                            {
                                ptmHash.put( ptm, new Integer(1) );
                            }
                            else
                            {
                                ptmHash.put( ptm, new Integer(ptmCount.intValue() + 1) );
                            }
                        }
                    }
                }
			}
		}
        System.out.println( mHeader.getVariablePTMsCount() + " " + mHeader.getVariablePTMsMap().size() + " " + ptmHash.size() );
        iterator = ptmHash.entrySet().iterator();
        while ( iterator.hasNext() )
        {
            entry = iterator.next();
            System.out.println( entry.getKey().getName() + " " + entry.getValue() );
        }
    }
	
	/**
	 * Parses the _terms property of the assignment.
	 * @param line the _terms line to parse
	 * @param assignment the assignment to update
	 * @throws NumberFormatException if the line is not in the expected format
	 */
	private void parseTerms( final String line, final MsMsAssignment assignment ) throws NumberFormatException
	{
		StringTokenizer tokenizer          = null;
		String token                       = null;
		Iterator<Vector<AminoAcidSequencePosition>> it = null;
		Vector<AminoAcidSequencePosition> positionsList = null;
		
		// Parse the _terms line
		tokenizer = new StringTokenizer( line.substring(line.indexOf("=") + 1), ":" );
		if ( tokenizer.countTokens() == assignment.getPositionsCount() )
		{
			it = assignment.getPositionsMap().values().iterator();
			while ( it.hasNext() )
			{
				positionsList = it.next();
				for ( int i=0; i<positionsList.size(); i++ )
				{
					token = tokenizer.nextToken();
					// Each token has three characters whose first and last are the flanking
					// residues, so R,S gives {'R','S'}; any other length raises
					// NumberFormatException.
					if ( token.length() == 3 )
					{
						positionsList.get(i).setTerms( new char[]{token.charAt(0), token.charAt(2)} );
					}
					else
					{
						throw new NumberFormatException();
					}
				}
			}
		}
		else
		{
			throw new NumberFormatException();
		}
	}
	
	/**
	 * Returns a string with the modifications at each position.
	 * @param ptmStr the input Mascot modifications string, including the terminal positions
	 * @return a string with the modifications at each position.
	 */
	private String createPtmStr( final String ptmStr )
	{
		StringBuffer str = null;
		
		// The input has one character per residue plus a leading N-terminal and a trailing
		// C-terminal character. Both ends are dropped, and a nonzero terminal mark overwrites the
		// first or last residue: 3010000 becomes 31000.
		str = new StringBuffer( ptmStr.substring(1, ptmStr.length() - 1) );
		if ( ptmStr.charAt(ptmStr.length() - 1) != '0' )
		{
			str.setCharAt( str.length() - 1, ptmStr.charAt(ptmStr.length() - 1) );
		}
		if ( ptmStr.charAt(0) != '0' )
		{
			str.setCharAt( 0, ptmStr.charAt(0) );
		}
		return str.toString();
	}
	
    /**
     * Reads an assignment line from the Mascot dat file
     * @param line the line string to parse
     * @param queryNr the index of the query in the queries array
     * @param decoy <code>true</code> if the assignment comes from database with a decoy tag
     * @return a <code>MsMsAssignment</code> object containing the parsed information
     * @throws NumberFormatException if there is any problem with the format of the number(s) in the query initiation line
     * @throws IndexOutOfBoundsException if there is any problem with the format of the string in the query initiation line
     * @throws MScanException if the input line is not in the expected format
     */
    private MsMsAssignment parseAssignment( final String line, final int queryNr, final boolean decoy ) throws NumberFormatException,
    				IndexOutOfBoundsException, MScanException
    {
        MsMsAssignment assignment = null;
        MsMsProteinHit protein    = null;
        StringTokenizer tokenizer = null;
        String queryStr           = null;
        String proteinsStr        = null;
        String token              = null;
        String proteinId          = null;
        int index1                = -1;
        int index2                = -1;
        double score              = -1;
        
        // Mascot MSMS files
        if ( (index1 = line.indexOf("=")) != -1 )
        {
        	// This is the assignments line
            // Check if we have more than one protein associated with this peptide
            if ( (index2 = line.indexOf(";")) != -1 )
            {
                // Peptide fields come before the first ';' and proteins after it; without a ';'
                // nothing is parsed and null is returned.
                queryStr = line.substring(index1+1, index2);
                proteinsStr = line.substring(index2+1);

                // Assignment
                tokenizer = new StringTokenizer( queryStr, "," );
                // Field order: missed cleavages, calculated mass, experimental mass (skipped),
                // ions matched, sequence, peaks used, PTM string, score, ion series, and two
                // further peak counts. For example
                // 0,799.36,-0.001,3,PEPTIDE,12,000000000,45.67,... gives sequence PEPTIDE, score
                // 45.67 and no PTMs.
                assignment = new MsMsAssignment( "", null, 0 );
                assignment.setMissedCleavagesCount( Integer.parseInt(tokenizer.nextToken()) );
                assignment.setCalcMass( Double.parseDouble(tokenizer.nextToken()) );
                tokenizer.nextToken(); // do not read the experimental mass
                assignment.setMascotIonsMatched( Integer.parseInt(tokenizer.nextToken()) );
                assignment.setSequence( tokenizer.nextToken() );
                assignment.setMascotPeaksUsed1( Integer.parseInt(tokenizer.nextToken()) );
                // Check for modifications
                if ( PTMTools.isPeptideModified(token = tokenizer.nextToken()) )
                {
                    assignment.setPTMsString( createPtmStr(token) );
                }
                // Mascot Score
                score = Double.parseDouble(tokenizer.nextToken());
                if ( mHeader.isPercolated() == false )
                {
                    // The score is evaluated against the MIT of mQueries[queryNr], so the summary
                    // section must already have filled that slot; for decoys the index already
                    // includes the offset.
                    assignment.setMascotScore( score, mHeader.getSignificanceLevel(), mQueries[queryNr].getMIT() );
                }
                else
                {
                    assignment.setMascotScore( score );
                    // With Percolator the score is a posterior error probability on a -10·log10
                    // scale, so a score of 20 gives 0.01.
                    assignment.setPEP( Math.pow(10, score/-10) );
                }
                // The target or decoy label is set only in separate Mascot decoy mode.
                if ( mHeader.getScanConfig().mGetDecoy && mHeader.getDbDecoyType() == FDRTools.DB_SEPARATE_MASCOT )
                {
                    assignment.setDecoy( decoy ? FDRTools.IS_DECOY_MASCOT : FDRTools.IS_TARGET_MASCOT );
                }
                // Series used
                assignment.setMascotIonSeries( tokenizer.nextToken().toCharArray() );
                // Mascot peaks used for score calculation (again)
                assignment.setMascotPeaksUsed2( Integer.parseInt(tokenizer.nextToken()) );
                assignment.setMascotPeaksUsed3( Integer.parseInt(tokenizer.nextToken()) );

                // Find all the proteins - if there is more than 1
                tokenizer = new StringTokenizer( proteinsStr, "," );
                while ( tokenizer.hasMoreTokens() )
                {
                    token = tokenizer.nextToken(); // protein id
                    // A protein token should start with a quote and contain a closing quote.
                    // Without one, a comma in the protein text split the token, so the next token
                    // is appended with the comma dropped; a missing next token is an error.
                    if ( token.indexOf("\"", 1) == -1 )
                    {
                        // This probably means that there is a comma in the protein description,
                        // so the next token belongs to this one too
                        if ( tokenizer.hasMoreTokens() == false )
                        {
                            throw new MScanException( "Mascot DAT file error (parse assignment). Wrong format in line " +
                                                      mCurrentLine + ":\n" + line );
                        }
                        token += tokenizer.nextToken();
                    }
                    // The id lies between the first character and the character before the first
                    // ':', so "ABC1":0:10:20:1 gives ABC1 before parseProteinId is applied.
                    proteinId = parseProteinId( token.substring( 1, token.indexOf(":")-1 ) );
                    if ( decoy ) // The protein ID must be changed to mark it as reverse sequence
                    {
                        // Decoy ids get the first configured decoy prefix, or RS_ when none is
                        // configured.
                        if ( mHeader.getScanConfig().mDecoyProteinId != null && mHeader.getScanConfig().mDecoyProteinId.length > 0 )
                        {
                            proteinId = mHeader.getScanConfig().mDecoyProteinId[0] + proteinId;
                        }
                        else
                        {
                            proteinId = "RS_" + proteinId;
                        }
                    }
                    // Create the protein
                    protein = new MsMsProteinHit( proteinId );
                    // The name stays empty until updateProtein fills it from the proteins section.
                    protein.setName( "" );
                    // Add the protein to the assignment protein vector
                    assignment.addProteinHit( protein, null, parsePositions(token) );
                }
            }
        }
        else
        {
            throw new MScanException( "Mascot DAT file error (parse assignment). Wrong format in line " +
                                      mCurrentLine + ":\n" + line );
        }
        
        return assignment;
    }
	
	/**
	 * Reads the peptide positions from the token string in the dat Mascot file.
	 * @param token the input token string
	 * @return an array with the start and end positions of the peptide sequence in the protein
	 * @throws MScanException if there is a problem with the input string format
	 */
	private int[] parsePositions( final String token ) throws MScanException
	{
		int[] positions           = new int[]{-1,-1};
		StringTokenizer tokenizer = null;
		
		try
		{
			// The first two ':' fields are skipped and the next two are start and end, so
			// "ABC1":0:10:20:1 gives {10, 20}; missing or non-numeric fields become
			// MScanException.
			tokenizer = new StringTokenizer( token, ":" );
			tokenizer.nextToken();
			tokenizer.nextToken();
			positions[0]   = Integer.parseInt( tokenizer.nextToken() );
			positions[1]   = Integer.parseInt( tokenizer.nextToken() );
			return positions;
		}
        catch ( NumberFormatException nfe )
        {
            throw new MScanException( "Mascot DAT file error (parse positions). Number format " +
                                      mCurrentLine + ":\n" + token );
        }
        catch ( NoSuchElementException nse )
        {
            throw new MScanException( "Mascot DAT file error (parse positions). No such element " +
                                      mCurrentLine + ":\n" + token );
        }
	}
    
    /**
	 * Reads the proteins from the Mascot DAT section and stores them in the proteins hash map.
	 * @throws MScanException if there is any parsing error (IOException, IndexOutOfBoundsException)
	 */
	private void readProteins() throws MScanException
	{
        String proteinId = null;
		String line      = null;
        int index        = -1;
		
		try
		{
			while ( (line = readLine()).indexOf(mBoundaryStr) == -1 )
			{
				// Empty lines and _tax lines are skipped.
				if ( line.length() > 0 && line.indexOf("_tax") == -1 )
				{
					// A line starting with a digit loses everything up to and including the first
					// ::.
					if ( Character.isDigit(line.charAt(0)) && (index = line.indexOf("::")) != -1 )
					{
						line = line.substring(index+2); // remove the characters up to the two colons
					}
					if ( (index = line.indexOf("=")) != -1 )
					{
                        // The key drops its first and last characters, so "ABC1"=1234.5,"name"
                        // stores 1234.5,"name" under ABC1. A repeated id overwrites the earlier
                        // entry.
                        proteinId = parseProteinId( line.substring(1, index-1) );
						mProteinsHash.put( proteinId, line.substring(index+1) );
					}
				}
			}
		}
		catch ( IOException ioe )
		{
			throw new MScanException( "Mascot DAT file error (read proteins). I/O in line " + mCurrentLine + "." );
		}
        catch ( IndexOutOfBoundsException ibe )
        {
            throw new MScanException( "Mascot DAT file error (read proteins). Index out of bounds in line " +
                                      mCurrentLine + ":\n" + line );
        }
	}
	
	/**
	 * Parses the input query and retrieves the spectrum.
	 * @param query the input query
	 * @return <code>false</code> if the query has mass in the charge field (a fake query)
	 * @throws MScanException if any error occurs while parsing
	 */
	private boolean parseQuery( final MsMsQuery query ) throws MScanException
	{
		String line                    = null;
        String title                   = null;
		StringTokenizer tokenizer      = null;
        boolean readITraq              = false;
        Vector<MsMsIonPeak> itraqPeaks = null;
        int itraqCounter               = 0;
        int itraqType                  = getITraqType();
        MsMsSpectrum spectrum             = null;
		
        // iTRAQ reporter ions are read only when they are requested and the search is an iTRAQ
        // search.
        readITraq = (mHeader.getScanConfig().mGetITraq && isITraq());
		try
		{
			while ( (line = readLine()).indexOf(mBoundaryStr) == -1 )
			{
                // charge=Mr -> it is a fake query
				if ( line.startsWith("charge=Mr") )
                {
                    // Returning here leaves the rest of the section unread; readSections then
                    // skips those lines. The title-based fill-in at the end is skipped too.
                    return false;
                }
                // rtinseconds
				else if ( line.startsWith("rtinseconds=") )
                {
                    // The first number of a list or range is taken, and the retention time it sets
                    // is rounded to two decimals.
                    tokenizer = new StringTokenizer( line.substring(line.indexOf("=")+1),
                                                        ",-" );
                    if ( tokenizer.countTokens() > 0 )
                    {
                        query.setRtInSec( Double.parseDouble(tokenizer.nextToken()) );
                        query.setRt( MathFun.toPrecision(query.getRt(), 2) );
                    }
                }
                // scans
				else if ( line.startsWith("scans=") )
                {
                    tokenizer = new StringTokenizer( line.substring(line.indexOf("=")+1),
                                                        ",-" );
                    if ( tokenizer.countTokens() > 0 )
                    {
                        // For scan lists or ranges only the first scan number is kept.
                        query.setScan( Integer.parseInt(tokenizer.nextToken()) );
                    }
                }
                // title
				else if ( line.startsWith("title=") )
				{
                    // The title is kept for the fallback at the end, which fills in retention time
                    // or scan from it.
                    title = line;
					if ( mHeader.getScanConfig().mGetMerge )
					{
						query.setSubSample( parseMergedSample(line) );
					}
				}
                // Ions1=
				else if ( (mHeader.getScanConfig().mReadSpectra || readITraq) && line.startsWith("Ions1=") )
				{
                    // A malformed peak list becomes a warning and a null spectrum; the query
                    // itself is still kept.
                    try
                    {
                        spectrum = parseSpectrum( line, false );
                    }
                    catch ( Exception e )
                    {
                        spectrum = null;
                        mWarnings.add( "WARNING: error while prasing spectrum of query" + query.getNr() + " (" + e.getMessage() + ")" );
                    }
                    query.setSpectrum( spectrum );
                    // Reporter intensities are stored only if at least one channel peak was found,
                    // and only for channel indices below the iTRAQ type. The spectrum is dropped
                    // afterwards when spectra themselves were not requested.
                    if ( readITraq && spectrum != null && spectrum.getPeaksCount() != 0 )
                    {
                        itraqType = getITraqType();
                        itraqPeaks = iTraqTools.getITraqFromSpectrum( spectrum, itraqType, mHeader.getFragmentMMD(),
                                                                      MassTools.getMMDUnit(mHeader.getFragmentMMDUnit()) );
                        if ( itraqPeaks != null )
                        {
                            for ( int i=0; i<itraqPeaks.size(); i++ )
                            {
                                if ( itraqPeaks.get(i) != null )
                                {
                                    itraqCounter++;
                                }
                            }
                            if ( itraqCounter > 0 )
                            {
                                query.setITraq( itraqType );
                                for ( int i=0; i<itraqType; i++ )
                                {
                                    if ( itraqPeaks.get(i) != null )
                                    {
                                        query.setITraq( i, itraqPeaks.get(i).getIntensity() );
                                    }
                                }
                            }
                            if ( !mHeader.getScanConfig().mReadSpectra )
                            {
                                query.setSpectrum( null );
                            }
                        }
                    }
                    else if ( !readITraq && spectrum != null )
                    {
                        // The m/z and intensity ranges are computed only for spectra read without
                        // iTRAQ extraction.
                        spectrum.setMzRange();
                        spectrum.setIntRange();
                    }
				}
			}
		}
		catch ( IOException ioe )
		{
			throw new MScanException( "Mascot DAT file error (parse query). I/O in line " +
                                      mCurrentLine + "." );
		}
        catch ( NumberFormatException nfe )
        {
            throw new MScanException( "Mascot DAT file error (parse query). Number format in line " +
                                      mCurrentLine + ":\n" + line );
        }
        catch ( IndexOutOfBoundsException ibe )
        {
            throw new MScanException( "Mascot DAT file error (parse query). Index out of bounds in line " +
                                      mCurrentLine + ":\n" + line );
        }
        catch ( NoSuchElementException nse )
        {
            throw new MScanException( "Mascot DAT file error (parse query). No such element in line " +
                                      mCurrentLine + ":\n" + line );
        }
        // Fallback for a missing retention time or scan: parseScanTitle fills them from the title,
        // and its parse errors are reported together with the title.
        if ( query.getRt() == 0 || query.getScan() == 0 )
        {
            if ( title != null )
            {
                try
                {
                    parseScanTitle( query, title, false );
                }
                catch ( NumberFormatException nfe )
                {
                    throw new MScanException( "Mascot DAT file error (parse query). Number format in title line:\n" +
                                              title );
                }
                catch ( IndexOutOfBoundsException ibe )
                {
                    throw new MScanException( "Mascot DAT file error (parse query). Index out of bounds in title line:\n " +
                                              title );
                }
            }
        }
        return true;
	}
	
	/**
	 * Parses the input string and builds a <code>MsMsSpectrum</code> object.
	 * @param line the string line to convert to peaks
	 * @param itraqOnly <code>true</code> if only the peaks in the iTraq m/z range must be read
	 * @return the spectrum object
	 * @throws NumberFormatException if a number in the string is not in the expected format
	 * @throws IndexOutOfBoundsException if the string is not in the expected format
	 * @throws NoSuchElementException if the string is not in the expected format
	 */
	private MsMsSpectrum parseSpectrum( final String line, final boolean itraqOnly ) throws NumberFormatException,
    				IndexOutOfBoundsException, NoSuchElementException
	{
		MsMsSpectrum spectrum        = null;
		int index                    = -1;
		int pointsCount              = -1;
		String token                 = null;
		StringTokenizer tokenizer    = null;
        Vector<Double> itraqMz       = null;
        Vector<Double> itraqIntensity= null;
        Double mz                    = null;
		
		// Peaks are comma-separated mz:intensity pairs, so Ions1=101.1:300,115.1:50 gives two
		// peaks.
		tokenizer = new StringTokenizer( line.substring(line.indexOf("=") + 1), "," );
        if ( itraqOnly )
        {
            itraqMz = new Vector<Double>();
            itraqIntensity = new Vector<Double>();
            pointsCount = tokenizer.countTokens();
            for ( int i=0; i<pointsCount; i++ )
            {
                token = tokenizer.nextToken();
                index = token.indexOf(":");
                if ( (index = token.indexOf(":")) != -1 )
                {
                    // In iTRAQ-only mode only peaks strictly between m/z 110 and 122 are kept, so
                    // only 115.1:50 would remain from the example. No match leaves the spectrum
                    // null.
                    if ( (mz = new Double(token.substring(0, index))) > 110 && mz < 122 )
                    {
                        itraqMz.add(mz);
                        itraqIntensity.add(new Double(Double.parseDouble(token.substring(index + 1))));
                    }
                }
            }
            if ( (pointsCount = itraqMz.size()) > 0 )
            {
                spectrum = new MsMsSpectrum( itraqMz.size() );
                for ( int i=0; i<spectrum.getPeaksCount(); i++ )
                {
                    spectrum.setPeak( i, itraqMz.get(i).doubleValue(), itraqIntensity.get(i).floatValue() );
                }
            }
        }
        else
        {
			if ( (pointsCount = tokenizer.countTokens()) > 0 )
			{
				// The spectrum is sized to the token count; a token without ':' leaves its slot as
				// MsMsSpectrum initialised it. An empty list returns null.
				spectrum = new MsMsSpectrum( pointsCount );
				spectrum.setPeaksCount( pointsCount );
				for ( int i=0; i<spectrum.getPeaksCount(); i++ )
				{
					token = tokenizer.nextToken();
					if ( (index = token.indexOf(":")) != -1 )
					{
						spectrum.setPeak( i, Double.parseDouble(token.substring(0, index)), Float.parseFloat(token.substring(index + 1)) );
					}
				}
			}
        }
		return spectrum;
	}
	
    /**
     * Updates the protein and peptide hashes, to easily retrieve proteins and peptides.
     * @param proteinsHash the initialized hash to store the protein objects with the protein ids as keys
     * @param peptidesHash the initialized hash to store the peptide objects with the peptide string (sequence[ptm]) as keys
     * @throws MScanException if there is any problem with parsing
     */
    @Override
    public void createHashes( LinkedHashMap<String, MsMsProteinHit> proteinsHash,
    					   	  LinkedHashMap<String, MsMsPeptideHit> peptidesHash ) throws MScanException
    {
        // The superclass builds the hashes from the queries, and proteins then get mass and name
        // from the proteins section, so readFile must have run first.
        super.createHashes( proteinsHash, peptidesHash );
        // Fill in the protein masses and names from the proteins section
        updateProteins( proteinsHash );
    }
    
	/**
	 * Updates the proteins hash with masses and names read from the proteins section.
	 * @param proteinsHash the input hash to update
	 * @throws MScanException if there is any problem with protein loading
	 */
	private void updateProteins( final LinkedHashMap<String, MsMsProteinHit> proteinsHash ) throws MScanException
	{
		MsMsProteinHit currentProtein        = null;
		Iterator<Map.Entry<String, MsMsProteinHit>> iterator = null;
		
		iterator = proteinsHash.entrySet().iterator();
		while ( iterator.hasNext() )
		{
			currentProtein = iterator.next().getValue();
			// Each protein in the hash is updated in place; ids missing from the proteins section
			// are left as they were.
			updateProtein( currentProtein );
		}
	}
	
	/**
	 * Updates the parsed protein information and adds necessary details (mass, name, ...).
	 * @param protein the input protein
	 * @throws MScanException if the protein string for this protein is not in the expected format
	 */
	private void updateProtein( final MsMsProteinHit protein ) throws MScanException
	{
		String proteinStr = null;
		int index         = -1;
		
		if ( ((proteinStr = mProteinsHash.get(protein.getId())) != null) )
		{
			// The stored text is mass, comma, quoted name: 1234.5,"some name" gives mass 1234.5
			// and name some name, with one character skipped after the comma and the last one
			// dropped. Text without a comma is an error.
			if ( (index = proteinStr.indexOf(",")) != -1 )
			{
				protein.setMass( Double.parseDouble(proteinStr.substring(0, index)) );
				protein.setName( proteinStr.substring(index + 2, proteinStr.length() - 1) );
				if ( protein.getName() == null )
				{
					protein.setName( "" );
				}
				// Gene and organism are cleared before parseProteinName processes the protein.
				protein.setGene( "" ); // the gene name is not parsed
				protein.setOrganism( "" );
				parseProteinName( protein );
			}
			else
			{
				throw new MScanException( "Mascot DAT file error (update proteins). Wrong format in line:\n" + proteinStr );
			}
		}
	}
}
