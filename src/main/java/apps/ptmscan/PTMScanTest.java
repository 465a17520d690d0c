/*
 * Batch-scores phosphosite localization for every Mascot dat file in a directory and compares the
 * results with a reference list of known phosphopeptides. For each file the constructor reads the
 * queries into mDatFile, loads the matching .ref file into mRefSeqHash and mRefMoPtmSeqHash, and
 * prints summary counts. writeResults then scores each significant target query whose PTMs could
 * sit on more sites than they occupy, and writes one tab separated line per query to a matching
 * .out file. mDatFile and the two reference maps are shared state that is replaced per file, so
 * readQueries and readRefSequences must run before that file's counting and writing.
 */
package apps.ptmscan;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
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
import ixvevo.ms.msms.ptmscoring.ptmscan.PTMScorePTMScan;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;
import ixvevo.system.MScanSystemTools;

/*
 * Class: PTMScanTest
 */
public class PTMScanTest {

    
    //------------------------------
    // Data members
    //------------------------------
    // Mascot dat file
    MascotDatFileReader mDatFile = null;
    
    // Known phosphorylated sequences hash map
    LinkedHashMap<AminoAcidSequence, AminoAcidSequence> mRefSeqHash = null;

    // Known sequences grouped by unmodified sequence
    LinkedHashMap<String, Vector<AminoAcidSequence>> mRefMoPtmSeqHash = null;
    
    
    //------------------------------
    // Methods
    //------------------------------
    /*
     * Constructor
     */
    public PTMScanTest(String directory)
    {
        // Local variables
        MsMsQuery[] queries = null;
        PTMScoreConfig config = null;
        // Total result lines written over all files, printed in the final message.
        long counter = 0;
        // Start time in milliseconds; the final message prints the elapsed milliseconds.
        long start = 0;
        Vector<String> filenames = null;
        String filename = null;
        
        // Start timer
        start = System.currentTimeMillis();
        
        // One try covers the whole run, so an exception from any file stops the remaining files,
        // while the timing message below still prints.
        try
        {
            // Initialize mass tools
            MassTools.initMaps();

            // Configure PTM localization scoring
            config = new PTMScoreConfig();
            // Set spectrum processing configuration
                    MsMsSpectrumProcessingConfig processingConfig = new MsMsSpectrumProcessingConfig();
                    // These numeric settings are passed unchanged into the scoring configuration;
                    // the fragment tolerance is 0.02 in the unit chosen by setFragmentMMDUnit.
                    processingConfig.setPeakPicking(1);
                    processingConfig.setPeakDepthOptimization(1);
                    processingConfig.setPeakDepth(10);
                    processingConfig.setFragmentMMD(0.02);
                    processingConfig.setFragmentMMDUnit(1);
                    config.setProcessingConfig(processingConfig);
            // Set fragmentation configuration
                    MsMsFragmentationConfig fragConfig = new MsMsFragmentationConfig();
                    // Fragments are generated for charges 1 and 2, and for the three ion types
                    // registered next.
                    fragConfig.addCharge(1);
                    fragConfig.addCharge(2);
                    fragConfig.addIonType(4);
                    fragConfig.addIonType(1);
                    fragConfig.addIonType(0);
                    // Each neutral loss entry is added only for an ion type already registered.
                    // All three types are added above, so every guard passes and each type gets
                    // two entries, with first arguments 0 and 1.
                    if(fragConfig.hasIonType(4)) fragConfig.addFragmentNL(0, 4);
                    if(fragConfig.hasIonType(1)) fragConfig.addFragmentNL(0, 1);
                    if(fragConfig.hasIonType(0)) fragConfig.addFragmentNL(0, 0);
                    if(fragConfig.hasIonType(4)) fragConfig.addFragmentNL(1, 4);
                    if(fragConfig.hasIonType(1)) fragConfig.addFragmentNL(1, 1);
                    if(fragConfig.hasIonType(0)) fragConfig.addFragmentNL(1, 0);
                    fragConfig.setPrecursorNLPeaks(false);
                    config.setFragmentationConfig(fragConfig);
            // Prints the assembled configuration once, before any file is processed.
            System.out.println(config);
            
            // Get list of files in 'directory' with 'dat' extension
            if((filenames=MScanSystemTools.listDirectory(directory, "dat", false))!=null && filenames.size()>0)
            {
                // Loop all files in filenames
                for(int i=0; i<filenames.size(); i++)
                {
                    // Read file, print counts, write result file
                    filename = MScanSystemTools.getFilePath(directory, filenames.get(i), false);
                    // readQueries sets mDatFile, whose header the later steps use to build
                    // sequences. A null return skips the file entirely, including its .ref and
                    // .out files.
                    if((queries=readQueries(filename))!=null)
                    {
						// Read known phosphopeptides
                    	readRefSequences(MScanSystemTools.replaceExtension(filename, "ref"));

                    	// Count queries and ptms
                        countPeptides(queries);
                        // Must follow readRefSequences. After a failed reference read the maps are
                        // empty rather than null, so this then reports zero reference peptides.
                        countRefPeptides();

                        // Write result file
                        counter += writeResults(MScanSystemTools.replaceExtension(filename, "out"), queries, config);
                    }
                }
            }
            else
            {
                // Reached when listDirectory returns null or finds no dat files.
                System.out.println("The directory "+directory+" is empty.");
            }
        }
        catch(Exception e)
        {
            // Errors are only printed; counter keeps the lines written by the files finished
            // before the failure.
            e.printStackTrace();
        }
        
        
        // Stop timer
        System.out.println(new StringBuilder().append("\n").append(counter).append(" queries written (time: ").append((System.currentTimeMillis()-start)).append(")").toString());
    }

