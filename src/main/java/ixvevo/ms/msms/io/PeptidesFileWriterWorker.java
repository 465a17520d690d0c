/*
 * Exports an experiment's peptide hits to a file on a background worker. construct runs
 * savePeptides, which gathers the peptides and merges each one's per-sample hits into a single
 * consensus hit. That hit has the mean mass, median retention time, highest score, lowest q-value,
 * and the union of charges and proteins. savePeptides then filters by score, retention time and
 * m/z, and optionally sorts, collapses equal sequences or regroups the peptides under proteins
 * before handing them to PeptidesFileWriter. finished runs afterwards and reports the saved
 * counters that savePeptides filled in. Progress climbs from 2 to 60 while the list is built, and
 * the writer is given the span from 60 to 100.
 */
package ixvevo.ms.msms.io;

import apps.mascotscan.MascotScan;
import apps.mascotscan.MascotScanWorker;
import apps.mascotscan.PeptidesExportFrame;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

import ixvevo.MScanException;
import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;

/**
 * Class used to run the peptides saving process into a separated thread.
 */

public final class PeptidesFileWriterWorker extends MascotScanWorker
{
	/**
	 * Source of the per-sample peptide hits, the samples, the protein records and the database
	 * engine.
	 */
	private Experiment mExperiment;
	/**
	 * Group and sample indices. savePeptides uses them only when mSelectedOnly is set, but
	 * getProteinsList always uses them.
	 */
	private int mGroup;
	private int mSample;
	private String mFilename;
	/**
	 * When non-null, getProteinsList keeps only proteins found in this list; the constructor
	 * leaves it null.
	 */
	private Vector mSelectedProteinsList;
	/**
	 * Counters filled by savePeptides and shown in the summary dialog in finished.
	 */
	private int mSavedPeptides;
	private int mSavedQueries;
	private int mSavedProteins;
	/**
	 * Cleared when writing fails, so finished shows no summary after the error dialog.
	 */
	private boolean mShowMsg;
	
	public PeptidesFileWriterWorker (PeptidesExportFrame parent, String filename, Experiment experiment,int group, int sample)
	{
		// The parent of the desktop's root pane is cast to MascotScan; any other window type
		// throws ClassCastException here.
		super((MascotScan)parent.mDesktop.getRootPane().getParent());
		mExperiment= experiment;
		mGroup= group;
		mSample= sample;
		mFilename= filename;
		mSelectedProteinsList= null;
		mSavedPeptides = 0;
		mSavedQueries = 0;
		mSavedProteins = 0;
		mShowMsg= true;
	}
	
	/**
	 * Runs on the worker thread; the returned string only marks completion.
	 */
	public Object construct ()
	{
		savePeptides (mFilename);
		return "Done";
	}
	
	/**
	 * Runs after construct; it restores the status bar and glass panel before any dialog is shown.
	 */
	public void finished()
	{
		mStatusBar.resetStatus ();
		mGlassPanel.deactivate (true);	
		if (mShowMsg)
		{
			// proteins format
			if (mConfig.mPeptidesWriterConfig.mFormat== 2)
			{
				// Without the per-protein peptide list, the peptide and query counts are reported
				// as zero and only the protein count is meaningful.
				if (!mConfig.mPeptidesWriterConfig.mProteinPeptidesList)
				{
					mSavedPeptides = 0;
					mSavedQueries = 0;
				}
				
				JOptionPane.showInternalMessageDialog(mDesktop, "Number of saved proteins: " + mSavedProteins + 
						"\nNumber of saved peptides: " + mSavedPeptides + "\nNumber of saved queries: " + mSavedQueries, 
						"MScan", JOptionPane.INFORMATION_MESSAGE, null);
			}
			
			else
			{
				// With merged charges, each peptide yields one output row, so the query count
				// reported equals the peptide count.
				if (mConfig.mPeptidesWriterConfig.mPeptideMergeCharges)
					mSavedQueries = mSavedPeptides;
			
				JOptionPane.showInternalMessageDialog(mDesktop, "Number of saved peptides: " + mSavedPeptides + 
						"\nNumber of saved queries: " + mSavedQueries, "MScan", JOptionPane.INFORMATION_MESSAGE, null);
			}
		}
		
		if (mDialogFrame!= null)
			mDialogFrame.close();
	}
	
