package ixvevo.math.matrix;

/**
 * LU with partial pivoting. Loop indices start at 1 and are shifted by -1 on each array access.
 */
public class lu {

    /** Lower triangular, upper triangular and permutation factors. */
    public Matrix mL;
    public Matrix mU;
    public Matrix mP;

    //nd = work on a copy of the data instead of in place
    public lu(Matrix Am, boolean nd) {
        // With nd false the elimination overwrites Am.matr.
        double[][] A= new double[Am.m][Am.n];
        if(nd){
        	for (int i=0;i<Am.m;i++){
        		for (int j=0;j<Am.n;j++){
        			A[i][j]=Am.matr[i][j];
        		}
        	}
        }else{
        	A=Am.matr;
        }
        final int m = A.length;
        final int n = A[0].length;
        
        int[] pivot = new int[m];
        
        // check to see if there is anything to do...
        if (Math.min(m,n) < 1){
            return;
        }
        
    /* Eliminate columns and row reorder arrays */
    for (int k = 0; k < m; k++){ pivot[k] = k + 1;} // init row order
    int p = 1;
	
    for (int k = 1; k <= Math.min(m - 1, n);k++){
        //Find maximum pivot to use
		
		p=k;
		double maxval=Math.abs(A[k - 1][k - 1]);
        for (int i = k + 1; i<=m; i++) {
            if (Math.abs(A[i - 1][k - 1]) > maxval) 
            {
				maxval=Math.abs(A[i - 1][k - 1]);
                p = i;
            }
        }
	
        //Did we find a new pivot? Then exchange rows
        if (p != k) 
        {		
					
            for (int a = 1; a <= n; a++)
            {
				double temp=A[p -1][a -1];
                A[p -1][a -1]= A[k -1][a -1];
				A[k -1][a -1]= temp;
            }
	
            int ptemp = pivot[k -1];
			pivot[k -1] = pivot[p -1];
            pivot[p -1] = ptemp;
		}
	
        //Eliminate below the diagonal
        double Adiag= A[k -1][k -1];
        
        // A zero pivot leaves the rest of the column and the trailing block unchanged.
        if (Adiag != 0.0){	
			//do the division to drop numbers in the column down
            for (int i = k + 1; i <= m; i++){	
             A[i -1][k -1]=A[i -1][k -1]/ Adiag;
			}
			
			//Forward substitute in this column
			for (int j = k + 1; j <= n; j++){	
		         for (int i = k + 1; i <= m;i++){	
					A[i- 1][j - 1]= A[i - 1][j - 1] - (A[i - 1][k - 1] * A[k - 1][j - 1]);
		         }
			}
        }
    }
	
    mP = new Matrix(m, m, 0);
	
    // A 3x2 input gives a 3x2 L and a 2x2 U. A 2x3 input gives a 2x2 L and a 2x3 U.
    if (m <= n){
        mL = new Matrix(m, m, 0);
        mU = new Matrix(m, n, 0);
    }else{
        mL = new Matrix(m, n, 0);
        mU = new Matrix(n, n, 0);
    }
    
    for (int i = 1; i <= m; i++){
		
		mP.matr[i -1][pivot[i -1]-1]=1;
		
		for (int j = 1; j <= n; j++){
            if (i > j){
                // L rows are stored at the original row pivot[i]-1, so mP * mL restores
                // lower-triangular order.
                mL.matr[pivot[i -1]-1][j -1]= A[i -1][j -1];
            }
	
            if (i == j){
                // L has a unit diagonal.
                mL.matr[pivot[i -1]-1][j -1] = 1;
                mU.matr[i -1][j -1]= A[i -1][j -1];
            }
	
            if (i < j){
                mU.matr[i -1][j -1]= A[i -1][j -1];
            }
        }
    }
	
}
}
