/*
 * Scores every way of placing a fixed number of one amino acid modification on a spectrum's
 * peptide, then turns those scores into per-sequence and per-site probabilities. The constructor
 * enumerates the sequence variants and scores each one against the spectrum's peaks with a
 * binomial match score. It chooses a peak depth for each m/z window and stores one final score per
 * variant in advancedPTMPepScores. It then derives ptmSiteProbs from those scores. ptmPepScores
 * keeps per-depth scores for window WND only. setCurrentPeakDepth re-sorts them and recomputes
 * ptmSiteProbs from them, replacing the constructor's site probabilities.
 */
package ixvevo.ms.msms.ptmscoring.phosphors;

import java.util.ArrayList;
import java.util.Collections;

import javaex.DoubleObject;
import javaex.IntegerObject;
import javaex.MathEx;
import javaex.Pair;

import javams.AminoAcidModification;
import javams.AminoAcidSequence;
import javams.FragmentIonType;
import javams.Peak;
import javams.Spectrum;
import javams.analysis.AdvancedPTMPepScore;
import javams.analysis.AdvancedPeakExtractor;
import javams.analysis.PTMPepScore;
import javams.analysis.PTMSequenceProbability;
import javams.analysis.PTMSiteProbability;
import javams.analysis.PeakExtractor;

/**
 * Keeps all scoring state for one spectrum and one modification. The constructor must finish its
 * two update steps before the probability and sequence getters return anything but null.
 */
class RsPeptideScoring
{
    /**
     * Index into the m/z windows of AdvancedPeakExtractor, so it only has an effect when the
     * extractor reports at least WND + 1 windows.
     */
    public static final int WND = 1; // window to use within mzWindows

    /**
     * Peak depths run inclusively from MIN_PEAK_DEPTH to MAX_PEAK_DEPTH, so 2..8 gives seven
     * depths, which is why lists of depths are sized MAX_PEAK_DEPTH - 1.
     */
    public static final int MAX_PEAK_DEPTH = 8;
    public static final int MIN_PEAK_DEPTH = 2;

    // Avoid modifications on the C-terminal K or R
    public static final boolean NO_MOD_ON_C_TERM_K_OR_R = false;

    // Avoid using Z ion pair types at the same time
    public static final boolean AVOID_Z_ION_PAIRS = false;

    /**
     * Set true by the constructor only for spectrum type 2. It decides whether getUsedFITs
     * prepends NL fragment ion types to the base types.
     */
    public boolean scoreNlPeaksToo;

    protected Spectrum scoredSpec;
    protected double massTolerance;
    protected AminoAcidModification scoredAAMod;
    /**
     * Per-depth scores of every variant inside window WND, filled by updateAdvancedPTMPepScores.
     * The order is whatever the last sort by some depth left behind.
     */
    protected ArrayList<PTMPepScore> ptmPepScores;
    /**
     * One entry per variant, holding the score over the whole m/z range at the per-window optimal
     * depths. Sorted by the natural order of AdvancedPTMPepScore.
     */
    protected ArrayList<AdvancedPTMPepScore> advancedPTMPepScores;
    /**
     * One depth per m/z window, indexed by window number. It must be filled before
     * extractPeaksAdvanced or getScoreResultSpec is called.
     */
    protected ArrayList<Integer> optimalPeakDepths;
    /**
     * Stays 0 until setCurrentPeakDepth is called, so the non-advanced sums look up scores at
     * depth 0 before then.
     */
    protected int currentPeakDepth;
    protected ArrayList<PTMSiteProbability> ptmSiteProbs;
    /**
     * Base fragment ion types of the spectrum, computed once in the constructor and appended to
     * every list that getUsedFITs builds.
     */
    protected ArrayList<FragmentIonType> usedFITs;

    /**
     * Scoring runs eagerly here: the variant scores are built first, and the site probabilities
     * are then derived from them.
     */
    public RsPeptideScoring(Spectrum scoredSpec, double massTolerance, AminoAcidModification scoredAAMod)
    {
        // When the sequence has no positions list for the modification, the object is left with
        // null lists and a zero tolerance, and the public getters return null.
        if (scoredSpec.getSequence().getPositionsOf(scoredAAMod) == null)
        {
            return;
        }
        this.scoredSpec = scoredSpec;
        this.massTolerance = massTolerance;
        this.scoredAAMod = scoredAAMod;
        this.scoreNlPeaksToo = (scoredSpec.getType() == 2);
        usedFITs = FragmentIonType.getAllBaseTypes(scoredSpec.getAllFITs());
        // Must run before updateAdvancedPTMSiteProbs, which reads advancedPTMPepScores and
        // optimalPeakDepths are also filled here.
        updateAdvancedPTMPepScores();
        updateAdvancedPTMSiteProbs();
    }

    public Spectrum getScoredSpectrum()
    {
        return scoredSpec;
    }

    public AminoAcidModification getScoredAminoAcidModification()
    {
        return scoredAAMod;
    }

    /**
     * The list is created lazily, so it stays null when no score has ever been added.
     */
    protected void addPTMPepScore(PTMPepScore score)
    {
        if (ptmPepScores == null)
        {
            ptmPepScores = new ArrayList();
        }
        ptmPepScores.add(score);
    }

    protected void addPTMSiteProbability(PTMSiteProbability prob)
    {
        if (ptmSiteProbs == null)
        {
            ptmSiteProbs = new ArrayList();
        }
        ptmSiteProbs.add(prob);
    }

    /**
     * Undoes the -10 scaling of the peptide scores, e.g. a score of 20 gives 10^2 = 100 and a
     * score of 0 gives 1. Higher scores therefore weigh exponentially more in the probability
     * sums.
     */
    protected double getReciprocalP(float pepScore)
    {
        return MathEx.exp10(pepScore / 10.0F);
    }

