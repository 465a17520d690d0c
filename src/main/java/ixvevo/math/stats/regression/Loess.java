package ixvevo.math.stats.regression;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;

/**
 * Class implementing local polynomial regression fitting.
 * Class enables smooth lowess or loess like scope
 */
public class Loess {
	/*
	 * Loess parameters
	 * described in lowess -or loess (from r pkgs) info
	 */
	
	//fraction of points used for each local fit
	private double m_dSpan;

	//parameter for point preselection
	//if new data are calculated no help actually, but will let avoid some calculations
	private double m_dDelta;
	
	//number of repetitions of the robustness iterations
	private int m_iNsteps;
	
	//copy x before sorting instead of sorting it in place
	private boolean m_bNd; 
	
	//Input data are sorted by x (or do not)
	private boolean m_bSrt;

	//multiplier of the MAD score, applied for error removal
	private double m_dCoef;
	
	//smoothing type: 0 - loess (quadric), 1 - lowess (linear)
	private int m_iSmoothType;
	
	//length of data
	private int m_iN;

	//input data
	public double[] m_pdX;
	public double[] m_pdY;
	
	// output data
	public double[] m_pdSmoothData;
	public double[] m_pdOutliers;
	
	//loess data process variables
	public double[] m_pdSrtX;
	public double[] m_pdSrtY;
	public double[] m_pdSrtSmoothData;
	public double[] m_pdSrtOutliers;
			
	/**
	 * Constructor for the LOESS class
	 * @param xData original x values
	 * @param yData original y values
	 * the functions that perform smoothing on the original data
	 * automatically calculates smoothed data and outliers
	 * fill the instance fields
	 *      m_pdSmoothData
	 *      m_pdOutliers
	 * @param span proportion of points in the plot which influence the smooth at each 
	 * value. Larger values give more smoothness.
	 * @param delta points which are within delta of each other are replaced by just the nearest one
	 * @param nsteps number of repetitions of the robustness iterations: 
	 * the larger value, considered as outliers data with large residuals.
	 * @param srt data are sorted by x 
	 * @param nd copy x before sorting instead of sorting it in place
	 * @param coef multiplier of the MAD score, applied for error removal
	 * @param smoothType 0 - loess, 1 - lowess
	 */
	public Loess(double[] xData, double[] yData, double span, double delta, int nsteps, 
			     boolean nd, boolean srt, double coef, int smoothType) {
		// On invalid input the constructor returns early and every array field stays null.
		if (xData==null||yData==null||xData.length<=0||yData.length<=0||xData.length!=yData.length||
		   (smoothType!=0 && smoothType!=1))
			return;
		m_iSmoothType = smoothType;
		m_iN = xData.length;
		m_dSpan = span;
		m_dDelta = delta;
		m_iNsteps = nsteps;
		m_bNd = nd; 
		m_bSrt = srt;
		m_dCoef = coef;
		
		//original data pairs
		m_pdOutliers = new double[m_iN];
		m_pdX = new double[m_iN];
		m_pdY = new double[m_iN];

		//sorted data pairs
		m_pdSrtOutliers = new double[m_iN];
		m_pdSrtX = new double[m_iN];
		m_pdSrtY = new double[m_iN];
		
		//sort given data
		for (int i=0; i<m_iN; i++) {
			// Working copies, so sorting in place never reorders the caller's arrays. With nd
			// false, m_pdX itself ends up sorted.
			m_pdX[i] = xData[i]; 
			m_pdY[i] = yData[i];	
		}
		int[] index = sortInputData(m_pdX, m_pdY, m_pdSrtX, m_pdSrtY, m_bSrt, m_bNd);
		m_pdSrtSmoothData = localRegressionSrt(
				m_pdSrtX, m_pdSrtY, null, m_dSpan, m_dDelta, m_iNsteps, m_bNd, m_bSrt, 
				m_iSmoothType, m_dCoef, m_pdSrtOutliers);
		m_pdSmoothData = sortOutputData(m_pdSrtSmoothData, index, m_bSrt);
		m_pdOutliers = sortOutputData(m_pdSrtOutliers, index, m_bSrt);
	}

