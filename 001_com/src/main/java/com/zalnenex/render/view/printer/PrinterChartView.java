package com.zalnenex.render.view.printer;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.chartadapters.IChartAdapter;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.Theme;
import com.zalnenex.render.view.DHTMLViewDriver;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.render.view.dhtml.core.chart.ChartView;

public class PrinterChartView extends AbstractPrinterView {

/**
 * Default constructor
 */
public PrinterChartView() {
}

/**
 * Renders the chart
 */
public void render(ViewElement parent, RenderContext rc, Component component, int unused) throws PrinterException {
	
	// Nothing is rendered for content type modifier requests
	if (rc.getRenderType().isContentTypeModifier()) {
		// Content type modifier requests write no image and no trailing break.
		return;
	}

	// The cast throws ClassCastException for anything that is not a Chart.
	renderChart(parent, rc, (Chart) component);

	// always apply a break at the end so the next element begins on the next line
	appendElement(parent, BR_TAG);
}

/**
 * Renders an image tag pointing at the temp directory instead of a chart image
 */
protected void renderEmptyChartTag(ViewElement parent, RenderContext rc, Chart chart) throws PrinterException {
	ViewElement elem = appendElement(parent, IMAGE_TAG);
	elem.setAttribute(ALT_ATTR,"Chart");
	// The src is the bare "/temp/" directory, so the image stands in for a chart that was never
	// generated.
	setImageAttributes(elem,rc,"/temp/");
}

/**
 * This gets the DHTML chart view.  Charts always use the DHTML views -- even
 * when the printer renderer is used.
 * @param chart The chart in question
 * @return The DHTML chart view
 */
protected ChartView getDHTMLChartView(Chart chart) {
	// Charts go to the DHTML chart view even under the printer renderer, since that view is the
	// one that builds the image.
	return (ChartView)DHTMLViewDriver.getView(chart.getClass());
}
	
/**
 * This method is used to render the chart as HTML
 */
protected void renderChart(ViewElement parent, RenderContext rc, Chart chart) throws PrinterException {
	IChartAdapter adapter = null;
	ChartView view = null;
	try {
		int height = getDefaultChartHeight();
		int width = getDefaultChartWidth();
		Theme theme = chart.getTheme();
		// A theme set on the chart itself wins; the model's applied theme is only the fallback,
		// and it may be null too.
		if(theme == null){
			theme = getTheme(chart);
		}
		boolean reverseAxis = false;
		ComponentContainer tlc = chart.getTopLevelContainer();
		int dir = (tlc != null) ? tlc.getDirection() : 0;
		// direction 2 is right to left
		if (dir != 0)
			reverseAxis = dir == 2;
		try {
			view = getDHTMLChartView(chart);
			adapter = view.setupAdapter(chart, height, width, reverseAxis, theme);
			// The img element is appended before the file is made, so if createChart fails the
			// parent is left holding an img with no src.
			ViewElement elem = appendElement(parent, IMAGE_TAG);
			elem.setAttribute(ALT_ATTR,"Chart");

			String filename = createChart(view, adapter, chart);	// call DHTMLChartView.createChartImageFile()
			setImageAttributes(elem,rc,filename);
		}
		catch(Exception re) {
			// Any failure in setup or image creation comes out as a PrinterException wrapping the
			// cause.
			throw new PrinterException(re);
		}
	}
	finally {
		// The adapter is freed on success and on failure; view cannot be null here because adapter
		// is set only after view.
		if (adapter != null) {
			view.freeAdapter(chart, adapter);
		}
	}
}

private void setImageAttributes(ViewElement elem,RenderContext rc, String filename) {
	elem.setAttribute(SRC_ATTR,filename);
	elem.setAttribute(BORDER_ATTR,"0");
	// Every chart rendered for the same blox gets the same id, "<bloxName>_chart".
	elem.setAttribute(ID_ATTR,getBloxName(rc) + "_chart");
}
	
/**
 * Returns the width of a chart
 */
protected int getDefaultChartWidth() {
	// Always 400 in this class; a subclass can override it to change the chart size.
	return 400;
}

/**
 * Returns the height of a chart
 */
protected int getDefaultChartHeight() {
	return 400;
}
	
/**
 * Creates the chart image file and returns its name
 */
public String createChart(ChartView view, IChartAdapter adapter, Chart chart) throws ViewException {
	return view.createChartImageFile(adapter, chart);
}

}
