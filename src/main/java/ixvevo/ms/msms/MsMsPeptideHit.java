package ixvevo.ms.msms;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import ixvevo.math.MathFun;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.rt.RTTools;

public final class MsMsPeptideHit implements Comparable<MsMsPeptideHit>, Serializable
{
    private static final  long                       serialVersionUID = 1342561703105005301L;
    
    /* Retention time calculation methods */
    
    public static final int RT_MAX_SCORE      = 0;
    public static final int RT_MAX_INTENSITY  = 1;
    public static final int RT_MEDIAN         = 2;
    
	/* Peptide informations */
    
	private String                                   mSequence;         // Sequence with PTMs
	private String                                   mPtmsString = "";  // PTMs string
	private boolean                                  mIsNA;             // Peptide is not assigned
	private boolean                                  mIsErrorTolerant;  // Peptide matches parent assignment error tolerant search
    private double                                   mCalcMass;         // Calculated mass 
    private double                                   mCalcPi;           // Calculated isoelectric point
    private double                                   mCalcRt;           // Calculated retention time
    private double[]                                 mIsoDistrib;       // Calculated isotopic ditribution
    public  double[]                                 mITraqRatio;       // iTraq labeling calculated ratios
    
	/* Lists */
	
	private Vector<MsMsQuery>                        mQueries;          // Queries
	private LinkedHashMap<String, MsMsProteinHit>    mProteins;       // Proteins to which this peptide maps
	
	/* Constructors */
	
	public MsMsPeptideHit ()
	{
		mSequence            = null;
		mPtmsString          = "";
		mIsNA                = false;
        mCalcMass            = 0.0;
        mCalcPi              = 0.0;
        mCalcRt              = 0.0;
        mIsoDistrib          = null;
		mQueries             = new Vector<MsMsQuery>();
		mProteins            = new LinkedHashMap<String, MsMsProteinHit>();
		mITraqRatio          = null;
		mIsErrorTolerant     = false;
	}
	
	public MsMsPeptideHit (AminoAcidSequence aaSequence, PTMSymbolsMap ptmSymbolsMap)
	{
		this (aaSequence.toString(AminoAcidSequence.FORMAT_MASCOT, ptmSymbolsMap),aaSequence.getPTMsString(ptmSymbolsMap));
	}
	
	/**
	 * A null ptmsString is ignored by setPTMsString, so mPtmsString keeps its "" initializer.
	 * Calculated mass, pI and RT start at 0, and the isotope and iTRAQ arrays start as null.
	 */
	public MsMsPeptideHit (String sequence, String ptmsString)
	{
		mSequence  = new String(sequence);
		setPTMsString(ptmsString);
		mIsNA        = checkNA();
		mQueries     = new Vector<MsMsQuery>();
		mProteins    = new LinkedHashMap<String, MsMsProteinHit>();		
	}
	
	public MsMsPeptideHit (String sequence)
	{		
		this (sequence,null);
	}
	
	/**
	 * With infoOnly the copy gets empty query and protein lists. Otherwise the containers are new
	 * but hold the same query and protein objects. Arrays are copied element by element; a null
	 * source array leaves the field null.
	 */
	public MsMsPeptideHit (MsMsPeptideHit peptide, boolean infoOnly)
	{
		mSequence        = new String(peptide.mSequence);
		setPTMsString(peptide.mPtmsString);
		mIsNA            = checkNA();
		mCalcMass        = peptide.mCalcMass;
		mCalcPi          = peptide.mCalcPi;
		mCalcRt          = peptide.mCalcRt;
		mIsErrorTolerant = peptide.mIsErrorTolerant;
		setIsoDistrib(peptide.mIsoDistrib);		
		setITraq(peptide.mITraqRatio);
		if (infoOnly)
		{
			mQueries  = new Vector<MsMsQuery>();
			mProteins = new LinkedHashMap<String, MsMsProteinHit>();
		}
		else
		{
			setQueries(peptide.mQueries);
			setProteins(peptide.mProteins);
		}
	}
	
