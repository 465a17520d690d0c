/*
 * Shows one protein hit in an internal dialog frame: read-only identity fields, a table of its
 * peptides, and the sequence with the residues covered by those peptides highlighted. The
 * constructor takes the sequence from the experiment's protein info if that has one, else from the
 * hit itself, then builds the components in doGui and fills them through setProtein. The "Retrieve
 * sequence" action fetches the protein info from the database and calls setProtein again, so every
 * field, the table and the highlights are rewritten from the new data. mSequence is the state
 * everything hangs on: when it is null, positions, coverage and the sequence view stay empty and
 * the retrieve button is enabled.
 */
package apps.mascotscan;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import ixvevo.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.db.DBTools;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanHighlightPainter;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.tables.MScanSimpleTable;
import ixvevo.ui.tables.MScanSimpleTablePanel;

/**
 * Internal frame with the information on a protein hit: ID, name, gene, organism and mass, its
 * peptides with their positions, and the sequence (from the proteins info of the experiment, or
 * retrieved from the database on request) with the residues covered by the peptides highlighted.
 */
public final class ProteinInfoFrame extends MScanInternalDialogFrame
{
    /**
     * Residues per line and per block of the sequence text.
     */
    private static final int LINE_LENGTH = 50;
    /**
     * With LINE_LENGTH 50, each sequence line holds five blocks of ten residues separated by
     * single spaces.
     */
    private static final int BLOCK_LENGTH = 10;

    /**
     * Both are taken from the parent MascotScan in the constructor. The experiment supplies the
     * protein info and the database, and the config supplies the URL retry setting for retrieval.
     */
    protected Experiment mExperiment = null;
    protected MascotScanConfig mConfig = null;

    /**
     * The protein, with the peptides to show set on it.
     */
    private MsMsProteinHit mProtein = null;
    /**
     * Null while no sequence is known. Its null state decides the retrieve button, the Start-End
     * column, the coverage field and the sequence text.
     */
    private String mSequence = null;

    /**
     * Created by doGui; setProtein writes into all of them, so it must not run before doGui.
     */
    private JTextField mIdEdit = null;
    private JTextField mNameEdit = null;
    private JTextField mGeneEdit = null;
    private JTextField mOrganismEdit = null;
    private JTextField mMassEdit = null;
    private JTextField mCoverageEdit = null;
    private JTextArea mSequenceArea = null;
    private JButton mRetrieveButton = null;
    private MScanSimpleTable mPeptidesTable = null;


