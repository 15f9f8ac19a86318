package com.zalnenex.view;

import com.zalnenex.pipeline.expression.SyntaxException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class StylesParser {

    private HashMap attributes = new HashMap();

    public StylesParser(String styles) throws SyntaxException {
        StringTokenizer tokenizer = new StringTokenizer(styles, ";");

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken().trim();
            if (token.length() > 0) {
                int colonIndex = token.indexOf(':');
                // The colon must be at index 2 or more, so a single-letter name like "a:b" is
                // rejected, and so is a token with no colon.
                if (colonIndex <= 1) {
                    throwSyntaxException(token);
                }
                String attrKey = token.substring(0, colonIndex).trim();
                String attrVal = token.substring(colonIndex + 1).trim();
                // When a name appears twice, the later value replaces the earlier one.
                attributes.put(attrKey, attrVal);
            }
        }
    }

    public boolean equals(StylesParser otherParser) {
        // compare the style attributestrings using StylesParser so we can
        // handle cases where there exists ' around some values but not others
        // and cases where there does not exist a final ; in one of the style
        // attribute strings
        // Note: If there are multiple values for an attribute, the last one is
        // used, we don't compare here for something like:
        // font-name: 'blah'; font-name:'blah2';
        // or
        // font-name: 'blah'; font-name:'blah';
        if (otherParser == null) {
            return false;
        }
        if (this == otherParser) {
            return true;
        }

        // A matching count plus matching values for every key means both sets hold the same keys.
        if (otherParser.getAttributeCount() != getAttributeCount())
            return false;

        for (Iterator i = getKeysIterator(); i.hasNext();) {
            String key = (String) i.next();
            String thisAttr = getAttribute(key);
            String otherAttr = otherParser.getAttribute(key);

            if (!sameAttribute(thisAttr, otherAttr))
                return false;
        }

        return true;
    }

    // this function compares only if both parsers' attributes are non-null.
    // we only want to consider two style strings equal if they both contain the
    // same style attributes, since we return false right away if we have
    // different
    // numbers of attributes, if two of their n attributes are the same it does
    // not
    // mean this same set of attributes are the same. 
    
    private boolean sameAttribute(String attr1, String attr2) {
        if (attr1 == null || attr2 == null)
            return false;

        attr1 = quoteValue(attr1);
        attr2 = quoteValue(attr2);

        // Quotes are added only to ends that lack them, so 'Arial' and Arial compare equal.
        return attr1.equals(attr2);
    }

    private String quoteValue(String attr) {
        StringBuffer buffer = new StringBuffer();
        // An empty value, for example from a token like "color:", is treated as ''.
        if (attr.length() == 0) {
            return "''";
        }
        if (attr.charAt(0) != '\'') {
            buffer.append('\'');
        }
        buffer.append(attr);
        if (attr.charAt(attr.length() - 1) != '\'') {
            buffer.append('\'');
        }
        return buffer.toString();
    }

    private void throwSyntaxException(String token) throws SyntaxException {
        SyntaxException e = new SyntaxException();
        e.setArguments(new String[] { token });
        throw e;
    }

    public int getAttributeCount() {
        return attributes.size();
    }

    public String getAttribute(String key) {
        return (String) attributes.get(key);
    }

    public Iterator getKeysIterator() {
        return attributes.keySet().iterator();
    }
}
