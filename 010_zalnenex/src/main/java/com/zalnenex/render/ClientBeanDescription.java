package com.zalnenex.render;

import com.zalnenex.blox.Blox;
import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.PresentBlox;
import com.zalnenex.blox.ServerBloxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.CRC32;

/**
 * The ClientBeanDescription class is used to provide a description 
 * of a bean on a client.  It is used to dynamically generate 
 * JavaScript that can be used in a web browser to access
 * and manipulate the bean.
 */
public class ClientBeanDescription
{
	/**
	 * Static constant string to represent all of the allowed methods of a 
	 * ClientBeanDescription
	 */
	public static final String ALL_METHODS = "*";

	private Object bean;
	private String beanName;
	private HashMap allowedBeanMethods;
	private String scriptFileName;
		
	/**
	 * Constructor that can be used when a bean from the server is not involved.
	 */
	public ClientBeanDescription(String beanName)
	{
		this( null, beanName );
	}
	
	/**
	 * Basic constructor that does not allow access to any of the 
	 * bean's methods.
	 */
	public ClientBeanDescription(Object bean, String beanName)
	{
		this.bean = bean;
		this.beanName = beanName;
	}
	
	/**
	 * Constructor that allows access to certain methods.
	 */
	public ClientBeanDescription(Object bean, String beanName, String[] allowedBeanMethods)
	{
		this( bean, beanName );
		// The map serves as a set: each allowed name is stored as both key and value, so duplicate
		// names collapse into one entry.
		this.allowedBeanMethods = new HashMap();
		String fileName = "bean_" + beanName;
		if( allowedBeanMethods != null )
	    {
			// One checksum runs over every allowed name in array order, so the same names in
			// another order produce a different script file name.
			CRC32 crc = new CRC32();
	        for( int i = 0; i < allowedBeanMethods.length; i++ )
	        {
	            this.allowedBeanMethods.put( allowedBeanMethods[i], allowedBeanMethods[i] );
		        try
		        {
		        	crc.update( allowedBeanMethods[i].getBytes( "UTF-8" ) );
		        }
		        catch( UnsupportedEncodingException uee )
		        {	        		
		       		// Falls back to the platform default encoding, which can give a different
		       		// checksum for non-ASCII names.
		       		crc.update(allowedBeanMethods[i].getBytes() );
		        }
	        }
	        // Example: bean "grid" with methods {"getRows"} gives "bean_grid_<crc>"; a null list
	        // leaves the name "bean_grid" with no suffix.
	        fileName += "_" + crc.getValue();	        
	    }
		else
		{
			// A null method list means every public method is exposed; generateJavaScriptBean
			// tests for this key.
			this.allowedBeanMethods.put( ALL_METHODS, ALL_METHODS );
		}
		scriptFileName = fileName + ".js";
	}
		
	/**
	 * Gets the server-side copy of the bean
	 */
	public Object getBean()
	{
		return bean;
	}
	
	/**
	 * Gets the client-side name of the bean
	 */
	public String getBeanName()
	{
		return beanName;
	}
		
	/**
	 * Gets the user-specified list of allowed bean methods.
	 * 
	 * @return A clone of the allowed bean methods hash.
	 */
	public HashMap getAllowedBeanMethods()
	{
		// A shallow copy, so callers can add or remove entries without changing which methods this
		// description exposes.
		return (HashMap)allowedBeanMethods.clone();
	}
	
	/**
	 * Gets the name of the script file name that will contain
	 * the dynamically-generated JavaScript. 
	 */
	public String getScriptFileName()
	{
		return this.scriptFileName;
	}

