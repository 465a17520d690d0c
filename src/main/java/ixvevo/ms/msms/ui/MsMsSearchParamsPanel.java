/*
 * Builds a form for the parameters of one MS/MS database search: mass values, protein mass,
 * enzyme, missed cleavages, charge, parent and fragment mass tolerances with their units, fixed
 * and variable PTMs, and quantitation. setSearchParams loads these from an MsMsFileHeader, and
 * getSearchParams writes all of them back into a header passed in. The value -1 means
 * "unspecified" for the numbers, and it is shown as empty text. The PTM lists are handled by two
 * PTMSelectPanel children that get the parent window, so the window must be set before doGui
 * builds them.
 */
package ixvevo.ms.msms.ui;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.ui.PTMSelectPanel;
import ixvevo.ms.msms.dbengines.mascot.MascotSearchParams;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

/**
 * Panel for display of MS/MS DB search parameters.
 * It displays search parameters such as enzyme, missed cleavages, mass values,
 * protein mass, charge, various data quantitation methods and most importantly
 * fixed and variable PTMs selection panels.
 * All the info are settable and the panel could be in the 'read-only' state as well.
 */
public final class MsMsSearchParamsPanel extends MScanPanel
{
	/**
	 * Is in the 'read-only' state
	 */
	private boolean mReadOnly  = false;

	/**
	 * The MS/MS header with search parameters
	 */
	private MsMsFileHeader mHeader = null;

	/**
	 * Created in doGui. They are null until the constructor has finished.
	 */
	private JComboBox          mEnzymeCombo            = null;
	private JComboBox          mMissedCleavagesCombo   = null;
	private JTextField         mProteinMassEdit        = null;
	private JComboBox          mMassValuesCombo        = null;
	private JComboBox          mChargeCombo            = null;
	/**
	 * Numeric editors for the parent and fragment mass measurement discrepancy. Each is paired
	 * with its own unit combo below.
	 */
	private MScanNumberEdit    mParentMMDEdit         = null;
	private MScanNumberEdit    mFragmentMMDEdit       = null;
	private JComboBox          mParentMMDUnitCombo    = null;
	private JComboBox          mFragmentMMDUnitCombo  = null;
	/**
	 * Child panels that hold the variable and fixed PTM selections. They are created with the
	 * parent window and the read-only flag.
	 */
	private PTMSelectPanel mVariableModsSelectPanel = null;
	private PTMSelectPanel mFixedModsSelectPanel  = null;
	private JComboBox          mQuantitationCombo      = null;

	/**
	 * Creates the panel in a defined state
	 * @param frame
	 * @param readOnly
	 */
	public MsMsSearchParamsPanel(Window frame, boolean readOnly)
	{
		// mParentFrame is inherited from MScanPanel. It is assigned before doGui because the PTM
		// panels are constructed with it there.
		mParentFrame  = frame;
		mReadOnly     = readOnly;

		setParentFrame(frame);
		// Must come after mReadOnly is set, since doGui reads it for every widget.
		doGui();
	}

	/**
	 * Creates the panel
	 * @param frame
	 */
	public MsMsSearchParamsPanel(Window frame)
	{
		this(frame, false);
	}

	/**
	 * Handles the display of enzyme cleavage rules for enzyme combo item
	 */
	public void actionPerformed(ActionEvent evt)
	{
		// Only enzyme-combo events are handled here. Every other source goes to MScanPanel.
		if (evt.getSource() == mEnzymeCombo)
		{
			Enzyme enzyme = null;

			// Names not found by the enzyme map give null, and "None" gets no tooltip. In both
			// cases the tooltip is cleared.
			enzyme = EnzymeMap.getEnzyme((String) mEnzymeCombo.getSelectedItem());
			//display enzyme cleavage settings as the combo tooltip
			if (enzyme != null && !enzyme.getName().equals("None"))
			{
				// The tooltip shows the enzyme's cleavage settings as HTML built by Enzyme.
				mEnzymeCombo.setToolTipText(enzyme.toHtmlString());
			}
			else
			{
				mEnzymeCombo.setToolTipText(null);
			}
		}
		else
		{
			// Other events keep the inherited MScanPanel handling.
			super.actionPerformed(evt);
		}
	}

