package ixvevo.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import ixvevo.ui.dialogs.MScanInternalFrame;
import ixvevo.ui.dialogs.MScanLogFrame;
import ixvevo.ui.plots.MScanIntPlotFrame;
import ixvevo.ui.tables.MScanTableFrame;
import ixvevo.ui.tree.MScanTreePanel;

/**
 * Desktop pane that tracks MScanInternalFrame windows and mirrors them in the Window menu. It
 * expects to be the child of a JSplitPane, since several methods cast getParent() to one. It
 * addresses the menu by position: 6 is the log checkbox, 8 Lists, 9 Windows and 10 Plots, with
 * separators counted.
 */
public class MScanDesktop extends JDesktopPane implements ActionListener, HierarchyBoundsListener, InternalFrameListener, FocusListener {
  // Parent frame owning this desktop pane.
  private MScanFrame mParentFrame = null;

  // Desktop name.
  private String mName = null;

  // Vector keeping track of opened frames.
  private Vector<JInternalFrame> mTrackedFrames = null;

  // Pointer to the window menu.
  private JMenu mWindowMenu = null;

  // Log frame.
  private MScanLogFrame mLogFrame = null;

  /**
   * Creates the desktop, windows axis is the application, experiments and
   * structures reside here.
   *
   * @param parentFrame The parent frame owning this desktop.
   * @param name        The desktop name.
   */
  public MScanDesktop(MScanFrame parentFrame, String name) {
    // Store parent frame owning the desktop.
    mParentFrame = parentFrame;

    // Store name associated with the desktop.
    mName = name;

    // Set the default window menu.
    setWindowMenu(null);

    // Vector to track opened windows.
    mTrackedFrames = new Vector<JInternalFrame>(5, 1);

    // Set the background color.
    setBackground(Color.lightGray);

    // Set the key bindings.
    setKeyBindings();

    // Desktop has to be able to acquire focus to associate key bindings to its
    // menus.
    setFocusable(true);

    // Add focus listener in order to better handle focus related issues.
    addFocusListener(this);
  }

  /**
   * Handle specific focus gained events for this object, i.e. when window gains
   * the focus make sure the correct frame belonging to this desktop gets
   * focus.
   */
  public void focusGained(FocusEvent e) {
    // Reselects the selected frame only when it is tracked, so that focus lands inside it again.
    int frameIndex = -1;

    // If there are opened frames.
    if (mTrackedFrames.size() != 0) {
      // If there is a valid index frame selected.
      if ((frameIndex = mTrackedFrames.indexOf(getSelectedFrame())) != -1) {
        // Select frame.
        activateFrame(frameIndex);
      }
    }
  }

  /**
   * Do nothing here.
   */
  public void focusLost(FocusEvent e) {
  }

  /**
   * Callback whenever an action is triggered. Manages next/previous frame,
   * close frame.
   *
   * @param evt The action event.
   */
  public void actionPerformed(ActionEvent evt) {
    // A menu item's action command defaults to its label, so the string comparisons below depend
    // on the labels set in setWindowMenu.
    JInternalFrame frame = null;
    JSplitPane splitPanel = null;
    int currentDividerLocation = -1;

    // Select next frame.
    if (evt.getActionCommand().equals("Next")) {
      nextFrame();
    }

    // Select previous frame.
    else if (evt.getActionCommand().equals("Previous")) {
      previousFrame();
    }

    // Close frame.
    else if (evt.getActionCommand().equals("Close")) {
      // If a frame is selected.
      frame = getSelectedFrame();
      if (frame != null) {
        removeFrame(frame);
      }
    }

    // Toggle experiment frame expansion.
    else if (evt.getActionCommand().equals("Experiment")) {
      // Get current divider position.
      splitPanel = (JSplitPane) getParent();
      // A divider at 1 keeps the experiment tree collapsed, and the previous position is parked as
      // the last location so the next toggle restores it. Example: at 250 the divider goes to 1
      // with 250 stored; on the next call 1 is not above 1, so it returns to 250 and 1 is stored.
      currentDividerLocation = splitPanel.getDividerLocation();
      if (currentDividerLocation > 1) {
        splitPanel.setDividerLocation(1);
        splitPanel.setLastDividerLocation(currentDividerLocation);
      }
      else {
        splitPanel.setDividerLocation(splitPanel.getLastDividerLocation());
        splitPanel.setLastDividerLocation(1);
      }
    }

    // Toggle log window visibility.
    else if (evt.getActionCommand().equals("Log window")) {
      if (mLogFrame != null) {
        // Swing flips the checkbox before firing, so its new state is the wanted visibility. The
        // event source must be the JCheckBoxMenuItem.
        mLogFrame.setVisible(((JCheckBoxMenuItem) evt.getSource()).isSelected());
      }
    }

    // Select desired frame.
    else if (evt.getSource() instanceof MScanMenuItem) {
      activateFrame((((MScanMenuItem) evt.getSource()).getFrame()));
    }
  }

