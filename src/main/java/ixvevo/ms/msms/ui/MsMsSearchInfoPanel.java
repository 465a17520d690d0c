/*
 * Builds a form that shows the header data of one MS/MS database search and lets a few of its
 * values be edited and written back. The constructor calls doGui, which stacks fixed-size rows of
 * labels, text fields, combos and check boxes. setSearchInfo copies an MsMsFileHeader into those
 * widgets and keeps the header. getSearchInfo writes only the title, user, user mail and
 * error-tolerant flag back into a header passed in. The kept header lets the instrument-combo
 * handler choose between the search's own fragmentation rules and the default rules for that
 * instrument when it builds the combo's tooltip.
 */
package ixvevo.ms.msms.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FDRTools;
import ixvevo.ms.msms.MsMsFragmentationRules;
import ixvevo.ms.msms.MsMsFragmentationRulesMap;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

/**
 * Panel for display of MS/MS DB search info data.
 * It displays search title, RAW file, database, taxonomy, instrument
 * type, timestamp, error tolerant setting, user and user mail.
 * All the info are settable and the panel could be in the 'read-only' state as well.
 */
public final class MsMsSearchInfoPanel extends MScanPanel
{
	/**
	 * Is in the 'read-only' state
	 */
	private boolean mReadOnly     = false;

	/**
	 * MS/MS search info
	 */
	private MsMsFileHeader mHeader         = null;

	/**
	 * The widget fields stay null until doGui runs from the constructor, so the other methods rely
	 * on construction having finished.
	 */
	private JTextField mSearchTitleEdit  = null;
	private JTextField mTimestampEdit    = null;
	private JTextField mRawFileEdit      = null;
	private JTextField mUserEdit         = null;
	private JTextField mUserMailEdit     = null;
	private JTextField mDatabaseEdit     = null;
	private JTextField mTaxonomyEdit     = null;
	/**
	 * Filled with the instrument names from MsMsFragmentationRulesMap, and this panel listens to
	 * it so that its tooltip can follow the selected instrument.
	 */
	private JComboBox  mInstrumentCombo  = null;
	private JComboBox  mTypeOfSearchCombo = null;
	private JCheckBox  mErrorTolerantCheck = null;
	private JCheckBox  mDecoyCheck = null;

	/**
	 * Creates the panel in a defined state
	 * @param readOnly
	 */
	public MsMsSearchInfoPanel(boolean readOnly)
	{
		// Must be assigned before doGui, because doGui reads this flag when it sets each widget's
		// editable state.
		mReadOnly=readOnly;
		// Builds every widget. After this call all widget fields are non-null.
		doGui();
	}

	/**
	 * Creates the panel
	 */
	public MsMsSearchInfoPanel()
	{
		this(false);
	}

	/**
	 * Handles the display of fragmentation rules for instrument combo item
	 */
	public void actionPerformed(ActionEvent evt)
	{
		// Only instrument-combo events are handled here. Every other source goes to MScanPanel.
		if (evt.getSource() == mInstrumentCombo)
		{
			MsMsFragmentationRules rules = null;
			String               name  = null;

			// The combo can be editable, so the selected item may be text the user typed and not a
			// name from the rules map.
			name = (String) mInstrumentCombo.getSelectedItem();
			//if the search instrument is the same as current one,
			//get fragmentation rules specified for the search -
			//they might be some different to the default rules for the instrument
			if (mHeader !=null && mHeader.getInstrument() != null && name.equals(mHeader.getInstrument().getName()))
			{
				// The search's own rules are used only when the selected name exactly equals the
				// header instrument's name. Any other selection, or no header, falls through to
				// the default rules looked up by name.
				rules = mHeader.getInstrument().getFragmentationRules();
			}
			//if there are no specific fragmentation rules, get the default ones
			if (rules == null) rules = MsMsFragmentationRulesMap.getRules(name);
			//display custom/default rules as the combo tooltip
			mInstrumentCombo.setToolTipText(rules != null ? rules.toHtmlString(name) : null);
		}
		else
		{
			// Non-instrument events keep the inherited MScanPanel handling.
			super.actionPerformed(evt);
		}
	}

