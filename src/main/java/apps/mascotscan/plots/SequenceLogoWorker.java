/*
 * Builds per-position residue frequency data for a sequence logo from the protein sequence around
 * identified peptides. construct gathers peptide hits from every sample into one map and finds
 * each peptide in the sequence of its first protein. It counts residues in a window of 2*logoSize
 * positions centred on the peptide start, and in a second window centred just past the peptide
 * end. Each row is then scaled to sum to 1 and passed to SequenceLogoTools.getLogoData together
 * with the number of windows. getLogoData only returns data after construct has run.
 */
package apps.mascotscan.plots;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ixvevo.math.MathFun;
import ixvevo.ms.align.logo.SequenceLogoTools;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcid;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.threads.MScanWorker;

public final class SequenceLogoWorker extends MScanWorker
{
  HashMap<String,Protein> mProteinsInfo = null;
  

  private Sample[] mSamples = null;
  private double[][] mLogoData = null;
  private SequenceLogoConfig mConfig = null;



  public SequenceLogoWorker(MScanFrame parent, Sample[] samples, HashMap<String,Protein> proteinsInfo, SequenceLogoConfig config)
  {
    super(parent);

    mSamples = samples;
    mProteinsInfo = proteinsInfo;
    mConfig = config;
  }



  public Object construct()
  {
    LinkedHashMap<String,MsMsPeptideHit> peptidesHash = null;
    Iterator<Map.Entry<String,MsMsPeptideHit>> iterator = null;

    MsMsPeptideHit currentPeptide = null;
    MsMsProteinHit currentProtein = null;
    Protein currentProteinInfo = null;
    String peptideSequence = null;
    int peptideIndex = -1;
    int counter = 0;
    int logoSize = mConfig.mLogoSize;
    double sum = -1;


    // One row per window position and one column per symbol: the AminoAcid symbol count when
    // mSequenceType is 0, otherwise 4. For example, logoSize 5 gives 10 rows.
    mLogoData = new double[2*logoSize][(mConfig.mSequenceType == 0 ? AminoAcid.SYMBOLS.length : 4)];

    peptidesHash = new LinkedHashMap<String,MsMsPeptideHit>();
    // All samples fill the same map, so a String key seen in several samples holds a single entry.
    for (int i=0; i < mSamples.length; i++)
      mSamples[i].getPeptides(peptidesHash, (MsMsProteinHit)null);

    if (peptidesHash.size() > 0)
    {
      iterator = peptidesHash.entrySet().iterator();
      while (iterator.hasNext())
      {
        currentPeptide = iterator.next().getValue();              // get peptide

        if (!currentPeptide.isNA())
        {
          peptideSequence = currentPeptide.getSequence(true);
          // Only the first protein of the peptide is used to place the windows.
          currentProtein = currentPeptide.getProtein(0);          // get first protein from list

          if (!currentProtein.isNA())
          {
            currentProteinInfo = mProteinsInfo.get(currentProtein.getId());

            if ((currentProteinInfo != null) && currentProteinInfo.hasSequence())
            {
              // indexOf finds only the first occurrence of the peptide; later matches are not
              // counted.
              peptideIndex = currentProteinInfo.getSequence().indexOf(peptideSequence);

              // The whole window must fit inside the protein. With logoSize 5, index 3 fails
              // because 3-5 < 0, and index 10 in a length-14 sequence fails because 15 > 14.
              if ((peptideIndex != -1) && ((peptideIndex - logoSize) >= 0) && ((peptideIndex + logoSize) <= currentProteinInfo.getSequence().length()))
              {
                for (int i=-logoSize; i < logoSize; i++)
                {
                  // Residues that getIndex does not recognise (-1) are skipped, so such a row can
                  // total less than counter.
                  int aa = AminoAcid.getIndex(currentProteinInfo.getSequence().charAt(peptideIndex+i));
                  if (aa != -1)
                    mLogoData[i+logoSize][aa]++;
                }
                // counter counts windows, not residues, and is later passed to getLogoData.
                counter++;

                // Moves to the position just after the peptide. For a peptide at 10 of length 8
                // with logoSize 5, the second window covers positions 13 to 22.
                peptideIndex += peptideSequence.length();
                // The end window is only tried when the start window fitted, and it has its own
                // bounds check.
                if (((peptideIndex - logoSize) >= 0) && ((peptideIndex + logoSize) <= currentProteinInfo.getSequence().length()))
                {
                  for (int i=-logoSize; i < logoSize; i++)
                  {
                    int aa = AminoAcid.getIndex(currentProteinInfo.getSequence().charAt(peptideIndex+i));
                    if (aa != -1)
                      mLogoData[i+logoSize][aa]++;
                  }
                  counter++;
                }
              }
            }
          }
        }
      }

      // normalise the occurences to sum to 1
      for (int i=0; i < mLogoData.length; i++)
      {
        // Rows with no counts stay all zero, which avoids dividing by zero.
        if ((sum=MathFun.sum(mLogoData[i])) != 0)
        {
          for (int j=0; j < mLogoData[i].length; j++)
            mLogoData[i][j] /= sum;
        }
      }

      // When no peptides were collected this is skipped, and the result stays the zero matrix.
      mLogoData = SequenceLogoTools.getLogoData(mLogoData, mConfig.mFreqs, counter, mConfig.mSequenceType, mConfig.mInfoContenetType, mConfig.mWeightsType);
    }

    updateProgress("Done...",100);
    return "Done";
  }



  public void finished()
  {
    notifyFinished();
  }



  /**
   * Returns null until construct has run.
   */
  public double[][] getLogoData()
  {
    return mLogoData;
  }
}
