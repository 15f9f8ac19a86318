package com.ibm.alphablox.bloxbuilder.common.schema.component;

import com.sun.tools.xjc.runtime.DefaultJAXBContextImpl;
import com.sun.tools.xjc.runtime.GrammarInfo;
import com.sun.tools.xjc.runtime.GrammarInfoImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl;

import java.util.HashMap;

import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;

/**
 * JAXB RI ObjectFactory of the component descriptor.
 */
public class ObjectFactory extends DefaultJAXBContextImpl {

	/**
	 * Maps each content interface to the name of its implementing class. Entries are added by the
	 * static block at the end of the class.
	 */
	private static HashMap defaultImplementations = new HashMap();
	private static HashMap rootTagMap = new HashMap();

	/**
	 * Static initializers run in textual order, so both maps are still empty when this is built.
	 * The static block fills them afterwards.
	 */
	public final static GrammarInfo grammarInfo = new GrammarInfoImpl( rootTagMap,
			defaultImplementations,
			com.ibm.alphablox.bloxbuilder.common.schema.component.ObjectFactory.class );

	/**
	 * Ties this factory to the version constant of the component impl package.
	 */
	public final static Class version = com.ibm.alphablox.bloxbuilder.common.schema.component.impl.JAXBVersion.class;

	public ObjectFactory()
    {
        super( grammarInfo );
    }

	public ComponentDescriptorElement createComponentDescriptorElement() throws JAXBException
	{
		return new ComponentDescriptorElementImpl();
	}

	public ComponentDescriptorType createComponentDescriptorType() throws JAXBException
	{
		return new ComponentDescriptorTypeImpl();
	}

	static {
		defaultImplementations.put(
			ComponentDescriptorElement.class,
			"com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorElementImpl");
		defaultImplementations.put(
			ComponentDescriptorType.class,
			"com.ibm.alphablox.bloxbuilder.common.schema.component.impl.ComponentDescriptorTypeImpl");

		// The only registered root tag. Only component-descriptor in namespace "bbcomp" can start
		// a document read through this factory.
		rootTagMap.put(	new QName("bbcomp","component-descriptor"),
				ComponentDescriptorElement.class);
	}
}