    public MsMsPeptideHit (MsMsPeptideHit peptide)
    {
        this(peptide, false);
    }
	
	public MsMsPeptideHit (MsMsAssignment assignment)
	{
		this(assignment.getSequence(),assignment.getPTMsString());
		mIsErrorTolerant  = assignment.isErrorTolerant();
		mCalcMass         = assignment.getCalcMass();
        mCalcRt           = assignment.getCalcRt();
        mCalcPi           = assignment.getCalcPi();
	}
	
	/* Modifiers */
	
	public void setSequence (String sequence)
	{
		if (sequence != null)
		{
		    mSequence = new String(sequence);
		    mIsNA     = checkNA();
		}
	}
	
	public void setPTMsString (String modsString)
	{
		if (modsString != null)
		    mPtmsString = new String(modsString);
	}
	
	public void setErrorTolerant (boolean et)
	{
	    mIsErrorTolerant = et;
	}
	
	public void setCalcMass (double mass)
	{
		mCalcMass = mass;
	}
	
    public void setCalcRt (double calcRt)
    {
        mCalcRt = calcRt;
    }
    
    /**
     * RT is always stored in minutes; getCalcRtInSec converts back to seconds.
     */
    public void setCalcRtInSec (double calcRt)
    {
        mCalcRt = RTTools.sec2min(calcRt);
    }
    
    public void setCalcPi (double calcPi)
    {
        mCalcPi = calcPi;
    }
    
    public void setIsoDistrib (double[] isoDistrib)
    {
        if (isoDistrib != null)
        {
            mIsoDistrib = new double[isoDistrib.length];
            for (int i=0; i<isoDistrib.length; i++)
                mIsoDistrib[i] = isoDistrib[i];
        }
    }
    
	public void setITraq (double[] itraq)
	{
	    if (itraq != null)
	    {
	        mITraqRatio = new double[itraq.length];
	        for (int i=0; i<itraq.length; i++)
	            mITraqRatio[i] = itraq[i];
	    }
	}
	
	/**
	 * The vector is copied but keeps the given order; it is not re-sorted by score the way
	 * addQuery sorts. Query objects are shared with the caller.
	 */
	public void setQueries (Vector<MsMsQuery> queries)
	{
	    mQueries = queries == null ? new Vector<MsMsQuery>() : new Vector<MsMsQuery>(queries);
	}
	
	/**
	 * Inserts the query keeping the list sorted by descending score
	 * @param query query to add
	 */
	public void addQuery (MsMsQuery query)
	{
	    MsMsQuery currentQuery = null;
	    int       index        = 0;
	    
	    if (query != null)
	    {
	        if (mQueries == null)
	            mQueries = new Vector<MsMsQuery>();
	        for (index=0; index<mQueries.size(); index++)
	        {
	            currentQuery = mQueries.get(index);
	            if (currentQuery.getScore() < query.getScore())
	                break;
	        }
	        mQueries.add(index,query);
	    }
	}
	
	public void removeQuery (int index)
	{
	    if (index>=0 && index<mQueries.size())
	        mQueries.remove(index);
	}
	
	/**
	 * Removes only the first query equal to the argument, found with indexOf.
	 */
	public void removeQuery (MsMsQuery query)
	{
	    int index    = -1;
	    
	    if ((index=getQueryIndex(query)) != -1)
	        mQueries.remove(index);
	}
	
	public void removeQueries (Vector<MsMsQuery> queries)
	{
		for (int i=0; i<queries.size(); i++)
	    	removeQuery(queries.get(i));
	}
	
	public void setProteins (LinkedHashMap<String, MsMsProteinHit> proteins)
	{
	    mProteins = proteins != null ? new LinkedHashMap<String, MsMsProteinHit>(proteins) : new LinkedHashMap<String, MsMsProteinHit>();
	}
	
