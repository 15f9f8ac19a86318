/*
 * Defines the integer codes that identify each chart graph type, as public static final int
 * constants grouped by family: 3D shapes, bar, area, line, pie, scatter, polar, radar, stock,
 * histogram, spectral map and bubble. No two constants share a value. The values run from 0 to 93
 * with a few gaps. They are compile-time constants, so Java copies them into the classes that use
 * them, and changing a value requires recompiling those classes too.
 */
package com.zalnenex.internal.chart;

public class ChartGraphTypes {

	/**
	 * The 3D family takes the lowest codes, starting at 0, and its values are not contiguous.
	 */
	public static final int GRAPH_TYPE_3D_BAR						= 0;
	public static final int GRAPH_TYPE_3D_PYRAMID					= 1;
	public static final int GRAPH_TYPE_3D_OCTAGON					= 2;
	/**
	 * Value 3 is skipped, so the floating shapes start at 4.
	 */
	public static final int GRAPH_TYPE_3D_FLOATING_CUBES			= 4;
	public static final int GRAPH_TYPE_3D_FLOATING_PYRAMIDS			= 5;
	public static final int GRAPH_TYPE_3D_AREA_SERIES				= 6;
	public static final int GRAPH_TYPE_3D_RIBBON_SERIES				= 7;
	/**
	 * Value 8 is skipped between the series and group variants.
	 */
	public static final int GRAPH_TYPE_3D_AREA_GROUP				= 9;
	public static final int GRAPH_TYPE_3D_RIBBON_GROUP				= 10;
	/**
	 * Value 11 is skipped before the surface types.
	 */
	public static final int GRAPH_TYPE_3D_SURFACE					= 12;
	public static final int GRAPH_TYPE_3D_SURFACE_SIDES				= 13;
	public static final int GRAPH_TYPE_3D_SURFACE_HONEYCOMB			= 14;

	/**
	 * Values 15 and 16 are unassigned. Within a bar orientation the order is side-by-side,
	 * stacked, their dual-axis forms, their bipolar forms, then percentage, seven codes in all.
	 */
	public static final int GRAPH_TYPE_BAR_VERTICAL_SIDE_BY_SIDE			= 17;
	public static final int GRAPH_TYPE_BAR_VERTICAL_STACKED					= 18;
	public static final int GRAPH_TYPE_BAR_VERTICAL_SIDE_BY_SIDE_DUAL_AXIS	= 19;
	public static final int GRAPH_TYPE_BAR_VERTICAL_STACKED_DUAL_AXIS		= 20;
	public static final int GRAPH_TYPE_BAR_VERTICAL_SIDE_BY_SIDE_BIPOLAR 	= 21;
	public static final int GRAPH_TYPE_BAR_VERTICAL_STACKED_BIPOLAR 		= 22;
	public static final int GRAPH_TYPE_BAR_VERTICAL_PERCENTAGE 				= 23;
	
	/**
	 * Each horizontal bar code is its vertical counterpart plus 7. For example, stacked is 18
	 * vertical and 18 + 7 = 25 horizontal.
	 */
	public static final int GRAPH_TYPE_BAR_HORIZONTAL_SIDE_BY_SIDE			= 24;
	public static final int GRAPH_TYPE_BAR_HORIZONTAL_STACKED				= 25;
	public static final int GRAPH_TYPE_BAR_HORIZONTAL_SIDE_BY_SIDE_DUAL_AXIS= 26;
	public static final int GRAPH_TYPE_BAR_HORIZONTAL_STACKED_DUAL_AXIS		= 27;
	public static final int GRAPH_TYPE_BAR_HORIZONTAL_SIDE_BY_SIDE_BIPOLAR 	= 28;
	public static final int GRAPH_TYPE_BAR_HORIZONTAL_STACKED_BIPOLAR 		= 29;
	public static final int GRAPH_TYPE_BAR_HORIZONTAL_PERCENTAGE 			= 30;
	
	/**
	 * Area has no dual-axis variants, so each orientation has five codes, and horizontal equals
	 * vertical plus 5. For example, percentage is 35 vertical and 40 horizontal.
	 */
	public static final int GRAPH_TYPE_AREA_VERTICAL_ABSOLUTE 				= 31;
	public static final int GRAPH_TYPE_AREA_VERTICAL_STACKED 				= 32;
	public static final int GRAPH_TYPE_AREA_VERTICAL_ABSOLUTE_BIPOLAR	 	= 33;
	public static final int GRAPH_TYPE_AREA_VERTICAL_STACKED_BIPOLAR 		= 34;
	public static final int GRAPH_TYPE_AREA_VERTICAL_PERCENTAGE 			= 35;
	
	public static final int GRAPH_TYPE_AREA_HORIZONTAL_ABSOLUTE 			= 36;
	public static final int GRAPH_TYPE_AREA_HORIZONTAL_STACKED 				= 37;
	public static final int GRAPH_TYPE_AREA_HORIZONTAL_ABSOLUTE_BIPOLAR	 	= 38;
	public static final int GRAPH_TYPE_AREA_HORIZONTAL_STACKED_BIPOLAR 		= 39;
	public static final int GRAPH_TYPE_AREA_HORIZONTAL_PERCENTAGE 			= 40;

	/**
	 * Line follows the same seven-code layout as bar, so horizontal equals vertical plus 7. For
	 * example, dual-axis stacked is 44 vertical and 51 horizontal.
	 */
	public static final int GRAPH_TYPE_LINE_VERTICAL_ABSOLUTE 						= 41;
	public static final int GRAPH_TYPE_LINE_VERTICAL_STACKED 						= 42;
	public static final int GRAPH_TYPE_LINE_VERTICAL_ABSOLUTE_DUAL_AXIS 			= 43;
	public static final int GRAPH_TYPE_LINE_VERTICAL_STACKED_DUAL_AXIS 				= 44;
	public static final int GRAPH_TYPE_LINE_VERTICAL_ABSOLUTE_BIPOLAR 				= 45;
	public static final int GRAPH_TYPE_LINE_VERTICAL_STACKED_BIPOLAR 				= 46;
	public static final int GRAPH_TYPE_LINE_VERTICAL_PERCENTAGE 					= 47;
	
