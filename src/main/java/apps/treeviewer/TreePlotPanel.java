package apps.treeviewer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.IdentityHashMap;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import ixvevo.math.MathFun;
import ixvevo.math.stats.clustering.HCluster;
import ixvevo.math.stats.clustering.HierarchicalClustering;
import ixvevo.ms.msms.MsMsProteinHit;

/**
 * Dendrogram of the proteins clustering (TreeViewerFrame). The root is on the left and the leaves
 * are listed top down in tree order, which is also the order of the frame's proteins list, so leaf
 * i is protein i. The x axis is the node height (half the merge distance). Branches below the
 * clustering threshold take the colour of their cluster, as the proteins list and the similarity
 * matrix do; singletons stay black. Leaf labels, node distances and the threshold line follow the
 * View settings of the config. A click on a leaf selects it (and its row in the proteins list); a
 * click on the vertical line of a node selects all the leaves below it.
 */
class TreePlotPanel extends JPanel
{
    /** Margin around the plot, in pixels. */
    protected static final int MARGIN = 10;

    /** Width of the tree from the root to the leaves, in pixels. */
    protected static final int TREE_WIDTH = 300;

    /** Vertical space of one leaf, in pixels. */
    protected static final int LEAF_STEP = 16;

    /** Gap between a leaf and its label, in pixels. */
    protected static final int LABEL_GAP = 6;

    /** Height of the distance axis below the tree, in pixels. */
    protected static final int AXIS_HEIGHT = 30;

    /** Distance from a node's vertical line within which a click picks that node. */
    protected static final int PICK_TOLERANCE = 3;

    protected static final int FONT_SIZE = 10;

    /** Longest label drawn, in characters; longer ones are cut. */
    protected static final int MAX_LABEL_LENGTH = 60;

    private TreeViewerFrame mParent = null;

    /** Root of the tree shown, or null. */
    private HCluster mRoot = null;

    /** Leaves in tree order. */
    private ArrayList<HCluster> mLeafs = new ArrayList<HCluster>();

    /** Tree order position of each leaf. */
    private IdentityHashMap<HCluster, Integer> mLeafIndex = new IdentityHashMap<HCluster, Integer>();

    /** Vertical position of the nodes drawn, filled as they are first asked for. */
    private IdentityHashMap<HCluster, Double> mNodeY = new IdentityHashMap<HCluster, Double>();

    /** Highest node height (the root's), at the left end of the tree. */
    private double mMaxHeight = 1.0;

    /** Width of the labels column, 0 when labels are hidden. */
    private int mLabelsWidth = 0;

    /** Selected leaves, as tree order positions. */
    private int[] mSelectedLeafs = new int[0];

    private Font mFont = null;

    private Font mBoldFont = null;

    /**
     * @param parent the frame whose clustering is drawn
     */
    public TreePlotPanel(TreeViewerFrame parent)
    {
        this();
        mParent = parent;
    }

