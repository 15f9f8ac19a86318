/*
 * Renders a RadioButton model component as a div that wraps a radio input and, when the component
 * has a title, a label bound to that input by id. The shared default attributes are first written
 * onto the input and then redistributed: the tooltip and the context-menu handler end up on the
 * div, and the double-click and context-menu handlers are stripped from the input. The method
 * appends everything to parentNode and returns null instead of any child elements.
 */
package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.render.view.ViewConstants;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.render.view.dhtml.util.CSSStyleMaker;

public class RadioButtonView extends ComponentView implements ViewConstants{
	
	public ViewElement[] generateView(ViewDocument doc, ViewElement parentNode,Component component) 
			throws ViewException {
				
		RadioButton rb = (RadioButton) component;
		ViewElement div = doc.createElement("div",null,rb);
		if(rb.getStyle()!=null) CSSStyleMaker.applyStyle(div,component);
		ViewElement input = doc.createElement("input","radio_",rb);
		setDefaultComponentAttributes(doc, input, rb);
		
		// Moving the tooltip to the div makes it cover both the input and the label that is added
		// to the same div later.
		if (input.hasAttribute("title")){
			div.setAttribute("title", input.getAttribute("title"));
			input.removeAttribute("title");
		}
		// This read must happen before the context-menu handler is removed from the input below,
		// because the div takes its value from the input.
		if (rb.getRightClickMenu() != null){
			div.setAttribute("oncontextmenu", input.getAttribute("oncontextmenu"));
		}
		String displayText = rb.getTitle();
		char accessKey = rb.getAccesskey();

		input.removeAttribute("ondblclick");
		input.removeAttribute("oncontextmenu");
		// Inline style is dropped from the input only when a label follows; the div may already
		// carry the component style from CSSStyleMaker.
		if (displayText != null){
			if(input.getAttribute("style") != null)
				input.removeAttribute("style");
		}
		input.setAttribute("type", "radio");
		if (rb.getGroupName() != null){
			input.setAttribute("name", rb.getGroupName());
		}
		if (rb.getName() != null){
			input.setAttribute("value", rb.getName());
		}
		if (rb.isChecked()){
			input.setAttribute("checked", "checked");
		}
		if (!rb.isClickable()) {
			input.setAttribute("readonly", "readonly");
		}
		// A radio for which no events are generated is emitted disabled, and the label checks for
		// this further down.
		if (!shouldGenerateEvents(doc, rb)) {
			input.setAttribute("disabled", "disabled");
		}
		div.appendChild(input);
		parentNode.appendChild(div);
		if (displayText != null){
			ViewElement label = doc.createElement("label");
			// The label's for points at the input id set by setDefaultComponentAttributes, so
			// clicking the text selects the radio.
			label.setAttribute("for", input.getAttribute("id"));
			label.setAttribute("class", input.getAttribute("class"));
			if (!rb.isTextWrapped()) {
				label.setStyle("white-space", "nowrap");
			}
			if (input.hasAttribute("disabled")) {
				disableComponent(doc, label);
			}
			// Gecko gets a non-breaking space between the radio and its text.
			if (doc.isGecko()) {
				label.appendChild(doc.createTextNode("\u00a0"));
			}
			// A zero char means no access key; createAccessKey may return changed display text,
			// and that text is used below.
			if (accessKey > (char)0) {
				displayText = createAccessKey(doc, label, component, displayText, accessKey, true);
			}
			label.appendChild(doc.createTextNode(displayText));
			div.appendChild(label);
		}
		
		// The focus script goes after the div, so it sits behind the input it targets.
		if (rb.isSelected()) {
			parentNode.appendChild(createInFocusScript(doc, input));
		}

		return null;
		
	}
}
