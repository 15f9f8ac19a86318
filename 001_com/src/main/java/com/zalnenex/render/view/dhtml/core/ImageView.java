package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.core.ClientLink;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Image;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;

/**
 * The ImageView creates a view for an Image object based on the specifications defined for
 * the Image object.
 * <h6>HTML Elements used in the rendering for image:</h6>
 * <ul>
 * <li><b>img</b> = img tag</li>
 * <li><b>a</b> = client link wrapping the image</li>
 * </ul>
 */
public class ImageView extends ComponentView
{
    /**
     * Generates the view specific for this component.
     *
     * @param doc The document in which to generate the view.
     * @param parentElement The parent element for this component.
     * @param comp The component for which this class generates a view.
     * @return The view generated.
     * @exception ViewException Thrown if the view is not generated successfully.
     */
   public ViewElement[] generateView(ViewDocument doc, ViewElement parentElement, Component comp) throws ViewException
    {
        // A hidden image produces no element. The method always returns null.
        Image image = (Image)comp;

        if (comp.isVisible())
        {
            ViewElement viewElement = createImageTag(doc,image);

            // A disabled image gets neither a link nor click handlers, but still gets a tab stop.
            if(!image.isDisabled())
            {
                // Check to see if a client link is set on this model.
                ClientLink link = image.getClientLink();

                if (link != null)
                {
                    // Set after createImageTag, this replaces any border taken from the style, so
                    // a linked image has border 0.
                    viewElement.setAttribute("border", "0");

                    // A client link is specified. Place the image in the anchor tag.
                    ViewElement temp = createAnchorElement(doc, link);
                    temp.appendChild(viewElement);
                    // From here viewElement is the anchor, so the tab stop and the append below
                    // apply to it rather than to the img.
                    viewElement = temp;
                }
                else if (shouldGenerateEvents(doc, image))
                {
                    // There is no link. Add the onclick event handler specified by the Image.
                    setEventAttribute(doc, "onclick", viewElement, image);

                    // If using keys and the spacebar is pressed, invoke the onclick event.
                    viewElement.setAttribute("onkeydown", "if (event.keyCode==32 && !event.ctrlKey){" + viewElement.getAttribute("onclick") + "}");
                }
            }

            setTabStop(viewElement, image);
            parentElement.appendChild(viewElement);
        }

        return null;
    }

    /**
     * Creates the HTML image tag for this model.
     *
     * @param doc The document in which to generate the view.
     * @param image The image model.
     * @return The image tag created.
     */
    protected ViewElement createImageTag(ViewDocument doc, Image image)
    {
        ViewElement imageElement = null;

        imageElement = doc.createElement("img", null, image);

        String src = "";
        // Theme images are resolved through getThemeImageURL. In both branches a disabled image
        // takes the disabled URL.
        if ( image.isThemeBasedImage() )
        {
            String urlToThemeImage = image.isDisabled() ? image.getDisabledImageURL() : image.getImageURL();
            src = getThemeImageURL(doc, image, urlToThemeImage);
        }
        else
            src = image.isDisabled() ? image.getDisabledImageURL() : image.getImageURL();

        /*
         * Set the src attribute -
         * However if the image is not declared with any source
         * do not set anything, but set the dynamic attributes that were decided above.
         */
        if (src != "")
            imageElement.setAttribute("src", src);

        if (image.getName() != null && "logo".equals(image.getName()) )
        {
            /*
             * This is a case for the special logo image. Maintain some dynamic attrs for scripting
             * idle_src = the image source decided above
             * busy_src = the corresponding busy image
             * Also, if the component is busy, set the src to the busy_src.
             */
            imageElement.setAttribute("idle_src", src);
            imageElement.setAttribute("busy_src", getThemeImageURL(doc, image, "status_busy.gif"));
            // If the dispatcher throws, the stack trace is printed and the idle src stays in
            // place.
            try
            {
                if (image.getDispatcher().isBusy())
                {
                    imageElement.setAttribute("src", imageElement.getAttribute("busy_src"));
                }
            }
            catch (ModelException e)
            {
               e.printStackTrace();
            }
        }
        
        // The name attribute is written only when the document generates element names.
        if (image.getName() != null && doc.isGenerateElementNames(image))
        {
            imageElement.setAttribute("name", image.getName());
        }
        // A width or height of zero or less leaves the image at its natural size in that
        // dimension.
        if (image.getWidth() > 0)
        {
            imageElement.setAttribute("width", getComponentWidth(image));
        }
        if (image.getHeight() > 0)
        {
            imageElement.setAttribute("height", getComponentHeight(image));
        }
        // Set the alt and title attribute values.
        String mess = image.getTooltip();
        if (mess != null)
        {
            // title is set only on Gecko.
            if (doc.isGecko()) {

                // FireFox doesn't support multiple lines in tooltips
                // so we must remove them at this point.
                mess = mess.replace('\r', ' ');
                mess = mess.replace('\n', ' ');
                imageElement.setAttribute("title", mess);
            }

            // alt is set whenever a tooltip exists. On Gecko it carries the text with line breaks
            // turned into spaces.
            imageElement.setAttribute("alt", mess);
        }

        // Set the class attribute.
        if (image.getThemeClass() != null)
        {
            imageElement.setAttribute("class", image.getThemeClass());
        }

        setAlignAttribute(image, imageElement);
        setVAlignAttribute(image, imageElement);

        Style style = image.getStyle();

        if (style != null)
        {
            // A border width of 0 also zeroes vspace and hspace. A width of 2 gives border="2"
            // only.
            String border = String.valueOf(style.getBorderWidth());
            imageElement.setAttribute("border", border);

            if (style.getBorderWidth() == 0)
            {
                imageElement.setAttribute("vspace", border);
                imageElement.setAttribute("hspace", border);
            }
        }

        return imageElement;
    }
}
