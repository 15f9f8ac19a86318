package com.zalnenex.render.view.dhtml.core.toolbar;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.HorizontalLayout;
import com.zalnenex.blox.uimodel.core.IToolbarButton;
import com.zalnenex.blox.uimodel.core.Layout;
import com.zalnenex.blox.uimodel.core.Toolbar;
import com.zalnenex.blox.uimodel.core.ToolbarButton;
import com.zalnenex.blox.uimodel.core.VerticalLayout;
import com.zalnenex.render.view.ViewConstants;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.render.view.dhtml.core.ControlbarItemView;
import com.zalnenex.util.MutableString;

import org.w3c.dom.Element;

/**
 * Render a ToolbarButton as HTML: a div containing either a separator or an inner table
 * holding the button's image and text.
 */
public class ToolbarButtonView extends ControlbarItemView implements ViewConstants {

    /**
     * Appends one button div to the parent and always returns null, so this view never hands child
     * cells back to the caller.
     */
    public ViewElement[] generateView(ViewDocument doc, ViewElement parent, Component component)
        throws ViewException
    {
        ToolbarButton tb = (ToolbarButton)component;

        ViewElement btn = createButtonDiv(doc, tb);

        // Case 1: If the button is a separator, then create a separator inside the button.
        if ( tb.isSeparator() ) {
            // Get the direction of the layout of the button's parent.
            Layout layout = tb.getParent().getLayout();
            btn.appendChild(createSeparator(doc, layout));
            // A separator in a vertical layout is a horizontal line, so it is sized by width; in
            // any other layout it is sized by height.
            btn.setStyle((layout instanceof VerticalLayout) ? "width" : "height", "80%");
        }

        // Case 2: the button is not a separator.
        else {
            // Add the image to the button if an imageURL is specified.
            Element table = createButtonInnerTable(doc, tb);
            if ( tb.getImageURL() != null ) {
                Element image = createImageElement(doc, tb);
                table.appendChild(putElementInRowContainer(doc, image));
            }

            // Add the title text inside a div block in its own row if text is enabled.
            if ( tb.isTextEnabled() ) {
                ViewElement txt = doc.createElement("div");
                txt.setAttribute("class", getToolbarButtonStyleClass(tb) + "_Txt");
                txt.setStyle("white-space", "nowrap");
                // Setting the "depressed" attribute so the button style is updated correctly
                if (tb.isChecked() || tb.isSelected()) {
                    // This line only runs when checked or selected is true, so the value written
                    // is always "true".
                    txt.setAttribute("depressed", (tb.isChecked() || tb.isSelected()) ? "true" : "false");
                }

                txt.appendChild(doc.createTextNode(tb.getTitle()));
                table.appendChild(putElementInRowContainer(doc, txt));
            }

            if ( shouldGenerateEvents(doc, tb) ) {
                // Event handlers go on the button itself unless the toolbar parent handles them
                // below.
                boolean needEvent = true;
                // If the parent is a toolbar and no client link is used, the toolbar handles the
                // events; only mark the button with its rollover, busy and parent id attributes.
                boolean isToolbarParent = tb.getParent() instanceof Toolbar;
                // A client link always gets its own handlers, even inside a toolbar, since the
                // toolbar's shared handling is skipped in that case.
                if ( isToolbarParent && tb.getClientLink() == null ) {
                    needEvent = false;
                    // Set PID and BUSY on the button.
                    if ( tb.isRolloverEnabled() ) {
                        btn.setAttribute("roll", "1");
                    }
                    btn.setAttribute("busy", tb.isSetBusyAfterEvent() ? "1" : "0");
                    // The pid attribute holds the parent toolbar's element ID with the "tb"
                    // prefix, which lets the toolbar's handling find the toolbar from the button.
                    btn.setAttribute("pid", makeElementID("tb", tb.getParent()));
                }

                if (needEvent) {
                    if ( tb.isRolloverEnabled() ) {
                        btn.setAttribute("onmouseover", "bloxMenu.tOver(this,event);");
                        btn.setAttribute("onmouseout", "bloxMenu.tOut(this,event);");
                    }
                    // setEventAttribute writes "onclick"; the mousedown and mouseup handlers that
                    // follow both call tDown.
                    setEventAttribute(doc, "onclick", btn, tb);   // NOTE this is setting the "onclick" attribute
                    btn.setAttribute("onmousedown", "bloxMenu.tDown(this,event);");
                    btn.setAttribute("onmouseup", "bloxMenu.tDown(this,event);");
                    // Inside a toolbar, key handling is left to the toolbar, so onkeyup is added
                    // only for buttons outside one.
                    if ( !isToolbarParent ) {
                        // If the button is in a toolbar, BloxMenu will handle it.
                        btn.setAttribute("onkeyup", "bloxMenu._buttonKeyup( event );");
                    }
                }
            }

            // Append the table of elements to the main cell
            btn.appendChild(table);
        }

        parent.appendChild(btn);
        return null;
    }

