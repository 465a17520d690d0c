package ixvevo.math.stats.regression;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import ixvevo.math.matrix.Matrix;

/**
 * Least squares under the LS calibration and RT normalisation, and under the RLS refit, which
 * drops outliers by giving them weight 0.
 */
class LSTest
{
    @Test
    void fitsSlopeAndIntercept()
    {
        // Slope Sxy/Sxx = 9.8/5 and intercept 4 - 1.96 * 1.5.
        double[] coeffs = new LS().regress(new double[] {0, 1, 2, 3}, new double[] {1.1, 2.9, 5.1, 6.9}, true);

        assertEquals(1.96, coeffs[0], 1e-9);
        assertEquals(1.06, coeffs[1], 1e-9);
    }

    @Test
    void zeroWeightLeavesAPointOutButKeepsItsResidual()
    {
        LS ls = new LS();
        Matrix betas = ls.regress(new Matrix(new double[] {0, 1, 2, 3}), new Matrix(new double[] {1, 3, 5, 100}),
            new double[] {1, 1, 1, 0}, true);

        assertEquals(1.0, betas.getValue(0, 0), 1e-9);
        assertEquals(2.0, betas.getValue(1, 0), 1e-9);
        assertArrayEquals(new double[] {0, 0, 0, 93}, ls.getDblResiduals(), 1e-9);
    }

    @Test
    void withoutInterceptTheLinePassesThroughTheOrigin()
    {
        double[] coeffs = new LS().regress(new double[] {1, 2}, new double[] {3, 4}, false);

        // Minimises (3 - b)^2 + (4 - 2b)^2: b = 11/5.
        assertEquals(2.2, coeffs[0], 1e-9);
        assertEquals(0.0, coeffs[1], 0.0);
    }
}
