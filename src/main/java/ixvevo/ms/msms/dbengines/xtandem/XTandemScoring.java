/*
 * Scores a peptide against a preprocessed integer spectrum. Predicted y and b fragment m/z values
 * are scaled to the spectrum's integer keys, and each matched intensity is weighted by a
 * residue-dependent cleavage weight and summed. The sum is then multiplied by factorials of the
 * matched-ion counts and turned into 4·log10. processSpectrum builds the MsMsIntegerSpectrum that
 * computeScore reads, so it runs first for each spectrum.
 */
package ixvevo.ms.msms.dbengines.xtandem;

import java.util.Vector;

import ixvevo.math.MathFun;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.spectrum.MsMsIntegerSpectrum;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessing;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;

public final class XTandemScoring {
	private XTandemScoring(){}
	
	//Compute total protein score
	public static double computeProteinScore(MsMsProteinHit proteinHit) {
		return proteinHit.getScore();
	}
	
	public static double computeProteinScore(Vector<MsMsPeptideHit> peptidesList) {
		return 0d;
	}
	
	/**
	 * Fragment charges run from 1 to charge-1, or only 1 when the precursor charge is 1 or 2. For
	 * example, charge 4 checks fragment charges 1, 2 and 3. scoreY and scoreB add up over all
	 * checked charges, while the matched counts are reset for each charge.
	 */
	public static double computeScore(MsMsIntegerSpectrum intSpectrum, AminoAcidSequence sequence, int charge) {
		double score = 0d, scoreY = 0d, scoreB = 0d;
		double[] yIonsMz = null, bIonsMz = null, yIonsInt = null, bIonsInt = null;
		long[] yIonsMzLong = null, bIonsMzLong = null;
		int bIonsNum = 0, yIonsNum = 0;
		int checkCharges = charge > 2? charge-1: 1;
		double[] factor = new double[checkCharges];
		
		for(int ch=1; ch<=checkCharges; ch++) {
			bIonsNum = 0;
			yIonsNum = 0;
			//Ion type 4: y ions, ion type 1: b ions
			yIonsMz = getIonsMs(sequence, 4, ch);
			bIonsMz = getIonsMs(sequence, 1, ch);
			//yIonsIntensity
			yIonsInt = getYIonsIntensity(sequence.getSequence());
			//bIonsIntensity
			bIonsInt = getBIonsIntensity(sequence.getSequence());
			//Rearrange MzIons and IonsIntensity in ascendent order, based on MzIons
			int[] index = MathFun.setRange(0, yIonsMz.length);
			yIonsMz = MathFun.reorder(yIonsMz, index, true);
			yIonsInt = MathFun.reorder(yIonsInt, index, true);
			
			//Long
			bIonsMzLong = new long[bIonsMz.length];
			yIonsMzLong = new long[yIonsMz.length];
			// One loop bounded by the b count fills both arrays, so the y and b lists must have
			// equal length.
			for(int i=0; i<bIonsMz.length; i++) {
				// Scaling by the norm coefficient and truncating gives the integer key that
				// getIntensity looks up. With a coefficient of 10, an m/z of 175.119 becomes 1751.
				bIonsMzLong[i] = (long)(bIonsMz[i]*intSpectrum.getNormCoeff());
				yIonsMzLong[i] = (long)(yIonsMz[i]*intSpectrum.getNormCoeff());
			}
			yIonsMz = null;
			bIonsMz = null;
			
			// Weights are taken by position, so each weight array must line up with its m/z array
			// after reordering.
			for(int i=0; i<yIonsMzLong.length; i++) {
				float intensity = intSpectrum.getIntensity(yIonsMzLong[i]);
				
				if(intensity > 0) {
					scoreY += (intensity*yIonsInt[i]);
					yIonsNum++;
				}
				
				intensity = intSpectrum.getIntensity(bIonsMzLong[i]);
				if(intensity > 0) {
					scoreB += (intensity*bIonsInt[i]);
					bIonsNum++;
				}
			}
			
			if(ch == 1 && charge == 2) {
				//yIonsMz
				yIonsMz = getIonsMs(sequence, 4, 2);
				//yIonsIntensity
				yIonsInt = getYIonsIntensityZero(sequence.getSequence());
				//Rearrange MzIons and IonsIntensity in ascendent order, based on MzIons
				index = MathFun.setRange(0, yIonsMz.length);
				yIonsMz = MathFun.reorder(yIonsMz, index, true);
				yIonsInt = MathFun.reorder(yIonsInt, index, true);
				
				//Long
				yIonsMzLong = new long[yIonsMz.length];
				for(int i=0; i<yIonsMz.length; i++)
					yIonsMzLong[i] = (long)(yIonsMz[i]*intSpectrum.getNormCoeff());
				yIonsMz = null;
				
				float intensity = 0;
				for(int i=0; i<yIonsMzLong.length; i++) {
					intensity = intSpectrum.getIntensity(yIonsMzLong[i]);
					
					if(intensity > 0 && yIonsInt[i] > 0) {
						scoreY += (intensity*yIonsInt[i]);
						yIonsNum++;
					}
				}
			}
			// This gives one factor per fragment charge, equal to yNum!·bNum!. For example, 3 y
			// and 2 b matches give 6·2 = 12.
			factor[ch-1] = MathFun.factorial(yIonsNum)*MathFun.factorial(bIonsNum);
		}
		
		score = scoreY+scoreB;
		
		// With three or more charges, only the two largest factors are used. Each one is zeroed
		// after it is taken, so the second argmax finds the next largest. For factors {12, 2, 6},
		// the score is multiplied by 12·6.
		if(factor.length == 1)
			score *= factor[0];
		else if(factor.length == 2)
			score *= (factor[0]*factor[1]);
		else {
			int index = MathFun.argmax(factor);
			score *= factor[index];
			factor[index] = 0d;
			index = MathFun.argmax(factor);
			score *= factor[index];
			factor[index] = 0d;
		}
		
		// A zero score stays 0. Otherwise, a score of 1000 becomes 4·3 = 12.
		if(score > 0d) score = 4*MathFun.log10(score);
		
		return score;
	}
	
