package ixvevo.math.stats.regression;

import ixvevo.math.matrix.Matrix;

/**
 * Calculate the (weighted) least squares regression y = b0 + b1 x1 + ... + bk xk by solving the
 * normal equations. The coefficient matrix holds the intercept in row 0 and the slopes in the rows
 * after it; without intercept row 0 is 0.
 */
public class LS
{
    /**
     * Residuals y - fit of the last regression, one per row, including rows of weight 0.
     */
    private double[] mResiduals = null;

    /**
     * Simple regression of y on x.
     *
     * @param x         the predictor values
     * @param y         the response values, as many as x
     * @param intercept true to fit the intercept, false to force the line through the origin
     * @return {slope, intercept}
     */
    public double[] regress(double[] x, double[] y, boolean intercept)
    {
        Matrix coeffsMtx = null;
        double[] coeffs = null;

        coeffsMtx = regress(new Matrix(x), new Matrix(y), null, intercept);
        coeffs = new double[2];
        coeffs[0] = coeffsMtx.getValue(1, 0);   // slope
        coeffs[1] = coeffsMtx.getValue(0, 0);   // intercept

        return coeffs;
    }

    /**
     * Weighted regression of the column y on the columns of x, minimising the sum of w[i] r[i]^2.
     * A singular system (e.g. constant x, or fewer points of nonzero weight than coefficients)
     * gives infinite or NaN coefficients.
     *
     * @param x         predictor matrix, one row per point and one column per predictor
     * @param y         response column with as many rows as x
     * @param w         weight of each row, or null for equal weights; a weight of 0 leaves the
     *                  row out of the fit
     * @param intercept true to fit the intercept, false to force it to 0
     * @return column of (1 + number of predictors) coefficients, intercept first
     */
    public Matrix regress(Matrix x, Matrix y, double[] w, boolean intercept)
    {
        int first = intercept ? 0 : 1;
        int size = x.n + 1 - first;
        Matrix xtwx = new Matrix(size, size);
        Matrix xtwy = new Matrix(size, 1);
        Matrix solution = null;
        Matrix betas = null;
        double[] row = new double[x.n + 1];
        double weight = 1;
        double fit = 0;

        // Accumulate X'WX and X'Wy, with the column of ones first when the intercept is fitted.
        for (int i = 0; i < x.m; i++)
        {
            weight = (w != null) ? w[i] : 1;
            row[0] = 1;
            for (int j = 0; j < x.n; j++)
            {
                row[j + 1] = x.getValue(i, j);
            }
            for (int j = first; j <= x.n; j++)
            {
                for (int k = first; k <= x.n; k++)
                {
                    xtwx.matr[j - first][k - first] += weight * row[j] * row[k];
                }
                xtwy.matr[j - first][0] += weight * row[j] * y.getValue(i, 0);
            }
        }

        solution = solve(xtwx, xtwy);
        betas = new Matrix(x.n + 1, 1);
        for (int j = first; j <= x.n; j++)
        {
            betas.matr[j][0] = solution.matr[j - first][0];
        }

        mResiduals = new double[x.m];
        for (int i = 0; i < x.m; i++)
        {
            fit = betas.matr[0][0];
            for (int j = 0; j < x.n; j++)
            {
                fit += betas.matr[j + 1][0] * x.getValue(i, j);
            }
            mResiduals[i] = y.getValue(i, 0) - fit;
        }

        return betas;
    }

    /**
     * Solves the square system a x = b by Gaussian elimination with partial pivoting. The inputs
     * are overwritten. A zero pivot gives infinite or NaN values.
     */
    private static Matrix solve(Matrix a, Matrix b)
    {
        int n = a.m;
        int pivot = 0;
        double[] swapRow = null;
        double factor = 0;
        double sum = 0;
        Matrix x = new Matrix(n, 1);

        for (int k = 0; k < n; k++)
        {
            pivot = k;
            for (int i = k + 1; i < n; i++)
            {
                if (Math.abs(a.matr[i][k]) > Math.abs(a.matr[pivot][k]))
                {
                    pivot = i;
                }
            }
            swapRow = a.matr[k];
            a.matr[k] = a.matr[pivot];
            a.matr[pivot] = swapRow;
            swapRow = b.matr[k];
            b.matr[k] = b.matr[pivot];
            b.matr[pivot] = swapRow;
            for (int i = k + 1; i < n; i++)
            {
                factor = a.matr[i][k] / a.matr[k][k];
                for (int j = k; j < n; j++)
                {
                    a.matr[i][j] -= factor * a.matr[k][j];
                }
                b.matr[i][0] -= factor * b.matr[k][0];
            }
        }
        for (int i = n - 1; i >= 0; i--)
        {
            sum = b.matr[i][0];
            for (int j = i + 1; j < n; j++)
            {
                sum -= a.matr[i][j] * x.matr[j][0];
            }
            x.matr[i][0] = sum / a.matr[i][i];
        }
        return x;
    }

    /**
     * Residuals of the last regression, in the order of the input rows.
     */
    public double[] getDblResiduals()
    {
        return mResiduals;
    }
}