    /**
     * Normalising constant for updatePTMSiteProbs, read at currentPeakDepth. ptmPepScores must be
     * non-null here.
     */
    protected double getReciprocalPSum()
    {
        double recPSum = 0.0;
        for (int i = 0; i < ptmPepScores.size(); i++)
        {
            recPSum += getReciprocalP(ptmPepScores.get(i).getScoreResult(currentPeakDepth));
        }
        return recPSum;
    }

    /**
     * Normalising constant for the advanced site and sequence probabilities, taken from each
     * variant's single final score.
     */
    protected double getReciprocalPSumAdvanced()
    {
        double recPSum = 0.0;
        for (int i = 0; i < advancedPTMPepScores.size(); i++)
        {
            recPSum += getReciprocalP(advancedPTMPepScores.get(i).getScore());
        }
        return recPSum;
    }

    /**
     * Besides storing the depth, sorting ptmPepScores changes which sequence
     * getSequenceWithBestPTMPepScore returns. Rebuilding ptmSiteProbs here discards the
     * probabilities made from the advanced scores.
     */
    public void setCurrentPeakDepth(int peakDepth)
    {
        currentPeakDepth = peakDepth;
        PTMPepScore.sortPTMPeptideScores(ptmPepScores, currentPeakDepth);
        updatePTMSiteProbs();
    }

    /**
     * Returns a new list on each call, with any NL types for the modified positions of the given
     * sequence first and usedFITs last. The type 1 branch also requires
     * Spectrum.ALLOW_NL_WITH_ECD_ETD to be set.
     */
    public ArrayList<FragmentIonType> getUsedFITs(AminoAcidSequence sequence)
    {
        ArrayList allFITs = new ArrayList();
        if (scoreNlPeaksToo)        // If NL peaks could occur...
        {
            if ((scoredSpec.getType() == 0)
                || (scoredSpec.getType() == 2))
            {
                /// should only check type mods
                allFITs.addAll(FragmentIonType.getAllNLTypes(true, true, true, Spectrum.getCIDFragmentFITs(
                                   scoredSpec.getMaxFragmentIonCharge(), true,
                                   sequence.getModificationAASeqPosPairs(true, scoredAAMod), scoredSpec.getSequence())));
            }
            else if ((scoredSpec.getType() == 1)
                     && Spectrum.ALLOW_NL_WITH_ECD_ETD)
            {
                /// should only check type mods
                allFITs.addAll(FragmentIonType.getAllNLTypes(true, true, true, Spectrum.getETDFragmentFITs(
                                   scoredSpec.getMaxFragmentIonCharge(), sequence.getModificationAASeqPosPairs(true, scoredAAMod),
                                   scoredSpec.getSequence())));
            }
        }
        allFITs.addAll(usedFITs);
        return allFITs;
    }

    protected ArrayList<Peak> extractPeaks(int peakDepth)
    {
        // The same depth is passed as both minimum and maximum, so the extractor only prepares
        // that one depth.
        PeakExtractor peakExtractor = new PeakExtractor(scoredSpec, peakDepth, peakDepth, massTolerance);
        return peakExtractor.getExtractedPeaks(peakDepth);
    }

    protected ArrayList<Peak> extractPeaksAdvanced(int peakDepth)
    {
        // Each call builds a new extractor, repeating the extraction over the whole spectrum.
        AdvancedPeakExtractor peakExtractor = new AdvancedPeakExtractor(
            scoredSpec, MIN_PEAK_DEPTH, MAX_PEAK_DEPTH, massTolerance);

        /// The given peakDepth is not used; the per-window optimal peak depths set by
        /// updateAdvancedPTMPepScores are used instead.
        return peakExtractor.getMostIntensePeaks(optimalPeakDepths);
    }

    /**
     * Thin wrapper that passes the spectrum's type to Spectrum.matchSequence. Results come back
     * through the three out parameters rather than a return value.
     */
    protected void matchExtractedPeaksWithSequence(AminoAcidSequence sequence, ArrayList<Peak> extractedPeaks,
            ArrayList<FragmentIonType> allUsedFITs, double massTolerance,
            IntegerObject outConsideredFIs, IntegerObject outMatchedPeaks, DoubleObject outAvgMassTolerance)
    {
        Spectrum.matchSequence(sequence, extractedPeaks, allUsedFITs, massTolerance,
                               false, scoredSpec.getType(), outConsideredFIs, outMatchedPeaks, outAvgMassTolerance);
    }

    /**
     * Same as the plain matcher but with an m/z range. lowerMzBound and upperMzBound restrict the
     * fragments considered to one window when the caller passes window bounds.
     */
    protected void matchExtractedPeaksWithSequenceAdvanced(AminoAcidSequence sequence, ArrayList<Peak> extractedPeaks,
            ArrayList<FragmentIonType> allUsedFITs, double massTolerance, boolean ignoreMzRange, double lowerMzBound, double upperMzBound,
            IntegerObject outConsideredFIs, IntegerObject outMatchedPeaks, DoubleObject outAvgMassTolerance)
    {
        Spectrum.matchSequenceAdvanced(sequence, extractedPeaks, allUsedFITs, massTolerance, ignoreMzRange, lowerMzBound, upperMzBound,
                               false, scoredSpec.getType(), outConsideredFIs, outMatchedPeaks, outAvgMassTolerance);
    }

