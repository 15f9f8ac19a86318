/*
 * Builds one XMLAMember for each child of a Tuple element, naming it from the text of that child's
 * first Caption element.
 */
package com.ibm.cubeservices.mdx.xmla.api;

import com.ibm.cubeservices.mdx.api.IMember;
import com.ibm.cubeservices.mdx.api.ITuple;
import com.ibm.cubeservices.mdx.common.MDXException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <code>XMLATuple</code> is an array of members on an XMLA <code>IResultSet</code> axis.
 * 
 * @ibm-api 
 */
public class XMLATuple implements ITuple
{

	IMember[] members;

	public XMLATuple( NodeList members )
	{
		super();
		// Every child node counts as a member, so the array length equals the NodeList length.
		int numMembers = members.getLength();
		this.members = new XMLAMember[numMembers];
		for ( int k = 0; k < numMembers; k++ )
		{
			Node currentMember = members.item( k );
			String memberName = "";
			NodeList memberChildren = currentMember.getChildNodes();
			int numChildren = memberChildren.getLength();
			for ( int childIdx = 0; childIdx < numChildren; childIdx++ )
			{
				Node currentProperty = memberChildren.item( childIdx );
				String localName = currentProperty.getLocalName();
				if ( "Caption".equalsIgnoreCase( localName ) )
				{
					Node captionText = currentProperty.getFirstChild();
					if ( captionText != null )
					{
						memberName = captionText.getNodeValue();
					}
					// Stops at the first Caption, matched case-insensitively. A Caption without
					// text, or a member without a Caption, leaves the name empty.
					break;
				}
			}
			this.members[k] = new XMLAMember( memberName );
		}
	}

	public IMember[] getMembers() throws MDXException
	{
		return members;
	}
}
