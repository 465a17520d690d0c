/*
 * Writes MS/MS queries as rows of a delimited table: one title line, then one line per query. Each
 * column is switched on or off by a flag in the inherited output settings. The constructor picks
 * the cell separator, writeHeader emits the column titles and writeQuery emits the matching cells,
 * so both must test the same flags in the same order or titles and values drift apart. Cells that
 * hold one value per peptide assignment join those values with "|", and lists inside a single cell
 * use ";". Write failures surface as MScanException naming the file.
 */
package ixvevo.ms.msms.io;

import java.io.IOException;
import java.util.Iterator;

import ixvevo.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.interfaces.MsMsSample;

/** Class for queries file writers in table format.
 */
public class QueriesTableFileWriter extends QueriesFileWriter {

    /**
     * Cell separator shared by the header and every row; it stays a tab unless the constructor
     * switches it to a comma, so it is fixed before any line is written.
     */
    private String mSeparator = "\t";


    /** Instantiation of a queries table file writer.
      *
      * @param  filename  String the queries file name
      * @param  config  {@link QueriesFileWriterConfig QueriesFileWriterConfig} the output settings
      */
    public QueriesTableFileWriter(String filename, QueriesFileWriterConfig config) throws MScanException {

        // Only the pair mFormat 0 with mTableFormat 1 switches the separator to a comma; every
        // other combination keeps the tab default.
        super(filename, config);

        // table format with comma separated values
        if (mConfig.mFormat == 0 && mConfig.mTableFormat == 1)
            mSeparator = ",";
    }


    // writes the queries file header
    public void writeHeader(MsMsSample sample) throws MScanException {

        // The sample is not used, because the table header depends only on the column flags, so
        // this overload writes the same title line as the others.
        writeHeader();
    }


    // writes the queries file header
    public void writeHeader(MsMsSample[] samples) throws MScanException {

        // Same as the single-sample overload; the array is ignored.
        writeHeader();
    }


