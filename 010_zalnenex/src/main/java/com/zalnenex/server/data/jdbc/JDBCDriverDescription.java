/*
 * Describes one JDBC driver: its class name, its short and full descriptions, an ID, and two
 * ordered arrays of entries, one for URL pieces and one for connection properties. Every operation
 * walks the URL entries first and the property entries second. Each entry does the real work:
 * gathering properties, appending URL fragments or writing HTML fragments.
 */
package com.zalnenex.server.data.jdbc;

import com.zalnenex.server.data.IUserDetails;
import com.zalnenex.server.data.jdbc.DescriptionParser.AbstractJDBCEntry;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.PropertyMap;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;

public class JDBCDriverDescription {
	String classname;
	String name;
	String driverID;
	String fullDescription;
	AbstractJDBCEntry[] url_entries;
	AbstractJDBCEntry[] property_entries;

	public JDBCDriverDescription(
		String description,
		String classname,
		String driverID,
		String fullDescription,
		AbstractJDBCEntry[] url_entries,
		AbstractJDBCEntry[] property_entries) {
		this.classname = classname;
		// The constructor's description argument is stored in name and returned by getDescription;
		// fullDescription is kept separately.
		this.name = description;
		this.driverID = driverID;
		this.fullDescription = fullDescription;
		this.url_entries = url_entries;
		this.property_entries = property_entries;
	}
	public String getClassname() {
		return classname;
	}
	public String getDescription() {
		return name;
	}
	public String getFullDescription() {
		return fullDescription;
	}
	public AbstractJDBCEntry[] getUrlEntries() {
		return url_entries;
	}
	public AbstractJDBCEntry[] getPropertyEntries() {
		return property_entries;
	}
	public String getDriverID() {
		return driverID;
	}

	/**
	 * Does nothing for a null array; otherwise calls each entry in array order with the same two
	 * maps and the same urlFragment flag.
	 */
	protected void buildMapFromEntryArray(AbstractJDBCEntry[] array, PropertyMap sourceMap, PropertyMap holderMap, boolean urlFragment){
		if (array != null){
			for (int i=0; i< array.length; i++){
				array[i].getRelevantProperties(sourceMap, holderMap, urlFragment);
			}
		}
	}

	public void buildPropMap(PropertyMap map, PropertyMap holderMap) throws InvalidPropertyException {
		// URL entries are passed urlFragment true and property entries false, so both groups write
		// into the same holder map, URL entries first.
		buildMapFromEntryArray(getUrlEntries(), map, holderMap, true);
		buildMapFromEntryArray(getPropertyEntries(), map, holderMap, false);
	}

	public JDBCConnectionInfo generateConnectionInfo(IUserDetails details, PropertyMap sourceMap) {
		JDBCConnectionInfo returnVal = new JDBCConnectionInfo();
    PropertyMap tempHolder = new PropertyMap();

		//Assemble the URL
		for (int i=0; i < url_entries.length; i++) {
			// Each URL entry appends its fragment directly into the result's live buffer, so the
			// final URL is the fragments joined in array order.
			url_entries[i].produceURLFragment(returnVal.getStringBuffer(), sourceMap);
		}


		//Stitch up the properties
		buildMapFromEntryArray(property_entries, tempHolder, sourceMap, false);
		//let's just dump all the name value pairs into the holder properties.
		for (Iterator i = tempHolder.keySet().iterator(); i.hasNext();){
			// Copies each key and value from the temporary map into the result's Properties, which
			// start out empty.
			Object curKey = i.next();
			Object curVal = tempHolder.get(curKey);
			returnVal.getProperties().put(curKey, curVal);
		}

		return returnVal;
	}

	/**
	 * Writes each URL entry's fragment and then each property entry's fragment into one string,
	 * skipping a null array; if both arrays are null the result is empty.
	 */
	public String generateHTMLFragment( PropertyMap map){
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);

		//First, produce the HTML Fragment for the URL entries
		if (url_entries != null) {
			for (int i=0; i< url_entries.length; i++){
				url_entries[i].produceHTMLFragment(printWriter, map);
			}
		}
		//Next, produce the HTML Fragment for the property entries
		if (property_entries != null) {
			for (int i=0; i< property_entries.length; i++){
				property_entries[i].produceHTMLFragment(printWriter, map);
			}
		}

		printWriter.flush();
		// Closing a writer backed by a StringWriter keeps its text, so toString still returns
		// everything written.
		printWriter.close();

		return writer.toString();
	}

}
