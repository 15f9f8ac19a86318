/*
 * Renders an edit field's current value into a report as mixed-font text. When the field has a
 * style or theme class, these are first applied to the parent element.
 */
package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.view.dhtml.ViewElement;

import java.io.UnsupportedEncodingException;

public class ReportEditView extends AbstractReportView
{
	private String encoding = null;
    public ReportEditView(ReportViewDriver reportviewdriver)
    {
        super(reportviewdriver);
        // Read once at construction, so the field keeps the encoding name the driver returned at
        // that point.
        encoding = driver.getEncoding();
    }

    public void render(ViewElement viewelement, RenderContext rendercontext, Component component, int i)
        throws ReportException
    {
        renderEdit(viewelement ,(Edit)component, rendercontext);
    }

    private void renderEdit(ViewElement viewelement, Edit edit,RenderContext rendercontext)
    {
    	ViewElement parentelement = viewelement;
    	
    	if(edit.getStyle() != null || edit.getThemeClass() != null)
        {
    		generateThemeStyle(parentelement, edit);
    		generateStyle(parentelement, edit, rendercontext,false);  		}
    	String s = null;
    	try
    	{
    		// Round-trips the value through the driver's encoding; if that encoding name is
    		// unsupported, the raw value is used instead.
    		s = new String(edit.getValue().getBytes(encoding), encoding);
    		
    	}
		catch (UnsupportedEncodingException unsupportedencodingexception) {
			s = edit.getValue();
		}
		if(s != null)
        appendMixedFontTextElement(parentelement, s);
    }

	
}