	/**
	 * Builds one consensus hit per peptide from its per-sample hits and drops the peptide if
	 * nothing survives the filters. It then reshapes the list according to the format and passes
	 * it to PeptidesFileWriter.
	 */
	private void savePeptides(String filename)
	{
		PeptidesFileWriter peptidesWriter= null;
		Vector<MsMsPeptideHit> peptidesList= null;
		Vector<MsMsProteinHit> proteinsList= null;
		MsMsPeptideHit[] peptideInfo= null;
		MsMsPeptideHit currentPeptide= null;
		MsMsPeptideHit defPeptide= null;
		Sample[] samples= null;
		MsMsQuery query= null;
		int[] charges= null;
		double qvalue= -1, score= -1, rt= -1, mass= -1, mz= -1;
		double mzMinThreshold= -1, mzMaxThreshold= -1;
		double rtMinThreshold= -1, rtMaxThreshold= -1;
		int peptidesCount= 0, samplesCount= -1, group= -1, sample= -1;
		
		// Without a subrange, the bounds widen to 0 and infinity; the range tests below also
		// short-circuit on the flag.
		rtMinThreshold= (mConfig.mPeptidesWriterConfig.mRtSubrange)?
									mConfig.mPeptidesWriterConfig.mRtMin:
									0;
		rtMaxThreshold= (mConfig.mPeptidesWriterConfig.mRtSubrange)?
									mConfig.mPeptidesWriterConfig.mRtMax:
									Double.POSITIVE_INFINITY;
		
		mzMinThreshold= (mConfig.mPeptidesWriterConfig.mMzSubrange)?
									mConfig.mPeptidesWriterConfig.mMzMin:
									0;
		mzMaxThreshold= (mConfig.mPeptidesWriterConfig.mMzSubrange)?
									mConfig.mPeptidesWriterConfig.mMzMax:
									Double.POSITIVE_INFINITY;
		
		peptidesList= getPeptides ();
		
		// Unless only the selection is exported, group and sample stay -1 when passed to
		// getSamplesCount and getSamples.
		if (mConfig.mPeptidesWriterConfig.mSelectedOnly)
		{
			group= mGroup;
			sample= mSample;
		}
		
		if (peptidesList!= null)
		{
			// One slot per sample, reused for every peptide; each pass overwrites every slot
			// before it is read.
			peptideInfo= new MsMsPeptideHit[mExperiment.getSamplesCount(group, sample)];
			peptidesCount= peptidesList.size();
			mProgress= 2; updateProgress ("Creating list...", (int) mProgress);
			samples= mExperiment.getSamples(group, sample);
			
			// Walks backwards so remove(i) and set(i) never shift entries not yet visited.
			for (int i= peptidesCount - 1; i>= 0; i--)
			{
				currentPeptide= peptidesList.get(i);
				for (int j= 0; j< samples.length; j++)
					peptideInfo[j]= samples[j].getPeptide (currentPeptide);
				
				// Nulls the hits below the score threshold. If every slot is nulled, rt becomes 0,
				// charges comes back empty, no query is added, and the peptide is removed at the
				// query count check.
				scoreFilter (peptideInfo, mConfig.mPeptidesWriterConfig.mScoreThreshold);
				
				// meanMethod 1 selects the median, and rtMethod 1 is passed on to each hit's
				// getRt.
				rt= getDefaultRt (peptideInfo, 1, 1);
				
				if (!mConfig.mPeptidesWriterConfig.mRtSubrange ||
					(mConfig.mPeptidesWriterConfig.mRtSubrange && 
						rt>= rtMinThreshold && rt<= rtMaxThreshold))
				{
					// A fresh hit holds the consensus values; it keeps the original's sequence,
					// PTMs and calculated mass, and gets the union of proteins from the surviving
					// sample hits.
					defPeptide= new MsMsPeptideHit(currentPeptide.getSequence(), currentPeptide.getPTMsString());
					defPeptide.setCalcMass(currentPeptide.getCalcMass());
					defPeptide.setProteins(getProteins (peptideInfo));
					
					mass= getDefaultMass (peptideInfo);
					charges= getCharges (peptideInfo);
					score= getDefaultScore (peptideInfo);
					qvalue= getDefaultQValue (peptideInfo);
					
					// A single assignment is shared by every query created for this peptide.
					MsMsAssignment assignment= new MsMsAssignment(currentPeptide.getSequence(), currentPeptide.getPTMsString(), mExperiment.getDbEngine());
										
					// One query per distinct charge, all sharing the consensus mass, rt, score and
					// q-value. For example, charges [2, 3] under an m/z range that admits only the
					// 3+ ion give one query, and mSavedQueries grows by one.
					for (int j= 0; j< charges.length; j++)
					{
						mz= MassTools.getMz (mass, charges[j]);
						
						if (!mConfig.mPeptidesWriterConfig.mMzSubrange ||
								(mConfig.mPeptidesWriterConfig.mMzSubrange && 
									mz>= mzMinThreshold && mz<= mzMaxThreshold))
						{
							query= new MsMsQuery();
							
							query.addAssignment (assignment, false);
							query.setMass (mass);
							query.setMz (mz);
							query.setCharge (charges[j]);
							query.setRt (rt);
							query.setScore (score);
							query.setQValue (qvalue);
							defPeptide.addQuery (query);
							mSavedQueries++;
						}
					}
					
					// A peptide whose every charge state falls outside the m/z range has no
					// queries and is dropped.
					if (defPeptide.getQueriesCount()> 0)
					{
						// Predicted pI and retention time are computed only for assigned peptides
						// and only when requested.
						if (!currentPeptide.isNA() && 
							(mConfig.mPeptidesWriterConfig.mPeptideIp || 
							mConfig.mPeptidesWriterConfig.mPeptideRtPred))
						{
							if (mConfig.mPeptidesWriterConfig.mPeptideIp)
								defPeptide.setCalcPi(AminoAcidFeatures.getPi (defPeptide.getSequence(), mConfig.mIpIndex));
							
							if (mConfig.mPeptidesWriterConfig.mPeptideRtPred)
								defPeptide.setCalcRt(mConfig.mRTPredictor.getRt(defPeptide.getSequence()));
						}
						
						// The consensus hit replaces the original in place, so the list keeps its
						// order.
						peptidesList.set(i, defPeptide);
					}
						
					else
						peptidesList.remove(i);
				}
				
				else
					peptidesList.remove(i);
				
				// Spreads 58 points evenly over the peptides; with 29 peptides each step adds 2,
				// so progress ends at 60.
				mProgress+= 58.0/peptidesCount;
				updateProgress();
			}
			
			// When every peptide was filtered out, no file is written and the counters stay at
			// zero.
			if (peptidesList.size()!= 0)
			{
				//Posibly there are no peptides after applying the filter
				
				if (mConfig.mPeptidesWriterConfig.mSortMode!= 0)
					peptidesList= sortPeptides (peptidesList);
				
				// MSparky format
				if (mConfig.mPeptidesWriterConfig.mFormat== 1)
				{
					// Collapses peptides sharing a bare sequence, whatever their modifications;
					// see removeEqualModified.
					if (mConfig.mPeptidesWriterConfig.mMSparkyRemoveEqualModified)
						peptidesList= removeEqualModified(peptidesList);
				}
				
				// proteins format
				else if (mConfig.mPeptidesWriterConfig.mFormat== 2)
				{
					// In protein format the writer receives proteins, each carrying its peptides,
					// instead of the peptide list.
					proteinsList= getProteinsList (peptidesList);
					mSavedProteins= proteinsList.size();
					
					// Coverage is appended before any merging, so each merged protein's sequence
					// text keeps its own coverage value.
					if (mConfig.mPeptidesWriterConfig.mProteinCoverage &&
						mExperiment.hasProteinsInfo())
						getProteinsCoverage (proteinsList);
					
					if (mConfig.mPeptidesWriterConfig.mProteinMergeSameSet)
						getProteinsSamePeptidesSet (proteinsList);
				}
				
				// Counted after collapsing, so peptides merged by sequence count once.
				mSavedPeptides= peptidesList.size();
				
				try
				{
					peptidesWriter= new PeptidesFileWriter(filename, mConfig.mPeptidesWriterConfig);
					// Maps the writer's own progress onto the remaining 60 to 100 range.
					peptidesWriter.setWorker (this, 60.0, 100.0);
					
					if (proteinsList== null )
						peptidesWriter.write (peptidesList);
					else
						peptidesWriter.write (proteinsList);
				}
				
				catch (MScanException mse)
				{
					// The error is reported here and the summary is suppressed; progress still
					// reaches 100 below.
					showInternalMessageDialog (mDesktop, mse.toString(), "MScan error", JOptionPane.ERROR_MESSAGE, null);
					mShowMsg= false;			
				}
			}
		}
		
		updateProgress("Done...", 100.0);
	}
	
