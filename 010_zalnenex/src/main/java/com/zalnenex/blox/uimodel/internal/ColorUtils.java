package com.zalnenex.blox.uimodel.internal;

import java.awt.Color;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

public abstract class ColorUtils {


	/**
	 * Determine whether a string is a valid color specification. We support
	 * two styles of color specification, i.e.: 
	 * 		1. hex (e.g., "0x22AABB")
	 * 		2. hex (e.g. "#22AABB")
	 *
	 * @param colorString string representing a valid color.
	 * @return boolean
	 */
	public static boolean isValidColorString (String colorString) {
		boolean isDecimal;
		try {
			// Integer.decode accepts "0x", "0X", "#" and leading-zero octal forms, with an
			// optional sign. It throws NumberFormatException on anything else; a null argument
			// fails with NullPointerException, not false.
			Integer.decode(colorString);
			isDecimal = true;
		}
		catch (NumberFormatException e) {
			isDecimal	= false;
		}

		// Java binds && tighter than ||, so this reads (isDecimal && no prefix) || (# but not 7
		// chars) || (0x but not 8 chars). The length checks therefore apply even when decoding
		// failed, and can only turn the result false.
		if (isDecimal &&
			(!colorString.startsWith("0x") && !colorString.startsWith("#")) ||
			(colorString.startsWith("#") && colorString.length() != 7) ||
			(colorString.startsWith("0x") && colorString.length() != 8))
			isDecimal = false;

		return isDecimal;
	}

	/**
	* Determine whether a string is a valid color specification. We support
	* CSS-like 3 and 6 digit hex color codes and rgb(255,99,222) color codes
	* and "red", "green", "blue" etc strings.
	*
	* @param colorString string representing a valid color.
	* @return boolean
	*/
	public static boolean isValidCSSColor(String colorString) {
		if (colorString == null) return false;

		String hexSixPattern =
			"(\\#{1}(?:[a-fA-F0-9]{6}))";		// matches #CC00AA

		String hexThreePattern =
			"(\\#{1}(?:[a-fA-F0-9]{3}))";		// matches #A0F

		String rgbPattern =
			"([rR]{1}[gG]{1}[bB]{1}\\({1}\\s*\\-?\\d{0,3}\\%?\\s*," + // matches rgb(999,-0,45)
			"\\s*\\-?\\d{0,3}\\%?\\s*," +
			"\\s*\\-?\\d{0,3}\\%?\\s*\\){1})";

		// The length test guards the regex, though the pattern itself already requires exactly one
		// '#' and the stated digit count.
		if (colorString.length() == 7 &&
				Pattern.matches(hexSixPattern, colorString)) {
			return true;
		}

		if (colorString.length() == 4 &&
				Pattern.matches(hexThreePattern, colorString)) {
			return true;
		}

		// Each channel allows zero to three digits, an optional minus sign and an optional '%', so
		// "rgb(,,)" and "rgb(999,-0,45)" both match. Values are not range-checked.
		if (Pattern.matches(rgbPattern, colorString)) {
			return true;
		}
		// Names are matched case-insensitively here, but convertColorStringToHexCode looks names up
		// exactly as given, so "Red" validates yet is not converted by name there.
		if (isSupportedNamedColor(colorString.toLowerCase(Locale.ENGLISH))) {
			return true;
		}

		return false;
	}

	/**
 	 * Converts a color string within the Chart Servlet format to a hex
 	 * color code.
 	 *
	 * @param colorString String representing a color in the Chart Servlet format
 	 * @return string in a format recognized by AWT color
 	 * @exception NumberFormatException if bad value is passed in.
 	 */
	public static String convertColorStringToHexCode(String colorString) {
		// Map keys are lower-case, so the lookup is case-sensitive. Strings that are neither a
		// name nor "0x"-prefixed, such as "#A0F", are returned unchanged.
		if (namedColorMap.containsKey(colorString))
			colorString = "#" + namedColorMap.get(colorString);
		else if (colorString.startsWith("0x"))
			colorString = "#" + String.format("%06x", Integer.parseInt(colorString.substring(2), 16));

		return colorString;
	}

    /**
 	 * Converts a color string within the Chart Servlet format to an AWT
 	 * color.
 	 *
	 * @param colorString String representing a color in the Chart Servlet format
 	 * @return Color object representative of the passed in string.
 	 * @exception NumberFormatException if bad value is passed in.
 	 */
    public static Color convertColorStringToColor(String colorString) {
		// "transparent" is matched ignoring case and yields fully transparent black, which
		// Color.decode cannot express.
		if (colorString.equalsIgnoreCase("transparent")) {
			return new Color(0,0,0,0);
		}
		else if (namedColorMap.containsKey(colorString.toLowerCase(Locale.ENGLISH)))
			colorString = "#" + namedColorMap.get(colorString.toLowerCase(Locale.ENGLISH));
		else if (colorString.startsWith("0x"))
	 	     colorString = "#" + Integer.toHexString(Integer.parseInt(colorString.substring(2), 16));
		else if (colorString.length() == 4 && colorString.startsWith("#"))
			colorString = "#" + colorString.charAt(1) + colorString.charAt(1) + colorString.charAt(2)
				+ colorString.charAt(2) + colorString.charAt(3) + colorString.charAt(3);

    	// A three-digit CSS code such as "#A0F" has been expanded to "#AA00FF" above. Color.decode
    	// gives an opaque colour and throws NumberFormatException for anything Integer.decode
    	// rejects, such as "rgb(...)".
    	return Color.decode(colorString);
    }