	/**
	 * Proteins are keyed by id. Adding an existing id replaces the hit but keeps its original
	 * position in the map.
	 */
	public void addProtein (MsMsProteinHit protein)
	{
	    if (protein != null)
	    {
	    	if (mProteins == null)
	    		mProteins = new LinkedHashMap<String, MsMsProteinHit>();
	    	mProteins.put(protein.getId(),protein);
	    }
	}
	
	public void removeProtein (MsMsProteinHit protein)
	{
	    if (protein != null)
	        mProteins.remove(protein.getId());
	}
	
	/* Data accessors */
	
	/**
	 * Get peptide sequence and PTMs if in sequence
	 * @return
	 */
	public String getSequence ()
	{
	    return mSequence;
	}
	
	/**
	 * Get peptide sequence
	 * @param noPtms if true returns sequence without PTMs
	 * @return
	 */
	public String getSequence (boolean noPtms)
	{
	    int    index    = -1;
	    String sequence = "";
	    
	    if (!noPtms || mIsNA)
	        sequence = mSequence;
	    else if ((index=mSequence.indexOf(" +")) != -1)
	        sequence = mSequence.substring(0,index);
	    else
	        sequence = mSequence;
	    return sequence;
	}
	
	/**
	 * Get peptide modified details
	 * @return
	 */
	public String getSequencePTMs ()
	{
	    int    index     = -1;
	    String modsString = "";
	    
	    // substring(index+2) drops the " +" marker itself, leaving only the PTM part; "" when
	    // there is no marker or no sequence.
	    if (mSequence != null && (index=mSequence.indexOf(" +")) != -1)
	        modsString = mSequence.substring(index+2);
	    return modsString;
	}
	
	/**
	 * Get peptide ptms string
	 * @return
	 */
	public String getPTMsString ()
	{
		return mPtmsString;
	}
	
	/**
	 * Get peptide sequence length, 0 if peptide is not assigned
	 * @return
	 */
	public int getSequenceLength ()
	{
	    int n = 0;
	    
	    if (!mIsNA)
	        n = AminoAcidSequenceTools.getSequenceLength(mSequence);
	    return n;
	}
	
	public String getSequenceHTML (char[] terms, boolean withHeader, boolean bold, boolean italic, String fontFace, String fontColor, PTMSymbolsMap symbolsMap)
	{
	    return AminoAcidSequenceTools.sequence2HTML(mSequence,mPtmsString,terms,withHeader,bold,italic,fontFace,fontColor,symbolsMap);
	}
	
	public String getSequenceText (boolean modsPosition, char[] terms)
	{
	    return AminoAcidSequenceTools.sequence2text(mSequence,mPtmsString,modsPosition,terms);
	}
	
	public String getSequenceKey ()
	{
	    return AminoAcidSequenceTools.sequence2key(mSequence,mPtmsString);
	}
	
	public String getSequenceKey (boolean noPtms)
	{
	    if (noPtms)
	        return getSequence(true);
	    return AminoAcidSequenceTools.sequence2key(mSequence,mPtmsString);
	}
	
	public boolean isNA ()
	{
	    return mIsNA;
	}
	
	/**
	 * Check if peptide is not assigned
	 * @return true if peptide is not assigned
	 */
	private boolean checkNA ()
	{
	    if (mSequence != null && !mSequence.startsWith("Not ass"))
	        return false;
	    return true;
	}
	
	public boolean isErrorTolerant ()
	{
	    return mIsErrorTolerant;
	}
	
	public double getCalcMass ()
	{
		return mCalcMass;
	}
	
	public double[] getIsoDistrib ()
	{
	    return mIsoDistrib;
	}
    
	public double getCalcPi ()
	{
	    return mCalcPi;
	}
	
	public double getCalcRt ()
	{
	    return mCalcRt;
	}
	
	/**
     * Get calculated retention time of the library entry peptide in seconds
     * @return
     */
    public double getCalcRtInSec ()
    {
        return RTTools.min2sec(mCalcRt);
    }
    
