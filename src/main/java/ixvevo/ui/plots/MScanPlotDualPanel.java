package ixvevo.ui.plots;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/********************************************************************************************************************//**
**
** Panel class containing one or two MScanPlotPanel objects.
**
************************************************************************************************************************/

public class MScanPlotDualPanel extends JPanel{

    /** The first MScanPlotPanel object. */
    private MScanPlotPanel mPlotPanel1=null;

    /** The second MScanPlotPanel object. */
    private MScanPlotPanel mPlotPanel2=null;

    /** The index of the active plot. */
    private int mActivePlot=0;

    /****************************************************************************************************************//**
    ** Creates a new MScanPlotDualPanel with the specified plot size and title.
    **
    ** @param dual       Whether to use one or two plot panels.
    ** @param plotWidth  The plot area width.
    ** @param plotHeight The plot area height.
    ** @param plotTitle  The panel title string.
    ********************************************************************************************************************/

    public MScanPlotDualPanel(boolean dual, int plotWidth, int plotHeight, String plotTitle){

        // Passing -1 for plotWidth or plotHeight makes the panels use the MScanPlotPanel default
        // size.
        doGui(dual,plotWidth,plotHeight,plotTitle);

    }

    /****************************************************************************************************************//**
    ** Creates a new MScanPlotDualPanel with the default plot area size and title.
    **
    ** @param dual Whether to use one or two plot panels.
    ********************************************************************************************************************/

    public MScanPlotDualPanel(boolean dual){

        // The -1 size and null title select the defaults in doGui.
        doGui(dual,-1,-1,null);

    }

    /****************************************************************************************************************//**
    ** Returns the currently active MScanPlotPanel.
    **
    ** @return The active plot.
    ********************************************************************************************************************/

    public MScanPlotPanel getActivePlot(){

        // The second panel is returned only when it exists and index 1 is active. Any other state
        // gives the first panel.
        if(isDual() && mActivePlot==1) return mPlotPanel2;
        else return mPlotPanel1;

    }

    /****************************************************************************************************************//**
    ** Returns the plot panel at the specified index. Returns the first MScanPlotPanel if the specified index is 0 or
    ** if there are no two plot panels.
    **
    ** @param index The plot panel index.
    **
    ** @return The plot panel.
    ********************************************************************************************************************/

    public MScanPlotPanel getPlotPanel(int index){

        // For a dual panel, every nonzero index, including negative ones, selects the second
        // panel. For example, index 5 returns mPlotPanel2.
        if(!isDual() || index==0) return mPlotPanel1;
        else return mPlotPanel2;

    }

    /****************************************************************************************************************//**
    ** Returns whether there are two plot panels.
    **
    ** @return <CODE>true</CODE> if there are two plots <CODE>false</CODE> otherwise.
    ********************************************************************************************************************/

    public boolean isDual(){

        // Dual mode is derived from whether the second panel was created; no separate flag is
        // kept.
        if(mPlotPanel2!=null) return true;
        else return false;

    }

    /****************************************************************************************************************//**
    ** Aligns two plots. Does nothing.
    ********************************************************************************************************************/

    public void alignPlots(){

    }

    /****************************************************************************************************************//**
    ** Sets the image directory for all MScanPlotPanels.
    **
    ** @param imageDir The image directory.
    ********************************************************************************************************************/

    public void setImageDir(String imageDir){

        // The first panel always exists once doGui has run.
        mPlotPanel1.setImageDir(imageDir);

        // The second panel is skipped in single mode, where it is null.
        if(isDual()) mPlotPanel2.setImageDir(imageDir);

    }

    /****************************************************************************************************************//**
    ** Does the GUI.
    **
    ** @param dual       Whether there are two plot panels.
    ** @param plotWidth  The plot area width, or -1 for the default size.
    ** @param plotHeight The plot area height, or -1 for the default size.
    ** @param title      The panel title string.
    ********************************************************************************************************************/

    private void doGui(boolean dual, int plotWidth, int plotHeight, String title){

        // Panels are laid out side by side horizontally.
        setLayout(new BoxLayout(this,BoxLayout.X_AXIS));

        // With no title given, the default text depends on the panel count: "Plots: " for two,
        // "Plot: " for one.
        if(title==null){

            if(dual) title="Plots: ";
            else title="Plot: ";

        }

        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),title));

        /* Plot panel(s) */

        if(plotWidth!=-1 && plotHeight!=-1) mPlotPanel1=new MScanPlotPanel(plotWidth,plotHeight);
        else mPlotPanel1=new MScanPlotPanel();

        // Each plot sits in its own scroll pane, so a plot larger than the visible area can still
        // be scrolled.
        add(new JScrollPane(mPlotPanel1));

        if(dual){

            if(plotWidth!=-1 && plotHeight!=-1) mPlotPanel2=new MScanPlotPanel(plotWidth,plotHeight);
            else mPlotPanel2=new MScanPlotPanel();

            add(new JScrollPane(mPlotPanel2));

        }

    }

}

/* ------------------------------------------------- END OF FILE -------------------------------------------------- */
