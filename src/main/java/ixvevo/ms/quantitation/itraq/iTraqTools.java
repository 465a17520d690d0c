/*
 * Turns iTRAQ reporter intensities into protein-level ratios and p-values. For each query,
 * intensities are isotope-corrected (correctITraq), averaged per class over channels above a peak
 * threshold (getITraqValue), scaled by normalization coefficients and divided by the reference
 * class. Query ratios become per-peptide geometric means, and setITraq summarizes the pooled
 * values per protein in log space and tests them. Normalization only applies once getITraqValues
 * and getITraqNormCoeffs have stored coefficients in config.mNormCoeffs, and pValuesAdjust runs
 * last across all proteins, replacing the p-values in place.
 */
package ixvevo.ms.quantitation.itraq;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ixvevo.arrays.ArrayTools;
import ixvevo.math.MathFun;
import ixvevo.math.stats.FDR;
import ixvevo.math.stats.Tests;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

public final class iTraqTools {

    /**
     * Uses the 4-plex list when channels is 4 and the 8-plex list for any other value; ptmType
     * selects the row. Returns true on the first listed modification found through
     * Vector.contains.
     */
    public static boolean checkITraqPTMs(Vector<PTM> ptms, int channels, int ptmType) {
        String[] iTraqPtms = null;
        boolean result = false;

        iTraqPtms = (channels == 4 ? iTraqConfig.ITRAQ4PLEX_PTMS[ptmType] : iTraqConfig.ITRAQ8PLEX_PTMS[ptmType]);

        for (int i = 0; i < iTraqPtms.length; i++) {
            if (ptms.contains(new PTM(iTraqPtms[i]))) {
                result = true;
                break;
            }
        }

        return (result);
    }

    /**
     * Adds each listed iTRAQ modification that is absent when remove is false, or drops each
     * present one when remove is true.
     */
    public static void correctITraqPTMs(Vector<PTM> ptms, int channels, int ptmType, boolean remove) {
        String[] iTraqPtms = null;
        PTM ptm = null;

        iTraqPtms = (channels == 4 ? iTraqConfig.ITRAQ4PLEX_PTMS[ptmType] : iTraqConfig.ITRAQ8PLEX_PTMS[ptmType]);

        for (int i = 0; i < iTraqPtms.length; i++) {
            ptm = PTMTools.getPTM(iTraqPtms[i]);
            if ((!remove) && (!ptms.contains(ptm))) {
                ptms.add(ptm);
            } else if (remove && ptms.contains(ptm)) {
                ptms.remove(ptm);
            }
        }
    }

