/*
 * Builds theoretical MS/MS peak lists for a peptide and supplies the labels and colours used to
 * show them. getIonsList picks the fragment charges from the config and the precursor charge, then
 * calls getFragmentIonsList and getPrecursorIons. getFragmentIonsList fans out over ion types,
 * charges and neutral losses. Each single series is built by the N- or C-terminal walker, chosen
 * by getIonTypeSide. getIonSeries later groups the resulting peaks by the label string that
 * getIonLabel builds, so labels and grouping must stay consistent.
 */
package ixvevo.ms.msms;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import ixvevo.ms.mass.AminoAcid;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;

public class MsMsFragmentationTools
{
	/**
	 * Indexed by ion type constant. Only the first nine slots are filled, so any other type
	 * resolves to black in getIonColor.
	 */
	public static final Color[] ION_COLORS = new Color[14];
	/**
	 * Indexed by the ion type constants below, so the order must match them.
	 */
	public final static String[] ION_LABELS = new String[]{"a", "b", "c", 
						 	"x", "y", "z", "(z+1)", "(z+2)", "p", "r", "i", "i(yb)", "i(ya)"};
	public final static int A_ION = 0;
	public final static int B_ION = 1;
	public final static int C_ION = 2;
	public final static int X_ION = 3;
	public final static int Y_ION = 4;
	public final static int Z_ION = 5;
	public final static int Z1_ION = 6;
	public final static int Z2_ION = 7;
	public final static int PRECURSOR_ION = 8;
	public final static int REPORTER_ION = 9;
	public final static int IMMONIUM_ION = 10;
	public final static int INTERNAL_YB_ION = 11;
	public final static int INTERNAL_YA_ION = 12;
	
	
	static
	{
		ION_COLORS[0] = new Color(1.0f,0.0f,0.0f);
		ION_COLORS[1] = new Color(0.0f,1.0f,0.0f);
		ION_COLORS[2] = new Color(0.0f,1.0f,1.0f);
		ION_COLORS[3] = new Color(1.0f,1.0f,1.0f);		
		ION_COLORS[4] = new Color(0.0f,0.0f,1.0f);
		ION_COLORS[5] = new Color(1.0f,0.0f,1.0f);
		ION_COLORS[6] = ION_COLORS[5];
		ION_COLORS[7] = ION_COLORS[5];
		ION_COLORS[8] = Color.ORANGE;
	}
	
	private MsMsFragmentationTools()
	{
	}

