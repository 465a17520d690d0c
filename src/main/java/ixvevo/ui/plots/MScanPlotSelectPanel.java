package ixvevo.ui.plots;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.combo.MScanColorComboBox;
import ixvevo.ui.panels.MScanPanel;

/********************************************************************************************************************//**
**
** This panel allows to make selections from the available plots and set their visibility.
**
************************************************************************************************************************/

public class MScanPlotSelectPanel extends MScanPanel{

    /** Minimum panel width. */
    private static final int MIN_WIDTH=205;

    /** The plot selection combo. */
    private MScanColorComboBox mPlotCombo=null;

    /** Whether the selected plot is visible. */
    private JCheckBox mPlotVisibleCheck=null;

    /****************************************************************************************************************//**
    ** Creates an MScanPlotSelectPanel.
    **
    ** @param panelWidth The panel width.
    ********************************************************************************************************************/

    public MScanPlotSelectPanel(int panelWidth){

        // The panel is never narrower than MIN_WIDTH, so the fixed-width controls in doGui always
        // fit.
        super(Math.max(panelWidth,MIN_WIDTH),true,"Plot selection:",false);

        doGui();

    }

    /****************************************************************************************************************//**
    ** Handles actions.
    **
    ** @param evt The event.
    ********************************************************************************************************************/

    @Override public void actionPerformed(ActionEvent evt){

        /* Selected plot change */

        if(evt.getSource()==mPlotCombo || evt.getSource()==mPlotVisibleCheck) notifyAction(this,evt);

        else super.actionPerformed(evt);

    }

    /****************************************************************************************************************//**
    ** Returns the index of the selected plot in the plot combo box.
    **
    ** @return The selected index.
    ********************************************************************************************************************/

    public int getSelectedPlot(){

        // The combo starts with one empty item, so this returns 0 until setPlots is called. After
        // setPlots with an empty list it returns -1.
        return mPlotCombo.getSelectedIndex();

    }

    /****************************************************************************************************************//**
    ** Returns the selected plot visibility.
    **
    ** @return <CODE>true</CODE> if the plot is visible or <CODE>false</CODE> otherwise.
    ********************************************************************************************************************/

    public boolean getPlotVisible(){

        return mPlotVisibleCheck.isSelected();

    }

    /****************************************************************************************************************//**
    ** Sets the index of the selected plot in the plot combo box.
    **
    ** @param index  The index.
    ** @param notify Action notifying option.
    ********************************************************************************************************************/

    public void setSelectedPlot(int index, boolean notify){

        // Removing this listener for the duration of the change keeps a programmatic selection
        // from being reported as a user action.
        if(!notify) mPlotCombo.removeActionListener(this);

        // An out-of-range index is ignored and the current selection is kept.
        if(index>=0 && index<mPlotCombo.getItemCount()) mPlotCombo.setSelectedIndex(index);

        // The listener is re-added only when it was removed, so it stays registered exactly once.
        if(!notify) mPlotCombo.addActionListener(this);

    }

    /****************************************************************************************************************//**
    ** Sets the selected plot visibility.
    **
    ** @param visible Whether to select the checkbox.
    ** @param notify  Action notifying option.
    ********************************************************************************************************************/

    public void setPlotVisible(boolean visible, boolean notify){

        // Like setSelectedPlot, this detaches the listener so the change is not echoed back as an
        // action.
        if(!notify) mPlotVisibleCheck.removeActionListener(this);

        mPlotVisibleCheck.setSelected(visible);

        if(!notify) mPlotVisibleCheck.addActionListener(this);

    }

    /****************************************************************************************************************//**
    ** Sets the plot names in the plot combo box.
    **
    ** @param plotNames The plot names vector.
    ********************************************************************************************************************/

    public void setPlots(Vector<String> plotNames){

        // The listener is detached while the items are rebuilt, because removeAllItems and addItem
        // can change the selection and fire events.
        mPlotCombo.removeActionListener(this);

        mPlotCombo.removeAllItems();

        // Names appear in vector order, and duplicates are kept.
        for(int i=0;i<plotNames.size();i++) mPlotCombo.addItem(plotNames.get(i));

        mPlotCombo.addActionListener(this);

    }

    /****************************************************************************************************************//**
    ** Sets the plot names and colors in the plot combo box.
    **
    ** @param namesHash The plot names hash.
    ********************************************************************************************************************/

    public void setPlots(LinkedHashMap<Object,Color> namesHash){

        // The map's insertion order decides the combo order.
        Iterator<Map.Entry<Object,Color>> iterator=null;

        mPlotCombo.removeActionListener(this);

        mPlotCombo.removeAllItems();

        iterator=namesHash.entrySet().iterator();

        while(iterator.hasNext()) mPlotCombo.addItem((String)iterator.next().getKey());

        // Colors are attached after the items exist, keyed by the same names.
        mPlotCombo.setColorHash(namesHash);

        mPlotCombo.addActionListener(this);

    }

    /****************************************************************************************************************//**
    ** Sets plot colors in the plot combo box.
    **
    ** @param namesHash The plot names hash.
    ********************************************************************************************************************/

    public void setPlotColors(LinkedHashMap<Object,Color> namesHash){

        // The items are not changed; only the colors for matching names are updated.
        mPlotCombo.setColorHash(namesHash);

    }

    /****************************************************************************************************************//**
    ** Does the panel GUI.
    ********************************************************************************************************************/

    private void doGui(){

        JLabel label=null;

        JPanel subpanel=null;

        /* Selection panel */

        add(subpanel=MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));

        subpanel.add(Box.createRigidArea(new Dimension(5,20)));

        label=new JLabel("Selected:");

        MScanGuiTools.setSize(label,55,20);

        subpanel.add(label);

        // The single empty item gives the combo a valid initial selection before any plots are
        // set.
        mPlotCombo=new MScanColorComboBox(new String[]{""});

        // With the 5-pixel gap and the 55-pixel label, this 140-pixel combo makes the row 200
        // pixels wide, which fits in MIN_WIDTH.
        MScanGuiTools.setSize(mPlotCombo,MIN_WIDTH-65,20);

        mPlotCombo.addActionListener(this);

        mPlotCombo.setActionCommand("plot_selection");

        subpanel.add(mPlotCombo);

        /* Visibility panel */

        add(subpanel=MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));

        subpanel.add(Box.createRigidArea(new Dimension(3,20)));

        mPlotVisibleCheck=new JCheckBox("Set selected plot visible");

        // With the 3-pixel gap, the checkbox row is 193 pixels wide, within MIN_WIDTH.
        MScanGuiTools.setSize(mPlotVisibleCheck,MIN_WIDTH-15,20);

        mPlotVisibleCheck.addActionListener(this);

        mPlotVisibleCheck.setActionCommand("plot_visibility");

        subpanel.add(mPlotVisibleCheck);

    }

}

/* ------------------------------------------------- END OF FILE -------------------------------------------------- */