    /*
     * Scores the significant modified queries and writes one line per query, returns the number of lines written
     */
    private long writeResults(String filename, MsMsQuery[] queries, PTMScoreConfig config) throws IOException
    {
        // Local variables
        BufferedWriter writer = null;
        MsMsAssignment assignment = null;
        AminoAcidSequence sequence = null;
        // A new scorer is built for each query, so no scoring state carries over between queries.
        PTMScorePTMScan scoreCalc = null;
        // Counts only queries that pass both checkQuery and checkSequence, the same filter
        // countPeptides applies, so the total equals the modified-spectra count it printed.
        long counter = 0;

        // Open file for writing
        writer = new BufferedWriter(new FileWriter(filename));

        // Loop queries array
        for(int i=0; i<queries.length; i++)
        {
            // If query's rank 1 assignment is target and significant
            if(checkQuery(queries[i]))
            {
                // Get rank 1 assignment
                assignment = queries[i].getAssignment(0);

                // Build sequence
                sequence = new AminoAcidSequence(assignment.getSequence(true), assignment.getPTMsString(), mDatFile.getHeader().getVariablePTMsMap(), mDatFile.getHeader().getFixedPTMs());

                // Check sequence (Must be modified)
                if(checkSequence(sequence))
                {
                    // Create scorecalculator
                    scoreCalc = new PTMScorePTMScan(sequence, queries[i], config);
                    // Compute score
                    scoreCalc.computeScores();
                    // Write score
                    writeScore(writer, queries[i], scoreCalc);

                    // Counter
                    counter++;
                }
            }
        }

        // Close file
        writer.close();
        
        // Return
        return counter;
    }
    
    /*
     * Checks whether a sequence is a known reference sequence, ignoring Met oxidation if needed
     */
    private boolean checkRefSequence(AminoAcidSequence sequence)
    {
        // Local variables
        boolean result = false;
        // Reference entries from PepMixReader carry phosphorylations only, so an identification
        // with Met oxidation is retried on a copy stripped of that PTM.
        PTM ox = PTMMap.getPTM("Oxidation (M)");
        AminoAcidSequence noOxSequence = null;
        
        // With no reference map loaded, every sequence counts as unknown.
        if(mRefSeqHash!=null)
        {
            // The map stores each sequence as both key and value, so a non-null get means an equal
            // reference sequence exists.
            if(mRefSeqHash.get(sequence)!=null)
            {
                result = true;
            }
            else if(sequence.isModified(ox))
            {
                // Working on a copy leaves the caller's sequence unchanged, because that same
                // object is later printed in the result line.
                noOxSequence = new AminoAcidSequence(sequence);
                noOxSequence.removePTMType(ox);
                if(mRefSeqHash.get(noOxSequence)!=null) result = true;
            }
        }
        
        // Return
        return(result);             
    }
    
