package ixvevo.ms.mass.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Highlighter;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import ixvevo.math.BarPlotData;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.AminoAcid;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanHighlightPainter;
import ixvevo.ui.MScanPopupMenuListener;
import ixvevo.ui.interfaces.MScanSearchable;
import ixvevo.ui.panels.MScanFindPanel;
import ixvevo.ui.panels.MScanPanel;
import ixvevo.ui.tables.MScanHtmlSelection;

/**
 * Sequence panel.
 * Used to display protein/peptide sequences, in single letter amino acid format, with
 * covered residues drawn in color. Uncovered residues are drawn as bold black text, covered
 * residues (cover value 1) as bold red text, and residues with other cover values in bold blue.
 * The sequence display is managed by a specific StyledDocument.
 *
 * Included is a find panel (MScanFindPanel), which highlights the found string using an   
 * MScanHighlightPainter.
 * 
 * @see ixvevo.math.BarPlotData
 * @see ixvevo.ui.MScanHighlightPainter
 */
public final class SequencePanel extends MScanPanel implements MScanSearchable, ActionListener, UndoableEditListener
{

    /** 
     * Protein/peptide sequence.
	 * @link aggregation 
	 * @supplierCardinality 1 
	 * @clientCardinality 1 
	 * */
    protected JTextPane mSequencePane = null;

    /**
     * Sequence coverage percentage.
     */
    protected JTextField mCoverageEdit = null;

    /**
     * Protein/peptide mass.
     */
    protected JTextField mMassEdit = null;

    /**
     * Sequence length.
     */
    protected JTextField mLengthEdit = null;

    /**
     * Find panel for locating/searching strings in protein/peptide sequence.
     * @link aggregation 
     * @supplierCardinality 1 
     * @clientCardinality 1 
     */
    protected MScanFindPanel mFindPanel = null;

    /**
     * Undo manager.
     * @link aggregation 
     * @supplierCardinality 1 
     * @clientCardinality 1 
     */
    protected UndoManager mUndoManager = null;
    	
    /**
     * Last undoable edit.
     * @link aggregation 
     * @supplierCardinality 1 
     * @clientCardinality 1 
     */
    protected UndoableEdit mPreviousEdit = null;
    private JPopupMenu mPopupMenu = null;

