package ixvevo.ms.fdr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.threads.MScanWorker;

public final class FDRTools {

    public final static String[] DECOY_PROTEIN_ID = {"RS_"}; //default identifier of proteins from decoy database

    /**
     * The position of each name must equal its DB_ constant. DB_TARGET_ONLY (-1) has no entry.
     */
    private final static String[] DB_STR = {"joined", "separate", "separate (Mascot)"}; //database type
    public final static int DB_TARGET_ONLY = -1;
    public final static int DB_JOYNED = 0;
    public final static int DB_SEPARATE = 1;
    public final static int DB_SEPARATE_MASCOT = 2;

    /**
     * The position of each name must equal its BOTH_ constant.
     */
    private final static String[] BOTH_STR = {"as decoy", "as target", "exclude"}; //how to handle common queries and assignments: count as decoy, count as target or exclude
    public final static int BOTH_AS_DECOY = 0;
    public final static int BOTH_AS_TARGET = 1;
    public final static int BOTH_EXCLUDE = 2;
    
    /**
     * Marks q-values that were never computed. Callers compare against it with exact equality.
     */
    public final static double NA = -100001.0;

    /**
     * Codes below zero mean no usable decoy status; computeQValues relies on decoy < 0 for this.
     * New unusable codes must stay negative.
     */
    public final static int IS_NOT_SET = -200; //value indicating missing data
    public final static int IS_ERROR = -100; //value indicating error
    public final static int IS_NASEQ = -2; //value indicating that it was not possible to assign spectrum to sequence
    public final static int IS_NAPROT = -1; //value indicating that it was not possible to assign spectrum to protein
    public final static int IS_TARGET = 0; //value indicating that it was assigned to target database
    public final static int IS_DECOY = 1; //value indicating that it was assigned to decoy database
    public final static int IS_BOTH = 2; //value indicating that it was assigned to both decoy and target database
    public final static int IS_DECOY_MASCOT = 3; //value indicating that it was assigned to decoy database (Mascot)
    public final static int IS_TARGET_MASCOT = 4; //value indicating that it was assigned to target database (Mascot)

    /**
     * These are row indexes of the six-row matrix built by getResults.
     */
    public final static int ROW_SAMPLE = 0;
    public final static int ROW_QUERY = 1;
    public final static int ROW_ASSIGNMENT = 2;
    public final static int ROW_QVALUE = 3;
    public final static int ROW_DECOY = 4;
    public final static int ROW_SCORE = 5;

    private FDRTools() {
    }

    /**
     * Only 0 to 2 are valid. Any other value throws ArrayIndexOutOfBoundsException.
     */
    public static String getDbTypeName(int dbType) {
        return DB_STR[dbType];
    }

    public static String[] getDbTypesNames() {
        return DB_STR;
    }

    public static String getBothDbMethodName(int method) {
        return  BOTH_STR[method];
    }

    public static String[] getBothDbMethodNames() {
        return  BOTH_STR;
    }

    /**
     * Null queries are skipped. Assignments inside a query are not null-checked.
     */
    public static void setDecoy(MsMsQuery[] queries, String[] decoyProteinId) {

        MsMsAssignment assignment = null;

        for (int i = 0; i < queries.length; i++) {
            if (queries[i] != null) {
                for (int j = 0; j < queries[i].getAssignmentsCount(); j++) {
                    assignment = queries[i].getAssignment(j);
                    assignment.setDecoy(decoyProteinId);
                }
            }
        }
    }

    /*
    Returns true if a protein is from decoy database.
    If decoyProteinId is null, DECOY_PROTEIN_ID identifiers are used.
    */
    public static boolean checkDecoyProtein(MsMsProteinHit protein, String[] decoyProteinId) {

        boolean isDecoy = false;
        String id = null;

        // A null list falls back to DECOY_PROTEIN_ID. The caller's argument is not changed.
        if (decoyProteinId == null) {
            decoyProteinId = DECOY_PROTEIN_ID;
        }

        id = protein.getId();
            
        for (int i = 0; i < decoyProteinId.length; i++) {
            // A match anywhere in the id counts, not just at the start. An empty identifier array
            // never matches.
            if (id.indexOf(decoyProteinId[i]) != -1) {
                isDecoy = true;
                break;
            }
        }
        
        return isDecoy;
    }

