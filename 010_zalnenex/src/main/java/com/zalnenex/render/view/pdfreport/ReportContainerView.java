/*
 * Chooses and invokes the report view for a component container. Two container names route to the
 * filters view before any type test. Null or invisible containers render nothing, and a fixed set
 * of interactive and tree-like container types is dropped. Grids use the grid view, and every
 * other visible container uses the layout view.
 */
package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.uimodel.DataLayoutBrixModel;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.ControlbarContainer;
import com.zalnenex.blox.uimodel.core.GroupBox;
import com.zalnenex.blox.uimodel.core.Menubar;
import com.zalnenex.blox.uimodel.core.TabbedContainer;
import com.zalnenex.blox.uimodel.core.Toolbar;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.core.tree.Tree;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.util.Message;

public class ReportContainerView extends AbstractReportView
{

    public ReportContainerView(ReportViewDriver reportviewdriver)
    {
        super(reportviewdriver);
    }

    public void render(ViewElement viewelement, RenderContext rendercontext, Component component, int i)
        throws ReportException
    {
        try
        {
            renderContainer(viewelement, rendercontext, (ComponentContainer)component, i);
        }
        catch(ReportException reportexception)
        {
            (new Message(Message.DEBUG, "Report Container View", reportexception)).send();
            throw reportexception;
        }
    }

    protected AbstractReportView getView(ComponentContainer componentcontainer)
    {
        if(componentcontainer == null || !componentcontainer.isVisible())
            return driver.getNoRenderView();
        // The name checks run before the type exclusions, so a container named
        // chartFiltersContainer or pageFilterBrix is rendered by the filters view even if it is,
        // for example, a Toolbar.
        if(componentcontainer.getName() != null && componentcontainer.getName().equals("chartFiltersContainer"))
            return driver.getChartFiltersView();
        if(componentcontainer.getName() != null && componentcontainer.getName().equals("pageFilterBrix"))
        {
            return driver.getChartFiltersView();
        } else
        {
            if((componentcontainer instanceof TabbedContainer) || (componentcontainer instanceof Tree) || (componentcontainer instanceof TreeNode) || (componentcontainer instanceof GroupBox) || (componentcontainer instanceof Menubar) || (componentcontainer instanceof DataLayoutBrixModel) || (componentcontainer instanceof Toolbar) || (componentcontainer instanceof ControlbarContainer))
                return driver.getNoRenderView();
            // Grid is the only container type with its own view; anything that passes the
            // exclusions above and is not a Grid goes to the layout view.
            if(componentcontainer instanceof Grid)
            {
                return driver.getGridView();
            }
            else
            {
                return driver.getLayoutView();
            }
        }
    }

    private void renderContainer(ViewElement viewelement, RenderContext rendercontext, ComponentContainer componentcontainer, int i)
        throws ReportException
    {
        AbstractReportView reportview = getView(componentcontainer);
        reportview.render(viewelement, rendercontext, componentcontainer, i);
    }
}
