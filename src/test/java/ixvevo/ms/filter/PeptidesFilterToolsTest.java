/*
 * Builds samples of single-assignment queries in code and runs the peptide filter rules of
 * PeptidesFilterTools on them. For the count and PTM rules, a get...Hash call first stores a
 * lookup table in the PeptidesFilterConfig, built from the experiment's samples. A per-peptide
 * check then reads that table and returns true when the peptide is to be removed. The decoy rule
 * works from the config alone. The retention-time rule needs the sample's RT range computed first.
 * The sample helper gives each query charge 2, score 50 and one protein hit per listed id; the
 * experiment helper puts each sample in a group of its own.
 */
package ixvevo.ms.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.rt.RTTools;

/**
 * Rules of the peptides filter, run the way PeptidesFilterWorker runs them: lookup tables built
 * over the selected samples, then a remove decision per peptide.
 */
class PeptidesFilterToolsTest
{
    @BeforeAll
    static void initMaps() throws Exception
    {
        MassTools.initMaps();
    }

    // one query per entry: {sequence, PTMs string, proteins (comma separated)}
    private static Sample sample(String name, String[]... hits)
    {
        MsMsQuery[] queries = new MsMsQuery[hits.length];
        for (int i = 0; i < hits.length; i++)
        {
            // Query numbers start at 1.
            queries[i] = new MsMsQuery(i + 1);
            queries[i].setSubSample(0);
            queries[i].setCharge(2);
            MsMsAssignment assignment = new MsMsAssignment(hits[i][0], hits[i][1], 0);
            assignment.setScore(50);
            for (String id : hits[i][2].split(","))
                assignment.addProteinHit(new MsMsProteinHit(id), new char[] {'K', '-'}, new int[] {1, 10});
            queries[i].addAssignment(assignment, false);
        }
        Sample sample = new Sample(name);
        // After this call getPeptides is keyed by the bare sequence followed by its PTM string, as
        // the tests below show: "AMK + Oxidation (M)" with "010" is found under "AMK010", and
        // queries with the same peptide share one entry.
        sample.setQueries(queries, true);
        return sample;
    }

    private static Experiment experiment(Sample... samples)
    {
        // Group i is added and then fetched by index i, which relies on the new experiment having
        // no groups yet.
        Experiment experiment = new Experiment("exp");
        for (int i = 0; i < samples.length; i++)
        {
            experiment.addGroup("g" + i);
            experiment.getGroup(i).addSample(samples[i]);
        }
        return experiment;
    }

    private static Set<String> keys(Sample sample)
    {
        return new TreeSet<String>(sample.getPeptides().keySet());
    }

    @Test
    void minimumSamplesCountRemovesPeptidesOfOneSampleOnly()
    {
        Sample s1 = sample("s1", new String[] {"PEPTIDEK", "", "P1"}, new String[] {"AAVLLK", "", "P2"});
        Sample s2 = sample("s2", new String[] {"PEPTIDEK", "", "P1"}, new String[] {"WWWK", "", "P3"});
        Experiment experiment = experiment(s1, s2);
        PeptidesFilterConfig config = new PeptidesFilterConfig();
        // Threshold 2 with delete-over-threshold false removes peptides found in fewer than 2
        // samples: PEPTIDEK is in both samples, AAVLLK only in s1 and WWWK only in s2.
        config.mSampleCountFilter = true;
        config.mSampleCountFilterThreshold = 2;
        config.mSampleCountFilterDelOverTh = false;

        // The counts are stored in config.mSampleCountFilterHash, which the loop below passes to
        // peptideCountFilter.
        PeptidesFilterTools.getSampleCountHash(experiment, -1, -1, config);
        for (Sample sample : experiment.getSamples())
        {
            // A copy is iterated, since removePeptide changes the sample while the loop runs.
            List<MsMsPeptideHit> peptides = new ArrayList<MsMsPeptideHit>(sample.getPeptidesList());
            for (MsMsPeptideHit peptide : peptides)
                if (PeptidesFilterTools.peptideCountFilter(peptide, config.mSampleCountFilterHash,
                        config.mSampleCountFilterThreshold, config.mSampleCountFilterDelOverTh, config.mIgnorePtms))
                    sample.removePeptide(peptide, null);
        }

        assertEquals(Set.of("PEPTIDEK"), keys(s1));
        assertEquals(Set.of("PEPTIDEK"), keys(s2));
        // Removing AAVLLK also drops P2, its only protein, from the protein count of s1, leaving
        // P1.
        assertEquals(1, s1.getProteinsCount());
    }