    /*
    Returns IS_TARGET if protein group contains only proteins from target database.
    Returns IS_DECOY if protein group contains only proteins from decoy database.
    Returns IS_BOTH if protein group contains both proteins from target and decoy database.
    Returns IS_NAPROT if protein group contains an NA protein.
    Returns IS_ERROR if protein group is empty.
    */
    public static int checkDecoyProteins(Vector<MsMsProteinHit> proteinsList, String[] decoyProteinId) {

        int result = IS_ERROR;
        boolean isDecoy = false;
        boolean isTarget = false;
        boolean isNa = false;
        MsMsProteinHit currentProtein = null;

        for (int i = 0; i < proteinsList.size(); i++) {

            currentProtein = proteinsList.get(i);

            // An NA protein decides the result as IS_NAPROT, whatever target or decoy proteins
            // came before it.
            if (currentProtein.isNA()) {
                isNa = true;
                break;
            }
            if (checkDecoyProtein(currentProtein, decoyProteinId)) {
                isDecoy = true;
            } else {
                isTarget = true;
            }
        }

        if (isNa) {
            result = IS_NAPROT;
        } else {
            if (isDecoy && isTarget) {
                result = IS_BOTH;
            } else if (isDecoy && !isTarget) {
                result = IS_DECOY;
            } else if (!isDecoy && isTarget) {
                result = IS_TARGET;
            }
        }

        return result;
    }

    /*
    Returns IS_TARGET if protein group contains only proteins from target database.
    Returns IS_DECOY if protein group contains only proteins from decoy database.
    Returns IS_BOTH if protein group contains both proteins from target and decoy database.
    Returns IS_NAPROT if protein group contains an NA protein.
    Returns IS_ERROR if protein group is empty.
    */
    public static int checkDecoyProteins(HashMap<String, MsMsProteinHit> proteinsHash, String[] decoyProteinId) {

        int result = IS_ERROR;
        boolean isDecoy = false;
        boolean isTarget = false;
        boolean isNa = false;
        MsMsProteinHit currentProtein = null;
        Iterator<Map.Entry<String, MsMsProteinHit>> iterator = null;

        iterator = proteinsHash.entrySet().iterator();

        while (iterator.hasNext()) {

            currentProtein = iterator.next().getValue();

            if (currentProtein.isNA()) {
                isNa = true;
                break;
            }
            if (checkDecoyProtein(currentProtein, decoyProteinId)) {
                isDecoy = true;
            } else {
                isTarget = true;
            }
        }

        if (isNa) {
            result = IS_NAPROT;
        } else {
            if (isDecoy && isTarget) {
                result = IS_BOTH;
            } else if (isDecoy && !isTarget) {
                result = IS_DECOY;
            } else if (!isDecoy && isTarget) {
                result = IS_TARGET;
            }
        }

        return result;
    }

    /*
    Sets FDR q-values for all assignments of queries.
    qValues[row][assignment]:
    ROW_SAMPLE = 0: sample number
    ROW_QUERY = 1: query number
    ROW_ASSIGNMENT = 2: assignment number 
    ROW_QVALUE = 3: q-value
    ROW_DECOY = 4: IS_NASEQ, IS_NAPROT, IS_TARGET, IS_DECOY or IS_BOTH.
    */
    public static void setQValues(MsMsQuery[] queries, double[][] qValues) {

        int queryIndex = -1;
        int assignmentIndex = -1;

        for (int i = 0; i < qValues[0].length; i++) {

            // ROW_QUERY is used directly as an index, so queries[k] must have number k+1. An entry
            // whose query has fewer assignments fails here.
            queryIndex = (int) qValues[FDRTools.ROW_QUERY][i];
            assignmentIndex = (int) qValues[FDRTools.ROW_ASSIGNMENT][i];
            queries[queryIndex].getAssignment(assignmentIndex).setQValue(
                qValues[FDRTools.ROW_QVALUE][i]);
        }
    }

