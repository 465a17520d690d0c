/*
 * Lets the user choose whether an MGF header is saved and which header properties it holds. A
 * checkbox and a list-selection panel are built from the given config, then the list is filled
 * with the config's MGF properties. Ticking or unticking the checkbox enables or disables the
 * list, and the setter keeps both in step. Callers read the final choices back through the
 * getters.
 */
package ixvevo.ms.msms.dbengines.mascot.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanListSelectionPanel;
import ixvevo.ui.panels.MScanPanel;

/*
 * Panel with the MGF header settings, allowing their modification by the user.
 */
public class MascotMgfFileWriterPanel extends MScanPanel implements ActionListener
{
  private MScanListSelectionPanel mHeaderPanel=null;
  private JCheckBox mWriteHeaderCheck=null;
  private QueriesFileWriterConfig mConfig=null;

  public MascotMgfFileWriterPanel(int panelWidth,QueriesFileWriterConfig config)
  {
    super(panelWidth,true,"MGF settings:",false);
    mConfig=config;
    doGui();
    // Must follow doGui, because mHeaderPanel is created there and is null before that call.
    mHeaderPanel.setProperties(mConfig.getMgfPropertires());
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    // Events from any other source go to the parent panel's handler.
    if (e.getSource()==mWriteHeaderCheck) mHeaderPanel.setEnabled(mWriteHeaderCheck.isSelected());
    else super.actionPerformed(e);
  }

  // getters
  public boolean getSaveHeader()
  { return mWriteHeaderCheck.isSelected(); }
  public HashMap<String,String> getHeaderProperties()
  { return mHeaderPanel.getProperties(); }
  // setters
  public void setSaveHeader(boolean saveHeader)
  { mWriteHeaderCheck.setSelected(saveHeader); mHeaderPanel.setEnabled(saveHeader); }

  private void doGui()
  {
    // declare variables
    JPanel subpanel=null;
    JLabel label=null;
    // set up header panel
      // create subpanel with checkbox
      add(subpanel=MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
      subpanel.add(Box.createRigidArea(new Dimension(2,20)));
      mWriteHeaderCheck=new JCheckBox("Save MGF header");
      MScanGuiTools.setSize(mWriteHeaderCheck,220,20);
      mWriteHeaderCheck.setSelected(mConfig.mWriteHeader);
      mWriteHeaderCheck.addActionListener(this);
      subpanel.add(mWriteHeaderCheck);
      // create header panel
      mHeaderPanel=new MScanListSelectionPanel(mPanelWidth-10,100);
      // Matches the list's starting enabled state to the checkbox value taken from the config.
      mHeaderPanel.setEnabled(mWriteHeaderCheck.isSelected());
      add(mHeaderPanel);
      // leave space in the bottom
      add(Box.createVerticalStrut(2));
  }

}