    /**
     * Get retention time of the library entry peptide in seconds
     * @param method 
     * @return
     */
    public double getRtInSec (int method)
    {
        double   rt        = -1.0;
        double[] queriesRt = null;
        double[] queriesInt= null;
        int      index     = -1;
        
        switch (method)
        {
            case RT_MAX_SCORE:
                if (getQuery(0) != null)
                    rt = getQuery(0).getRtInSec();
                break;                
            case RT_MAX_INTENSITY:
                if ((queriesInt=getQueriesInt()) != null)
                {
                    // argmax indexes the array built from mQueries in order, so the index maps
                    // straight back to getQuery.
                    index = MathFun.argmax(queriesInt);
                    rt    = getQuery(index).getRtInSec();
                }
                break;
            case RT_MEDIAN:
                if  ((queriesRt=getQueriesRt()) != null)
                    rt = MathFun.median(queriesRt,false);
                break;
            default:
                break;
        }
        return rt;
    }
    
    public double getRtInSec ()
    {
        return getRtInSec(RT_MAX_INTENSITY);
    }
    
    public double getRt (int method)
    {
        return RTTools.sec2min(getRtInSec(method));
    }
    
    public double getRt ()
    {
        return RTTools.sec2min(getRtInSec());
    }
    
    /**
     * Returns null rather than an empty array when there are no queries; getRtInSec checks for
     * that null.
     */
    private double[] getQueriesRt ()
    {
        double[] queriesRt = null;
        
        if (mQueries.size() > 0)
        {
            queriesRt = new double[mQueries.size()];
            for (int i=0; i<queriesRt.length; i++)
                queriesRt[i] = getQuery(i).getRtInSec();
            return queriesRt;
        }
        return queriesRt;
    }
    
    private double[] getQueriesInt ()
    {
        double[] queriesInt = null;
        
        if (mQueries.size() > 0)
        {
            queriesInt = new double[mQueries.size()];
            for (int i=0; i<queriesInt.length; i++)
                queriesInt[i] = getQuery(i).getPrecursorIntensity();
            return queriesInt;
        }
        return queriesInt;
    }
    
    public double[] getITraq ()
    {
        return mITraqRatio;
    }
    
    public boolean isModified ()
    {
        if (!isNA() && mSequence.indexOf(" +") != -1)
            return true;
        return false;
    }
    
	/**
	 * Returns true if the peptide is modified
	 * @param ptmSymbols user list of ptm symbols
	 * @return true if modified
	 */
	public boolean isModified (char[] ptmSymbols)
	{
		return PTMTools.isPeptideModified(mPtmsString, ptmSymbols);
	}
	
	/**
	 * Checks wether a peptide is modified
	 * @param ptms list of post translational modifications
	 * @return true if modifed
	 */
	public boolean isModified (PTM[] ptms)
	{
		return PTMTools.isPeptideModified(mSequence, ptms);
	}
	
	/**
	 * Ckecks wethere a peptide is modified
	 * @param ptm a post translational modification
	 * @return true if modifed
	 */
	public boolean isModified (PTM ptm)
	{
		return PTMTools.isPeptideModified(mSequence, ptm);
	}
	
	/**
	 * Returns map of PTMs with number which modify the peptide 
	 * @return map of PTMs with number which modify the peptide 
	 */
	public LinkedHashMap<PTM, Integer> getPTMs ()
	{
	    return PTMTools.getPeptidePTMs(getSequence());
	}
	
    /**
     * Returns the number of PTMs carried by the peptide, verifies whether the peptide
     * is effectively modified before the call
     * @return the number of PTMs carried by the peptide
     */
    public int getPTMsCount ()
    {
        int ptmsCount = 0;
        
        if (!mIsNA && isModified())
            ptmsCount = PTMTools.getPeptidePTMsCount(mPtmsString);
        return ptmsCount;
    }
    
	/**
	 * Returns the number of PTMs carried by the peptide
	 * @param ptmSymbols user list of ptm symbols
	 * @return the number of PTMs carried by the peptide
	 */
	public int getPTMsCount (char[] ptmSymbols)
	{
		int ptmsCount = 0;
		
		if (!mIsNA && isModified())
			ptmsCount = PTMTools.getPeptidePTMsCount(mPtmsString,ptmSymbols);
		return ptmsCount;
	}
	
