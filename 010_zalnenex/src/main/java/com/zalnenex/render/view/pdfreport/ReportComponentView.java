/*
 * Picks the report view for a single component and renders through it, so each component in a
 * report passes through one type dispatch. getView tests in a fixed order: null or invisible
 * components, then interactive controls, then components the driver is asked to hide, then
 * containers, which are handed to the container view's own selection, then the specific leaf
 * types. Anything unmatched falls back to the driver's unknown view.
 */
package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.uimodel.core.Button;
import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.Image;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.MenuItem;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.blox.uimodel.core.Spacer;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.Toolbar;
import com.zalnenex.blox.uimodel.core.ToolbarButton;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.util.Message;

public class ReportComponentView extends AbstractReportView
{

    public ReportComponentView(ReportViewDriver reportviewdriver)
    {
        super(reportviewdriver);
    }

    public void render(ViewElement viewelement, RenderContext rendercontext, Component component, int i)
        throws ReportException
    {
        // Only a ReportException is logged at DEBUG level before being rethrown; other runtime
        // exceptions from the chosen view pass through unlogged.
        try
        {
            renderComponent(viewelement, rendercontext, component, i);
        }
        catch(ReportException reportexception)
        {
            (new Message(Message.DEBUG, "Report Component View", reportexception)).send();
            throw reportexception;
        }
    }

    protected AbstractReportView getView(Component component)
    {
        if(component == null || !component.isVisible())
            return driver.getNoRenderView();
        // These interactive types are left out of reports, and because Toolbar is tested here, a
        // Toolbar never reaches the container branch below.
        if((component instanceof Button) || (component instanceof ListBox) || (component instanceof RadioButton) || (component instanceof CheckBox) || (component instanceof MenuItem) || (component instanceof Toolbar) || (component instanceof ToolbarButton) || (component instanceof Spacer))
            return driver.getNoRenderView();
        if(driver.isRequestedTobeHiddenFromView(component))
            return driver.getNoRenderView();
        // Containers go to the container view's getView, which may still choose the no-render,
        // filters, grid or layout view.
        if(component instanceof ComponentContainer)
            return driver.getContainerView().getView((ComponentContainer)component);
        if(component instanceof Static)
            return driver.getStaticView();
        if(component instanceof Edit)
            return driver.getEditView();
        if(component instanceof Image)
            return driver.getImageView();
        if(component instanceof DropDownList)
            return driver.getDropDownListView();
        if(component instanceof Chart)
            return driver.getChartView();
        return driver.getUnknownView();
    }

    private void renderComponent(ViewElement viewelement, RenderContext rendercontext, Component component, int i)
        throws ReportException
    {
        AbstractReportView reportview = getView(component);
        reportview.render(viewelement, rendercontext, component, i);
    }
}
