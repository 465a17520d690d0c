/*
 * Runs a database search of MS/MS spectra against protein sequences, while subclasses supply
 * candidate generation, spectrum preprocessing and scoring. initDbEngineConfig must run first,
 * because readSpectra, readProteins, filterQueries and the scoring methods all read mConfig. The
 * expected order is: read the spectra into mQueries and the proteins into mProteinList, drop
 * queries with unwanted charges, score each query's candidates, then writeResults. Scoring runs
 * either on one thread or in a thread pool. Each query keeps its best assignment. Progress text
 * goes through notifyUpdated to every registered DbEngineListener, or to standard output when none
 * is registered.
 */
package ixvevo.ms.msms.dbengines;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ixvevo.MScanException;
import ixvevo.io.MScanParameters;
import ixvevo.io.MScanXMLConfigFileReader;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mscandb.io.MScanDbOutFileWriter;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ui.threads.MScanSyncInt;

public abstract class DbEngine
{
    /**
     * Engine identifier that createAssigment stores in every MsMsAssignment it builds.
     */
    protected abstract int getDbEngine();

    /**
     * Set by initDbEngineConfig. readSpectra, readProteins and writeResults check it for null, but
     * filterQueries and the scoring methods use it without a check.
     */
    protected DbEngineSearchConfig mConfig = null;
    protected DbEngineSearchConfig mSecondPassConfig = null;
    /**
     * Filled by readSpectra. filterQueries nulls out rejected entries instead of removing them, so
     * every loop over this array skips null slots.
     */
    protected MsMsQuery[] mQueries = null;
    /**
     * Filled by readProteins; the linked set keeps records in the order they were read.
     */
    protected LinkedHashSet<Protein> mProteinList = null;
    /**
     * Ids of every protein hit by any assignment, built by createSecondPassProteins after scoring.
     */
    protected HashSet<String> mSecondPassProteins = null;
    /**
     * Incremented in scoreCandidates by the extra peptides produced through PTM variant expansion.
     */
    protected MScanSyncInt mGeneratedPeptides = new MScanSyncInt(0);
    protected MScanSyncInt mScoredPeptides = new MScanSyncInt(0);

    /**
     * A hash set, so adding the same listener twice registers it once, and listeners are notified
     * in no fixed order.
     */
    protected HashSet<DbEngineListener> mListeners = null;

    public DbEngine()
    {
        mListeners = new HashSet<DbEngineListener>();
    }

    public void addDbEngineListener(DbEngineListener listener)
    {
        mListeners.add(listener);
    }

    public void removeDbEngineListener(DbEngineListener listener)
    {
        mListeners.remove(listener);
    }

    public void notifyInitialized()
    {
        for (DbEngineListener listener : mListeners)
            listener.notifyInitalized(this);
    }
    
    public void notifyUpdated(Object evt)
    {
        // With no listeners, progress text is printed instead, so command-line runs still show it.
        if (mListeners.size() == 0)
            System.out.println(evt.toString());
        for (DbEngineListener listener : mListeners)
            listener.notifyUpdated(this, evt);
    }

    public void notifyFinished()
    {
        for (DbEngineListener listener : mListeners)
            listener.notifyFinished(this);
    }

    public abstract void initialize();

    /**
     * If the MassTools maps fail to initialize, the error is printed and the engine carries on.
     */
    protected void initDbEngine()
    {
        try
        {
            MassTools.initMaps();
        }
        catch (MScanException mse)
        {
            System.out.println("Error while initalizing maps");
        }

    }

    /**
     * mConfig is replaced before the file is read. On a parse error, mConfig exists but has no
     * parameters set from the file, and null is returned.
     */
    protected MScanParameters initDbEngineConfig(String filename)
    {
        MScanParameters settings = null;
        // create database engine configuration
        mConfig = new DbEngineSearchConfig();
        // read database engine config file
        try
        {
            notifyUpdated("Reading config file: " + filename + "\n\n");
            MScanXMLConfigFileReader reader =
                new MScanXMLConfigFileReader(filename);
            reader.parse();
            settings = reader.getParameters();
            mConfig.setPatameters(settings);
        }
        catch (MScanException mse)
        {
            notifyUpdated("Error while reading config file: " + filename);
        }

        return settings;
    }

    // read spectra file
    protected void readSpectra() throws MScanException
    {
        // Needs a config with an input filename; otherwise it throws before touching mQueries.
        if ((mConfig == null) || (mConfig.getInputFilename() == null))
            throw new MScanException("Error: undefined MGF file");
        notifyUpdated("Reading MGF file "
            + mConfig.getInputFilename() + "...");
        mQueries = DbEngineTools.readQueries(mConfig.getInputFilename());
        notifyUpdated("Number of queries: " + mQueries.length + "\n\n");
    }

