/*
 * Converts p-values into Benjamini–Hochberg adjusted values. A copy is sorted together with an
 * index array, each sorted value is scaled and capped from the largest downward, and the index
 * array writes the results back in the caller's order. fdrBH2 performs the same steps.
 */
package ixvevo.math.stats;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;

public final class FDR {
	
	public static double[] fdrBH (double[] p){
		//łapie tablicę p-value
		//zwraca obliczone q-value z tego co wyniesie z Benjiamini-Hochberg
		
		double[] p2 = null;
		double[] q = null;
		int[] index = null;
		
		index = MathFun.setRange(0, p.length);
		q = new double [p.length];
		p2 = new double [p.length];
		
		for (int i=0;i<p.length;i++){
			p2[i] = p[i];
		}
		
		IndexedHSort.sort (p2, index, 0, p2.length-1);
		
		// From the second-largest value downward, position i gets p·n/(i+1) and is capped at the
		// value above it, so results never decrease with p. Example with n=3 and sorted values
		// {0.01,0.03,0.04}: 0.03·1.5=0.045 is capped to 0.04, then 0.01·3 gives 0.03.
		for (int i=p2.length-2;i>=0;i--){
			p2[i] = p2[i] * ((double)p2.length/(i+1));
			if (p2[i]>p2[i+1]){
				p2[i] = p2[i+1];
			}
		}
		
		for (int i=0;i<q.length;i++){
			q[index[i]] = p2[i];
		}
		return q;
	}
	public static double[] fdrBH2 (double[] p){
		//łapie tablicę p-value
		//zwraca obliczone q-value z tego co wyniesie z Benjiamini-Hochberg
		
		double[] p2 = null;
		double[] q = null;
		int[] index = null;
		
		index = MathFun.setRange(0, p.length);
		q = new double [p.length];
		p2 = new double [p.length];
		
		for (int i=0;i<p.length;i++){
			p2[i] = p[i];
		}
		
		IndexedHSort.sort (p2, index, 0, p2.length-1);
		
		for (int i=p2.length-2;i>=0;i--){
			p2[i] = p2[i] * ((double)p2.length/(i+1));
			if (p2[i]>p2[i+1]){
				p2[i] = p2[i+1];
			}
		}
		
		for (int i=0;i<q.length;i++){
			q[index[i]] = p2[i];
		}
		return q;
	}
}