    /*
     * Reads the queries of a Mascot dat file, returns null on error
     */
    private MsMsQuery[] readQueries(String filename)
    {
        // Local variables
        MsMsQuery[] queries = null;
        MsMsScanConfig scanConfig = null;

        try
        {
            // Set scan configuration
            scanConfig = new MsMsScanConfig();
            // Every assignment of a query is loaded, not only rank 1, together with proteins and
            // spectra.
            scanConfig.mOnlyFirstAssignment = false;
            scanConfig.mReadProteins = true;
            scanConfig.mReadSpectra = true;

            System.out.println(new StringBuilder().append("Reading file: ").append(filename).toString());
            // Read file
            System.out.println("Reading queries... ");
            // mDatFile is replaced before reading. Its header supplies the variable and fixed PTMs
            // for every later sequence build for this file.
            mDatFile = new MascotDatFileReader(filename, scanConfig);
            mDatFile.readFile();
            
            // Get queries
            queries = mDatFile.getQueries();
        }
        catch(MScanException mse)
        {
            // A read failure is only printed; the null return tells the constructor to skip this
            // file.
            System.out.println(mse.toString());
            queries = null;
        }

        // Return
        return(queries);
    }

    /*
     * Reads the reference sequences and groups them by unmodified sequence
     */
    private void readRefSequences(String filename)
    {
        // Local variables
        PepMixReader reader = null;
        Iterator<AminoAcidSequence> iterator = null;
        Vector<AminoAcidSequence> list = null;
        AminoAcidSequence sequence = null;
        
        System.out.println(new StringBuilder().append("Reading file: ").append(filename).toString());

        System.out.println("Reading sequences... ");
        // Both maps are reset before reading, so references from the previous dat file never carry
        // over, and countRefPeptides and writeScore find a map even after a failed read.
        mRefSeqHash = new LinkedHashMap<AminoAcidSequence, AminoAcidSequence>();
        mRefMoPtmSeqHash = new LinkedHashMap<String, Vector<AminoAcidSequence>>();
        try
        {
            reader = new PepMixReader(filename);
            // If reading throws, both maps stay empty for this file.
            mRefSeqHash = reader.readSequences();

            if(mRefSeqHash != null)
            {
                mRefMoPtmSeqHash = new LinkedHashMap<String, Vector<AminoAcidSequence>>();
                for(iterator=mRefSeqHash.values().iterator(); iterator.hasNext(); )
                {
                    sequence = iterator.next();
                    // Groups sequences under the getSequence() key. For example, two reference
                    // forms of one peptide with phospho on different residues end up in one list.
                    if((list=mRefMoPtmSeqHash.get(sequence.getSequence()))==null)
                    {
                        list = new Vector<AminoAcidSequence>();
                    }
                    // contains uses equals, so an equal sequence is not listed twice. The put runs
                    // every time; it is harmless for an existing list and needed for a new one.
                    if(!list.contains(sequence)) list.add(sequence);
                    mRefMoPtmSeqHash.put(sequence.getSequence(), list);
                }
            }
        }
        catch(MScanException mse)
        {
            System.out.println(mse.toString());
        }
    }

