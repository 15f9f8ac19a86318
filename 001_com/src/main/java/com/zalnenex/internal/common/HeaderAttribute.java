package com.zalnenex.internal.common;

import com.zalnenex.blox.uimodel.dialog.trafficlights.ScopeGenerator;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.PropertyMap;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * An object that holds a single header attribute.
 */
public class HeaderAttribute extends CellAlert implements Serializable, Cloneable {
	private static final long serialVersionUID = -6326321102701021136L;
	private static final String TAG_WIDTH = "width";
	private static final String TAG_HEIGHT = "height";
	public static String HEADER_ATTRIBUTE_DELIMITER = ";";

	/**
	 * Create a new HeaderAttribute using the given parameters.
	 * 
	 * @param properties
	 *            the properties map
	 */
	public HeaderAttribute(PropertyMap properties) {
		// Only width, height and scope are interpreted. Other keys stay in the shared map
		// untouched, so hasHyperlink stays false even if a link key is present.
		super();
		this.properties = properties;
		String tmpString;

		if ((tmpString = this.properties.getProperty(TAG_WIDTH)) != null) {
			setWidth(tmpString);
		}

		if ((tmpString = this.properties.getProperty(TAG_HEIGHT)) != null) {
			setHeight(tmpString);
		}

		this.setScope(this.properties.getProperty(TAG_SCOPE));
	} /* End HeaderAttribute(PropertyMap) */

	/**
	 * Make a copy of the HeaderAttribute
	 */
	public Object clone() {
		return new HeaderAttribute((PropertyMap) this.properties.clone());
	} /* End clone() */

	public boolean hasWidth() {
		return getWidth() != null;
	}

	public boolean hasHeight() {
		return getHeight() != null;
	}

	synchronized public void setWidth(String width) {
		this.setProperty(TAG_WIDTH, width);
	}

	synchronized public String getWidth() {
		return this.properties.getProperty(TAG_WIDTH);
	}

	synchronized public void setHeight(String height) {
		this.setProperty(TAG_HEIGHT, height);
	}

	synchronized public String getHeight() {
		return this.properties.getProperty(TAG_HEIGHT);
	}

	/**
	 * Width takes precedence. When both are set, height is not reported.
	 */
	public String getHeaderAttributeAsString() {
		if (this.properties.getProperty(TAG_WIDTH) != null) {
			return this.properties.getProperty(TAG_WIDTH);
		}
		if (this.properties.getProperty(TAG_HEIGHT) != null) {
			return this.properties.getProperty(TAG_HEIGHT);
		}
		return null;
	}

	public static HeaderAttribute[] decodeHeaderAttributes(String options) {
		if (options != null && options.length() > 0) {
			// split treats the delimiter as a regex. That works because ";" has no special meaning
			// there. Empty segments decode to null and are dropped, so ";;" gives an empty array.
			String[] strArray = options.split(HEADER_ATTRIBUTE_DELIMITER);
			if (strArray != null) {
				Vector v = new Vector();
				for (int i = 0; i < strArray.length; i++) {
					// This cast is valid only because HeaderAttribute.decode always returns a
					// HeaderAttribute or null.
					HeaderAttribute headerAttribute = (HeaderAttribute) HeaderAttribute.decode(strArray[i]);
					if (headerAttribute != null) {
						v.add(headerAttribute);
					}
				}
				HeaderAttribute haArray[] = new HeaderAttribute[v.size()];
				v.copyInto(haArray);
				return haArray;
			}
			return null;
		}
		return null;
	}

