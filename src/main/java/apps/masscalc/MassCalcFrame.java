/*
 * Implements a peptide mass calculator dialog: the user types a sequence, optionally with inline
 * PTMs, and the frame parses it into an AminoAcidSequence and shows its chemical formula,
 * monoisotopic and average masses and m/z at a chosen charge. All buttons and both combos route to
 * actionPerformed, which dispatches on the event source or action command. "Get mass" must run
 * before the PTM controls do anything, because setSequence fills mSequence and rebuilds the
 * position combo that "Apply PTM" and the variable PTM panel read from. setInfo then redraws every
 * output field, and also rewrites the sequence pane as HTML, so the text later parsed back by
 * removeHTML is the frame's own rendering.
 */
package apps.masscalc;

import apps.mascotscan.plots.IsotopicDistribFrame;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.html.HTMLEditorKit;

import ixvevo.ms.mass.AminoAcid;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.ui.PTMSelectPanel;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;

public final class MassCalcFrame extends MScanInternalDialogFrame implements DocumentListener {
    
    /**
     * Parsed sequence with its PTMs; null when the sequence pane is empty or holds only
     * whitespace, and every handler checks for this before acting.
     */
    private AminoAcidSequence mSequence = null;
    /**
     * PTMs that have been parsed or applied, used to pick display symbols when the sequence is
     * rendered; entries are only added in this class, never removed.
     */
    private PTMSymbolsMap mPtmSymbolsMap = new PTMSymbolsMap();
    