    /*
     * Counts significant peptides, modified peptides and their phosphorylations
     */
    private void countPeptides(MsMsQuery[] queries)
    {
        // Local variables
        MsMsAssignment assignment = null;
        AminoAcidSequence sequence = null;
        LinkedHashMap<AminoAcidSequence, AminoAcidSequence> pepHash = null;
        LinkedHashMap<AminoAcidSequence, AminoAcidSequence> ptmPepHash = null;
        int queryCount = 0;
        int ptmQueryCount = 0;
        int ptmCount = 0;
        int ptmSitesCount = 0;
        
        // Keyed by sequence, so repeated identifications of one peptide count once. Three spectra
        // of the same peptide print as 1 peptide (3 spectra).
        pepHash = new LinkedHashMap<AminoAcidSequence, AminoAcidSequence>();
        ptmPepHash = new LinkedHashMap<AminoAcidSequence, AminoAcidSequence>();

        // Loop queries array
        for(int i=0; i<queries.length; i++)
        {
            // If query's rank 1 assignment is target and significant
            if(checkQuery(queries[i]))
            {
                // Get rank 1 assignment
                assignment = queries[i].getAssignment(0);
                
                // Build sequence
                sequence = new AminoAcidSequence(assignment.getSequence(true), assignment.getPTMsString(), mDatFile.getHeader().getVariablePTMsMap(), mDatFile.getHeader().getFixedPTMs());

                // Every significant target query is added here, modified or not.
                pepHash.put(sequence, sequence);
                
                // Count query
                queryCount++;
                
                // Check sequence
                if(checkSequence(sequence))
                {
                    // Add peptide hash
                    ptmPepHash.put(sequence, sequence);
                    // Count query
                    ptmQueryCount++;
                }
            }
        }

        // Count number of phosphoST and phosphoY in peptide and in query
        {
            Iterator<AminoAcidSequence> it = null;
            
            // Totals are taken over distinct modified peptides, not over spectra, because they
            // iterate ptmPepHash.
            it = ptmPepHash.values().iterator();
            while(it.hasNext())
            {
                sequence = it.next();
                // Only the two phospho PTM types are summed; other modifications are not counted.
                ptmCount += sequence.getPTMCount(PTMMap.getPTM("Phospho (ST)"));
                ptmCount += sequence.getPTMCount(PTMMap.getPTM("Phospho (Y)"));
                ptmSitesCount += sequence.getPTMSitesCount(PTMMap.getPTM("Phospho (ST)"));
                ptmSitesCount += sequence.getPTMSitesCount(PTMMap.getPTM("Phospho (Y)"));
            }
        }
        
        // Total spectra counts all queries, including decoy and non-significant ones.
        System.out.println( new StringBuilder().append("\nTotal spectra: ").append(queries.length).toString());
        System.out.println( new StringBuilder().append("Significant peptides: ").append(pepHash.size()).append(" (").append(queryCount).append(" spectra)").toString());
        System.out.println( new StringBuilder().append("Significant modified peptides with multiple PTM sites: ").append(ptmPepHash.size()).append(" (").append(ptmQueryCount).append(" spectra)").toString());
        System.out.println( new StringBuilder().append("PTMs in significant modified peptides: ").append(ptmCount).toString());
        System.out.println( new StringBuilder().append("PTM sites in significant modified peptides: ").append(ptmSitesCount).toString());
    }

    /*
     * Counts reference peptides and their phosphorylations
     */
    private void countRefPeptides()
    {
        // Local variables
        AminoAcidSequence sequence = null;
        int ptmCount1 = 0;
        int ptmSitesCount1 = 0;
        Iterator<AminoAcidSequence> it = null;
        
        // Count number of phosphoST and phosphoY in peptide and in query
        {
            // Same totals as in countPeptides, taken over every reference sequence loaded for the
            // current file.
            it = mRefSeqHash.values().iterator();
            while(it.hasNext())
            {
                sequence = it.next();
                ptmCount1 += sequence.getPTMCount(PTMMap.getPTM("Phospho (ST)"));
                ptmCount1 += sequence.getPTMCount(PTMMap.getPTM("Phospho (Y)"));
                ptmSitesCount1 += sequence.getPTMSitesCount(PTMMap.getPTM("Phospho (ST)"));
                ptmSitesCount1 += sequence.getPTMSitesCount(PTMMap.getPTM("Phospho (Y)"));
            }
        }
        
        System.out.println( new StringBuilder().append("\nReference peptides: ").append(mRefSeqHash.size()).toString());
        System.out.println( new StringBuilder().append("PTMs in reference peptides: ").append(ptmCount1).toString());
        System.out.println( new StringBuilder().append("PTM sites in reference peptides: ").append(ptmSitesCount1).append("\n").toString());
    }

