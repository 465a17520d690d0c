package ixvevo.ms.msms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ixvevo.ms.fdr.FDRTools;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.dbengines.DbEngineTools;

/**
 * Rules of the peptide-spectrum matches that the readers, the built-in engine, the FDR and the
 * statistics rest on: best match first, decoy status from the protein ids, the Mascot E-value,
 * and enzyme specificity of the peptide termini.
 */
class MsMsAssignmentTest
{
    @BeforeAll
    static void initMaps() throws Exception
    {
        MassTools.initMaps();
    }
    
    private static MsMsAssignment assignment (String sequence, double score, String... proteinIds)
    {
        MsMsAssignment assignment = new MsMsAssignment(sequence, "", DbEngineScoring.DB_ENGINE_MSCANDB);
        
        assignment.setScore(score);
        for (String id : proteinIds)
            assignment.addProteinHit(new MsMsProteinHit(id), null, null);
        return assignment;
    }
    
    @Test
    void engineKeepsTheBestMatchesFirstWithTheirDelta()
    {
        MsMsQuery query = new MsMsQuery();
        MsMsAssignment low = assignment("LLGGK", 40, "P1");
        MsMsAssignment best1 = assignment("PEPTIDER", 50, "P1");
        MsMsAssignment best2 = assignment("PEPTLDER", 50, "P2");
        
        DbEngineTools.addBestAssigment(query, Arrays.asList(low, best1, best2));
        
        // both tied best matches kept, best first, in their given order; the lower one dropped
        assertEquals(2, query.getAssignmentsCount());
        assertSame(best1, query.getAssignment(0));
        assertSame(best2, query.getAssignment(1));
        assertEquals(10.0, query.getAssignment(0).getScoreDelta(), 1e-9);
    }
    
    @Test
    void decoyStatusComesFromTheProteinIds()
    {
        MsMsQuery query = new MsMsQuery();
        MsMsAssignment target = assignment("PEPTIDER", 50, "P1");
        MsMsAssignment decoy = assignment("REDITPEP", 45, "RS_P1");
        MsMsAssignment both = assignment("LLGGK", 40, "P2", "RS_P3");
        MsMsAssignment notAssigned = new MsMsAssignment("Not assigned: 500.25000 +2", "", 0);
        
        query.setNr(1);
        for (MsMsAssignment a : new MsMsAssignment[]{target, decoy, both, notAssigned})
            query.addAssignment(a, false);
        FDRTools.setDecoy(new MsMsQuery[]{query}, FDRTools.DECOY_PROTEIN_ID);
        
        assertEquals(FDRTools.IS_TARGET, target.isDecoy());
        assertEquals(FDRTools.IS_DECOY, decoy.isDecoy());
        assertEquals(FDRTools.IS_BOTH, both.isDecoy());
        assertEquals(FDRTools.IS_NASEQ, notAssigned.isDecoy());
    }
    
    @Test
    void mascotScoreGivesTheEValueAgainstTheIdentityThreshold()
    {
        MsMsAssignment withMit = new MsMsAssignment("PEPTIDER", "", DbEngineScoring.DB_ENGINE_MASCOT);
        MsMsAssignment withoutMit = new MsMsAssignment("PEPTIDER", "", DbEngineScoring.DB_ENGINE_MASCOT);
        
        // 10 points over an MIT of 30 at p 0.05: 0.05 / 10
        withMit.setMascotScore(40, 0.05, 30);
        withoutMit.setMascotScore(40, 0.05, DbEngineScoring.THR_NA);
        
        assertEquals(40, withMit.getScore(), 0);
        assertEquals(0.005, withMit.getEValue(), 1e-12);
        assertEquals(DbEngineScoring.NA, withoutMit.getEValue(), 0);
    }
    
    @Test
    void terminiAreSpecificOnlyAtTheEnzymeSitesOrTheProteinEnds()
    {
        Enzyme trypsin = new Enzyme("Trypsin", "RK", "", "", "P", false);
        String protein = "MAKPEPTIDERGGKLLR";
        
        // after K but before P: trypsin does not cut there
        assertFalse(new MsMsPeptideHit("PEPTIDER").isNTermSpecific(trypsin, protein));
        assertTrue(new MsMsPeptideHit("PEPTIDER").isCTermSpecific(trypsin, protein));
        // after the leading methionine and at the protein C-terminus: only when not strict
        assertTrue(new MsMsPeptideHit("AKPEPTIDER").isNTermSpecific(trypsin, protein));
        assertFalse(new MsMsPeptideHit("AKPEPTIDER").isNTermSpecific(trypsin, protein, true));
        assertTrue(new MsMsPeptideHit("GGKLLR").isSpecific(trypsin, protein));
        assertFalse(new MsMsPeptideHit("GGKLLR").isCTermSpecific(trypsin, protein, true));
        // a cut inside the protein that trypsin does not make
        assertFalse(new MsMsPeptideHit("GKLLR").isNTermSpecific(trypsin, protein));
    }
}
