/*
 * Rank-based tests (Mann–Whitney, Kruskal–Wallis, Wilcoxon signed-rank for pairs and against a
 * median), plus t-test p-values built on an incomplete beta function and a resampling test. Each
 * rank test first validates its input with tryData or tryDataPaired. It then regroups the values
 * with setData or setDataPaired and ranks them in RanksSamples. test* methods return the statistic
 * and stat* methods a p-value, which is exact by enumeration for small Mann–Whitney and Wilcoxon
 * samples and approximate otherwise. Static fields link calls: RanksSamples writes mSIGMA_U, and
 * nr_betacf and nr_betai set flags that callers read right after.
 */
package ixvevo.math.stats;

import java.util.Random;

import ixvevo.math.MathFun;
import ixvevo.math.stats.distrib.Distributions;

//TESTY NIEPARAMETRYCZNE

//testy dla danych poparowanych wilcoxon

public class Tests{
	/**
	 * Tie-corrected standard deviation of the Mann–Whitney statistic. Every RanksSamples call
	 * overwrites it, and statMannWhitney reads it after its own ranking step.
	 */
	private static double mSIGMA_U;
	
	//flagi poprawnosci obliczen funkcji beta
	public static boolean okBetaCF = false; 
	/**
	 * Written on every nr_betai call; oneSampleTTest reads it immediately afterwards to decide
	 * whether to keep the p-value.
	 */
	public static boolean okBetaI = false; 
	
	/**
	 * Returns U for the group tryData lists first, which is the group with the fewest elements
	 * (with equal counts, the later id in grupsID). U is its rank sum minus nx(nx+1)/2, the
	 * smallest sum possible; for nx=2 that subtracts 1+2=3. Prints x, the regrouped values and
	 * their ranks to standard output.
	 */
	public static final double testMannWhitney(double[] x, int[] grups, int[] grupsID){
		//test MANN-WHITNEYA
		double Ux  = 0.0;
		double Umin = 0.0;
		if (grupsID.length != 2){
			return -1.0;
		}
		//sprawdzenie danych
		int[] ans = tryData(x, grups, grupsID);
		if (ans[0] == 1){
			return -1.0;
		}
		int nx = ans[2];
		int ny = ans[4];
		//ustawienie danych
		double[] sam = setData(x, grups, grupsID, ans);
		double[] rank = RanksSamples(sam, nx, ny);
		//obliczenia
		for (int k=0; k<nx; k++){//pierwsza grupa porownywana
			Ux += rank[k];
			Umin = Umin + (k+1);
		}
		Ux = Ux - Umin;
		for(int m=0;m<x.length;m++){
			System.out.print(x[m]+" ");
		}
		System.out.println(" ");
		for(int m=0;m<sam.length;m++){
			System.out.print(sam[m]+" ");
		}
		System.out.println(" ");
		for(int m=0;m<rank.length;m++){
			System.out.print(rank[m]+" ");
		}
		System.out.println(" ");
		return Ux;
	}
		
