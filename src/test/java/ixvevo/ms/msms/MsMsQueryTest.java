package ixvevo.ms.msms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.msms.dbengines.DbEngineScoring;

/**
 * Rules of the query that the readers, the tables and the Mascot protein score rest on.
 */
class MsMsQueryTest
{
    private static MsMsAssignment assignment (String sequence, double score, String proteinId, int start)
    {
        MsMsAssignment assignment = new MsMsAssignment(sequence, "", DbEngineScoring.DB_ENGINE_XTANDEM);
        
        assignment.setScore(score);
        assignment.addProteinHit(new MsMsProteinHit(proteinId), new char[] {'K', 'L'}, new int[] {start, start + sequence.length() - 1});
        return assignment;
    }
    
    @Test
    void aScoreOverTheHomologyThresholdIsSignificant()
    {
        MsMsQuery query = new MsMsQuery(1);
        
        query.addAssignment(assignment("LVNELTEFAK", 27, "P1", 10), false);
        query.setMIT(30);
        query.setMHT(25);
        // the match threshold is the lower of identity and homology thresholds
        assertEquals(25, query.getMMT(), 1e-9);
        assertTrue(query.isSignificant());
        // without homology threshold, the identity threshold decides
        query.setMHT(DbEngineScoring.THR_NA);
        assertEquals(30, query.getMMT(), 1e-9);
        assertFalse(query.isSignificant());
    }
    
    @Test
    void anEqualAssignmentOnlyAddsItsProteins()
    {
        MsMsQuery query = new MsMsQuery(1);
        MsMsAssignment first = assignment("LVNELTEFAK", 40, "P1", 10);
        
        // X!Tandem gives one domain per protein of the same peptide
        query.addAssignment(first, true);
        query.addAssignment(assignment("LVNELTEFAK", 40, "P2", 50), true);
        query.addAssignment(assignment("LVNELTEAFK", 20, "P3", 5), true);
        
        assertEquals(2, query.getAssignmentsCount());
        assertEquals(Arrays.asList("P1", "P2"), first.getProteinHits().stream().map(MsMsProteinHit::getId).toList());
        AminoAcidSequencePosition position = first.getPositionsMap().get(new MsMsProteinHit("P2")).get(0);
        assertEquals(50, position.getNTermPosition());
    }
    
    @Test
    void aCopyKeepsItsOwnAssignments()
    {
        MsMsQuery target = new MsMsQuery(1);
        MsMsQuery decoy = null;
        
        target.setMIT(30);
        target.addAssignment(assignment("LVNELTEFAK", 40, "P1", 10), false);
        // the Mascot reader copies each query for its mirrored decoy twin
        decoy = new MsMsQuery(target);
        decoy.setNr(2);
        decoy.addAssignment(assignment("KAFETLENVL", 12, "RS_P1", 10), false);
        
        assertEquals(1, target.getAssignmentsCount());
        assertEquals(2, decoy.getAssignmentsCount());
        assertEquals(30, decoy.getMIT(), 1e-9);
    }
    
    @Test
    void scoresSetOnTheQueryGoToItsFirstAssignment()
    {
        MsMsQuery query = new MsMsQuery(1);
        MsMsAssignment first = assignment("LVNELTEFAK", 40, "P1", 10);
        
        // a query read without assignments (Mascot HTML tables) keeps its own score
        query.setScore(33);
        assertEquals(33, query.getScore(), 1e-9);
        assertEquals(DbEngineScoring.NA, query.getQValue(), 1e-9);
        query.addAssignment(first, false);
        query.setQValue(0.01);
        query.setPEP(0.2);
        assertEquals(40, query.getScore(), 1e-9);
        assertEquals(0.01, first.getQValue(), 1e-9);
        assertEquals(0.2, first.getPEP(), 1e-9);
    }
}