    /**
     * sort if wanted and return the index array
     * @param x input x values
     * @param y input y values
     * @param xSrt array for sorted x values
     * @param ySrt array for y values ordered as sorted x
     * @param srt sort the data by x
     * @param nd copy x before sorting instead of sorting it in place
     * @return calculated sorted indexes order if used, or an empty index vector
     */
    public static final int[] sortInputData(double[] x, double[] y, double[] xSrt, double[] ySrt, 
    		      boolean srt, boolean nd) {
    	int k, n = x.length;
    	int[] index = new int[n];
    	
    	//sort input arrays if wanted
    	if (srt) {
        	// Without nd, x itself is reordered by the sort.
        	double[] xOut = xSrt;
        	if (nd) {
        		for (k=0; k<n; k++) xSrt[k] = x[k];
        	}
        	else xSrt  = x;
    		// After the sort, index[k] is the original position of the k-th smallest x, and y is
    		// gathered in the same order.
    		for (k=0; k<n; k++) index[k] = k;
    		IndexedHSort.sort(xSrt, index, 1, 1);
    		for (k=0; k<n; k++) ySrt[k] = y[index[k]];
    		if (!nd) for (k=0; k<n; k++) xOut[k] = x[k];
    	}
    	//or leave array as given
    	else {
    		for (k=0; k<n; k++) {
    			xSrt[k] = x[k];
    			ySrt[k] = y[k];
    		}
    	}
    	// When srt is false the index stays all zeros and must not be used for unsorting.
    	return index;
    }
    
    /**
     * sort back if wanted and return the desired array
     * restores the original order of the data
     * @param x the sorted data array
     * @param index calculated sorted indexes order
     * @param srt data were sorted
     * @return data in the original order
     */
    public static final double[] sortOutputData(double[] x, int[] index, boolean srt) {
    	int k, n = x.length;
    	
    	double[] xSrt = new double[n];
    	
    	// unsort arrays if source was sorted
    	if (srt) {
    		// Inverse of the gather in sortInputData: the k-th sorted value goes back to its
    		// original position index[k]. With index {2,0,1}, x[0] lands in slot 2.
    		for (k=0; k<n; k++) xSrt[index[k]] = x[k];
    		return xSrt;
    	}
    	else xSrt = x; 

    	return xSrt;
    }
    
    /**
     * if smoothed data already calculated new data can be estimated
     * to perform calculations it is vital to set the same parameter as initially
     * Use it to smooth again or smooth new data 
     * The lowess and loess data must be calculated first!
     * @param xNew new x data points
     * @param outliers array for robust weights of the new points, or null
     * @return estimated new ys
     */
    public final double[] smoothAgain(double[] xNew, double[] outliers) {
    	if (xNew==null||xNew.length==0)
    		return null;
    	double[] ys;

    	//set flags to indicate points to process
		int spanPoint, i, l;
		double MAD;
    	int[] flag = new int[m_iN];
		for (i=0; i<m_iN; i++) flag[i] = 1;
		// The same span and data length as in the constructor give the same window size as the
		// original fit.
		spanPoint = (int) Math.floor(m_dSpan * m_iN);
		spanPoint = Math.max(spanPoint, 1);
		// New points are fitted against the already smoothed curve, using the stored robust
		// weights.
		ys = mainLoop2(m_pdSrtX, m_pdSrtSmoothData, xNew, (m_iNsteps>0) ? m_pdSrtOutliers : null, 
				flag, spanPoint, m_iSmoothType);
		if (outliers!=null) {
			MAD = medianAbsDev(xNew, ys);
			// outliers must not be longer than xNew.
			for (l=0; l<outliers.length; l++)
				outliers[l] = robustWeights(xNew[l] - ys[l], MAD, m_dCoef);
		}
		return ys;
    }

