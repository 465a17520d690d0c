package ixvevo.arrays;

/**
 * Copies and conversions of primitive arrays.
 */
public final class ArrayTools
{
    private ArrayTools()
    {
    }

    /**
     * Copy of the whole array.
     *
     * @param array the array to copy
     * @return a new array with the same values
     */
    public static double[] copyOf(double[] array)
    {
        return copyOf(array, array.length);
    }

    /**
     * Copy of the first values of the array. A length beyond the end pads the copy with zeros.
     *
     * @param array  the array to copy
     * @param length length of the copy
     * @return a new array of the given length
     */
    public static double[] copyOf(double[] array, int length)
    {
        double[] copy = new double[length];

        System.arraycopy(array, 0, copy, 0, Math.min(length, array.length));
        return copy;
    }

    /**
     * Copy of the first values of the array. A length beyond the end pads the copy with zeros.
     *
     * @param array  the array to copy
     * @param length length of the copy
     * @return a new array of the given length
     */
    public static float[] copyOf(float[] array, int length)
    {
        float[] copy = new float[length];

        System.arraycopy(array, 0, copy, 0, Math.min(length, array.length));
        return copy;
    }

    /**
     * The values as doubles.
     */
    public static double[] toDouble(float[] array)
    {
        double[] values = new double[array.length];

        for (int i = 0; i < array.length; i++)
        {
            values[i] = array[i];
        }
        return values;
    }

    /**
     * The values as doubles.
     */
    public static double[] toDouble(int[] array)
    {
        double[] values = new double[array.length];

        for (int i = 0; i < array.length; i++)
        {
            values[i] = array[i];
        }
        return values;
    }

    /**
     * Each character as a string of its own, e.g. {'A', 'C'} gives {"A", "C"}.
     */
    public static String[] toString(char[] array)
    {
        String[] strings = new String[array.length];

        for (int i = 0; i < array.length; i++)
        {
            strings[i] = String.valueOf(array[i]);
        }
        return strings;
    }
}
