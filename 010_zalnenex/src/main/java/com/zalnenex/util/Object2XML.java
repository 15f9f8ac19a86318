package com.zalnenex.util;

import com.zalnenex.blox.uimodel.GridBloxModel;
import com.zalnenex.server.Server;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * This class can be used to generate a somewhat human-readable XML representation of an object and all its members.
 * Very handy for debugging objects in console mode.
 * 
 * Sample usage:
 * 
 * 		 Thread t1 = new Thread();
 *       String xml = new Object2XML().makeXML(t1);
 *       System.out.println(xml);
 * 
 */
public class Object2XML
{
    // Configurable members.
    private ArrayList objectHandlers = new ArrayList();
    private int defaultMaxObjectDepth = 50;
    private String indentText = "    ";
    private String lineDelimiter = "\r\n";
    private String tagOpen = "<";
    private String tagClose = ">";
    private String tagNamePrefix = "";
    private String tagNameSuffix = "";
    
    
    /**
     * Debug entry point that dumps the grid template for the server locale.
     */
    public static void main(String [] args) throws Exception
    {
    	System.out.println(new Object2XML().makeXML(GridBloxModel.getGridBloxTemplate(new Locale[]{ Server.getLocale() })));	
    }
    
    /**
     * Convenience method that prints the specified object to stdout with an object tree depth limit of 2.
     */
    public static void print(Object o) {
    	print(o, 2);
    }

    /**
     * Convenience method that prints the specified object to stdout up to the specified object tree depth limit.
     */
    public static void print(Object o, int depth) {
    	try {
    		System.out.println(new Object2XML(depth).makeXML(o));
    	}
    	catch(Exception ex) {
    		ex.printStackTrace();
    	}
    }
    
    
    /**
     * Construct an Object2XML object with the specified maximum object tree depth limit. 
     * @param defaultMaxObjectDepth the maximum level deep to transform object references.
     * Can be used to stop processing once a certain object tree depth is reached.  
     */
    public Object2XML(int defaultMaxObjectDepth) 
    {
        this();
        this.defaultMaxObjectDepth = defaultMaxObjectDepth;
    }

    
    /**
     * Create an Object2XML object with a default maximum object depth limit of 50 levels.
     */
    public Object2XML()
    {
        // Add the default object handler, and special handlers for lists and object arrays.
        addHandler(new Object2XMLHandler());
        addHandler(new ListHandler());
        addHandler(new ObjectArrayHandler());
    }