    /**
     * Sets up the panel for a subclass drawing another frame's clustering.
     */
    protected TreePlotPanel()
    {
        super();
        mFont = UIManager.getFont("Panel.font");
        mFont = new Font(mFont.getFamily(), Font.PLAIN, FONT_SIZE);
        mBoldFont = new Font(mFont.getFamily(), Font.BOLD, FONT_SIZE);
        setBackground(Color.white);
        setOpaque(true);
        addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                if (SwingUtilities.isLeftMouseButton(evt))
                {
                    pick(evt.getX(), evt.getY());
                }
            }
        });
    }

    /* ***********************************************************************
     *
     *        What the frame asks.
     *
     * **********************************************************************/

    /**
     * Sets the tree to draw and sizes the panel for it, so that the frame can read the new width
     * and height right away.
     *
     * @param root root of the clustering
     */
    public void setRoot(HCluster root)
    {
        Dimension size = null;

        mRoot = root;
        mLeafs.clear();
        mLeafIndex.clear();
        mNodeY.clear();
        if (mRoot != null)
        {
            collectLeafs(mRoot, mLeafs);
            mMaxHeight = 0.0;
            setHeightRange(mRoot);
            if (mMaxHeight <= 0)
            {
                mMaxHeight = 1.0;
            }
            for (int i = 0; i < mLeafs.size(); i++)
            {
                mLeafIndex.put(mLeafs.get(i), Integer.valueOf(i));
            }
        }
        mLabelsWidth = getConfig().mPlotLabels ? getLabelsWidth() : 0;

        size = new Dimension(MARGIN + TREE_WIDTH + LABEL_GAP + mLabelsWidth + MARGIN,
            MARGIN + Math.max(mLeafs.size(), 1) * LEAF_STEP + AXIS_HEIGHT + MARGIN);
        setPreferredSize(size);
        setMinimumSize(size);
        setSize(size);
        revalidate();
    }

    /**
     * Marks leaves as selected; they are drawn on the selection colour.
     *
     * @param index tree order positions of the leaves (the rows of the proteins list), or null
     */
    public void setSelectedLeafs(int[] index)
    {
        mSelectedLeafs = index != null ? index.clone() : new int[0];
    }

    /* ***********************************************************************
     *
     *        Hooks, answered here for the proteins tree.
     *
     * **********************************************************************/

    protected TreeViewerConfig getConfig()
    {
        return mParent.mConfig;
    }

    protected HierarchicalClustering getClustering()
    {
        return mParent.mHC;
    }

    /**
     * Label of a leaf: the protein ID and name.
     */
    protected String getLabel(int index)
    {
        MsMsProteinHit protein = null;
        String label = null;

        if (mParent.mProteinsList != null && index < mParent.mProteinsList.size())
        {
            protein = mParent.mProteinsList.get(index);
            label = protein.getId();
            if (protein.getName() != null && protein.getName().length() > 0)
            {
                label += " " + protein.getName();
            }
        }
        else
        {
            label = mLeafs.get(index).mName;
        }
        return label;
    }

    /**
     * Tells the frame about a selection made by a click: the name of the first leaf is shown and
     * the rows of the proteins list are selected.
     */
    protected void leafsSelected(int[] index)
    {
        mParent.setSelectedLeafName(index[0]);
        if (mParent.mListFrame != null)
        {
            mParent.mListFrame.setSelectedProteins(index);
        }
    }

    protected Color getClusterColor(int index)
    {
        return TreeViewerFrame.COLOR_TABLE[Math.floorMod(index, TreeViewerFrame.COLOR_TABLE.length)];
    }

    protected Color getSelectionColor()
    {
        return TreeViewerFrame.SELECTION_COLOR;
    }

    /* ***********************************************************************
     *
     *        Drawing.
     *
     * **********************************************************************/

    public void paintComponent(Graphics graphics)
    {
        Graphics2D g2d = (Graphics2D)graphics;
        Color[] leafColors = null;

        super.paintComponent(g2d);
        if (mRoot == null || mLeafs.size() == 0)
        {
            return;
        }
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setFont(mFont);

        leafColors = getLeafColors();
        paintSelection(g2d);
        paintNode(g2d, mRoot, leafColors);
        // root stub
        g2d.setColor(Color.black);
        g2d.drawLine(MARGIN - 5, (int)Math.round(getNodeY(mRoot)), MARGIN,
            (int)Math.round(getNodeY(mRoot)));
        if (getConfig().mPlotLabels)
        {
            paintLabels(g2d, leafColors);
        }
        paintAxis(g2d);
        if (getConfig().mPlotThreshold)
        {
            paintThreshold(g2d);
        }
    }

    /**
     * Colour of each leaf, in tree order: the colour of its cluster at the current threshold, or
     * null for a singleton. Singletons use no colour, so the colours match the proteins list.
     */
    private Color[] getLeafColors()
    {
        Color[] colors = new Color[mLeafs.size()];
        int[] clusters = null;
        int singletons = 0;

        clusters = getClustering().getClusters((float)getConfig().mClusteringConfig.mThreshold);
        for (int i = 0; clusters != null && i < clusters.length && i < colors.length; i++)
        {
            if ((i == 0 || clusters[i] != clusters[i - 1]) &&
                (i == clusters.length - 1 || clusters[i] != clusters[i + 1]))
            {
                singletons++;
            }
            else
            {
                colors[i] = getClusterColor(clusters[i] - singletons);
            }
        }
        return colors;
    }

    private void paintSelection(Graphics2D g2d)
    {
        int y = 0;

        g2d.setColor(getSelectionColor());
        for (int i = 0; i < mSelectedLeafs.length; i++)
        {
            if (mSelectedLeafs[i] >= 0 && mSelectedLeafs[i] < mLeafs.size())
            {
                y = MARGIN + mSelectedLeafs[i] * LEAF_STEP;
                g2d.fillRect(getX(0) - 2, y, LABEL_GAP + mLabelsWidth + 4, LEAF_STEP);
            }
        }
    }

    /**
     * Draws the branches below a node: a vertical line joining its children and a horizontal line
     * to each child. Returns the colour of the node's subtree (null when it mixes clusters).
     */
    private Color paintNode(Graphics2D g2d, HCluster node, Color[] leafColors)
    {
        Color leftColor = null;
        Color rightColor = null;
        Color color = null;
        int x = getNodeX(node);
        int yLeft = 0;
        int yRight = 0;

        if (node.mLeftNode == null || node.mRightNode == null)
        {
            return leafColors[mLeafIndex.get(node).intValue()];
        }
        leftColor = paintNode(g2d, node.mLeftNode, leafColors);
        rightColor = paintNode(g2d, node.mRightNode, leafColors);
        // A node within the threshold holds one cluster; above it the branches are black.
        if (node.mHeight <= getConfig().mClusteringConfig.mThreshold && leftColor != null &&
            leftColor.equals(rightColor))
        {
            color = leftColor;
        }
        yLeft = (int)Math.round(getNodeY(node.mLeftNode));
        yRight = (int)Math.round(getNodeY(node.mRightNode));

        g2d.setStroke(new BasicStroke(color != null ? 2f : 1f));
        g2d.setColor(leftColor != null && color != null ? color : Color.black);
        g2d.drawLine(x, yLeft, x, yRight);
        g2d.setColor(leftColor != null && node.mLeftNode.mHeight <= getConfig().mClusteringConfig.mThreshold ?
            leftColor : Color.black);
        g2d.drawLine(x, yLeft, getNodeX(node.mLeftNode), yLeft);
        g2d.setColor(rightColor != null && node.mRightNode.mHeight <= getConfig().mClusteringConfig.mThreshold ?
            rightColor : Color.black);
        g2d.drawLine(x, yRight, getNodeX(node.mRightNode), yRight);
        g2d.setStroke(new BasicStroke(1f));

        if (getConfig().mPlotDist)
        {
            g2d.setColor(Color.darkGray);
            // between the two branches, right of the node's vertical line
            g2d.drawString(formatDistance(node.mHeight), x + 3, (int)Math.round(getNodeY(node)) +
                (g2d.getFontMetrics().getAscent() - g2d.getFontMetrics().getDescent()) / 2);
        }
        return color;
    }

    private void paintLabels(Graphics2D g2d, Color[] leafColors)
    {
        int x = getX(0) + LABEL_GAP;
        int y = 0;
        FontMetrics metrics = g2d.getFontMetrics(mFont);

        for (int i = 0; i < mLeafs.size(); i++)
        {
            y = MARGIN + i * LEAF_STEP + (LEAF_STEP + metrics.getAscent() - metrics.getDescent()) / 2;
            g2d.setColor(leafColors[i] != null && getConfig().mPlotLabelColors ?
                leafColors[i].darker() : Color.black);
            g2d.setFont(isSelected(i) ? mBoldFont : mFont);
            g2d.drawString(cut(getLabel(i)), x, y);
        }
        g2d.setFont(mFont);
    }

    /**
     * Distance scale under the tree, from the root's distance on the left to the leaves' 0.
     */
    private void paintAxis(Graphics2D g2d)
    {
        int y = MARGIN + mLeafs.size() * LEAF_STEP + 8;
        int x = 0;
        double height = 0;
        FontMetrics metrics = g2d.getFontMetrics(mFont);
        String text = null;

        g2d.setColor(Color.black);
        g2d.drawLine(MARGIN, y, MARGIN + TREE_WIDTH, y);
        for (int i = 0; i <= 4; i++)
        {
            height = mMaxHeight * (4 - i) / 4.0;
            x = getX(height);
            g2d.drawLine(x, y, x, y + 4);
            text = formatDistance(height);
            g2d.drawString(text, Math.max(0, x - metrics.stringWidth(text) / 2),
                y + 6 + metrics.getAscent());
        }
    }

    /**
     * Dashed line at the clustering threshold, with its value in the percent of the threshold edit.
     */
    private void paintThreshold(Graphics2D g2d)
    {
        double threshold = getConfig().mClusteringConfig.mThreshold;
        Stroke stroke = g2d.getStroke();
        int x = 0;

        if (threshold < 0 || threshold > mMaxHeight)
        {
            return;
        }
        x = getX(threshold);
        g2d.setColor(Color.red);
        g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
            new float[] {4f, 4f}, 0f));
        g2d.drawLine(x, MARGIN - 5, x, MARGIN + mLeafs.size() * LEAF_STEP);
        g2d.setStroke(stroke);
        g2d.drawString(MathFun.toPrecision(100 * (1 - 2 * threshold), 3) + " %", x + 2, MARGIN);
    }

    /* ***********************************************************************
     *
     *        Geometry.
     *
     * **********************************************************************/

    /**
     * The root is normally the highest node, but merges need not grow monotonically (e.g. with
     * centroid-like distances), so every node is looked at.
     */
    private void setHeightRange(HCluster node)
    {
        mMaxHeight = Math.max(mMaxHeight, node.mHeight);
        if (node.mLeftNode != null && node.mRightNode != null)
        {
            setHeightRange(node.mLeftNode);
            setHeightRange(node.mRightNode);
        }
    }

    /**
     * Negative heights (from negative distances) are drawn at the leaves.
     */
    private int getX(double height)
    {
        return MARGIN + (int)Math.round(TREE_WIDTH * (mMaxHeight - Math.max(height, 0)) / mMaxHeight);
    }

    private int getNodeX(HCluster node)
    {
        return getX(node.mHeight);
    }

    /**
     * A leaf sits in the middle of its row; a node midway between its children.
     */
    private double getNodeY(HCluster node)
    {
        Double y = null;

        if ((y = mNodeY.get(node)) == null)
        {
            if (node.mLeftNode == null || node.mRightNode == null)
            {
                y = Double.valueOf(MARGIN + mLeafIndex.get(node).intValue() * LEAF_STEP +
                    LEAF_STEP / 2.0);
            }
            else
            {
                y = Double.valueOf((getNodeY(node.mLeftNode) + getNodeY(node.mRightNode)) / 2.0);
            }
            mNodeY.put(node, y);
        }
        return y.doubleValue();
    }

    private int getLabelsWidth()
    {
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();
        FontMetrics metrics = g2d.getFontMetrics(mBoldFont);
        int width = 0;

        for (int i = 0; i < mLeafs.size(); i++)
        {
            width = Math.max(width, metrics.stringWidth(cut(getLabel(i))));
        }
        g2d.dispose();
        return width;
    }

    /**
     * The distance of a node is twice its height, e.g. height 0.125 shows "0.25".
     */
    private static String formatDistance(double height)
    {
        return String.valueOf(MathFun.toPrecision(2 * height, 3));
    }

    private static String cut(String label)
    {
        if (label == null)
        {
            return "";
        }
        return label.length() > MAX_LABEL_LENGTH ? label.substring(0, MAX_LABEL_LENGTH - 3) + "..." :
            label;
    }

    private boolean isSelected(int index)
    {
        for (int i = 0; i < mSelectedLeafs.length; i++)
        {
            if (mSelectedLeafs[i] == index)
            {
                return true;
            }
        }
        return false;
    }

    /* ***********************************************************************
     *
     *        Mouse.
     *
     * **********************************************************************/

    /**
     * A click on a leaf row selects that leaf; a click on the vertical line of a node selects its
     * leaves. Anything else leaves the selection as it is.
     */
    private void pick(int x, int y)
    {
        HCluster node = null;
        int[] index = null;
        int row = -1;

        if (mRoot == null || mLeafs.size() == 0)
        {
            return;
        }
        if ((node = findNode(mRoot, x, y)) != null)
        {
            index = getLeafIndices(node);
        }
        else if (x >= getX(0) - PICK_TOLERANCE &&
            (row = (y - MARGIN) / LEAF_STEP) >= 0 && y >= MARGIN && row < mLeafs.size())
        {
            index = new int[] {row};
        }
        if (index != null)
        {
            setSelectedLeafs(index);
            repaint();
            leafsSelected(index);
        }
    }

    private HCluster findNode(HCluster node, int x, int y)
    {
        HCluster found = null;
        double y1 = 0;
        double y2 = 0;

        if (node.mLeftNode == null || node.mRightNode == null)
        {
            return null;
        }
        y1 = getNodeY(node.mLeftNode);
        y2 = getNodeY(node.mRightNode);
        if (Math.abs(x - getNodeX(node)) <= PICK_TOLERANCE && y >= Math.min(y1, y2) - 1 &&
            y <= Math.max(y1, y2) + 1)
        {
            return node;
        }
        if ((found = findNode(node.mLeftNode, x, y)) == null)
        {
            found = findNode(node.mRightNode, x, y);
        }
        return found;
    }

    private int[] getLeafIndices(HCluster node)
    {
        ArrayList<HCluster> leafs = new ArrayList<HCluster>();
        int[] index = null;

        collectLeafs(node, leafs);
        index = new int[leafs.size()];
        for (int i = 0; i < index.length; i++)
        {
            index[i] = mLeafIndex.get(leafs.get(i)).intValue();
        }
        return index;
    }

    private static void collectLeafs(HCluster node, ArrayList<HCluster> leafs)
    {
        if (node.mLeftNode != null && node.mRightNode != null)
        {
            collectLeafs(node.mLeftNode, leafs);
            collectLeafs(node.mRightNode, leafs);
        }
        else
        {
            leafs.add(node);
        }
    }
}