	/**
	 * Charge 1 is used whenever the config lists it; higher charges are used only when the
	 * precursor reaches the config's minimum and they do not exceed the precursor charge. For
	 * example, charges {1,2,3} with precursor 2 and minimum 2 give [1,2]; with precursor 1 they
	 * give [1].
	 */
	public static Vector<MsMsIonPeak> getIonsList(AminoAcidSequence sequence, 
									int precursorCharge,
									MsMsFragmentationConfig config)
	{
		Vector<MsMsIonPeak> peaksList = null;
		Vector<Integer> charges = null;
		
		charges = new Vector<Integer>();
		if (config.getCharges().contains(1))
			charges.add(1);
		
		if (precursorCharge >= config.getMinChargeForDouble())
		{
			for (Integer charge : config.getCharges())
			{
				if (charge!=1 && charge<=precursorCharge)
					charges.add(charge);
			}
		}
		
		peaksList = getFragmentIonsList(sequence, config.getIonTypes(), charges, 
				config.getFragmentNLs(), config.getFragmentNLMaxCharge(),
				config.isFullPeaksInfo());
				
		if (config.hasPrecursorPeak() || config.hasPrecursorNLPeaks())
		{
			// The fragment step returns null for sequences of one residue or with no ion types, so
			// a list is created here before precursor peaks are appended.
			if (peaksList == null)
				peaksList = new Vector<MsMsIonPeak>();
			peaksList.addAll(getPrecursorIons(sequence, precursorCharge, 
					config.hasPrecursorPeak(), config.hasPrecursorNLPeaks(),
					config.isFullPeaksInfo()));
		}
		
		return peaksList;
	}
	
	
	/**
	 * Returns null when the sequence is null, has fewer than two residues, or no ion types are
	 * given. The charge collection must be non-null. Every type and charge pair gets its plain
	 * series, then one extra series per neutral loss registered for that type.
	 */
	public static Vector<MsMsIonPeak> getFragmentIonsList(AminoAcidSequence sequence, Collection<Integer> fragmentIonTypes,
			Collection<Integer> fragmentIonCharges, Map<Integer, HashSet<NeutralLoss>> fragmentIonNLs,
			int fragmentIonNLsMaxCharge, boolean fullInfo)
	{
		Vector<MsMsIonPeak> peaksList = null;
		Vector<MsMsIonPeak> ionTypePeaksList = null;
		HashSet<NeutralLoss> ionTypeNLs = null;
		
		if (sequence!=null && sequence.length()>1 && 
				fragmentIonTypes!=null && fragmentIonTypes.size()>0)
		{
			peaksList = new Vector<MsMsIonPeak>();
			for (Integer ionType : fragmentIonTypes)
			{
				for (Integer ionCharge : fragmentIonCharges)
				{
					
					if ((ionTypePeaksList = getFragmentIonsList(sequence, ionType, ionCharge, null, fullInfo)) != null)
						peaksList.addAll(ionTypePeaksList);

					// A max charge of zero or less means no limit; with a max of 1, the loss
					// series are built only for singly charged ions.
					if (fragmentIonNLs!=null && 
							(fragmentIonNLsMaxCharge<=0||ionCharge<=fragmentIonNLsMaxCharge) &&
							(ionTypeNLs=fragmentIonNLs.get(ionType))!=null)
					{
						for (NeutralLoss ionNL : ionTypeNLs)
						{	
							if ((ionTypePeaksList = getFragmentIonsList(sequence, ionType,
														ionCharge, ionNL, fullInfo)) != null)
								peaksList.addAll(ionTypePeaksList);
						}
					}
					
				}
			}
			
			
		}
				
		return peaksList;
	}
	
	public static Vector<MsMsIonPeak> getFragmentIonsList(AminoAcidSequence sequence, Collection<Integer> fragmentIonTypes,
			Collection<Integer> fragmentIonCharges, Map<Integer, HashSet<NeutralLoss>> fragmentIonNLs,
			boolean fullInfo)
	{
		return getFragmentIonsList(sequence, fragmentIonTypes, fragmentIonCharges, fragmentIonNLs, -1, fullInfo);
	}
	
	public static Vector<MsMsIonPeak> getFragmentIonsList(AminoAcidSequence sequence, Collection<Integer> fragmentIonTypes,
			Collection<Integer> fragmentIonCharges, boolean fullInfo)
	{
		return getFragmentIonsList(sequence, fragmentIonTypes, fragmentIonCharges, null, -1, fullInfo);
	}
	