    protected void readProteins() throws MScanException
    {
        // Same precondition as readSpectra, checked against the database filename.
        if ((mConfig == null) || (mConfig.getDbFilename() == null))
            throw new MScanException("Error: undefined FASTA file");
        notifyUpdated("Reading FASTA file "
                + mConfig.getDbFilename() + "...");
        mProteinList = DbEngineTools.readProteins(mConfig.getDbFilename());
        notifyUpdated("Number of proteins records: " + mProteinList.size()
            + "\n\n");
    }

    protected void writeResults() throws MScanException
    {
        MScanDbOutFileWriter writer = null;
        QueriesFileWriterConfig writerConfig = null;

        // Nothing is written, and no message is sent, unless queries, a config and an output
        // filename are all present.
        if ((mQueries != null) && (mConfig != null)
            && (mConfig .getOutputFilename() != null))
        {
            notifyUpdated("\nWriting results file "
                + mConfig .getOutputFilename() + "..." + "\n");

            // set sample queries
            Sample sample = new Sample("");
            sample.setQueries(mQueries, false);

            // create header file with metadata
            MsMsFileHeader header = new MsMsFileHeader();
            header.setMsDataFile(mConfig.getInputFilename());
            // The header records the input file plus the variable and fixed PTM settings, taken
            // from the digest config used for the search.
            header.setVariablePTMsMap(mConfig.getDigestConfig().mVariablePTMsMap);
            header.setVariablePTMs(mConfig.getDigestConfig().mVariablePTMsMap.getPTMsList());
            header.setFixedPTMs(mConfig.getDigestConfig().mFixedPTMs);
            sample.setHeader(header);

            // create queries file writer
            writerConfig = new QueriesFileWriterConfig();
            writer = new MScanDbOutFileWriter(mConfig.getOutputFilename(),
                writerConfig);

            writer.openFile(false);
            // The finally block closes the file even when writeQueries throws.
            try
            {
                writer.writeQueries(sample);
            }
            finally
            {
                writer.closeFile();
            }
        }
    }

    /**
     * Sets to null every query whose charge is not in the configured charge set. For example, with
     * charges {2, 3}, a query of charge 1 becomes null and is skipped by all later scoring. Needs
     * both readSpectra and mConfig.
     */
    protected void filterQueries()
    {
        LinkedHashSet<Integer> charges = null;

        charges = mConfig.getDigestConfig().getChargesSet();
        for (int i = 0; i < mQueries.length; i++)
            if (!charges.contains(new Integer(mQueries[i].getCharge())))
                mQueries[i] = null;
    }

    // compute list scores
    protected void scoreQueries()
    {
        long start = 0;

        notifyUpdated("\nScoring peptides... ");
        start = System.currentTimeMillis();

        // The config's SMP flag chooses between the thread-pool and single-thread scoring paths.
        // The elapsed milliseconds are reported either way.
        if (mConfig.isSmp())
            scoreQueriesMP();
        else
            scoreQueriesSP();

        notifyUpdated("(time: " + (System.currentTimeMillis() - start) + ")\n\n");
    }

