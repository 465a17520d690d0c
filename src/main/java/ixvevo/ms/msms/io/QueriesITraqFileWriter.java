package ixvevo.ms.msms.io;

import java.io.IOException;
import java.util.Iterator;

import ixvevo.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.quantitation.itraq.iTraqConfig;

/** Class for queries file writers in iTRAQ format: one tab separated line per query that carries
  * iTRAQ reporter intensities, with its sample, number, m/z, charge, the sequence and protein of
  * its first assignment and the intensities in channel order.
  */
public class QueriesITraqFileWriter extends QueriesFileWriter {

    /** Instantiation of a queries iTRAQ file writer.
      *
      * @param  filename  String the queries file name
      * @param  config  {@link QueriesFileWriterConfig QueriesFileWriterConfig} the output settings
      */
    public QueriesITraqFileWriter(String filename, QueriesFileWriterConfig config) throws MScanException {

        super(filename, config);
    }


    // writes the queries file header
    public void writeHeader(MsMsSample sample) throws MScanException {

        writeHeader(sample.getHeader().getITraqType());
    }


    // writes the queries file header
    public void writeHeader(MsMsSample[] samples) throws MScanException {

        // The samples of one experiment share one labelling, so the first iTRAQ sample names the
        // channels.
        int itraqType = -1;

        for (int i = 0; i < samples.length && itraqType == -1; i ++) {
            if (samples[i] != null) itraqType = samples[i].getHeader().getITraqType();
        }
        writeHeader(itraqType);
    }


    // writes the queries file header: the 8-plex channels for 8-plex data, otherwise the 4-plex ones
    public void writeHeader(int itraqType) throws MScanException {

        StringBuffer line = null;
        String[] channels = null;

        channels = (itraqType == iTraqConfig.ITRAQ8PLEX) ? iTraqConfig.ITRAQ8PLEX_CHANNEL_STR : iTraqConfig.ITRAQ4PLEX_CHANNEL_STR;
        line = new StringBuffer("SAMPLE\tNR\tEXP.MZ\tCHARGE\tSEQUENCE\tPROTEIN");
        for (int i = 0; i < channels.length; i ++) {
            line.append("\t");
            line.append(channels[i]);
        }

        try {
            writeLine(line.toString());
        } catch (IOException ioe) {

            throw new MScanException( "Error while writing header of file:\n" + mFilename );
        }
    }


    // writes a query to the queries file
    public int writeQuery(MsMsQuery query) throws MScanException {

        // Writes one line and returns 1 for a query with iTRAQ values, 0 otherwise. A query
        // without assignment, or whose first one is N/A, gets '-' for sequence and protein.
        int saved = 0;
        MsMsAssignment assignment = null;
        double[] itraq = null;
        StringBuffer line = null;
        Iterator<MsMsProteinHit> it = null;

        if (query != null && (itraq = query.getITraq()) != null) {

            if (query.getAssignmentsCount() > 0) assignment = query.getAssignment(0);

            line = new StringBuffer("");
            if (mSampleName != null) line.append(mSampleName);
            else line.append("-");

            line.append("\t");
            line.append(query.getNr());

            line.append("\t");
            line.append(MathFun.toPrecision(query.getMz(), mConfig.mMassPrecision));

            line.append("\t");
            line.append(query.getCharge());

            line.append("\t");
            if (assignment != null && !assignment.isNA()) line.append(assignment.getSequenceText(mConfig.mModsPosition, null));
            else line.append("-");

            // the first protein of the first assignment
            line.append("\t");
            if (assignment != null && !assignment.isNA() && (it = assignment.getProteinHitsIterator()).hasNext()) line.append(it.next().getId());
            else line.append("-");

            for (int i = 0; i < itraq.length; i ++) {
                line.append("\t");
                line.append(itraq[i]);
            }

            try {
                writeLine(line.toString());
                saved = 1;
            } catch (IOException ioe) {
                throw new MScanException("Error while writing queries to file:\n" + mFilename);
            }
        }

        return saved;
    }
}
