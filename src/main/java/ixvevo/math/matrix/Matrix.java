package ixvevo.math.matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.StringTokenizer;

/**
 * Dense matrix whose size is kept in m and n beside matr. Nothing ties them together, so code that
 * replaces matr must update m and n too.
 */
public final class Matrix {
	/**
     * Total number of rows.
     * @serial row dimension.
     */
	public	int m;
	/** Total number of columns.
     * @serial column dimension.
     */
	public	int n;
	
	public	double[][] matr;
	
	//constructor
	//must set up matr again using new;
	public Matrix() {
		
	}
	
	//constructor, allocate memory; 
	public Matrix(int i, int j) {
		m=i;
		n=j;
		matr=new double[i][j];
	
	}
	//constructor, copy an array;
	public Matrix(double[][] a) {
		m=a.length;
		// The width comes from a[0]. An empty outer array throws, longer later rows are cut to
		// this width, and shorter ones throw.
		n=a[0].length;
		
		matr=new double[m][n];
		for (int i=0;i<m;i++){
			for (int j=0;j<n;j++){
			matr[i][j]=a[i][j];
			}
		}
	}
	//constructor, column vector from an array
	public Matrix(double[] a) {
		m=a.length;
		n=1;
		
		matr=new double[m][n];
		for (int i=0;i<m;i++){
			matr[i][0]=a[i];
			
		}
	}
	//constructor, Matrix with initial values
	public Matrix(int i, int j, double x) {
		m=i;
		n=j;
		matr=new double[m][n];
		for (int p=0;p<m;p++){
			for (int q=0;q<n;q++){
				matr[p][q]=x;
			}
		}
	}
	
	public double[][] getData() {
		// Returns the backing array itself, so writes through it change this matrix.
		double[][] temp=matr;
		return temp;
	}
	//here is some examples for matrix operation;
	//only returns a new Matrix;
	public static final Matrix add(Matrix a, Matrix b) {
		
		// A size mismatch returns a 1x1 zero matrix instead of throwing. mult, solvNormalLU, inv
		// and solvSVD use the same convention.
		if ((a.m != b.m) || (a.n != b.n)) {
			Matrix d=new Matrix(1,1);
			return d;
		}

		Matrix c = new Matrix(a.m, a.n);

		for (int l = 0; l < a.m; l++) {
			for (int k = 0; k < a.n; k++) {
				c.matr[l][k]= a.matr[l][k] + b.matr[l][k];

			}
		}
		
		return c;
	}
	//diagonalize a one-dimentional array/matrix and return a diagonalized array;
	public static Matrix diag(double[] array){
		Matrix d=null;
		// A null or empty array gives null, not an empty matrix.
		if (array==null||array.length==0){
			return d;
		}
		d=new Matrix(array.length,array.length);
		for (int i=0;i<d.m;i++){
			d.setValue(array[i], i, i);
		}
		return d;
	}
	public static Matrix diag(int[] array){
		Matrix d=null;
		if (array==null||array.length==0){
			return d;
		}
		d=new Matrix(array.length,array.length);
		for (int i=0;i<d.m;i++){
			d.setValue(array[i], i, i);
		}
		return d;
	}
	
	public Matrix Sum(Matrix A){
		//sum of 2 matrix;
		Matrix mynew=new Matrix(A.m,A.n);

		for (int i=0;i<A.m;i++){
			for (int j=0;j<A.n;j++){
				mynew.setValue(matr[i][j]+A.getValue(i,j),i,j);
			}
		}
		return mynew;
	}
	
	//get difference between this minus A
	public Matrix Diff(Matrix A){
		Matrix mynew=new Matrix(A.m,A.n);

		for (int i=0;i<A.m;i++){
			for (int j=0;j<A.n;j++){
				mynew.setValue(matr[i][j]-A.getValue(i,j),i,j);
			}
		}
		return mynew;
	}

	public static final Matrix mult(Matrix a, Matrix b) {
		if (a.n != b.m) {
			Matrix d=new Matrix(1,1);
			return d;
		}
		Matrix c = new Matrix(a.m, b.n);
		for (int l = 0; l < a.m; l++) {
			for (int k = 0; k < b.n; k++) {
				c.matr[l][k]= 0.0;

				for (int v = 0; v < a.n; v++) {
					c.matr[l][k] += a.matr[l][v] * b.matr[v][k];

				}
			}
		}
		
		return c;
	}
	
