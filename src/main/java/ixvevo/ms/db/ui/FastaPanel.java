/*
 * Provides a Swing settings panel for the FASTA line length, built from a checkbox and a numeric
 * field. getLineLength and setLineLength use -1 to mean that no fixed length is used. The
 * checkbox's action event enables or disables the field, and all other events go to MScanPanel.
 */
package ixvevo.ms.db.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

public class FastaPanel extends MScanPanel implements ActionListener {

    private final static int MIN_WIDTH = 220;

    private MScanNumberEdit mLineBreakEdit = null;
    private JCheckBox mLineBreakCheck = null;

    public FastaPanel(int panelWidth) {

        // The panel is never narrower than 220 pixels: a request of 150 gives 220.
        super(Math.max(MIN_WIDTH, panelWidth), "FASTA settings:", false);


        doGui();
    }

    public void actionPerformed(ActionEvent evt) {

        if (evt.getSource() == mLineBreakCheck) {
            mLineBreakEdit.setEnabled(mLineBreakCheck.isSelected());
        }
        else
            super.actionPerformed(evt);
    }

    public int getLineLength() {

        // Returns -1 whenever the box is unchecked, whatever number the field holds.
        return !mLineBreakCheck.isSelected()
                ? -1 : (int)mLineBreakEdit.getValue();
    }

    public void setLineLength(int lineLength) {

        // -1 unchecks the box and disables the field, but the field still shows 80 so that
        // re-checking it offers a usable default. Any other value, such as 60, checks the box and
        // shows 60.
        mLineBreakCheck.setSelected(lineLength != -1);
        mLineBreakEdit.setEnabled(mLineBreakCheck.isSelected());
        mLineBreakEdit.setText(String.valueOf(lineLength == -1 ? 80 : lineLength));
    }

    private void doGui() {

        JPanel subpanel = null;

        subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25);
        add(subpanel);

        subpanel.add(Box.createRigidArea(new Dimension(3, 20)));

        mLineBreakCheck = new JCheckBox("Use fixed line length:");
        mLineBreakCheck.addActionListener(this);
        // Starts checked, so the field starts enabled, which matches the default listener state.
        mLineBreakCheck.setSelected(true);
        MScanGuiTools.setSize(mLineBreakCheck, 145, 20);
        subpanel.add(mLineBreakCheck);

        subpanel.add(Box.createHorizontalGlue());

        mLineBreakEdit = new MScanNumberEdit((byte) 1, 80, 0,
                1024);
        mLineBreakEdit.setHorizontalAlignment(JTextField.RIGHT);
        MScanGuiTools.setSize(mLineBreakEdit, 60, 20);
        subpanel.add(mLineBreakEdit);

        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
    }
}
