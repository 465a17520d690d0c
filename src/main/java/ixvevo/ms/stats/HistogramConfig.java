package ixvevo.ms.stats;

/**
 * @name HistogramConfig.java
 */
public final class HistogramConfig extends StatsConfig{


	/* Peptide ms statistics histogram strings */
	public static final String[] PEPTIDE_MS_HIST_STR = {"mass", "m/z", 
		"\u0394 m/z [ppm]", "\u0394 m/z [Da]", "charge", "precursor intensity",
		"MS/MS quality"};
		
	/* Peptide ms statistics histogram mass */
	public static final int	PEPTIDE_MS_HIST_MASS = 0;
	/**
	 * Codes are grouped by hundreds: MS 0, LC 100, DB 200, IEF 300, sequence 400, protein 500.
	 */
	public static final int	PEPTIDE_MS_HIST_MZ = 1;
	public static final int	PEPTIDE_MS_HIST_DMZ = 2;
	public static final int	PEPTIDE_MS_HIST_DMZ_DA = 3;
	public static final int	PEPTIDE_MS_HIST_CHARGE = 4;
	public static final int	PEPTIDE_MS_HIST_INT = 5;
	public static final int	PEPTIDE_MS_HIST_QUAL = 6;
	/**
	 * Subtracting a group's FIRST value from a code gives its index in that group's string array.
	 */
	public static final int	PEPTIDE_MS_HIST_FIRST = 0;
	
	/* Peptide LC statistics histogram strings */
	public static final String[] PEPTIDE_LC_HIST_STR = {"RT", "\u0394 RT [%]", 
		"\u0394 RT [min]"};
	
	/* Peptide LC statistics histogram rt */
	public static final int	PEPTIDE_LC_HIST_RT = 100;
	public static final int	PEPTIDE_LC_HIST_DRT = 101;
	public static final int	PEPTIDE_LC_HIST_DRT_MIN = 102;
	/**
	 * E.g. PEPTIDE_LC_HIST_DRT_MIN 102 minus 100 gives index 2, "Δ RT [min]".
	 */
	public static final int	PEPTIDE_LC_HIST_FIRST = 100;
	
	/* Peptide DB statistics histogram strings */
	public static final String[] PEPTIDE_DB_HIST_STR = {"score", "scoreMIT",
		"scoreMHT", "scoreMMT", "score \u0394", "E-value", "q-value", "PEP",
		"MIT", "MHT","MMT"};
	
	/* Peptide DB statistics histogram score */
	public static final int	PEPTIDE_DB_HIST_SCORE = 200;
	public static final int	PEPTIDE_DB_HIST_SCOREMIT = 201;	
	public static final int	PEPTIDE_DB_HIST_SCOREMHT = 202;
	public static final int PEPTIDE_DB_HIST_SCOREMMT = 203;
	public static final int	PEPTIDE_DB_HIST_SCORED = 204;
	public static final int	PEPTIDE_DB_HIST_EVALUE = 205;
	public static final int	PEPTIDE_DB_HIST_QVALUE = 206;
	public static final int	PEPTIDE_DB_HIST_PEP = 207;
	public static final int	PEPTIDE_DB_HIST_MIT = 208;
	public static final int PEPTIDE_DB_HIST_MHT = 209;
	public static final int PEPTIDE_DB_HIST_MMT = 210;
	/**
	 * E.g. PEPTIDE_DB_HIST_QVALUE 206 minus 200 gives 6, "q-value"; new codes must keep this
	 * order.
	 */
	public static final int	PEPTIDE_DB_HIST_FIRST = 200;
	
	/* Peptide IEF statistics histogram strings */
	public static final String[] PEPTIDE_IEF_HIST_STR = {"pI", "\u0394 pI"};
	
	/* Peptide IEF statistics histogram pi type */
	public static final int	PEPTIDE_IEF_HIST_PI = 300;
	public static final int	PEPTIDE_IEF_HIST_DPI = 301;
	public static final int	PEPTIDE_IEF_HIST_FIRST = 300;
	
	/* Peptide sequence statistics histogram strings */
	public static final String[] PEPTIDE_SEQ_HIST_STR = {"length", "PSMs #",
		"proteins #"};
	
	/* Peptide sequence statistics histogram mass */
	public static final int	PEPTIDE_SEQ_HIST_LENGTH = 400;
	public static final int	PEPTIDE_SEQ_HIST_QUERIES = 401;
	public static final int	PEPTIDE_SEQ_HIST_PROTEINS = 402;
	public static final int	PEPTIDE_SEQ_HIST_FIRST = 400;
	
	/* Protein DB statistics histogram strings */
	public static final String[] PROTEIN_DB_HIST_STR = {"score", "peptides #",
		"queries #", "mass"};
	
	/* Protei DB statistics histogram score */
	public static final int	PROTEIN_DB_HIST_SCORE = 500;
	public static final int	PROTEIN_DB_HIST_PEP = 501;
	public static final int PROTEIN_DB_HIST_QUERIES = 502;
	public static final int	PROTEIN_DB_HIST_MASS = 503;
	public static final int	PROTEIN_DB_HIST_FIRST = 500;
	
	/* Histogram type */
	public int mHistogramType;

	
	/**
	 * HistogramConfig constructor
	 */
	public HistogramConfig(){

		super();
		
		// -1 selects no histogram and falls in no group.
		mHistogramType = -1;
	}
}
