/*
 * Static numeric helpers over primitive arrays, 2D grids and point arrays: filling, zero counting
 * and masking, reversing and permuting, extrema, mean/variance/median/MAD statistics, binomial
 * combinatorics, convolution, entropy, regression, interpolation and a linear solver. No state is
 * kept; methods build on each other, e.g. SD on var on mean, robustSD on mad on median, corr and
 * regress on cov and var. Many methods return null or NaN on mismatched or empty input, while max,
 * min, argmax, argmin and minmax read element 0 and throw on empty arrays. set, array toPrecision,
 * the solver, and median/mad with nd false change the caller's arrays in place.
 */
package ixvevo.math;

import java.awt.geom.Point2D;
import java.util.Arrays;

/**
 * <p>Статические методы для выполнения математических преобразований и расчетов.<p/>
 */
public final class MathFun 
{
    // Методы для работы с массивами
    public static double[] linSpace(double start, double stop, int pointsCount)
    {
        // Returns null rather than an array when fewer than two points are asked for, since the
        // step (stop-start)/(pointsCount-1) needs a divisor of at least 1.
        double step = -1;
        double linSpace[] = null;
        if(pointsCount>1)
        {
            linSpace = new double[pointsCount];
            step = (stop-start)/(double)(pointsCount-1);
            // Interior points come from start+step*i. The last slot is written as stop, so the end
            // point equals stop whatever rounding start+step*(pointsCount-1) would give. Example:
            // start 0, stop 1 and 5 points give step 0.25 and {0, 0.25, 0.5, 0.75, 1}.
            for(int i=0;i<(pointsCount-1);i++)
                linSpace[i] = start + step*(double)i;
            linSpace[pointsCount-1] = stop;
        }
        return linSpace;
    }
    
    // To precision digit
    public static double toPrecision(double value, int digits)
    {
        double result = 0;
        
        // exp becomes 10 raised to digits when digits is 1 or more. When digits is 0 or less the
        // loop does not run and exp stays 10, so one decimal place is kept.
        double exp = 10;
        for(int i=0;i<(digits-1);i++)
            exp*=10;
        // Scales, rounds to the nearest long with Math.round (ties go toward positive infinity),
        // and scales back. Example: 3.14159 with 2 digits gives 314.159, rounded to 314, then
        // 3.14. The result is still a binary double, so it is the nearest representable value, not
        // an exact decimal.
        result = Math.round(value * exp)/exp;
        
        return result;
    }
    
    public static float toPrecision(float value, int digits)
    {
        // The float is widened to double, rounded there and narrowed back, so the returned float
        // is the float closest to the rounded double.
        return (float)toPrecision((double)value, digits);
    }
    
    public static void toPrecision(double[] array1, int digits)
    {
        // Rounds every element in place; the caller's array is overwritten and nothing is
        // returned.
        for(int i=0;i<array1.length;i++)
            array1[i] = toPrecision(array1[i], digits);
    }
    
    public static void toPrecision(float[] array1, int digits)
    {
        // Same in-place rounding for floats, each element going through the float overload and
        // thus through double.
        for(int i=0;i<array1.length;i++)
            array1[i] = toPrecision(array1[i], digits);
    }
    
    public static String formatInt(int number, int length)
    {
        StringBuffer str = null;
        String numStr = null;
        int lenDiff = 0;
        
        // Left-pads the decimal text of number with zeros up to length characters. Example: 42
        // with length 5 gives "00042". When the text already has length characters or more,
        // lenDiff is zero or negative and the loop is skipped, so the text comes back unpadded and
        // untruncated.
        str = new StringBuffer("");
        
        numStr = String.valueOf(number);
        lenDiff = length-numStr.length();
        for(int i=0;i<lenDiff;i++)
            str.append("0");
        str.append(numStr);
        
        return str.toString();
    }
    
    public static boolean isEven(int value)
    {
        // Java's % keeps the sign of the dividend, so odd negatives give -1 rather than 1.
        // Comparing with 0 still sorts them correctly: -3 gives false and -4 gives true.
        if((value%2)==0) return true;
        else return false;
    }
    
    // Формирует последовательность целых чисел от minValue до maxValue (maxValue не включается)
    public static int[] setRange(int minValue, int maxValue)
    {
        int[] range = null;
        int rangeLength = 0;
        
        // The range is half-open. Example: setRange(3, 6) gives {3, 4, 5}. Equal bounds give an
        // empty array. A maxValue below minValue makes the length negative, and the allocation
        // throws NegativeArraySizeException.
        rangeLength = maxValue-minValue;
        range = new int[rangeLength];
        for(int i=0;i<rangeLength;i++)
            range[i] = i+minValue;
        
        return range;
    }
    
    public static void set(double[] array, double value)
    {
        // Fills the caller's array in place; the set overloads below do the same for other element
        // types and for two-dimensional arrays.
        for(int i=0;i<array.length;i++)
            array[i] = value;
    }
    
    public static void set(float[] array, float value)
    {
        for(int i=0;i<array.length;i++)
            array[i] = value;
    }
    
    public static void set(int[] array, int value)
    {
        for(int i=0;i<array.length;i++)
            array[i] = value;
    }
    
    public static void set(double[][] array, double value)
    {
        // Each row is walked by its own length, so ragged two-dimensional arrays are filled
        // completely.
        for(int i=0;i<array.length;i++)
            for(int j=0;j<array[i].length;j++)
                array[i][j] = value;
    }
    
    public static void set(float[][] array, float value)
    {
        for(int i=0;i<array.length;i++)
            for(int j=0;j<array[i].length;j++)
                array[i][j] = value;
    }
    
    public static void set(int[][] array, int value)
    {
        for(int i=0;i<array.length;i++)
            for(int j=0;j<array[i].length;j++)
                array[i][j] = value;
    }
    
    public static void set(boolean[][] array, boolean value)
    {
        for(int i=0;i<array.length;i++)
            for(int j=0;j<array[i].length;j++)
                array[i][j] = value;
    }
    
    public static void set(boolean[] array, boolean value)
    {
        for(int i=0;i<array.length;i++)
            array[i] = value;
    }
    
    public static int notZeroCount(int[] array)
    {
        int result = 0;
        
        // A null array counts as having no elements, so the result is 0 instead of an exception.
        if(array!=null)
        {
            for(int i=0;i<array.length;i++)
                if(array[i]!=0) result++;
        }
        
        return result;
    }
    
    public static int notZeroCount(double[] array)
    {
        int result = 0;
        
        if(array!=null)
        {
            // The primitive != comparison counts -0.0 as zero and NaN as non-zero.
            for(int i=0;i<array.length;i++)
                if(array[i]!=0) result++;
        }
        
        return result;
    }
    
    public static int zeroCount(int[] array)
    {
        int result = 0;
        
        // Complement of notZeroCount: also 0 for null, and otherwise the length minus the non-zero
        // count.
        if(array!=null)
        {
            for(int i=0;i<array.length;i++)
                if(array[i]==0) result++;
        }
        
        return result;
    }
    
    public static int zeroCount(double[] array)
    {
        int result = 0;
        
        if(array!=null)
        {
            // -0.0 == 0 holds, so negative zero is counted here; NaN is not.
            for(int i=0;i<array.length;i++)
                if(array[i]==0) result++;
        }
        
        return result;
    }
    
    public static double[] notZeroElements(double[] array)
    {
        double[] result = null;
        int notZero = 0;
        int counter = 0;
        
        // The count sizes the result exactly before copying, so the kept elements stay in their
        // original order. When the input is null or has no non-zero element, the method returns
        // null rather than an empty array, and notZeroMedian tests for that null.
        if((notZero = MathFun.notZeroCount(array))>0)
        {
            result = new double[notZero];
            for(int i=0;i<array.length;i++)
                if(array[i]!=0) result[counter++] = array[i];
        }
        
        return result;
    }
    
