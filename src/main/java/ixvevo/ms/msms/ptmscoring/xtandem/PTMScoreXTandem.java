package ixvevo.ms.msms.ptmscoring.xtandem;

import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.xtandem.XTandemScoring;
import ixvevo.ms.msms.ptmscoring.PTMScore;
import ixvevo.ms.msms.ptmscoring.PTMScoreConfig;
import ixvevo.ms.msms.ptmscoring.PTMScoreResult;
import ixvevo.ms.msms.spectrum.MsMsIntegerSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

/**
 *
 * PTM's localization scoring based on X!Tandem scoring: all the possible variants
 * (modification site isoforms) of a certain peptide are scored against the processed
 * spectrum, returning an X!Tandem score for each of them.
 * If there are no variants to compare (less than 2 isoforms), a single result with
 * score 100 and p-value 1e-10 is returned for the original sequence.
 * @see ixvevo.ms.msms.ptmscoring.PTMScore
 */
public final class PTMScoreXTandem extends PTMScore {

    /**
     *
     * Constructor
     */
    public PTMScoreXTandem(AminoAcidSequence sequence, HashMap<PTM, Integer> ptmCounts, MsMsQuery query, PTMScoreConfig config) {
        super(sequence, ptmCounts, query, config);
        mName = "XTandemPTM";
    }

    /**
     * Passes null PTM counts, so computeScores() returns only the default result.
     */
    public PTMScoreXTandem(AminoAcidSequence sequence, MsMsQuery query, PTMScoreConfig config) {
        this(sequence, null, query, config);
    }

    public PTMScoreXTandem(PTMScoreXTandem score) {
        super(score);
    }

    /**
     * @see ixvevo.ms.msms.ptmscoring.PTMScore#computeScores()
     */
    @Override
    public void computeScores() {
        Vector<AminoAcidSequence> isoforms = null;
        MsMsSpectrum spectrum = null;
        MsMsIntegerSpectrum intSpectrum = null;
        double score = 0;

        mResults = new Vector<PTMScoreResult>();
        if (mSequence != null && mSpectrum != null) {

            // Compute and score modified variants when PTM counts are available
            if (mPtmCounts != null) {
                // Scoring processes a copy made by the copy constructor, which copies the peak
                // values, so mSpectrum itself is never handed to the processing step.
                spectrum = new MsMsSpectrum(mSpectrum);
                intSpectrum = XTandemScoring.processSpectrum(spectrum, mQuery.getMz(), mQuery.getCharge(), mConfig.getProcessingConfig());

                // A. Compute modified variants
                isoforms = PTMTools.createModifiedVariants(new AminoAcidSequence(mSequence, true), mPtmCounts);

                // B. Compute ions series and match on experimental spectrum:
                if (isoforms != null && isoforms.size() > 1) {
                    for (AminoAcidSequence isoform : isoforms) {
                        score = XTandemScoring.computeScore(intSpectrum, isoform, mQuery.getCharge());
                        // One result per isoform; only the score is computed here and the other
                        // values are fixed.
                        mResults.add(new PTMScoreResult(score, 0., 0, isoform));
                    }
                }
            }
            // Add a default result when no variants were scored
            if (mResults.size() == 0) {
                // Also reached whenever mPtmCounts is null, as with the three-argument
                // constructor, since no variants are generated then.
                mResults.add(new PTMScoreResult(100., 1.e-10, 1, mSequence));
            }
            // Results are ordered by PTMScoreResult's natural ordering.
            Collections.sort(mResults);
        }
    }

}
