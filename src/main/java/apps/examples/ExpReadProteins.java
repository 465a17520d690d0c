/*
 * Reads an experiment file, with the reader chosen by its extension, and prints its proteins
 * twice. The first listing covers the whole experiment with id, name and score. The second goes
 * group by group and sample by sample, and each of its lines also shows the protein's peptide
 * count. Any MScanException from initialization or reading is caught and printed, which ends the
 * run.
 */
package apps.examples;

import java.util.LinkedHashMap;

import ixvevo.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.exp.io.ExpFile;
import ixvevo.ms.exp.io.ExpFileReader;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.system.MScanSystemTools;

public class ExpReadProteins {

    public ExpReadProteins(String filename)
    {
        Experiment experiment= null;
        LinkedHashMap<String, MsMsProteinHit> proteinHits= null;
        Sample sample= null;
        SamplesGroup group= null;

        try {
            // Initialize global hashes
            MassTools.initMaps();
            System.out.println("Reading experiment file: "+filename);
            experiment= readExperiment(filename);
            // A null experiment skips both listings silently.
            if (experiment != null)
            {
                System.out.println("Listing all proteins in experiment");
                // The experiment fills this empty map in place rather than returning one.
                proteinHits= new LinkedHashMap<String, MsMsProteinHit>();
                experiment.getProteins(proteinHits);
                for (MsMsProteinHit proteinHit: proteinHits.values())
                    System.out.println("Protein: "+ proteinHit.getId()+" "+
                            proteinHit.getName()+" "+proteinHit.getScore());
                System.out.println("\n\nListing proteins in samples");
                // Groups and samples are walked by index from 0 to their counts, so the output
                // follows the experiment's group order and each group's sample order.
                for (int i=0; i<experiment.getGroupsCount(); i++)
                {
                    group= experiment.getGroup(i);
                    System.out.println("\nGroup: "+group.getName());
                    for (int j=0; j<group.getSamplesCount(); j++)
                    {
                        sample= group.getSample(j);
                        System.out.println("\nSample: "+sample.getName());
                        // Rebinds the variable to each sample's own map; the experiment-wide map
                        // filled above is no longer referenced.
                        proteinHits= sample.getProteins();
                        for (MsMsProteinHit proteinHit: proteinHits.values())
                            System.out.println("Protein: "+ proteinHit.getId()+" "+
                                    proteinHit.getName()+" "+proteinHit.getScore()+" "+
                                    proteinHit.getPeptidesCount());
                    }
                }
            }
        } catch (MScanException mse) {
            System.out.println("ERROR: "+mse.toString());
        }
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

        // The format is picked from the extension alone, and readFile runs before getExperiment,
        // so the returned experiment reflects the parsed file.
        fileFormat= ExpFile.getFileFormat(MScanSystemTools.getExtension(filename));
        reader= ExpFile.getFileReader(filename, fileFormat);
        reader.readFile();
        experiment= reader.getExperiment();
        return experiment;
    }

    public static void main(String[] args)
    {
        // Only the first argument is used; with none, nothing runs.
        if ((args != null) &&
                (args.length > 0))
            new ExpReadProteins(args[0]);
    }
}