	/**
	 * Generates the JavaScript proxy for the server-side bean. 
	 * 
	 * @param servletName The name of the servlet.
	 * 
	 * @return A  string containing dynamically-generated JavaScript.
	 */	
	public String generateJavaScript( Object bean, String servletName ) throws RenderException
	{	
					
		StringBuffer js = new StringBuffer( 2000 );
		js.append( "/* Automatically Generated JavaScript - do not modify */\r\n" );		
		js.append( "\r\n" );		
		
		// Sub-bean proxies are appended before the outer bean, so their "<beanName>_<sub>API"
		// variables already exist when the outer accessors return them.
		if (bean instanceof PresentBlox){
			
			//Add sub-beans.
			PresentBlox presentBlox =  (PresentBlox) bean;
			try
			{
				if(presentBlox.getDataBlox() != null)
				{
					generateJavaScriptBean(js, "data", presentBlox.getDataBlox(), servletName);				
				}
				
				if (presentBlox.getGridBlox() != null)
				{
					generateJavaScriptBean(js, "grid", presentBlox.getGridBlox(), servletName);
				}

				if (presentBlox.getChartBlox() != null)
				{				
					generateJavaScriptBean(js, "chart", presentBlox.getChartBlox(), servletName);
				}

				if( presentBlox.getDataLayoutBlox() != null )
				{				
					generateJavaScriptBean(js, "dataLayout" , presentBlox.getDataLayoutBlox(), servletName);
				}

				if( presentBlox.getPageBlox() != null )
				{
					generateJavaScriptBean(js, "page" , presentBlox.getPageBlox(), servletName);
				}
			
				if( presentBlox.getToolbarBlox() != null )
				{
					generateJavaScriptBean(js, "toolbar" , presentBlox.getToolbarBlox(), servletName);
				}
			}
			catch (ServerBloxException e)
			{
				// A failing sub-bean getter is only logged; the outer proxy is still generated
				// without that sub-bean.
				e.printStackTrace();
			}
			// These getters are added to the shared map, so they stay allowed for all later calls
			// on this description, not just this one.
			if( this.allowedBeanMethods != null ){
				//Add accessor methods for sub-beans.
				this.allowedBeanMethods.put( "getDataBlox", "getDataBlox" );
				this.allowedBeanMethods.put( "getGridBlox", "getGridBlox" );
				this.allowedBeanMethods.put( "getChartBlox", "getChartBlox" );
				this.allowedBeanMethods.put( "getDataLayoutBlox", "getDataLayoutBlox" );
				this.allowedBeanMethods.put( "getPageBlox", "getPageBlox" );
				this.allowedBeanMethods.put( "getToolbarBlox", "getToolbarBlox" );
			}
		}
		else if (bean instanceof DataViewBlox)
		{
			//getDataBlox and getToolbarBlox
			DataViewBlox blox = (DataViewBlox) bean;
			try
			{
				if (blox.getDataBlox() != null)
				{
					generateJavaScriptBean(js, "data", blox.getDataBlox(), servletName);	
				}
				
				if( blox.getToolbarBlox() != null )
				{
					generateJavaScriptBean(js, "toolbar" , blox.getToolbarBlox(), servletName);
				}
			}
			catch( ServerBloxException sbe )
			{
				sbe.printStackTrace();
			}
			//Add accessor for data.
			if( this.allowedBeanMethods != null )
			{				
				this.allowedBeanMethods.put( "getDataBlox", "getDataBlox" );				
				this.allowedBeanMethods.put( "getToolbarBlox", "getToolbarBlox" );				
			}
		}
		//Add Bean, Sub-bean methods
		generateJavaScriptBean( js, null, bean, servletName );
		return js.toString();
	}
	