    /**
     * Creates and shows the frame.
     *
     * @param desktop The desktop of the frame.
     * @param protein The protein, with its peptides set.
     */
    public ProteinInfoFrame(MScanDesktop desktop, MsMsProteinHit protein)
    {
        super(desktop, "Protein info: " + protein.getId(), false, true, false, false, false, false);

        Protein proteinInfo = null;

        // mParent must be a MascotScan; with any other parent the cast throws ClassCastException.
        mExperiment = ((MascotScan)mParent).mExperiment;
        mConfig = ((MascotScan)mParent).mConfig;
        mProtein = protein;
        // proteinInfo is kept even when it has no sequence, so setProtein can still fill an empty
        // name, gene, organism or mass from it. When neither source has a non-empty sequence,
        // mSequence stays null.
        if ((proteinInfo = mExperiment.getProteinInfo(mProtein.getId())) != null && proteinInfo.hasSequence())
            mSequence = proteinInfo.getSequence();
        else if (mProtein.getSequence() != null && mProtein.getSequence().length() != 0)
            mSequence = mProtein.getSequence();

        // doGui must come first because setProtein writes into the components it creates.
        doGui();
        setFrameIcon(MScanGuiTools.getImageIcon("about"));
        setProtein(proteinInfo);
        setFrame();
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        Protein proteinInfo = null;

        if (evt.getActionCommand().equals("Retrieve sequence"))
        {
            try
            {
                // The busy flag is set before the blocking database call and cleared both after it
                // and in the catch block.
                mDesktop.setBusy(true);
                proteinInfo = DBTools.retrieveProteinInfo(mProtein, mExperiment.getProteinsInfo(), mExperiment.getDb(),
                        mConfig.mURLRetry);
                mDesktop.setBusy(false);
                // mSequence is replaced only when a sequence was actually obtained; the parent's
                // menu is updated only in that case.
                if (proteinInfo.hasSequence())
                {
                    mSequence = proteinInfo.getSequence();
                    ((MascotScan)mParent).updateMenu();
                }
                // setProtein runs even without a sequence, so names found in the retrieved info
                // still fill empty fields; pack then resizes the frame to the new content.
                setProtein(proteinInfo);
                pack();
            }
            catch (MScanException mse)
            {
                mDesktop.setBusy(false);
                // On failure mSequence is left unchanged, so the retrieve button stays enabled and
                // the user can try again.
                JOptionPane.showInternalMessageDialog(mDesktop, mse.toString(), mParent.getAppName() + " error",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
        else
            super.actionPerformed(evt);
    }

    @Override
    public void updateIndex()
    {
    }

    @Override
    public void updateLookAndFeel()
    {
        // Re-applies the current look and feel to every child component; pack follows because
        // preferred sizes may change.
        SwingUtilities.updateComponentTreeUI(this);
        pack();
    }

    /**
     * Fills the fields, the peptides table and the sequence. The database information, when
     * given, completes the names the hit lacks.
     */
    private void setProtein(Protein proteinInfo)
    {
        Vector<MsMsPeptideHit> peptides = null;
        Vector<Object[]> data = null;
        MsMsPeptideHit peptide = null;
        byte[] coverage = null;

        // The ID always comes from the hit. Name, gene and organism prefer the hit's non-empty
        // value and fall back to the database info through getText.
        mIdEdit.setText(mProtein.getId());
        mNameEdit.setText(getText(mProtein.getName(), proteinInfo != null ? proteinInfo.getName() : null));
        mGeneEdit.setText(getText(mProtein.getGene(), proteinInfo != null ? proteinInfo.getGene() : null));
        mOrganismEdit.setText(getText(mProtein.getOrganism(), proteinInfo != null ? proteinInfo.getOrganism() : null));
        // Mass priority: the hit's mass if it is positive, else the info's mass if that is
        // positive, else an empty field. Both values go through MathFun.toPrecision with 2.
        mMassEdit.setText(mProtein.getMass() > 0 ? String.valueOf(MathFun.toPrecision(mProtein.getMass(), 2)) :
                (proteinInfo != null && proteinInfo.getMass() > 0 ? String.valueOf(MathFun.toPrecision(proteinInfo.getMass(), 2)) : ""));

        // A hit whose peptides are null gives an empty table instead of a NullPointerException.
        peptides = (mProtein.getPeptides() != null) ? mProtein.getPeptidesList() : new Vector<MsMsPeptideHit>();
        data = new Vector<Object[]>(peptides.size());
        for (int i = 0; i < peptides.size(); i++)
        {
            peptide = peptides.get(i);
            // Each row holds the sequence, its start-end in mSequence (empty when there is no
            // sequence), the calculated mass at precision 4 and the number of queries.
            data.add(new String[] {peptide.getSequence(),
                    mSequence != null ? AminoAcidSequenceTools.getPeptidePositionString(peptide.getSequence(), mSequence) : "",
                    String.valueOf(MathFun.toPrecision(peptide.getCalcMass(), 4)), String.valueOf(peptide.getQueriesCount())});
        }
        mPeptidesTable.setData(data);

        // Retrieval is offered only while no sequence is known and the hit is not the not-assigned
        // protein.
        mRetrieveButton.setEnabled(mSequence == null && !mProtein.isNA());
        if (mSequence != null)
        {
            // coverage has one byte per residue, non-zero where a peptide covers it. The same
            // array feeds the percentage shown (precision 1, followed by " %") and the highlights
            // drawn by setSequence.
            coverage = AminoAcidSequenceTools.getCoverage(mSequence, peptides);
            mCoverageEdit.setText(MathFun.toPrecision(AminoAcidSequenceTools.getCoveragePercent(coverage), 1) + " %");
            setSequence(coverage);
        }
        else
        {
            mCoverageEdit.setText("");
            mSequenceArea.setText("Sequence not available.");
        }
    }

    /**
     * Returns the hit's text when it is non-null and non-empty, else the info text, else "". For
     * example, ("", null) gives "".
     */
    private static String getText(String hitText, String infoText)
    {
        if (hitText != null && hitText.length() != 0)
            return hitText;
        return infoText != null ? infoText : "";
    }

    /**
     * Writes the sequence in numbered lines of blocks and highlights the covered residues.
     */
    private void setSequence(byte[] coverage)
    {
        StringBuffer text = new StringBuffer();
        int[] offsets = new int[mSequence.length()];
        String number = null;
        MScanHighlightPainter painter = new MScanHighlightPainter(new Color(255, 210, 120));

        for (int i = 0; i < mSequence.length(); i++)
        {
            if (i % LINE_LENGTH == 0)
            {
                if (i != 0)
                    text.append('\n');
                number = String.valueOf(i + 1);
                // Right-aligns the 1-based number of the line's first residue in six columns;
                // numbers longer than six digits get no padding.
                for (int j = number.length(); j < 6; j++)
                    text.append(' ');
                text.append(number).append("  ");
            }
            else if (i % BLOCK_LENGTH == 0)
                text.append(' ');
            offsets[i] = text.length();
            text.append(mSequence.charAt(i));
        }
        mSequenceArea.setText(text.toString());
        // Clears the highlights of an earlier call, for example before a retrieval, so stale
        // coverage is not left behind.
        mSequenceArea.getHighlighter().removeAllHighlights();
        // The loop stops at the shorter of coverage and offsets, so a coverage array of another
        // length cannot index past the residues. Each covered residue is highlighted as a single
        // character.
        for (int i = 0; coverage != null && i < coverage.length && i < offsets.length; i++)
        {
            if (coverage[i] != 0)
            {
                try
                {
                    mSequenceArea.getHighlighter().addHighlight(offsets[i], offsets[i] + 1, painter);
                }
                catch (BadLocationException ble)
                {
                }
            }
        }
        // Moves the caret to the start so the scroll pane shows the first line after the text is
        // replaced.
        mSequenceArea.setCaretPosition(0);
    }

    private void doGui()
    {
        JPanel infoPanel = null, sequencePanel = null, commandPanel = null, mainPanel = null;
        JScrollPane scrollPane = null;

        infoPanel = MScanGuiTools.createBoxLayoutYPanel("Protein:");
        mIdEdit = addField(infoPanel, "ID:");
        mNameEdit = addField(infoPanel, "Name:");
        mGeneEdit = addField(infoPanel, "Gene:");
        mOrganismEdit = addField(infoPanel, "Organism:");
        mMassEdit = addField(infoPanel, "Mass:");
        mCoverageEdit = addField(infoPanel, "Coverage:");

        mPeptidesTable = new MScanSimpleTable(new String[] {"Peptide", "Start-End", "Mass", "Queries"},
                new int[] {260, 90, 90, 60}, 6);

        sequencePanel = MScanGuiTools.createBoxLayoutYPanel("Sequence:");
        // The monospaced font set below keeps the numbered blocks of setSequence aligned in
        // columns.
        mSequenceArea = new JTextArea(8, 70);
        mSequenceArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        mSequenceArea.setEditable(false);
        scrollPane = new JScrollPane(mSequenceArea);
        MScanGuiTools.setSize(scrollPane, 520, 150);
        sequencePanel.add(scrollPane);

        // A JButton's action command defaults to its text, and actionPerformed compares it with
        // this exact string.
        mRetrieveButton = new JButton("Retrieve sequence");
        commandPanel = MScanGuiTools.createButtonsPanel(mRetrieveButton, new JButton("Close"), this);

        mainPanel = MScanGuiTools.createBoxLayoutYPanel();
        mainPanel.add(infoPanel);
        mainPanel.add(new MScanSimpleTablePanel(mParent, 520, mPeptidesTable, null));
        mainPanel.add(sequencePanel);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(commandPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        getContentPane().add(mainPanel);
    }

    /**
     * Adds one row holding a fixed-width label and a non-editable text field to panel, and returns
     * the field so the caller can fill it later.
     */
    private static JTextField addField(JPanel panel, String name)
    {
        JPanel subpanel = MScanGuiTools.createBoxLayoutXPanel(520, 25);
        JLabel label = new JLabel(name);
        JTextField field = new JTextField();

        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        MScanGuiTools.setSize(label, 80, 20);
        subpanel.add(label);
        field.setEditable(false);
        MScanGuiTools.setSize(field, 420, 20);
        subpanel.add(field);
        panel.add(subpanel);
        return field;
    }
}
