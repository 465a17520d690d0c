package apps.mascotscan.tables;

import ixvevo.math.MathFun;
import ixvevo.math.format.Format;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.tables.MScanTableObject;

/**
 * Overrides MScanTableObject to provide MS/MS query specific visualization
 * methods
 *
 */
public class QueriesTableObject extends MScanTableObject {
    
    /**
     * View the table objects containing the sequence of top-scoring peptide 
     * assignment (if any) of a MS/MS query.
     */
    public final static int VIEW_SEQUENCE = 0;
    
    /**
     * View the table objects containing the sequences of all peptide
     * assignments of a MS/MS query.
     */
    public final static int VIEW_SEQUENCE_FULL = 1;
    
    /**
     * View the table objects containing the charge state of a MS/MS query.
     */
    public final static int VIEW_CHARGE = 2;
    
    /**
     * View the table objects containing the scores of top-scoring peptide 
     * assignment (if any) of a MS/MS query.
     */
    public final static int VIEW_SCORE = 3;
    
    /**
     * View the table objects containing the score threshold of a MS/MS query.
     */
    public final static int VIEW_SCORE_THR = 4;
    
    private MsMsQuery mQuery = null;
    
    private int
            mScoreMode = 0,
            mScoreThrMode = 1;
    
    /**
     * 
     * @param query
     *      the MS/MS query to show
     * @param viewMode 
     *      one of the VIEW_* constants
     */
    public QueriesTableObject(MsMsQuery query, int viewMode) {
        super(viewMode);
        mQuery = query;
        
    }
    
    /**
     * 
     * @param query
     *      the MS/MS query to show
     * @param viewMode 
     *      one of the VIEW_* constants
     * @param submode 
     *      the score mode if viewMode is VIEW_SCORE, otherwise the score
     *      threshold mode
     */
    public QueriesTableObject(MsMsQuery query, int viewMode, int submode) {
        this(query, viewMode);
        // The submode sets the score mode only for VIEW_SCORE; every other view mode stores it as
        // the threshold mode, even modes that never read it. Defaults are score mode 0 and
        // threshold mode 1.
        if (viewMode == VIEW_SCORE)
            mScoreMode = submode;
        else
            mScoreThrMode = submode;
        
    }
    
    public void setScoreMode(int mode) {
        
        mScoreMode = mode;
    }
    
    public void setScoreThrMode(int mode) {
        
        mScoreThrMode = mode;
    }
    
    public MsMsQuery getQuery() { return mQuery; }
    
    public static String getSequencesString(MsMsQuery query, PTMSymbolsMap ptmSymbolsMap) {
        
        StringBuffer str = new StringBuffer("");
        
        int assignmentsCount=-1;
        
        // The count is read inside the condition, so it stays -1 when query is null; null and zero
        // assignments both give "".
        if (query != null && (assignmentsCount = query.getAssignmentsCount())!= 0) {
            
            str.append("<html><nobr>");
            
            // A single assignment is shown without brackets; several are each wrapped as "[seq] "
            // with a trailing space.
            if (assignmentsCount > 1) {
                
                for (int j=0; j<assignmentsCount; j++) {
                    
                    str.append("[");
                    // Significance highlighting applies only when the query is significant and
                    // this assignment is not error-tolerant; the error-tolerant flag is passed
                    // separately.
                    str.append( query.getAssignment(j).
                            getSequenceHTML(null, false, query.isSignificant() &&
                            !query.getAssignment(j).isErrorTolerant(), query.getAssignment(j).
                            isErrorTolerant(), null, null, ptmSymbolsMap) );
                    str.append("] ");
                }
                
            }//end if
            else str.append( query.getAssignment(0).
                    getSequenceHTML(null, false, query.isSignificant() &&
                    !query.getAssignment(0).isErrorTolerant(), query.getAssignment(0).
                    isErrorTolerant(), null, null, ptmSymbolsMap) );
            
            str.append("</html></nobr>");
            
        }//end if
        
        return str.toString();
    }
    
    public static String getChargeString(MsMsQuery query) {
        
        StringBuffer str = new StringBuffer("");
        
        if (query != null && query.getAssignmentsCount()!= 0) {
            
            // A charge of 2 is shown as "+2", but only for queries with at least one assignment.
            str.append("+");
            str.append(query.getCharge());
            
        }//end if
        
        return str.toString();
    }
    
