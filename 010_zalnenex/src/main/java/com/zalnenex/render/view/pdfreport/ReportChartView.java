/*
 * Renders a chart component into a report as an image element. The print job supplies the chart
 * size and theme, the chart's DHTML view sets up an adapter and writes an image file, and the
 * returned string becomes the img src. If the exception chain ends in a chart-too-small error, a
 * localized message span is written instead of the image, and any other failure is rethrown as a
 * ReportException. The src field carries the image source from createChart to setImageAttributes
 * within one renderChart call.
 */
package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.chartadapters.IChartAdapter;
import com.zalnenex.chartadapters.netcharts.NCChartTooSmallException;
import com.zalnenex.printprocessor.ProcessorUtils;
import com.zalnenex.printprocessor.bfo.PrintJob;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.RenderManager;
import com.zalnenex.render.Theme;
import com.zalnenex.render.view.DHTMLViewDriver;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.render.view.dhtml.core.chart.ChartView;
import com.zalnenex.resource.Messages;

public class ReportChartView extends AbstractReportView
{
	/**
	 * Holds the source string of the last chart created; renderChart sets it before building the
	 * img element and leaves it unchanged when the chart is too small.
	 */
	protected String src;
	public ReportChartView(ReportViewDriver reportviewdriver)
	{
		super(reportviewdriver);
	}
	
	protected boolean getPrintJobRTL(RenderContext rendercontext)
    {
        PrintJob printjob = getPrintJob(rendercontext);
        return printjob.isRTL();
    }
	
	/**
	 * Sample rendering writes nothing for charts; otherwise the chart, or its too-small message,
	 * is followed by a "pbr" element.
	 */
	public void render(ViewElement viewelement, RenderContext rendercontext, Component component, int i)
        throws ReportException
    {
        if(driver.isSampleRendering())
        {
            return;
        } else
        {
            renderChart(viewelement, rendercontext, (Chart)component);
            appendElement(viewelement, "pbr");
            return;
        }
    }
	
	protected ChartView getDHTMLChartView(Chart chart)
    {
        return (ChartView)DHTMLViewDriver.getView(chart.getClass());
    }
	
	protected void renderChart(ViewElement viewelement, RenderContext rendercontext, Chart chart)
    throws ReportException
	{
		boolean chartCreated = true;
		ChartView chartview = null;
		IChartAdapter ichartadapter = null;
		boolean rightToLeft = false;
		try
		{
			// In page-fit mode the print job's size is computed by ProcessorUtils, otherwise the
			// job's fixed chart size is used; setupAdapter takes height before width.
			int height = getNeededChartHeight(rendercontext);
			int width = getNeededChartWidth(rendercontext);
			Theme theme = getPrintJobTheme(rendercontext);
			ComponentContainer componentcontainer = chart.getTopLevelContainer();
			if(componentcontainer != null)
            {
                // A chart with no top-level container renders left-to-right.
                rightToLeft = componentcontainer.getDirection() == Component.DIRECTION_RTL ? true : false;
            }
			else
			{
			  rightToLeft= false;
			}

			try
			{
				chartview = getDHTMLChartView(chart);
				// ichartadapter is assigned only after setupAdapter returns, so if setup itself
				// throws, the finally block has nothing to free.
				ichartadapter = chartview.setupAdapter(chart, height, width, rightToLeft, theme);
				src = createChart(chartview,ichartadapter,chart);
			}
			catch(Exception exception)
			{
				// Only a cause chain ending in NCChartTooSmallException is tolerated; any other
				// exception, including one whose innermost cause is not an Exception, where
				// rootCause gives null, is wrapped and rethrown.
				if(rootCause(exception) instanceof NCChartTooSmallException)
				{
					chartCreated = false;
				}
				else
				{
					throw new ReportException(exception);
				}
			}
			if(chartCreated)
			{
				try
				{
				
					ViewElement imageElement = appendElement(viewelement, "img");
					imageElement.setAttribute("alt", "Chart");

					setImageAttributes(imageElement, rendercontext,src);
				}
				catch(Exception exception1)
				{
					throw new ReportException(exception1);
				}
			}
			else
			{
				ViewElement messageElement = appendElement(viewelement, "span");
				// The message is looked up by its numeric id for the request's locales, and the
				// span gets the same blox-name-plus-"_chart" id that the image would have had.
				String s = Messages.getLocalizedMessage(rendercontext.getBloxContext().getLocales(), -15037);
				appendTextElement(messageElement, s);
				messageElement.setAttribute("id", (new StringBuffer()).append(getBloxName(rendercontext)).append("_chart").toString());
		     
			}
		}
		finally
		{
			// This runs on success, on the too-small path and when a ReportException is thrown, so
			// an adapter that setupAdapter returned is handed back to the chart view on every
			// exit.
			if(ichartadapter != null)
            {
                chartview.freeAdapter(chart, ichartadapter);
            }
		}
     }
	
	// Follows the cause chain down to the innermost throwable.
	private Exception rootCause(Exception exception)
    {
        // Walks getCause until it reaches null, keeping the last non-null throwable; for A caused
        // by B caused by C it returns C, and it returns null when C is an Error.
        Object obj = exception;
        Throwable throwable = null;
        do
        {
            if(obj == null)
            {
                break;
            }
            throwable = ((Throwable) (obj));
            obj = ((Throwable) (obj)).getCause();
        } while(true);
        if(throwable instanceof Exception)
        {
            return (Exception)throwable;
        } else
        {
            return null;
        }
    }
	
	 private void setImageAttributes(ViewElement viewelement, RenderContext rendercontext, String srcstr)
	 {
	        viewelement.setAttribute("src", srcstr);
	        viewelement.setAttribute("border", "0");
	        viewelement.setAttribute("id", (new StringBuffer()).append(getBloxName(rendercontext)).append("_chart").toString());
	 }
	    
	    protected Theme getPrintJobTheme(RenderContext rendercontext)
	    {
	        PrintJob printjob = getPrintJob(rendercontext);
	        return getTheme(rendercontext.getRequest(), printjob.getTheme());
	    }
	    
	    protected Theme getTheme(BloxRequest bloxrequest, String s)
	    {
	        RenderManager rendermanager = RenderManager.getRenderManager();
	        return getTheme(rendermanager, bloxrequest, s);
	    }
	    
	    protected int getNeededChartWidth(RenderContext rendercontext)
	    {
	        PrintJob printjob = getPrintJob(rendercontext);
	        if(printjob.getChartFitPage())
	        {
	            return ProcessorUtils.calculateChartWidth(printjob);
	        } else
	        {
	          return printjob.getChartWidth();
	        }
	    }
	    
	    protected int getNeededChartHeight(RenderContext rendercontext)
	    {
	        PrintJob printjob = getPrintJob(rendercontext);
	        if(printjob.getChartFitPage())
	        {
	            return ProcessorUtils.calculateChartHeight(printjob);
	        } else
	        {
	         return printjob.getChartHeight();
	        }
	    }
	    
	    
	    
	
	
	
	public String createChart(ChartView cv,IChartAdapter adapter,Chart chart) throws ViewException
	{

		return cv.createChartImageFile(adapter, chart);	
	}

		
	
	
	

}