    private JTextPane mSequenceEdit = null;
    private PTMSelectPanel mFixedPtmsPanel = null;
    private PTMSelectPanel mVariablePtmsPanel = null;
    /**
     * Position picker for the variable PTM: item 0 is "N-term", items 1 to length are residues and
     * the last item is "C-term".
     */
    private JComboBox mVariablePtmsCombo = null;
    private JTextPane mCompositionEdit = null;
    private MScanNumberEdit mMonoMassEdit = null;
    private MScanNumberEdit mAvgMassEdit = null;
    private MScanNumberEdit mMzEdit = null;
    private JButton mGetSequenceButton = null;
    private JComboBox mChargeCombo = null;
    
    
    public MassCalcFrame(final MScanDesktop desktop) {
        // doGui must run after the superclass is built, since it adds components to the content
        // pane and calls setFrame.
        super(desktop, "Mass calculator", false, true, false, false, false, false);
        
        doGui();
     }
    
    
    /**
     * Overrides the actionPerformed method of the default dialog.
     * See method of the default dialog for more information.
     * @param evt The event that characterizes the action
     */
    public void actionPerformed(final ActionEvent evt) {
        
        // JButton action commands default to their labels, so the button texts here act as command
        // keys; a combo's default command never matches them, so combo events fall through to the
        // source checks below.
        if (evt.getActionCommand().equals("Get mass")) {
            // Parse first, then redraw, because setInfo reads the mSequence that setSequence has
            // just replaced.
            setSequence();
            setInfo();
        }
        else if (evt.getSource() == mVariablePtmsCombo) {
            if (mSequence != null) {
                // Select the corresponding site and PTM in the variable PTMs panel
                PTM ptm = null;
                
                // Subtract one because the combo has "N-term" at position 0: selecting "A 1" at
                // combo index 1 gives sequence index 0.
                int index = mVariablePtmsCombo.getSelectedIndex() - 1;
                
                // Select the amino acid whether or not a PTM is set at this position
                mVariablePtmsPanel.selectSite(mSequence.getAminoAcid(index).getSymbol());
                
                // The panel shows the PTM already set at this position, or is cleared when there
                // is none, so the user sees the current state before applying.
                if ((ptm = mSequence.getPTM(index)) != null) {
                    mVariablePtmsPanel.setSelectedEntry(ptm.getName());
                }
                else {
                    mVariablePtmsPanel.setSelectedEntry(null);
                }
            }
        }
        else if (evt.getActionCommand().equals("Apply PTM")) {
            
            int index = -1;
            PTM[] ptms = null;
            
            if (mSequence != null) {
                // Set fixed PTMs
                ptms = mFixedPtmsPanel.getSelectedPTMs(true);
                // Fixed PTMs are reapplied from the panel on every click, so deselecting one there
                // removes it from the sequence.
                mSequence.setFixedPTMs(ptms);
                
                // Get selected PTM and index from combo box
                index = mVariablePtmsCombo.getSelectedIndex() - 1;
                
                // Set variable PTM
                ptms = mVariablePtmsPanel.getSelectedPTMs(false);
                // Only the first selected variable PTM is placed; an empty selection clears any
                // PTM at the chosen position.
                if (ptms != null && ptms.length > 0) {
                    mSequence.setPTM(ptms[0], index);
                    // Registering the PTM gives it a symbol before setInfo renders the sequence
                    // with it.
                    mPtmSymbolsMap.put(ptms[0]);
                }
                else {
                    // Remove PTM
                    mSequence.setPTM(null, index);
                }
                
                setInfo();
            }
        }
        else if (evt.getSource() == mChargeCombo) {
            // A new charge changes only the m/z, but setInfo recomputes every field.
            setInfo();
        }
        else if (evt.getActionCommand().equals("Envelope")) {
            if (mSequence != null) {
                // Sends the current sequence, its PTM symbols and its fixed PTM types to a new
                // isotopic envelope window.
                new IsotopicDistribFrame(mDesktop, new MsMsPeptideHit(mSequence, mPtmSymbolsMap), true, mSequence.getFixedPTMTypes());
            }
        }
        else {
            // Anything unmatched, such as "Close", goes to the base dialog's handling.
            super.actionPerformed(evt);
        }
    }
    
    
    /**
     * Gets the sequence and PTMs with the parser
     */
    private void setSequence() {
        String sequence = null;
        LinkedHashMap<PTM, Integer> ptmsMap = null;
        Iterator<Map.Entry<PTM, Integer>> it = null;
        Map.Entry<PTM, Integer> entry = null;
        
        
        // Tags and line breaks are stripped and the result trimmed; empty text leaves no sequence,
        // and the combo is then rebuilt empty.
        if ((sequence = removeHTML(mSequenceEdit.getText(), false)) != null &&
            (sequence = sequence.trim()).length() > 0) {
            
            System.out.println(sequence);
            
            // PTM notation is removed from an uppercased copy to get the bare residues, while
            // getPeptidePTMs reads the original text, so any case-dependent PTM notation is still
            // seen.
            mSequence = new AminoAcidSequence(PTMTools.removePeptidePTMs(sequence.toUpperCase()));
            System.out.println(mSequence);
            if ((ptmsMap = PTMTools.getPeptidePTMs(sequence)) != null && ptmsMap.size() > 0) {
                
                it = ptmsMap.entrySet().iterator();
                while (it.hasNext()) {
                    entry = it.next();
                    System.out.println(entry);
                    // The map value is how many times a PTM occurs; each occurrence is placed at
                    // whatever site getPTMFirstSite returns for that PTM at that moment, so a
                    // count of 2 asks for a site twice.
                    for (int i = 0; i < entry.getValue(); i++) {
                        mSequence.setPTM(entry.getKey(), mSequence.getPTMFirstSite(entry.getKey(), true));
                    }
                                    
                    mPtmSymbolsMap.put(entry.getKey());
                }
                
            }
            System.out.println(mSequence);
        }
        else {
            mSequence = null;
        }
        
        // Runs on both branches so the position combo always matches the current sequence, or is
        // emptied when there is none.
        setVariablePtmsCombo();
    }
    
    
    /**
     * Updates all details fields
     */
    private void setInfo() {
        // With no sequence each mass field shows 0.0 and the formula is blank.
        mMonoMassEdit.setValue((mSequence != null ? mSequence.getMonoMass() : 0.0));
        mAvgMassEdit.setValue((mSequence != null ? mSequence.getAvgMass() : 0.0));
        // Charge is the combo index plus one, since items run from "+1" to "+10": selecting "+3"
        // at index 2 passes charge 3 to getMz.
        mMzEdit.setValue((mSequence != null ? MassTools.getMz(mSequence.getMonoMass(), mChargeCombo.getSelectedIndex() + 1) : 0.0));
        MScanGuiTools.setHtmlText(mCompositionEdit, (mSequence != null ? mSequence.getComposition().toHTMLString(true) : ""));
        if (mSequence != null) {
            // The typed text is replaced by the rendered sequence with PTM symbols, which is why
            // the next parse must strip HTML; with no sequence the typed text is left as it is.
            MScanGuiTools.setHtmlText(mSequenceEdit, AminoAcidSequenceTools.sequence2HTML(mSequence.getSequence(), mSequence.getPTMsString(mPtmSymbolsMap), null, true, false, false, null, "000000", mPtmSymbolsMap));
        }
    }
    
    
    /**
     * Sets the items in the variable ptms combo.
     */
    private void setVariablePtmsCombo() {
        AminoAcid aa = null;
        StringBuffer item = null;
        
        
        // The listener is detached while items change, because removeAllItems and addItem can fire
        // action events that would run the position handler against a half-built list.
        mVariablePtmsCombo.removeActionListener(this);
        mVariablePtmsCombo.removeAllItems();
        if (mSequence != null) {
            mVariablePtmsCombo.addItem("N-term");
            for (int i = 0; i < mSequence.length(); i++) {
                // Residue positions are shown 1-based, with "-" where no amino acid is returned:
                // for "PEK" the items are N-term, P 1, E 2, K 3, C-term.
                item = new StringBuffer((aa = mSequence.getAminoAcid(i)) != null ? aa.getSymbol() : "-");
                item.append(" ");
                item.append(i + 1);
                mVariablePtmsCombo.addItem(item.toString());
            }
            mVariablePtmsCombo.addItem("C-term");
        }
        mVariablePtmsCombo.addActionListener(this);
    }
    
    
    /**
     * Removes HTML tags.
     * @param htmlStr Text to parse
     * @param lowerCaseMods Not used
     * @return The new string without HTML tags
     */
    public String removeHTML(String htmlStr, boolean lowerCaseMods) {
        StringBuffer str = new StringBuffer("");
        boolean inBracket = false;
        char c = '0';
        
        
        System.out.println(htmlStr);
        
        // Non-breaking space entities are turned into plain spaces before scanning, so they join
        // the whitespace collapsing below.
        htmlStr = htmlStr.replace("&nbsp;", " ");
        
        for (int i = 0; i < htmlStr.length(); i++) {
            c = htmlStr.charAt(i);
            
            // Everything from '<' to the next '>' is dropped, brackets included.
            if (c == '<') {
                inBracket = true;
            }
            else if (c == '>') {
                inBracket = false;
            }
            else if (!inBracket && (c != '\n') && (c != '\r')) {
                // Collapse a run of whitespace chars (also tab) into a single space
                if (Character.isWhitespace(c)) {
                    // A run that begins with a space or tab becomes one space, even if it also
                    // holds line breaks: "A \n B" gives "A B".
                    str.append(' ');
                    while (i < htmlStr.length() && Character.isWhitespace(htmlStr.charAt(i))) i++;
                    // The inner loop stops on the first non-whitespace character, so stepping back
                    // one lets the for-loop increment land on it instead of skipping it.
                    i--;
                }
                else {
                    str.append(c);
                }
            }
        }
        
        // Leading and trailing single spaces may remain; setSequence trims them.
        return str.toString();
    }
    
    
    /**
     * Create visual components of the dialog.
     */
    private void doGui() {
        JPanel sequencePanel = null,
               ptmsPanel = null,
               massPanel = null,
               commandPanel = null,
               mainPanel = null,
               subpanel = null;
        JLabel label = null;
        JButton button = null;
        
        
        // Sequence panel
        sequencePanel = MScanGuiTools.createBoxLayoutYPanel("Sequence:");
        
        // The sequence pane uses an HTML editor kit so setInfo can show PTM symbols; honoring
        // display properties makes it use the font set on it.
        sequencePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(360, 25));
        subpanel.add(Box.createRigidArea(new Dimension(5,20)));
        mSequenceEdit = new JTextPane();        // Rich edit pane to display htm modified sequence
        mSequenceEdit.setEditorKit(new HTMLEditorKit());
        mSequenceEdit.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
        mSequenceEdit.setFont(new Font("SansSerif", 0, 12));
        MScanGuiTools.setSize(mSequenceEdit, 350, 20);
        subpanel.add(mSequenceEdit);
        