    @Test
    void psmCountThresholdIsKeptByTheMinimumAndRemovedOnlyAboveTheMaximum()
    {
        Sample s1 = sample("s1", new String[] {"PEPTIDEK", "", "P1"}, new String[] {"PEPTIDEK", "", "P1"},
            new String[] {"AAVLLK", "", "P2"});
        Experiment experiment = experiment(s1);
        // Both PEPTIDEK queries map to this one peptide entry, which therefore has 2 PSMs.
        MsMsPeptideHit twice = s1.getPeptides().get("PEPTIDEK");
        MsMsPeptideHit once = s1.getPeptides().get("AAVLLK");
        PeptidesFilterConfig config = new PeptidesFilterConfig();

        // With the flag false the threshold is a minimum: PEPTIDEK with 2 PSMs stays, and AAVLLK
        // with 1 is removed.
        config.mPsmCountFilterThreshold = 2;
        config.mPsmCountFilterDelOverTh = false;
        PeptidesFilterTools.getPsmCountHash(experiment, -1, -1, config);
        assertFalse(PeptidesFilterTools.peptideListFilter(twice, config.mPsmCountFilterHash, config.mPsmCountFilterDelOverTh));
        assertTrue(PeptidesFilterTools.peptideListFilter(once, config.mPsmCountFilterHash, config.mPsmCountFilterDelOverTh));

        // With the flag true, peptides above the threshold are removed: PEPTIDEK's 2 exceed 1, and
        // AAVLLK's 1 does not. The table is rebuilt because peptideListFilter receives only the
        // table and the flag, not the threshold.
        config.mPsmCountFilterThreshold = 1;
        config.mPsmCountFilterDelOverTh = true;
        PeptidesFilterTools.getPsmCountHash(experiment, -1, -1, config);
        assertTrue(PeptidesFilterTools.peptideListFilter(twice, config.mPsmCountFilterHash, config.mPsmCountFilterDelOverTh));
        assertFalse(PeptidesFilterTools.peptideListFilter(once, config.mPsmCountFilterHash, config.mPsmCountFilterDelOverTh));
    }

    @Test
    void decoyFilterRemovesOnlyPeptidesOfOneDatabase()
    {
        Sample s1 = sample("s1", new String[] {"PEPTIDEK", "", "P1"}, new String[] {"KEDITPEPK", "", "RS_P1"},
            new String[] {"AAVLLK", "", "P2,RS_P2"});
        PeptidesFilterConfig config = new PeptidesFilterConfig();

        // Under the default config, proteins with the RS_ prefix count as decoys here. KEDITPEPK,
        // whose only protein is RS_P1, is removed. AAVLLK, which matches both P2 and RS_P2, is
        // kept.
        assertFalse(PeptidesFilterTools.peptideDecoyFilter(s1.getPeptides().get("PEPTIDEK"), config));
        assertTrue(PeptidesFilterTools.peptideDecoyFilter(s1.getPeptides().get("KEDITPEPK"), config));
        assertFalse(PeptidesFilterTools.peptideDecoyFilter(s1.getPeptides().get("AAVLLK"), config));

        // mDecoyFilterDelFromTarget turns the rule around: the target-only PEPTIDEK is removed,
        // and the decoy-only KEDITPEPK is kept.
        config.mDecoyFilterDelFromTarget = true;
        assertTrue(PeptidesFilterTools.peptideDecoyFilter(s1.getPeptides().get("PEPTIDEK"), config));
        assertFalse(PeptidesFilterTools.peptideDecoyFilter(s1.getPeptides().get("KEDITPEPK"), config));
    }

    @Test
    void ptmPairsKeepOnlySequencesFoundWithAndWithoutThePtm()
    {
        Sample s1 = sample("s1", new String[] {"AMK + Oxidation (M)", "010", "P1"}, new String[] {"AMK", "", "P1"},
            new String[] {"GMK + Oxidation (M)", "010", "P2"});
        Experiment experiment = experiment(s1);
        PeptidesFilterConfig config = new PeptidesFilterConfig();
        // Only the symbol '1' is treated as the PTM whose presence and absence are paired.
        config.mPtmSymbols = new char[] {'1'};

        // AMK is found both unmodified and as AMK010, so both keys enter the table. GMK010 has no
        // unmodified GMK, so it stays out, and peptideListFilter returns true for it.
        PeptidesFilterTools.getModifiedPairsHash(experiment, -1, -1, config);

        assertEquals(Set.of("AMK", "AMK010"), new TreeSet<String>(config.mPtmFilterHash.keySet()));
        assertTrue(PeptidesFilterTools.peptideListFilter(s1.getPeptides().get("GMK010"), config.mPtmFilterHash, false));
    }

    @Test
    void rtErrorInPercentIsTakenOfTheSampleRtRangeInSeconds()
    {
        Sample s1 = sample("s1", new String[] {"PEPTIDEK", "", "P1"}, new String[] {"AAVLLK", "", "P2"},
            new String[] {"WWWK", "", "P3"});
        MsMsQuery[] queries = s1.getQueries();
        // queries at 10, 40 and 70 min (a 60 min range); predicted 30 s and 10 min early
        double[][] rts = {{10.0, 9.30}, {40.0, 30.0}, {70.0, 70.0}};
        for (int i = 0; i < queries.length; i++)
        {
            queries[i].setRt(rts[i][0]);
            queries[i].getAssignment(0).setCalcRt(rts[i][1]);
        }
        PeptidesFilterConfig config = new PeptidesFilterConfig();
        config.mQueriesFilterConfig.mRtDeltaFilter = true;
        config.mQueriesFilterConfig.mRtDeltaFilterUnit = RTTools.UNIT_PERCENT;
        // With the percent unit, the threshold 5 allows an RT error of 5 % of the sample's RT
        // range.
        config.mQueriesFilterConfig.mRtDeltaFilterThreshold = 5;

        // queryRtDeltaFilter receives only the query and mQueriesFilterConfig, so this call must
        // come first to set up the range, 70 - 10 = 60 min or 3600 s.
        PeptidesFilterTools.getRtRange(s1, config);
        // 30 s of 3600 s is 0.8 %; 10 min is 16.7 %
        assertFalse(QueriesFilterTools.queryRtDeltaFilter(queries[0], config.mQueriesFilterConfig));
        // The second query is 600 s off, 16.7 % of 3600 s and over the 5 % limit, so it is
        // removed.
        assertTrue(QueriesFilterTools.queryRtDeltaFilter(queries[1], config.mQueriesFilterConfig));
    }
}