	/**
	 * Displays the search parameters
	 * @param header
	 */
	public void setSearchParams(MsMsFileHeader header)
	{
		// header must not be null. The getter calls below would throw a NullPointerException.
		mHeader = header;

		//enzyme, missed cleavages and mass values
		mEnzymeCombo.setSelectedItem(header.getEnzyme());
		// -1 marks unspecified missed cleavages and is shown as an empty entry. For example, 2 is
		// shown as "2".
		mMissedCleavagesCombo.setSelectedItem(
				(header.getMissedCleavages() != -1)?
			    String.valueOf(header.getMissedCleavages()):"");
		mMassValuesCombo.setSelectedItem(header.getMassValues());
		//protein mass and charge
		mProteinMassEdit.setText((header.getProteinMass() != null)&&(header.getProteinMass().length()!=0)?header.getProteinMass():"");
		// Moves the caret to 0 so a long mass value shows from its beginning.
		mProteinMassEdit.setCaretPosition(0);
		mChargeCombo.setSelectedItem(header.getCharges());
		//mass measurement discrepancies
		mParentMMDEdit.setText((header.getParentMMD() != -1)?String.valueOf(header.getParentMMD()):"");
		mParentMMDUnitCombo.setSelectedItem(header.getParentMMDUnit());
		// Uses the same -1-to-empty rule as the parent tolerance.
		mFragmentMMDEdit.setText((header.getFragmentMMD() != -1)?String.valueOf(header.getFragmentMMD()):"");
		mFragmentMMDUnitCombo.setSelectedItem(header.getFragmentMMDUnit());
		//list of fixed and variable modifications
		mFixedModsSelectPanel.setSelectedEntries(header.getFixedPTMNames());
		mVariableModsSelectPanel.setSelectedEntries(header.getVariablePTMNames(true));
		//specified quantitation method
		mQuantitationCombo.setSelectedItem((header.getQuantitation() != null)&&(header.getQuantitation().length()!=0)?header.getQuantitation():"");
	}

	/**
	 * Returns search parameters
	 * @param header
	 */
	public void getSearchParams(MsMsFileHeader header)
	{
		//enzyme, missed cleavages and mass values
		header.setEnzyme((String)mEnzymeCombo.getSelectedItem());
		//an empty entry stands for unspecified missed cleavages (-1)
		String missedCleavages = (String)mMissedCleavagesCombo.getSelectedItem();
		// Reverses the display rule: an empty or null entry gives -1, and "3" gives 3. Because the
		// combo can be editable, typed non-numeric text makes Integer.parseInt throw
		// NumberFormatException.
		header.setMissedCleavages((missedCleavages != null)&&(missedCleavages.length()!=0)?Integer.parseInt(missedCleavages):-1);
		header.setMassValues((String)mMassValuesCombo.getSelectedItem());
		//mass measurement discrepancies
		header.setParentMMD(mParentMMDEdit.getValue());
		header.setParentMMDUnit((String)mParentMMDUnitCombo.getSelectedItem());
		header.setFragmentMMD (mFragmentMMDEdit.getValue());
		header.setFragmentMMDUnit((String)mFragmentMMDUnitCombo.getSelectedItem());

		// Charges are written as the selected or typed string, unchanged.
		header.setCharges((String)mChargeCombo.getSelectedItem());
		// --- quantitation ---
		header.setQuantitation((String)mQuantitationCombo.getSelectedItem());
		//an empty string is stored for no quantitation, "None" is only shown to the user
		if (header.getQuantitation().equals("None"))
		{
			header.setQuantitation("");
		}
		// --- list of modifications ---
		header.setVariablePTMs(mVariableModsSelectPanel.getSelectedPTMs(false));
		// The two panels are queried with different boolean arguments: false for variable PTMs and
		// true for fixed PTMs.
		header.setFixedPTMs(mFixedModsSelectPanel.getSelectedPTMs(true));
	}

