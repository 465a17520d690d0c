/*
 * Generates modified variants of one sequence under four setups and prints each variant with its
 * monoisotopic mass. The setups are one PTM with a fixed count, a map of PTMs to counts, and a PTM
 * array bounded by two limits, run once with the trailing flag false and once with it true. All
 * four calls use the same sequence, on which C carries carbamidomethylation as a fixed
 * modification.
 */
package apps.examples;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;
import ixvevo.ms.mass.PTMTools;

public class AASequenceModifiedVariants {

    public AASequenceModifiedVariants()
    {
        // Initialize global hashes
        try{
            MassTools.initMaps();
        }catch(MScanException mse){
            // The failure is only printed, and the four examples below still run.
            System.out.println("Error while initalizing maps");
        }
        // The sequence holds two T, two Y, one M and one C residue, and no S.
        AminoAcidSequence aaSequence= new AminoAcidSequence("PEPTTIDEYYMC");
        aaSequence.setFixedPTMs(new PTM[] {PTMMap.getPTM("Carbamidomethyl (C)")});
        System.out.println("Sequence: "+aaSequence+" "+aaSequence.getMonoMass());
        Vector<AminoAcidSequence> variants= null;

        // Example 1: single modification
        PTM ptm= PTMMap.getPTM("Phospho (ST)");
        int ptmCount= 1;
        variants= PTMTools.createModifiedVariants(aaSequence, ptm, ptmCount);
        System.out.println(
                "\nExample 1\nPTM: "+ptm.getName()+" ["+ptmCount+"]");
        System.out.println(
                variants.size()+" modified variants:");
        for (AminoAcidSequence variant: variants)
            System.out.println(variant + " "+variant.getMonoMass());

        // Example 2: multiple modifications
        LinkedHashMap<PTM, Integer> ptmCounts= new LinkedHashMap<PTM, Integer>();
        ptmCounts.put(PTMMap.getPTM("Phospho (ST)"), 1);
        ptmCounts.put(PTMMap.getPTM("Phospho (Y)"), 1);
        ptmCounts.put(PTMMap.getPTM("Oxidation (M)"), 1);
        // The map is passed whole, so each PTM goes with its own count, here 1 for every entry.
        variants= PTMTools.createModifiedVariants(aaSequence, ptmCounts);
        System.out.print(
                "\nExample 2\nPTMs: ");
        for (Map.Entry<PTM, Integer> entry: ptmCounts.entrySet())
            System.out.print("["+entry.getKey().getName()+", "+entry.getValue()+"] ");
        System.out.println("\n"+variants.size()+" modified variants:");
        for (AminoAcidSequence variant: variants)
            System.out.println(variant + " "+variant.getMonoMass());

        // Example 3: multiple modifications to some amount
        PTM[] ptms= new PTM[] {
            PTMMap.getPTM("Phospho (ST)"),
            PTMMap.getPTM("Phospho (Y)"),
            PTMMap.getPTM("Oxidation (M)")
        };
        // The two limits are passed by position after the PTM array and are echoed with their
        // labels below; the same three PTMs and limits are reused unchanged in Example 4.
        int maxTotalPTMs= 6;
        int maxSinglePTM= 2;
        variants= PTMTools.createModifiedVariants(aaSequence,
                ptms, maxTotalPTMs, maxSinglePTM, false);
        System.out.print(
                "\nExample 3\nPTMs: ");
        for (PTM p: ptms)
        {
            System.out.print(p.getName());
            System.out.print(" ");
        }
        System.out.println("\nMax total PTMs: "+maxTotalPTMs);
        System.out.println("Max single PTM: "+maxSinglePTM);
        System.out.println(variants.size()+" modified variants:");
        for (AminoAcidSequence variant: variants)
            System.out.println(variant + " "+variant.getMonoMass());

        // Example 4: as example 3, with the last flag set
        variants= PTMTools.createModifiedVariants(aaSequence,
                ptms, maxTotalPTMs, maxSinglePTM, true);
        System.out.print(
                "\nExample 4\nPTMs: ");
        for (PTM p: ptms)
        {
            System.out.print(p.getName());
            System.out.print(" ");
        }
        System.out.println("\nMax total PTMs: "+maxTotalPTMs);
        System.out.println("Max single PTM: "+maxSinglePTM);
        System.out.println(variants.size()+" modified variants:");
        for (AminoAcidSequence variant: variants)
            System.out.println(variant + " "+variant.getMonoMass());
    }

    public static void main(String[] args)
    {
        new AASequenceModifiedVariants();
    }

}
