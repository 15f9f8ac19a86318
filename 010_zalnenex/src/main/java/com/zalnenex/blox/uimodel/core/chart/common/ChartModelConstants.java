package com.zalnenex.blox.uimodel.core.chart.common;

import com.zalnenex.resource.ZalneNex;

import java.util.HashMap;
import java.util.Locale;

/**
 * This class holds constants common to chart models. 
 *
 */
public class ChartModelConstants {
	
	// line style
	public static final int CHART_LINE_NONE = 0;
	public static final int CHART_LINE_SOLID = 1;
	public static final int CHART_LINE_DASHED = 2;
	public static final int CHART_LINE_DOTTED = 3;
	public static final int CHART_LINE_DOTDASH = 4;
	
	/**
	 * These values match the IMAGE_MODE constants in ChartRegionStyle, which keep their own
	 * copies; change both together.
	 */
	public static final int IMAGE_MODE_TILE = 30;
	public static final int IMAGE_MODE_CENTER = 31;
	public static final int IMAGE_MODE_STRETCH = 32;
	
    /**
     * Returns a HashMap with line types as key (e.g. "None") and
     * their associated integer values (e.g. 0) as value.
     * @return HashMap key=name of line style, value=Integer associated with
     * that line style.
     */
    public static HashMap getAllLineTypes(Locale[] locales) {
        // Keys are localized display names, so the map is rebuilt per call for the given locales.
        // If two names localize to the same string, the later put wins; NONE is put last and would
        // replace an earlier style.
        HashMap linetypes = new HashMap();
        linetypes.put(ZalneNex.getLocalizedString(locales, 
                      "MODEL_BORDER_SOLID"),
                      new Integer(ChartModelConstants.CHART_LINE_SOLID));          
        linetypes.put(ZalneNex.getLocalizedString(locales, 
                      "MODEL_BORDER_DASHED"),
                      new Integer(ChartModelConstants.CHART_LINE_DASHED));
        linetypes.put(ZalneNex.getLocalizedString(locales, 
                      "MODEL_BORDER_DOTTED"),
                      new Integer(ChartModelConstants.CHART_LINE_DOTTED));
        linetypes.put(ZalneNex.getLocalizedString(locales, 
                      "MODEL_BORDER_DOTDASH"),
                      new Integer(ChartModelConstants.CHART_LINE_DOTDASH));
        linetypes.put(ZalneNex.getLocalizedString(locales, 
                      "MODEL_BORDER_NONE"),
                      new Integer(ChartModelConstants.CHART_LINE_NONE));
        return linetypes;
    }
}
