package apps.treeviewer;

import java.awt.Color;

import ixvevo.math.stats.clustering.HierarchicalClustering;

/**
 * Dendrogram of the samples clustering (TreeViewer2). It is drawn like the proteins tree; the
 * leaves are the samples, labelled by name in tree order, and a click shows the name of the leaf
 * picked in the frame.
 */
final class TreePlotPanel2 extends TreePlotPanel
{
    private TreeViewer2 mParent = null;

    /**
     * @param parent the frame whose clustering is drawn
     */
    public TreePlotPanel2(TreeViewer2 parent)
    {
        super();
        mParent = parent;
    }

    protected TreeViewerConfig getConfig()
    {
        return mParent.mConfig;
    }

    protected HierarchicalClustering getClustering()
    {
        return mParent.mHC;
    }

    /**
     * Label of a leaf: the sample name, the frame's list being in tree order.
     */
    protected String getLabel(int index)
    {
        return mParent.mProteinsList != null && index < mParent.mProteinsList.size() ?
            mParent.mProteinsList.get(index) : mParent.mHC.getLeaf(mParent.mHC.getIndices()[index]).mName;
    }

    protected void leafsSelected(int[] index)
    {
        mParent.setSelectedLeafName(index[0]);
    }

    protected Color getClusterColor(int index)
    {
        return TreeViewer2.COLOR_TABLE[Math.floorMod(index, TreeViewer2.COLOR_TABLE.length)];
    }

    protected Color getSelectionColor()
    {
        return TreeViewer2.SELECTION_COLOR;
    }
}
