/*
 * Implements the SET console command, which writes one property of a control object. The inherited
 * lookup helpers resolve the target and a bean property descriptor. When no descriptor matches,
 * the next token must name an application property in the form application.<app>.<property>, and
 * it is stored through setObjectProperty. For a descriptor with a write method, the text is
 * converted to the setter's parameter type and applied by reflection, then read back through the
 * getter to be echoed. For a descriptor without a write method, the text is stored as an object
 * property.
 */
package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.application.Application;
import com.zalnenex.server.application.ApplicationManager;
import com.zalnenex.server.console.Console;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.Message;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

public class CommandSet extends PropertyCommand {

	public String getName() {
		return "SET";
	}

	public String getDescription() {
		return ZalneNex.getDefaultString("CMD_SET_DESC");
	}

	public String getUsage() {
		return ZalneNex.getDefaultString("CMD_SET_USAGE");
	}

	public void processCommand(Console console, Object[] objs,
			CommandTokenizer tokens) throws InvalidCommandArgumentException,
			CommandException {
		IControl obj = findControl(objs, tokens);
		PropertyDescriptor prop = findPropertyDescriptor(obj, objs, tokens);
		if (prop == null) {
			// No descriptor matched, so the token is checked as a custom property name before
			// anything is written.
			String name = tokens.nextToken();
			if (!verifyCustomProperty(name)) {
				throw new InvalidCommandArgumentException(-148, new Object[] { name });
			}
			// A property name with no value after it is rejected, here and in the descriptor
			// branch below.
			if (!tokens.hasMoreTokens()) {
				throw new InvalidCommandArgumentException(-149);
			}
			String value = tokens.remainder();
			obj.setObjectProperty(name, value);
			console.println(ZalneNex.getDefaultString("PROPERTY_SET", new Object[] {
					obj.getFullName(), name, value }));
			return;
		}
		if (!tokens.hasMoreTokens()) {
			throw new InvalidCommandArgumentException(-149);
		}
		Method setMethod = prop.getWriteMethod();
		if (setMethod != null) {
			Object[] parms = null;
			Class[] parmTypes = setMethod.getParameterTypes();
			if (parmTypes.length > 0) {
				// The parameter type name is compared ignoring case, so a primitive and its
				// wrapper share a branch. A type not listed is reported as an internal message,
				// and nothing is set.
				String className = parmTypes[0].getName();
				parms = new Object[1];
				try {
					if (className.equalsIgnoreCase("java.lang.String")) {
						parms[0] = new String(tokens.remainder());
					} else if (className.equalsIgnoreCase("java.lang.Integer")
							|| className.equalsIgnoreCase("int")) {
						parms[0] = Integer.valueOf(tokens.remainder());
					} else if (className.equalsIgnoreCase("java.lang.Long")
							|| className.equalsIgnoreCase("long")) {
						parms[0] = Long.valueOf(tokens.remainder());
					} else if (className.equalsIgnoreCase("java.lang.Boolean")
							|| className.equalsIgnoreCase("boolean")) {
						// Boolean.valueOf gives true only for the text true in any case, so any
						// other value sets false instead of failing.
						parms[0] = Boolean.valueOf(tokens.remainder());
					} else {
						new Message(Message.INTERNAL, "CommandSet.processCommand", -150,
								new Object[] { parmTypes[0].toString() }).send();
						return;
					}

				} catch (NumberFormatException e) {
					// Text that does not parse as a number, such as 12x for an int setter, is
					// reported back as an invalid argument.
					throw new InvalidCommandArgumentException(-151, new Object[] { tokens.remainder() });
				}
			}
			try {
				setMethod.invoke(obj, parms);
			} catch (InvocationTargetException ite) {
				// An exception thrown by the setter itself becomes an invalid-argument error for
				// the user. Other reflection failures are only reported as internal messages.
				throw new InvalidCommandArgumentException(ite);
			} catch (Exception e) {
				new Message(Message.INTERNAL, "CommandSet.processCommand", e).send();
				return;
			}
            if (parms.length > 0) {
                // The echoed value comes from the getter, so it shows what the object holds after
                // the setter ran, not the raw text.
                Method getMethod = prop.getReadMethod();
                Object val = null;
                if (getMethod != null) {
                    try {
                        val = getMethod.invoke(obj, null);
                        console.println(ZalneNex.getDefaultString("PROPERTY_SET", new Object[] {
                                obj.getFullName(), prop.getDisplayName(),
                                val.toString() }));
                    } catch (Exception e) {
                        new Message(Message.INTERNAL, "CommandGet.processCommand", e).send();
                    }
                }
            }
		} else {
			String value = tokens.remainder();
			// With no write method, the value is stored through setObjectProperty under the
			// descriptor's name, and an empty value is stored as null.
			if (value != null && value.length() == 0) {
				value = null;
			}
			obj.setObjectProperty(prop.getName(), value);

			console.println(ZalneNex.getDefaultString("PROPERTY_SET", new Object[] {
					obj.getFullName(), prop.getDisplayName(), value }));
		}
	}

	/*
	 * Verifies custom properties - at the moment, this only verifies custom
	 * properties for Application objects.
	 */
	private boolean verifyCustomProperty(String name) {
		// Example: application.Sales.timeout splits into application, Sales and timeout. It passes
		// only if the Sales application has a property descriptor named timeout, ignoring case,
		// and a fourth part makes it fail.
		StringTokenizer st = new StringTokenizer(name, ".");
		try {
			if (!st.nextToken().equalsIgnoreCase("application")) {
				return false;
			}
			String application = st.nextToken();
			Application app = ((ApplicationManager) ServiceManager
					.getService(ServiceManager.SVC_APPMGR, null))
					.getApplication(application);
			String property = st.nextToken();
			if (st.hasMoreTokens()) {
				return false;
			}
			PropertyDescriptor[] props = app.getPropertyDescriptors();
			for (int i = 0; i < props.length; i++) {
				String propname = props[i].getName();
				if (property.equalsIgnoreCase(propname)) {
					return true;
				}
			}
		} catch (Exception e) {
			// Any exception on the way, such as a name with fewer than three parts, counts as not
			// verified.
			return false;
		}
		return false;
	}
}
