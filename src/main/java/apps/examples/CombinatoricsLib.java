/*
 * Demonstrates four combinatoricslib generators on the vector a, b, c, d: 2-element combinations
 * without and with repetition, 2-element permutations with repetition, and all subsets. Each block
 * prints the generator's reported count, then every generated vector, then a blank line.
 */
package apps.examples;

import java.util.Iterator;

import org.paukov.combinatorics.Factory;
import org.paukov.combinatorics.Generator;
import org.paukov.combinatorics.ICombinatoricsVector;

public class CombinatoricsLib {

    public static void main(String[] args) {
		ICombinatoricsVector<String> initialVector= null;
		Generator<String> gen= null;

		initialVector= Factory.createVector(new String[] { "a", "b", "c", "d" });
		gen= null;

		// Choosing 2 of 4 without repetition gives 4*3/2 = 6 vectors: a,b appears, but not b,a or
		// a,a.
		gen= Factory.createSimpleCombinationGenerator(initialVector, 2);
		System.out.println("Kombinacje bez powtorzen (simple combinations): "+
				gen.getNumberOfGeneratedObjects());
		for (Iterator<ICombinatoricsVector<String>> iterator= gen.iterator();
		iterator.hasNext();)
		{
			ICombinatoricsVector<String> combination= iterator.next();
			System.out.println(combination);
		}
		System.out.println("");

		// Allowing repetition adds pairs such as a,a, giving C(5,2) = 10 vectors.
		gen= Factory.createMultiCombinationGenerator(initialVector, 2);
		System.out.println("Kombinacje z powtorzeniami (combinations with repetitions): "+
				gen.getNumberOfGeneratedObjects());
		for (Iterator<ICombinatoricsVector<String>> iterator= gen.iterator();
		iterator.hasNext();)
		{
			ICombinatoricsVector<String> combination= iterator.next();
			System.out.println(combination);
		}
		System.out.println("");

		// Order matters and elements may repeat, so there are 4^2 = 16 vectors.
		gen= Factory.createPermutationWithRepetitionGenerator(initialVector, 2);
		System.out.println("Wariacje z powtorzeniami (permutations with repetitions): "+
				gen.getNumberOfGeneratedObjects());
		for (Iterator<ICombinatoricsVector<String>> iterator= gen.iterator();
		iterator.hasNext();)
		{
			ICombinatoricsVector<String> variation= iterator.next();
			System.out.println(variation);
		}
		System.out.println("");

		// A 4-element set has 2^4 = 16 subsets, counting the empty and full sets.
		gen= Factory.createSubSetGenerator(initialVector);
		System.out.println("Podzbiory (subsets): "+
				gen.getNumberOfGeneratedObjects());
		for (Iterator<ICombinatoricsVector<String>> iterator= gen.iterator();
		iterator.hasNext();)
		{
			ICombinatoricsVector<String> subset= iterator.next();
			System.out.println(subset);
		}
		System.out.println("");
    }
}