    /**
     * Convert an AWT color object to a hex color code of the
     * form #CC00AA.
     * @param color An AWT color object.
     * @return a string representation in the form #CC00AA
     * */
    public static String convertColorToHex(Color color) {
    	StringBuffer buffer = new StringBuffer("#");
    	buffer.append(HEXIDECIMALS.charAt((int)Math.floor(color.getRed()/16)));
    	buffer.append(HEXIDECIMALS.charAt((int)Math.floor(color.getRed()%16)));
    	buffer.append(HEXIDECIMALS.charAt((int)Math.floor(color.getGreen()/16)));
    	buffer.append(HEXIDECIMALS.charAt((int)Math.floor(color.getGreen()%16)));
    	buffer.append(HEXIDECIMALS.charAt((int)Math.floor(color.getBlue()/16)));
    	buffer.append(HEXIDECIMALS.charAt((int)Math.floor(color.getBlue()%16)));
    	return buffer.toString();
    }

	/**
	 * The lookup is exact, so callers must lower-case the name first, as isValidCSSColor does.
	 */
	public static boolean isSupportedNamedColor(String colorName) {
		return namedColorMap.containsKey(colorName);
	}

	private static String HEXIDECIMALS = "0123456789ABCDEF";

	/**
	 * The map goes from lower-case colour names to six hex digits with no '#'. It is filled once
	 * by the static block below and only read afterwards.
	 */
	protected final static HashMap namedColorMap = new HashMap();

