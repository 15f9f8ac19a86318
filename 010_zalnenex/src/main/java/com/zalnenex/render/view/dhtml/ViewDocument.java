package com.zalnenex.render.view.dhtml;

import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.render.RenderException;
import com.zalnenex.render.view.ViewContext;
import com.zalnenex.render.view.dhtml.core.ComponentView;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.TextFormat;
import com.ibm.icu.text.UCharacterIterator;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Locale;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.HTMLSerializer;
import org.apache.xml.serialize.OutputFormat;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class ViewDocument {

    public static String BLOXROOT = "bloxroot";
    
    private Document document = null;
    private ViewElement root = null;
    private boolean indent = false;
    private boolean limitLineLengths = true;
    private String docRoot = BLOXROOT;        // Root tag of the document; defaults to "bloxroot".
    
    private boolean selectTagInContents = false;
    
    private ComponentContainer topLevelContainer = null;
    private ComponentContainer outerContainer = null;
    
    private Boolean recordMode = null;
    private Boolean generateElementNames = null;
    private boolean isGecko = false;
    private ViewContext viewContext = null;
    
    // If initialPageLoad is set to true, we will assume that the page is being loaded for the first time. 
    private boolean initialPageLoad = false;
    // If accessibility.screenReader is set to true, we will create UI differently
    private Boolean screenReaderMode = null;
    // If accessibility.keyboardAccelerators is set to false, we will not use any keyboard accelerator
	private Boolean acceleratorsEnabled = null;
    
    protected String[] entityCodes = null; 
    private static String[] entityCodesForIE = new String[256];
	private static String[] entityCodesForGecko = new String[256];

	static final String charReplacement = "?";
	// Characters that are not escaped for Gecko but replaced by charReplacement instead.
	// Only characters below 256 are handled.
	private static final int[] badCharsForGecko = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27 };

	// A hash keyed on Document elements that shouldn't be terminated with closing tags.
	static final HashMap unterminatedHTMLTags = new HashMap();
	
	// A hash keyed on all multi-valued attribute names, e.g. "compact", and containing companion hash of pertinent element names,
	// e.g. "dir" => "dir".
	static final HashMap attributesWithoutValues = new HashMap();
	
	// Here we list attributes whose values are never escaped or transformed.
	static final HashMap attributesNotScanned = new HashMap();
	
	// Plain attributes that are written without a value for the listed elements.  The first entry of each row is the attribute,
	// subsequent entries are the element names for which it applies.
	private static final String[][] attributeVersusTags =
	{
			{ "checked", "input" },
			{ "compact", "dir", "dl", "menu", "ol", "ul" },
			{ "declare", "object" },
			{ "defer", "script" },
			{ "disabled", "button", "input", "optgroup", "option", "select", "textarea" },
			{ "ismap", "image", "input"},
			{ "multiple", "select"},
			{ "nohref", "area" },
			{ "noresize", "frame" },
			{ "noshade", "hr" },
			{ "nowrap", "td", "th" },
			{ "readonly", "button", "input", "textarea" },
			{ "selected", "option" }
	};

    static {
    	int i;
    	
    	// Create internal use only class EntityCodes instance to gain access to the (protected) map for IE entities.
    	EntityCodes entityCodes = new EntityCodes();
        // Index 0 and 1 are overwritten below, so the loop starts at 2. A null entry means the
        // character is written as itself.
        for( i = 2; i <= 255; i++ ){
            entityCodesForIE[i] = entityCodes.getEntityRef(i);
            
            if(entityCodesForIE[i]!=null){
                entityCodesForIE[i] = "&"+entityCodesForIE[i]+";"; // convert to a legal entity
            }
        }
        
        // NUL is dropped from text output entirely.
        entityCodesForIE[0] = "";
        entityCodesForIE[1] = "&#0001;"; // could be a marker for unknowns
        // Ampersands pass through unchanged, so text that already holds entity references such as
        // "&lt;" is not double-escaped.
        entityCodesForIE[38] = null;  // Ampersands aren't translated
        
        // In order to handle bad entities for Gecko, we create a different array of escape codes.  
        // They're the same as for IE except for the entries for our list of bad character values.  
        // A "?" is substituted instead so the browser doesn't fail when parsing.
        i = 0;
		// badCharsForGecko must stay sorted ascending; the single index i only advances on a
		// match, so an out-of-order value would never be replaced.
		for( int c = 0; c < entityCodesForIE.length; c++ ){
			if (i < badCharsForGecko.length && c == badCharsForGecko[i]) {
				// These control characters become "?" for Gecko instead of an entity reference.
				entityCodesForGecko[c] = charReplacement;
				i++;
			}
			else {
				entityCodesForGecko[c] = entityCodesForIE[c];
			}
        }
    }

    static {
    	// Create hash of HTML unterminated tags
    	unterminatedHTMLTags.put("area", "area");
    	unterminatedHTMLTags.put("base", "base");
    	unterminatedHTMLTags.put("basefont", "basefont");
    	unterminatedHTMLTags.put("br", "br");
    	unterminatedHTMLTags.put("col", "col");
    	unterminatedHTMLTags.put("frame", "frame");
    	unterminatedHTMLTags.put("hr", "hr");
    	unterminatedHTMLTags.put("img", "img");
    	unterminatedHTMLTags.put("input", "input");
    	unterminatedHTMLTags.put("isindex", "isindex");
        unterminatedHTMLTags.put("link", "link");
        unterminatedHTMLTags.put("meta", "meta");
        unterminatedHTMLTags.put("param", "param");
        unterminatedHTMLTags.put("option", "option");
        
        // Create "attributesWithoutValues" hash with entries for all attributes listed above in the attributeVersusTags table
        for (int row = 0; row < attributeVersusTags.length; row++) {
        	// Row layout is attribute name first, then the element names; a row with only one
        	// entry yields an empty element set, so the attribute would always keep its value.
        	String[] set = attributeVersusTags[row];
        	HashMap elementNames = new HashMap();
        	for (int i = 1; i < set.length; i++) {
        		elementNames.put(set[i], set[i]);
        	}
        	attributesWithoutValues.put(set[0], elementNames);
        }

        // Create "attributesNotScanned" hash with entries for HTML attributes whose values are written without entity transformation
        attributesNotScanned.put("id", "id");
        attributesNotScanned.put("class", "class");
        attributesNotScanned.put("style", "style");
        attributesNotScanned.put("col", "col");
        attributesNotScanned.put("busy", "busy");
        attributesNotScanned.put("isrowheader", "isrowheader");
        attributesNotScanned.put("iscolheader", "iscolheader");
        attributesNotScanned.put("pid", "pid");
        attributesNotScanned.put("src", "src");
        attributesNotScanned.put("alt", "alt");
        attributesNotScanned.put("width", "width");
        attributesNotScanned.put("height", "height");
        attributesNotScanned.put("cellspacing", "cellspacing");
        attributesNotScanned.put("cellpadding", "cellpadding");
        attributesNotScanned.put("row", "row");
        attributesNotScanned.put("islckdcol", "islckdcol");
        attributesNotScanned.put("align", "align");
        attributesNotScanned.put("valign", "valign");
        attributesNotScanned.put("border", "border");
        attributesNotScanned.put("gid", "gid");
        attributesNotScanned.put("hspace", "hspace");
        attributesNotScanned.put("vspace", "vspace");
        attributesNotScanned.put("uid", "uid");
        attributesNotScanned.put("genm", "genm");
        attributesNotScanned.put("is_submenu", "is_submenu");
        attributesNotScanned.put("dindex", "dindex");
        attributesNotScanned.put("is_menutopic", "is_menutopic");
        attributesNotScanned.put("roll", "roll");
        attributesNotScanned.put("depressed", "depressed");
        attributesNotScanned.put("bordercolor", "bordercolor");
        attributesNotScanned.put("maxwidth", "maxwidth");
        attributesNotScanned.put("istoolbarbutton", "istoolbarbutton");
        attributesNotScanned.put("ntyp", "ntyp");
        attributesNotScanned.put("islckdrow", "islckdrow");
        attributesNotScanned.put("rowspan", "rowspan");
        attributesNotScanned.put("colspan", "colspan");
        attributesNotScanned.put("tabindex", "tabindex");
        attributesNotScanned.put("nenb", "nenb");
   }

    /**
     * Create a top level view document.
     */
    public ViewDocument(ViewContext viewContext) throws Exception {
    	// The top-level document uses "bloxroot" as its wrapper element.
    	this(BLOXROOT, viewContext);
    }
    
    /**
     * Create a nested document.
     * 
     * @param docRoot String containing the name of the document root element.
     * @param viewContext
     * @throws Exception
     */
    public ViewDocument(String docRoot, ViewContext viewContext) throws Exception {
        this.docRoot = docRoot;
        this.viewContext = viewContext; 
        document = new DocumentImpl();
        // createElement reads initialPageLoad, which is still false here, so a "script" root would
        // get run="true".
        root = createElement(docRoot);
        document.appendChild(root);
        
        // A null context or user agent is treated as a non-Gecko browser and gets the IE entity
        // table.
        this.isGecko = ((viewContext!=null) && (viewContext.getUserAgent() != null)) ? viewContext.getUserAgent().isGecko() : false;

        if (isGecko)
        	entityCodes = entityCodesForGecko;
        else
        	entityCodes = entityCodesForIE;
    }

    public boolean isGecko() {
		return isGecko;
	}

	public boolean isInitialPageLoad() {
		return initialPageLoad;
	}

	public boolean isScreenReaderMode(Component component) {
    	// The answer is computed once from the first component passed in and cached for the life
    	// of this document; later components cannot change it.
    	if (screenReaderMode == null) {
    		if ("true".equalsIgnoreCase(getUserModelProperty(component, "accessibility.screenReader"))) {
    			screenReaderMode = Boolean.TRUE;
    		} else {
    			screenReaderMode = Boolean.FALSE;
    		}
    	}
		return screenReaderMode.booleanValue();
	}
    
	public boolean isKeyboardAcceleratorsEnabled(Component component) {
        if (acceleratorsEnabled == null) {
            // Accelerators stay enabled unless the property is exactly "false", ignoring case; a
            // missing property counts as enabled.
            if ("false".equalsIgnoreCase(getUserModelProperty(component, "accessibility.keyboardAccelerators"))) {
                acceleratorsEnabled = Boolean.FALSE;
            } else {
                acceleratorsEnabled = Boolean.TRUE;
            }
        }
        return acceleratorsEnabled.booleanValue();
    }

    private String getUserModelProperty(Component component, String key) {
        ComponentContainer topLevel = getTopLevelContainer(component);
        // Outside a BloxModel there are no user model properties, so every lookup yields null and
        // the callers fall back to their defaults.
        if (topLevel instanceof BloxModel) {
        	return ((BloxModel)topLevel).getUserModelProperty(key);
        }
        return null;
	}
    
	public Document getDocument() {
		return document;
	}
	
	public void setOutputIndenting(boolean indent) {
		this.indent = indent;
	}
	
	public void setLimitLineLengths(boolean limitLineLengths) {
		this.limitLineLengths = limitLineLengths;
	}

	public ViewElement getRootElement() {
		return root;
	}

	public boolean isSelectTagInContents() {
		return selectTagInContents;
	}
	
	/**
	 * Remember whether we're initially loading the page.
	 */
	public void setInitialPageLoad(boolean initialPageLoad) {
		this.initialPageLoad = initialPageLoad; 
	}
	
	public ViewElement createElement(String name) {
		ViewElement elem = new ViewElement(document, name);
		
		// Scripts added after the first page load are marked run="true"; on the initial load no
		// such marker is set.
		if (!initialPageLoad && "script".equals(name)) {
			elem.setAttribute("run", "true");
		} else if ("select".equals(name)) {
			// remember that the contents hold a select tag
			selectTagInContents = true;
		}
		
		return elem;
	}

	/**
	 * This is a convenience method for creating an element and assigning its
	 * id in the same step. It will use the proper method to generate the id
	 * on the component's behalf based on the context of the operation. 
	 */
	public ViewElement createElement(String name, String idName, Component genFactoryComponent) {
		ViewElement elem = createElement(name);
		ComponentView.setElementID(elem, idName, genFactoryComponent);
		return elem;
	}
	
	/**
	 * Constructs a Comment node.
	 * 
	 * @param data - the Comment node text.
	 * 
	 * @return The new Comment node.
	 */
	public Comment createComment(String data) {
		return document.createComment(data);
	}
	
	/**
	 * Constructs a CDATASection node.
	 * 
	 * @param data - the CDATASection node text.
	 * 
	 * @return The CDATASection node.
	 */
	public CDATASection createCDATASection(String data) {
		return document.createCDATASection(data);
	}
		
	/**
	 * Constructs a TextNode.  It also replaces "&nbsp;" with a non-breaking space character.
	 * 
	 * @param text - the TextNode's text.
	 * @return The Text node.
	 */
	public Text createTextNode(String text) {
		if (text == null) {
			return document.createTextNode("");
		}

		// entityReplacement is shared with outputText, so this method must not run while a write
		// is in progress on the same document.
		MutableString ms = entityReplacement;
		
		ms.clear();
		ms.append(text);
		// Only the literal "&nbsp;" is converted; U+00A0 lies under 256, so outputText may turn it
		// back into an entity for output.
		ms.replace("&nbsp;", "\u00A0");
		
		return document.createTextNode(ms.toString());
	}

	/**
	 * Constructs a node of HTML mark-up. Put in an element whose RAW_HTML attribute is "true", it
	 * is written as it stands.
	 * 
	 * @param html - the mark-up.
	 * @return The Text node.
	 */
	public Text createHtmlNode(String html) {
		return document.createTextNode(html);
	}

	/**
	 * Classic DOM method for finding an element with a certain id attribute in the mark-up.
	 * 
	 * Falls back to searching the tree for an "id" attribute when the document lookup finds nothing. 
	 * 
	 * @param id String id.
	 */
	public ViewElement getElementById(String id) {
		// The DOM lookup finds only ids registered with the document; attributes set with
		// setAttribute are not registered that way, hence the tree search.
		Element elem = document.getElementById(id);
		if (elem == null) {
			NodeList nodeList = root.getChildNodes();
			elem = findElementById(id, nodeList);
		}
		return (ViewElement) elem;
	}
	
	/**
	 * Depth-first search in document order; the first match wins, so for duplicate ids the
	 * earliest element is returned.
	 */
	private ViewElement findElementById(String id, NodeList nodeList) {
		ViewElement result = null;
		
		if (nodeList == null)
			return null;
		
		for (int i = 0; i < nodeList.getLength(); i++) {
			if (nodeList.item(i) instanceof Element) {
				Element e = (Element) nodeList.item(i);
				
				if (id.equals(e.getAttribute("id"))) {
					// Any matching element is cast to ViewElement, so elements created outside
					// createElement would throw ClassCastException here.
					result = (ViewElement) e;
					break;
				} else {
					// recursively drill down...
					result = findElementById(id, e.getChildNodes());
					if (result != null)
						break;
				}
			}
		}
		return result;
	}
	
	public void appendChild(Element element) {
		root.appendChild(element);
	}

	public NodeList getChildNodes() {
		return root.getChildNodes();
	}
	
	public Node getFirstChild() {
		return root.getFirstChild();
	}

	public Node getLastChild() {
		return root.getLastChild();
	}
	
	public int size() {
		return root.getChildNodes().getLength();
	}

	public void clear() {
		// Nuke old content
		if (root.hasChildNodes()) {
			while (root.getFirstChild() != null) {
				root.removeChild(root.getFirstChild());
			}
		}
	}
	
	public ComponentContainer getOuterContainer(Component comp) {
		// Cached from the first component asked about; later calls return that container whatever
		// component is passed.
		if (outerContainer == null) { 
			outerContainer = comp.getOuterContainer();
		}
		
		return outerContainer;
	}
	
	public ComponentContainer getTopLevelContainer(Component comp) {
		if (topLevelContainer == null) {
			topLevelContainer = comp.getTopLevelContainer();
		}
		
		return topLevelContainer;
	}

	public String getBloxName(Component comp) {
		Component tlc = getTopLevelContainer(comp);
		return (tlc == null) ? null : tlc.getName();
	}

	public String getLocalizedString(Component comp, String key) {
		// Throws ClassCastException if the top-level container is not a BloxModel.
		return ZalneNex.getLocalizedString(((BloxModel)getTopLevelContainer(comp)).getLocales(), key);
	}

	public ViewContext getViewContext(Component comp) {
		return viewContext;
	}
	
	public boolean isRecordMode(Component comp) {
		if (recordMode == null) {
			ViewContext vc = getViewContext(comp);
			// Evaluated once per document; a missing context or missing debug options means record
			// mode is off.
			recordMode = new Boolean((vc != null) && (vc.getDebugOptions() != null) && vc.getDebugOptions().isDebugRecordEnabled());
		}
		return recordMode.booleanValue();
	}
	
	public boolean isGenerateElementNames(Component comp) {
		if (generateElementNames == null ) {
			String generateProperty = getUserModelProperty(comp, "optimize.outputNames");
			// Names are generated unless the property is exactly "false", ignoring case.
			if (generateProperty != null && "false".equalsIgnoreCase(generateProperty))
				generateElementNames = Boolean.FALSE;
			else
				generateElementNames = Boolean.TRUE;
		}
		return generateElementNames.booleanValue();
	}

	/**
	 * Serializes the contents of the document root using the Xerces HTML serializer.
	 * 
	 * @see #toString()
	 */
	public String toStringUsingHTMLSerializer() {
		// check for no markup
		if (root.getChildNodes().getLength() == 0) {
			return "";
		}

		try {
			StringWriter output = new StringWriter();
			
			// Setup serialized output style
			OutputFormat outputFormat = new OutputFormat(document);
			outputFormat.setIndenting(indent);
			outputFormat.setOmitXMLDeclaration(true);
			outputFormat.setOmitDocumentType(true);
			outputFormat.setPreserveSpace(true);
			outputFormat.setStandalone(false);
			outputFormat.setMethod("html");
			outputFormat.setIndent(4);
			outputFormat.setEncoding("UTF-8");
			// Script bodies are written without escaping so the code runs as written.
			outputFormat.setNonEscapingElements(new String[] {"script"});
			
			HTMLSerializer ser = new HTMLSerializer(output, outputFormat);
			
			ser.serialize(document);
			
			String markup = output.toString();

			// Undo the escaping of ampersands done by the serializer.
			markup = TextFormat.replace(markup, "&amp;", "&");

			String viewId = "";
			// Cuts out the text between "<docRoot>" and "</docRoot>". For docRoot "bloxroot" the
			// start offset is the index of "<bloxroot>" plus 8 + 2 = 10 characters.
			viewId = markup.substring(markup.indexOf("<"+docRoot+">") + docRoot.length() + 2, markup.indexOf("</"+docRoot+">"));
			return viewId;
		}
		catch (IOException ie) {
			return null;
		}
	}

	public String toString() {
		StringWriter output = new StringWriter(50000); // expect the view to be big
		write(output);
		return output.toString();
	}

	private int lastLineLength = 0;

	/**
	 * Synchronized because the out buffer and lastLineLength are per-document state that one write
	 * replaces and clears.
	 */
	public synchronized void write(Writer output) {
		// check for no markup
		if (root.getChildNodes().getLength() == 0) {
			return;
		}

		try {
			out = new MutableString(5000);
			lastLineLength = 0;

			// Iterate over the children of the document root, the container for the view
			outputHTML(output, 0, document.getFirstChild().getFirstChild(), isGecko() /* cached locally for performance*/);
			
			out = null;
		}
		catch (Exception e) {
			// Errors are printed but not thrown again, so a failed write can leave partial markup
			// in output.
			e.printStackTrace();
		}
	}

	private void outputHTML(Writer output, int indentLevel, Node viewNode, boolean isGecko) throws Exception {
		do {
			// This changes the element's styles while writing, so writing for Gecko changes the
			// DOM itself.
			if (isGecko && viewNode instanceof ViewElement) {
				final ViewElement elem = (ViewElement)viewNode;
				// Gecko needs border-box sizing on elements with an explicit height or width style.
				if (elem.hasStyle("height") || elem.hasStyle("width")) {
				    elem.setStyle("-moz-box-sizing", "border-box");
				}

			}
			
			boolean newline = true;  
			if (indent) {
				outputIndent(out, indentLevel);
			}

			if (viewNode instanceof Element) {
				
				// Get the tag name
				String tagName = viewNode.getNodeName();

				out.append('<');
				out.append(tagName);

				// Get the attributes for the tag
				if (viewNode.hasAttributes()) {
					
					// Without indenting, a line break goes before the attributes once more than
					// 200 characters have been buffered since the last break, so long lines are
					// split.
					if (indent || !limitLineLengths || out.length()-lastLineLength <= 200) {
						out.append(' ');
					}
					else {
						out.append("\r\n");  // not indenting -- bind an arbitrary 200-char max line length
						lastLineLength = out.length();
					}
					
					outputAttributes(out, viewNode, tagName);
				}
				
				out.append('>');
				if (indent) {
					out.append("\r\n");
				}

				// Recurse the children of the node
				Node child = viewNode.getFirstChild();
				if (child != null) {
					outputHTML(output, indentLevel + 1, child, isGecko);
				}

				// Void elements get no closing tag; their children are still written but never
				// closed.
				if (!unterminatedHTMLTags.containsKey(tagName)) {
					// Close the current tag
					if (indent) {
						outputIndent(out, indentLevel);
					}
					out.append('<');
					out.append('/');
					out.append(tagName);
					out.append('>');
				}
				else {
					newline = false;
				}
			}
			else if (viewNode instanceof CDATASection) {
				out.append("<![CDATA[");
				out.append(viewNode.getNodeValue());
				out.append("]]>");
			}
			else if (viewNode instanceof Text) {
				// Don't escape characters in scripts, nor the mark-up of a RAW_HTML element
				Element parent = (Element) viewNode.getParentNode();
				if (parent.getNodeName().equals("script") || "true".equals(parent.getAttribute("RAW_HTML"))) {
					out.append(viewNode.getNodeValue());
				}
				else {
					outputText(out, viewNode.getNodeValue());
				}
			}
			else if (viewNode instanceof Comment) {
				out.append("<!--");
				out.append(viewNode.getNodeValue());
				out.append("-->");
			}
			else {
				// Any other node type, such as a processing instruction, stops the write with this
				// error code.
				throw new RenderException( -30004, new Object[] {viewNode.getClass().getName()});
			}
			
			// Insert new lines for multi-line view when indenting
			if (newline && indent) {
				out.append("\r\n");
			}

			// Iterate over nodes in same branch level
			viewNode = viewNode.getNextSibling();
			// The buffer is flushed when the top level ends or once more than 3000 characters have
			// built up, which keeps memory bounded for large views.
			if ((viewNode == null && indentLevel == 0) || out.length() > 3000) {
				output.write(out.getValue(), 0, out.length());
				out.clear();
			}
		}
		while (viewNode != null);	
	}

	private void outputIndent(MutableString out, int indentLevel) {
		for (int i = 0; i < indentLevel; i++) {
			out.append("   ");
		}
	}
	
	/**
	 * Characters up to 255 go through the browser's entity table; above that, only the bidi
	 * controls are turned into numeric or named references.
	 */
	private void outputText(MutableString out, String text) {
		// Transform the text to entities for special characters
		MutableString ms = entityReplacement;
		ms.clear();
		UCharacterIterator ui = UCharacterIterator.getInstance(text);
		int cp;
		
    	while ((cp = ui.next()) != UCharacterIterator.DONE) {
    		if (cp <= 255) {
				String entityRef = entityCodes[cp];
				
				if (entityRef != null) {
					ms.append(entityRef);
				}
				else {
					// This cast is lossless here because cp is at most 255.
					ms.append((char)cp);
				}
    		}
    		else {
	    		if (cp == 0x202A) {
	    			//this is the LRE code to change text direction from left to right
	    			ms.append("&#8234;");
	    		}
	    		else if (cp == 0x202B) {
	    			//this is the RLE code to change text direction from right to left
	    			ms.append("&#8235;");
	    		}
	    		else if (cp == 0x202C) {
	    			//this is the PDF code to pop directional formatting
	    			ms.append("&#8236;");
	    		}
	    		else if (cp == 0x0000200E) {    			
	    			ms.append("&lrm;");   //inserts left to right mark in the output text
	    		}
	    		else if (cp == 0x0000200F) {    			
	    			ms.append("&rlm;");   //inserts right to left mark in the output text
	    		}
	    		else {
	    			// Code points above U+FFFF are cut down to 16 bits by this cast, so
	    			// supplementary characters are garbled.
	    			ms.append((char)cp);
	    		}
    		}
    	}
    	
    	out.append(ms);
	}
	
	protected void outputAttributes(MutableString out, Node viewNode, String tagName) {
		NamedNodeMap attrs = viewNode.getAttributes();
		
		// Get the number of attributes
		int nAttrs = attrs.getLength();
		
		tagName = tagName.toLowerCase(Locale.ENGLISH); // convert source element into lowercase

		// for each attribute put it in the view (title="value")
		for (int i = 0; i < nAttrs; i++) {
			Node attr = attrs.item(i);
			
			// Must put a space between attributes except the first one
			if (i > 0) {
				out.append(' ');
			}
			
			// Add the attribute name
			String attrName = attr.getNodeName();
			String attrValue = attr.getNodeValue();
			
			out.append(attrName);
			
			// Attributes with a null or empty value are written as the bare name.
			if (attrValue != null && attrValue.length() != 0) {
				String nameLower = attrName.toLowerCase(Locale.ENGLISH); // convert source attribute into lowercase
				
				if (!attributesNotScanned.containsKey(nameLower)) { // don't transform style, id, etc.
					HashMap elems = (HashMap) attributesWithoutValues.get(nameLower);
					
					// If this tag is one of those in the stop list then we exclude the equals assignment,
					// otherwise, do the assignment and text transformation.
					if (elems == null || !elems.containsKey(tagName)) {
						out.append('=');
						out.append('"');
						// Transform the attribute value to entities for special characters
						outputText(out, attrValue);
						out.append('"');
					}
				}
				else {
					out.append('=');
					out.append('"');
					// Add the value w/no transformation other than quoting
					outputQuotedValue(out, attrValue);
					out.append('"');
				}
				
			}
		}
	}

	private void outputQuotedValue(MutableString out, String value) {
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '"') {
				out.append("&quot;");
			}
			else {
				out.append(c);
			}
		}
	}

    /**
     * Nested class to gain access to Xerces IE entity codes (protected method).
     */
	static class EntityCodes extends HTMLSerializer
	{
		/**
		 * Built only to reach the protected getEntityRef; the writer and the format are never
		 * used.
		 */
		public EntityCodes() {
			super(new StringWriter(), new OutputFormat());
		}
		
		public String getEntityRef(int value) {
			return super.getEntityRef(value);
		}
		
	}

	// Used to replace entity encoded chars in output.  We use an instance variable, rather than allocate
	// each time, as a performance optimization.  Do not currently allow for reentrance.
	private final MutableString entityReplacement = new MutableString(500);

	// Buffer for the markup while writing
	private MutableString out;
}