    public static double[] notZeroMask(double[] array, int[] mask)
    {
        double[] result = null;
        int counter = 0;
        
        // Keeps the elements of array whose mask entry is non-zero, in order. Example: array
        // {1,2,3} with mask {0,5,1} gives {2,3}. Returns null when the lengths differ or when no
        // mask entry selects anything.
        if(array.length==mask.length)
        {
            if((counter = notZeroCount(mask))!=0)
            {
                result = new double[counter];
                // counter is reused: first as the size of the result, then reset to 0 as the write
                // position.
                counter = 0;
                for(int i=0;i<mask.length;i++)
                    if(mask[i]!=0) result[counter++] = array[i];
            }
        }
        
        return result;
    }
    
    public static double[] zeroMask(double[] array, int[] mask)
    {
        double[] result = null;
        int counter = 0;
        
        // Mirror of notZeroMask that keeps the elements whose mask entry is exactly 0. Example:
        // array {1,2,3} with mask {0,5,1} gives {1}. Returns null when the lengths differ or no
        // mask entry is zero.
        if(array.length==mask.length)
        {
            if((counter = zeroCount(mask))!=0)
            {
                result = new double[counter];
                counter = 0;
                for(int i=0;i<mask.length;i++)
                    if(mask[i]==0) result[counter++] = array[i];
            }
        }
        
        return result;
    }
    
    public static Point2D.Float[] zeroMask(Point2D.Float[] array, int[] mask)
    {
        Point2D.Float[] result = null;
        int counter = 0;
        
        // Same selection for point arrays. The result holds the same Point2D.Float references as
        // the input, so a selected point changed through either array shows in both.
        if(array.length==mask.length)
        {
            if((counter = zeroCount(mask))!=0)
            {
                result = new Point2D.Float[counter];
                counter = 0;
                for(int i=0;i<mask.length;i++)
                    if(mask[i]==0) result[counter++] = array[i];
            }
        }
        
        return result;
    }
    
    public static Point2D.Double[] zeroMask(Point2D.Double[] array, int[] mask)
    {
        Point2D.Double[] result = null;
        int counter = 0;
        
        // Double-precision counterpart; the selected Point2D.Double objects are shared with the
        // input array.
        if(array.length==mask.length)
        {
            if((counter = zeroCount(mask))!=0)
            {
                result = new Point2D.Double[counter];
                counter = 0;
                for(int i=0;i<mask.length;i++)
                    if(mask[i]==0) result[counter++] = array[i];
            }
        }
        
        return result;
    }
    
    public static double[] reverse(double[] array)
    {
        double[] result = null;
        
        // Builds a new reversed copy and leaves the input untouched; null and empty input both
        // yield null rather than an empty array. Example: {1,2,3} gives {3,2,1}.
        if((array!=null)&&(array.length!=0))
        {
            result = new double[array.length];
            for(int i=0;i<array.length;i++)
                result[i] = array[array.length-i-1];
        }
        
        return result;
    }
    public static float[] reverse(float[] array)
    {
        float[] result = null;
        
        // Float version with the same null result for null or empty input.
        if((array!=null)&&(array.length!=0))
        {
            result = new float[array.length];
            for(int i=0;i<array.length;i++)
                result[i] = array[array.length-i-1];
        }
        
        return result;
    }
    public static int[] reverse(int[] array)
    {
        int[] result = null;
        
        // Int version with the same null result for null or empty input.
        if((array!=null)&&(array.length!=0))
        {
            result = new int[array.length];
            for(int i=0;i<array.length;i++)
                result[i] = array[array.length-i-1];
        }
        
        return result;
    }
    
    public static double[] reorder(double[] array, int[] index, boolean reversed)
    {
        double[] result = null;
        
        // Gathers by index: result[i] = array[index[i]]. With reversed set, index is read from its
        // end, giving the same gather followed by a reversal. Example: array {10,20,30} with index
        // {2,0,1} gives {30,10,20}, and reversed gives {20,10,30}. Index entries outside the array
        // throw, duplicate entries repeat values, and differing lengths return null.
        if(array.length==index.length)
        {    
            result = new double[array.length];
            for(int i=0;i<array.length;i++)
                result[i] = !reversed ? array[index[i]] : array[index[array.length-i-1]];
        }
        
        return result;
    }
    
    public static float[] reorder(float[] array, int[] index, boolean reversed)
    {
        float[] result = null;
        
        // Same gather by index as the double version, for floats.
        if(array.length==index.length)
        {    
            result = new float[array.length];
            for(int i=0;i<array.length;i++)
                result[i] = !reversed ? array[index[i]] : array[index[array.length-i-1]];
        }
        
        return result;
    }
    
    public static int[] reorder(int[] array, int[] index, boolean reversed)
    {
        int[] result = null;
        
        // Same gather by index, for ints.
        if(array.length==index.length)
        {    
            result = new int[array.length];
            for(int i=0;i<array.length;i++)
                result[i] = !reversed ? array[index[i]] : array[index[array.length-i-1]];
        }
        
        return result;
    }
    
    public static long[] reorder(long[] array, int[] index, boolean reversed)
    {
        long[] result = null;
        
        // Same gather by index for longs, so one index array can reorder parallel arrays of
        // several element types and keep them aligned.
        if(array.length==index.length)
        {    
            result = new long[array.length];
            for(int i=0;i<array.length;i++)
                result[i] = !reversed ? array[index[i]] : array[index[array.length-i-1]];
        }
        
        return result;
    }
    
    public static double[] restoreOrder(double[] array, int[] index, boolean reversed)
    {
        double[] result = null;
        
        // Scatter, the inverse of reorder: result[index[i]] = array[i]. Applied to reorder's
        // output with the same index and reversed flag, it restores the original order when index
        // is a permutation. Example: {30,10,20} with index {2,0,1} writes 30 to slot 2, 10 to slot
        // 0 and 20 to slot 1, giving {10,20,30}. A repeated index value overwrites its earlier
        // write, and some slots stay 0.
        if(array.length==index.length)
        {    
            result = new double[array.length];
            for(int i=0;i<array.length;i++)
                result[!reversed ? index[i]:index[array.length-i-1]] = array[i];
        }
        
        return result;
    }
    
    public static double[][] reorderRows(double[][] array, int[] index, boolean reversed)
    {
        double[][] result = null;
        
        // Applies the reorder gather to the columns of every row with one shared index. Only row
        // 0's width is checked and used for every row, so the matrix must be rectangular, and an
        // empty outer array throws at array[0]. Example: row {10,20,30} with index {2,0,1} becomes
        // {30,10,20}.
        if(array[0].length==index.length)
        {    
            result = new double[array.length][array[0].length];
            for(int k=0;k<array.length;k++)
                for(int i=0;i<array[0].length;i++)
                    result[k][i] = !reversed ? array[k][index[i]] : array[k][index[array[0].length-i-1]];
        }
        
        return result;
    }
    
    public static float[][] reorderRows(float[][] array, int[] index, boolean reversed)
    {
        float[][] result = null;
        
        // Float version of the column reorder, with the same rectangular requirement.
        if(array[0].length==index.length)
        {    
            result = new float[array.length][array[0].length];
            for(int k=0;k<array.length;k++)
                for(int i=0;i<array[0].length;i++)
                    result[k][i] = !reversed ? array[k][index[i]] : array[k][index[array[0].length-i-1]];
        }
        
        return result;
    }
    
