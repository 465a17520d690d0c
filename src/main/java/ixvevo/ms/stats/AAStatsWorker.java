/*
 * Counts amino-acid-related features of identified peptides and turns the counts into bar-plot
 * series for target and decoy hits. construct calls createAAStats, which merges the samples,
 * classifies each peptide as target or decoy, and passes it to getPeptideStats, which adds to the
 * matching bin array. getBarplotData then orders the bins by the symbol index and attaches
 * normalization and axis titles. finished only signals completion, and getData returns null until
 * construct has run.
 */
package ixvevo.ms.stats;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.BarPlotData;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.fdr.FDRTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * @name AAStatsWorker.java
 */
public class AAStatsWorker extends MScanWorker{

	/* Samples */
	private Sample[] mSamples;
	
	/* Stats configuration */
	private AAStatsConfig mConfig; 
	
	/* Values */
	private BarPlotData[] mData;
	
	/**
	 * Constructor
	 * @param parent
	 * @param samples
	 * @param config
	 */
	public AAStatsWorker(MScanFrame parent, Sample[] samples, 
			AAStatsConfig config) {
		super(parent);

		mSamples = null; 
		mConfig = null;
		mData = null;
		
		mSamples = samples;
		mConfig = config;
	}

	public Object construct() {
		
		mData = createAAStats();
		return "Done";
	}

	public void finished() {
		
		notifyFinished();
	}
	
	public BarPlotData[] getData() {
		return mData;
	}		
	
	private BarPlotData[] createAAStats() {

		BarPlotData[] data = null;
		double[] targetValues = null;
		double[] decoyValues = null;
		int targetCounter = 0;
		int decoyCounter = 0;
		int isDecoy = -1;
		int symbolsCount = -1;
		Sample mergedSample=null;
		LinkedHashMap<String, MsMsPeptideHit> peptidesHash=null;
		Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
		MsMsPeptideHit peptideHit = null;
		char[] sortedSymbols = null;
		int[] index = null;
		
		// The copy is sorted for the binarySearch calls in getPeptideStats, so mConfig.mSymbols
		// keeps its original order; index is passed alongside so getBarplotData can pick bins
		// through it.
		if (mConfig.mSymbols != null) {
			symbolsCount = mConfig.mSymbols.length;
		    sortedSymbols = new char[symbolsCount];
			System.arraycopy(mConfig.mSymbols, 0, sortedSymbols, 0, symbolsCount);
		    index = MathFun.setRange(0, symbolsCount);
		    IndexedHSort.sort(sortedSymbols, index, 0, sortedSymbols.length - 1);
		} else {
			// Without symbols the bar count comes from mNames and sortedSymbols stays null, so
			// only stats types that never search symbols (missed cleavages, specificity, PTM
			// count) fit this path.
			symbolsCount = mConfig.mNames.length;
			index = MathFun.setRange(0, symbolsCount);
		}
		
		// Statistics are built only when samples are merged; otherwise data stays null.
		if (mConfig.mMergeSamples) {
		    
			// A single sample is used as is; progress goes to 10 and 20 around the merge and
			// lookup, and the remaining 80 is spread evenly over the peptides.
			mergedSample = (mSamples.length > 1 ? SampleTools.mergeSamples(
							"Merged sample", mSamples, this, 0.0, 10.0) : mSamples[0]);
			updateProgress(10.0);
			peptidesHash = mergedSample.getPeptides();
			updateProgress(20.0);

		    if (peptidesHash.size() > 0) {
		    	
		    	// One bin beyond the symbols collects residues whose character is not among them.
		    	targetValues = new double[symbolsCount + 1];
		    	decoyValues = new double[symbolsCount + 1];
		    				
		    	iterator = peptidesHash.entrySet().iterator();
		    	while(iterator.hasNext()){
		    		
		    		peptideHit = iterator.next().getValue();
		    		
		    		// Peptides flagged NA add nothing but still advance progress; a peptide that
		    		// is neither target nor decoy is counted in neither array.
		    		if (!peptideHit.isNA()) {
		    			
				    	isDecoy = FDRTools.checkDecoyProteins(
				    					peptideHit.getProteins(), mConfig.mDecoyProteinId);		
						    	
				    	if (isDecoy == FDRTools.IS_TARGET) {
				    		targetCounter += getPeptideStats(peptideHit, sortedSymbols, 
				    								targetValues, mConfig);
				    	} else if (isDecoy == FDRTools.IS_DECOY) {
				    		decoyCounter += getPeptideStats(peptideHit, sortedSymbols,
				    								decoyValues, mConfig);
				    	}		    				
				    }
					incrementProgress(80.0 / peptidesHash.size());
				}// Peptides iterator
		    }// Hash size

			// With no peptides both arrays stay null and both counters are 0, so getBarplotData
			// returns two null series.
			data = getBarplotData(targetValues, targetCounter, decoyValues,
						decoyCounter, index, mConfig.mNames, mConfig.mStatsType);

		}// Merge samples
			
		return data;
	}