    /**
     * Convenience overload that derives the fragment ion types from the sequence itself via
     * getUsedFITs.
     */
    protected void matchExtractedPeaksWithSequence(AminoAcidSequence sequence, ArrayList<Peak> extractedPeaks,
            double massTolerance, IntegerObject outConsideredFIs, IntegerObject outMatchedPeaks,
            DoubleObject outAvgMassTolerance)
    {
        matchExtractedPeaksWithSequence(sequence, extractedPeaks, getUsedFITs(sequence),
                                        massTolerance, outConsideredFIs, outMatchedPeaks, outAvgMassTolerance);
    }

    /**
     * Reports the number of extracted peaks through outExtractedPeaks before matching, so the
     * caller gets all four counts in one call.
     */
    protected void extractPeaksAndMatchSequence(int peakDepth, AminoAcidSequence sequence, double massTolerance,
            IntegerObject outExtractedPeaks, IntegerObject outConsideredFIs, IntegerObject outMatchedPeaks,
            DoubleObject outAvgMassTolerance)
    {
        ArrayList extractedPeaks = extractPeaks(peakDepth);
        outExtractedPeaks.setValue(extractedPeaks.size());
        matchExtractedPeaksWithSequence(sequence, extractedPeaks, massTolerance, outConsideredFIs, outMatchedPeaks,
                                        outAvgMassTolerance);
    }

    /**
     * Scores the match as a cumulative binomial. The trials are the considered fragment ions, the
     * successes are the matched peaks, and the chance of a random match is the average tolerance
     * times the peak count over the m/z width. For example, 0.5 × 8 peaks / 100 gives p = 0.04.
     */
    protected float calcPeptideScore(AminoAcidSequence sequence, ArrayList<Peak> extractedPeaks,
            ArrayList<FragmentIonType> allUsedFITs, double startMassZ, double endMassZ, double massTolerance)
    {
        IntegerObject outConsideredFIs = new IntegerObject(0);
        IntegerObject outMatchedPeaks = new IntegerObject(0);
        DoubleObject outAvgMassTolerance = new DoubleObject(0.0);

        matchExtractedPeaksWithSequence(sequence, extractedPeaks, allUsedFITs, massTolerance, outConsideredFIs, outMatchedPeaks,
                                        outAvgMassTolerance);
        float score = (float)MathEx.logOfCumulativeBinomialDistribution(outConsideredFIs.getValue(), outMatchedPeaks.getValue(),
                      outAvgMassTolerance.getValue() * (double)extractedPeaks.size() / (endMassZ - startMassZ));
        // A zero log is returned as is. Otherwise the log of a probability, which is at most 0, is
        // multiplied by -10, so a log of -2 becomes a score of 20.
        return score == 0 ? score : (-10f * score);
    }

    /**
     * With preScoring set, the trial count is fixed by spectrum type (8 for type 0, 6 for type 1,
     * 16 otherwise) instead of the considered ion count. This keeps per-window scores comparable
     * across variants and depths.
     */
    protected float calcAdvancedPeptideScore(AminoAcidSequence sequence, ArrayList<Peak> extractedPeaks,
            ArrayList<FragmentIonType> allUsedFITs, boolean ignoreMzRange, double startMassZ, double endMassZ,
            double massTolerance, boolean preScoring)
    {
        // A null peak list scores 0, the same value as a log of zero.
        if (extractedPeaks == null)
        {
            return 0f;
        }
        IntegerObject outConsideredFIs = new IntegerObject(0);
        IntegerObject outMatchedPeaks = new IntegerObject(0);
        DoubleObject outAvgMassTolerance = new DoubleObject(0.0);

        matchExtractedPeaksWithSequenceAdvanced(sequence, extractedPeaks, allUsedFITs, massTolerance, ignoreMzRange, startMassZ, endMassZ,
                                                outConsideredFIs, outMatchedPeaks, outAvgMassTolerance);
        // maximum number of theoretical ions per spectrum type, used for pre-scoring
        int maxTheorIons = 16;

        switch (scoredSpec.getType())
        {
        case 0:
            maxTheorIons = 8;
            break;
        case 2:
            maxTheorIons = 16;
            break;
        case 1:
            maxTheorIons = 6;
            break;
        default:
            maxTheorIons = 16;
        }

        // The random-match chance uses the given bounds, so for window scoring the window width,
        // not the whole spectrum width, is the denominator.
        float advancedScore = (float)MathEx.logOfCumulativeBinomialDistribution(preScoring ? maxTheorIons : outConsideredFIs.getValue(),
                              outMatchedPeaks.getValue(), outAvgMassTolerance.getValue() * (double)extractedPeaks.size() / (endMassZ - startMassZ));
        return advancedScore == 0 ? advancedScore : (-10f * advancedScore);
    }