	public Matrix Mult(Matrix A){
		Matrix c = new Matrix(m, A.n);
		for (int l = 0; l < m; l++) {
			for (int k = 0; k < A.n; k++) {
				c.matr[l][k]= 0.0;

				// There is no size check. this.n is the inner dimension, so A needs at least n
				// rows.
				for (int v = 0; v < n; v++) {
					c.matr[l][k] += matr[l][v] * A.matr[v][k];

				}
			}
		}
		return c;
	}
	
	//multiple with  another diagonal matrix or a row vector A;
	public Matrix diagMult(Matrix A){
		//not considerring the error handling now;
		Matrix c = new Matrix(m, n);
		for (int l=0;l<m;l++){
			for (int k=0;k<n;k++){
				// Only A's diagonal is read. Column k is scaled by A[k][k], so A needs at least n
				// rows and n columns.
				c.matr[l][k]=matr[l][k]*A.matr[k][k];
			}
		}
		return c;
	}
	//this is mainly for the row vector;
	public Matrix diagMult(double[] A){
		//not considerring the error handling now;
		Matrix c = new Matrix(m, n);
		for (int i=0;i<m;i++){
			for (int j=0;j<n;j++){
				// Column j is scaled by A[j], so A needs at least n entries.
				c.matr[i][j]=matr[i][j]*A[j];
			}
		}
		return c;
	}

	public static final Matrix tran(Matrix a) {
		Matrix c = new Matrix(a.n, a.m);

		for (int l = 0; l < a.m; l++) {
			for (int k = 0; k < a.n; k++) {
				c.matr[k][l]= a.matr[l][k];

			}
		}
		return c;
	}
	//transpose this object;
	public Matrix Transpose(){
		Matrix newmat=new Matrix(n,m);
		for (int i=0;i<m;i++){
			for (int j=0;j<n;j++){
				newmat.setValue(getValue(i,j),j,i);
			}
		}
		return newmat;
	}




	public static final Matrix solvNormalLU(Matrix A, Matrix b) {
		
		// Only the first column of b is solved. x has b's shape, and any other columns stay 0.
		if ((A.n != A.m) || (A.n != b.m)) {
			Matrix d=new Matrix(1,1);
			return d;
		}
		int mynum = A.n;
		Matrix x = new Matrix(b.m, b.n);
		double[] y = new double[mynum];
	
		// Get the LU factorization of matrix A
		lu Alu = new lu(A, true);
		// pb and P*L put b and L into the row order used by the elimination, so L's lower triangle
		// lines up with pb.
		Matrix pb = Matrix.mult(Alu.mP, b);
		Alu.mL = Matrix.mult(Alu.mP, Alu.mL); // permute
	
		// Solve L*y = b(permuted)
		for (int i = 0; i < mynum; i++) {
					y[i] = 0;
					double temp = 0;
	
					for (int k = 0; k < i; k++) {
						temp = temp + Alu.mL.matr[i][k] * y[k];
					}
	
					y[i] = (pb.matr[i][0] - temp) / Alu.mL.matr[i][i];
		}
		// Solve U*x = y
	
		for (int i = mynum - 1; i >= 0; i--) {
	
			x.matr[i][0] = 0;
	
			double temp = 0;
	
			for (int k = i + 1; k < mynum; k++) {
				temp += Alu.mU.matr[i][k] * x.matr[k][0];
	
	
			}
	
			// A zero on U's diagonal puts Infinity or NaN into x rather than throwing.
			x.matr[i][0] = (y[i] - temp) / Alu.mU.matr[i][i];
	
		}
	
		return x;
	}

