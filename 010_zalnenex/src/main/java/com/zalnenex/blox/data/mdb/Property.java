package com.zalnenex.blox.data.mdb;

/**
 * <b>Summary</b><br>
 * Represents a property on a member in OLAP. A member property represents a
 * name/value pair attached to a member. Since a member may have more than one,
 * a given property object handle is dependent on context for its name/value
 * pair.
 * <p>
 * <b>Usage</b><br>
 * Properties are never created directly, but rather seen through results. When a
 * property is queried, different values are used based on the context each is with.
 * <p>
 * <b>Declarative Examples</b>
 * <pre>
 * &lt;abx:connectMDB var="grid" connectionString="..."&gt;
 *  // set some dimensions, etc.
 * &lt;/abx:connectMDB&gt;
 * Property[] properties = grid.getMDBMetaData().getPropertiesOfMember("[Customers].[All Customers]");
 * if (properties != null)
 * {
 *      int length = properties.length;
 *      for (int i = 0; i &lt; length; i++)
 *      {
 *          out.println(properties[i].getName() + ": " +
 *              properties[i].getValue() + "&lt;BR&gt;");
 *      }
 * }
 * %&gt;
 * </pre>
 * <p>
 * <b>Direct Coding Example</b>
 * <pre>
 * Property[] properties = grid.getMDBMetaData().getPropertiesOfMember("[Customers].[All Customers]");
 * for (int i = 0; i &lt; properties.length; i++)
 * {
 *     out.println("Property " + i + ": " + properties[i].getName() + " Value: " + properties[i].getValue());
 * }
 * ...
 * </pre>
 *
 * @see com.zalnenex.blox.MDXDataBlox
 * @see com.zalnenex.blox.data.mdb.MDBMetaData#getPropertiesOfMember(String)
 */
public interface Property {

	/**
	 * Get the name (e.x. Medal Type) in this name/value pair.
	 */
	public String getName ();


	/**
	 * Get the value (e.x. Gold) in this name/value pair.
	 */
	public Object getValue ();
} // end Property