    /**
     * lowess algorithm (local polynomial regression with linear interpolation)
     * @param xData and yData -original data
     * @param xNew new data points to calculate ys
     * @param span proportion of points in the plot which influence the smooth at each 
     * value. Larger values give more smoothness.
     * @param delta points which are within delta of each other are replaced by just the nearest one
     * @param nsteps number of repetitions of the robustness iterations: 
     * the larger value, considered as outliers data with large residuals.
     * @param srt data are sorted by x 
     * @param nd copy x before sorting instead of sorting it in place
     * @param coef multiplier of the MAD score, applied for error removal
     * @param rw robust weights for regression
     * @return calculated ys for xNew
     */
    public static final double[] lowess(
    		double[] xData, double[] yData, double[] xNew, double span, double delta, 
    		int nsteps, boolean nd, boolean srt, double coef, double[] rw) {
    	if (xData==null||yData==null||xData.length==0)
    		return null;
    	int linear = 1, n3;
    	if (xNew!=null) n3 = xNew.length;
    	else n3 = xData.length;
    	double[] tmpArray1 = new double[xData.length];
    	double[] tmpArray2 = new double[xData.length];
    	double[] ys = new double[n3];
    	double[] tmpRw = new double[xData.length];
    	int[] index;
    	
    	//sort input data and calculate lowess
    	index = sortInputData(xData, yData, tmpArray1, tmpArray2, srt, nd);
    	double[] tmpYs = localRegressionSrt(
    			tmpArray1, tmpArray2, xNew, span, delta, 
    			nsteps, nd, srt, linear, coef, tmpRw);
    	// With xNew the result follows xNew's order and is not unsorted.
    	if (xNew==null)
        	ys = sortOutputData(tmpYs, index, srt);
    	else ys = tmpYs;
    	double[] srtRw = sortOutputData(tmpRw, index, srt);
    	if (rw!=null) System.arraycopy(srtRw, 0, rw, 0, Math.min(rw.length, srtRw.length));
		return ys;
    }
	/**
     * loess algorithm (local polynomial regression with quadratic interpolation)
     * @param xData and yData -original data
     * @param xNew new data points to calculate ys
     * @param span proportion of points in the plot which influence the smooth at each 
     * value. Larger values give more smoothness.
     * @param delta points which are within delta of each other are replaced by just the nearest one
     * @param nsteps number of repetitions of the robustness iterations: 
     * the larger value, considered as outliers data with large residuals.
     * @param srt data are sorted by x 
     * @param nd copy x before sorting instead of sorting it in place
     * @param coef multiplier of the MAD score, applied for error removal
     * @param rw robust weights for regression
     * @return calculated ys for xNew
     */
	public static final double[] loess(
			double[] xData, double[] yData, double[] xNew, double span, double delta, 
    		int nsteps, boolean nd, boolean srt, double coef, double[] rw){
    	if (xData==null||yData==null||xData.length==0)
    		return null;
    	int linear = 0, n3;
    	if (xNew!=null) n3 = xNew.length;
    	else n3 = xData.length;
    	double[] tmpArray1 = new double[xData.length];
    	double[] tmpArray2 = new double[xData.length];
    	double[] ys = new double[n3];
    	double[] tmpRw = new double[xData.length];
    	int[] index;
    	
    	//sort input data and calculate loess
    	index = sortInputData(xData, yData, tmpArray1, tmpArray2, srt, nd);
    	double[] tmpYs = localRegressionSrt(
    			tmpArray1, tmpArray2, xNew, span, delta, 
    			nsteps, nd, srt, linear, coef, tmpRw);
    	
    	if (xNew==null)
        	ys = sortOutputData(tmpYs, index, srt);
    	else ys = tmpYs;
    	double[] srtRw = sortOutputData(tmpRw, index, srt);
    	if (rw!=null) System.arraycopy(srtRw, 0, rw, 0, Math.min(rw.length, srtRw.length));
		return ys;
    }

    
    //
    // private methods
    // 
    /**
     * calculate smooth trend data y(i) from point x(i)
     * @param tmpArray1 and tmpArray2 - sorted original data
     * @param xNew new data points to calculate ys
     * @param span proportion of points in the plot which influence the smooth at each 
     * value. Larger values give more smoothness.
     * @param delta points which are within delta of each other are replaced by just the nearest one
     * @param nsteps number of repetitions of the robustness iterations: 
     * the larger value, considered as outliers data with large residuals.
     * @param srt data are sorted by x 
     * @param nd copy x before sorting instead of sorting it in place
     * @param linear 1 - linear local fits, otherwise quadric
     * @param coef multiplier of the MAD score, applied for error removal
     * @param rw array filled with robust weights
     * @return calculated ys for xData or xNew
     */
    private static final double[] localRegressionSrt(
    		double[] tmpArray1, double[] tmpArray2, double[] xNew, double span,
      		  double delta, int nsteps, boolean nd, boolean srt,
      		  int linear, double coef, double[] rw)   {
    	if (tmpArray1.length!=tmpArray2.length)
    		return null;
    	double[] ys, res;
    	if (xNew!=null) {
        	res = new double[xNew.length];
        	ys = new double[xNew.length];
    	}
    	else {
        	res = new double[tmpArray1.length];
        	ys = new double[tmpArray1.length];
    	}

		int n = tmpArray1.length, k, l;
		// span must not exceed 1, otherwise the window runs past the data in evaluate. For span
		// 0.3 and n = 10 each fit uses 3 points. The max below keeps at least 1 point when span·n
		// < 1.
		int spanPoint = (int) Math.floor(span * n);
		spanPoint = Math.max(spanPoint, 1);

		double[] tmpYs = new double[n];
		int[] flag = new int[n];
		int[] tmpFlag = new int[n];
		double[] srw = new double[n];
		//set flags to indicate points to process
		if (xNew!=null)
			for (k=0; k<n; k++) flag[k] = 1;
		else flag = setFlag(tmpArray1, delta);
		
		if (nsteps>0) {
			//fit first times with regular weights
			for (k=0; k<n; k++) tmpFlag[k] = 1;
			tmpYs = mainLoop2(
					tmpArray1, tmpArray2, null, null, 
					tmpFlag, spanPoint, linear);
			//after first estimation calculate the initial robust weights
			for (k=0; k<nsteps; k++) {
	    		double MAD = medianAbsDev(tmpArray2, tmpYs);
	    		for (l=0; l<rw.length; l++) {
	        		rw[l] = robustWeights(tmpArray2[l] - tmpYs[l], MAD, coef);
	        		// From the second pass on, the y data are replaced by the previous fit. The
	        		// caller's y array is overwritten, so in the constructor m_pdSrtY holds
	        		// smoothed values afterwards.
	        		if (k>0) tmpArray2[l] = tmpYs[l];
	    		}
	    		tmpYs =  mainLoop2(
	    				tmpArray1, tmpArray2, null, rw, 
	    				tmpFlag, spanPoint, linear);
			}
			//selectively return just calculated ys for the original data or for 
			//interpolated ones
			if (xNew==null)
				for (k=0; k<ys.length; k++) ys[k] = tmpYs[k];
			//if interpolation wanted
			else ys = mainLoop2(tmpArray1, tmpYs, xNew, rw, flag, spanPoint, linear);
		}
		else
			ys = mainLoop2(tmpArray1, tmpArray2, xNew, null, flag, spanPoint, linear);
		return ys;
	}

