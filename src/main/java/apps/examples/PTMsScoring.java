/*
 * Runs three PTM scorers (PTMScan, X!Tandem and PhosphoRS) on one hard-coded MS/MS spectrum and
 * prints each scorer's results. The constructor does all the work in a fixed order. Mass maps are
 * initialised first, then a query is built from the peak arrays and precursor values, and the
 * peptide and its modification counts are set. Processing and fragmentation settings go into one
 * PTMScoreConfig, and that same sequence, count map, query and config are handed to each scorer in
 * turn.
 */
package apps.examples;

import java.util.LinkedHashMap;

import ixvevo.MScanException;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.ptmscoring.PTMScoreConfig;
import ixvevo.ms.msms.ptmscoring.PTMScoreResult;
import ixvevo.ms.msms.ptmscoring.phosphors.PTMScorePhosphoRs;
import ixvevo.ms.msms.ptmscoring.ptmscan.PTMScorePTMScan;
import ixvevo.ms.msms.ptmscoring.xtandem.PTMScoreXTandem;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;

/**
 * Class to test {@link PTMScorePhosphoRs}, {@link PTMScorePTMScan} and
 * {@link PTMScoreXTandem}.
 * 
 */
public class PTMsScoring
{
	public PTMsScoring()
	{
		try { 
			// initMaps has to run before the PTMMap lookups below; a failure is only printed, and
			// the constructor carries on regardless.
			MassTools.initMaps();} 
		catch(MScanException mse) { System.out.println("Error while initalizing maps");}
		
		
		// Fragment peak m/z values of the test spectrum, listed in several ascending runs rather
		// than as one fully sorted list.
		double[] mz = {129.10183,
				294.18142,
				325.18760,
				408.22406,
				521.30896,
				618.36118,
				744.40448,
				806.44269,
				120.08063,
				280.16537,
				391.19703,
				449.76097,
				541.27683,
				687.38263,
				788.43038,
				886.40620,
				147.11285,
				212.13939,
				394.20800,
				472.25555,
				598.29780,
				669.36683,
				770.41976,
				816.42706,
				130.08533,
				234.12391,
				372.70620,
				444.26041,
				579.27928,
				605.34080,
				753.39434,
				147.69894,
				251.15103,
				363.20350,
				477.24512,
				590.26853,
				607.28338,
				721.32724,
				192.90974,
				255.14488,
				344.19504,
				451.22667,
				588.31384,
				624.30836,
				705.39002,
				183.14913,
				263.15060,
				378.11695,
				491.30057,
				509.30679,
				601.33349,
				798.41132,
				195.11266,
				299.17217,
				309.19060,
				467.77071,
				505.24103,
				623.35151,
				727.38281,
				153.10214,
				230.14987,
				397.14670,
				458.76664,
				600.35504,
				670.35731,
				704.30102,
				167.10677,
				211.14589,
				380.12391,
				440.75796,
				513.28203,
				693.33184,
				752.40682,
				101.10700,
				106.50537,
				106.62807,
				106.99628,
				111.09179,
				116.70127,
				123.09148,
				126.82398,
				139.08693,
				139.16065,
				139.26722,
				140.10850,
				151.08594,
				157.09545,
				161.46486,
				165.07838,
				167.20260,
				168.11309,
				169.09674,
				174.98092,
				175.09796,
				177.10448,
				185.12859,
				192.91517,
				194.13011,
				196.10309,
				217.09686,
				222.12321,
				223.15368,
				224.10345,
				225.13744,
				228.15323,
				229.55185,
				237.13478,
				238.11555,
				246.12329,
				250.13132,
				252.17248,
				254.15036,
				264.13220,
				269.05460,
				271.18375,
				276.16966,
				277.14756,
				278.11786,
				281.15355,
				282.14827,
				290.14995,
				297.19361,
				304.16817,
				309.68275,
				328.74010,
				335.20938,
				337.18814,
				346.17269,
				349.18791,
				353.21995,
				359.43324,
				366.21601,
				377.18241,
				378.21541,
				381.21203,
				385.71231,
				388.15979,
				396.22350,
				399.71014,
				402.20349,
				405.17009,
				406.20721,
				422.20373,
				428.23869,
				429.08762,
				434.20285,
				436.75071,
				440.21361,
				441.25214,
				455.23429,
				460.22097,
				461.20295,
				462.70880,
				465.27879,
				479.20375,
				481.31467,
				490.26910,
				492.18442,
				495.25292,
				499.24389,
				504.29003,
				514.24937,
				524.24872,
				531.29364,
				533.06914,
				544.76856,
				545.23994,
				557.37898,
				570.30279,
				581.27037,
				590.79761,
				671.34653,
				676.29944,
				715.37548,
				726.38926,
				735.38179,
				767.35663,
				780.40870,
				785.36329};
		
		// Peak intensities in the same order as the m/z list above; both arrays go into one
		// MsMsSpectrum, so a peak added to or removed from one array has to be changed in the
		// other as well.
		float[] intensity = { 21160,
				7959,
				7006,
				11460,
				2894,
				15740,
				8304,
				2528,
				12820,
				5254,
				3768,
				3158,
				1570,
				7889,
				6485,
				1159,
				7086,
				5042,
				2596,
				2021,
				1440,
				2087,
				4777,
				874.5f,
				6724,
				3440,
				2095,
				1933,
				1207,
				2079,
				3948,
				5302,
				3435,
				1613,
				1500,
				1048,
				1538,
				3284,
				4530,
				2465,
				1451,
				1378,
				1005,
				1523,
				1596,
				2568,
				2432,
				1166,
				1367,
				951.7f,
				1320,
				1407,
				2036,
				2422,
				1122,
				1235,
				710.7f,
				1073,
				1138,
				1787,
				2229,
				1110,
				1055,
				702.4f,
				1039,
				1114,
				1757,
				1443,
				1026,
				1007,
				664.3f,
				700.5f,
				983.3f,
				413,
				187.6f,
				582,
				1706,
				256,
				1088,
				224.2f,
				218.6f,
				855.8f,
				195,
				213.3f,
				285.6f,
				1135,
				290.4f,
				228.8f,
				232,
				303.5f,
				509.2f,
				308.9f,
				249.2f,
				213.1f,
				367.8f,
				794.3f,
				454.1f,
				427,
				223.9f,
				536.7f,
				679.2f,
				238.6f,
				727.1f,
				291.7f,
				864.9f,
				259.3f,
				1149,
				226.4f,
				888.7f,
				1092,
				380.2f,
				296.7f,
				793.6f,
				445.3f,
				245.5f,
				1049,
				209.4f,
				421.3f,
				855.6f,
				393.4f,
				486.5f,
				847.8f,
				485.7f,
				460.4f,
				260.8f,
				336.1f,
				660.6f,
				471.8f,
				423.1f,
				376.2f,
				259.2f,
				499.9f,
				558.3f,
				505,
				331.3f,
				883,
				290.7f,
				503.9f,
				796.8f,
				272.4f,
				323.7f,
				542,
				392.6f,
				478.3f,
				769.1f,
				978.2f,
				991.1f,
				385.8f,
				240.9f,
				452.8f,
				884.4f,
				197.3f,
				286.3f,
				466.1f,
				353.1f,
				493.7f,
				520.5f,
				682.1f,
				565.5f,
				865.5f,
				472.6f,
				278.4f,
				472,
				653,
				336.5f,
				589.5f,
				391,
				255,
				400.9f,
				449.1f,
				342.2f,
				277.1f,
				437.7f,
				709.6f,
				648.3f,
				785.9f,
				519.9f,
				935,
				570.5f};

		int precursorCharge = 2; 
		// With charge 2 the precursor's neutral mass is about (507.75437 − 1.00728) × 2 ≈
		// 1013.494.
		double precursorMz = 507.75437;
		MsMsQuery query = new MsMsQuery();
		query.setMz(precursorMz);  
		query.setCharge(precursorCharge); 
		// This one query, holding precursor m/z, charge and spectrum, is passed to all three
		// scorers.
		query.setSpectrum(new MsMsSpectrum(mz, intensity));
		
		AminoAcidSequence aaSequence = new AminoAcidSequence("KTSPLNFK");
		// LinkedHashMap keeps PTMs in insertion order; each value is the count of that PTM to
		// place on the sequence, here one.
		LinkedHashMap<PTM, Integer> ptmCounts = new LinkedHashMap<>();
		// KTSPLNFK has one S and one T, so a single phospho on S or T has two possible positions
		// for the scorers to compare.
		ptmCounts.put(PTMMap.getPTM("Phospho (ST)"), 1);
		
		MsMsSpectrumProcessingConfig processingConfig = new MsMsSpectrumProcessingConfig  ();
		// Processing settings are given as plain numeric codes; the fragment tolerance is 0.02 in
		// the unit selected by code 1.
		processingConfig.setPeakPicking(1);
		processingConfig.setPeakDepthOptimization(1);
	    processingConfig.setPeakDepth(10);
	    processingConfig.setFragmentMMD(0.02);
	    processingConfig.setFragmentMMDUnit(1);
	    
		// Fragments are configured for charges 1 and 2 and for the three ion-type codes added
		// below.
		MsMsFragmentationConfig fragConfig = new MsMsFragmentationConfig();
		fragConfig.addCharge(1);
		fragConfig.addCharge(2); 
		fragConfig.addIonType(4);    
		fragConfig.addIonType(1);    
		fragConfig.addIonType(0);     
		// Each neutral-loss entry is added only when its ion type was registered above, so
		// removing an addIonType call also drops that type's two addFragmentNL entries; the first
		// argument takes the values 0 and 1 for each of the three types.
		if (fragConfig.hasIonType(4)) fragConfig.addFragmentNL(0, 4);
		if (fragConfig.hasIonType(1)) fragConfig.addFragmentNL(0, 1);
 		if (fragConfig.hasIonType(0)) fragConfig.addFragmentNL(0, 0);
 		if (fragConfig.hasIonType(4)) fragConfig.addFragmentNL(1, 4);
 		if (fragConfig.hasIonType(1)) fragConfig.addFragmentNL(1, 1);
 		if (fragConfig.hasIonType(0)) fragConfig.addFragmentNL(1, 0);
 		fragConfig.setPrecursorNLPeaks(false); 
 		
 		// One config bundles both settings and is shared by all three scorers, so they run with
 		// identical processing and fragmentation settings.
 		PTMScoreConfig config = new PTMScoreConfig();
 		config.setProcessingConfig(processingConfig);
 		config.setFragmentationConfig(fragConfig);
 		
 		/* PTMScan tests */
 		System.out.println("\nPTMScan:");
 		PTMScorePTMScan ptmScan = new PTMScorePTMScan(aaSequence, ptmCounts, query, config);
 		// computeScores must run before getResults; each result supplies a sequence and its score
 		// for printing.
 		ptmScan.computeScores();
 		for(PTMScoreResult result : ptmScan.getResults())
 			System.out.println(result.getSequence() + " " + result.getScore());
 		

 		/* XTandem tests */
 		System.out.println("\nX!Tandem:");
 		PTMScoreXTandem xtandem = new PTMScoreXTandem(aaSequence, ptmCounts, query, config);
 		xtandem.computeScores();
 		for(PTMScoreResult result : xtandem.getResults())
 			System.out.println(result.getSequence() + " " + result.getScore());
 		
 		
 		/* phosphoRS tests */
 		System.out.println("\nPhosphoRS:");
 		// PhosphoRS takes a fifth constructor argument, passed as null here.
 		PTMScorePhosphoRs phosphoRs = new PTMScorePhosphoRs(aaSequence, ptmCounts, query, config, null);
 		phosphoRs.computeScores();
 		for(PTMScoreResult result : phosphoRs.getResults())
 			System.out.println(result.getSequence() + " " + result.getScore());
	}
	
	public static void main(String args[])
	{
		// All work happens in the constructor; the created object is not kept.
		new PTMsScoring();
	}

}
