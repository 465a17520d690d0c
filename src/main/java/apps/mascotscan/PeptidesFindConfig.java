package apps.mascotscan;

/**
   <dl>
   <dt><b>Peptides find configuration for MascotScan</b>

   <p>This class collects the configuration parameters for a peptides find process.</p>
   </dl>
*/
final class PeptidesFindConfig
{
/**
 * Values for mMode.
 */
public static final int MODE_SEQUENCE   = 0;
public static final int MODE_MASS       = 1;
public static final int MODE_PTM        = 2;
public static final int MODE_AMBIGUOUS  = 3;
public static final int MODE_SHARED     = 4;

/**
 * LIST_ values reuse 0 and 1 from the MODE_ values, so the two sets must not be mixed.
 */
public static final int LIST_PEPTIDES   = 0;
public static final int LIST_RESULTS    = 1;

public int      mMode       = MODE_SEQUENCE;
public int      mFormat     = 0;

public String[] mSequences  = null; 
public boolean  mExactMatches = false;

public double[] mMasses     = null;
public double   mMassDelta  = -1.0;
public int      mMassUnit   = 0;

public boolean  mExcludeNA = false;

public char[]   mPtmSymbols = null;

}