    /**
     * Builds every variant and scores it at each depth from MIN_PEAK_DEPTH to MAX_PEAK_DEPTH over
     * the whole spectrum. The results replace the contents of ptmPepScores.
     */
    protected void updatePTMPepScores()  // conservative version, based on all possible sequence variations for given spectrum
    {
        /// Get list of potential modification positions
        ArrayList possibleTargetAA = scoredAAMod.getTargetAminoAcids();
        // Candidate positions are all residues the modification can target, whether modified in
        // the given sequence or not.
        ArrayList<Integer> potentialModPos = scoredSpec.getSequence().getPositionsOf(possibleTargetAA, false);

        /// get seed sequence
        ArrayList unmodifiedAASequence = scoredSpec.getSequence().getUnmodifiedAASequence(scoredAAMod);

        /// build potential modification combinations
        ArrayList modCombinations = MathEx.getCombinationsWithoutRep(scoredSpec.getSequence().getPositionsOf(
                                            scoredAAMod).size(), potentialModPos);

        /// Build potential target sequences
        ArrayList potentialSequences = new ArrayList();
        for (int combi = 0; combi < modCombinations.size(); combi++)
        {
            ArrayList modPositions = (ArrayList)modCombinations.get(combi);
            potentialSequences.add(new AminoAcidSequence(
                                       AminoAcidSequence.getModifiedAASequence(unmodifiedAASequence, scoredAAMod, modPositions),
                                       scoredSpec.getSequence().getNTerminus(), scoredSpec.getSequence().getCTerminus()));
        }

        if (ptmPepScores != null)
        {
            ptmPepScores.clear();
        }
        /// Calculate the binomial scores for each peptide and peak depth
        PeakExtractor peakExtractor = new PeakExtractor(scoredSpec, MIN_PEAK_DEPTH, MAX_PEAK_DEPTH, massTolerance);
        for (int seq = 0; seq < potentialSequences.size(); seq++)
        {
            PTMPepScore curPepScore = new PTMPepScore((AminoAcidSequence)potentialSequences.get(seq));
            ArrayList curFITsToUse = getUsedFITs((AminoAcidSequence)potentialSequences.get(seq));
            for (int peakExtractionList = MIN_PEAK_DEPTH; peakExtractionList <= MAX_PEAK_DEPTH;
                    peakExtractionList++)    // extracting increasing amounts of peaks
            {
                curPepScore.addScoreResult(peakExtractionList, calcPeptideScore(
                                               (AminoAcidSequence)potentialSequences.get(seq),
                                               peakExtractor.getExtractedPeaks(peakExtractionList), curFITsToUse,
                                               peakExtractor.getStartMassZ(), peakExtractor.getEndMassZ(), massTolerance));
            }
            addPTMPepScore(curPepScore);
        }
    }

