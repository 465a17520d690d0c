/*
 * Writes MS/MS queries as a readable text report. A header line gives the query count, then each
 * query gets a block of "Label: value" lines closed by an empty line. writeQuery lists the query's
 * measured values, then the peak list when a spectrum with peaks is present, then one line per
 * assignment with its calculated values and protein ids. File names and pH values come from
 * inherited per-sub-sample arrays, and every IOException is rethrown as an MScanException naming
 * the file.
 */
package ixvevo.ms.msms.io;

import java.io.IOException;
import java.util.Iterator;

import ixvevo.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

/** Class for queries file writers in text format.
 */
public class QueriesTextFileWriter extends QueriesFileWriter {

    /** Instantiation of a queries text file writer.
      *
      * @param  filename  String the queries file name
      * @param  config  {@link QueriesFileWriterConfig QueriesFileWriterConfig} the output settings
      */
    public QueriesTextFileWriter(String filename, QueriesFileWriterConfig config) throws MScanException {

        super(filename, config);
    }


    // writes the queries file header
    public void writeHeader(MsMsSample sample) throws MScanException {

        // The count is taken from the sample with the argument true, and the header holds only
        // that number.
        writeHeader(sample.getQueriesCount(true));
    }


    // writes the queries file header
    public void writeHeader(MsMsSample[] samples) throws MScanException {

        // Same header, with the count computed across all samples by SampleTools.
        writeHeader(SampleTools.getQueriesCount(samples, true));
    }


    // writes the queries file header
    public void writeHeader(int queriesCount) throws MScanException {

        StringBuffer line = null;

        // For 250 queries the line reads "Queries: 250".
        line = new StringBuffer("Queries: ");
        line.append(queriesCount);

        try {
            writeLine(line.toString());
        } catch (IOException ioe) {

            throw new MScanException( "Error while writing header of file:\n" + mFilename );
        }
    }


