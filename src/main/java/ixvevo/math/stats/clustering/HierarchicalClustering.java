package ixvevo.math.stats.clustering;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import ixvevo.math.MathFun;

/**
 * <b>HierarchicalClustering</b> provides function to perform hierarchical clustering. 
 * 
 * Clusters are organized in a binary tree whose nodes (the clusters) store the inheritance
 * relationships. There are two kind of clusters: 
 * <ul>
 * <li> singletons made of one, leaf observation
 * <li> clusters made of multiple, leaf observations
 * </ul>
 * 
 * @see DistanceMatrix
 * 
 */

public final class HierarchicalClustering
{
	////////////////////////////////////////////////////////////////////////////
	/// PUBLIC FIELDS
	////////////////////////////////////////////////////////////////////////////

	//Hierarchical clustering codes
	public static final int AVERAGE = 0; //average-linkage
	public static final int SINGLE = 1; //single-linkage
	/**
	 * The constructors clamp other codes to the nearest end, e.g. -1 becomes AVERAGE and 5 becomes
	 * COMPLITE.
	 */
	public static final int COMPLITE = 2; //complite-linkage

	////////////////////////////////////////////////////////////////////////////
	/// PRIVATE FIELDS
	////////////////////////////////////////////////////////////////////////////

	int mMethod = 0; //linkage method
	
	/**
	 * Slots 0..n-1 hold the leaves; slots n..2n-2 hold merged nodes in merge order, so the root is
	 * always the last slot.
	 */
	int mLeafsCount = 0; //number of leafs 
	int mNodesCount = 0; //number of nodes
	HCluster[] mNodes = null; //clusters (i.e. nodes in the binary tree)
	
	/**
	 * Shared by the recursive getClusters and reset to -1 by each public call, so the first
	 * cluster found gets number 0.
	 */
	private int mClusterCounter = -1;
	
	////////////////////////////////////////////////////////////////////////////
	/// METHODS
	////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Constructor of a hierarchical clustering 
	 * 
	 * @param distMtx symmetric distance matrix 
	 * @param method linkage method (AVERAGE, SINGLE, COMPLITE) 
	 */

	public HierarchicalClustering(DistanceMatrix distMtx, int method) {

		//initialize variables
		mMethod = Math.min(Math.max(method, AVERAGE), COMPLITE);  
		mLeafsCount = distMtx.getSize(); 
		// n leaves need n-1 merges, so 2n-1 nodes in all; an empty matrix gives length -1 and the
		// allocation throws.
		mNodes = new HCluster[2*mLeafsCount-1]; //i.e. clusters
				
		//creates singletons (i.e. leafs)
		for(int i=0; i < mLeafsCount; i++) { 
			// Leaf i keeps row i of the matrix, i.e. its distances to leaves 0..i.
			mNodes[i] = new HCluster(i,distMtx.getAt(i));
		}//end for

		//start from leafs'level
		mNodesCount = mLeafsCount; //current nodes

		//cluster nodes bottom-up
		while (mNodesCount < mNodes.length) {
			// Each call adds exactly one node, so this runs n-1 times; for a single leaf it does
			// not run and the root is that leaf.
			findAndJoin();
		}//end while
	}
	
	/**
	 * Constructor of a hierarchical clustering 
	 * 
	 * @param distMtx symmetric distance matrix 
	 * @param labels labels associated with the leafs 
	 * @param method linkage method (AVERAGE, SINGLE, COMPLITE) 
	 */

	public HierarchicalClustering(DistanceMatrix distMtx, String[] labels, int method) {

		//initialize variables
		mMethod = Math.min(Math.max(method, AVERAGE), COMPLITE);  
		mLeafsCount = distMtx.getSize(); 
		mNodes = new HCluster[2*mLeafsCount-1]; //i.e. clusters
				
		//creates singletons (i.e. leafs)
		for(int i=0; i < mLeafsCount; i++) { 
			// labels must hold at least as many entries as the matrix size.
			mNodes[i] = new HCluster(i, labels[i], distMtx.getAt(i));
		}//end for

		//start from leafs'level
		mNodesCount = mLeafsCount; //current nodes

		//cluster nodes bottom-up
		while (mNodesCount < mNodes.length) {
			findAndJoin();
		}//end while
	}