    // writes the queries file header
    public void writeHeader() throws MScanException {

        // Builds a single title line. isFirst keeps a separator from being placed before the first
        // enabled column; for example, with only NR and CHARGE enabled the result is "NR", a tab,
        // then "CHARGE".
        StringBuffer line = null;
        boolean isFirst = true;

        line = new StringBuffer("");

        if (mConfig.mTableSample) {
            if (!isFirst) line.append(mSeparator); 
            line.append("SAMPLE");
            isFirst = false;
        }

        if (mConfig.mTableFile) {
            if (!isFirst) line.append(mSeparator); 
            line.append("FILE");
            isFirst = false;
        }

        if (mConfig.mTableNr) {
            if (!isFirst) line.append(mSeparator); 
            line.append("NR");
            isFirst = false;
        }

        if (mConfig.mTableExpMz) {
            if (!isFirst) line.append(mSeparator); 
            line.append("EXP.MZ");
            isFirst = false;
        }

        if (mConfig.mTableCharge) {
            if (!isFirst) line.append(mSeparator); 
            line.append("CHARGE");
            isFirst = false;
        }
        
        if (mConfig.mTableExpMass) {
            if (!isFirst) line.append(mSeparator); 
            line.append("EXP.MASS");
            isFirst = false;
        }
        
        if (mConfig.mTableRt) {
            if (!isFirst) line.append(mSeparator); 
            line.append("EXP.RT");
            isFirst = false;
        }
        
        // mTablePi drives two columns, EXP.PI here and CALC.PI further on, so enabling it adds
        // both titles.
        if (mConfig.mTablePi) {
            if (!isFirst) line.append(mSeparator); 
            line.append("EXP.PI");
            isFirst = false;
        }
        
        if (mConfig.mTableIntensity) {
            if (!isFirst) line.append(mSeparator); 
            line.append("MS.INTENSITY");
            isFirst = false;
        }
        
        if (mConfig.mTableQuality) {
            if (!isFirst) line.append(mSeparator); 
            line.append("MSMS.QUALITY");
            isFirst = false;
        }
        
        if (mConfig.mTableMIT) {
            if (!isFirst) line.append(mSeparator); 
            line.append("MIT");
            isFirst = false;
        }
        
        if (mConfig.mTableMHT) {
            if (!isFirst) line.append(mSeparator); 
            line.append("MHT");
            isFirst = false;
        }
        
        if (mConfig.mTableITraq) {
            if (!isFirst) line.append(mSeparator); 
            line.append("iTRAQ");
            isFirst = false;
        }

        // From SEQUENCE onward the columns describe peptide assignments rather than the spectrum,
        // and writeQuery fills each of them with one value per listed assignment.
        if (mConfig.mTableSequence) {
            if (!isFirst) line.append(mSeparator); 
            line.append("SEQUENCE");
            isFirst = false;
        }

        if (mConfig.mTableMz) {
            if (!isFirst) line.append(mSeparator); 
            line.append("CALC.MZ");
            isFirst = false;
        }

        if (mConfig.mTableMass) {
            if (!isFirst) line.append(mSeparator); 
            line.append("CALC.MASS");
            isFirst = false;
        }
        
        if (mConfig.mTableRtPred) {
            if (!isFirst) line.append(mSeparator); 
            line.append("CALC.RT");
            isFirst = false;
        }
        
        if (mConfig.mTablePi) {
            if (!isFirst) line.append(mSeparator); 
            line.append("CALC.PI");
            isFirst = false;
        }
        
        if (mConfig.mTableScore) {
            if (!isFirst) line.append(mSeparator); 
            line.append("SCORE");
            isFirst = false;
        }

        if (mConfig.mTableScoreDelta) {
            if (!isFirst) line.append(mSeparator); 
            line.append("SCORE.DELTA");
            isFirst = false;
        }

        if (mConfig.mTableQValue) {
            if (!isFirst) line.append(mSeparator); 
            line.append("QVALUE");
            isFirst = false;
        }

        if (mConfig.mTableProteinId) {
            if (!isFirst) line.append(mSeparator); 
            line.append("PROTEINS");
            isFirst = false;
        }

        // A line is written even when every flag is off, in which case it is empty. The
        // IOException is replaced by an MScanException that carries only the file name, without
        // the original exception.
        try {
            writeLine(line.toString());
        } catch (IOException ioe) {

            throw new MScanException( "Error while writing header of file:\n" + mFilename );
        }
    }


