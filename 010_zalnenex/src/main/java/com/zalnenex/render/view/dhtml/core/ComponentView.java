package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.ClientLink;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DragSource;
import com.zalnenex.blox.uimodel.core.DropTarget;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.ListComponent;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.internal.ModelUtils;
import com.zalnenex.render.Theme;
import com.zalnenex.render.view.ViewConstants;
import com.zalnenex.render.view.ViewContext;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.AbstractView;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.render.view.dhtml.util.CSSStyleMaker;
import com.zalnenex.render.view.dhtml.util.JSEventUtils;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.TextFormat;

import java.util.HashMap;
import java.util.Locale;

import org.w3c.dom.Element;

/**
 * A base class representing a basic DHTML Viewer Component. Any container
 * based Component is a subclass of ComponentContainerView. Individual components
 * inside of the container are sub classes of subclasses of ComponentView. They
 * are rendered using the default ComponentView.render(...) method inside of other
 * container views.
 */
public class ComponentView extends AbstractView implements ViewConstants
{

    // default set of tags that correspond to elements that are by default in the tab order when rendered.
    static HashMap defaultTabStopElements = new HashMap();

   static {
        // Keys and values are the same lowercase tag name; only key presence is checked, so the
        // value never matters.
        defaultTabStopElements.put("a", "a");
       defaultTabStopElements.put("body", "body");
        defaultTabStopElements.put("button", "button");
       defaultTabStopElements.put("frame", "frame");
       defaultTabStopElements.put("iframe", "iframe");
       defaultTabStopElements.put("img", "img");
       defaultTabStopElements.put("input", "input");
       defaultTabStopElements.put("isIndex", "isIndex");
       defaultTabStopElements.put("object", "object");
       defaultTabStopElements.put("select", "select");
       defaultTabStopElements.put("textarea", "textarea");
   };
    /**
     * Marker text for accelerators; nothing in this class reads it or patternLength.
     */
    final static String ACCELERATOR_PATTERN = "_#";
    final static int patternLength = ACCELERATOR_PATTERN.length();


    /**
     * Main workhorse method for the entire DHTML Renderer framework. All components are rendered
     * by calling this method. Perform the following sequence of operations
     * 
     * 1. preprocess - set up anything that changes the component or view just prior to rendering 
     * 2. generateView - generate the DOM elements that best represents the UI Model component (uimodel)
     *                    in HTML
     * 3. postprocess - set up anything that changes the component or view after render           
     */
    public void render(ViewDocument dom, ViewElement parent, Component uimodel) throws ViewException
    {
        // just return - no need to generate any DOM nodes
        if (!uimodel.isVisible())
            return;

        // Order matters: preprocess may set styles or state that generateView reads, and
        // postprocess runs only after the DOM exists. An invisible component skips all three
        // steps.
        preprocess(dom, uimodel); // setup initial state (such as styles)
        generateView(dom, parent, uimodel);  // generate HTML
        postprocess(dom, uimodel);  // set up view or component after rendered
    }

    /**
     * This method does nothing - individual component views override this by building the HTML that renders
     * a specific component or object. 
     * 
     * @param parent HTML node to attach the elements to
     * @param uimodel component to make into an element
     * @param doc document
     * @return always null
     * @throws ViewException
     */
    public ViewElement[] generateView(ViewDocument doc, ViewElement parent, Component uimodel) throws ViewException
    {
        // Returning null tells callers that no child slots exist; container subclasses return one
        // parent element per child instead.
        return null;
    }