	/**
	 * Selects the peptide source. That is either the peptides selected in the main window, the
	 * peptides of the current group and sample when nothing is selected, or every peptide of the
	 * experiment.
	 */
	private Vector<MsMsPeptideHit> getPeptides ()
	{
		LinkedHashMap<String, MsMsPeptideHit> peptidesHash= null;
		Vector<MsMsPeptideHit> peptidesList= null;
		MsMsPeptideHit currentPeptide= null;
		int peptidesCount= -1;
				
		if (mConfig.mPeptidesWriterConfig.mSelectedOnly)
		{
			// Get only the peptides selected from the list of peptides table 
			
			peptidesList= ((MascotScan)mParent).getSelectedPeptides ();
			
			// Only a null selection falls back to group and sample; an empty but non-null
			// selection is kept, and nothing gets exported.
			if (peptidesList== null)
			{
				// No selected peptides: save the peptides of the selected group and sample
				
				peptidesHash= new LinkedHashMap<String, MsMsPeptideHit>();
				mExperiment.getPeptides (peptidesHash, (MsMsProteinHit) null, mGroup, mSample);
				// The LinkedHashMap keeps the experiment's insertion order, and the Vector copies
				// it in that order.
				peptidesList= new Vector<MsMsPeptideHit>(peptidesHash.values());
			}
		}
				
		else
		{
			// Get all the peptides of the experiment 
			
			peptidesHash= new LinkedHashMap<String, MsMsPeptideHit>();
			mExperiment.getPeptides (peptidesHash);
			peptidesList= new Vector<MsMsPeptideHit>(peptidesHash.values());
		}
		
		if (peptidesList!= null)
		{
			peptidesCount= peptidesList.size();
			
			if (peptidesCount> 0)
			{	
				// Unassigned peptides are removed here only when the score threshold is 0; with
				// any other threshold this pass is skipped.
				if (mConfig.mPeptidesWriterConfig.mExcludeNA &&
					mConfig.mPeptidesWriterConfig.mScoreThreshold== 0)
				{
					//If the scoreThreshold= 0, remove the NA peptides immediately
				
					for (int i= peptidesCount - 1; i>= 0; i--)
					{
						currentPeptide= peptidesList.get(i);
						if (currentPeptide.isNA())
							peptidesList.remove (i);
					}
				}
			}
		}
		
		return peptidesList;
	}
	
