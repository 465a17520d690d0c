/*
 * Builds one sequence containing B, Z and X letters plus a C that carries carbamidomethylation as
 * a fixed modification. It asks the sequence tools for its BXZ variants and prints each variant
 * with its monoisotopic mass.
 */
package apps.examples;

import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;

public class AASequenceBxzVariants {

    public AASequenceBxzVariants()
    {
        // Initialize global hashes
        try {
            MassTools.initMaps();
        }catch(MScanException mse){
            // The failure is only printed, and construction continues with the sequence steps
            // below.
            System.out.println("Error while initalizing maps");
        }
        AminoAcidSequence aaSequence= new AminoAcidSequence("PEPTIDEBBZXC");
        aaSequence.setFixedPTMs(new PTM[] {PTMMap.getPTM("Carbamidomethyl (C)")});
        System.out.println("Sequence: "+aaSequence);
        Vector<AminoAcidSequence> variants= null;

        variants= AminoAcidSequenceTools.createBXZVariants(
                aaSequence, false);
        // The count comes from a separate call with the same flag, so it can be compared with the
        // vector size printed next.
        System.out.println("\nNumber of BXZ variants: "+
                AminoAcidSequenceTools.getBXZVariantsCount(aaSequence, false));
        System.out.println("\n"+variants.size()+" BXZ variants:");
        for (AminoAcidSequence variant: variants)
            System.out.println(variant + " "+variant.getMonoMass());
    }

    public static void main(String[] args)
    {
        new AASequenceBxzVariants();
    }

}