    public static int[][] reorderRows(int[][] array, int[] index, boolean reversed)
    {
        int[][] result = null;
        
        // Int version of the column reorder, with the same rectangular requirement.
        if(array[0].length==index.length)
        {    
            result = new int[array.length][array[0].length];
            for(int k=0;k<array.length;k++)
                for(int i=0;i<array[0].length;i++)
                    result[k][i] = !reversed ? array[k][index[i]] : array[k][index[array[0].length-i-1]];
        }
        
        return result;
    }
    
    public static double[] abs(double[] array)
    {
        double[] result = null;
        // Returns a new array of absolute values; the input is not modified.
        result = new double[array.length];
        for(int i=0;i<array.length;i++)
            result[i] = Math.abs(array[i]);
        return result;
    }
    
    public static float[] abs(float[] array)
    {
        float[] result = null;
        result = new float[array.length];
        for(int i=0;i<array.length;i++)
            result[i] = Math.abs(array[i]);
        return result;
    }
    
    public static int[] abs(int[] array)
    {
        int[] result = null;
        // Math.abs(int) leaves Integer.MIN_VALUE negative, because its positive counterpart does
        // not fit in an int.
        result = new int[array.length];
        for(int i=0;i<array.length;i++)
            result[i] = Math.abs(array[i]);
        return result;
    }
    
    // Методы для выполнения основных математических действий
    public static double log(double value, double base)
    {
        // Change of base through natural logarithms: log(8, 2) is ln 8 / ln 2 = 3, up to rounding.
        // A base of 1 makes the divisor zero. Following Math.log, a negative value gives NaN and
        // zero gives negative infinity.
        return Math.log(value)/Math.log(base);
    }
    
    public static double log10(double value)
    {
        // Base-10 logarithm through the same ratio; for example, 1000 gives 3 up to rounding.
        return Math.log(value)/Math.log(10);
    }
    
    public static double log2(double value)
    {
        // Base-2 logarithm, used by entropy and kullbackLeiber so that their results are in bits.
        return Math.log(value)/Math.log(2);
    }
    
    public static double intPow(double a, int b)
    {
        // Multiplies |b| times, then takes the reciprocal for negative exponents. Example:
        // intPow(2, -3) computes 8 and returns 0.125. A b of 0 returns 1, even when a is 0. The
        // cost grows linearly with |b|.
        double pow = 1;
        for(int i=0;i<Math.abs(b);i++)
            pow*=a;
        return b<0 ? 1/pow : pow;
    }
    
    // Произведение start*(start+1)*...*stop
    public static double prod(double start, double stop)
    {
        // Both bounds are truncated toward zero to ints, and the loop is inclusive. Example:
        // prod(3, 5) = 3*4*5 = 60. When start exceeds stop, the loop does not run and the empty
        // product 1 is returned.
        double result = 1;
        for(int i=(int)start;i<=(int)stop;i++)
            result*=(double)i;
        return result;
    }
    
    // Рассчитывает сумму элементов массива
    public static double sum(double[] array)
    {
        // Plain left-to-right summation; an empty array gives 0.
        double result = 0;
        for(int i=0;i<array.length;i++)
            result += array[i];
        return result;
    }
    
    public static float sum(float[] array)
    {
        // Accumulates in float, so on long arrays it loses precision sooner than the double
        // version.
        float result = 0;
        for(int i=0;i<array.length;i++)
            result += array[i];
        return result;
    }
    
    public static int sum(int[] array)
    {
        // Int accumulation wraps around on overflow, following Java int arithmetic.
        int result = 0;
        for(int i=0;i<array.length;i++)
            result += array[i];
        return result;
    }
    
    // Возвращает максимальное число в массиве
    public static double max(double[] array)
    {
        // Seeded with element 0, so an empty array throws ArrayIndexOutOfBoundsException. Starting
        // the loop at 0 re-compares element 0 with itself, which changes nothing. Because > is
        // false for NaN, NaN elements are passed over, but a NaN at index 0 remains the result.
        double result = array[0];
        for(int i=0;i<array.length;i++)
            if(array[i]>result) result=array[i];
        return result;
    }
    
    public static float max(float[] array)
    {
        // Same seeding with element 0 and the same empty-array exception as the double version.
        float result = array[0];
        for(int i=0;i<array.length;i++)
            if(array[i]>result) result=array[i];
        return result;
    }
    
    public static int max(int[] array)
    {
        int result = array[0];
        for(int i=0;i<array.length;i++)
            if(array[i]>result) result=array[i];
        return result;
    }
    
    public static long max(long[] array)
    {
        long result = array[0];
        for(int i=0;i<array.length;i++)
            if(array[i]>result) result=array[i];
        return result;
    }
    
    public static double max(double[][] array)
    {
        // Seeded from [0][0], so the first row must be non-empty; later rows may have any length,
        // including zero.
        double result = array[0][0];
        for(int i=0;i<array.length;i++)
            for(int j=0;j<array[i].length;j++)
                if(array[i][j]>result) result=array[i][j];
        return result;
    }
    
    public static float max(float[][] array)
    {
        float result = array[0][0];
        for(int i=0;i<array.length;i++)
            for(int j=0;j<array[i].length;j++)
                if(array[i][j]>result) result=array[i][j];
        return result;
    }
    
    // Возвращает индекс максимального числа в массиве
    public static int argmax(double[] array)
    {
        // The strict > keeps the first index of a tied maximum: {1,5,5} returns 1. An empty array
        // throws at array[0].
        double maxValue = array[0];
        int index = 0;
        for(int i=0;i<array.length;i++)
            if(array[i]>maxValue)
            {
                maxValue=array[i];
                index=i;
            }
        return index;
    }
    
    public static int argmax(float[] array)
    {
        float maxValue = array[0];
        int index = 0;
        for(int i=0;i<array.length;i++)
            if(array[i]>maxValue)
            {
                maxValue=array[i];
                index=i;
            }
        return index;
    }
    
    public static int argmax(int[] array)
    {
        int maxValue = array[0];
        int index = 0;
        for(int i=0;i<array.length;i++)
            if(array[i]>maxValue)
            {
                maxValue=array[i];
                index=i;
            }
        return index;
    }
    
    public static int argmax(long[] array)
    {
        long maxValue = array[0];
        int index = 0;
        for(int i=0;i<array.length;i++)
            if(array[i]>maxValue)
            {
                maxValue=array[i];
                index=i;
            }
        return index;
    }
    
    // Возвращает минимальное число в массиве
    public static double min(double[] array)
    {
        // Mirror of max using <. An empty array throws, and NaN is passed over unless it sits at
        // index 0.
        double result = array[0];
        for(int i=0;i<array.length;i++)
            if(array[i]<result) result=array[i];
        return result;
    }
    
    public static float min(float[] array)
    {
        float result = array[0];
        for(int i=0;i<array.length;i++)
            if(array[i]<result) result=array[i];
        return result;
    }
    
    public static int min(int[] array)
    {
        int result = array[0];
        for(int i=0;i<array.length;i++)
            if(array[i]<result) result=array[i];
        return result;
    }
    
    public static long min(long[] array)
    {
        long result = array[0];
        for(int i=0;i<array.length;i++)
            if(array[i]<result) result=array[i];
        return result;
    }
    
    // Возвращает индекс минимального числа в массиве
    public static int argmin(double[] array)
    {
        // The strict < keeps the first index of a tied minimum: {4,2,2} returns 1.
        double minValue = array[0];
        int index = 0;
        for(int i=0;i<array.length;i++)
            if(array[i]<minValue)
            {
                minValue=array[i];
                index=i;
            }
        return index;
    }
    
