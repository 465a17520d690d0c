/*
 * Shows one MS/MS query's precursor values and one of its sequence assignments in a Swing panel,
 * with combos to pick the assignment, the retention-time unit, the score method and the mass-error
 * unit. setQuery fills the precursor fields, rebuilds the assignment combo with one entry per
 * assignment, then shows the first assignment through setAssignment. actionPerformed repeats that
 * display whenever one of those four combos fires, so the current combo selections are always read
 * at display time. doGui, run from the constructor, must create every component before any setter
 * is called, since each component field starts out null.
 */
package ixvevo.ms.msms.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.text.html.HTMLEditorKit;

import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

public final class MsMsQueryPanel extends MScanPanel
{
	/**
	 * Lower bound on the panel width: the constructor takes the larger of the requested width and
	 * this, so a request of 300 gives 460.
	 */
	private static final int MIN_WIDTH = 460;
	/**
	 * Stays null until setQuery runs; actionPerformed checks it so combo events fired before then
	 * only get passed on through notifyAction.
	 */
	private MsMsQuery mQuery = null;
	private MsMsAssignment mAssignment = null;
	private JTextField mQueryScanEdit = null;
	private MScanNumberEdit mQueryMzEdit = null;
	private MScanNumberEdit mQueryMassEdit = null;
	private MScanNumberEdit mQueryIntensityEdit = null;
	private MScanNumberEdit mQueryRtEdit = null;
	private JComboBox mQueryChargeCombo = null;
	/**
	 * Index 0 means minutes and index 1 seconds; setQuery picks getRt or getRtInSec from this
	 * index, so the item order in doGui must match.
	 */
	private JComboBox mQueryRtCombo = null;
	/**
	 * Holds one item per assignment of the current query, and its selected index is passed
	 * straight to getAssignment.
	 */
	private JComboBox mAssignmentNrCombo = null;
	private JTextPane mAssignemntSequenceEdit = null;
	private JComboBox mAssignmentScoreCombo = null;
	private MScanNumberEdit mAssignmentScoreEdit = null;
	private MScanNumberEdit mAssignmentMassEdit = null;
	/**
	 * The selected index is used as the unit both for MassTools.getDelta and for the display
	 * precision of the mass error.
	 */
	private JComboBox mAssignmentMassDeltaCombo = null;
	private MScanNumberEdit mAssignmentMassDeltaEdit = null;

	public MsMsQueryPanel(int panelWidth,boolean showSequence)
	{
		super(Math.max(panelWidth,MIN_WIDTH),false,"Query info",false);
		doGui(showSequence);
	}

	public MsMsQueryPanel(boolean showSequence)
	{
		this(MIN_WIDTH,showSequence);
	}

	public MsMsQueryPanel()
	{
		this(MIN_WIDTH,true);
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		// Only these four combos are handled here; every other source goes to the base class, and
		// every event is forwarded through notifyAction either way.
		if(evt.getSource() == mAssignmentNrCombo || evt.getSource() == mAssignmentScoreCombo || evt.getSource() == mAssignmentMassDeltaCombo || evt.getSource() == mQueryRtCombo)
		{
			// Changing the time unit reruns setQuery, which rebuilds the sequence combo. Because
			// the first item added to an empty combo becomes selected, the call below then shows
			// the first sequence again.
			if(mQuery != null && evt.getSource() == mQueryRtCombo)
			{
				setQuery(mQuery);
			}
			if(mQuery != null)
			{
				// setAssignment reads the score and unit combos itself, so a new score method or
				// mass unit is applied simply by redrawing the selected assignment.
				setAssignment(mQuery,mQuery.getAssignment(mAssignmentNrCombo.getSelectedIndex()));
			}
		}
		else
		{
			super.actionPerformed(evt);
		}
		notifyAction(evt);
	}

	public MsMsQuery getQuery()
	{
		return(mQuery);
	}

	/**
	 * query must not be null, since it is dereferenced at once. The precursor fields are filled
	 * before prepareAssignmentNrCombo so that setAssignment, called last, sees a combo that
	 * matches this query.
	 */
	public void setQuery(MsMsQuery query)
	{
		mQuery = query;
		mQueryMassEdit.setValue(query.getMass());
		mQueryMzEdit.setValue(query.getMz());
		// A charge of 2 selects "+2"; the combo is editable, so a charge above 10 still shows as
		// text.
		mQueryChargeCombo.setSelectedItem("+" + String.valueOf(query.getCharge()));
		// A negative scan number is shown as "-".
		mQueryScanEdit.setText(query.getScan() >= 0 ? String.valueOf(query.getScan()) : "-");
		mQueryRtEdit.setValue(mQueryRtCombo.getSelectedIndex() == 0 ? query.getRt() : query.getRtInSec());
		mQueryIntensityEdit.setValue(query.getPrecursorIntensity());
		prepareAssignmentNrCombo(mQuery);
		setAssignment(mQuery,mQuery.getAssignment(0));
	}

