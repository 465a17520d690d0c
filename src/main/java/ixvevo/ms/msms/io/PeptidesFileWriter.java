package ixvevo.ms.msms.io;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;

/**
 * Writes a list of peptides, or of proteins with their peptides, as a tab separated text file.
 * Three formats are available (see {@link PeptidesFileWriterConfig}):
 * <ul>
 * <li>peptides list: one line per peptide (charges merged) or per peptide charge;</li>
 * <li>MSparky list: one line per peptide charge with the keys of the MSparky peptide notes
 * (sequence, emass, cmass, charge, mrt, proteins, score), the sequence written the MSparky way
 * (no spaces, e.g. PEPTMIDE+Oxidation(M));</li>
 * <li>proteins list: one line per protein, optionally followed by its peptides. The proteins come
 * from PeptidesFileWriterWorker, which packs "score:mass:peptides[:coverage]" into the sequence
 * field, and joins with '*' the fields of proteins merged for having the same peptides set.</li>
 * </ul>
 */
public class PeptidesFileWriter extends MScanTextFileWriter
{
    /**
     * Writer settings.
     */
    private PeptidesFileWriterConfig mConfig = null;

    /**
     * Column separator.
     */
    private static final String SEPARATOR = "\t";

    /**
     * Instantiation of a peptides file writer.
     *
     * @param filename String the output file name
     * @param config {@link PeptidesFileWriterConfig PeptidesFileWriterConfig} the output settings
     */
    public PeptidesFileWriter(String filename, PeptidesFileWriterConfig config) throws MScanException
    {
        super(filename);

        mConfig = (config != null) ? config : new PeptidesFileWriterConfig();
    }


    /**
     * Writes the list in the configured format. The list holds peptides
     * ({@link MsMsPeptideHit MsMsPeptideHit}) or, for the proteins format, proteins
     * ({@link MsMsProteinHit MsMsProteinHit}); other and null elements are skipped. The file is
     * created (replaced) and closed.
     *
     * @param list the peptides or proteins
     * @return the number of written lines, header excluded
     */
    public int write(Vector<?> list) throws MScanException
    {
        int written = 0;
        int count = 0;
        Object item = null;

        openFile(false);

        try
        {
            writeHeader(list);

            count = (list != null) ? list.size() : 0;
            for (int i = 0; i < count; i++)
            {
                item = list.get(i);
                if (item instanceof MsMsProteinHit)
                {
                    written += writeProtein((MsMsProteinHit) item);
                }
                else if (item instanceof MsMsPeptideHit)
                {
                    if (mConfig.mFormat == PeptidesFileWriterConfig.FORMAT_MSPARKY)
                    {
                        written += writeMSparkyPeptide((MsMsPeptideHit) item);
                    }
                    else
                    {
                        written += writePeptide((MsMsPeptideHit) item, "");
                    }
                }

                if (mWorker != null)
                {
                    mWorker.updateProgress(mMinWorkerProgress
                        + (mMaxWorkerProgress - mMinWorkerProgress) * (double) (i + 1) / (double) count);
                }
            }
        }
        catch (IOException ioe)
        {
            throw new MScanException("Error while writing peptides to file:\n" + mFilename);
        }
        finally
        {
            closeFile();
        }

        return written;
    }


    // writes the column names; a list of proteins gets the proteins header
    private void writeHeader(Vector<?> list) throws IOException
    {
        StringBuffer line = null;

        if (mConfig.mFormat == PeptidesFileWriterConfig.FORMAT_MSPARKY)
        {
            writeLine("sequence" + SEPARATOR + "emass" + SEPARATOR + "cmass" + SEPARATOR + "charge"
                + SEPARATOR + "mrt" + SEPARATOR + "proteins" + SEPARATOR + "score");
            return;
        }

        if (isProteinsList(list))
        {
            line = new StringBuffer("ID");
            line.append(SEPARATOR).append("NAME");
            line.append(SEPARATOR).append("GENE");
            line.append(SEPARATOR).append("ORGANISM");
            line.append(SEPARATOR).append("SCORE");
            line.append(SEPARATOR).append("MASS");
            line.append(SEPARATOR).append("PEPTIDES");
            if (mConfig.mProteinCoverage)
            {
                line.append(SEPARATOR).append("COVERAGE");
            }
            writeLine(line.toString());

            // the peptides lines below each protein start with an empty cell
            if (mConfig.mProteinPeptidesList)
            {
                writeLine(SEPARATOR + getPeptidesHeader());
            }
        }
        else
        {
            writeLine(getPeptidesHeader());
        }
    }