    /**
     * Runs in three passes. First it scores each variant per m/z window at every depth and picks a
     * depth per window. Next it re-scores windows whose choice was tied, using the whole spectrum.
     * Finally it scores each variant once over the whole spectrum at the chosen depths. Variants
     * are built exactly as in updatePTMPepScores.
     */
    protected void updateAdvancedPTMPepScores()  // conservative version, based on all possible sequence variations for given spectrum
    {
        /// Get list of potential modification positions
        ArrayList possibleTargetAA = scoredAAMod.getTargetAminoAcids();
        ArrayList<Integer> potentialModPos = scoredSpec.getSequence().getPositionsOf(possibleTargetAA, false);

        /// get seed sequence
        ArrayList unmodifiedAASequence = scoredSpec.getSequence().getUnmodifiedAASequence(scoredAAMod);

        /// build potential modification combinations
        ArrayList modCombinations = MathEx.getCombinationsWithoutRep(scoredSpec.getSequence().getPositionsOf(
                                            scoredAAMod).size(), potentialModPos);

        /// Build potential target sequences
        ArrayList potentialSequences = new ArrayList();
        for (int combi = 0; combi < modCombinations.size(); combi++)
        {
            ArrayList modPositions = (ArrayList)modCombinations.get(combi);
            potentialSequences.add(new AminoAcidSequence(
                                       AminoAcidSequence.getModifiedAASequence(unmodifiedAASequence, scoredAAMod, modPositions),
                                       scoredSpec.getSequence().getNTerminus(), scoredSpec.getSequence().getCTerminus()));
        }

        // Cleared here because the window loop below refills ptmPepScores with window WND's
        // scores.
        if (ptmPepScores != null)
        {
            ptmPepScores.clear();
        }

        /// Calculate the binomial scores for each peptide and peak depth in each mz window
        advancedPTMPepScores = new ArrayList(potentialSequences.size());

        AdvancedPeakExtractor peakExtractor = new AdvancedPeakExtractor(scoredSpec, MIN_PEAK_DEPTH, MAX_PEAK_DEPTH, massTolerance);
        int optimalPD = MIN_PEAK_DEPTH;
        optimalPeakDepths = new ArrayList(peakExtractor.getMzWindowCount());

        // Fragment ion types depend only on the variant, so they are computed once and reused
        // across windows, depths and passes.
        ArrayList allFITsToUse = new ArrayList(potentialSequences.size());
        for (int seq = 0; seq < potentialSequences.size(); seq++)
        {
            allFITsToUse.add(getUsedFITs((AminoAcidSequence)potentialSequences.get(seq)));
        }

        // Holds the depth currently applied to each window when peaks are pulled from all windows
        // at once. After the first pass every entry holds that window's chosen depth.
        ArrayList currentPeakDepths = new ArrayList(peakExtractor.getMzWindowCount());
        for (int i = 0; i < peakExtractor.getMzWindowCount(); i++)
        {
            // initialize to maximum
            currentPeakDepths.add(MAX_PEAK_DEPTH);
        }

        // Pairs of window index and its list of tied depths. The second pass revisits only those
        // with two or more entries.
        ArrayList<Pair> mzWindowEquivalentPDs = new ArrayList(peakExtractor.getMzWindowCount());

        for (int wnd = 0; wnd < peakExtractor.getMzWindowCount(); wnd++)
        {
            Pair mzWindowBounds = peakExtractor.getMzWindowBounds(wnd);
            ArrayList wndPepScores = new ArrayList(potentialSequences.size());
            for (int seq = 0; seq < potentialSequences.size(); seq++)    /// for each sequence variant, for the current MZ window
            {
                PTMPepScore curPepScore = new PTMPepScore((AminoAcidSequence)potentialSequences.get(seq));
                ArrayList curFITsToUse = (ArrayList)allFITsToUse.get(seq);
                for (int peakDepth = MIN_PEAK_DEPTH; peakDepth <= MAX_PEAK_DEPTH; peakDepth++)  // extracting increasing amounts of peaks
                {
                    // Keeps currentPeakDepths in step with the depth being tried, although this
                    // pass reads peaks of one window only.
                    currentPeakDepths.set(wnd, peakDepth);
                    curPepScore.addScoreResult(peakDepth, calcAdvancedPeptideScore((AminoAcidSequence)potentialSequences.get(seq),
                                               peakExtractor.getMostIntensePeaks(wnd, peakDepth), curFITsToUse, true, ((Double)
                                                       mzWindowBounds.first), ((Double)mzWindowBounds.second), massTolerance, true));
                }
                if (wnd == WND)
                {
                    // only the per-window scores of window WND are kept as PTM peptide scores
                    addPTMPepScore(curPepScore);
                }
                wndPepScores.add(curPepScore);
            }
            ArrayList equivalentPeakDepths = new ArrayList(MAX_PEAK_DEPTH - 1);
            // This call also sorts wndPepScores and fills equivalentPeakDepths with the depths
            // that tied.
            optimalPD = findOptimalPeakDepthAdvanced(wndPepScores, equivalentPeakDepths);
            mzWindowEquivalentPDs.add(new Pair(wnd, equivalentPeakDepths));
            currentPeakDepths.set(wnd, optimalPD);
            optimalPeakDepths.add(optimalPD);

            // Adds each variant's window score at the chosen depth into advancedPTMPepScores.
            addWndPepScoreToAdvancedPTMPepScores(optimalPD, wndPepScores);
        }

        IntegerObject peakDepthAtAbsMax = new IntegerObject(0);
        // Re-evaluate optimal depth for mz windows that had more than 1 equivalent peak depths.
        // Use full mz scores (all windows included) at each equivalent pd to determine optimal pd
        for (Pair curWndEquivalentPDs : mzWindowEquivalentPDs)
        {
            // A single surviving depth is final, so that window keeps its first-pass depth.
            if (((ArrayList)curWndEquivalentPDs.second).size() < 2)
            {
                continue;
            }
            ArrayList wndPepScores = new ArrayList(potentialSequences.size());
            for (int seq = 0; seq < potentialSequences.size(); seq++)    /// for each sequence variant, for the current MZ window
            {
                PTMPepScore curPepScore = new PTMPepScore((AminoAcidSequence)potentialSequences.get(seq));
                ArrayList curFITsToUse = (ArrayList)allFITsToUse.get(seq);
                for (Object pd : (ArrayList)curWndEquivalentPDs.second)
                {
                    // Only this window's depth changes. The other windows keep their current
                    // depths, including any already re-evaluated earlier in this loop.
                    currentPeakDepths.set((Integer)curWndEquivalentPDs.first, (Integer)pd);
                    curPepScore.addScoreResult(((Integer)pd), calcAdvancedPeptideScore((AminoAcidSequence)potentialSequences.get(seq),
                                               peakExtractor.getMostIntensePeaks(currentPeakDepths), curFITsToUse, true,
                                               peakExtractor.getStartMassZ(), peakExtractor.getEndMassZ(), massTolerance, false));
                }
                wndPepScores.add(curPepScore);
            }
            // Ranks the variants at the first tied depth, then takes the depth at which the top
            // variant scores highest among the depths it was scored at here.
            PTMPepScore.sortPTMPeptideScores(wndPepScores, (Integer)((ArrayList)curWndEquivalentPDs.second).get(0));
            ((PTMPepScore)wndPepScores.get(0)).getMaxScoreResult(peakDepthAtAbsMax);
            optimalPD = peakDepthAtAbsMax.getValue();
            currentPeakDepths.set(((Integer)curWndEquivalentPDs.first), optimalPD);
            optimalPeakDepths.set(((Integer)curWndEquivalentPDs.first), optimalPD);
        }
        // Clears the list before the final full-range scores are added, so that each variant ends
        // with one entry.
        if (advancedPTMPepScores != null)
        {
            advancedPTMPepScores.clear();
        }
        for (int seq = 0; seq < potentialSequences.size(); seq++)
        {
            ArrayList curFITsToUse = (ArrayList)allFITsToUse.get(seq);
            // preScoring is false here, so the trial count is the real number of considered ions.
            // The whole spectrum's m/z range is the denominator.
            advancedPTMPepScores.add(new AdvancedPTMPepScore((AminoAcidSequence)potentialSequences.get(seq),
                                     calcAdvancedPeptideScore((AminoAcidSequence)potentialSequences.get(seq),
                                                              peakExtractor.getMostIntensePeaks(optimalPeakDepths), curFITsToUse, true,
                                                              peakExtractor.getStartMassZ(), peakExtractor.getEndMassZ(), massTolerance, false)));
        }

        Collections.sort(advancedPTMPepScores);
    }

    /**
     * Sums each variant's score at peakDepth into its entry in advancedPTMPepScores, matched by
     * sequence equality, and appends an entry for any sequence not yet present.
     * advancedPTMPepScores must be non-null.
     */
    protected void addWndPepScoreToAdvancedPTMPepScores(int peakDepth, ArrayList<PTMPepScore> wndPepScores)
    {
        // Seeds an empty list with the first variant at score 0, so the loop below finds it and
        // adds its window score instead of appending a duplicate.
        if (advancedPTMPepScores.isEmpty() && !wndPepScores.isEmpty())
        {
            advancedPTMPepScores.add(new AdvancedPTMPepScore(wndPepScores.get(0).getSequence(), 0f));
        }
        boolean found = false;
        for (PTMPepScore wndPepScore : wndPepScores)
        {
            found = false;
            // The loop does not stop at a match, so if two entries share a sequence, both receive
            // the score.
            for (AdvancedPTMPepScore advancedPepScore: advancedPTMPepScores)
            {
                if (wndPepScore.getSequence().equals(advancedPepScore.getSequence()))
                {
                    advancedPepScore.setScore(advancedPepScore.getScore() + wndPepScore.getScoreResult(peakDepth));
                    found = true;
                }
            }
            if (!found)
            {
                advancedPTMPepScores.add(new AdvancedPTMPepScore(wndPepScore.getSequence(), wndPepScore.getScoreResult(peakDepth)));
            }
        }
    }

