/*
 * Reads an experiment file, with the reader chosen by its extension, and dumps it to four text
 * files named by replacing that extension. The files hold families with their proteins, a mapping
 * from keys to family lists, proteins with their peptides and scores, and peptides with their
 * proteins. The constructor drives the run: it initializes the global maps, reads, and only for a
 * non-null experiment calls writeExperiment, which fetches each collection and hands it to one
 * write method in that order. Any MScanException or IOException is caught in the constructor and
 * printed, so a failed write stops the files after it.
 */
package apps.examples;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.io.ExpFile;
import ixvevo.ms.exp.io.ExpFileReader;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.system.MScanSystemTools;

public final class ExpReadAll {

    public ExpReadAll(String filename)
    {
        Experiment experiment= null;
        try {
            // Initialize global hashes
            MassTools.initMaps();
            System.out.println("Reading experiment file: "+filename);
            experiment= readExperiment(filename);
            if (experiment != null)
            {
                // Writing is skipped without a message when the reader yields a null experiment.
                writeExperiment(experiment, filename);
            }
        } catch (MScanException mse) {
            System.out.println("ERROR: "+mse.toString());
        } catch (IOException ioe) {
            System.out.println("ERROR: "+ioe.toString());
        }
    }

    /**
     * Writes families, families mapping, proteins and peptides of the experiment
     * to text files named after the given file
     * @param experiment experiment to write
     * @param filename name of the experiment file
     */
    private void writeExperiment(Experiment experiment,
            String filename) throws IOException
    {
        LinkedHashMap<String, MsMsProteinFamily> families= null;
        HashMap<String, Vector<MsMsProteinFamily>> familiesMapping= null;
        LinkedHashMap<String, MsMsProteinHit> proteinHits= null;
        LinkedHashMap<String, MsMsPeptideHit> peptideHits= null;
        families= experiment.getFamilies();
        writeFamilies(filename, families);
        // Built from the same families map that was just written, not from the protein list
        // fetched below.
        familiesMapping=
                MsMsProteinFamilyTools.getProteins2FamiliesMapping(families);
        writeFamiliesMapping(filename, familiesMapping);
        proteinHits= new LinkedHashMap<String, MsMsProteinHit>();
        // The experiment fills the supplied map rather than returning one; the map is created
        // empty just above, so the write sees only what this call adds.
        experiment.getProteins(proteinHits, -1, -1);
        writeProteins(filename, proteinHits);
        peptideHits= new LinkedHashMap<String, MsMsPeptideHit>();
        // The null is cast to MsMsProteinHit to pick that getPeptides overload at compile time.
        experiment.getPeptides(peptideHits, (MsMsProteinHit) null, -1, -1);
        writePeptides(filename, peptideHits);
        System.out.println("Done.");
    }

    private void writeFamilies(String filename,
            LinkedHashMap<String, MsMsProteinFamily> familiesHash) throws IOException
    {
        BufferedWriter writer= null;
        StringBuffer line= null;

        // The target name is printed before the empty check, so it appears even when no file is
        // then created.
        System.out.println("Writing families file: "+
                MScanSystemTools.replaceExtension(filename, "families.txt"));
        // No empty hash
        if ((familiesHash == null) ||
                (familiesHash.size() == 0))
            return;
        // FileWriter truncates any existing file of that name.
        writer= new BufferedWriter(
                new FileWriter(MScanSystemTools.replaceExtension(filename, "families.txt")));
        // Iteration follows the LinkedHashMap's order. Each "Family: id<TAB>name" line is followed
        // by one "Protein: id<TAB>name" line per protein in that family, so a protein in two
        // families is listed under both.
        for (MsMsProteinFamily family: familiesHash.values())
        {
            line= new StringBuffer("Family: ");
            line.append(family.getId());
            line.append("\t");
            line.append(family.getName());
            writeLine(writer, line.toString());
            for (MsMsProteinHit proteinHit: family.getProteins().values())
            {
                line= new StringBuffer("Protein: ");
                line.append(proteinHit.getId());
                line.append("\t");
                line.append(proteinHit.getName());
                writeLine(writer, line.toString());
            }
        }
        writer.close();
    }

