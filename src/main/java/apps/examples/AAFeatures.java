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
            config.addFeature(AminoAcidFeatures.NET_CHARGE);
            config.addFeature(AminoAcidFeatures.PI);
            config.addFeature(AminoAcidFeatures.NORM_FREQ_ALPHA_HELIX);
            config.addFeature(AminoAcidFeatures.NORM_FREQ_BETA_SHEET);
            config.addFeature(AminoAcidFeatures.NORM_FREQ_BETA_TURN);
            config.addFeature(AminoAcidFeatures.BULKINESS);
            config.addFeature(AminoAcidFeatures.POLAR_COUNT);
            config.addFeature(AminoAcidFeatures.POLAR_NEUTRAL_COUNT);
            config.addFeature(AminoAcidFeatures.POLAR_CHARGED_COUNT);
            config.addFeature(AminoAcidFeatures.POLAR_CHARGED_POS_COUNT);
            config.addFeature(AminoAcidFeatures.POLAR_CHARGED_NEG_COUNT);
            config.addFeature(AminoAcidFeatures.NONPOLAR_COUNT);
            config.addFeature(AminoAcidFeatures.LENGTH);
            
            // Add a feature backed by the first available feature table
            tableNames= AminoAcidFeatures.getFeatureTableNames(AminoAcidFeatures.HYDROPHOBICITY);
            // The table-backed feature is added only when hydrophobicity has tables, and then
            // the first listed table is used.
            if (tableNames != null)
            {
                AminoAcidFeatures.listFeatureTableNames(AminoAcidFeatures.HYDROPHOBICITY);
                System.out.println("");
                config.addFeature(AminoAcidFeatures.HYDROPHOBICITY,
                        AminoAcidFeatures.loadFeatureTable1D(
                                AminoAcidFeatures.HYDROPHOBICITY, tableNames[0]));
            }
            // Add a feature computed with a mass calculator using fixed modifications
            mt= new MassCalc();
            // The monoisotopic mass is computed with carbamidomethylation on C applied as a fixed
            // modification.
            mt.setFixedMods(new PTM[] {PTMMap.getPTM("Carbamidomethyl (C)")});
            config.addFeature(AminoAcidFeatures.MASS_MONO, mt);
            // Dodaj predyktor RT
            rtPred= new RTPredictor(RTPredictor.METHOD_KROKHIN3);
            config.addFeature(AminoAcidFeatures.RT, rtPred);
            // Dodaj tabele polifeature (indeksy)
            AminoAcidFeatures.initAAIndexMap();
            // Dodaj jedna feature z indeksu
            config.addFeature(AminoAcidFeatures.AA_INDEX_MEAN, "ANDN920101");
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
