package com.zalnenex.util;

import com.zalnenex.blox.uimodel.internal.ColorUtils;

import java.awt.Color;
import java.util.Locale;

/**
 * Decodes color strings ("red", "#FF0000", "0xFF0000", "transparent") into
 * colors, and colors into "#RRGGBB" strings.
 */
public class ColorDecoder {

    /**
     * Decodes a color name or hex code, names ignoring case.
     * @param color the color string.
     * @return the color, or null for no color string.
     * @exception InvalidPropertyException if the string is not a color.
     */
    public static Color decodeColor(String color) throws InvalidPropertyException {
        if (color == null)
            return null;
        try {
            // Lowercasing in Locale.ENGLISH keeps names such as "RED" matching whatever the
            // default locale is. A string that is not a named color keeps its case.
            String name = color.trim().toLowerCase(Locale.ENGLISH);
            return ColorUtils.convertColorStringToColor(ColorUtils.isSupportedNamedColor(name) ? name : color.trim());
        } catch (RuntimeException e) {
            throw new InvalidPropertyException(e);
        }
    }

    /**
     * Encodes a color as "#RRGGBB", or null for no color.
     */
    public static String decodeColorToHex(Color color) {
        return (color == null) ? null : ColorUtils.convertColorToHex(color);
    }
}
