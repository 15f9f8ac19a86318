// Stand-in for the maker's JSON object: a map that parses and writes JSON text through json-simple.
package com.ibm.json.java;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONValue;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JSONObject extends HashMap
{
	private static final ContainerFactory CONTAINERS = new ContainerFactory()
	{
		public Map createObjectContainer()
		{
			return new JSONObject();
		}

		public List creatArrayContainer()
		{
			return new JSONArray();
		}
	};

	/** Parses JSON text whose top level is an object; integers come back as Long. */
	public static JSONObject parse(String text) throws IOException
	{
		Object value;
		try
		{
			value = new JSONParser().parse(text, CONTAINERS);
		}
		catch (ParseException e)
		{
			throw new IOException("Invalid JSON: " + e);
		}
		if (!(value instanceof JSONObject))
			throw new IOException("JSON text is not an object: " + text);
		return (JSONObject) value;
	}

	public String serialize() throws IOException
	{
		return JSONValue.toJSONString(this);
	}

	public String toString()
	{
		return JSONValue.toJSONString(this);
	}
}
