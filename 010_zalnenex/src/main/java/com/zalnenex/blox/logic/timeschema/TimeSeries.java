package com.zalnenex.blox.logic.timeschema;

import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.InvalidBloxStateException;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class represents the management of the sequence of times returned.
 */
public class TimeSeries{
	/**
	 * The default constructor leaves this null, so toString() throws until setBaseInterval() is
	 * called.
	 */
	private PeriodType baseInterval;
	private PeriodType[] rollups = new PeriodType[0];
	/**
	 * Defaults describe a one-period sequence starting at offset 0; they only appear in the output
	 * when toDate is false.
	 */
	private int count = 1;
	private int start = 0;
	private boolean toDate = false;

	/**
	 * Creates a new TimeSeries object.
	 */
	public TimeSeries() {
	}

	/**
	 * Creates a new TimeSeries object.
	 */
	public TimeSeries(PeriodType baseInterval, PeriodType[] rollups) {
		this.baseInterval = baseInterval;
		this.rollups = rollups;
		// This constructor always produces a TODATE series, so start and count keep their defaults
		// and are ignored by toString().
		toDate = true;
	}

	/**
	 * Creates a new TimeSeries object.
	 */
	public TimeSeries(PeriodType baseInterval, PeriodType[] rollups,
					  int start, int count) {
		this.baseInterval = baseInterval;
		this.rollups = rollups;
		this.start = start;
		this.count = count;
		toDate = false;
	}

	/**
	 * Returns the count.
	 * @return int
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Sets the count.
	 * @param count The count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Returns the start.
	 * @return int
	 */
	public int getStart() {
		return start;
	}

	/**
	 * Sets the start.
	 * @param start The start to set
	 */
	public void setStart(int start) {
		this.start = start;
	}

	/**
	 * Sets the <code>toDate</code> attribute.
	 * @param toDate indicates if the TODATE(baseInterval) part should be used
	 */
	public void setToDate(boolean toDate) {
		this.toDate = toDate;
	}

	/**
	 * Returns the <code>toDate</code> attribute.
	 */
	public boolean isToDate() {
		return toDate;
	}

	/**
	 * Output example: SEQUENCE(base,-2,3)(r1,r2) or TODATE(base)(r1). parseString() reads the same
	 * shape back.
	 */
	public String toString() {
		if (baseInterval == null) {
			throw new InvalidBloxStateException(-14532);
		}
		// An empty rollup list is rejected here, as in setRollups() and parseString(), so a
		// written series always names at least one rollup.
		if ((rollups == null) || (rollups.length == 0)) {
			throw new InvalidBloxStateException(-14533);
		}

		//the string looks like:
		//TODATE(baseinterval) (list of rollups) or SEQUENCE(baseinterval,start,count) (list of rollups)
		String head = (toDate) ? "TODATE" : "SEQUENCE";

		String partial = head + "(" + baseInterval;
		if (!toDate)
			partial += "," + start + "," + count;
		String tmp = partial + ")(";
		for (int i = 0; i < rollups.length; i ++) {
			PeriodType pt = rollups[i];
			tmp += ((i == 0) ? "" : ",") + pt;
		}
		return tmp + ")";
	}

	/**
	 * Returns the baseInterval.
	 * @return PeriodType
	 */
	public PeriodType getBaseInterval() {
		return baseInterval;
	}

	/**
	 * Sets the baseInterval.
	 * @param baseInterval The baseInterval to set
	 */
	public void setBaseInterval(PeriodType baseInterval) {
		this.baseInterval = baseInterval;
	}

	/**
	 * Returns the rollups.
	 * @return PeriodType[]
	 */
	public PeriodType[] getRollups() {
		return rollups;
	}

	/**
	 * Sets the rollups.
	 * @param rollups The rollups to set
	 */
	public void setRollups(PeriodType[] rollups) {
		if ((rollups == null) || (rollups.length == 0)) {
			throw new InvalidArgumentException(-14533);
		}
		this.rollups = rollups;
	}

