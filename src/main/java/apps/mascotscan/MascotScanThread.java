package apps.mascotscan;

import ixvevo.ui.threads.MScanThread;

/**
 * Classe che avvia un thread dedicato ad eseguire l'istanza principale
 * dell'applicazione.
 */

//------------------------------------------------------------------------------

final class MascotScanThread extends MScanThread {
	
	//==========================================================================
	//		Costruttori
	//==========================================================================
	
	/**
	 * Crea una nuova istanza, dato l'eventuale gruppo esterno di thread al
	 * quale associare il nuovo thread.
	 * 
	 * @param exceptionThreadGroup Il gruppo esterno di thread (ad esempio il
	 * 	gruppo del thread che ha lanciato il nuovo thread)
	 * @param args Gli argomenti da linea di comando passati all'applicazione
	 */
	
	public MascotScanThread (final ThreadGroup exceptionThreadGroup, final String[] args) {
		
		// The command line arguments are passed on unchanged and reach MascotScan in run as mArgs.
		super (exceptionThreadGroup, args);
		
	}	// MascotScanThread
	
	//==========================================================================
	//		Altri metodi
	//==========================================================================
	
	/**
	 * Codice da eseguire quando il thread viene avviato.
	 */
	
	@Override
	public void run () {
		
		// The application instance is built on this thread, and only after that is this thread
		// handed to the exception group.
		setInstance (new MascotScan (mArgs), true, true);
		mExceptionGroup.setThread (this);
		
	}	// run
	
}	// class MascotScanThread

//------------------------------------------------------------------------------
