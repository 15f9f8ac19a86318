package com.zalnenex.util;

/**
 * Least-squares fit of a curve to points, evaluated by f(x). The fit types:
 * 1 polynomial of the given degree, 2 exponential y = a*e^(b*x),
 * 3 power y = a*x^b, 4 logarithmic y = a + b*ln(x). Types 2 to 4 are fitted
 * as straight lines on the logarithms; points whose logarithm is not
 * defined are left out.
 */
public class CurveFitter {
    private static final int POLYNOMIAL = 1;
    private static final int EXPONENTIAL = 2;
    private static final int POWER = 3;
    private static final int LOGARITHMIC = 4;

    private int type;
    // coefficients, lowest power first
    private double[] c;

    public CurveFitter(int type, int degree, double[] xVals, double[] yVals) {
        this.type = type;
        // Values beyond the length of the shorter array are ignored.
        int n = Math.min(xVals.length, yVals.length);
        double[] xs = new double[n];
        double[] ys = new double[n];
        int m = 0;
        for (int i = 0; i < n; i++) {
            double x = xVals[i];
            double y = yVals[i];
            // Exponential and power fits need y > 0, and power and logarithmic fits need x > 0.
            // Other points are skipped.
            if (type == EXPONENTIAL || type == POWER) {
                if (y <= 0)
                    continue;
                y = Math.log(y);
            }
            if (type == POWER || type == LOGARITHMIC) {
                if (x <= 0)
                    continue;
                x = Math.log(x);
            }
            xs[m] = x;
            ys[m] = y;
            m++;
        }
        // Every fit but the polynomial is a straight line c0 + c1*u on the transformed values. For
        // the exponential fit, a = e^c0 and b = c1.
        c = fitPolynomial(xs, ys, m, (type == POLYNOMIAL) ? Math.max(degree, 0) : 1);
    }

    /**
     * Solves the normal equations of a polynomial fit by Gaussian elimination.
     * A degree higher than the points allow is lowered.
     */
    private static double[] fitPolynomial(double[] xs, double[] ys, int n, int degree) {
        // Gives k coefficients, with the degree lowered to n - 1: for 3 points and degree 5, k =
        // 3. With no points, k = 1 and the single coefficient is 0.
        int k = Math.max(Math.min(degree, n - 1), 0) + 1;
        double[][] a = new double[k][k + 1];
        for (int i = 0; i < n; i++) {
            // p holds x^0 to x^(2k-1), so a[r][col] sums x^(r+col) over the points.
            double[] p = new double[2 * k];
            p[0] = 1;
            for (int j = 1; j < p.length; j++)
                p[j] = p[j - 1] * xs[i];
            for (int r = 0; r < k; r++) {
                for (int col = 0; col < k; col++)
                    a[r][col] += p[r + col];
                a[r][k] += p[r] * ys[i];
            }
        }
        for (int col = 0; col < k; col++) {
            int pivot = col;
            for (int r = col + 1; r < k; r++)
                if (Math.abs(a[r][col]) > Math.abs(a[pivot][col]))
                    pivot = r;
            // Swapping the largest entry into the pivot row limits rounding error.
            double[] t = a[col]; a[col] = a[pivot]; a[pivot] = t;
            // A column with an all-zero pivot is skipped, and its coefficient comes out as 0.
            if (a[col][col] == 0)
                continue;
            // Eliminating the column from every other row, above as well, leaves a diagonal system
            // that the loop below divides out.
            for (int r = 0; r < k; r++) {
                if (r == col)
                    continue;
                double factor = a[r][col] / a[col][col];
                for (int j = col; j <= k; j++)
                    a[r][j] -= factor * a[col][j];
            }
        }
        double[] coefficients = new double[k];
        for (int r = 0; r < k; r++)
            coefficients[r] = (a[r][r] == 0) ? 0 : a[r][k] / a[r][r];
        return coefficients;
    }

    /**
     * Returns the fitted value at x.
     */
    public double f(double x) {
        // For power and logarithmic fits, x <= 0 gives NaN or an infinite result.
        double u = (type == POWER || type == LOGARITHMIC) ? Math.log(x) : x;
        double y = 0;
        // Horner's rule, from the highest power down.
        for (int i = c.length - 1; i >= 0; i--)
            y = y * u + c[i];
        return (type == EXPONENTIAL || type == POWER) ? Math.exp(y) : y;
    }
}