    /**
     * A protein gets a result only if at least one class has mPeptidesMinCount ratios; otherwise
     * its iTRAQ result is cleared to null.
     */
    public static void setITraq(MsMsProteinHit protein, iTraqConfig config) {
        double[][] ratios = null;
        boolean isITraq = false;
        iTraqResult itraq = null;

        ratios = iTraqTools.getProteinITraqRatios(protein, config);

        // This first pass only decides whether a result object is needed, so proteins without
        // usable data never get an empty one.
        for (int i = 0; i < config.mClassesCount - 1; i++) {
            if ((ratios[i] != null) && (ratios[i].length >= config.mPeptidesMinCount)) {
                protein.setITraq(new iTraqResult(config.mClassesCount));
                isITraq = true;
                break;
            }
        }

        if (isITraq) {
            itraq = protein.getITraq();

            for (int i = 0; i < config.mClassesCount - 1; i++) {
                if ((ratios[i] != null) && (ratios[i].length >= config.mPeptidesMinCount)) {
                    for (int j = 0; j < ratios[i].length; j++) {
                        // Logs in place, which is possible because getProteinITraqRatios returns a
                        // fresh array. Every collected value is positive, so the logs are finite.
                        ratios[i][j] = Math.log(ratios[i][j]);
                    }

                    if (config.mRatio == iTraqConfig.RATIO_GMEAN) {
                        // Geometric mean by default: ratios 2 and 8 give logs 0.693 and 2.079,
                        // whose mean 1.386 gives back 4. The median branch likewise returns exp of
                        // the median log.
                        itraq.getRatios()[i] = Math.exp(MathFun.mean(ratios[i]));
                    } else {
                        itraq.getRatios()[i] = Math.exp(MathFun.median(ratios[i], true));
                    }

                    // The SD is stored as exp of the SD of the logs, which is why the tests below
                    // take its log again.
                    itraq.getSDs()[i] = Math.exp(MathFun.SD(ratios[i]));
                    itraq.getNs()[i] = ratios[i].length;

                    if (config.mTest == iTraqConfig.TEST_TTEST) {
                        itraq.getPValues()[i] = Tests.oneSampleTTest(
                                Math.log(itraq.getRatios()[i]),
                                Math.log(itraq.getSDs()[i]),
                                itraq.getNs()[i]);
                    } else {
                        // Prints diagnostic detail only for the protein whose id equals the fixed
                        // literal.
                        boolean view = false;
                        if (protein.getId().equals("XXXX")) {
                            view = true;
                        }
                        // The other test also takes the per-class mTestResM and mTestResS entries
                        // and the iteration count.
                        itraq.getPValues()[i] = Tests.oneSampleTTestRes(
                                Math.log(itraq.getRatios()[i]),
                                Math.log(itraq.getSDs()[i]),
                                itraq.getNs()[i],
                                config.mTestResM[i],
                                config.mTestResS[i],
                                config.mTestResIterations, view);
                    }
                } else {
                    // A class below the minimum count keeps ratio, SD and N at 0 and gets p-value
                    // 1; pValuesAdjust skips it because its ratio is 0.
                    itraq.getPValues()[i] = 1;
                }
            }
        } else {
            protein.setITraq(null);
        }
    }

    /**
     * Returns one row per non-reference class, or null for a class with fewer than
     * mPeptidesMinCount values (or none). Each peptide also gets the geometric mean of its query
     * ratios as a side effect.
     */
    public static double[][] getProteinITraqRatios(MsMsProteinHit protein, iTraqConfig config) {
        double[][] ratios = null;
        MsMsPeptideHit currentPeptide = null;
        Vector[] ratioLists = null;
        Iterator<Map.Entry<String, MsMsPeptideHit>> peptidesIterator = null;
        double[][] peptideRatios = null;
        boolean view = false;

        if (protein.getId().equals("XXXX")) {
            view = true;
        }

        ratios = new double[config.mClassesCount - 1][];
        ratioLists = new Vector[config.mClassesCount - 1];

        for (int i = 0; i < config.mClassesCount - 1; i++) {
            ratioLists[i] = new Vector<Double>(protein.getPeptidesCount(), 10);
        }

        peptidesIterator = protein.getPeptidesIterator();

        while (peptidesIterator.hasNext()) {
            currentPeptide = peptidesIterator.next().getValue();

            if ((peptideRatios = getPeptideITraqRatios(currentPeptide, config, view)) != null) {
                currentPeptide.setITraq(meanRatios(peptideRatios, config));
                if (view) {
                    System.out.print("Peptide " + currentPeptide.getSequence() + ":\n");
                    for (int k = 0; k < config.mClassesCount - 1; k++) {
                        System.out.print(currentPeptide.mITraqRatio[k] + "\t");
                    }
                    System.out.println("");
                }
                
                // Without mQueriesSeparate each peptide adds one value per class, skipping NaN
                // from classes that had no positive query ratio. With it, every positive query
                // ratio counts as a separate value.
                if (!config.mQueriesSeparate) {
                    for (int k = 0; k < config.mClassesCount - 1; k++) {
                        if (!Double.isNaN(currentPeptide.mITraqRatio[k])) {
                            ratioLists[k].add(new Double(currentPeptide.mITraqRatio[k]));
                        }
                    }
                } else {
                    if (view) {
                        System.out.println("Added:");
                    }
                    for (int j = 0; j < peptideRatios.length; j++) {
                        if (peptideRatios[j] != null) {
                            for (int k = 0; k < config.mClassesCount - 1; k++) {
                                if (peptideRatios[j][k] > 0) {
                                    ratioLists[k].add(new Double(peptideRatios[j][k]));
                                    if (view) {
                                        System.out.print(peptideRatios[j][k] + "\t");
                                    }
                                } else {
                                    if (view) {
                                        System.out.print("-\t");
                                    }
                                }
                            }
                            if (view) {
                                System.out.println("");
                            }
                        }
                    }
                }
            }
        }

        for (int i = 0; i < config.mClassesCount - 1; i++) {
            // The size check keeps classes below the minimum as null rows, which setITraq tests
            // for.
            if ((ratioLists[i].size() > 0) && (ratioLists[i].size() >= config.mPeptidesMinCount)) {
                ratios[i] = new double[ratioLists[i].size()];
                for (int j = 0; j < ratioLists[i].size(); j++) {
                    ratios[i][j] = (Double) ratioLists[i].get(j);
                }
            }
        }

        return (ratios);
    }