    public static int argmin(float[] array)
    {
        float minValue = array[0];
        int index = 0;
        for(int i=0;i<array.length;i++)
            if(array[i]<minValue)
            {
                minValue=array[i];
                index=i;
            }
        return index;
    }
    
    public static int argmin(int[] array)
    {
        int minValue = array[0];
        int index = 0;
        for(int i=0;i<array.length;i++)
            if(array[i]<minValue)
            {
                minValue=array[i];
                index=i;
            }
        return index;
    }
    
    // Возвращает минимум и максимум в массиве одновременно
    public static double[] minmax(double[] array)
    {
        // Finds both bounds in one pass. The else-if is enough because an element below the
        // current minimum cannot also exceed the current maximum, since the maximum is never below
        // the minimum. Example: {3,1,4} is returned as {1,4}, minimum first.
        double minValue = array[0];
        double maxValue = array[0];
        for(int i=0;i<array.length;i++)
            if(array[i]<minValue)
            {
                minValue=array[i];
            }
            else if(array[i]>maxValue)
            {
                maxValue=array[i];
            }
        return new double[] {minValue, maxValue};
    }
    
    public static float[] minmax(float[] array)
    {
        float minValue = array[0];
        float maxValue = array[0];
        for(int i=0;i<array.length;i++)
            if(array[i]<minValue)
            {
                minValue=array[i];
            }
            else if(array[i]>maxValue)
            {
                maxValue=array[i];
            }
        return new float[] {minValue, maxValue};
    }
    
    // Возвращает минимум ненулевых элементов массива
    public static double nonZeroMin(double[] array)
    {
        // Seeded with Double.MAX_VALUE, so an empty or all-zero array returns Double.MAX_VALUE
        // instead of throwing. Negative non-zero values take part: {0,-2,3} gives -2.
        double result = Double.MAX_VALUE;
        for(int i=0;i<array.length;i++)
            if(array[i]!=0 && array[i]<result) 
                result=array[i];
        return result;
    }
    
    public static float nonZeroMin(float[] array)
    {
        // Float version; all-zero or empty input returns Float.MAX_VALUE.
        float result = Float.MAX_VALUE;
        for(int i=0;i<array.length;i++)
            if(array[i]!=0 && array[i]<result) 
                result=array[i];
        return result;
    }
    
    // Возводит в квадрат элементы массива
    public static double[] square(double[] array)
    {
        // Returns a new array of squares; the input is untouched.
        double[] result = null;
        result = new double[array.length];
        for(int i=0;i<array.length;i++)
            result[i] = array[i]*array[i];
        return result;
    }
    
    public static double mean(double[] array)
    {
        // An empty array gives 0/0, which is NaN.
        double result = 0;
        for(int i=0;i<array.length;i++)
            result += array[i];
        result /= (double)array.length;
        return result;
    }
    
    // Weighted mean
    public static double wmean(double[] array, double[] weights)
    {
        // Returns sum(array[i]*weights[i]) / sum(weights[i]) over array's length, so weights must
        // be at least as long as array. Example: values {1,3} with weights {1,3} give (1+9)/4 =
        // 2.5. Weights summing to zero make the final division give infinity or NaN.
        double result = 0;
        double w = 0;
        for(int i=0;i<array.length;i++)
        {
            result+=array[i]*weights[i];
            w+=weights[i];
        }
        result/=w;
        return result;
    }
    
    public static double mean(double[] array, int minIndex, int maxIndex)
    {
        double result = 0;
        // Averages the half-open slice [minIndex, maxIndex); var uses it to centre a slice.
        // Example: {1,2,3,4} from 1 to 3 averages 2 and 3 to 2.5. An empty slice gives NaN.
        for(int i=minIndex;i<maxIndex;i++)
            result += array[i];
        result /= (double)(maxIndex-minIndex);
        return result;
    }
    
    public static float mean(float[] array)
    {
        // Float accumulation and float division; an empty array yields NaN.
        float result = 0;
        for(int i=0;i<array.length;i++)
            result += array[i];
        result /= (float)array.length;
        return result;
    }
    
    public static float mean(float[] array, int minIndex, int maxIndex)
    {
        // Float version over the half-open slice [minIndex, maxIndex), used by the float var.
        float result = 0;
        for(int i=minIndex;i<maxIndex;i++)
            result += array[i];
        result /= (float)(maxIndex-minIndex);
        return result;
    }
    
    // Статистика для ненулевых элементов
    public static double notZeroMean(double[] array)
    {
        // Zeros are left out of both the sum and the count: {0,2,4} gives 3. With no non-zero
        // element the division is skipped and the result is 0, not NaN.
        double result = 0;
        int counter = 0;
        for(int i=0;i<array.length;i++)
            if(array[i]!=0)
            {
                counter++;
                result += array[i];
            }
        if(counter!=0) result /= (double)counter;
        return result;
    }
    
    public static float notZeroMean(float[] array)
    {
        // Float version; likewise 0 when every element is zero.
        float result = 0;
        int counter = 0;
        for(int i=0;i<array.length;i++)
            if(array[i]!=0)
            {
                counter++;
                result += array[i];
            }
        if(counter!=0) result /= (float)counter;
        return result;
    }
    
    // Медиана
    public static double median(double[] array, boolean nd)
    {
        double[] tmpArray = null;
        int arrayLength = 0;
        double result = Double.NaN;
        
        // Null or empty input returns NaN. With nd true the data is copied first, so the caller's
        // array keeps its order. With nd false, Arrays.sort sorts the caller's array itself.
        if(array!=null && (arrayLength = array.length)>0)
        {
            if(nd)
            {
                tmpArray = new double[arrayLength];
                for(int i=0;i<arrayLength;i++)
                    tmpArray[i] = array[i];
            }
            else tmpArray = array;
            
            Arrays.sort(tmpArray);
            
            // An even length averages the two middle elements of the sorted data: {4,1,3,2} sorts
            // to {1,2,3,4}, arrayLength becomes 2, and the result is (2+3)/2 = 2.5. An odd length
            // picks the middle: {3,1,2} gives element 1 of {1,2,3}, which is 2.
            if(isEven(arrayLength))
            {
                arrayLength/=2;
                result = (tmpArray[arrayLength-1]+tmpArray[arrayLength])/2;
            }
            else result = tmpArray[arrayLength/2];
        }
        
        return result;
    }
    
    public static double median(double[] array, int minIndex, int maxIndex, boolean nd)
    {
        double[] tmpArray = null;
        int arrayLength = 0;
        double result = Double.NaN;
        
        // Median of the half-open slice [minIndex, maxIndex). A null array, an empty slice or a
        // reversed slice gives NaN.
        if(array!=null && (arrayLength = maxIndex-minIndex)>0)
        {
            if(nd)
            {
                tmpArray = new double[arrayLength];
                for(int i=0;i<arrayLength;i++)
                    tmpArray[i] = array[i+minIndex];
                // After copying, the slice fills the whole temporary array, so the bounds move to
                // 0 and its length. The sort and the middle-element lookups below then work the
                // same way for both nd cases.
                minIndex = 0;
                maxIndex = arrayLength;
            }
            else tmpArray = array;
            
            // With nd false only the slice of the caller's array is sorted; elements outside it
            // stay where they are.
            Arrays.sort(tmpArray, minIndex, maxIndex);

            if(isEven(arrayLength))
            {
                arrayLength/=2;
                // Middle positions are offset by minIndex. Example: the slice from 2 to 6 has
                // length 4, so after sorting positions 3 and 4 are averaged.
                result = (tmpArray[minIndex+arrayLength-1]+tmpArray[minIndex+arrayLength])/2;
            }
            else result = tmpArray[minIndex+arrayLength/2];
        }
        
        return result;
    }
    
