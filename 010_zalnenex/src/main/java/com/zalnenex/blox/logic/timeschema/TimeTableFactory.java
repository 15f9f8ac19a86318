package com.zalnenex.blox.logic.timeschema;

import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.util.Message;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Node;

class TimeTableFactory
{

	/**
	 * Creates the specific TimeTable instance based on the node argument
	 * This node argument could be an instance of <timeTable> element
	 */
	public static ITimeTable createTimeTable (Node node) throws Exception
	{
		//check is the timeImpl is specified to create a specific ITimeTable implementation
		Node timeImplNode = XPathAPI.selectSingleNode(node, "@timeImpl");
		String implClassName = null;
		if (timeImplNode != null)
		{
			implClassName = timeImplNode.getNodeValue();
		}
		
		// An explicit timeImpl class takes priority over @type and needs a public no-argument
		// constructor. An empty attribute falls back to @type.
		if (implClassName != null && !"".equals(implClassName))
		{
			Class implClass = Class.forName(implClassName);
			return (ITimeTable)implClass.newInstance();
		}
		
		//if not specified, use the type attribute
		Node typeNode = XPathAPI.selectSingleNode(node, "@type");

		if (typeNode == null)
			throw new InvalidArgumentException(-14535);

		String type = typeNode.getNodeValue();
		
		new Message(Message.DEBUG, "TimeSchema", "Schema type = [" + type + "]").send();

		TimeTable table = null;
		// Type names are case-insensitive. "Custom" is recognised but rejected with its own
		// message number, separate from unknown types.
		if ("Normal1D".equalsIgnoreCase(type))
			table = new Normal1DTime();
		else if ("Normal2D".equalsIgnoreCase(type))
			table = new Normal2DTime();
		else if ("Weekly1D".equalsIgnoreCase(type)) {
			table = new Weekly1DTime();
		} else if ("Weekly2D".equalsIgnoreCase(type)) {
			table = new Weekly2DTime();
		} else if ("Custom".equalsIgnoreCase(type)) {
			throw new InvalidArgumentException(-14536);
		} else
		{
			throw new InvalidArgumentException(-14537);
		}
		return table;
	}

}