	/**
	 * Two-sided p-value for the rank sum U of the smaller group; returns -1.0 unless there are
	 * exactly two valid groups.
	 */
	public static final double statMannWhitney(double[] x, int[] grups, int[] grupsID){
		//MW statystyka jako p-value
		double p = 0.0; 
		double U = 0.0; //suma rang pierwszej grupy
		if (grupsID.length != 2){
			return -1.0;
		}
		//sprawdzenie danych
		int[] ans = tryData(x, grups, grupsID);
		if (ans[0] == 1){
			return -1.0;
		}
		int nx = ans[2];
		int ny = ans[4];
		//ustawienie danych
		double[] sam = setData(x, grups, grupsID, ans);
		// This call must come before the normal branch, because RanksSamples stores the sigma read
		// further down in mSIGMA_U.
		double[] rank = RanksSamples(sam, nx, ny);
		//obliczenia
		for (int j=0; j<nx; j++){//pierwsza grupa porownywana
			U += rank[j];
		}
		// With at most 15 values, every C(N,nx) choice of rank positions is enumerated
		// (C(15,7)=6435 rows), counting sums at or above U and at or below U. The smaller tail
		// fraction is doubled and capped at 1.
		if (rank.length <= 15){//dokladne p-value ze wszystkich kombinacji
			double plo=0.0;
			double phi=0.0;
			int [][] c = combinations(rank.length, nx);
			for (int k=0; k<c.length; k++){
				double Uk=0.0;
				for (int j=0; j<nx; j++){//pierwsza grupa porownywana
					Uk+=rank[c[k][j]];
				}
				if (Uk >= U) phi += 1.0;
				if (Uk <= U) plo += 1.0;
			}
			plo=plo/c.length;
			phi=phi/c.length;
			p = Math.min(plo,phi);
			p = Math.min(2.0*p,1.0);
			return p;
		} else {//p-value z aproksymacji normalnej
			double u=0.0;
			double sig_u=0.0;
			// Normal approximation: the rank sum has mean nx(N+1)/2, the deviation is moved 0.5
			// toward zero as a continuity correction, and the lower tail of -|z| is doubled.
			u = (nx*(nx+ny+1.0))/2.0;
			double z = U-u;
			z = z - (0.5*Math.signum(z));
			sig_u = mSIGMA_U;
			z= (z)/(sig_u);
			z = -Math.abs(z);
			p = 2.0*Distributions.normCDF(z);
			return p;
		}
	}	
	/**
	 * Computes H as (Σ R_k²/n_k − (ΣR)²/N) / (N(N+1)/12). Because ΣR = N(N+1)/2, this equals
	 * 12/(N(N+1))·Σ R_k²/n_k − 3(N+1). Groups come in the size order set by tryData.
	 */
	public static final double testKruskalWallis(double[] x, int[] grups, int[] grupsID){
		//test KRUSKALA-WALISA
		//nie ma ograniczenia na rozmiar tablicy
		int[] n = new int[grupsID.length];
		if (grupsID.length < 2){
			return -1.0;
		}
		//sprawdzenie danych
		int[] ans = tryData(x, grups, grupsID);
		if (ans[0] == 1){
			return -1.0;
		}
		int sumn = 0;
		for (int k=0; k<n.length; k++){
			n[k] = ans[2+2*k];
			sumn += n[k];
		}
		//ustawienie danych
		double[] sam = setData(x, grups, grupsID, ans);
		// The two sizes passed here only feed mSIGMA_U, which H does not use; the ranks cover all
		// groups.
		double[] rank = RanksSamples(sam, n[0], n[1]);
		
		//Sprawdzanie rang i SS
		int ind = 0;
		double pom1 = 0.0;
		int gr = 0;
		double SS = 0.0;
		for (int k=0; k<n.length; k++){
			gr+=n[k];
			double pom = 0.0;
			while (ind < gr){
				pom+= rank[ind];
				ind++;
			}
			pom1 += pom;
			SS += Math.pow(pom,2)/n[k];
		}
		//obliczenia
		SS -= Math.pow(pom1,2)/sumn;
		double E = (sumn*(sumn+1))/12.0;
		double H = SS/E;
		return H;
	}
	public static final double statKruskalWallis(double[] x, int[] grups, int[] grupsID){
		//KRUSKALA-WALISA
		double p=-1.0;
		double U = testKruskalWallis(x, grups, grupsID);
		if (U == -1.0){//blad
			return p;
		}
		//chi-square test
		int v = (grupsID.length-1);
		// Upper-tail chi-square p-value with (number of groups − 1) degrees of freedom.
		p = 1.0 - Distributions.chi2CDF(U, v);
		return p;
	}
	/**
	 * Signed-rank statistic W: the absolute nonzero pair differences are ranked with averaged
	 * ties, and each rank is added or subtracted according to the sign of its difference. Zero
	 * differences are dropped before ranking.
	 */
	public static final double testWilcoxonPaired(double[] x, int[][] grupsIDpaired){
		//test WILCOXONA
		double W = 0.0;
		//sprawdzenie danych
		int ans = tryDataPaired(x, grupsIDpaired);
		if (ans == 1){
			return -1.0;
		}
		//ustawienie danych
		double[][] sam = setDataPaired(x, grupsIDpaired);
		double[] rank = RanksSamples(sam[0], 2, 2);
		//obliczenia
		for (int k=0; k<rank.length; k++){//pierwsza grupa porownywana
			if (sam[1][k] < 0.0) W -=rank[k];
			if (sam[1][k] > 0.0) W +=rank[k];
		}
		return W;
	}
	/**
	 * N counts the nonzero differences the same way setDataPaired drops zeros, and the p-value is
	 * computed for |W|.
	 */
	public static final double statWilcoxonPaired(double[] x, int[][] grupsIDpaired){
		//WILCOXONA
		double p = -1.0;
		double W = testWilcoxonPaired(x, grupsIDpaired);
		if (tryDataPaired(x, grupsIDpaired) == 1){//blad
			return p;
		}
		W = Math.abs(W);
		int len = grupsIDpaired[0].length;
		int N = len;
		for (int k=0; k<len; k++){
			if ((x[grupsIDpaired[0][k]]-x[grupsIDpaired[1][k]]) == 0.0) N --;
		}
		
		// For N < 15, variations(N) lists all 2^N sign patterns over ranks 1..N, which is at most
		// 16384 rows. Each signed sum is compared with |W|, and the smaller tail fraction is
		// doubled and capped at 1.
		if (N<15){//dokladne p-value ze wszystkich wariacji znakow
			double plo=0.0;
			double phi=0.0;
			int[][] v = variations(N);
			for (int k=0; k<v.length; k++){
				int Wpom = 0;
				for (int j=0; j<N; j++){
					if (v[k][j] == 0) Wpom -=j+1;
					if (v[k][j] == 1) Wpom +=j+1;
				}
				if (W >= Wpom) phi += 1.0;
				if (W <= Wpom) plo += 1.0;
			}
			plo=plo/v.length;
			phi=phi/v.length;
			p = Math.min(plo,phi);
			p = Math.min(2.0*p,1.0);
			return p;
		} else {
			double mW = 0.0;
			// Variance N(N+1)(2N+1)/6 is computed in long arithmetic; the product is always
			// divisible by 6, and N=15 gives 1240, so sd ≈ 35.2.
			double sW = Math.sqrt(((long)N*(N+1)*(2*N+1))/6);
			double z = (W-mW-0.5*Math.signum(W))/sW;
			z = -Math.abs(z);
			p = 2.0*Distributions.normCDF(z);
			return p;
		}
	}
	/**
	 * Packs x and xlen copies of med into one array so that pair k compares x[k] with med, then
	 * reuses the paired test.
	 */
	public static final double testWilcoxonMedian(double[] x, double med){
		//test medianowy z WILCOXONEM
		
		//sprawdzenie danych
		int xlen = x.length;
		if (xlen < 1 || Double.isNaN(med)) return -1.0;
		//ustawienie danych
		int[][] grupsIDpaired = new int[2][xlen];
		double[] newx = new double[2*xlen];
		int ans = verifyWilcoxonMedian(x, med, grupsIDpaired, newx);
		if (ans == -1) return -1.0;
		//obliczenia
		double W = testWilcoxonPaired(newx, grupsIDpaired);
		return W;
	}
	/**
	 * Uses the same packing as testWilcoxonMedian but returns the paired p-value instead of W.
	 */
	public static final double statWilcoxonMedian(double[] x, double med){
		//test medianowy z WILCOXONEM
		
		//sprawdzenie danych
		int xlen = x.length;
		if (xlen < 1 || Double.isNaN(med)) return -1.0;
		//ustawienie danych
		int[][] grupsIDpaired = new int[2][xlen];
		double[] newx = new double[2*xlen];
		int ans = verifyWilcoxonMedian(x, med, grupsIDpaired, newx);
		if (ans == -1) return -1.0;
		//obliczenia
		double W = statWilcoxonPaired(newx, grupsIDpaired);
		return W;
	}
	
