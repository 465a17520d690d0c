/*
 * Specialises the popup selection field for PTMs. Its popup is a PTMPopupPanel, selected names are
 * resolved through PTMMap into new PTM objects with the fixed flag set, and the tooltip lists
 * those PTMs with their masses. getSelectedPTMs and getTooltip both build on getSelectedPTMsList.
 */
package ixvevo.ms.mass.ui;

import java.awt.Window;
import java.util.Vector;

import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;
import ixvevo.math.MathFun;
import ixvevo.ui.panels.MScanPopupSelectionPanel;
import ixvevo.ui.popup.MScanPopupWindowListPanel;

public class PTMSelectPanel extends MScanPopupSelectionPanel {
    private static final int POPUP_WIDTH = 230; // pixels
    private static final int POPUP_HEIGHT = 120; // pixels

    public PTMSelectPanel(Window parent, boolean checkbox, int panelWidth, int editWidth, int labelWidth,
            String labelText) {
        // super
        super(parent, checkbox, panelWidth, PTMSelectPanel.POPUP_WIDTH, PTMSelectPanel.POPUP_HEIGHT, editWidth,
                labelWidth, labelText, "Select modifications");
        setDefaultText("Any modification");
        // show tooltip
        showTooltip(true, "Selected modifications:");
    }

    public void selectSite(String site) {
        PTMPopupPanel popupPanel = null;

        // get popup panel
        popupPanel = (PTMPopupPanel) mPopupButton.getPopupComponent();
        popupPanel.setEntries(site);
    }

    public Vector<PTM> getSelectedPTMsList(boolean fixed) {
        PTM mod = null;
        PTM mapMod = null;
        String[] ptmNames = null;
        Vector<PTM> ptmList = null;

        // get selected PTM names
        if (((ptmNames = getSelectedEntries(false)) == null) || (ptmNames.length == 0)) {
            return ptmList;
        }
        // build list with selected PTMs
        ptmList = new Vector<PTM>();
        for (int i = 0; i < ptmNames.length; i++) {
            // get modification by name
            if (((mapMod = PTMMap.getPTM(ptmNames[i])) != null)) {
                // copy PTM and add it to the list
                mod = new PTM(mapMod);
                // setFixed acts on the new object built from mapMod, not on mapMod itself.
                mod.setFixed(fixed);
                ptmList.add(mod);
            }
        }
        return ptmList;
    }

    public PTM[] getSelectedPTMs(boolean fixed) {
        PTM[] ptms = null;
        Vector<PTM> ptmsList = null;

        // A null list stays null; an empty list gives an empty array.
        if (((ptmsList = getSelectedPTMsList(fixed)) == null)) {
            return ptms;
        }
        // create array and return it
        ptms = ptmsList.toArray(new PTM[ptmsList.size()]);
        return ptms;
    }

    // creates popup component for the PopupButton used in the panel
    protected MScanPopupWindowListPanel createPopupPanel(int popupWidth, int popupHeight) {
        // Uses its own fixed size of 230 by 150 and passes true for the popup's hidden setting.
        return new PTMPopupPanel(230/* popupWidth */, 150/* popupHeight */, true);
    }

    // returns custom tooltip string
    protected String getTooltip(String[] entries) {
        StringBuffer strBuff = null;
        PTM[] ptms = null;

        // The tooltip is built from the resolved PTMs rather than from entries, and it is null
        // when none resolve.
        if (((ptms = getSelectedPTMs(false)) == null) || (ptms.length <= 0)) {
            return null;
        }
        // list the PTMs
        strBuff = new StringBuffer("<html><table><tr><td><b><font color=#ff0000 size=2>");
        // Falls back to a generic header when no tooltip header was set.
        strBuff.append((mTooltipHeader != null) ? mTooltipHeader : "Selected entries:");
        strBuff.append("</font></b></td></tr></table><hr><table>");
        for (int i = 0; i < ptms.length; i++) {
            // index
            strBuff.append("<tr><td><font size=2>");
            // Numbers the rows from 1.
            strBuff.append(i + 1);
            strBuff.append(".</font></td>");
            // name
            strBuff.append("<td><font size=2>");
            strBuff.append(ptms[i].getName());
            strBuff.append("</font></td>");
            // mass
            strBuff.append("<td><font size=2>");
            // Only positive masses get an explicit "+"; negative values carry their own minus sign
            // and zero gets no sign.
            if (ptms[i].getMonoMass() > 0)
                strBuff.append("+");
            strBuff.append(MathFun.toPrecision(ptms[i].getMonoMass(), 5));
            strBuff.append("</td>");
            strBuff.append("</tr>");
        }
        return strBuff.toString();
    }
}
