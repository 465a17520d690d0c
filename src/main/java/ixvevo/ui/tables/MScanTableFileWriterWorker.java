/*
 * Runs a table export as a worker task. construct builds an MScanTableFileWriter with the stored
 * options, routes its progress to this worker over 0 to 100 and writes the file. finished then
 * updates the status bar and optionally releases the glass panel.
 */
package ixvevo.ui.tables;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import ixvevo.MScanException;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.threads.MScanWorker;

public final class MScanTableFileWriterWorker extends MScanWorker {
    private JTable mTable = null;
    private String mFilename = null;
    private int mFileFormat = -1;
    private boolean mWriteHeader = true;
    private boolean mLowerCaseMods = true;
    private boolean mCloseGlassPanel = true;

    public MScanTableFileWriterWorker(MScanFrame parent, JTable table, String filename,
            int fileFormat, boolean writeHeader, boolean lowerCaseMods, boolean closeGlassPanel) {
        super(parent);
        mTable = table;
        mFilename = filename;
        mFileFormat = fileFormat;
        mWriteHeader = writeHeader;
        mLowerCaseMods = lowerCaseMods;
        mCloseGlassPanel = closeGlassPanel;
    }

    /**
     * Guarda la tabla en el formato especificado.
     */
    @Override
    public Object construct() {
        MScanTableFileWriter writer = null;

        try {
            writer = new MScanTableFileWriter(mTable, mFilename,
                    mFileFormat, mWriteHeader, mLowerCaseMods);
            writer.setWorker(this, 0.0, 100.0);
            writer.writeTable();
        } catch (MScanException mse) {
            // Export failures are shown as an error dialog, internal to the desktop when the
            // parent has one and over the parent frame otherwise, and are not rethrown, so
            // construct returns normally.
            if (mParent.mDesktop != null) {
                showInternalMessageDialog(mParent.mDesktop, mse.toString(), "Error",
                        JOptionPane.ERROR_MESSAGE, null);
            } else {
                showMessageDialog(mParent, mse.toString(), "Error",
                        JOptionPane.ERROR_MESSAGE, null);
            }
        }
        // The same Done value is returned whether or not the export succeeded.
        return "Done";
    }

    /**
     * Termina el guardado de la lista.
     */
    @Override
    public void finished() {
        mStatusBar.setStatus("Done...", 100);
        // When mCloseGlassPanel is false, the glass panel is left active after the export.
        if (mCloseGlassPanel) {
            mGlassPanel.deactivate(true);
        }
        mStatusBar.resetStatus();
    }
}