	/**
	 * Displays the search info
	 * @param header
	 */
	public void setSearchInfo(MsMsFileHeader header)
	{
		// Stored first because the setSelectedItem call on mInstrumentCombo below fires
		// actionPerformed. That handler needs mHeader to prefer the search's own fragmentation
		// rules.
		mHeader = header;

		// header must not be null. The first getter call here would throw a NullPointerException.
		mSearchTitleEdit.setText(header.getSearchTitle());
		// Moving the caret to 0 makes a long value show from its beginning instead of scrolling to
		// its end. The same is done for every text field below.
		mSearchTitleEdit.setCaretPosition(0);
		mRawFileEdit.setText(header.getMsDataFile());
		mRawFileEdit.setCaretPosition(0);
		// Merged headers get blue text and a tooltip that lists the merged files. Otherwise the
		// colour and tooltip are reset, so a panel that is reused for a new header drops the
		// earlier merged styling.
		if (header.isMerged())
		{
			mRawFileEdit.setForeground(Color.blue);
			mRawFileEdit.setToolTipText(getTooltipString(header));
		}
		else
		{
			mRawFileEdit.setForeground(Color.black);
			mRawFileEdit.setToolTipText(null);
		}
		if (header.getTypeOfSearch() == null)
		{
			// Index -1 leaves the combo with no selection when the type of search is unknown.
			mTypeOfSearchCombo.setSelectedIndex(-1);
		}
		else
		{
			// The index depends on the item order set in doGui. "MIS" selects index 1 ("MS/MS ion
			// search"), and any other non-null value selects index 0 ("Peptide mass fingerprint").
			mTypeOfSearchCombo.setSelectedIndex(header.getTypeOfSearch().equals("MIS")?1:0);
		}
		// Fires actionPerformed, which refreshes the instrument tooltip using the header just
		// stored.
		mInstrumentCombo.setSelectedItem(header.getInstrumentName());

		mDatabaseEdit.setText(header.getDbString());
		mDatabaseEdit.setCaretPosition(0);
		mTaxonomyEdit.setText(header.getDbTaxonomyString());
		mTaxonomyEdit.setCaretPosition(0);
		mUserEdit.setText(header.getUser());
		mUserEdit.setCaretPosition(0);
		mUserMailEdit.setText(header.getUserMail());
		mUserMailEdit.setCaretPosition(0);
		mTimestampEdit.setText(header.getTimeStamp());
		mTimestampEdit.setCaretPosition(0);
		mErrorTolerantCheck.setSelected(header.isErrorTolerant());
		// Ticked only for the DB_SEPARATE_MASCOT decoy type. Any other decoy type leaves it
		// cleared.
		mDecoyCheck.setSelected(header.getDbDecoyType() == FDRTools.DB_SEPARATE_MASCOT);
	}

	/**
	 * Returns the search info
	 * @param header
	 */
	public void getSearchInfo(MsMsFileHeader header)
	{
		// Changes the given header in place. Only these four values are written, and the text
		// values are trimmed. Fields such as database, taxonomy, instrument and timestamp keep
		// whatever the header already held.
		header.setSearchTitle(mSearchTitleEdit.getText().trim());
		header.setUser(mUserEdit.getText().trim());
		header.setUserMail(mUserMailEdit.getText().trim());
		header.setErrorTolerant(mErrorTolerantCheck.isSelected());
	}

