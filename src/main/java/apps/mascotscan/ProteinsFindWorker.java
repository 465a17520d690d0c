/*
 * Finds, across a set of samples, the proteins whose id, name, gene or organism contains or equals
 * a lower-cased search string. construct first totals the protein counts of all samples, so that
 * every checked protein advances progress by an equal share of 100, then scans the samples one
 * after another. Matches are stored by protein id in a LinkedHashMap, so a protein hit in several
 * samples appears once, at its first position but holding the object from the last sample that
 * matched. finished clears the wait cursor, status bar and glass panel, then notifies listeners
 * such as ProteinsFindFrame.
 */
package apps.mascotscan;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Worker searching the proteins of the given samples for a string.
 */
final class ProteinsFindWorker extends MScanWorker 
{
	private ProteinsFindConfig mConfig = null;
	private Sample[] mSamples = null;
 	/**
 	 * Created anew in construct, so getProteinsHash returns null if called before the worker has
 	 * run.
 	 */
 	private LinkedHashMap<String,MsMsProteinHit> mProteinsHash = null; 
	private LinkedHashMap<Object,MsMsProteinHit> mSearchHash = null; 
	

	
	
	
	/**
	 * Constructor
	 * 
	 * @param parent
	 * @param samples
	 * @param config
	 */
	public ProteinsFindWorker(MScanFrame parent, Sample[] samples, ProteinsFindConfig config)
	{
		super(parent);
		
		mConfig = config;
		mSamples = samples;
	}
	
	
	

	public Object construct()
	{
		int proteinsCount = 0;
		
		// init hashtables
		mProteinsHash = new LinkedHashMap<String,MsMsProteinHit>();
		mSearchHash = new LinkedHashMap<Object,MsMsProteinHit> ();
		
		// count proteins
		for (int i=0;i<mSamples.length;i++) proteinsCount+=mSamples[i].getProteinsCount();
		
		// find sequences
		for (int i=0;i<mSamples.length;i++) findInSample(mSamples[i],mProteinsHash,mSearchHash, mConfig, proteinsCount);

		// return no errors
		return "Done";
	}
	
	
	
	public void finished()
	{
		// remove wait cursor
		mGlassPanel.setWaitCursor(false);
		
		// reset status bar
		mStatusBar.resetStatus();
		// Releases the glass panel that the dialog activated before starting this worker, and must
		// happen before listeners are notified so the result window or warning is usable.
		mGlassPanel.deactivate(true);	
		
		// notify pane
		notifyFinished();
	}
	
	
	
	public LinkedHashMap<String,MsMsProteinHit> getProteinsHash()
	{
		return mProteinsHash;
	}
	
	

	public LinkedHashMap<Object,MsMsProteinHit> getSearchHash()
	{
		return mSearchHash;
	}
	
	
	
	private void findInSample(Sample sample, 
							  HashMap<String,MsMsProteinHit> pepidesHash,
							  HashMap<Object,MsMsProteinHit> pepidesMap,
							  ProteinsFindConfig config, int proteinsCount)
	{
		Vector<MsMsProteinHit> proteinsList = null;
		MsMsProteinHit protein = null;
		

		// get proteins list
		proteinsList = sample.getProteinsList();
		// collect matching proteins
		for (int i=0;i<proteinsList.size();i++)
		{	
			// Every protein, matching or not, advances progress; for example 3 samples of 50
			// proteins give 150 steps of about 0.667, reaching 100 after the last protein.
			protein = proteinsList.get(i);
			
			// check protein
			if (checkProtein(protein,config)) mProteinsHash.put(protein.getId(),protein);
		
			// increment progress
			incrementProgress(100.0/(double)proteinsCount);
		}
	}
	
	
	// modes: 0 - all fields, 1 - name, 2 - id, 3 - gene, 4 - organism
	private boolean checkProtein(MsMsProteinHit protein, ProteinsFindConfig config)
	{
		// Mode 1 tests the name, 2 the id, 3 the gene and 4 the organism; 0 tries id, name, gene
		// and organism in that order and stops at the first hit. When exact matching is off, a
		// contained substring is enough, so "kinase" matches the name "Protein Kinase C"; when it
		// is on, the whole lower-cased field must equal the string. Only mSequences[0] is used,
		// and any other mode value returns false.
		boolean result = false;
		
		// check
		if (config.mSequences!=null && config.mSequences.length>0)
		{
			// id
			if (config.mMode==2)
			{
				result = (!config.mExactMatches && protein.getId().toLowerCase().indexOf(config.mSequences[0])!=-1) || (config.mExactMatches && protein.getId().toLowerCase().equals(config.mSequences[0]));
			}
			// name
			else if (config.mMode==1)
			{
				result = (!config.mExactMatches && protein.getName().toLowerCase().indexOf(config.mSequences[0])!=-1) || (config.mExactMatches && protein.getName().toLowerCase().equals(config.mSequences[0]));
			}
			// gene
			else if (config.mMode==3)
			{
				result = (!config.mExactMatches && protein.getGene().toLowerCase().indexOf(config.mSequences[0])!=-1) || (config.mExactMatches && protein.getGene().toLowerCase().equals(config.mSequences[0]));
			}
			// organism
			else if (config.mMode==4)
			{
				result = (!config.mExactMatches && protein.getOrganism().toLowerCase().indexOf(config.mSequences[0])!=-1) || (config.mExactMatches && protein.getOrganism().toLowerCase().equals(config.mSequences[0]));
			}
			// all fields
			else if (config.mMode==0)
			{
				result = (!config.mExactMatches && protein.getId().toLowerCase().indexOf(config.mSequences[0])!=-1) || (config.mExactMatches && protein.getId().toLowerCase().equals(config.mSequences[0]));
				if (!result) 
				{	
					result = (!config.mExactMatches && protein.getName().toLowerCase().indexOf(config.mSequences[0])!=-1) || (config.mExactMatches && protein.getName().toLowerCase().equals(config.mSequences[0]));
					if (!result) 
					{	
						result = (!config.mExactMatches && protein.getGene().toLowerCase().indexOf(config.mSequences[0])!=-1) || (config.mExactMatches && protein.getGene().toLowerCase().equals(config.mSequences[0]));
						if (!result) 
							result = (!config.mExactMatches && protein.getOrganism().toLowerCase().indexOf(config.mSequences[0])!=-1) || (config.mExactMatches && protein.getOrganism().toLowerCase().equals(config.mSequences[0]));
					}
				}	
			}
		}
		
		return result;
	}
	
	
	
	
	
}
