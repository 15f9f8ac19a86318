/*
 * Holds the settings for a contribution data request and converts them to and from a text form
 * like "sort=both;threshold_type=percent;threshold_value=5;". fromString starts from a default
 * instance (sort by contribution, no threshold, threshold value 100) and overwrites only the keys
 * it recognizes. The two static setters turn words into the integer codes. toString writes the
 * codes back as the same words, so its output can be passed back to fromString. Each instance is a
 * plain mutable bean with no shared state.
 */
package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.InvalidArgumentException;

import java.util.StringTokenizer;

/**
 * Parameters used for Contribution Data requests
 * 
 * @blox.type-name contributionParameters
 */
public class ContributionParameters {

	/**
	 * Sort by level of contribution (default)
	 */
	public final static int SORT_CONTRIBUTION = 1;

	/**
	 * Sort by level of base value
	 */
	public final static int SORT_BASE = 2;

	/**
	 * Sort by both contribution and base level
	 */
	public final static int SORT_BOTH = 4;

	/**
	 * Do not sort
	 */
	public final static int SORT_NONE = 8;

	
	/**
	 * Percentage threshold for contribution
	 */
	public final static int THRESHOLD_PCT = 8;
	
	/**
	 * Count threshold for contribution
	 */
	public final static int THRESHOLD_COUNT = 4;
	
	/**
	 * No threshold for contribution (default)
	 */
	public final static int THRESHOLD_NONE = 2;
	
	/**
	 * These words are matched case-insensitively when parsing and are written as-is by toString,
	 * so parsing and writing use the same vocabulary.
	 */
	private static String SORT_TOKEN = "sort";
	private static String SORT_BOTH_TOKEN = "both";
	private static String SORT_NONE_TOKEN = "none";
	private static String SORT_BASE_TOKEN = "base";
	private static String SORT_CONT_TOKEN = "contribution";
	
	private static String THRESHOLD_TYPE_PCT_TOKEN = "percent";
	private static String THRESHOLD_TYPE_COUNT_TOKEN = "count";
	private static String THRESHOLD_TYPE_NONE_TOKEN = "none";

	/**
	 * Keys for the key=value pairs; any other key in the input string is skipped.
	 */
	private static String THRESHOLD_TOKEN = "threshold_value";
	private static String THRESHOLD_TYPE_TOKEN = "threshold_type";
	private static String BASE_SERIES_TOKEN ="base_series";
	private static String CONTR_SERIES_TOKEN ="contribution_series";
	private static String ROOT_GROUP_TOKEN ="root_group";
	
	private int sortType = SORT_CONTRIBUTION;
	
	/**
	 * Kept when the input has no threshold_value pair; toString writes this default as "100.0".
	 */
	private double thresholdValue = 100.00;
	
	private int thresholdType = THRESHOLD_NONE;
	
	private String baseSeries = null;
	
	private String contributionSeries = null;

	private String rootGroup = null;
	
	/**
	 * @blox.property description="Sort Type (base, contribution, both, none)"
	 */
	public int getSortType() {
		return sortType;
	}
	/**
	 *  @jsp:attribute description=""
	 */
	public void setSortType(int sortType) {
		this.sortType = sortType;
	}
	/**
	 * @blox.property description="Threshold Type (percent, count, none)"
	 */
	public int getThresholdType() {
		return thresholdType;
	}
	/**
	 *  @jsp:attribute description=""
	 */
	public void setThresholdType(int thresholdType) {
		this.thresholdType = thresholdType;
	}
	
	/**
	 * Returns a new instance, never null. A null input yields the defaults, and when a key appears
	 * more than once the last value wins.
	 */
	static public ContributionParameters fromString(String parmsString) {
		ContributionParameters newInstance = new ContributionParameters();
		if (parmsString != null) {
			// Pairs are split at ';' and each pair at '=', so the round trip through toString
			// holds only for names that contain neither character.
			StringTokenizer tokenizer = new StringTokenizer(parmsString, ";");
			while (tokenizer.hasMoreTokens()) {
				String tmpParmString =tokenizer.nextToken();
				StringTokenizer parmTokenizer = new StringTokenizer(tmpParmString, "=");
				// The key is the text before the first '=' and the value is the next token, for
				// example "root_group=Q1" gives key "root_group" and value "Q1".
				String tmpToken = parmTokenizer.nextToken();
				String tmpValue = parmTokenizer.nextToken();
				
				if (tmpToken.equalsIgnoreCase(SORT_TOKEN)) {
					try {
						// The setter assigns only when a word matches, so an unknown word leaves
						// the default sort type in place.
						setSortTypeFromString(tmpValue, newInstance);
					} catch (IllegalArgumentException e) {
						// do not panick, keep default
					}
				}  else if (tmpToken.equalsIgnoreCase(THRESHOLD_TOKEN)) {
					// Parsed as a double, so "5" becomes 5.0. Neither the value nor the threshold
					// type is range-checked here.
					newInstance.thresholdValue = Double.parseDouble(tmpValue);
				} else if (tmpToken.equalsIgnoreCase(THRESHOLD_TYPE_TOKEN)) {
					try {
						setThresholdTypeFromString(tmpValue, newInstance);
					} catch (IllegalArgumentException e) {
						// do not panick, keep default
					}
				} else if (tmpToken.equalsIgnoreCase(BASE_SERIES_TOKEN)) {
					newInstance.baseSeries = tmpValue;
				} else if (tmpToken.equalsIgnoreCase(CONTR_SERIES_TOKEN)) {
					newInstance.contributionSeries = tmpValue;
				} else if (tmpToken.equalsIgnoreCase(ROOT_GROUP_TOKEN)) {
					newInstance.rootGroup = tmpValue;
				}
			}
		}
		return newInstance;
	}
	