    /**
     * This sets the name and a bunch of generic attributes for form fields such as "onclick, ondblclick, oncontextmenu" and others
     * @param view the view node to set the attributes on
     * @param uimodel the uimodel from which to set attributes on the view node
     */
    public boolean setDefaultComponentAttributes(ViewDocument doc, ViewElement view, Component uimodel)
    {
        // The id is set first, so drop-target lists and client scripts built elsewhere can find
        // this node as "u" plus the UID.
        setElementID(view, null, uimodel);
        String s;
        String tooltip = uimodel.getTooltip();
        boolean isclickable = uimodel.isClickable(); 
        ComponentContainer paint = uimodel.getParent();

        // Set the generic CSS class name
        if ((s = uimodel.getThemeClass()) != null && s.length() > 0)    
            view.setAttribute("class", s);

        // Set the tooltip (replace newlines and carage returns with spaces for gecko (firefox, netscape)
        if (tooltip != null)
        {
            // Newlines in the title are changed to spaces only for Gecko; other browsers get the
            // tooltip unchanged.
            if (doc.isGecko())
                tooltip = tooltip.replace('\r', ' ').replace('\n', ' ');
            view.setAttribute("title", tooltip);
        }

        // Set the direction (1 = left to right, 2 = right to left)
        int direction = uimodel.getDirection(); 
        // Any other direction value, such as 0, emits no dir attribute and leaves the inherited
        // direction in place.
        if (direction == 1)    
            view.setAttribute("dir", "ltr");
        else if (direction == 2)    
            view.setAttribute("dir", "rtl");

        // Set the name
        if ((doc.isGenerateElementNames(uimodel) ||
                uimodel.isGenerateFormField() || 
                paint == null || 
                uimodel.getDropTarget() != null || 
                doc.isRecordMode(uimodel)
        ) &&
        (s = uimodel.getName()) != null && 
        s.length() > 0)
            view.setAttribute("name", s);

        // build style sheet
        CSSStyleMaker.applyStyle(view, uimodel, false);

        // determine if component is disabled
        boolean isDisabled = isDisabled(uimodel);

        // Disabled is inherited, so this is true when any ancestor is disabled, not only the
        // component itself. The return value reports that state to callers.
        if (!isDisabled)
        {
            // Tracks whether onclick was emitted, so that clickable components also get
            // oncontextmenu even without a right-click menu.
            boolean hasClickEvent = false;

            // if we are clickable and have a top level container, then
            // post events back to the server
            if (isclickable && doc.getTopLevelContainer(uimodel) != null)
            {
                // The batching flag is set before the event handlers, but only for clickable
                // components that have a top-level container.
                setBatchEvents(doc, uimodel, view);

                // default clicked and double clicked events unless overriden
                if (shouldGenerateDefaultClickEvents() && shouldGenerateEvents(doc, uimodel))
                {
                    setEventAttribute(doc, "onclick", view, uimodel);
                    setEventAttribute(doc, "ondblclick", view, uimodel);
                    hasClickEvent = true;
                }
            }

            // If we have set a default click event or this component has a right
            // click menu, generate the right click event.
            if (hasClickEvent || (uimodel.getRightClickMenu() != null))
                setEventAttribute(doc, "oncontextmenu", view, uimodel);

            // Tab order and drag/drop are applied only to enabled components; disabled ones take
            // the other branch.
            setTabStop(view, uimodel);

            // if drag drop is enabled enable the attributes
            setDragDropAttributes(doc, view, uimodel, uimodel.getDropTarget(), uimodel.getDragSource(), null);
        } else {
            // Subclasses may override this to apply their own disabled style.
            disableComponent(doc, view);
        }
        return isDisabled;
    }


    /**
     * Method disables a component - override by sub-classes that have a "disabled"
     * CSS style that can override an inherited disabled style.
     */
    protected void disableComponent(ViewDocument xhtml, ViewElement elem)
    {
        // Besides the disabled attribute, Gecko also gets a grey text colour, so the state is
        // visible.
        elem.setAttribute("disabled", "disabled");
        if (xhtml.isGecko()){
            elem.setStyle("color", "grey");
        }
    }


