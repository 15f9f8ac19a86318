/*
 * Member element under a slicer that mirrors the dimension element: it reaches its sibling
 * dimension through the parent slicer. The parent must be a SlicerElement for the cast in
 * getSlicer to succeed.
 */
package com.zalnenex.blox.xml.resultSet;

import com.zalnenex.blox.xml.AASDocumentImpl;
import com.zalnenex.blox.xml.AbstractMemberElement;
import com.zalnenex.blox.xml.SlicerDimensionElement;
import com.zalnenex.blox.xml.SlicerElement;
import com.zalnenex.blox.xml.SlicerMemberElement;

public class SlicerMemberElementImpl extends AbstractMemberElement
        implements SlicerMemberElement
{
    public SlicerMemberElementImpl(AASDocumentImpl docImpl, String nsUri)
    {
        super(docImpl, nsUri);
    }

    public SlicerDimensionElement getDimension()
    {
        return getSlicer().getDimension();
    }

    public SlicerElement getSlicer()
    {
        return (SlicerElement)getParentNode();
    }
}
