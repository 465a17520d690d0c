/*
 * Internal frame that builds a cleavage specificity sequence logo for the group and sample
 * selected in the experiment frame. The constructor takes the experiment and config from the
 * parent, records the selection, builds the controls and fills them from default settings.
 * Pressing OK reads the logo size, starts a SequenceLogoWorker on the chosen samples and protein
 * info, and registers this frame as its listener. When the worker finishes, workerFinished clears
 * the busy state, passes the logo matrix to the plot panel and sets the frame title.
 */
package apps.mascotscan.plots;

import apps.mascotscan.MascotScan;
import apps.mascotscan.MascotScanConfig;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ixvevo.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.plots.MScanPlotArea;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.plots.MScanIntPlotFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * SequenceLogoFrame class
 */

public final class SequenceLogoFrame extends MScanIntPlotFrame implements MScanWorkerListener {

    private Experiment mExperiment = null;
    /**
     * Both stay -1 until updateIndex copies the experiment frame's current selection into them.
     */
    private int mGroup = -1, mSample = -1;
    private MascotScanConfig mConfig = null;
    private SequenceLogoConfig mLogoConfig = null;

    /* Numeric input controls */

    private MScanNumberEdit mLengthEdit = null;        // Size of the sequence logo

    /* Plot panels */

    private SequenceLogoPanel mPlotPanel = null;

    public SequenceLogoFrame(MScanDesktop dsk) {
        super(dsk, "Cleavage specificity logo");

        mExperiment = ((MascotScan)mParent).mExperiment;
        mConfig = ((MascotScan)mParent).mConfig;

        // Must run before doGui, because doGui builds the frame title from mGroup and mSample and
        // reads mConfig for the image directory.
        updateIndex();
        doGui();

        // Comes after doGui because setConfig writes into mLengthEdit, which doGui creates. The
        // field therefore opens with the default logo size of 4.
        mLogoConfig = new SequenceLogoConfig();
        setConfig(mLogoConfig);
    }

    ///////////////////
    // Event handler //
    ///////////////////

    public void actionPerformed(ActionEvent evt) {
        SequenceLogoWorker worker = null;

        if (evt.getActionCommand().equals("OK")) {
            // getConfig creates a new config in which only mLogoSize comes from the field. Every
            // other option keeps its SequenceLogoConfig default.
            mLogoConfig = getConfig();

            // Uses the group and sample recorded at the last updateIndex call, which need not
            // match the experiment frame's current selection.
            worker = new SequenceLogoWorker(mParent, mExperiment.getSamples(mGroup, mSample), mExperiment.getProteinsInfo(), mLogoConfig);
            worker.mGlassPanel.activate(true);
            worker.mStatusBar.setRange(0, 100);
            // The listener is registered before start so that workerFinished is delivered to this
            // frame.
            worker.addWorkerListener(this);
            worker.mStatusBar.setStatus("Creating plot...", 0);
            worker.start();
        }
        else {
            super.actionPerformed(evt);        // Handle other events by base classes
        }
    }

    ////////////////////////
    // Plot implementaion //
    ////////////////////////

    public MScanPlotArea getPlot() {
        return mPlotPanel;
    }

    //////////////////////////////////
    // Frame's abastract interfaces //
    //////////////////////////////////

    @Override
    protected void saveValues() {
    }

    /////////////////////////////
    // Worker thread interface //
    /////////////////////////////

    public void workerFinished(MScanWorker worker) {
        // Undoes the glass panel and status bar state that was set when the worker was started.
        worker.mGlassPanel.setWaitCursor(false);
        worker.mStatusBar.resetStatus();
        worker.mGlassPanel.deactivate(true);

        // The cast holds because this frame starts and listens only to SequenceLogoWorker
        // instances.
        setLogoData ( ((SequenceLogoWorker)worker).getLogoData());
        setTitle(SampleTools.getFrameTitle("Cleavage specificity logo: ", mExperiment, mGroup, mSample));
    }

    public void workerError(MScanWorker worker, MScanException mse) {
    }

    public void updateIndex() {
        // Element 0 of the selection is taken as the group and element 1 as the sample.
        int[] index = mDesktop.getExperimentFrame().getSelection();

        mGroup = index[0];
        mSample = index[1];
    }

    public void updateLookAndFeel() {
    }

    ////////////////////////
    // Sequence features  //
    ////////////////////////

    public void setLogoData(double[][] logoData) {
        // The panel sets its axis ranges and position labels from this matrix and rebuilds its
        // letters from it.
        mPlotPanel.setLogoData(logoData);
    }

    ////////////////////////
    // Getters and setter //
    ////////////////////////

    /**
     * Update options frame display for given sequence logo parameters.
     */

    private void setConfig(SequenceLogoConfig cfg) {
        mLengthEdit.setValue(cfg.mLogoSize);
    }

    /**
     * Return current settings from options frame fields.
     */

    private SequenceLogoConfig getConfig() {
    	SequenceLogoConfig cfg = new SequenceLogoConfig();

        // The edit returns a floating-point value, which is truncated to a whole logo size here.
        cfg.mLogoSize = (int) mLengthEdit.getValue();

        return cfg;
    }

    //////////////////////////////
    // Creating the options GUI //
    //////////////////////////////

    private void doGui() {
        JPanel mainPanel = null;
        JPanel plotPanel = null;
        JPanel configPanel = null;
        JPanel subpanel = null;
        JPanel commandPanel = null;
        JLabel lab = null;

        plotPanel = MScanGuiTools.createBoxLayoutYPanel("Plot:");
        // The panel starts at 500 by 500 pixels inside a scroll pane, so a larger logo can still
        // be scrolled.
        mPlotPanel = new SequenceLogoPanel(500, 500);
        mPlotPanel.setImageDir(mConfig.mImageDir);
        plotPanel.add(new JScrollPane(mPlotPanel));

        configPanel = MScanGuiTools.createBoxLayoutYPanel("Settings:");

        configPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(500, 25));
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        subpanel.add(lab = new JLabel("Logo size:"));
        MScanGuiTools.setSize(lab, 70, 20);
        mLengthEdit = new MScanNumberEdit((byte) 1, 0, 1, 10);
        MScanGuiTools.setSize(mLengthEdit, 50, 20);
        subpanel.add(mLengthEdit);

        // The OK button's action command defaults to its text, and actionPerformed matches that
        // text to start the worker.
        commandPanel = MScanGuiTools.createButtonsPanel(null, new JButton("OK"), this);

        mainPanel = MScanGuiTools.createBoxLayoutYPanel();
        mainPanel.add(plotPanel);
        mainPanel.add(configPanel);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(commandPanel);
        mainPanel.add(Box.createVerticalStrut(5));

        getContentPane().add(mainPanel);
        setTitle(SampleTools.getFrameTitle("Cleavage specificity logo: ", mExperiment, mGroup, mSample));

        // Closing disposes the frame instead of hiding it, so each frame is used only once.
        setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        pack();
        setLocation(0, 0);
        setVisible(true);
        mDesktop.add(this);
        toFront();
        setSelected(true);
    }

}