    /**
     * Method set the drag and drop source and drop target attributes on the view element
     */
    protected void setDragDropAttributes(ViewDocument xhtml, ViewElement view, Component uimodel, DropTarget dt, DragSource ds, String extraID)
    {
        // The ddt value has four comma-separated fields: busy flag, accepted types joined by ':',
        // tooltip, and zone. For example: "1,3:5,Drop here,V:u12:u14". Commas in the tooltip are
        // replaced with spaces so the field split stays intact.
        if (dt != null)
        {
            StringBuffer dropParam = new StringBuffer(200);
            // Determine if we need to display the busy indicator.
            dropParam.append(dt.isSetBusy() ? "1," : "0,");

            // Convert the accepted source types from integer types to string to making the string be a ":" separated list
            int[] ast = dt.getAcceptedSourceTypes();
            if (ast != null)
            {
                // A null or empty type array leaves the second field empty, for example
                // "0,,tip,B".
                for (int j = 0; j < ast.length; j++)
                {
                    if (j > 0)
                        dropParam.append(':');
                    dropParam.append(ast[j]);          
                }
            }
            dropParam.append(',');

            // Output the unparsed tooltip for this drop target. 
            if (dt.getTargetTooltip() != null)
                dropParam.append(dt.getTargetTooltip().replace(',', ' '));
            dropParam.append(',');

            //
            // Determine the area to insert when we get a drop on this component.
            //
            if (dt.getDropZone() != 0 && uimodel instanceof ComponentContainer)
            {
                ComponentContainer cc = (ComponentContainer)uimodel;
                // Zone 1 maps to V; any other nonzero zone maps to H.
                dropParam.append(dt.getDropZone() == 1 ? 'V' : 'H');

                // For a grid, boundaries come from the first row (zone 2) or the first column (any
                // other zone). An empty grid yields no ids after the letter.
                if (cc instanceof Grid)
                {
                    Grid sg = (Grid)cc;
                    cc = (dt.getDropZone() == 2) ? 
                            ((sg.getRowCount() > 0) ? sg.getRow(0) : null) : 
                                ((sg.getColumnCount() > 0) ? sg.getColumn(0) : null);  
                }

                if (cc != null)
                {
                    for (int j = 0; j < cc.size(); j++)
                    {
                        Component child = cc.get(j);
                        // Only children flagged as drop-target boundaries add their element id,
                        // each one preceded by ':'.
                        if (child != null && child.isDropTargetBoundary())
                        {
                            dropParam.append(':');
                            dropParam.append(makeElementID(null, child));
                        }
                    }
                }
            } else {
                // Target the whole component (B -- both H and V)
                dropParam.append('B');
            }

            // extraID lets one element carry several drop targets, as "ddt" plus the suffix.
            view.setAttribute(extraID == null ?
                    "ddt":
                    "ddt" + extraID
                    , dropParam.toString());
        }

        // The dds value is "sourceType,tooltip", with commas in the tooltip turned into spaces; a
        // null tooltip leaves a trailing comma.
        if (ds != null)
        {
            StringBuffer dragParam = new StringBuffer(100);

            // Output the source type
            dragParam.append(ds.getSourceType());
            dragParam.append(',');

            // Output the tooltip for this drag source
            if (ds.getSourceTooltip() != null)
                dragParam.append(ds.getSourceTooltip().replace(',', ' '));

            view.setAttribute(extraID == null ?
                    "dds":
                    "dds" + extraID
                    , dragParam.toString());
        }
    }


    /**
     * Method to allow batching of events when a component is child of a dialog box
     * setBatchEvents flag on a component allows events in a dialog to be sent back
     * when the dialog OK button is pressed
     */
    protected void setBatchEvents(ViewDocument doc, Component uimodel, ViewElement view)
    {
        // if this component is inside a dialog box, generate the isbatched flag
        // this allows widgets inside of the dialog to post back their values
        // when the dialog is submitted
        if (uimodel.isBatchEvents() && doc.getOuterContainer(uimodel) instanceof Dialog)
            view.setAttribute("isbatched", "true");
    }


    /**
     * Method to set up the tab order of a component given if the component default tab stop state
     * and the user set tab stop state (via Component.setTabStop(...) or ListComponent.setTabStop
     */
    protected void setTabStop(ViewElement view, Component c)
    {
        // Locale.ENGLISH keeps the lowercasing locale-independent, so map lookups match in any
        // default locale.
        String tag = view.getTagName().toLowerCase(Locale.ENGLISH);  // Case should not now be an issue

        // Is it a default tab stop element? 
        boolean defaultElementTabStop = (defaultTabStopElements.get(tag) != null);

        // Corner case - hack; img tags only tab stop if they are clientlinks
        if (defaultElementTabStop && ("img".equals(tag))
                && (c.getClientLink() == null))
        {
            // An img counts as a default tab stop only when it carries a client link.
            defaultElementTabStop = false;
        }

        // tabindex is written only when the requested state differs from the element's default;
        // when they agree, no attribute is emitted.
        boolean strict = c.isTabStop();

        // Emit the appropriate tabindex attribute.
        if (!strict && defaultElementTabStop)
            view.setAttribute("tabindex", "-1");    // Remove
        else if (strict && !defaultElementTabStop)
            view.setAttribute("tabindex", "0");     // Add
    }