	//kombinacje bez powtorzen
	public static int[][] combinations(int n, int m){
		// Lists every m-element subset of 0..n-1 as an increasing index row, in lexicographic
		// order; invalid n or m yields the single row {0}. The row count C(n,m) is the product of
		// (n−m+1+k)/(k+1), rounded; n=4, m=2 gives 3·2=6.
		if(n<1 || m<1 || n<m) return new int[1][1];
		
		int[] ind = new int[m];//index
		int[] move = new int[m];
		int actual = 0;
		int fl = 0;
		
		//liczba kombinacji
		double[] den = new double[m];
		double[] num = new double[m];
		for (int k=0;k<m;k++){
			num[k] = (n-m+1)+k;
			den[k] = k+1;
			num[k] = num[k]/(den[k]);
		}
		int rows = (int) Math.round(product(num));
		int[][] c = new int[rows][m];
		
		for (int k=0;k<m;k++){
			ind[k] = k;
			move[k] = 0;
		}
		// Setting the last flag lets the loop start. The loop stops after storing {n−m..n−1}, when
		// no position can advance.
		move[m-1] = 1;
		
		while (sum(move)>0){
			for (int k=0;k<m;k++){
				c[actual][k] = ind[k];
			}
			for (int k=0;k<m-1;k++){
				if ((ind[k+1]-ind[k])>1) {
					move[k] = 1;
				} else {
					move[k] = 0;
				}
			}
			if (ind[m-1]<(n-1)) {
				move[m-1] = 1;
			} else {
				move[m-1] = 0;
			}
			
			//szukanie zmiany
			int w = m-1;
			// Increments the rightmost movable position and resets every index after it to
			// consecutive values, so with n=4, {0,3} becomes {1,2}.
			fl = 0;
			while (fl<1){
				if (move[w] == 1) {
					fl = 1;
					if (w != m-1) {
						ind[w]++;
						for (int k=w+1;k<m;k++){
							ind[k] = ind[k-1]+1;
						}
					}
					else {
						ind[w]++;
					}
				}
				w--;
				if (w<0) fl = 1;
			}
			actual++;
		}
		
		return c;
	}
	
