package ixvevo.math.stats.regression;

import java.awt.geom.Point2D;

import ixvevo.math.MathFun;
import ixvevo.math.matrix.Matrix;

/**
 * Calculate the reweighted least squares regression with outlier rejection.
 *
 */
public class RLS {

	public Matrix betas;
	public Matrix x;
	public Matrix y;
	public double[] w;
	public boolean intercept;
	
	public int[] mOutliers = null;

	/**
	 * This method calculates RLS using the method described by Rousseeuw & Leroy 1987
	 */
	public double[] regress(double[] x, double[] y, boolean intercept)
	{
		return regress(x, y, null, intercept);
	}
	
	public double[] regressIter(double[] x, double[] y, boolean intercept, int iterations)
	{
		return regressIter(x, y, null, intercept, iterations);
	}
	
	public double[] regress(Point2D.Float[] points, boolean intercept, int iterations)
	{
		double[] x = null;
		double[] y = null;
		
		x = new double[points.length];
		y = new double[points.length];
		for(int i = 0; i < points.length; i++) {
			x[i] = points[i].x;
			y[i] = points[i].y;
		}
		return regress(x, y, null, intercept);
	}
	
	public double[] regressIter(Point2D.Float[] points, boolean intercept, int iterations)
	{
		double[] x = null;
		double[] y = null;
		
		x = new double[points.length];
		y = new double[points.length];
		for(int i = 0; i < points.length; i++) {
			x[i] = points[i].x;
			y[i] = points[i].y;
		}
		return regressIter(x, y, null, intercept, iterations);
	}
	
	public double[] regress(Point2D.Double[] points, boolean intercept, int iterations)
	{
		double[] x = null;
		double[] y = null;
		
		x = new double[points.length];
		y = new double[points.length];
		for(int i = 0; i < points.length; i++) {
			x[i] = points[i].x;
			y[i] = points[i].y;
		}
		return regress(x, y, null, intercept);
	}
	
	public double[] regressIter(Point2D.Double[] points, boolean intercept, int iterations)
	{
		double[] x = null;
		double[] y = null;
		
		x = new double[points.length];
		y = new double[points.length];
		for(int i = 0; i < points.length; i++) {
			x[i] = points[i].x;
			y[i] = points[i].y;
		}
		return regressIter(x, y, null, intercept, iterations);
	}
	
	public double[] regress(double[] x, double[] y, double[] w, boolean intercept)
	{
		Matrix coeffsMtx = null;
		double[] coeffs = null;
		
		coeffsMtx = regress(new Matrix(x), new Matrix(y), w, intercept);
		coeffs = new double[2];
		// The coefficient matrix holds the intercept in row 0 and the slope in row 1; the returned
		// array is ordered {slope, intercept}.
		coeffs[0] = coeffsMtx.getValue(1, 0);	// slope
		coeffs[1] = coeffsMtx.getValue(0, 0);	// intercept
		
		return coeffs;
	}
	
	public double[] regressIter(double[] x, double[] y, double[] w, boolean intercept, int iterations)
	{
		Matrix coeffsMtx = null;
		double[] coeffs = null;
		
		coeffsMtx = regressIter(new Matrix(x), new Matrix(y), w, intercept, iterations);
		coeffs = new double[2];
		coeffs[0] = coeffsMtx.getValue(1, 0);	// slope
		coeffs[1] = coeffsMtx.getValue(0, 0);	// intercept
		
		return coeffs;
	}
	
	/**
	 * This method calculates RLS using the method described by Rousseeuw & Leroy 1987
	 */
	public Matrix regress(Matrix x, Matrix y, boolean intercept) {
		
		return regress(x, y, null, intercept);
	}
	
	/**
	 * This method calculates RLS using the method described by Rousseeuw & Leroy 1987
	 */
	public Matrix regress(Matrix x, Matrix y, double[] w, boolean intercept) {
		
		LS ls = null;
		double[] r = null;
		double[] outliers = null;
		double s = -1;
		
		this.intercept = intercept;
		this.x = x;
		this.y = y;
		this.w = w;
		
		ls = new LS();
		betas = ls.regress(x, y, w, intercept);
		
		// get residuals
		r = ls.getDblResiduals();
		
		// get s
		s = 1.4826 * (1.0 + 5.0/(r.length - 2)) * Math.sqrt(MathFun.median(MathFun.square(r), true));
		
		// Residuals are scaled by s = 1.4826 * (1 + 5/(n - 2)) * sqrt(median(r^2)); for n = 12 the
		// factor is 1.4826 * 1.5 ≈ 2.224. If more than half the residuals are exactly zero, s is
		// 0, every nonzero residual is rejected, and zero residuals (0/0) are kept.
		outliers = new double[x.m];
		for(int i = 0; i < r.length; i++) {
			// give zero weight to residuals beyond three robust standard deviations
			outliers[i] = (Math.abs(r[i]/s) > 3) ? 0 : 1;
		}

		// The refit uses only the 0/1 mask as weights; the caller's w affects just the first fit.
		betas = ls.regress(x, y, outliers, intercept);
		// 1 marks a rejected point and 0 a kept one, indexed like the input rows.
		mOutliers = new int[x.m];
		for(int i = 0; i < r.length; i++) {
			// flag zero-weighted points as outliers
			mOutliers[i] = (outliers[i] == 1) ? 0 : 1;
		}
		
		return betas;
	}
	
	/**
	 * This method calculates RLS using the method described by Rousseeuw & Leroy 1987
	 */
	public Matrix regressIter(Matrix x, Matrix y, double[] w, boolean intercept, int iterations) {
		
		LS ls = null;
		double[] r = null;
		double[] outliers = null;
		double s = -1;
		
		this.intercept = intercept;
		this.x = x;
		this.y = y;
		this.w = w;
		
		ls = new LS();
		betas = ls.regress(x, y, w, intercept);
		
		// iterations must be at least 1, since r and the mask are only set inside this loop.
		for (int j = 0; j < iterations; j++)
		{

			// get residuals
			r = ls.getDblResiduals();
			
			// get s
			s = 1.4826 * (1.0 + 5.0/(r.length - 2)) * Math.sqrt(MathFun.median(MathFun.square(r), true));
			
			outliers = new double[x.m];
			for(int i = 0; i < r.length; i++) {
				// give zero weight to residuals beyond three robust standard deviations
				outliers[i] = (Math.abs(r[i]/s) > 3) ? 0 : 1;
			}

			betas = ls.regress(x, y, outliers, intercept);
		}
		mOutliers = new int[x.m];
		for(int i = 0; i < r.length; i++) {
			// flag zero-weighted points as outliers
			mOutliers[i] = (outliers[i] == 1) ? 0 : 1;
		}
		
		return betas;
	}

	
}
