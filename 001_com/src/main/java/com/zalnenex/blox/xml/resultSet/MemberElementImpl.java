/*
 * Member of a tuple in a cube result axis. Its dimension is found lazily: the member's index
 * attribute picks a dimension of the grandparent axis, and the result is cached. The index, span
 * index and span are read from attributes. setURL only stores its value.
 */
package com.zalnenex.blox.xml.resultSet;

import com.zalnenex.blox.xml.AASDocumentImpl;
import com.zalnenex.blox.xml.AbstractMemberElement;
import com.zalnenex.blox.xml.AxisElement;
import com.zalnenex.blox.xml.DimensionElement;
import com.zalnenex.blox.xml.MemberElement;
import com.zalnenex.blox.xml.TupleElement;

import org.w3c.dom.Node;

public class MemberElementImpl extends AbstractMemberElement implements MemberElement {
    public static final String DRILL_DOWN = "dd";
    public static final String DRILL_UP = "du";
    public static final String PIVOT = "p";
    public static final String KEEP_ONLY = "ko";
    public static final String REMOVE_ONLY = "ro";
    public static final String DATA_SORT = "ds";
    public static final String SWAP_AXES = "sa";

    private DimensionElement dimension = null;
    private String url = "";

    public MemberElementImpl(AASDocumentImpl ownerDoc, String tagName) {
        super(ownerDoc, tagName);
    }

    /**
     * Expects member, tuple and axis nesting. A failure, such as a bad attribute or a grandparent
     * that is not an axis, is caught and null is returned; the lookup is retried on the next call
     * because the field stays null.
     */
    public DimensionElement getDimension() {
        if (dimension == null) {
            try {
                int index = getIntAttribute("index");
                AxisElement axis = (AxisElement)getParentNode().getParentNode();
                dimension = axis.getDimension(index);
            } catch (Exception e) {
                // malformed dimension element?
            }
        }
        return dimension;
    }

    /**
     * Null when the parent is not a tuple, for example when the member has no parent.
     */
    public TupleElement getTuple() {
        Node node = getParentNode();
        if (node instanceof TupleElement) {
            return (TupleElement)node;
        } else {
            return null;
        }
    }

    /**
     * Returns the url for the member operation.
     *
     * @return always null; no url is built.
     */
    public String getURL(String operation, String passed) {
        return getURLInternal(operation, null);
    }

    /**
     * Passes an empty string where the two-argument form passes null; both go through
     * getURLInternal.
     */
    public String getURL(String operation) {
        return getURLInternal(operation, "");
    }

    private String getURLInternal(String operation, String passed) {
        return null;
    }

    /**
     * This method is used to overwrite the default url associated with the member.
     */
    public void setURL(String newURL) {
        this.url = newURL;
    }

    public int getIndex() {
        return getIntAttribute("index");
    }

    public int getSpanIndex() {
        return getIntAttribute("spanIndex");
    }

    public int getSpan() {
        return getIntAttribute("span");
    }
}