    /*
    Sets FDR q-values for queries of the sample.
    qValues[row][assignment]:
    ROW_SAMPLE = 0: sample number
    ROW_QUERY = 1: query number
    ROW_ASSIGNMENT = 2: assignment number 
    ROW_QVALUE = 3: q-value
    ROW_DECOY = 4: IS_NASEQ, IS_NAPROT, IS_TARGET, IS_DECOY or IS_BOTH.
    */
    public static void setQValues(Sample sample, double[][] qValues) {

        int queryNr = -1;
        MsMsQuery[] queries = null;

        queries = sample.getQueries();

        if (queries == null || queries.length == 0) {
            return;
        }

        for (int i = 0; i < qValues[0].length; i++) {

            queryNr = (int) qValues[FDRTools.ROW_QUERY][i];

            // Columns whose query number is out of range or points at a null query are skipped
            // without error.
            if (queryNr < 0 || queryNr >= queries.length || queries[queryNr] == null) {
                continue;
            }

            // A query with several columns keeps the last one written. With computeQValues output,
            // that is its worst-scored assignment.
            queries[queryNr].setQValue(qValues[FDRTools.ROW_QVALUE][i]);

        }
    }

    /*
    Sets FDR q-values for queries of the samples.
    qValues[row][assignment]:
    ROW_SAMPLE = 0: sample number
    ROW_QUERY = 1: query number
    ROW_ASSIGNMENT = 2: assignment number 
    ROW_QVALUE = 3: q-value
    ROW_DECOY = 4: IS_NASEQ, IS_NAPROT, IS_TARGET, IS_DECOY or IS_BOTH.
    */
    public static void setQValues(Sample[] samples, double[][] qValues) {

        int queryNr = -1;
        Sample sample = null;
        MsMsQuery[] queries = null;

        for (int i = 0; i < qValues[0].length; i++) {

            // ROW_SAMPLE indexes samples directly, so the array order must match the sub-sample
            // numbers stored in the matrix.
            sample = samples[(int) qValues[FDRTools.ROW_SAMPLE][i]];

            queries = sample.getQueries();

            if (queries == null || queries.length == 0) {
                continue;
            }

            queryNr = (int) qValues[FDRTools.ROW_QUERY][i];

            if (queryNr < 0 || queryNr >= queries.length || queries[queryNr] == null) {
                continue;
            }

            queries[queryNr].setQValue(qValues[FDRTools.ROW_QVALUE][i]);

        }
    }

    /*
    Returns true if all assigned queries from the sample have FDR q-values set.
    */
    public static boolean checkQValues(Sample sample) {

        boolean result = false;
        MsMsQuery[] queries = null;

        queries = sample.getQueries();

        // A sample with no queries counts as not checked. A sample whose queries are all
        // unassigned counts as checked.
        if (queries == null || queries.length == 0) {
            return result;
        }

        result = true;

        for (int i = 0; i < queries.length; i++) {

            if (queries[i] == null || queries[i].getAssignment() == null || queries[i].getAssignment().isNA()) {
                continue;
            }
            // Exact equality works because unset q-values hold the NA constant itself.
            if (queries[i].getQValue() == NA) { //this query has not assigned q-value
                result = false;
                break;
            }
        }

        return result;
    }

    /*
    Returns true if all assigned queries from all samples have FDR q-values set.
    */
    public static boolean checkQValues(Sample[] samples) {

        boolean result = false;

        if (samples == null || samples.length <= 0) {
            return result;
        }

        result = true;

        for (int i = 0; i < samples.length; i++) {
            if (!checkQValues(samples[i])) {
                result = false;
                break;
            }
        }

        return result;
    }

    public static double[][] computeQValues(MsMsQuery[] queries, FDRConfig config) {

         return FDRTools.computeQValues(queries, config, null, 0.0);
    }