    /**
     * Wraps the given element in a centered table cell inside its own table row.
     */
    private Element putElementInRowContainer(ViewDocument doc, Element element) {
        Element tr = doc.createElement("tr");
        Element td = doc.createElement("td");
        td.setAttribute("align", "center");
        td.setAttribute("valign", "middle");
        td.appendChild(element);
        tr.appendChild(td);
        return tr;
    }

    /**
     * Return whether default click event handling should be generated. The default implementation
     * returns false so that button-specific event handling will be generated.
     * @return Whether to generate default event handling
     */
    protected boolean shouldGenerateDefaultClickEvents() {
        // Subclasses that want the default click handling instead of the button-specific handlers
        // override this to return true.
        return false;
    }

    /**
     * Builds the outer div that holds the button's state attributes: class, depressed and an empty
     * title.
     */
    private ViewElement createButtonDiv(ViewDocument doc, ToolbarButton tb) {
        ViewElement btn = doc.createElement("div");
        setDefaultComponentAttributes(doc, btn, tb);

        // Remove the disabled attribute if it exists since children cannot override it.
        btn.removeAttribute("disabled");

        // If the button is chosen or selected, draw its border with groove effect.
        String borderClass = (tb.isChecked() || tb.isSelected()) ? "csThrDBrdrLwrd " : "";
        // The trailing space in the border class keeps it separate from the style class when the
        // two are joined.
        btn.setAttribute("class", borderClass + getToolbarButtonStyleClass(tb));

        btn.setStyle("text-align", "center"); // Center the button automatically

        // Set the depressed attribute so the button style is updated correctly
        if (tb.isChecked() || tb.isSelected())
            btn.setAttribute("depressed", String.valueOf(tb.isChecked() || tb.isSelected()));

        // An empty title attribute stops any tooltip from showing for this button.
        if (!tb.isTooltipEnabled())
            btn.setAttribute("title", "");

        return btn;
    }

    /**
     * A borderless table with no padding or spacing; the image and text each take their own
     * centered row in it.
     */
    private Element createButtonInnerTable(ViewDocument doc, ToolbarButton tb) {
        // Create inner table for text and image
        ViewElement table = doc.createElement("table");
        table.setAttribute("border", "0");
        table.setAttribute("cellpadding", "0");
        table.setAttribute("cellspacing", "0");

        // The caller only builds this table for non-separators, so the separator branch below does
        // not apply on that path.
        setHeightWidthAttributes(table, tb);
        // Set the height on the inner table if the button is a separator in a horizontal layout.
        if ( tb.isSeparator() && tb.getParent().getLayout() instanceof HorizontalLayout )
            table.setStyle("height", "100%");
        return table;
    }

    /**
     * Computes the style class of the button from its style class prefix, adding the
     * depressed and disabled variants where they apply.
     */
    protected String getToolbarButtonStyleClass(Component component) {
        // The class gains "Dprsd" when checked or selected and "Dsbld" when disabled. With no
        // theme class, a disabled, checked button gives "csDsbldClr tlBrDprsdDsbld".
        String suffix;
        IToolbarButton btn = (IToolbarButton) component;

        // base css class name
        suffix = getStyleClassPrefix(component);

        if (btn.isChecked() || component.isSelected()) {
            suffix += "Dprsd";
        }

        // Disabled button
        if (component.isDisabled()) {
            suffix = "csDsbldClr " + suffix;
            suffix += "Dsbld";
        }
        return suffix;
    }

