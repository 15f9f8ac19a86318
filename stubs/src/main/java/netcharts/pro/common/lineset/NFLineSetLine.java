// Stand-in for the NetCharts chart library (a renderer): the line of a line set.
package netcharts.pro.common.lineset;

import netcharts.pro.common.NFLine;

public class NFLineSetLine extends NFLine {
    private boolean drawSplineCurve, drawSplineCurveAndLine;

    public void setDrawSplineCurve(boolean on) { drawSplineCurve = on; }
    public boolean isDrawSplineCurve() { return drawSplineCurve; }
    public void setDrawSplineCurveAndLine(boolean on) { drawSplineCurveAndLine = on; }
    public boolean isDrawSplineCurveAndLine() { return drawSplineCurveAndLine; }
}