    // writes a query to the queries file
    public int writeQuery(MsMsQuery query) throws MScanException {

        // Every non-null query is written, since there is no assigned-only filter here, and 1 is
        // returned; a null query returns 0.
        int saved = 0;
        MsMsAssignment assignment = null;
        MsMsProteinHit protein = null;
        StringBuffer line = null;
        double[] itraq = null;
        MsMsSpectrum spectrum = null;
        Iterator<MsMsProteinHit> it = null;

        if (query != null) {

            try {

                // writes query header
                line = new StringBuffer("Query: ");
                line.append(query.getNr());
                writeLine(line.toString());

                line = new StringBuffer("File: ");
                // The sub-sample index selects the file name; a missing list or an out-of-range
                // index yields "-".
                if (mFiles != null && query.getSubSample() < mFiles.length) line.append(mFiles[query.getSubSample()]);
                else line.append("-");
                writeLine(line.toString());

                line = new StringBuffer("Exp. mass: ");
                line.append(MathFun.toPrecision(query.getMass(), mConfig.mMassPrecision));
                writeLine(line.toString());

                line = new StringBuffer("Exp. m/z: ");
                line.append(MathFun.toPrecision(query.getMz(), mConfig.mMassPrecision));
                writeLine(line.toString());

                line = new StringBuffer("Charge: ");
                line.append(query.getCharge());
                writeLine(line.toString());

                line = new StringBuffer("RT: ");
                line.append(MathFun.toPrecision(query.getRt(), mConfig.mRtPrecision));
                writeLine(line.toString());

                line = new StringBuffer("pI: ");
                // Falls back to "N/A" when no pH value exists for this sub-sample.
                if (mPhRanges != null && query.getSubSample() < mPhRanges.length) line.append(MathFun.toPrecision(mPhRanges[query.getSubSample()], mConfig.mPiPrecision));
                else line.append("N/A");
                writeLine(line.toString());

                line = new StringBuffer("Intensity: ");
                line.append(MathFun.toPrecision(query.getPrecursorIntensity(), 3));
                writeLine(line.toString());

                line = new StringBuffer("Spectrum quality: ");
                line.append(MathFun.toPrecision(query.getSpectrumQuality(), 4));
                writeLine(line.toString());

                line = new StringBuffer("Identity: ");
                // A threshold equal to DbEngineScoring.THR_NA is printed as N/A instead of its raw
                // number.
                if (query.getMIT() == DbEngineScoring.THR_NA) line.append("N/A");
                else line.append(query.getMIT());
                writeLine(line.toString());

                line = new StringBuffer("Homology: ");
                if (query.getMHT() == DbEngineScoring.THR_NA) line.append("N/A");
                else line.append(query.getMHT());
                writeLine(line.toString());

                // Values are rounded to 6 digits and comma-joined; when absent the line reads
                // "iTRAQ: N".
                if ((itraq = query.getITraq()) != null) {
                    line = new StringBuffer("iTRAQ: ");
                    for (int i = 0; i < itraq.length; i ++) {
                        line.append(MathFun.toPrecision(itraq[i], 6));
                        if (i < itraq.length - 1) line.append(",");
                    }
                }
                else {
                    line = new StringBuffer("iTRAQ: N");
                }
                writeLine(line.toString());

                spectrum = query.getSpectrum();
                // The four spectrum lines appear only for a non-null spectrum with at least one
                // peak, so a reader of the file cannot rely on them.
                if (spectrum != null && spectrum.getPeaksCount() != 0) {

                    line = new StringBuffer("Spectrum points: ");
                    line.append(spectrum.getPeaksCount());
                    writeLine(line.toString());

                    line = new StringBuffer("Spectrum m/z range: ");
                    line.append(spectrum.getMzMin());
                    line.append(",");
                    line.append(spectrum.getMzMax());

                    writeLine(line.toString());
                    line = new StringBuffer("Spectrum intensity range: ");
                    line.append(spectrum.getIntensityMin());
                    line.append(",");
                    line.append(spectrum.getIntensityMax());

                    writeLine(line.toString());
                    line = new StringBuffer("Spectrum: ");
                    // Peaks become m/z:intensity pairs separated by commas, with m/z rounded to
                    // the mass precision and intensity unrounded, e.g. "Spectrum:
                    // 100.1:50.0,200.2:75.0".
                    for (int i = 0; i < spectrum.getPeaksCount(); i ++) {

                        line.append(MathFun.toPrecision(spectrum.getPeakMz(i), mConfig.mMassPrecision));
                        line.append(":");
                        line.append(spectrum.getPeakIntensity(i));
                        if (i < spectrum.getPeaksCount() - 1) line.append(",");
                    }
                    writeLine(line.toString());
                }

                if (query.getAssignmentsCount() > 0) {

                    // Every assignment is listed and numbered from 1; mFirstAssignmentOnly is not
                    // consulted here.
                    for (int i = 0; i < query.getAssignmentsCount(); i ++) {
                        assignment = query.getAssignment(i);

                        line = new StringBuffer("Assignment ");
                        line.append(i + 1);
                        line.append(": ");
                        // An NA assignment prints "N/A" in place of both the sequence and PTM
                        // fields, so its line has one field fewer before the calculated mass.
                        if (assignment.isNA()) line.append("N/A");
                        else {
                            line.append(assignment.getSequence());
                            line.append(",");
                            line.append(assignment.getPTMsString());
                        }

                        line.append(",");
                        line.append(MathFun.toPrecision(assignment.getCalcMass(), mConfig.mMassPrecision));

                        line.append(",");
                        line.append(MathFun.toPrecision(assignment.getCalcRt(), mConfig.mRtPrecision));

                        line.append(",");
                        line.append(MathFun.toPrecision(assignment.getCalcPi(), mConfig.mPiPrecision));

                        line.append(",");
                        line.append(assignment.getScore());

                        line.append(",");
                        line.append(assignment.getScoreDelta());

                        line.append(",");
                        line.append(mConfig.mFormatter.format(assignment.getQValue()));

                        // Each protein id adds one more comma field, so the field count of an
                        // assignment line varies with its number of protein hits.
                        it = assignment.getProteinHitsIterator();
                        while (it.hasNext()) {
                            protein = it.next();
                            line.append(",");
                            line.append(protein.getId());
                        }
                        writeLine(line.toString());
                    }
                }

                //new line
                mBuffer.newLine();
                // Reached only after every line of the block, including the closing blank line,
                // was written without error.
                saved = 1;

            } catch (IOException ioe) {
                throw new MScanException("Error while writing queries to file:\n" + mFilename);
            }
        }

        return saved;
    }
}