	static {
		namedColorMap.put("aliceblue", "F0F8FF");
		namedColorMap.put("antiquewhite", "FAEBD7");
		namedColorMap.put("aqua", "00FFFF");
		namedColorMap.put("aquamarine", "7FFFD4");
		namedColorMap.put("azure", "F0FFFF");
		namedColorMap.put("beige", "F5F5DC");
		namedColorMap.put("bisque", "FFE4C4");
		namedColorMap.put("black", "000000");
		namedColorMap.put("blanchedalmond", "FFEBCD");
		namedColorMap.put("blue", "0000FF");
		namedColorMap.put("blueviolet", "8A2BE2");
		namedColorMap.put("brown", "A52A2A");
		namedColorMap.put("burlywood", "DEB887");
		namedColorMap.put("cadetblue", "5F9EA0");
		namedColorMap.put("chartreuse", "7FFF00");
		namedColorMap.put("chocolate", "D2691E");
		namedColorMap.put("coral", "FF7F50");
		namedColorMap.put("cornflowerblue", "6495ED");
		namedColorMap.put("cornsilk", "FFF8DC");
		namedColorMap.put("crimson", "DC143C");
		namedColorMap.put("cyan", "00FFFF");
		namedColorMap.put("darkblue", "00008B");
		namedColorMap.put("darkcyan", "008B8B");
		namedColorMap.put("darkgoldenrod", "B8860B");
		namedColorMap.put("darkgray", "A9A9A9");
		namedColorMap.put("darkgreen", "006400");
		namedColorMap.put("darkkhaki", "BDB76B");
		namedColorMap.put("darkmagenta", "8B008B");
		namedColorMap.put("darkolivegreen", "556B2F");
		namedColorMap.put("darkorange", "FF8C00");
		namedColorMap.put("darkorchid", "9932CC");
		namedColorMap.put("darkred", "8B0000");
		namedColorMap.put("darksalmon", "E9967A");
		namedColorMap.put("darkseagreen", "8FBC8F");
		namedColorMap.put("darkslateblue", "483D8B");
		namedColorMap.put("darkslategray", "2F4F4F");
		namedColorMap.put("darkturquoise", "00CED1");
		namedColorMap.put("darkviolet", "9400D3");
		namedColorMap.put("deeppink", "FF1493");
		namedColorMap.put("deepskyblue", "00BFFF");
		namedColorMap.put("dimgray", "696969");
		namedColorMap.put("dodgerblue", "1E90FF");
		namedColorMap.put("firebrick", "B22222");
		namedColorMap.put("floralwhite", "FFFAF0");
		namedColorMap.put("forestgreen", "228B22");
		namedColorMap.put("fuchsia", "FF00FF");
		namedColorMap.put("gainsboro", "DCDCDC");
		namedColorMap.put("ghostwhite", "F8F8FF");
		namedColorMap.put("gold", "FFD700");
		namedColorMap.put("goldenrod", "DAA520");
		namedColorMap.put("gray", "808080");
		namedColorMap.put("green", "008000");
		namedColorMap.put("greenyellow", "ADFF2F");
		namedColorMap.put("honeydew", "F0FFF0");
		namedColorMap.put("hotpink", "FF69B4");
		namedColorMap.put("indianred", "CD5C5C");
		namedColorMap.put("indigo", "4B0082");
		namedColorMap.put("ivory", "FFFFF0");
		namedColorMap.put("khaki", "F0E68C");
		namedColorMap.put("lavender", "E6E6FA");
		namedColorMap.put("lavenderblush", "FFF0F5");
		namedColorMap.put("lawngreen", "7CFC00");
		namedColorMap.put("lemonchiffon", "FFFACD");
		namedColorMap.put("lightblue", "ADD8E6");
		namedColorMap.put("lightcoral", "F08080");
		namedColorMap.put("lightcyan", "E0FFFF");
		namedColorMap.put("lightgoldenrodyellow", "FAFAD2");
		namedColorMap.put("lightgreen", "90EE90");
		namedColorMap.put("lightgrey", "D3D3D3");
		namedColorMap.put("lightpink", "FFB6C1");
		namedColorMap.put("lightsalmon", "FFA07A");
		namedColorMap.put("lightseagreen", "20B2AA");
		namedColorMap.put("lightskyblue", "87CEFA");
		namedColorMap.put("lightslategray", "778899");
		namedColorMap.put("lightsteelblue", "B0C4DE");
		namedColorMap.put("lightyellow", "FFFFE0");
		namedColorMap.put("lime", "00FF00");
		namedColorMap.put("limegreen", "32CD32");
		namedColorMap.put("linen", "FAF0E6");
		namedColorMap.put("magenta", "FF00FF");
		namedColorMap.put("maroon", "800000");
		namedColorMap.put("mediumaquamarine", "66CDAA");
		namedColorMap.put("mediumblue", "0000CD");
		namedColorMap.put("mediumorchid", "BA55D3");
		namedColorMap.put("mediumpurple", "9370DB");
		namedColorMap.put("mediumseagreen", "3CB371");
		namedColorMap.put("mediumslateblue", "7B68EE");
		namedColorMap.put("mediumspringgreen", "00FA9A");
		namedColorMap.put("mediumturquoise", "48D1CC");
		namedColorMap.put("mediumvioletred", "C71585");
		namedColorMap.put("midnightblue", "191970");
		namedColorMap.put("mintcream", "F5FFFA");
		namedColorMap.put("mistyrose", "FFE4E1");
		namedColorMap.put("moccasin", "FFE4B5");
		namedColorMap.put("navajowhite", "FFDEAD");
		namedColorMap.put("navy", "000080");
		namedColorMap.put("oldlace", "FDF5E6");
		namedColorMap.put("olive", "808000");
		namedColorMap.put("olivedrab", "6B8E23");
		namedColorMap.put("orange", "FFA500");
		namedColorMap.put("orangered", "FF4500");
		namedColorMap.put("orchid", "DA70D6");
		namedColorMap.put("palegoldenrod", "EEE8AA");
		namedColorMap.put("palegreen", "98FB98");
		namedColorMap.put("paleturquoise", "AFEEEE");
		namedColorMap.put("palevioletred", "DB7093");
		namedColorMap.put("papayawhip", "FFEFD5");
		namedColorMap.put("peachpuff", "FFDAB9");
		namedColorMap.put("peru", "CD853F");
		namedColorMap.put("pink", "FFC0CB");
		namedColorMap.put("plum", "DDA0DD");
		namedColorMap.put("powderblue", "B0E0E6");
		namedColorMap.put("purple", "800080");
		namedColorMap.put("red", "FF0000");
		namedColorMap.put("rosybrown", "BC8F8F");
		namedColorMap.put("royalblue", "4169E1");
		namedColorMap.put("saddlebrown", "8B4513");
		namedColorMap.put("salmon", "FA8072");
		namedColorMap.put("sandybrown", "F4A460");
		namedColorMap.put("seagreen", "2E8B57");
		namedColorMap.put("seashell", "FFF5EE");
		namedColorMap.put("sienna", "A0522D");
		namedColorMap.put("silver", "C0C0C0");
		namedColorMap.put("skyblue", "87CEEB");
		namedColorMap.put("slateblue", "6A5ACD");
		namedColorMap.put("slategray", "708090");
		namedColorMap.put("snow", "FFFAFA");
		namedColorMap.put("springgreen", "00FF7F");
		namedColorMap.put("steelblue", "4682B4");
		namedColorMap.put("tan", "D2B48C");
		namedColorMap.put("teal", "008080");
		namedColorMap.put("thistle", "D8BFD8");
		namedColorMap.put("tomato", "FF6347");
		namedColorMap.put("turquoise", "40E0D0");
		namedColorMap.put("violet", "EE82EE");
		namedColorMap.put("wheat", "F5DEB3");
		namedColorMap.put("white", "FFFFFF");
		namedColorMap.put("whitesmoke", "F5F5F5");
		namedColorMap.put("yellow", "FFFF00");
		namedColorMap.put("yellowgreen", "9ACD32");
	}

}
