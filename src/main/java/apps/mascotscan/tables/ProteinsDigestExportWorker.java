package apps.mascotscan.tables;

import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.io.PeptidesFileWriter;
import ixvevo.ms.msms.io.PeptidesFileWriterConfig;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 *  Protein digest export worker.
 *
 */
@SuppressWarnings("serial")
final class ProteinsDigestExportWorker extends MScanWorker
{

  /***********************
   * private variables
   **/

  private Vector<MsMsPeptideHit> mPeptidesList = null;
  private int mFileFormat = 0;
  private String mFileName = null;

  /***********************
   * constructors
   **/

  /**
   *  Constructor with frame
   *
   * @param parent Parent frame
   */
  public ProteinsDigestExportWorker(MScanFrame parent,
                                Vector<MsMsPeptideHit> peptidesList,
                                int fileFormat, String filename)
  {
    super(parent);

    mPeptidesList = peptidesList;
    mFileFormat = fileFormat;
    mFileName = filename;
  }

  /***********************
   * public methods
   **/

  /**
   *  Construct thread (write peptides to file)
   */
  @Override
  public Object construct()
  {
    PeptidesFileWriter peptidesWriter = null;
    PeptidesFileWriterConfig peptidesWriterConfig = null;

    try {
      // create configuration object
      peptidesWriterConfig = new PeptidesFileWriterConfig();
      // Each charge state of a peptide is written separately rather than merged.
      peptidesWriterConfig.mFormat = mFileFormat;
      peptidesWriterConfig.mPeptideMergeCharges = false;

      // create writer
      peptidesWriter = new PeptidesFileWriter(mFileName, peptidesWriterConfig);
      // The writer reports progress to this worker across the whole 0–100 range.
      peptidesWriter.setWorker(this, 0.0, 100.0);

      // write to file
      peptidesWriter.write(mPeptidesList);
    } catch(MScanException mse) {
      // A write failure is passed to notifyError rather than thrown.
      notifyError(mse);
    }

    // "Done" is returned even when writing failed.
    return "Done";
  }

  /**
   *  Called after the <code>construct</code> method has returned.
   */
  @Override
  public void finished()
  {
    notifyFinished();
  }

}
