/*
 * Maps the "tooling-descriptor" element onto the tooling descriptor type it extends, for writing,
 * reading and validation. Serialization wraps the superclass's namespaces, attributes and body in
 * that element's start and end tags. Reading runs through the inner Unmarshaller. Its state field
 * goes from 0 (waiting for the start tag) to 1 (inside, attributes pushed) to 2 (back from a
 * superclass unmarshaller spawned on the palette-category-id attribute) to 3 (element closed,
 * events passed to the parent). The primary interface class and the validation grammar are each
 * loaded once into static fields and reused.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ToolingDescriptorElement;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ToolingDescriptorElementImpl extends
		ToolingDescriptorTypeImpl implements ToolingDescriptorElement,
		RIElement, JAXBObject, UnmarshallableObject, XMLSerializable,
		ValidatableObject {

	public final static Class version = (JAXBVersion.class);
	/**
	 * Shared by all instances; built on the first createRawValidator call and reused afterwards.
	 */
	private static Grammar schemaFragment;
	/**
	 * Filled on first use by both PRIMARY_INTERFACE_CLASS and getPrimaryInterface, which load the
	 * same name.
	 */
	private static Class ___cls;

	private static final Class PRIMARY_INTERFACE_CLASS() {
		if (___cls == null) {
			___cls = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ToolingDescriptorElement");
		}
		return ___cls;
	}

	public String ____jaxb_ri____getNamespaceURI() {
		return "";
	}

	public String ____jaxb_ri____getLocalName() {
		return "tooling-descriptor";
	}

	public UnmarshallingEventHandler createUnmarshaller(
			UnmarshallingContext context) {
		return new ToolingDescriptorElementImpl.Unmarshaller(context);
	}

	/**
	 * The serializer needs namespace declarations, then endNamespaceDecls, then attributes, then
	 * endAttributes, before any body content. The superclass versions are called because this
	 * class's own overrides do nothing.
	 */
	public void serializeBody(XMLSerializer context) throws SAXException {
		context.startElement("", "tooling-descriptor");
		super.serializeURIs(context);
		context.endNamespaceDecls();
		super.serializeAttributes(context);
		context.endAttributes();
		super.serializeBody(context);
		context.endElement();
	}

	/**
	 * Left empty so that a caller asking this object for attributes adds none; its attributes are
	 * written inside its own element by serializeBody.
	 */
	public void serializeAttributes(XMLSerializer context) throws SAXException {
	}

	public void serializeURIs(XMLSerializer context)
			throws SAXException {
	}

	public Class getPrimaryInterface() {
		if (___cls == null) {
			___cls = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ToolingDescriptorElement");
		}
		return ___cls;
	}

	public DocumentDeclaration createRawValidator() {
		if (schemaFragment == null) {
			schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer
					.deserialize("");
		}
		return new REDocumentDeclaration(schemaFragment);
	}

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an error that keeps the cause, so callers need no
			// throws clause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	public ToolingDescriptorElementImpl() {
		super();
	}

	public class Unmarshaller extends AbstractUnmarshallingEventHandlerImpl {

		public Unmarshaller(UnmarshallingContext context) {
			super(context, "----");
		}

		/**
		 * Lets a handler resume at a given state instead of starting at 0.
		 */
		protected Unmarshaller(UnmarshallingContext context, int state) {
			this(context);
			this.state = state;
		}

		public Object owner() {
			return ToolingDescriptorElementImpl.this;
		}

		public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
				throws SAXException {
			switch (state) {
			case 0:
				// Only a start tag with this local name and the empty namespace URI is accepted
				// here; any other falls through to super.enterElement.
				if ((("tooling-descriptor" == ___local) && (("" == ___uri)))) {
					// Kept on the context so state 1 can look up palette-category-id.
					context.pushAttributes(__atts, false);
					state = 1;
					return;
				}
				break;
			case 1:
				// Consuming the pending attribute fires its attribute events, which spawn the
				// child handler in enterAttribute. The start tag is then re-sent to that child,
				// which is now the current handler.
				int idx = context.getAttribute("", "palette-category-id");
				if (idx >= 0) {
					context.consumeAttribute(idx);
					context.getCurrentHandler().enterElement(___uri, ___local,
							___qname, __atts);
					return;
				}
				break;
			case 3:
				revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
				return;
			}
			super.enterElement(___uri, ___local, ___qname, __atts);
		}

		public void leaveElement(String ___uri, String ___local, String ___qname)
				throws SAXException {
			switch (state) {
			case 1:
				// Same replay as in enterElement, for an end tag arriving before the attribute was
				// consumed.
				int idx = context.getAttribute("", "palette-category-id");
				if (idx >= 0) {
					context.consumeAttribute(idx);
					context.getCurrentHandler().leaveElement(___uri, ___local,
							___qname);
					return;
				}
				break;
			case 2:
				// State 2 means the child handler has returned; the end tag removes the attributes
				// pushed in state 0.
				if ((("tooling-descriptor" == ___local) && (("" == ___uri)))) {
					context.popAttributes();
					state = 3;
					return;
				}
				break;
			case 3:
				// The element is finished, so later events belong to the parent handler.
				revertToParentFromLeaveElement(___uri, ___local, ___qname);
				return;
			}
			super.leaveElement(___uri, ___local, ___qname);
		}

		public void enterAttribute(String ___uri, String ___local,
				String ___qname) throws SAXException {
			switch (state) {
			case 1:
				if ((("palette-category-id" == ___local) && (("" == ___uri)))) {
					// The superclass unmarshaller reads the attribute and the content; when it
					// finishes, this handler resumes in state 2.
					spawnHandlerFromEnterAttribute(
							(((ToolingDescriptorTypeImpl) ToolingDescriptorElementImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
					return;
				}
				break;
			case 3:
				revertToParentFromEnterAttribute(___uri, ___local, ___qname);
				return;
			}
			super.enterAttribute(___uri, ___local, ___qname);
		}

		public void leaveAttribute(String ___uri, String ___local,
				String ___qname) throws SAXException {
			switch (state) {
			case 1:
				int idx = context.getAttribute("", "palette-category-id");
				if (idx >= 0) {
					context.consumeAttribute(idx);
					context.getCurrentHandler().leaveAttribute(___uri, ___local,
							___qname);
					return;
				}
				break;
			case 3:
				revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
				return;
			}
			super.leaveAttribute(___uri, ___local, ___qname);
		}

		public void handleText(String value) throws SAXException {
			try {
				switch (state) {
				case 1:
					// Text gets the same replay. Other text in state 1 or 2 is dropped.
					int idx = context.getAttribute("", "palette-category-id");
					if (idx >= 0) {
						context.consumeAttribute(idx);
						context.getCurrentHandler().text(value);
						return;
					}
					return;
				case 3:
					revertToParentFromText(value);
					return;
				}
				return;
			} catch (RuntimeException e) {
				handleUnexpectedTextException(value, e);
			}
		}

	}

}
