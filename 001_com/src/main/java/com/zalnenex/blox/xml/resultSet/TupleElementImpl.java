/*
 * Tuple element under an axis that gives its member children by position, its parent axis and its
 * index attribute, and caches the member count after the first call.
 */
package com.zalnenex.blox.xml.resultSet;

import com.zalnenex.blox.xml.AASDocumentImpl;
import com.zalnenex.blox.xml.AbstractXmlElement;
import com.zalnenex.blox.xml.AxisElement;
import com.zalnenex.blox.xml.MemberElement;
import com.zalnenex.blox.xml.TupleElement;

public class TupleElementImpl extends AbstractXmlElement implements TupleElement
{

    /**
     * Cached count of member children, where -1 means not yet counted; children added after the
     * first getMemberCount call are not counted.
     */
    private int membersCount = -1;

    public TupleElementImpl(AASDocumentImpl docImpl, String nsUri)
    {
        super(docImpl, nsUri);
    }

    public int getMemberCount()
    {
        if (membersCount == -1)
            membersCount = getChildrenCount("member");
        return membersCount;
    }

    public MemberElement getMember(int memberId)
    {
        return (MemberElement)getChildElement("member",
                memberId);
    }

    public AxisElement getAxis()
    {
        return (AxisElement)getParentNode();
    }

    public int getIndex()
    {
        return this.getIntAttribute("index");
    }
}
