package com.zalnenex.render.view.dhtml.core.toolbar;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Toolbar;
import com.zalnenex.blox.uimodel.core.VerticalLayout;
import com.zalnenex.render.view.ViewConstants;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.render.view.dhtml.core.ControlbarView;
import com.zalnenex.util.MutableString;

/**
 * Renders the toolbar as an HTML div and table, with an onload script that initializes
 * the toolbar on the client.
 */
public class ToolbarView extends ControlbarView implements ViewConstants {

    /**
     * Returns one empty cell per toolbar item, in item order, and the caller fills each cell with
     * its child. An empty toolbar returns an empty array.
     */
    public ViewElement[] generateView(ViewDocument doc, ViewElement parent, Component component)
        throws ViewException
    {
        Toolbar toolbar = (Toolbar)component;

        // Create the toolbar div
        ViewElement toolbarDiv = createToolbar(doc, toolbar);

        // Set some of the defaults
        setDefaultComponentAttributes(doc, toolbarDiv, component);

        ViewElement table = doc.createElement("table");
        table.setAttribute("cellpadding", "0");
        table.setAttribute("cellspacing", "0");

        toolbarDiv.appendChild(table);
        // The div fills its container's height so that buttons can stretch to the toolbar's
        // height.
        toolbarDiv.setStyle("height", "100%");

        // Add the onload script code that initializes the toolbar on the client.
        addScriptCode(doc, toolbarDiv, toolbar);

        // In both cases, allocate an array to contain each cell allocated. Insert the table/row
        // structure that is appropriate for the orientation
        ViewElement[] cells = new ViewElement[toolbar.size()];
        // A vertical layout gets one row per item; any other layout puts all items as cells in one
        // row.
        if (toolbar.getLayout() instanceof VerticalLayout) {
            int size = toolbar.size();
            for (int i=0; i<size; i++) {
                ViewElement row = doc.createElement("tr");
                ViewElement c = doc.createElement("td");
                c.setAttribute("valign", "middle");
                row.appendChild(c);
                cells[i] = c;
                table.appendChild(row);
            }
        }
        else {
            ViewElement row = doc.createElement("tr");
            // The height is set on the row rather than on the <table> tag.
            row.setAttribute("height", "100%");
            int size = toolbar.size();
            for (int i=0; i<size; i++) {
                ViewElement c = doc.createElement("td");
                c.setAttribute("valign", "middle");
                row.appendChild(c);
                cells[i] = c;
            }
            table.appendChild(row);
        }

        parent.appendChild(toolbarDiv);

        return cells;
    }

    private ViewElement createToolbar(ViewDocument doc, Component component) {
        ViewElement toolbar = doc.createElement("div");
        setDefaultComponentAttributes(doc, toolbar, component);

        // With a theme class, the prefix ends in "_", so a theme "x" gives "csCmpBg x_tlWrpr";
        // without one the class is "csCmpBg tlBrtlWrpr".
        toolbar.setAttribute("class", "csCmpBg " + getStyleClassPrefix(component)+"tlWrpr");

        if (!component.isDisabled() && component.isClickable()) {
            // Only set the busy attribute if the toolbar is enabled and clickable
            toolbar.setAttribute("busy", component.isSetBusyAfterEvent() ? "1" : "0");
        }

        return toolbar;
    }

    /**
     * Add the toolbar's onload script code. If we need to attach more code,
     * modify this code.
     * @param doc
     * @param toolbar
     * @param component
     */
    protected ViewElement addScriptCode(
        ViewDocument doc, ViewElement toolbar, Component component) {
        // The script code runs after the page is loaded so that all child nodes of the
        // toolbar are available.
        MutableString script = new MutableString();
        script.append("addOnloadMethod( 'bloxMenu.initToolbar( \"");
        // The ID has no prefix, so initToolbar receives the same ID the toolbar div carries
        // through setDefaultComponentAttributes.
        script.append(makeElementID(null, component));
        script.append("\");' );");
        ViewElement script_elm = doc.createElement("script", "script_", component);
        script_elm.appendChild(doc.createTextNode(script.toString()));
        toolbar.appendChild(script_elm);
        return script_elm;
    }

    private String getStyleClassPrefix(Component component) {

        if (component.getThemeClass() != null) {
            // Removes the csFntSpc class from the theme class so the font class is not copied into
            // the wrapper class name.
            MutableString base = new MutableString(component.getThemeClass());
            if (base.indexOf("csFntSpc") != -1) {
                base.replace("csFntSpc", "");
            }
            return base.toString() + "_";
        }
        else {
            return "tlBr";
        }
    }
}