	/**
	 * Returns null for any type that is not a, b, c, x, y or z, such as precursor, immonium or
	 * internal types.
	 */
	public static Vector<MsMsIonPeak> getFragmentIonsList(AminoAcidSequence sequence, int fragmentIonType,
			int fragmentCharge, NeutralLoss fragmentIonsNL, boolean fullInfo)
	{
		Vector<MsMsIonPeak> peaksList = null;
		
		if (getIonTypeSide(fragmentIonType)=='C')
			peaksList = getCTermIonsList(sequence, fragmentIonType, fragmentCharge, fragmentIonsNL, fullInfo);
		else if (getIonTypeSide(fragmentIonType)=='N')
			peaksList = getNTermIonsList(sequence, fragmentIonType, fragmentCharge, fragmentIonsNL, fullInfo);
		else if (getIonTypeSide(fragmentIonType)=='I')
		{
		}
		
		return peaksList;
	}
	
	
	/**
	 * Walks from the N-terminus and sums residue and PTM masses cumulatively, giving ions 1 to
	 * length-1; the final residue is never included. The b series keeps a zero offset.
	 */
	private static Vector<MsMsIonPeak> getNTermIonsList(AminoAcidSequence sequence, int fragmentIonType,
			int fragmentCharge, NeutralLoss fragmentIonNL, boolean fullInfo)
	{
		Vector<MsMsIonPeak> peaksList = null;
		MsMsIonPeak peak = null;
		AminoAcid[] aminoacids = null;
		PTM[] ptm = null;
		String sequenceStr = null;
		double startMass = 0;
		double nlMass = 0;
		int peaksCount = -1;
		boolean skipIon = false;
		
		if (sequence!=null && sequence.length()>0)
		{
			
			aminoacids = sequence.getAminoAcids();
			ptm = sequence.getPTMs();
			peaksCount = sequence.length()-1;
			if (fullInfo)
				sequenceStr = sequence.getSequence();
			// mass offset of the ion series relative to the residue sum
			if (fragmentIonType==A_ION)
				startMass = -27.994914;
			if (fragmentIonType==C_ION)
				startMass = 17.026549;
			peaksList = new Vector<MsMsIonPeak>(peaksCount);
			for (int i=0 ; i<peaksCount ; i++)
			{
				startMass += aminoacids[i].getMonoMass();
				if (ptm!=null && ptm[i]!=null)
					startMass += ptm[i].getMonoMass();
				
				// The loss is applied only from the first residue that carries it onward. Earlier
				// ions are skipped, and every later ion keeps the loss. For sequence PEPTSK and a
				// loss on S, b1 to b4 are skipped and b5 carries it.
				if (fragmentIonNL!=null)
				{
					if (nlMass==0)
					{
						if (fragmentIonNL.hasResidue(aminoacids[i].getSymbol()))
							nlMass = fragmentIonNL.getMonoMass();
						skipIon = (nlMass==0);
					}
				}
				
				if (skipIon)
					continue;
				
				if (fullInfo)
					peak = new MsMsIonPeak(
							MassTools.getMz(startMass + nlMass, fragmentCharge),
							1.0, fragmentIonType, i+1, fragmentCharge, sequenceStr.substring(0, i+1),
							fragmentIonNL, true);
				else
					peak = new MsMsIonPeak(
							MassTools.getMz(startMass + nlMass, fragmentCharge),
							1.0, fragmentIonType, i+1, fragmentCharge, fragmentIonNL);

				peaksList.add(peak);
						
			}
			
		}
		
		return peaksList;
	}
	
	/**
	 * Walks from the C-terminus: index i adds residue i+1, so residue 0 is never included. For
	 * length 5, i=3 adds residue 4 and gives ion 1, and i=0 adds residue 1 and gives ion 4.
	 */
	private static Vector<MsMsIonPeak> getCTermIonsList(AminoAcidSequence sequence, int fragmentIonType, 
				int fragmentCharge, NeutralLoss fragmentIonNL, boolean fullInfo)
	{
		Vector<MsMsIonPeak> peaksList = null;
		MsMsIonPeak peak = null;
		AminoAcid[] aminoacids = null;
		PTM[] ptm = null;
		String sequenceStr = null;
		double startMass = 0;
		double nlMass = 0;
		int peaksCount = -1;
		boolean skipIon = false;
		
		
		
		if (sequence!=null && sequence.length()>0)
		{
			aminoacids = sequence.getAminoAcids();
			ptm = sequence.getPTMs();
			peaksCount = sequence.length()-1;
			if (fullInfo)
				sequenceStr = sequence.getSequence();
			// mass offset of the ion series relative to the residue sum
			if (fragmentIonType==X_ION)
				startMass = 43.989828700000004;
			else if (fragmentIonType==Y_ION)
				startMass = 18.0105647;
			else if (fragmentIonType==Z_ION)
				startMass = 0.9840157000000005;
			peaksList = new Vector<MsMsIonPeak>(peaksCount);
			for (int i=peaksCount-1 ; i>=0 ; i--)
			{
				startMass += aminoacids[i+1].getMonoMass();
				if (ptm!=null && ptm[i+1]!=null)
					startMass += ptm[i+1].getMonoMass();
				
				// Same rule as the N-terminal walk: ions are skipped until a residue carrying the
				// loss has been added, counting from the C-terminal end.
				if (fragmentIonNL!=null)
				{
					if (nlMass==0)
					{
						if (fragmentIonNL.hasResidue(aminoacids[i+1].getSymbol()))
							nlMass = fragmentIonNL.getMonoMass();
						skipIon = (nlMass==0);
					}
				}
				
				if (skipIon)
					continue;
				
				if (fullInfo)
					peak = new MsMsIonPeak(
							MassTools.getMz(startMass + nlMass, fragmentCharge),
							1.0, fragmentIonType, peaksCount-i, fragmentCharge, sequenceStr.substring(i+1, sequence.length()),
							fragmentIonNL, true);
				else
					peak = new MsMsIonPeak(
							MassTools.getMz(startMass + nlMass, fragmentCharge),
							1.0, fragmentIonType, peaksCount-i, fragmentCharge, fragmentIonNL);
				peaksList.add(peak);
							
			}
			
		}
		
		return peaksList;
	}
	