	/**
	 * Both arguments must be non-null, and query must reach a sample header, because its variable
	 * PTM map is passed to the HTML sequence rendering.
	 */
	public void setAssignment(MsMsQuery query,MsMsAssignment assignment)
	{
		int scoreMethod = -1;
		int massDeltaUnit = -1;
		double score = -1.0d;
		double massDelta = -1.0d;

		mAssignment = assignment;
		MScanGuiTools.setHtmlText(mAssignemntSequenceEdit,assignment.getSequenceHTML(null,true,false,assignment.isErrorTolerant(),null,null,query.getSample().getHeader().getVariablePTMsMap()));
		// The combo items come from DbEngineScoring.getScoreNames(), so this index is the score
		// method passed to getScore.
		scoreMethod = mAssignmentScoreCombo.getSelectedIndex();
		//-100001.0 means the score is not available
		if((score=DbEngineScoring.getScore(query,assignment,scoreMethod)) != DbEngineScoring.NA)
		{
			mAssignmentScoreEdit.setValue(score);
		}
		else
		{
			mAssignmentScoreEdit.setText("-");
		}
		mAssignmentMassEdit.setValue(assignment.getCalcMass());
		massDeltaUnit = mAssignmentMassDeltaCombo.getSelectedIndex();
		// The error is measured between the experimental precursor mass and the calculated mass,
		// in the unit selected in the combo.
		massDelta = MassTools.getDelta(query.getMass(),assignment.getCalcMass(),massDeltaUnit);
		// Precision is set before the value so the new number is formatted with the digits of the
		// selected unit.
		mAssignmentMassDeltaEdit.setPrecision(MassTools.getMMDUnitPrecision(massDeltaUnit));
		mAssignmentMassDeltaEdit.setValue(massDelta);
	}

	/**
	 * The combo's action listeners are taken off while its items are replaced, so removing and
	 * adding items does not re-enter actionPerformed; only this panel is added back afterwards.
	 */
	private void prepareAssignmentNrCombo(MsMsQuery query)
	{
		MScanGuiTools.removeActionListeners(mAssignmentNrCombo);
		mAssignmentNrCombo.removeAllItems();
		// Items are numbered from 1, so assignment 0 appears as "Sequence 1"; with no assignments
		// the combo stays empty.
		for(int i=0;i<query.getAssignmentsCount();i++)
		{
			mAssignmentNrCombo.addItem("Sequence " + String.valueOf(i + 1));
		}
		mAssignmentNrCombo.addActionListener(this);
	}