    // writes a query to the queries file
    public int writeQuery(MsMsQuery query) throws MScanException {

        // Returns 1 when a row was written and 0 when the query is null or filtered out, so
        // callers can total the saved rows.
        int saved = 0;
        MsMsAssignment assignment = null;
        MsMsProteinHit protein = null;
        double[] itraq = null;
        StringBuffer line = null;
        boolean assigned = true;
        boolean isFirst = true;
        // Stays -1 for a query without assignments; the per-assignment loops below then run zero
        // times, leaving those cells empty between separators.
        int assignmentsCount = -1;
        int counter = 0;
        Iterator<MsMsProteinHit> it = null;

        if (query != null) {

            // The first assignment alone decides whether the query counts as assigned.
            if (query.getAssignmentsCount() > 0) {

                assignment = query.getAssignment(0);
                // With mFirstAssignmentOnly set, every per-assignment column lists only index 0;
                // otherwise all assignments are listed, e.g. three assignments give cells shaped
                // like "A|B|C".
                assignmentsCount = mConfig.mFirstAssignmentOnly ? 1 : query.getAssignmentsCount();
            }
            // A query counts as unassigned when it has no assignments or when its first assignment
            // is flagged NA.
            assigned = assignment != null && !assignment.isNA();

            // A row is skipped only when assigned-only output is requested and the query is
            // unassigned; in every other case it is written.
            if (!mConfig.mAssignedOnly ||
                (mConfig.mAssignedOnly && assigned)) {

                // writes the query line
                line = new StringBuffer("");

                // Each block below must keep the same order and flag as in writeHeader so that
                // values line up with their titles.
                if (mConfig.mTableSample) {
                    if (!isFirst) line.append(mSeparator);
                    if (mSampleName != null) line.append(mSampleName);
                    else line.append("-");
                    isFirst = false;
                }

                if (mConfig.mTableFile) {
                    if (!isFirst) line.append(mSeparator);
                    // The sub-sample number indexes the inherited file list; a missing list or an
                    // index past its end gives "-".
                    if (mFiles != null && query.getSubSample() < mFiles.length) line.append(mFiles[query.getSubSample()]);
                    else line.append("-");
                    isFirst = false;
                }

                if (mConfig.mTableNr) {
                    if (!isFirst) line.append(mSeparator);
                    line.append(query.getNr());
                    isFirst = false;
                }
                
                if (mConfig.mTableExpMz) {
                    if (!isFirst) line.append(mSeparator);
                    line.append(MathFun.toPrecision(query.getMz(), mConfig.mMassPrecision));
                    isFirst = false;
                }
                
                if (mConfig.mTableCharge) {
                    if (!isFirst) line.append(mSeparator);
                    line.append(query.getCharge());
                    isFirst = false;
                }
                
                if (mConfig.mTableExpMass) {
                    if (!isFirst) line.append(mSeparator);
                    line.append(MathFun.toPrecision(query.getMass(), mConfig.mMassPrecision));
                    isFirst = false;
                }
                
                if (mConfig.mTableRt) {
                    if (!isFirst) line.append(mSeparator);
                    line.append(MathFun.toPrecision(query.getRt(), mConfig.mRtPrecision));
                    isFirst = false;
                }
                
                if (mConfig.mTablePi) {
                    if (!isFirst) line.append(mSeparator);
                    // Experimental pI comes from the per-sub-sample pH values rather than from the
                    // query; when none is available the cell reads NaN.
                    if (mPhRanges != null && query.getSubSample() < mPhRanges.length) line.append(MathFun.toPrecision(mPhRanges[query.getSubSample()], mConfig.mPiPrecision));
                    else line.append("NaN");
                    isFirst = false;
                }
                
                if (mConfig.mTableIntensity) {
                    if (!isFirst) line.append(mSeparator);
                    // Intensity is rounded to a fixed 3 digits, and spectrum quality below to 4,
                    // unlike the configurable mass, RT and pI precisions.
                    line.append(MathFun.toPrecision(query.getPrecursorIntensity(), 3));
                    isFirst = false;
                }
                
                if (mConfig.mTableQuality) {
                    if (!isFirst) line.append(mSeparator);
                    line.append(MathFun.toPrecision(query.getSpectrumQuality(), 4));
                    isFirst = false;
                }
                
                if (mConfig.mTableMIT) {
                    if (!isFirst) line.append(mSeparator);
                    line.append(query.getMIT());
                    isFirst = false;
                }
                
                if (mConfig.mTableMHT) {
                    if (!isFirst) line.append(mSeparator);
                    line.append(query.getMHT());
                    isFirst = false;
                }
                
                if (mConfig.mTableITraq) {
                    if (!isFirst) line.append(mSeparator);
                    // iTRAQ values are written unrounded and joined with ";" so they stay inside
                    // one table cell; a query without them gets "-".
                    itraq = query.getITraq();
                    if (itraq != null) {
                        for (int i = 0; i < itraq.length; i ++) {
                            line.append(itraq[i]);
                            if (i < itraq.length - 1) line.append(";");
                        }
                    }
                    else line.append("-");
                    isFirst = false;
                }
                
                if (mConfig.mTableSequence) {
                    if (!isFirst) line.append(mSeparator);
                    // The assignment variable is reused as the loop value here; assigned was
                    // computed earlier, so overwriting it does not change the filter decision.
                    for (int i = 0; i < assignmentsCount; i ++) {
                        assignment = query.getAssignment(i);
                        line.append(assignment.getSequenceText(mConfig.mModsPosition, null));
                        if (i < assignmentsCount - 1) line.append("|");
                    }
                    isFirst = false;
                }
                
                if (mConfig.mTableMz) {
                    if (!isFirst) line.append(mSeparator);
                    for (int i = 0; i < assignmentsCount; i ++) {
                        // Calculated m/z is derived from each assignment's calculated mass and the
                        // query's experimental charge via MassTools.getMz, then rounded with the
                        // mass precision.
                        line.append(MathFun.toPrecision(MassTools.getMz(query.getAssignment(i).getCalcMass(), query.getCharge()), mConfig.mMassPrecision));
                        if (i < assignmentsCount - 1) line.append("|");
                    }
                    isFirst = false;
                }
      
                if (mConfig.mTableMass) {
                    if (!isFirst) line.append(mSeparator);
                    for (int i = 0; i < assignmentsCount; i ++) {
                        line.append(MathFun.toPrecision(query.getAssignment(i).getCalcMass(), mConfig.mMassPrecision));
                        if (i < assignmentsCount - 1) line.append("|");
                    }
                    isFirst = false;
                }
                
                if (mConfig.mTableRtPred) {
                    if (!isFirst) line.append(mSeparator);
                    for (int i = 0; i < assignmentsCount; i ++) {
                        assignment = query.getAssignment(i);
                        line.append(MathFun.toPrecision(assignment.getCalcRt(), mConfig.mRtPrecision));
                        if (i < assignmentsCount - 1) line.append("|");
                    }
                    isFirst = false;
                }
                
                // Second column driven by mTablePi, matching CALC.PI in the header.
                if (mConfig.mTablePi) {
                    if (!isFirst) line.append(mSeparator);
                    for (int i = 0; i < assignmentsCount; i ++) {
                        line.append(MathFun.toPrecision(query.getAssignment(i).getCalcPi(), mConfig.mPiPrecision));
                        if (i < assignmentsCount - 1) line.append("|");
                    }
                    isFirst = false;
                }
                
                if (mConfig.mTableScore) {
                    if (!isFirst) line.append(mSeparator);
                    for (int i = 0; i < assignmentsCount; i ++) {
                        line.append(query.getAssignment(i).getMascotScore());
                        if (i < assignmentsCount - 1) line.append("|");
                    }
                    isFirst = false;
                }
      
                if (mConfig.mTableScoreDelta) {
                    if (!isFirst) line.append(mSeparator);
                    for (int i = 0; i < assignmentsCount; i ++) {
                        line.append(query.getAssignment(i).getMascotScoreDelta());
                        if (i < assignmentsCount - 1) line.append("|");
                    }
                    isFirst = false;
                }
      
                if (mConfig.mTableQValue) {
                    if (!isFirst) line.append(mSeparator);
                    for (int i = 0; i < assignmentsCount; i ++) {
                        // Q-values go through the configured formatter instead of
                        // MathFun.toPrecision.
                        line.append(mConfig.mFormatter.format(query.getAssignment(i).getQValue()));
                        if (i < assignmentsCount - 1) line.append("|");
                    }
                    isFirst = false;
                }

                if (mConfig.mTableProteinId) {
                    if (!isFirst) line.append(mSeparator);
                    for (int i = 0; i < assignmentsCount; i ++) {
                        assignment = query.getAssignment(i);
                        counter = 0;
                        // Protein ids of one assignment are joined with ";" and assignments with
                        // "|". The counter test puts ";" after every id but the last; with 3 hits,
                        // counter values 0 and 1 are below 2 and 2 is not, giving "P1;P2;P3".
                        it = assignment.getProteinHitsIterator();
                        while (it.hasNext()) {
                            protein = it.next();
                            line.append(protein.getId()); 
                            if (counter ++ < assignment.getProteinHitsCount() - 1)
                                line.append(";");
                        }
                        if (i < assignmentsCount - 1) line.append("|");
                    }
                    isFirst = false;
                }
      
                // writes the line to the table file
                try {
                    // saved is set only after writeLine returns, so a failed write raises
                    // MScanException instead of returning 1.
                    writeLine(line.toString());
                    saved = 1;
                } catch (IOException ioe) {
                    throw new MScanException("Error while writing queries to file:\n" + mFilename);
                }
            }
        }
        
        return saved;
    }

}