  /**
   * Unmanaged event.
   *
   * @param evt Unused.
   */
  public void ancestorMoved(HierarchyEvent evt) {
  }

  /**
   * Unmanaged event.
   *
   * @param evt Unused.
   */
  public void ancestorResized(HierarchyEvent evt) {
  }

  /**
   * Triggered whenever a frame is closed; removes the frame and update its
   * parent.
   *
   * @param evt The internal frame event.
   */
  public void internalFrameClosed(InternalFrameEvent evt) {
    // removeFrame leaves the log frame alone. Afterwards the topmost remaining non-iconified frame
    // is activated.
    removeFrame(evt.getInternalFrame());

    // After closing update the proper window (the first in the z-order).
    activateFrame();
  }

  /**
   * Unmanaged event.
   *
   * @param evt The internal frame event.
   */
  public void internalFrameClosing(InternalFrameEvent evt) {
  }

  /**
   * Unmanaged event.
   *
   * @param evt The internal frame event.
   */
  public void internalFrameOpened(InternalFrameEvent evt) {
  }

  /**
   * Unmanaged event.
   *
   * @param evt The internal frame event.
   */
  public void internalFrameIconified(InternalFrameEvent evt) {
  }

  /**
   * Unmanaged event.
   *
   * @param evt The internal frame event.
   */
  public void internalFrameDeiconified(InternalFrameEvent evt) {
  }

  /**
   * Unmanaged event.
   *
   * @param evt The internal frame event.
   */
  public void internalFrameActivated(InternalFrameEvent evt) {
  }

  /**
   * Unmanaged event.
   *
   * @param evt The internal frame event.
   */
  public void internalFrameDeactivated(InternalFrameEvent evt) {
  }

  /**
   * Retrieve parent frame for this desktop pane.
   *
   * @return The desktop parent frame.
   */
  public MScanFrame getParentFrame() {
    return mParentFrame;
  }

  /**
   * Get the desktop pane name.
   *
   * @return The desktop pane name.
   */
  public String getName() {
    return mName;
  }

  /**
   * Retrieve the window menu.
   *
   * @return The window menu.
   */
  public JMenu getWindowMenu() {
    return mWindowMenu;
  }

  /**
   * Sets the desktop name.
   *
   * @param name The desktop name.
   */
  public void setName(String name) {
    mName = name;
  }

  /**
   * Adds a component to the desktop, currently should be used for frames.
   *
   * @param component The component to add to the desktop pane.
   */
  public Component add(Component component) {
    JInternalFrame frame = null;
    JMenuItem menuItem = null;

    // Only MScanInternalFrame instances are tracked and listed; any other component is just added
    // to the pane.
    if (component instanceof MScanInternalFrame) {
      // Store frame.
      frame = (JInternalFrame) component;

      // Add frame to desktop only if it wasn't added before (avoids
      // duplicates, i.e. more than one frame pointing to the same
      // object).
      if (mTrackedFrames.indexOf(frame) == -1) {
        // Track the frame.
        mTrackedFrames.add(frame);

        // Update the frame to listen for actions.
        frame.addInternalFrameListener(this);

        // Update the frame to listen for resizing events.
        frame.addHierarchyBoundsListener(this);

        if (mWindowMenu != null) {
          // The label is the title at this moment; refershWindowMenu re-reads titles after
          // renames.
          menuItem = new MScanMenuItem(frame.getTitle(), (MScanInternalFrame) frame);
          // Get proper submenu in the menu to add the item.
          if (frame instanceof MScanTableFrame) {
            // Hidden table frames are still tracked and listened to but get no menu item, so
            // removeMenuItem later finds nothing to remove.
            if (!((MScanTableFrame) frame).mIsHidden) {
              ((JMenu) mWindowMenu.getMenuComponent(8)).add(menuItem);
            }
          }
          else if (frame instanceof MScanIntPlotFrame) {
            ((JMenu) mWindowMenu.getMenuComponent(10)).add(menuItem);
          }
          else {
            ((JMenu) mWindowMenu.getMenuComponent(9)).add(menuItem);
          }
          menuItem.addActionListener(this);
        }
      }
    }

    // Every component reaches the pane, including a frame that was already tracked.
    return super.add(component);
  }