    /**
     * Whether the default click and double click events are generated; overridden by subclasses
     */
    protected boolean shouldGenerateDefaultClickEvents()
    {
        return true;
    }


    /**
     * Method to generate an element ID (so we can find the rendered DOM in JavaScript and manipulate)
     * @param extra an extra string to prefix the ID with
     * @return the string element ID of the specified uimodel 
     */
    public static String makeElementID(String extra, Component uimodel)
    {
        // Produces "u" + UID, or the prefix before it; for example, extra "h" and UID 42 give
        // "hu42".
        if (extra != null)
            return extra + "u" + uimodel.getUID();
        else    
            return "u" + uimodel.getUID();
    }

    // set id=u<UID> on the specified node
    /**
     * Method to set an element ID (so we can find the rendered DOM in JavaScript and manipulate)
     * @param extra an extra string to prefix the ID with
     * @param view the view node to set element ID on
     */
    public static void setElementID(Element view, String extra, Component uimodel)
    {
        view.setAttribute("id", makeElementID(extra, uimodel));
    }

    /**
     * Method to determine if events should be generated for this component.  Checks for clicked and double clicked events
     * @return true if events are generated for this component.
     */
    public final boolean shouldGenerateEvents(ViewDocument xhtml, Component uimodel)
    {
        return isClickable(xhtml, uimodel) && !isDisabled(uimodel);
    }

    /**
     * Method to determine if a given UI Model component is clickable within a particular view.
     * @param xhtml the reference view associated with a uimodel
     * @param uimodel the uimodel component to check
     * @return true if the component is clickable
     */
    public final boolean isClickable(ViewDocument xhtml, Component uimodel)
    {
        // if component is set and top level container is not set, this component is clickable at this time
        // if top level container (page) is set, then component and top level container clickable flags must be set

        ComponentContainer outercontainer = xhtml.getTopLevelContainer(uimodel);
        // A missing top-level container does not block clicks; if one is present, its own
        // clickable flag must also be set.
        return (uimodel.isClickable() && (outercontainer == null || outercontainer.isClickable())); 
    }

    /**
     * Method to determine if a given UI Model component is disabled.
     * @param uimodel the uimodel component to check
     * @return true if the component or one of its parents is disabled.
     */
    public final boolean isDisabled(Component uimodel)
    {
        // Go up the hierachy looking for disabled components.  This is because we treat it as
        // a sticky bit (i.e. inherits to all the children)
        Component paint = uimodel;

        // Walks up to the root, so one disabled ancestor disables the whole subtree.
        while (paint != null)
        {
            if (paint.isDisabled())
                return true;

            paint = paint.getParent();
        }

        return false;
    }

    /**
     * Method to get the URL of a theme image, as specified the UI model
     * @param doc the xhtml renderer associated with a view
     * @param c the uimodel component whose theme image URL is to be retrieved
     * @param name name of the URL to retrieve
     * @return the URL of the theme image
     */
    protected String getThemeImageURL(ViewDocument doc, Component c, String name)
    {
        // The cast assumes the top-level container is a BloxModel; a null top would fail on the
        // next line.
        BloxModel top = (BloxModel)doc.getTopLevelContainer(c);
        return ModelUtils.getThemeImageURL(top.getAppliedTheme(), name);
    }

    /**
     * Method to get the theme applied to the top level container of a component
     * @param c the uimodel component
     * @return the applied theme, or null if there is no top level container
     */
    public Theme getTheme(Component c)
    {
        BloxModel top = (BloxModel)c.getTopLevelContainer();
        if (top == null)
            return null;
        return top.getAppliedTheme();
    }

