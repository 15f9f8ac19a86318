package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.ScrollableComponent;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;

import org.w3c.dom.Element;

/**
 * The base class for view objects that display a scrollable list of items.
 * When scrolling is tracked, a list component gets a wrapper div element
 * around the select/text input element.  
 */
public abstract class ScrollableComponentView extends ComponentView {

    protected static final String TEXT_SCROLL_FUNC = "_text_scrollToRow";
    protected static final String LIST_SCROLL_FUNC = "_listbox_scrollToRow";
    
    /**
     * Sets attributes common to all models.
     *
     * @param doc The document for the component.
     * @param element The element on which the attributes are set.
     * @param comp The component from which the model for the element is obtained.
     * @return The same value that is returned by the superclass.
     */
    public boolean setDefaultComponentAttributes(ViewDocument doc, ViewElement element, Component comp)
    {
        // With tracked scrolling, the element gets its total row count and an onscroll handler.
        boolean defaultsSet = super.setDefaultComponentAttributes(doc,element,comp);
        ScrollableComponent model = (ScrollableComponent)comp;
        if(model.isTrackScrolling()){
            element.setAttribute("totalRows",""+model.getTotalRows());
            element.setAttribute("onscroll","_component_vse(event,this);");
        }
        return defaultsSet;
    }
    
    /**
     * Without tracked scrolling the element itself is returned. Callers test for a wrapper by
     * identity.
     */
    protected ViewElement getWrapper(ViewDocument doc, ViewElement elem, ScrollableComponent model){
        if(!model.isTrackScrolling()){
            return elem;
        }
        ViewElement wrapperElem = getWrapperElement(doc,elem);
        String scrollScript = constructScrollScript(model);
        attachScrollScript(model,doc,wrapperElem,scrollScript);
        return wrapperElem;
    }

    protected ViewElement getWrapperElement(ViewDocument doc, ViewElement elem){
        ViewElement wrapperElem = doc.createElement("div");
        wrapperElem.setAttribute("id",makeWrapperElementId(elem.getAttribute("id")));
        //Will automatically add the element to the wrapper elem as it's the parent
        wrapperElem.appendChild(elem);
        return wrapperElem;
    }

    private String makeWrapperElementId(String id){
        // The wrapper id is the element id with "0" in front, so "edit5" gives "0edit5".
        return "0" + id;
    }
    
    protected void attachScrollScript(ScrollableComponent model,
                                      ViewDocument doc,
                                      ViewElement wrapperElem,
                                      String scrollScript){

        // The script tag is appended after the wrapped element, inside the same div.
        Element scrollScriptTag = doc.createElement("script","script_",(Component)model);
        scrollScriptTag.appendChild(doc.createTextNode(scrollScript));
        wrapperElem.appendChild(scrollScriptTag);
    }

    /**
     * For container UID 3, model UID 7, scroll position 40 and 100 rows, the arguments are
     * "3","7","40","100" for scrollEditList.
     */
    private String constructScrollScript(ScrollableComponent model){

        String methodName = "addOnloadMethod";

        ComponentContainer containerModel = model.getOuterContainer();
        String[] args = new String[] {
         String.valueOf(containerModel.getUID()),
         String.valueOf(model.getUID()),
         String.valueOf(model.getVerticalScrollPosition()),
         String.valueOf(model.getTotalRows())
        };

        return getScript(methodName,getOuterContainerName(model),"scrollEditList",args);
    }

    protected String getOuterContainerName(ScrollableComponent model){
        ComponentContainer containerModel = model.getOuterContainer();
        ComponentContainer topLevelContainerModel = containerModel.getTopLevelContainer();

        StringBuffer buf = new StringBuffer(126);

        // A dialog is reached through bloxAPI.getBlox with the top-level name. Otherwise the bare
        // top-level name is used as a script variable.
        if (containerModel instanceof Dialog) {
            buf.append("bloxAPI.getBlox(\"");
            buf.append(topLevelContainerModel.getName());
            buf.append("\")");
        }
        else
            buf.append(topLevelContainerModel.getName());

        return buf.toString();
    }
    
    /**
     * Arguments are quoted as given, with no escaping. For "myBlox", "scrollEditList" and
     * {"3","7"} the result is addOnloadMethod('myBlox.scrollEditList("3","7");'); an empty array
     * gives ().
     */
    protected String getScript(String methodName, String containerVarName, String targetMethodName, String[] args){
        StringBuffer methodCall = new StringBuffer(128);
        
        methodCall.append(methodName).append("('")
          .append(containerVarName).append(".")
          .append(targetMethodName).append("(");

        for(int i = 0; i< args.length; i++){
            if(i > 0)
                methodCall.append(",");
            methodCall.append("\"").append(args[i]).append("\"");
        }
        methodCall.append(");")
          .append("');");
            
        return methodCall.toString();
    }

    /**
     * Gets the name of the scrolling function. 
     */
    protected abstract String getScrollFuncName();
}
