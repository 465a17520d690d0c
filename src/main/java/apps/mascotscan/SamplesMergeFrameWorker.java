package apps.mascotscan;

import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;

/**
 * A worker thread to for sample merge operation.
 */
final class SamplesMergeFrameWorker extends MascotScanWorker
{
   private SamplesMergeFrame mParentFrame = null;
   private String mSampleName = null;
   private int mMergeType = 0;
   private Sample mMergedSample = null;

   /**
    * Create a new instance of this class.
    * 
    * @param parent is a pointer to a SamplesMergeFrame object.
    * @param sampleName is the name of the resulting merged sample.
    * @param mergeType is the type of merge opetation to perform.
    */
   public SamplesMergeFrameWorker(SamplesMergeFrame parent, String sampleName,
         int mergeType)

   {
      // The MascotScan frame is reached as the parent of the desktop's root pane.
      super((MascotScan) parent.mDesktop.getRootPane().getParent());
      mParentFrame = parent;
      mSampleName = sampleName;
      mMergeType = mergeType;
   }

   /**
    * Merge the selected samples.
    * 
    * @return a completion string.
    */
   public Object construct()
   {
      // The sample list is read from the frame when the worker runs, not when it is created.
      mMergedSample = mergeSamples(mSampleName, mParentFrame.mSamplesList);

      return "Done";
   }

   /**
    * Notify listeners on termination.
    *
    */
   @Override
   public void finished()
   {
      notifyFinished();
   }

   /**
    * Get merged sample.
    * 
    * @return the merged sample.
    */
   public Sample getMergedSample()
   {
      return mMergedSample;
   }

   /**
    * Create a new Sample from the given samples using the selected merge type.
    * 
    * @param sampleName is the name of the result sample.
    * @param samplesList is a list of samples to merge.
    * @return the merged sample.
    */
   public Sample mergeSamples(String sampleName, Vector<Sample> samplesList)
   {
      Sample newSample = null;

      // Method 0 is a plain merge and 1 a merge by query. Any other value leaves the result null,
      // which the frame reports as empty samples.
      if (mMergeType == 0)
         newSample = SampleTools.mergeSamples(sampleName, samplesList, this,
            0.0, 95.0);
      else
         if (mMergeType == 1)
            newSample = SampleTools.mergeSamplesByQuery(sampleName, samplesList,
               mParentFrame.mScoreCombo.getSelectedIndex(), this, 0.0, 95.0);

      if (newSample != null)
      {
         newSample.setFamilies(mParentFrame.mExperiment.getFamilies());
         if (mParentFrame.mCoverageCheck.isSelected())
            SampleTools.updateProteinsCoverage(newSample, mParentFrame.
               mExperiment.getProteinsInfo());

         // Progress reaches 100 only when a sample was built.
         updateProgress("Done...", 100.0);
      }

      return newSample;
   }
}