	/**
	 * Returns a tooltip string for merged RAW files
	 * @param header
	 * @return HTML list of merged files, or an empty string if the header is not merged
	 */
	private String getTooltipString(MsMsFileHeader header)
	{
		// Starts empty, so a header that is not merged gives "".
		StringBuffer tooltipString = new StringBuffer("");
		Sample                   currentSample = null;

		if (header.isMerged())
		{
			tooltipString = new StringBuffer("<html><table><tr><td><b>Merged files:</b></td><td></td></tr>");
			// Adds one row per merged sample after the title row. For example, two merged samples
			// give a title row plus two rows, each showing a data file name and its query count.
			for (int i=0; i<header.getMergedCount(); i++)
			{
				currentSample=header.getMergedSample(i);
				tooltipString.append("<tr><td>").append(currentSample.getHeader().getMsDataFile());
				tooltipString.append("</td><td>(").append(currentSample.getQueriesCount());
				tooltipString.append(" queries)<td></tr>");
			}
			tooltipString.append("</table></html>");
		}
		return(tooltipString.toString());
	}

	/**
	 * Constructs the panel
	 */
	private void doGui()
	{
		BoxLayout   box           = null;
		JPanel      subpanel      = null;
		JLabel      label         = null;
		int         itemDistance  = 5;
		int         itemHeight    = 20;
		int         labelWidth    = 90;
		int         elementHeight = 25;
		int         panelWidth    = 620;
		// 620 - 90 - 2*5 = 520, so a full-row field takes up the width left after the 5-pixel
		// indent and the 90-pixel label.
		int         fieldWidth    = panelWidth-labelWidth-2*itemDistance;

		// Rows are stacked from top to bottom. Each row is a horizontal box panel of 620 by 25
		// pixels, made by MScanGuiTools.
		box = new BoxLayout(this, BoxLayout.Y_AXIS);
		setLayout(box);
		setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), "DB search info:"));

		                           // --- info panel ---
		subpanel = MScanGuiTools.createBoxLayoutXPanel(panelWidth, elementHeight);
		add(subpanel);
		// The rigid area indents every row by itemDistance pixels before its label.
		subpanel.add(Box.createRigidArea(new Dimension(itemDistance, itemHeight)));
		label = new JLabel("Search title:");
		MScanGuiTools.setSize(label, labelWidth, itemHeight);
		subpanel.add(label);
		mSearchTitleEdit = new JTextField();
		// In read-only mode the text can still be shown and selected but not changed.
		mSearchTitleEdit.setEditable(!mReadOnly);
		MScanGuiTools.setSize(mSearchTitleEdit, fieldWidth, itemHeight);
		subpanel.add(mSearchTitleEdit);

		subpanel  = MScanGuiTools.createBoxLayoutXPanel(panelWidth, elementHeight);
		add(subpanel);
		subpanel.add(Box.createRigidArea(new Dimension(itemDistance, itemHeight)));
		label = new JLabel("RAW file:");
		MScanGuiTools.setSize(label, labelWidth, itemHeight);
		subpanel.add(label);
		mRawFileEdit = new JTextField();
		MScanGuiTools.setSize(mRawFileEdit, fieldWidth, itemHeight);
		mRawFileEdit.setEditable(!mReadOnly);
		subpanel.add(mRawFileEdit);

		subpanel  = MScanGuiTools.createBoxLayoutXPanel(panelWidth, elementHeight);
		add(subpanel);
		subpanel.add(Box.createRigidArea(new Dimension(itemDistance, itemHeight)));
		label = new JLabel("Type of search:");
		MScanGuiTools.setSize(label, labelWidth, itemHeight);
		subpanel.add(label);
		// setSearchInfo relies on this item order: index 0 is peptide mass fingerprint and index 1
		// is MS/MS ion search.
		mTypeOfSearchCombo = new JComboBox<String>(new String[] {"Peptide mass fingerprint", "MS/MS ion search"});
		MScanGuiTools.setSize(mTypeOfSearchCombo, 215, itemHeight);
		// When editable, the user can type a value that is not one of the two items.
		mTypeOfSearchCombo.setEditable(!mReadOnly);
		subpanel.add(mTypeOfSearchCombo);
		subpanel.add(Box.createRigidArea(new Dimension(8, itemHeight)));
		mErrorTolerantCheck = new JCheckBox("Error tolerant search");
		MScanGuiTools.setSize(mErrorTolerantCheck, 155, itemHeight);
		subpanel.add(mErrorTolerantCheck);
		mDecoyCheck = new JCheckBox("Taget/decoy database");
		MScanGuiTools.setSize(mDecoyCheck, 150, itemHeight);
		subpanel.add(mDecoyCheck);

		subpanel  = MScanGuiTools.createBoxLayoutXPanel(panelWidth, elementHeight);
		add(subpanel);
		subpanel.add(Box.createRigidArea(new Dimension(itemDistance, itemHeight)));
		label = new JLabel("Database:");
		MScanGuiTools.setSize(label, labelWidth, itemHeight);
		subpanel.add(label);
		mDatabaseEdit = new JTextField();
		// Half-width fields are 215 pixels, so two label/field pairs fit in one row: 5 + 90 + 215
		// + 10 + 80 + 215 = 615, within 620.
		MScanGuiTools.setSize(mDatabaseEdit, 215, itemHeight);
		mDatabaseEdit.setEditable(!mReadOnly);
		subpanel.add(mDatabaseEdit);
		subpanel.add(Box.createRigidArea(new Dimension(itemDistance+5, itemHeight)));
		label = new JLabel("Taxonomy:");
		MScanGuiTools.setSize(label, labelWidth-10, itemHeight);
		subpanel.add(label);
		mTaxonomyEdit = new JTextField();
		MScanGuiTools.setSize(mTaxonomyEdit, 215, itemHeight);
		mTaxonomyEdit.setEditable(!mReadOnly);
		subpanel.add(mTaxonomyEdit);

		subpanel  = MScanGuiTools.createBoxLayoutXPanel(panelWidth, elementHeight);
		add(subpanel);
		subpanel.add(Box.createRigidArea(new Dimension(itemDistance, itemHeight)));
		label = new JLabel("Instrument:");
		MScanGuiTools.setSize(label, labelWidth, itemHeight);
		subpanel.add(label);
		// The items come from the names known to MsMsFragmentationRulesMap, so a header instrument
		// name that is not among them is shown only if the combo is editable.
		mInstrumentCombo = new JComboBox<String>(MsMsFragmentationRulesMap.getNames());
		// Registered after the combo is filled, so its initial selection raises no event. Later
		// selections before setSearchInfo run with mHeader null and show the default rules.
		mInstrumentCombo.addActionListener(this);
		mInstrumentCombo.setEditable(!mReadOnly);
		MScanGuiTools.setSize(mInstrumentCombo, 215, itemHeight);
		subpanel.add(mInstrumentCombo);
		subpanel.add(Box.createRigidArea(new Dimension(itemDistance+5, itemHeight)));
		label = new JLabel("Timestamp:");
		MScanGuiTools.setSize(label, labelWidth-10, itemHeight);
		subpanel.add(label);
		mTimestampEdit = new JTextField();
		MScanGuiTools.setSize(mTimestampEdit, 215, itemHeight);
		mTimestampEdit.setEditable(!mReadOnly);
		subpanel.add(mTimestampEdit);

		subpanel  = MScanGuiTools.createBoxLayoutXPanel(panelWidth, elementHeight);
		add(subpanel);
		subpanel.add(Box.createRigidArea(new Dimension(itemDistance, itemHeight)));
		label = new JLabel("User:");
		MScanGuiTools.setSize(label, labelWidth, itemHeight);
		subpanel.add(label);
		mUserEdit = new JTextField();
		mUserEdit.setEditable(!mReadOnly);
		MScanGuiTools.setSize(mUserEdit, 215, itemHeight);
		subpanel.add(mUserEdit);
		subpanel.add(Box.createRigidArea(new Dimension(itemDistance+5, itemHeight)));
		label = new JLabel("User mail:");
		MScanGuiTools.setSize(label, labelWidth-10, itemHeight);
		subpanel.add(label);
		mUserMailEdit = new JTextField();
		mUserMailEdit.setEditable(!mReadOnly);
		MScanGuiTools.setSize(mUserMailEdit, 215, itemHeight);
		subpanel.add(mUserMailEdit);
	}
}