	/**
	 * Returns root of the Hierarchical Clustering 
	 * @return root of the Hierarchical Clustering 
	 */

	public HCluster getRoot() {

		return mNodes[mNodes.length-1];
	}

	/**
	 * Returns i'th cluster as a leaf associated to a singleton 
	 * @param i the index associated to a leaf 
	 * @return i'th cluster as a leaf associated to a singleton
	 */

	public HCluster getLeaf(int i) {

		return mNodes[i];
	}

	/**
	 * Returns number of leafs in the Hierarchical Clustering 
	 * @return number of leafs in the Hierarchical Clustering 
	 */

	public int getLeafsCount() {

		return mLeafsCount;
	}

	/**
	 * Returns distance corresponding to the partition associated to a given number of clusters
	 * @param clusters the number of clusters
	 * @return distance corresponding to the partition
	 */

	public double getThreshold(int clusters) {

		// After the k-th merge there are n-k groups, and that node sits at index n+k-1; so index
		// length-clusters is the merge that leaves `clusters` groups, e.g. n = 5, clusters = 2
		// gives index 7, the third merge. clusters must be in 1..2n-1.
		return mNodes[mNodes.length-clusters].mHeight;
	}
	
	/**
	 * Returns an array of clusters labels associated to the best partition of  
	 * the binary tree given a radius of a hyper-sphere.
	 * @param threshold the distance associated to the threshold of the hyper-sphere 
	 * @return array of clusters labels associated to the best partition 
	 */

	public int[] getClusters(float threshold) {

		int[] clusters = null;
		
		/*counter of clusters*/
		mClusterCounter = -1;

		/*joining leafs to the first free cluster*/
		if (getRoot() != null) {
			clusters = new int[mLeafsCount];
			// Results are written in tree traversal order, the same order getIndices returns, so
			// clusters[k] belongs to leaf getIndices()[k].
			getClusters(getRoot(), threshold, clusters, 0, false);
		}//end if
		
		return clusters;
	}

	/**
	 * Returns an array of clusters labels associated to the best partition of the binary tree 
	 * given a radius of a hyper-sphere.
	 * @param node the current node we're browsing 
	 * @param threshold the distance associated to the threshold of the hyper-sphere 
	 * @param clusters array of best partition indexed by the leafs labels
	 * @param counter counter's number of nodes
	 * @param isParentInCluster flag indicating if the parent node is within the threshold
	 * @return updated counter of visited leafs
	 */

	public int getClusters(HCluster node, float threshold, int[] clusters, int counter, boolean isParentInCluster) {

		boolean isInCluster = false;

		// Heights are half merge distances, so a pair merged at distance 3 (height 1.5) is grouped
		// by threshold 2. A node within the threshold whose parent is not opens a new cluster
		// number, and all nodes below it reuse that number.
		if((isInCluster = (node.mHeight <= threshold))) {
			if (!isParentInCluster) {
				mClusterCounter++;
			}//end if
		}//end if

		// Only merged nodes have children; leaves have neither.
		if (node.mLeftNode != null && node.mRightNode != null) {

			counter = getClusters(node.mLeftNode, threshold, clusters, counter, isInCluster);
			counter = getClusters(node.mRightNode, threshold, clusters, counter, isInCluster);
		} else {
			// With a negative threshold no node qualifies and every leaf gets -1.
			clusters[counter++] = mClusterCounter;
		}//end if

		return counter;
	}

	/**
	 * Returns the labels of the leafs in the order they appear in the binary tree.
	 * 
	 * @return array of leaf labels ordered as in the binary tree
	 */
	