    /**
     * Per class, this is the geometric mean of the positive entries, skipping null rows and zero
     * or negative ratios; a class with no positive entry gets NaN. For example, query ratios 2 and
     * 0.5 have logs that cancel, giving 1.
     */
    public static double[] meanRatios(double[][] ratios, iTraqConfig config) {
        double[] meanRatios = null;
        int[] counters = null;

        meanRatios = new double[config.mClassesCount - 1];
        counters = new int[config.mClassesCount - 1];

        for (int i = 0; i < ratios.length; i++) {
            if (ratios[i] != null) {
                for (int j = 0; j < config.mClassesCount - 1; j++) {
                    if (ratios[i][j] > 0) {
                        meanRatios[j] += Math.log(ratios[i][j]);
                        counters[j]++;
                    }
                }
            }
        }

        for (int i = 0; i < config.mClassesCount - 1; i++) {
            meanRatios[i] = (counters[i] == 0 ? Double.NaN : Math.exp(meanRatios[i] / counters[i]));
        }

        return (meanRatios);
    }

    /**
     * One row per query in query order; a row is null when getQueryITraqRatios rejects the query.
     * The view output prints logs to three digits and "-" for zero or missing ratios.
     */
    public static double[][] getPeptideITraqRatios(MsMsPeptideHit peptide, iTraqConfig config, boolean view) {
        double[][] ratios = null;
        MsMsQuery currentQuery = null;

        ratios = new double[peptide.getQueriesCount()][];

        for (int i = 0; i < peptide.getQueriesCount(); i++) {
            currentQuery = peptide.getQuery(i);

            ratios[i] = iTraqTools.getQueryITraqRatios(currentQuery, config);

            if (view) {
                System.out.print("Query " +
                        currentQuery.getNr() + ":\t");
                if (ratios[i] != null) {
                    for (int k = 0; k < ratios[i].length; k++) {
                        if (ratios[i][k] != 0) {
                            System.out.print(MathFun.toPrecision(Math.log(ratios[i][k]), 3) + "\t");
                        } else {
                            System.out.print("-\t");
                        }
                    }
                } else {
                    for (int k = 0; k < config.mClassesCount - 1; k++) {
                        System.out.print("-\t");
                    }
                }
                System.out.println("");
            }
        }

        return (ratios);
    }

