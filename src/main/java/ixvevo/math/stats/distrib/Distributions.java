package ixvevo.math.stats.distrib;

/**
 * <b>Distributions</b> is the container class implementing a set of statistical distributions
 * such as:
 * <ul>
 * <li> normal distribution (cumulative distribution function)</li>
 * <li> chi-square distribution (cumulative distribution function)</li>
 * </ul>
 * 
 */

public class Distributions
{
	////////////////////////////////////////////////////////////////////////////
	/// PRIVATE FIELDS
	////////////////////////////////////////////////////////////////////////////

	/* Coefficients for the normal distribution */
	private static final double[] NORM_NUM_1 =
	{
		3.16112374387056560E0,
		1.13864154151050156E2,
		3.77485237685302021E2,
		3.20937758913846947E3,
		1.85777706184603153E-1
	};
	
	private static final double[] NORM_DEN_1 =
	{
		2.36012909523441209E01,
		2.44024637934444173E02,
		1.28261652607737228E03,
		2.84423683343917062E03
	};
	
	private static final double[] NORM_NUM_2 =
	{
		5.64188496988670089E-01,
		8.88314979438837594E00,
		6.61191906371416295E01,
		2.98635138197400131E02,
		8.81952221241769090E02,
		1.71204761263407058E03,
		2.05107837782607147E03,
		1.23033935479799725E03,
		2.15311535474403846E-8
	};
		
	private static final double[] NORM_DEN_2 =
	{
		1.57449261107098347E01,
		1.17693950891312499E02,
		5.37181101862009858E02,
		1.62138957456669019E03,
		3.29079923573345963E03,
		4.36261909014324716E03,
		3.43936767414372164E03,
		1.23033935480374942E03,
	};
		
	private static final double[] NORM_NUM_3 =
	{
		3.05326634961232344E-1,
		3.60344899949804439E-1,
		1.25781726111229246E-1,
		1.60837851487422766E-2,
		6.58749161529837803E-4,
		1.63153871373020978E-2,
	};
	
	private static final double[] NORM_DEN_3 =
	{
		2.56852019228982242E00,
		1.87295284992346047E00,
		5.27905102951428412E-1,
		6.05183413124413191E-2,
		2.33520497626869180E-3
	};

	/*Gamma function log evaluation*/

	private static final double[] GAMMA_LOGN =
	{
		76.18009173, 
		-86.50532033, 
		24.01409822, 
		-1.231739516, 
		0.00120858003, 
		-5.36382E-6
	};

	/* Incomplete gamma function parameters */
	private static final int ITMAX = 100; //number of iterations
	private static final double DEL = 1e-30; //smallest allowed denominator
	private static final double EPS = 3e-07; //convergence tolerance

	////////////////////////////////////////////////////////////////////////////
	/// METHODS
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Normal distribution (cumulative distribution function)
	 * 
	 * @param x the argument value
	 * 
	 * @return the integral for normal distribution between -INF to x
	 */

	public final static double normCDF(double x) {

		//CALCULATE NORMAL CUMULATIVE DISTRIBUTION FUNCTION
		double result = 0.0, xnum = 0.0, xden = 0.0, del = 0.0;
		double z = 0.0, y = 0.0;
		int i = 0;

		// |x| <= 0.46875
		x = -x / Math.sqrt(2.0); //rescaling the argument and changing its sign

		// x now holds -x/sqrt(2), so result follows erfc of that value and the final halving gives
		// the normal CDF; the three range tests on |x| never overlap.
		if(Math.abs(x) <= 0.46875) {

			y = Math.abs(x);
			z = y * y;
			// The table is not in degree order: [4] is the leading coefficient, [0]..[2] are added
			// by the loop, and [3] is the constant term.
			xnum = NORM_NUM_1[4] * z; //a_4 * z
			xden = z; //z
			for(i = 0; i < 3; i++) { //a_0 * z + a_1, b_0 * z + b_1
				xnum = (xnum + NORM_NUM_1[i]) * z;
				xden = (xden + NORM_DEN_1[i]) * z;
			}//end for
			// result = 1 - x [ (a_0 * z + a_1) * z + a_2, (b_0 * z + b_1) * z + b_2 ]
			result = ( x * (xnum + NORM_NUM_1[3])) / (xden + NORM_DEN_1[3]);
			result = 1.0 - result; 
		}//end if
		
		// 0.46875 <|x| < 4.0
		if(Math.abs(x) > 0.46875 && Math.abs(x) < 4.0) {

			y = Math.abs(x);
			// Again [8] leads and [7] is the constant term added after the loop.
			xnum = NORM_NUM_2[8] * y; //a_8 * y
			xden = y; //y
			for(i = 0; i < 7; i++) { //a_i * y + a_i+1, b_i * y + b_i+1
				xnum = (xnum + NORM_NUM_2[i]) * y;
				xden = (xden + NORM_DEN_2[i]) * y;
			}//end for
			// result = (a_0 * y^7 + a_1 * y^6 + ... + a_6) / (b_0 * y^6 + b_1 * y^5 + ... + b_5)
			result = (xnum + NORM_NUM_2[7]) / (xden + NORM_DEN_2[7]);
			//truncating y to a multiple of 1/16
			z = 0.0; //initialization
			if (y >= 0.0) { 
				// y is |x|, so it is truncated down to a multiple of 1/16, e.g. 1.3 gives 1.25.
				z = Math.floor(y*1.60000000000000000E1)/1.60000000000000000E1;
			}//	end if
			if (y < 0.0) { 
				z = Math.ceil(y*1.60000000000000000E1)/1.60000000000000000E1;
			}//	end if
			
			// z^2 + (y-z)(y+z) = y^2, so the two exponentials multiply to exp(-y^2); e.g. y = 1.3,
			// z = 1.25 gives del = 0.05 * 2.55 = 0.1275.
			del = (y - z) * (y + z);
			result = Math.exp(-z*z) * Math.exp(-del) * result;
		}// end if

		// |x| >= 4.0
		if(Math.abs(x) >= 4.0) {

			y = Math.abs(x);
			z = 1.0 / (y * y);
			xnum = NORM_NUM_3[5] * z; //a_5 * z
			xden = z; //z
			for(i = 0; i < 4; i++) { //a_0 * z + a_1, b_0 * z + b_1
				xnum = (xnum + NORM_NUM_3[i]) * z;
				xden = (xden + NORM_DEN_3[i]) * z;
			}//end for
			// result = z * (a_0 * z + a_1) * z + a_2, (b_0 * z + b_1) * z + b_2
			result = z * (xnum + NORM_NUM_3[4]) / (xden + NORM_DEN_3[4]);
			//result = (1 / Sqrt(pi) - result) / y
			result = (1.0 / Math.sqrt(Math.PI) - result) / y;
			//truncating y to a multiple of 1/16
			z = 0.0; //initialization
			if (y >= 0.0) { 
				z = Math.floor(y*1.60000000000000000E1)/1.60000000000000000E1;
			}//end if
			if (y < 0.0) { 
				z = Math.ceil(y*1.60000000000000000E1)/1.60000000000000000E1;
			}//end if
			
			del = (y - z) * (y + z);
			result = Math.exp(-z*z) * Math.exp(-del) * result;

			// For large |x| the exponentials underflow; a NaN or infinite result is replaced by 0.
			if (Double.isNaN(result) || Double.isInfinite(result)) { result = 0.0; }//end if
		}//end if

		// The ranges above used |x|; for large negative values of the scaled x the reflection
		// erfc(-y) = 2 - erfc(y) applies. Between -0.46875 and 0 the first formula already used
		// the signed x.
		if (x < -0.46875) {
			result = 2.0 - result;
		}//end if

		// e.g. x = 0: result = 1 - 0 = 1, halved to 0.5.
		result = result / 2.0; //rescaling the result

		return result;
	}

