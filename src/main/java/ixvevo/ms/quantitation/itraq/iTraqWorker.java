package ixvevo.ms.quantitation.itraq;

import apps.mascotscan.MascotScan;
import apps.mascotscan.MascotScanWorker;
import apps.mascotscan.iTraqFrame;

import java.util.Vector;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsProteinHit;

/**
 * Worker class for iTraq and TMT quantitation.
 */
public final class iTraqWorker extends MascotScanWorker
{
	// I
	// ==========================================================================================
	// Parent dialog (for display updating and deactivating after quantitation)
	private iTraqFrame mParentFrame						= null;

	// Samples to perform quantitation on
	private Sample[] mSamples									= null;

	// Progress step for each sample (in %)
	private double mSampleProgressStep				= -1;

	// iTraq or TMT quantitation config
	private iTraqConfig mConfig								= null;

	// M
	// ==========================================================================================
	// Vector holding calculated intensity values
	private Vector mValues										= null;

	// C
	// ==========================================================================================
	public iTraqWorker(iTraqFrame parent, Sample[] samples, iTraqConfig config)
	{
		// The cast assumes the top-level parent of the frame's desktop root pane is the MascotScan
		// window; any other parent throws ClassCastException here.
		super((MascotScan) parent.mDesktop.getRootPane().getParent());

		mParentFrame = parent;
		mSamples = samples;
		mConfig = config;
	}

	// M
	// ==========================================================================================
	// Start a quantitation thread
	public Object construct()
	{
		computeITraq();
		return "Done";
	}
	
	// Reset status and deactivate main component after finishing
	public void finished()
	{
		mStatusBar.resetStatus();
		mGlassPanel.deactivate(true);

		// Close iTraq/iTraq settings dialog
		mParentFrame.close();

		// Update all displayed tables
		mDesktop.updateTables();
	}

	// Calculate reporter iTraq/TMT values and statistical significance
	// for all samples
	public void computeITraq()
	{
		// Holds one entry per sample that produced values; samples skipped below add nothing, so
		// indices here need not match mSamples.
		mValues = new Vector();
		
		// Initialize sample progress step
		mSampleProgressStep = (double) (getMaxProgress() - getProgress()) / (double) mSamples.length;

		// Process each sample
		for ( int i = 0; i < mSamples.length; i++ )
		{
			computeSampleITraq( mSamples[i], mConfig );
		}

		// Forces the bar to 100 even if the per-protein steps were not added exactly or a sample
		// was skipped.
		updateProgress( "Done...", 100.0 );
	}

	// Get normalized iTraq/TMT values and set statistical significance for a single sample
	private void computeSampleITraq(Sample sample, iTraqConfig config)
	{
		Vector proteinsList = null;
		MsMsProteinHit currentProtein = null;
		double[][] values = null;
		int proteinsCount = -1;

		// A sample without reporter values is skipped entirely, including its share of progress.
		if ( (values = iTraqTools.getITraqValues( sample.getQueries(), config, true )) == null )
		{
			return;
		}

		// Normalize iTraq/TMT values (if it is enabled)
		switch( config.mNormMethod )
		{
			// Global normalization
			case iTraqConfig.NORM_MEDIAN:
			{
				iTraqTools.getITraqNormCoeffs( values, config, 0 );
			}
			break;

			// Normalization using merged count of the sample
			case iTraqConfig.NORM_MEDIAN_SPLIT:
			{
				iTraqTools.getITraqNormCoeffs( values, config, sample.getMergedCount() );
			}
			break;

			// No normalization
			default:
			{
				// Coefficients live on the shared config, so they are cleared here; otherwise a
				// previous sample's coefficients would reach this sample's proteins.
				config.mNormCoeffs = null;
			}
			break;
		}

		// Save calculated values
		mValues.add( values );
		
		// Calculate global ratios statistics for parametric tests
		if ( config.mTest == iTraqConfig.TEST_TTEST_RES )
		{
			// Runs before the protein loop so the statistics are already on the config passed to
			// setITraq.
			getResStats( sample, config );
		}
		else
		{
			// Cleared for the same reason as the normalization coefficients.
			config.mTestResM = null;
		}

		proteinsList = sample.getProteinsList();
		proteinsCount = proteinsList.size();

		// Perform quantitation for each protein
		for ( int i = 0; i < proteinsCount; i++ )
		{
			currentProtein = (MsMsProteinHit) proteinsList.get( i );

			// iTraq valid only for real proteins (ignore "N/A")
			if ( !currentProtein.getId().equals( "N/A" ) )
			{
				iTraqTools.setITraq( currentProtein, config );
			}

			// Update progressbar
			mProgress += mSampleProgressStep / (double) proteinsCount;
			updateProgress();
		}

		// Correct p-values (if it is enabled)
		if ( config.mPAdjust != iTraqConfig.PADJUST_NONE )
		{
			// Runs after the loop because it works on the whole protein list.
			iTraqTools.pValuesAdjust( proteinsList, config );
		}
	}