	static public CellAlert decode(String options) {
		/* Save on some time. */

		if (options.length() == 0) {
			return null;
		}

		PropertyMap properties = new PropertyMap();
		int[] keyLoc;
		int[] posAfterKey;
		/* Create an array of keywords to search for */
		String[] token = {CellAlert.TAG_SCOPE, CellAlert.TAG_GROUP, HeaderAttribute.TAG_WIDTH,
				HeaderAttribute.TAG_HEIGHT,};

		/* Keep track of the start location of each token */

		keyLoc = new int[token.length];
		/* Keep track of where we end a token (just after the equal */
		posAfterKey = new int[token.length];
		int k, epos;
		/* Flag used to determine if the key word found is in the right syntax */
		boolean badToken = false;
		char charBeforeKeyword;
		String lcOptions = options.toLowerCase(Locale.ENGLISH);

		/* Loop through token to find if the key word is available * */
		for (k = 0; k < token.length; k++) {
			/* Get token */
			int index = 0;
			/*
			 * Keep track of the start location of the token, in the case the keyword is not found or the right syntax,
			 * then the token position is start from the last position where the first token start and we try to
			 * maintain a far start location of the token.
			 */
			/* Keep track of each keyword location for ending of each keyword */
			/*
			 * Start end position to maintain the beginning location of the next keyword, but remember
			 * posAfterKey[k], as sometimes, the keyword may not be in the right syntax and thus we need to keep track
			 * the correct position
			 */
			do { // Found token end then found key word (CellAlert.description
				badToken = false;
				keyLoc[k] = lcOptions.indexOf(token[k], index); /*
																 * There may be more than 1 keyword and used the
																 * previous end location for start location
																 */
				posAfterKey[k] = keyLoc[k] + token[k].length(); /* We need the end location of this keyword */

				if (keyLoc[k] >= 0) {

					/* Try to get what is behind the key word */
					String remainder = lcOptions.substring(posAfterKey[k]).trim();

					if (keyLoc[k] != 0) {
						charBeforeKeyword = lcOptions.charAt(keyLoc[k] - 1);

					} else {
						charBeforeKeyword = ' ';
					}

					if (remainder.length() == 0) {
						continue; // reach the end so it end the loop
					}

					/* Found the key word but not necessary in the right syntax */
					if (remainder.charAt(0) != '=') {
						badToken = true;

					} else { /* got the right syntax */

						if (!(Character.isWhitespace(charBeforeKeyword) || charBeforeKeyword == ',')) {
							badToken = true;

						} else {
							break;
						}
					}

					index = posAfterKey[k]; // starting position for next keyword
				} else {// no more token, so it ends the loop
					keyLoc[k] = -1;
				}

				// until keyword is found but NOT in right syntax

			} while (badToken);
			/* Search for the end of the specification of the keyword -> equal sign */
			/* Need to take away spaces and equal signs */

			posAfterKey[k] += getTokenEndPos(lcOptions, posAfterKey[k]);

		} /* End FOR - starting at the first keyword found, figure out the token's value. */

		for (k = 0; k < token.length; k++) {
			/* Make sure we have a location where to start. */
			if (keyLoc[k] < 0) {
				continue;
			}

			/* Make sure we have a location where to end. */
			epos = lcOptions.length();

			for (int j = 0; j < token.length; j++) {
				if ((keyLoc[j] > posAfterKey[k]) && (keyLoc[j] < epos)) {
					epos = keyLoc[j];
				}

			} /* End FOR each of the other keywords. */

			/* Get the value of the token */
			String thisToken = options.substring(posAfterKey[k], epos).trim();

			/* Now get rid of any commas. */
			while ((thisToken.length() > 0) && (thisToken.charAt(thisToken.length() - 1) == ',')) {
				thisToken = thisToken.substring(0, thisToken.length() - 1).trim();
			} /* End WHILE looking for a comma. */

			/* Is this string delimited by quotes? */
			if ((thisToken.length() > 0) && (thisToken.charAt(0) == '"')
					&& (thisToken.charAt(thisToken.length() - 1) == '"')) {
				/* We need to remove the quotes and the space inside them. */
				thisToken = thisToken.substring(1, thisToken.length() - 1).trim();

			} /* End IF this value is quoted. */

			/* Store the result */
			properties.put(token[k], thisToken);

		} /* End FOR each keyword */

		return new HeaderAttribute(properties);

	} /* End decode(String) */

	public static String createUniqueName(ScopeGenerator.Scope[] scope) {
		MutableString uniqueName = new MutableString(200);
		for (int i = 0; i < scope.length; i++) {
			if (i > 0) {
				uniqueName.append(" / ");
			}
			uniqueName.append(scope[i].getScope(false));
		}

		// Convert the scope into a unique name
		uniqueName.replace("}{", " and ");
		uniqueName.replace("{", "");
		uniqueName.replace("}", "");
		// do the replace after } and {
		uniqueName.replace(":", "=");

		return uniqueName.toString();
	}

	/**
	 * Returns the string representation of this HeaderAttribute.
	 */
	public String toString() {
		StringBuffer output = new StringBuffer(100);
		String value;

		for (Iterator keys = this.properties.keySet().iterator(); keys.hasNext();) {
			String key = (String) keys.next();
			value = this.properties.get(key);
			// Unlike the parent, null keys or values are skipped rather than printed as "null".
			if (key != null && value != null) {
				if (output.length() > 0) {
					output.append(", ");
				}

				output.append(key);
				output.append("=\"");
				output.append(value);
				output.append("\"");
			}
		}
		return output.toString();

	} /* End toString() */

} /* End HeaderAttribute */
