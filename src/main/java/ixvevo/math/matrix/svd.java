/*
 * Computes the singular value decomposition A = U S V^T of a dense matrix stored in a Matrix
 * object's m, n and matr fields. The constructor does all the work in fixed order: Householder
 * reflections reduce A to bidiagonal form and store their vectors in place; the vectors are then
 * multiplied out into U and V; signs are normalized; and an implicitly shifted QR iteration with
 * Givens rotations drives the superdiagonal to zero, deflating one singular value at a time. The
 * private static helpers supply an overflow-safe hypotenuse, Givens rotation coefficients, a
 * Euclidean norm, zero-filled arrays and a subvector copy.
 */
package ixvevo.math.matrix;

import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

// Java program to do SingularValue Decomposition.

public class svd {

        /**
         * U as an m by nu matrix; its matr field is the array built in the constructor, assigned
         * directly rather than copied.
         */
        public Matrix mU;
        /**
         * S as an nrS by n matrix that is zero except for its leading diagonal, which holds the
         * sorted singular values.
         */
        public Matrix mS;
        /**
         * V as an n by n matrix whose columns are the right singular vectors, in the same order as
         * the diagonal of S.
         */
        public Matrix mV;

        /**
         * The stages run in order and each reads the arrays left by the one before:
         * bidiagonalization, forming U and V, sign normalization, then the deflating QR loop. Loop
         * indices are 1-based throughout and every array access subtracts one, so k refers to
         * column k-1 of the Java arrays.
         */
        public svd(Matrix Am, int economic,boolean nd){
        /*     THIS IS THE PURE JAVA SINGULAR VALUE DECOMPOSITION PROGRAM.
        *
        *     "Am" is the matrix A to be factored, with Am.m rows and Am.n columns.
        *     If "nd" is true, the entries of "Am" are copied first; otherwise "Am.matr" is
        *     worked on directly and overwritten (copying may slow the program for a LARGE matrix).
        *     If "economic" is 1 and A has more rows than columns, U gets only as many columns
        *     and S only as many rows as A has columns.
        *
        *     On output
        *
        *        mS matrix with the singular values of A on its diagonal, sorted
        *           so that S[k][k] >= S[k+1][k+1].
        *
        *        mU matrix whose columns contain the left singular vectors of A.
        *
        *        mV matrix whose columns contain the right singular vectors of A.
        */
        double[][] A = new double[Am.m][Am.n];
            // Both flags are constant, so every branch that updates U or V below always runs.
            boolean wantU  = true;          // Always return U
            boolean wantV = true;        // Always return V
            int m = Am.m; // number of rows
            int n = Am.n; // number of columns
            // Example: a 5 by 3 A with economic 1 gives U as 5 by 3 and S as 3 by 3; with any
            // other value of economic U is 5 by 5 and S is 5 by 3.
            int nu = m;   // number of columns of U
            int nrS = m;  // number of rows of S

            // nrs and ncs only size singularvalues: its length is m when m > n and n otherwise, so
            // it can hold p = min(n, m+1) diagonal entries in both cases.
            int nrs;
            int ncs;
            if (m > n){
                nrs = m;
                ncs = 1;
                if (economic == 1){
                    nu = n;
                    nrS = n;
                }
            }else{
                nrs = 1;
                ncs = n;
            }

            double[] singularvalues= zerosVect(max(nrs,ncs));

            // e holds the superdiagonal of the bidiagonal matrix, and during reduction it also
            // holds each row reflection vector; work is scratch space for applying a row
            // reflection to m rows.
            double[] e = zerosVect(n);
            double[] work= zerosVect(m);
            double[][] U = zerosMatr(m,nu);
            double[][] V = zerosMatr(n,n);
            double[][] S = zerosMatr(nrS,n);

            int scalar=-1;
            // nct counts column reflections and nrt counts row reflections. Example: m=5, n=3
            // gives nct=3, nrt=1, nrr=3; a square 4 by 4 gives nct=3, nrt=2, nrr=3.
            int nct=min(m-1,n);
            int nrt=max(0,min(n-2,m));
            int nrr=max(nct,nrt);

            // Reduce A to bidiagonal form, storing the diagonal elements
            // in singularvalues and the superdiagonal elements in e.
            if (nd){
                // The copy leaves the caller's matrix untouched, since every later step writes
                // into A.
                for(int k=0;k<Am.m;k++){
                    for(int r=0;r<Am.n;r++){
                        A[k][r] = Am.matr[k][r];
                    }
                }
            }else{
                // Without a copy, A refers to Am.matr itself, so the reduction overwrites the
                // caller's data and the freshly allocated array is dropped.
                A=Am.matr;
            }

            // Each pass k applies at most one column reflection (k <= nct), zeroing column k below
            // the diagonal, and then at most one row reflection (k <= nrt), zeroing row k to the
            // right of the superdiagonal.
            for (int k = 1; k <= nrr; k++){

                if (k <= nct){

                    // Compute the transformation for the k-th column and
                    // place the k-th diagonal in singularvalues[k-1].
                    // Compute 2-norm of k-th column without under/overflow.

                    singularvalues[k-1] = 0;
                    // The norm of column k from row k down is accumulated through pythag, so
                    // squares of large or tiny entries are never formed directly.
                    for (int i = k; i <=m; i++){
                        singularvalues[k-1] = pythag(singularvalues[k-1],A[i-1][k-1]);
                    }
                    // A zero norm means the column is already zero below the diagonal, so no
                    // reflection is built and the diagonal value stays 0.
                    if (singularvalues[k-1] != 0.0){
                        if (A[k-1][k-1] >= 0.0){

                            singularvalues[k-1] = abs(singularvalues[k-1]);

                        }else{
                            singularvalues[k-1] = -abs(singularvalues[k-1]);
                        }
                        for (int i = k; i <= m; i++){
                            A[i-1][k-1] = A[i-1][k-1]/singularvalues[k-1];
                        }
                        A[k-1][k-1] = A[k-1][k-1] + 1.0;
                    }
                    // Negating gives the value the reflection leaves on the diagonal, minus the
                    // signed norm.
                    singularvalues[k-1] = -singularvalues[k-1];
                }

                for (int j = k+1; j <= n; j++){
                    // Columns right of k are reflected only if a reflection was built; either way
                    // the row k entry is then copied into e for the row step.
                    if ((k <= nct) & (singularvalues[k-1] != 0.0)){

                        // Apply the transformation.

                        double t = 0.0;
                        for (int i = k; i <= m; i++){
                            t = t + A[i-1][k-1]*A[i-1][j-1];
                        }
                        // With v the reflection vector in column k, t = -(v·a_j)/v_k applies I - v
                        // v^T / v_k; the divisor v_k is 1 + |a|/norm, so it is at least 1.
                        t = -t/A[k-1][k-1];
                        for (int i = 1; i <= m; i++){
                            A[i-1][j-1] = A[i-1][j-1] + t*A[i-1][k-1];
                        }
                    }

                    // Place the k-th row of A into e for the
                    // subsequent calculation of the row transformation.

                    e[j-1] = A[k-1][j-1];
                }
                // The reflection vector is kept in column k of U from row k down, to be multiplied
                // out after the reduction.
                if (wantU & (k <= nct)){

                    // Place the transformation in U for subsequent back
                    // multiplication.

                    for (int i = k; i <= m; i++) {
                        U[i-1][k-1] = A[i-1][k-1];
                    }
                }
                if (k <= nrt){

                    // Compute the k-th row transformation and place the
                    // k-th super-diagonal in e[k].
                    // Compute 2-norm without under/overflow.
                    e[k-1] = norm(partVect(e,k,n-1));
                    // The norm of e[k] through e[n-1], the part of row k right of the diagonal, is
                    // accumulated with pythag to avoid overflow.
                    double nrm = 0.0;
                    for (int i = k+1; i <= n; i++){
                        nrm = pythag(e[i-1],nrm);
                    }
                    e[k-1] = nrm;
                    if (e[k-1] != 0.0){

                        // The norm takes the sign of e[k], the first entry it will sit next to; if
                        // e[k] is zero it stays positive.
                        if (e[k] != 0.0){
                            if (e[k] >= 0.0){

                                e[k-1] = abs(e[k-1]);

                            }else{
                                e[k-1] = -abs(e[k-1]);
                            }
                        }
                        // Scaling by the norm and adding 1 to e[k] builds the row reflection
                        // vector in e[k..n-1], with leading entry at least 1.
                        for (int i = k+1; i <= n; i++){
                            e[i-1] = e[i-1]/e[k-1];
                        }
                        e[k] = 1.0 + e[k];
                    }
                    // After negation e[k-1] holds the superdiagonal entry that the row reflection
                    // produces.
                    e[k-1] = -e[k-1];
                    // The reflection is applied from the right to rows k+1..m: work gets A times
                    // v, then each column j gets -(v_j / v_first) times work added. With no rows
                    // below k there is nothing to update.
                    if ((k+1 <= m) & (e[k-1] != 0.0)){

                        // Apply the transformation.

                        for (int i = k+1; i <= m; i++){
                            work[i-1] = 0.0;
                        }
                        for (int j = k+1; j <= n; j++){
                            for (int i = k+1; i <= m; i++){
                                work[i-1] = work[i-1] + e[j-1]*A[i-1][j-1];
                            }
                        }
                        for (int j = k+1; j <= n; j++){
                            double t = -e[j-1]/e[k];
                            for (int i = k+1; i <= m; i++){
                                A[i-1][j-1] = A[i-1][j-1] + t*work[i-1];
                            }
                        }
                    }

                    // Place the transformation in V for subsequent
                    // back multiplication.

                    if (wantV){
                        // The row reflection vector is kept in column k of V from row k+1 down,
                        // for later back multiplication.
                        for (int i = k+1; i <= n; i++){
                            V[i-1][k-1] = e[i-1];
                        }
                    }
                }
            }

            // Set up the final bidiagonal matrix of order p.

            int p = min(n,m+1);
            // When nct < n the last diagonal entry got no column reflection and is read straight
            // from A. Example: a 4 by 4 A has nct=3, so singularvalues[3] = A[3][3].
            if (nct < n){
                singularvalues[nct] = A[nct][nct];
            }
            // m < p happens only when m < n, where p = m+1 and the extra diagonal slot has no
            // matching row, so it is zero.
            if (m < p){
                singularvalues[p-1] = 0.0;
            }
            // The last superdiagonal entry had no row reflection and is read from A. Example: 4 by
            // 4 gives nrt=2, p=4, so e[2] = A[2][3].
            if (nrt+1 < p){
                e[nrt] = A[nrt][p-1];
            }
            // e[p-1] = 0 closes the bidiagonal matrix, so the QR loop never sees a superdiagonal
            // entry past the last diagonal.
            e[p-1] = 0.0;

            // If required, generate U.

            if (wantU){
                // Columns past nct had no reflection and start as unit vectors, the identity part
                // of U.
                for (int j = nct+1; j <= nu; j++){
                    for (int i = 1; i <= m; i++){
                        U[i-1][j-1] = 0.0;
                    }
                    U[j-1][j-1] = 1.0;
                }
                // Reflections are applied from last to first, so each step acts on columns that
                // already hold the product of all later reflections. A column whose reflection was
                // built then becomes the reflection applied to unit vector k: negate, add 1 on the
                // diagonal, zero above it.
                for (int k = nct; k >= 1; k--){
                    if (singularvalues[k-1] != 0.0){
                        for (int j = k+1; j <= nu; j++){
                            double t = 0.0;
                            for (int i = k; i <= m; i++){
                                t = t + U[i-1][k-1]*U[i-1][j-1];
                            }
                            t = -t/U[k-1][k-1];
                            for (int i = k; i <= m; i++){
                                U[i-1][j-1] = U[i-1][j-1] + t*U[i-1][k-1];
                            }
                        }
                        for (int i = k; i <= m; i++ ){
                            U[i-1][k-1] = -U[i-1][k-1];
                        }
                        U[k-1][k-1] = 1.0 + U[k-1][k-1];
                        for (int i = 1; i <= k-1; i++){
                            U[i-1][k-1] = 0.0;
                        }
                    }else{
                        // A zero diagonal value means no reflection was built for column k, so
                        // that column is simply unit vector k.
                        for (int i = 1; i <= m; i++){
                            U[i-1][k-1] = 0.0;
                        }
                        U[k-1][k-1] = 1.0;
                    }
                }
            }

            // If required, generate V.

            if (wantV){
                // V is formed the same way from last to first. The row reflection k touches only
                // coordinates k+1..n, so its divisor is V[k][k-1], the vector's leading entry, and
                // column k itself is reset to unit vector k.
                for (int k = n; k >= 1; k--){
                    if ((k <= nrt) & (e[k-1] != 0.0)){
                        for (int j = k+1; j <= n; j++){
                            double t = 0.0;
                            for (int i = k+1; i <= n; i++){
                                t = t + V[i-1][k-1]*V[i-1][j-1];
                            }
                            t = -t/V[k][k-1];
                            for (int i = k+1; i <= n; i++){
                                V[i-1][j-1] = V[i-1][j-1] + t*V[i-1][k-1];
                            }
                        }
                    }
                    for (int i = 1; i <= n; i++) {
                        V[i-1][k-1] = 0.0;
                    }
                    V[k-1][k-1] = 1.0;
                }
            }

            // Make the diagonal and superdiagonal elements non-negative,
            // scaling the matching columns of U and V.

            for (int k = 1; k <= p; k++){
                // r is +1 or -1; making the diagonal positive, dividing e[k-1] by r and
                // multiplying U column k by r leaves the product U B unchanged. Example: a
                // diagonal -5 gives r=-1, the value 5, a negated U column and a negated e[k-1].
                double t = abs(singularvalues[k-1]);
                if (t != 0.0){
                    double r = singularvalues[k-1]/t;
                    singularvalues[k-1] = t;
                    if (k < p){
                        e[k-1] = e[k-1]/r;
                    }
                    if (k <= m){
                        for (int i = 1; i <= m; i++){
                            U[i-1][k-1] = r*U[i-1][k-1];
                        }
                    }
                }
                // The superdiagonal is then made nonnegative by moving its sign into the next
                // diagonal entry and into V column k+1, again keeping the product unchanged.
                if (k < p){
                    t = abs(e[k-1]);
                    if (t != 0.0){
                        double r = t/e[k-1];
                        e[k-1] = t;
                        singularvalues[k] = singularvalues[k]*r;
                        for (int i = 1; i <= n; i++){
                            V[i-1][k] = r*V[i-1][k];
                        }
                    }
                }
            }

            // Main iteration loop for the singular values.

            int pp = p;
            int iter = 0;
            // eps is the relative threshold below which an entry counts as negligible compared
            // with its neighbours; tiny is 2^-1022, the smallest normal double, an absolute floor.
            double eps = 1e-29;

            double tiny = pow(2.0,-1022.0);
            double snorm = 0;
            for (int i = 1; i <= p; i++){
                snorm = max(snorm,max(abs(singularvalues[i-1]),abs(e[i-1])));
            }
            // The active block is rows and columns k..p (1-based); each convergence removes the
            // bottom entry by decrementing p, so the loop ends once all p values are final.
            while (p > 0){
                int k;
                int kase;

                // Here is where a test for too many iterations would go.

                // This section of the program inspects for
                // negligible elements in the singularvalues and e arrays.  On
                // completion the variables kase and k are set as follows.

                // kase = 1     if singularvalues[p] and e[k-1] are negligible and k<p
                // kase = 2     if singularvalues[k-1] is negligible and k<p
                // kase = 3     if e[k-1] is negligible, k<p, and
                //              singularvalues[k-1], ..., singularvalues[p] are not negligible (qr step).
                // kase = 4     if e(p-1) is negligible (convergence).

                for(k=p-1;k>=0;--k){
                    // The scan goes up from the bottom for a superdiagonal entry that is small
                    // against its two neighbouring diagonal entries; setting it to zero splits the
                    // matrix there. Reaching k = 0 means no split exists above.
                    if(k == 0){
                        break;
                    }
                    double test = abs(singularvalues[k-1]) +abs(singularvalues[k]);
                    double ztest = abs(e[k-1]);
                    if ((ztest <= eps*test)|(ztest <= tiny)){
                        e[k-1] = 0.0;
                        break;
                    }
                }
                // A negligible e[p-2] means the bottom value has converged.
                if (k == p-1){
                    kase = 4;
                }else{
                    int ks;
                    // Otherwise the diagonal of the block k+1..p is scanned from the bottom for an
                    // entry small against its adjacent superdiagonal entries, which are skipped at
                    // the ends of the block.
                    for (ks = p;ks>=k;--ks){
                        if (ks == k){
                            break;
                        }
                        double t = 0;
                        if (ks != p){
                            t =  abs(e[ks-1]);
                        }
                        if (ks != k+1){
                            t = t +abs(e[ks-2]);
                        }
                        double ztest = abs(singularvalues[ks-1]);
                        if ((ztest <= eps*t)|(ztest <= tiny)){
                            singularvalues[ks-1] = 0.0;
                            break;
                        }
                    }
                    // No negligible diagonal entry gives a QR step; a negligible bottom entry
                    // gives case 1; one in the middle gives case 2, where k moves to it so the
                    // block restarts below it.
                    if (ks == k){
                        kase = 3;
                    }else if (ks == p){
                        kase = 1;
                    }else{
                        kase = 2;
                        k = ks;
                    }
                }
                // k becomes the 1-based first row of the active block.
                k = k+1;

                switch(kase){

                    // Deflate negligible singularvalues[p].

                    case 1: {
                        // With singularvalues[p-1] zero, rotations on columns j and p from the
                        // right chase the entry f = e[p-2] upward until it leaves the block, and
                        // each one is applied to V.
                        double f = e[p-2];
                        e[p-2] = 0.0;
                        for (int j = p-1; j >= k; j--){
                            double[] ans=factor_vector(singularvalues[j-1],f);
                            double cs = ans[0];
                            double sn = ans[1];
                            double t = ans[2];
                            singularvalues[j-1] = t;
                            if (j != k){
                                f = -sn*e[j-2];
                                e[j-2] = cs*e[j-2];
                            }
                            if (wantV){
                                for (int i = 1; i <= n; i++){
                                    t = cs*V[i-1][j-1] +sn*V[i-1][p-1];
                                    V[i-1][p-1] = -sn*V[i-1][j-1] +cs*V[i-1][p-1];
                                    V[i-1][j-1] = t;
                                }
                            }
                        }
                    }
                    break;

                    // Split at negligible singularvalues[k].

                    case 2: {
                        System.out.println(k);
                        // With the diagonal entry above row k zero, rotations from the left
                        // combine rows j and k-1 to chase e[k-2] down to the end of the block, and
                        // each one is applied to U.
                        double f = e[k-2];
                        e[k-2] = 0.0;
                        for (int j = k; j <= p; j++){

                            double[] ans=factor_vector(singularvalues[j-1],f);
                            double cs = ans[0];
                            double sn = ans[1];
                            double t = ans[2];
                            singularvalues[j-1] = t;
                            f = -sn*e[j-1];
                            e[j-1] = cs*e[j-1];
                            if (wantU){
                                for (int i = 1; i <=m; i++){
                                    t = cs*U[i-1][j-1] + sn*U[i-1][k-2];
                                    U[i-1][k-2] = -sn*U[i-1][j-1] + cs*U[i-1][k-2];
                                    U[i-1][j-1] = t;
                                }
                            }
                        }
                    }
                    break;

                    // Perform one qr step.

                    case 3: {

                        // Calculate the shift.

                        double scale = max(max(max(max(abs(singularvalues[p-1]),abs(singularvalues[p-2])),abs(e[p-2])),abs(singularvalues[k-1])),abs(e[k-1]));
                        double sp = singularvalues[p-1]/scale;
                        double spm1 = singularvalues[p-2]/scale;
                        double epm1 = e[p-2]/scale;
                        double sk = singularvalues[k-1]/scale;
                        double ek = e[k-1]/scale;
                        // b and c come from the trailing 2 by 2 block of B^T B; shift = c/(b +
                        // sign(b)·sqrt(b² + c)) is the root nearer the bottom entry, in a form
                        // that avoids subtracting nearly equal numbers. If b and c are both zero
                        // the shift stays 0.
                        double b = ((spm1 + sp)*(spm1 - sp) + epm1*epm1)/2.0;
                        double c = (sp*epm1)*(sp*epm1);
                        double shift = 0.0;
                        if ((b != 0.0)|(c != 0.0) ){
                            shift = sqrt(b*b + c);
                            if (b < 0.0){
                                shift = -shift;
                            }
                            shift = c/(b + shift);
                        }
                        // f and g are the scaled first column of B^T B minus the shifted bottom
                        // value, and they define the first rotation.
                        double f = (sk + sp)*(sk - sp) + shift;
                        double g = 0.0;
                        g = sk*ek;

                        // Chase zeros.

                        for (int j = k; j <= p-1; j++){
                            double[] ans1=factor_vector(f,g);
                            double cs = ans1[0];
                            double sn = ans1[1];
                            double t = ans1[2];
                            if (j != k){
                                e[j-2] = t;
                            }
                            f = cs*singularvalues[j-1] + sn*e[j-1];
                            e[j-1] = cs*e[j-1] - sn*singularvalues[j-1];
                            g = sn*singularvalues[j];
                            singularvalues[j] = cs*singularvalues[j];
                            if (wantV){
                                for (int i = 1; i <= n; i++){
                                    t = cs*V[i-1][j-1]+ sn*V[i-1][j];
                                    V[i-1][j] = -sn*V[i-1][j-1] + cs*V[i-1][j];
                                    V[i-1][j-1] = t;
                                }
                            }
                            double[] ans=factor_vector(f,g);

                            cs = ans[0];
                            sn = ans[1];
                            t = ans[2];
                            singularvalues[j-1] = t;
                            f = cs*e[j-1] + sn*singularvalues[j];
                            singularvalues[j] = -sn*e[j-1] + cs*singularvalues[j];
                            g = sn*e[j];
                            e[j] = cs*e[j];
                            if (wantU && (j < m)){
                                for (int i = 1; i <= m; i++){
                                    t = cs*U[i-1][j-1] + sn*U[i-1][j];
                                    U[i-1][j] = -sn*U[i-1][j-1] + cs*U[i-1][j];
                                    U[i-1][j-1] = t;
                                }
                            }
                        }
                        // The last rotated value f becomes the final superdiagonal entry of the
                        // block.
                        e[p-2] = f;
                        iter = iter + 1;
                    }
                    break;

                    // Convergence.

                    case 4: {

                        // Make the singular values positive.

                        if (singularvalues[k-1] < 0.0){
                            singularvalues[k-1] = -singularvalues[k-1];
                            if (wantV){
                                for (int i = 1; i <= n; i++){
                                    V[i-1][k-1] = -V[i-1][k-1];
                                }
                            }
                        }

                        // Order the singular values.

                        while (k < pp){

                            if (!(singularvalues[k-1] < singularvalues[k])){
                                break;
                            }
                            double t = singularvalues[k-1];
                            singularvalues[k-1] = singularvalues[k];
                            singularvalues[k] = t;
                            if (wantV && (k < n)){
                                for (int i = 1; i <= n; i++){
                                    t = V[i-1][k-1]; V[i-1][k-1] = V[i-1][k]; V[i-1][k] = t;
                                }
                            }
                            if (wantU && (k < m)){
                                for (int i = 1; i <=m; i++){
                                    t = U[i-1][k-1]; U[i-1][k-1] = U[i-1][k]; U[i-1][k] = t;
                                }
                            }
                            k = k+1;
                        }
                        iter = 0;
                        p = p-1;
                    }
                    break;
                }
            }
            int ns;
            // ns is the number of diagonal entries that fit in S. Example: m=5, n=3, economic 1
            // gives min(3, min(3, 5)) = 3.
            ns = min(nrS, min(n, singularvalues.length));
            for (int i = 1; i <= ns; i++){
                S[i-1][i-1] = singularvalues[i-1];
            }
            // Each Matrix is built with its shape and then given the arrays computed here, so the
            // fields share those arrays.
            this.mU =new Matrix(m,nu);
            this.mS =new Matrix(nrS,n);
            this.mV = new Matrix(n,n);
            this.mU.matr=U;
            this.mS.matr=S;
            this.mV.matr=V;
        }


