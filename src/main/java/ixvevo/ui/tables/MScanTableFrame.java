package ixvevo.ui.tables;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import ixvevo.io.MScanSpreadsheetFileWriter;
import ixvevo.ui.MScanConfig;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalFrame;
import ixvevo.ui.io.MScanJFileChooser;

/**
 * Esta clase representa una internalFrame con la posibilidad de escribir,
 * ordenar y hacer búsquedas sobre una lista.
 */
public abstract class MScanTableFrame extends MScanInternalFrame
        implements ComponentListener {
    protected JPopupMenu mPopupMenu = null;
    protected Object mShowedObject = null;
    protected String mTitleString = null;

    protected MScanTablePanel mTablePanel = null;

    private boolean mIsVisible = false;

    protected MScanTableFrameWorker mWorker = null;

    protected JMenu mViewColumnsSubmenu = null;

    /**
     * Class constructor.
     * @param desktop  MScanDesktop.
     * @param title  String del título del internalFrame.
     * @param resizable  booleano que indica si el internalFrame es redimensionable.
     * @param closable  booleano que indica si el internalFrame es cerrable.
     * @param maximizable booleano que indica si el internalFrame es maximizable.
     * @param iconifiable booleano que indica si el internalFrame es iconificable.
     */
    public MScanTableFrame(MScanDesktop desktop,
            String title, boolean resizable, boolean closable,
            boolean maximizable, boolean iconifiable) {
        super(desktop, title, resizable, closable, maximizable, iconifiable);
        setFrameIcon(MScanGuiTools.getImageIcon("list"));
    }

    /**
     * Cierra el menú popup visible al pulsar Escape.
     */
    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        // Escape is consumed only while the popup is showing. Otherwise it goes through the normal
        // key bindings.
        if (e.getID() == KeyEvent.KEY_PRESSED &&
                e.getKeyCode() == KeyEvent.VK_ESCAPE &&
                mPopupMenu != null && mPopupMenu.isVisible()) {
            mPopupMenu.setVisible(false);
            return true;
        }
        return super.processKeyBinding(ks, e, condition, pressed);
    }

    /**
     * Configura la GUI del internalFrame; devuelve si debe mostrarse.
     */
    public abstract boolean doGui();

    /**
     * Establece la posición del tableFrame dentro del jDesktopPane.
     */
    public abstract void setLocation();

    /**
     * Actualiza la tabla.
     */
    public abstract void updateTable();

    /**
     * Actualiza los nombres mostrados en la tabla.
     */
    public abstract void updateNames();

    /**
     * Obtiene el tablePanel de la tabla.
     * @return tablePanel.
     */
    public abstract MScanTablePanel getTablePanel();

    /**
     * Procesa las acciones de los menús del internalFrame.
     * @param evt  ActionEvent.
     */
    public void actionPerformed(ActionEvent evt) {
        // Visualización de columnas:
        if (mViewColumnsSubmenu != null) {
            // An item's position in the submenu is used as the column index, so the submenu order
            // must match getInfoColumnNames.
            for (int i = 0; i < mViewColumnsSubmenu.getMenuComponentCount(); i++) {
                if ((JMenuItem) evt.getSource() ==
                        mViewColumnsSubmenu.getItem(i)) {
                    getTablePanel().showColumn(i,
                            ((JCheckBoxMenuItem) evt.getSource()).isSelected());
                    // After a column is shown or hidden, the frame is resized and the event goes
                    // no further.
                    setSize();
                    return;
                }
            }
        }
        // Guardar tabla:
        if (evt.getActionCommand().equals("Save")) {
            MScanConfig config = mParent.getConfig();
            MScanJFileChooser fileChooser = MScanSpreadsheetFileWriter.getFileChooser(
                    config.mTxtDir, false, config.mTableFileFormat);
            fileChooser.setAppendOption(false);
            if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                // The chosen directory and format are kept in the config as defaults for the next
                // save dialog.
                config.mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
                config.mTableFileFormat = fileChooser.getFileFormat();
                getTablePanel().saveList(mParent,
                        fileChooser.getSelectedFileWithExt().getPath(),
                        fileChooser.getFileFormat());
            }
        } // Resto
        else {
            super.actionPerformed(evt);
        }
    }

    /**
     * Redimensiona la tabla y el internalFrame una vez que éste es visible.
     * @param evt  ComponentEvent.
     */
    public void componentResized(ComponentEvent evt) {
        // Resize events before the first componentShown are ignored.
        if (mIsVisible) {
            getTablePanel().resizeTable();
            setSize();
        }
    }

    /**
     * Ajusta el tamaño y la posición al mostrarse el internalFrame.
     * @param evt
     */
    public void componentShown(ComponentEvent evt) {
        setSize();
        setLocation();
        // Set only after the first sizing and positioning, so componentResized acts from this
        // point on.
        mIsVisible = true;
    }

    public void componentHidden(ComponentEvent evt) {
    }

    public void componentMoved(ComponentEvent evt) {
    }

    /**
     * Actualiza el look and feel del internalFrame y del menú popup.
     */
    public void updateLookAndFeel() {
        SwingUtilities.updateComponentTreeUI(this);
        if (mPopupMenu != null) {
            SwingUtilities.updateComponentTreeUI(mPopupMenu);
        }
    }

    public void updateIndex() {
    }

    public void setWorker(MScanTableFrameWorker worker) {
        mWorker = worker;
    }

    /**
     * Redimensiona el objeto que contiene la tabla.
     */
    public void setSize() {
        // frameConstant is extra height on top of the insets: 20 under the Windows look and feel,
        // otherwise 23. scrollConstant is subtracted from the scrollbar width added below.
        int frameConstant = 23;
        int scrollConstant = 2;
        Integer scrollSize = null;

        if (getTablePanel() != null) {
            if (MScanGuiTools.isWindowsLookAndFeel()) {
                frameConstant = 20;
            }
            if (MScanGuiTools.isWindowsLookAndFeel() ||
                    MScanGuiTools.isPgsLookAndFeel()) {
                scrollConstant = 0;
            }
            // Example: desktop 800x600, insets of 5 on each side, frameConstant 23, table 500x700.
            // Then maxWidth is 790 and maxHeight is 567. Width becomes 510 and height becomes 600.
            // A 16-pixel scrollbar then adds 14, giving a final size of 524x600.
            int maxWidth = mDesktop.getSize().width - (getInsets().left + getInsets().right);
            int maxHeight = mDesktop.getSize().height - (getInsets().bottom + getInsets().top + frameConstant);
            int width = (getTablePanel().getTableWidth() < maxWidth ? getTablePanel().getTableWidth() +
                    getInsets().left + getInsets().right : mDesktop.getSize().width);
            int height = (getTablePanel().getTableHeight() < maxHeight ? getTablePanel().getTableHeight() +
                    getInsets().top + getInsets().bottom + frameConstant : mDesktop.getSize().height);

            // A frame as tall as the desktop gets room for a vertical scrollbar, and a frame as
            // wide as the desktop gets room for a horizontal one. Nothing is added if
            // ScrollBar.width is not set.
            if (height >= mDesktop.getSize().height) {
                scrollSize = (Integer) UIManager.get("ScrollBar.width");
                if (scrollSize != null) {
                    width += scrollSize.intValue() - scrollConstant;
                }
            }
            if (width >= mDesktop.getSize().width) {
                scrollSize = (Integer) UIManager.get("ScrollBar.width");
                if (scrollSize != null) {
                    height += scrollSize.intValue() - scrollConstant;
                }
            }

            // Clamped so the frame never exceeds the desktop size.
            super.setSize(Math.min(width, mDesktop.getSize().width), Math.min(height, mDesktop.getSize().height));
        }
    }

    public MScanTableFrameWorker getWorker() {
        return mWorker;
    }

    /**
     * Búsqueda del texto searchText en la tabla.
     *
     * @return Un valor booleano que es <code>false</code> si no se encuentra el
     *         texto searchText, o <code>true</code> en caso contrario.
     */
    public boolean find(String searchText, boolean up, boolean exact) {
        boolean result = false;

        result = getTablePanel().find(searchText, up, exact, mDesktop);
        return result;
    }

    /**
     * A submenu with column names for the View menu.
     */
    protected JMenu getViewColumnsSubmenu(boolean selected, boolean hideFirst) {
        JMenu submenu = new JMenu("Columns...");
        String[] names = getTablePanel().getInfoColumnNames();
        JCheckBoxMenuItem item = null;
        for (int i = 0; i < names.length; i++) {
            item = MScanGuiTools.createCheckBoxMenuItem(names[i] +
                    " column", this, selected);
            if (i == 0 && hideFirst) {
                item.setVisible(false);
            }
            submenu.add(item);
        }
        return submenu;
    }

    /**
     * index is a column index and must be lower than the number of submenu items.
     */
    public void checkViewColumnsItem(int index, boolean selected) {
        if (mViewColumnsSubmenu != null) {
            mViewColumnsSubmenu.getItem(index).setSelected(selected);
        }
    }
}
