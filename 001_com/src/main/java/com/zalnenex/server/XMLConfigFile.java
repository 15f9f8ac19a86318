package com.zalnenex.server;

import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.XmlFile;

import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** This class is used to process an XML configuration file. */
public class XMLConfigFile {
	private final String SERVER_TAG = "Server";
	private final String MESSAGE_SOURCE = "Server XML Configuration";
	private final String SERVICE_TAG = "Service";
	private final String CLASS_NAME_ATTR = "className";
	private final String NAME_ATTR="name";

	public void processConfigFile(File configFile) {
		XmlFile xmlFile = new XmlFile();
		xmlFile.setXmlFile(configFile);
		xmlFile.setValidating(false);
		Document document = xmlFile.getDocument();

		try {
			// Only the first Server element is processed. When there is none, the file is silently
			// ignored.
			Element serverElement = (Element) XPathAPI.selectSingleNode(document,
				SERVER_TAG);
			if (serverElement != null)
				processElement(Server.getServer(), serverElement);
		} catch (TransformerException e) {
			new Message(Message.WARNING, MESSAGE_SOURCE,
				-3000,
				new Object[] { configFile.getPath() }, e).send();
		}
	}

	// Process an element that maps to the given object.
	private void processElement(Object object, Element element) {
		// Attributes are set on the object before any child elements are processed, so children
		// see the parent's attribute values.
		processAttributes(object, element);
		processChildren(object, element);
	}

