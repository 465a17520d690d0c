/*
 * A labelled, non-editable text field with a drop-down button that opens a list popup; the entries
 * chosen there are shown in the field as one string. The panel asks MScanPanel for a borderless
 * vertical panel, then doGui adds one horizontal row holding an optional checkbox or a label, the
 * field and the popup button. The panel hands itself to the button factory, and panelAction
 * handles actions from the popup list: OK or Enter commits the selection and copies its string
 * into the field, while Cancel or Escape restores the earlier selection. Whether the field and the
 * button are enabled depends on the checkbox, the enable flag and whether the popup holds any
 * entries.
 */
package ixvevo.ui.panels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.popup.MScanPopupWindowButton;
import ixvevo.ui.popup.MScanPopupWindowListPanel;

public class MScanPopupSelectionPanel extends MScanPanel implements MScanPanelListener
{
	/**
	 * Null when built without a checkbox; isSelected then returns true and the enable logic skips
	 * the checkbox test.
	 */
	protected JCheckBox mCheckBox = null;
	protected JTextField mEdit = null;
	protected MScanPopupWindowButton mPopupButton = null;

	/**
	 * Placeholder shown in grey italics whenever the field would otherwise be empty.
	 */
	protected String mDefaultText = null;
	protected boolean mShowTooltip = false;
	protected String mTooltipHeader = null;
		
	public MScanPopupSelectionPanel(Window parent, String[] entries, boolean sort,
			boolean checkbox, int panelWidth, int popupWidth, int popupHeight, int editWidth,
			int labelWidth, String labelText, String buttonTooltip)
	{
		this(parent, checkbox, panelWidth, popupWidth, popupHeight,
				editWidth, labelWidth, labelText, buttonTooltip);
		// Entries are set only after the row is built, because setEntries needs the popup button;
		// with null entries the list is left as created.
		if (entries != null)
			setEntries(entries, sort);
	}
	
	public MScanPopupSelectionPanel(Window parent,
			boolean checkbox, int panelWidth, int popupWidth, int popupHeight, int editWidth,
			int labelWidth, String labelText, String buttonTooltip)
	{
		super(panelWidth);
		// Must run before doGui, which passes mParentFrame to the popup button factory.
		setParentFrame(parent);
		doGui(checkbox, popupWidth, popupHeight, editWidth, labelWidth, labelText, buttonTooltip);
	}