	/**
	 * Matches the word ignoring case, so "Percent" sets THRESHOLD_PCT (8). An unknown word throws
	 * with code -12122 and the word itself, before anything is assigned.
	 */
	static public void setThresholdTypeFromString(String tmpValue, ContributionParameters contParm) {
		if (tmpValue.equalsIgnoreCase(THRESHOLD_TYPE_PCT_TOKEN)) {
			contParm.thresholdType = THRESHOLD_PCT;
		} else  if (tmpValue.equalsIgnoreCase(THRESHOLD_TYPE_COUNT_TOKEN)) {
			contParm.thresholdType = THRESHOLD_COUNT;
		} else if (tmpValue.equalsIgnoreCase(THRESHOLD_TYPE_NONE_TOKEN)) {
			contParm.thresholdType = THRESHOLD_NONE;
		} else {
			throw new InvalidArgumentException(-12122, new Object[] { tmpValue });
		}		
	}

	/**
	 * For example "BOTH" sets SORT_BOTH (4). An unknown word throws with code -12123 and leaves
	 * sortType unchanged.
	 */
	static public void setSortTypeFromString(String tmpValue, ContributionParameters contParm) {
		if (tmpValue.equalsIgnoreCase(SORT_BOTH_TOKEN)) {
			contParm.sortType = SORT_BOTH;
		} else if (tmpValue.equalsIgnoreCase(SORT_NONE_TOKEN)) {
			contParm.sortType = SORT_NONE;
		} else if (tmpValue.equalsIgnoreCase(SORT_BASE_TOKEN)) {
			contParm.sortType = SORT_BASE;
		} else if (tmpValue.equalsIgnoreCase(SORT_CONT_TOKEN)) {
			contParm.sortType = SORT_CONTRIBUTION;
		} else {
			throw new InvalidArgumentException(-12123, new Object[] { tmpValue });
		}
	}
	
	/**
	 * Inverse of setSortTypeFromString. A code outside the four constants is written as "base", so
	 * after a round trip it becomes SORT_BASE.
	 */
	private String sortToString(int sortTypeValue) {
		switch (sortTypeValue) {
		case SORT_BOTH:
			return SORT_BOTH_TOKEN;
		case SORT_CONTRIBUTION:
			return SORT_CONT_TOKEN;
		case SORT_BASE:
			return SORT_BASE_TOKEN;
		case SORT_NONE:
			return SORT_NONE_TOKEN;
		default:
			return SORT_BASE_TOKEN;			
		}
	}
	
	/**
	 * A code outside the three constants is written as "percent" and so parses back as
	 * THRESHOLD_PCT.
	 */
	private String thresholdTypeToString(int thresholdTypeValue) {
		switch (thresholdTypeValue) {
		case THRESHOLD_PCT:
			return THRESHOLD_TYPE_PCT_TOKEN;
		case THRESHOLD_COUNT:
			return THRESHOLD_TYPE_COUNT_TOKEN;
		case THRESHOLD_NONE:
			return THRESHOLD_TYPE_NONE_TOKEN;
		default:
			return THRESHOLD_TYPE_PCT_TOKEN;
		}
	}

	
	/**
	 * Always writes sort, threshold type and threshold value, each followed by ';'. A default
	 * instance prints "sort=contribution;threshold_type=none;threshold_value=100.0;".
	 */
	public String toString() {
		StringBuffer result = new StringBuffer(100);
		result.append(SORT_TOKEN).append("=").append(sortToString(this.sortType)).append(";");
		result.append(THRESHOLD_TYPE_TOKEN).append("=").append(thresholdTypeToString(this.thresholdType)).append(";");
		result.append(THRESHOLD_TOKEN).append("=").append(this.thresholdValue).append(";");
		// A null or empty name is left out, and fromString then leaves the field null, so an empty
		// string comes back as null.
		if ((this.baseSeries != null) && (this.baseSeries.length() > 0)) {
			result.append(BASE_SERIES_TOKEN).append("=").append(this.baseSeries).append(";");
		}
		if ((this.contributionSeries != null) && (this.contributionSeries.length() > 0)) {
			result.append(CONTR_SERIES_TOKEN).append("=").append(this.contributionSeries).append(";");
		}
		if ((this.rootGroup != null) && (this.rootGroup.length() > 0)) {
			result.append(ROOT_GROUP_TOKEN).append("=").append(this.rootGroup).append(";");
		}
		return result.toString();
	}
	
	/**
	 * @blox.property description="Threshold Value"
	 */
	public double getThresholdValue() {
		return thresholdValue;
	}
	/**
	 *  @jsp:attribute description=""
	 */
	public void setThresholdValue(double thresholdValue) {
		this.thresholdValue = thresholdValue;
	}
	
	/**
	 * @blox.property description="Base level dataseries"
	 */
	public String getBaseSeries() {
		return this.baseSeries;
	}

	/**
	 *  @jsp:attribute description=""
	 */
	public void setBaseSeries(String baseSeries) {
		this.baseSeries = baseSeries;
	}

	/**
	 * @blox.property description="Contribution level dataseries"
	 */
	public String getContributionSeries() {
		return this.contributionSeries;
	}

	/**
	 *  @jsp:attribute description=""
	 */
	public void setContributionSeries(String contributionSeries) {
		this.contributionSeries = contributionSeries;
	}

	/**
	 *  @jsp:attribute description=""
	 */
	public void setRootGroup(String rootGroup) {
		this.rootGroup = rootGroup;
	}
	/**
	 * @blox.property description="Root Group to use for contribution data processing"
	 */
	public String getRootGroup() {
		return rootGroup;
	}

	
}