    /**
     * Main loop for regression calculation
     * @param xData and yData - original data of size n
     * @param xNew and rw - arrays for new data points to calculate and regression weights
     * @return smoothed data 
     */
    private static final double[] mainLoop2(
    		double[] xData, double[] yData, double[] xNew, double[] rw,
      			  int[] flag, int spanPoint, int linear) {
    	int i, size;
    	if (xNew==null)
    		size = xData.length;
    	else size = xNew.length;
    	double[] res = new double[size];
    	double[] buf = new double[size];

		for (i=0; i<size; i++) {
			if (xNew==null) buf[i] = xData[i];
			else buf[i] = xNew[i];
		// With xNew every point is evaluated and flag is ignored. Without it, only flagged points
		// are fitted and the rest are filled by completion.
		if (xNew!=null || (xNew==null && flag[i]==1))
			res[i] = evaluate(buf[i], xData, yData, rw, spanPoint, linear);
		}
		if (xNew==null)
			res = completion(xData, res, flag, linear);
		return res;
	}

    /**
     * finds the start of the window of q points nearest to x
     * @param x point for which the window is searched
     * @param q window size
     * @param n number of points used for the regression calculation
     * @param d array with data to compute
     */
    private static final int intervalStart(double x, int q, int n, double[] d) {
        int lo = 0, stepsize;

        // Narrows the window of q consecutive sorted points nearest to x by halving steps. For d =
        // {0,1,2,3,4}, q = 2 and x = 3.1 the first step moves lo from 0 to 3, the next finds no
        // closer point, and the window is {3,4}. Requires d ascending and q ≤ n.
        for (stepsize = n - q; stepsize > 0; stepsize = (stepsize + 1) / 2){
            // 2x − d[lo] > d[lo+q] is x − d[lo] > d[lo+q] − x: the point just past the window is
            // nearer than its first point, so the window moves right.
            if (lo + q < n && 2 * x - d[lo] > d[lo + q]) {
                lo += stepsize;
                if (lo + q > n)
                	lo = n - q;
            }
            else if (lo > 0 && 2 * x - d[lo - 1] < d[lo + q - 1]) {
            	lo -= stepsize;
                if (lo < 0)
                	lo = 0;
            }
            else {
                stepsize = 0;
            }
        }
        lo = Math.max(lo, 0);
        return lo;
	}

