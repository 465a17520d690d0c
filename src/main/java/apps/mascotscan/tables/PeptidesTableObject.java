package apps.mascotscan.tables;

import ixvevo.math.MathFun;
import ixvevo.math.format.Format;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.tables.MScanTableObject;

/**
 *  Table object with peptides data.
 *
 */
public final class PeptidesTableObject extends MScanTableObject
{

  /***********************
   * public variables
   **/

  // View mode constants:
  /** String representation of view modes */
  public static final String[] VIEW_STR = { "Score", "Exp. mass", "RT",
                                            "Queries" };
  /** HTML sequence view mode */
  public static final int VIEW_SEQUENCE_HTML = -2;
  /** Sequence view mode */
  public static final int VIEW_SEQUENCE = VIEW_SEQUENCE_HTML + 1;
  /** Score view mode */
  public static final int VIEW_SCORE = VIEW_SEQUENCE + 1;
  /** Exp. mass view mode (mass or m/z value - can be set apart) */
  public static final int VIEW_EXPMASS = VIEW_SCORE + 1;
  /** Retention time view mode */
  public static final int VIEW_RT = VIEW_EXPMASS + 1;
  /** Queries count view mode */
  public static final int VIEW_QUERIES = VIEW_RT + 1;
  /** Predicted retention time view mode */
  public static final int VIEW_PREDRT = VIEW_QUERIES + 1;
  /** iTraq view mode */
  public static final int VIEW_ITRAQ = VIEW_PREDRT + 1;

  /***********************
   * private variables
   **/

  /** Peptide */
  private MsMsPeptideHit mPeptide = null;
  /** RT mode */
  private int mRtMode = 0;
  /** Score mode */
  private int mScoreMode = 0;
  /** Mapping between PTM ids and symbols */
  private PTMSymbolsMap mPtmSymbolsMap = null;


  /*****
  *** constructors
  ***/

  /**
   *  Constructor for table object
   *
   * @param peptide Peptide
   * @param viewMode View mode
   */
  public PeptidesTableObject(MsMsPeptideHit peptide, int viewMode)
  {
    super(viewMode);

    mPeptide = peptide;
  }

  /**
   *  Constructor for table object
   *
   * @param peptide Peptide
   * @param viewMode View mode
   * @param scoreMode Score mode
   * @param rtMode RT mode
   */
  public PeptidesTableObject(MsMsPeptideHit peptide, int viewMode, int scoreMode,
                             int rtMode)
  {
    this(peptide, viewMode);

    mRtMode = rtMode;
    mScoreMode = scoreMode;
  }

  /**
   *  Constructor for table object
   *
   * @param peptide Peptide
   * @param viewMode View mode
   * @param scoreMode Score mode
   * @param rtMode RT mode
   * @param ptmSymbolsMap Mapping between ptm names and symbols
   */
  public PeptidesTableObject(MsMsPeptideHit peptide, int viewMode, int scoreMode,
                             int rtMode, PTMSymbolsMap ptmSymbolsMap)
  {
    this(peptide, viewMode, scoreMode, rtMode);

    mPtmSymbolsMap = ptmSymbolsMap;
  }

  /***********************
   * public methods
   **/

  /**
   *  Set RT mode
   *
   * @param mode RT mode
   */
  public void setRtMode(int mode)
  {
    mRtMode = mode;
  }

  /**
   *  Set score mode
   *
   * @param mode Score mode
   */
  public void setScoreMode(int mode)
  {
    mScoreMode = mode;
  }

  /**
   *  Get peptide.
   */
  public MsMsPeptideHit getPeptide()
  {
    return mPeptide;
  }

  /**
   *  Get string representation of table object
   */
  @Override
  public String toString()
  {
    String str = null;
    StringBuffer strBuff = null;
    double score = -1;
    int iTraqView = 0;
    double[] iTraq = null;

    // A null peptide shows "-". A peptide without a first query leaves str null.
    if (mPeptide == null) {
      str = "-";
    } else if (mPeptide.getQuery(0) != null) {
      // The view constants run upward from -2: SEQUENCE_HTML -2, SEQUENCE -1, SCORE 0, EXPMASS 1,
      // RT 2, QUERIES 3, PREDRT 4, ITRAQ 5. VIEW_STR lists the names for 0–3 in the same order.
      switch(mViewMode) {
        // Error-tolerant peptides are rendered without the PTM symbol map.
        case VIEW_SEQUENCE_HTML: str = mPeptide.getSequenceHTML(null, true, false,
                                         mPeptide.isErrorTolerant(), null, null,
                                         mPeptide.isErrorTolerant() ? null : mPtmSymbolsMap);
                                 break;
        case VIEW_SEQUENCE: str = mPeptide.getSequence();
                            break;
        case VIEW_SCORE: score = mPeptide.getQuery(0).getScore(mScoreMode);
                         if (score != DbEngineScoring.NA) {
                           // Statistical scores use exponent notation, for example 1.234e-05.
                           // Other scores are rounded to 2 digits of precision.
                           if (DbEngineScoring.isStatScore(mScoreMode)) {
                             str = (new Format("%.3e")).format(score);
                           } else {
                             str = String.valueOf(MathFun.toPrecision(score, 2));
                           }
                         } else {
                           str = "-";
                         }
                         break;
        case VIEW_EXPMASS: strBuff = new StringBuffer(String.valueOf(mPeptide.getQuery(0).getMz()));
                           strBuff.append(" (+");
                           strBuff.append(mPeptide.getQuery(0).getCharge());
                           strBuff.append(")");
                           str = strBuff.toString();
                           break;
        case VIEW_RT: str = String.valueOf(mPeptide.getRt(mRtMode));
                      break;
        case VIEW_QUERIES: str = String.valueOf(mPeptide.getQueriesCount());
                           break;
        case VIEW_PREDRT: str = String.valueOf(mPeptide.getCalcRt());
                          break;
        // Every mode from VIEW_ITRAQ upward selects an iTraq channel. For example, mode 7 selects
        // channel 2.
        default:   // iTraq
                   iTraqView = mViewMode-VIEW_ITRAQ;

                   // A missing iTraq array or a channel outside it also shows "NaN".
                   if (iTraqView >= 0 && (iTraq=mPeptide.getITraq()) != null &&
                       iTraqView < iTraq.length) {
                     // Rounded to 4 decimals, for example 1.23456 becomes 1.2346.
                     str = (!Double.isNaN(iTraq[iTraqView]) ?
                     String.valueOf(Math.round(10000*iTraq[iTraqView])/10000.0)
                     : "NaN");
                   } else {
                     str = "NaN";
                   }
                   break;
      }
    }

    return str;
  }

  /**
   *  Compare table object with other object; if two objects have the same
   *  peptides, then they are considered as equal.
   *
   * @param anObject Object to compare with
   * @return True if objects are considered equal, else false
   */
  @Override
  public boolean equals(Object anObject)
  {
    // Equality depends only on the peptide; view, score and RT modes are ignored. An argument
    // that is not a PeptidesTableObject is never equal.
    if (!(anObject instanceof PeptidesTableObject)) {
      return false;
    }
    MsMsPeptideHit other = ((PeptidesTableObject) anObject).getPeptide();
    return (other == null) ? mPeptide == null : other.equals(mPeptide);
  }

}