    /*
     * Checks that the query's rank 1 assignment is a target and significant (filter 3)
     */
    private boolean checkQuery(MsMsQuery query)
    {
        // Only the rank 1 assignment is examined. The query passes only when isDecoy returns 0 and
        // isSignificant accepts it with the arguments 3 and 0.0.
        if(query.getAssignment(0).isDecoy()==0)
        {
            if(query.isSignificant(3, 0.0))
            {
                return(true);
            }
        }
        
        // Return
        return(false);
    }

    /*
     * Checks the variable modifications in a sequence
     * 
     * return: true if any variable modification has more possible sites than modifications
     */
    public boolean checkSequence(AminoAcidSequence sequence)
    {
        // Local variables
        boolean result = false;
        Vector<PTM> ptmsList = null;
        PTM ptm = null;
        
        // Returns true as soon as one variable PTM type has a larger sites count than modification
        // count. For example, one Phospho (ST) with a sites count of 3 gives 3 > 1. Unmodified
        // sequences, and those whose every PTM fills all its sites, return false.
        if(sequence.isModified(true))
        {
            ptmsList = sequence.getPTMTypesList(true);
            for(int i=0; i<ptmsList.size(); i++)
            {
                ptm = ptmsList.get(i);
                if(sequence.getPTMSitesCount(ptm) > sequence.getPTMCount(ptm)) return(true);
            }
        }
        
        // Return
        return(result);
    }
    
