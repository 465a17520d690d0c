package apps.datviewer;

import ixvevo.ui.threads.MScanWorker;

public abstract class DatViewerWorker extends MScanWorker {
	
	// app config data
	DatViewerConfig mConfig = null;
	
	
	/**
	 * Constructor, takes the config from the parent
	 * 
	 * @param parent the parent frame
	 */
	public DatViewerWorker(DatViewer parent) {

		super(parent);
		// Holds the parent's config reference so that construct() implementations can read it.
		mConfig = ((DatViewer)mParent).mConfig;
	}

	
	
	/*
	 * Worker task
	 */
	@Override
	public abstract Object construct();
}