    /**
     * Narrows the depths 2..8 by preferring depths where the gap between neighbouring ranked
     * variants is largest. It returns the chosen depth and leaves the surviving tied depths in
     * outEquivalentPeakDepths. wndPepScores is reordered as a side effect.
     */
    protected int findOptimalPeakDepthAdvanced(ArrayList<PTMPepScore> wndPepScores, ArrayList<Integer> outEquivalentPeakDepths)
    {
        outEquivalentPeakDepths.clear();
        int optimalPeakDepth = MIN_PEAK_DEPTH;
        ArrayList equivalentPeakDepths = new ArrayList(MAX_PEAK_DEPTH - 1);
        for (int peakDepth = MIN_PEAK_DEPTH; peakDepth <= MAX_PEAK_DEPTH; peakDepth++)
        {
            equivalentPeakDepths.add(peakDepth);
        }
        IntegerObject peakDepthAtAbsMax = new IntegerObject(0);
        // Fewer than two sequence variants in this mz window
        if (wndPepScores.size() < 2)
        {
            outEquivalentPeakDepths.addAll(equivalentPeakDepths);
            wndPepScores.get(0).getMaxScoreResult(peakDepthAtAbsMax);
            return peakDepthAtAbsMax.getValue();
        }

        // Compare at most three pairs of neighbouring variants, limited by the number of variants
        int maxIteration = 3;
        // With n variants only n - 1 neighbouring pairs exist. For example, 2 variants give one
        // iteration and 5 or more give three.
        if (maxIteration >= wndPepScores.size())
        {
            maxIteration = wndPepScores.size() - 1;
        }

        for (int iteration = 1; iteration <= maxIteration; iteration++)
        {
            // Iteration i compares ranks i and i + 1, only over the depths that survived the
            // previous iteration.
            equivalentPeakDepths = optimizePeakDepth(wndPepScores, iteration, equivalentPeakDepths);
            if (equivalentPeakDepths.size() > 1)
            {
                PTMPepScore.sortPTMPeptideScores(wndPepScores, (Integer)equivalentPeakDepths.get(0));
                wndPepScores.get(0).getMaxScoreResult(peakDepthAtAbsMax);
                optimalPeakDepth = peakDepthAtAbsMax.getValue();
            }
            else
            {
                // Once one depth remains, later rank pairs cannot change the choice.
                break;
            }
        }
        // Ties that last through all iterations are settled by the depth where the top variant,
        // ranked at optimalPeakDepth, scores highest.
        if (equivalentPeakDepths.size() > 1)
        {
            PTMPepScore.sortPTMPeptideScores(wndPepScores, optimalPeakDepth);
            wndPepScores.get(0).getMaxScoreResult(peakDepthAtAbsMax);
            optimalPeakDepth = peakDepthAtAbsMax.getValue();
        }
        else
        {
            // A single peak depth remains, use it.
            optimalPeakDepth = (Integer)equivalentPeakDepths.get(0);
        }
        outEquivalentPeakDepths.addAll(equivalentPeakDepths);
        return optimalPeakDepth;
    }

    /**
     * Returns the subset of depths at which the score gap between ranks iteration and iteration +
     * 1 is largest, ties within 0.001 included. wndPepScores is left sorted by the last depth
     * examined.
     */
    protected ArrayList<Integer> optimizePeakDepth(ArrayList<PTMPepScore> wndPepScores, int iteration,
            ArrayList<Integer> equivalentPeakDepths)
    {
        // Starting maxDiff at -1 guarantees that the first depth is always taken, since gaps are
        // absolute values.
        float maxDiff = -1, curDiff = -1;
        ArrayList outEquivalentPeakDepths = new ArrayList(equivalentPeakDepths.size());
        for (int peakDepth : equivalentPeakDepths)
        {
            PTMPepScore.sortPTMPeptideScores(wndPepScores, peakDepth);
            curDiff = Math.abs(wndPepScores.get(iteration - 1).getScoreResult(peakDepth) -
                                      wndPepScores.get(iteration).getScoreResult(peakDepth));
            // find all peak depths that maximize the diff between the iteration best and iteration second best for each variant.
            if (curDiff > maxDiff)
            {
                maxDiff = curDiff;
                if (!outEquivalentPeakDepths.isEmpty())
                {
                    outEquivalentPeakDepths.clear();
                }
                outEquivalentPeakDepths.add(peakDepth);
            }
            else if (MathEx.equal(curDiff, maxDiff, 0.001))
            {
                outEquivalentPeakDepths.add(peakDepth);
            }
        }
        return outEquivalentPeakDepths;
    }

    protected int findOptimalPeakDepth()
    {
        return getPeakDepthAtFirstMaxPepScoreDiff();
    }

    /**
     * Walks the highest score per depth from depth 1 and returns the depth just before the first
     * drop. For example, highs of 10, 12 and 11 at depths 1 to 3 return 2. If the score never
     * drops, it returns 1.
     */
    protected int getPeakDepthAtFirstLocalPepScoreMax()
    {
        float curScore = 0f, lastScore = 0f;
        for (int peakDepth = 1; peakDepth <= MAX_PEAK_DEPTH; peakDepth++)
        {
            curScore = getHighestPTMPepScore(peakDepth);
            if (curScore >= lastScore)
            {
                lastScore = curScore;
            }
            else
            {
                // peak depth before the first dropping score is optimal
                return peakDepth - 1 > 0 ? peakDepth - 1 : 1;
            }
        }
        return 1;
    }

