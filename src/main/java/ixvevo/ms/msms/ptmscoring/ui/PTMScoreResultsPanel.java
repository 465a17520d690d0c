/*
 * Shows the outcome of a PTMScan scoring run as a table with one row per isoform result, plus a
 * field holding the differential score. setResults takes the result list and the score delta from
 * the calculator. For each result it renders the sequence as HTML with the PTM symbol map, turns
 * the score into text through MathFun.toPrecision with 2, and records the matched peak count. The
 * panel's button sends the "Compute scores" command, and actionPerformed passes that command on
 * through notifyAction instead of handling it here.
 */
package ixvevo.ms.msms.ptmscoring.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.ptmscoring.PTMScoreResult;
import ixvevo.ms.msms.ptmscoring.ptmscan.PTMScorePTMScan;
import ixvevo.math.MathFun;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;
import ixvevo.ui.tables.MScanSimpleTable;

public class PTMScoreResultsPanel
	extends MScanPanel
{
    //////////////
    // Constants
    //////////////
	
	private static final int MIN_WIDTH = 150;
	
	
    ////////////
	// Members
	////////////
	
	private MScanNumberEdit mPtmScoreEdit = null;
	private MScanSimpleTable mPtmTable = null;
	
	
    ///////////////////
    // Constructor
    ///////////////////
	
	public PTMScoreResultsPanel(int panelWidth)
    {
		super (Math.max(panelWidth, MIN_WIDTH));
		
		doGui();
    }

	
    ////////////////
    // Overriding
    ////////////////
    
	public void actionPerformed(ActionEvent ev)
	{
		// Only the "Compute scores" command is passed on to listeners; every other action goes to
		// the base panel's handling.
		if(ev.getActionCommand().equals("Compute scores"))
			notifyAction(ev);
		else
			super.actionPerformed(ev);
	}
	

	//////////////////
	// PTM scores
	//////////////////
	
	public void setResults(PTMScorePTMScan scoreCalc, PTMSymbolsMap ptmsMap)
	{
		Vector<PTMScoreResult> scoresList = null;
		Vector<Object[]> tableData = null;
		String[] tableDataRow = null;
		AminoAcidSequence sequence = null;
		double ptmScore = 0;
		
		// With a null calculator or null results, tableData stays null and ptmScore stays 0, and
		// both are still written to the widgets below.
		if (scoreCalc != null)
		{
			scoresList = scoreCalc.getResults();
			if (scoresList != null)
			{
				ptmScore = scoreCalc.getScoreDelta();
				
				tableData = new Vector<Object[]>(scoresList.size());
				
				// Rows follow the order of getResults, which for PTMScan is the order left by
				// Collections.sort on the result list.
				for(int i = 0; i < scoresList.size(); i ++)
				{
					sequence = scoresList.get(i).getSequence();
					tableDataRow = new String[4];
					tableDataRow[0] = sequence.getSequenceHTML(null, true, false, false, null, null, ptmsMap);
					tableDataRow[1] = String.valueOf(MathFun.toPrecision(scoresList.get(i).getScore(), 2));
					tableDataRow[2] = String.valueOf(scoresList.get(i).getMatchedPeaksCount());
					tableData.add(tableDataRow);
				}
			}
		}
		
		mPtmScoreEdit.setValue(ptmScore);
		
		mPtmTable.setData(tableData);
	}
	
	
    ////////
    // GUI
    ////////
	
	private void doGui()
	{
		JPanel subpanel = null;
		JLabel label = null;
		
		JPanel listPanel = MScanGuiTools.createBoxLayoutYPanel("Score:");
		
        add(listPanel);
		
		// The column widths 380, 60 and 60 add up to 500, but the table is later resized to the
		// panel width minus 10, so a 150 wide panel gives 140.
		mPtmTable = new MScanSimpleTable(
			new String[]{"Isoform", "Score", "Matched"},
			new int[]{380, 60, 60}, 10);	
		
		listPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(
			mPanelWidth, mPtmTable.getTableSize().height));
		subpanel.add(Box.createHorizontalStrut(5));
			
		MScanGuiTools.setSize(mPtmTable, mPanelWidth-10, mPtmTable.getTableSize().height);
		
		subpanel.add(mPtmTable);	
			
		listPanel.add(Box.createVerticalStrut(5));
	
		listPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
    	subpanel.add(label = new JLabel("Differential score:"));
    	MScanGuiTools.setSize(label, 120, 20);
		// The edit accepts any double and starts at 0.0; setResults overwrites it with the
		// calculator's score delta, or with 0 when there are no results.
		mPtmScoreEdit = new MScanNumberEdit((byte)0, 0.0,
			Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mPtmScoreEdit, 80, 20);
		subpanel.add(mPtmScoreEdit);
		subpanel.add(Box.createHorizontalGlue());

		JButton button = new JButton("Compute score");
		// Action command matching the one handled in actionPerformed
		button.setActionCommand("Compute scores");
		MScanGuiTools.setSize(button, 140, 20);
		button.addActionListener(this);
		subpanel.add(button);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
	}
}
