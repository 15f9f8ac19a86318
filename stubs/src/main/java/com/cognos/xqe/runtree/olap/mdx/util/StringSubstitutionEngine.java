// Stand-in for the query engine's string utility: escapes text for XML element content.
package com.cognos.xqe.runtree.olap.mdx.util;

public class StringSubstitutionEngine {

    /** Replaces the five XML special characters by their entities; null stays null. */
    public static String escapeString(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
