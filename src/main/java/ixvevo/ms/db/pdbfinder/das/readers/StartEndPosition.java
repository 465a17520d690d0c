/*
 * Pairs a start and an end position that are fixed in the constructor and only read back through
 * getters, with no setters.
 */
package ixvevo.ms.db.pdbfinder.das.readers;

public class StartEndPosition {

    private int iStart;
    private int iEnd;

    public StartEndPosition(int aStart, int aEnd) {
        iStart = aStart;
        iEnd = aEnd;
    }

    public int getStartPosition() {
        return iStart;
    }

    public int getEndPosition() {
        return iEnd;
    }
}
