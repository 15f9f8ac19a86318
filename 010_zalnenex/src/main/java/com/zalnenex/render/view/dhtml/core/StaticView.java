/*
 * Renders a Static text component as an anchor, a label, or a plain div or span, and fills the
 * element with the component's title text. generateView chooses the element and sets the cursor
 * and wrapping styles. The public static appendStaticTextElements does the text work (access key,
 * label target, edge spaces, line breaks), and it works on any element passed to it. An invisible
 * Static produces nothing.
 */
package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.core.ClientLink;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.util.TextFormat;

import java.util.StringTokenizer;

public class StaticView extends ComponentView
{
	public StaticView() {
		super();
	}

	public ViewElement[] generateView(ViewDocument doc, ViewElement parentNode,Component component) 
        throws ViewException {
        
        Static s = (Static)component;

		if(component.isVisible()) {
			// render static text
			String target = s.getActionItem();
			ClientLink cl = s.getClientLink();
            ViewElement staticElement = null;
			// An enabled client link becomes an anchor. With no action item the element is a div
			// on Gecko and a span elsewhere. With an action item it is a label that points at that
			// component.
			if( cl != null && (!s.isDisabled())) {
				staticElement = createAnchorElement( doc, cl );
			}else if (target == null){
                if(doc.isGecko()){
                    staticElement = doc.createElement("div");
                }else{
                    staticElement = doc.createElement("span");
                }
            }
            else {
				staticElement = doc.createElement("label");
			}
            
            setDefaultComponentAttributes( doc, staticElement, component );
			appendStaticTextElements( doc, staticElement, s, target );
			
			if (!s.isTextWrapped()) {
				staticElement.setStyle("white-space", "nowrap");
			}
			// A padded element with no explicit height is given height 1.
			if (staticElement.hasStyle("padding") && !staticElement.hasStyle("height")) {
			    staticElement.setStyle("height","1");
			}

			// The hand cursor is used only when the component is enabled and either has a client
			// link or is clickable.
			if (!s.isDisabled())	{
				if(cl != null)	{
					staticElement.setStyle("cursor", "hand");
				}else if (s.isClickable()) {
					staticElement.setStyle("cursor", "hand");
				}
			}
			parentNode.appendChild(staticElement);
		}
		return null; //presently no traces are needed
	}

    /**
     * Mutates displayText step by step and appends the result as text nodes and br elements to
     * staticElement.
     */
    public static void appendStaticTextElements( 
        ViewDocument doc, ViewElement staticElement, Static s, String actionItem ) {

        String displayText = s.getTitle();
        char accessKey = s.getAccesskey();

        if(accessKey > (char)0) {
            displayText = createAccessKey(doc, staticElement, s, displayText, accessKey, true);
        }

        // The action item name is resolved through the outer container; if no component matches,
        // no for attribute is written.
        if( actionItem != null ) {
            Component comp = s.getOuterContainer().searchForComponent( actionItem );
            if( comp != null ) {
                staticElement.setAttribute( "for", makeElementID(null, comp ) );
            }
        }

        if( displayText == null || displayText.length() == 0 ){
            displayText = "&nbsp;"; //empty label
        }
        else if (displayText.charAt( 0 ) == ' ') {
            displayText = "&nbsp;" + displayText.substring( 1 );
        }
        // displayText is non-empty at this point, so reading its last character is in range.
        if (displayText.charAt( displayText.length() - 1 ) == ' ')
        {
            displayText = displayText.substring( 0, displayText.length() - 1 ) + "&nbsp;";
        }
        if (displayText.indexOf("\n")!=-1)
        {
            //replace both the instances of \r\n|\n\r and take care of both types of line seperation.
            displayText=TextFormat.replace(TextFormat.replace(displayText,"\r\n", "\n"),"\n\r", "\n");

            final String seperaterStr="\n";
            
            // With returnDelims set to true, each "\n" comes back as its own token, so "a\n\nb"
            // yields the text a, two br elements, and then the text b.
            StringTokenizer st= new StringTokenizer(displayText,seperaterStr, true);
            while (st.hasMoreTokens())
            {
                String elemStr= st.nextToken();
                if(seperaterStr.equals(elemStr))
                {
                    staticElement.appendChild(doc.createElement("br"));
                    continue;
                }
                staticElement.appendChild(doc.createTextNode(elemStr));
            }
        }
        else
        {
        staticElement.appendChild(doc.createTextNode(displayText));
        }
    	
    }



}
