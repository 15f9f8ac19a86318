package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.render.view.ViewConstants;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Generates DHTML view for the ListBox component.
 */
public class ListBoxView extends ListComponentView implements ViewConstants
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
        ListBox listBox = (ListBox)comp;
        ViewElement viewElement = doc.createElement("select");
        setDefaultComponentAttributes(doc, viewElement, listBox);

        // The name attribute is written only when the document generates element names.
        if (doc.isGenerateElementNames(comp))
            viewElement.setAttribute("name", listBox.getName());

        //Sets multiselect option
        if(listBox.isMultipleSelect()){
            viewElement.setAttribute("multiple", "multiple");
        }

        if(shouldGenerateEvents(doc, listBox)) {
            setEventAttribute(doc, "onchange", viewElement, listBox);

            // Add support for ListBox double click
            setEventAttribute(doc, "ondblclick", viewElement, listBox);
        }

        // size is written only above 1. Without it and without multiple, browsers show a
        // drop-down.
        if(listBox.getDisplayedSelections() > 1)
            viewElement.setAttribute("size", String.valueOf(listBox.getDisplayedSelections()));
        // Build the Option elements based on the items in listBox model.
        if(listBox.size() > 0)
        {
            int allSelected[] = listBox.getAllSelected();

            // Set the default selected items.
            for(int i=0; i<listBox.size(); i++)
            {
                Element option = doc.createElement("option");
                // Without a value attribute, a browser submits the option's text instead.
                if(listBox.isGenerateFormField() && listBox.getUserObject(i) != null)
                {
                    option.setAttribute("value", ((listBox.getUserObject(i)).toString()));
                }

                // In single-select mode an option is marked only if exactly one index is selected.
                // With several selected indexes, none is marked.
                if(!listBox.isMultipleSelect())
                {
                    if (allSelected.length == 1 && allSelected[0] == i)
                        option.setAttribute("selected", "selected");
                }
                else
                {
                    if(listBox.isMultipleSelect())
                    {
                        // Each option whose index appears in allSelected is marked once; break
                        // stops at the first match.
                        for(int selIndex=0 ; selIndex < allSelected.length; selIndex++)
                        {
                            if (allSelected[selIndex] == i)
                            {
                                option.setAttribute("selected", "selected");
                                break;
                            }
                        }
                    }
                }

                option.appendChild(doc.createTextNode(listBox.get(i)));
                viewElement.appendChild(option);
                option = null;
            }
        }

        // The wrapper, if any, goes into the parent, but the returned array holds the select
        // itself.
        parent.appendChild(getWrapper(doc,viewElement,listBox));
        ArrayList elements = new ArrayList();
        elements.add(viewElement);
        
        // The array has one entry per item, all the same select element, and never fewer than one.
        // Size 3 gives [select, select, select]; size 0 gives [select].
        int size = listBox.size();
        for(int index=1; index < size; index++){
            elements.add(elements.get(0));
        }
        
        ViewElement[] htmlElems = new ViewElement[elements.size()];
        elements.toArray(htmlElems);
        
        return htmlElems;
    }

    /**
     * ListBox generates onchange and ondblclick events by default
     */
    protected boolean shouldGenerateDefaultClickEvents()
    {
        return false;
    }
}
