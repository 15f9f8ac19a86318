package com.zalnenex.blox.uimodel.internal.trending;

/**
 * Trendline Utility class for calculating accumulated sum of squared deviations
 */
public class TrendlineUtil
{
	/**
	 * Accumulated sum of squared deviations
	 */
	public static double sumOfSquaredDeviates(double[] obs) {
		// Uses the one-pass identity sum(x^2) - (sum x)^2 / n; for {1, 2, 3} this is 14 - 36/3 =
		// 2. An empty array divides zero by zero and returns NaN.
		double sum = 0;
		double sumSquared = 0;

		for (int i = 0; i < obs.length; i++) {
			sumSquared += obs[i] * obs[i];
			sum += obs[i];
		}

		return (sumSquared - ((sum * sum) / obs.length));
	}

	/**
	 * Calculates the sum of the co-deviates of two samples
	 * 
	 * @param x
	 *            first sample
	 * @param y
	 *            second sample
	 * @return the sum of all their co-deviates
	 * @throws IllegalArgumentException
	 */
	public static double sumOfCoDeviates(double x[], double y[]) {
		int i;                               // loop counter
		double sumx = 0;                     // sum of x[]
		double sumy = 0;                     // sum of y[]
		double sumxy = 0;                    // sum of x[]*y[]
		
		// The two samples must pair up element by element, so unequal lengths are rejected before
		// any summing.
		if (x.length != y.length)
			throw new IllegalArgumentException();

		for (i = 0; i < x.length; i++) {
			sumx += x[i];
			sumy += y[i];
			sumxy += x[i] * y[i];
		}
		
		// Computes sum(xy) - sum(x)*sum(y)/n; for x={1,2}, y={3,5} this is 13 - 3*8/2 = 1.
		return(sumxy - ((sumx * sumy) / y.length));
	}

	
	public static double mean(double[] obs) {
		double sum = 0;

		for (int i = 0; i < obs.length; i++) {
			sum += obs[i];
		}

		// An empty array gives 0/0, which is NaN rather than an exception.
		return sum / obs.length;
	}
	
	/**
	 * Simple Moving Average. If the size of the moving window is greater than
	 * the length of the data, the moving window size will default to the length
	 * of the data - 1.
	 */
	public static Double[] movingAverage(Double[] data, int winSize) {
		int first = -1;
		int count = 0;
		
		Double lastVal = null;
		
		Double[] result = new Double[data.length];
		
		// Caps the window at length-1, so a 5-element array with window 10 uses window 4.
		winSize = winSize > (data.length - 1) ? Math.max(data.length - 1, 1) : winSize;
		
		/* find the first non-null point */
		for (int i = 0; i < data.length; i++) {
			if (data[i] != null) {
				if (first == -1) {
					first = i;
					/* could stop looking here, but 
					 * might as well get the count too */
				}

				count++;
			}
			
			
			// A null entry copies the previous result slot, and that slot is itself null for
			// non-null data at this stage, so the filled values are only nulls or earlier copies.
			if (data[i] == null) {
				/* we fill each null element with the last value */
				result[i] = lastVal;
			}
			
			lastVal = result[i];
		}
		
		if (first != -1) {
			// With fewer non-null points than the window, no average can be formed and the count
			// slots from the first non-null point are cleared.
			if (count < winSize) { 
				/* all elements past the first non-null point will be null
				 * since we don't have enough points
				 */
				for (int i = 0; i < count; i++) {
					result[first+i] = null;
				}
			} else {
				Double[] nonNulls = new Double[count];
				
				// Gathers the count non-null values from the first non-null point onwards, so no
				// null reaches getAvgVal.
				int n = 0;
				for (int i = first; i < data.length; i++) {
					if (data[i] != null) {
						nonNulls[n++] = data[i];
					}
				}
				
				Double[] resultNonNulls = movingAverageNonNull(nonNulls, winSize);
				
				n = 0;
				for (int i = first; i < data.length; i++) {
					if (data[i] != null) {
						result[i] = resultNonNulls[n++];
					}
				}
			}
		}

		
		return result;
	}
	
	/**
	 * assumes there are no nulls in the data array
	 */
	public static Double[] movingAverageNonNull(Double[] data, int winSize) {
		Double[] result = new Double[data.length];
		
		/* first winSize-1 elements are null */
		for (int i = 0; i < winSize-1; i++)
			result[i] = null;
		
		// Each output at index i averages the window ending at i, so the first winSize-1 slots
		// stay null.
		for (int i = winSize-1; i < data.length; i++) {
			result[i] = getAvgVal(data, winSize, i);
		}
		
		return result;
	};
	
	static Double getAvgVal(Double[] data, int winSize, int idx) {
		double avg;
		double sum = 0;
		
		/* this is the index we are going to start adding from */
		int start = idx-(winSize-1);
		
		
		for (int i = 0; i < winSize; i++) {
			// Unboxes every element, so a null in the window throws NullPointerException.
			sum += data[start+i];
		}
		
		avg = sum / winSize;
		
		return new Double(avg);
	};
}