  /**
   * Removes an Internal Frame from the desktop and its menu; this function
   * should be called whenever a frame is going to be removed.
   *
   * @param frame The frame handle to issue deletion.
   */
  public void removeFrame(JInternalFrame frame) {
    // Frame to be activated after removing the selected one.
    JInternalFrame selectedFrame = null;

    // Main split panel parent.
    JSplitPane splitPanel = null;

    // Check frame type: log window is an exception here: it cannot be
    // removed.
    if (frame == mLogFrame) {
      // Pass.
    }

    else {
      if (mTrackedFrames.contains(frame)) {
        // Remove frame from the tracked frame list.
        mTrackedFrames.remove(frame);
      }

      // Remove frame from the window menu if found.
      if (mWindowMenu != null) {
        // The item is looked up in the submenu matching the frame's class, mirroring the choice
        // made in add.
        removeMenuItem(frame);
      }

      // Issue deletion.
      super.getDesktopManager().closeFrame(frame);

      // Give focus back to the currently selected frame, if any.
      if ((selectedFrame = getSelectedFrame()) != null) {
        // Focus returns to the frame still selected. With none selected, it moves on from the
        // parent split pane.
        selectedFrame.restoreSubcomponentFocus();
      }
      else {
        // Simply transfer focus.
        splitPanel = (JSplitPane) getParent();
        splitPanel.transferFocus();
      }
    }
  }

  /**
   * Removes a menu item from the Window menu list.
   *
   * @param frame The frame handle to issue deletion.
   */
  private void removeMenuItem(JInternalFrame frame) {
    // Menu containing the target frame.
    JMenu submenu = null;

    // Find proper submenu.
    if (frame instanceof MScanTableFrame) {
      submenu = (JMenu) mWindowMenu.getMenuComponent(8);
    }
    else if (frame instanceof MScanIntPlotFrame) {
      submenu = (JMenu) mWindowMenu.getMenuComponent(10);
    }
    else {
      submenu = (JMenu) mWindowMenu.getMenuComponent(9);
    }

    // Check for the item in the submenu and remove it.
    for (int i = 0; i < submenu.getItemCount(); i++) {
      // Every item in these submenus must be an MScanMenuItem or the cast fails. Frames are
      // compared by identity.
      if (((MScanMenuItem) submenu.getItem(i)).getFrame() == (MScanInternalFrame) frame) {
        // Remove the item from the menu.
        submenu.remove(i);
        // add never lists a frame twice, so the first match is the only one.
        break;
      }
    }
  }

  /**
   * Closes and disposes all opened frames, the log frame is an exception here,
   * it cannot be removed by using <I>removeAllFrames</I>.
   *
   * @see #removeFrame
   */
  public void removeAllFrames() {
    JInternalFrame[] frames = getAllFrames();

    try {
      for (int i = 0; i < frames.length; i++) {
        // Don't close the log frame.
        if (frames[i] != mLogFrame) {
          // Closing fires internalFrameClosed, which untracks the frame. A veto ends the loop and
          // leaves the remaining frames open. getAllFrames also returns iconified frames.
          frames[i].setClosed(true);
        }
      }
    } catch (PropertyVetoException e) {
    }
  }

  /**
   * Gets the internal reference to desktop frames whose title contains the
   * parameter.
   *
   * @param title The title fragment the target frames must match.
   * @return      The array of found frames, <TT>null</TT> if there are no
   *              matching frames.
   */
  public JInternalFrame[] getFrames(String title) {
    // Search frame matching the parameter.
    int matchingFramesCount = 0;
    JInternalFrame[] matchingFrames = null;

    // Get a reference to desktop frames.
    JInternalFrame[] allFrames = getAllFrames();

    // Count matching frames.
    for (int i = 0; i < allFrames.length; i++) {
      // Case-sensitive substring match: an empty fragment matches every frame and a null one
      // throws.
      if (allFrames[i].getTitle().indexOf(title) != -1) {
        matchingFramesCount++;
      }
    }

    // The frame was not found, exit.
    if (matchingFramesCount == 0) {
      // Returns null rather than an empty array when nothing matches.
      return matchingFrames;
    }

    // Search frame matching the parameter; collect matching frames.
    int counter = 0;
    // The first pass sized the array, so it holds exactly the matches.
    matchingFrames = new JInternalFrame[matchingFramesCount];
    for (int i = 0; i < allFrames.length; i++) {
      if (allFrames[i].getTitle().indexOf(title) != -1) {
        matchingFrames[counter++] = allFrames[i];
      }
    }
    return matchingFrames;
  }

