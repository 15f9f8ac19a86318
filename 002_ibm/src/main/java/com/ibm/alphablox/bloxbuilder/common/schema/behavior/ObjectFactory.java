/*
 * Builds the JAXB context for the behavior-descriptor schema. Static maps link each schema
 * interface to its implementation class name, and the one root element name to its interface, and
 * feed a single GrammarInfo. Every instance hands that GrammarInfo to its DefaultJAXBContextImpl
 * base. newInstance and the property accessors delegate there, while the create methods construct
 * implementation objects themselves.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.behavior;

import com.sun.tools.xjc.runtime.DefaultJAXBContextImpl;
import com.sun.tools.xjc.runtime.GrammarInfo;
import com.sun.tools.xjc.runtime.GrammarInfoImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.behavior.impl.BehaviorDescriptorElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.behavior.impl.BehaviorDescriptorTypeImpl;

import java.util.HashMap;

import javax.xml.bind.JAXBException;
import javax.xml.bind.PropertyException;
import javax.xml.namespace.QName;

/**
 * JAXB RI ObjectFactory.
 */
public class ObjectFactory extends DefaultJAXBContextImpl {

	/**
	 * Maps interface Class to implementation class name held as a String.
	 */
	private static HashMap defaultImplementations = new HashMap();
	/**
	 * Maps a root element QName to the interface used for it.
	 */
	private static HashMap rootTagMap = new HashMap();
	
	/**
	 * Because static fields initialize top to bottom, the maps are non-null but empty when passed
	 * here, and the static block populates them afterwards.
	 */
	public final static GrammarInfo grammarInfo = new GrammarInfoImpl( rootTagMap, 
			defaultImplementations, 
			com.ibm.alphablox.bloxbuilder.common.schema.behavior.ObjectFactory.class );

	public final static Class version = com.ibm.alphablox.bloxbuilder.common.schema.behavior.impl.JAXBVersion.class;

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
	 * Returns a new instance on every call, independent of defaultImplementations.
	 */
	public com.ibm.alphablox.bloxbuilder.common.schema.behavior.BehaviorDescriptorElement createBehaviorDescriptorElement() throws JAXBException
	{
		return new BehaviorDescriptorElementImpl();
	}


	public com.ibm.alphablox.bloxbuilder.common.schema.behavior.BehaviorDescriptorType createBehaviorDescriptorType() throws JAXBException
	{
		return new BehaviorDescriptorTypeImpl();
	}


	static {
		defaultImplementations.put(
			com.ibm.alphablox.bloxbuilder.common.schema.behavior.BehaviorDescriptorElement.class,
			"com.ibm.alphablox.bloxbuilder.common.schema.behavior.impl.BehaviorDescriptorElementImpl");
		defaultImplementations.put(
			com.ibm.alphablox.bloxbuilder.common.schema.behavior.BehaviorDescriptorType.class,
			"com.ibm.alphablox.bloxbuilder.common.schema.behavior.impl.BehaviorDescriptorTypeImpl");
		
		// Registers behavior-descriptor in the bbbhv namespace as the sole root element, resolved
		// to the BehaviorDescriptorElement interface.
		rootTagMap.put(	new QName("bbbhv","behavior-descriptor"), 
				com.ibm.alphablox.bloxbuilder.common.schema.behavior.BehaviorDescriptorElement.class);
	}
}