	/**
	 * Keys peptides on their bare sequence and keeps the first one seen for each key. Later ones
	 * contribute only queries whose charge the kept peptide lacks. For example, AK at 2+ followed
	 * by a modified AK at 2+ and 3+ leaves AK with 2+ and 3+. The kept peptide is changed in
	 * place, and the result follows first-occurrence order.
	 */
	private Vector<MsMsPeptideHit> removeEqualModified(Vector<MsMsPeptideHit> peptidesList)
	{
		LinkedHashMap<String, MsMsPeptideHit> peptidesHash= null;
		MsMsPeptideHit peptide= null;
		MsMsPeptideHit hashPeptide= null;
		MsMsQuery query= null;
		
		peptidesHash= new LinkedHashMap<String, MsMsPeptideHit>(peptidesList.size());
		
		for (int i= 0; i< peptidesList.size(); i++)
		{
			peptide= peptidesList.get(i);
			hashPeptide= peptidesHash.get(peptide.getSequence());
			
			if (hashPeptide!= null)
			{
				for (int j= 0; j< peptide.getQueriesCount(); j++)
				{
					query= peptide.getQuery(j);
					// hasCharge checks the kept peptide as it grows, so a charge brought by a
					// second duplicate is not added again by a third.
					if (!hashPeptide.hasCharge(query.getCharge()))
						hashPeptide.addQuery(query);
				}
			}
			
			else
				peptidesHash.put(peptide.getSequence(), peptide);
		}
		
		peptidesList= new Vector<MsMsPeptideHit>(peptidesHash.values());
		return peptidesList;
	}
	