    public static float median(float[] array, boolean nd)
    {
        float[] tmpArray = null;
        int arrayLength = 0;
        float result = Float.NaN;
        
        // Float version: NaN for null or empty input, and the caller's array is sorted in place
        // unless nd is true. The even-length average is computed in float.
        if(array!=null && (arrayLength = array.length)>0)
        {
            if(nd)
            {
                tmpArray = new float[arrayLength];
                for(int i=0;i<arrayLength;i++)
                    tmpArray[i] = array[i];
            }
            else tmpArray = array;
            
            Arrays.sort(tmpArray);
            
            if(isEven(arrayLength))
            {
                arrayLength/=2;
                result = (tmpArray[arrayLength-1]+tmpArray[arrayLength])/2;
            }
            else result = tmpArray[arrayLength/2];
        }
        
        return result;
    }
    
    public static float median(float[] array, int minIndex, int maxIndex, boolean nd)
    {
        float[] tmpArray = null;
        int arrayLength = 0;
        float result = Float.NaN;
        
        // Float slice version, with the same reset of the bounds after copying when nd is true.
        if(array!=null && (arrayLength = maxIndex-minIndex)>0)
        {
            if(nd)
            {
                tmpArray = new float[arrayLength];
                for(int i=0;i<arrayLength;i++)
                    tmpArray[i] = array[i+minIndex];
                minIndex = 0;
                maxIndex = arrayLength;
            }
            else tmpArray = array;
            
            Arrays.sort(tmpArray, minIndex, maxIndex);

            if(isEven(arrayLength))
            {
                arrayLength/=2;
                result = (tmpArray[minIndex+arrayLength-1]+tmpArray[minIndex+arrayLength])/2;
            }
            else result = tmpArray[minIndex+arrayLength/2];
        }
        
        return result;
    }
    
    // Median of not zero elements
    public static double notZeroMedian(double[] array)
    {
        double[] tmpArray = null;
        double result = Double.NaN;
        
        // notZeroElements returns a fresh array, so sorting it with nd false leaves the caller's
        // array untouched. When it returns null (no non-zero elements, or null input), the result
        // stays NaN.
        if((tmpArray = notZeroElements(array))!=null)
        {
            result = median(tmpArray, false);
        }
        
        return result;
    }
    
    // (x-mean(x))'*(x-mean(x))/(n-1) - выборочная дисперсия с поправкой Бесселя
    // — точечная несмещенная оценка дисперсии
    public static float var(float[] array)
    {
        // Defaults to the n-1 divisor.
        return var(array, false);
    }
    
    // Выборочная дисперсия: при n=true делится на n, иначе на (n-1)
    public static float var(float[] array, boolean n)
    {
        // Variance of the whole array through the slice form.
        return var(array, n, 0, array.length);
    }
    
    public static float var(float[] array, boolean n, int minIndex, int maxIndex)
    {
        float result = 0;
        float tmp = 0;
        float m = 0;
        
        // Two passes: the slice mean first, then the sum of squared deviations from it. Example:
        // {1,2,3} has mean 2 and squared deviations 1+0+1 = 2, so the result is 1 with n false and
        // 2/3 with n true. A one-element slice with n false divides 0 by 0 and gives NaN.
        m = mean(array, minIndex, maxIndex);
        for(int i=minIndex;i<maxIndex;i++)
        {
            tmp = array[i]-m;
            result+=tmp*tmp;
        }
        
        if(n)
            result/=(float)(maxIndex-minIndex);
        else
            result/=(float)(maxIndex-minIndex-1);
        
        return result;
    }
    
    public static double var(double[] array)
    {
        return var(array, false);
    }
    
    // Выборочная дисперсия: при n=true делится на n, иначе на (n-1)
    public static double var(double[] array, boolean n)
    {
        return var(array, n, 0, array.length);
    }
    
    public static double var(double[] array, boolean n, int minIndex, int maxIndex)
    {
        double result = 0;
        double tmp = 0;
        double m = 0;
        
        // Double counterpart of the float slice variance, with the same divisors and the same NaN
        // for a one-element slice with n false.
        m = mean(array, minIndex, maxIndex);
        for(int i=minIndex;i<maxIndex;i++)
        {
            tmp = array[i]-m;
            result+=tmp*tmp;
        }
        
        if(n)
            result/=(double)(maxIndex-minIndex);
        else
            result/=(double)(maxIndex-minIndex-1);
        
        return result;
    }
    
    // Медианное абсолютное отклонение
    public static double mad(double[] array, boolean nd)
    {
        double result = 0;
        double m = 0;
        double[] tmpArray = null;
        int arrayLength = 0;
        
        // Median absolute deviation: first the median m, then the median of |x - m|. Example:
        // {1,2,3,4,100} has m = 3 and deviations {2,1,0,1,97}, whose median is 1, so the outlier
        // barely moves it.
        arrayLength = array.length;
        if(nd)
        {
            tmpArray = new double[arrayLength];
            for(int i=0;i<arrayLength;i++)
                tmpArray[i] = array[i];
        }
        else tmpArray = array;
        
        // The first median call sorts tmpArray in place, and the loop then overwrites it with
        // deviations. With nd false, tmpArray is the caller's array, so on return it holds the
        // absolute deviations instead of the original data. A null array throws at array.length;
        // an empty one yields NaN.
        m = median(tmpArray, false);
        for(int i=0;i<arrayLength;i++)
            tmpArray[i] = Math.abs(tmpArray[i]-m);
        result = median(tmpArray, false);
        
        return result;
    }
    
    public static double mad(double[] array, int minIndex, int maxIndex, boolean nd)
    {
        double result = 0;
        double m = 0;
        double[] tmpArray = null;
        int arrayLength = 0;
        
        // Slice form. With nd true the slice is copied and the bounds reset to cover the copy.
        arrayLength = maxIndex-minIndex;
        if(nd)
        {
            tmpArray = new double[arrayLength];
            for(int i=0;i<arrayLength;i++)
                tmpArray[i] = array[i+minIndex];
            minIndex = 0;
            maxIndex = arrayLength;
        }
        else tmpArray = array;
        
        // With nd false only the slice of the caller's array is sorted and replaced by deviations;
        // the rest of the array is unchanged.
        m = median(tmpArray, minIndex, maxIndex, false);
        for(int i=minIndex;i<maxIndex;i++)
            tmpArray[i] = Math.abs(tmpArray[i]-m);
        result = median(tmpArray, minIndex, maxIndex, false);
        
        return result;
    }
    
    public static float mad(float[] array, boolean nd)
    {
        float result = 0;
        float m = 0;
        float[] tmpArray = null;
        int arrayLength = 0;
        
        // Float version with the same steps, including the in-place overwrite of the caller's
        // array when nd is false.
        arrayLength = array.length;
        if(nd)
        {
            tmpArray = new float[arrayLength];
            for(int i=0;i<arrayLength;i++)
                tmpArray[i] = array[i];
        }
        else tmpArray = array;
        
        m = median(tmpArray, false);
        for(int i=0;i<arrayLength;i++)
            tmpArray[i] = Math.abs(tmpArray[i]-m);
        result = median(tmpArray, false);
        
        return result;
    }
    
