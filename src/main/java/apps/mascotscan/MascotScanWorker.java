/*
 * Base class for the application's background jobs; it keeps the parent's configuration and
 * desktop in public fields so subclasses can read them directly.
 */
package apps.mascotscan;

import ixvevo.ui.MScanDesktop;
import ixvevo.ui.threads.MScanWorker;

public abstract class MascotScanWorker extends MScanWorker {

    //==========================================================================
    //      Campi
	//==========================================================================

	public MascotScanConfig mConfig = null;
	public MScanDesktop mDesktop = null;

    //==========================================================================
    //      Costruttori
	//==========================================================================

	public MascotScanWorker (final MascotScan parent) {
		
		super (parent);
		
		// These hold the parent's references as they were at construction time.
		mConfig	= ((MascotScan) mParent).mConfig;
		mDesktop = ((MascotScan) mParent).mDesktop;
		
	}	// MascotScanWorker

}	// class MascotScanWorker