    private String getPeptidesHeader()
    {
        StringBuffer line = null;

        line = new StringBuffer("SEQUENCE");
        line.append(SEPARATOR).append("CALC.MASS");
        line.append(SEPARATOR).append("EXP.MASS");
        line.append(SEPARATOR).append("CHARGE");
        line.append(SEPARATOR).append("EXP.MZ");
        if (mConfig.mPeptideRt)
        {
            line.append(SEPARATOR).append("EXP.RT");
        }
        if (mConfig.mPeptideRtPred)
        {
            line.append(SEPARATOR).append("CALC.RT");
        }
        if (mConfig.mPeptideIp)
        {
            line.append(SEPARATOR).append("CALC.PI");
        }
        line.append(SEPARATOR).append("SCORE");
        line.append(SEPARATOR).append("QVALUE");
        line.append(SEPARATOR).append("PROTEINS");

        return line.toString();
    }


    private static boolean isProteinsList(Vector<?> list)
    {
        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                if (list.get(i) != null)
                {
                    return list.get(i) instanceof MsMsProteinHit;
                }
            }
        }
        return false;
    }


    /**
     * Writes the peptide lines: one line with all the charges ('|' separated charges and m/z) when
     * the charges are merged, else one line per query. A peptide without queries gets one line
     * with empty experimental cells.
     */
    private int writePeptide(MsMsPeptideHit peptide, String prefix) throws IOException
    {
        int count = peptide.getQueriesCount();
        MsMsQuery query = null;
        StringBuffer charges = null;
        StringBuffer mzs = null;

        if (count == 0)
        {
            writeLine(prefix + getPeptideLine(peptide, null, "", ""));
            return 1;
        }

        if (mConfig.mPeptideMergeCharges)
        {
            charges = new StringBuffer("");
            mzs = new StringBuffer("");
            for (int i = 0; i < count; i++)
            {
                query = peptide.getQuery(i);
                if (i > 0)
                {
                    charges.append("|");
                    mzs.append("|");
                }
                charges.append(query.getCharge());
                mzs.append(MathFun.toPrecision(query.getMz(), 4));
            }
            writeLine(prefix + getPeptideLine(peptide, peptide.getQuery(0), charges.toString(), mzs.toString()));
            return 1;
        }

        for (int i = 0; i < count; i++)
        {
            query = peptide.getQuery(i);
            writeLine(prefix + getPeptideLine(peptide, query, String.valueOf(query.getCharge()),
                String.valueOf(MathFun.toPrecision(query.getMz(), 4))));
        }
        return count;
    }


    // the cells of a peptide line; query gives mass, RT, score and q-value (null for none)
    private String getPeptideLine(MsMsPeptideHit peptide, MsMsQuery query, String charges, String mzs)
    {
        StringBuffer line = null;

        line = new StringBuffer(peptide.isNA() ? peptide.getSequence() : peptide.getSequenceText(true, null));
        line.append(SEPARATOR).append(MathFun.toPrecision(peptide.getCalcMass(), 4));
        line.append(SEPARATOR);
        if (query != null)
        {
            line.append(MathFun.toPrecision(query.getMass(), 4));
        }
        line.append(SEPARATOR).append(charges);
        line.append(SEPARATOR).append(mzs);
        if (mConfig.mPeptideRt)
        {
            line.append(SEPARATOR);
            if (query != null)
            {
                line.append(MathFun.toPrecision(query.getRt(), 2));
            }
        }
        if (mConfig.mPeptideRtPred)
        {
            line.append(SEPARATOR).append(MathFun.toPrecision(peptide.getCalcRt(), 2));
        }
        if (mConfig.mPeptideIp)
        {
            line.append(SEPARATOR).append(MathFun.toPrecision(peptide.getCalcPi(), 2));
        }
        line.append(SEPARATOR);
        if (query != null)
        {
            line.append(MathFun.toPrecision(query.getScore(), 2));
        }
        line.append(SEPARATOR);
        if (query != null)
        {
            line.append(query.getQValue());
        }
        line.append(SEPARATOR).append(getProteinIds(peptide, ";"));

        return line.toString();
    }


    // MSparky list: one line per charge; a peptide without queries has no charge and is skipped
    private int writeMSparkyPeptide(MsMsPeptideHit peptide) throws IOException
    {
        MsMsQuery query = null;
        StringBuffer line = null;
        String sequence = null;

        sequence = peptide.isNA() ? "NA" : peptide.getSequence().replace(" ", "");

        for (int i = 0; i < peptide.getQueriesCount(); i++)
        {
            query = peptide.getQuery(i);

            line = new StringBuffer(sequence);
            line.append(SEPARATOR).append(MathFun.toPrecision(query.getMass(), 4));
            line.append(SEPARATOR).append(MathFun.toPrecision(peptide.getCalcMass(), 4));
            line.append(SEPARATOR).append(query.getCharge());
            line.append(SEPARATOR).append(MathFun.toPrecision(query.getRt(), 2));
            line.append(SEPARATOR).append(getProteinIds(peptide, ","));
            line.append(SEPARATOR).append(MathFun.toPrecision(query.getScore(), 2));
            writeLine(line.toString());
        }

        return peptide.getQueriesCount();
    }


    private static String getProteinIds(MsMsPeptideHit peptide, String separator)
    {
        StringBuffer ids = null;
        Iterator<Map.Entry<String, MsMsProteinHit>> it = null;

        ids = new StringBuffer("");
        it = peptide.getProteinsIterator();
        while (it.hasNext())
        {
            if (ids.length() > 0)
            {
                ids.append(separator);
            }
            ids.append(it.next().getValue().getId());
        }

        return ids.toString();
    }


    /**
     * Writes the protein line, then, when set, its peptides lines (starting with an empty cell).
     * The score, mass, peptides count and coverage are unpacked from the sequence field filled by
     * PeptidesFileWriterWorker; merged proteins ('*' joined) get '*' joined values.
     */
    private int writeProtein(MsMsProteinHit protein) throws IOException
    {
        StringBuffer line = null;
        String[] members = null;
        String[] values = null;
        String[][] cells = null;
        int written = 1;
        Iterator<Map.Entry<String, MsMsPeptideHit>> it = null;

        members = (protein.getSequence() != null) ? protein.getSequence().split("\\*", -1) : new String[] { "" };
        cells = new String[4][members.length];
        for (int i = 0; i < members.length; i++)
        {
            values = members[i].split(":", -1);
            for (int j = 0; j < 4; j++)
            {
                cells[j][i] = (j < values.length) ? values[j] : "";
            }
        }

        line = new StringBuffer(protein.getId());
        line.append(SEPARATOR).append(protein.getName() != null ? protein.getName() : "");
        line.append(SEPARATOR).append(protein.getGene() != null ? protein.getGene() : "");
        line.append(SEPARATOR).append(protein.getOrganism() != null ? protein.getOrganism() : "");
        line.append(SEPARATOR).append(String.join("*", cells[0]));
        line.append(SEPARATOR).append(String.join("*", cells[1]));
        line.append(SEPARATOR).append(String.join("*", cells[2]));
        if (mConfig.mProteinCoverage)
        {
            line.append(SEPARATOR).append(String.join("*", cells[3]));
        }
        writeLine(line.toString());

        if (mConfig.mProteinPeptidesList)
        {
            it = protein.getPeptidesIterator();
            while (it.hasNext())
            {
                written += writePeptide(it.next().getValue(), SEPARATOR);
            }
        }

        return written;
    }
}