  /**
   * Activate the provided frame in the desktop.
   *
   * @param frame The internal frame reference to select.
   */
  public void activateFrame(JInternalFrame frame) {
    try {
      // The frame is restored first so that it, not its desktop icon, comes to front and gets
      // selected. A veto leaves the frame as far as it got.
      if (frame.isIcon()) {
        frame.setIcon(false);
      }
      frame.toFront();
      frame.setSelected(true);
    } catch (PropertyVetoException e) {
    }
  }

  /**
   * Activate the frame with index 'frameIndex' in the desktop.
   *
   * @param frameIndex The index of the frame to be activated, or -1 to
   *                   load frame on top of z-order.
   */
  public void activateFrame(int frameIndex) {
    // Currently opened frames.
    JInternalFrame[] frames = null;

    // The top most frame in the current z-order.
    JInternalFrame topmostFrame = null;

    // Stores z value.
    int z = -1;

    // Stores minimum z value.
    int zMin = Integer.MAX_VALUE;

    // Select to either load the topmost frame or a frame with given index.
    if (frameIndex == -1) {
      // Get a reference to desktop frames.
      frames = getAllFrames();

      // Check all the frames in the z order.
      for (int i = 0; i < frames.length; i++) {
        // Don't consider iconified frame or the log frame.
        if ((frames[i] == mLogFrame) || (frames[i].isIcon())) {
          // Under the default desktop manager an iconified frame is replaced by its icon and is
          // not a child of the pane, so getComponentZOrder would give -1 and always win. The log
          // frame is skipped as well.
          continue;
        }

        // Non iconified frames now.
        if ((z = getComponentZOrder(frames[i])) < zMin) {
          // A lower z-order index is painted on top, so the smallest index marks the topmost
          // frame. If every other frame is iconified, nothing is activated.
          topmostFrame = frames[i];
          zMin = z;
        }
      }

      // Activate frame only if we found a non iconified frame.
      if (topmostFrame != null) {
        activateFrame(topmostFrame);
      }
    }
    else if ((frameIndex >= 0) && (frameIndex < mTrackedFrames.size())) {
      // The index is the position in add order, not in z-order. Values outside the range other
      // than -1 are ignored.
      activateFrame(mTrackedFrames.get(frameIndex));
    }
  }

  /**
   * Activate the top most frame in the desktop.
   */
  public void activateFrame() {
    activateFrame(-1);
  }

  /**
   * Iterate over desktop frames triggering the next one; this function will not
   * consider the log frame.
   */
  public void nextFrame() {
    // Stores current frame index.
    int frameIndex = -1;

    if (mTrackedFrames.size() != 0) {
      if ((frameIndex = mTrackedFrames.indexOf(getSelectedFrame())) != -1) {
        // Wraps around: with three tracked frames, index 2 goes to 0. Iconified frames take part
        // and are restored by activateFrame.
        frameIndex = ((frameIndex == (mTrackedFrames.size() - 1)) ? 0 :
                      (frameIndex + 1));
      }
      else {
        // When no tracked frame is selected, such as with the log frame or nothing selected, start
        // from the first.
        frameIndex = 0;
      }
      activateFrame(frameIndex);
    }
  }

  /**
   * Iterate over desktop frames triggering the previous one; this function will
   * not consider the log frame.
   */
  public void previousFrame() {
    // Stores current frame index.
    int frameIndex = -1;

    if (mTrackedFrames.size() != 0) {
      if ((frameIndex = mTrackedFrames.indexOf(getSelectedFrame())) != -1) {
        // Wraps backwards: index 0 goes to size-1.
        frameIndex = ((frameIndex == 0) ? (mTrackedFrames.size() - 1) :
                      (frameIndex - 1));
      }
      else {
        // Starts from the first frame, not the last, when nothing tracked is selected.
        frameIndex = 0;
      }
      activateFrame(frameIndex);
    }
  }

