package com.zalnenex.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * The default object handler of Object2XML: it handles any object. The tag is the
 * class name without its package; the class and the primitive, wrapped primitive
 * and string fields are written as attributes, and the other fields (or the
 * elements of a primitive array) as child elements. Static fields are left out.
 * Handlers for particular types override it.
 */
public class Object2XMLHandler implements IObject2XML {

	public boolean isHandled(Object o) {
		return true;
	}

	public boolean wantToDisplay(Object o) {
		return true;
	}

	public String getTagName(Class c) {
		// An int[] gives "int-array". A java.lang.String[] gives "java.lang.String-array" and then
		// "String-array".
		String name = c.isArray() ? c.getComponentType().getName() + "-array" : c.getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	public String getParameters(Object2XML parser, Object o, int depth, ArrayList printed, ArrayList fields) throws Exception {
		StringBuffer params = new StringBuffer(200);
		if (o.getClass().isArray())
			params.append("length=\"").append(Array.getLength(o)).append("\" ");
		params.append("class=\"").append(o.getClass().getName()).append("\"");
		for (int i = 0; i < fields.size(); i++) {
			Field field = (Field) fields.get(i);
			// Only non-static primitive, wrapper and string fields become attributes. getBody
			// takes exactly the other non-static fields, so each field is written once.
			if (Modifier.isStatic(field.getModifiers()) || !(field.getType().isPrimitive() || isWrappedPrimitive(field.getType())))
				continue;
			Object value = get(field, o);
			// Null fields write no attribute at all, so an absent attribute and a null value read
			// alike.
			if (value != null)
				params.append(' ').append(field.getName()).append("=\"").append(HTMLUtils.encodeEntities(String.valueOf(value))).append('"');
		}
		return params.toString();
	}

	public String getBody(Object2XML parser, Object o, int depth, ArrayList printed, ArrayList fields, int maxDepth) throws Exception {
		StringBuffer body = new StringBuffer(2000);
		if (o.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(o); i++) {
				// Elements are passed with no field name. A null result from parse adds nothing.
				String s = parser.parse(Array.get(o, i), null, depth + 1, printed, maxDepth);
				if (s != null) body.append(s);
			}
			return body.toString();
		}
		for (int i = 0; i < fields.size(); i++) {
			Field field = (Field) fields.get(i);
			if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive() || isWrappedPrimitive(field.getType()))
				continue;
			Object value = get(field, o);
			if (value == null)
				continue;
			String s = parser.parse(value, field.getName(), depth + 1, printed, maxDepth);
			if (s != null) body.append(s);
		}
		return body.toString();
	}

	public boolean isWrappedPrimitive(Class c) {
		// && binds tighter than ||, so the java.lang test applies only to Number types. BigDecimal
		// or AtomicInteger therefore become child elements.
		return c == String.class || c == Boolean.class || c == Character.class || Number.class.isAssignableFrom(c) && c.getName().startsWith("java.lang.");
	}

	private static Object get(Field field, Object o) {
		try {
			// Needed for private fields, which most fields are.
			field.setAccessible(true);
			return field.get(o);
		} catch (Exception e) {
			// A field that cannot be read (a closed module, for one) is left out.
			return null;
		}
	}
}