	/**
	 * Builds all 2^n rows of 0/1 values, where column k alternates runs of 2^k zeros and 2^k ones;
	 * n=2 gives {0,0},{1,0},{0,1},{1,1}. statWilcoxonPaired reads a 1 as a positive sign on rank
	 * j+1.
	 */
	public static int[][] variations(int n){
		if (n<1) return new int[1][1];
		
		int rows = (int) Math.pow(2,n);
		int[][] c = new int[rows][n];
		for (int k=n-1; k>=0; k--){
			int seria = (int) Math.pow(2,k);
			int powt = rows/(seria)/2;
			int ind = 0;
			for (int l=0;l<powt;l++){
				for (int m=0;m<seria;m++){
					c[ind][k] = 0;
					ind++;
				}
				for (int m=0;m<seria;m++){
					c[ind][k] = 1;
					ind++;
				}
			}
		}
		return c;
	}
	
	//METODY PRYWATNE
	
	private static final int verifyWilcoxonMedian(double[] x, double med, int[][] grupsIDpaired, double[] newx){
		//sprawdzenie i poziom danych
		int xlen = x.length;
		// Always returns 0 after filling newx and grupsIDpaired, so each pair difference is
		// x[k]−med.
		for (int k=0; k<xlen; k++){
			grupsIDpaired[0][k] = k;
			newx[k] = x[k];
		}
		for (int k=0; k<xlen; k++){
			grupsIDpaired[1][k] = xlen + k;
			newx[xlen + k] = med;
		}
		return 0;
	}
	/**
	 * ans[0] is 1 on a repeated group id, on unequal x and grups lengths or on an empty group,
	 * else 0. Pairs (id, count) follow in ascending order of count, so ids {5,7} with counts 3 and
	 * 2 give {0,7,2,5,3}.
	 */
	private static final int[] tryData(double[] x, int[] grups, int[] grupsID){
		//ans = 0 wszystko w porządku
		//ans = 1 cos zle jest
		
		int grupsSize=grupsID.length;
		int[] ans = new int[2*grupsSize + 1];
		int[] fl = new int[grupsSize];
		ans[0]=0;
		for (int k=0; k < grupsSize; k++){
			for (int l=k+1; l<grupsSize; l++){
				if (grupsID[k] == grupsID[l]){//nie moze byc rownych indeksow grupowych
					ans[0]=1;
				}
			}
			fl[k]=0;
		}
		if (x.length != grups.length){//jesli nie maja tej samej dlugosci to cos zle
			ans[0]=1;
		}
		for (int k=0; k<grups.length; k++){
			for (int l=0; l<grupsSize; l++){
				if (grups[k] == grupsID[l]){
					fl[l]++;
				}
			}
		}
		int prod = 1;
		for (int l=0; l<grupsSize; l++){
			prod=prod*fl[l];
		}
		if (prod == 0){//kazda grupa musi miec elementy
			ans[0]=1;
		}
		//sortowanie grup
		int ind = 1;
		for (int k=0; k<grupsSize; k++){
			int mini = x.length;
			int indL = 0;
			for (int l=0; l<grupsSize; l++){
				// The <= picks the last group holding the current minimum. Setting its count to
				// x.length afterwards keeps it from being picked again once all groups are
				// nonempty.
				if (fl[l] <= mini) {
					mini = fl[l];
					indL = l;
				}
			}
			ans[ind] = grupsID[indL];
			ind++;
			ans[ind] = fl[indL];
			ind++;
			fl[indL] = x.length;
		}
		return ans;
	}
	/**
	 * Returns 0 for exactly two index rows of equal length when x holds at least twice that many
	 * values, otherwise 1.
	 */
	private static final int tryDataPaired(double[] x, int[][] grupsIDpaired){
		//ans = 0 wszystko w porządku
		//ans = 1 cos zle jest
		int n = x.length;
		int ng = grupsIDpaired.length;
		if (ng != 2) return 1;
		int cg0 = grupsIDpaired[0].length;
		int cg1 = grupsIDpaired[1].length;
		if (cg0 != cg1) return 1;
		if (n < 2*cg0) return 1;
		return 0;
	}
	/**
	 * Copies x into a new array grouped in ans order, keeping input order within each group. The
	 * scan restarts at index 0 for every group.
	 */
	private static final double[] setData(double[] x, int[] grups, int[] grupsID, int[] ans){
		//ustawienie danych
		//zwraca tablice x wedlug kolejnosci grupID z podzialem
		
		int grupsSize=grupsID.length;
		int[] n = new int[grupsSize];
		int[] g = new int[grupsSize];
		int[] fl = new int[grupsSize];
		int ind = 1;
		int len = 0;
		for (int k=0; k<grupsSize; k++){
			g[k] = ans[ind];
			ind++;
			n[k] = ans[ind];
			ind++;
			len+=n[k];
			fl[k]=0;
		}
		double[] sam = new double [len];
		int k=0;
		ind = 0;
		for (int m=0; m<grupsSize; m++){
			while (fl[m] < n[m]) {
				if (grups[k] == g[m]) {
					sam[ind] = x[k];
					ind++;
					fl[m]++;
				}
				k++;
			}
			k=0;
		}
		return sam;
	}
	/**
	 * For each pair with a nonzero difference, row 0 holds the absolute difference and row 1 its
	 * sign, in pair order. Exact zero differences shorten both rows.
	 */
	private static final double[][] setDataPaired(double[] x, int[][] grupsIDpaired){
		//ustawienie danych
		//zwraca moduly i znaki niezerowych roznic par
		int n = x.length;
		int cg = grupsIDpaired[0].length;
		
		int cgn=cg;
		for (int k=0; k<cg; k++){
			if ((x[grupsIDpaired[0][k]]-x[grupsIDpaired[1][k]]) == 0.0) cgn--;
		}
		
		double[][] sam = new double [2][cgn];
		int ind = 0;
		for (int k=0; k<cg; k++){
			double pom = x[grupsIDpaired[0][k]]-x[grupsIDpaired[1][k]];
			if (pom != 0.0) {
				sam[0][ind] = Math.abs(pom);
				sam[1][ind] = Math.signum(pom);
				ind++;
			}
		}
		return sam;
	}
	private static double product(double[] tab){
		double prod=1;
		for (int k=0;k<tab.length;k++){
			prod=prod*tab[k];
		}
		return prod;
	}
	