    private void writeFamiliesMapping(String filename, 
            HashMap<String, Vector<MsMsProteinFamily>> mapping) throws IOException
    {
        BufferedWriter writer= null;
        StringBuffer line= null;
        Vector<MsMsProteinFamily> list= null;
        
        System.out.println("Writing families mapping file: "+
                MScanSystemTools.replaceExtension(filename, "families_map.txt"));
        // No empty hash
        if ((mapping == null) ||
                (mapping.size() == 0))
            return;
        writer= new BufferedWriter(
                new FileWriter(MScanSystemTools.replaceExtension(filename, "families_map.txt")));
        // Each entry becomes one line holding the key, the list size in parentheses and the
        // bracketed family ids; a key mapped to families with ids 3 and 7 gives "key(2): [3] [7]".
        // The map is a HashMap, so the lines follow no fixed order.
        for (Map.Entry<String, Vector<MsMsProteinFamily>> entry: mapping.entrySet())
        {
            list= entry.getValue();
            line= new StringBuffer(entry.getKey()+"("+list.size()+"):");
            for (int i=0; i<list.size(); i++)
                line.append(" ["+list.get(i).getId()+"]");
            writeLine(writer, line.toString());
        }
        writer.close();
    }
    
    private void writeProteins(String filename,
            LinkedHashMap<String, MsMsProteinHit> proteinHits) throws IOException
    {
        BufferedWriter writer= null;
        StringBuffer line= null;

        System.out.println("Writing proteins file: "+
                MScanSystemTools.replaceExtension(filename, "proteins.txt"));
        // No empty hash
        if ((proteinHits == null) ||
                (proteinHits.size() == 0))
            return;
        writer= new BufferedWriter(
                new FileWriter(MScanSystemTools.replaceExtension(filename, "proteins.txt")));
        // Each protein record is id, name and score as "field: value" lines, then one line per
        // peptide with its sequence and the score of its first query, then a blank separator line.
        for (MsMsProteinHit proteinHit: proteinHits.values())
        {
            writeLine(writer, "Protein id", proteinHit.getId());
            writeLine(writer, "Protein name", proteinHit.getName());
            writeLine(writer, "Protein score", String.valueOf(proteinHit.getScore()));
            writeLine(writer, "Protein experimental peptides:");
            for (MsMsPeptideHit peptideHit: proteinHit.getPeptides().values())
            {
                line= new StringBuffer(peptideHit.getSequence());
                line.append("\t");
                line.append(peptideHit.getQuery(0).getScore());
                writeLine(writer, line.toString());
            }
            writeLine(writer, "");
        }
        writer.close();
    }

    private void writePeptides(String filename,
            LinkedHashMap<String, MsMsPeptideHit> peptideHits) throws IOException
    {
        BufferedWriter writer= null;

        System.out.println("Writing peptides file: "+
                MScanSystemTools.replaceExtension(filename, "peptides.txt"));
        // No empty hash
        if ((peptideHits == null) ||
                (peptideHits.size() == 0))
            return;
        writer= new BufferedWriter(
                new FileWriter(MScanSystemTools.replaceExtension(filename, "peptides.txt")));
        // Same layout as the proteins file: three "field: value" lines, the id of each protein the
        // peptide maps to, then a blank line. The score is again taken from query 0.
        for (MsMsPeptideHit peptideHit: peptideHits.values())
        {
            writeLine(writer, "Peptide sequence", peptideHit.getSequence());
            writeLine(writer, "Peptide sequence key", peptideHit.getSequenceKey());
            writeLine(writer, "Peptide score", String.valueOf(peptideHit.getQuery(0).getScore()));
            writeLine(writer, "Peptide proteins:");
            for (MsMsProteinHit proteinHit: peptideHit.getProteins().values())
                writeLine(writer, proteinHit.getId());
            writeLine(writer, "");
        }
        writer.close();
    }
    
    /**
     * Writes the text and a platform line separator; every output line goes through here.
     */
    private void writeLine(BufferedWriter writer,
            String line) throws IOException
    {
        writer.write(line);
        writer.newLine();
    }

    /**
     * Formats a field as "name: value", so ("Protein score", "12.5") gives "Protein score: 12.5".
     */
    private void writeLine(BufferedWriter writer,
            String fieldName, String fieldValue) throws IOException
    {
        writeLine(writer, fieldName+": "+fieldValue);
    }

    
    /**
     * Reads experiment from file of given name
     * @param filename name of the experiment file
     * @return experiment read from the file
     * @throws MScanException
     */
    private Experiment readExperiment(String filename) throws MScanException
    {
        Experiment experiment= null;
        ExpFileReader reader= null;
        int fileFormat= -1;

        // The format is taken from the extension alone, not from the file content.
        fileFormat= ExpFile.getFileFormat(MScanSystemTools.getExtension(filename));
        reader= ExpFile.getFileReader(filename, fileFormat);
        // readFile is called before getExperiment, so the experiment is taken from the reader
        // after the file has been parsed.
        reader.readFile();
        experiment= reader.getExperiment();
        return experiment;
    }

    public static void main(String[] args)
    {
        // Only the first argument is used; with none, nothing runs.
        if ((args != null) &&
                (args.length > 0))
            new ExpReadAll(args[0]);
    }

}