    /**
     * Returns null for a query with no iTRAQ data or one that fails the score test. If the
     * reference value is not positive, it returns an all-zero array, which later steps ignore.
     */
    public static double[] getQueryITraqRatios(MsMsQuery query, iTraqConfig config) {
        double[] ratios = null;
        double[] iTraqValues = null;
        double referenceValue = 0;
        double currentValue = 0;
        int counter = 0;

        if ((query.getITraq() != null) && (query.isSignificant(config.mScoreMethod, config.mScoreThreshold))) {
            ratios = new double[config.mClassesCount - 1];

            iTraqValues = iTraqTools.correctITraq(query.getITraq(), config.mCorrectionTable);

            referenceValue = iTraqTools.getITraqValue(iTraqValues, config.mClasses.get(config.mReferenceClass), config.mPeakThreshold);

            // The reference and every other class are scaled by the same routine, so the
            // coefficients act on both sides of the ratio.
            if (referenceValue > 0) {
                referenceValue = iTraqTools.normalizeITraqValue(referenceValue, config.mReferenceClass, query.getSubSample(), config);
                for (int i = 0; i < config.mClassesCount; i++) {
                    if (i != config.mReferenceClass) {
                        currentValue = iTraqTools.getITraqValue(iTraqValues, config.mClasses.get(i), config.mPeakThreshold);
                        currentValue = iTraqTools.normalizeITraqValue(currentValue, i, query.getSubSample(), config);
                        // Skips the reference while counting, so slots follow class order without
                        // it. With 4 classes and reference 1, slots 0, 1 and 2 hold class 0, 2 and
                        // 3 over the reference. A class with no channel above threshold gives
                        // ratio 0.
                        ratios[counter++] = currentValue / referenceValue;
                    }
                }
            }
        }

        return (ratios);
    }

    /**
     * Averages only the channels of one class that exceed peakThreshold. Values 100, 5 and 80 with
     * threshold 10 give (100 + 80) / 2 = 90. It returns 0 when no channel qualifies or the values
     * are null.
     */
    public static double getITraqValue(double[] iTraqValues, int[] classIndex, double peakThreshold) {
        double value = 0;
        int counter = 0;

        if (iTraqValues != null) {
            for (int i = 0; i < classIndex.length; i++) {
                if (iTraqValues[classIndex[i]] > peakThreshold) {
                    value += iTraqValues[classIndex[i]];
                    counter++;
                }
            }

            if (counter != 0) {
                value /= counter;
            }
        }

        return (value);
    }

    /**
     * Returns the value unchanged when there are no coefficients, when the needed row is null, or
     * when the method is neither median variant. The split method picks the row for the query's
     * sub-sample, which must be a valid index; the plain median uses row 0.
     */
    public static double normalizeITraqValue(double value, int classIndex, int sampleIndex, iTraqConfig config) {
        double normValue = -1;

        normValue = value;
        if (config.mNormCoeffs != null) {
            if ((config.mNormMethod == iTraqConfig.NORM_MEDIAN_SPLIT) &&
                    (config.mNormCoeffs[sampleIndex] != null)) {
                normValue *= config.mNormCoeffs[sampleIndex][classIndex];
            }

            if ((config.mNormMethod == iTraqConfig.NORM_MEDIAN) &&
                    (config.mNormCoeffs[0] != null)) {
                normValue *= config.mNormCoeffs[0][classIndex];
            }
        }

        return (normValue);
    }

    /**
     * Returns null for a null or peak-less spectrum or an unknown type. Otherwise it matches peaks
     * against the 4-plex or 8-plex reporter m/z list within the given tolerance.
     */
    public static Vector<MsMsIonPeak> getITraqFromSpectrum(
            MsMsSpectrum spectrum, int itraqType, double mzTol, int mzTolUnit) {
        Vector<MsMsIonPeak> itraq = null;

        if (spectrum != null) {
            if (spectrum.getPeaksCount() != 0) {
                if ((itraqType == iTraqConfig.ITRAQ4PLEX) ||
                        (itraqType == iTraqConfig.ITRAQ8PLEX)) {
                    itraq = spectrum.matchPeaks(
                            itraqType == iTraqConfig.ITRAQ4PLEX ?
                                    iTraqConfig.ITRAQ4PLEX_MZ :
                                    iTraqConfig.ITRAQ8PLEX_MZ,
                            mzTol,
                            mzTolUnit);
                }
            }
        }

        return (itraq);
    }