	private Vector<MsMsIonPeak> getInternalIonsList(AminoAcidSequence sequence, int fragmentIonType,
			int fragmentCharge, NeutralLoss fragmentIonNL)
	{
		Vector<MsMsIonPeak> peaksList = null;
		MsMsIonPeak peak = null;
		PTM ptm = null;
		String sequenceStr = null;
		double startMass = 0;
		double nlMass = 0;
		int peaksCount = -1;
		boolean skipIon = false;
		
		
		
		if (sequence!=null)
		{
			sequence.length();
		}
		return peaksList;
	}
	
	/**
	 * The sequence must be non-null, because its mass is read unconditionally. Precursor peaks use
	 * position 0 and the full precursor charge.
	 */
	public static Vector<MsMsIonPeak> getPrecursorIons(AminoAcidSequence sequence, int precursorCharge, boolean precursor, 
			boolean precursorNl, boolean fullInfo)
	{
		ArrayList<LinkedHashMap<Integer, NeutralLoss>> nlVariants = null;
		Vector<MsMsIonPeak> peaksList = null;
		MsMsIonPeak peak = null;
		String sequenceStr = null;
		

		if (fullInfo)
			sequenceStr = sequence.getSequence();
		
		peaksList = new Vector<MsMsIonPeak>();

		if (precursor)
		{
			if (fullInfo)
				peak = new MsMsIonPeak(MassTools.getMz(sequence.getMonoMass(), precursorCharge), 
						1.0, PRECURSOR_ION, 0, precursorCharge, sequenceStr, (NeutralLoss)null, true);
			else
				peak = new MsMsIonPeak(MassTools.getMz(sequence.getMonoMass(), precursorCharge), 
						1.0, PRECURSOR_ION, 0, precursorCharge, (NeutralLoss)null);
			peaksList.add(peak);
		}	
			
		// Each variant adds all of its losses to the intact mass and becomes one peak carrying
		// that loss collection. Variants are generated only for modified sequences.
		if (precursorNl && sequence.isModified(false) && 
			(nlVariants=NeutralLoss.getPrecursorNlVariants(sequence))!=null)
		{

			for (LinkedHashMap<Integer, NeutralLoss> v : nlVariants)
			{
				double mass = sequence.getMonoMass();
				Collection<NeutralLoss> nls = v.values();
				for (NeutralLoss nl : nls)
					mass += nl.getMonoMass();
				
				if (fullInfo)
					peak = new MsMsIonPeak(MassTools.getMz(mass, precursorCharge), 1.0, 
							PRECURSOR_ION, 0, precursorCharge, sequenceStr, nls, true);
				else
					peak = new MsMsIonPeak(MassTools.getMz(mass, precursorCharge), 1.0, 
							PRECURSOR_ION, 0, precursorCharge, nls);
				peaksList.add(peak);
			}
			
		}
		
		
		return peaksList;
	}
	
	
	/**
	 * Returns null for a null list and skips null peaks. Keys are full labels, including losses
	 * and the "++" suffix, so y and y++ form separate series. The LinkedHashMap keeps the order in
	 * which each series first appears; re-putting an existing key does not move it.
	 */
	public static LinkedHashMap<String,Vector<MsMsIonPeak>> getIonSeries(Vector<MsMsIonPeak> peaksList)
	{
		LinkedHashMap<String,Vector<MsMsIonPeak>> ionSeriesHash = null;
		String ionType = null;
		Vector<MsMsIonPeak> ionTypePeaks = null;
		MsMsIonPeak peak = null;
		int i = 0;
		
		if (peaksList!=null)
		{
			ionSeriesHash = new LinkedHashMap<String,Vector<MsMsIonPeak>>();
			for (i=0 ; i<peaksList.size() ; i++)
			{
				if ((peak=peaksList.get(i)) != null)
				{
					ionType = getIonLabel(peak);
					if ((ionTypePeaks=ionSeriesHash.get(ionType)) == null)
						ionTypePeaks = new Vector<MsMsIonPeak>();
					ionTypePeaks.add(peak);
					ionSeriesHash.put(ionType, ionTypePeaks);
				}
			}
		}
		
		return ionSeriesHash;
	}
	