	/**
	 * Adds one peptide's observations to values according to mStatsType and returns how many it
	 * made; that total becomes the percent denominator.
	 */
	private int getPeptideStats(MsMsPeptideHit peptideHit, char[] sortedSymbols, 
										double[] values, AAStatsConfig config){

		String sequence = null;
		int aaIndex = -1;
		int sum = 0;
		int[] sequenceRange = null;

		if (config.mStatsType == AAStatsConfig.STATS_CLEAVAGE) {

			// The bin is the missed-cleavage count itself, so a peptide with 2 missed cleavages
			// increments values[2].
			aaIndex = peptideHit.getMissedCleavagesCount(config.mEnzyme);
			values[aaIndex]++;
			sum++;

		} else if ((config.mStatsType == AAStatsConfig.STATS_NTERM_SPEC)
				|| (config.mStatsType == AAStatsConfig.STATS_CTERM_SPEC)
				|| (config.mStatsType == AAStatsConfig.STATS_TERM_SPEC)) {

			Iterator<Map.Entry<String, MsMsProteinHit>> iterator = null;
			MsMsProteinHit proteinHit = null;
			Protein protein = null;
			boolean specific = false;
			boolean checked = false;

			iterator = peptideHit.getProteinsIterator();
			// Proteins absent from mProteinInfo or lacking a sequence are skipped; the loop stops
			// at the first protein where the peptide is specific, so one such protein is enough.
			while (iterator.hasNext()) {

				proteinHit = iterator.next().getValue();

				if ((protein = config.mProteinInfo.get(proteinHit.getId())) != null) {

					if (protein.getSequence() != null) {

						checked = true;

						if (config.mStatsType == AAStatsConfig.STATS_NTERM_SPEC) {

							if (peptideHit.isNTermSpecific(config.mEnzyme, protein
									.getSequence())){
								specific = true;
								break;
							}

						} else if (config.mStatsType == AAStatsConfig.STATS_CTERM_SPEC) {

							if (peptideHit.isCTermSpecific(config.mEnzyme, protein
									.getSequence())){
								specific = true;
								break;
							}

						} else if (config.mStatsType == AAStatsConfig.STATS_TERM_SPEC) {

							if(peptideHit.isNTermSpecific(config.mEnzyme, protein
											.getSequence())
									&& peptideHit.isCTermSpecific(config.mEnzyme, 
											protein.getSequence())){
								specific = true;
								break;
							}
						}
					}
				}
			}

			// Counted when any protein with a sequence was looked up; bin 0 is specific, bin 1 nonspecific.
			if (checked) {
				aaIndex = (specific ? 0 : 1);
				values[aaIndex]++;
				sum++;
			}

		} else if (config.mStatsType == AAStatsConfig.STATS_PTM) {

			// Each non-'0' character is one observation and counts toward sum even if it is not a
			// symbol and lands in no bin: for "0A0B" with only A a symbol, bin A gains 1 and sum
			// gains 2.
			if ((sequence = peptideHit.getPTMsString()) != null) {

				if (sequence.length() != 0) {

					for (int i = 0; i < sequence.length(); i++) {

						if (sequence.charAt(i) != '0') {
							
							if((aaIndex = Arrays.binarySearch(sortedSymbols, 
									sequence.charAt(i))) > -1){
								values[aaIndex]++;
							}
							sum++;
						}
					}
				}
			}
			
		} else if (config.mStatsType == AAStatsConfig.STATS_PTM_COUNT) {

			// As with cleavages, the PTM count is the bin index, e.g. 3 modifications increment
			// values[3].
			aaIndex = peptideHit.getPTMsCount();
			values[aaIndex]++;
			sum++;
			
		} else {
			
			// Residues in the range go to their symbol's bin or to the last bin; for "PEPTIDE"
			// with STATS_CTERM_AA the range is 6 to 7, so only the final E is counted and sum is
			// 1.
			sequence = peptideHit.getSequence(true);
			sequenceRange = new int[2];

			setSequenceRange(sequence, sequenceRange, config.mStatsType);

			for (int i = sequenceRange[0]; i < sequenceRange[1]; i++) {
				
				if((aaIndex = Arrays.binarySearch(sortedSymbols, sequence
						.charAt(i))) > -1){
					values[aaIndex]++;
				} else {
					values[values.length - 1]++;
				}
				sum++;
			}
		}
		
		return sum;
	}	