	//Pre-process Spectrum
	public static MsMsIntegerSpectrum processSpectrum(MsMsSpectrum spectrum, double parentMZ, int parentCharge, MsMsSpectrumProcessingConfig config) {
		//Sort spectrum (by mzs ascending)
		MsMsSpectrumProcessing.sortSperctrumMz(spectrum);
		//Remove isotopic peaks
		MsMsSpectrumProcessing.removeIsotopes(spectrum);
		//Parent peak handling
		MsMsSpectrumProcessing.useParent(spectrum, parentMZ, parentCharge);
		//Remove peaks with low mass/charge
		MsMsSpectrumProcessing.removeLowMasses(spectrum, config.getMinFragmentMz());
		//Normalize intensities
		MsMsSpectrumProcessing.normalizeIntensities(spectrum, config.getNormIntensity());
		//Clean isotopic peaks
		MsMsSpectrumProcessing.cleanIsotopes(spectrum);
		//Sort spectrum (by intensities descending)
		MsMsSpectrumProcessing.sortSperctrumIntensity(spectrum);
		//Use only best peaks
		MsMsSpectrumProcessing.useMaxPeaks(spectrum, config.getMaxPeaks());
		//Final creation
		return new MsMsIntegerSpectrum(spectrum, config.getFragmentMMD(), config.getPeakBlurWidth());
	}
	
	/**
	 * Text from " +" onward is dropped, and one weight is made per cleavage site, so there are
	 * length-1 weights and an empty sequence throws. The base weight is 5 when the next residue is
	 * P, otherwise 1. It is multiplied by 5 for D, 3 for E/I/L/V and 2 for N/Q at residue i.
	 * Position 1 gets a further ×10 if residue 1 is P, otherwise ×3. For "DPK" the weights are
	 * {25, 10}.
	 */
	private static double[] getYIonsIntensity(String seq) {
		String sequence = null;
		int index;
		
		if((index=seq.indexOf(" +")) != -1)
			sequence = seq.substring(0, index);
		else
			sequence = seq;
		
		double[] intensity = new double[sequence.length()-1];
		
		for(int i=intensity.length-1; i>=0; i--) {
			switch(sequence.charAt(i+1)) {
			case 'P':
				intensity[i] = 5d;
				break;
			default:
				intensity[i] = 1d;
			}
			
			switch(sequence.charAt(i)) {
			case 'D':
				intensity[i] *= 5d;
				break;
			case 'E':
				intensity[i] *= 3d;
				break;
			case 'I':
				intensity[i] *= 3d;
				break;
			case 'L':
				intensity[i] *= 3d;
				break;
			case 'N':
				intensity[i] *= 2d;
				break;
			case 'Q':
				intensity[i] *= 2d;
				break;
			case 'V':
				intensity[i] *= 3d;
				break;
			}
			
			if(i == 1) {
				if(sequence.charAt(1) == 'P')
					intensity[i] *= 10d;
				else
					intensity[i] *= 3d;
			}
		}
		return intensity;
	}
	