	/**
	 * Ion types other than a/b/c and x/y/z, including z+1, z+2 and precursor, map to 'I'.
	 */
	public static char getIonTypeSide(int ionType)
	{
		char side = 'I';
		
		if (ionType==A_ION || ionType==B_ION || ionType==C_ION)
			side = 'N';
		if (ionType==X_ION || ionType==Y_ION || ionType==Z_ION)
			side = 'C';
		return side;
	}
	
	/**
	 * Channels are divided by alpha to give floats in 0..1. At alpha 255 the colour is unchanged,
	 * while charge above 1 or a non-null loss list each halve brightness. For example, red for a
	 * doubly charged ion with a loss becomes 0.25 red. Precursor and reporter colours are never
	 * dimmed.
	 */
	public static Color getIonColor(int ionType, List<NeutralLoss> nl, int charge)
	{
		Color color = Color.BLACK;
		float alpha = 255.0f;
		
		if (ionType>=0 && ionType<ION_COLORS.length && ION_COLORS[ionType]!=null)
		{
			color = ION_COLORS[ionType];
			if (ionType!=MsMsFragmentationTools.PRECURSOR_ION && ionType!=MsMsFragmentationTools.REPORTER_ION)
			{
				if (charge > 1)
					alpha *= 2;
				if (nl != null)
					alpha *= 2;
			}
			color = new Color(color.getRed()/alpha, color.getGreen()/alpha, color.getBlue()/alpha);
		}
		
		return color;
	}
	
	public static Color getIonColor(MsMsIonPeak peak)
	{
		return getIonColor(peak.getIonType(), peak.getNeutralLosses(), peak.getCharge());
	}
	
	/**
	 * Out-of-range or unset types give an empty label rather than an exception.
	 */
	public static String getIonLabel(int ionType)
	{
		if (ionType>=0 && ionType<ION_LABELS.length && ION_LABELS[ionType]!=null)
			return ION_LABELS[ionType];
		else
			return "";
	}
	
	/**
	 * Any charge above 1 gets the same "++" suffix, so a charge of 3 is labelled like a charge of
	 * 2. Precursor and reporter labels never get a suffix.
	 */
	public static String getIonLabel(int ionType, Collection<NeutralLoss> nlList, int charge)
	{
		StringBuffer str = new StringBuffer("");
		
		str.append(getIonLabel(ionType));
		if (nlList != null)
		{
			for (NeutralLoss nl : nlList)
				str.append(nl.getLabel());
		}
		if (ionType!=PRECURSOR_ION && ionType!=REPORTER_ION && charge>1)
			str.append("++");
		str.append("");
		
		return str.toString();
	}
	
	/**
	 * Single-loss form of the label builder; it must produce the same text as the collection form
	 * so that series grouping stays consistent.
	 */
	public static String getIonLabel(int ionType, NeutralLoss nl, int charge)
	{
		StringBuffer str = new StringBuffer("");
		
		str.append(getIonLabel(ionType));
		if (nl != null)
			str.append(nl.getLabel());
		if (ionType!=PRECURSOR_ION && ionType!=REPORTER_ION && charge>1)
			str.append("++");
		str.append("");
		
		return str.toString();
	}
	
	public static String getIonLabel(MsMsIonPeak peak)
	{
		return getIonLabel(peak.getIonType(), peak.getNeutralLosses(), peak.getCharge());		
	}
		
}