    /**
     * local regression estimate at a single point
     * @param a point at which the smooth value is calculated
     * @param xData and yData data to smooth
     * @param rw robust weights, or null
     * @param spanPoint number of points used in the local fit
     * @param linear 1 - linear local fit, otherwise quadric
     * @return r - approximation value at x = a
     */
    private static final double evaluate(double a, double[] xData, double[] yData,
    		double[] rw, int spanPoint, int linear) {
        int b;
        int i;
        double deltaq;
        double[] w = new double[spanPoint];
        double[] x = new double[spanPoint];
        double[] y = new double[spanPoint];
		int n = xData.length;
		double r;
		
		b = intervalStart(a, spanPoint, n, xData);
		// fix interval in original data bounds 
		//(as kind of insurance from adjacent data error)
		int index_tmp1, index_tmp2;
		index_tmp1 = Math.min(b, xData.length-1);
		index_tmp2 = Math.max(b+spanPoint-1, 0);
		// deltaq is the distance to the farther window end, so every window point has a tricube
		// weight in [0,1] and the farthest gets 0.
		deltaq = Math.max(a - xData[index_tmp1], xData[index_tmp2] - a);
        for (i = 0; i < spanPoint; i++) {
        	x[i] = xData[b+i];
            y[i] = yData[b+i];
            w[i] = tricube(a, xData[b+i], deltaq);
			//optional account of regression weights
            if (rw!=null) w[i] *= rw[b+i];
        }
		
		double[] param;
		if(linear==1) {
			//all x equal, no line can be fitted
			if(MathFun.min(x)==MathFun.max(x))
				r = MathFun.mean(y);
			else {
				param = linearWeightedRegression(x, y, w);
				double beta = param[0], alfa = param[1];
				//return new estimated y_p value, in x_p value
				r = getSmoothValue(a, beta, alfa);
			}
		}
		//quadric behavior
		else {
			param = quadricWeightedRegression(x, y, w);
			if (param.length==3)
				r = getSmoothValue2(a, param[2], param[1], param[0]);
			else r = MathFun.mean(y);
		}
		
		return r;
	}

    private static final double square(double a) {
		return a * a;
	}
	
    /**
     * cubic weighting function
     * @param x up to given value of x
     * @param xi function will be calculated for this 
     * @param dx circle radius/range, neighborhood
     * @return weight of point xi
     */
    private static final double tricube(double x, double xi, double dx) {
		// Tricube weight (1 − |d|³)³ with d = (x − xi)/dx: 1 at xi = x and 0 at distance dx.
		double w = Math.abs((x - xi) / dx);
		//tricube
		w = 1 - w * w * w;
		w = w * w * w;
		return w;
	}

	private static final double bisquare(double u, double b) {
		// (1 − (u/b)²)² below b, 0 from b upward.
		if (u < b) 
			return square(1 - square(u / b));
		else return 0;
	}

