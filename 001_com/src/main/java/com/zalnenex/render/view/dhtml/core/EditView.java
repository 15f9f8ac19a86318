package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.render.view.ViewConstants;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;

/**
 * View for the Edit component. An edit is rendered as a single line text box
 * element unless multiple lines are specified whereby it is rendered as a textarea.
 */
public class EditView extends ScrollableComponentView implements ViewConstants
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
        // The edit gets a wrapper div when scrolling is tracked or when the caret position must be
        // restored. Without either, the bare element is appended directly. The method always
        // returns null.
        Edit edit = (Edit)comp;
        ViewElement element = createHTMLEditElement(edit,doc,comp);
        ViewElement wrapper = getWrapper(doc,element,edit);

        // When scrolling is not tracked, getWrapper returns the element itself. A caret script
        // still needs a container, so a plain div is built here without any scroll script.
        if(wrapper == element && isSetCaretPosEnabled(edit)){
                wrapper = getWrapperElement(doc,element);
        }
        parent.appendChild(wrapper);

        // Once wrapped, the in-focus script goes inside the wrapper rather than the outer parent.
        // If only scrolling is tracked, the caret script adds nothing.
        if(wrapper != element){
            appendSetCaretPosScript(doc,wrapper,edit);
            parent = wrapper; 
        }
       
        appendInFocusScript(edit,doc,element,parent); 
        return null;
    }
    
    /**
     * Appends the script necessary to reset the caret/cursor position after the 
     * DHTML element is reinserted in the DOM.
     */
    private void appendSetCaretPosScript(ViewDocument doc, ViewElement parent, Edit edit){
        // Any failure while building the caret script is ignored, and the edit renders without
        // caret restoration.
        try{
            ViewElement setCaretPosScript = createSetCaretPosScript(doc,edit);
            if(setCaretPosScript != null){
                parent.appendChild(setCaretPosScript);
            }
        }catch(Exception e){
            //no need to log for this!
        }
    }
    
    /**
     * Returns null when caret tracking is off or the position is 0. For container UID 3, edit UID
     * 7, caret 12 and container "myBlox" the text is
     * addOnloadMethod('myBlox.setEditCaretPos("3","7","12");');
     */
    private ViewElement createSetCaretPosScript(ViewDocument doc, Edit edit) throws Exception{
        if(!isSetCaretPosEnabled(edit)){
            return null;
        }
        
        String methodName = "addOnloadMethod";
        String containerVarName = getOuterContainerName(edit);
        String targetMethodName = "setEditCaretPos";
        String[] args = new String[] {
            String.valueOf(edit.getOuterContainer().getUID()),
            String.valueOf(edit.getUID()),
            String.valueOf(edit.getCaretPosition())
        };
        
        String scrollScript = getScript(methodName,containerVarName,targetMethodName,args);
        
        ViewElement scriptTag = doc.createElement("script","script_",edit);
        scriptTag.appendChild(doc.createTextNode(scrollScript));
        
        return scriptTag;
    }
    
    /**
     * A position of 0 leaves nothing to restore. Any exception from the model also counts as
     * disabled.
     */
    private boolean isSetCaretPosEnabled(Edit edit){
        try{
            return (edit.isTrackCaretPosition() &&
                   edit.getCaretPosition() > 0);
        }catch(Exception e){
        }
        return false;
    }
    
    /**
     * Gets the scroll method call
     */
    protected String getScrollFuncName(){	
        return TEXT_SCROLL_FUNC;
    }

    protected void appendInFocusScript(Edit edit, ViewDocument doc, ViewElement editElement, ViewElement parent){
        if (edit.isSelected()) {
            parent.appendChild(createInFocusScript(doc, editElement));
        }       
    }
    /**
     * Create an HTML element from the given Edit object.
     *
     * @param edit The Edit model object to use for creating this element.
     * @param doc The document in which to create the HTML element.
     * @param component The edit component.
     * @return The HTML element created.
     */
    protected ViewElement createHTMLEditElement(Edit edit,
                                              ViewDocument doc,
                                              Component component)
    {
        ViewElement editElement;
        // More than one line gives a textarea; 0 or 1 gives a single-line input.
        if (edit.getLines() > 1)
        {
            editElement = createTextarea(doc,edit);
        }
        else
        {
            editElement = createTextInput(doc,edit);
        }
        setDefaultComponentAttributes(doc, editElement, edit);

        //Needed for the gridbrix cell edit
        if ( component.getParent() instanceof GridBrixCellModel &&
            "gridCellValue".equals(editElement.getAttribute("name")) )
        {
            // The name is dropped only for a grid cell parent whose name is exactly gridCellValue.
            // An input without a name is not submitted with its form.
            editElement.removeAttribute("name");
        }

        if (!edit.isClickable()) {
            editElement.setAttribute("readonly", "readonly");
        }

        if (shouldGenerateEvents(doc,edit)) {
            // busy is "1" or "0", and the caret flag is passed as the text true or false.
            editElement.setAttribute("busy", edit.isSetBusyAfterEvent() ? "1" : "0");
            // Non-Gecko browsers use onactivate and Gecko uses onfocus; both call the same
            // _edtInit.
            editElement.setAttribute((! doc.isGecko()) ? "onactivate" : "onfocus", "_edtInit(this, " + String.valueOf(edit.isTrackCaretPosition()) + ");");
        }

        return editElement;
    }
    /**
     * Edit does not generate the default click events.
     */
    protected boolean shouldGenerateDefaultClickEvents()
    {
        return false;
    }

    /**
     * Create an HTML input element for single line edit.
     *
     * @param doc The document in which to create the HTML element.
     * @param edit The edit component.
     * @return The HTML element created.
     */
    protected ViewElement createTextInput(ViewDocument doc, Edit edit)
    {
        ViewElement textInput = doc.createElement("input");

        // A masked edit uses the password input type, so the browser hides the typed characters.
        textInput.setAttribute("type", edit.isMaskInput() ? "password" : "text");

        //Default value
        if(edit.getValue()!= "")
            textInput.setAttribute("value", edit.getValue());

        //size of the input box
        if (edit.getCharactersPerLine() > 0)
        {
            // A width of zero or less omits size, leaving the browser default.
            textInput.setAttribute("size", String.valueOf(edit.getCharactersPerLine()));
        }

        //maximum number of characters
        if (edit.getMaxCharacters() > 0)
        {
            // A limit of zero or less omits maxlength, so input length is not limited.
            textInput.setAttribute("maxlength", String.valueOf(edit.getMaxCharacters()));
        }

        return textInput;
    }


    /**
     * Create an HTML input element for multi-line edit (textarea).
     *
     * @param doc The document in which to create the HTML element.
     * @param edit The edit component.
     * @return The HTML element created.
     */
    protected ViewElement createTextarea(ViewDocument doc, Edit edit)
    {
        ViewElement textarea = doc.createElement("textarea");

        // Number of lines in the edit.
        textarea.setAttribute("rows", String.valueOf(edit.getLines()));

        // Number of characters per line.
        if (edit.getCharactersPerLine() > 0)
        {
            textarea.setAttribute("cols", String.valueOf(edit.getCharactersPerLine()));
        }

        // The default value.
        if (edit.getValue().length() > 0)
        {
            // A textarea's initial value is its child text, not a value attribute. getValue must
            // be non-null here.
            textarea.appendChild(doc.createTextNode(edit.getValue()));
        }

        return textarea;
    }

}