    public static double[][] computeQValues(MsMsQuery[] queries, FDRConfig config,
        MScanWorker worker, double maxWorkerProgress) {

        int[] decoy = null;
        int[] sampleNr = null;
        int[] queryNr = null;
        int[] assignmentNr = null;
        double[] score = null;
        int assignmentsCount = 0;
        int counter = 0;
        MsMsAssignment assignment = null;
        boolean onlyFirst = false; //set true to use only first assignment

        if (queries == null || queries.length <=0) {
            return null;
        }

        //get assignments number
        assignmentsCount = (onlyFirst ? queries.length : DbEngineScoring.getAssignmentsCount(queries));

        //initialize arrays
        score = new double[assignmentsCount];
        // Skipped entries keep NEGATIVE_INFINITY, so after the descending reorder they sit at the
        // end. They still appear in the output, with q set to NA.
        MathFun.set(score, Double.NEGATIVE_INFINITY);

        decoy = new int[assignmentsCount];
        sampleNr = new int[assignmentsCount];
        queryNr = new int[assignmentsCount];
        assignmentNr = new int[assignmentsCount];

        for (int i = 0; i < queries.length; i++) {
            for (int j = 0; j < queries[i].getAssignmentsCount(); j++) {

                sampleNr[counter] = queries[i].getSubSample();
                // The stored number is zero-based. setQValues(MsMsQuery[], ...) uses it directly
                // as an array index.
                queryNr[counter] = queries[i].getNr() - 1; //query number - starting from 0
                assignmentNr[counter] = j;

                assignment = queries[i].getAssignment(j);

                decoy[counter] = assignment.isDecoy();

                // IS_NAPROT entries get a score only when mNaProtQValues is set. Otherwise they
                // are handled like the other unusable codes. The counter still advances so the
                // arrays stay aligned.
                if (decoy[counter] == IS_ERROR || decoy[counter] == IS_NOT_SET || decoy[counter] == IS_NASEQ
                    || (decoy[counter] == IS_NAPROT && !config.mNaProtQValues)) { //results without information about decoy

                    counter++;
                    continue;
                }

                score[counter] = DbEngineScoring.getScore(queries[i], assignment,
                    config.mScoreMethod);

                counter++;

                if (onlyFirst && j == 0) {
                    break;
                }
            }
        }

        if (worker != null) {
            // The share of progress used here is 0.2, and the rest is split 0.2/0.6/0.2 of 0.8
            // inside. Example: a maximum of 100 gives 20 here, then 16, 48 and 16.
            worker.incrementProgress(0.2*maxWorkerProgress);
        }

        return FDRTools.computeQValues(score, decoy, sampleNr, queryNr, assignmentNr, config, worker, 0.8*maxWorkerProgress);
    }

    /*
    Returns qValues[row][i] containing:
    ROW_SAMPLE = 0: sample number
    ROW_QUERY = 1: query number
    ROW_ASSIGNMENT = 2: assignment number
    ROW_QVALUE = 3: q-value
    ROW_DECOY = 4: decoy status
    ROW_SCORE = 5: score
    */
    private static double[][] computeQValues(double[] score, int[] decoy, int[] sampleNr, int[] queryNr,
        int[] assignmentNr, FDRConfig config, MScanWorker worker, double maxWorkerProgress) {

        double[] q = null;

        int[] index = null; //indexes for sorting

        //counters
        int totalCount = 0; //total number of queries
        int assignedCount = 0; //the number of queries which were assigned to peptide sequences
        int naSeqCount = 0; //the number of queries which were not assigned to peptide sequences
        int naProtCount = 0; //the number of queries which were not assigned to proteins
        int targetCount = 0; //the number of target peptides
        int decoyCount = 0; //the number of decoy peptides
        int bothCount = 0; //the number of peptides common for decoy and target database
        double pi0 = 1.0; //estimated proportion of incorrect assignments

        totalCount = score.length;

        //init array with indexes
        index = MathFun.setRange(0, totalCount);

        //sort queries by scores
        IndexedHSort.sort(score, index, 0, totalCount - 1);

        //reverse the order of sorted arrays - from the best to the worst
        score = MathFun.reverse(score);
        // The index array is reversed together with the scores so it still names each sorted
        // score's original position.
        index = MathFun.reverse(index);

        //reorder arrays
        decoy = MathFun.reorder(decoy, index, false);
        sampleNr = MathFun.reorder(sampleNr, index, false);
        queryNr = MathFun.reorder(queryNr, index, false);
        assignmentNr = MathFun.reorder(assignmentNr, index, false);

        if (worker != null) {
            worker.incrementProgress(0.2*maxWorkerProgress);
        }

        //compute fdr
        q = new double[totalCount];

        // Each q[i] at this point is the running FDR over every usable entry scored at or above
        // position i. This works because the arrays are sorted best first and the counters only
        // grow. Entries with a negative decoy code get NA and are not counted.
        for (int i = 0; i < totalCount; i++) {

            if (decoy[i] < 0) { //decoy has error, not set, non-assigned to sequences or non-assigned to proteins
                q[i] = FDRTools.NA;
                if (decoy[i] == FDRTools.IS_NAPROT) { //non-assigned to proteins
                    naProtCount++;
                } else {
                    naSeqCount++; //non-assigned to sequences
                }
                continue;
            }

            //count the number of assigned queries and target and decoy assignments
            assignedCount++;

            // Codes IS_DECOY_MASCOT and IS_TARGET_MASCOT are non-negative, so they raise
            // assignedCount but none of these three counters.
            if (decoy[i] == FDRTools.IS_TARGET) {
                targetCount++;
            } else if (decoy[i] == FDRTools.IS_DECOY) {
                decoyCount++;
            } else if (decoy[i] == FDRTools.IS_BOTH) {
                bothCount++;
            }

            if (config.mDatabase == FDRTools.DB_JOYNED) { //joined target and decoy database
                // In a joined database, FDR is decoys over all assigned entries. Example: 8 decoy
                // and 2 common among 200 assigned, with BOTH_AS_DECOY, gives (8+2)/200 = 0.05.
                // With BOTH_EXCLUDE it gives 8/198.
                q[i] = getDecoyCount(decoyCount, bothCount, config) / getAssignedCount(assignedCount, bothCount, config);
            } else { //separate target and decoy databases
                // Every mDatabase value other than DB_JOYNED uses decoys over targets. Example: 10
                // decoys against 190 targets gives about 0.0526.
                q[i] = getDecoyCount(decoyCount, bothCount, config) / getTargetCount(targetCount, bothCount, config);
            }
        }

        if (worker != null) {
            worker.incrementProgress(0.6*maxWorkerProgress);
        }

        //apply target/decoy proportion correction
        pi0 = targetDecoyRatioCorrection(q, targetCount, decoyCount, bothCount, config);

        //change fdr using equal scores correction
        equalScoresCorrection(q, score, config);

        //change fdr to q-values
        fdr2q(q, decoy);

        //set q-values for queries not assigned to proteins
        if (config.mNaProtQValues && naProtCount > 0) {
            // This runs after fdr2q, so the anchors are final q-values. The filled values pass
            // through neither the corrections nor fdr2q.
            getNaProtQValues(q, decoy, score);
        }

        if (worker != null) {
            worker.incrementProgress(0.2*maxWorkerProgress);
            // Only IS_TARGET entries with final q at or below 0.01 are counted for the message.
            worker.updateProgressArea(getMessage(totalCount, assignedCount, naSeqCount,
                naProtCount, targetCount, decoyCount, bothCount,
                getBelowThresholdCount(q, decoy, 0.01), pi0, config));
        }

        return getResults(q, score, decoy, sampleNr, queryNr, assignmentNr);

    }