        // PTM panel
        ptmsPanel = MScanGuiTools.createBoxLayoutYPanel("PTMs:");
        
        ptmsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(360, 25));
        // Fixed and variable PTM panels are built alike; only how actionPerformed reads them
        // differs, as all selected PTMs for fixed and the first for variable.
        mFixedPtmsPanel = new PTMSelectPanel(mParent, false, 300, 210, 55, "Fixed:");
        mFixedPtmsPanel.setDefaultText("");
        subpanel.add(mFixedPtmsPanel);
        subpanel.add(Box.createHorizontalGlue());
        
        ptmsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(360, 25));
        mVariablePtmsPanel = new PTMSelectPanel(mParent, false, 300, 210, 55, "Variable:");
        mVariablePtmsPanel.setDefaultText("");
        subpanel.add(mVariablePtmsPanel);
        mVariablePtmsCombo = new JComboBox();
        // Registered here and re-registered by setVariablePtmsCombo after each rebuild.
        mVariablePtmsCombo.addActionListener(this);
        MScanGuiTools.setSize(mVariablePtmsCombo, 55, 20);
        subpanel.add(mVariablePtmsCombo);
        
        ptmsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(360, 25));
        button = new JButton("Apply PTM");
        MScanGuiTools.setSize(button, 140, 20);
        button.addActionListener(this);
        subpanel.add(button);
        
        // Mass panel
        massPanel = MScanGuiTools.createBoxLayoutYPanel("Mass:");
        
        // Composition
        massPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(360, 25));
        subpanel.add(Box.createRigidArea(new Dimension(5,20)));
        subpanel.add(label = new JLabel("Chemical formula:"));
        MScanGuiTools.setSize(label, 125, 20);
        mCompositionEdit = new JTextPane();        // Rich edit pane to display the html chemical formula
        mCompositionEdit.setEditorKit(new HTMLEditorKit());
        MScanGuiTools.setSize(mCompositionEdit, 225, 20);
        subpanel.add(mCompositionEdit);
        
        // Monoisotopic mass
        massPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(360, 25));
        subpanel.add(Box.createRigidArea(new Dimension(5,20)));
        subpanel.add(label = new JLabel("Monoisotopic mass:"));
        MScanGuiTools.setSize(label, 125, 20);
        // Mass fields accept values from 0.0 up without limit and show six decimals.
        mMonoMassEdit = new MScanNumberEdit((byte) 0, 0.0, 0.0, Double.POSITIVE_INFINITY);
        mMonoMassEdit.addActionListener(this);
        mMonoMassEdit.setPrecision(6);
        MScanGuiTools.setSize(mMonoMassEdit, 80, 20);
        subpanel.add(mMonoMassEdit);
        subpanel.add(Box.createRigidArea(new Dimension(5,20)));
        button = new JButton("Envelope");
        MScanGuiTools.setSize(button, 100, 20);
        button.addActionListener(this);
        subpanel.add(button);
        
        // Average mass
        massPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(360, 25));
        subpanel.add(Box.createRigidArea(new Dimension(5,20)));
        subpanel.add(label = new JLabel("Average mass:"));
        MScanGuiTools.setSize(label, 125, 20);
        mAvgMassEdit = new MScanNumberEdit((byte) 0, 0.0, 0.0, Double.POSITIVE_INFINITY);
        mAvgMassEdit.setPrecision(6);
        MScanGuiTools.setSize(mAvgMassEdit, 80, 20);
        subpanel.add(mAvgMassEdit);
        
        // m/z
        massPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(360, 25));
        subpanel.add(Box.createRigidArea(new Dimension(5,20)));
        subpanel.add(label = new JLabel("Mass to charge ratio:"));
        MScanGuiTools.setSize(label, 125, 20);
        mMzEdit = new MScanNumberEdit((byte) 0, 0.0, 0.0, Double.POSITIVE_INFINITY);
        mMzEdit.setPrecision(6);
        MScanGuiTools.setSize(mMzEdit, 80, 20);
        subpanel.add(mMzEdit);
        
        // Charge
        subpanel.add(Box.createRigidArea(new Dimension(5,20)));
        subpanel.add(label = new JLabel("Charge:"));
        MScanGuiTools.setSize(label, 70, 20);
        // Item order sets the charge: index plus one, from 1 to 10.
        mChargeCombo = new JComboBox(new String[] {"+1", "+2", "+3", "+4", "+5", "+6", "+7", "+8", "+9", "+10"});
        mChargeCombo.addActionListener(this);
        MScanGuiTools.setSize(mChargeCombo, 70, 20);
        subpanel.add(mChargeCombo);
        
        // Command button panel
        commandPanel = MScanGuiTools.createButtonsPanel(mGetSequenceButton = new JButton("Get mass"), new JButton("Close"), this);
        
        // Main panel of dialog
        mainPanel = MScanGuiTools.createBoxLayoutYPanel();
        mainPanel.add(sequencePanel);
        mainPanel.add(ptmsPanel);
        mainPanel.add(massPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(commandPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        
        getContentPane().add(mainPanel);
        
        // Called last so the frame is sized and set up after all panels are in place.
        setFrame();
    }
    
    
    /**
     * Overrides the updateIndex() method of the default dialog.
     * See method of the default dialog for more information.
     */
    public void updateIndex() {}
    
    
    /**
     * Updates the Look&Feel of this frame.
     */
    public void updateLookAndFeel() {
        // Reapplies the current look and feel to every child, then packs because component sizes
        // can change with it.
        SwingUtilities.updateComponentTreeUI(this);
        pack();
    }
    
    
    // DocumentListener methods
    public void insertUpdate(DocumentEvent e) {}
    /**
     * The DocumentListener methods do nothing.
     */
    public void removeUpdate(DocumentEvent e) {}
    public void changedUpdate(DocumentEvent e) {}
}