	private static int sum(int[] x){
		int s=0;
		for (int k=0;k<x.length;k++){
			s+=x[k];
		}
		return s;
	}
	/**
	 * A value's rank is 1 plus the number of smaller values, plus half the number of other equal
	 * values, so {2,5,5,9} gives 1, 2.5, 2.5, 4. wsk marks later equal values so each tie group is
	 * handled once. Each group of t equal values adds (t³−t)/12 to the tie correction.
	 */
	private static double[] RanksSamples(double[] x, int nx, int ny){
		//rangi z usrednianiem dla rownych wartosci
		double[] rank = new double[x.length];
		int[] pom = new int[x.length];
		int[] wsk = new int[x.length];
		double tiescor = 0.0;
		
		for (int k=0; k<x.length; k++){
			wsk[k] = 0;
		}
		for (int k=0; k<x.length; k++){
			int ties = 0;
			double ind = 1;
			if (wsk[k] == 0){
				for (int l=0; l<x.length; l++){
					if(x[k] > x[l]) ind += 1.0;
					if(x[k] == x[l] && (k < l || k > l)) {
						pom[ties] = l;
						wsk[l] = 1;
						ties++;
					}
				}
				if (ties > 0) {
					rank[k] = (ind+ind+ties)/2.0;
				} else {
					rank[k] = ind;
				}
				for (int m=0; m<ties; m++){
					rank[pom[m]] = rank[k];
				}
				if (ties > 0) tiescor = tiescor + (Math.pow((ties+1.0),3.0)-(ties+1.0))/12.0;
			}
		}
		//korekta dla ties
		double Dnx = (double) nx;
		double Dny = (double) ny;
		double Dn = Dnx + Dny;
		// Computes sqrt(nx·ny/(N(N−1)) · ((N³−N)/12 − tie correction)) with N = nx+ny and stores
		// it in the shared field instead of returning it.
		mSIGMA_U = Math.sqrt(( (Dnx*Dny)/(Dn*(Dn-1.0)) ) * (((Math.pow(Dn,3.0)-Dn)/12.0)-tiescor));
		return rank;
	}
	final static double[] gammln_cof = {76.18009173, -86.50532033, 24.01409822, -1.231739516, 0.00120858003, -0.00000536382};
	/**
	 * Computes the logarithm of the gamma function as a six-term series over the coefficients
	 * above; nr_betai uses it for ln Γ(a+b), ln Γ(a) and ln Γ(b).
	 */
	static public double nr_gammln(double xx){
		double x = xx - 1.0;
		double tmp = x + 5.5;
		tmp -= (x + 0.5)*Math.log(tmp);
		double ser = 1.0;
		for (int j=0; j<=5; j++) {
			x += 1.0;
			ser += gammln_cof[j]/x;
		}
		return -tmp + Math.log(2.50662827465*ser);
	}
	/**
	 * Evaluates the continued fraction of the incomplete beta, renormalizing each step by bpp. It
	 * stops when the relative change falls below 3e-7, within at most 100 steps, and records in
	 * okBetaCF whether that happened.
	 */
	static public double nr_betacf(double a, double b, double x){
		double bm = 1.0;
		double az = 1.0, am = 1.0;
		int iterationsMax = 100;
		double epsilon = 3.e-7;
		double qab = a + b;
		double qap = a + 1.0;
		double qam = a - 1.0;
		double bz = 1.0 - qab*x / qap;
		for (int m=1; m<=iterationsMax; m++){
			double em = m;
			double tem = em + em;
			double d = em*(b - em)*x/((qam + tem)*(a + tem));
			double ap = az + d*am;
			double bp = bz + d*bm;
			d = -(a + em)*(qab + em)*x/((qap + tem)*(a + tem));
			double app = ap + d*az;
			double bpp = bp + d*bz;
			double aold = az;
			am = ap/bpp;
			bm = bp/bpp;
			az = app/bpp;
			bz = 1.0;
			if (Math.abs(az - aold) < epsilon*Math.abs(az)){
				okBetaCF = true;
				return az;
			}
		}
		okBetaCF = false;
		return az;
	}
	//Returns the incomplete beta function I *x(a, b).
	static public double nr_betai(double a, double b, double x){
		// Computes the regularized incomplete beta I_x(a,b); x outside [0,1] returns 0 with
		// okBetaI false. The prefactor x^a(1−x)^b/B(a,b) is built from log-gammas. From
		// (a+1)/(a+b+2) upward, the identity I_x(a,b)=1−I_{1−x}(b,a) is used instead.
		if (x < 0.0 || x > 1.0) {
			okBetaI = false;
			return 0.0;
		}
		double bt, rVal;
		if ((x == 0.0) || (x == 1.0)) {
			bt = 0.0;
		} else {
			double v1 = nr_gammln(a + b);
			double v2 = nr_gammln(a);
			double v3 = nr_gammln(b);
			double v4 = (a)*Math.log(x);
			double v5 = b*Math.log(1.0-x);
			bt = Math.exp(v1-v2-v3+v4+v5);
		}
		if (x < (a + 1.0)/ (a + b + 2.0)) {
			rVal = (bt * nr_betacf(a, b, x) / a);
		} else {
			rVal = (1.0 - bt * nr_betacf(b, a, 1.0 - x) / b );
		}
		// A non-converged continued fraction becomes 0 with okBetaI false, so callers must check
		// the flag.
		if (!okBetaCF){
			okBetaI = false;
			return 0.0;
		} else {
			okBetaI = true;
			return rVal;
		}
	}