	/**
	 * Only STATS_AA, STATS_NTERM_AA and STATS_CTERM_AA set a range; any other type
	 * leaves the range {0,0}.
	 */
	private void setSequenceRange(String sequence, int[] sequenceRange, int statsType){

		if(statsType == AAStatsConfig.STATS_AA){
			sequenceRange[0] = 0;
			sequenceRange[1] = sequence.length();
		} else if(statsType == AAStatsConfig.STATS_NTERM_AA) {
			sequenceRange[0] = 0;
			sequenceRange[1] = 1;
		} else if(statsType == AAStatsConfig.STATS_CTERM_AA){
			sequenceRange[0] = sequence.length()-1;
			sequenceRange[1] = sequence.length();			
		}
	}
	
	
	public String getBarplotName(){

		return getBarplotName(mConfig.mStatsType);
	}

	/**
	 * Maps a stats type to its plot title; an unknown type gives an empty string.
	 */
	public String getBarplotName(int statsType){
		
		StringBuffer strBuff = new StringBuffer("");
				
		if (statsType == AAStatsConfig.STATS_AA) {
			strBuff.append("Peptide amino acid statistics");
		} else if (statsType == AAStatsConfig.STATS_NTERM_AA) {
			strBuff.append("N-terminal amino acid statistics");
		} else if (statsType == AAStatsConfig.STATS_CTERM_AA) {
			strBuff.append("C-terminal amino acid statistics");
		} else if (statsType == AAStatsConfig.STATS_CLEAVAGE) {
			strBuff.append("Missed cleavage statistics");
		} else if (statsType == AAStatsConfig.STATS_PTM) {
			strBuff.append("PTM statistics");
		} else if (statsType == AAStatsConfig.STATS_PTM_COUNT) {
			strBuff.append("PTMs count statistics");
		} else if (statsType == AAStatsConfig.STATS_NTERM_SPEC) {
			strBuff.append("N-terminal specificity statistics");
		} else if (statsType == AAStatsConfig.STATS_CTERM_SPEC) {
			strBuff.append("C-terminal specificity statistics");
		} else if (statsType == AAStatsConfig.STATS_TERM_SPEC) {
			strBuff.append("N- & C-terminal specificity statistics");
		}
		
		return strBuff.toString();
	}
	
	private BarPlotData[] getBarplotData(double[] targetValues,
			int targetCounter, double[] decoyValues, int decoyCounter, int[] index,
			String[] names, int statsType) {

		BarPlotData[] data = null;

		// Slot 0 holds target and slot 1 decoy; a slot stays null when its counter is 0.
		data = new BarPlotData[2];

		if (targetCounter > 0) {
			
			data[0] = new BarPlotData(StatsConfig.NAME_STR[StatsConfig.TARGET_INDEX], names);
			plotSettings(data[0], statsType);
			
			for (int i = 0; i < data[0].getValuesCount(); i++){
				
				// Bar i takes the bin at index[i], not bin i, tying bar order to the index built
				// in createAAStats.
				data[0].setValue(targetValues[index[i]], i);
			}
			// The factor is one hundredth of the observation total, so dividing a bin by it gives
			// percent: 50 of 250 observations gives 50 / 2.5 = 20.
			data[0].setNormalizationFactor(0.01 * targetCounter);
		}
		
		if (decoyCounter > 0) {
			
			data[1] = new BarPlotData(StatsConfig.NAME_STR[StatsConfig.DECOY_INDEX], names);
			plotSettings(data[1], statsType);;
			
			for (int i = 0; i < data[1].getValuesCount(); i++){
				
				data[1].setValue(decoyValues[index[i]], i);
			}
			data[1].setNormalizationFactor(0.01 * decoyCounter);
		}

		return data;
	}
	
	
	/**
	 * PTM labels are rotated, and STATS_AA, the terminal amino-acid types and any unknown type
	 * share the amino acid axis title.
	 */
	private void plotSettings(BarPlotData data, int statsType){
		
		data.setYTitle("Count", "%");

		if (statsType == AAStatsConfig.STATS_CLEAVAGE) {
			data.setXTitle("Missed cleavages");
		} else if (statsType == AAStatsConfig.STATS_PTM) {
			data.setXTitle("PTM");
			data.setRotateLabes(true);
		}else if (statsType == AAStatsConfig.STATS_PTM_COUNT) {
			data.setXTitle("PTMs count");
		}else if (statsType == AAStatsConfig.STATS_NTERM_SPEC) {
			data.setXTitle("N-terminal specificity");
		}else if (statsType == AAStatsConfig.STATS_CTERM_SPEC) {
			data.setXTitle("C-terminal specificity");
		} else if (statsType == AAStatsConfig.STATS_TERM_SPEC) {
			data.setXTitle("N- & C-terminal specificity");
		} else {
			data.setXTitle("Amino Acid");
		}
		
	}
}
