/*
 * Background worker over an array of samples built on MScanWorker. construct returns "Done", and
 * finished and finishThread have empty bodies.
 */
package ixvevo.ms.quantitation;

import ixvevo.ms.exp.Sample;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.threads.MScanWorker;

public class QuantitationWorker extends MScanWorker {
	
	protected Sample[] mSamples = null;
	
	public QuantitationWorker(MScanFrame parent, Sample[] samples) {

		super(parent);
		// Keeps the caller's array reference rather than a copy.
		this.mSamples = samples;
		
	}
	
	/* (non-Javadoc)
	 * @see ixvevo.ui.threads.MScanWorker#construct()
	 */
	@Override
	public Object construct() {

		return("Done");

	}
	
	/* (non-Javadoc)
	 * @see ixvevo.ui.threads.MScanWorker#finished()
	 */
	@Override
	public void finished() {

	}
	
	protected void finishThread() {

	}

}
