/*
 * Shows the peptides of an in silico digestion in a table inside an internal frame on the desktop.
 * The constructor stores the peptide map, the protein map and the digestion settings, then calls
 * doGui to build a ProteinsDigestTablePanel over them. If no row results, the frame is disposed
 * and a message is shown instead. Popup menu items send their labels as action commands to
 * actionPerformed, which handles sorting, charge view, expansion, peptide info, removal and
 * export, and passes any other command to the superclass. After a removal or update the popup is
 * rebuilt and the frame resized, or the frame closes when the panel call returns false.
 */
package apps.mascotscan.tables;

import apps.mascotscan.MascotScan;
import apps.mascotscan.MascotScanConfig;
import apps.mascotscan.PeptideInfoFrame;

import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.io.PeptidesFileWriterConfig;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;
import ixvevo.ui.tables.MScanTableFrame;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tables.MScanTablePanel;

/**
 * Internal frame with the peptides of an in silico digestion. It opens itself on the desktop
 * when created; an empty digestion shows a message instead.
 */
public final class ProteinsDigestTableFrame extends MScanTableFrame
{
    /**
     * Sort labels, indexed by the ProteinsDigestTablePanel.SORT_ constants.
     */
    private static final String[] SORT_STR = {"Sequence", "Sequence length", "Prot. sequence", "Mass", "Pred. RT", "pI",
            "Protein"};

    /**
     * Application settings from the parent, read for the remembered sort and export directory and
     * written back by sorting and export.
     */
    protected MascotScanConfig mConfig = null;
    protected InSilicoDigestConfig mDigestConfig = null;

    /**
     * The digested peptides (by sequence key) and proteins (by ID); the table panel works on
     * these maps directly.
     */
    protected LinkedHashMap<String, MsMsPeptideHit> mPeptideHash = null;
    protected LinkedHashMap<String, MsMsProteinHit> mProteinHash = null;

    /**
     * Created only in doGui, and only after the peptide map is found non-empty, so the other
     * methods rely on it being set once the frame is shown.
     */
    protected ProteinsDigestTablePanel mTablePanel = null;