    /*
    Scales FDR values by the target/decoy size ratio and pi0, capping them at pi0.
    Returns pi0.
    */
    private static double targetDecoyRatioCorrection(double[] q, int targetCount, int decoyCount,
        int bothCount, FDRConfig config) {

        double targetDecoySizeRatio = -1.0;
        double pi0 = -1.0;

        //estimate pi0
        pi0 = (config.mProportionCorrection ? estimatePi0() : 1.0);

        //get target/decoy ratio
        targetDecoySizeRatio = getTargetCount(targetCount, bothCount, config) / getDecoyCount(decoyCount, bothCount, config);

        // The size ratio comes from the final totals, so every q gets the same factor. Example:
        // 9000 targets and 1000 decoys give a ratio of 9. Then a joined q of 0.01 becomes
        // 0.01*(1+9) = 0.1, and a separate q of 0.01 becomes 0.09. NA entries keep their value.
        for (int i = 0; i < q.length; i++) {
            if (q[i] != FDRTools.NA && q[i] != 0.0) {

                if (config.mDatabase == FDRTools.DB_JOYNED) {
                    q[i] *= (1.0 + targetDecoySizeRatio) * pi0;
                } else {
                    q[i] *= (targetDecoySizeRatio * pi0);
                }
                // No corrected FDR may exceed pi0, which is 1.0 unless estimatePi0 returns
                // something else.
                q[i] = Math.min(q[i], pi0);
            }
        }

        return pi0;
    }

    /**
     * Because this returns 1.0, mProportionCorrection changes only whether the message prints π0.
     * The q-values come out the same either way.
     */
    private static double estimatePi0() {
        
        //no estimation, always 1.0
        return 1.0;
    }
 