	/**
	 * Sorts through an index array that IndexedHSort permutes alongside the keys, then rebuilds
	 * the list by reading through that index. Any mode other than 1 to 4 leaves the index as
	 * built. Modes 2 and 4 read query 0, which every peptide has after savePeptides.
	 */
	private Vector<MsMsPeptideHit> sortPeptides(Vector<MsMsPeptideHit> peptidesList)
	{
		Vector<MsMsPeptideHit> sortedPeptidesList= null;
		int peptidesCount= -1;
		double[] masses= null;
		double[] rts= null;
		double[] scores= null;
		String[] sequences= null;
		String currentSequence= null;
		int[] index= null; 
		
		peptidesCount= peptidesList.size();
		index= MathFun.setRange (0, peptidesCount);
		
		if (mConfig.mPeptidesWriterConfig.mSortMode== 1)
		{
			masses= new double[peptidesCount];
			
			for (int i= 0; i< peptidesCount; i++)
				masses[i]= peptidesList.get(i).getCalcMass();
			
			IndexedHSort.sort (masses, index, 0, peptidesCount - 1);
		}
		
		if (mConfig.mPeptidesWriterConfig.mSortMode== 2)
		{
			rts= new double[peptidesCount];
			
			for (int i= 0; i< peptidesCount; i++)
				rts[i]= peptidesList.get(i).getQuery(0).getRt();
			
			IndexedHSort.sort (rts, index, 0, peptidesCount- 1);
		}	
			
		if (mConfig.mPeptidesWriterConfig.mSortMode== 3)
		{
			sequences= new String[peptidesCount];
			
			for (int i= 0; i< peptidesCount; i++)
			{
				currentSequence= peptidesList.get(i).getSequence();
				sequences[i]= (currentSequence.indexOf("Not assigned")!= -1)?
									"\u00fc" + currentSequence:
									currentSequence;
			}
			
			IndexedHSort.sort (sequences, index, 0, peptidesCount- 1);
		}
		
		if (mConfig.mPeptidesWriterConfig.mSortMode== 4)
		{
			scores= new double[peptidesCount];
			
			for (int i= 0; i< peptidesCount; i++)
				scores[i]= -1.0 * peptidesList.get(i).getQuery(0).getScore();
			
			IndexedHSort.sort (scores, index, 0, peptidesCount- 1);
		}
		
		sortedPeptidesList= new Vector<MsMsPeptideHit>(peptidesCount);
		for (int i= 0; i< peptidesCount; i++)
			sortedPeptidesList.add(peptidesList.get(index[i]));
		
		return sortedPeptidesList;
	}
	
