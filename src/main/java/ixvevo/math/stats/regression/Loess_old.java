/*
 * Smooths scattered (x, y) data by local regression. Each output value is a weighted least-squares
 * line (linear == 1) or parabola (linear == 0) fitted to the spanPoint points nearest in x. The
 * weights are tricube in distance and, optionally, also bisquare robustness weights built from the
 * median absolute residual. sortInputData puts the data in ascending x with a permutation, and
 * localRegressionSrt runs the fit and the robust passes. mainLoop2 calls evaluate for each point,
 * completion fills the points setFlag skipped, and sortOutputData restores input order. The
 * constructor keeps one run in public fields that smoothAgain reuses; lowess and loess run the
 * same chain statically.
 */
package ixvevo.math.stats.regression;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;

/**
 * Holds the inputs, settings and results of one smoothing run made in the constructor; if the
 * constructor's checks fail, every array field stays null and every numeric field stays zero.
 */
public class Loess_old
{
    /**
     * Fraction of the points used in each local fit; floor(span * n) points, at least 1, are
     * taken, e.g. 0.3 with 10 points gives 3.
     */
    private double m_dSpan;
    /**
     * Minimum x gap between points that get their own fit when no new x values are given; closer
     * points are interpolated instead (see setFlag). smoothAgain does not use it.
     */
    private double m_dDelta;
    /**
     * Number of robustness passes; 0 or less fits once and leaves the outlier weights at zero.
     */
    private int m_iNsteps;
    /**
     * With sorting on, false makes sortInputData write the sorted x back into m_pdX, while true
     * leaves m_pdX in input order.
     */
    private boolean m_bNd;
    /**
     * When false the data are used in the given order, so they must already be ascending in x,
     * because the window search in intervalStart assumes sorted x.
     */
    private boolean m_bSrt;
    /**
     * Multiplier of the median absolute residual that sets the cut-off in robustWeights.
     */
    private double m_dCoef;
    /**
     * 1 fits local lines, 0 local parabolas; the constructor rejects any other value.
     */
    private int m_iSmoothType;
    private int m_iN;
    
    /**
     * Copy of the input x; it is sorted in place when m_bSrt is true and m_bNd is false.
     */
    public double[] m_pdX;
    /**
     * Copy of the input y, kept in input order.
     */
    public double[] m_pdY;
    /**
     * Smoothed values in input order; it is the same array as m_pdSrtSmoothData when sorting is
     * off.
     */
    public double[] m_pdSmoothData;
    /**
     * One robustness weight per point in input order; low values mark points that the robust
     * passes treated as outliers.
     */
    public double[] m_pdOutliers;
    
