package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Html;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;

/**
 * Generates DHTML view for the Html component.
 */
public class HtmlView extends ComponentView
{
    /**
     * Generates the view specific for this component.
     *
     * @param doc The document in which to generate the view.
     * @param parent The parent element for this component.
     * @param comp The component for which this class generates a view.
     * @return The view generated.
     * @exception ViewException Thrown if the view is not generated successfully.
     */
    public ViewElement[] generateView(ViewDocument doc,
                                    ViewElement parent,
                                    Component comp) throws ViewException
    {
        // Nothing is rendered for a null or empty value or a hidden component. The method returns
        // null in every case.
        Html html = (Html)comp;
        ViewElement viewElement;

        if (html.getValue() == null || html.getValue().length() <= 0 || !html.isVisible())
            return null;

        viewElement = doc.createElement("div");
        setDefaultComponentAttributes(doc, viewElement, html);
        // The div is flagged RAW_HTML, and its content comes from createHtmlNode rather than
        // createTextNode.
        viewElement.setAttribute("RAW_HTML", "true");
        viewElement.appendChild(doc.createHtmlNode(html.getValue()));
        parent.appendChild(viewElement);
        return null;
    }
}
