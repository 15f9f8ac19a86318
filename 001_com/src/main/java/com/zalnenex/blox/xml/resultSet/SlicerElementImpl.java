/*
 * Slicer element that holds a dimension child followed by a member child, and reads both by
 * position rather than by name.
 */
package com.zalnenex.blox.xml.resultSet;

import com.zalnenex.blox.xml.AASDocumentImpl;
import com.zalnenex.blox.xml.AbstractXmlElement;
import com.zalnenex.blox.xml.SlicerDimensionElement;
import com.zalnenex.blox.xml.SlicerElement;
import com.zalnenex.blox.xml.SlicerMemberElement;

import org.w3c.dom.Element;

public class SlicerElementImpl extends AbstractXmlElement implements SlicerElement
{
    public SlicerElementImpl(AASDocumentImpl docImpl, String nsUri)
    {
        super(docImpl, nsUri);
    }

    public SlicerDimensionElement getDimension()
    {
        return (SlicerDimensionElement)getFirstChild();
    }

    public SlicerMemberElement getMember()
    {
        // The member must directly follow the first child; the cast fails if any other node sits
        // between the two.
        return (SlicerMemberElement)((Element)getFirstChild()).getNextSibling();
    }
}
