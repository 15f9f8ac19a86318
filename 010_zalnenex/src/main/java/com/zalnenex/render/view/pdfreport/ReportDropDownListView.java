/*
 * Renders a drop-down list in a report as plain text. The selected entry becomes a new Static that
 * carries the list's style and theme class. That Static is then rendered through the component
 * view like any other Static.
 */
package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.util.Message;

public class ReportDropDownListView extends AbstractReportView
{

    public ReportDropDownListView(ReportViewDriver reportviewdriver)
    {
        super(reportviewdriver);
    }

    public void render(ViewElement viewelement, RenderContext rendercontext, Component component, int i)
        throws ReportException
    {
        try
        {
            renderDropDownList(viewelement, rendercontext, (DropDownList)component, i);
        }
        catch(ReportException reportexception)
        {
            (new Message(Message.DEBUG, "Report DropDownList View", reportexception)).send();
            throw reportexception;
        }
    }

    private void renderDropDownList(ViewElement viewelement, RenderContext rendercontext, DropDownList dropdownlist, int i)
        throws ReportException
    {
        int j = dropdownlist.getSelected();
        // The Static's title is the entry at the selected index, so the report shows only the
        // current choice and none of the other entries.
        Static static1 = new Static(dropdownlist.get(j));
        static1.setStyle(dropdownlist.getStyle());
        static1.setThemeClass(dropdownlist.getThemeClass());
        driver.getComponentView().render(viewelement, rendercontext, static1, i);
    }
}