	/**
	 * calculate robustness weights from residuals of the fit
	 * @param xData and yData - original data
	 * @param w initial weights, or null for equal weights
	 * @return robustness weights, or null if all of them are zero
	 */
	private static final double[] robustify(double[] xData, double[] yData, double[] w,
			int spanPoint, int linear) {
		int i, n = xData.length;
		double[] epsilon = new double[n];
		double[] rw = new double[n];
		for (i=0; i<n; i++) {
			if (w!=null) rw[i] = w[i];
			else rw[i] = 1;
		}
		int j = 0;
		//absolute residuals
		for (i=0; i<n; i++) {
			epsilon[i] = evaluate(xData[i], xData, yData, rw, spanPoint, linear);
			epsilon[i] = Math.abs(epsilon[i] - yData[i]);
		}
		// Residuals beyond six times their median get bisquare weight 0. Entries equal to
		// Double.MAX_VALUE also get 0.
		double m = 6 * MathFun.median(epsilon, true);
		double s = 0;
		for (i=0; i<n; i++) {
			if (epsilon[i]!=Double.MAX_VALUE) {
				epsilon[i] = bisquare(epsilon[i], m);
				s += epsilon[i];
			}
			else epsilon[i] = 0;
		}
		if (s==0)
			return null;
		//normalize weights
		for (i=0; i<n; i++) {
			// Scaled so the weights sum to n before the initial weights are applied.
			m = epsilon[i] * n / s;
			if (w!=null) m *= w[i];
			rw[i] = m;
		}
		return rw;
	}

	/**
	 * calculate weighted linear regression
	 * @param x array of x points belonging to fitted part of data
	 * @param y array of y points belonging to fitted part of data
	 * @param w weights for each point
	 * @return beta and alfa coefficients of the regression line
	 */
	private static final double[] linearWeightedRegression(
			double[] x, double[] y, double[] w) {
    	int i, n = x.length;
    	double[] res = new double[2];
    	double tmp1 = 0, tmp2 = 0, tmp3 = 0, tmp4 = 0;
    	double nom, denom;
    	for (i=0; i<n; i++){
    		tmp1 += w[i];
    		tmp2 += w[i]*x[i]*y[i];
    	}
    	nom = tmp1*tmp2;
    	tmp2 = tmp3 = tmp4 = 0;
    	for (i=0; i<n; i++){
    		tmp2 += w[i]*x[i];
    		tmp4 += w[i]*y[i];
    	}
    	tmp3 = tmp2*tmp4;
    	nom -= tmp3;
    	tmp3 = 0;
    	for (i=0; i<n; i++){
    		tmp3 += w[i]*x[i]*x[i];
    	}
    	tmp3 *= tmp1;
    	denom = tmp3 - tmp2*tmp2;
    	//tmp2 keeps the signed weighted x sum used in the intercept
    	// beta = (Σw·Σwxy − Σwx·Σwy) / (Σw·Σwx² − (Σwx)²).
    	double beta = nom/denom;
    	nom = tmp4 - tmp2*beta;
    	denom = tmp1;
    	double alfa = nom/denom;	
    	res[0] = beta;
    	res[1] = alfa;
    	return res;
	}