	//p-valueS
	public static double oneSampleTTestStat (double m, double s, int n){//one-sample t-test
		//m - mean
		//s - sd
		//n - size
		double t = Double.NaN;
		// Returns NaN when n < 2 or s is 0, otherwise t = m·√n/s.
		if (n < 2 || s == 0.0) return t; //sample size is too small or sd = 0
		
		t = m / (s / Math.sqrt(n));
		return t;
	}
	/**
	 * Same t statistic with s0 added to s in the denominator; the zero check looks at s alone.
	 */
	public static double oneSampleTTestStat2 (double m, double s, int n, double s0){//one-sample t-test
		//m - mean
		//s - sd
		//n - size
		//s0 - offset added to sd
		double t = Double.NaN;
		if (n < 2 || s == 0.0) return t; //sample size is too small or sd = 0
		
		t = m / ((s+s0) / Math.sqrt(n));
		return t;
	}
	/**
	 * Gives the two-sided p-value as I_{df/(df+t²)}(df/2, 1/2) with df = n−1. For example, t = 0
	 * gives x = 1 and a prefactor of 0, so p = 1. Invalid input, a failed beta evaluation and p
	 * above 1 all yield 1.
	 */
	public static double oneSampleTTest (double m, double s, int n){//one-sample t-test
		//m - mean
		//s - sd
		//n - size
		double p=1.0;
		double t=-1.0;
		double df=-1.0;
		if (n < 2 || s == 0.0) {//sample size is too small or sd = 0
			return p;
		} else {
			t = m / (s / Math.sqrt(n));
			df = (double) (n-1);
			p = nr_betai(0.5*df, 0.5, df / (df + t*t));
			if (!okBetaI || p>1.0) {//blad obliczen funkcji beta
				p=1.0;
			}
		}
		return p;
	}
	/**
	 * Uses seed 123, so results repeat. Each iteration draws n distinct positions of ratios (which
	 * needs n ≤ ratios.length) and records the subsample mean. t is m minus the average of those
	 * means, and p is the share of centered means at least as far out as t on the same side.
	 */
	public static double oneSampleTTestRes (double m, double s, int n, double[] ratios, double s0, int iterations, boolean print){//one-sample test with resampling
		//m - mean
		//s - sd
		//n - size
		double p=1.0;
		double t=0.0;
		double meanT=0.0;
		double[] currentRatios = null;
		double[] currentT = null;
		int counter = 0;
		int currentIndex = 0;
		Random randGen=null;
		int[] index=null;
		
		randGen = new Random(123);
		index = new int[n];
		currentRatios = new double[n];
		currentT = new double[iterations];
		for (int i=0; i<iterations; i++){
			//losowanie indeksow z odrzucaniem powtorzen
			for (int j=0; j<n; j++){
				currentIndex = randGen.nextInt(ratios.length);
				index[j]=currentIndex;
				if (j==0){
					
				} else {
					// A repeated index steps j back so that slot is drawn again, which samples
					// without replacement.
					for (int k=0; k<j; k++){
						if (index[k]==currentIndex){
							j--;
							break;
						}
					}
				}
			}
			for (int j=0; j<n; j++){
				currentRatios[j]=ratios[index[j]];
			}
			if (print && i==0) {
				for (int j=0; j<n; j++){
					System.out.print(currentRatios[j]+"\t");
				}
				System.out.println("");
				System.out.println(MathFun.mean(currentRatios)+" "+MathFun.SD(currentRatios));
			}
			currentT[i]=MathFun.mean(currentRatios);
			// NaN or infinite means are left out of the sum, but meanT is still divided by the
			// full iteration count.
			if (Double.isNaN(currentT[i]) || Double.isInfinite(currentT[i])) {
				System.out.println("aa");
			} else {
				meanT += currentT[i];
			}
		}
		meanT=meanT/iterations;
		t=m-meanT;
		if (print) System.out.println("t:\t"+t);
    	// Counts in the direction of t; for example, t = 0.2 counts iterations whose mean exceeds
    	// meanT by 0.2 or more.
    	for (int i=0;i<iterations; i++){//bootstrap
			if (t>=0.0){
				if ((currentT[i] - meanT) >= t) counter++;//bootstrap
			} else {
				if ((currentT[i] - meanT) <= t) counter++;//bootstrap
			}
			if (print) System.out.println(currentT[i] - meanT);
		}
    	if (counter != 0) {
			p = (double) counter/ (double) iterations;
    	} else p=0.0;
		
		return p;
	}
}
