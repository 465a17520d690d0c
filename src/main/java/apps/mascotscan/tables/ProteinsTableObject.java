package apps.mascotscan.tables;

import ixvevo.math.format.Format;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.quantitation.itraq.iTraqResult;
import ixvevo.ms.quantitation.sc.SpectralCountResult;
import ixvevo.math.MathFun;
import ixvevo.ui.tables.MScanTableObject;

/**
 * MascotScan table object for MsMsProteinHit objects.
 * Represents any protein hit. The exact representation
 * is established by the view mode used to create the object.
 */
public class ProteinsTableObject extends MScanTableObject {

    /** Names of the view modes */
    public static final String[] VIEW_STR = new String[] { "Pep. count", "Queries count", "Score", "Pep. count + score", "Coverage", "Spectral count" };
    /** View mode: peptides count */
    public static final int VIEW_PEPTIDES = 0;
    /** View mode: queries count */
    public static final int VIEW_QUERIES = 1;
    /** View mode: score */
    public static final int VIEW_SCORE = 2;
    /** View mode: score with peptides count */
    public static final int VIEW_FULL_SCORE = 3;
    /** View mode: coverage */
    public static final int VIEW_COVERAGE = 4;
    /** View mode: spectral count */
    public static final int VIEW_SC = 5;
    /** First view mode of the iTraq ratios listing */
    public static final int VIEW_ITRAQ = 6;

    //DATA MEMBERS
     /** An instance of MsMsProteinHit
     *  @see MsMsProteinHit
     */
    private MsMsProteinHit mProtein = null;
    /** Current score mode */
    private int mScoreMode = 0;

    //CONSTRUCTORS
    /**
     *  Constructor
     *  @param protein An instance of MsMsProteinHit
     *  @param viewMode An integer establishing the view mode of the object (see this class constants)
     */
    public ProteinsTableObject(MsMsProteinHit protein, int viewMode) {
        super(viewMode);
        mProtein = protein;
    }

    /**
     * Sets new current score mode for this object (effective on next toString() call)
     * @param mode Current score mode
     */
    public void setScoreMode(int mode) {
        // Only VIEW_SCORE reads this mode.
        mScoreMode = mode;
    }

    /**
     * @return An instance of MsMsProteinHit
     * @see MsMsProteinHit
     */
    public MsMsProteinHit getProtein() {
        return mProtein;
    }

    @Override
    public String toString() {
        // Basic variables
        String str = null;
        StringBuffer strBuff = null;
        // iTraq variables
        int iTraqView = -1;
        iTraqResult iTraq = null;
        double[] iTraqRatios = null;
        // Auxiliaries
        SpectralCountResult sc = null;
        double score = -1;
        double scValue = -1;

        // Obtain and return the text for the current view mode
        if (mProtein == null)
            str = "-";
        else {
            // Any mode not listed below, including negative ones, falls to the iTraq branch.
            switch (mViewMode) {
                case VIEW_PEPTIDES:
                    str = String.valueOf(mProtein.getPeptidesCount());
                    break;
                case VIEW_QUERIES:
                    str = String.valueOf(mProtein.getQueriesCount());
                    break;
                case VIEW_SCORE:
                    score = mProtein.getScore(mScoreMode);
                    // -100001.0 marks a missing score
                    if (score != DbEngineScoring.NA) {
                        // Statistical scores use scientific notation with three decimals; other
                        // scores go through MathFun.toPrecision with 2.
                        if (DbEngineScoring.isStatScore(mScoreMode))   // Statistical score
                            str = new Format("%.3e").format(score);
                        else str = String.valueOf(MathFun.toPrecision(score, 2));
                    }
                    else str = "-";
                    break;
                case VIEW_FULL_SCORE:
                    // This uses the no-argument score, so setScoreMode has no effect here;
                    // rounding gives one decimal, so 45.67 with 3 peptides becomes "45.7 (3)".
                    strBuff = new StringBuffer(String.valueOf(Math.round(10.0 * mProtein.getScore()) / 10.0));  // One decimal number
                    strBuff.append(" (");
                    strBuff.append(String.valueOf(mProtein.getPeptidesCount()));
                    strBuff.append(")");
                    str = strBuff.toString();
                    break;
                case VIEW_COVERAGE:
                    str = String.valueOf(mProtein.getCoverage());
                    break;
                case VIEW_SC:
                    sc = mProtein.getSpectralCount();
                    // scValue is assigned inside the condition; a zero spectral count shows as
                    // "NaN", like a missing one.
                    if (sc != null && !Double.isNaN(scValue = sc.getValue()) && scValue != 0)
                        str = String.valueOf(MathFun.toPrecision(sc.getValue(), 5));
                    else str = "NaN";
                    break;
                default:
                    iTraqView = mViewMode - VIEW_ITRAQ;
                    // View modes from VIEW_ITRAQ upward index the iTraq ratios, so view mode 8
                    // shows ratio 2; a negative index, no iTraq result or an index past the array
                    // gives "NaN".
                    if (iTraqView >= 0 && (iTraq = mProtein.getITraq()) != null && iTraqView < (iTraqRatios = iTraq.getRatios()).length) {
                        // A zero ratio also shows as "NaN"; others are rounded to four decimals,
                        // so 1.23456 becomes 1.2346.
                        str = (iTraqRatios[iTraqView] != 0) ? String.valueOf(Math.round(10000.0 * iTraqRatios[iTraqView]) / 10000.0) : "NaN";
                    }
                    else str = "NaN";
                    break;
            }
        }

        // Never null: a null protein gives "-", and every branch assigns str.
        return str;
    }
}
