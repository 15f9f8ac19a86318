/*
 * Encodes a chart variant as one int id plus a combo flag, and derives its properties from fixed
 * id ranges. The set* methods build an id by adding option offsets to a family start value, and
 * the is* predicates and getBaseType read that numbering back, so an offset changed in a setter
 * must be matched in the predicate lists.
 */
package com.zalnenex.internal.chart;

import java.io.Serializable;

public class ChartType implements Serializable{
	
	private int chartType;
	private boolean combo;
	
	/**
	 * Family codes returned by getBaseType, on a separate scale from the chartType ids.
	 */
	public static final int BASE_3D= 0;
	public static final int BASE_BAR = 1;
	public static final int BASE_AREA = 2;
	public static final int BASE_LINE = 3;
	public static final int BASE_PIE = 4;
	public static final int BASE_SCATTER = 5;
	public static final int BASE_POLAR = 6;
	public static final int BASE_STOCK = 7;
	public static final int BASE_HISTOGRAM = 8;
	public static final int BASE_SPECTRAL = 9;

	public ChartType(int chartType, boolean combo){
		this.chartType = chartType;
		this.combo = combo;
	}

	public int getChartType() {
		return chartType;
	}

	public void setChartType(int chartType) {
		this.chartType = chartType;
	}

	public boolean isCombo() {
		// Combo is reported only for the bar, area and line ids 17 to 54, whatever the stored
		// flag.
		return combo && isComboValid();
	}

	public void setCombo(boolean combo) {
		this.combo = combo;
	}
	
	/**
	 * Ranges are tested in order; for example, 62 falls in 61 to 64 and gives BASE_SCATTER. Ids
	 * that match no range, such as 15, 16, 87 or anything above 93, reach the final else and give
	 * BASE_SPECTRAL, while every id up to 14, negatives included, gives BASE_3D.
	 */
	public int getBaseType(){
		int baseType;
		if (chartType <= 14){ baseType = BASE_3D ;}
		else if (chartType >= 17 && chartType <= 30) {baseType = BASE_BAR;}
		else if (chartType >= 31 && chartType <= 40) {baseType = BASE_AREA;}
		else if (chartType >= 41 && chartType <= 54){baseType = BASE_LINE;}
		else if (chartType >= 55 && chartType <= 60 || chartType == 93) {baseType = BASE_PIE;}
		else if (chartType >= 61 && chartType <= 64 || chartType >= 89 && chartType <= 92) {baseType = BASE_SCATTER;}
		else if (chartType >= 65 && chartType <= 69) {baseType = BASE_POLAR;}
		else if (chartType >= 70 && chartType <= 84 || chartType == 88){baseType = BASE_STOCK;}
		else if (chartType >= 85 && chartType <= 86){ baseType = BASE_HISTOGRAM;}
		else {baseType = BASE_SPECTRAL;}
		return baseType;
	}

	public Object clone(){
		return new ChartType(chartType, combo);
	}

	public boolean equals(Object chartType){
		if (chartType instanceof ChartType){
			// Compares the checked isCombo() on both sides, so a combo flag on a non-combo type is
			// ignored.
			return (((ChartType)chartType).getChartType() == this.chartType && ((ChartType)chartType).isCombo() == isCombo());
		}
		return false;
	}
	
	/**
	 * These are the ranges built from the horizontal start values 24, 36 and 48 in the bar, area
	 * and line setters, plus horizontal histogram 86.
	 */
	public boolean isHorizontal(){
		return (chartType >= 24 && chartType <= 30
					|| chartType >= 36 && chartType <= 40
					|| chartType >= 48 && chartType <= 54
					|| chartType == 86);
	}

	/**
	 * Ids that include the stacked offset of 1, e.g. 20 from bar start 17 plus 1 for stacked plus
	 * 2 for axes 1.
	 */
	public boolean isStacked(){
		return (chartType == 18
					|| chartType == 20
					|| chartType == 22
					|| chartType == 25
					|| chartType == 27
					|| chartType == 29
					|| chartType == 32
					|| chartType == 34
					|| chartType == 37
					|| chartType == 39
					|| chartType == 42
					|| chartType == 44
					|| chartType == 46
					|| chartType == 49
					|| chartType == 51
					|| chartType == 53);
	}

	/**
	 * For bar and line this is axes value 1 (offset 2), e.g. 19 and 20; for area it is 33 and 34.
	 * It also lists scatter 62 and 64, bubble 91 and 92, and stock 74, 77 and 80.
	 */
	public boolean isDualAxis(){
		return (chartType == 19
					|| chartType == 20
					|| chartType == 26
					|| chartType == 27
					|| chartType == 33
					|| chartType == 34
					|| chartType == 43
					|| chartType == 44
					|| chartType == 50
					|| chartType == 51
					|| chartType == 62
					|| chartType == 64
					|| chartType == 91
					|| chartType == 92
					|| chartType == 74
					|| chartType == 77
					|| chartType == 80);
	}

