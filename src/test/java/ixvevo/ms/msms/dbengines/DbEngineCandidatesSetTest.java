package ixvevo.ms.msms.dbengines;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The candidates set of a query before its first add and after the engine clears it.
 */
class DbEngineCandidatesSetTest
{
    @Test
    void aSetWithoutCandidatesIteratesAndExpandsAsEmpty()
    {
        DbEngineCandidatesSet set = new DbEngineCandidatesSet();
        int count = 0;

        for (DbEngineCandidate candidate : set)
            count++;
        set.expandModified();
        assertEquals(0, count);
        assertEquals(0, set.toArray().length);
        assertEquals(0, set.toArray(new DbEngineCandidate[0]).length);
        assertEquals(0, set.size());
    }
}
