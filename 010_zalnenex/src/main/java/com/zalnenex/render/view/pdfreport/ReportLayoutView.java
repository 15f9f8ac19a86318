/*
 * Lays out a container's children for the report. Until grid rendering has been switched on, each
 * child is rendered straight into the given element. After that, the children go into a table with
 * one row per child for vertical layouts, or all in one row for horizontal layouts. Empty rows are
 * dropped, and a body-level table holding no real content is removed.
 */
package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.HorizontalLayout;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.view.dhtml.ViewElement;

import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
    A layout view object manages how the layout of a container's children are
    rendered.

 */
public class ReportLayoutView extends AbstractReportView
{
    /**
     * Stays false until setGridRenderStarted(true) is called. While false, no table, row or cell
     * elements are created for children.
     */
    private boolean gridRenderStarted = false;


    public ReportLayoutView(ReportViewDriver driver) {
       super(driver);
   }
    public void render(ViewElement e, RenderContext renderContext, Component component, int axis) throws ReportException {
        ComponentContainer cc = (ComponentContainer) component;
        renderContainer(e, renderContext, cc, axis);
    }

    public void setGridRenderStarted(boolean b) {
    	gridRenderStarted = b;
    }
    // true if the element contains nothing but nested table, tr and td elements
    protected boolean isEmptyTable(Element element)  {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); ++i) {
            Node child = children.item(i);
            // Only element children are checked. A text node is not examined, so a td that holds
            // only text still counts as empty.
            if (child instanceof Element) {
                Element childElement = (Element)child;
                String name = childElement.getTagName();
                if ((name == "td") || (name == "tr") || (name == "table") ) {
                    if (!isEmptyTable(childElement)) {
                        return false;
                    }
                }
                else {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Null children and invisible non-containers are skipped. Invisible containers are kept
     * because their children may be visible. Components whose view is ReportNoRenderView are also
     * skipped, so no empty cell is made for them.
     */
    boolean skipComponent(Component component) {
        // ensure we're ready to add subcomponent cells
        if (component == null) return true;
        // optimize for visibility, skipping invisibles except
        // containers, since they may contain other visible items
        if ( !component.isVisible() && !(component instanceof ComponentContainer)) {
            return true;
        }
        // optimize for components that will never appear in a
        // pdf, such as pads
        if (driver.getComponentView().getView(component) instanceof ReportNoRenderView) return true;
        return false;
    }
    ViewElement startTable(ViewElement root, ComponentContainer cc, RenderContext renderContext) {
        ViewElement table = appendElement(root,"table");
        generateStyle(table, cc, renderContext, false);
        generateThemeStyle(table, cc);
        return table;
    }
    private void renderContainer(ViewElement root, RenderContext renderContext, ComponentContainer cc, int axis) throws ReportException {
        // Any layout that is not a HorizontalLayout, including a null layout, is treated as
        // vertical.
        boolean vertical = !(cc.getLayout() instanceof HorizontalLayout) ? true : false;
        // vertical layouts get one row per component,
        // horizontal layouts a single row
        ViewElement tableElement = null;
        ViewElement rowElement = null;
        for (Iterator it = cc.iterator(); it.hasNext();) {
            Component subComponent = (Component) it.next();
            if (skipComponent(subComponent)) {
                continue;
            }
            if (gridRenderStarted) {
                // The table is created lazily for the first child that is not skipped, so a
                // container with no renderable children adds no table. A horizontal layout also
                // gets its single row here.
                if (tableElement == null) {
                    tableElement = startTable(root, cc, renderContext);
                    if (!vertical) {
                        rowElement = appendElement(tableElement,"tr");
                    }
                }
                if (vertical)  {
                    rowElement = appendElement(tableElement,"tr");
                }
                ViewElement cell = appendElement(rowElement,"td");
                generateStyle(cell, subComponent, renderContext,true);
                driver.getComponentView().render(cell, renderContext, subComponent, axis);
                // In a vertical layout, a row whose cell received no content is removed. In a
                // horizontal layout, an empty td stays in the shared row.
                if (vertical && cell.getChildNodes().getLength() == 0) {
                    tableElement.removeChild(rowElement);
                }
            }
            else {
                driver.getComponentView().render(root, renderContext, subComponent, axis);
            }
        }
        // The removal is limited to tables whose parent is body. For example, a table made only of
        // nested table, tr and td elements under body is dropped.
        if ((tableElement != null) && ((Element)tableElement.getParentNode()).getTagName().equalsIgnoreCase("body")) {
            if (isEmptyTable(tableElement)) {
                root.removeChild(tableElement);
            }
        }
    }
}