    /**
     * Dividing by the larger magnitude keeps the squared ratio at most 1. Example: a=3, b=4 gives
     * tmp=0.75 and 4·sqrt(1.5625) = 5.
     */
    private static double pythag(double a, double b){
    /**
    * sqrt(a^2 + b^2) without under/overflow.
    **/
        double r;
        if (abs(a) > abs(b)){
            double tmp = (b/a);
            r = abs(a)*sqrt(1+tmp*tmp);
        }else{
            // Equal magnitudes go to this branch, and the check on b avoids 0/0 when both inputs
            // are zero, which gives 0.
            if (b != 0){
                double tmp = (a/b);
                r = abs(b)*sqrt(1+tmp*tmp);
            }else{
                r = 0.0;
            }
        }
        return r;
    }

    // Givens rotation for (x, y): returns {cos, sin, r, z}.
    private static double[] factor_vector(double x, double y){
        double ans[]=new double[4];
        double absx =abs(x);
        double absy =abs(y);
        double cs;
        double sn;
        double rho;
        double r;
        double z;
        // rho is the input with the larger magnitude, and r takes its sign.
        if (absx>absy){ rho = x; }else{ rho = y; }
            r=pythag(x,y);
            if (rho <=0){ r=-r; }
            // cs = x/r and sn = y/r, so cs·x + sn·y = r and -sn·x + cs·y = 0. Example: x=3, y=4
            // gives r=5, cs=0.6, sn=0.8. If both inputs are zero the rotation is the identity.
            if (r != 0){
            cs=x/r;
            sn=y/r;
            }else{
                cs=1;
                sn=0;
            }
            if (absx>absy){ z = sn;
            }else{ z=0; }
            if (cs!=0){ z=1./cs; }else{ z=1; }
        ans[0]=cs;
        ans[1]=sn;
        ans[2]=r;
        ans[3]=z;
        return ans;
    }
    /**
     * Sums the squares and takes the root without scaling, unlike pythag. Example: (3,4) gives 5.
     */
    private static double norm(double[] v){
        double a = 0;
        for(int k = 0; k < v.length ; k++){
            a=a+(v[k])*(v[k]);
        }
        a = Math.sqrt(a);
        return a;
    }

    /**
     * Returns an m by n array of zeros; S relies on this, since only its diagonal is written
     * later.
     */
    private static double[][] zerosMatr(int m, int n){
        double[][] a = new double [m][n];
        for(int k = 0 ; k <m;k++){
            for(int l = 0; l<n ; l++){
                a[k][l]=0;
            }
        }
        return a;
    }

    /**
     * Returns a zero vector of length m2; U, V and the QR loop read entries of these vectors that
     * are never written, and those entries must be zero.
     */
    private static double[] zerosVect(int m2){
        double[] a = new double [m2];
        for(int k = 0 ; k <m2;k++){
            a[k]=0;
        }
        return a;
    }
    /**
     * Copies v[b..e] inclusive into a new array. If b > e or either bound is out of range, it
     * returns a single zero. Example: partVect(e,1,2) on a length 3 vector returns e[1] and e[2].
     */
    private static double[] partVect(double[] v, int b,int e){
        int d = v.length;
        double[] w;
        if ((b<=e)&(b>=0)&((e<d)) ){
            w = new double [(e-b)+1];
            for(int k = b ; k <=e;k++){
               w[k-b]=v[k];
            }
        }else{
            w = new double [1];
        }
        return w;
    }

}
