package ixvevo.ui.plots;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ixvevo.MScanException;
import ixvevo.plots.MScanPlotArea;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;

import org.graphstream.graph.Graph;
import org.graphstream.ui.view.Viewer;

/********************************************************************************************************************//**
**
** Graph plot internal frame.
**
************************************************************************************************************************/

public class MscanIntGraphPlotFrame extends MScanIntPlotFrame{

    /** The displayed graph. */
    private Graph mGraph=null;

    /** The graph viewer. */
    private Viewer mGraphViewer=null;

    /** The MScanGraphPlotPanel. */
    private MScanGraphPlotPanel mGraphPlotPanel=null;

    /****************************************************************************************************************//**
    ** Constructs a new empty MscanIntGraphPlotFrame with a specified frame title.
    **
    ** @param desktop The parent MScanDesktop.
    ** @param title   The frame title.
    ** @param graph   The graph.
    ** @param cssFile The CSS stylesheet file.
    ********************************************************************************************************************/

    public MscanIntGraphPlotFrame(MScanDesktop desktop, String title, Graph graph, String cssFile){

        super(desktop,title);

        mGraph=graph;

        // The ui.quality and ui.antialias attributes are set on the caller's graph object itself,
        // so they remain after the frame is closed.
        graph.addAttribute("ui.quality");

        graph.addAttribute("ui.antialias");

        // cssFile is inserted as-is into a GraphStream url(...) stylesheet reference.
        graph.addAttribute("ui.stylesheet","url("+cssFile+")");

        // This is a JVM-wide system property. It has to be set before the Viewer is built so the
        // viewer uses this renderer.
        System.setProperty("org.graphstream.ui.renderer","org.graphstream.ui.j2dviewer.J2DGraphRenderer");

        // The graph is handled in the Swing thread, so changes to it are expected to happen on
        // that thread.
        mGraphViewer=new Viewer(graph,Viewer.ThreadingModel.GRAPH_IN_GUI_THREAD);

        mGraphViewer.enableAutoLayout();

        doGui();

    }

    /****************************************************************************************************************//**
    ** Returns the plot area. Always null.
    **
    ** @return The plot area.
    ********************************************************************************************************************/

    @Override public MScanPlotArea getPlot(){

        // With a null plot area, the inherited zoom, save image and popup setup calls are all
        // skipped.
        return null;

    }

    /****************************************************************************************************************//**
    ** Does nothing.
    ********************************************************************************************************************/

    @Override protected void saveValues(){;}

    /****************************************************************************************************************//**
    ** Manages panel actions.
    **
    ** @param panel The panel firing the event.
    ** @param evt   The event.
    ********************************************************************************************************************/

    @Override public void panelAction(JPanel panel, ActionEvent evt){;}

    /****************************************************************************************************************//**
    ** Manages panel errors.
    **
    ** @param panel The panel firing the error.
    ** @param mse   The MScanException.
    ********************************************************************************************************************/

    @Override public void panelError(JPanel panel, MScanException mse){;}

    /****************************************************************************************************************//**
    ** Does the GUI.
    ********************************************************************************************************************/

    private void doGui(){

        JPanel mainPanel=null;

        JPanel plotPanel=null;

        /* Master panel layout */

        mainPanel=MScanGuiTools.createBoxLayoutXPanel();

        getContentPane().add(mainPanel);

        /* Plot panel */

        plotPanel=MScanGuiTools.createBoxLayoutYPanel("Plot:");

        mainPanel.add(plotPanel);

        mGraphPlotPanel=new MScanGraphPlotPanel(mGraphViewer);

        // The panel starts from the image directory held in the desktop's shared configuration.
        mGraphPlotPanel.setImageDir(mConfig.mImageDir);

        mGraphPlotPanel.addPanelListener(this);

        // This frame is given a larger preferred size than the external graph frame. Content
        // beyond it scrolls.
        mGraphPlotPanel.setPreferredSize(new Dimension(700,600));

        plotPanel.add(new JScrollPane(mGraphPlotPanel));

        /* Set the frame */

        setFrame();

    }

}

/* ------------------------------------------------- END OF FILE -------------------------------------------------- */
