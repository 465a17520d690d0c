package apps.datviewer;

import ixvevo.ui.threads.MScanThread;

/**
 * Startup thread that creates the DatViewer window.
 */
final class DatViewerThread extends MScanThread
{
   /**
    * Constructor
    */
   public DatViewerThread( ThreadGroup exceptionGroup, String[] args )
   {
      super( exceptionGroup, args );
   }

   /**
    * run effectively runs GUI and set it to instance
    */
   public void run(  )
   {
      // The viewer starts with a null argument.
      setInstance( new DatViewer( null ), true, false );
      // Registers this thread with the exception group.
      mExceptionGroup.setThread( this );
   }
}