	/**
	 *calculate weighted quadric regression
	 *@param x array of x points belonging to fitted part of data
	 *@param y array of y points belonging to fitted part of data
	 *@param w weights for each point
	 *@return coefficients of x^2, x and the constant term,
	 *        or a single NaN if the system is singular
	 */
	private static final double[] quadricWeightedRegression(
			double[] x, double[] y, double[] w) {
		double W; //denominator
		double Wx, Wy, Wz; //numerators
		int i,n = x.length; 
		double[] res;
		double Ew=0, Ewx=0, Ewx2=0, Ewx3=0, Ewx4=0, Ewy=0, Ewxy=0, Ewx2y=0;
		
		for (i=0; i<n; i++) {
			Ew += w[i]; 
			Ewx += w[i]*x[i]; 
			Ewx2 += w[i]*x[i]*x[i]; 
			Ewx3 += w[i]*x[i]*x[i]*x[i]; 
			Ewx4 += w[i]*x[i]*x[i]*x[i]*x[i];
			Ewy += w[i]*y[i]; 
			Ewxy += w[i]*x[i]*y[i]; 
			Ewx2y += w[i]*x[i]*x[i]*y[i];
		}
		
		// Normal equations of weighted least squares for y = c0 + c1·x + c2·x², solved by Cramer's
		// rule. A zero determinant, for example fewer than three distinct x, returns a single NaN,
		// which evaluate answers with the window mean.
		W = det3( Ew, Ewx, Ewx2, 
				  Ewx, Ewx2, Ewx3, 
				  Ewx2, Ewx3, Ewx4 );
		if( W==0 ) {
			res = new double[1];
			res[0] = Double.NaN;
			return res;
		}
		res = new double[3];
		Wx = det3( Ewy, Ewx, Ewx2, 
		           Ewxy, Ewx2, Ewx3, 
		           Ewx2y, Ewx3, Ewx4 );
		Wy = det3( Ew,   Ewy,  Ewx2, 
		           Ewx,  Ewxy, Ewx3, 
		           Ewx2, Ewx2y, Ewx4 );
		Wz = det3( Ew,   Ewx,  Ewy, 
		           Ewx,  Ewx2, Ewxy, 
		           Ewx2, Ewx3,  Ewx2y );
		// res holds the x² coefficient first, then x, then the constant. evaluate passes them to
		// getSmoothValue2 in reverse.
		res[0] = Wz/W;
		res[1] = Wy/W;
		res[2] = Wx/W;
		return res;
	}
		
	/**
	 * Function used in quadricWeightedRegression method
	 * @param a00 value in first cell of determinant
     * @param a01 value in second cell of determinant
     * @param a02 value in third cell of determinant
     * @param a10 value in fourth cell of determinant
     * @param a11 value in fifth cell of determinant
     * @param a12 value in sixth cell of determinant
     * @param a20 value in seventh cell of determinant
     * @param a21 value in eighth cell of determinant
     * @param a22 value in ninth cell of determinant
	 * @return calculated value of determinant 3
	 */
	private static final double det3(
			double a00, double a01, double a02, 
			double a10, double a11, double a12, 
			double a20, double a21, double a22 ) {
		double res = 0;
		// Rule of Sarrus for a 3×3 determinant given row by row.
		res = a00*a11*a22 + a10*a21*a02 + a20*a01*a12
			- a02*a11*a20 - a12*a21*a00 - a22*a01*a10;
		return res;
	}

	/**
	 * let y will be calculated form newly estimated data
	 * @param x point where other data is already estimated linear or quad model
	 * @param beta and alfa coefficients for y0 = beta*x + alfa
	 * @return calculated y value
	 */
	private static final double getSmoothValue(double x, double beta, double alfa) {
		double res = x * beta + alfa;
		return res;
	}

	/**
	 * let y will be calculated form newly estimated data
	 * @param x point where other data is already estimated 
	 * @param a,b,c coefficients for y0 = a+b*x+c*x^2
	 * @return calculated y value
	 */
	private static final double getSmoothValue2(
			double x, double a, double b, double c) {
		double res = c*x*x+b*x+a;
		return res;
	}

	/**
	 * calculate Median Absolute Deviation score
	 * @param y data from which MAD will be calculated
	 * @param ys fitted values
	 */
	private static final double medianAbsDev(
			double[] y, double[] ys) {
		double[] r = new double[y.length];
		int k;
		for (k = 0; k<y.length; k++)
			r[k] = Math.abs(y[k]-ys[k]);

		double res = MathFun.median(r, true);
		return res;
	}
	
	/**
	 * Bisquare weight: 1 up to 0.001·coef·MAD, 0 beyond 0.999·coef·MAD, (1 − (ri/cmad)²)² between.
	 * With coef 6, MAD 2 and ri 6 this gives (1 − 0.25)² = 0.5625. With MAD 0 only an exact zero
	 * residual keeps weight 1.
	 */
	private static final double robustWeights(double ri, double MAD, double coef) {
		double res = ri;
		double cmad = coef*MAD;
		double c9 = 0.999*cmad;
		double c1 = 0.001*cmad;
		double r = Math.abs(ri);
		if(r <= c1)
			res = 1;
		else if(r <= c9) {
			res /= cmad;
			res = 1 - res*res;
			res *= res;
		}
		else res = 0;
		return res;
	}