	/**
	 * For bar and line this is axes value 2 (offset 4), e.g. 21 and 22; for area it lists 38 and
	 * 39, the horizontal ids built with secondaryYAxis.
	 */
	public boolean isBiPolar(){
		return (chartType == 21
					|| chartType == 22
					|| chartType == 28
					|| chartType == 29
					|| chartType == 38
					|| chartType == 39
					|| chartType == 45
					|| chartType == 46
					|| chartType == 52
					|| chartType == 53
					|| chartType == 75
					|| chartType == 78
					|| chartType == 81);
	}

	/**
	 * Each family start plus its percentage offset: 17+6, 24+6, 31+4, 36+4, 41+6 and 48+6.
	 */
	public boolean isPercentage(){
		return (chartType == 23
					|| chartType == 30
					|| chartType == 35
					|| chartType == 40
					|| chartType == 47
					|| chartType == 54);
	}

	/**
	 * Ring ids are 55 plus 1 for the ring plus 2 per multiPies step, e.g. 58 for multiPies 1.
	 */
	public boolean isPieRing(){
		return (chartType == 56
					|| chartType == 58
					|| chartType == 60);
	}

	public boolean isBubble(){
		return chartType >= 89 && chartType <= 92;
	}

	/**
	 * Exactly the ids that setScatterBubble builds with lines set: 63 and 64 for scatter, 90 and
	 * 92 for bubble.
	 */
	public boolean isScatterLabels(){
		return chartType == 63
					|| chartType == 64
					|| chartType == 90
					|| chartType == 92;
	}

	public boolean isClose(){
		return chartType >= 70 && chartType <= 72
					|| chartType >= 76 && chartType <= 81
					|| chartType == 83
					|| chartType == 84
					|| chartType == 88;
	}

	public boolean isOpen(){
		return (chartType == 72
					|| chartType >= 79 && chartType <= 81
					|| chartType == 83
					|| chartType == 84);
	}

	public boolean isVolume(){
		return (chartType == 71
					|| chartType >= 82 && chartType <= 84
					|| chartType == 88);
	}

	public boolean isCandle(){
		return (chartType >= 70 && chartType <= 72
					|| chartType == 84);
	}
	
	public boolean isComboValid(){
		if (chartType >= 17 && chartType <= 54){
			return true;
		}
		return false;
	}
	
	/**
	 * Set a bar chart with the specified characteristics.
	 */
	public void setBarChart(boolean horizontal, boolean stacked, int axes, boolean percentage){
		chartType = horizontal ? 24 : 17;
		
		if (percentage){
			chartType += 6;
		}
		else{
			if (stacked){
				chartType++;
			}
			chartType += (axes * 2);			
		}
	}

	/**
	 * Set a area chart with the specified characteristics.
	 */
	public void setAreaChart(boolean horizontal, boolean stacked, boolean secondaryYAxis, boolean percentage){
		chartType = horizontal ? 36 : 31;
		
		if (percentage){
			chartType += 4;
		}
		else{
			if (stacked){
				chartType++;
			}
			if (secondaryYAxis){
				chartType += 2;
			}
		}
	}	

	/**
	 * Set a line chart with the specified characteristics.
	 */
	public void setLineChart(boolean horizontal, boolean stacked, int axes, boolean percentage){
		chartType = horizontal ? 48 : 41;
		
		if (percentage){
			chartType += 6;
		}
		else{
			if (stacked){
				chartType++;
			}
			chartType += (axes * 2);			
		}
	}

	/**
	 * Return multi pie type
	 */
	static public int getPieMultiType(int chartType) {
		switch (chartType) {
			case 57 :
			case 58 :
				return 1;
			case 59 :
			case 60 :
				return 2;
		}
		return 0;
	}

	/**
	 * Set a pie chart with the specified characteristics.
	 */
	public void setPie(boolean ring, int multiPies, boolean singleSeries){

		if (singleSeries){
			chartType = 93;
			return;
		}
		chartType = 55;
		if (ring){
			chartType++;
		}
		chartType += (multiPies * 2);
	}

	/**
	 * Set a scatter chart with the specified characteristics.
	 */
	public void setScatterBubble(boolean bubble, boolean primaryYAxis, boolean lines){
		if (bubble){
			chartType = 89;

			if (lines){
				chartType++;
			}
			if (primaryYAxis){
				chartType += 2;
			}
		}
		else{
			chartType = 61;

			if (primaryYAxis){
				chartType++;
			}
			if (lines){
				chartType += 2;
			}
		}
	}

	/**
	 * Set a stock chart with the specified characteristics.
	 */
	public void setStockChart(boolean candle, boolean showXAxisTickMarks, boolean open, boolean showVolume, int volumes){

		if (candle){
			if (open && showVolume){ chartType = 84; }
			else if (open){ chartType = 72; }
			else if (showVolume){ chartType = 71; }
			else { chartType = 70;}
		}
		else if (showVolume){
			if (open) { chartType = 83; }
			else if (showXAxisTickMarks) { chartType = 88; }
			else { chartType = 82; }
		}
		else { chartType = 73;
			if (showXAxisTickMarks) {chartType += 3; }
			else if (open) {chartType += 6; }
			else {chartType += volumes;}
		}
	}

	/**
	 * Set a histogram with the specified characteristics.
	 */
	public void setHistogram(boolean horizontal){
		chartType = 85;
		if (horizontal) {chartType++;}
	}

}