    /**
     * Constructs a panel for the display of protein/peptide sequences.
     * @param panelWidth the panel width
     * @param sequence the sequence to display
     * @param cover the sequence coverage (cover[i] > 0 mean that residue is covered)
     */
    public SequencePanel(int panelWidth, String sequence, byte[] cover)
    {
        super(panelWidth);
        doGui();
        // The undo manager must exist before setSequence, which discards its edits. doGui must run
        // first because setSequence fills the fields it creates.
        mUndoManager = new UndoManager();
        setSequence(sequence, cover);
    }

    
    /**
     * Manages various action events within this object.
     * @param evt the action event to manage
     */
    public void actionPerformed(ActionEvent evt)
    {
        // These commands must match the item labels created in setPopupMenu(). Any other command
        // is passed on through notifyAction.
        if (evt.getActionCommand().equals("Copy as formatted text")) copyToClipboard(true);
        else if (evt.getActionCommand().equals("Copy as plain text")) copyToClipboard(false);
        else notifyAction(evt);
    }

    
    /**
     * Undoable edit manager (for multiple undo/redo operations).
     * @param e the undoable edit event to manage
     */
    public void undoableEditHappened(UndoableEditEvent e)
    {
        // Every document edit is recorded, including the remove and insert steps of each reformat.
        mUndoManager.addEdit(e.getEdit());
    } // undoableEditHappened

    
    public void find(String searchText, boolean back, boolean exact)
    {
        String sequence      = null;
        int index            = 0;
        int startIndex       = 0;
        int endIndex         = 0;
        Highlighter.Highlight[] highlights = null;

        // Old highlights and caret position are reset on every search, so a blank search just
        // clears the marks.
        mSequencePane.getHighlighter().removeAllHighlights();
        mSequencePane.setCaretPosition(0);
        if (searchText == null || (searchText = searchText.trim()).length() == 0)
            return;
        sequence = getSequence();
        while (index != -1)
        {
            try
            {
                // Matching ignores case and runs against the bare sequence without spaces.
                if ((index = sequence.toUpperCase().indexOf(searchText.toUpperCase(), index)) != -1)
                {
                    // The document holds a space after every 10 residues, so a sequence index maps
                    // to a document offset by adding one per full block before it. For example,
                    // sequence index 23 becomes offset 23 + 2 = 25.
                    startIndex = index + index/10;
                    // The end offset is mapped the same way, but a match ending exactly on a block
                    // boundary maps past the separator space. For example, a 3-residue match at
                    // index 7 gives 10 + 1 = 11, and the space at offset 10 is then trimmed off by
                    // the next check.
                    endIndex   = index + searchText.length() + (index + searchText.length())/10;
                    if (Character.isWhitespace(mSequencePane.getText().charAt(endIndex - 1)))
                        endIndex--;
                    mSequencePane.getHighlighter().addHighlight(startIndex, endIndex, new MScanHighlightPainter(Color.yellow));
                    // The search restarts one residue further on, so overlapping matches are each
                    // highlighted.
                    index++;
                }
            }
            catch (BadLocationException e) { ; }
        }
        highlights = mSequencePane.getHighlighter().getHighlights();
        // The caret moves to the first match only if that highlight belongs to the find painter.
        if (highlights.length > 0 && highlights[0].getPainter() instanceof MScanHighlightPainter) // Make sure it is not some shape highlight
            mSequencePane.setCaretPosition(highlights[0].getStartOffset());

    }

    
    public void toggleFindPanel(boolean fullView)
    {
        mFindPanel.toggleView(fullView);
    }

    
    public void findPanelToggled(boolean fullView)
    {
        String text = null;

        // Closing the find panel clears the marks. Reopening it with text reruns the search.
        if (!fullView)
            mSequencePane.getHighlighter().removeAllHighlights();
        else if ((text = mFindPanel.getText()) != null && text.length() > 0)
            find(text, false, false);
    }

    
    /**
     * Shows the specified mass in the proper text field.
     * @param mass the mass to display
     */
    public void setMass(double mass)
    {
        mMassEdit.setText(String.valueOf(mass));
    }

    
    /**
     * Sets the protein/peptide sequence and its coverage. 
     * @param sequence the sequence to display
     * @param cover the sequence coverage (cover[i] > 0 mean that residue is covered)
     */
    public void setSequence(String sequence, byte[] cover)
    {
        SequenceDocument document = null;
        int coverage              = 0;
        double mass               = 0.0;
        MassCalc massCalc         = null;
        String text               = null;

        // A null sequence leaves the panel unchanged.
        if (sequence != null)
        {
        	sequence = sequence.toUpperCase();
        	// A missing or mismatched cover array is replaced by all zeros, so the whole sequence
        	// shows as uncovered.
        	if (cover == null || cover.length != sequence.length())
            	cover = new byte[sequence.length()];
            // The document is built before any listener is attached, so its initial insertions
            // never reach the undo manager.
            if ((document = new SequenceDocument(sequence, cover)) != null)
                mSequencePane.setStyledDocument(document);
            
            // Show sequence length
            mLengthEdit.setText(String.valueOf(sequence.length()));
            mLengthEdit.setCaretPosition(0);
            
            // Show sequence mass
            if (sequence.length() > 0)
            {
                massCalc = new MassCalc();
                // The mass is shown only when MassCalc reports no errors. An empty sequence or a
                // calculation error shows "0".
                mass = massCalc.getSequenceMass(sequence, MassCalc.MONOISOTOPIC);
                if (massCalc.getErrorsCount() == 0)
                    mMassEdit.setText(String.valueOf(MathFun.toPrecision(mass, 2)));
                else
                    mMassEdit.setText("0");
            }
            else
                mMassEdit.setText("0");
            mMassEdit.setCaretPosition(0);
            
            // Show sequence coverage
            if (cover.length != 0)
            {
                for (int i = 0; i < cover.length; i++)
                    if (cover[i] != 0)
                        coverage++;
                // Coverage is rounded to two decimals. For example, 3 covered of 8 gives round(3 *
                // 10000.0 / 8) / 100.0 = 37.5%.
                mCoverageEdit.setText(Math.round(coverage * 10000.0 / cover.length)/100.0 + "%");
                mCoverageEdit.setCaretPosition(0);
            }
            else
                mCoverageEdit.setText("0%");
            // The listener is attached only after the initial build, and the old document's
            // history is discarded, so undo cannot reach into a previous sequence.
            document.addUndoableEditListener(this);
            mUndoManager.discardAllEdits(); // Reset undo/redo
            mSequencePane.getHighlighter().removeAllHighlights();
            // An open find panel reruns its search against the new sequence.
            if (mFindPanel.isFullView() && (text = mFindPanel.getText()) != null && text.length() > 0)
                find(text, false, false);
        }
    } // setSequence

    
    /**
     * Gets the current protein/peptide sequence.
     * @return a String object, representing the current sequence
     */
    public String getSequence()
    {
        // This assumes the pane always holds a SequenceDocument, as the constructor and
        // setSequence ensure.
        return (((SequenceDocument) mSequencePane.getDocument()).getSequence());
    }

    
    /**
     * Returns a BarPlotData object based on occurrences of amino acid residues in this peptide/protein sequence.
     * @return a BarPlotData object based on occurrences of amino acid residues in this peptide/protein sequence
     */
    public BarPlotData getBarPlotData()
    {
        double[] aaStats     = null;
        char[] aaSymbols     = null;
        BarPlotData data     = null;
        
        // The residue symbols exclude B, J, X and Z.
        aaSymbols = AminoAcid.getSymbols(new char[]{'B', 'J', 'X', 'Z'}, true);
		if ((aaStats = AminoAcidSequenceTools.getAminoAcidsStats(getSequence(), aaSymbols, false)) != null)
		{
			data = new BarPlotData("Protein", aaStats, aaSymbols);
			// The factor is one hundredth of the sequence length, matching the "%" axis. For
			// example, a 250-residue sequence gives a factor of 2.5.
			data.setNormalizationFactor(.01 * getSequence().length());
			data.setXTitle("Amino Acid");
			data.setYTitle("Count", "%");
		}
		return data;
    } // getBarPlotData

    
    /**
     * Sets up GUI components.
     */
    private void doGui()
    {
        JPanel subpanel        = null;
        JLabel label           = null;
        BoxLayout box = new BoxLayout(this, BoxLayout.Y_AXIS);
        setLayout(box);
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                   "Sequence:"
                                                   ));
        
        // The pane starts with an empty SequenceDocument, so getSequence and copyToClipboard can
        // cast the document before any sequence is set.
        mSequencePane = new JTextPane(new SequenceDocument());
        mSequencePane.setMinimumSize(new Dimension(550, 200));
        mSequencePane.setPreferredSize(new Dimension(550, 200));
        add(new JScrollPane(mSequencePane));
        
        /* 
         * Second row, for find and mass stuff
         */
        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
        mFindPanel = new MScanFindPanel(this, false, false, false, false, 150);
        subpanel.add(mFindPanel);
        subpanel.add(Box.createHorizontalGlue());
        
        label = new JLabel("Mass: ");
        label.setMinimumSize(new Dimension(45, 20));
        label.setPreferredSize(new Dimension(45, 20));
        label.setMaximumSize(new Dimension(45, 20));
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        subpanel.add(label);
        mMassEdit = new JTextField("0");
        mMassEdit.setHorizontalAlignment(JTextField.RIGHT);
        mMassEdit.setMinimumSize(new Dimension(55, 20));
        mMassEdit.setPreferredSize(new Dimension(55, 20));
        mMassEdit.setMaximumSize(new Dimension(55, 20));
        subpanel.add(mMassEdit);
        subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
        
        label = new JLabel("Length: ");
        label.setMinimumSize(new Dimension(50, 20));
        label.setPreferredSize(new Dimension(50, 20));
        label.setMaximumSize(new Dimension(50, 20));
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        subpanel.add(label);
        mLengthEdit = new JTextField("0");
        mLengthEdit.setHorizontalAlignment(JTextField.RIGHT);
        mLengthEdit.setMinimumSize(new Dimension(50, 20));
        mLengthEdit.setPreferredSize(new Dimension(50, 20));
        mLengthEdit.setMaximumSize(new Dimension(50, 20));
        subpanel.add(mLengthEdit);
        subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
        
        label = new JLabel("Coverage: ");
        label.setMinimumSize(new Dimension(65, 20));
        label.setPreferredSize(new Dimension(65, 20));
        label.setMaximumSize(new Dimension(65, 20));
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        subpanel.add(label);
        mCoverageEdit = new JTextField("0%");
        mCoverageEdit.setHorizontalAlignment(JTextField.RIGHT);
        mCoverageEdit.setMinimumSize(new Dimension(50, 20));
        mCoverageEdit.setPreferredSize(new Dimension(50, 20));
        mCoverageEdit.setMaximumSize(new Dimension(50, 20));
        subpanel.add(mCoverageEdit);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        subpanel.add(MScanGuiTools.createButton("chart", "Stats", "Amino acid statistics", null, null, false, false, this));
        subpanel.add(Box.createRigidArea(new Dimension(2, 20)));
        
        subpanel.setMinimumSize(new Dimension(550, 30));
        subpanel.setPreferredSize(new Dimension(550, 30));
        add(subpanel);

        setKeyBindings();
        setPopupMenu();
    } // doGui


    /**
     * Sets keyboard bindings for this class.
     */
    private void setKeyBindings()
    {
        InputMap iMap    = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap aMap   = getActionMap();
        // This is the platform menu shortcut key, Ctrl or Command, so the bindings follow the host
        // convention.
        final int keyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

        iMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        aMap = getActionMap();
        // Ancestor-of-focused bindings fire while focus is anywhere inside this panel.
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, keyMask), "Open find");
		aMap.put("Open find", new AbstractAction()
                 {
                     public void actionPerformed(ActionEvent e)
                     {
                         toggleFindPanel(true);
                     }
                 });
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, keyMask | InputEvent.SHIFT_MASK), "Close find");
		aMap.put("Close find", new AbstractAction()
				 {
					 public void actionPerformed(ActionEvent e)
					 {
						 toggleFindPanel(false);
					 }
				 });

        iMap = mSequencePane.getInputMap(JComponent.WHEN_FOCUSED);
        aMap = mSequencePane.getActionMap();
        // This replaces the pane's own copy binding with the formatted copy.
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, keyMask), "Copy");
		aMap.put("Copy", new AbstractAction()
				 {
					 public void actionPerformed(ActionEvent e)
					 {
						 copyToClipboard(true);
					 }
				 });
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, keyMask | InputEvent.SHIFT_MASK), "Copy plain text");
		aMap.put("Copy plain text", new AbstractAction()
								{
									public void actionPerformed(ActionEvent e)
									{
										copyToClipboard(false);
									}
								});
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, keyMask), "Undo");
		aMap.put("Undo", new AbstractAction()
                 {
                     public void actionPerformed(ActionEvent e)
                     {
                         try
                         {
                             // A typed insert into a non-empty document is recorded as two edits,
                             // because SequenceDocument removes the old text and then inserts the
                             // reformatted text. One undo key press therefore steps back twice. If
                             // nothing is left to undo, the exception is ignored.
                             mUndoManager.undo();
                             mUndoManager.undo();
                         }
                         catch (CannotUndoException ex) { ; }
                     }
                 });
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, keyMask), "Redo");
		aMap.put("Redo", new AbstractAction()
                 {
                     public void actionPerformed(ActionEvent e)
                     {
                         try
                         {
                             // Redo steps forward twice for the same reason undo steps back twice.
                             mUndoManager.redo();
                             mUndoManager.redo();
                         }
                         catch (CannotRedoException ex) {;}
                     }
                 });
    } // setKeyBindings

    
    /**
     * Adds menu item to panel popup menu.
     * @param menuItem the menu item to add
     */
    public void addPopupMenuItem(JMenuItem menuItem)
    {
        if (mPopupMenu != null)
        {
            mPopupMenu.add(menuItem);
            // Items added without a listener are routed to actionPerformed, which passes unknown
            // commands on.
            if (menuItem.getActionListeners().length == 0)
                menuItem.addActionListener(this);
        }
    } // addPopupMenuItem


    /**
     * Sets the popup menu to use in all the sequence panel.
     * @param popupMenu the popup menu to use
     */
    public void setPopupMenu(JPopupMenu popupMenu)
    {
        mPopupMenu = popupMenu;
        mSequencePane.setComponentPopupMenu(mPopupMenu);
        mSequencePane.addMouseListener(new MScanPopupMenuListener(mPopupMenu));
    } // setPopupMenu


    /**
     * Sets up the default popup menu, with items to copy the current sequence.
     */
    private void setPopupMenu()
    {
        JPopupMenu popupMenu = new JPopupMenu();
        JMenu submenu        = new JMenu("Edit");
        JMenuItem menuItem   = null; 
                        
        popupMenu.add(submenu);
        menuItem = new JMenuItem("Copy as formatted text");
        menuItem.addActionListener(this);
        submenu.add(menuItem);
        menuItem = new JMenuItem("Copy as plain text");
        menuItem.addActionListener(this);
        submenu.add(menuItem);
        setPopupMenu(popupMenu);
    } // setPopupMenu


    /**
     * Copies to clipboard the whole sequence, or selected substring only.
     * @param formatted if true, the clipboard will use the HTML clipboard flavor to preserve the sequence format,
     * otherwise plain text is used
     */
    public void copyToClipboard(boolean formatted)
    {
        Clipboard clipboard = null;
        SequenceDocument document = null;
        String sequence = null;
        StringBuffer htmlBuf = null;
        int startIndex = -1;
        int endIndex = -1;
        int highlightIndex = -1;
        Highlighter.Highlight[] highlights = null;
        boolean isHighlighted = false;
        Color fgColor = null;
        char chr      = 0;
        
        clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        document = (SequenceDocument) mSequencePane.getDocument();
        startIndex = mSequencePane.getSelectionStart();
        endIndex = mSequencePane.getSelectionEnd();
        // With no selection, the whole document is copied.
        if (startIndex == endIndex)
        {
            startIndex = 0;
            endIndex   = document.getLength();
        }
        // Full document text, so characters are indexed by document offset, the same offsets the
        // loop and highlights use.
        try { sequence = document.getText(0, document.getLength()); } catch (BadLocationException e){}

        // Get first highlight starting somewhere within selection, in case a selection containing highlighted text is made
        highlights = mSequencePane.getHighlighter().getHighlights();
        // This takes the first find highlight that starts inside the range. It relies on find
        // adding highlights in increasing offset order.
        for (int i = 0; i < highlights.length; i++)
            if (highlights[i].getPainter() instanceof MScanHighlightPainter && 
            	highlights[i].getStartOffset() >= startIndex &&
            	highlights[i].getStartOffset() <  endIndex)
            {
            	highlightIndex = i;
            	break;
            }

        if (formatted)
        {
            htmlBuf = new StringBuffer("<html><body><font face=monospaced>"); // <font face=monospaced> for formatted text
            for (int i = startIndex; i < endIndex; i++)
            {
                // Check if char is highlighted
                isHighlighted = false;
                if (highlightIndex != -1 && highlightIndex < highlights.length)
                {
                	// On reaching the end of the current highlight, the walk moves on to the next
                	// find highlight and skips other painters.
                	if (i == highlights[highlightIndex].getEndOffset())
                	{
                    	do { highlightIndex++; } while (highlightIndex < highlights.length &&
                    		!(highlights[highlightIndex].getPainter() instanceof MScanHighlightPainter));
                	}
                	// Check again in case a selection ends in highlighted area
                	if (highlightIndex < highlights.length)
	                    isHighlighted = (i >= highlights[highlightIndex].getStartOffset() &&
	                    				 i <  highlights[highlightIndex].getEndOffset());
                }
                
                fgColor = document.getForeground(document.getCharacterElement(i).getAttributes());
                htmlBuf.append("<font color=#");
                // getRGB returns ARGB with an opaque alpha byte, so the hex string has 8 digits.
                // The first two are cut off, for example 0xFFFF0000 becomes "FF0000".
                htmlBuf.append(Integer.toHexString(fgColor.getRGB()).substring(2).toUpperCase());
                htmlBuf.append(isHighlighted ? " style=\"background-color: yellow;\"" : "");
                htmlBuf.append(">");
                htmlBuf.append(sequence.charAt(i));
                htmlBuf.append("</font>");
            }
            htmlBuf.append("</font></body></html>");
            clipboard.setContents(new MScanHtmlSelection(htmlBuf.toString()), null);
        }
        else
        {
            htmlBuf = new StringBuffer("");
            for (int i = startIndex; i < endIndex; i++)
            {
            	// Remove space separators when copying as plain text
                try { chr = document.getText(i, 1).charAt(0); } catch (BadLocationException e){}
	            // Separator spaces are dropped for plain text. Formatted text keeps them so the
	            // blocks stay visible.
	            if (!Character.isWhitespace(chr))
    	            htmlBuf.append(chr);
            }
            clipboard.setContents(new StringSelection(htmlBuf.toString()), null);
        }
    } // copyToClipboard


    /**
     * Document composing the SequencePanel. 
     * It inserts spaces in the string to format sequence into blocks of 10 AA,
     * and applies a colored style to covered residues to distinguish them.
     */
    protected final class SequenceDocument extends DefaultStyledDocument
    {

        /**
         * Constructor creating an empty document (styles first).
         */
        public SequenceDocument()
        {
            addStyles();
            setLogicalStyle(0, getStyle("regular"));
        }


        /**
         * Constructor creating document with a sequence.
         * @param sequence the sequence desired
         * @param cover the sequence coverage (cover[i] > 0 mean that residue is covered) 
         */
        public SequenceDocument( String sequence, byte[] cover )
        {
            int position = 0;

            addStyles();
            setLogicalStyle(0, getStyle("regular"));
            if (sequence != null)
            {
                try
                {
                    for (int i = 0; i < sequence.length(); i++)
                    {
                        // cover must be at least as long as the sequence. A value of 0 gives the
                        // regular style, 1 gives red and any other value gives blue.
                        if ( cover[i] == 0 )
                            super.insertString( getLength(), String.valueOf(sequence.charAt(i)), getStyle("regular"));
                        else if ( cover[i] == 1 )
                            super.insertString( getLength(), String.valueOf(sequence.charAt(i)), getStyle("bold" ));
                        else
                            super.insertString( getLength(), String.valueOf(sequence.charAt(i)), getStyle("bold2" ));
                        // A space follows every 10th residue, including the last block. For
                        // example, 20 residues give a document length of 22.
                        if (++position == 10)
                        {
                            position = 0;
                            super.insertString( getLength(), " ", getStyle("regular"));
                        }
                    }
                }
                catch( BadLocationException ble ) { System.out.println("Couldn't insert text into text pane."); }
            }
        } // SequenceDocument(String)


        /**
         * Returns this document's sequence, without appended spaces.
         * @return the sequence attached to this document
         */
        public String getSequence()
        {
            String sequence = null;
            String text    = null;
          
            sequence = new String("");
            try
            {
                // Whitespace is skipped, so the result is the bare sequence with no block
                // separators.
                text = getText( 0, getLength() );
                for (int i = 0; i < text.length(); i++)
                    if (!Character.isWhitespace(text.charAt(i)))
                        sequence += String.valueOf(text.charAt( i ));
            }
            catch( BadLocationException ble ) {}
            return sequence;
        } // getSequence


        /**
         * Returns this document's coverage.
         * @return this document sequence coverage, as a byte array
         */
        public byte[] getCover()
        {
            String text     = null;
            byte[] cover    = null;
            Vector coverList = null;
        
            try
            {
                text = getText( 0, getLength() );
                coverList = new Vector();
                for (int i = 0; i < text.length(); i++)
                {
                    if (!Character.isWhitespace(text.charAt(i)))
                    {
                        // Any residue drawn red or blue reports 1, so cover values other than 0
                        // and 1 come back as 1. Detection depends on the colours set in addStyles.
                        // The result is null if the text cannot be read.
                        if ( (getForeground(getCharacterElement(i).getAttributes()).equals(Color.red))  ||
                             (getForeground(getCharacterElement(i).getAttributes()).equals(Color.blue )) )
                            coverList.add(new Byte((byte) 1));
                        else
                            coverList.add(new Byte((byte) 0));
                    }
                }
                cover = new byte[coverList.size()];
                for (int i = 0; i < cover.length; i++)
                    cover[i] = ((Byte) coverList.get( i )).byteValue();
            }
            catch( BadLocationException ble )
            {
                System.out.println( "Couldn't get text from text pane" );
            }
            return cover;
        } // getCover


        /**
         * Inserts a string into this document, at the specified location. Characters
         * are put into uppercase, whitespace is dropped and spaces are added after each 10 residues.
         * The whole document is rebuilt with the regular style.
         * @param offset the starting offset
         * @param text the string to insert
         * @param attr the attributes for the inserted content
         */
        public void insertString(int offset, String text, AttributeSet attr) throws BadLocationException
        {
            String result         = "";
            String currentContent = "";
            int currentLength     = 0;
            int position          = 0;
            int spacesNr          = 0;
            
            // Get current text, if any
            currentLength = getLength();
            if (currentLength != 0)
                currentContent = super.getText(0, currentLength);
            
            // Insert new text within old text
            if (offset <= currentLength - 1)
                currentContent = currentContent.substring(0, offset) + text + currentContent.substring(offset);
            else
                currentContent += text;
            
            // Reformat to contain spaces every 10 residues
            for (int i = 0; i < currentContent.length(); i++)
            {
                // Whitespace in the old or inserted text is dropped and every residue is
                // upper-cased, so pasted text with its own spacing is reblocked cleanly.
                if (!Character.isWhitespace(currentContent.charAt(i)))
                {
                    result += String.valueOf(Character.toUpperCase(currentContent.charAt(i)));
                    position++;
                }
                if (position == 10)
                {
                    result += " ";
                    position = 0;
                    
                    // Count new inserted spaces
                    if (i >= offset && i < offset + text.length())
                        spacesNr++;
                }
            }

            // Then insert into document
            super.remove(0, currentLength);
            super.insertString(0, result, getStyle("regular"));
            SequencePanel.this.mSequencePane.setCaretPosition(Math.min(offset + text.length() + spacesNr, 
                    SequencePanel.this.mSequencePane.getStyledDocument().getLength()));
        } // insertString


        /**
         * Removes a chunk of text from this document, then rebuilds it with spaces
         * inserted every 10 residues. 
         * @param offset the document offset where removal starts
         * @param len the number of document characters to remove
         */
        public void remove(int offset, int len) throws BadLocationException
        {
            String result         = "";
            String currentContent = "";
            int currentLength     = 0;
            int position          = 0;
		    
            // The removal counts document characters, separator spaces included. The remaining
            // text is then reblocked and rewritten with null attributes.
            currentLength = getLength();
            currentContent = super.getText(0, offset) + super.getText(offset + len, currentLength - offset - len);
            
            for (int i = 0; i < currentContent.length(); i++)
            {
                if (!Character.isWhitespace(currentContent.charAt(i)))
                {
                    result += String.valueOf(currentContent.charAt(i));
                    position++;
                }
                if (position == 10)
                {
                    result += " ";
                    position = 0;
                }
            }
            super.remove(0, currentLength);
            super.insertString(0, result, null);
            // The caret stays at the removal offset. That offset may fall just before or after a
            // separator once the blocks shift.
            SequencePanel.this.mSequencePane.setCaretPosition(offset);
        } // remove


        /**
         * Adds styles to a new instance of this document.
         */
        private void addStyles()
        {
            // def comes from the JVM-wide default StyleContext, so the size and family set here
            // apply to anything else built on that style. The monospaced font keeps the 10-residue
            // blocks aligned.
            Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
            StyleConstants.setFontSize(def, 14);
            StyleConstants.setFontFamily(def, "Monospaced");

            Style regular = addStyle("regular", def);
            StyleConstants.setBold(regular, true);
		
            Style s = addStyle("bold", regular);
            StyleConstants.setForeground(s, Color.red);
            StyleConstants.setBold(s, true);

            s = addStyle("bold2", regular);
            StyleConstants.setForeground(s, Color.blue);
            StyleConstants.setBold(s, true);
        }
    }
}