	/**
	 * Parses the input string into a TimeSeries object.
	 * @param series
	 */
	public static TimeSeries parseString(String series) {
		try {
			TimeSeries ts = new TimeSeries();
			// Parentheses and commas are delimiters, so the two bracket groups flatten into one
			// token stream: head, base, [start, count], rollups.
			StringTokenizer st = new StringTokenizer(series.trim(), "(),");

			//the string looks like:
			//TODATE(baseinterval)(rollup1,rollup2,...) or, SEQUENCE(baseinterval,start,count)(rollup1,rollup2,...)
			String seq = st.nextToken().trim();
			String baseInterval = st.nextToken().trim();
			ts.setBaseInterval(PeriodType.parseString(baseInterval));
			// The base interval is parsed before the head is checked, so a bad period name fails
			// before an unknown head word does.
			if (seq.equalsIgnoreCase("TODATE"))
				ts.setToDate(true);
			else if (seq.equalsIgnoreCase("SEQUENCE")) {
				ts.setToDate(false);
				ts.setStart(Integer.parseInt(st.nextToken().trim()));
				ts.setCount(Integer.parseInt(st.nextToken().trim()));
			} else
				throw new InvalidArgumentException(-14534, new Object[]{series});

			//parse the rollups
			Vector v = new Vector();
			while(st.hasMoreTokens()) {
				String token = st.nextToken().trim();
				// Skips empty pieces, such as whitespace between ")(" left after trimming.
				if (token.equals("")) continue;
				PeriodType pt = PeriodType.parseString(token);
				v.addElement(pt);
			}
			if (v.size() == 0)
				throw new InvalidArgumentException(-14533);
			PeriodType[] rollups = new PeriodType[v.size()];
			v.toArray(rollups);
			ts.setRollups(rollups);

			return ts;
		}catch (Exception e) {
			if (e instanceof InvalidArgumentException)
				throw (InvalidArgumentException)e;
			else
				throw new InvalidArgumentException(e);
		}
	}

	/**
	 * Rollups are compared as sets of equal length, so order does not matter. A null baseInterval
	 * on this side throws instead of returning false.
	 */
	public boolean equals(Object t) {
		if (!(t instanceof TimeSeries)) return false;

		TimeSeries ts = (TimeSeries)t;
		if (!baseInterval.equals(ts.baseInterval)) return false;
		if (count != ts.count) return false;
		if (start != ts.start) return false;
		if (toDate != ts.toDate) return false;

		PeriodType[] r1 = rollups;
		PeriodType[] r2 = ts.rollups;
		return checkRollup(r1, r2);
	}

	/**
	 * Each entry of r1 only needs some equal entry in r2, so duplicates can match unequally: [A,A]
	 * equals [A,B] is false, but [A,B] against [A,A] fails only because B is absent.
	 */
	private boolean checkRollup(PeriodType[] r1, PeriodType[] r2) {
		if (r1.length != r2.length) return false;

		for (int i = 0; i < r1.length; i ++) {
			PeriodType t1 = r1[i];
			boolean exists = false;
			for (int j = 0; j < r2.length; j ++) {
				if (r2[j].equals(t1)) {
					exists = true;
				}
			}
			if (!exists)
				return false;
		}
		return true;
	}

	public TimeMember[] getSequence(TimeSchemaBlox tb) throws Exception{
		TimeMember[] tms = new TimeMember[0];
		if (toDate) {
			TimeMember c = tb.current(baseInterval);
			// A TODATE range runs from the start of the current base period up to today, stepped
			// by the finest rollup.
			PeriodType sm = PeriodType.getSmallest(rollups);
			tms = tb.range(c.getStartDate(), tb.getToday(), sm);
		} else {
			TimeMember s = tb.get(tb.getToday(), baseInterval, start);
			// Offsets are inclusive: start -2 with count 3 covers the periods at -2, -1 and 0
			// relative to today.
			TimeMember e = tb.get(tb.getToday(), baseInterval, start + count - 1);
			tms = tb.range(s.getStartDate(), e.getEndDate(), baseInterval);
		}

		return tb.getSequence(tms, rollups);
	}
}