	/**
	 * Returns the number of PTM types which modify the peptide
	 * @return the number of PTM types which modify the peptide
	 */
	public int getPTMTypesCount ()
	{
		int ptmTypesCount = 0;
		
		if (!mIsNA && isModified())
	        ptmTypesCount = PTMTools.getPeptidePTMTypesCount(mPtmsString);
		return ptmTypesCount;
	}
	
	/**
	 * Returns the number of PTM sites which can be modify by the given PTM
	 * @param ptm PTM
	 * @return the number of PTM sites which can be modify by the given PTM
	 */
	public int getPTMSitesCount (PTM ptm)
	{
		int ptmSitesCount = 0;
		
		// Same gate as getPTMsCount. Sites are counted on the bare sequence, so only residues are
		// scanned.
		if (!mIsNA && isModified())
	        ptmSitesCount = PTMTools.getPeptidePTMSitesCount(getSequence(true), ptm);
		return ptmSitesCount;
	}
	
	public boolean isSpecific (Enzyme enzyme, String protSequence, boolean strictlySpecific)
	{
		if (isCTermSpecific(enzyme, protSequence, strictlySpecific) && isNTermSpecific(enzyme, protSequence, strictlySpecific))
			return true;
		return false;
	}
	
	public boolean isSpecific (Enzyme enzyme, String protSequence)
	{
		if (isCTermSpecific(enzyme, protSequence, false) && isNTermSpecific(enzyme, protSequence, false))
			return true;
		return false;
	}
	
	public boolean isNTermSpecific (Enzyme enzyme, String protSequence, boolean strictlySpecific)
	{
		boolean        result     = false;
		String         sequence   = null;
		MsMsAssignment assignment = null;
		char[]         terms      = null;
		int[]          positions  = null;
		MsMsProteinHit proteinHit = null;
		
		// PTMs are stripped so the peptide can be found as a plain substring of protSequence. A
		// throwaway assignment and protein hit carry the termini for the test. When
		// getPeptideTerms returns null the result is false.
		if ((terms=AminoAcidSequenceTools.getPeptideTerms((sequence=getSequence(true)),protSequence)) != null)
		{
			positions    = new int[2];
			// indexOf takes the first occurrence only, so a peptide repeated in the protein is
			// judged at its first position.
			positions[0] = protSequence.indexOf(sequence);
			assignment   = new MsMsAssignment(sequence,"",-1);
			assignment.addProteinHit(proteinHit=new MsMsProteinHit("ID"),terms,positions);
			result       = assignment.isNTermSpecific(proteinHit,enzyme,strictlySpecific);
		}
		return result;
	}
	
	public boolean isNTermSpecific (Enzyme enzyme, String protSequence)
	{
		return isNTermSpecific(enzyme, protSequence, false);
	}
	
	public boolean isCTermSpecific (Enzyme enzyme, String protSequence, boolean strictlySpecific)
	{
		boolean        result     = false;
		String         sequence   = null;
		MsMsAssignment assignment = null;
		char[]         terms      = null;
		MsMsProteinHit proteinHit = null;
		
		if ((terms=AminoAcidSequenceTools.getPeptideTerms((sequence=getSequence(true)),protSequence)) != null)
		{
			assignment = new MsMsAssignment(sequence,"",-1);
			// Positions are left at zero here; only the termini are passed on to the C-terminal
			// test.
			assignment.addProteinHit(proteinHit=new MsMsProteinHit("ID"),terms,new int[2]);
			result     = assignment.isCTermSpecific(proteinHit,enzyme,strictlySpecific);
		}
		return result;
	}
	
	public boolean isCTermSpecific (Enzyme enzyme, String protSequence)
	{
		return isCTermSpecific(enzyme, protSequence, false);
	}
	
	public int getMissedCleavagesCount (Enzyme enzyme)
	{
	    return enzyme.getMissedCleavagesCount(getSequence(true));
	}
	
