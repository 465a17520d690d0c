/*
 * Turns mouse input on a GraphStream view into element dragging, camera panning, wheel zoom and
 * node selection. init attaches this object to the view as mouse, motion and wheel listener and
 * must run before any event arrives; release detaches the same three listeners. mousePressed
 * records either the node or sprite under the cursor or the press point in mX/mY. mouseDragged
 * then moves that element, pans the camera or grows a selection rectangle, and mouseReleased uses
 * mWasDragged and the Shift/Ctrl keys to choose between click selection, zoom reset, rectangle
 * zoom and rectangle selection. Selected nodes are kept in mSelectedNodes next to the
 * "ui.selected" attribute, and when the view is an MScanGraphPlotPanel it is told of each
 * selection change.
 */
package ixvevo.ui.plots;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.graphstream.graph.Edge;
import org.graphstream.graph.Node;
import org.graphstream.ui.geom.Point3;
import org.graphstream.ui.graphicGraph.GraphicElement;
import org.graphstream.ui.graphicGraph.GraphicGraph;
import org.graphstream.ui.graphicGraph.GraphicNode;
import org.graphstream.ui.graphicGraph.GraphicSprite;
import org.graphstream.ui.swingViewer.DefaultView;
import org.graphstream.ui.view.View;
import org.graphstream.ui.view.util.MouseManager;

/**
 * Default mouse manager in charge of interacting with the displayed {@link GraphicGraph} : select nodes,
 * move, etc.
 */
public class MScanGraphMouseManager implements MouseManager, MouseWheelListener {
    // Attributes

    protected DefaultView mGraphViewPanel = null;

    /**
     * The current graph.
     */
    protected GraphicGraph mGraph = null;

    /**
     * The current element the mouse is over if any.
     */
    protected GraphicElement mCurrentElement = null;

    /**
     * The point the mouse has selected in x.
     */
    protected float mX = -1;

    /**
     * The point the mouse has selected in y.
     */
    protected float mY = -1;

    /**
     * Was the mouse dragged since the button was pressed?
     */
    protected boolean mWasDragged = false;

    /**
     * Filled by setSelection and emptied by removeSelection, which removes only nodes that carry
     * "ui.selected", so the set follows that attribute on nodes.
     */
    protected HashSet<GraphicNode> mSelectedNodes;

    public MScanGraphMouseManager() {
        mSelectedNodes = new HashSet<GraphicNode>();
    }

    public void init(GraphicGraph graph, View view) {
        // The cast requires the view to be a DefaultView; any other View type throws
        // ClassCastException here.
        mGraphViewPanel = (DefaultView) view;
        mGraph = graph;

        mGraphViewPanel.addMouseListener(this);
        mGraphViewPanel.addMouseMotionListener(this);
        mGraphViewPanel.addMouseWheelListener(this);
    }

    public void release() {
        // Assumes init has run; before that mGraphViewPanel is null and this throws
        // NullPointerException.
        mGraphViewPanel.removeMouseListener(this);
        mGraphViewPanel.removeMouseMotionListener(this);
        mGraphViewPanel.removeMouseWheelListener(this);
    }

    // MouseListener and MouseMotionListener

