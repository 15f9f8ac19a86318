/*
 * Prints bean properties of the control that findControl picks from the context path and tokens.
 * The longest property name, never less than 15, sets the column where values start. With no
 * further tokens, every described property is shown. Otherwise each token is resolved through
 * findPropertyDescriptor, and names without a descriptor fall back to the control's
 * getObjectProperty. Names ending in ".protected" or "password" are printed as [protected] instead
 * of their value.
 */
package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.console.Console;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.Message;
import com.zalnenex.util.TextFormat;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

/**
 * Command used to retrieve properties of the ServerAdmin program.
 * @see 	com.zalnenex.server.command.CommandHelp
 * @see 	com.zalnenex.server.command.Command
 * @see 	com.zalnenex.server.command.ICommand
 * @see 	com.zalnenex.server.IControl
 */
public class CommandGet extends PropertyCommand {
    public String getName () {
        return "GET";
    }

    public String getDescription () {
        return ZalneNex.getDefaultString("CMD_GET_DESC");
    }

    public String getUsage () {
        return ZalneNex.getDefaultString("CMD_GET_USAGE");
    }

    public int getFormat () {
        return 3;
    }

    public void processCommand (Console console, Object[] contextPath, CommandTokenizer ct) throws InvalidCommandArgumentException, CommandException {
	  IControl c = findControl(contextPath, ct);
	  PropertyDescriptor pd = null;
	  PropertyDescriptor[] pda = c.getPropertyDescriptors();
	  // A control that describes no properties is reported as error -147.
	  if (pda == null)
		throw new InvalidCommandArgumentException(-147);

	  // find longest name
	  int longest = 15;
	  HashMap map = new HashMap();
	  for (int i = 0; i < pda.length; i++) {
		if (pda[i] != null) {
		  String s = pda[i].getName();
		  map.put(s, pda[i]);
		  if (s.length() > longest)
			longest = s.length();
		}
	  }

	  // Adding 5 leaves room after the longest name. For example, names of at most 15 characters
	  // give a width of 20.
	  longest += 5;
	  console.println(ZalneNex.getDefaultString("PROPERTIES_HEADING", new Object[] { c.getFullName()}));
	  console.println();

	  String propName = null;
	  if (ct.hasMoreTokens()) {
		while (ct.hasMoreTokens()) {
		  pd = findPropertyDescriptor(c, contextPath, ct);
		  if (pd == null) {
                 // Try to get the property from the object itself
                 propName = ct.remainder();
                 Object obj = c.getObjectProperty(propName);
                 if (obj == null) {
				// Error -148 is raised when neither a descriptor nor an object property matches
				// the name.
				throw new InvalidCommandArgumentException(-148, new Object[] { ct.remainder()});
                 } else {
                    console.print("\t");
                    console.print(propName);
                    console.print(TextFormat.padRight(" ", '.', (longest - propName.length())));
                    console.print(" ");
                    // Check to see if this propertyName is protected
                    String test = propName.toLowerCase(Locale.ENGLISH);
                    if (test.endsWith(".protected") || 
                       test.endsWith("password"))
                       console.println("[protected]");
                    else
                       console.println(obj.toString());
                    // Returning here ends the loop, because the fallback has consumed the rest of
                    // the input.
                    return;
                 }
		  }
		  ShowProperty(console, c, pd, longest);
		}
	  } else {
		for (int i = 0; i < pda.length; i++) {
		  if (pda[i] != null) {
              ShowProperty(console, c, pda[i], longest);
		  }
		}
	  }
    }

    /**
     * Prints the name, dot padding, and value, then the descriptor's display name in parentheses
     * on the next line. The value comes from the read method invoked with no arguments. If that
     * call fails, an INTERNAL message is sent and an empty value is printed. Properties with no
     * read method are fetched through getObjectProperty.
     */
    private void ShowProperty(Console console, IControl c, PropertyDescriptor pd, int longest) {
	  String propName;
       propName = pd.getName();
	  console.print("    ");
	  console.print(pd.getName());
	  console.print(TextFormat.padRight(" ", '.', (longest - propName.length())));
	  console.print(" ");
	  Object val = null;
       // Check to see if this propertyName is protected
	  String test = pd.getName().toLowerCase(Locale.ENGLISH);
	  if (test.endsWith(".protected") ||
		 test.endsWith("password"))
		val = "[protected]";
	  else {
		// get the current value
		Method m = pd.getReadMethod();
		if (m != null) {
		  try {
			val = m.invoke(c, null);
		  } catch (Exception ex) {
			new Message(Message.INTERNAL, "CommandGet.processCommand", ex).send();
		  }
		} else { // Try to get the property from the object itself
               val = c.getObjectProperty(pd.getName());
           }
	  }
	  // print the value
	  console.println(((val != null) ? val:""));
       console.print("      (");
       console.print(pd.getDisplayName());
       console.println(")");
    }
}
