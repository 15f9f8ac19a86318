/*
 * Builds the JAXB context for the application schema. Static maps pair each schema interface with
 * its implementation class name, and the root element name with its interface; one shared
 * GrammarInfo built from them goes to the DefaultJAXBContextImpl base of every instance. Instance,
 * property and creation calls are passed to that base, except the two create methods.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.application;

import com.sun.tools.xjc.runtime.DefaultJAXBContextImpl;
import com.sun.tools.xjc.runtime.GrammarInfo;
import com.sun.tools.xjc.runtime.GrammarInfoImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.application.impl.ApplicationElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.application.impl.ApplicationTypeImpl;

import java.util.HashMap;

import javax.xml.bind.JAXBException;
import javax.xml.bind.PropertyException;
import javax.xml.namespace.QName;

/**
 * JAXB RI ObjectFactory.
 */
public class ObjectFactory extends DefaultJAXBContextImpl {

	/**
	 * Keyed by interface Class; each value is the fully qualified implementation class name as a
	 * String, not a Class.
	 */
	private static HashMap defaultImplementations = new HashMap();
	private static HashMap rootTagMap = new HashMap();
	
	/**
	 * Static initializers run in textual order, so both maps exist here but are still empty; the
	 * static block below fills them after this object is built.
	 */
	public final static GrammarInfo grammarInfo = new GrammarInfoImpl( rootTagMap, 
			defaultImplementations, 
			com.ibm.alphablox.bloxbuilder.common.schema.application.ObjectFactory.class );

	public final static Class version = com.ibm.alphablox.bloxbuilder.common.schema.application.impl.JAXBVersion.class;

	public ObjectFactory() 
    {
        super( grammarInfo );
    }

	public Object newInstance( Class clazz )
			throws javax.xml.bind.JAXBException {
		return super.newInstance(clazz);
	}

    public Object getProperty( String name ) throws PropertyException
    {
		return super.getProperty(name);
    }
    
    public void setProperty( String name, Object value ) throws PropertyException
    {
    	super.setProperty( name, value );
    }


	/**
	 * Builds a new implementation object on each call without consulting defaultImplementations.
	 */
	public com.ibm.alphablox.bloxbuilder.common.schema.application.ApplicationElement createApplicationElement() throws JAXBException
	{
		return new ApplicationElementImpl();
	}


	public com.ibm.alphablox.bloxbuilder.common.schema.application.ApplicationType createApplicationType() throws JAXBException
	{
		return new ApplicationTypeImpl();
	}


	static {
		defaultImplementations.put(
			com.ibm.alphablox.bloxbuilder.common.schema.application.ApplicationElement.class,
			"com.ibm.alphablox.bloxbuilder.common.schema.application.impl.ApplicationElementImpl");
		defaultImplementations.put(
			com.ibm.alphablox.bloxbuilder.common.schema.application.ApplicationType.class,
			"com.ibm.alphablox.bloxbuilder.common.schema.application.impl.ApplicationTypeImpl");
		
		// The only root element registered: local name application in the bbapp namespace, mapped
		// to the interface rather than its implementation.
		rootTagMap.put(	new QName("bbapp","application"), 
				com.ibm.alphablox.bloxbuilder.common.schema.application.ApplicationElement.class);
	}
}
