/*
 * Merges samples chosen in the experiment tree into one new sample. updateIndex turns the tree
 * selection into mSamplesList and proposes a name and a target group, and it must run after doGui
 * because it fills the components that doGui builds. On OK, actionPerformed stores mTargetGroup,
 * rejects a name already used in that group and starts a SamplesMergeFrameWorker. That worker
 * reads mSamplesList, mScoreCombo, mCoverageCheck and mExperiment straight from this frame while
 * it runs. workerFinished then adds the result to mTargetGroup, may remove the source samples,
 * refreshes the tree and tables and closes the dialog.
 */
package apps.mascotscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.threads.MScanWorker;

/**
 * A dialog window to merge to or more samples, specifying merging method and
 * scoring algorithm.
 */
public final class SamplesMergeFrame extends MScanInternalDialogFrame implements
      MScanWorkerListener
{
   /**
    * Shared with the worker, which reads the experiment's families and protein info from it.
    */
   protected Experiment mExperiment = null;
   protected MascotScanConfig mConfig = null;
   /**
    * Selection paths from the experiment tree as {groupIndex, sampleIndex} pairs. A sample index
    * of -1 marks a group node, and -1 in both marks the experiment node.
    */
   protected int[][] mIndices = null;
   /**
    * Filled by updateIndex, read by the worker's construct and by workerFinished when it deletes
    * the sources.
    */
   protected Vector<Sample> mSamplesList = null;
   /**
    * Set on OK and read again in workerFinished, so it must not change while the worker runs.
    */
   protected SamplesGroup mTargetGroup = null;

   // GUI components
   protected JComboBox mMergeMethodCombo = null;
   /**
    * Read by the worker only for the by-query merge, as the scoring index passed to
    * mergeSamplesByQuery.
    */
   protected JComboBox mScoreCombo = null;
   protected JPanel mScorePanel = null;
   protected JCheckBox mDeleteCheck = null;
   /**
    * Read by the worker to decide whether protein coverage is recomputed on the merged sample.
    */
   protected JCheckBox mCoverageCheck = null;
   protected JTextField mNameEdit = null;
   protected JComboBox mTargetGroupCombo = null;

   /**
    * Create a new instance of this class.
    * 
    * @param mainFrame is a pointer to a MScanDesktop object.
    */
   public SamplesMergeFrame(MScanDesktop mainFrame)
   {
      super(mainFrame, "Merge samples", false, true, false, false, false,
         true);

      // The parent must be a MascotScan, otherwise this cast throws.
      mExperiment = ((MascotScan) mParent).mExperiment;
      mConfig = ((MascotScan) mParent).mConfig;

      // Must precede updateIndex, which reads and sets the combos, the name field and the score
      // panel.
      doGui();

      setFrameIcon(MScanGuiTools.getImageIcon("merge"));

      updateIndex();

      mHelpString = "sample_merge";
   }

   /**
    * Process user actions.
    * 
    * @param evt is the event to be processed.
    */
   @Override
   public void actionPerformed(ActionEvent evt)
   {
      if (evt.getSource() == mMergeMethodCombo)
      {
         // Index 1 is the method the worker runs as mergeSamplesByQuery, the only one that uses a
         // scoring algorithm.
         mScorePanel.setVisible(mMergeMethodCombo.isEnabled()
            && mMergeMethodCombo.getSelectedIndex() == 1);
         pack();
      }
      else if (evt.getActionCommand().equals("OK"))
      {
         String sampleName = null;
         SamplesMergeFrameWorker worker = null;

         // The combo is filled from the experiment's group names, so its index is used as a group
         // index.
         mTargetGroup = mExperiment.getGroup(mTargetGroupCombo
            .getSelectedIndex());

         // The name is trimmed, and sampleExists compares it exactly and case-sensitively with the
         // group's sample names.
         sampleName = mNameEdit.getText().trim();
         if (sampleExists(sampleName, mTargetGroup))
         {
            // The dialog is hidden and the glass panel released while the error shows, then the
            // dialog is shown again with the user's input kept so another name can be entered.
            setVisible(false);
            mGlassPanel.deactivate();
            JOptionPane.showInternalMessageDialog(mDesktop, "Sample "
               + sampleName + " already exists in group "
               + mTargetGroup.getName() + "!\n"
               + "please select a different name.", "MScan error",
               JOptionPane.ERROR_MESSAGE, null);
            setFrame();
            setVisible(true);
            return;
         }

         setVisible(false);
         // The glass panel is activated while the worker runs and deactivated again in
         // workerFinished.
         mGlassPanel.activate(true);

         worker = new SamplesMergeFrameWorker(this, sampleName,
            mMergeMethodCombo.getSelectedIndex());
         worker.addWorkerListener(this);
         // The 0..100 range matches the worker, which passes 0.0 to 95.0 to SampleTools and
         // reports 100.0 itself at the end.
         worker.mStatusBar.setRange(0, 100);
         worker.mStatusBar.setStatus("Merging samples...", 0);
         worker.start();
      }
      else
         super.actionPerformed(evt);
   }

   /**
    * Process worker thread when terminated.
    * 
    * @param worker is a pointer the endend thread.
    */
   public void workerFinished(MScanWorker worker)
   {
      SamplesMergeFrameWorker mergeWorker = null;
      Sample sample = null;

      mergeWorker = (SamplesMergeFrameWorker) worker;
      mergeWorker.mStatusBar.resetStatus();
      mergeWorker.mGlassPanel.deactivate(true);

      // A null result comes from SampleTools, or from a merge index other than 0 or 1, and is
      // reported as empty samples.
      if ((sample = mergeWorker.getMergedSample()) != null)
      {
         // The merged sample joins the target group before any source is removed.
         mTargetGroup.addSample(sample);
         if (mDeleteCheck.isSelected())
         {
            // Sources are removed from the experiment, and updateTree is called before addNode so
            // the new node lands in the rebuilt tree.
            for (int i = 0; i < mSamplesList.size(); i++)
               mExperiment.removeSample(mSamplesList.get(i));

            mDesktop.getExperimentFrame().updateTree();
         }
         // The group index is looked up again here because the removals above may change the
         // experiment.
         mDesktop.getExperimentFrame().addNode(sample.getName(),
            new int[] { mExperiment.getGroupIndex(mTargetGroup), -1 });

         mDesktop.updateTables();
      }
      else
         JOptionPane.showInternalMessageDialog(mDesktop,
            "The selected samples are empty", mParent.getAppName()
               + " error", JOptionPane.ERROR_MESSAGE, null);

      // The dialog closes in both outcomes.
      close();
   }

   /**
    * Called after an error in a worker thread; nothing to do here.
    * 
    * @param worker is a pointer the ended thread.
    */
   public void workerError(MScanWorker worker, MScanException mse)
   {
   }

   /**
    * Collects the samples of the current selection, proposes a name and a
    * target group for the merged sample and enables/disables the merge method
    * components according to the selected samples.
    *
    */
   public void updateIndex()
   {
      Sample currentSample = null;
      SamplesGroup currentGroup = null;
      int groupIndex = 0;
      String name = "samples_merged";

      // Reads the current tree selection.
      mIndices = mDesktop.getExperimentFrame().getSelections();

      mSamplesList = new Vector<Sample>();
      // Several selections, or none, are handled here. With none the loop adds nothing and
      // checkFullGroup returns true, so the name becomes group 0's name plus "_merged".
      if (mIndices.length != 1)
      {
         for (int i = 0; i < mIndices.length; i++)
            if (mIndices[i][1] != -1)
            {
               // Individually selected samples are added even if not scanned, while groups and the
               // experiment contribute only scanned samples.
               if (mSamplesList.indexOf(currentSample = mExperiment
                  .getSample(mIndices[i])) == -1)
                  mSamplesList.add(currentSample);
            }
            else
               if (mIndices[i][0] == -1)
                  addExperimentSamples(mSamplesList, mExperiment);
               else
                  addGroupSamples(mSamplesList, mExperiment
                     .getGroup(mIndices[i][0]));

         // The target group defaults to the group of the first collected sample, or to group 0
         // when no sample was collected.
         if (!mSamplesList.isEmpty())
            groupIndex = mExperiment.getSampleIndex(mSamplesList.get(0))[0];
         // A name from the group is used only when every selection shares one group index. For
         // example {2,-1} and {2,3} give "<group 2 name>_merged".
         if (checkFullGroup(mIndices))
            name = mExperiment.getGroup(groupIndex).getName() + "_merged";
      }
      else
         if (mIndices[0][1] == -1)
            if (mIndices[0][0] == -1)
            {
               addExperimentSamples(mSamplesList, mExperiment);
               groupIndex = 0;
               name = mExperiment.getName() + "_merged";
            }
            else
            {
               addGroupSamples(mSamplesList,
                  currentGroup = mExperiment.getGroup(mIndices[0][0]));
               groupIndex = mIndices[0][0];
               name = currentGroup.getName() + "_merged";
            }

      mTargetGroupCombo.setSelectedIndex(groupIndex);
      mNameEdit.setText(name);

      // Enable merge combo only if two samples have the same amount of
      // queries and show scoring algorithm only with scoring merge.
      mMergeMethodCombo.setEnabled(mSamplesList.size() == 2
         && mSamplesList.get(0).getQueriesCount(false) == mSamplesList.get(1)
            .getQueriesCount(false));
      mScorePanel.setVisible(mMergeMethodCombo.isEnabled()
         && mMergeMethodCombo.getSelectedIndex() == 1);

      pack();
   }

   /**
    * Walks every group in order, so samples keep group order and the first group's first scanned
    * sample comes first.
    */
   private void addExperimentSamples(Vector<Sample> samples,
      Experiment experiment)
   {
      for (int i = 0; i < experiment.getGroupsCount(); i++)
         addGroupSamples(samples, experiment.getGroup(i));
   }

   /**
    * Skips unscanned samples and any sample already in the list, as found by indexOf.
    */
   private void addGroupSamples(Vector<Sample> samples, SamplesGroup currentGroup)
   {
      Sample currentSample = null;

      for (int i = 0; i < currentGroup.getSamplesCount(); i++)
      {
         currentSample = currentGroup.getSample(i);
         if (currentSample.isScanned() && samples.indexOf(currentSample) == -1)
            samples.add(currentSample);
      }
   }

   private boolean sampleExists(String sampleName, SamplesGroup targetGroup)
   {
      boolean exists = false;
      Sample currentSample = null;

      for (int i = 0; i < targetGroup.getSamplesCount(); i++)
      {
         currentSample = targetGroup.getSample(i);
         // The assignment records whether this sample's name matches, and the loop stops at the
         // first match.
         if (exists = currentSample.getName().equals(sampleName))
            break;
      }
      return exists;
   }

   /**
    * Compares only each selection's group index with the first one's. A zero-length array returns
    * true without reading any entry.
    */
   private boolean checkFullGroup(int[][] indieces)
   {
      boolean result = true;

      for (int i = 0; i < indieces.length; i++)
         if (indieces[i][0] != indieces[0][0])
         {
            result = false;
            break;
         }

      return result;
   }

   /**
    * Create gui components.
    *
    */
   private void doGui()
   {
      JPanel mainPanel = null;
      JPanel subpanel = null;
      JLabel label = null;
      JPanel mergePanel = null;
      JPanel samplePanel = null;
      JPanel commandPanel = null;

      mergePanel = MScanGuiTools.createBoxLayoutYPanel("Merge settings:");
      mergePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(260, 25));
      subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
      subpanel.add(label = new JLabel("Merge method:"));
      MScanGuiTools.setSize(label, 90, 20);
      // The item order must match the worker's merge indexes, 0 for mergeSamples and 1 for
      // mergeSamplesByQuery.
      mMergeMethodCombo = new JComboBox(SampleTools.MERGE_STR);
      mMergeMethodCombo.addActionListener(this);
      MScanGuiTools.forceHeavyWeight(mMergeMethodCombo);
      MScanGuiTools.setSize(mMergeMethodCombo, 160, 20);
      subpanel.add(mMergeMethodCombo);

      // Visibility of this panel is set later by updateIndex and actionPerformed.
      mergePanel
         .add(mScorePanel = MScanGuiTools.createBoxLayoutXPanel(260, 25));
      mScorePanel.add(Box.createRigidArea(new Dimension(5, 20)));
      mScorePanel.add(label = new JLabel("Scoring method:"));
      MScanGuiTools.setSize(label, 90, 20);
      mScoreCombo = new JComboBox(DbEngineScoring.getScoreNames());
      MScanGuiTools.forceHeavyWeight(mScoreCombo);
      MScanGuiTools.setSize(mScoreCombo, 160, 20);
      mScorePanel.add(mScoreCombo);

      mergePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(260, 25));
      subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
      mDeleteCheck = new JCheckBox("Delete samples after merge", true);
      MScanGuiTools.setSize(mDeleteCheck, 250, 20);
      subpanel.add(mDeleteCheck);

      mergePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(260, 25));
      subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
      mCoverageCheck = new JCheckBox("Update proteins coverage");
      // Coverage can be chosen only when the experiment has protein info, and it is preselected
      // whenever it is enabled.
      mCoverageCheck.setEnabled(mExperiment.hasProteinsInfo());
      mCoverageCheck.setSelected(mCoverageCheck.isEnabled());
      MScanGuiTools.setSize(mCoverageCheck, 250, 20);
      subpanel.add(mCoverageCheck);

      samplePanel = MScanGuiTools.createBoxLayoutYPanel("Sample settings:");
      samplePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(260, 25));
      subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
      subpanel.add(label = new JLabel("Sample name:"));
      MScanGuiTools.setSize(label, 90, 20);
      mNameEdit = new JTextField();
      MScanGuiTools.setSize(mNameEdit, 160, 20);
      subpanel.add(mNameEdit);

      samplePanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(260, 25));
      subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
      subpanel.add(label = new JLabel("Target group:"));
      MScanGuiTools.setSize(label, 90, 20);
      mTargetGroupCombo = new JComboBox(mExperiment.getGroupsNames(null));
      MScanGuiTools.forceHeavyWeight(mTargetGroupCombo);
      MScanGuiTools.setSize(mTargetGroupCombo, 160, 20);
      subpanel.add(mTargetGroupCombo);

      // With fewer than two groups there is nothing to choose, so the combo stays on its initial
      // group.
      if (mTargetGroupCombo.getItemCount() < 2)
         mTargetGroupCombo.setEnabled(false);

      // The OK button's action command defaults to its text, which actionPerformed matches as
      // "OK".
      commandPanel = MScanGuiTools.createButtonsPanel(mDefaultButton = new JButton(
         "OK"), new JButton("Cancel"), this);

      mainPanel = MScanGuiTools.createBoxLayoutYPanel();
      mainPanel.add(mergePanel);
      mainPanel.add(samplePanel);
      mainPanel.add(Box.createVerticalStrut(5));
      mainPanel.add(commandPanel);
      mainPanel.add(Box.createVerticalStrut(5));

      getContentPane().add(mainPanel);
      setFrame();
   }

   /**
    * Sets the current look and feel for this compoment.
    */
   public void updateLookAndFeel()
   {
      // pack follows so the frame size fits the new look and feel's component sizes.
      SwingUtilities.updateComponentTreeUI(this);
      pack();
   }
}
