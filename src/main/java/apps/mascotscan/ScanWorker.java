package apps.mascotscan;

import java.io.File;

import javax.swing.JOptionPane;

import ixvevo.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.ief.IEFTools;

/**
 * Scan worker thread.
 */
final class ScanWorker extends MascotScanWorker {

	/** utils */
	private ScanFrame mParentFrame = null;			// parent frame
	/**
	 * Copied from the parent frame at construction, so later selection changes in the frame do not
	 * alter this scan.
	 */
	private Experiment mExperiment = null;			// experiment
	private int mGroup = -1;						// group index
	private int mSample = -1;						// sample index
	/**
	 * Sample, group and experiment results use the same scale. A lower value is worse.
	 */
	private int mResult = 1;						// result (1 ok, 0 warning, -1 error)

	/** counters */
	private double mSampleProgressStep = 0;			// sample progress step
	private int mSampleCounter = 0;					// sample counter
	
	
	/**
	 * Constructor.
	 * @param parentFrame parent frame
	 */
	public ScanWorker(ScanFrame parentFrame){
		
		super((MascotScan)parentFrame.mParent);
		mParentFrame = parentFrame;
		mExperiment = mParentFrame.mExperiment;
		mGroup = mParentFrame.mGroup;
		mSample = mParentFrame.mSample;
		// This depends on ScanFrame.getConfig having already filled mProgressArea.
		setProgressArea(mParentFrame.mConfig.mScanConfig.mProgressArea);
		
	}

	/**
	 * Does the work to be returned.
	 * @return temporary work variable
	 */
	public Object construct(){
	
		Sample newSample = null;					// new sample

		// Only the copy is scanned. The original sample is replaced only if the scan had no error,
		// so a failed scan keeps the previous data.
		if(mSample!=-1){									// single sample scan
			mSampleProgressStep = 100;						// progress step
			newSample = new Sample(mExperiment.getGroup(mGroup).getSample(mSample),true);	// creates new sample
			mResult = scanSample(newSample);				// scans single sample
			if(mResult!=-1)									// no error?
				mExperiment.getGroup(mGroup).setSample(newSample,mSample);
		}
		else if(mGroup!=-1){								// group scan
			// The 0..100 status range is split evenly over the samples. For example, 4 samples
			// give 25 per sample, so the third sample reports within 50..75. A zero count makes
			// Infinity, but then no sample is scanned.
			mSampleProgressStep = 100.0/mExperiment.getGroup(mGroup).getSamplesCount();		// compute progress step
			mResult = scanGroup(mExperiment.getGroup(mGroup));							
		}
		else{												// experiment scan
			mSampleProgressStep = 100.0/mExperiment.getSamplesCount();		// compute progress step
			mResult = scanExperiment(mExperiment);							
		}

		// This runs whatever the result. A null mITraqConfig clears the experiment's labelling.
		mExperiment.setModified(true);
		mExperiment.setITraqConfig(mConfig.mScanConfig.mITraqConfig);
		mExperiment.correctPtmStrings();				// corrects PTM strings
		
		return "Done";

	}

	/**
	 * Does finish work by analyzing construct results.
	 */
	public void finished(){

		mGlassPanel.deactivate(true);					// glass panel OFF
		mStatusBar.resetStatus();						// remove status message
		
		// A result of 1 shows no dialog. The menu and tables are refreshed and the frame is closed
		// in every case.
		if(mResult==-1)									// error?
			JOptionPane.showInternalMessageDialog(mDesktop,"There were errors in the scannig process.\nSee log for details.",
											     	       mParent.getAppName()+" error",JOptionPane.ERROR_MESSAGE);

		else if(mResult==0)								// warning?
			JOptionPane.showInternalMessageDialog(mDesktop,"There were warnings in the scannig process.\nSee log for details.",
												           mParent.getAppName()+" warning",JOptionPane.WARNING_MESSAGE);
		((MascotScan)mParent).updateMenu();				// updates menu status
		mDesktop.updateTables();						// updates tables 
		mParentFrame.closeDialog();						// closes parent frame

	}

	/**
	 * Scans experiment.
	 */
	private int scanExperiment(Experiment experiment){
		
		int groupResult = 1;								// group result
		int expResult = 1;									// experiment result

		for(int i=0;i<experiment.getGroupsCount();i++){		// all the groups:
			// The minimum is taken, so one failing group makes the experiment result -1.
			if((groupResult = scanGroup(experiment.getGroup(i)))<expResult)
				expResult = groupResult;					// gets worst result
		}

		return expResult;

	}
	
	/**
	 * Scans group samples.
	 */
	private int scanGroup(SamplesGroup group){
		
		Sample newSample = null;					// new sample
		
		int sampleResult = 1;							// sample result
		int groupResult = 1;							// group result
		
		for(int i=0;i<group.getSamplesCount();i++){			// all the samples:
			newSample = new Sample(group.getSample(i),true);	// creates new sample from existing sample
			// Only a sample scanned without error replaces the stored one. A failed sample keeps
			// its old data.
			if((sampleResult = scanSample(newSample))>=0){		// sample scanned ok?
				group.setSample(newSample,i);					// sets new sample
				if(sampleResult<groupResult)					// warning?
					groupResult = sampleResult;					// gets warning 
			}
			else if(sampleResult<groupResult)
				groupResult = sampleResult;					// gets worst result
		}
		
		return groupResult;

	}
	
	/**
	 * Scans sample.
	 * @param sample sample to be scanned
	 * @return 1 if OK, 0 on warnings, -1 on errors
	 */
	private int scanSample(Sample sample){
		
		String msg = null;							// message string buffer
		int index = -1;								// index
		int result = -1;							// result
		
		
		// update scan area
		msg = "Sample: "+sample.getName();
		updateProgressArea(msg);

		try{
			
			// A missing or empty file name goes through the same "Skipped" path as a scan failure.
			if(sample.getFileName()==null || sample.getFileName().length()==0)
				throw new MScanException("empty filename");
			
			// Only the part after the last separator is logged. With no separator, or a trailing
			// one, the whole name is shown.
			index = sample.getFileName().lastIndexOf(File.separatorChar);
			if(index!=-1 && index<sample.getFileName().length()-1)
				 msg = "\n    scanning file "+sample.getFileName().substring(index+1)+" ...";
			else msg = "\n    scanning file "+sample.getFileName()+" ...";
			
			updateProgressArea(msg);
			
			// scans sample
			msg = sample.scan(mConfig.mScanConfig,this,mSampleCounter*mSampleProgressStep,(mSampleCounter+1)*mSampleProgressStep);		
			if(mConfig.mScanConfig.mUpdateIp)			// updates precursor isoelectric point?
				IEFTools.setSamplePi(sample,mConfig.mIpIndex);
			if(mConfig.mScanConfig.mUpdateRtPred)		// updates predicted retention time?
				mConfig.mRTPredictor.getRtPred(sample);
			
			result = 1;
			
		}
		catch(MScanException mte){
			// result stays -1 here.
			msg = "\nSkipped ("+mte.toString()+")\n";
		} 
	
		// increase counter
		mSampleCounter++;
		
		// updates terminal
		updateProgressArea(msg);

		// set results
		if(msg.indexOf("WARNING:")!=-1)
			result = 0;

		// 1 means scanned, -1 means skipped. Any "WARNING:" in the final message, from the scan
		// output or the exception text, makes it 0.
		return result;

	}

	
}