    public static float mad(float[] array, int minIndex, int maxIndex, boolean nd)
    {
        float result = 0;
        float m = 0;
        float[] tmpArray = null;
        int arrayLength = 0;
        
        // Float slice version, with the same reset of the bounds after copying.
        arrayLength = maxIndex-minIndex;
        if(nd)
        {
            tmpArray = new float[arrayLength];
            for(int i=0;i<arrayLength;i++)
                tmpArray[i] = array[i+minIndex];
            minIndex = 0;
            maxIndex = arrayLength;
        }
        else tmpArray = array;
        
        m = median(tmpArray, minIndex, maxIndex, false);
        for(int i=minIndex;i<maxIndex;i++)
            tmpArray[i] = Math.abs(tmpArray[i]-m);
        result = median(tmpArray, minIndex, maxIndex, false);
        
        return result;
    }
    
    // Стандартное отклонение
    public static float SD(float[] array)
    {
        // Square root of the n-1 variance. Example: {1,2,3} gives sqrt(1) = 1.
        return (float)Math.sqrt(var(array, false));
    }
    
    public static float SD(float[] array, boolean n)
    {
        return (float)Math.sqrt(var(array, n));
    }
    
    public static float SD(float[] array, boolean n, int minIndex, int maxIndex)
    {
        return (float)Math.sqrt(var(array, n, minIndex, maxIndex));
    }
    
    public static double SD(double[] array)
    {
        return Math.sqrt(var(array, false));
    }
    
    public static double SD(double[] array, boolean n)
    {
        // Square root of var with the chosen divisor; NaN whenever var is NaN.
        return Math.sqrt(var(array, n));
    }
    
    public static double SD(double[] array, boolean n, int minIndex, int maxIndex)
    {
        // Standard deviation of the half-open slice, through the slice variance.
        return Math.sqrt(var(array, n, minIndex, maxIndex));
    }
    
    // Робустная оценка значения сигмы
    public static double robustSD(double[] array, boolean nd)
    {
        // 0.6745 is the 0.75 quantile of the standard normal distribution, so the MAD divided by
        // it estimates sigma for normally distributed data. Example: a MAD of 1 gives about
        // 1.4826. With nd false the caller's array is left holding deviations, as in mad.
        return MathFun.mad(array, nd)/0.6745;
    }
    
    // Робустная оценка значения сигмы
    public static double robustSD(double[] array, int minIndex, int maxIndex, boolean nd)
    {
        // Slice version of the same scaling.
        return MathFun.mad(array, minIndex, maxIndex, nd)/0.6745;
    }
    
    // Робастная оценка значения сигмы
    public static float robustSD(float[] array, boolean nd)
    {
        // Float version; the division is done in double and narrowed back to float.
        return (float)(MathFun.mad(array, nd)/0.6745);
    }
    
    // Робастная оценка значения сигмы
    public static float robustSD(float[] array, int minIndex, int maxIndex, boolean nd)
    {
        return (float)(MathFun.mad(array, minIndex, maxIndex, nd)/0.6745);
    }
    
    
    public static float cov(float[] array1, float[] array2)
    {
        // Defaults to the n-1 divisor, the same as var, so corr and regress can combine the two.
        return cov(array1, array2, false);
    }
    
    public static float cov(float[] array1, float[] array2, boolean n)
    {
        float result = 0;
        float m1 = 0;
        float m2 = 0;
        
        // Each mean is taken over its own whole array, while the loop and the divisor use array1's
        // length, so array2 needs at least as many elements and equal lengths are expected.
        // Example: {1,2,3} and {2,4,6} give deviation products 2+0+2 = 4, divided by 2 for a
        // covariance of 2.
        m1 = mean(array1);
        m2 = mean(array2);
        for(int i=0;i<array1.length;i++)
            result+=(array1[i]-m1)*(array2[i]-m2);
            
        if(n)
            result/=(float)array1.length;
        else
            result/=(float)(array1.length-1);
        
        return result;
    }
    
    public static double cov(double[] array1, double[] array2)
    {
        return cov(array1, array2, false);
    }
    
    public static double cov(double[] array1, double[] array2, boolean n)
    {
        double result = 0;
        double m1 = 0;
        double m2 = 0;
        
        // Double counterpart with the same means, loop bound and divisors as the float version.
        m1 = mean(array1);
        m2 = mean(array2);
        for(int i=0;i<array1.length;i++)
            result+=(array1[i]-m1)*(array2[i]-m2);
            
        if(n)
            result/=(double)array1.length;
        else
            result/=(double)(array1.length-1);
        
        return result;
    }
    
    public static float corr(float[] array1, float[] array2)
    {
        float result = Float.NaN;
        float sd1 = 0;
        float sd2 = 0;
        
        // Pearson correlation. If either standard deviation is 0 the result stays NaN rather than
        // dividing by zero, and the && short-circuits, so sd2 is not computed when sd1 is 0. cov
        // and SD share the n-1 divisor, which cancels in the ratio. Example: {1,2,3} and {2,4,6}
        // have covariance 2 and deviations 1 and 2, so the correlation is 1.
        if((sd1 = SD(array1))!=0 && (sd2 = SD(array2))!=0)
        {
            result = cov(array1, array2)/(sd1*sd2);
        }
        
        return result;
    }
    
    public static double corr(double[] array1, double[] array2)
    {
        double result = Double.NaN;
        double sd1 = 0;
        double sd2 = 0;
        
        // Double version with the same guard against zero deviation.
        if((sd1 = SD(array1))!=0 && (sd2 = SD(array2))!=0)
        {
            result = cov(array1, array2)/(sd1*sd2);
        }
        
        return result;
    }
    
    public static double factorial(int n)
    {
        // Computed in double. 0! and 1! give 1, and a negative n returns -1 as a marker. 171! and
        // larger overflow to infinity.
        double result = 1;
        
        if(n>=0)
        {
            for(int i=2;i<=n;i++)
                result *= i;
        }
        else result = -1;
        
        return result;
    }
    
    public static double factorialLog(int n)
    {
        // Natural logarithm of n! as the sum of ln i, which stays finite where factorial
        // overflows. 0 gives 0, and a negative n returns -1.
        double result = 0;
        
        if(n>=0)
        {
            for(int i=1;i<=n;i++)
                result += Math.log(i);
        }
        else result = -1;
        
        return result;
    }
    
    public static double binomialCoeff(int n, int k) 
    { 
        // Returns 0 for k outside 0..n and 1 for the two ends.
        double result = 1; 
        
        if(k>=0 && k<=n)
        {
            if((k==n)||(k==0))
            {
                result = 1; 
            }
            else
            {
                // The symmetry C(n,k) = C(n,n-k) shortens the loop to at most n/2 steps. The loop
                // multiplies i/(n-i+1) for i from n-k+1 to n, pairing numerators n-k+1..n with
                // denominators k..1. Example: for n=5 and k=2, i=4 gives 4/2 = 2 and i=5 gives
                // 2*5/1 = 10.
                if(k>(n/2)) k=n-k; 
                for(int i=n-k+1;i<=n;i++) 
                { 
                    result *= (double)i/((double)n-(double)i+1); 
                } 
            }
        }
        else result = 0;
        
        // The ratios bring in floating-point error, so the product is rounded to the nearest
        // integer; Math.round returns a long, which is widened back to double.
        return Math.round(result);
    }
    
    public static double binomialCoeffLog(int n, int k) 
    { 
        double result = 0; 
        
        // ln C(n,k) with the same symmetry and pairing as binomialCoeff, but summing logarithms so
        // that large n stay finite. The ends give ln 1 = 0, and a k out of range returns -1.
        if(k>=0 && k<=n)
        {
            if((k==n)||(k==0))
            {
                result = 0; 
            }
            else
            {
                if(k>(n/2)) k=n-k; 
                for(int i=n-k+1;i<=n;i++) 
                { 
                    // Example: for n=5 and k=2 the terms ln4 - ln2 and ln5 - ln1 sum to ln 10.
                    result += Math.log(i)-Math.log((double)n-(double)i+1); 
                } 
            }
        }
        else result = -1;
        
        return result;
    }
    