	/**
	 * Sequence identification is significant if at least one query is significant
	 * @param scoreMethod score method to use
	 * @param scoreThreshold current score value
	 * @return true sequence identification is significant if at least one query is significant
	 */
	public boolean isSignificant (int scoreMethod, double scoreThreshold)
	{
		// True as soon as one query passes; false when there are no queries.
		boolean result = false;
		
		for (int i=0; i<getQueriesCount(); i++)
		{
			if (getQuery(i).isSignificant(scoreMethod,scoreThreshold))
			{
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Sequence identification is significant if at least one query is significant
	 * @return true sequence identification is significant if at least one query is significant
	 */
	public boolean isSignificant ()
	{
		return isSignificant(3,0.0);
	}
	
	/**
	 * Returns amino acid count
	 * @param aa amino acid character code
	 * @return number of occurrences of the amino acid in the sequence
	 */
	public int getAminoAcidCount (char aa)
	{
		int aaCount = 0;
		
		if (!mIsNA)
		    aaCount = AminoAcidSequenceTools.getAminoAcidCount(getSequence(true),aa);
		return aaCount;
	}
	
	/**
	 * Get combined PEP value
	 * @return the combined PEP
	 */
	public double getPEP ()
	{
	    double pep = -1.0;
	    
	    if (mQueries.size() > 0 && mQueries.get(0).getPEP() > 0.0)
	    {
	        pep = 1.0;
	        for (int i=0; i<mQueries.size(); i++)
	            pep *= mQueries.get(i).getPEP();
	        return pep;
	    }
	    return pep;
	}
	
	/**
	 * Check wether itraq is significant regarding the given threshold
	 * @param itraq index
	 * @param fcThreshold
	 * @return 1 for up-regulated, -1 for down-regulated or 0 if not significant
	 */
	public int isITraqUpRegulated (int itraq, float fcThreshold)
	{
	    int isUp = 0;
	    
	    if (mITraqRatio != null && itraq >= 0 && itraq < mITraqRatio.length)
	    {
	        if (mITraqRatio[itraq] > fcThreshold)
	            isUp = 1;
	        else if (mITraqRatio[itraq] > 0 && mITraqRatio[itraq] <= 1.0f/fcThreshold)
	            isUp = -1;
	    }
        return isUp;
	}
	
	/**
	 * Returns each distinct charge once, in ascending order. Example: queries with charges 2, 3, 2
	 * give [2, 3]. Charges outside 1..20 are left out, because tmp holds one counter per charge,
	 * at tmp[charge-1].
	 */
	public int[] getCharges ()
	{
		int[]      tmp         = null;
		int[]      charges     = null;
		int        chargesCount= 0;
		int        counter     = 0;
		MsMsQuery  query       = null;
		
		tmp = new int[20];
		for (int i=0;i<mQueries.size(); i++)
		{
			query = mQueries.get(i);
			if (query.getCharge() >= 1 && query.getCharge() <= 20)
				tmp[query.getCharge()-1]++;
		}
		for (int i=0; i<tmp.length; i++)
		{
			if (tmp[i] != 0)
				chargesCount++;
		}
		charges = new int[chargesCount];
		for (int i=0; i<tmp.length; i++)
		{
			if (tmp[i] != 0)
				charges[counter++] = i+1;
		}
        return charges;
	}
	
	public boolean hasCharge (byte charge)
	{
		boolean result = false;
		
		for (int i=0; i<mQueries.size(); i++)
		{
			if (mQueries.get(i).getCharge() == charge)
			{
				result = true;
				break;
			}
		}
		return result;
	}
	
	public int getQueriesCount ()
	{
	    return mQueries == null? 0: mQueries.size();
	}
	
	/**
	 * Returns the live vector; adding to it directly bypasses the score ordering kept by addQuery.
	 */
	public Vector<MsMsQuery> getQueriesList ()
	{
	    return mQueries;
	}
	
	public MsMsQuery getQuery (int index)
	{
		MsMsQuery query = null;
		
		if (index>=0 && index<mQueries.size())
		    query = mQueries.get(index);
		return query;
	}
	
	public int getQueryIndex (MsMsQuery query)
	{
	    return mQueries.indexOf(query);
	}
	
	public int getProteinsCount ()
	{
	    return mProteins == null? 0: mProteins.size();
	}
	
	/**
	 * Returns the live map, unlike getProteinsList, which returns a new vector of the same hits.
	 */
	public LinkedHashMap<String, MsMsProteinHit> getProteins ()
	{
		return mProteins;
	}
	
	public Iterator<Map.Entry<String, MsMsProteinHit>> getProteinsIterator ()
	{
		return mProteins == null ? null : mProteins.entrySet().iterator();
	}
	
	public Vector<MsMsProteinHit> getProteinsList ()
	{
	    return mProteins == null ? null : new Vector<MsMsProteinHit>(mProteins.values());
	}
	
	public MsMsProteinHit getProtein (String id)
	{
	    return mProteins == null ? null : mProteins.get(id);
	}
	
	/**
	 * Walks the map in insertion order to reach the index, so each call is linear in the number of
	 * proteins.
	 */
	@Deprecated
	public MsMsProteinHit getProtein (int index)
	{
		MsMsProteinHit                              protein  = null;
		Iterator<Map.Entry<String, MsMsProteinHit>> iterator = null;
		
		if (mProteins!=null && index>=0 && index<mProteins.size())
		{
			iterator = mProteins.entrySet().iterator();
			for (int i=0; i<index; i++)
				iterator.next();
			protein = iterator.next().getValue();
			return protein;
		}
	    return protein;
	}
	
	/**
	 * Only ids not yet in proteinsHash are added, so existing entries win.
	 */
	public void getProteins (HashMap<String, MsMsProteinHit> proteinsHash)
	{
		MsMsProteinHit                              protein  = null;
		Iterator<Map.Entry<String, MsMsProteinHit>> iterator = null;
		
		if ((iterator=getProteinsIterator()) != null)
		{
			while (iterator.hasNext())
			{
				protein = iterator.next().getValue();
				if (!proteinsHash.containsKey(protein.getId()))
				    proteinsHash.put(protein.getId(),protein);
			}
			return;
		}
	}
	
	/**
	 * Equality ignores PTMs written into the sequence text. It compares the bare sequence (text
	 * before " +") plus mPtmsString. Queries, proteins and calculated values play no part.
	 */
	public boolean equals (Object obj)
	{// A peptide is equal to another if it has the same sequence and ptm string
		boolean        result   = false;
		MsMsPeptideHit peptide  = null;
		
		if (!(obj instanceof MsMsPeptideHit))
			return false;
		peptide = (MsMsPeptideHit)obj;
		result  = this.getSequence(true).equals(peptide.getSequence(true)) && this.mPtmsString.equals(peptide.mPtmsString);
	    return result;
	}
	
	public int hashCode ()
	{
		return Objects.hash(getSequence(true), mPtmsString);
	}
	
    /**
     * Orders hits by the assignments of their first queries. Those assignments are looked up only
     * when both first queries exist, so if either hit has no queries the result is 0. A hit whose
     * first query has an assignment sorts after one whose first query has none.
     */
    public int compareTo(MsMsPeptideHit peptide)
    {// Assignments sorting according to the rank one query 
        int            result      = 0;
        MsMsQuery      query1      = null;
        MsMsQuery      query2      = null;
        MsMsAssignment assignment1 = null;
        MsMsAssignment assignment2 = null;
        
        if ((query1=this.getQuery(0))!=null && (query2=peptide.getQuery(0))!=null &&
            (assignment1=query1.getAssignment())!=null && (assignment2=query2.getAssignment())!=null)
            result = assignment1.compareTo(assignment2);
        else if (assignment1!=null && assignment2==null)
            result = 1;
        else if (assignment1==null && assignment2!=null)
            result = -1;
        return result;
    }
}