	/**
	 * This is a method that is used internally to generate a JavaScript
	 * proxy class.  It is used for both the outer bean (with null subBeanName)
	 * and the inner sub-beans that are accessed through getter calls of the 
	 * outer bean.
	 * 
	 *@param js The JavaScript function string.
	 *@param subBeanName The name of the sub-bean, null if the outer bean.
	 *@param bean The bean to generate the javascript.
	 *@param servletName The name of the servlet.
	 */
	private void generateJavaScriptBean(StringBuffer js, String subBeanName, Object bean, String servletName )
		throws RenderException
	{
		// getMethods lists public methods, inherited ones included; addMethod then drops those
		// declared by Object.
		Method[] methods = bean.getClass().getMethods();
		HashMap methodsHash = new HashMap();
		HashMap overloads = new HashMap(); // Map<String (methodName), ArrayList<Method>>

		// Generate JavaScript
		String name = subBeanName == null ? this.beanName : this.beanName + "_" + subBeanName;

		// Select the methods that are allowed

		boolean all_methods = allowedBeanMethods != null && allowedBeanMethods.get(ALL_METHODS) != null;
		// With the "*" key every public method of this bean is exposed, on the outer bean and on
		// every sub-bean alike.
		if( all_methods )
		{
			for(int idx = 0; idx < methods.length; idx++ )
			{
				addMethod( methods[idx], methodsHash, overloads );
			}			
		}
		else if( allowedBeanMethods != null )
		{
        	Set keys = allowedBeanMethods.keySet();
			for(Iterator it=keys.iterator();it.hasNext();)
			{
				String method = (String)it.next();
				// A dotted entry such as "grid.getRows" applies only to the sub-bean named before
				// the dot; plain entries apply only to the outer bean.
				int nIndex = method.indexOf('.');
				if (nIndex != -1)
				{
					//There is a sub-bean.  Verify that it is not the root bean and that it applies to
					//this one.
					if( subBeanName == null || (!(method.startsWith( subBeanName + "." ))) )
					{
						continue;
					}
					// The prefix test above checks the exact sub-bean name, so "gridX.m" never
					// matches sub-bean "grid".
					method = method.substring(nIndex+1);
				}
				else if( subBeanName != null )
				{
					continue;
				}

				boolean found = false;
				
	    		for (int i=0; i < methods.length; i++)
	    		{
					if(method.equals(methods[i].getName()))
					{
						if( addMethod( methods[i], methodsHash, overloads ) )
						{
							found = true;
						}
					}
				}
				// An allowed name that matches no public, non-Object method fails the whole
				// generation rather than being skipped.
				if( found == false )
				{
					// allowed method name not found on the bean
					throw new RenderException( -13393, new Object[]{ method, name } );
				}
			}						
		}
		
		// Overloaded names cannot share one JavaScript property, so each overload is renamed with
		// its parameter types and the plain name is removed.
		if( overloads.size() > 0 )
		{
			for(Iterator it = overloads.values().iterator(); it.hasNext(); )
			{
				ArrayList list = (ArrayList)it.next();
				for(int count = 0; count < list.size(); count++ )
				{
					Method m = (Method)list.get(count);
					if(count == 0 )
					{
						methodsHash.remove( m.getName() );
					}
					
					if( allowedBeanMethods != null )
					{
						StringBuffer identifier = new StringBuffer(100);
						identifier.append( m.getName() );
						Class[] args = m.getParameterTypes();
						if( args.length > 0 )
						{
							identifier.append( "_" );
						}
						// Example: foo(int, String[]) becomes "foo_intjava.lang.StringArray"
						// trimmed to "foo_intStringArray" by keeping only the part after the last
						// dot.
						for (int i=0; i<args.length; i++)
						{
							String argName = args[i].getName();
							if( argName.endsWith( ";" ) ){
								argName = argName.substring( 0, (argName.length() - 1) );
							}
							if( argName.startsWith( "[" ) ){
								// handle array names exceptionally
								String typeName = argName.substring( 1 );
								// Primitive arrays keep their one-letter code, so foo(int[])
								// becomes "foo_IArray".
								argName = typeName + "Array";
							}
							int nIndex = argName.lastIndexOf( '.' );
							if (nIndex != -1)
							{
								argName = argName.substring(nIndex+1);
							}								
							identifier.append(argName);
						}
						methodsHash.put( identifier.toString(), m );
					}
				}
			}
		}		
		
		// The constructor function is named "I" plus the proxy name, e.g. "Isales_grid" for
		// sub-bean "grid" of bean "sales".
		js.append("function I" );
		js.append(name);
		js.append("( )\r\n{\r\n\r\n");
		js.append("\t// Public methods\r\n");
		
    	// Public methods
		Set keys = methodsHash.keySet();
		for(Iterator it=keys.iterator();it.hasNext();)
		{
			String methodName = (String)it.next();
			// Keywords are rejected before anything is emitted for the name, so the later loop
			// never reaches a keyword.
			if( javascriptKeywords.containsKey( methodName ) )
			{
				// method name is a reserved JavaScript keyword
				throw new RenderException( -13392, new Object[]{name, methodName });
			}
			js.append("\tthis.");
			js.append(methodName);
			js.append(" = _");	
			js.append(methodName);
			js.append(";\r\n");			
		}
		js.append("\r\n");
		
		// Private methods
    	for(Iterator it=keys.iterator();it.hasNext();)
		{
			String methodName = (String)it.next();
			Method method = (Method)methodsHash.get(methodName);
			if( javascriptKeywords.containsKey( methodName ) ){
				continue;
			}
			
			// These getters return the already generated sub-bean proxy in the browser instead of
			// making a server call.
			if( bean  instanceof DataViewBlox && ("getDataBlox".equals( methodName )) )  //$NON-NLS-1$
			{
				//Accessors for dataViewBlox sub-bean
				String subAPI = this.beanName + "_dataAPI";
				generatePeerAccessorMethodBody(js, subAPI, methodName );
			}
			else if( bean  instanceof DataViewBlox && ( "getToolbarBlox".equals( methodName ) ) )  //$NON-NLS-1$
			{
				//Accessors for dataViewBlox sub-bean
				String subAPI = this.beanName + "_toolbarAPI";
				generatePeerAccessorMethodBody(js, subAPI, methodName );
			}
			else if( bean  instanceof PresentBlox  )
			{
				if( "getGridBlox".equals( methodName ) )  //$NON-NLS-1$
				{
					//Accessors for presentBlox sub-bean
					String subAPI = this.beanName + "_gridAPI";
					generatePeerAccessorMethodBody(js, subAPI, methodName );
				}
				else if( "getChartBlox".equals( methodName ) )  //$NON-NLS-1$
				{
					//Accessors for presentBlox sub-bean
					String subAPI = this.beanName + "_chartAPI";
					generatePeerAccessorMethodBody(js, subAPI, methodName );
				}
				else if( "getPageBlox".equals( methodName ) )  //$NON-NLS-1$
				{
					//Accessors for presentBlox sub-bean
					String subAPI = this.beanName + "_pageAPI";
					generatePeerAccessorMethodBody(js, subAPI, methodName );
				}
				else if( "getDataLayoutBlox".equals( methodName ) )  //$NON-NLS-1$
				{
					//Accessors for presentBlox sub-bean
					String subAPI = this.beanName + "_dataLayoutAPI";
					generatePeerAccessorMethodBody(js, subAPI, methodName );
				}
				else
				{
					//Generic PresentBlox method generation
					Class[] cparams = method.getParameterTypes();
					generateMethodBody(js, servletName, this.beanName, subBeanName, methodName, method, cparams);
				}
			}
			else
			{
				//Generic method generation				
				Class[] cparams = method.getParameterTypes();
				generateMethodBody(js, servletName, this.beanName, subBeanName, methodName, method, cparams);
			}
		}
		
		js.append("}\r\n\r\n");
		
		// instantiate
		String varName = name;
		// Blox proxies get an "API" suffix, matching the names the peer accessors return, e.g.
		// "sales_gridAPI".
		if (bean instanceof Blox)
		{
			varName += "API";
		}
		js.append("var ");
		js.append(varName);
		js.append(" = new ");
		js.append("I");
		js.append(name);
		js.append("( );\r\n");
		
		// Also stored on document so other scripts can reach the proxy by name.
		js.append("document.");
		js.append(varName);
		js.append(" = ");
		js.append(varName);
		js.append(";\r\n");
	}
		