  /**
   * Updates tables displayed in the desktop by means of calling their proper
   * method to update and revalidate them. it's useful whenever the structures are
   * updated (e.g. when adding or removing a structure to/from the experiment
   * model).
   *
   * @see MScanTableFrame#updateTable
   */
  public void updateTables() {
    // Keeps a pointer to opened frames.
    JInternalFrame[] frames = null;

    // Keeps the currently focused frame.
    JInternalFrame selectedFrame = null;

    // Get currently focused frame.
    selectedFrame = getSelectedFrame();

    // Get a reference to the desktop frames.
    frames = getAllFrames();

    // Update all passed frames.
    for (int i = 0; i < frames.length; i++) {
      // It's a table window.
      if (frames[i] instanceof MScanTableFrame) {
        ((MScanTableFrame) frames[i]).updateTable();
      }
    }

    // Restore the selected frame, updating frames can turn to an undesired
    // state for the focused frame.
    if (selectedFrame != null) {
      // Put back the selection taken before the table updates.
      setSelectedFrame(selectedFrame);
    }
  }

  /**
   * Updates tables names after changing experiment's model names. it updates the
   * array of associated structure names.
   */
  public void updateNames() {
    // Keeps a pointer to opened frames.
    JInternalFrame[] frames = null;

    // Get a reference to the desktop frames.
    frames = getAllFrames();

    // Update all passed frames.
    for (int i = 0; i < frames.length; i++) {
      // It's a table window.
      if (frames[i] instanceof MScanTableFrame) {
        ((MScanTableFrame) frames[i]).updateNames();
      }
    }
  }

  /**
   * Repaint all tables; this function is useful when changing background color
   * for all the tables.
   */
  public void refreshTables() {
    // Keeps a pointer to opened frames.
    JInternalFrame[] frames = null;

    // Get a reference to the desktop frames.
    frames = getAllFrames();

    for (int i = 0; i < frames.length; i++) {
      // It's a table window.
      if (frames[i] instanceof MScanTableFrame) {
        ((MScanTableFrame) frames[i]).repaint();
      }
    }
  }

  /**
   * Updates window menu names after changing, e.g., data table names.
   */
  public void refershWindowMenu() {
    // Submenu of the window menu.
    JMenu submenu = null;

    // Update the list and window submenus of the window menu.
    for (int i = 8; i <= 9; i++) {
      // Covers indexes 8 and 9, the Lists and Windows submenus. Each item there must be an
      // MScanMenuItem.
      submenu = (JMenu) mWindowMenu.getMenuComponent(i);
      for (int j = 0; j < submenu.getItemCount(); j++) {
        ((MScanMenuItem) submenu.getItem(j)).setText(
            ((MScanMenuItem) submenu.getItem(j)).getFrame().getTitle());
      }
    }

    submenu = (JMenu) mWindowMenu.getMenuComponent(9);
  }

  /**
   * Updates the tables of all frames except the one passed as the argument.
   *
   * @param exclude The frame whose table is not updated.
   * @see MScanTableFrame#updateTable
   */
  public void updateTables(JInternalFrame exclude) {
    // Keeps a pointer to opened frames.
    JInternalFrame[] frames = null;

    // Get a reference to the desktop frames.
    frames = getAllFrames();

    // Update all passed frames.
    for (int i = 0; i < frames.length; i++) {
      // It's a table window, but exclude the one at exclude.
      if (frames[i] instanceof MScanTableFrame && (frames[i] != exclude)) {
        ((MScanTableFrame) frames[i]).updateTable();
      }
    }
  }

  /**
   * Check if there is at least a table opened in the desktop.
   *
   * @return <TT>true</TT> if there is at least one table opened; <TT>false</TT>
   *         otherwise.
   */
  public boolean areTablesOpened() {
    boolean result = false;
    JInternalFrame[] frames = null;

    // Get a reference to the desktop frames.
    frames = getAllFrames();

    // Check all frames.
    for (int i = 0; i < frames.length; i++) {
      // Found a table, exit.
      if (frames[i] instanceof MScanTableFrame) {
        result = true;
        break;
      }
    }
    return result;
  }