    /**
     * Create a new image element and compute its src and all related properties and attributes.
     *
     * @param doc
     * @param component
     * @return
     */
    protected Element createImageElement(ViewDocument doc, Component component) {
        // The "icn_" prefix gives the image an element ID tied to this component.
        ViewElement image = doc.createElement("img", "icn_", component);

        IToolbarButton button = (IToolbarButton) component;

        MutableString classAttr = new MutableString();
        {
            if (component.isDisabled()) {
                classAttr.append("csDsbldClr");
                classAttr.append(' ');
            }
            if (component.getThemeClass() != null) {
                classAttr.append(component.getThemeClass());
            }
            else {
                classAttr.append("tlBr");
            }
            classAttr.append("_Image");
            if (component.isDisabled()) {
                classAttr.append("Dsbld");
            }
        }

        String url = button.getImageURL();
        if (button.isThemeBasedImage()) {
            // A theme-based image keeps the URL as given but resolves it through the theme before
            // the variant names are built.
            url = getThemeImageURL(doc, component, url);
        }

        if (button.isGenerateMissingImages()) {
            int ix;
            // The URL must contain a '.', or lastIndexOf returns -1 and substring throws. For
            // "img/cut.gif" the variants are "img/cut_active.gif" and "img/cut_disabled.gif".
            String prefix = url.substring(0, ix = url.lastIndexOf('.'));
            String suffix = url.substring(ix);

            String defaultImageURL = url;
            String activeImageURL = prefix + "_active" + suffix;
            String disabledImageURL = prefix + "_disabled" + suffix;

            // Without rollover the default image is the active image, so the plain file is never
            // used in that case.
            if (!button.isRolloverEnabled()) {
                defaultImageURL = activeImageURL;
            }

            if (component.isDisabled()) {
                image.setAttribute("src", disabledImageURL);
            }
            else if (!component.isSelected() && button.isRolloverEnabled()) {
                image.setAttribute("src", defaultImageURL);
            }
            else {
                image.setAttribute("src", activeImageURL);
            }
        }

        else {
            // Without generated images, the states are drawn with CSS classes on a single src
            // instead of separate files.
            if (component.isDisabled()) {
                classAttr.append(' ');
                classAttr.append("csDsbldImg");
            }
            // If it is not disabled and not selected and roll-over effect is on, apply image grey out effect.
            else if (!component.isSelected() && button.isRolloverEnabled()) {
                classAttr.append(' ');
                classAttr.append("csInctvImg");
            }

            // Note that we still set the image src even if the button is disabled.
            image.setAttribute("src", url);
        }

        // Compute the class attribute.
        image.setAttribute("class", classAttr.toString());

        // This attribute indicates whether the image is a regular image or a generated image.
        image.setAttribute("genm", button.isGenerateMissingImages()?"1":"0");
        image.setAttribute("align", "absmiddle");
        image.setAttribute("vspace", "0");
        image.setAttribute("hspace", "0");
        image.setAttribute("border", "0");
        if (((IToolbarButton) component).isChecked() || component.isSelected())
            image.setAttribute("depressed", "true");

        return image;
    }

    /**
     * The theme class is used as is here; ToolbarView's version of this prefix strips csFntSpc and
     * adds "_".
     */
    private String getStyleClassPrefix(Component component) {

        if (component.getThemeClass() != null) {
            return component.getThemeClass();
        }
        else {
            return "tlBr";
        }
    }

    private Element createSeparator(ViewDocument doc, Layout layout) {
        Element s = doc.createElement("div");
        // A vertical layout gets a horizontal separator class and any other layout gets a vertical
        // one.
        s.setAttribute("class", (layout instanceof VerticalLayout) ? "hsprtr" : "vsprtr");
        return s;
    }

}
