package ixvevo.math.stats.regression;

/**
 * Least median of squares regression, beside LS, RLS and Loess. The calibration code declares a
 * variable of this type but fits with the other methods, so no fitting member is provided here.
 */
public class LMS
{
}