    public void mousePressed(MouseEvent event) {
        if (event.getButton() == MouseEvent.BUTTON1) {
            mCurrentElement = mGraphViewPanel.findNodeOrSpriteAt(event.getX(), event.getY());

            if (mCurrentElement != null) {
                // The element stays frozen while held and is unfrozen in mouseReleased, so a press
                // must be paired with a left-button release.
                mGraphViewPanel.freezeElement(mCurrentElement, true);
                mCurrentElement.addAttribute("ui.clicked");
            } else {
                // The press point is stored only when no element was hit; it anchors panning in
                // mouseDragged and is one corner of the selection rectangle in mouseReleased.
                mX = event.getX();
                mY = event.getY();
                if (event.isShiftDown() || event.isControlDown()) {
                    mGraphViewPanel.beginSelectionAt(mX, mY);
                }
            }
        }
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mouseReleased(MouseEvent event) {
        Point3 start = null;
        Point3 end = null;
        double percent = 1;
        Collection<GraphicElement> elementsInArea = null;

        // Only left-button releases reach the reset at the end, so other buttons leave mWasDragged
        // and mCurrentElement unchanged.
        if (event.getButton() == MouseEvent.BUTTON1) {
            if (mCurrentElement != null) {
                mGraphViewPanel.freezeElement(mCurrentElement, false);
                mCurrentElement.removeAttribute("ui.clicked");

                // A press and release on an element with no drag in between is a click: without
                // Ctrl it replaces the selection, with Ctrl it adds the element.
                if (!mWasDragged) {
                    if (!event.isControlDown()) {
                        removeSelection();
                    }
                    setSelection(mCurrentElement);

                    if (mGraphViewPanel instanceof MScanGraphPlotPanel)  {
                        ((MScanGraphPlotPanel) mGraphViewPanel).selectionChanged();
                    }
                }
            } else {
                if (!mWasDragged) {

                    // A click on empty space resets the camera when Shift is held, and otherwise
                    // clears the selection.
                    if (event.isShiftDown()) {
                        // Reset zoom.

                        mGraphViewPanel.getCamera().resetView();
                    } else {
                        removeSelection();

                        // Notify the panel's listeners accordingly.

                        if (mGraphViewPanel instanceof MScanGraphPlotPanel)  {
                            ((MScanGraphPlotPanel) mGraphViewPanel).selectionChanged();
                        }
                    }
                } else {
                    // Area selection
                    if (event.isShiftDown() || event.isControlDown()) {
                        mGraphViewPanel.endSelectionAt(event.getX(), event.getY());

                        float x2 = event.getX();
                        float y2 = event.getY();
                        float t;

                        // Orders the corners so (mX,mY) is top-left; a press at (200,50) and
                        // release at (80,120) give mX=80, x2=200, mY=50, y2=120.
                        if (mX > x2) {
                            t = mX;
                            mX = x2;
                            x2 = t;
                        }
                        if (mY > y2) {
                            t = mY;
                            mY = y2;
                            y2 = t;
                        }

                        elementsInArea = mGraphViewPanel.allNodesOrSpritesIn(mX, mY, x2, y2);

                        // When the rectangle holds no node or sprite, neither the Shift zoom nor
                        // the Ctrl selection happens.
                        if (elementsInArea.size() > 0) {
                            start = mGraphViewPanel.getCamera().transformPxToGu(mX, mY);
                            end = mGraphViewPanel.getCamera().transformPxToGu(x2, y2);

                            if (event.isShiftDown()) {
                                mGraphViewPanel.getCamera().setViewCenter(start.x + (end.x - start.x) / 2,
                                        start.y + (end.y - start.y) / 2, 0);
                                // Scales the view percent by the larger of the rectangle's width
                                // and height fractions; with percent 1.0 and a 200x100 rectangle
                                // in an 800x600 panel, max(0.25, 0.167) gives 0.25.
                                percent = mGraphViewPanel.getCamera().getViewPercent();
                                percent *= Math.max((x2 - mX) / (double) mGraphViewPanel.getWidth(), (y2 - mY)
                                        / (double) mGraphViewPanel.getHeight());
                                mGraphViewPanel.getCamera().setViewPercent(percent);
                            } else if (event.isControlDown()) {
                                removeSelection();

                                // Sprites in the rectangle get "ui.selected" too, but only nodes
                                // enter mSelectedNodes.
                                for (GraphicElement e : elementsInArea) {
                                    setSelection(e);
                                }

                                // Notify the panel's listeners accordingly.

                                if (mGraphViewPanel instanceof MScanGraphPlotPanel)  {
                                    ((MScanGraphPlotPanel) mGraphViewPanel).selectionChanged();
                                }
                            }
                        }
                    }
                }
            }

            // Cleared after each left release so the next press starts with no drag flag and no
            // held element.
            mWasDragged = false;
            mCurrentElement = null;
        }
    }

    public void mouseEntered(MouseEvent event) {

    }

    public void mouseExited(MouseEvent event) {
    }

    public void mouseDragged(MouseEvent event) {

        Point3 start = null;
        Point3 end = null;
        Point3 center = null;

        // Only drags with the first button (and not the second) are handled.

        if ((event.getModifiersEx() & (MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.BUTTON2_DOWN_MASK)) == MouseEvent.BUTTON1_DOWN_MASK) {
            // The mask test passes when button 1 is down and button 2 is not; the state of other
            // buttons is ignored.
            mWasDragged = true;

            if (mCurrentElement != null) {
                // Yes, move it
                mGraphViewPanel.moveElementAtPx(mCurrentElement, event.getX(), event.getY());
            } else {
                if (!event.isShiftDown() && !event.isControlDown()) {
                    // No, not really we move the graph view center.

                    start = mGraphViewPanel.getCamera().transformPxToGu(mX, mY);
                    end = mGraphViewPanel.getCamera().transformPxToGu(event.getX(), event.getY());
                    center = mGraphViewPanel.getCamera().getViewCenter();

                    // Shifts the center by the graph-unit distance from the last point to the
                    // current point, in the opposite direction, so the graph follows the cursor;
                    // mX/mY are then updated so each event applies only the new step.
                    mGraphViewPanel.getCamera().setViewCenter(center.x + (start.x - end.x),
                            center.y + (start.y - end.y), 0);

                    mX = event.getX();
                    mY = event.getY();
                } else {
                    // Area selection
                    mGraphViewPanel.selectionGrowsAt(event.getX(), event.getY());
                }
            }
        }
    }

    public void mouseMoved(MouseEvent e) {
    }

    // MouseWheelListener

    public void mouseWheelMoved(MouseWheelEvent e) {
        double zoom = -1;

        zoom = mGraphViewPanel.getCamera().getViewPercent();
        // Each wheel notch changes the view percent by 0.05, and positive rotation raises it; 1.0
        // with rotation 2 gives 1.1, and 0.03 with rotation -1 is clamped to 0.
        zoom = Math.max(zoom + e.getWheelRotation() * 0.05, 0);

        mGraphViewPanel.getCamera().setViewPercent(zoom);
    }

    // Access

    /**
     * The set of currently selected nodes.
     */

    public Set<GraphicNode> getSelectedNodes() {
        // Returns the live set, so callers see later changes and any change they make alters this
        // manager's selection.
        return mSelectedNodes;
    }

    // Commands

    private void setSelection(GraphicElement element) {
        mGraphViewPanel.requestFocus();
        element.addAttribute("ui.selected");

        if (element instanceof GraphicNode) {
            mSelectedNodes.add((GraphicNode)element);

            // Selecting a node also marks all its edges; edges are not tracked in the set and are
            // cleared by the edge scan in removeSelection.
            if (((GraphicNode) element).getDegree()>0) {
                for (Edge edge : ((GraphicNode) element).getEdgeSet()) {
                    edge.addAttribute("ui.selected");
                }
            }
        }
    }

    private void removeSelection() {
        mGraphViewPanel.requestFocus();
        // Scans the whole graph rather than mSelectedNodes, so any node, sprite or edge carrying
        // "ui.selected" is cleared, however it got the attribute.
        for (Node node : mGraph) {
            if (node.hasAttribute("ui.selected")) {
                node.removeAttribute("ui.selected");
                mSelectedNodes.remove(node);
            }
        }

        for (GraphicSprite sprite : mGraph.spriteSet()) {
            if (sprite.hasAttribute("ui.selected"))
                sprite.removeAttribute("ui.selected");
        }

        for (Edge e : mGraph.getEdgeSet()) {
            if (e.hasAttribute("ui.selected"))
                e.removeAttribute("ui.selected");
        }
    }
}
