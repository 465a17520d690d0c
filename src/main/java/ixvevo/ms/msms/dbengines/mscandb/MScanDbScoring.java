package ixvevo.ms.msms.dbengines.mscandb;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ixvevo.math.MathFun;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.dbengines.DbEngineScoringConfig;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessing;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;
import ixvevo.ms.spectrum.MsPeak;

/**
 * Static helpers only; not instantiable.
 */
public class MScanDbScoring
{
  private MScanDbScoring()
  {}

  /**
   * Scores a peptide against a spectrum. k of the N theoretical ions, after near duplicates are
   * removed, match within the fragment tolerance. The score is -10*log10 of the cumulative
   * binomial probability of k or more chance matches. It is 0 when nothing matches.
   */
  public static double computeScore(MsMsSpectrum spectrum,AminoAcidSequence sequence,int charge,DbEngineScoringConfig config)
  {
    // declare variables
    List<MsMsIonPeak> ionsList=null;
    List<MsMsIonPeak> matchedList=null;
    double score=0;
    double p=0,mzRange=0,mmd=0;
    int N=0,k=0,mmdUnit=-1;
    // initialize variables
    mmd=config.getFragmentMMD();
    mmdUnit=config.getFragmentMMDUnit();
    // get ions list
    ionsList=MsMsFragmentationTools.getIonsList(sequence,charge,config.getFragmentationConfig());
    // compute score using lists
    boolean tab=false;
    if (tab)
    {
      // declare variables
      MsMsIonPeak[] ionsTab=null;
      MsMsIonPeak[] matchedTab=null;
      // get ions array
      ionsTab=ionsList.toArray(new MsMsIonPeak[ionsList.size()]);
      // sort ions
      Arrays.sort(ionsTab);
      // remove peaks that are near too each other (closer than mmd)
      MsMsSpectrumProcessing.removeNearPeaks(ionsTab,mmd,mmdUnit);
      // match peaks
      matchedTab=MsMsSpectrumProcessing.matchPeaks(spectrum,ionsTab,mmd,mmdUnit,false);
      // calculate scores
      for (int i=0;i<ionsTab.length;i++)
      {
        if (ionsTab[i]!=null) N++;
        if (matchedTab[i]!=null) k++;
      }
    }
    else
    {
      // sort ions
      Collections.sort(ionsList);
      // remove peaks that are near too each other (closer than mmd)
      MsMsSpectrumProcessing.removeNearPeaks(ionsList,mmd,mmdUnit);
      // match peaks
      matchedList=MsMsSpectrumProcessing.matchPeaks(spectrum,ionsList,mmd,mmdUnit,false);
      // calculate scores
      k=matchedList.size();
      N=ionsList.size();
    }
    // compute score is spectrum has something in common with query
    if (k>0)
    {
      // The m/z span must be positive for p to be finite.
      mzRange=spectrum.getMzMax()-spectrum.getMzMin();
      // convert tolerance to absolute value in Da
      switch (mmdUnit)
      {
        // Units 0 and 2 are converted to Da at the middle of the spectrum's range. Unit 3 is
        // divided by 1000, e.g. 500 gives 0.5 Da. Other units are used unchanged.
        case 0: case 2:
          mmd=MassTools.getAbsoluteMMD(mmd,mmdUnit,spectrum.getMzMin()+mzRange/2); break;
        case 3: mmd/=1000; break;
        default: break;
      }
      // Chance that a theoretical ion falls within ±mmd of some peak, e.g. 100 peaks, mmd 0.5 and
      // range 1000 give p = 0.1.
      p=(2.0*spectrum.getPeaksCount()*mmd)/mzRange;
      // compute score
      score=-10*Math.log10(MathFun.cumulativeBinomialProb(k,N,p));
    }
    return score;
  }

  /**
   * Sorts the input spectrum in place, then returns a new spectrum with only the highest peaks per
   * window, also sorted by m/z.
   */
  public static MsMsSpectrum processSpectrum(MsMsSpectrum spectrum,MsMsSpectrumProcessingConfig config)
  {
    // declare variables
    MsMsSpectrum highestSpectrum=null;
    List<MsPeak> highestPeaks=null;
    // sort peaks
    MsMsSpectrumProcessing.sortSperctrumMz(spectrum);
    // get only highest peaks
    highestPeaks=MsMsSpectrumProcessing.getHighestPeaksList2(spectrum,config.getPeakDepth(),config.getWindow());
    // get processed spectrum
    highestSpectrum=new MsMsSpectrum(highestPeaks);
    // Keeps the input's m/z range rather than one spanning only the kept peaks.
    highestSpectrum.setMzRange(spectrum.getMzRange());
    // sort peaks
    MsMsSpectrumProcessing.sortSperctrumMz(highestSpectrum);
    // return result
    return highestSpectrum;
  }

}
