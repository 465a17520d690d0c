/*
 * Computes a predicted y-ion spectrum for a peptide sequence from fixed model parameters and
 * per-residue tables. teoretical_y builds prefix and suffix mass ladders, then scores each
 * internal bond by multiplying four things: a length and position term, a four-residue table
 * product, an N/C split ratio and a mass-dependent factor. It then scales the results so the
 * largest is 1. getYPeaks pairs those intensities with recomputed y-ion masses in reverse order.
 * All parameters and tables are public static mutable fields, so changing one alters every later
 * call.
 */
package ixvevo.ms.msms.spectrum.mscore;

import ixvevo.ms.mass.AminoAcidMap;

public class MScore {
    private MScore(){};
    public static double PARa = -0.2300;
    public static double PARb = -15.5000;
    public static double PARc =  8.0000;
    public static double PARd =  1.2000;
    public static double PARf1 =  491.8000;
    public static double PARf2 =  17.0000;

    public static double[] AAn = {0.0917, 0.0581, 0.0663, 0.0909, 0.1034, 0.0271, 0.1741, 0.1378, 0.1069, 0.0538, 0.0115, 0.1016, 0.0508, 0.0699, 0.1639, 0.1263, 0.1136};
    public static double[] AAc = {-0.0093, 0.0122, -0.0087, -0.0147, 0.0081, 0.0177, -0.0132, -0.0116, -0.0067, -0.0024, 0.1836, -0.0235, 0.0123, 0.0000, -0.0151, 0.0177, 0.0135, 0.0094, 0.0094, 0.0094};
    public static double[] AA0 =
    {0.3145, 0.2234, 0.2141, 0.2371, 0.3281, 0.3079, 0.3646, 0.3961, 0.3281, 0.2776, 0.1892, 0.2681, 0.2851, 0.3221, 0.3412, 0.3444, 0.3228, 0.2234, 0.2234, 0.2234};
    public static double[] AA1 = {0.1845, 0.1098, 0.1100, 0.1599, 0.2005, 0.0606, 0.4125, 0.2895, 0.2234, 0.0878, 0.0336, 0.1813, 0.1025, 0.1348, 0.3861, 0.2414, 0.2143,
    0.2234, 0.2234, 0.2234};
    public static double[] AA2 = {0.1704, 0.1934, 0.1347, 0.1328, 0.2234, 0.2660, 0.1647, 0.1550, 0.1818, 0.1469, 1.0000, 0.1285, 0.2150, 0.1839, 0.1601, 0.2718, 0.2408,
    0.2234, 0.2234, 0.2234};
    public static double[] AA3 ={0.2049, 0.2234, 0.1891, 0.2085, 0.2183, 0.2252, 0.2062, 0.1988, 0.2223, 0.1919, 0.3736, 0.2122, 0.2097, 0.2069, 0.2044, 0.2183, 0.2068,
    0.1008, 0.2234, 0.0947};


    /**
     * Maps the twenty one-letter residue codes to 1..20, and callers subtract 1 to index the
     * 20-entry tables AA0 to AA3. Any other character, lower case included, yields -2.
     */
    public static int AminoCode(char amin){
	int mass=-2;
	if(amin=='A') mass=1;
	if(amin=='R') mass=20;
	if(amin=='N') mass=10;
	if(amin=='D') mass=3;
	if(amin=='C') mass=2;
	if(amin=='Q') mass=12;
	if(amin=='E') mass=4;
	if(amin=='G') mass=6;
	if(amin=='H') mass=19;
	if(amin=='I') mass=7;
	if(amin=='L') mass=8;
	if(amin=='K') mass=18;
	if(amin=='M') mass=9;
	if(amin=='F') mass=5;
	if(amin=='P') mass=11;
	if(amin=='S') mass=13;
	if(amin=='T') mass=14;
	if(amin=='W') mass=16;
	if(amin=='Y') mass=17;
	if(amin=='V') mass=15;

	return mass;
    }

    public static double Fun_Charakt_pstwa_zerw_wiazania_OPT
    (double dMZ,  long lSeqLength){
	// In teoretical_y dMZ is a prefix fraction below 1, so r is positive; as r nears 0 the
	// exp(PARb/r) factor tends to 0 while PARb is negative.
	double r=(lSeqLength*(1-dMZ));
	return Math.exp(PARa*r)*Math.exp(PARb/r);
    };


    public static double Fun_Obliczenie_proporcji_Nterm_Cterm_OPT
    (double dMZ){
	return  Math.pow(10,(PARc*dMZ - PARd));
    };

    public static double Fun_Pulapka_jonowa_OPT(double mz)
    {
	double q =(0.125)/(mz);
	double f1 =  PARf1;
	double f2 =  PARf2;
	double trueTrap = ( (1- Math.exp(-f1*Math.pow(q,3))) * (1 - Math.exp(-f2*Math.pow(0.908-q,3))) )  ;
	// Clamps a negative product to 0 so no intensity becomes negative.
	trueTrap=Math.max(trueTrap,0);
	return trueTrap;
    };