    /**
     * The result never goes below 0, so only positive scores can raise it.
     */
    protected float getHighestPTMPepScore(int comparisonPeakDepth)
    {
        float result = 0f;
        float curScore = 0f;
        for (int i = 0; i < ptmPepScores.size(); i++)
        {
            if ((curScore = ptmPepScores.get(i).getScoreResult(comparisonPeakDepth)) > result)
            {
                result = curScore;
            }
        }
        return result;
    }

    /**
     * Picks the depth with the widest gap between the first two scores after sorting. A strict
     * comparison lets the earliest depth win ties. MIN_PEAK_DEPTH is returned when there are fewer
     * than two variants or every gap is 0.
     */
    protected int getPeakDepthAtFirstMaxPepScoreDiff() // this way, which depth has highest score is not important
    {
        if (ptmPepScores.size() < 2)
        {
            return MIN_PEAK_DEPTH;
        }
        int optimalPeakDepth = MIN_PEAK_DEPTH;
        float maxDiff = 0f;
        float curDiff = 0f;
        Pair highestPTMPepScores;
        for (int peakDepth = MIN_PEAK_DEPTH; peakDepth <= MAX_PEAK_DEPTH; peakDepth++)
        {
            highestPTMPepScores = getTwoHighestPTMPepScores(peakDepth);
            curDiff = Math.abs(((Float)highestPTMPepScores.first).floatValue() - ((Float)highestPTMPepScores.second).floatValue());
            if (curDiff > maxDiff)
            {
                maxDiff = curDiff;
                optimalPeakDepth = peakDepth;
            }
        }
        return optimalPeakDepth;
    }

    /**
     * Sorts ptmPepScores in place and reads its first two entries, so it requires at least two
     * scores. It also changes the order that getSequenceWithBestPTMPepScore sees.
     */
    protected Pair<Float, Float> getTwoHighestPTMPepScores(int comparisonPeakDepth)
    {
        PTMPepScore.sortPTMPeptideScores(ptmPepScores, comparisonPeakDepth);
        Pair result = new Pair(0f, 0f);
        result.first = ptmPepScores.get(0).getScoreResult(comparisonPeakDepth);
        result.second = ptmPepScores.get(1).getScoreResult(comparisonPeakDepth);
        return result;
    }

    /**
     * Each candidate site gets the share of the reciprocal-P mass belonging to variants modified
     * there. For example, scores of 20, 10 and 0 give 100, 10 and 1, so a site found only in the
     * first variant gets 100/111 ≈ 0.90. With k modifications per variant, the site values add up
     * to k.
     */
    protected void updatePTMSiteProbs()    // conservative version, based on all possible sequence variations for given spectrum
    {
        double recPSum = getReciprocalPSum();
        // Returning before the clear keeps the previous probabilities when the sum is zero.
        if (recPSum == 0.0)
        {
            return;
        }                                   /// in case there is nothing to normalize by
        if (ptmSiteProbs != null)
        {
            ptmSiteProbs.clear();
        }
        ArrayList possibleTargetAA = scoredAAMod.getTargetAminoAcids();
        ArrayList<Integer> potentialModPos = scoredSpec.getSequence().getPositionsOf(possibleTargetAA, false);
        double accRecP = 0.0;       /// for a given mod position, accumulates reciprocal P of peptides having matching mod position
        for (int i = 0; i < potentialModPos.size(); i++)
        {
            accRecP = 0.0;
            for (int ii = 0; ii < ptmPepScores.size(); ii++)
            {
                if (ptmPepScores.get(ii).getSequence().hasModification(potentialModPos.get(i), scoredAAMod))
                {
                    accRecP += getReciprocalP(ptmPepScores.get(ii).getScoreResult(currentPeakDepth));
                }
            }
            addPTMSiteProbability(new PTMSiteProbability(potentialModPos.get(i), (float)(accRecP / recPSum)));
        }
    }

    /**
     * Same computation as updatePTMSiteProbs, but it uses each variant's final score from
     * advancedPTMPepScores, which does not depend on currentPeakDepth.
     */
    protected void updateAdvancedPTMSiteProbs()    // conservative version, based on all possible sequence variations for given spectrum
    {
        double recPSum = getReciprocalPSumAdvanced();
        if (recPSum == 0.0)
        {
            return;
        }                                   /// in case there is nothing to normalize by
        if (ptmSiteProbs != null)
        {
            ptmSiteProbs.clear();
        }
        ArrayList possibleTargetAA = scoredAAMod.getTargetAminoAcids();
        ArrayList<Integer> potentialModPos = scoredSpec.getSequence().getPositionsOf(possibleTargetAA, false);
        double accRecP = 0.0;       /// for a given mod position, accumulates reciprocal P of peptides having matching mod position
        for (int i = 0; i < potentialModPos.size(); i++)
        {
            accRecP = 0.0;
            for (int ii = 0; ii < advancedPTMPepScores.size(); ii++)
            {
                if (advancedPTMPepScores.get(ii).getSequence().hasModification(potentialModPos.get(i), scoredAAMod))
                {
                    accRecP += getReciprocalP(advancedPTMPepScores.get(ii).getScore());
                }
            }
            addPTMSiteProbability(new PTMSiteProbability(potentialModPos.get(i), (float)(accRecP / recPSum)));
        }
    }

    public int getCurrentPeakDepth()
    {
        return currentPeakDepth;
    }

    public double getMassTolerance()
    {
        return massTolerance;
    }

