package com.zalnenex.blox.uimodel.core.chart.dial;

import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.render.view.dhtml.core.chart.dial.DialChartView;

import java.util.ArrayList;

/**
 * DialChart is the entry point to the model-portion of the
 * View-Model for dial charts.  The rendering portion is the
 * DialChartView class.
 *
 */
public class DialChart extends Chart
{
    private ArrayList dials = new ArrayList();
    private DialDimensions dialDimensions;

    /**
     * Construct a new DialChart object.
     *
     * @param type The type of dial chart.
     */
    public DialChart(String type)
    {
        super (type);
        // Dials are drawn anti-aliased by default.
        setAntiAlias(true);
    }

    /**
     * Reports the number of dials, so an empty chart gives 0.
     */
    public int getSeriesMaxLength()
    {
        return dials.size();
    }

    protected Class getViewClass()
    {
        return DialChartView.class;
    }

    public void addDial(Dial dial)
    {
        dials.add(dial);
    }

    public ArrayList getDials()
    {
        return dials;
    }

    public void setDimensions(DialDimensions dimensions)
    {
        dialDimensions = dimensions;
    }

    public DialDimensions getDimensions()
    {
        return dialDimensions;
    }

    /**
    * Clone this object
    *
    * @return an exact, shallow copy of this DialChart
    * @exception CloneNotSupportedException
    */
   public Object clone() throws CloneNotSupportedException
   {
        DialChart dc = (DialChart) super.clone();
        dc.dials = this.dials;
        return dc;
   }

}
