/*
 * Background search behind the find dialog, run by the MScanWorker framework through construct and
 * then finished. Modes 3 and 4 take a ready-made map of ambiguous or shared peptides from
 * PeptidesFilterTools. Modes 0 to 2 walk every peptide of every sample, test it with the check
 * method for the mode, and collect matches keyed by sequence key. Progress is spread over the
 * total peptide count, and finished releases the UI before telling listeners such as the find
 * frame to read getPeptidesHash.
 */
package apps.mascotscan;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.filter.PeptidesFilterTools;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Worker searching peptides in the samples.
 */
final class PeptidesFindWorker extends MScanWorker
{
 /**Configuration.*/
 private PeptidesFindConfig mFindConfig = null;
 /**Samples.*/
 private Sample[] mSamples = null;
 /**Search results.*/
 private LinkedHashMap<String, MsMsPeptideHit> mPepidesHash = null;
 /**Search results.*/
 private LinkedHashMap<Object, MsMsPeptideHit> mSearchHash = null;


 /**
  * Creates instance for the specified samples.
  * @param parent MascotScan frame
  * @param samples Samples
  * @param config PeptidesFindConfig
  */
 public PeptidesFindWorker(MScanFrame parent, Sample[] samples, PeptidesFindConfig config)
 {
  super(parent);

  mFindConfig = config;
  mSamples = samples;
 }

 /**
  * Compute it.
  */
 public Object construct()
 {
  int peptidesCount = 0;

  // Modes 3 and 4 ignore the search criteria and do no per-peptide progress updates.
  if(mFindConfig.mMode==3)
   mPepidesHash = PeptidesFilterTools.getAmbiguousHash(mSamples);
  else if(mFindConfig.mMode==4)
   mPepidesHash = PeptidesFilterTools.getSharedHash(mSamples);
  else
  {
   mPepidesHash = new LinkedHashMap<String,MsMsPeptideHit>();
   mSearchHash = new LinkedHashMap<Object,MsMsPeptideHit>();

   // The total over all samples sets the progress step; for example, samples with 150 and 50
   // peptides give 200, so each peptide adds 0.5 and the bar reaches 100 at the end.
   for(int i=0; i<mSamples.length; i++)
    peptidesCount += mSamples[i].getPeptidesCount();

   for(int i=0; i<mSamples.length; i++)
    findInSample(mSamples[i], mPepidesHash, mSearchHash, mFindConfig, peptidesCount);
  }

  return("Done");
 }

 /**
  * Called when thread finished.
  */
 public void finished()
 {
  mGlassPanel.setWaitCursor(false);

  mStatusBar.resetStatus();
  // The glass panel is released before listeners are notified, so a listener can show its own
  // message dialog or table.
  mGlassPanel.deactivate(true);

  notifyFinished();
 }


 /*
  * Worker specific methods
  */

 /**
  * Returns found peptides.
  */
 public LinkedHashMap<String, MsMsPeptideHit> getPeptidesHash()
 {
  return(mPepidesHash);
 }

 /**
  * Returns search map.
  */
 public LinkedHashMap<Object, MsMsPeptideHit> getSearchHash()
 {
  return(mSearchHash);
 }


 /*
  * Helper methods
  */

 /**
  * Adds the matching peptides of the sample to the results.
  */
 private void findInSample(Sample sample, HashMap<String, MsMsPeptideHit> pepidesHash, HashMap<Object, MsMsPeptideHit> pepidesMap, PeptidesFindConfig config, int peptidesCount)
 {
  Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
  MsMsPeptideHit peptide = null;

  iterator = sample.getPeptidesIterator();
  while(iterator.hasNext())
  {
   peptide = iterator.next().getValue();

   if(checkPeptide(peptide, config))
    mPepidesHash.put(peptide.getSequenceKey(), peptide);

   // Every peptide, matching or not, advances progress; with no peptides the loop never runs, so
   // the zero count is never divided by.
   incrementProgress(100.0d/(double)peptidesCount);
  }
 }

 /**
  * Checks
  */
 private boolean checkPeptide(MsMsPeptideHit peptide, PeptidesFindConfig config)
 {
  boolean result = false;

  // Any mode other than 0, 1 or 2, or a missing or empty sequence or mass array, yields no match.
  if(config.mMode==0 && config.mSequences!=null && config.mSequences.length>0)
   result = checkSequence(peptide, config);
  else if(config.mMode==1 && config.mMasses!=null && config.mMasses.length>0)
   result = checkMass(peptide, config);
  else if(config.mMode==2)
   result = checkPTM(peptide, config);

  return(result);
 }

 /**
  * Sequence
  */
 private boolean checkSequence(MsMsPeptideHit peptide, PeptidesFindConfig config)
 {
  boolean result = false;
  String sequence = null;

  sequence = peptide.getSequence(true);

  if(!config.mExactMatches)
  {
   for(int i=0; i<config.mSequences.length; i++)
   {
    if(sequence.indexOf(config.mSequences[i])!=-1)
    {
     result = true;
     break;
    }
   }
  }
  else
  {
   // binarySearch needs a sorted array; the single string that the find dialog supplies is always
   // sorted, so this acts as an equality test.
   if(Arrays.binarySearch(config.mSequences, sequence)>=0)
    result = true;
  }

  return(result);
 }

 /**
  * Mass
  */
 private boolean checkMass(MsMsPeptideHit peptide, PeptidesFindConfig config)
 {
  boolean result = false;

  // With the exclude option set, peptides for which isNA is true are rejected before any mass is
  // compared.
  if(config.mExcludeNA && peptide.isNA())
   return(false);

  for(int i=0; i<config.mMasses.length; i++)
  {
   for(int j=0; j<peptide.getQueriesCount(); j++)
   {
    // A peptide matches if any of its queries lies within the tolerance of any target mass; for
    // example, with a tolerance of 10, a delta of -7.5 passes and 12 fails.
    if(Math.abs(MassTools.getDelta(config.mMasses[i], peptide.getQuery(j).getMass(), config.mMassUnit)) <= config.mMassDelta)
    {
     result = true;
     break;
    }
   }//END: for(j < peptide.getQueriesCount())

   if(result)
    break;
  }//END: for(i < config.mMasses.length)

  return(result);
 }

 /**
  * PTM
  */
 private boolean checkPTM(MsMsPeptideHit peptide, PeptidesFindConfig config)
 {
  // A symbol list matches peptides carrying any of those modifications as isModified defines it,
  // while a null list matches any modified peptide.
  if( ((config.mPtmSymbols!=null) && peptide.isModified(config.mPtmSymbols))
      ||
      ((config.mPtmSymbols==null) && peptide.isModified() )
    )
  {
   return(true);
  }

  return(false);
 }

}//public class PeptidesFindWorker
