/*
 * Groups double values into bins, each covering the half-open interval (start, end]. Bins live in
 * a TreeMap keyed by their Range and ordered by range end. getBinForValue looks a plain Double up
 * in the same map, relying on the comparator's mixed Range/Number branches and Range.equals to
 * find the bin whose interval contains the value. Each Bin keeps a total count and a map from each
 * distinct value to how many times it was added. handleShrinkage and clone keep that count and map
 * consistent.
 */
package com.zalnenex.blox.uimodel.core.chart;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class HistogramData {
	
	private TreeMap bins;
	private String format = "";
	
	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public HistogramData() {
		// This Range serves only as the comparator; its own start and end are never read by
		// compare.
		bins = new TreeMap(new Range());
	}
	
	public void clear() {
		bins.clear();
	}

	/**
	 * Bins are keyed by end only, so adding a bin whose end matches an existing one replaces that
	 * bin.
	 */
	public void addBin(double start, double end) {
		Bin bin = new Bin();
		Range range = new Range();
		range.setStart(start);
		range.setEnd(end);
		bin.setRange(range);
		bins.put(bin.getRange(), bin);
	}

	/**
	 * TreeMap calls compare(value, range) while descending. For bins (0,10] and (10,20], the value
	 * 15 is greater than 10 and goes right, then matches (10,20]. The value 0 matches no interval
	 * because start is exclusive, so the result is null.
	 */
	public Bin getBinForValue(double value) {
		return (Bin) bins.get(new Double(value));
	}
	
	/**
	 * Returns the bins in ascending order of range end.
	 */
	public Bin [] getAllBins() {
		Bin [] binList = new Bin[bins.size()];
		int counter = 0;
		ArrayList localBins = new ArrayList();
		for (Iterator rangeIterator = bins.keySet().iterator();
				rangeIterator.hasNext();
				counter++) {
			Range range = (Range) rangeIterator.next();
			Bin bin = (Bin) bins.get(range);
			if (bin != null)
				localBins.add(bin);
		}
		Bin[] res = new Bin[localBins.size()];
		return (Bin[])localBins.toArray(res);
			
	}
	
	/**
	 * Replaces all current bins. Bins that share an end keep only the last one in the array.
	 */
	public void setAllBins (Bin[] allBins)  {
		bins.clear();
		for (int i = 0; i < allBins.length; i++)  {
			Bin b = allBins[i];
			bins.put(b.getRange(), b);
		}
	}
	
	public class Range implements Comparator {
		
		private double start;
		private double end;
		
		public double getStart() {
			return start;
		}
	
		public void setStart(double start) {
			this.start = start;
		}
	
		public double getEnd() {
			return end;
		}
	
		public void setEnd(double end) {
			this.end = end;
		}
	
		/**
		 * Range against Range orders by end alone. Range against a Number returns 0 when the
		 * number lies inside the range, otherwise it orders by the range end. Any other pair of
		 * types compares as equal.
		 */
		public int compare(Object o1, Object o2) {
			
			if((o1 instanceof Range) && (o2 instanceof Range)) {
				double d1 = ((Range)o1).getEnd();
				double d2 = ((Range)o2).getEnd();
				
				// Two infinite ends are handled first because infinity minus infinity is NaN,
				// which would fall through and return 1.
				if(d1 == Double.POSITIVE_INFINITY && d2 == Double.POSITIVE_INFINITY)
					return 0;
				double retVal = d1 - d2;
				if(retVal == 0) {
					return 0;
				}
				else {
					if(retVal < 0) {
						return -1;
					}
					else
						return 1;
				}
			} else
				if((o1 instanceof Range) && (o2 instanceof Number)) {
					if(o1.equals(o2)) {
						return 0;
					} else {
						if(((Range)o1).getEnd() > ((Number)o2).doubleValue())
							return 1;
						else
							return -1;
					}
				} else
					if((o1 instanceof Number) && (o2 instanceof Range)) {
						if(o2.equals(o1)) {
							return 0;
						} else {
							if(((Range)o2).getEnd() > ((Number)o1).doubleValue())
								return -1;
							else
								return 1;
						}
					} else
						return 0;
		}

		/**
		 * A number equals a range when start < v <= end. A positive infinity also equals a range
		 * whose end is positive infinity. Two ranges are equal when their ends match, which agrees
		 * with compare.
		 */
		public boolean equals(Object o) {
			if(o instanceof Number) {
				Number v = (Number) o;
				if(v.doubleValue() > getStart() && 
					v.doubleValue() <= getEnd()) {
					return true;
				} else if(v.doubleValue() == Double.POSITIVE_INFINITY && this.getEnd() == v.doubleValue()) {
					return true;
				} else {
					return false;
				}
			} else if(o instanceof Range) {
				return getEnd() == ((Range)o).getEnd();
			} else {
				return false;
			}
		}
	}

	public class Bin implements Cloneable {
		private Range range;
		private HashMap values = new HashMap();
		private int count;
		
		public Range getRange() {
			return range;
		}
	
		public void setRange(Range range) {
			this.range = range;
		}
	
		public HashMap getValues() {
			return this.values;
		}
		
		public void setValues(HashMap values) {
			this.values = values;
		}
		
		/**
		 * count grows on every call, including repeats, while values counts each distinct value.
		 * Adding 3, 3 and 5 gives count 3, values {3.0=2, 5.0=1} and 2 distinct values. The value
		 * is not checked against the range.
		 */
		public void addValue(double value) {
			count++;
			Integer oldCountInteger = (Integer) values.get( new Double(value));
			
			if (oldCountInteger != null)  {
				int oldCount = oldCountInteger.intValue();
				int newCount = oldCount + 1;
				values.put(new Double(value), new Integer(newCount));
			}
			else {
				values.put (new Double(value), new Integer(1));
			}
		}
		
		// Drops the values that fall outside this bin's range and adjusts the count.
		public void handleShrinkage() {
			Set dataValuesSet = values.keySet();
			for (Iterator iter = dataValuesSet.iterator(); iter.hasNext();) {
				Double dataValue = (Double) iter.next();
				Integer countInteger = (Integer) values.get(dataValue);
				// This test keeps (start, end], the same interval used for lookup.
				if (dataValue <= this.range.getStart() || dataValue > this.range.getEnd()) {
					// Removing through the iterator, not through values.remove, avoids a
					// ConcurrentModificationException while iterating.
					iter.remove();
					this.count -= countInteger.intValue();
				}
			}
		}
		
		public int getDistinctValuesCount() {
			return values.size();
		}
		
		public int getCount() {
			return count;
		}
	
		/**
		 * Copies the range and the map into new objects, so later changes to the copy's range or
		 * map leave the original unchanged. Keys and counts are immutable Double and Integer, so
		 * they can be shared.
		 */
		public Object clone()  {
			Bin bin = new Bin ();
			bin.range = new Range ();
			bin.range.setStart(this.range.start);
			bin.range.setEnd(this.range.end);
			bin.values = new HashMap ();
			for (Iterator iter = this.values.keySet().iterator(); iter.hasNext();) {
				Double dataValue = (Double) iter.next();
				Integer count = (Integer) this.values.get(dataValue);
				bin.values.put(dataValue, count);
			}
			bin.count = this.count;
			return bin;
		}

	}

	/**
	 * A plain pair of a value and its occurrence count.
	 */
	public class ValueCounter {
		private double value;
		private int count;
		
		public double getValue() {
			return value;
		}
		
		public void setValue(double value) {
			this.value = value;
		}
		
		public int getCount() {
			return count;
		}
		
		public void setCount(int count) {
			this.count = count;
		}			
	}
}