    /**
     * set flag indicates the points to be processed
     * handling function depends on data preselection using Delta
     * @param xData original data
     * @param delta minimum distance between two data points
     * @return array of flags, 1 for points to be processed, 0 otherwise
     */
    private static final int[] setFlag(double[] xData, double delta) {
		int k, l;
		int n = xData.length;
		int[] flag = new int[n];
		
		for (k=0; k<n; k++) flag[k] = 1;
		
		for (k=0; k<n-1; k++) {
			if (flag[k]==1) {
				double xs = xData[k];
				//search further bunch of points in distance less then delta from xs
				l = k+1;
				// Stopping at n−1 means the last point is always kept, which completion needs as
				// the right end of a gap. For x = {0, 0.5, 1, 3} and delta 1 the flags are
				// 1,0,1,1. A delta ≤ 0 keeps every point. x must be ascending.
				while (l<n-1&&xData[l]-xs<delta)
					flag[l++] = 0;
			}
		}
		return flag;
    }

    /**
     * handling for true flags
     * handling function depends on data preselection 
     * using Delta and completes the missing values using interpolation calculation form neighbouring points
     * @param xData original data
     * @param ys answers calculated in x selected points
     * @param flag indicates points with calculated ys
     * @param linear kind of calculation performed (determines interpolation algorithm)
     * @return res calculated ys for all original x values
     */
	private static final double[] completion(double[] xData, double[] ys, int[] flag, int linear){
		int zacz = 0, skon = 0, k, l;
		int n = ys.length;
		double[] res = new double[n];
		
		for (k=0; k<n-1; k++) {
			// zacz > skon marks being inside a gap of points skipped by setFlag. Those entries are
			// not copied and are filled when the gap closes.
			if (zacz<=skon)
				res[k] = ys[k];
				
			//start of a gap of skipped points
			if (zacz<=skon&&flag[k]==1&&flag[k+1]==0)
				zacz = k+1;
				
			//end of the gap, fill it by interpolation
			if (zacz>skon&&flag[k]==0&&flag[k+1]==1) {
				skon = k;
				// Each skipped point gets the value on the line through the kept neighbours on
				// both sides. For x 0, 0.5, 1 with ys 2, ?, 4 the middle one becomes 3. setFlag
				// always keeps the first and last points, so zacz−1 and skon+1 exist.
				for (l=zacz; l<=skon; l++) {
					if (linear==1)
						res[l] = linearInterpolation(
								xData[zacz-1], ys[zacz-1], xData[skon+1], ys[skon+1], xData[l]);
					else
						res[l] = quadricInterpolation(
								xData[zacz-1], ys[zacz-1], xData[skon+1], ys[skon+1], xData[l]);
				}
			}
		}
		
		// The last point is always flagged, so its computed value is copied as is.
		res[n-1] = ys[n-1];
		return res;
	}

    /**
     * linear interpolation
     * @param x1 and y1 first point to calculate line
     * @param x2 and y2 second point of line
     * @param x paint in x to calculate corresponding ys
     * @return calculated y value
     */
	private static final double linearInterpolation(
			double x1, double y1, double x2, double y2, double x) {
		double y;
		
		if (x1!=x2){
			double beta = (y2-y1)/(x2-x1);
			double alfa = y1 - beta*x1;
			y = beta*x + alfa;
		} 
		else
	        y = (y1+y2)/2;
		
		return y;
	}

	/**
	 * interpolation used for quadric smoothing, computed along a line
	 * @param x1,y1 first point 
	 * @param x2,y2 second point
	 * @param x point to calculate corresponding y
	 * @return calculated y value
	 */
	private static final double quadricInterpolation(
			double x1, double y1, double x2, double y2, double x) {
		double y;
		
		if (x1!=x2){
			double beta = (y2-y1)/(x2-x1);
			double alfa = y1 - beta*x1;
			y = beta*x + alfa;
		} 
		else
	        y = (y1+y2)/2;
		
		return y;
	}
}
