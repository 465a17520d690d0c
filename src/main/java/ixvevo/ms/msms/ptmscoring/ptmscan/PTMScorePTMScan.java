package ixvevo.ms.msms.ptmscoring.ptmscan;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import ixvevo.math.MathFun;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.ptmscoring.PTMScore;
import ixvevo.ms.msms.ptmscoring.PTMScoreConfig;
import ixvevo.ms.msms.ptmscoring.PTMScoreResult;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.spectrum.MsPeak;

/**
 * Scores each PTM isoform of a peptide by the cumulative binomial probability of its matched
 * fragment ions. Ions are matched against a reduced spectrum built from the most intense peaks,
 * taken either from the whole spectrum or from each m/z window.
 */
public final class PTMScorePTMScan
	extends PTMScore
{
    // Defaults used for peak depth optimization
    private static final int MIN_COMPUTE_DEPTH = 1;
    /**
     * Upper bound of the full-spectrum depth search. Each depth from MIN_COMPUTE_DEPTH up to this
     * bound scores every isoform again, so 50 depths means 50 full scoring passes.
     */
    private static final int MAX_COMPUTE_DEPTH = 50;
    // Default used for windows peak depth optimization
    private static final int MAX_COMPUTE_DEPTH_WINDOW = 20;
    
	
    ///////////////////
    // Constructors
    ///////////////////
	
	/** Creates a new <code>PTMScorePTMScan</code> instance.
	*
	* @param sequence Reference sequence to compute the PTM scores for.
	* @param ptmCounts PTMs quantities, specified as a map.
	* @param query <code>MsMsQuery</code> this PTM score object computes the results for.
	* @param config Configuration object that specifies spectrum processing and peptide fragmentation behavior.
	* 
	* @remarks The existing sequence might contain PTMs.
	*/
	public PTMScorePTMScan
		(
		AminoAcidSequence sequence,
		HashMap<PTM,Integer> ptmCounts,
		MsMsQuery query, 
		PTMScoreConfig config
		)
	{
		super(sequence, ptmCounts, query, config); 
		// Set after super() so this value is the one kept.
		mName = "PTMScan";
	}

	
	/** Creates a new <code>PTMScorePTMScan</code> instance.
	*
	* @param sequence Reference sequence to compute the PTM scores for.
	* @param query <code>MsMsQuery</code> this PTM score object computes the results for.
	* @param config Configuration object that specifies spectrum processing and peptide fragmentation behavior.
	* 
	* @remarks The existing sequence might contain PTMs.
	*/
	public PTMScorePTMScan
		(
		AminoAcidSequence sequence,	
		MsMsQuery query, 
		PTMScoreConfig config
		)
	{
		// Passes null counts. computeScores then generates no isoforms from mPtmCounts unless the
		// superclass has set it.
		this(sequence, null, query, config);
	}
	
	
	/** Creates a new <code>PTMScorePTMScan</code> from an existing one.
	*
	* @param score Existing <code>PTMScorePTMScan</code>.
	*/
	public PTMScorePTMScan
		(
		PTMScorePTMScan score
		)
	{
		super(score);
	}
	
	
	///////////////////////////
	// Computing score
	///////////////////////////
	
	/** Calls specialized algorithms for PTM scans, corresponding to the selected peak picking option.
	* 
	* <br>
	* <br><b>Implements:</b>PTMScore.computeScores
	*/
	public void computeScores()
	{
		Vector<AminoAcidSequence> isoforms = null;
		
		// Replaced on every call, so repeated calls never accumulate results.
		mResults = new Vector<PTMScoreResult>();
		
		// Without a sequence or spectrum the result list stays empty, and no dummy result is
		// added.
		if ((mSequence != null) && (mSpectrum != null))
		{
			if (mPtmCounts != null)
			{
				isoforms = PTMTools.createModifiedVariants(new AminoAcidSequence(mSequence, true), mPtmCounts);
				// Scoring needs at least two isoforms, because optimizePeakDepth sizes its array
				// as isoforms - 1. A single isoform falls through to the dummy result.
				if ((isoforms != null) && (isoforms.size() > 1))
				{
					// Peak picking values other than 0 and 1 compute nothing and end in the dummy
					// result.
					if (mConfig.getProcessingConfig().getPeakPicking() == 0)
						// Full spectrum
						computeFullSpectrumScore(isoforms);
					else if (mConfig.getProcessingConfig().getPeakPicking() == 1)
						// "Windows" peak picking
						computeWindowsScore(isoforms);
				}
			}
			
			// If no score was computed, add a dummy result towards the end
			if (mResults.size() == 0)
				mResults.add(new PTMScoreResult(100, 0.0000000001, 1, mSequence));
		}
	}
	

	/** Computes the score, using the peak picking option "full spectrum", i.e. considering all the fragmentation ions available from the peak list.
	 *  If optimization is used, the peak depth is optimized first.
	 * @param sequencesList A vector of sequences that are permutations of S and T amino acids with phosphorylations and represent the equivalent phoshorylation sites
	 */
	public void computeFullSpectrumScore(Vector<AminoAcidSequence> sequencesList)
	{
		// Members
		MsMsSpectrum highestSpectrum = null; // A  MsMsSpectrum with the most intense fragments of the spectrum
		double mzRange = 0.0; // Range of mZ values in the spectrum
		// Stays 0 when optimization is off. getHighestSpectrum then passes depth 0 to
		// getHighestPeaksList.
		int peakDepth = 0; // The optimal peak depth
		
		// Peak depth optimization - initial parameters initialization
		mzRange = mSpectrum.getMzMax() - mSpectrum.getMzMin();
		
		// Optimize peak depth using a dynamic method (not windows)
		if (mConfig.getProcessingConfig().getPeakDepthOptimization() != 0)
			peakDepth = optimizePeakDepth(mSpectrum, sequencesList, mzRange, 0.0, MAX_COMPUTE_DEPTH);
		
		// Retrieve a MsMsSpectrum containing the most intense fragments
		highestSpectrum = getHighestSpectrum(mSpectrum, 0.0, peakDepth);
		// Compute the results
		mResults = computeResultsList(mConfig, sequencesList, highestSpectrum, mzRange);
	}

	
	/** Computes the score, using the peak picking option "windows".
	 * @param sequencesList A vector of sequences that are permutations of S and T amino acids with phosphorylations and represent the equivalent phosphorylation sites
	 */
	private void computeWindowsScore(Vector<AminoAcidSequence> sequencesList)
	{
		// Members
		MsMsSpectrum highestSpectrum = null; // A  MsMsSpectrum with the most intense fragments chosen from each window of size mConfig.getProcessingConfig().getWindow()
		// Only used by per-window optimization (option 2).
		Vector<MsPeak> highestPeaks = null;
		Vector<MsMsSpectrum> windowsList = null; // A Vector with the peaks partitioned in windows of size mConfig.getProcessingConfig().getWindow()
		// Option 0 leaves this at 0, as in the full-spectrum path.
		int peakDepth = 0; // The optimal peak depth
		double mzRange = 0.0; // Range of mZ values in the spectrum
		
		// Peak depth optimization - initial parameters initialization
		mzRange = mSpectrum.getMzMax()-mSpectrum.getMzMin();
		
		// No optimization
		if (mConfig.getProcessingConfig().getPeakDepthOptimization() == 0)
			highestSpectrum = getHighestSpectrum(mSpectrum, mConfig.getProcessingConfig().getWindow(), peakDepth);
		else
		{
			// Optimize peak depth using a dynamic method
			if (mConfig.getProcessingConfig().getPeakDepthOptimization() == 1)
			{
				// Optimize peak depth using a dynamic method
				peakDepth = optimizePeakDepth(mSpectrum, sequencesList, mzRange, mConfig.getProcessingConfig().getWindow(), MAX_COMPUTE_DEPTH_WINDOW);
				// Retrieve a MsMsSpectrum containing the most intense fragments in each window
				highestSpectrum = getHighestSpectrum(mSpectrum, mConfig.getProcessingConfig().getWindow(), peakDepth);
			}
			// Optimize peak depth for every single window
			else if (mConfig.getProcessingConfig().getPeakDepthOptimization() == 2)
			{
				// Retrieve a Vector containing the windows
				windowsList = getWindows(mSpectrum, mConfig.getProcessingConfig().getWindow());
				// Iterate through windows
				for(int i = 0; i < windowsList.size(); i ++ )
				{
					// Optimize peak depth using the current window saved in the partitioned peak list
					peakDepth = optimizePeakDepth(windowsList.get(i), sequencesList, mConfig.getProcessingConfig().getWindow(), 0.0, MAX_COMPUTE_DEPTH_WINDOW);
					// Add the new highest peaks to the overall list
					if (i == 0)
						highestPeaks = windowsList.get(i).getHighestPeaksList(peakDepth); // There is no need to check if there are more window, as the size of the windows list is determined by the spectrum's min and max peak values
					else
						highestPeaks.addAll(windowsList.get(i).getHighestPeaksList(peakDepth));
				}
				// Retrieve a MsMsSpectrum containing the most intense fragments in each window
				highestSpectrum = new MsMsSpectrum(highestPeaks);
			}
		}
		// Compute the results
		mResults = computeResultsList(mConfig, sequencesList, highestSpectrum, mzRange);
	}
	
	
	/** Optimizes the peak depth used for the computations: selects the depth for which the differences between the top score and the other scores are maximal.
	 * @param spectrum Current spectrum
	 * @param sequencesList A vector of sequences that are permutations of S and T amino acids with phosphorylations and represent the equivalent phoshorylation sites
	 * @param mzRange spectrum range of mzValues
	 * @param window Current window
	 * @param maxPeakDepth The maximum depth of the most intense peaks in each window
	 * @return optimal peak depth
	 */
	private int optimizePeakDepth(MsMsSpectrum spectrum, Vector<AminoAcidSequence> sequencesList, double mzRange, double window, int maxPeakDepth)
	{
		int peakDepth = 0;
		int peaksCount = 0;
		double[][] differences = null;
		MsMsSpectrum highestSpectrum = null;
		Vector<PTMScoreResult> results  = null;
		
		// Row i-1 holds the score gap between the top result and result i; column n-1 holds depth
		// n. This relies on sequencesList having at least two entries.
		peaksCount = spectrum.getPeaksCount();
		// Initialize the members
		differences = new double[sequencesList.size()-1][maxPeakDepth];
		
		// Iterate through a scale of possible depth values
		for(int n = MIN_COMPUTE_DEPTH; n <= maxPeakDepth; n ++)
		{
			// Retrieve a MsMsSpectrum containing the most intense fragments in each window
			highestSpectrum = getHighestSpectrum(spectrum, window, n);
			// Results are sorted, so index 0 is the top result under PTMScoreResult's ordering.
			results = computeResultsList(mConfig, sequencesList, highestSpectrum, mzRange);
			// Compute the differences between the top score and all the other scores for each n value
			for (int i = 1; i < results.size(); i ++) // the differences between the top score and itself are not taken into account 
			    differences[i-1][n-1] = results.get(0).getScore() - results.get(i).getScore();
		}
		
		// Find the index of the computation depth for which the difference between the results is maximum
		peakDepth = findIndexOfMax(differences, 0) + 1;
		
		// The returned depth is the first depth with the largest positive top-to-second gap. If
		// that row has no positive gap, later rows are used. If no row has one, the depth is 1.
		return peakDepth;
	}

	
	/** Computes a vector of sorted results, obtained by calculating the results for each isoform. 
	 * @param config Configuration object that specifies spectrum processing and peptide fragmentation behavior.
	 * @param sequencesList A vector of sequences that are permutations of S and T amino acids with phosphorylations and represent the equivalent phoshorylation sites
	 * @param highestSpectrum Spectrum containing the selected most intense peaks
	 * @param mzRange Range between the lowest and highest mZ values in the spectrum
	 * @return Sorted vector of results
	 */
	private Vector<PTMScoreResult> computeResultsList(PTMScoreConfig config, Vector<AminoAcidSequence> sequencesList, MsMsSpectrum highestSpectrum, double mzRange)
	{
		// Members
		Vector<PTMScoreResult> resultsList = null;
		Iterator<AminoAcidSequence> it = null;

		// One result per sequence, in input order, before sorting.
		resultsList = new Vector<PTMScoreResult>(sequencesList.size());
		// Iterate through the sequences
		it = sequencesList.iterator();
		while (it.hasNext())
			resultsList.add(computeResult(config, it.next(), highestSpectrum, mzRange));

		// Sort the vector of results
		Collections.sort(resultsList);
		
		return resultsList;
	}

	
	/** Computes the results for a certain phosphorylation permutation.
	 * @param config Configuration object that specifies spectrum processing and peptide fragmentation behavior.
	 * @param sequence Sequence of the phosphorylation permutation
	 * @param highestSpectrum Spectrum containing the selected most intense peaks
	 * @param mzRange Range between the lowest and highest mZ values in the spectrum
	 * @return computed result
	 */
	private PTMScoreResult computeResult(PTMScoreConfig config, AminoAcidSequence sequence, MsMsSpectrum highestSpectrum, double mzRange)
	{
		// Members
		PTMScoreResult result = null;
		// N counts every theoretical ion; k counts only the non-null entries matchPeaks returns
		// for them.
		int N = 0; // Number of theoretical ions
		int k = 0; // Number of theoretical ions matched to peaks in the spectrum
	    double p = 0; // Probability of assigning a theoretical peak in a spectrum of random peaks - by multiplying by 2 is the probability of assigning a peak to two separate theoretical ions
		Vector<MsMsIonPeak> ions = null;
		Vector<MsMsIonPeak> matched = null;
		
		// Obtain the ions list for each permutation of phosphorylation
		ions = MsMsFragmentationTools.getIonsList(sequence, mQuery.getCharge(), config.getFragmentationConfig());
		// Match the ions to the spectrum, using the existing FragmentMMD window
		matched = highestSpectrum.matchPeaks(ions, config.getProcessingConfig().getFragmentMMD(), config.getProcessingConfig().getFragmentMMDUnit()); 
		
		// The score is the cumulative binomial probability of k matches out of N ions with per-ion
		// probability p.
		N = ions.size();
		
		// Compute the number of matched peaks
		for (int i = 0; i < matched.size(); i ++)
			if (matched.get(i) != null)
				k ++;

		// Compute p
		p = pCompute(highestSpectrum.getPeaksCount(), config.getProcessingConfig().getFragmentMMD(), mzRange);

		// Save the result
		result = new PTMScoreResult(MathFun.cumulativeBinomialProb(k, N, p), k, sequence);
		
		return result;
	}
	
	
	/** Compute the probability that a certain peptide permutation would generate a certain amount of peaks.
	 * @param N peaks count in the spectrum
	 * @param mzTol The MMD for the comparison of the theoretical fragment peaks and the spectrum peaks
	 * @param mzRange Range between the lowest and highest mZ values in the list
	 * @return The probability that a certain peptide permutation would generate a certain amount of peaks
	 */
	private double pCompute(int N, double mzTol, double mzRange)
	{
		// Example: 40 peaks, tolerance 0.5 and range 1000 give p = 40 * 2 * 0.5 / 1000 = 0.04. The
		// tolerance is used as given, independent of the unit passed to matchPeaks.
		return N * 2.0 * mzTol / mzRange;
	}
	
		
	/** Find the index of the maximum element in a row of a 2D array; if the row has no positive element, the next rows are searched.
	 * @param arr two-dimensional array of double values
	 * @param w index of the row to search
	 * @return index of maximum
	 */
	public int findIndexOfMax(double[][] arr, int w)
	{ 
	   // Only strictly positive values replace the initial max of 0. Ties keep the earliest index,
	   // which favours the smaller depth.
	   int index = 0;
	   double max = 0;
	   
	   for (int i = 0; i < arr[w].length; i ++)
	   { 
	      if (arr[w][i] > max)
	      { 
	    	  max = arr[w][i];    
	    	  index = i;
	      } 
	   }
	   // The search moves to the next row only when this row has no positive value. When no row
	   // has one, the index is 0.
	   if ((max == 0) && (arr.length > (w + 1)))
			   index = findIndexOfMax(arr, w + 1);

	   return index;
	}
	
	
	/** Returns a MsMsSpectrum object with the most intense peaks of the overall spectrum or of each window, up to the peak depth.
	* @param spectrum MsMs spectrum.
	* @param window Peak window size.
	* @param peakDepth The peak depth (number of peaks to chose from each window).
	* @return Spectrum containing the selected peaks.
	*/
	private MsMsSpectrum getHighestSpectrum(MsMsSpectrum spectrum, double window, int peakDepth)
	{
		// Members
		MsMsSpectrum highestSpectrum = null;
		Vector<MsMsSpectrum> windowsList = null;
		Vector<MsPeak> highestPeaks = null;
		
		// There are multiple windows
		if (window > 0)
		{
			// Retrieve a Vector of MsMsSpectra - each one contains the peaks in the corresponding window
			windowsList = getWindows(spectrum, window);
			
			// Retrieve the most intense peaks in each window - there is no need to check if there is more than one window as the size of windowsList is determined 
			// by the min and max mZ values  
			highestPeaks = windowsList.get(0).getHighestPeaksList(peakDepth);
			// Windows are appended in ascending m/z order. Window 0 always exists because
			// windowsNo is at least 1 for a positive window.
			for (int i = 1; i < windowsList.size(); i ++)
				highestPeaks.addAll(windowsList.get(i).getHighestPeaksList(peakDepth));
		}
		// Only one window, the overall spectrum
		else
			highestPeaks = spectrum.getHighestPeaksList(peakDepth);
		
		// With window <= 0 the whole spectrum is treated as a single window.
		highestSpectrum = new MsMsSpectrum(highestPeaks);
		
		return highestSpectrum;
	}
	
	
	/** Partition the peak list in windows of the given size
	 * @param spectrum Spectrum to partition
	 * @param window Window size
	 * @return A Vector with the spectrum divided into windows
	 */
	private Vector<MsMsSpectrum> getWindows(MsMsSpectrum spectrum, double window)
	{
		Vector<MsMsSpectrum> windowsList = null;
		MsMsSpectrum spectrumTemp = null;
		int windows[] = null; 
		int peakCount[] = null;
		
		int peakNo = 0;
		// Initialize the members
		int windowsNo = (int)Math.round((spectrum.getMzMax()-spectrum.getMzMin()) / window + 0.5);
		windowsList = new Vector<MsMsSpectrum>(windowsNo);
		peakCount = new int[windowsNo];
		windows = new int[spectrum.getPeaksCount()];
		
		
		// Partition the spectrum peaks in windows
		// Initialize the peak totals to 0
		for(int i = 0; i < windowsNo; i++)
			peakCount[i] = 0;
		// Count the peaks in each window and remember the index of the window
		for(int i = 0; i < spectrum.getPeaksCount(); i++)
		{
			// The index is round((mz - min) / window - 0.5). mz = min gives round(-0.5) = 0, and
			// mz = min + 1000 with window 100 gives round(9.5) = 10, inside 11 windows.
			peakCount[(int) Math.round((spectrum.getPeakMz(i) - spectrum.getMzMin()) / window - 0.5)]++;
			// Must match the index counted above, or peakCount and the peaks placed below
			// disagree.
			windows[i] = (int) Math.round((spectrum.getPeakMz(i) - spectrum.getMzMin()) / window - 0.5) ;
		}
		
		// Assign the peaks to the corresponding windows
		for(int i = 0; i < windowsNo; i ++)
		{
			// Initialize the spectrum that wil contain the temporary peak list
			spectrumTemp = new MsMsSpectrum(peakCount[i]);
			// Get the corresponding peaks in a temporary peak list
			peakNo = 0;
			// Scans all peaks once per window, so the cost grows with windows times peaks. Windows
			// without peaks yield empty spectra.
			for(int j = 0; j < windows.length; j ++)
			{
				if(windows[j] == i)
				{
					// Peaks keep their original spectrum order inside each window.
					spectrumTemp.setPeak(peakNo, spectrum.getPeakMz(j), spectrum.getPeakIntensity(j));
					peakNo++;
				}							
			}
			
			// Add the peak list in the corresponding Vector position
			windowsList.add(spectrumTemp);
		}
		
		return windowsList;
	}

}
