/*
 * Builds samples from hand-made queries and checks how Sample links peptides and proteins. A
 * shared peptide counts under each protein, and removing a peptide from its last protein drops
 * that protein and updates the query's match. Proteins reorder by descending score, and a
 * protein's PEP is the product of its peptides' PEPs. Each helper call builds one query holding a
 * single assignment with score 50.
 */
package ixvevo.ms.msms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.MassTools;

/**
 * Protein hits as a sample builds them from its queries: peptides and proteins linked both ways,
 * proteins dropped when their last peptide goes, the order by score, and the combined PEP.
 */
class MsMsProteinHitTest
{
    @BeforeAll
    static void initMaps() throws Exception
    {
        MassTools.initMaps();
    }
    
    /**
     * Each listed id gets a new MsMsProteinHit spanning positions 1 to the sequence length. The
     * sample merges hits with the same id across queries, as the P1 peptide count of 2 shows.
     */
    private static MsMsQuery query (int nr, String sequence, double pep, String... proteinIds)
    {
        MsMsQuery query = new MsMsQuery();
        MsMsAssignment assignment = new MsMsAssignment(sequence, "", 0);
        
        query.setNr(nr);
        assignment.setScore(50);
        assignment.setPEP(pep);
        for (String id : proteinIds)
            assignment.addProteinHit(new MsMsProteinHit(id), null, new int[]{1, sequence.length()});
        query.addAssignment(assignment, false);
        return query;
    }
    
    private static Sample sample (MsMsQuery... queries)
    {
        // The flag passed to setQueries is true in every test here; afterwards the sample answers
        // protein and peptide lookups built from these queries.
        Sample sample = new Sample("s");
        
        sample.setQueries(queries, true);
        return sample;
    }
    
    @Test
    void sampleLinksPeptidesAndProteinsAndDropsAProteinLeftEmpty()
    {
        Sample sample = sample(query(1, "PEPTIDER", 0.1, "P1", "P2"), query(2, "LLGGK", 0.1, "P1"));
        MsMsProteinHit p1 = sample.getProtein("P1");
        MsMsProteinHit p2 = sample.getProtein("P2");
        // The shared peptide is fetched by the sequence key of query 0's assignment, the key the
        // sample's peptide map uses.
        MsMsPeptideHit shared = sample.getPeptides().get(sample.getQuery(0).getAssignment().getSequenceKey());
        
        assertEquals(2, p1.getPeptidesCount());
        assertEquals(2, shared.getProteinsCount());
        
        // P2 loses its only peptide: it is dropped, the peptide stays with P1 only, and the
        // query's match no longer lists P2
        assertTrue(sample.removePeptide(shared, p2));
        assertNull(sample.getProtein("P2"));
        assertEquals(1, shared.getProteinsCount());
        assertNotNull(shared.getProtein("P1"));
        // Copying into a list also fixes the order, so only p1 may remain.
        assertEquals(Arrays.asList(p1), new ArrayList<MsMsProteinHit>(sample.getQuery(0).getAssignment().getProteinHits()));
    }
    
    @Test
    void proteinsSortByDescendingScore()
    {
        Sample sample = sample(query(1, "PEPTIDER", 0.1, "P1"), query(2, "LLGGK", 0.1, "P2"), query(3, "AAK", 0.1, "P3"));
        
        sample.getProtein("P1").setScore(10);
        sample.getProtein("P2").setScore(30);
        sample.getProtein("P3").setScore(20);
        // After sortProteinsHash the key order must follow scores 30, 20, 10, that is P2, P3, P1.
        sample.sortProteinsHash();
        
        assertEquals(Arrays.asList("P2", "P3", "P1"), new ArrayList<String>(sample.getProteins().keySet()));
    }
    
    @Test
    void combinedPepIsTheProductOfThePeptidePeps()
    {
        // P1 multiplies 0.1 × 0.2 = 0.02. P2's second peptide carries −100001, and the result is
        // −1 rather than any product.
        Sample sample = sample(query(1, "PEPTIDER", 0.1, "P1"), query(2, "LLGGK", 0.2, "P1"),
                               query(3, "AAK", 0.5, "P2"), query(4, "CCK", -100001, "P2"));
        
        assertEquals(0.02, sample.getProtein("P1").getPEP(), 1e-12);
        // a peptide without PEP leaves the protein without one
        assertEquals(-1.0, sample.getProtein("P2").getPEP(), 0);
    }
}
