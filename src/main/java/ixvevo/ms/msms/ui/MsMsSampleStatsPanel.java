/*
 * Shows seven counts from an MsMsScanInfo as text in three titled rows for queries, peptides and
 * proteins, stacked vertically. The constructor builds the fields once through doGui, and
 * setSampleStats later copies the seven counters into them as text.
 */
package ixvevo.ms.msms.ui;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import ixvevo.ms.msms.io.MsMsScanInfo;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

public class MsMsSampleStatsPanel extends MScanPanel
{
	/**
	 * Each text field shows one counter of MsMsScanInfo and is written only by setSampleStats.
	 */
	private JTextField mQueriesTotalEdit = null;
	private JTextField mQueriesCurrentEdit = null;
	private JTextField mQueriesSeqEdit = null;
	private JTextField mPeptidesCurrentEdit = null;
	private JTextField mPeptidesSeqEdit = null;
	private JTextField mPeptidesProtEdit = null;
	private JTextField mProteinsCurrentEdit = null;

	public MsMsSampleStatsPanel()
	{
		doGui();
	}

	/**
	 * scanInfo must not be null. Each int counter is turned into text with String.valueOf and
	 * written into its own field.
	 */
	public void setSampleStats(MsMsScanInfo scanInfo)
	{
		mQueriesTotalEdit.setText(String.valueOf(scanInfo.mQueryCount));
		// Moving the caret to 0 keeps the leading digits visible when a number is wider than the
		// 50-pixel field.
		mQueriesTotalEdit.setCaretPosition(0);
		mQueriesCurrentEdit.setText(String.valueOf(scanInfo.mQueryOverThreshCount));
		mQueriesCurrentEdit.setCaretPosition(0);
		mQueriesSeqEdit.setText(String.valueOf(scanInfo.mQueryAssignedToSeqCount));
		mQueriesSeqEdit.setCaretPosition(0);
		mPeptidesCurrentEdit.setText(String.valueOf(scanInfo.mPeptideCount));
		mPeptidesCurrentEdit.setCaretPosition(0);
		mPeptidesSeqEdit.setText(String.valueOf(scanInfo.mPeptideAssignedToSeqCount));
		mPeptidesSeqEdit.setCaretPosition(0);
		mPeptidesProtEdit.setText(String.valueOf(scanInfo.mPeptideAssignedToProtCount));
		mPeptidesProtEdit.setCaretPosition(0);
		mProteinsCurrentEdit.setText(String.valueOf(scanInfo.mProteinCount));
		mProteinsCurrentEdit.setCaretPosition(0);
	}

	private void doGui()
	{
		JLabel label = null;
		JPanel subpanel = null;
		// The panel's layout is replaced with a vertical BoxLayout so the three titled groups
		// stack from top to bottom in the order they are added.
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		// Each group is a titled horizontal row, 630 pixels wide and 45 high, with 5 pixels of
		// space on the left and 10 between label and field pairs.
		subpanel = MScanGuiTools.createBoxLayoutXPanel(630,45,"Queries:");
		add(subpanel);
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		label = new JLabel("Total number:");
		MScanGuiTools.setSize(label,100,20);
		subpanel.add(label);
		mQueriesTotalEdit = new JTextField();
		mQueriesTotalEdit.setHorizontalAlignment(SwingConstants.RIGHT);
		MScanGuiTools.setSize(mQueriesTotalEdit,50,20);
		subpanel.add(mQueriesTotalEdit);
		subpanel.add(Box.createRigidArea(new Dimension(10,20)));
		label = new JLabel("Over threshold:");
		MScanGuiTools.setSize(label,100,20);
		subpanel.add(label);
		mQueriesCurrentEdit = new JTextField();
		mQueriesCurrentEdit.setHorizontalAlignment(SwingConstants.RIGHT);
		MScanGuiTools.setSize(mQueriesCurrentEdit,50,20);
		subpanel.add(mQueriesCurrentEdit);
		subpanel.add(Box.createRigidArea(new Dimension(10,20)));
		label = new JLabel("Assigned to seq.:");
		MScanGuiTools.setSize(label,100,20);
		subpanel.add(label);
		mQueriesSeqEdit = new JTextField();
		mQueriesSeqEdit.setHorizontalAlignment(SwingConstants.RIGHT);
		MScanGuiTools.setSize(mQueriesSeqEdit,50,20);
		subpanel.add(mQueriesSeqEdit);
		// The peptides row holds three counters: over threshold, assigned to a sequence and
		// assigned to a protein.
		subpanel = MScanGuiTools.createBoxLayoutXPanel(630,45,"Peptides:");
		add(subpanel);
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		label = new JLabel("Over threshold:");
		MScanGuiTools.setSize(label,100,20);
		subpanel.add(label);
		mPeptidesCurrentEdit = new JTextField();
		mPeptidesCurrentEdit.setHorizontalAlignment(SwingConstants.RIGHT);
		MScanGuiTools.setSize(mPeptidesCurrentEdit,50,20);
		subpanel.add(mPeptidesCurrentEdit);
		subpanel.add(Box.createRigidArea(new Dimension(10,20)));
		label = new JLabel("Assigned to seq.:");
		MScanGuiTools.setSize(label,100,20);
		subpanel.add(label);
		mPeptidesSeqEdit = new JTextField();
		mPeptidesSeqEdit.setHorizontalAlignment(SwingConstants.RIGHT);
		MScanGuiTools.setSize(mPeptidesSeqEdit,50,20);
		subpanel.add(mPeptidesSeqEdit);
		subpanel.add(Box.createRigidArea(new Dimension(10,20)));
		MScanGuiTools.setSize(label = new JLabel("Assigned to prot.:"),100,20);
		subpanel.add(label);
		mPeptidesProtEdit = new JTextField();
		mPeptidesProtEdit.setHorizontalAlignment(SwingConstants.RIGHT);
		MScanGuiTools.setSize(mPeptidesProtEdit,50,20);
		subpanel.add(mPeptidesProtEdit);
		add(subpanel);
		// The proteins row holds a single counter, the number over threshold.
		subpanel = MScanGuiTools.createBoxLayoutXPanel(630,45,"Proteins:");
		add(subpanel);
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		label = new JLabel("Over threshold:");
		MScanGuiTools.setSize(label,100,20);
		subpanel.add(label);
		mProteinsCurrentEdit = new JTextField();
		mProteinsCurrentEdit.setHorizontalAlignment(SwingConstants.RIGHT);
		MScanGuiTools.setSize(mProteinsCurrentEdit,50,20);
		subpanel.add(mProteinsCurrentEdit);
	}
}