    public static double[] teoretical_y(String sequence, int charge){
	double[] int_y=new double[sequence.length()-1];
	// Only a doubly charged sequence ending in R or K, with no R or K before the last residue, is
	// scored; otherwise an all-zero array of length minus one is returned.
	boolean reject=true;
	if(charge==2)
	    if(sequence.charAt(sequence.length()-1)=='R'||sequence.charAt(sequence.length()-1)=='K')
		reject=false;
	for(int i=0; i<sequence.length()-1;i++)
	    if(sequence.charAt(i)=='R'||sequence.charAt(i)=='K')
		reject=true;
	if(reject==true){return int_y;}
	int min_aa=2;
	int lbaAA=sequence.length();

	double[] mz_zerw=new double[sequence.length()-1];
	double[] mz_y=new double[sequence.length()-1];

	double massY=19;
	double massB=1;
	// One pass builds both ladders: for "AGCK", k=3 sets mz_y[2]=19+m(K) and mz_zerw[0]=1+m(A).
	for(int k=sequence.length()-1; k>0; k--){
	    int l=k-1;
	    char amino=sequence.charAt(k);
	    massY+=AminoAcidMap.getAminoAcid(amino).getMonoMass();
	    mz_y[l]=massY;

	    amino=sequence.charAt(sequence.length()-1-k);

	    massB+=AminoAcidMap.getAminoAcid(amino).getMonoMass();
	    mz_zerw[sequence.length()-k-1]=massB;

	}

	// mz_y[0] covers residues 1 to the end, so adding residue 0 gives 19 plus the full residue
	// mass, and dividing by it puts every prefix mass in (0,1).
	double masa_peptydu=mz_y[0]+AminoAcidMap.getAminoAcid(sequence.charAt(0)).getMonoMass();

	for(int k=0; k<mz_zerw.length; k++)
	    mz_zerw[k]=mz_zerw[k]/masa_peptydu;

	// k runs from 1 to length-3 so that k+2 stays inside the sequence; for a length-8 peptide,
	// entries 0 and 6 stay 0.
	for(int k=min_aa-1; k<int_y.length-1; k++){//dla wszystkich zerw wiazan (bez ostatniego)
	    int_y[k]=Fun_Charakt_pstwa_zerw_wiazania_OPT(mz_zerw[k],lbaAA);//wzor 1
	//uwzglednienie mocy pipetydazy
	    int AA0_code=AminoCode(sequence.charAt(k-1))-1;
	    int AA1_code=AminoCode(sequence.charAt(k))-1;
	    int AA2_code=AminoCode(sequence.charAt(k+1))-1;
	    int AA3_code=AminoCode(sequence.charAt(k+2))-1;

	    double pstwo_zerw= AA0[AA0_code]*AA1[AA1_code]*AA2[AA2_code]*(AA3[AA3_code]);

	    int_y[k]=int_y[k]*pstwo_zerw;//wzor 2
	    double int_all=int_y[k];
	    double ratio=Fun_Obliczenie_proporcji_Nterm_Cterm_OPT(mz_zerw[k]);
			    // Keeps only the y share of the bond intensity: ratio 3 leaves 3/4 of it.
			    int_y[k]=int_all*ratio/(ratio+1);
	    //nalezy uwzglednic jeszcze jony 2+
	    int_y[k]=int_y[k]*Fun_Pulapka_jonowa_OPT(mz_y[k]/(masa_peptydu));
	}
	double max_int=0;
	// Scales so the largest entry is 1, and an all-zero array is left unchanged.
	for(int k=0; k<mz_zerw.length; k++) if(int_y[k]>max_int) max_int=int_y[k];
	if(max_int>0) for(int k=0; k<mz_zerw.length; k++) int_y[k]=int_y[k]/max_int;

	return int_y;
    };


    public static double[][] getYPeaks(String sequence){
	double[] yMz = null;
	double[] yIntensity = null;

	double[][] yPeaks = null;
	yIntensity = teoretical_y(sequence, 2);
	// Same y-ion masses as mz_y in teoretical_y: 19 plus the suffix from residue k to the end.
	yMz = new double[sequence.length()-1];
	double massY=19;
	for(int k=sequence.length()-1; k>0; k--){
	    massY+=AminoAcidMap.getAminoAcid(sequence.charAt(k)).getMonoMass();
	    yMz[k-1]=massY;
	}
	if(yMz != null && yIntensity != null && yMz.length == yIntensity.length) {
	    yPeaks = new double[2][yMz.length];
	    for(int i=0; i<yMz.length; i++) {
		// Reversal puts the shortest suffix (last residue plus 19) first, so masses ascend; row 0
		// holds m/z and row 1 holds intensity.
		yPeaks[0][i] = yMz[yMz.length-i-1];
		yPeaks[1][i] = yIntensity[yMz.length-i-1];
	    }
	    return yPeaks;
	}
	return yPeaks;
    }
}