	/**
	 * Regroups the peptides under their proteins. Each distinct protein gets one new hit, and
	 * every peptide that maps to it is added to it. The sequence field carries text of the form
	 * "score:mass:distinctPeptides" taken from the current group and sample, or "0" for the N/A
	 * protein. Returns null for a null or empty list.
	 */
	private Vector<MsMsProteinHit> getProteinsList(Vector<MsMsPeptideHit> peptidesList)
	{
		Iterator<Map.Entry<String, MsMsProteinHit>> iterator= null;
		Vector<MsMsProteinHit> proteinsList= null;
		MsMsPeptideHit currentPeptide= null;
		MsMsProteinHit currentProtein= null;
		MsMsProteinHit newProtein= null;
		MsMsProteinHit[] proteinInfo= null;
		String str= null;
		int index= -1;
		int peptidesCount= -1;
		int proteinsCount= -1;
		Sample[] samples= null;
		
		
		if (peptidesList== null || (peptidesCount= peptidesList.size())== 0)
			return proteinsList;
		
		samples= mExperiment.getSamples(mGroup, mSample);
		proteinsList= new Vector<MsMsProteinHit>(10, 10);
		for (int i= 0; i< peptidesCount; i++)
		{
			currentPeptide= peptidesList.get(i);
			iterator= currentPeptide.getProteinsIterator();
			
			while (iterator.hasNext())
			{
				currentProtein= iterator.next().getValue();
				
				if (mSelectedProteinsList!= null)
					if (mSelectedProteinsList.indexOf(currentProtein)== -1)
						continue;
				
				newProtein= new MsMsProteinHit(currentProtein.getId());
				
				str= currentProtein.getName();
				// Blank names become "NO NAME", and blank gene or organism fields become a space,
				// so the later "*" joins always have text.
				newProtein.setName ((str== null || str.length()== 0)?
												"NO NAME":
												str);
				
				str= currentProtein.getGene();
				newProtein.setGene ((str== null || str.length()== 0)?
											" ":
											str);
				
				str= currentProtein.getOrganism();
				newProtein.setOrganism ((str== null || str.length()== 0)?
												" ":
												str);
				
				// Relies on MsMsProteinHit.equals to find a hit created earlier, so later peptides
				// attach to the same object.
				index= proteinsList.indexOf(newProtein);
				if (index!= -1)
					newProtein= proteinsList.get(index);

				else
				{
					if (!newProtein.getId().equals("N/A"))
					{
						proteinInfo= SampleTools.getProteinInSamples (newProtein, samples);
						
						newProtein.setSequence(String.valueOf(getDefaultScore(proteinInfo)) +
											":" + String.valueOf(currentProtein.getMass()) +
											":" + String.valueOf(getDefaultPeptidesCount(proteinInfo)));
						
						newProtein.setScore(getDefaultScore(proteinInfo));
					}
				
					else
					{
						newProtein.setSequence("0");
						newProtein.setScore(0);
					}
	
					proteinsList.add (newProtein);
				}
				
				// Runs for both new and reused hits, so each protein gathers every peptide that
				// maps to it.
				newProtein.addPeptide (currentPeptide);
			}	
		}
		
		proteinsList.trimToSize ();
		return proteinsList;
	}
	