    /**
     * Method to add the infocus JavaScript shim to the body of an document or frame
     */
    protected Element createInFocusScript(ViewDocument xhtml, Element elem)
    {
        // The script runs on load and focuses the element with elem's id. The id must already be
        // set on elem.
        Element s = xhtml.createElement("script");
        s.setAttribute("language", "JavaScript");

        StringBuffer js = new StringBuffer(200);

        js.append("addOnloadMethod('");

        // Set the focus to the element
        js.append("var e=document.getElementById(\"")
                .append(elem.getAttribute("id"))
                .append("\");")
                .append("if(e.focus){e.focus();};");

        // Buttons are not selected, only focused
        if (!"button".equalsIgnoreCase(elem.getAttribute("type")))
        {
            // Non-button inputs also get their text selected, so typing replaces it.
            js.append("if(e.select){e.select();};");
        }

        // Close the script block
        js.append("');");

        // Add the text for the script block
        s.appendChild(xhtml.createTextNode(js.toString()));
        return s;
    }

    /**
     * Method to take a web link (anchor) and convert it to an anchor (tag).
     */
    protected ViewElement createAnchorElement(ViewDocument xhtml, ClientLink webLink)
    {
        ViewElement anchor = xhtml.createElement("a");
        // Branch order matters: a name with no link gives a named target only; a name with a link
        // gives both. Without a name, a link starting with "#" is rendered as a plain in-page
        // link. Anything else becomes a scripted click, which stops navigation by returning false.
        // With no name, getLink must not be null.
        if (webLink.getName() != null && webLink.getLink() == null)
        {
            anchor.setAttribute("name", webLink.getName());
        } else if (webLink.getName() != null && webLink.getLink() != null) 
        {
            anchor.setAttribute("href", webLink.getLink());
            anchor.setAttribute("name", webLink.getName());
            if (webLink.getTarget() != null)
                anchor.setAttribute("target", webLink.getTarget());
        } else if (webLink.getLink().startsWith("#")) 
        {
            // Inter-page anchors
            anchor.setAttribute("href", webLink.getLink());
            if (webLink.getTarget() != null) 
                anchor.setAttribute("target", webLink.getTarget());
            // Link text falls back to the link itself when no text is given.
            anchor.appendChild(xhtml.createTextNode(webLink.getText() != null ?
                    webLink.getText() :
                        webLink.getLink()));  
        } else {
            anchor.setAttribute("href", "javascript:void(0)");
            // Emit event handlers for onmouseover, onmouseout, and onclick.
            anchor.setAttribute("onmouseover", maskMouseoutStatus());
            anchor.setAttribute("onmouseout", maskMouseoutStatus());

            // Generate the event on the click. 
            anchor.setAttribute("onclick", createClientLinkAsEventHandler(webLink) + "return false;" );


        }
        return anchor; 
    }

    /**
     *  Method to generate a JavaScript call stub for an event that calls a service by using a ClientLink
     */
    protected String createClientLinkAsEventHandler(ClientLink cLink)
    {
        StringBuffer js = new StringBuffer(200);

        // Execute the link in the client
        js.append("_executeClientLink('");

        // JavaScript links without a target are executed directly
        if ((cLink.isJavascript()) && (cLink.getTarget() == null))
            js.append(TextFormat.replace(cLink.getSchemeSpecificPart(), "'", "\\'"));
        else {
            js.append("window.open( encodeURI(\"")
            .append(TextFormat.replace(TextFormat.replace(cLink.getLink(), "\"", "\\\\\""), "'", "\\'"))
            .append("\")");
            js.append(", \"");

            js.append(cLink.getTarget() != null ? cLink.getTarget() : "_self");

            js.append("\"");
            if (cLink.getFeatures() != null)
            {
                js.append(", \"");
                js.append(cLink.getFeatures());
                js.append("\"");
            }

            // Terminate call to window.open
            js.append(");");
        }


        // Closes the string argument of _executeClientLink opened above.
        js.append("');");
        return js.toString();
    }