    /*
     * Writes the scoring result of a query as one tab separated line
     */
    private void writeScore(BufferedWriter writer, MsMsQuery query, PTMScorePTMScan scoreCalc) throws IOException
    {
        // Local variables
        StringBuffer line = null;
        MsMsAssignment assignment = null;
        AminoAcidSequence bestSequence = null;
        AminoAcidSequence mascotSequence = null;
        Vector<PTMScoreResult> results = null;
        Vector<AminoAcidSequence> list = null;
        // Phosphorylation is counted throughout the line as the sum of these two PTM types.
        PTM phST = PTMMap.getPTM("Phospho (ST)");
        PTM phY = PTMMap.getPTM("Phospho (Y)");
        AminoAcidSequence listSequence = null;
        Vector<Integer> listPositions = null;
        Vector<Integer> bestPositions = null;
        int falsePosCount = 0;
        
        // Get score results
        results = scoreCalc.getResults();

        // Get rank 1 assignment
        assignment = query.getAssignment();
        
        // Mascot sequence
        mascotSequence = new AminoAcidSequence(assignment.getSequence(true), assignment.getPTMsString(), mDatFile.getHeader().getVariablePTMsMap(), mDatFile.getHeader().getFixedPTMs());

        // Get best scoring sequence
        bestSequence = scoreCalc.getBestSequence();

        // Write information of the best scoring result
        line = new StringBuffer("[");
        // Line layout: the best and Mascot sequences in brackets, then tab separated fields. These
        // are the query number, Mascot score, best score, score delta, and 1 when best equals
        // Mascot. Next come 0 when best (then Mascot) matches a reference and 1 otherwise, the
        // best sequence's phospho count, and the false positive counts for best and for Mascot.
        line.append(bestSequence);
        line.append("] [");
        line.append(mascotSequence);
        line.append("]\t");
        line.append(query.getNr());
        line.append("\t");
        line.append(assignment.getScore());
        line.append("\t");
        line.append(scoreCalc.getBestScore());
        line.append("\t");
        line.append(scoreCalc.getScoreDelta());
        line.append("\t");
        line.append((bestSequence.equals(mascotSequence)?1:0));
        line.append("\t");
        line.append((checkRefSequence(bestSequence)?0:1));
        line.append("\t");
        line.append((checkRefSequence(mascotSequence)?0:1));
        line.append("\t");
        line.append((bestSequence.getPTMCount(phST)+bestSequence.getPTMCount(phY)));
        line.append("\t");

        // Compute number of false positive PTMs for the best scoring sequence
        if(!checkRefSequence(bestSequence))
        {
            // Starts by counting every phosphosite as false, then finds a reference form of the
            // same bare peptide with equal Phospho (ST) and Phospho (Y) counts and subtracts each
            // shared site. For example, best sites {2,5} against reference sites {2,7} give 2 - 1
            // = 1.
            falsePosCount = bestSequence.getPTMCount(phST)+bestSequence.getPTMCount(phY);
            // With no reference for this bare peptide, or none with matching counts, all sites
            // stay counted as false positives.
            if((list=mRefMoPtmSeqHash.get(bestSequence.getSequence()))!=null)
            {
                for(int i=0; i<list.size(); i++)
                {
                    listSequence = list.get(i);
                    if(listSequence.getPTMCount(phST)==bestSequence.getPTMCount(phST) &&
                        listSequence.getPTMCount(phY)==bestSequence.getPTMCount(phY))
                    {
                        listPositions = new Vector<Integer>();
                        if(listSequence.getPTMPositions(phST)!=null) listPositions.addAll(listSequence.getPTMPositions(phST));
                        if(listSequence.getPTMPositions(phY)!=null) listPositions.addAll(listSequence.getPTMPositions(phY));
                        bestPositions = new Vector<Integer>();
                        if(bestSequence.getPTMPositions(phST)!=null) bestPositions.addAll(bestSequence.getPTMPositions(phST));
                        if(bestSequence.getPTMPositions(phY)!=null) bestPositions.addAll(bestSequence.getPTMPositions(phY));
                        for(int j=0; j<bestPositions.size(); j++)
                        {
                            if(listPositions.contains(bestPositions.get(j))) falsePosCount--;
                        }
                        // Only the first reference form with matching counts is compared, in the
                        // order the reference file listed them.
                        break;
                    }
                }
            }
            line.append(falsePosCount);
        }
        else
        {
            // A sequence found in the reference, directly or after removing Met oxidation, has no
            // false positive sites.
            line.append("0");
        }
        line.append("\t");

        // Compute number of false positive PTMs for the Mascot sequence
        if(!checkRefSequence(mascotSequence))
        {
            // Same computation as above for the Mascot placement; bestPositions here holds the
            // Mascot sequence's sites.
            falsePosCount = mascotSequence.getPTMCount(phST)+mascotSequence.getPTMCount(phY);
            if((list=mRefMoPtmSeqHash.get(mascotSequence.getSequence()))!=null)
            {
                for(int i=0; i<list.size(); i++)
                {
                    listSequence = list.get(i);
                    if(listSequence.getPTMCount(phST)==mascotSequence.getPTMCount(phST) &&
                        listSequence.getPTMCount(phY)==mascotSequence.getPTMCount(phY))
                    {
                        listPositions = new Vector<Integer>();
                        if(listSequence.getPTMPositions(phST)!=null) listPositions.addAll(listSequence.getPTMPositions(phST));
                        if(listSequence.getPTMPositions(phY)!=null) listPositions.addAll(listSequence.getPTMPositions(phY));
                        bestPositions = new Vector<Integer>();
                        if(mascotSequence.getPTMPositions(phST)!=null) bestPositions.addAll(mascotSequence.getPTMPositions(phST));
                        if(mascotSequence.getPTMPositions(phY)!=null) bestPositions.addAll(mascotSequence.getPTMPositions(phY));
                        for(int j=0; j<bestPositions.size(); j++)
                        {
                            if(listPositions.contains(bestPositions.get(j))) falsePosCount--;
                        }
                        break;
                    }
                }
            }
            line.append(falsePosCount);
        }
        else
        {
            line.append("0");
        }
        
        // Write line to file
        writer.write(line.toString());
        // Each scored query gets exactly one line; buffered output is flushed when writeResults
        // closes the writer.
        writer.newLine();
    }

    /*
     * Entry point, the first argument is the directory with the dat files
     */
    public static void main (String[] args)
    {
        // Check arguments
        if(args!=null && args.length>0)
        {
            // Execute
            new PTMScanTest(args[0]);
        }
    }
}