    public static double binomialProb(int k, int N, double p) 
    { 
        double P = 0;
        
        // Probability of exactly k successes in N trials with success probability p. Invalid
        // arguments, including an N of 0, return 0 rather than throwing. Example: k=1, N=2, p=0.5
        // gives 2*0.5*0.5 = 0.5.
        if(N>0 && k>=0 && N>=k && p>=0 && p<=1)
        {
            P = binomialCoeff(N, k)*Math.pow(p,k)*Math.pow(1-p,N-k);
        }
        
        return P;
    }
    
    public static double cumulativeBinomialProb(int k, int N, double p) 
    { 
        double P = 0;
        
        // Upper tail P(X >= k), summing the exact probabilities from k to N. Example: k=1, N=2,
        // p=0.5 gives 0.5+0.25 = 0.75. For a negative k, binomialProb returns 0 for each negative
        // i, so those terms add nothing; a k above N gives 0.
        for(int i=k;i<=N;i++)
        {
            P += binomialProb(i, N, p);
        }
        
        return P;
    }
    
    public static double[] binomial(int a, int b, int n)
    {
        double[] result = null;
        
        // Terms of the expansion of (a+b)^n: result[i] = C(n,i)*a^(n-i)*b^i, where C(n,i) is
        // formed as prod(n-i+1,n)/prod(1,i). Example: a=1, b=2, n=2 gives {1, 4, 4}. n must be at
        // least 0, since result[0] is always written.
        result = new double[n+1];
        result[0] = Math.pow(a, n);
        for(int i=1;i<n;i++)
        {
            result[i] = prod(n-i+1, n)/prod(1,i)*Math.pow(a, n-i)*Math.pow(b, i);
        }
        // The last term is set separately. For n = 0 the single slot is written twice, both times
        // with 1.
        result[result.length-1] = Math.pow(b, n);
        
        return result;
    }
    
    public static double[] conv(double[] in1, double[] in2)
    {
        double[] out = null;
        int signalSize = -1;
        int filterSize = -1;
        int outSize = -1;
        int r = -1;
        
        signalSize = in1.length;
        filterSize = in2.length;
        // Full linear convolution of length N+M-1: out[i] is the sum over j of in1[i-j]*in2[j],
        // keeping only those i-j that fall inside in1. Example: {1,2} with {1,1} gives {1,3,2}.
        outSize = signalSize + filterSize - 1;
        
        out = new double[outSize];
        for(int i=0;i<outSize;i++)
            for(int j=0;j<filterSize;j++)
            {
                r = i - j;
                // Skips index pairs that fall outside in1, which treats in1 as zero-padded on both
                // sides.
                if(r>=0 && r<signalSize)
                {
                    out[i] += in1[r]*in2[j]; 
                }
            }
        return out;
    }
    
    
    
    public static double[] tconv( double[] Distrib1, double[] Distrib2 )
    {
        double[] Distrib = null;
        double[][] Table = null;
        int x=0,y=0,i=0;
        int startx = 0;
        int starty = 0;
        
        // Computes the same full convolution as conv through a table: entry [y][x] holds
        // Distrib1[y]*Distrib2[x], and output k is the sum of the anti-diagonal y+x = k. The table
        // takes memory proportional to the product of the two lengths.
        Distrib = new double[ Distrib1.length + Distrib2.length - 1 ];
        Table = new double[ Distrib1.length ][ Distrib2.length ];

        // Multiply the vectors out into a table...
        for(i=0 ; i < Distrib1.length ; i++ )
            for(int j=0 ; j < Distrib2.length ; j++ )
            {
                Table[i][j] = Distrib1[i] * Distrib2[j];
            }
         
       // i is reused as the output position for the diagonal walks.
       i = 0;

       // Discover the first half of the diagonals...
       for(starty = 0 ; starty < Distrib1.length ; starty++ )
       {
          // Phase one starts at each row of column 0 and walks up and to the right, producing
          // outputs 0 to Distrib1.length-1.
          x = startx; 
          y = starty;
          while ((y >= 0) && (x < Distrib2.length))
          {
              Distrib[i]+= Table[y--][x++];
          }
          i++;
       }

       // Discover the second half of the diagonals...
       starty--;
       // After the loop, starty is one past the last row, so it is brought back to that row.
       // startx starts at 1 because the diagonal from column 0 of the last row was already summed.
       // Phase two then yields the outputs from Distrib1.length to the end. Example: {1,2} and
       // {1,1} give the table {{1,1},{2,2}}; phase one yields 1 and 2+1 = 3, and phase two yields
       // 2, so {1,3,2}.
       startx++;
       while (startx<Distrib2.length)
       {
           x=startx;
           y=starty;
           while ((y >= 0) && (x < Distrib2.length))
           {
               Distrib[i]+= Table[y--][x++];
           }
           i++;
           startx++;
       }

       return Distrib;

    }
    
    public static double entropy(double[] p)
    {
        // Shannon entropy in bits, -sum p*log2(p). Non-positive entries are skipped, matching the
        // convention 0*log 0 = 0. The input is not normalised. Example: {0.5,0.5} gives 1.
        double result = 0;
        for(int i=0;i<p.length;i++)
            if(p[i]>0)
                result += p[i]*MathFun.log2(p[i]);
        result *= -1;
        return result;
    }
    
    public static double kullbackLeiber(double[] p, double[] q)
    {
        // Kullback–Leibler divergence of q from p in bits, sum p*log2(p/q). Terms where p or q is
        // 0 are skipped and add nothing. q must be at least as long as p. Example: p {0.5,0.5} and
        // q {0.25,0.75} give 0.5*1 + 0.5*log2(2/3), about 0.208.
        double result = 0;
        for(int i=0;i<p.length;i++)
            if(p[i]>0 && q[i]>0)
                result += p[i]*MathFun.log2(p[i]/q[i]);
        return result;
    }
    
    // Расчет линейной регрессии y=coeffs[0]*x+coeffs[1]
    public static float[] regress(float[] array1, float[] array2)
    {
        // Least-squares line. The slope is cov(x,y)/var(x), where the shared n-1 divisors cancel,
        // and the intercept is mean(y) - slope*mean(x), so the line passes through the point of
        // means. Example: x {1,2,3} and y {2,4,6} give slope 2/1 = 2 and intercept 4-2*2 = 0. x
        // must vary for var(x) to be non-zero.
        float[] coeffs = new float[2];
        float m1 = 0;
        float m2 = 0;
        
        m1 = mean(array1);
        m2 = mean(array2);
        
        coeffs[0] = cov(array1, array2, false)/var(array1, false);
        coeffs[1] = m2-coeffs[0]*m1;
        
        return coeffs;
    }
    
    public static double[] regress(double[] array1, double[] array2)
    {
        // Double version with the same formulas.
        double[] coeffs = new double[2];
        double m1 = 0;
        double m2 = 0;
        
        m1 = mean(array1);
        m2 = mean(array2);
        
        coeffs[0] = cov(array1, array2, false)/var(array1, false);
        coeffs[1] = m2-coeffs[0]*m1;
        
        return coeffs;
    }
    
