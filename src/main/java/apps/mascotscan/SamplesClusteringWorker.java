/*
 * Groups samples into a tree by how many identified proteins or peptides they share, then shows
 * that tree. construct computes a distance for every pair of samples and clusters them, using the
 * sample names as labels. It stores the reordered labels and distance matrix in fields. finished
 * passes those fields and the clustering to a TreeViewer2 window, so it relies on construct having
 * run first.
 */
package apps.mascotscan;

import apps.treeviewer.TreeViewer2;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.math.MathFun;
import ixvevo.math.stats.clustering.DistanceMatrix;
import ixvevo.math.stats.clustering.HierarchicalClustering;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.threads.MScanWorker;

final class SamplesClusteringWorker extends MScanWorker
{
	private Sample[] mSamples;
	private HierarchicalClustering mHc;
	private DistanceMatrix mDistMtx;
	private Vector<String> mLabels;
	private boolean mProt;

	public SamplesClusteringWorker(MScanFrame parent, Sample[] samples, boolean prot)
	{
		super(parent);
		mSamples    = null;
		mHc         = null;
		mDistMtx    = null;
		mLabels     = null;
		mProt       = false;
		mSamples    = samples;
		mProt       = prot;
	}
	public Object construct()
	{
		mDistMtx = new DistanceMatrix(mSamples.length);
		// Only pairs with j greater than i are set, so each unordered pair is computed once and
		// the diagonal is left unset.
		for (int i = 0; i < mSamples.length; i++)
		{
			for (int j = i + 1; j < mSamples.length; j++)
			{
				// The prot flag picks, once for the whole run, whether protein lists or peptide
				// lists are compared.
				if (mProt)
					mDistMtx.setAt(i, j, getProteinDistance(mSamples[i], mSamples[j]));
				else
					mDistMtx.setAt(i, j, getPepetideDistance(mSamples[i], mSamples[j]));
			}
		}
		mLabels = new Vector<String>();
		for (int i = 0; i < mSamples.length; i++)
			mLabels.add(mSamples[i].getName());
		mHc = new HierarchicalClustering(
			mDistMtx,
			mLabels.toArray(new String[mLabels.size()]),
			0);
		// The labels and matrix are replaced by the versions reordered by the clustering, so that
		// finished hands the viewer data in that order.
		mLabels = mHc.reorderLabels(mLabels);
		mDistMtx = mHc.reorderDistMtx(mDistMtx);
		return "Done";
	}
	private float getProteinDistance(Sample sample1, Sample sample2)
	{
		float d = 0;
		LinkedHashMap<String, MsMsProteinHit> sampleProteins1 = null;
		LinkedHashMap<String, MsMsProteinHit> sampleProteins2 = null;
		int commonCount = 0;
		MsMsProteinHit protein = null;
		sampleProteins1 = sample1.getProteins();
		sampleProteins2 = sample2.getProteins();
		commonCount = 0;
		// Counts hits in the second sample that are not flagged NA and whose getId is a key in the
		// first sample's map. NA hits in the first sample are never checked.
		for (Iterator<MsMsProteinHit> it = sampleProteins2.values().iterator(); it.hasNext(); )
		{
			protein = it.next();
			if (!protein.isNA() &&
				sampleProteins1.get(protein.getId()) != null)
				commonCount++;
		}
		// The distance is one minus MathFun.soerensen of the two map sizes, each reduced by one,
		// and the shared count.
		d = 1 - MathFun.soerensen(
			sampleProteins1.size() - 1, 
			sampleProteins2.size() - 1, 
			commonCount);
		return d;
	}
	private float getPepetideDistance(Sample sample1, Sample sample2)
	{
		float d = 0;
		LinkedHashMap<String, MsMsPeptideHit> sampleProteins1 = null;
		LinkedHashMap<String, MsMsPeptideHit> sampleProteins2 = null;
		int commonCount = 0;
		MsMsPeptideHit protein = null;
		sampleProteins1 = sample1.getPeptides();
		sampleProteins2 = sample2.getPeptides();
		commonCount = 0;
		// Uses the same counting as the protein case, but peptides are matched by getSequenceKey
		// against the first sample's peptide map.
		for (Iterator<MsMsPeptideHit> it = sampleProteins2.values().iterator(); it.hasNext(); )
		{
			protein = it.next();
			if (!protein.isNA() &&
				sampleProteins1.get(protein.getSequenceKey()) != null)
			commonCount++;
		}
		d = 1 - MathFun.soerensen(
			sampleProteins1.size() - 1, 
			sampleProteins2.size() - 1, 
			commonCount);
		return d;
	}
	public void finished()
	{
		// notifyFinished runs before the viewer is built from mHc, mDistMtx and mLabels.
		notifyFinished();
		TreeViewer2 frame = new TreeViewer2((
			(MascotScan)mParent).mDesktop, 
			mHc, 
			mDistMtx, 
			mLabels);
		frame.setThreshold(0.1);
		frame.setVisible(true);
	}
}
