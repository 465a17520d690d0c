/*
 * Mass-bearing entity with a symbol, monoisotopic and average masses, and composition; MassCalc
 * builds isotopic distributions from composition keys of this type.
 */
package ixvevo.ms.mass;

public interface MassObj {
	String getSymbol();
	double getMonoMass();
	double getAvgMass();
	ElementsComposition getComposition();
}
