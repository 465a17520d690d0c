package ixvevo.ms.msms.dbengines.mascot;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;

/**
 * Utility class for computing Mascot search engine values (mit, evalue etc).
 */
public final class MascotScoring {
    
    /**
     * Default constructor
     */
    private MascotScoring() {        
    }

    
    /**
     * Computes the MIT scoring parameter
     * @param match
     * @param pThreshold
     * @return 
     */
    public static double computeMIT(double match, double pThreshold) {
        // MIT = 10*log10(match / (20*pThreshold)). For example, match 1000 and pThreshold 0.05
        // give 10*log10(1000/1) = 30. A match of 0 yields the -1 sentinel instead of taking the
        // log of zero.
        double mit;
        
        mit = -1;
        
        // computes the MIT and checks if ok
        mit = (match==0) ? -1 : 10*(Math.log(match / (20*pThreshold))/Math.log(10));
        // An exact 0, reached when match equals 20*pThreshold, is also turned into -1, so -1 is
        // the single "no MIT" value callers test for.
        mit = (mit==0) ? -1 : mit;
        
        // ok, returns the MIT
        return mit;
    }
    
    
    /**
     * Computes the number of candidates from the MIT scoring parameter
     * @param mit
     * @param pThreshold
     * @return 
     */
    public static double getCandidatesCount(double mit, double pThreshold) {
        double match;
        
        // The -1 sentinel from computeMIT gives a count of 0.
        match = 0;

        // computes the number of candidates if the MIT is valid
        if(mit != -1) {
            // Rounded 20*pThreshold*10^(mit/10); for example, mit 30 and pThreshold 0.05 give 1000.
            match = (int) Math.round(20*pThreshold*Math.pow(10, (mit/10)));
        }
                
        // ok, returns the count
        return match;
    }
    
    /**
     * Computes the EValue
     * @param score
     * @param pThreshold
     * @param MIT
     * @return 
     */
    public static double computeEValue(double score, double pThreshold, double MIT) {
        double eValue;
        // Each 10 score points above the MIT divide the E-value by 10. For example, pThreshold
        // 0.05, MIT 30 and score 40 give 0.005.
        eValue = pThreshold * Math.pow(10, (MIT-score)/10);
        return eValue;
    }
        
    
    /**
     * Computes a protein score by summing up (score- mmt) of
     * the peptide hit queries.
     * @param proteinHit
     */
    public static double computeProteinScore(MsMsProteinHit proteinHit) {
        // proteinHit must not be null.
        return computeProteinScore(proteinHit.getPeptides());
    }
        
    
    /**
     * Computes a protein score by summing up (score- mmt) of
     * the peptide hit queries.
     * @param peptidesList
     */
    public static double computeProteinScore(Vector<MsMsPeptideHit> peptidesList) {
        double score;
        double threshold;
        double meanThreshold;
        int counter;
        MsMsPeptideHit currentPeptide;
        MsMsQuery currentQuery;

        // initiates
        score = 0;
        threshold = 0;
        meanThreshold = 0;
        counter = 0;
        currentPeptide = null;
        currentQuery = null;
        
        // peptidesList must not be null here, unlike in the map overload.
        for(int i=0; i<peptidesList.size(); i++) {
            currentPeptide = peptidesList.get(i);
            for(int j=0; j<currentPeptide.getQueriesCount(); j++) {
                currentQuery = currentPeptide.getQuery(j);
                // Only significant queries are added. A query shared by several peptides in the
                // list is counted once per peptide.
                if(currentQuery.isSignificant()) {
                    threshold = currentQuery.getMMT();
                    score += currentQuery.getScore() - threshold;
                    meanThreshold += threshold;
                    counter++;
                }
            }
        }

        // The result is the sum of (score - MMT) plus the mean MMT, rounded. For example, scores
        // 50 and 40 with MMTs 30 and 34 give 26 + 32 = 58. With no significant query the result is
        // 0, which also avoids dividing by zero.
        return (counter==0) ? 0 : Math.round(score+(meanThreshold/counter));
        
    }
    
    
    /**
     * Computes a protein score by summing up (score- mmt) of
     * the peptide hit queries.
     * @param peptidesHash
     */
    public static double computeProteinScore(HashMap<String,MsMsPeptideHit> peptidesHash) {
        double score;
        double threshold;
        double meanThreshold;
        int counter;
        MsMsPeptideHit currentPeptide;
        MsMsQuery currentQuery;
        Iterator<Map.Entry<String,MsMsPeptideHit>> iterator;

        // initiates
        score = 0;
        threshold = 0;
        meanThreshold = 0;
        counter = 0;
        currentPeptide = null;
        currentQuery = null;
        iterator = null;
        
        // A null map scores 0.
        if(peptidesHash!=null) {
            iterator = peptidesHash.entrySet().iterator();
            while(iterator.hasNext()) {
                currentPeptide = iterator.next().getValue();
                for(int j=0; j<currentPeptide.getQueriesCount(); j++) {
                    currentQuery = currentPeptide.getQuery(j);        
                    if(currentQuery.isSignificant()) {
                        threshold = currentQuery.getMMT();
                        score += currentQuery.getScore() - threshold;
                        meanThreshold += threshold;
                        counter++;
                    }
                }
            }
        }
        // Same formula as the list overload.
        return (counter==0) ? 0 : Math.round(score+(meanThreshold/counter));
    }

}