	public static final int GRAPH_TYPE_LINE_HORIZONTAL_ABSOLUTE 					= 48;
	public static final int GRAPH_TYPE_LINE_HORIZONTAL_STACKED 						= 49;
	public static final int GRAPH_TYPE_LINE_HORIZONTAL_ABSOLUTE_DUAL_AXIS 			= 50;
	public static final int GRAPH_TYPE_LINE_HORIZONTAL_STACKED_DUAL_AXIS 			= 51;
	public static final int GRAPH_TYPE_LINE_HORIZONTAL_ABSOLUTE_BIPOLAR 			= 52;
	public static final int GRAPH_TYPE_LINE_HORIZONTAL_STACKED_BIPOLAR 				= 53;
	public static final int GRAPH_TYPE_LINE_HORIZONTAL_PERCENTAGE 					= 54;
	
	/**
	 * The pie and ring types alternate, so every ring code is its plain pie code plus 1 (55/56,
	 * 57/58, 59/60).
	 */
	public static final int GRAPH_TYPE_PIE 									= 55;
	public static final int GRAPH_TYPE_PIE_RING 								= 56;
	public static final int GRAPH_TYPE_PIE_MULTIPLE 							= 57;
	public static final int GRAPH_TYPE_PIE_RING_MULTIPLE 						= 58;
	public static final int GRAPH_TYPE_PIE_MULTIPLE_PROPORTIONAL				= 59;
	public static final int GRAPH_TYPE_PIE_RING_MULTIPLE_PROPORTIONAL			= 60;
	
	/**
	 * Scatter types alternate between a single-axis code and its dual-axis partner at the next
	 * value.
	 */
	public static final int GRAPH_TYPE_SCATTER									= 61;
	public static final int GRAPH_TYPE_SCATTER_DUAL_AXIS						= 62;
	public static final int GRAPH_TYPE_SCATTER_LABELS							= 63;
	public static final int GRAPH_TYPE_SCATTER_LABELS_DUAL_AXIS					= 64;

	public static final int GRAPH_TYPE_POLAR									= 65;
	public static final int GRAPH_TYPE_POLAR_DUAL_AXIS							= 66;

	public static final int GRAPH_TYPE_RADAR_LINE								= 67;
	public static final int GRAPH_TYPE_RADAR_AREA								= 68;
	public static final int GRAPH_TYPE_RADAR_LINE_DUAL_AXIS						= 69;

	/**
	 * The stock codes are not one contiguous block: the high-low-close-volume type sits at 88,
	 * after the histogram and spectral map codes.
	 */
	public static final int GRAPH_TYPE_STOCK_HIGH_LOW_CANDLE					= 70;
	public static final int GRAPH_TYPE_STOCK_HIGH_LOW_CANDLE_VOLUME				= 71;
	
	public static final int GRAPH_TYPE_STOCK_CANDLE								= 72;
	
	public static final int GRAPH_TYPE_STOCK_HIGH_LOW							= 73;
	public static final int GRAPH_TYPE_STOCK_HIGH_LOW_DUAL_AXIS					= 74;
	public static final int GRAPH_TYPE_STOCK_HIGH_LOW_BIPOLAR					= 75;
	
	public static final int GRAPH_TYPE_STOCK_HIGH_LOW_CLOSE						= 76;
	public static final int GRAPH_TYPE_STOCK_HIGH_LOW_CLOSE_DUAL_AXIS			= 77;
	public static final int GRAPH_TYPE_STOCK_HIGH_LOW_CLOSE_BIPOLAR				= 78;
	
	public static final int GRAPH_TYPE_STOCK_HIGH_LOW_OPEN_CLOSE				= 79;
	public static final int GRAPH_TYPE_STOCK_HIGH_LOW_OPEN_CLOSE_DUAL_AXIS		= 80;
	public static final int GRAPH_TYPE_STOCK_HIGH_LOW_OPEN_CLOSE_BIPOLAR		= 81;
	
	public static final int GRAPH_TYPE_STOCK_HIGH_LOW_VOLUME					= 82;
	public static final int GRAPH_TYPE_STOCK_OPEN_CLOSE_VOLUME					= 83;
	public static final int GRAPH_TYPE_STOCK_CANDLE_VOLUME						= 84;

	public static final int GRAPH_TYPE_HISTOGRAM_VERTICAL						= 85;
	public static final int GRAPH_TYPE_HISTOGRAM_HORIZONTAL						= 86;
	public static final int GRAPH_TYPE_SPECTRAL_MAP								= 87;
	/**
	 * This stock type is numbered after 87 even though it is named with the other stock types
	 * above.
	 */
	public static final int GRAPH_TYPE_STOCK_HIGH_LOW_CLOSE_VOLUME				= 88;


	/**
	 * Bubble types alternate between the plain form and the with-labels form at the next value.
	 * Pie-bar, at 93, is the highest code in the class.
	 */
	public static final int GRAPH_TYPE_BUBBLE									= 89;
	public static final int GRAPH_TYPE_BUBBLE_WITH_LABELS						= 90;
	public static final int GRAPH_TYPE_BUBBLE_DUAL_AXIS							= 91;
	public static final int GRAPH_TYPE_BUBBLE_DUAL_AXIS_WITH_LABELS				= 92;
	public static final int GRAPH_TYPE_PIE_BAR									= 93;
	
}
