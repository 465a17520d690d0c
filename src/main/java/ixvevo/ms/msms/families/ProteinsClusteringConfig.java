package ixvevo.ms.msms.families;

/**
 * The Class ProteinsClusteringConfig.
 */
public final class ProteinsClusteringConfig
{
	
	/** The Constant ALIGNMENT_IDENTITY. */
	public final static int ALIGNMENT_IDENTITY = 0;
	
	/** The Constant ALIGNMENT_SIMILARITY. */
	public final static int ALIGNMENT_SIMILARITY = 1;
	
	/** The m distance metric. */
	public String mDistanceMetric = "4-mer";
	
	/** The m linkage. */
	public int mLinkage = 0;
	
	/** The m matrix. */
	public String mMatrix = "BLOSUM62";
	
	/** The m gap open. */
	public float mGapOpen = 10;
	
	/** The m gap extend. */
	public float mGapExtend = 0.5f;
	
	/** The m similarity. */
	public int mSimilarity = ALIGNMENT_IDENTITY;
	
	/** The m threshold. */
	public double mThreshold = 0.025;
	
	/**
	 * Instantiates a new proteins clustering config.
	 */
	public ProteinsClusteringConfig()
	{}
	
	/**
	 * Instantiates a new proteins clustering config.
	 *
	 * @param clusteringConfig the clustering config
	 */
	public ProteinsClusteringConfig(final ProteinsClusteringConfig clusteringConfig)
	{
		// A null source config, or a null string field in it, throws NullPointerException here.
		mDistanceMetric = new String(clusteringConfig.mDistanceMetric);
		mLinkage = clusteringConfig.mLinkage;
		mMatrix = new String(clusteringConfig.mMatrix);
		mGapOpen = clusteringConfig.mGapOpen;
		mGapExtend = clusteringConfig.mGapExtend;
		// Expected to be ALIGNMENT_IDENTITY or ALIGNMENT_SIMILARITY.
		mSimilarity = clusteringConfig.mSimilarity;
		// createClusteringFamilies narrows this to float to cut the clustering tree.
		mThreshold = clusteringConfig.mThreshold;
	}
	
	/**
	 * Instantiates a new proteins clustering config.
	 *
	 * @param distanceMetric the distance metric
	 * @param linkage the linkage
	 * @param matrix the matrix
	 * @param gapOpen the gap open
	 * @param gapExtend the gap extend
	 * @param similarity the similarity
	 * @param threshold the threshold
	 */
	public ProteinsClusteringConfig(final String distanceMetric, int linkage, final String matrix,
		float gapOpen, float gapExtend, int similarity, double threshold)
	{
		// A null distanceMetric or matrix throws NullPointerException.
		mDistanceMetric = new String(distanceMetric);
		mLinkage = linkage;
		mMatrix = new String(matrix);
		mGapOpen = gapOpen;
		mGapExtend = gapExtend;
		mSimilarity = similarity;
		mThreshold = threshold;
	}
}