	// Process the children within the given element which maps to the
	// given object.
	private void processChildren(Object object, Element element) {
		NodeList childNodes = element.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node child = childNodes.item(i);
			short nodeType = child.getNodeType();
			// Only element children are expected here. Other node types, such as CDATA or
			// processing instructions, would reach the Element cast in processChild and throw
			// ClassCastException.
			if (nodeType == Node.COMMENT_NODE || nodeType == Node.TEXT_NODE)
				continue;
			
			if (child.getNodeName().equals(SERVICE_TAG)) {
				// Service elements are only valid directly under Server. Anywhere else they are
				// reported and skipped, and their subtree is not processed.
				if (!(object instanceof Server))
					new Message(Message.WARNING, MESSAGE_SOURCE,
						-3004,
						new Object[] { ((Element)child).getAttribute(NAME_ATTR) }).send();
				else
					processService((Element) child);
			}
			else
				processChild(object, (Element)child);
		}
	}
	
	// Process one child of this object.
	private void processChild(Object object, Element element) {
		String tagName = element.getTagName();
		
		try {
			// Create an object from the element.
			String className = element.getAttribute(CLASS_NAME_ATTR);
			// With no className, the child configures the object the parent already holds under
			// this property. getObject returns null when no property matches, and processElement
			// then fails on the null; this call logs -3003 rather than stopping the file.
			if (className == null || className.length() == 0) {
				//  We didn't get a class name attr so it means our object should
				//	be here someplace.  Go find it and process the element on it.
				Object newObject = getObject(object, tagName);
				processElement(newObject, element);
				return;
			}
			Object newObject = createObject(className, element);
			
			// Link the new object to the current one, either as an event
			// listener or a property.
			BeanInfo beanInfo = Introspector.getBeanInfo(object.getClass());
			
			Method method = null;
			EventSetDescriptor eventDescriptor
				= getEventSetDescriptor(beanInfo, tagName);
			// Event sets are tried before properties, so a tag that names both an event set and a
			// property adds a listener and never calls the setter.
			if (eventDescriptor != null)
				method = eventDescriptor.getAddListenerMethod();
			else {
				PropertyDescriptor propertyDescriptor
					= getPropertyDescriptor(beanInfo, tagName);
				if (propertyDescriptor != null)
					method = propertyDescriptor.getWriteMethod();
			}

			if (method == null) {
				new Message(Message.WARNING, MESSAGE_SOURCE, -3002,
					new Object[] { object.getClass(), tagName }).send();
				return;
			}
			
			// Each error is logged and processing goes on with the next sibling, so one bad child
			// never aborts the whole file.
			method.invoke(object, new Object[] { newObject });
		}
		catch (Exception e) {
			new Message(Message.WARNING, MESSAGE_SOURCE, -3003,
				new Object[] { tagName }, e).send();
		}
	}
	
	// Get an object described by the element.  It will already exist as the
	// value of the given tag on the passed in object but we need to do some
	// introspection to get it.
	private Object getObject(Object object, String tagName)
		throws IntrospectionException, IllegalAccessException,
			InvocationTargetException {
			
		BeanInfo beanInfo = Introspector.getBeanInfo(object.getClass());
		PropertyDescriptor propertyDescriptor
			= getPropertyDescriptor(beanInfo, tagName);
		if (propertyDescriptor == null) {
			new Message(Message.ERROR, MESSAGE_SOURCE, -3002,
				new Object[] { object.getClass().getName(), tagName } ).send();
			return null;
		}
		return propertyDescriptor.getReadMethod().invoke(object,
			new Object[] {} );
	}
	
	// Create an object of the named class and apply the element's
	// attributes to it.
	private Object createObject(String className, Element element)
		throws Exception {

		Object object = Class.forName(className).newInstance();
		// Attributes are applied before the object is handed to the parent, so the parent's setter
		// or add-listener method receives an already configured object. className is among the
		// attributes and is skipped by specialCase.
		processAttributes(object, element);
		return object;
	}

	// Process all of the attributes attached to this element which maps to
	// the given object.
	private void processAttributes(Object object, Element element) {
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			processAttribute(object, attribute.getNodeName(),
				attribute.getNodeValue());
		}
	}
	
	// Process one attribute.
	private void processAttribute(Object object, String name, String value) {
		try {
			BeanInfo beanInfo = Introspector.getBeanInfo(object.getClass());
			PropertyDescriptor propertyDescriptor = getPropertyDescriptor(beanInfo, name);
			if (propertyDescriptor == null) {
				// className, and name on a service, are read by the loader itself, so a missing
				// property for them is expected and not reported.
				if(!specialCase(object, name))
					new Message(Message.ERROR, MESSAGE_SOURCE, 
							-3002,
							new Object[] { object.getClass().getName(), name, value } ).send();
				return;
			}
			Method method = propertyDescriptor.getWriteMethod();
			Object argument = coerseValue(value, propertyDescriptor.getPropertyType());
			method.invoke(object, new Object[] { argument });
		}
		catch (Exception e) {
			new Message(Message.WARNING, MESSAGE_SOURCE, -3001,
				new Object[] { object.getClass().getName(), name, value }, e).send();
		}
	}
	
	private boolean specialCase(Object object,String name)
	{
		if((object instanceof IService) && name.equals(NAME_ATTR))
			return true;
		if(name.equals(CLASS_NAME_ATTR))
			return true;
		
		return false;
	}
	
	// Given an argument that is a string, see if we can convert it to the
	// right kind of object to pass to the setX() method.
	private Object coerseValue(String value, Class argument) {
		// Handle the common types.
		if (argument == String.class)
			return value;

		// Primitive int and boolean are handled here because Integer.TYPE and Boolean.TYPE have no
		// valueOf method of their own. A non-numeric value makes Integer.valueOf throw
		// NumberFormatException, which processAttribute logs as -3001.
		if (argument == Integer.TYPE)
			return Integer.valueOf(value);

		if(argument == Boolean.TYPE)
			return Boolean.valueOf(value);

		// See if it has a public static valueOf(String) method.  Covers
		// Integer, Boolean, etc.
		try {
			// Any public valueOf(String) is used, static or not, since invoke is passed the Class
			// object. If the lookup or the call fails, the raw string is returned, and the setter
			// call then fails on a type mismatch.
			Method valueOf = argument.getMethod("valueOf",
				new Class[] { String.class });
			return valueOf.invoke(argument, new Object[] { value });
		}
		catch (Exception e) {}

		// Couldn't find anything so just return the original value.
		return value;
	}

	private EventSetDescriptor getEventSetDescriptor(BeanInfo beanInfo,
		String tagName) {
		// Tags too short to carry the 8-character suffix name no event set.
		if (tagName.length() < 8)
			return null;
		// Strips the last 8 characters and lowercases the rest to match the event set name, e.g.
		// "ActionListener" (14 chars) becomes "action". Only the length of the suffix is checked,
		// not its text.
		String setName = tagName.substring(0, tagName.length() - 8).toLowerCase();
		EventSetDescriptor[] descriptors = beanInfo.getEventSetDescriptors();
		for (int i = 0; i < descriptors.length; i++) {
			EventSetDescriptor descriptor = descriptors[i];
			if (descriptor.getName().equalsIgnoreCase(setName))
				return descriptor;
		}
		return null;
	}
	
	private PropertyDescriptor getPropertyDescriptor(BeanInfo beanInfo,
		String tagName) {
		PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();
		for (int i = 0; i < descriptors.length; i++) {
			PropertyDescriptor descriptor = descriptors[i];
			// Matching is case-insensitive, so a tag or attribute "Port" or "PORT" finds the bean
			// property "port". When several properties differ only by case, the first in
			// descriptor order wins.
			if (descriptor.getName().equalsIgnoreCase(tagName))
				return descriptor;
		}
		return null;
	}

	// Configure an already registered service from its element.
	private void processService(Element element) {
		String serviceName = element.getAttribute(NAME_ATTR);
		IService service = null;
		try {
			// Services are looked up and never created here, so a name that is not already
			// registered is reported and its element ignored.
			service = ServiceManager.getServiceManager().getServiceByName(serviceName);
		}
		catch (NotFoundException e) {
			new Message(Message.WARNING, MESSAGE_SOURCE, -3005,
				new Object[] { serviceName }).send();
			return;
		}
		processElement(service, element);
	}
}