    // Calculate linear regression for Point2D set
    public static float[] regress(Point2D.Float[] array)
    {
        float[] coeffs = null;
        float[] array1 = null;
        float[] array2 = null;
        float m1 = 0;
        float m2 = 0;
        
        coeffs = new float[2];
        // Splits the points into x and y arrays and applies the same formulas as the array
        // version.
        array1 = new float[array.length];
        array2 = new float[array.length];
        for(int i=0;i<array.length;i++)
        {
            array1[i] = array[i].x;
            array2[i] = array[i].y;
        }
        
        m1 = mean(array1);
        m2 = mean(array2);
        
        coeffs[0] = cov(array1, array2, false)/var(array1, false);
        coeffs[1] = m2-coeffs[0]*m1;
        
        return coeffs;
    }
    
    public static double linearInterpolation(double node1, double node2,
            double value1, double value2, double point)
    {
        double pointValue = Double.NaN;
        
        // Outside [node1, node2] the result is NaN. Equal nodes or equal values return value1
        // directly, which avoids a zero divisor when the nodes coincide. Example: nodes 0 and 10,
        // values 0 and 100, and point 2.5 give (7.5*0 + 2.5*100)/10 = 25.
        if(point>=node1 && point<=node2)
        {
            if(node1!=node2 && value1!=value2)
            {
                if(node2>node1)
                    pointValue = ((node2-point)*value1+(point-node1)*value2)/(node2-node1);
                else
                    pointValue = ((node1-point)*value2+(point-node2)*value1)/(node1-node2);
            }
            else pointValue = value1;
        }
        
        return pointValue;
    }
    
    public static float[][] nearestInterpolation(float[][] data, float xScale, float yScale)
    {
        float[][] iData = null;
        int xDataSize = -1;
        int yDataSize = -1;
        int xSize = -1;
        int ySize = -1;
        int xNode = -1;
        int yNode = -1;
        
        // Output dimensions are the input sizes times the scales, rounded. Every row is assumed to
        // have row 0's width.
        xDataSize = data[0].length;
        xSize = Math.round(xScale*xDataSize);
        yDataSize = data.length;
        ySize = Math.round(yScale*yDataSize);
        
        iData = new float[ySize][xSize];
        for(int y=0;y<ySize;y++)
        {
            // Each output row takes the nearest source row, round(y/yScale), clamped to the last
            // row because rounding can point one past the end. Example: 2 source columns with
            // xScale 2 give 4 output columns mapped to source columns 0, 1, 1, 1, since round(0.5)
            // = 1, round(1) = 1, and round(1.5) = 2 is clamped to 1.
            if((yNode=Math.round(y/yScale))>=yDataSize)
                yNode = yDataSize-1;
            
            for(int x=0;x<xSize;x++)
            {
                if((xNode=Math.round(x/xScale))>=xDataSize)
                    xNode = xDataSize-1;
                iData[y][x] = data[yNode][xNode];
            }
        }
        
        return iData;
    }
    
    public static float[][] bilinearInterpolation(float[][] data, float xScale, float yScale)
    {
        float[][] iData = null;
        int xDataSize = -1;
        int yDataSize = -1;
        int xSize = -1;
        int ySize = -1;
        float xNode = -1;
        float yNode = -1;
        float xDiff = -1;
        float yDiff = -1;
        int xHigh = -1;
        int xLow = -1;
        int yHigh = -1;
        int yLow = -1;
        
        xDataSize = data[0].length;
        xSize = Math.round(xScale*xDataSize);
        yDataSize = data.length;
        ySize = Math.round(yScale*yDataSize);
        
        iData = new float[ySize][xSize];
        for(int y=0;y<ySize;y++)
        {
            // The source coordinate y/yScale is split into its floor yLow and fraction yDiff.
            // yHigh is clamped to the last row, so at the bottom edge both weights fall on the
            // same row and its value is held rather than read past the end.
            yLow = (int)Math.floor((yNode=y/yScale));
            if((yHigh=yLow+1)>=yDataSize)
                yHigh = yDataSize-1;
            yDiff = yNode-yLow;
            
            for(int x=0;x<xSize;x++)
            {
                xLow = (int)Math.floor((xNode=x/xScale));
                if((xHigh=xLow+1)>=xDataSize)
                    xHigh = xDataSize-1;
                xDiff = xNode-xLow;
                
                // Each corner is weighted by the product of one minus its distances in x and y,
                // and the four weights sum to 1. Example: one row {0,10} with xScale 2: x=1 maps
                // to 0.5 and gives 5; x=3 maps to 1.5, xHigh is clamped to 1, and the value is 10.
                iData[y][x] = data[yLow][xLow]*(1-yDiff)*(1-xDiff)+
                        data[yLow][xHigh]*(1-yDiff)*xDiff+
                        data[yHigh][xLow]*yDiff*(1-xDiff)+
                        data[yHigh][xHigh]*yDiff*xDiff;
            }
        }
        
        return iData;
    }
    
    public static float soerensen(int count1, int count2, int common)
    {
        // Sørensen–Dice coefficient 2*common/(count1+count2), computed in float because 2.0F makes
        // the numerator a float. Example: counts 4 and 6 with 3 in common give 0.6; two zero
        // counts give 0/0, which is NaN.
        return 2.0F*common/(count1+count2);
    }
    
    // Решение системы линейных уравнений A*X=Y методом Гаусса
    public static boolean solveLinearSimultaneousEquations(double[] A, double[] Y, double[] X)
    {
        // A is an n-by-n matrix flattened row by row, with element (r,c) at A[r*n+c] and n taken
        // from Y.length. X must be allocated with length n and receives the solution. A and Y are
        // modified in place.
        final int n = Y.length;
        int i,j,k;
        double fact;
        double sum = 0;
        
        for(i=0;i<n;i++)
        {
            // A zero diagonal entry is replaced by swapping in a lower row with a non-zero entry
            // in column i.
            if(A[i*n+i] == 0.0)
                for(j=i+1;j<n;j++)
                    if(A[j*n+i] != 0.0)
                    {
                        // Only columns from i onward are swapped, because columns left of i are
                        // never read again.
                        for(k=i;k<n;k++)
                        {
                            fact = A[i*n+k]; A[i*n+k] = A[j*n+k]; A[j*n+k] = fact;
                        }
                        fact = Y[i]; Y[i] = Y[j]; Y[j] = fact;
                        break;
                    }
            // Each lower row j is multiplied by A[i][i]/A[j][i] and row i is subtracted, which
            // makes its column-i entry zero without dividing by the pivot. Column i of row j is
            // not rewritten, since back substitution only reads entries to the right of the
            // diagonal. Rows whose column-i entry is already 0 are skipped.
            for(j=i+1;j<n;j++)
            {
                if(A[j*n+i] != 0.0)
                {    
                    fact = A[i*n+i] / A[j*n+i];
                    
                    for(k=i+1;k<n;k++)
                    {
                        A[j*n + k] = A[j*n+k] * fact - A[i*n+k] ;
                    }
                    
                    Y[j] = Y[j] * fact - Y[i] ;

                }
            }
        }
        
        // Back substitution runs from the last row up. A zero diagonal here means no non-zero
        // pivot was found, as with a singular matrix, and the method returns false with X only
        // partly written. Example: A {2,1,1,3} and Y {3,5}: elimination scales row 1 by 2 and
        // subtracts row 0, giving A[1][1] = 5 and Y[1] = 7; then X[1] = 1.4 and X[0] = (3-1.4)/2 =
        // 0.8.
        for(i=n-1;i>=0;i--)
        {
            if(A[i*n + i] == 0 )
            {
                return false;
            }
            sum = Y[i];
            
            for(k=i+1;k<n;k++)
            {
                sum -= A[i*n+k] * X[k];
            }
            X[i] = sum / A[i*n+i];
        }
        return true;
    }
}