    public static double[] correctITraq(double[] itraq, double[] itraqCorrection) {
        double[] x = null;
        double[] y = null;
        int nonZeroCount = 0;

        if (itraqCorrection == null) {
            // Without a table, it picks the 4-plex constant when there are four channels and the
            // 8-plex constant otherwise.
            itraqCorrection = (itraq.length == 4 ? iTraqConfig.ITRAQ4PLEX_CORRECTION : iTraqConfig.ITRAQ8PLEX_CORRECTION);
        }

        x = new double[itraq.length];
        y = new double[itraq.length];

        for (int i = 0; i < itraq.length; i++) {
            y[i] = itraq[i];
            if (y[i] > 0) {
                nonZeroCount++;
            }
        }

        // isotope correction needs at least two non-zero channels
        if (nonZeroCount > 1) {
            // Solves on a copy so the configured or constant table is not the array passed to the
            // solver.
            MathFun.solveLinearSimultaneousEquations(ArrayTools.copyOf(itraqCorrection, itraqCorrection.length), y, x);
            for (int i = 0; i < y.length; i++) {
                // Channels whose measured value was below 0.01 are forced to 0 in the corrected
                // result.
                if (y[i] < 0.01) {
                    x[i] = 0;
                }
            }
        } else {
            // With fewer than two positive channels, the input is copied through unchanged.
            for (int i = 0; i < y.length; i++) {
                x[i] = y[i];
            }
        }

        return (x);
    }

    /**
     * Returns a class-major matrix, values[class][query], with one extra last row holding each
     * kept query's sub-sample index. With excludeZeros, a query is dropped when any class value is
     * 0. It returns null when there are no queries or none are kept.
     */
    public static double[][] getITraqValues(MsMsQuery[] queries, iTraqConfig config, boolean excludeZeros) {
        double[][] values = null;
        Vector valuesList = null;
        double[] iTraqValues = null;
        double[] queryValues = null;
        int valuesCount = 0;
        boolean exclude = false;

        if ((queries != null) && (queries.length != 0)) {
            valuesList = new Vector(queries.length);

            for (int i = 0; i < queries.length; i++) {
                if ((queries[i] != null) && (queries[i].getITraq() != null)) {
                    exclude = false;
                    queryValues = correctITraq(queries[i].getITraq(), config.mCorrectionTable);
                    iTraqValues = new double[config.mClassesCount + 1];
                    for (int j = 0; j < config.mClassesCount; j++) {
                        iTraqValues[j] = getITraqValue(queryValues, config.mClasses.get(j), config.mPeakThreshold);
                        if (excludeZeros && (iTraqValues[j] == 0)) {
                            exclude = true;
                            break;
                        }
                    }

                    if (!exclude) {
                        // the last element holds the query's sub-sample index
                        iTraqValues[config.mClassesCount] = queries[i].getSubSample();
                        valuesList.add(iTraqValues);
                    }
                }
            }

            valuesList.trimToSize();

            if ((valuesCount = valuesList.size()) > 0) {
                values = new double[config.mClassesCount + 1][valuesCount];
                for (int i = 0; i < valuesCount; i++) {
                    iTraqValues = (double[]) valuesList.get(i);
                    for (int j = 0; j <= config.mClassesCount; j++) {
                        values[j][i] = iTraqValues[j];
                    }
                }
            }
        }

        return (values);
    }