	//return a* by svd, doesn't need to be called by an object;
	public static final Matrix inv(Matrix A) {
		int n=A.n;
		int m=A.m;
		int sval=Math.min(m,n);
		int badCond = 0;
		Matrix A1=null;
		// Pseudo-inverse V * S^-1 * U^T. S1 is n x m, so the result is n x m.
		svd decomp = new svd(A, 0, true);
		Matrix S1= new Matrix(n,m,.0);
		for (int i = 0; i < sval; i++) {
			// A singular value that is zero or NaN fails this test. inv then returns a 1x1 zero
			// matrix, while Inverse returns null.
			if(!(decomp.mS.matr[i][i] > 0))	
			{
				S1.setValue(Double.MAX_VALUE, i, i);
				badCond = 1;
				Matrix d=new Matrix(1,1);
				return d;
			}
			//If value is >0, set as reciprocal of s value
			else
			S1.setValue(1.0/decomp.mS.matr[i][i], i, i);
		}
		//then compute the pseudo inverse, which for svd is V S^-1 U^T.
		A1 = Matrix.mult(Matrix.mult(decomp.mV,S1),Matrix.tran(decomp.mU));
		return A1;
	}
	//normal method;
	public final Matrix Inverse() {
		int sval=Math.min(m,n);
		int badCond = 0;
		Matrix A1=null;
		svd decomp = new svd(this, 0, true);
		
		
		Matrix S1= new Matrix(n,m,.0);
		for (int i = 0; i < sval; i++) {
			if(!(decomp.mS.matr[i][i] > 0))	
			{
				S1.setValue(Double.MAX_VALUE, i, i);
				badCond = 1;
				return null;
			}
			//If value is >0, set as reciprocal of s value
			else
			S1.setValue(1.0/decomp.mS.matr[i][i], i, i);
		}
		//then compute the pseudo inverse, which for svd is V S^-1 U^T.
		A1 = Matrix.mult(Matrix.mult(decomp.mV,S1),Matrix.tran(decomp.mU));
		return A1;
	}


	

	public static final Matrix solvSVD(Matrix A, Matrix b)
	{
		if(A.m<A.n||(A.m!=b.m)) {
			Matrix d=new Matrix(1,1);
			return d;
		}
		Matrix x=new Matrix(A.m,b.n);
		Matrix A1=inv(A);
		x=Matrix.mult(A1,b);
		
		return x;
	}

    //in case we need access to a call
	public final double getValue(int m1, int n1) {    
		// Out-of-range indices give NaN instead of an exception.
		if ((m1<0)||(n1<0)||(m1>=m)||(n1>=n)) return Double.NaN;
	      return matr[m1][n1];
	     }

	      
	public final void setValue(double value, int m1, int n1) {
		// Out-of-range indices are ignored.
		if ((m1<0)||(n1<0)||(m1>=m)||(n1>=n)) return;
		      matr[m1][n1]=value;
	     }


	public  final static double maxAbsDiff(Matrix a, Matrix b) {
		if ((a.m != b.m) || (a.n != b.n)) {
			return  Double.NaN;
		}

		// Starting below zero lets the first difference, even 0, replace it. For 0-row matrices
		// the result stays -0.1.
		double diff = -.1;
		Matrix c = new Matrix(a.m, a.n);
		
		for (int l = 0; l < a.m; l++) {
			for (int k = 0; k < a.n; k++) {
				double act = Math.abs(a.matr[l][k] - b.matr[l][k]);

				if (diff <= act) {
					diff = act;
				}
			}
		}

		
		return diff;
	}

	
	public final static Matrix copy(Matrix a){
		 Matrix c = new Matrix(a.m, a.n);
			
			for (int l = 0; l < a.m; l++) {
				for (int k = 0; k < a.n; k++) {
					c.matr[l][k]= a.matr[l][k];

				}
			}
			
			return c;
	}
	public final static double determinant(Matrix A) {
		Matrix M = copy(A);
		
		//LU decompose M in place.
		
		int m = M.m;
		int n = M.n;
	
		// A non-square matrix gives NaN.
		if (m != n)
		{
			return Double.NaN;
		}
	
		//declare our permutation vector
		
		int[] pivot = new int[m];
	
		for (int k = 0; k < m; k++)
		{
		    pivot[k]= k;
		}
	
		// Each row swap flips the sign of the determinant.
		boolean isodd = false;
	
		// Loop over the columns	
	
		for (int k = 0; k < n - 1; k++)
		{	
			//find the pivot element for row exchange
			
		    int p = k;
	        double maxval = Math.abs(M.matr[k][k]);
	
		    for (int i = k + 1; i < m; i++)
		    {
		        if (Math.abs(M.matr[i][k]) > maxval)
		        {
		            maxval = Math.abs(M.matr[i][k]);
		            p = i;
		        }
		    }
	
		    //Did we find a new pivot? Then exchange rows
	
		    if (p != k)
		    {
		        for (int a= 0; a < n; a++) {
		        	double temp = M.matr[p][a];
		        	M.matr[p][a]=M.matr[k][a];
		        	M.matr[k][a]=temp;
		        }
	
	
		        int ptemp = pivot[k];
		        pivot[k]= pivot[p];
		        pivot[p] = ptemp;
	
			    isodd = ! isodd;
	
		    }
	
	
		    // Now column k is in key position
	
		    if (M.matr[k][k]!= 0.0)
		    {
		        // A zero pivot here means the whole column below is zero, so the diagonal product
		        // later comes out 0.
		        for (int i = k + 1; i < m; i++)
		        {
		            M.matr[i][k] = M.matr[i][k] / M.matr[k][k];
		        }
		    }
	
		    for (int j = k + 1; j < n; j++)
		    {
		        for (int i = k + 1; i < m; i++)
		        {
		            M.matr[i][j] = M.matr[i][j] - M.matr[i][k] * M.matr[k][j];
		        }
		    }
	
	  	}
	
		// Now multiply the diagonals and return determinant
	
		double res = M.matr[0][0];
		// Product of U's diagonal. Example: [[0,1],[1,0]] takes one swap, has diagonal 1*1 and
		// gives -1.
		for (int i = 1; i < m; i++)
		{
		    res *= M.matr[i][i];
		}
	
		if (isodd)
		{
		    res = -res;
		}
	
	
	
		return res;
	}

