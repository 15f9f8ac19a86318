package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.render.view.ViewConstants;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.render.view.dhtml.util.CSSStyleMaker;

/**
 * Generates the view for a RadioButton object.
 */
public class RadioButtonView extends ComponentView implements ViewConstants
{
    /**
     * Generates the view for a RadioButton object.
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
        RadioButton radioButton = (RadioButton)comp;
        // The div holds the radio input and its label, so the component style applies to the pair.
        ViewElement viewElement = doc.createElement("div", null, radioButton);

        if (radioButton.getStyle() != null)
            CSSStyleMaker.applyStyle(viewElement, comp);
        ViewElement radioBtn = doc.createElement("input", "radio_", radioButton);
        setDefaultComponentAttributes(doc, radioBtn, radioButton);

        // Move the title attribute (the tooltip) up into the div.
        if (radioBtn.hasAttribute("title"))
        {
            viewElement.setAttribute("title", radioBtn.getAttribute("title"));
            radioBtn.removeAttribute("title");
        }

        //Copy the oncontextmenu from the radio button to the div
        if (radioButton.getRightClickMenu() != null)
        {
            // The handler is copied here before it is removed from the input below. Swapping these
            // steps would lose it.
            viewElement.setAttribute("oncontextmenu",
                                     radioBtn.getAttribute("oncontextmenu"));
        }

        // Save off the title for the label, remove the dblclick and context menu handlers from the radio button
        String title = radioButton.getTitle();
        char accessKey = radioButton.getAccesskey();
        // Double clicks are dropped. The context menu then fires only from the div.
        radioBtn.removeAttribute("ondblclick");
        radioBtn.removeAttribute("oncontextmenu");

        // Drop the style and move the class to the div, as it styles the radio button + label pair, not just the radio button.
        if (radioBtn.getAttribute("style") != null)
            radioBtn.removeAttribute("style");
        if (radioBtn.getAttribute("class") != null)
        {
            viewElement.setAttribute("class", radioBtn.getAttribute("class"));
            radioBtn.removeAttribute("class");
        }



        // The type is set after the default attributes, so they cannot override it.
        radioBtn.setAttribute("type", "radio");
        // Buttons sharing a group name form one browser group, where only one can be checked.
        if (radioButton.getGroupName() != null)
            radioBtn.setAttribute("name", radioButton.getGroupName());
        if (radioButton.getName() != null)
            radioBtn.setAttribute("value", radioButton.getName());
        if (radioButton.isChecked())
            radioBtn.setAttribute("checked", "checked");

        if (!radioButton.isClickable()) {
            radioBtn.setAttribute("readonly", "readonly");
        }

        // Without events the input is disabled. A non-clickable one is only marked readonly.
        if (!shouldGenerateEvents(doc, radioButton)) {
            radioBtn.setAttribute("disabled", "disabled");
        }

        viewElement.appendChild(radioBtn);
        parent.appendChild(viewElement);

        // The label follows the input inside the div. Its for attribute points at the input id, so
        // clicking the text selects the button.
        if (title != null) {

            // Create the label LAST, after the input.
            ViewElement label = doc.createElement("label");
            label.setAttribute("for", radioBtn.getAttribute("id"));
            if (!radioButton.isTextWrapped())
                label.setStyle("white-space", "nowrap");
            // This relies on the disabled attribute set above, so the label greys out with the
            // input.
            if(radioBtn.hasAttribute("disabled")) {
                disableComponent(doc, label);
            }

            // add a non breaking space before the text for firefox since it doesn't recognize margin-right
            // on the <input> element.
            if (doc.isGecko())
                label.appendChild(doc.createTextNode("\u00a0"));

            // '\0' means no access key. createAccessKey returns the text still to be appended.
            if ( accessKey > '\0' ) {
                title = createAccessKey(doc, label, comp, title, accessKey, true);
            }

            label.appendChild(doc.createTextNode(title));
            viewElement.appendChild(label);
        }

        // The focus script goes into the parent after the div, not inside it.
        if (radioButton.isSelected()) {
            parent.appendChild(createInFocusScript(doc, radioBtn));
        }

        return null;
    }
}