    /**
     * Groups the columns of a getITraqValues matrix by the sub-sample index in its last row,
     * keeping query order within each group. Each index must lie in 0 to samplesCount - 1. When
     * samplesCount is not positive, the list holds the input matrix itself, sub-sample row
     * included.
     */
    public static Vector splitITraqValues(double[][] values, int samplesCount) {
        Vector sampleValuesList = null;
        double[][] sampleValues = null;
        int[] sampleQueryCounts = null;
        int valuesCount = 0;
        int classesCount = 0;

        int counter = 0;

        classesCount = values.length - 1;
        valuesCount = values[0].length;

        if (samplesCount > 0) {
            sampleValuesList = new Vector(samplesCount);
            sampleQueryCounts = new int[samplesCount];

            for (int i = 0; i < valuesCount; i++) {
                // The first pass counts queries per sub-sample so each group's arrays can be sized
                // exactly.
                sampleQueryCounts[(int) values[classesCount][i]]++;
            }

            for (int i = 0; i < samplesCount; i++) {
                sampleValues = new double[classesCount][sampleQueryCounts[i]];
                counter = 0;
                for (int j = 0; j < valuesCount; j++) {
                    if (i == (int) values[classesCount][j]) {
                        for (int k = 0; k < classesCount; k++) {
                            sampleValues[k][counter] = values[k][j];
                        }
                        counter++;
                    }
                }
                sampleValuesList.add(sampleValues);
            }
        } else {
            sampleValues = new double[classesCount][];
            for (int i = 0; i < classesCount; i++) {
                sampleValues[i] = values[i];
            }
            sampleValuesList = new Vector(1);
            sampleValuesList.add(values);
        }

        return (sampleValuesList);
    }

    /**
     * Writes one coefficient row per group into config.mNormCoeffs, each entry being mNormFactor
     * divided by that class's median. A factor of 1000 and a median of 500 give 2. A group with no
     * queries leaves a null row, which normalizeITraqValue skips.
     */
    public static void getITraqNormCoeffs(double[][] values, iTraqConfig config, int samplesCount) {
        Vector sampleValuesList = null;
        double[][] sampleValues = null;
        double m = 0;

        sampleValuesList = splitITraqValues(values, samplesCount);

        config.mNormCoeffs = new double[sampleValuesList.size()][];
        for (int i = 0; i < sampleValuesList.size(); i++) {
            sampleValues = (double[][]) sampleValuesList.get(i);
            if (sampleValues[0].length != 0) {
                config.mNormCoeffs[i] = new double[sampleValues.length];
                for (int j = 0; j < sampleValues.length; j++) {
                    m = MathFun.median(sampleValues[j], true);
                    config.mNormCoeffs[i][j] = config.mNormFactor / m;
                }
            }
        }
    }

    /**
     * For each class, gathers the p-values of proteins that have a result and a non-zero ratio,
     * then overwrites them with the adjusted values from FDR.fdrBH.
     */
    public static void pValuesAdjust(Vector proteinsList, iTraqConfig config) {
        MsMsProteinHit currentProtein = null;
        Vector pList = null;
        double[] p = null;
        double[] q = null;
        int counter = 0;
        iTraqResult itraq = null;

        for (int i = 0; i < config.mClassesCount - 1; i++) {
            pList = new Vector(proteinsList.size());

            for (int j = 0; j < proteinsList.size(); j++) {
                currentProtein = (MsMsProteinHit) proteinsList.get(j);
                if (((itraq = currentProtein.getITraq()) != null) &&
                        (itraq.getRatios()[i] != 0)) {
                    pList.add(new Double(itraq.getPValues()[i]));
                }
            }

            pList.trimToSize();

            if (pList.size() > 0) {
                p = new double[pList.size()];
                for (int j = 0; j < p.length; j++) {
                    p[j] = ((Double) pList.get(j)).doubleValue();
                }

                q = FDR.fdrBH(p);

                counter = 0;
                // This pass uses the same filter and list order as the collection pass, so
                // q[counter] lines up with the protein it came from.
                for (int j = 0; j < proteinsList.size(); j++) {
                    currentProtein = (MsMsProteinHit) proteinsList.get(j);
                    if (((itraq = currentProtein.getITraq()) != null) &&
                            (itraq.getRatios()[i] != 0)) {
                        itraq.getPValues()[i] = q[counter++];
                    }
                }
            }
        }
    }
}