    // compute list scores
    private void scoreQueriesMP()
    {
        // Pool size comes from the config, and one DbEngineScorer is created per remaining query.
        // invokeAll blocks until every scorer has finished, and the returned futures are ignored.
        ExecutorService es =
            Executors.newFixedThreadPool(mConfig.getSmpThreads());
        List<Callable<Double> > scorers =
            new ArrayList<Callable<Double> >();

        for (int i = 0; i < mQueries.length; i++)
            if (mQueries[i] != null)
                scorers.add(new DbEngineScorer(this, mQueries[i]));
        try
        {
            es.invokeAll(scorers);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            // Restores the interrupt flag so that code above this method can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
        es.shutdown();
    }

    /**
     * Sequential path: a query is scored only when getCandidates returns a non-null set.
     * clearCandidates runs right after that query is scored, and only for such queries.
     */
    private void scoreQueriesSP()
    {
        DbEngineCandidatesSet candidates = null;

        for (int i = 0; i < mQueries.length; i++)
            if ((mQueries[i] != null) &&
                ((candidates = getCandidates(mQueries[i]))) != null)
            {
                scoreCandidates(mQueries[i], candidates,
                    preprocessSpectrum(mQueries[i]));
                clearCandidates(mQueries[i]);
            }
    }

    /**
     * Scores each candidate against the preprocessed spectrum and keeps only positive scores as
     * assignments. The best of these is then given to the query. When single-variant PTM expansion
     * is on, a modified candidate with alternative PTM placements is replaced by its variants.
     * Each variant is scored separately and carries the parent's proteins.
     */
    protected void scoreCandidates(MsMsQuery query,
        Collection<DbEngineCandidate> candidates, Object spectrum)
    {
        ArrayList<MsMsAssignment> assignemnts =
            new ArrayList<MsMsAssignment>();
        double score = 0;
        boolean expandModified =
            mConfig.getDigestConfig().getSingleVariantVarPTM();
        Vector<AminoAcidSequence> modSequences = null;
        AminoAcidSequence sequence = null;
        int candidatesCount = 0;
        LinkedHashMap<PTM, Integer> ptmsCount = null;

        for (DbEngineCandidate candidate : candidates)
        {
            candidatesCount++;
            sequence = candidate.getSequence();
            // modified sequence
            if (expandModified && sequence.isModified(true)
                && PTMTools.hasModifiedVariants(sequence,
                ptmsCount = sequence.getPTMTypesCount(true)))
            {
                modSequences = PTMTools.createModifiedVariants(sequence, ptmsCount);
                // The parent was already counted once, so only the extra variants are added. For
                // example, 3 candidates where one expands into 4 variants give a count of 3 + 3 =
                // 6.
                mGeneratedPeptides.add(modSequences.size() - 1);
                candidatesCount += modSequences.size() - 1;
                for (AminoAcidSequence modSequence : modSequences)
                {
                    DbEngineCandidate modCandidate = new DbEngineCandidate(
                        modSequence);
                    modCandidate.setProteins(candidate.getProteins());
                    if ((score = computeScore(query, modCandidate, spectrum)) > 0)
                        assignemnts.add(createAssigment(modCandidate, score));
                }
            }
            // unmodified sequence
            else if ((score = computeScore(query, candidate, spectrum)) > 0)
                assignemnts.add(createAssigment(candidate, score));
        }

        // Called even when no candidate scored above zero, so the list passed here may be empty.
        DbEngineTools.addBestAssigment(query, assignemnts);
        query.setCandidatesCount(candidatesCount);
    }

    /**
     * Meaningful only after scoring, since it collects protein ids from the assignments the
     * queries already hold.
     */
    protected void createSecondPassProteins()
    {
        mSecondPassProteins = new HashSet<String>();

        for (int i = 0; i < mQueries.length; i++)
            if ((mQueries[i] != null) && (mQueries[i].getAssignmentsCount() > 0))
                for (MsMsAssignment assignment : mQueries[i].getAssignmentsList())
                    for (MsMsProteinHit proteinHit : assignment.getProteinHits())
                        mSecondPassProteins.add(proteinHit.getId());
    }

    protected MsMsAssignment createAssigment(
        DbEngineCandidate candidate, double score)
    {
        MsMsAssignment assignment = null;
        AminoAcidSequence aaSequence = null;

        aaSequence = candidate.getSequence();
        // The assignment is keyed by the plain peptide string and a PTM string built from the
        // variable PTM map.
        assignment = new MsMsAssignment(
            aaSequence.getSequence(),
            aaSequence.getPTMsString(
            mConfig .getDigestConfig().mVariablePTMsMap),
            getDbEngine());
        assignment.setCalcMass(aaSequence.getMonoMass());
        assignment.setScore(score);
        // Every protein containing the peptide becomes a hit, with no sequence position attached.
        for (String proteinId : candidate.getProteins())
            assignment.addProteinHit(new MsMsProteinHit(proteinId),
                (AminoAcidSequencePosition) null);

        return assignment;
    }
    
    // run engine
    public abstract void start();

    /**
     * Whatever this returns is passed unchanged to computeScore for every candidate of the query.
     */
    protected abstract Object preprocessSpectrum(MsMsQuery query);

    /**
     * A null return means the query has no candidates; scoreQueriesSP and saveCandidates skip such
     * queries.
     */
    protected abstract DbEngineCandidatesSet getCandidates(MsMsQuery query);

    protected abstract void clearCandidates(MsMsQuery query);

    /**
     * Only results above zero are turned into assignments by scoreCandidates.
     */
    protected abstract double computeScore(MsMsQuery query,
        DbEngineCandidate candidate, Object spectrum);

    protected abstract Protein nextProtein();

    /**
     * Writes every candidate sequence of every non-null query, one per line, to a file named "cc"
     * in the working directory. I/O errors are ignored.
     */
    protected void saveCandidates()
    {
        BufferedWriter writer = null;

        try
        {
            writer = new BufferedWriter(new FileWriter(
                new File("cc")));
            DbEngineCandidatesSet set = null;

            for (int i = 0; i < mQueries.length; i++)
            {
                set = (mQueries[i] != null) ? getCandidates(mQueries[i]) : null;
                if (set != null)
                    for (DbEngineCandidate c : set)
                    {
                        writer.write(c.getSequence().toString());
                        writer.newLine();
                    }
            }

            writer.close();
        }
        catch (IOException e)
        {
        }
        finally
        {
            if (writer != null)
                try
                {
                    writer.close();
                }
                catch (IOException e)
                {
                }
        }
    }    
}
