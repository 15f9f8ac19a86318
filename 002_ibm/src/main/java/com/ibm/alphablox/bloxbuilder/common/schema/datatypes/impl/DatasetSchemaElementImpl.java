/*
 * Binds an XML element named "dataset-schema", in no namespace, whose content is a single text
 * value kept in _Value. serializeBody writes the element with no attributes and the text inside.
 * The inner Unmarshaller is a state machine driven by SAX events: state 0 waits for the start tag,
 * 1 waits for text, 2 waits for the end tag, and 3 means done, so later events go back to the
 * parent handler. The accessors, serializeBody and the unmarshaller all share _Value.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.Util;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DatasetSchemaElement;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DatasetSchemaElementImpl implements DatasetSchemaElement,
		RIElement, JAXBObject, UnmarshallableObject, XMLSerializable,
		ValidatableObject {

	/**
	 * Holds the element's text content; it stays null until it is set by a constructor, setValue
	 * or unmarshalling.
	 */
	protected String _Value;
	public final static java.lang.Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);
	private static com.sun.msv.grammar.Grammar schemaFragment;
	private final static Class PRIMARY_INTERFACE_CLASS() {
		return (DatasetSchemaElement.class);
	}

	public String ____jaxb_ri____getNamespaceURI() {
		return "";
	}

	public String ____jaxb_ri____getLocalName() {
		return "dataset-schema";
	}

	public DatasetSchemaElementImpl() {
		super();
	}

	public DatasetSchemaElementImpl(String value) {
		_Value = value;
	}

	public String getValue() {
		return _Value;
	}

	public void setValue(String value) {
		_Value = value;
	}

	public UnmarshallingEventHandler createUnmarshaller(
			UnmarshallingContext context) {
		return new DatasetSchemaElementImpl.Unmarshaller(context);
	}

	/**
	 * The empty URI passed to startElement agrees with ____jaxb_ri____getNamespaceURI, so output
	 * matches what the unmarshaller accepts.
	 */
	public void serializeBody(XMLSerializer context) throws SAXException {
		context.startElement("", "dataset-schema");
		context.endNamespaceDecls();
		context.endAttributes();
		try {
			// Conversion failures are passed to Util.handlePrintConversionException instead of
			// being thrown, and the element is still closed afterwards.
			context.text(_Value, "Value");
		} catch (Exception e) {
			Util.handlePrintConversionException(this, e, context);
		}
		context.endElement();
	}

	public void serializeAttributes(XMLSerializer context) throws SAXException {

	}

	public void serializeURIs(XMLSerializer context) throws SAXException {

	}

	public Class getPrimaryInterface() {
		return (DatasetSchemaElement.class);
	}

	public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
		// The grammar is built on the first call and kept in the static field, so later calls on
		// any instance reuse it.
		if (schemaFragment == null) {
			schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer
					.deserialize("");
		}
		return new com.sun.msv.verifier.regexp.REDocumentDeclaration(
				schemaFragment);
	}

	public class Unmarshaller extends AbstractUnmarshallingEventHandlerImpl {

		public Unmarshaller(UnmarshallingContext context) {
			super(context, "----");
		}

		/**
		 * Lets a handler resume in a given state instead of state 0.
		 */
		protected Unmarshaller(UnmarshallingContext context, int startState) {
			this(context);
			state = startState;
		}

		public Object owner() {
			return DatasetSchemaElementImpl.this;
		}

		public void enterElement(String ___uri, String ___local, String ___qname,
				Attributes __atts) throws SAXException {
			int action0_ = -1;
			// The loop body runs exactly once. The first switch picks an action from the current
			// state, and the second switch carries it out.
			do {
				switch (state) {
				case (3):
					action0_ = 0;
					break;
				// Only a matching start tag moves from state 0 to 1; any other element goes to the
				// base class.
				case (0):
					if ((("dataset-schema" == ___local) && ("" == ___uri))) {
						action0_ = 1;
					} else {
						action0_ = 3;
					}
					break;
				default:
					action0_ = 2;
					break;
				}
			} while (false);
			switch (action0_) {
			case (0):
				revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
				return;
			case (1):
				// The start tag's attributes stay pushed until the matching end tag pops them in
				// leaveElement.
				context.pushAttributes(__atts, true);
				state = 1;
				return;
			case (2):
				super.enterElement(___uri, ___local, ___qname, __atts);
				return;
			case (3):
				super.enterElement(___uri, ___local, ___qname, __atts);
				return;
			}
		}

		public void leaveElement(String ___uri, String ___local, String ___qname)
				throws SAXException {
			int action1_ = -1;
			do {
				switch (state) {
				case (3):
					action1_ = 0;
					break;
				// In state 2, after the text, the matching end tag finishes the element; for
				// example 0 → 1 → 2 → 3 for <dataset-schema>abc</dataset-schema>.
				case (2):
					if ((("dataset-schema" == ___local) && ("" == ___uri))) {
						action1_ = 1;
					} else {
						action1_ = 3;
					}
					break;
				default:
					action1_ = 2;
					break;
				}
			} while (false);
			switch (action1_) {
			case (0):
				revertToParentFromLeaveElement(___uri, ___local, ___qname);
				return;
			case (1):
				context.popAttributes();
				state = 3;
				return;
			case (2):
				super.leaveElement(___uri, ___local, ___qname);
				return;
			case (3):
				super.leaveElement(___uri, ___local, ___qname);
				return;
			}
		}

		public void enterAttribute(String ___uri, String ___local, String ___qname)
				throws SAXException {
			// After the element is finished, attribute events belong to the parent and are handed
			// back to it.
			switch (state) {
			case (3):
				revertToParentFromEnterAttribute(___uri, ___local, ___qname);
				return;
			default:
				super.enterAttribute(___uri, ___local, ___qname);
				return;
			}
		}

		public void leaveAttribute(String ___uri, String ___local, String ___qname)
				throws SAXException {
			switch (state) {
			case (3):
				revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
				return;
			default:
				super.leaveAttribute(___uri, ___local, ___qname);
				return;
			}
		}

		public void handleText(String value) throws SAXException {
			try {
				int action2_ = -1;
				do {
					switch (state) {
					case (3):
						action2_ = 0;
						break;
					// The first text in state 1 is stored and the state moves to 2; text that
					// arrives in states 0 and 2 is ignored.
					case (1):
						action2_ = 1;
						break;
					default:
						action2_ = 2;
						break;
					}
				} while (false);
				switch (action2_) {
				case (0):
					revertToParentFromText(value);
					return;
				case (1):
					eatText1(value);
					state = 2;
					return;
				case (2):
					return;
				}
			} catch (RuntimeException e) {
				// Runtime failures while storing text are reported through the base class and not
				// thrown.
				handleUnexpectedTextException(value, e);
			}
		}

		private void eatText1(String value) throws SAXException {
			try {
				// A plain assignment, because the content is kept as a String without parsing.
				_Value = value;
			} catch (Exception e) {
				handleParseConversionException(e);
			}
		}

	}
}