    /**
     * Creates and shows the frame.
     *
     * @param desktop The desktop of the frame.
     * @param peptideHash The digested peptides by sequence key.
     * @param proteinHash The digested proteins by ID.
     * @param digestConfig The digestion settings.
     */
    public ProteinsDigestTableFrame(MScanDesktop desktop, LinkedHashMap<String, MsMsPeptideHit> peptideHash,
            LinkedHashMap<String, MsMsProteinHit> proteinHash, InSilicoDigestConfig digestConfig)
    {
        super(desktop, "Digestion peptides list", true, true, true, true);

        // The cast requires the parent application to be a MascotScan.
        mConfig = ((MascotScan)mParent).mConfig;
        mPeptideHash = peptideHash;
        mProteinHash = proteinHash;
        mDigestConfig = digestConfig;
        mHelpString = "prot_digest";
        setFrameIcon(MScanGuiTools.getImageIcon("digest"));

        // The maps must be assigned first, because the panel built in doGui works on them through
        // this frame.
        if (doGui())
        {
            mDesktop.add(this);
            setVisible(true);
            toFront();
            setSelected(true);
        }
        else
        {
            // The frame was never added to the desktop, so it is disposed before the message is
            // shown.
            dispose();
            JOptionPane.showInternalMessageDialog(mDesktop, "No peptides found.", mParent.getAppName(),
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public void actionPerformed(ActionEvent evt)
    {
        String command = evt.getActionCommand();

        // Sort labels are checked first, and a label's array index is the sort mode passed on, so
        // "Mass" at index 3 sorts with mode 3.
        for (int i = 0; i < SORT_STR.length; i++)
        {
            if (command.equals(SORT_STR[i]))
            {
                MScanTableFrameWorker.sortTable(mParent, this, i);
                // The chosen sort is stored for later tables only when table views are remembered.
                if (mConfig.mRememberTableView)
                    mConfig.mProteinDigestTableSort = i;
                return;
            }
        }

        // "Neutral" gives charge 0, and a two-character "+n" label gives n, so "+3" gives 3. The
        // length check limits this branch to the single-digit labels +1 to +4.
        if (command.equals("Neutral"))
            mTablePanel.setViewCharge((byte)0);
        else if (command.startsWith("+") && command.length() == 2)
            mTablePanel.setViewCharge(Byte.parseByte(command.substring(1)));
        else if (command.equals("Expand queries"))
        {
            // The event source is the check box item, so its state after the click is the new
            // expansion state. The popup is then rebuilt so the check box matches mExpanded.
            mTablePanel.setExpanded(((JCheckBoxMenuItem)evt.getSource()).isSelected());
            setPopupMenu();
            setSize();
        }
        else if (command.equals("Peptide info"))
        {
            MsMsPeptideHit peptide = null;

            // Nothing opens when no peptide is selected.
            if ((peptide = mTablePanel.getSelection()) != null)
                new PeptideInfoFrame(mDesktop, peptide);
        }
        else if (command.equals("Remove"))
        {
            if (JOptionPane.showInternalConfirmDialog(mDesktop, "Are you sure you want to remove the selected peptides?",
                    "Remove", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
            {
                // A false result from removeRows closes the frame instead of resizing it.
                if (mTablePanel.removeRows())
                    setSize();
                else
                    close();
            }
        }
        else if (command.equals("Export"))
            exportPeptides();
        else
            super.actionPerformed(evt);
    }

    /**
     * Writes the selected peptides (all when none is selected) as a peptides list or an MSparky
     * list.
     */
    private void exportPeptides()
    {
        MScanJFileChooser fileChooser = null;
        Vector<MsMsPeptideHit> peptidesList = null;
        ProteinsDigestExportWorker worker = null;
        // The format stays as the plain peptides list unless the .list filter is active when the
        // dialog closes.
        int format = PeptidesFileWriterConfig.FORMAT_PEPTIDES;

        fileChooser = new MScanJFileChooser(mConfig.mTxtDir, false);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.addChoosableFileFilter(new MScanJFileFilter(".txt", PeptidesFileWriterConfig.FORMAT_STR[
                PeptidesFileWriterConfig.FORMAT_PEPTIDES] + " (*.txt)", true));
        fileChooser.addChoosableFileFilter(new MScanJFileFilter(".list", PeptidesFileWriterConfig.FORMAT_STR[
                PeptidesFileWriterConfig.FORMAT_MSPARKY] + " (*.list)", true));
        // Preselects the first filter, the .txt peptides list.
        fileChooser.setFileFilter(fileChooser.getChoosableFileFilters()[0]);
        if (fileChooser.showSaveDialog(mDesktop) == JFileChooser.APPROVE_OPTION)
        {
            // The format follows the filter chosen in the dialog, not the extension typed in the
            // file name.
            if (((MScanJFileFilter)fileChooser.getFileFilter()).getExtensions()[0].equals(".list"))
                format = PeptidesFileWriterConfig.FORMAT_MSPARKY;
            // Remembers the target directory for the next text export.
            mConfig.mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
            // With no selection, every peptide in the map is exported, in the map's insertion
            // order.
            if ((peptidesList = mTablePanel.getSelections()).size() == 0)
                peptidesList = new Vector<MsMsPeptideHit>(mPeptideHash.values());
            worker = new ProteinsDigestExportWorker(mParent, peptidesList, format,
                    fileChooser.getSelectedFileWithExt().getPath());
            // The export runs on the started worker, so this method returns without waiting for
            // the file to be written.
            worker.start();
        }
    }

    public MScanTablePanel getTablePanel()
    {
        return mTablePanel;
    }

    public void updateNames()
    {
    }

    /**
     * The digestion is not part of the experiment, so only the sizes are refreshed.
     */
    public void updateTable()
    {
        if (mTablePanel.updateTable())
        {
            setPopupMenu();
            setSize();
        }
        else
            close();
    }

    /**
     * Always places the frame at the top-left corner of the desktop.
     */
    public void setLocation()
    {
        super.setLocation(0, 0);
    }

    /**
     * Builds the table panel; false if the digestion gave no peptide.
     */
    public boolean doGui()
    {
        // Returns before the panel is created, leaving mTablePanel null.
        if (mPeptideHash == null || mPeptideHash.size() == 0)
            return false;

        mTablePanel = new ProteinsDigestTablePanel(this);
        // A non-empty map can still give an empty table, which is treated like no peptides.
        if (mTablePanel.getTable().getRowCount() == 0)
            return false;

        getContentPane().add(mTablePanel);
        setPopupMenu();
        addComponentListener(this);
        // With 1 protein and 12 peptides the title reads "Digestion peptides list (1 protein, 12
        // peptides)". Only the protein count switches between singular and plural.
        setTitle("Digestion peptides list (" + mProteinHash.size() + (mProteinHash.size() == 1 ? " protein" : " proteins") +
                ", " + mPeptideHash.size() + " peptides)");
        setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        return true;
    }

    /**
     * Builds the popup menu. ProteinsDigestTablePanel.preparePopup enables items by position: the
     * charge submenu (0 in View...), Peptide info (3) and Remove (4).
     */
    private void setPopupMenu()
    {
        JMenu viewSubmenu = null, chargeSubmenu = null, sortSubmenu = null;
        ButtonGroup group = null;

        // A new popup is built on every call and handed to the panel, so both share the same
        // instance.
        mPopupMenu = new JPopupMenu();
        mTablePanel.mPopupMenu = mPopupMenu;

        viewSubmenu = new JMenu("View...");
        mPopupMenu.add(viewSubmenu);
        chargeSubmenu = new JMenu("Charge...");
        viewSubmenu.add(chargeSubmenu);
        group = new ButtonGroup();
        // The shared button group makes the five charge items exclusive, and Neutral is created
        // selected.
        chargeSubmenu.add(MScanGuiTools.createRadioButtonMenuItem("Neutral", group, this, true));
        // Adds +1 to +4, which match the two-character charge commands handled in actionPerformed.
        for (int i = 1; i <= 4; i++)
            chargeSubmenu.add(MScanGuiTools.createRadioButtonMenuItem("+" + i, group, this, false));
        viewSubmenu.add(MScanGuiTools.createCheckBoxMenuItem("Expand queries", this, mTablePanel.mExpanded));

        sortSubmenu = new JMenu("Sort by...");
        mPopupMenu.add(sortSubmenu);
        group = new ButtonGroup();
        for (int i = 0; i < SORT_STR.length; i++)
            sortSubmenu.add(MScanGuiTools.createRadioButtonMenuItem(SORT_STR[i], group, this, mTablePanel.mSortMode == i));
        mPopupMenu.addSeparator();

        mPopupMenu.add(MScanGuiTools.createMenuItem("Peptide info", this));
        mPopupMenu.add(MScanGuiTools.createMenuItem("Remove", this));
        mPopupMenu.addSeparator();
        mPopupMenu.add(MScanGuiTools.createMenuItem("Export", this));
        // Save and Close have no case in actionPerformed, so their commands reach the superclass
        // handler.
        mPopupMenu.add(MScanGuiTools.createMenuItem("Save", this));
        mPopupMenu.addSeparator();
        mPopupMenu.add(MScanGuiTools.createMenuItem("Close", this));
    }
}