	/**
	 * Adds a method to the method overload lists.
	 * 
	 * @param m The method to be added.
	 * @param methodsHash A hash of known methods.
	 * @param overloadsHash The hash of overloaded methods known.
	 */
	private static boolean addMethod( Method m, HashMap methodsHash, HashMap overloadsHash )
	{
		boolean added = false;
		// Methods declared by Object are never exposed.
		if(Modifier.isPublic(m.getModifiers()) && m.getDeclaringClass() != Object.class )
		{
			// Check for overloaded methods
			Method existing = (Method)methodsHash.get( m.getName() );
			// The first method with a name stays in methodsHash and is copied into the overload
			// list once a second one arrives.
			if( existing != null )
			{
				ArrayList list = (ArrayList)overloadsHash.get( m.getName() );
				if( list == null )
				{
					list = new ArrayList();
					list.add( existing );
					overloadsHash.put( m.getName(), list );
				}
				list.add( m );
			}
			else
			{
				// No, not overloaded: Simple publish method
				methodsHash.put(m.getName(), m);
			}
			
			// Returning true even for a second overload lets the allowed-name check count it as
			// found.
			added = true;
		}
		return( added );
	}
	
	/**
	 * Generates the Javascript stub for a method, including its closing brace.
	 */
	private void generateMethodBody(StringBuffer js, 
		                            String serverBeanName,
								    String clientBeanName, 
								    String subBeanName, 
								    String methodName, 
								    Method m, 
								    Class[] cparams)
	
	{
		js.append("\tfunction _");
		js.append(methodName);
		js.append("( ");
			
		// JavaScript parameters are positional, named arg1, arg2 and so on, in the Java parameter
		// order.
		for(int count = 0; count < cparams.length; count++ )
		{
			if( count > 0 )
			{
				js.append( ", " );
			}
			js.append( "arg" );
			js.append( (count + 1) );			
		}
		
		js.append(" ) {\r\n");		
		js.append("\t\tvar soap = new SimpleSoapRequest( ");
		js.append("\"callBean\"");
		js.append(", \"");
		js.append(serverBeanName);
		js.append("\" );\r\n");

		js.append("\t\tsoap.addParameter( \"bean\", \"");
		js.append(clientBeanName);
		js.append("\" );\r\n");
		
		js.append("\t\tsoap.addParameter( \"method\", \"");
		js.append(m.getName());
		js.append("\" );\r\n");
		
		// The peer parameter tells the server to call the method on that sub-bean instead of the
		// outer bean.
		if( subBeanName != null ){
			js.append("\t\tsoap.addParameter( \"peer\", \"");
			js.append(subBeanName);
			js.append("\" );\r\n");
		}
		
		for(int count = 0; count < cparams.length; count++ )
		{
			js.append("\t\tsoap.addParameter( \"");
			js.append("arg");
			js.append((count+1));
			js.append("\", arg");
			js.append((count + 1));
			// send simple data types so server doesnt need reflection
			String knownType = (String)knownDataTypes.get(  cparams[count] );	
			if( knownType != null )
			{
				js.append(", \"");
				js.append(knownType);
				js.append("\"");
			}
			js.append( " );\r\n");
		}
		
		js.append("\t\treturn bloxAPI.rpc( soap );\r\n");
		js.append("\t}\r\n");
			
	}
	