    /**
     * Data in ascending x order; smoothAgain uses these as the base of its local fits.
     */
    public double[] m_pdSrtX;
    /**
     * With two or more robustness passes, localRegressionSrt overwrites this array with smoothed
     * values.
     */
    public double[] m_pdSrtY;
    /**
     * Sorted-order results read by smoothAgain.
     */
    public double[] m_pdSrtSmoothData;
    public double[] m_pdSrtOutliers;
    
    
    /**
     * Runs one smoothing pass over copies of the input and stores all results. Invalid input
     * (null, empty, unequal lengths or a smoothType other than 0 or 1) returns early with nothing
     * set.
     */
    public Loess_old(double[] xIn, double[] yIn, double span, double delta, int nsteps, boolean nd, boolean srt, double coef, int smoothType)
    {
        if(xIn==null || yIn==null || xIn.length<=0 || yIn.length<=0 || xIn.length!=yIn.length || (smoothType!=0 && smoothType!=1))
            return;
        
        this.m_iSmoothType = smoothType;
        this.m_iN = xIn.length;
        this.m_dSpan = span;
        this.m_dDelta = delta;
        this.m_iNsteps = nsteps;
        this.m_bNd = nd;
        this.m_bSrt = srt;
        this.m_dCoef = coef;
        
        //std vectors
        m_pdOutliers = new double[m_iN];
        m_pdX = new double[m_iN];
        m_pdY = new double[m_iN];
        
        //sorted vectors
        m_pdSrtOutliers = new double[m_iN];
        m_pdSrtX = new double[m_iN];
        m_pdSrtY = new double[m_iN];
        
        // Working on copies keeps the caller's arrays untouched, even when sortInputData sorts
        // m_pdX in place.
        for(int i=0; i<m_iN; i++)
        {
            this.m_pdX[i] = xIn[i];
            this.m_pdY[i] = yIn[i];
        }
        
        int[] index = sortInputData(m_pdX, m_pdY, m_pdSrtX, m_pdSrtY, m_bSrt, m_bNd);
        // Passing null for the new x values fits every sorted point and fills m_pdSrtOutliers with
        // robustness weights.
        m_pdSrtSmoothData = Loess_old.localRegressionSrt(m_pdSrtX, m_pdSrtY, null, m_dSpan, m_dDelta, m_iNsteps, m_bNd, m_bSrt, m_iSmoothType, m_dCoef, m_pdSrtOutliers);

        
        // Both results are scattered back through index, so position i matches input point i.
        m_pdSmoothData = sortOutputData(m_pdSrtSmoothData, index, m_bSrt);
        m_pdOutliers = sortOutputData(m_pdSrtOutliers, index, m_bSrt);
    }
    //------------------------------------------------------------------------------------------------------------------
    public static final int[] sortInputData(double[] x, double[] y, double[] xSrt, double[] ySrt, boolean srt, boolean nd)
    {
        // With srt set, index[k] is the original position of the k-th smallest x, and ySrt is
        // filled in that order. xSrt always receives the sorted x. Without nd, x itself is also
        // left sorted.
        int n = x.length;
        // Stays all zeros when srt is false; sortOutputData then does not read it.
        int[] index = new int[n];
        		
        if(srt)
		{
            // Both branches copy x into xSrt the same way; nd matters only for the write-back
            // below.
            if(nd)
            {
                for(int k=0; k<n; k++)
                    xSrt[k] = x[k];
            }
            else
                System.arraycopy(x, 0, xSrt, 0, n);
            
            for(int k=0; k<n; k++)
                index[k] = k;
            
            IndexedHSort.sort(xSrt, index, 1, 1);
            
            // This writes into the caller's x array, so with nd false the caller's x ends up
            // reordered while y keeps its order.
            if(!nd)
                System.arraycopy(xSrt, 0, x, 0, n);
            
            // Gathers y through the permutation so each (x, y) pair stays together; e.g. x = {3,
            // 1, 2} gives index {1, 2, 0} and ySrt = {y[1], y[2], y[0]}.
            for(int k=0; k<n; k++)
                ySrt[k] = y[index[k]];
            
            return index;
        }

        // Without sorting, the data are copied as given and must already be in ascending x.
        System.arraycopy(x, 0, xSrt, 0, n);
        System.arraycopy(y, 0, ySrt, 0, n);
        
        return index;
    }
    //------------------------------------------------------------------------------------------------------------------
    public static final double[] sortOutputData(double[] x, int[] index, boolean srt)
    {
        int n = x.length;
        double[] xSrt = new double[n];
        
        if(srt)
        {
            // Inverse of the gather in sortInputData: with index {1, 2, 0}, x[0] goes to slot 1,
            // x[1] to slot 2 and x[2] to slot 0.
            for(int k=0; k<n; k++)
                xSrt[index[k]] = x[k];
            
            return xSrt;
        }
        
        // Without sorting, the argument itself is returned rather than a copy, so the result and
        // the argument share storage.
        xSrt = x;
        
        return xSrt;
    }
    //------------------------------------------------------------------------------------------------------------------
    public final double[] smoothAgain(double[] xNew, double[] outliers)
    {
        // The instance must come from a successful constructor run, since the sorted arrays read
        // below stay null otherwise.
        if(xNew==null || xNew.length==0)
            return null;

        // Every flag is 1, but mainLoop2 ignores flags when new x values are given.
        int[] flag = new int[m_iN];
        
        for(int i=0; i<m_iN; i++)
            flag[i] = 1;
        
        // Same window size as the original run, e.g. span 0.25 over 20 points gives 5.
        int spanPoint = (int)Math.floor(m_dSpan * m_iN);
        
        spanPoint = Math.max(spanPoint, 1);
        
        // The fits run on the stored sorted x and the already smoothed values, not the raw y. The
        // stored robustness weights are applied only when robust passes were made.
        double[] ys = mainLoop2(m_pdSrtX, m_pdSrtSmoothData, xNew, (m_iNsteps>0) ? m_pdSrtOutliers : null, flag, spanPoint, m_iSmoothType);
        
        if(outliers != null)
        {
            double MAD = medianAbsDev(xNew, ys);
            
            for(int l=0; l<outliers.length; l++)
                outliers[l] = robustWeights(xNew[l]-ys[l], MAD, m_dCoef);
            
            return ys;
        }
        
        return ys;
    }
    //------------------------------------------------------------------------------------------------------------------
    public static final double[] lowess(double[] xIn, double[] yIn, double[] xNew, double span, double delta, int nsteps, boolean nd, boolean srt, double coef, double[] rw)
    {
        // 1 selects local straight-line fits in evaluate.
        int linear = 1;
        
        // yIn must have the same length as xIn.
        if(xIn==null || yIn==null || xIn.length==0)
            return null;
        
        int nOut;
        
        // With xNew, the result has one value per new x, in xNew's order; otherwise it has one
        // value per input point.
        if(xNew!=null)
            nOut = xNew.length;
        else
            nOut = xIn.length;
        
        double[] xSorted = new double[xIn.length];
        double[] ySorted = new double[xIn.length];
        double[] ys = new double[nOut];
        // Receives the robustness weights in sorted order; stays all zeros when nsteps is 0 or
        // less.
        double[] tmpRw = new double[xIn.length];
        
        // With srt true and nd false, this reorders the caller's xIn in place.
        int[] index = sortInputData(xIn, yIn, xSorted, ySorted, srt, nd);
        
        double[] tmpYs = localRegressionSrt(xSorted, ySorted, xNew, span, delta, nsteps, nd, srt, linear, coef, tmpRw);
        
        // Results at xNew already follow xNew's order, so only results at the input points are
        // unsorted.
        if(xNew==null)
            ys = sortOutputData(tmpYs, index, srt);
        else
            ys = tmpYs;
        
        // copy the robust weights into the caller's array
        double[] sortedRw = sortOutputData(tmpRw, index, srt);
        // At most rw.length weights are copied, in input order, so a shorter rw gets a prefix and
        // a longer one keeps its tail unchanged.
        if(rw!=null)
            System.arraycopy(sortedRw, 0, rw, 0, Math.min(rw.length, sortedRw.length));
        
        return ys;
    }
    //------------------------------------------------------------------------------------------------------------------
    public static final double[] loess(double[] xIn, double[] yIn, double[] xNew, double span, double delta, int nsteps, boolean nd, boolean srt, double coef, double[] rw)
    {
        // 0 selects local parabolas; otherwise this follows lowess step for step.
        int linear = 0;
        
        if(xIn==null || yIn==null || xIn.length==0)
            return null;
        
        int nOut;
        
        if(xNew!=null)
            nOut = xNew.length;
        else
            nOut = xIn.length;
        
        double[] xSorted = new double[xIn.length];
        double[] ySorted = new double[xIn.length];
        double[] ys = new double[nOut];
        double[] tmpRw = new double[xIn.length];
        
        int[] index = sortInputData(xIn, yIn, xSorted, ySorted, srt, nd);
        
        double[] tmpYs = localRegressionSrt(xSorted, ySorted, xNew, span, delta, nsteps, nd, srt, linear, coef, tmpRw);
        
        if(xNew==null)
            ys = sortOutputData(tmpYs, index, srt);
        else
            ys = tmpYs;
        
        // copy the robust weights into the caller's array
        double[] sortedRw = sortOutputData(tmpRw, index, srt);
        if(rw!=null)
            System.arraycopy(sortedRw, 0, rw, 0, Math.min(rw.length, sortedRw.length));
        
        return ys;
    }
    //------------------------------------------------------------------------------------------------------------------
    private static final double[] localRegressionSrt(double[] xSorted, double[] ySorted, double[] xNew, double span, double delta, int nsteps, boolean nd, boolean srt, int linear, double coef, double[] rw)
    {
        // rw must also be as long as xSorted, since the robust loop indexes ySorted and tmpYs by
        // rw's positions.
        if(xSorted.length != ySorted.length)
            return null;
        
        double[] res;
        double[] ys;
        
        if(xNew!=null)
        {
            res = new double[xNew.length];
            ys = new double[xNew.length];
        }
        else
        {
            res = new double[xSorted.length];
            ys = new double[xSorted.length];
        }
        
        int n = xSorted.length;
        // span must not exceed 1, since evaluate copies spanPoint consecutive points from the
        // data.
        int spanPoint = (int)Math.floor(span * n);
        
        spanPoint = Math.max(spanPoint, 1);
        
        double[] tmpYs = new double[n];
        int[] flag = new int[n];
        int[] tmpFlag = new int[n];
        double[] srw = new double[n]; // robust weights
        double MAD; // MAD
        
        // Delta skipping applies only when fitting at the data points; new x values are each
        // evaluated.
        if(xNew!=null)
        {
            for(int i=0; i<n; i++)
                flag[i] = 1;
        }
        else
            flag = setFlag(xSorted, delta);
        
        // Robust path: the delta flags are not used here, and every point gets its own fit in each
        // pass.
        if(nsteps>0)
        {
            for(int k=0; k<n; k++)
                tmpFlag[k] = 1;
            
            // A plain first fit with no robustness weights, whose residuals seed the first
            // weights.
            tmpYs = mainLoop2(xSorted, ySorted, null, null, tmpFlag, spanPoint, linear);
            
            for(int k=0; k<nsteps; k++)
            {
                // The MAD is recomputed in each pass from the current ySorted and the latest fit.
                MAD = medianAbsDev(ySorted, tmpYs);
                
                for(int l=0; l<rw.length; l++)
                {
                    // Weights come from residuals against ySorted before this pass overwrites that
                    // entry.
                    rw[l] = robustWeights(ySorted[l]-tmpYs[l], MAD, coef);
                    
                    // From the second pass on, the previous fit replaces ySorted, so later passes
                    // smooth smoothed values and the caller's sorted y array is modified.
                    if(k>0)
                        ySorted[l] = tmpYs[l];
                }
                
                // Each tricube weight is multiplied by rw, so points with weight 0 drop out of the
                // local fits.
                tmpYs = mainLoop2(xSorted, ySorted, null, rw, tmpFlag, spanPoint, linear);
            }
            
            if(xNew==null)
            {
                for(int k=0; k<ys.length; k++)
                    ys[k] = tmpYs[k];
                
                return ys;
            }
            
            // New x values are evaluated on the final smoothed values with the final weights.
            ys = mainLoop2(xSorted, tmpYs, xNew, rw, flag, spanPoint, linear);
            
            return ys;
        }
        
        // Non-robust path: one pass, with delta skipping and interpolation when xNew is null; rw
        // is left untouched.
        ys = mainLoop2(xSorted, ySorted, xNew, null, flag, spanPoint, linear);
        
        return ys;
    }
    //------------------------------------------------------------------------------------------------------------------
    private static final double[] mainLoop2(double[] xIn, double[] yIn, double[] xNew, double[] rw, int[] flag, int spanPoint, int linear)
    {
        // One result per new x, or per data point when xNew is null.
        int size;
        if(xNew==null)
            size = xIn.length;
        else
            size = xNew.length;
        
        double[] res = new double[size];
        double[] buf = new double[size];
        
        for(int i=0; i<size; i++)
        {
            if(xNew==null)
                buf[i] = xIn[i];
            else
                buf[i] = xNew[i];
            
            // For new x values every point is fitted; at data points only those flagged 1 are
            // fitted, and the rest wait for completion.
            if((xNew!=null) || ((xNew==null) && (flag[i]==1)))
                res[i] = evaluate(buf[i], xIn, yIn, rw, spanPoint, linear);
        }
        
        // completion copies the fitted values and fills the zero-flag runs from their fitted
        // neighbours.
        if(xNew==null)
            res = completion(xIn, res, flag, linear);
        
        return res;
    }
    //------------------------------------------------------------------------------------------------------------------
    private static final int intervalStart(double x, int q, int n, double[] d)
    {
        // Finds the start i of the q consecutive sorted points nearest x. 2x - d[i] > d[i+q] means
        // x is farther from d[i] than from d[i+q], so the window moves right; the mirror test
        // moves it left.
        int i = 0;
        int stepsize = n-q;
        
        while(stepsize>0)
        {
            if((i+q<n) && (2.0*x-d[i] > d[i+q]))
            {
                i += stepsize;
                
                // The clamps keep the window start inside 0 to n - q.
                if(i+q>n)
                    i = n-q;
            }
            else if(i>0 && (2.0*x-d[i-1] < d[i+q-1]))
            {
                i -= stepsize;
                
                if(i<0)
                    i = 0;
            }
            else
                stepsize = 0;
            
            // Once the step reaches 1 it stays 1, so single moves go on until neither test holds.
            // Example: with d = 0..9, q = 3 and x = 7.2, i goes 0, 7, 3, 5, 6 and stops. That
            // gives points 6, 7 and 8, at distances 1.2, 0.2 and 0.8, which beat point 9 at 1.8.
            stepsize = (stepsize+1)/2;
        }
        
        // With q > n the loop never runs and 0 is returned.
        i = Math.max(i, 0);
        
        return i;
    }
    //------------------------------------------------------------------------------------------------------------------
    private static final double evaluate(double xVal, double[] xIn, double[] yIn, double[] rw, int spanPoint, int linear)
    {
        double[] w = new double[spanPoint];
        double[] x = new double[spanPoint];
        double[] y = new double[spanPoint];
        
        int n = xIn.length;
        int start = intervalStart(xVal, spanPoint, n, xIn);
        
        // deltaq is the larger distance from xVal to either end of the window. So the farthest
        // window point gets tricube weight 0 and every scaled distance stays within 0 to 1, even
        // for xVal outside the data.
        int determinantIndex = Math.min(start, xIn.length-1);
        int determinantIndex1 = Math.max(start+spanPoint-1, 0);
        double deltaq = Math.max((xVal-xIn[determinantIndex]), (xIn[determinantIndex1]-xVal));
        
        /// Tricube weights and subset X & Y
        for(int i=0; i<spanPoint; i++)
        {
            x[i] = xIn[start+i];
            y[i] = yIn[start+i];
            w[i] = tricube(xVal, xIn[start+i], deltaq);
            
            // Robustness weights multiply the distance weights point by point.
            if(rw!=null)
                w[i] *= rw[start+i];
        }
        
        double[] param;
        double beta;
        double alfa;
        
        double r;
        
        if(linear == 1)
        {
            // When all window x are equal a line is undefined, so the unweighted mean of y is used
            // and the weights play no part.
            if(MathFun.min(x) == MathFun.max(x))
                r = MathFun.mean(y);
            else
            {
                // param holds the slope, then the intercept.
                param = linearWeightedRegression(x, y, w);
                
                beta = param[0];
                alfa = param[1];
                
                r = getSmoothValue(xVal, beta, alfa);
            }
        }
        else
        {
            // param holds the quadratic, linear and constant coefficients, or a single NaN when
            // the normal equations are singular; in that case the unweighted mean of y is used.
            param = quadricWeightedRegression(x, y, w);
            
            // getSmoothValue2 takes the constant first and the quadratic coefficient last, hence
            // the reversed order.
            if(param.length==3)
                r = getSmoothValue2(xVal, param[2], param[1], param[0]);
            else
                r = MathFun.mean(y);
        }
        
        return r;
    }
    //------------------------------------------------------------------------------------------------------------------
    private static final double square(double a)
    {
        return (a*a);
    }
    //------------------------------------------------------------------------------------------------------------------
    private static final double bisquare(double u, double b)
    {
        // Gives (1 - (u/b)^2)^2 below b and 0 from b up; e.g. u = 3, b = 6 gives 0.5625.
        if(u<b)
            return square(1 - square(u/b));
        
        return 0.0;
    }
    //------------------------------------------------------------------------------------------------------------------
    private static final double[] robustify(double[] xIn, double[] yIn, double[] w, int spanPoint, int linear)
    {
        // Builds robustness weights from the absolute residual of a fit at each point, with a
        // cut-off of six times their median. It then rescales them to sum to n and multiplies them
        // by the prior weights w.
        int n = xIn.length;
        double[] epsilon = new double[n];
        double[] rw = new double[n];
        
        for(int i=0; i<n; i++)
        {
            // A null w means every prior weight is 1.
            if(w!=null)
                rw[i] = w[i];
            else
                rw[i] = 1.0;
        }
        
        int j = 0;
        
        for(int i=0; i<n; i++)
        {
            // The fit at each point already uses the prior weights.
            epsilon[i] = evaluate(xIn[i], xIn, yIn, rw, spanPoint, linear);
            
            epsilon[i] = Math.abs(epsilon[i] - yIn[i]);
        }
        
        double m = 6.0 * MathFun.median(epsilon, true); // 6 x median of absolute difference between original and smoothed data.
        
        double s = 0.0;
        
        for(int i=0; i<n; i++)
        {
            // Residuals equal to Double.MAX_VALUE get weight 0.
            if(epsilon[i] != Double.MAX_VALUE)
            {
                epsilon[i] = bisquare(epsilon[i], m);
                s += epsilon[i];
            }
            else
                epsilon[i] = 0.0;
        }
        
        // When all weights are zero, null is returned instead of dividing by zero.
        if(s == 0.0)
            return null;
        
        for(int i=0; i<n; i++)
        {
            // Rescales the weights so they average 1; e.g. n = 4 and raw weights {1, 1, 1, 0} give
            // 4/3 to each of the first three.
            m = epsilon[i] * n / s;
            
            if(w!=null)
                m *= w[i];
            
            rw[i] = m;
        }
        
        return rw;
    }
    //------------------------------------------------------------------------------------------------------------------
    private static final int[] setFlag(double[] xIn, double delta)
    {
    	/*------------------------------------------------------	
		FLAG[I]=0: This is an interpolated point
			  =1: Obtain a regression point
	
		Note that, at points for which a regression is
		evaluated, the following points closer than DELTA
		are passed over.
	  ------------------------------------------------------*/
        
    	int n = xIn.length;
    	int[] flag = new int[n];
    	
    	for(int k=0; k<n; k++)
            flag[k] = 1;
        
    	// From each kept point, later points closer than delta are marked 0. The scan stops before
    	// index n - 1, so the first and last points are always computed.
    	for(int k=0; k<n-1; k++)
    	{
            if(flag[k]==1)
            {	
    		double xs = xIn[k];

                // Example: x = {0, 0.1, 0.25, 0.5, 0.6} with delta 0.3 gives {1, 0, 0, 1, 1}; 0.6
                // stays only because of the loop bound. A delta of 0 or less keeps every flag at 1
                // in sorted data.
                for(int l=k+1; l<n-1 && (xIn[l]-xs)<delta;l++)
                    flag[l] = 0;

            }
    	}
        
        return flag;
    }
    //------------------------------------------------------------------------------------------------------------------
    private static final double[] completion(double[] xIn, double[] ys, int[] flag, int linear)
    {
  	/*-----------------------------------------------------
	Replace the missing points by interpolation.
	FLAG[I]=0: This is an interpolated point
		  =1: This is a computed point
	Note that FLAG[0]=1 and FLAG[N-1]=1, so YS[0] and YS[N-1]
	are computed.
	 -----------------------------------------------------*/
        
    	int zacz = 0;
    	int skon = 0;
    	int n = ys.length;
    	
    	double[] res = new double[n];
    	
    	// Walks pairs (k, k+1). Outside a run of skipped points values are copied, a 1 followed by
    	// a 0 opens a run at k+1, and a 0 followed by a 1 closes it at k. The run is then filled
    	// along the line through the fitted points just before and after it, and copying resumes
    	// at the next k.
    	for(int k=0; k<n-1; k++)
    	{
            if(zacz<=skon)
                res[k] = ys[k];
            
            if(zacz<=skon && flag[k]==1 && flag[k+1]==0)
                zacz = k+1;
            
            if(zacz>skon && flag[k]==0 && flag[k+1]==1)
            {
                skon = k;

                for(int l=zacz; l<=skon; l++)
                {
                    // Example: flags {1, 0, 0, 1}, x = {0, 1, 2, 3}, ys[0] = 0 and ys[3] = 6 give
                    // res = {0, 2, 4, 6}.
                    if(linear==1)
                    {
                        res[l] = linearInterpolation(xIn[zacz-1], ys[zacz-1],
                              xIn[skon+1], ys[skon+1], xIn[l]);
                    }
                    else
                    {
                        res[l] = quadricInterpolation(xIn[zacz-1], ys[zacz-1],
                              xIn[skon+1], ys[skon+1], xIn[l]);
                    }
                }
            }
    	}

    	// The last point is never copied inside the loop, so it is set here; it is a fitted point
    	// because setFlag never clears it.
    	res[n-1] = ys[n-1];
        
        return res;
    }
    //------------------------------------------------------------------------------------------------------------------
    /// <summary>
    /// Linear Interpolation
    /// </summary>
    /// <param name="x1">The X value for the first point</param>
    /// <param name="y1">The Y value for the first point</param>
    /// <param name="x2">The X value for the second point</param>
    /// <param name="y2">The Y value for the second point</param>
    /// <param name="x">The X value to interpolate for.</param>
    /// <returns>The Y value on the line with the X value specified.</returns>
    private static final double linearInterpolation(double x1, double y1, double x2, double y2, double x)
    {
        double y;
        double beta, alfa;

        if(x1!=x2)
        {
            beta = (y2 - y1) / (x2 - x1);
            alfa = y1 - beta * x1;

            y = beta * x + alfa;
        }
        else
        {
            // Equal x values leave the slope undefined, so the mean of the two y values is
            // returned.
            y = (y1 + y2) / 2.0;
        }

        return y;
    }
    //------------------------------------------------------------------------------------------------------------------
    /// <summary>
    /// Linear Interpolation
    /// </summary>
    /// <param name="x1">The X value for the first point</param>
    /// <param name="y1">The Y value for the first point</param>
    /// <param name="x2">The X value for the second point</param>
    /// <param name="y2">The Y value for the second point</param>
    /// <param name="x">The X value to interpolate for.</param>
    /// <returns>The Y value on the line with the X value specified.</returns>
    private static final double quadricInterpolation(double x1, double y1, double x2, double y2, double x)
    {
        double y;
        double beta, alfa;

        // Same straight-line formula as linearInterpolation, so completion fills skipped runs with
        // straight lines for either smoothing type.
        if(x1!=x2)
        {
            beta = (y2 - y1) / (x2 - x1);
            alfa = y1 - beta * x1;

            y = beta * x + alfa;
        }
        else
        {
            y = (y1 + y2) / 2.0;
        }

        return y;
    }
    //------------------------------------------------------------------------------------------------------------------
    private static final double tricube(double x, double xi, double dx)
    {
        // Computes (1 - |u|^3)^3 with u = (x - xi) / dx without clamping, so callers must keep |u|
        // at most 1; e.g. u = 0.5 gives 0.875^3, about 0.67.
        double w = Math.abs((x-xi)/dx);
        
        w = Math.pow(w, 3.0);
        w = (1.0 - w);
        w = Math.pow(w, 3.0);
        
        return w;
    }
    //------------------------------------------------------------------------------------------------------------------
    private static final double[] linearWeightedRegression(double[] x, double[] y, double[] w)
    {
        int n = x.length;
        double[] res = new double[2];
        
        double tmp1 = 0.0, tmp2 = 0.0, tmp4 = 0.0, nom = 0.0;
        double beta, alfa;
        
        // Closed-form weighted least squares over sums S: slope = (Sw*Swxy - Swx*Swy) / (Sw*Swx2 -
        // Swx^2) and intercept = (Swy - Swx*slope) / Sw. tmp2 first holds Swxy and is then reused
        // for Swx.
        for(int i=0; i<n; i++)
        {
            tmp1 += w[i];
            
            tmp2 += w[i] * x[i] * y[i];
        }
        
        nom = tmp1*tmp2;
        
        tmp2 = 0.0;
        tmp4 = 0.0;
        
        double tmp3;
        
        for(int i=0; i<n; i++)
        {
            tmp2 += w[i] * x[i];
            tmp4 += w[i] * y[i];
        }
        
        tmp3 = tmp2 * tmp4;
        nom -= tmp3;
        tmp3 = 0.0;
        
        for(int i=0; i<n; i++)
            tmp3 += w[i] * x[i] * x[i];
        
        tmp3 *= tmp1;
        
        double denom = tmp3 - tmp2 * tmp2;
        
        // Example: (0,1), (1,3) and (2,5) with unit weights give Sw = 3, Swx = 3, Swy = 9, Swxy =
        // 13 and Swx2 = 5. So slope = 12/6 = 2 and intercept = (9 - 6)/3 = 1.
        beta = nom/denom;
        nom = tmp4 - tmp2 * beta;
        denom = tmp1;
        
        alfa = nom/denom;
        
        res[0] = beta;
        res[1] = alfa;
        
        return res;
    }
    //------------------------------------------------------------------------------------------------------------------
    private static final double[] quadricWeightedRegression(double[] x, double[] y, double[] w)
    {
        int n = x.length;
        
        double Ew = 0.0, Ewx = 0.0, Ewx2 = 0.0, Ewx3 = 0.0, Ewx4 = 0.0;
        double Ewy = 0.0, Ewxy = 0.0, Ewx2y = 0.0;
        
        for(int i=0; i<n; i++)
        {
            Ew += w[i];
            
            Ewx += w[i] * x[i];
            Ewx2 += w[i] * x[i] * x[i];
            Ewx3 += w[i] * x[i] * x[i] * x[i];
            Ewx4 += w[i] * x[i] * x[i] * x[i] * x[i];
            
            Ewy += w[i] * y[i];
            Ewxy += w[i] * x[i] * y[i];
            Ewx2y += w[i] * x[i] * x[i] * y[i];
        }
        
        // These are the normal equations of y = a0 + a1 x + a2 x^2 under weights w. Cramer's rule
        // replaces one column with the right-hand side (Ewy, Ewxy, Ewx2y) for each coefficient.
        double[][] MW = {
            {Ew, Ewx, Ewx2},
            {Ewx, Ewx2, Ewx3},
            {Ewx2, Ewx3, Ewx4}
        };
        
        double W = det(MW);
        
        // A singular system returns a one-element NaN array, which evaluate detects by its length.
        if(W==0.0)// singular system of equations
        {
            double[] res = new double[1];
            
            res[0] = Double.NaN;
            
            return res;
        }
        
        double[] res = new double[3];
        
        double[][] MWx = {
            {Ewy, Ewx, Ewx2},
            {Ewxy, Ewx2, Ewx3},
            {Ewx2y, Ewx3, Ewx4}
        };
        
        // Replacing column 1 gives the constant, column 2 the linear coefficient and column 3 the
        // quadratic one.
        double Wx = det(MWx);
        
        double[][] MWy = {
            {Ew, Ewy, Ewx2},
            {Ewx, Ewxy, Ewx3},
            {Ewx2, Ewx2y, Ewx4}
        };
        
        double Wy = det(MWy);
        
        double[][] MWz = {
            {Ew, Ewx, Ewy},
            {Ewx, Ewx2, Ewxy},
            {Ewx2, Ewx3, Ewx2y}
        };
        
        double Wz = det(MWz);

        res[0] = Wz / W; //in the first is quadric coeff.
        res[1] = Wy / W;
        res[2] = Wx / W; //in the last is const
        
        return res;
    }
    //------------------------------------------------------------------------------------------------------------------
    private static final double det(double[][] a)
    {
        double res = 0.0;
        double tmp;
        int m = a.length;
        int n = a[0].length;
        
        if(m != n)
        {
            if(m==3)
            {
                return Double.NaN;
            }
        }
        
        // Rule of Sarrus: adds the products along the m wrapped diagonals and subtracts those
        // along the wrapped anti-diagonals. This equals the determinant for 3x3, the only size
        // passed in this file.
        for(int i=0; i<m; i++)
        {
            tmp = 1.0;
            
            for(int j=0; j<m; j++)
                tmp *= a[modulo(i+j,m)][j];
            
            res += tmp;
        }
        
        for(int i=0; i<m; i++)
        {
            tmp = -1.0;
            
            for(int j=0; j<m; j++)
                tmp *= a[modulo(i+j,m)][m-j-1];
            
            res += tmp;
        }
        
        return res;
    }
    //------------------------------------------------------------------------------------------------------------------
    private static final double getSmoothValue(double x, double beta, double alfa)
    {
        double res = x*beta + alfa;
        
        return res;
    }
    //------------------------------------------------------------------------------------------------------------------
    private static final double getSmoothValue2(double x, double a, double b, double c)
    {
        // a is the constant and c the quadratic coefficient.
        double res = c*x*x + b*x + a;
        
        return res;
    }
    //------------------------------------------------------------------------------------------------------------------
    private static final double medianAbsDev(double[] y, double[] ys)
    {
        // Median of |y - ys| over y's length; ys must be at least as long.
        double[] r = new double[y.length];
        
        for(int k=0; k<y.length; k++)
            r[k] = Math.abs(y[k] - ys[k]);
        
        double res = MathFun.median(r, true);
        
        return res;
    }
    //------------------------------------------------------------------------------------------------------------------
    private static final double robustWeights(double ri, double MAD, double coef)
    {
        double res = ri;
        
        // Bisquare weight of residual ri with cut-off coef * MAD. Residuals up to 0.1% of the
        // cut-off get 1, those above 99.9% get 0, and those between get (1 - (ri/cmad)^2)^2. E.g.
        // coef 6, MAD 2 and ri = 6 give 0.5625.
        double cmad = coef * MAD;
        double c9 = 0.999 * cmad;
        double c1 = 0.001 * cmad;
        double r = Math.abs(ri);

        // With a MAD of 0 both thresholds are 0, so exactly fitted points get 1 and all others 0.
        if(r<=c1)
            res = 1.0;
        else if(r<=c9)
        {
            // res still holds the signed residual; squaring removes the sign.
            res /= cmad;
            res = Math.pow(res, 2.0);
            res = 1.0 - res;
            res = Math.pow(res, 2.0);
        }
        else
            res = 0.0;

        return res;
    }
    //------------------------------------------------------------------------------------------------------------------
    private static final double[] quadricFromTreePoints(double x0, double x1, double x2, double y0, double y1, double y2)
    {
        // Solves for the parabola through three points, with unknowns ordered quadratic, linear,
        // constant. The result order is the reverse of quadricWeightedRegression's.
        double[][] MW = {
            {x0*x0, x0, 1.0},
            {x1*x1, x1, 1.0},
            {x2*x2, x2, 1.0}
        };
        
        double W = det(MW);
        
        if(W==0)// singular system of equations
        {
            double[] res = new double[1];
            
            res[0] = Double.NaN;
            
            return res;
        }
        
        double[] res = new double[3];
        
        double[][] MWx = {
            {y0, x0, 1.0},
            {y1, x1, 1.0},
            {y2, x2, 1.0}
        };
        
        double Wx = det(MWx);
        
        double[][] MWy = {
            {x0*x0, y0, 1.0},
            {x1*x1, y1, 1.0},
            {x2*x2, y2, 1.0}
        };
        
        double Wy = det(MWy);
        
        double[][] MWz = {
            {x0*x0, x0, y0},
            {x1*x1, x1, y1},
            {x2*x2, x2, y2}
        };
        
        double Wz = det(MWz);

        res[0] = Wz / W; //in the first is const
        res[1] = Wy / W;
        res[2] = Wx / W; //in the last is quadric coeff.
        
        return res;
    }
    //------------------------------------------------------------------------------------------------------------------
    public static int modulo(int value, int mod)
    {
        // Remainder for value >= 0 and mod > 0, e.g. modulo(4, 3) = 1; a negative value or a mod
        // of 0 or less gives -1.
        if(mod <= 0)
            return -1;
        
        if(value < 0)
            return -1;
        
        int tmp = value / mod;
        int result = value - tmp*mod;
        
        return result;
    }
    //------------------------------------------------------------------------------------------------------------------
}
