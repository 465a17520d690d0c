/*
 * Base for table frames scoped to a whole experiment, one group, or one sample of a group, picked
 * by a two-element {group, sample} index in which -1 means none is selected. The constructor takes
 * the config and experiment from the parent application and keeps the scoped object, so
 * getCurrentIndex can find its indices again later and getObjectTitle can build title text from
 * them.
 */
package apps.mascotscan.tables;

import apps.mascotscan.MascotScan;
import apps.mascotscan.MascotScanConfig;

import ixvevo.ms.exp.Experiment;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.tables.MScanTableFrame;

public abstract class MascotScanTableFrame extends MScanTableFrame {
	
// VARIABLES
	protected Experiment mExperiment = null;
	protected int mGroup = -1;		
	protected int mSample = -1;		
	protected MascotScanConfig mConfig = null;	
	
// PUBLIC METHODS

    // Constructor

	public MascotScanTableFrame(MScanDesktop desktop, String title, int[] index) {

		super(desktop, title, true, true, true, true);
		mConfig=((MascotScan)mParent).mConfig;
		mExperiment=((MascotScan)mParent).mExperiment;
		mGroup=index[0];	
		mSample=index[1];
		// Stores the associated object
		if (mSample!=-1) { mShowedObject=mExperiment.getGroup(mGroup).getSample(mSample); }
		else {
			if (mGroup!=-1) { mShowedObject=mExperiment.getGroup(mGroup); }
			else { mShowedObject=mExperiment; }
		}
	}
	
// PROTECTED METHODS
	
	// Returns the current group and sample index or null if removed   
	
	protected int[] getCurrentIndex() {
		
		int[] index=null;

		// Positions can shift when groups or samples are removed, so the stored object is looked
		// up again; on null the old mGroup and mSample are left unchanged and the null tells the
		// caller the object is gone.
		if ((index=mExperiment.getObjectIndex(mShowedObject))!=null) {
			mGroup=index[0];
			mSample=index[1];
		}
		return index;
	}
	
	// Returns the title for the current frame (main object/group/sample)

	protected StringBuffer getObjectTitle() {
		
		StringBuffer frameTitle=new StringBuffer("");
	
		if (mSample != -1) { 
			frameTitle.append(mExperiment.getGroup(mGroup).getSample(mSample).getName());
			frameTitle.append(" (");
			frameTitle.append(mExperiment.getGroup(mGroup).getName());
			frameTitle.append(")");
		}
		else { 
			if (mGroup == -1) { frameTitle.append("all groups"); }
			else { frameTitle.append(mExperiment.getGroup(mGroup).getName()); }
		}	
		return frameTitle;
	}	
}