    /**
     * Method to set up a JavaScript event handler to call back the server for an event (e.g. onclick)
     */
    protected void setEventAttribute(ViewDocument xhtml, 
            String eventName, 
            ViewElement view,
            Component uimodel)
    {
        String event = null;
        String blox_name = xhtml.getBloxName(uimodel);
        // Without a blox name there is no way to route an event, so no handler is emitted.
        if (blox_name == null)
            return ;

        // Event names are matched case-insensitively. An unknown name, or onchange on a component
        // that is neither a list nor an edit, emits nothing.
        if (eventName.equalsIgnoreCase("onclick"))
        {
            // Use the associated URL first, if specified
            if (uimodel.getClientLink() != null)
            {
                // A client link takes priority over a server click event for onclick only; a
                // double click always goes to the server.
                event = createClientLinkAsEventHandler(uimodel.getClientLink());
            } else {
                event = JSEventUtils.makeClickEvent(blox_name,uimodel); 
            }

        } else if (eventName.equalsIgnoreCase("ondblclick"))
        {
            event = JSEventUtils.makeDoubleClickEvent(blox_name,uimodel);
        } else if (eventName.equalsIgnoreCase("onselect"))
        {
            event = JSEventUtils.makeSelectedEvent(blox_name,uimodel);
        } else if (eventName.equalsIgnoreCase("onchange"))
        {
            if (uimodel instanceof ListComponent)
            {
                event = JSEventUtils.makeSelectionChangedEvent(blox_name, uimodel,"_getListBoxSelections('" + makeElementID(null, uimodel) +"')"); // handle selection change for pulldown & listbox
            } else if (uimodel instanceof Edit)
            {
                event = JSEventUtils.makeContentsChangedEvent(blox_name, uimodel,"value"); // handle editbox change
            }
        } else if (eventName.equalsIgnoreCase("oncontextmenu"))
        {
            event = JSEventUtils.makeRightClickEvent(blox_name, uimodel);
        } else if (eventName.equalsIgnoreCase("onunselect"))
        {
            event = JSEventUtils.makeUnselectedEvent(blox_name, uimodel);
        }

        // Set the attribute on the node
        if (event != null && event.length() > 0)
            view.setAttribute(eventName, event);
    }

    /**
     * Method to set the vertical align attribute
     */
    protected void setVAlignAttribute(Component uimodel, Element view)
    {
        // Codes 1, 2 and 3 map to top, middle and bottom; any other value writes no attribute.
        if( convertValignment(uimodel.getValignment()) != null )
            view.setAttribute("valign", convertValignment(uimodel.getValignment()) );
    }

    /**
     * Method to convert the vertical alignment integer to a string (for HTML)
     */
    public static String convertValignment(int val)
    {
        if (val == 1) return "top";
        else if (val == 3) return "bottom";
        else if (val == 2) return "middle";
        else return null;
    }

    /**
     * Method to set the align attribute on a node
     */
    protected void setAlignAttribute(Component uimodel, Element view)
    {
        // Codes 1, 2 and 3 map to left, center and right; any other value writes no attribute.
        if (convertAlignment(uimodel.getAlignment()) != null)
            view.setAttribute("align", convertAlignment(uimodel.getAlignment()));
    }

    /**
     * Method to convert the horizontal alignment integer to a string (for HTML)
     */
    public static String convertAlignment(int val)
    {
        if (val == 1) return "left";
        else if (val == 2) return "center";
        else if (val == 3) return "right";
        else return null;
    }

    /**
     * Method to generate the JavaScript to insert a description of an image (or link) into the browser status line
     */
    protected String maskMouseoverStatus(String s)
    {
        StringBuffer ret = new StringBuffer(100);
        ret.append("window.status='")
        .append(HTMLUtils.stringToJavaScript(s))
        .append("';return true;");

        return ret.toString();
    }

    /**
     * Method to generate JavaScript that we reset the browser's status line to the default (whatever that default happens to be)
     */
    protected String maskMouseoutStatus()
    {
        return "window.status=window.defaultStatus;return true;";
    }

