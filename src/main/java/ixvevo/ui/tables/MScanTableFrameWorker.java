/*
 * Runs one of three table jobs chosen by mode: building the frame's GUI, sorting its rows, or
 * refreshing it. Each static helper creates the worker, registers it on the frame with setWorker,
 * locks the GUI with a mode-specific message and starts it. construct performs the job. finished
 * clears that registration, shows or disposes a newly built frame, and then signals completion and
 * unlocks the GUI.
 */
package ixvevo.ui.tables;

import javax.swing.SwingUtilities;

import ixvevo.ui.MScanFrame;
import ixvevo.ui.threads.MScanWorker;

public class MScanTableFrameWorker extends MScanWorker {
    public final static int MODE_CREATE = 0;
    public final static int MODE_SORT   = 1;
    public final static int MODE_UPDATE = 2;

    MScanTableFrame mTableFrame = null;
    int mMode = MODE_CREATE;
    /**
     * Read only in sort mode, where it is the sort mode handed to sortRows; the other helpers pass
     * 0.
     */
    int mParam = 0;
    /**
     * Set only in create mode, from doGui, and decides in finished whether the frame is shown or
     * disposed.
     */
    boolean mDisplay = false;

    public MScanTableFrameWorker(MScanFrame parent, MScanTableFrame tableFrame, int mode, int param) {
        super(parent);
        mTableFrame = tableFrame;
        mMode = mode;
        mParam = param;
    }

    /**
     * Crea, ordena o actualiza la tabla según mMode.
     */
    public Object construct() {
        // The mode checks are exclusive; a value outside the three constants does nothing here.
        if (mMode == MODE_CREATE) {
            mDisplay = mTableFrame.doGui();
        } else if (mMode == MODE_SORT) {
            mTableFrame.getTablePanel().sortRows(mParam);
        } else if (mMode == MODE_UPDATE) {
            mTableFrame.updateTable();
        }

        return null;
    }

    /**
     * Muestra la internalFrame si es válida; de lo contrario la descarta.
     */
    public void finished() {
        // Elimina el apuntador al worker de la tabla:
        mTableFrame.setWorker(null);

        if (mMode == MODE_CREATE) {
            // A frame is added to the desktop only when doGui reported it should be shown, then
            // made visible, brought to front and selected; otherwise it is disposed and the
            // reference dropped.
            if (mDisplay) {
                mParent.getDesktop().add(mTableFrame);
                mTableFrame.setVisible(true);
                mTableFrame.toFront();
                mTableFrame.setSelected(true);
            } else {
                mTableFrame.dispose();
                mTableFrame = null;
            }
        } else if (mMode == MODE_SORT) {

        } else if (mMode == MODE_UPDATE) {

        }

        // Avisa de que el hilo ha terminado:
        notifyFinished();
        // Desbloquea la GUI:
        unlockGui();
    }

    /**
     * Re-establece el valor en la tabla en el EventDispatchThread.
     */
    public void setValueAt(final Object value, final int row, final int column) {
        // The model is updated inside invokeLater, so the change happens on the event dispatch
        // thread whichever thread calls this; the final parameters are captured by the Runnable.
        Runnable doSetValue = new Runnable() {
            public void run() {
                mTableFrame.getTablePanel().getTable().getModel()
                        .setValueAt(value, row, column);
            }
        };
        SwingUtilities.invokeLater(doSetValue);
    }

    public int getMode() {
        return mMode;
    }

    public boolean isSortMode() {
        if (mMode == MODE_SORT) {
            return true;
        }
        return false;
    }

    public boolean isCreateMode() {
        if(mMode == MODE_CREATE) {
            return true;
        }
        return false;
    }
    
    public boolean isUpdateMode() {
        if(mMode == MODE_UPDATE) {
            return true;
        }
        return false;
    }

    public static void createTable(MScanFrame parent, MScanTableFrame tableFrame) {
        MScanTableFrameWorker worker = new MScanTableFrameWorker(parent, tableFrame, MODE_CREATE, 0);
        // The worker is registered before the GUI is locked and started, so the frame's getWorker
        // returns it for the whole job until finished sets it back to null.
        tableFrame.setWorker(worker);
        worker.lockGui("Preparing list...");
        worker.start();
    }

    public static void sortTable(MScanFrame parent, MScanTableFrame tableFrame, int sortMode) {
        MScanTableFrameWorker worker = new MScanTableFrameWorker(parent, tableFrame, MODE_SORT, sortMode);
        tableFrame.setWorker(worker);
        worker.lockGui("Sorting list...");
        worker.start();
    }

    public static void updateTable(MScanFrame parent, MScanTableFrame tableFrame) {
        MScanTableFrameWorker worker = new MScanTableFrameWorker(parent, tableFrame, MODE_UPDATE, 0);
        tableFrame.setWorker(worker);
        worker.lockGui("Updating list...");
        worker.start();
    }
}