	// Calculate global log ratios and scaled mean SD for parametric tests
	private void getResStats(Sample sample, iTraqConfig config)
	{
		Vector proteinsList = null;
		MsMsProteinHit currentProtein = null;
		double[][] proteinRatios = null;
		int i, j, proteinsCount = -1;
		Vector resMList[] = null;
		int sCounter[] = null;

		// Initialize global ratio variables	
		config.mTestResM = new double[config.mClassesCount - 1][];
		config.mTestResS = new double[config.mClassesCount - 1];
		resMList = new Vector[config.mClassesCount - 1];

		for ( i = 0; i < config.mClassesCount - 1; i++ )
		{
			resMList[i] = new Vector();
		}
		sCounter = new int[ config.mClassesCount - 1 ];

		proteinsList = sample.getProteinsList();
		proteinsCount = proteinsList.size();

		// Accumulate all ratios and standard deviations
		for ( i = 0; i < proteinsCount; i++ )
		{
			currentProtein = new MsMsProteinHit( (MsMsProteinHit) proteinsList.get(i) );

			// Skip 'N/A' protein
			if ( !currentProtein.getId().equals( "N/A" ) )
			{
				proteinRatios = iTraqTools.getProteinITraqRatios( currentProtein, config );

				for ( j = 0; j < config.mClassesCount - 1; j++ )
				{
					// Null ratio sets and those with fewer than mPeptidesMinCount values are left
					// out of both the mean pool and the SD average.
					if ( (proteinRatios[j] != null) && (proteinRatios[j].length >= config.mPeptidesMinCount) )
					{
						// Pool ratios (in log form) for calculating mean
						for ( int k = 0; k < proteinRatios[j].length; k++ )
						{
							// Overwritten in place, so the SD below is taken on log ratios; a zero
							// ratio gives negative infinity and a negative one NaN.
							proteinRatios[j][k] = Math.log( proteinRatios[j][k] );
							resMList[j].add( new Double( proteinRatios[j][k] ) );
						}

						// Accumulate for SD calculation
						config.mTestResS[j] += MathFun.SD( proteinRatios[j] );
						sCounter[j]++;
					}
				}
			}
		}

		// Calculate mean and final SD for all ratios
		for ( i = 0; i < config.mClassesCount - 1; i++ )
		{
			// If no protein contributed to index i, this is 0.0 / 0, which is NaN. The mean SD is
			// then scaled by 0.1, e.g. 0.4 becomes 0.04.
			config.mTestResS[i] = config.mTestResS[i] / sCounter[i];
			config.mTestResS[i] *= 0.1;
			config.mTestResM[i] = new double[ resMList[i].size() ];

			for ( j = 0; j < resMList[i].size(); j++ )
			{
				config.mTestResM[i][j] = ((Double) resMList[i].get(j)).doubleValue();
			}
		}
	}
}