    /**
     * Converts a component's dimension from an integer format (e.g. 300, -100 etc...) to its real value in 
     * pixels or percentage (e.g. 300px, 100% etc...).  Returns the value in pixels by default
     */
    public static String getComponentHeight(Component uimodel)
    {
        // A positive value means pixels and a negative value means percent; for example, 300 gives
        // "300px" and -100 gives "100%". Zero gives an empty string.
        int height = uimodel.getHeight();
        String returnString = "";

        if (height > 0)
            returnString = String.valueOf(height) + "px";   // in pixels
        else if (height < 0)
            returnString = String.valueOf(-height) + "%";  // in percentage
        return returnString;
    } 

    /**
     * Convenience method to get the real pixel value of a component's width
     * @param uimodel the component to look at
     * @return the pixel format of the component
     */
    public static String getComponentWidth(Component uimodel)
    {
        int width = uimodel.getWidth();
        String returnString = "";

        if (width > 0)
            returnString = String.valueOf(width) + "px";        // default unit is pixels    
        else if (width < 0)
            returnString = String.valueOf(-width) + "%";  
        return returnString;
    } 

    /**
     * Method to set the height and width attributes associated with a uimodel
     */
    public static void setHeightWidthAttributes(Element view, Component uimodel)
    {
        // Zero dimensions are skipped, so no empty attribute is written.
        if (uimodel.getHeight() != 0)
            view.setAttribute("height", getComponentHeight(uimodel));
        if (uimodel.getWidth() != 0)
            view.setAttribute("width", getComponentWidth(uimodel));
    }

    /**
     * Method to create a keyboard access key a component.  It is used in buttons, form fields etc...
     */
    public static String createAccessKey(ViewDocument doc, Element view, Component uimodel, String text, char key, boolean createKey)
    {
        // When accelerators are off, the text is returned unchanged and nothing is appended.
        if (!doc.isKeyboardAcceleratorsEnabled(uimodel))
            return text;

        if (createKey)
            view.setAttribute("accesskey", new String(new char[] { key }));

        // if we are in gecko then we can't underline in most of the browsers so
        // just set the "accesskey" and don't return the appended string.

        // This method looks for the key character in the string 
        // and underlines it with <U>
        // i.e. <U>B</U>uy | <U>S</U>ell
        if ((!doc.isGecko()) && (!doc.isScreenReaderMode(uimodel)))
        {

            // The key is matched case-insensitively, but the underline keeps the original letter.
            // For example, text "Buy" with key 'b' appends "" and <u>B</u>, then returns "uy" for
            // the caller to append.
            int index = text.toLowerCase().indexOf(Character.toLowerCase(key));

            // We create the underline ahead of time...
            ViewElement underline = doc.createElement("u");

            // The key wasn't found so we move to parens!
            if (index < 0)
            {
                // Add the open parens
                view.appendChild(doc.createTextNode(text + "("));

                // Create Text (underline)
                underline.appendChild(doc.createTextNode(new String(new char[] { key })));

                // Add the underline element
                view.appendChild(underline);

                // Return the close parens
                return ")";
            }

            // If we are supposed to be at the start (i.e. index 0), we don't need to prepend 
            // anything, we just needed to underline.
            else
            {
                // If we are anything but the start, we need to prepend some text 
                if (index  > 0)
                {
                    // Prepend the text
                    view.appendChild(doc.createTextNode(text.substring(0, index)));
                }

                // If we are at the start or above, underline the character...
                if (index >= 0)
                {
                    // The substring portion we're underlining
                    underline.appendChild(doc.createTextNode(text.substring(index, index +1)));

                    // Add the underline element
                    view.appendChild(underline);
                }

                // ...don't forget the rest of the text!!!
                return text.substring(index + 1);
            }
        } else {
            // On Gecko or in screen-reader mode, only the accesskey attribute (if requested) is
            // set, and the text is returned unchanged.
            return text;
        }
    }

     /**
     *  gets ViewContext that handle processRequest for the component that currently receives request.
     */
    public static ViewContext getActiveViewContext(Component component) {
        Component topLevelContainer = component.getTopLevelContainer();
        // Returns null when there is no top-level container or its context is not a ViewContext.
        if(topLevelContainer != null) {
            Object vc = topLevelContainer.getViewContext();
            if(vc instanceof ViewContext) {
                return (ViewContext)vc;
            }
        }
        return null;
    }
}