	public int[] getIndices() {
		
		int[] indices = null;
		
		/*collecting leafs in tree order*/
		if (getRoot() != null) {
			indices= new int[mLeafsCount];
			getIndices(getRoot(), indices, 0);
		}//end if
		
		return indices;
	}
	
	/**
	 * Collects the labels of the leafs below a given node in tree order.
	 * @param node root of the (sub)tree
	 * @param indices array receiving the leafs labels
	 * @param counter number of leafs collected so far
	 * 
	 * @return updated number of leafs collected
	 */
	
	public int getIndices(HCluster node, int[] indices, int counter) {
		
		// Left before right at every node; this leaf order drives reorderLabels and
		// reorderDistMtx.
		if (node.mLeftNode != null && node.mRightNode != null) {
			counter = getIndices(node.mLeftNode, indices, counter);
			counter = getIndices(node.mRightNode, indices, counter);
		} else {
			indices[counter++] = node.mLabel;		
		}//end if
		
		return counter;
	}

	/**
	 * Returns the distance associated to a singleton at a given row m and column n
	 * of the distance matrix
	 * @param m row index
	 * @param n column index
	 * @return distance associated to the singleton
	 */
	
	private float getDistance(int m, int n) {

		// The node with the larger index stores the distances to all lower indices, so the pair is
		// read from that row at the smaller index.
		return mNodes[Math.max(m, n)].mDistances[Math.min(m,n)];
	}
	
	/**
	 * Permutes the vector of labels/leaf names according to the optimal ordering of the leafs 
	 * in the Hierarchical Clustering.
	 * @param labels vector of labels/leaf names 
	 * @return the reordered vector of labels/leaf names
	 */
	
	public Vector<String> reorderLabels(Vector<String> labels) {
		
		//variables
		Vector<String> reorderedLabels = null;
		int[] index = null;
		
		//get optimal leafs' indices
		index = getIndices();

		//reorder the labels
		reorderedLabels = new Vector<String>(labels.size());
		for(int i=0; i < labels.size(); i++) {
			// labels must have no more entries than the tree has leaves; entry i of the result is
			// the label of the i-th leaf in tree order.
			reorderedLabels.add(labels.get(index[i])); 
		}//end for
		
		return reorderedLabels;
	}
	
	/**
	 * Permutes the distance matrix according to the optimal ordering of the leafs 
	 * in the Hierarchical Clustering.
	 * @param distMtx symmetric matrix 
	 * @return the reordered matrix
	 */

	public DistanceMatrix reorderDistMtx(DistanceMatrix distMtx) {
		
		//variables
		DistanceMatrix reorderedDistMtx = null;
		int[] index = null;
		
		//get optimal leafs indices
		index = getIndices();

		//reorder the distance matrix
		reorderedDistMtx = new DistanceMatrix(distMtx.getSize());
		for(int i=0; i < distMtx.getSize(); i++) {
			for(int j=0; j <= i; j++) {
				// New cell (i,j) takes the old distance between the leaves at tree positions i and
				// j; j <= i suffices because the matrix is symmetric.
				reorderedDistMtx.setAt(i, j, distMtx.getAt(index[i],index[j]));
			}//end for
		}//end for
		
		return reorderedDistMtx;
	}

	/**
	 * Saves distances of the Hierarchical Clustering to a text format. 
	 * First column represents the second leaf of the hierarchical clustering.
	 * Second column represents the first leaf of the hierarchical clustering.
	 * Third column represents the distances between the two clusters.
	 * 
	 * @param filename the file name to save the distances 
	 * @param precision the number of decimals shown for F and E formats, the maximum number of digits for G format
	 * 
	 * @throws IOException in case of I/O failures
	 */
	