	/**
	 * Constructs the panel
	 */
	private void doGui()
	{
		BoxLayout   box                  = null;
		JPanel      subpanel             = null;
		JLabel      label                = null;
		int         itemDistance         = 5;
		int         itemHeight           = 20;
		int         labelWidth           = 90;
		int         elementHeight        = 25;
		// Every row uses the same 620-pixel width as the info panel, so the two panels line up
		// when placed together.
		int         panelWidth           = 620;
		int         mmdWidth             = 50;
		int         mmdUnitWidth         = 60;
		int         wideInteractionWidth = 110;

		box = new BoxLayout(this, BoxLayout.Y_AXIS);
		setLayout(box);
		setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), "DB search params:"));

		// --- info panel ---
		subpanel = MScanGuiTools.createBoxLayoutXPanel(panelWidth, elementHeight);
		add(subpanel);
		subpanel.add(Box.createRigidArea(new Dimension(itemDistance, itemHeight)));
		label = new JLabel("Mass values:");
		MScanGuiTools.setSize(label, labelWidth, itemHeight);
		subpanel.add(label);
		// Items come from MascotSearchParams.MASS_VALUES.
		mMassValuesCombo = new JComboBox<String>(MascotSearchParams.MASS_VALUES);
		mMassValuesCombo.setEditable(!mReadOnly);
		MScanGuiTools.setSize(mMassValuesCombo, 215, itemHeight);
		subpanel.add(mMassValuesCombo);
		subpanel.add(Box.createRigidArea(new Dimension(itemDistance+5, itemHeight)));
		label = new JLabel("Protein mass:");
		MScanGuiTools.setSize(label, labelWidth, itemHeight);
		subpanel.add(label);
		mProteinMassEdit = new JTextField();
		mProteinMassEdit.setEditable(!mReadOnly);
		// Made 10 pixels narrower than the other half-width fields: 5 + 90 + 215 + 10 + 90 + 205 =
		// 615, within 620.
		MScanGuiTools.setSize(mProteinMassEdit, 215-2*itemDistance, itemHeight);
		subpanel.add(mProteinMassEdit);

		// --- info panel ---
		subpanel = MScanGuiTools.createBoxLayoutXPanel(panelWidth, elementHeight);
		add(subpanel);
		subpanel.add(Box.createRigidArea(new Dimension(itemDistance, itemHeight)));
		label = new JLabel("Enzyme:");
		MScanGuiTools.setSize(label, labelWidth, itemHeight);
		subpanel.add(label);
		// Filled with the names from EnzymeMap.getNames(false), so the names shown match the map
		// that actionPerformed looks them up in.
		mEnzymeCombo = new JComboBox<String>(EnzymeMap.getNames(false));
		MScanGuiTools.setSize(mEnzymeCombo, 215, itemHeight);
		// Registered after filling, so the tooltip is first set when a later selection, such as
		// the one in setSearchParams, fires an event.
		mEnzymeCombo.addActionListener(this);
		mEnzymeCombo.setEditable(!mReadOnly);
		subpanel.add(mEnzymeCombo);
		subpanel.add(Box.createRigidArea(new Dimension(itemDistance+5, itemHeight)));
		label = new JLabel("Missed cleav.:");
		MScanGuiTools.setSize(label, labelWidth, itemHeight);
		subpanel.add(label);
		mMissedCleavagesCombo = new JComboBox<String>(MascotSearchParams.MISSED_CLEAVAGES_VALUES);
		MScanGuiTools.setSize(mMissedCleavagesCombo, 50, itemHeight);
		mMissedCleavagesCombo.setEditable(!mReadOnly);
		// This row sums to 5 + 90 + 215 + 10 + 90 + 50 + 5 + 60 + 90 = 615 pixels.
		subpanel.add(mMissedCleavagesCombo);
		subpanel.add(Box.createRigidArea(new Dimension(itemDistance, itemHeight)));
		label = new JLabel("Charge:");
		MScanGuiTools.setSize(label, labelWidth-30, itemHeight);
		subpanel.add(label);
		mChargeCombo = new JComboBox<String>(MascotSearchParams.CHARGE_VALUES);
		MScanGuiTools.setSize(mChargeCombo, 90, itemHeight);
		mChargeCombo.setEditable(!mReadOnly);
		subpanel.add(mChargeCombo);

		subpanel = MScanGuiTools.createBoxLayoutXPanel(panelWidth, elementHeight);
		add(subpanel);
		subpanel.add(Box.createRigidArea(new Dimension(itemDistance, itemHeight)));
		label = new JLabel("Parent MMD:");
		MScanGuiTools.setSize(label, labelWidth, itemHeight);
		subpanel.add(label);
		mParentMMDEdit = new MScanNumberEdit ((byte)0, 20.0, 0.01, Double.POSITIVE_INFINITY);
		mParentMMDEdit.setEditable(!mReadOnly);
		MScanGuiTools.setSize(mParentMMDEdit, mmdWidth, itemHeight);
		subpanel.add(mParentMMDEdit);
		subpanel.add(Box.createRigidArea(new Dimension(itemDistance, elementHeight)));
		mParentMMDUnitCombo  = new JComboBox<String>(MassTools.MMD_UNITS);
		mParentMMDUnitCombo.setEditable(!mReadOnly);
		MScanGuiTools.setSize(mParentMMDUnitCombo, mmdUnitWidth, itemHeight);
		subpanel.add(mParentMMDUnitCombo);
		// The wide gap separates the parent and fragment groups. The row totals 5 + 90 + 50 + 5 +
		// 60 + 110 + 90 + 50 + 5 + 60 = 525 pixels.
		subpanel.add(Box.createRigidArea(new Dimension(wideInteractionWidth, elementHeight)));
		label = new JLabel("Fragment MMD:");
		MScanGuiTools.setSize(label, labelWidth, itemHeight);
		subpanel.add(label);
		mFragmentMMDEdit = new MScanNumberEdit ((byte)0, 0.4, 0.01, Double.POSITIVE_INFINITY);
		mFragmentMMDEdit.setEditable(!mReadOnly);
		MScanGuiTools.setSize(mFragmentMMDEdit, mmdWidth, itemHeight);
		subpanel.add(mFragmentMMDEdit);
		subpanel.add(Box.createRigidArea(new Dimension(itemDistance, elementHeight)));
		mFragmentMMDUnitCombo = new JComboBox<String>(MassTools.MMD_UNITS);
		mFragmentMMDUnitCombo.setEditable(!mReadOnly);
		MScanGuiTools.setSize(mFragmentMMDUnitCombo, mmdUnitWidth, itemHeight);
		subpanel.add(mFragmentMMDUnitCombo);

		// The PTM panels use the same 620-pixel width and 90-pixel label width as the other rows.
		// Their read-only state is set through setReadOnly, not setEditable.
		mFixedModsSelectPanel = new PTMSelectPanel(mParentFrame, false, panelWidth, 498, labelWidth, "Fixed PTMs:");
		mFixedModsSelectPanel.setReadOnly(mReadOnly);
		// An empty default text means that no selected PTMs shows as blank.
		mFixedModsSelectPanel.setDefaultText("");
		add(mFixedModsSelectPanel);
		mVariableModsSelectPanel = new PTMSelectPanel(mParentFrame, false, panelWidth, 498, labelWidth, "Variable PTMs:");
		mVariableModsSelectPanel.setReadOnly(mReadOnly);
		mVariableModsSelectPanel.setDefaultText("");
		add(mVariableModsSelectPanel);

		subpanel  = MScanGuiTools.createBoxLayoutXPanel(panelWidth, elementHeight);
		add(subpanel);
		subpanel.add(Box.createRigidArea(new Dimension(itemDistance, itemHeight)));
		label = new JLabel("Quantitation:");
		MScanGuiTools.setSize(label, labelWidth, itemHeight);
		subpanel.add(label);
		mQuantitationCombo = new JComboBox<String>(MascotSearchParams.QUANTITATION_VALUES);
		// 520 pixels fills the row after the indent and label: 5 + 90 + 520 = 615.
		MScanGuiTools.setSize(mQuantitationCombo, 520, itemHeight);
		mQuantitationCombo.setEditable(!mReadOnly);
		subpanel.add(mQuantitationCombo);
	}
}
