package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Spacer;
import com.zalnenex.net.URLFactory;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;

/**
 * Renders an empty block sized by the default attributes. Non-Gecko browsers get a span with a
 * non-breaking space, and Gecko gets a transparent image.
 */
public class SpacerView extends ComponentView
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
        // On non-Gecko browsers the font size is changed on the model's own style before the
        // defaults are applied, and it stays changed afterwards. getStyle must be non-null there.
        Spacer spacer = (Spacer)comp;
        ViewElement viewElement;

        // Determine which version of the browser is running this client
        if (!doc.isGecko()) {

            // Using Internet Explorer...

            // Create a span element
            viewElement = doc.createElement("span");

            // Set the font to be as small as possible so that we won't
            // see any underline (or shadow depending on what the user's browser settings
            // are set to for the hypertextlinks color, visited color, etc)
            spacer.getStyle().setFontSize(1);

            // Apply any width/height styles if specified
            setDefaultComponentAttributes(doc, viewElement, comp);

            viewElement.appendChild(doc.createTextNode("&nbsp;"));

        }
        else {

            // Using Netscape or Mozilla...

            // Create an img element and point to a transparent image (px.gif) in the theme directory
            viewElement = doc.createElement("img");

            // Apply any width/height styles if specified
            setDefaultComponentAttributes(doc, viewElement, comp);

            // The transparent image is sized only by the width and height from the default
            // attributes.
            viewElement.setAttribute("src", URLFactory.getServerURL("/theme/i/px.gif"));
        }

        parent.appendChild(viewElement);

        // Always returns null.
        return null;
    }

    /**
     * There are no default click events for SpacerModel
     */
    protected boolean shouldGenerateDefaultClickEvents()
    {
        return false;
    }
}
