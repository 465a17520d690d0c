package ixvevo.math.stats.clustering;

/**
 * The class <b>HCluster</b> represents a node belonging to the binary tree
 * which describes  the Hierarchical Clustering. Every cluster is a node of 
 * the tree. There are two kind of clusters: 
 * <ul>
 * <li> singletons made of one, leaf observation
 * <li> clusters made of multiple, leaf observations
 * </ul>
 * 
 */

public final class HCluster
{
	////////////////////////////////////////////////////////////////////////////
	/// PUBLIC FIELDS
	////////////////////////////////////////////////////////////////////////////
	
	//cluster functions
	public int mLabel = 0; 
	/**
	 * The label-only constructor sets this to the label's decimal text.
	 */
	public String mName = "";
	public int mLeafsCount = 0;

	//node functions
	public double mHeight = 0.0;
	public HCluster mLeftNode = null;
	public HCluster mRightNode = null;
	/**
	 * Distances from this node to every node with a lower index; null marks the node as joined
	 * (see isJoined).
	 */
	public float[] mDistances = null;
	
	////////////////////////////////////////////////////////////////////////////
	/// METHODS
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructs a cluster with single leaf (i.e. singleton),
	 * array of distances from the other singleton clusters.
	 * 
	 * @param label integer label
	 * @param distances row of the symmetric distance matrix represented as a lower triangular matrix
	 */

	public HCluster(int label, float[] distances) {

		mLabel = label; //leaf label
		mName = String.valueOf(label); //leaf name
		mLeafsCount = 1; //only one leaf is the singleton
		// Keeps the caller's array by reference; no copy is made.
		mDistances = distances; //symmetric distance matrix
	}

	/**
	 * Constructs a cluster with single leaf (i.e. singleton) and
	 * array of distances from the other singleton clusters.
	 * 
	 * @param label integer label
	 * @param name name associated with the label
	 * @param distances row of the symmetric distance matrix represented as a lower triangular matrix
	 */

	public HCluster(int label, String name, float[] distances) {

		mLabel = label; //leaf label
		mName = name; //leaf name
		mLeafsCount = 1; //only one leaf is the singleton
		mDistances = distances; //distance matrix
	}

	/**
	 * Constructs a binary tree node as a cluster made of multiple leaves and
	 * inheriting of both children's leaves.
	 * 
	 * @param label integer label of the new node
	 * @param firstLeaf reference to the first leaf cluster
	 * @param secondLeaf reference to the second leaf cluster 
	 * @param height height of the node in the binary tree
	 * @param distances array of distances to the remaining clusters
	 */

	public HCluster(int label, HCluster firstLeaf, HCluster secondLeaf, double height, float[] distances) {

		mLabel = label; //cluster label
		mLeftNode = firstLeaf; //left leaf
		// Nulling the children's rows marks them as joined, which is what makes the clustering
		// skip them in later searches.
		mLeftNode.mDistances = null; //freeing distance coefficients
		mRightNode = secondLeaf; //right leaf
		mRightNode.mDistances = null; //freeing distance coefficients
		// Leaf counts add up, e.g. 2 + 3 = 5; average linkage uses them as weights.
		mLeafsCount = firstLeaf.mLeafsCount + secondLeaf.mLeafsCount;//number of leafs
		// Stored as given; HierarchicalClustering passes half the merge distance.
		mHeight = height; //half of the tree height
		mDistances = distances; //distance matrix
	}

	/**
	 * Checks if cluster has already been joined.
	 * 
	 * @return true if already joined, false otherwise.
	 */

	public boolean isJoined() {

		// Any node whose distances are null counts as joined, including a singleton built with a
		// null row.
		return (mDistances == null) ? true : false;
	}
}//end class