    /*
    Equal scores correction. If queries have the same score but different q-values,
    use the same maximum q-value for them
    */
    private static void equalScoresCorrection(double[] q, double[] score, FDRConfig config) {

        int start = 0;
        int stop = 0;
        double qMax = -1.0;

        if (!config.mEqualScoresCorrection) {
            return;
        }

        // Runs of equal scores get the largest q in the run, so tied entries share one value.
        // Example: scores 10,8,8,8,5 with q .01,.02,.04,.03,.05 make the three 8s all .04. NA is
        // negative, so it never wins the max. The NEGATIVE_INFINITY scores of skipped entries form
        // one run that stays NA.
        for (int i = 0; i < score.length - 1; i++) {
            if (score[i] == score[i + 1]) {

                start = i; //index of first query with this score

                //find stop, i.e. the index of the last query with this score
                qMax = q[start];

                for (; i < score.length - 1; ) {
                    if (score[i] == score[i + 1]) {
                        if (q[i] > qMax) {
                            qMax = q[i];
                        }
                        stop = ++i; //increment and get stop
                    } else {
                        break;
                    }
                }

                // The inner loop leaves i at stop without comparing q[stop], so the last member of
                // the run is checked here.
                if (q[stop] > qMax) {
                    qMax = q[stop];
                }

                for (int j = start; j <= stop; j++) {
                    if (q[j] != FDRTools.NA) { //do not change NA values
                        q[j] = qMax;
                    }
                }
            }
        }
    }

    /**
     * BOTH_AS_DECOY adds common entries to the decoys. Example: 5 decoy plus 2 common gives 7.
     */
    private static double getDecoyCount(int decoyCount, int bothCount, FDRConfig config) {

        double result = decoyCount;

        if (config.mBothDbMethod == FDRTools.BOTH_AS_DECOY) { //count as decoy
            result += bothCount;
        }       
        
        return result;
    }

    /**
     * BOTH_EXCLUDE removes common entries from the denominator. Example: 100 assigned with 2
     * common gives 98.
     */
    private static double getAssignedCount(int assignedCount, int bothCount, FDRConfig config) {

        double result = assignedCount;

        if (config.mBothDbMethod == FDRTools.BOTH_EXCLUDE) { //exclude 
            result -= bothCount;
        }

        return result;
    }

    private static double getTargetCount(int targetCount, int bothCount, FDRConfig config) {

        double result = targetCount;

        if (config.mBothDbMethod == FDRTools.BOTH_AS_TARGET) { //count as target
            result += bothCount;
        }

        return result;
    }

    private static int getBelowThresholdCount(double[] q, int[] decoy, double threshold) {

        int result = 0;

        for (int i = 0; i < q.length; i++) {
            if (decoy[i] == FDRTools.IS_TARGET && q[i] <= threshold) {
                result++;
            }
        }
        
        return result;
    }

    /*
    q[i] is the minimum of FDR values at i and all worse scores, capped at 1
    */
    private static void fdr2q(double[] q, int decoy[]) {

        int prevIndex = -1;

        // Walking from worse to better scores makes each q the minimum of itself and everything
        // scored below it. The neighbour has already been processed, so one comparison is enough.
        // Example: .03,.02,NA,.025 becomes .02,.02,NA,.025.
        for (int i = q.length - 2; i >= 0; i--) {
            if (decoy[i] < 0) {
                continue;
            }

            // getPrev skips NA entries. When no non-NA entry follows, q[i] is only capped at 1.0.
            if ((prevIndex = getPrev(q, i)) == -1) {
                prevIndex = i;
            }

            q[i] = Math.min(q[i], q[prevIndex]);
            q[i] = Math.min(q[i], 1.0);
        }
    }

    /*
    Returns results consisting of arrays arranged in 2-D matrix.
    Output arrays (first dimension of matrix):
    ROW_SAMPLE = 0, sample number
    ROW_QUERY = 1, query number
    ROW_ASSIGNMENT = 2, assignment number
    ROW_QVALUE = 3, q-value
    ROW_DECOY = 4, decoy status
    ROW_SCORE = 5, score
    */
    private static double[][] getResults(double[] q, double[] score, int[] decoy,
        int[] sampleNr, int[] queryNr, int[] assignmentNr) {

        double[][] results = null;

        results = new double[6][q.length];

        for (int i = 0; i < q.length; i++) {
            results[FDRTools.ROW_SAMPLE][i] = sampleNr[i];
            results[FDRTools.ROW_QUERY][i] = queryNr[i];
            results[FDRTools.ROW_ASSIGNMENT][i] = assignmentNr[i];
            results[FDRTools.ROW_QVALUE][i] = q[i];
            results[FDRTools.ROW_DECOY][i] = decoy[i];
            results[FDRTools.ROW_SCORE][i] = score[i];
        }

        return results;
    }