  /**
   * Closes all opened tables; this function might be useful before updating
   * structures in a desktop.
   */
  public void closeTables() {
    JInternalFrame[] frames = null;

    // Get a reference to the desktop frames.
    frames = getAllFrames();

    // Check all frames.
    for (int i = 0; i < frames.length; i++) {
      // Found a table, close it.
      if (frames[i] instanceof MScanTableFrame) {
        // A veto keeps only that table open, and the loop goes on with the rest.
        try {
          ((MScanTableFrame) frames[i]).setClosed(true);
        } catch (PropertyVetoException e) {
        }
      }
    }
  }

  /**
   * Updates the index showing the current scan for opened frames.
   */
  public void updateIndex() {
    JInternalFrame[] frames = null;

    // Get a reference to the desktop frames.
    frames = getAllFrames();

    // Update index for all passed frames.
    for (int i = 0; i < frames.length; i++) {
      // Manage only internal ones.
      if (frames[i] instanceof MScanInternalFrame) {
        ((MScanInternalFrame) frames[i]).updateIndex();
      }
    }
  }

  /**
   * Set cursor according to the busy state.
   */
  public void setBusy(boolean busy) {
    if (busy) {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
    else {
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Retrieve experiment tree reference.
   *
   * @return The experiment tree panel.
   */
  public MScanTreePanel getExperimentFrame() {
    // Assumes the parent is a JSplitPane whose left component is an MScanTreePanel, or the cast
    // throws. Null comes back only when the left side is empty.
    return (MScanTreePanel) ((JSplitPane) getParent()).getLeftComponent();
  }

  /**
   * Creates the log frame.
   */
  public void setLogFrame() {
    if (mLogFrame == null) {
      // Created once; later calls keep the existing frame.
      mLogFrame = new MScanLogFrame(this);
    }
  }

  /**
   * Returns the log frame.
   *
   * @return The log frame object.
   */
  public MScanLogFrame getLogFrame() {
    return mLogFrame;
  }

  /**
   * Returns the log area.
   *
   * @return The log area text component.
   */
  public JTextArea getLogArea() {
    if (mLogFrame != null) {
      // Null until setLogFrame has been called.
      return mLogFrame.getLogArea();
    }
    return null;
  }

  /**
   * Gets the log frame menu.
   *
   * @return The log frame menu.
   */
  public JCheckBoxMenuItem getLogFrameMenu() {
    // Index 6 is the Log window checkbox in the default layout, so a supplied menu must hold a
    // JCheckBoxMenuItem there.
    return (JCheckBoxMenuItem) mWindowMenu.getMenuComponent(6);
  }

  /**
   * Changes the visibility of the log frame.
   *
   * @param visible If <TT>true</TT> show the log frame else hide it.
   */
  public void setLogFrameVisible(boolean visible) {
    if (mLogFrame != null) {
      mLogFrame.setVisible(visible);
    }
  }

  /**
   * Prepares the log frame for out going operations by preparing the output
   * header.
   */
  public void prepareLogFrame(String msg) {
    // Configure the log area.
    mLogFrame.prepareLogArea(msg);
  }

  /**
   * Looks and feel can be changed while the program runs. This function force
   * all frames to be updated after such an event.
   *
   * @see ixvevo.ui.dialogs.MScanInternalFrame#updateLookAndFeel
   */
  public void updateLookAndFeel() {
    // Every frame in the pane is cast to MScanInternalFrame, so any other JInternalFrame type here
    // throws.
    JInternalFrame[] frames = null;
    MScanTreePanel treePanel = null;

    // Get a reference to the desktop frames.
    frames = getAllFrames();

    // Update look and feel for all frames.
    for (int i = 0; i < frames.length; i++) {
      ((MScanInternalFrame) frames[i]).updateLookAndFeel();
    }

    // Update menus.
    SwingUtilities.updateComponentTreeUI(mWindowMenu);

    // Update experiment frame.
    if ((treePanel = getExperimentFrame()) != null) {
      treePanel.updateLookAndFeel();
    }
  }

  /**
   * Set the window menu, if <TT>null</TT> set default menu.
   *
   * @param windowMenu The reference to the window menu.
   */
  public void setWindowMenu(JMenu windowMenu) {
    // Pointer to a window menu item.
    JMenuItem menuItem = null;

    // Pointer to a window menu checkbox item.
    JCheckBoxMenuItem checkMenuItem = null;

    // Toolkit object to interact with user keyboard shortcuts.
    Toolkit toolkit = Toolkit.getDefaultToolkit();

    // Mask set for key bindings shortcuts.
    int keyMask = toolkit.getMenuShortcutKeyMask();

    // Default layout by component index: 0 Next, 1 Previous, 2 separator, 3 Close, 4 separator, 5
    // Experiment, 6 Log window, 7 separator, 8 Lists, 9 Windows, 10 Plots. Inserting or removing
    // an entry shifts the indexes used by add, removeMenuItem, refershWindowMenu and
    // getLogFrameMenu.
    if (windowMenu == null) {
      // Init menu pointer.
      mWindowMenu = new JMenu("Window");
      mWindowMenu.setMnemonic(KeyEvent.VK_W);

      // Menu item to switch to the next frame.
      menuItem = new JMenuItem("Next");
      menuItem.setMnemonic(KeyEvent.VK_N);
      menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, keyMask));
      menuItem.addActionListener(this);
      mWindowMenu.add(menuItem);

      // Menu item to switch to the previous frame.
      menuItem = new JMenuItem("Previous");
      menuItem.setMnemonic(KeyEvent.VK_P);
      menuItem.setAccelerator(
          KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
          keyMask | InputEvent.SHIFT_MASK));
      menuItem.addActionListener(this);
      mWindowMenu.add(menuItem);

      // Add separator.
      mWindowMenu.addSeparator();

      // Menu item to close the currently selected frame.
      menuItem = new JMenuItem("Close");
      menuItem.setMnemonic(KeyEvent.VK_C);
      // The log frame ignores this shortcut, since removeFrame skips it.
      menuItem.setAccelerator(
          KeyStroke.getKeyStroke(KeyEvent.VK_F4, keyMask));
      menuItem.addActionListener(this);
      mWindowMenu.add(menuItem);

      // Add separator.
      mWindowMenu.addSeparator();

      // Menu item to toggle the experiment frame expansion.
      menuItem = new JMenuItem("Experiment");
      menuItem.setMnemonic(KeyEvent.VK_E);
      menuItem.setAccelerator(
          KeyStroke.getKeyStroke(KeyEvent.VK_W, keyMask));
      menuItem.addActionListener(this);
      mWindowMenu.add(menuItem);

      // Menu item to toggle the log window visibility.
      checkMenuItem = new JCheckBoxMenuItem("Log window");
      checkMenuItem.setMnemonic(KeyEvent.VK_L);
      checkMenuItem.setAccelerator(
          KeyStroke.getKeyStroke(KeyEvent.VK_L, keyMask));
      checkMenuItem.addActionListener(this);
      // The checkbox starts unchecked; its state is not read from the log frame here.
      mWindowMenu.add(checkMenuItem);

      // Add separator.
      mWindowMenu.addSeparator();

      // Add table list menu.
      mWindowMenu.add(new JMenu("Lists"));

      // Add window list menu.
      mWindowMenu.add(new JMenu("Windows"));

      // Add plot list menu.
      mWindowMenu.add(new JMenu("Plots"));
    }
    else {
      // A supplied menu is used as is. It needs the same layout, and its items reach
      // actionPerformed only if the caller registered this desktop as their listener.
      mWindowMenu = windowMenu;
    }
  }

  /**
   * Define keyboard input mapping for various actions on the desktop.
   */
  private void setKeyBindings() {
    // Input map reference.
    InputMap iMap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    // Action map reference.
    ActionMap aMap = getActionMap();

    // Toolkit object to interact with user keyboard shortcuts.
    Toolkit toolkit = Toolkit.getDefaultToolkit();

    // Mask set for key bindings shortcuts.
    int keyMask = toolkit.getMenuShortcutKeyMask();

    // Alt + left: transfer focus to experiment frame.
    iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_MASK),
             "Transfer focus");
    // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes these bindings work while focus is inside one of
    // the frames. Focus moves on from the parent split pane in traversal order.
    aMap.put("Transfer focus", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        JSplitPane splitPanel = (JSplitPane) getParent();
        splitPanel.transferFocus();
      }
    });

    // Shortcut + TAB: move to next frame in the desktop.
    iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, keyMask), "next frame");
    aMap.put("next frame", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        nextFrame();
      }
    });

    // Shortcut + Shift + TAB: move to previous frame in the desktop.
    iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
                                    keyMask | InputEvent.SHIFT_MASK),
             "previous frame");
    aMap.put("previous frame", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        previousFrame();
      }
    });
  }
}