	/**
	 * Compares each protein with those before it. When an earlier one has the same number of
	 * peptides and every one of its peptides is found in the later one, the later one is removed.
	 * Its id, sequence, gene and organism are then appended to the earlier one with "*", and its
	 * name with "***". Chains collapse into the lowest index: with A, B and C sharing one set, C
	 * merges into B to give "B*C", then B into A to give "A*B*C".
	 */
	private void getProteinsSamePeptidesSet(Vector<MsMsProteinHit> proteinsList)
	{
		MsMsProteinHit currentProtein= null;
		MsMsProteinHit sameSetProtein= null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> iterator= null;
		int proteinsCount= -1;
		boolean sameSet= true;
		
		
		if ((proteinsCount= proteinsList.size())> 0)
		{
			for (int i= proteinsCount - 1; i>= 0; i--)
			{
				currentProtein= proteinsList.get(i);
				for (int j= i - 1; j>= 0; j--)
				{
					sameSetProtein= proteinsList.get(j);
					
					if (sameSetProtein.getPeptidesCount()== currentProtein.getPeptidesCount())
					{
						sameSet= true;
						iterator= sameSetProtein.getPeptidesIterator();
						while (iterator.hasNext())
						{
							if (currentProtein.getPeptide (
									iterator.next().getValue())== null)
							{
								sameSet= false;
								break;
							}
						}
						
						if (sameSet)
						{
							proteinsList.remove (i);
							sameSetProtein.setId(sameSetProtein.getId() +"*"+ currentProtein.getId());
							sameSetProtein.setName(sameSetProtein.getName() +"***"+ currentProtein.getName());
							sameSetProtein.setSequence(sameSetProtein.getSequence() +"*"+ currentProtein.getSequence());
							sameSetProtein.setGene(sameSetProtein.getGene() +"*"+ currentProtein.getGene());
							sameSetProtein.setOrganism(sameSetProtein.getOrganism() +"*"+ currentProtein.getOrganism());
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * For assigned proteins with a stored sequence, computes the percentage covered by their
	 * peptides and appends it to the sequence text as a fourth ":"-separated field.
	 */
	private void getProteinsCoverage(Vector<MsMsProteinHit> proteinsList)
	{
		float coverage= 0;
		MsMsProteinHit currentProtein= null;
		Protein currentProteinInfo= null;
		
		for (int i= 0; i< proteinsList.size(); i++)
		{
			currentProtein= proteinsList.get(i);
			if (!currentProtein.isNA())
			{
				currentProteinInfo=	mExperiment.getProteinInfo(currentProtein.getId());
				if (currentProteinInfo!= null &&
					currentProteinInfo.getSequence() != null &&
					currentProteinInfo.getSequence().length()!= 0)
				{
					currentProtein.setCoverage (0);
					coverage= AminoAcidSequenceTools.getCoveragePercent(currentProteinInfo.getSequence(), currentProtein.getPeptides());
					currentProtein.setSequence(currentProtein.getSequence() +":"+ String.valueOf(coverage));
				}
			}
		}
	}
	
	/**
	 * Collects the retention times of the non-null hits. meanMethod 0 averages them and any other
	 * value takes the median; returns 0 when every slot is null.
	 */
	private double getDefaultRt(MsMsPeptideHit[] peptideInfo, int meanMethod, int rtMethod)
	{
		double meanRt= 0;
		double[] queriesRt= null;
		int counter= 0;
		
		for (int i= 0; i< peptideInfo.length; i++)
			if (peptideInfo[i]!= null)
				counter++;
				
		if (counter!= 0)
		{
			queriesRt= new double[counter];
			counter= 0;
			
			for (int i= 0; i< peptideInfo.length; i++)
			{
				if (peptideInfo[i]!= null)
				{
					queriesRt[counter]= peptideInfo[i].getRt(rtMethod);
					counter++;
				}
			}
			
			if (meanMethod== 0)
				meanRt= MathFun.mean (queriesRt);
				
			else
				meanRt= MathFun.median(queriesRt, false);
			
		}
		
		return meanRt;
	}
	
	/**
	 * Averages the first-query masses of the non-null hits; with every slot null this is 0/0,
	 * which gives NaN.
	 */
	private double getDefaultMass(MsMsPeptideHit[] peptideInfo)
	{
		double meanMass= 0;
		int counter= 0;
		
		for (int i= 0; i< peptideInfo.length; i++)
		{
			if (peptideInfo[i]!= null)
			{
				meanMass+= peptideInfo[i].getQuery(0).getMass ();
				counter++;
			}
		}
		
		meanMass/= (double)counter;
		
		return meanMass;
	}
	
	/**
	 * Highest first-query score among the non-null hits, never below 0.
	 */
	private double getDefaultScore(MsMsPeptideHit[] peptideInfo)
	{
		double score= 0;
		
		for (int i= 0; i< peptideInfo.length; i++)
			if (peptideInfo[i]!= null)
				if (peptideInfo[i].getQuery(0).getScore() > score)
					score= peptideInfo[i].getQuery(0).getScore();
		
		return score;
	}
	
	/**
	 * Lowest q-value among the hits that have one; it stays 1 when no hit carries a q-value.
	 */
	private double getDefaultQValue(MsMsPeptideHit[] peptideInfo)
	{
		double qvalue= 1;
		
		for (int i= 0; i< peptideInfo.length; i++)
		{
			if (peptideInfo[i]!= null && peptideInfo[i].getQuery(0).getQValue()!= ixvevo.ms.fdr.FDRTools.NA)
			{
				if (peptideInfo[i].getQuery(0).getQValue() < qvalue)
					qvalue= peptideInfo[i].getQuery(0).getQValue();
			}
		}
			
		return qvalue;
	}
	
	/**
	 * Highest protein score across samples, never below 0.
	 */
	private double getDefaultScore(MsMsProteinHit[] proteinInfo)
	{
		double score= 0;
		
		for (int i= 0; i< proteinInfo.length; i++)
			if (proteinInfo[i]!= null)
				if (proteinInfo[i].getScore() > score)
					score= proteinInfo[i].getScore();
		
		return score;
	}
	
	/**
	 * Counts distinct peptides by sequence key across every sample's copy of the protein, so a
	 * peptide seen in several samples counts once.
	 */
	private int getDefaultPeptidesCount(MsMsProteinHit[] proteinInfo)
	{
		Iterator<Map.Entry<String, MsMsPeptideHit>> iterator= null;
		HashMap<String, MsMsPeptideHit> peptidesHash= null;
		MsMsPeptideHit peptide= null;
		
		peptidesHash= new HashMap<String, MsMsPeptideHit>();
		for (int i= 0; i< proteinInfo.length; i++)
		{
			if (proteinInfo[i]!= null)
			{
				iterator= proteinInfo[i].getPeptidesIterator();
				while (iterator.hasNext())
				{
					peptide= iterator.next().getValue();
					peptidesHash.put(peptide.getSequenceKey(), peptide);
				}
			}
		}
				
		return peptidesHash.size();
	}
	
	/**
	 * Union of charges over the non-null hits in first-seen order; for example, {2, 3} and {3, 4}
	 * give [2, 3, 4].
	 */
	private int[] getCharges (MsMsPeptideHit[] peptideInfo)
	{
		LinkedHashMap<Integer, Integer> chargesMap= null;
		Iterator<Map.Entry<Integer, Integer>> iterator= null;
		Integer charge= null;
		int[] charges= null;
		int[] sampleCharges= null;
		int counter= 0;
		
		chargesMap= new LinkedHashMap<Integer, Integer>();
		
		for (int i= 0; i< peptideInfo.length; i++)
		{
			if (peptideInfo[i]!= null)
			{
				sampleCharges= peptideInfo[i].getCharges();
				
				for (int j= 0; j< sampleCharges.length; j++)
				{
					charge= new Integer(sampleCharges[j]);
					chargesMap.put(charge, charge);
				}
			}
		}
		
		charges= new int[chargesMap.size()];
		iterator= chargesMap.entrySet().iterator();
		
		while (iterator.hasNext())
			charges[counter++]= iterator.next().getValue().intValue();
		
		return charges;
	}
	
	/**
	 * Union of proteins keyed by id. An unassigned protein is added only while the map is still
	 * empty, so one can appear only as the first entry.
	 */
	private LinkedHashMap<String, MsMsProteinHit> getProteins(MsMsPeptideHit[] peptideInfo)
	{
		LinkedHashMap<String, MsMsProteinHit> proteinsList= null;
		MsMsProteinHit currentProtein= null;
		Iterator<Map.Entry<String, MsMsProteinHit>> iterator= null;
		
		proteinsList= new LinkedHashMap<String, MsMsProteinHit>();
		for (int i= 0; i< peptideInfo.length; i++)
		{
			if (peptideInfo[i]!= null)
			{
				iterator= peptideInfo[i].getProteinsIterator();
				while (iterator.hasNext())
				{
					currentProtein= iterator.next().getValue();
					if (!(proteinsList.get(currentProtein.getId())!= null ||
						(proteinsList.size() > 0 && currentProtein.isNA())))
						proteinsList.put(currentProtein.getId(), currentProtein);
				}
			}
		}
		
		return proteinsList;
	}
	
	/**
	 * Nulls the hits whose first-query score is strictly below the threshold; a score equal to the
	 * threshold is kept.
	 */
	private void scoreFilter(MsMsPeptideHit[] peptideInfo, float scoreThreshold)
	{
		for (int i= 0; i< peptideInfo.length; i++)
			if (peptideInfo[i]!= null)
				if (peptideInfo[i].getQuery(0).getScore() < scoreThreshold)
					peptideInfo[i]= null; 
	}
}