	public void Load(String file) {
		String str = "";
		String col = "";
		String row = "";
		FileInputStream in = null;
		try {
			File myfile = new File(file);
			in = new FileInputStream(myfile);
			// Each byte becomes one char, so only single-byte text parses.
			int len = (int) myfile.length();
			byte[] alldata = new byte[len];
			in.read(alldata, 0, len);
			for (int i = 0; i < len; i++)
				str += (char) (alldata[i]);
			// Rows split on "\n" and values on single spaces. Blank lines are not counted, and the
			// width comes from the first line.
			StringTokenizer tok = new StringTokenizer(str, "\n");
			m = tok.countTokens();
			col = tok.nextToken();
			tok = new StringTokenizer(col, " ");
			n = tok.countTokens();
			System.out.println("" + m + " " + n);
			matr = new double[m][n];
			tok = new StringTokenizer(str + "\n", "\n");
			for (int i = 0; i < m; i++) {
				row = tok.nextToken();
				StringTokenizer tok1 = new StringTokenizer(row, " ");
				for (int j = 0; j < n; j++) {
					// parseDouble trims whitespace, so the trailing "\r" from Save's CR LF line
					// ends is accepted.
					matr[i][j] = Double.parseDouble(tok1.nextToken());
				}
			}
		}
		catch (Exception e) {
			// Errors are printed and swallowed, which can leave m, n and matr partly set.
			System.out.println(e.toString());
		}
		finally {
			if (in != null) {
				try { in.close(); } catch (Exception e) { }
			}
		}

	}

	public void Save(String file) {
		FileOutputStream out = null;
		try {
			File myfile = new File(file);
			String s="";
			out = new FileOutputStream(myfile);
			for (int i = 0; i < m; i++) {
				for (int j = 0; j < n; j++) {
					if (j<n-1)
						s=""+matr[i][j]+" ";
					else
						s=""+matr[i][j];
					out.write(s.getBytes());
				}
				if (i < m - 1) {
					// CR LF goes between rows only, with none after the last row.
					out.write(13);
					out.write(10);
				}

			}
			out.close();
		}
		catch (Exception e) {
			System.out.println(e.toString());
		}
		finally {
			if (out != null) {
				try { out.close(); } catch (Exception e) { }
			}
		}

	}

	public String showMatrix() {
		String temp="";
		for (int i = 0; i < m; i++) {
			for (int j=0;j<n;j++){
				temp+=matr[i][j]+" ";
			}
			temp+="\n";
		}
		return temp;
	}
	
}