	/**
	 * Generates a peer accessor method for getting sub-beans of a root bean.
	 */
	private static void generatePeerAccessorMethodBody( StringBuffer js, String subAPI, String methodName )
	{
		js.append("\tfunction _");
		js.append(methodName);
		js.append("( ) {\r\n");

		js.append("\t\treturn ");
		js.append(subAPI);
		js.append(";\r\n\t}\r\n");

	}
	
	// Hash for known data types
	private static HashMap knownDataTypes = new HashMap();

	//	Hash for JavaScript keywords
	private static HashMap javascriptKeywords = new HashMap();


	static final 
	Class integerClass = Integer.class;
	static final 
	Class stringClass = String.class;
	static final 
	Class doubleClass = Double.class;
	static final 
	Class floatClass = Float.class;
	static final 
	Class booleanClass = Boolean.class;
	static final 
	Class longClass = Long.class;
	static final 
	Class byteClass = Byte.class;
	static final 
	Class intArrayClass = int[].class;
	static final 
	Class integerArrayClass = Integer[].class;
	static final 
	Class stringArrayClass = String[].class;
	static final 
	Class doubleArrayClass = double[].class;
	static final 
	Class doubleObjectArrayClass = Double[].class;
	static final 
	Class floatArrayClass = float[].class;
	static final 
	Class floatObjectArrayClass = Float[].class;
	static final 
	Class longArrayClass = long[].class;
	static final 
	Class longObjectArrayClass = Long[].class;
	static final 
	Class byteArrayClass = byte[].class;
	static final 
	Class byteObjectArrayClass = Byte[].class;
	static final 
	Class booleanArrayClass = boolean[].class;
	static final 
	Class booleanObjectArrayClass = Boolean[].class;

	
	//Initialize the known data types hash
	static 
	{
		knownDataTypes.put(integerClass, "integer" );
		knownDataTypes.put(stringClass, "string" );
		knownDataTypes.put(doubleClass, "double" );
		knownDataTypes.put(floatClass, "float" );
		knownDataTypes.put(booleanClass, "boolean" );
		knownDataTypes.put(longClass, "long" );
		knownDataTypes.put(byteClass, "byte" );
		
		knownDataTypes.put(Integer.TYPE, "integer" );
		knownDataTypes.put(Double.TYPE, "double" );
		knownDataTypes.put(Float.TYPE, "float" );
		knownDataTypes.put(Boolean.TYPE, "boolean" );
		knownDataTypes.put(Long.TYPE, "long" );
		knownDataTypes.put(Byte.TYPE, "byte" );

		knownDataTypes.put(intArrayClass, "integer" );
		knownDataTypes.put(integerArrayClass, "integer" );
		knownDataTypes.put(stringArrayClass, "string" );
		knownDataTypes.put(doubleArrayClass, "double" );
		knownDataTypes.put(doubleObjectArrayClass, "double" );		
		// Float arrays are sent as "double", unlike a single float.
		knownDataTypes.put(floatArrayClass, "double" );
		knownDataTypes.put(floatObjectArrayClass, "double" );
		knownDataTypes.put(longArrayClass, "long" );
		knownDataTypes.put(longObjectArrayClass, "long" );
		knownDataTypes.put(byteArrayClass, "byte" );
		knownDataTypes.put(byteObjectArrayClass, "byte" );
		knownDataTypes.put(booleanArrayClass, "boolean" );
		knownDataTypes.put(booleanObjectArrayClass, "boolean" );

	}

	static
	{
	    // Only these two names are rejected as method names; other reserved words pass through.
	    javascriptKeywords.put( "delete", "delete" );
	    javascriptKeywords.put( "for", "for" );
	}
}
