/*
 * Lets the user recompute peptide values for the current experiment: calculated pI from a chosen
 * feature table, calculated retention time from the configured predictor, and an MIT shift between
 * two p values. Pressing Update copies the pI table and RT method into the shared MascotScanConfig
 * through getConfig. It then hides the dialog behind the glass panel and hands the rest to a
 * PeptidesUpdateFrameWorker, which reads this frame's panels and number edits directly. The RT
 * panel can also ask for a neural-network RT predictor to be trained on the experiment's own
 * peptides. The teacher calls back into this frame to plot errors per iteration and to save
 * weights when training ends.
 */
package apps.mascotscan;

import fastnn.DataMinMaxNormalizer;
import fastnn.MLPConfig;
import fastnn.MLPNetwork;
import fastnn.MultithreadedRPropTeacher;
import fastnn.NeuronTypes;
import fastnn.TeacherConfig;
import fastnn.TeacherListener;
import fastnn.TrainingResults;

import info.monitorenter.gui.chart.Chart2D;
import info.monitorenter.gui.chart.ITrace2D;
import info.monitorenter.gui.chart.traces.Trace2DSimple;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import ixvevo.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.ief.ui.IEFPanel;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.rt.RTSequenceNormalizer;
import ixvevo.ms.rt.ui.RTPredictorAnnPanel;
import ixvevo.ms.rt.ui.RTPredictorPanel;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.panels.MScanPanel;