	/**
	 * Builds two titled vertical groups, precursor ion and sequence assignment, each made of
	 * horizontal rows 25 pixels high, and stacks them in one main panel.
	 */
	private void doGui(boolean showSequence)
	{
		JPanel subpanel = null;
		JLabel label = null;
		JPanel queryPanel = MScanGuiTools.createBoxLayoutYPanel("Precursor ion:");
		queryPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		MScanGuiTools.setSize(label = new JLabel("Experimental mass:"),115,20);
		subpanel.add(label);
		mQueryMassEdit = new MScanNumberEdit((byte)0,0.0,0.0,Double.POSITIVE_INFINITY);
		mQueryMassEdit.setPrecision(6);
		MScanGuiTools.setSize(mQueryMassEdit,80,20);
		subpanel.add(mQueryMassEdit);
		subpanel.add(Box.createRigidArea(new Dimension(15,20)));
		subpanel.add(Box.createHorizontalGlue());
		MScanGuiTools.setSize(label = new JLabel("m/z and charge:"),100,20);
		label.setHorizontalAlignment(SwingConstants.LEFT);
		subpanel.add(label);
		mQueryMzEdit = new MScanNumberEdit((byte)0,0.0,0.0,Double.POSITIVE_INFINITY);
		mQueryMzEdit.setPrecision(6);
		MScanGuiTools.setSize(mQueryMzEdit,80,20);
		subpanel.add(mQueryMzEdit);
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		// Offers charges +1 to +10; setQuery selects the matching "+n" text.
		mQueryChargeCombo = new JComboBox(new String[]{"+1","+2","+3","+4","+5","+6","+7","+8","+9","+10"});
		mQueryChargeCombo.setEditable(true);
		mQueryChargeCombo.addActionListener(this);
		MScanGuiTools.setSize(mQueryChargeCombo,55,20);
		subpanel.add(mQueryChargeCombo);
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		queryPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		MScanGuiTools.setSize(label = new JLabel("Scan number:"),115,20);
		subpanel.add(label);
		mQueryScanEdit = new JTextField();
		mQueryScanEdit.setHorizontalAlignment(SwingConstants.RIGHT);
		MScanGuiTools.setSize(mQueryScanEdit,80,20);
		subpanel.add(mQueryScanEdit);
		subpanel.add(Box.createRigidArea(new Dimension(15,20)));
		subpanel.add(Box.createHorizontalGlue());
		MScanGuiTools.setSize(label = new JLabel("Retention time:"),100,20);
		label.setHorizontalAlignment(SwingConstants.LEFT);
		subpanel.add(label);
		mQueryRtEdit = new MScanNumberEdit((byte)0,0.0,0.0,Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mQueryRtEdit,80,20);
		subpanel.add(mQueryRtEdit);
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		mQueryRtCombo = new JComboBox(new String[]{"min","sec"});
		mQueryRtCombo.addActionListener(this);
		MScanGuiTools.setSize(mQueryRtCombo,55,20);
		subpanel.add(mQueryRtCombo);
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		queryPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		MScanGuiTools.setSize(label = new JLabel("Precursor intensity:"),115,20);
		subpanel.add(label);
		mQueryIntensityEdit = new MScanNumberEdit((byte)0,0.0,0.0,Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mQueryIntensityEdit,80,20);
		subpanel.add(mQueryIntensityEdit);
		JPanel assignmentPanel = MScanGuiTools.createBoxLayoutYPanel("Sequence assignment:");
		assignmentPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		mAssignmentNrCombo = new JComboBox();
		mAssignmentNrCombo.addActionListener(this);
		MScanGuiTools.setSize(mAssignmentNrCombo,110,20);
		subpanel.add(mAssignmentNrCombo);
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		mAssignemntSequenceEdit = new JTextPane();
		mAssignemntSequenceEdit.setEditorKit(new HTMLEditorKit());
		// The sequence pane takes the row width left over after the number combo's minimum width
		// and 15 pixels of gaps.
		MScanGuiTools.setSize(mAssignemntSequenceEdit,mPanelWidth - mAssignmentNrCombo.getMinimumSize().width - 15,20);
		subpanel.add(mAssignemntSequenceEdit);
		// With showSequence false, the whole row is hidden, including the sequence-number combo.
		subpanel.setVisible(showSequence);
		assignmentPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		MScanGuiTools.setSize(label = new JLabel("Calculated mass:"),115,20);
		subpanel.add(label);
		mAssignmentMassEdit = new MScanNumberEdit((byte)0,0.0,Double.NEGATIVE_INFINITY,Double.POSITIVE_INFINITY);
		mAssignmentMassEdit.setPrecision(6);
		MScanGuiTools.setSize(mAssignmentMassEdit,80,20);
		subpanel.add(mAssignmentMassEdit);
		subpanel.add(Box.createRigidArea(new Dimension(15,20)));
		subpanel.add(Box.createHorizontalGlue());
		MScanGuiTools.setSize(label = new JLabel("Mass error:"),100,20);
		label.setHorizontalAlignment(SwingConstants.LEFT);
		subpanel.add(label);
		mAssignmentMassDeltaEdit = new MScanNumberEdit((byte)0,0.0,Double.NEGATIVE_INFINITY,Double.POSITIVE_INFINITY);
		mAssignmentMassDeltaEdit.setPrecision(6);
		MScanGuiTools.setSize(mAssignmentMassDeltaEdit,80,20);
		subpanel.add(mAssignmentMassDeltaEdit);
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		mAssignmentMassDeltaCombo = new JComboBox(MassTools.MMD_UNITS);
		mAssignmentMassDeltaCombo.addActionListener(this);
		MScanGuiTools.setSize(mAssignmentMassDeltaCombo,55,20);
		subpanel.add(mAssignmentMassDeltaCombo);
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		assignmentPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		// The item order must match the score method indices that DbEngineScoring.getScore
		// expects, because the selected index is passed on as is.
		mAssignmentScoreCombo = new JComboBox(DbEngineScoring.getScoreNames());
		mAssignmentScoreCombo.addActionListener(this);
		MScanGuiTools.setSize(mAssignmentScoreCombo,110,20);
		subpanel.add(mAssignmentScoreCombo);
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		mAssignmentScoreEdit = new MScanNumberEdit((byte)0,0.0,Double.NEGATIVE_INFINITY,Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mAssignmentScoreEdit,80,20);
		subpanel.add(mAssignmentScoreEdit);
		JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();
		add(mainPanel);
		mainPanel.add(queryPanel);
		mainPanel.add(assignmentPanel);
	}
}