    /**
     * Install an object handler.
     * 
     * Object handlers are responsible for transforming object to an XML representation.
     * Handlers are invoked in the reverse order of installation. So handlers that get more specific should be added later.
     * The default Object2XMLHandler is installed first so that it is always the last handler invoked.
     * 
     * Object handlers override the Object2XMLHandler class to customaize the handling of certain object types.
     * 
     * @param h an Object2XML object.
     */
    public void addHandler(IObject2XML h)
    {
        // Inserting at the front makes the newest handler win in findHandler, so the generic
        // handler added first is tried last.
        objectHandlers.add(0, h);
    }

    
    /**
     * Transforms an object and all of the objects it references to an XML document.
     * The default depth value is used to stop recursion.
     * 
     * @param o The root object to start walking the object graph at.
     * @return a string containing an XML document containing all the object references of the starting object and their values.
     */
    public String makeXML(Object o) throws Exception
    {
        return makeXML(o, defaultMaxObjectDepth);
    }

    
    /**
     * Transforms an object and all of the objects it references to an XML document.
     * Traversal will be halted when the specified depth value is reach.  This is useful for large object trees.
     * 
     * @param o The root object to start walking the object graph at.
     * @param depth the maximum level deep to transform object references. Can be used to stop processing once a certain object tree depth is reached. 
     * 
     * @return a string containing an XML document containing all the object references of the starting object and their values.
     */
    public String makeXML(final Object o, int depth) throws Exception
    {
    	// List of objects that have already been printed.
    	ArrayList printed = new ArrayList();
    	
        // printed collects each fully written object once, giving it a 1-based id that later
        // references use as objref.
        String xml = parse(o, null, 0, printed, depth);
        xml += getLineDelimiter() + "Approximate number of objects: " + printed.size() + getLineDelimiter();
        
        return xml;
    }
    
        
    /**
     * Creates an XML representation of the object specified.
     * @param o the Object to transform to Xml.
     * @param tag the XML tag that will wrap the resulting object in the XML document.
     * @param depth the current level deep we are in the object tree.
     * @param printed a list of objects that have already been printed out. Objects are added as they are printed so that we do not print them twice.
     * @param maxDepth the maximum level deep to transform object references. Can be used to stop processing once a certain object tree depth is reached.
     * 
     * @return a string containing an XML tag representation of the object.
     */
    public String parse(Object o, String tag, int depth, ArrayList printed, int maxDepth) throws Exception
    {
    	// Check for runaway processing.
    	if (depth >= maxDepth)
    		return null;
    	
        String str = null;
        String body = null;
        
        // Handle null objects.
        if (o == null)
        {
            tag = "null";
        }
        else
        {
            // Now find a handler for this object.
            IObject2XML h = findHandler(o);
                
            // Without a handler, or if we are not interested in this object, then return.
            if (h == null || ! h.wantToDisplay(o))
                return null;
            
            // Get the class of the object.
            Class c = o.getClass();
            
            // Get the object tag name if it's not already set.
            if (tag == null)
                tag = h.getTagName(c);
   
            // Get the declared fields of the object.
            final ArrayList fields = new ArrayList();
            getFields(c, fields);
        
            try
            {
            	// Check to see if this object has already been fully printed.
            	int printedAt = identityIndexOf(printed, o);
            	if (printedAt >= 0)
            	{
            		// Object has already been printed just do an object reference - using 1 based indexing.
            		str = "objref=\"" + (printedAt + 1) + "\"";
            	}
            	else if (h.isWrappedPrimitive(c))
            	{
            		// Wrapped primitives are written as a value attribute.
            		str = "value=\"" + HTMLUtils.encodeEntities(o.toString()) + "\"";
            	}
            	else
            	{
            		// Keep track of the objects we have printed out previously.
                    printed.add(o);
                
                    // Allow object handler to retrieve the object parameters.
                    String parameters = h.getParameters(this, o, depth, printed, fields);
                
                    // Allow object handler to retrieve the object body.
                    if (! (o instanceof Class) && !(c.getPackage() != null && c.getPackage().getName().startsWith("sun.reflect")) )
                    	body = h.getBody(this, o, depth, printed, fields, maxDepth);
                
                    // Create the object definition.
                    str = ((parameters != null) ? (" " + parameters) : "");
                    // The id is the 1-based position in printed, e.g. the third object written
                    // gets obj="3".
                    str = "obj=\"" + (identityIndexOf(printed, o) + 1) + "\"" + str;
            	}
            }
            catch(Exception ex)
            {
            	ex.printStackTrace();
            	str = "ERROR";
            }
        }
                
        // Now make sure the object is formated allowing for nesting and whatnot.
        return buildTag(tag, str, body, depth);
    }

    
    private static int identityIndexOf(List list, Object o)
    {
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i) == o)
                return i;
        }
        return -1;
    }

    
    private String buildTag(String tag, String parameterBody, String body, int depth)
    {
        StringBuffer element = new StringBuffer(500);
        
        // Keep the tags at the correct level, so if we are in object 5 levels deep, we'll put 5 tabs (or whatever the tab char is) in.
        indent(element, depth);
           
        // Something in the object, proceed.
        element.append(tagOpen);
        element.append(tagNamePrefix);
        element.append(tag);
        element.append(tagNameSuffix);
        
        if ((parameterBody != null) && (parameterBody.length() > 0))
        {
            // Put a space between the tag and the attributes.
            element.append(" ").append(parameterBody);
        }                
        
        // An empty body produces a self-closing element such as <tag obj="1" />.
        if ((body != null) && (body.length() > 0))
        {
            element.append(tagClose);
            element.append(lineDelimiter);
            
            // Add the child elements, which are the object values.
            element.append(body);           
      
            indent(element, depth);
            element.append(tagOpen).append("/").append(tagNamePrefix).append(tag).append(tagNameSuffix).append(tagClose).append(lineDelimiter);
        }
        else
        {
            // Just close the empty unary tag and a line ending.
            element.append(" /").append(tagClose).append(lineDelimiter);
        }
        
        return element.toString();
    }

    
    private IObject2XML findHandler(Object o)
    {
        for (int i=0; i < objectHandlers.size(); i++)
        {
            IObject2XML h = (IObject2XML)objectHandlers.get(i);
            if (h.isHandled(o))
                return h;
        }
        
        return null;
    }
    
    /**
     * Collects superclass fields first, stopping before java.lang.Object; static and inherited
     * private fields are included too.
     */
    private void getFields(Class c, ArrayList fields)
    {
        // Walk up the hierarchy, so we get base class fields first.
        Class parent = c.getSuperclass();
        if ((parent != null) && (parent != Object.class))
        {
            getFields(parent, fields);
        }
    
        // Now add this classes fields to the list.
        Field [] f = c.getDeclaredFields();
        for (int i=0; i < f.length; i++)
            fields.add(f[i]);
    }

    
    private void indent(StringBuffer body, int depth)
    {
        // Keep the tags at the correct level, so if we are in object 5 levels deep, we'll put 5 tabs (or whatever the tab char is) in.
        while (depth-- > 0)
        {
            body.append(indentText);
        }
    }
    
    
    /**
     * Gets the maximum level deep to transform object references. 
     * This value is the default used when none is explicitly passed to the makeXML method.  
     */
    public int getMaximumDepth() {
    	return defaultMaxObjectDepth;
    }
    
	/**
	 * Gets the text used to provide indentation level.
	 * This is usually a series of spaces or tab characters. 
	 */
	public String getIndentText()
	{
		return indentText;
	}

	public void setIndentText(String indentText)
	{
		this.indentText = indentText;
	}

	public String getLineDelimiter()
	{
		return lineDelimiter;
	}

	public void setLineDelimiter(String lineFeedText)
	{
		this.lineDelimiter = lineFeedText;
	}
	
	public String getTagOpen()
	{
		return tagOpen;
	}

	public void setTagOpen(String openDelimiter)
	{
		this.tagOpen = openDelimiter;
	}

	public String getTagClose()
	{
		return tagClose;
	}

	public void setTagClose(String closeDelimiter)
	{
		this.tagClose = closeDelimiter;
	}

	public String getTagNamePrefix()
	{
		return tagNamePrefix;
	}

	public void setTagNamePrefix(String tagPrefix)
	{
		this.tagNamePrefix = tagPrefix;
	}

	public String getTagNameSuffix()
	{
		return tagNameSuffix;
	}

	public void setTagNameSuffix(String tagSuffix)
	{
		this.tagNameSuffix = tagSuffix;
	}

	
	/*
	 * Sub class to handle Lists.
	 */
    public class ListHandler extends Object2XMLHandler
    {
    	/**
    	 * Looks for objects that implement the java.util.List interface.
    	 */
        public boolean isHandled(Object o) {
        	return o instanceof List;
        }

        public String getBody(Object2XML parser, Object o, int depth, ArrayList printed, ArrayList fields, int maxDepth) throws Exception
        {
            // Used to accumulate the object fields in.
            StringBuffer body = new StringBuffer(2000);
            
            List list = (List)o;
            Iterator iter = list.iterator();
            while(iter.hasNext())
            {
            	// Elements go one level deeper, so a list at depth maxDepth-1 writes its tag but
            	// none of its elements.
            	String s = parser.parse(iter.next(), null, depth + 1, printed, maxDepth);
                if (s != null) body.append(s);
            }
            
            return body.toString();
        }
                    	
    }
	
    
	/*
	 * Sub class to handle Object Arrays.
	 */
    public class ObjectArrayHandler extends Object2XMLHandler
    {
    	/**
    	 * Looks for object arrays. If a primitive array is found (e.g. int[]) these are handled by the parent class.
    	 */
        public boolean isHandled(Object o) {
        	// Primitive arrays are not Object[], so they fall through to the default handler.
        	return o instanceof Object[];
        }
    	
    	/**
         * Builds the array parameters.
         * 
         * @param o the array whose parameters you want.
         * @return the length and class attributes of the array.
         */
        public String getParameters(Object2XML parser, Object o, int depth, ArrayList printed, ArrayList fields) throws Exception
        {
        	StringBuffer params = new StringBuffer(200);
        	params.append("length=\"").append(((Object[])o).length).append("\" ");
        	params.append("class=\"").append(o.getClass().getName()).append("\"");
        	return params.toString();
        }
        
        public String getBody(Object2XML parser, Object o, int depth, ArrayList printed, ArrayList fields, int maxDepth) throws Exception
        {
            // Used to accumulate the object fields in.
            StringBuffer body = new StringBuffer(2000);
                                    
            Object [] array = (Object [])o;
            for (int i=0; i < array.length; i++)
            {
                String s = parser.parse(array[i], null, depth + 1, printed, maxDepth);
                if (s != null) body.append(s);
            }
            
            return body.toString();
        }
        
    	
    }
}
