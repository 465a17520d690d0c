package ixvevo.ms.msms;

import java.io.Serializable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.quantitation.itraq.iTraqResult;
import ixvevo.ms.quantitation.sc.SpectralCountResult;

/**
 * A protein identified in a sample, with the peptides mapped to it. Peptides are keyed by their
 * sequence key, so each sequence with its PTMs appears once. Hits are equal when their ids are
 * equal, which lets a bare hit built from an id stand for the sample's hit in lists and maps.
 */
public final class MsMsProteinHit implements Comparable<MsMsProteinHit>, Serializable
{
    private static final long                        serialVersionUID = -6630150957385702243L;
    
    /** Id of the protein that collects the peptides not assigned to any protein */
    private static final String                      NA_ID            = "N/A";
    
    /* Protein informations */
    
    private String                                   mId;               // Accession
    private String                                   mName;             // Description
    private String                                   mOrganism;         // Organism
    private String                                   mGene;             // Gene name
    private String                                   mSequence;         // Sequence (null when unknown)
    private double                                   mMass;             // Mass (0 when unknown)
    private float                                    mCoverage;         // Sequence coverage in percent
    private double                                   mScore;            // Protein score
    private SpectralCountResult                      mSpectralCount;    // Spectral count result
    private iTraqResult                              mITraq;            // iTraq ratios
    
    /* Lists */
    
    private LinkedHashMap<String, MsMsPeptideHit>    mPeptides;         // Peptides mapped to this protein
    
    /* Constructors */
    
    /**
     * Name, organism and gene start empty, the sequence null, and mass, coverage and score at 0.
     */
    public MsMsProteinHit (String id)
    {
        mId            = id;
        mName          = "";
        mOrganism      = "";
        mGene          = "";
        mSequence      = null;
        mMass          = 0.0;
        mCoverage      = 0.0f;
        mScore         = 0.0;
        mSpectralCount = null;
        mITraq         = null;
        mPeptides      = new LinkedHashMap<String, MsMsPeptideHit>();
    }
    
    /**
     * Copies the protein informations, score included. With infoOnly the copy gets an empty
     * peptides map; otherwise the map is new but holds the same peptide objects, which are not
     * linked back to the copy. The spectral count and iTraq results are shared.
     */
    public MsMsProteinHit (MsMsProteinHit protein, boolean infoOnly)
    {
        mId            = protein.mId;
        mName          = protein.mName;
        mOrganism      = protein.mOrganism;
        mGene          = protein.mGene;
        mSequence      = protein.mSequence;
        mMass          = protein.mMass;
        mCoverage      = protein.mCoverage;
        mScore         = protein.mScore;
        mSpectralCount = protein.mSpectralCount;
        mITraq         = protein.mITraq;
        if (infoOnly)
            mPeptides = new LinkedHashMap<String, MsMsPeptideHit>();
        else
            setPeptides(protein.mPeptides);
    }
    
    public MsMsProteinHit (MsMsProteinHit protein)
    {
        this(protein, false);
    }
    
    /* Modifiers */
    
    /**
     * The id is the equality key; changing it while the hit is stored under its old id in a map
     * leaves that entry under the old key.
     */
    public void setId (String id)
    {
        mId = id;
    }
    
    public void setName (String name)
    {
        mName = name;
    }
    
    public void setOrganism (String organism)
    {
        mOrganism = organism;
    }
    
    public void setGene (String gene)
    {
        mGene = gene;
    }
    
    public void setSequence (String sequence)
    {
        mSequence = sequence;
    }
    
    public void setMass (double mass)
    {
        mMass = mass;
    }
    
    public void setCoverage (float coverage)
    {
        mCoverage = coverage;
    }
    
    public void setScore (double score)
    {
        mScore = score;
    }
    
    public void setSpectralCount (SpectralCountResult spectralCount)
    {
        mSpectralCount = spectralCount;
    }
    
    public void setITraq (iTraqResult itraq)
    {
        mITraq = itraq;
    }
    
    /**
     * The map is copied but keeps its order; null gives an empty map. The peptides are not
     * linked back to this protein.
     */
    public void setPeptides (LinkedHashMap<String, MsMsPeptideHit> peptides)
    {
        mPeptides = peptides != null ? new LinkedHashMap<String, MsMsPeptideHit>(peptides) : new LinkedHashMap<String, MsMsPeptideHit>();
    }
    
    /**
     * Links the peptide and this protein both ways: the peptide is stored under its sequence key
     * and, unless the peptide already holds a protein with this id, the protein is added to the
     * peptide's proteins. So a copy made for an export does not replace the sample's hit in the
     * peptide. A peptide with the same key replaces the earlier one but keeps its position.
     */
    public void addPeptide (MsMsPeptideHit peptide)
    {
        if (peptide != null)
        {
            mPeptides.put(peptide.getSequenceKey(),peptide);
            if (peptide.getProtein(mId) == null)
                peptide.addProtein(this);
        }
    }
    
