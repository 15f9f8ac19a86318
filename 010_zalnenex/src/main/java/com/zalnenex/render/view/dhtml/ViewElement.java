package com.zalnenex.render.view.dhtml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.ElementImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;

public class ViewElement extends ElementImpl {
    /**
     * Storage for style lookup lazily materialized upon calling
     * any map management operation.
     */
    private HashMap styles = null;
    
    // guards against nesting
    private boolean writing = false;
    
    /**
     * @see ElementImpl#ElementImpl(DocumentImpl, String)
     */
    public ViewElement(Document doc, String tagName) {
        // doc must be a Xerces DocumentImpl or the cast throws.
        super((DocumentImpl) doc, tagName);
    }
    
    /**
     * @see Element#setAttribute(java.lang.String,java.lang.String)
     */
    public void setAttribute(String name, String value) {
        // An explicit style string replaces any pending style map, dropping changes made with
        // setStyle that were not written out yet.
        super.setAttribute(name, value);
        // Invalidate style map entries
        if ("style".equals(name)) {
            styles = null;
        }
    }

    /**
     * @see Element#getAttribute(java.lang.String)
     */
    public String getAttribute(String name) {
        if (styles != null) {
            // We defer the writing of the styles map to the DOM model
        	//   in order to avoid extra object instantiations.
            if ("style".equals(name)) {
            	writeStyleAttribute();
            }
        }
        return super.getAttribute(name);
    }
    
    /**
     * @see Element#getAttributeNode(java.lang.String)
     */
    public Attr getAttributeNode(String name) {
    	  // The style map is written to the attribute first, so the node returned shows the
    	  // current styles.
    	  if (styles != null) {
             // We defer the writing of the styles map to the DOM model
         //   in order to avoid extra object instantiations.
           if ("style".equals(name)) {
           	writeStyleAttribute();
           }
       }
        return super.getAttributeNode(name);
    }
    
    /**
     * @see Element#removeAttributeNode(org.w3c.dom.Attr)
     */
    public Attr removeAttributeNode(Attr at) throws DOMException {
        if ("style".equals(at.getName())) {
            styles = null;
        }
        return super.removeAttributeNode(at);
    }
    
    /**
     * @see Element#removeAttribute(java.lang.String)
     */
    public void removeAttribute(String name) {
        if ("style".equals(name)) {
            styles = null;
        }
        super.removeAttribute(name);
    }
    
    /**
     * @see Element#setAttributeNode(org.w3c.dom.Attr)
     */
    public Attr setAttributeNode(Attr newAt) throws DOMException {
        // Replacing the style node discards pending styles only when a map exists; otherwise there
        // is nothing to drop.
        if (styles != null) {
            if ("style".equals(newAt.getName())) {
                styles = null;
            }
        }
        return super.setAttributeNode(newAt);
    }
    
    /**
     * @see Element#hasAttributes()
     */
    public boolean hasAttributes() {
    	// Pending styles count as attributes even before they are written out, so outputHTML still
    	// sees them.
    	if (styles != null) {
    		return true;
    	}
    	
    	return super.hasAttributes();
    }
    
    /**
     * hasAttribute(String name) method is a level 2 DOM API
     * 
     * @see Element#hasAttribute(java.lang.String)
     */
    public boolean hasAttribute(String name) {
    	if (styles != null) {
    		if ("style".equals(name)) {
    			return true;
    		}
    	}
    	
    	return super.hasAttribute(name);
    }
    
    /**
     * @see Element#getAttributes()
     */
    public NamedNodeMap getAttributes() {
        // Write any pending styles to the "style" attribute before
        // handing out the attribute map.
        writeStyleAttribute();
        return super.getAttributes();
    }
    
    
    /**
     * Returns a style by its property name.
     */
    public String getStyle(String propName) {
        loadStyleMap();
        return (String) styles.get(propName);
    }
    
    public void setStyle(String propName, String value) {
        loadStyleMap();
        styles.put(propName, value);
    }
    
    /**
     * Without a loaded map this does nothing, so a style that exists only in the attribute text is
     * not removed.
     */
    public void removeStyle(String propName) {
        if (styles != null) {
        	styles.remove(propName);
        }
    }
    
    /**
     * Tests whether a style has been set. 
     */
    public boolean hasStyle(String propName) {
        // Loads the style map as a side effect, so the next getAttributes call will write the map
        // back out.
        return getStyle(propName) != null;
    }

    /**
     * Clears all styles in the element removing the "style"
     * attribute from the list of attributes.
     * 
     * @see ViewElement#removeAttribute(String)
     */
    public void clearAllStyles() {
    	removeAttribute("style");
    }
    
    /**
     * Iterate over all styles by their property names.
     */
    public Iterator iterateStyleNames() {
        loadStyleMap();
        return styles.keySet().iterator();
    }
    
    /**
     * Iterate over all style entries.
     */
    public Iterator iterateStyleEntrySet() {
        loadStyleMap();
        return styles.entrySet().iterator();
    }
    
    /**
     * Write the styles map to the style attribute of the
     * element.
     */
    private void writeStyleAttribute() {
    	// If we're in the middle of writing the style attribute
    	//  then we don't want to create a new one, as that
    	//  would be nesting.
    	
        if (writing || styles == null) {
        	return;
        }
        if (styles.size() == 0) {
        	clearAllStyles();
        	return;
        }
    		
        StringBuffer sb = new StringBuffer(400);
        // Entries come out in HashMap order, so property order within the style string is not
        // kept. {width=10px} becomes "width:10px;".
        for (Iterator i = styles.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry)i.next();
            sb.append((String)e.getKey());
            sb.append(":");
            sb.append((String)e.getValue());
            sb.append(";");
        }
        try {
        	writing = true;
        	super.setAttribute("style", sb.toString());
        	// Invalidate the cache so it is always dirty/lazy
        	styles = null;
        } finally {
        	writing = false;
        }
    }

    /**
     * Lazily load the internal style map.
     */
    private void loadStyleMap() {
        if (styles != null) {
        	return;
        }
            
        styles = new HashMap();
        String buf = super.getAttribute("style");
        if (buf != null && buf.length() > 0) {
            // Tokenize the style String and insert it in the Map.
            int beg = 0, delim1 = 0, delim2 = -1;
            // Splits on ':' then ';'. "a:1;b:2" gives {a=1, b=2}. A value that contains ':' or
            // ';', such as a URL, is split wrongly. Text after the last ';' that has no ':' is
            // ignored.
            while ((delim1 = buf.indexOf(":", beg)) != -1) {
                // key is in [beg, delim1)...
                String key = buf.substring(beg, delim1).trim();
                delim2 = buf.indexOf(";", delim1 + 1);
                if (delim2 == -1) {
                    styles.put(key, buf.substring(delim1+1).trim());
                    beg = buf.length();
                } else {
                    // value is in [delim1+1, delim2)...
                    styles.put(key, buf.substring(delim1+1, delim2).trim());
                    beg = delim2 + 1;
                }
            }
        }
    }
}