    /**
     * Looks the sequence up among the window WND scores and returns null when no variant equals
     * it. The peaks come from the per-window optimal depths, because extractPeaksAdvanced ignores
     * its argument.
     */
    public Spectrum getScoreResultSpec(AminoAcidSequence seq)
    {
        DoubleObject scoredMass = new DoubleObject(0.0);
        for (int i = 0; i < ptmPepScores.size(); i++)
        {
            if (ptmPepScores.get(i).getSequence().equals(seq))
            {
                return new Spectrum(ptmPepScores.get(i).getSequence().toString(), scoredSpec.getFragMethod(),
                                    scoredSpec.getCharge(), scoredSpec.getPrecMassZ(),
                                    extractPeaksAdvanced(currentPeakDepth), ptmPepScores.get(i).getSequence());
            }
        }
        return null;
    }

    /**
     * Keeps up to `sites` entries while tracking the smallest probability kept. A later entry
     * above that minimum replaces the first entry equal to it, and the minimum is then recomputed.
     * For example, sites = 2 and probabilities 0.1, 0.5, 0.3 yield 0.3 and 0.5. The result is not
     * sorted.
     */
    public ArrayList<PTMSiteProbability> getMostProbableSites(int sites)
    {
        if ((ptmSiteProbs == null) || ptmSiteProbs.isEmpty())
        {
            return null;
        }
        boolean siteProbReplaced = false;
        float leastProb = 1;
        float newLeastProb = 1;
        ArrayList bestPTMSiteProbs = new ArrayList(sites);
        for (int i = 0; i < ptmSiteProbs.size(); i++)
        {
            if (bestPTMSiteProbs.size() < sites)
            {
                bestPTMSiteProbs.add(ptmSiteProbs.get(i));
                if (ptmSiteProbs.get(i).getProbability() < leastProb)
                {
                    leastProb = ptmSiteProbs.get(i).getProbability();
                }
            }
            else if (ptmSiteProbs.get(i).getProbability() > leastProb)
            {
                siteProbReplaced = false;
                newLeastProb = 1;
                for (int j = 0; j < bestPTMSiteProbs.size(); j++)
                {
                    if (!siteProbReplaced && MathEx.equal(((PTMSiteProbability)bestPTMSiteProbs.get(j)).getProbability(),
                                                          leastProb, 0.0000001f))
                    {
                        bestPTMSiteProbs.set(j, ptmSiteProbs.get(i));
                        siteProbReplaced = true;
                    }
                    if (((PTMSiteProbability)bestPTMSiteProbs.get(j)).getProbability() < newLeastProb)
                    {
                        newLeastProb = ((PTMSiteProbability)bestPTMSiteProbs.get(j)).getProbability();
                    }
                }
                leastProb = newLeastProb;
            }
        }
        return bestPTMSiteProbs;
    }

    /**
     * Returns the first entry in whatever order the last sort of ptmPepScores left.
     */
    public AminoAcidSequence getSequenceWithBestPTMPepScore()
    {
        return (ptmPepScores == null) || ptmPepScores.isEmpty() ? null : ptmPepScores.get(0).getSequence();
    }

    /**
     * Asks for as many sites as the modification occurs in the original sequence, then rebuilds
     * the unmodified sequence with the modification at those positions. No termini are passed to
     * the constructor.
     */
    public AminoAcidSequence getMostProbableSequence()
    {
        ArrayList bestPTMSiteProbs = getMostProbableSites(scoredSpec.getSequence().getPositionsOf(scoredAAMod).size());
        if ((bestPTMSiteProbs == null) || bestPTMSiteProbs.isEmpty())
        {
            return null;
        }
        ArrayList modPos = new ArrayList(bestPTMSiteProbs.size());
        for (int i = 0; i < bestPTMSiteProbs.size(); i++)
        {
            modPos.add(new Integer(((PTMSiteProbability)bestPTMSiteProbs.get(i)).getSequencePosition()));
        }
        return new AminoAcidSequence(AminoAcidSequence.getModifiedAASequence(
                                         scoredSpec.getSequence().getUnmodifiedAASequence(scoredAAMod), scoredAAMod, modPos));
    }

    public AminoAcidSequence getPredictedSequence()
    {
        return getSequenceWithBestPTMPepScore();
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter this object's state.
     */
    public ArrayList<PTMSiteProbability> getPTMSiteProbabilities()
    {
        return this.ptmSiteProbs;
    }

    public ArrayList<PTMSequenceProbability> getPTMSequenceProbabilities()
    {
        return getAdvancedPTMSequenceProbabilities();
    }

    /**
     * One entry per variant, holding its final score and its share of the total reciprocal-P mass.
     * -1 is passed for the four other numeric arguments. Returns null when the sum is zero, and
     * sorts by the natural order of PTMSequenceProbability.
     */
    public ArrayList<PTMSequenceProbability> getAdvancedPTMSequenceProbabilities()
    {
        double recPSum = getReciprocalPSumAdvanced();
        if (recPSum == 0.0)
        {
            return null;
        }                                   /// in case there is nothing to normalize by
        ArrayList seqProbs = new ArrayList();
        for (int i = 0; i < advancedPTMPepScores.size(); i++)
        {
            seqProbs.add(new PTMSequenceProbability(advancedPTMPepScores.get(i).getSequence(), -1, -1, -1, -1, advancedPTMPepScores.get(i).getScore(),
                                                    (float)(getReciprocalP(advancedPTMPepScores.get(i).getScore()) / recPSum)));
        }
        Collections.sort(seqProbs);
        return seqProbs;
    }

    /**
     * Returns the internal list, holding window WND scores in their latest sorted order.
     */
    public ArrayList<PTMPepScore> getPTMPeptideScores()
    {
        return this.ptmPepScores;
    }

    public ArrayList<FragmentIonType> getUsedFITs()
    {
        return this.usedFITs;
    }
}
