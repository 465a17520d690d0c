/*
 * Reads a Mascot MGF text file into numbered queries. readFile opens the file and then calls
 * readParameters, which copies KEY=VALUE header lines into mHeader, and then readQueries, which
 * hands each BEGIN IONS block to parseQuery until END IONS. The resulting list goes to the base
 * class through setQueries, updateQueries and updateMerged, and the file is closed in a finally
 * block. mHeaderSeparator is the only state shared by the read steps: it records whether the
 * header loop already consumed the first BEGIN IONS line, so that readQueries does not skip the
 * first query. Parse and I/O errors are rethrown as MScanException, and createHashes does nothing
 * because the file holds no peptide or protein hits.
 */
package ixvevo.ms.msms.dbengines.mascot.io;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.fdr.FDRTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsInstrument;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mascot.MascotSearchParams;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.spectrum.MsPeak;

/**
 * Class for reading MGF files from the Mascot search engine.
 */
public final class MascotMgfFileReader extends MsMsFileReader {

    /*
     * If false, the BEGIN IONS line of the first query has already been
     * consumed while reading the parameters (see readQueries).
     */
    private boolean mHeaderSeparator;
                     
    /**
     * Default constructor.
     * @param filePath
     * @param scanConfig
     * @throws MScanException 
     */
    public MascotMgfFileReader(String filePath, MsMsScanConfig scanConfig) 
            throws MScanException {
        
        super(MsMsFile.getFileFormat(3), filePath, scanConfig);
                
        // inits.
        mHeaderSeparator = true;
        
    }
    
    
    // override readLine (see MsMsFileReader.readLine(boolean, double))
    @Override
    public String readLine() throws IOException {
        // Every line read by readParameters, readQueries and parseQuery goes through this
        // override, so these base-class arguments apply to the whole file.
        return super.readLine(true, 0.95);
    }
    
    
    /* 
     * Reads queries and parameters from file.
     */
    @Override
    public void readFile() throws MScanException {
        
        Vector<MsMsQuery> queries;
        
        queries = null;

        // opens the file
        openFile();
        
        // parses the file
        if(mWorker!=null) {
            // Progress is reported only when a worker is attached; the bar starts at the worker's
            // minimum value.
            mWorker.mProgress = mMinWorkerProgress;
            mWorker.updateProgress("Loading MGF file...", (int)mWorker.mProgress);
        }
        
        // The finally block closes the file on success and on every exception; the catch only
        // rethrows.
        try {
            // Must run before readQueries: it may consume the first BEGIN IONS line and clear
            // mHeaderSeparator, which readQueries checks.
            readParameters();
            // A file with no BEGIN IONS block produces an empty list and is rejected here, before
            // anything is passed to the base class.
            if((queries = readQueries())==null || (queries.size()==0)) {
                throw new MScanException("Mascot MGF file error "
                        + "(no queries in file "+mFilename+").");
            }
            // updateQueries and updateMerged run only after the list has been stored, and only
            // when reading succeeded.
            setQueries(queries);
            
            // updates
            updateQueries();  
            updateMerged();
        }
        catch(MScanException mte) {
            // simply rethrow
            throw mte;
        }
        finally {
            // closes the file
            closeFile();
        }
        
    }
    
    
    /*
     * Reads MGF parameters. Parameters are specified in the following format:
     * PARAM_KEY=VALUE
     */
    private void readParameters() throws MScanException {
        
        String line;
        int index;
                
        // inits.
        line = null;
        index = 0;

        try {
            // Header reading stops at end of file, at the first empty line or at BEGIN IONS. Lines
            // that match no known prefix are ignored, and header lines are not trimmed, so a key
            // preceded by spaces is not recognised.
            while((line=readLine())!=null && line.length()!=0) {

                // Clearing the flag here tells readQueries to supply this already-consumed line
                // itself rather than read past the first query.
                if(line.startsWith("BEGIN IONS")) {
                    // the first query starts here
                    mHeaderSeparator = false;
                    break;
                }
                else if(line.startsWith(MascotSearchParams.SEARCH_TITLE_FIELD)) {
                    // Values are stored exactly as they appear after the first '='; only the two
                    // unit fields below are trimmed.
                    mHeader.setSearchTitle(line.substring(line.indexOf("=") + 1));
                }
                else if(line.startsWith(MascotSearchParams.USER_FIELD)) {
                    mHeader.setUser(line.substring(line.indexOf("=") + 1));
                }
                else if(line.startsWith(MascotSearchParams.USERMAIL_FIELD)) {
                    mHeader.setUserMail(line.substring(line.indexOf("=") + 1));
                }
                else if (line.startsWith(MascotSearchParams.INSTRUMENT_FIELD)) {
                    mHeader.setInstrument(
                            new MsMsInstrument(line.substring(line.indexOf("=") + 1)));
                }
                else if(line.startsWith(MascotSearchParams.MASS_FIELD)) {
                    mHeader.setMassValues(line.substring(line.indexOf("=") + 1));
                }
                else if (line.startsWith(MascotSearchParams.CHARGE_FIELD)) {
                    // Charges are kept as the raw text, for example "2+ and 3+", and are not
                    // parsed here.
                    mHeader.setCharges(line.substring(line.indexOf("=") + 1));
                }
                else if (line.startsWith(MascotSearchParams.MISSED_CLEAVAGES_FIELD)) {
                    // A non-numeric value throws NumberFormatException, which the catch below
                    // reports with the offending line.
                    mHeader.setMissedCleavages(
                            Integer.parseInt(line.substring(line.indexOf("=") + 1)));
                }
                else if (line.startsWith(MascotSearchParams.PARENT_MMD_FIELD)) {
                    mHeader.setParentMMD(
                            Double.parseDouble(line.substring(line.indexOf("=") + 1)));
                }
                else if (line.startsWith(MascotSearchParams.PARENT_MMD_UNIT_FIELD)) {
                    mHeader.setParentMMDUnit(line.substring(line.indexOf("=") + 1).trim());
                }
                else if(line.startsWith(MascotSearchParams.FRAGMENT_MMD_FIELD)) {
                    mHeader.setFragmentMMD(
                            Double.parseDouble(line.substring(line.indexOf("=") + 1)));
                }
                else if (line.startsWith(MascotSearchParams.FRAGMENT_MMD_UNIT_FIELD)) {
                    mHeader.setFragmentMMDUnit(line.substring(line.indexOf("=") + 1).trim());
                }
                else if(line.startsWith(MascotSearchParams.TYPE_OF_SEARCH_FIELD)) {
                    // Only "MIS" is accepted; "PMF" or any other value stops reading at once.
                    mHeader.setTypeOfSearch(line.substring(line.indexOf("=") + 1));
                    if(!mHeader.getTypeOfSearch().equals("MIS")) {
                        throw new MScanException("Unsupported type of search");
                    }
                }
                else if (line.startsWith(MascotSearchParams.DECOY_FIELD)) {
                    // Only the exact value "1" sets the decoy type; any other value leaves the
                    // header's decoy type unchanged.
                    if((line.substring(line.indexOf("=") + 1)).equals("1")) {
                        mHeader.setDbDecoyType(FDRTools.DB_SEPARATE_MASCOT);
                    }
                }
                else if (line.startsWith(MascotSearchParams.TAXONOMY_FIELD)) {
                    // Keeps the text after the last '.', trimmed, so "A.B. Mammals" becomes
                    // "Mammals"; a value with no '.' is stored whole and untrimmed.
                    line = line.substring(line.indexOf("=") + 1);
                    if((index = line.lastIndexOf("."))!=-1) {
                        line = line.substring(index+1).trim();
                    }
                    mHeader.setDbTaxonomy(line);
                }
                else if (line.startsWith(MascotSearchParams.QUANTITATION_FIELD)) {
                    mHeader.setQuantitation(line.substring(line.indexOf("=") + 1));
                }
                else if(line.startsWith(MascotSearchParams.ENZYME_FIELD)) {
                    mHeader.setEnzyme(line.substring(line.indexOf("=") + 1));
                }
                else if (line.startsWith(MascotSearchParams.FIXED_MODS_FIELD)) {
                    mHeader.setFixedPTMs(line.substring(line.indexOf("=") + 1));
                }
                else if (line.startsWith(MascotSearchParams.VARIABLE_MODS_FIELD)) {
                    mHeader.setVariablePTMs(line.substring(line.indexOf("=") + 1));
                }

            }
        } catch(IOException ioe) {
            // mCurrentLine gives the position reached when the read failed.
            throw new MScanException("Mascot MGF file error "
                    + "(read paramters). I/O in line "+mCurrentLine+".");
        } catch(NumberFormatException nfe) {
            throw new MScanException("Mascot MGF file error "
                    + "(read paramters). Number format in line "+mCurrentLine+":\n"+line);
        } catch(IndexOutOfBoundsException ibe) {
            throw new MScanException("Mascot MGF file error "
                    + "(read paramters). Index out of bounds in line "+mCurrentLine+":\n"+line);
        }

    }

    
    /*
     * Reads queries. Header has been read by now
     */
    private Vector<MsMsQuery> readQueries() throws MScanException {
        
        Vector<MsMsQuery> queries;
        MsMsQuery currentQuery;
        String line;
        
        int queriesCounter;

        // inits.
        queries = null;
        currentQuery = null;
        line = null;

        // Numbers queries from 1 and also drives the loop condition: while it is still 1 and the
        // header consumed BEGIN IONS, the loop supplies that line itself instead of reading. Once
        // the first query is added the counter becomes 2 and normal reading resumes.
        queriesCounter = 1;
        
        try {
            
            queries = new Vector<>();

            // the BEGIN IONS line of the first query may already have been read
            while(mHeaderSeparator ? (line = readLine()) != null : 
                    ((queriesCounter==1) ? (line="BEGIN IONS") != null : 
                    (line = readLine()) != null)) {

                // read line 
                line = line.trim();
                
                // After trimming, BEGIN IONS is matched case-insensitively; comment lines and any
                // text between blocks are skipped.
                if (line.startsWith("#") || !line.toUpperCase().startsWith("BEGIN IONS")) {
                    // comment or not query block
                    continue;
                }
                else if ((currentQuery = parseQuery()) != null) {
                    // Queries are numbered in file order, so the third block becomes query 3.
                    currentQuery.setNr(queriesCounter++);
                    queries.add(currentQuery);
                }
            }
            
        } catch(IOException ioe) {
            throw new MScanException("Mascot MGF file error "
                + "(read queries). I/O in line "+mCurrentLine+".");
        }
        
        // trims and returns
        queries.trimToSize();
        return queries; 
        
    }
    
    
    /* 
     * Parses a single query 
     */
    private MsMsQuery parseQuery() throws MScanException {
        
        MsMsQuery query;
        String line;        
        Vector<MsPeak> peaks;
        StringTokenizer tokenizer;
        int index;
        MsMsSpectrum spectrum;
        
        // initiates
        query = null;
        line = null;
        tokenizer = null;
        peaks = null;
        index = -1;
        spectrum = null;

        // Created with number 0; readQueries assigns the real number after the block is parsed.
        query = new MsMsQuery(0);
        peaks = new Vector<>(); 

        try {
            // Reads trimmed lines up to END IONS. If the file ends first, the query read so far is
            // still returned.
            while((line=readLine()) != null && !(line=line.trim()).startsWith("END IONS")) { 
                
                if(line.startsWith("PEPMASS")) {

                    // The first token is the precursor m/z and an optional second token is its
                    // intensity, stored as log10: "PEPMASS=500.25 10000" gives m/z 500.25 and
                    // intensity 4.0.
                    tokenizer = new StringTokenizer(line.substring(line.indexOf("=") + 1));
                    query.setMz(Double.parseDouble(tokenizer.nextToken()));
                    if(tokenizer.hasMoreTokens()) { // optional intensity, stored as log10
                        query.setPrecursorIntensity(
                                (float)(Math.log(Double.parseDouble(tokenizer.nextToken()))/Math.log(10)));
                    }                        

                } else if (line.startsWith("PEPSEQUENCE")) {

                    // Each PEPSEQUENCE line adds another assignment, built from the sequence with
                    // "" and -1, and marks the header as carrying sequences.
                    query.addAssignment(
                            new MsMsAssignment(line.substring(line.indexOf("=") + 1),"",-1), false);
                    mHeader.setHasSequences(true);
                    
                } else if (line.startsWith("CHARGE")) {

                    // Only the first charge is kept: "+2" and "2+" both give 2, and "2+ and 3+"
                    // also gives 2. An empty value makes charAt throw, which is reported by the
                    // catch below.
                    line = line.substring(line.indexOf("=") + 1).trim();
                    if(line.charAt(0)=='+') {
                        line = line.substring(1);
                    } else if((index=line.indexOf("+"))!=-1) {
                        line = line.substring(0,index);
                    }
                    query.setCharge(Byte.parseByte(line));
                    
                } else if (line.startsWith("RTINSECONDS")) {

                    // Splits on ',' and '-' and keeps only the first number, so "120.5-130.2"
                    // gives 120.5.
                    tokenizer = new StringTokenizer(line.substring(line.indexOf("=") + 1),",-");
                    if(tokenizer.countTokens()>0) {
                        query.setRtInSec(Float.parseFloat(tokenizer.nextToken()));
                        // The value returned by getRt is then rounded to two decimals and stored
                        // back.
                        query.setRt((float)MathFun.toPrecision(query.getRt(),2));
                    }

                } else if(line.startsWith("SCANS")) {

                    // Keeps only the first scan of a list or range: "100-105" gives 100.
                    tokenizer = new StringTokenizer(line.substring(line.indexOf("=") + 1),",-");
                    if(tokenizer.countTokens()>0) {
                        query.setScan(Integer.parseInt(tokenizer.nextToken()));
                    }

                } else if(mHeader.getScanConfig().mGetMerge && line.startsWith("TITLE")) {

                    // TITLE is read only when the scan configuration asks for merging; the label
                    // is the full text after '=', and the whole line goes to parseMergedSample.
                    query.setLabel(line.substring(line.indexOf("=") + 1));
                    query.setSubSample(parseMergedSample(line));
                                 
                } else if (line.length()>0 && Character.isDigit(line.charAt(0))) {
                    
                    // it's a peak
                    tokenizer = new StringTokenizer(line);
                    // Any line that starts with a digit is a peak whose first two
                    // whitespace-separated tokens are m/z and intensity, and further tokens are
                    // ignored. A line with only one token throws NoSuchElementException, reported
                    // below.
                    peaks.add(new MsPeak(
                            Double.parseDouble(tokenizer.nextToken()),
                            Double.parseDouble(tokenizer.nextToken())));
                            
                }

            }
            // A block with no peak lines yields a query without a spectrum.
            if(peaks.size()>0) {
                spectrum = new MsMsSpectrum();
                spectrum.setPeaks(peaks);
                query.setSpectrum(spectrum);
            }
        } catch(IOException ioe) {
            throw new MScanException("Mascot MGF file error "
                    + "(parse query). I/O in line "+mCurrentLine+".");
        } catch(NumberFormatException nfe) {
            throw new MScanException("Mascot MGF file error "
                    + "(parse query). Number format in line:\n"+line);
        } catch(IndexOutOfBoundsException ibe) {
            throw new MScanException("Mascot MGF file error "
                    + "(parse query). Index out of bounds in line "+mCurrentLine+":\n"+line);
        } catch(NoSuchElementException nse) {
            throw new MScanException("Mascot MGF file error "
                    + "(parse query). No such element in line "+mCurrentLine+":\n"+line);
        }
        
        // ok, returns the query
        return query;
        
    }
    

    /**
     * Nothing to do in this method since there are only queries 
     * (no peptide and protein hits).
     * @param proteinsHash
     * @param peptidesHash
     * @throws MScanException 
     */
    @Override
    public void createHashes(LinkedHashMap<String,MsMsProteinHit> proteinsHash, 
            LinkedHashMap<String,MsMsPeptideHit> peptidesHash) throws MScanException {
        /*
         * Nothing to do: there are only queries.
         */
    }

}
