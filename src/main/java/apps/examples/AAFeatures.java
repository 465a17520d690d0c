package apps.examples;

import ixvevo.MScanException;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.mass.AminoAcidFeaturesConfig;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;
import ixvevo.ms.rt.RTPredictor;

/**
 * Builds one feature configuration, computes it for the sequence "PEPTIDE" and prints each feature
 * name with its value.
 */
public class AAFeatures {

    public AAFeatures()
    {
        String sequence= null;
        double[] values= null;
        String[] names= null;
        AminoAcidFeaturesConfig config= null;
        MassCalc mt= null;
        RTPredictor rtPred= null;
        String[] tableNames= null;
        try {
            // Initialize global hashes
            MassTools.initMaps();
            // Create the config and add the features, identified by the library's feature ids
            config= new AminoAcidFeaturesConfig();
            config.addFeature(31);
            config.addFeature(30);
            config.addFeature(33);
            config.addFeature(34);
            config.addFeature(35);
            config.addFeature(36);
            config.addFeature(38);
            config.addFeature(39);
            config.addFeature(40);
            config.addFeature(41);
            config.addFeature(42);
            config.addFeature(37);
            config.addFeature(26);
            
            // Add a feature backed by the first available feature table
            tableNames= AminoAcidFeatures.getFeatureTableNames(32);
            // The table-backed feature is added only when names are returned for id 32, and then
            // the first listed table is used.
            if (tableNames != null)
            {
                AminoAcidFeatures.listFeatureTableNames(32);
                System.out.println("");
                config.addFeature(32,
                        AminoAcidFeatures.loadFeatureTable1D(
                                32, tableNames[0]));
            }
            // Add a feature computed with a mass calculator using fixed modifications
            mt= new MassCalc();
            // Feature 27 is computed with carbamidomethylation on C applied as a fixed
            // modification.
            mt.setFixedMods(new PTM[] {PTMMap.getPTM("Carbamidomethyl (C)")});
            config.addFeature(27, mt);
            // Dodaj predyktor RT
            rtPred= new RTPredictor(1);
            config.addFeature(29, rtPred);
            // Dodaj tabele polifeature (indeksy)
            AminoAcidFeatures.initAAIndexMap();
            // Dodaj jedna feature z indeksu
            config.addFeature(45, "ANDN920101");
        }
        catch (MScanException e)
        {
            e.printStackTrace();
            return;
            
        }
        
        sequence= "PEPTIDE";
        values= AminoAcidFeatures.getProperties(sequence, config);
        names= config.getFeatureNames();

        // Names and values are read by the same index up to config.size(), so both arrays are
        // expected to follow the order in which features were added.
        for (int i= 0; i<config.size(); i++)
            System.out.println(names[i]+":"+"\t"+values[i]);
    }

    public static void main(String[] args)
    {
        new AAFeatures();
    }
}