	//	ActionListener interface method	
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == mCheckBox)
		{
			mEdit.setEnabled(mCheckBox.isSelected());
			// The button also needs at least one entry, so a ticked checkbox with an empty list
			// still leaves it disabled.
			mPopupButton.setEnabled(mCheckBox.isSelected() && getPopupPanel().getEntriesCount() > 0);
		}
		// Every action this panel receives is forwarded, including checkbox clicks.
		notifyAction(evt);
	}

	//	MScanPanelListener interface methods
	public void panelAction(JPanel panel, ActionEvent evt)
	{	//	Only interested in popup panel's actions
		// Actions from any source other than the popup list are ignored and not forwarded.
		if (panel == getPopupPanel())
		{
			if (evt.getActionCommand().equals("OK") ||
					evt.getActionCommand().equals("VK_ENTER"))
			{
				// The selection is stored before its string is read, so the field shows exactly
				// what was committed; the tooltip is rebuilt only when showTooltip turned it on.
				getPopupPanel().storeSelectedEntries();
				setText(getPopupPanel().getSelectedEntriesString());
				if (mShowTooltip)
					mEdit.setToolTipText(getTooltip(getPopupPanel().getSelectedEntries(false)));
			}
			else if (evt.getActionCommand().equals("Cancel") ||
					evt.getActionCommand().equals("VK_ESCAPE"))
				getPopupPanel().restoreSelectedEntries();
			// Every popup action, whatever its command, is passed on to this panel's listeners.
			notifyAction(evt);
		}
	}

	public MScanPopupWindowListPanel getPopupPanel()
	{
		// The popup component is the one made by createPopupPanel in doGui, so subclasses change
		// the list type by overriding that method.
		return (MScanPopupWindowListPanel)mPopupButton.getPopupComponent();
	}

	public String[] getSelectedEntries(boolean sort)
	{
		return getPopupPanel().getSelectedEntries(sort);
	}

	public Vector<String> getSelectedEntriesList(boolean sort)
	{
		return getPopupPanel().getSelectedEntriesList(sort);
	}

	public String getSelectedEntry()
	{
		return getPopupPanel().getSelectedEntry();
	}
		
	public boolean isSelected()
	{
		if (mCheckBox != null)
			return mCheckBox.isSelected();
		return true;
	}

	public boolean isReadOnly()
	{
		// Read-only is inferred from the button alone, so it is also true when the list is empty
		// or the checkbox is unticked.
		return !mPopupButton.isEnabled();
	}
	
	public String getText()
	{
		// While the placeholder is shown, this returns the placeholder text, because setText puts
		// it in the field.
		return mEdit.getText().trim();
	}

	protected String getTooltip(String[] entries)
	{
		StringBuffer strBuff = null;
		
		// Null or empty input gives null, which removes the tooltip. For {"a","b"}, the result is
		// a red header row, a rule, and then one small-font row per entry.
		if (entries != null && entries.length > 0)
		{
			strBuff = new StringBuffer("<html><table><tr><td><b><font color=#ff0000 size=2>");
			strBuff.append(mTooltipHeader != null ? mTooltipHeader : "Selected entries:");
			strBuff.append("</font></b></td></tr></table><hr><table>");
			for (int i=0; i<entries.length; i++)
			{
				strBuff.append("<tr><td><font size=2>");
				strBuff.append(entries[i]);
				strBuff.append("</font></td></tr>");
			}
			return strBuff.toString();
		}
		else
			return null;
	}
		
	public void setEntries(String[] entries, boolean sort)
	{
		getPopupPanel().setEntries(entries, sort);	
		// An empty entry array disables the button; the checkbox state is not considered here.
		mPopupButton.setEnabled(getPopupPanel().getEntriesCount() > 0);
	}

	public void setSelectedEntries(String[] entries)
	{
		getPopupPanel().setSelectedEntries(entries);
		setText(getPopupPanel().getSelectedEntriesString());
		if (mShowTooltip)
			mEdit.setToolTipText(getTooltip(getPopupPanel().getSelectedEntries(false)));
	}

	public void setSelectedEntry(String entry)
	{
		// A single entry is wrapped in a one-element array and goes through the same path as a
		// multiple selection.
		setSelectedEntries(new String[]{entry});
	}
	
	/**
	 * Overrides MScanPanel.setEnabled without calling it, so child locking is not applied. With
	 * enabled true but the checkbox unticked, the checkbox is enabled while the field and the
	 * button stay disabled.
	 */
	public void setEnabled(boolean enabled)
	{
		if (mCheckBox != null)
		{
			mCheckBox.setEnabled(enabled);
			mEdit.setEnabled(enabled && mCheckBox.isSelected());
			mPopupButton.setEnabled(enabled && mCheckBox.isSelected() &&
					getPopupPanel().getEntriesCount() > 0);
		}
		else
		{	mEdit.setEnabled(enabled);
			mPopupButton.setEnabled(enabled && getPopupPanel().getEntriesCount() > 0);
		}
	}

	public void setSelected(boolean selected)
	{
		if (mCheckBox != null)
			mCheckBox.setSelected(selected);
	}

	public void setReadOnly(boolean readOnly)
	{
		// Read-only is shown only by the background colour; the field is never editable. The
		// button is enabled only when the panel is not read-only, the checkbox is absent or
		// ticked, and the list has entries.
		mEdit.setBackground(readOnly ?
				UIManager.getColor("TextField.inactiveBackground") : Color.WHITE);
		mPopupButton.setEnabled(!readOnly && (mCheckBox == null ||
				(mCheckBox != null && mCheckBox.isSelected())) &&
				getPopupPanel().getEntriesCount() > 0);
	}

	public void setText(String text)
	{
		Color color = Color.BLACK;
		Font font = mEdit.getFont();

		// Text must not be null. Empty text with a placeholder set shows the placeholder in grey
		// italics; any other text is shown in plain black.
		if (text.length() == 0 && mDefaultText != null)
		{
			color = Color.GRAY;
			font = new Font(font.getFamily(), Font.ITALIC, font.getSize());
			text = mDefaultText;
		}
		else
			font = new Font(font.getFamily(), Font.PLAIN, font.getSize());
		mEdit.setText(text);
		// The caret is moved to the start so the beginning of a long joined selection stays
		// visible.
		mEdit.setCaretPosition(0);
		mEdit.setFont(font);
		mEdit.setForeground(color);
	}
	
	public void setDefaultText(String defaultText)
	{
		boolean clear = false;
		
		// The test runs before mDefaultText is replaced, so a field showing the old placeholder is
		// swapped to the new one, while real selected text is kept.
		if (mEdit.getText().length() == 0 ||
				mEdit.getText().equals(mDefaultText))
			clear = true;
		mDefaultText = defaultText;
		if (clear)
			setText("");
	}
			
	public void setSeparator(String separator)
	{
		getPopupPanel().setSeparator(separator);
	}

	public void showTooltip(boolean show, String tooltipHeader)
	{
		// Takes effect at the next selection change; the current tooltip is not rebuilt.
		mShowTooltip = show;
		mTooltipHeader = tooltipHeader;
	}
	
	protected JPanel createSubpanel(boolean checkbox, int editWidth,
			int labelWidth, String labelText)
	{
		JPanel subpanel = null;
		JLabel label = null;

		// The row is added to this panel at once with a fixed height of 25. The checkbox gets a
		// 3-pixel lead and the label a 5-pixel lead, and the glue pushes the field and button to
		// the right.
		add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		if (checkbox)
		{
			subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
			mCheckBox = new JCheckBox(labelText);
			mCheckBox.addActionListener(this);
			MScanGuiTools.setSize(mCheckBox, labelWidth, 20);
			subpanel.add(mCheckBox);
		}
		else
		{
			subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
			MScanGuiTools.setSize(label = new JLabel(labelText), labelWidth,
					20);
			subpanel.add(label);
		}
		subpanel.add(Box.createHorizontalGlue());
		mEdit = new JTextField();
		MScanGuiTools.setSize(mEdit, editWidth, 20);
		mEdit.setEditable(false);
		mEdit.setBackground(Color.WHITE);
		subpanel.add(mEdit);
		return subpanel;
	}

	protected MScanPopupWindowListPanel createPopupPanel(int popupWidth, int popupHeight)
	{
		return new MScanPopupWindowListPanel(popupWidth, popupHeight);
	}

	protected void doGui(boolean checkbox, int popupWidth, int popupHeight, int editWidth,
			int labelWidth, String labelText, String buttonTooltip)
	{
		JPanel subpanel = createSubpanel(checkbox, editWidth, labelWidth, labelText);

		// This panel is passed as the listener, which is how popup-list actions reach panelAction.
		mPopupButton = MScanGuiTools.createPopupWindowButton(mParentFrame,
				createPopupPanel(popupWidth, popupHeight), "arrow_down",
				"arrow_up", buttonTooltip, null, null, false, true, this);

		// The button has a fixed size of 22x20 and is followed by a 5-pixel trailing gap.
		MScanGuiTools.setSize(mPopupButton, 22, 20);
		subpanel.add(mPopupButton);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
	}	
}