	/**
	 * Masses of type 4 (y) are written back to front, so the array runs opposite to the fragment
	 * list order. Other types keep the list order.
	 */
	private static double[] getIonsMs(AminoAcidSequence sequence, int ionsType, int charge) {
		Vector<MsMsIonPeak> ions = null;
		double[] ionsMz = null;
		
		ions = MsMsFragmentationTools.getFragmentIonsList(sequence, ionsType, charge, null, false);
		ionsMz = new double[ions.size()];
		
		for(int i=0; i<ions.size(); i++) {
			//y ions are stored in reverse order
			if(ionsType == 4)
				ionsMz[ions.size()-i-1] = ions.get(i).getMz();
			else
				ionsMz[i] = ions.get(i).getMz();
		}
		
		return ionsMz;
	}
	
	/**
	 * Uses the same weights as getYIonsIntensity, but only for positions below 4 and without the
	 * position-1 boost. The other entries stay 0.
	 */
	private static double[] getYIonsIntensityZero(String seq) {
		String sequence = null;
		int index;
		
		if((index=seq.indexOf(" +")) != -1)
			sequence = seq.substring(0, index);
		else
			sequence = seq;
		
		double[] intensity = new double[sequence.length()-1];
		
		for(int i=intensity.length-1; i>=0; i--) {
			if(i<4){
				switch(sequence.charAt(i+1)) {
				case 'P':
					intensity[i] = 5d;
					break;
				default:
					intensity[i] = 1d;
				}
				
				switch(sequence.charAt(i)) {
				case 'D':
					intensity[i] *= 5d;
					break;
				case 'E':
					intensity[i] *= 3d;
					break;
				case 'I':
					intensity[i] *= 3d;
					break;
				case 'L':
					intensity[i] *= 3d;
					break;
				case 'N':
					intensity[i] *= 2d;
					break;
				case 'Q':
					intensity[i] *= 2d;
					break;
				case 'V':
					intensity[i] *= 3d;
					break;
				}
			}
		}
		return intensity;
	}
	
	/**
	 * Here the base comes from residue i (D 5, E/I/L/V 3, N/Q 2, else 1) and is multiplied by 5
	 * when residue i+1 is P. Position 1 gets the same extra ×10 or ×3 boost. For "DPK": index 0
	 * gives 5·5 = 25, and index 1 gives 1·10 = 10.
	 */
	private static double[] getBIonsIntensity(String seq) {
		String sequence = null;
		int index;
		
		if((index=seq.indexOf(" +")) != -1)
			sequence = seq.substring(0, index);
		else
			sequence = seq;
		
		double[] intensity = new double[sequence.length()-1];
		
		for(int i=0; i<intensity.length; i++) {
			switch(sequence.charAt(i)) {
			case 'D':
				intensity[i] = 5d;
				break;
			case 'E':
				intensity[i] = 3d;
				break;
			case 'I':
				intensity[i] = 3d;
				break;
			case 'L':
				intensity[i] = 3d;
				break;
			case 'N':
				intensity[i] = 2d;
				break;
			case 'Q':
				intensity[i] = 2d;
				break;
			case 'V':
				intensity[i] = 3d;
				break;
			default:
				intensity[i] = 1d;
			}
			
			switch(sequence.charAt(i+1)) {
			case 'P':
				intensity[i] *= 5d;
				break;
			}
			
			if(i == 1) {
				if(sequence.charAt(1) == 'P')
					intensity[i] *= 10d;
				else
					intensity[i] *= 3d;
			}
		}
		return intensity;
	}
}