    /**
     * Returns the mass error (in ppm) of each peptide assignment of the query.
     */
    public static String getMassDeltaString(MsMsQuery query) {
        StringBuffer str = new StringBuffer("");
        
        if (query != null && query.getAssignmentsCount()!= 0) {
            
            // Only the first assignment is checked, so an NA top assignment turns the whole cell
            // into "-" even when others exist.
            if (query.getAssignment(0).isNA())
                str.append("-");
            
            else if (query.getAssignmentsCount() > 1) {
                
                for (int j=0; j<query.getAssignmentsCount(); j++) {
                    
                    str.append("[");
                    // The ppm delta compares the observed m/z with the m/z computed from the
                    // assignment's calculated mass at the query's charge, kept to one decimal.
                    // Entries are joined without separators, as "[1.2][-0.5]".
                    str.append( MathFun.toPrecision(
                            MassTools.getDeltaPPM(
                            query.getMz(),
                            MassTools.getMz( query.getAssignment(j).getCalcMass(), query.getCharge() ) ), 1) );
                    str.append("]");
                }
                
            }//end if
            else str.append( MathFun.toPrecision(
                    MassTools.getDeltaPPM(
                    query.getMz(),
                    MassTools.getMz( query.getAssignment(0).getCalcMass(), query.getCharge() ) ), 1) );
            
            
        }//end if
        
        return str.toString();
    }
    
    /**
     * Returns the protein hits of each peptide assignment of the query.
     */
    public static String getProteinsString(MsMsQuery query) {
        
        StringBuffer str = new StringBuffer("");
        
        if (query != null && query.getAssignmentsCount()!= 0) {
            
            if (query.getAssignmentsCount() > 1) {
                
                for (int j=0; j<query.getAssignmentsCount(); j++) {
                    
                    str.append("[");
                    str.append( AminoAcidSequenceTools.getProteinsString(query.getAssignment(j).getProteinHits()) );
                    str.append("]");
                }
                
            }//end if
            else str.append( AminoAcidSequenceTools.getProteinsString(query.getAssignment(0).getProteinHits()) );
            
            
        }//end if
        
        return str.toString();
        
    }
    
    /**
     * Overrides Object.toString
     * 
     * Returns the text shown for the query in the current view mode.
     */
    @Override
    public String toString() {
        
        String str = null;
        
        StringBuffer strBuff = null;
        
        double score = -1.0;
        
        // A null query or one with no assignments shows "-" in every view mode, while the static
        // helpers return an empty string in that case.
        if (mQuery != null && mQuery.getAssignmentsCount()!= 0) {
            
            // A view mode outside the VIEW_* constants matches no case, leaving str null, so
            // toString returns null.
            switch (mViewMode) {
                
                case VIEW_SEQUENCE:
                    
                    strBuff = new StringBuffer("<html><nobr>");
                    // Only the top assignment is shown here, with no PTM symbol map.
                    strBuff.append( mQuery.getAssignment(0).
                            getSequenceHTML(null, false, mQuery.isSignificant() &&
                            !mQuery.getAssignment(0).isErrorTolerant(), mQuery.getAssignment(0).
                            isErrorTolerant(), null, null, null) );
                    strBuff.append("</html></nobr>");
                    str = strBuff.toString();
                    break;
                    
                    
                case VIEW_SEQUENCE_FULL:
                    // No PTM symbol map is passed in the table view.
                    str = getSequencesString(mQuery, null);
                    break;
                    
                case VIEW_CHARGE:
                    str = getChargeString(mQuery);
                    break;
                    
                case VIEW_SCORE:
                    
                    // getScore returning exactly -100001.0 is treated as "no score" and shown as
                    // "-"; any other value, including negative ones, is formatted.
                    if ((score =
                            DbEngineScoring.
                            getScore(mQuery, mQuery.getAssignment(0), mScoreMode))
                            !=
                            DbEngineScoring.NA) {
                        
                        // Statistical score modes are formatted with the pattern "%.3e"; all other
                        // modes are rounded to two digits.
                        str = DbEngineScoring.isStatScore(mScoreMode) ?
                            new Format("%.3e").format(score) :
                                String.valueOf( MathFun.toPrecision(score, 2) );
                        
                        
                    }//end if
                    else str = "-";
                    break;
                    
                    
                case VIEW_SCORE_THR:
                    
                    // A threshold of exactly -1.0 is shown as "-", so a real threshold of -1.0
                    // would be hidden too.
                    if ((score = mQuery.getScoreThreshold(mScoreThrMode)) != DbEngineScoring.THR_NA) 
                        str = String.valueOf( MathFun.toPrecision(score, 2) );
                    
                    else str = "-";
                    
                    break;
                    
            }//end switch
            
        }//end if
        else str = "-";
        
        return str;
    }
    
}