	/**
	 * Chi-square distribution (cumulative distribution function) 
	 * 
	 * @param x chi-square value
	 * @param v degrees of freedom
	 * 
	 * @return the integral for Chi-square distribution between 0 to x.
	 */

	public final static double chi2CDF(double x, double v) {

		//CALCULATE CHI-SQUARE CUMULATIVE DISTRIBUTION FUNCTION 
		double p = gammaInc(x/2.0, v/2.0);
        // Lower incomplete gamma ratio at a = v/2 and x/2, e.g. x = 2, v = 2 gives 1 - e^-1, about
        // 0.632; x < 0 or v <= 0 gives 0.
        return p;
	}
	
	
	private static final double gammaLogn(double xx)
	{
		double x,tmp,ser;

		x=xx-1.0;
		// tmp is taken from x before the loop, because the loop's ++x changes x.
		tmp=x+5.5;
		tmp -= (x+0.5)*Math.log(tmp);
		ser=1.0;
		// Adds GAMMA_LOGN[j] divided by xx, xx+1, ..., xx+5 in turn.
		for (int j=0;j<=5;j++) {
			ser += GAMMA_LOGN[j]/(++x);
		}//end for
		return -tmp+Math.log(2.50662827465*ser);
	}

	private static final double gammaSer(double x, double a)
	{
		double gamser=0.0;
		double gln;

		gln=gammaLogn(a);
		// x <= 0 returns 0 before the series, whose Math.log(x) would be undefined.
		if (x <= 0.0) {
			return gamser;
		}//end if
		
		double ap=a;
		double del, sum;
		del=sum=1.0/a;
		// There is no early exit: exactly ITMAX terms are always added after the first.
		for (int n=0;n<ITMAX;n++) {
			++ap;
			del *= x/ap;
			sum += del;
		}//end for
		gamser=sum*Math.exp(-x+a*Math.log(x)-gln);
		return gamser;
	}

	private static final double gammaCf(double x, double a)
	{
		double gln=gammaLogn(a);

		// c starts very large and d starts at 1/b; h accumulates the fraction as a running
		// product.
		double b=x+1.0-a, c=1E30;
		double d=1.0/b;
		double h, an, del;
		h=d;
		
		for (int i=1;i<=ITMAX;i++) {
			an = -i*(i-a);
			b += 2.0;
			d=an*d+b;
			// Small d and c are raised to DEL so the divisions below never divide by zero.
			if (Math.abs(d) < DEL) { 
				d=DEL;
			}//end if
			c=b+an/c;
			if (Math.abs(c) < DEL) { 
				c=DEL;
			}//end if
			d=1.0/d;
			del=d*c;
			h *= del;
			// Stops once a factor is within EPS of 1, or after ITMAX rounds.
			if (Math.abs(del-1.0) < EPS) { 
				break;
			}//end if
		}//end for

		double gamcf=Math.exp(-x+a*Math.log(x)-gln)*h;
		return gamcf;
	}

	private static final double gammaInc(double x, double a)
	{
		double gaminc=0.0;

		// Out-of-domain input returns 0 instead of throwing.
		if (x < 0.0 || a <= 0.0) {
			return gaminc;
		}//end if
		
		// The series is used below a+1; above it the continued fraction gives the upper tail,
		// which is subtracted from 1.
		if (x < a+1.0) {
			gaminc = gammaSer(x,a);
		} else {
			gaminc = gammaCf(x,a);
			gaminc = 1.0-gaminc;
		}//end if

		return gaminc;
	}

}//end class
