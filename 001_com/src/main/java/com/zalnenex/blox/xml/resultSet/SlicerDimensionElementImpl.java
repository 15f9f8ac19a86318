/*
 * Dimension element that sits under a slicer and finds its sibling member by going up to the
 * parent slicer and asking it. The parent node must be a SlicerElement, or the cast in getSlicer
 * fails.
 */
package com.zalnenex.blox.xml.resultSet;

import com.zalnenex.blox.xml.AASDocumentImpl;
import com.zalnenex.blox.xml.AbstractDimensionElement;
import com.zalnenex.blox.xml.SlicerDimensionElement;
import com.zalnenex.blox.xml.SlicerElement;
import com.zalnenex.blox.xml.SlicerMemberElement;

public class SlicerDimensionElementImpl extends AbstractDimensionElement
        implements SlicerDimensionElement
{
    public SlicerDimensionElementImpl(AASDocumentImpl docImpl, String nsUri)
    {
        super(docImpl, nsUri);
    }

    public SlicerMemberElement getMember()
    {
        return getSlicer().getMember();
    }

    public SlicerElement getSlicer()
    {
        return (SlicerElement)getParentNode();
    }
}