public final class PeptidesUpdateFrame
	extends MScanInternalDialogFrame
	implements ActionListener, MScanPanelListener, TeacherListener {

	/**
	 * Plots training and test error against an iteration counter in a separate top-level window,
	 * opened as soon as the painter is built. The counter starts at 0 and is raised before the
	 * points of an iteration are added, so the first iteration is drawn at x = 1 and both curves
	 * share each x value.
	 */
	class TrainingPainter {
		private ITrace2D traceTrain;
		private ITrace2D traceTest;
		private int index;

		private Chart2D chart;
		private JFrame frame;
		private MultithreadedRPropTeacher teacher;

		public TrainingPainter(MultithreadedRPropTeacher t) {
			teacher = t;
			chart = new Chart2D();
			traceTrain = new Trace2DSimple();
			traceTest = new Trace2DSimple();
			traceTest.setColor(Color.BLUE);
			traceTrain.setColor(Color.RED);
			chart.addTrace(traceTrain);
			chart.addTrace(traceTest);
			frame = new JFrame("Training error");
			frame.getContentPane().add(chart);
			frame.setSize(400, 300);
			frame.setVisible(true);
		}

		public void addPointTest(double point) {
			traceTest.addPoint(index, point);
			// The trace name carries the latest value, so the legend shows the most recent error.
			traceTest.setName("test set error = " + point);
		}

		public void addPointTrain(double point) {
			traceTrain.addPoint(index, point);
			traceTrain.setName("training set error = " + point);
		}

		public void nextIteration() {
			index++;
		}
	} /* end of inner class TrainingPainter */

	protected Experiment mExperiment = null;
	protected int mGroup = -1;
	protected int mSample = -1;
	protected MascotScanConfig mConfig = null;
	/**
	 * Worker for the current update run; a new one is made on each Update press.
	 */
	private PeptidesUpdateFrameWorker mWorker = null;
	protected RTPredictorPanel mRtPanel = null;
	protected IEFPanel mPiPanel = null;
	protected MScanPanel mMitPanel = null;
	protected MScanNumberEdit mCurrentIdEdit = null;
	protected MScanNumberEdit mNewIdEdit = null;
	/**
	 * Created anew by trainPredictor for each training run and fed by iterationFinished.
	 */
	protected TrainingPainter trainingPainter;
	/**
	 * Base name for saved weights, taken from the training panel and overwritten at the start of
	 * each training run; null means trainingFinished writes nothing.
	 */
	protected String weightFileName;

	/**
	 * Experiment and config are shared with the owning MascotScan application, so changes made
	 * here and by the worker are seen by the rest of it. updateIndex reads the experiment frame's
	 * selection, which must hold at least two elements when this dialog is built.
	 */
	public PeptidesUpdateFrame(MScanDesktop desktop) {
		super(desktop, "Update peptides", false, true, false, false, false, true);
		mExperiment = ((MascotScan)mParent).mExperiment;
		mConfig = ((MascotScan)mParent).mConfig;
		doGui();
		updateIndex();
		mHelpString = "pep_update";
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		if (evt.getActionCommand().equals("Update")) {
			// check if any parameter was set
			if (!(mPiPanel.isEnabled() || mMitPanel.isEnabled()
					|| mRtPanel.isEnabled())) {
				// Nothing is enabled, so the press is ignored and the dialog stays open.
				return;
			}
			// getConfig runs before the worker is built, so the worker's pI and RT calculations
			// use the table and method chosen here; if it throws, no worker is started.
			try {
				// read configuration
				getConfig();
				// update GUI
				setVisible(false);
				mGlassPanel.activate(true);
				// start the worker thread
				mWorker = new PeptidesUpdateFrameWorker(this);
				// The status bar runs from 0 to 100; the worker moves it to 10 before looping over
				// peptides.
				mWorker.mStatusBar.setRange(0, 100);
				mWorker.mStatusBar.setStatus("Getting peptides...", 0);
				mWorker.start();
			} catch (MScanException mse) {
				// On failure the glass panel is released and the dialog is shown again so the user
				// can change the settings.
				setVisible(false);
				mGlassPanel.deactivate(true);
				JOptionPane.showInternalMessageDialog(mDesktop, mse.toString(),
						mParent.getAppName() + " error",
						JOptionPane.ERROR_MESSAGE);
				setFrame();
				setVisible(true);
				return;
			}
		} else {
			// Other commands, such as Cancel, go to the base dialog.
			super.actionPerformed(evt);
		}
	}

	@Override
	public void panelAction(JPanel panel, ActionEvent evt) {
		// Only the RT panel registers this frame as its listener; the cast assumes the reporting
		// panel is an RTPredictorAnnPanel, so any other panel type would throw ClassCastException.
		trainPredictor((RTPredictorAnnPanel)panel);
	}

	@Override
	public void panelResized(JPanel panel) {
		pack();
	}

	@Override
	public void panelDisabled(JPanel panel) {
	}

	@Override
	public void panelError(JPanel panel, MScanException mse) {
	}

	@Override
	public void iterationFinished(TrainingResults results) {
		// The counter is raised first so the test and training errors of one iteration land on the
		// same x value.
		trainingPainter.nextIteration();
		trainingPainter.addPointTest(results.getTestError());
		trainingPainter.addPointTrain(results.getTrainError());
	}

	@Override
	public void trainingFinished(TrainingResults results) {
		// Weights are written only when an output file was given, as name.net and name.norm. An
		// IOException on the .norm file is printed and reported to the user.
		if (weightFileName != null) {
			mConfig.mRTPredictor.getAnnPredictor().getConf().
					saveNetWeightsToFile(weightFileName + ".net");
			try {
				mConfig.mRTPredictor.getAnnPredictor().getNormalizer().
						saveNormCoeffs(weightFileName + ".norm");
			} catch (IOException e) {
				e.printStackTrace();
				// trainingFinished runs on the training thread, so the dialog goes to the EDT.
				SwingUtilities.invokeLater(() -> JOptionPane.showInternalMessageDialog(mDesktop,
						e.toString(), mParent.getAppName() + " error",
						JOptionPane.ERROR_MESSAGE));
			}
		}
	}

	@Override
	public void updateIndex() {
		int[] index = null;
		index = mDesktop.getExperimentFrame().getSelection();
		// Element 0 of the selection is taken as the group and element 1 as the sample.
		mGroup = index[0];
		mSample = index[1];
	}

	private void getConfig() throws MScanException {
		// if peptide PI should be updated
		if (mPiPanel.isEnabled()) {
			// The table loaded here is what the worker passes to AminoAcidFeatures.getPi; its name
			// is kept in the config, which doGui uses to preselect the pI panel when the dialog is
			// built again.
			mConfig.mIpIndex = AminoAcidFeatures.loadFeatureTable2D(30, mPiPanel.getMethodString());
			mConfig.mIpIndexName = mPiPanel.getMethodString();
		}
		// if peptide RT should be updated
		if (mRtPanel.isEnabled()) {
            // Both the live predictor and the stored method name are updated, so the worker's
            // getRt calls use the chosen method.
            mConfig.mRTPredictor.setPredictionMethod(mRtPanel.getMethod());
			mConfig.mRtPredMethod = mRtPanel.getMethod();
		}
	}

	/**
	 * Trains a multilayer perceptron that maps normalized peptide sequences to normalized
	 * retention times, then installs it in the config's ANN predictor. Peptides come from the
	 * whole experiment, and NA or modified hits are skipped.
	 */
	private void trainPredictor(RTPredictorAnnPanel settingsPanel) {
		MLPConfig config = null;
		MLPNetwork net = null;
		RTSequenceNormalizer seqNorm = null;
		DataMinMaxNormalizer rtNorm = null;
		TeacherConfig teacherConfig = null;
		MultithreadedRPropTeacher teacher = null;

		int neuronsCount = settingsPanel.getNeuronsCount();
		boolean optimize = settingsPanel.getOptimizeNeuronsCount();
		LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
		MsMsPeptideHit peptide = null;

		weightFileName = settingsPanel.getOutputWeightsFile();

		// create array of peptides and their RTs
		int peptidesCount = 0;
		// Two passes over the same map: the first counts usable peptides to size the arrays, the
		// second fills them.
		mExperiment.getPeptides(peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>(500), (MsMsProteinHit)null);
		iterator = peptidesHash.entrySet().iterator();
		while (iterator.hasNext()) {
			peptide = iterator.next().getValue();
			if(!(peptide.isNA() || peptide.isModified())) {
				peptidesCount++;
			}
		}
		String[] sequences = new String[peptidesCount];
		double[][] rt = new double[peptidesCount][1];
		// The fill runs from the last slot down to 0, so sequences land in reverse map order; with
		// 3 usable peptides they go to slots 2, 1, 0 and the counter ends at -1. Both passes use
		// the same filter, so every slot is filled.
		peptidesCount--;
		iterator = peptidesHash.entrySet().iterator();
		while (iterator.hasNext()) {
			peptide = iterator.next().getValue();
			if(!(peptide.isNA() || peptide.isModified())) {
				sequences[peptidesCount] = peptide.getSequence();
				rt[peptidesCount][0] = peptide.getRt();
				peptidesCount--;
			}
		}

		// normalize training inputs
		seqNorm = new RTSequenceNormalizer();
		// Coefficients are computed from these training sequences, then applied to the same
		// sequences.
		seqNorm.countNormalizationCoefficients(sequences);
		double[][] trainingInputs = seqNorm.makeNormalization(sequences);
		// normalize training outputs
		rtNorm = new DataMinMaxNormalizer();
		rtNorm.countNormalizationCoefficients(rt);
		double[][] trainingOutputs = rtNorm.makeNormalization(rt);

		// The network has 24 inputs, which must match the row width produced by seqNorm. One
		// sigmoidal hidden layer of neuronsCount neurons feeds a single linear output for the
		// normalized RT.
		config = new MLPConfig(
			24, new int[] {neuronsCount, 1},
			new NeuronTypes[] {NeuronTypes.SIGMOIDAL, NeuronTypes.LINEAR}, true);
		net = new MLPNetwork(config);
		teacherConfig = new TeacherConfig();
		teacher = new MultithreadedRPropTeacher(mConfig.mCpuCount);
		// A 0.2 fraction of the rows is held out as a test set, whose error is plotted in blue
		// against the red training error.
		teacher.setDataWithTestSet(net, trainingInputs, trainingOutputs, 0.2, teacherConfig);
		// Registering this frame routes iterationFinished and trainingFinished here.
		teacher.addListener(this);
		// start chart
		trainingPainter = new TrainingPainter(teacher);
		// train network
		if (optimize) {
			teacher.startOntogenicTraining();
		} else {
			teacher.startTraining();
		}

		// set resulting RT predictor
		mConfig.mRTPredictor.getAnnPredictor().setNet(net);
		mConfig.mRTPredictor.getAnnPredictor().setConf(config);
		mConfig.mRTPredictor.getAnnPredictor().setRtNormalizer(seqNorm);
	}

	/**
	 * Stacks the pI, RT and MIT panels above the Update and Cancel buttons, with Update as the
	 * default button and this frame passed as the buttons' listener.
	 */
	private void doGui() {
		JPanel subpanel = null;
		JLabel label = null;

		mPiPanel = new IEFPanel(260, true, mConfig.mIpIndexName);
		mRtPanel = new RTPredictorPanel(260, true, mConfig.mRTPredictor);
		mRtPanel.addPanelListener(this);
		mMitPanel = new MScanPanel(260, true, "Update MIT", true);
		mMitPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(260, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Current p: "), 80, 20);
		subpanel.add(label);
		// Current and new p values, read by the worker only when the MIT panel is enabled; their
		// ratio sets the MIT shift.
		mCurrentIdEdit = new MScanNumberEdit((byte)0, 0.05, 0.0, 1.0);
		MScanGuiTools.setSize(mCurrentIdEdit, 40, 20);
		mCurrentIdEdit.setHorizontalAlignment(SwingConstants.RIGHT);
		subpanel.add(mCurrentIdEdit);
		subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
		MScanGuiTools.setSize(label = new JLabel("New p: "), 80, 20);
		subpanel.add(label);
		mNewIdEdit = new MScanNumberEdit((byte)0, 0.01, 0.0, 1.0);
		MScanGuiTools.setSize(mNewIdEdit, 40, 20);
		mNewIdEdit.setHorizontalAlignment(SwingConstants.RIGHT);
		subpanel.add(mNewIdEdit);
		// by default, this panel is disabled
		mMitPanel.setEnabled(false);
		JPanel commandPanel =
			MScanGuiTools.createButtonsPanel(
				mDefaultButton = new JButton("Update"), new JButton("Cancel"),
				this);

		JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();
		mainPanel.add(mPiPanel);
		mainPanel.add(mRtPanel);
		mainPanel.add(mMitPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		getContentPane().add(mainPanel);
		setFrame();
	}

	@Override
	public void updateLookAndFeel() {
		// Re-applies the current look and feel to every child component and repacks, since
		// component sizes may change.
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
}