	public void save(String filename, int precision) throws IOException {

		//variables
		BufferedWriter buffer = null; 
		StringBuffer line = null; //one text line of the output

		//open writter stream to the file
		buffer = new BufferedWriter( new FileWriter(filename) ); 
		
		try {
			//scan the distance vector 
			for(int i = mLeafsCount; i < mNodesCount; i++) {	
				line = new StringBuffer("");

				//rightNode.label, leftNode.label, distance
				line.append(String.valueOf(mNodes[i].mRightNode.mLabel+1) + "\t"); 
				line.append(String.valueOf(mNodes[i].mLeftNode.mLabel+1) + "\t"); 
				// Doubling the stored half-height gives back the merge distance, e.g. height 1.5
				// is written as 3.
				line.append(String.valueOf(MathFun.toPrecision(2*mNodes[i].mHeight,precision)));

				//insert the new line into the buffer stream
				buffer.write(line.toString());

				//go to the new line in the buffer stream
				buffer.newLine();
			}//end for
			
		} catch (IOException ioe) { 
			throw ioe; 
		} finally { 
			//close the writer stream
			buffer.close(); 
		}//end try
	}
		
	/**
	 * Finds out the closest until now available clusters and joins them in a new node.
	 */

	private void findAndJoin() {

		//variables
		int m=-1, n=-1;
		float currentDist = 0.0f;
		// Starts at infinity, so the first available pair with a smaller distance is taken.
		float minDist = +Float.POSITIVE_INFINITY;
		
		//joining the end-most components (i.e. clusters) of the hypher-spectrum
		for(int i=0; i < mNodesCount; i++) {
			if (!mNodes[i].isJoined()) { //check if node has already been joined
				for(int j=0; j < i; j++) {
					if (!mNodes[j].isJoined()) { //check if node has already been joined
						currentDist = getDistance(i,j);
						// Strict < keeps the first pair found on ties, i.e. the lowest i, then the
						// lowest j.
						if ( currentDist < minDist) { //store the i,j indices
							minDist = currentDist;
							m = i;
							n = j;
						}//end if
					}//end if
				}//end for
			}//end if
		}//end for
				
		//joining leafs m,n 
		join(m, n, minDist);
	}
			
	/**
	 * Joins the leafs given the minimum distance and updates the node level
	 * in the Hierarchical Clustering.
	 * @param m index of the first leaf
	 * @param n index of the second leaf
	 * @param minDist the minimum distance between the current set of leafs
	 */
	
	private void join(int m, int n, double minDist) {
		
		//variables
		float[] distances = null;
		
		//initialize variables
		distances = new float[mNodesCount];

		//creates the new node by joining node mNodes[m] and mNodes[n]
		for(int i=0; i < mNodesCount; i++) {

			// Entries for joined nodes and for m and n stay 0; they are never read, because those
			// nodes are marked joined when the new node is built. Average linkage weights by leaf
			// count, e.g. sizes 2 and 1 at distances 4 and 1 give (8 + 1) / 3 = 3.
			if (!mNodes[i].isJoined() && i != m && i != n) {
				//computes the distance between the new node {m,n} and 
				//the other, not joined nodes 
				if (mMethod == HierarchicalClustering.AVERAGE) {
					//average-linkage clustering
					distances[i] = 
						((getDistance(m,i) * mNodes[m].mLeafsCount) + 
						(getDistance(n,i) * mNodes[n].mLeafsCount)) /
						(mNodes[m].mLeafsCount + mNodes[n].mLeafsCount);
				} else if (mMethod == HierarchicalClustering.COMPLITE) {
					//complite-linkage clustering
					distances[i] = Math.max(getDistance(m,i),getDistance(n,i));  
				} else {
					//single-linkage clustering
					distances[i] = Math.min(getDistance(m,i),getDistance(n,i));  
				}//end if
			}//end if
		}//end for
		
		//creates the new node given the new leaf
		mNodes[mNodesCount] = new HCluster(mNodesCount, mNodes[m], mNodes[n], minDist/2.0, distances);

		//one more new node is added
		mNodesCount++;
	}
	
}//end class
