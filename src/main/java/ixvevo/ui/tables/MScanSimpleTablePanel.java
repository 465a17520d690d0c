package ixvevo.ui.tables;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import ixvevo.io.MScanSpreadsheetFileWriter;
import ixvevo.ui.MScanConfig;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.panels.MScanPanel;

/**
 * Panel holding an MScanSimpleTable and a Save... button that writes the table to a file in
 * one of the table formats (text, CSV, HTML, XLS, ODS, PDF), as the list windows do. A
 * component given by the caller is shown beside the button.
 */
public class MScanSimpleTablePanel extends MScanPanel
{
    /**
     * The main window, whose configuration keeps the folder and format of the table files
     * and whose glass panel and status bar show the writing.
     */
    protected MScanFrame mParent = null;

    /**
     * The table.
     */
    protected MScanSimpleTable mSimpleTable = null;


    /**
     * Creates the panel.
     *
     * @param parent      The main window.
     * @param panelWidth  The panel width.
     * @param simpleTable The table to show.
     * @param component   A component shown on the left of the button; may be null.
     */
    public MScanSimpleTablePanel(MScanFrame parent, int panelWidth, MScanSimpleTable simpleTable,
            JComponent component)
    {
        super(panelWidth);

        mParent = parent;
        mSimpleTable = simpleTable;

        doGui(component);
    }

    /**
     * Handles the Save button.
     *
     * @param evt Event reported.
     */
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        if ("Save".equals(evt.getActionCommand()))
            save();
        else
            super.actionPerformed(evt);
    }

    /**
     * Asks for a file and writes the table to it, in the format of the chosen file filter.
     * The folder and format are kept in the configuration for the next save.
     */
    private void save()
    {
        MScanConfig config = mParent.getConfig();
        MScanJFileChooser fileChooser = MScanSpreadsheetFileWriter.getFileChooser(
                config.mTxtDir, false, config.mTableFileFormat);

        fileChooser.setAppendOption(false);
        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            config.mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
            config.mTableFileFormat = fileChooser.getFileFormat();
            mSimpleTable.saveList(mParent, fileChooser.getSelectedFileWithExt().getPath(),
                                  fileChooser.getFileFormat());
        }
    }

    /**
     * Builds the panel: the table, then a row with the caller's component and the button.
     */
    private void doGui(JComponent component)
    {
        JPanel subpanel = null;
        JButton button = null;

        add(Box.createVerticalStrut(5));
        add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,
                                                           mSimpleTable.getTableSize().height));
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        MScanGuiTools.setSize(mSimpleTable, mPanelWidth - 10, mSimpleTable.getTableSize().height);
        subpanel.add(mSimpleTable);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

        add(Box.createVerticalStrut(5));
        add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        if (component != null)
            subpanel.add(component);
        subpanel.add(Box.createHorizontalGlue());

        button = new JButton("Save...");
        button.setActionCommand("Save");
        button.setToolTipText("Save the table to a file");
        button.setMargin(new Insets(2, 2, 2, 2));
        button.addActionListener(this);
        MScanGuiTools.setSize(button, 80, 20);
        subpanel.add(button);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        add(Box.createVerticalStrut(5));
    }
}