    /*
    Returns the index of the nearest following (worse score) non-NA FDR if exists, otherwise returns -1
    */
    private static int getPrev(double[] q, int currentIndex) {

        // A higher index means a worse score, because the arrays are sorted best first.
        int prevIndex = -1;

        for (int i = currentIndex + 1; i < q.length; i++) {
            if (q[i] != FDRTools.NA) {
                prevIndex = i;
                break;
            }
        }
                
        return prevIndex;
    }

    /*
    Returns the index of the nearest preceding (better score) non-NA FDR if exists, otherwise returns -1
    */
    private static int getNext(double[] q, int currentIndex) {

        int nextIndex = -1;

        for (int i = currentIndex - 1; i >= 0; i--) {
            if (q[i] != FDRTools.NA) {
                nextIndex = i;
                break;
            }
        }

        return nextIndex;
    }

    /*
    Compute q-values for queries, which were not assigned to proteins.
    */
    private static void getNaProtQValues(double[] q, int[] decoy, double[] score) {

        int startIndex = q.length - 1;
        int prevIndex = -1;
        int nextIndex = -1;

        // IS_NAPROT entries after the last non-NA q have no worse-scored anchor, so they copy that
        // last q. Other NA entries stay NA.
        if (q[q.length - 1] == FDRTools.NA) { //last query has no q-value
            if ((startIndex = getNext(q, q.length)) != -1) {
                //set last q-values
                for (int i = q.length - 1; i > startIndex; i--) {
                    if (decoy[i] == FDRTools.IS_NAPROT) {
                        q[i] = q[startIndex];
                    }
                }
            }
        }

        //set current q-values by linear interpolation
        for (int i = startIndex; i >= 0; i--) {
            if (decoy[i] == FDRTools.IS_NAPROT) {
                // Between a better and a worse anchor, q is interpolated on log10(q) against
                // score. Example: q 0.001 at score 50 and q 0.1 at score 30 give 0.01 at score 40.
                // Values just filled become anchors for the next, better entry.
                if ((prevIndex = getPrev(q, i)) != -1 && (nextIndex = getNext(q, i)) != -1) {
                    //do linear interpolation of logs                    
                    q[i] = Math.pow(10.0, MathFun.linearInterpolation(score[prevIndex],
                        score[nextIndex], Math.log10(q[prevIndex]), Math.log10(q[nextIndex]), score[i]));
                }
            }
        }
    }
    
    private static StringBuffer getMessage(int totalCount, int assignedCount, int naSeqCount,
        int naProtCount, int targetCount, int decoyCount, int bothCount, int belowThresholdCount,
        double pi0, FDRConfig config) {

        StringBuffer msg = null;
        double targetDecoySizeRatio = -1.0;

        // This is the same ratio that targetDecoyRatioCorrection applied.
        targetDecoySizeRatio = getTargetCount(targetCount, bothCount, config) / getDecoyCount(decoyCount, bothCount, config);

        msg = new StringBuffer("");

        msg.append("\n  Total queries: ");
        msg.append(totalCount);

        msg.append("\n  Assigned queries: ");
        msg.append(assignedCount);

        msg.append(" (");
        msg.append(naSeqCount);
        msg.append(" not assigned to sequences, ");
        msg.append(naProtCount);
        msg.append(" not assigned to proteins)");

        msg.append("\n  Target database queries: ");
        msg.append(targetCount);

        msg.append("\n  Decoy database queries: ");
        msg.append(decoyCount);

        msg.append("\n  Common queries: ");
        msg.append(bothCount);

        msg.append("\n  Target/Decoy ratio: ");
        msg.append(MathFun.toPrecision(targetDecoySizeRatio, 5));
        
        if (config.mProportionCorrection) {
            msg.append("\n  Estimated π0: ");
            msg.append(MathFun.toPrecision(pi0, 5));
        }

        msg.append("\n  Queries with q≤0.01: ");
        msg.append(belowThresholdCount);
        
        return msg;
    }
}