    /**
     * Unlinks the peptide and this protein both ways. The peptide is found by its current
     * sequence key, so PTM changes must come after the removal.
     */
    public void removePeptide (MsMsPeptideHit peptide)
    {
        if (peptide != null)
        {
            mPeptides.remove(peptide.getSequenceKey());
            peptide.removeProtein(this);
        }
    }
    
    /* Data accessors */
    
    public String getId ()
    {
        return mId;
    }
    
    public String getName ()
    {
        return mName;
    }
    
    public String getOrganism ()
    {
        return mOrganism;
    }
    
    public String getGene ()
    {
        return mGene;
    }
    
    public String getSequence ()
    {
        return mSequence;
    }
    
    public double getMass ()
    {
        return mMass;
    }
    
    public float getCoverage ()
    {
        return mCoverage;
    }
    
    public double getScore ()
    {
        return mScore;
    }
    
    /**
     * Returns the score of the given protein score method (DbEngineScoring.PROT_SCORE_*):
     * the score, the PEP, or -100001 for any other method.
     */
    public double getScore (int scoreMethod)
    {
        return DbEngineScoring.getScore(this,scoreMethod);
    }
    
    /**
     * Combined PEP: the probability that every peptide of the protein is a wrong identification,
     * the product of the peptide PEPs. -1 when there are no peptides or a peptide has no PEP.
     * For example, peptides with PEP 0.1 and 0.2 give 0.02.
     */
    public double getPEP ()
    {
        double pep        = -1.0;
        double peptidePep = 0.0;
        
        if (mPeptides.size() > 0)
        {
            pep = 1.0;
            for (MsMsPeptideHit peptide : mPeptides.values())
            {
                if ((peptidePep=peptide.getPEP()) < 0.0)
                    return -1.0;
                pep *= peptidePep;
            }
        }
        return pep;
    }
    
    public SpectralCountResult getSpectralCount ()
    {
        return mSpectralCount;
    }
    
    public iTraqResult getITraq ()
    {
        return mITraq;
    }
    
    /**
     * True for the protein that collects the peptides not assigned to any protein ("N/A").
     */
    public boolean isNA ()
    {
        return NA_ID.equals(mId);
    }
    
    /**
     * A protein is significant if at least one of its peptides is significant; a protein without
     * peptides is not.
     */
    public boolean isSignificant ()
    {
        for (MsMsPeptideHit peptide : mPeptides.values())
        {
            if (peptide.isSignificant())
                return true;
        }
        return false;
    }
    
    public int getPeptidesCount ()
    {
        return mPeptides.size();
    }
    
    /**
     * Returns the live map, unlike getPeptidesList, which returns a new vector of the same hits.
     */
    public LinkedHashMap<String, MsMsPeptideHit> getPeptides ()
    {
        return mPeptides;
    }
    
    public Iterator<Map.Entry<String, MsMsPeptideHit>> getPeptidesIterator ()
    {
        return mPeptides.entrySet().iterator();
    }
    
    public Vector<MsMsPeptideHit> getPeptidesList ()
    {
        return new Vector<MsMsPeptideHit>(mPeptides.values());
    }
    
    /**
     * Returns the peptide stored under the given sequence key, or null.
     */
    public MsMsPeptideHit getPeptide (String sequenceKey)
    {
        return mPeptides.get(sequenceKey);
    }
    
    /**
     * Returns this protein's peptide with the same sequence key as the given one, or null.
     */
    public MsMsPeptideHit getPeptide (MsMsPeptideHit peptide)
    {
        return peptide == null ? null : mPeptides.get(peptide.getSequenceKey());
    }
    
    /**
     * Number of distinct queries of the protein's peptides: a query matched by two peptides of
     * the protein counts once.
     */
    public int getQueriesCount ()
    {
        IdentityHashMap<MsMsQuery, Boolean> queries = null;
        
        queries = new IdentityHashMap<MsMsQuery, Boolean>();
        for (MsMsPeptideHit peptide : mPeptides.values())
        {
            for (int i=0; i<peptide.getQueriesCount(); i++)
                queries.put(peptide.getQuery(i),Boolean.TRUE);
        }
        return queries.size();
    }
    
    /**
     * Hits are equal when their ids are equal; name, score and peptides play no part.
     */
    @Override
    public boolean equals (Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof MsMsProteinHit))
            return false;
        return mId == null ? ((MsMsProteinHit)obj).mId == null : mId.equals(((MsMsProteinHit)obj).mId);
    }
    
    @Override
    public int hashCode ()
    {
        return mId == null ? 0 : mId.hashCode();
    }
    
    /**
     * Natural order: descending score, so the best protein comes first. Equal scores compare
     * as 0, and a stable sort keeps their order.
     */
    @Override
    public int compareTo (MsMsProteinHit protein)
    {
        return Double.compare(protein.mScore,mScore);
    }
}
