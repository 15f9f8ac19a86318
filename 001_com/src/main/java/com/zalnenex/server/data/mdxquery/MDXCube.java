package com.zalnenex.server.data.mdxquery;

import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.NotFoundException;

public class MDXCube 
{

	/**
	 * An uniqueName reference to the cube to be queried.
	 */
	private String cubeName;

	/**
	 * A cube object. If set, cubeName should be ignored.
	 */
	private ICube cube;

	/**
	 * A null or blank name is stored as given; getName only trims it and adds brackets.
	 */
	public MDXCube(String name)
	{
		cubeName = name;
	}

	public MDXCube(ICube anICube)
	{
		cube = anICube;
	}

	public MDXCube createClone()
	{
		return (cube != null) ? new MDXCube(cube) : new MDXCube(getName());
	}

	public String getName()
	{
		// The name is always returned in square brackets, for example "Sales" becomes "[Sales]"; a
		// null name stays null.
		return addSquareBrackets(cube != null ? cube.getName() : cubeName);
	}

	public ICube getCube()
	{
		return cube;
	}


	/**
	 * Resolves the cube by name against the given metadata. Returns false if no metadata is
	 * given and throws if the cube cannot be found.
	 */
	public boolean resolveToMetaData(IMDMetaData reference)
		throws BadConnectionException, NotFoundException
	{
		// Once a cube has been set or resolved, it is never looked up again.
		if (cube != null) {
			return true;
		} else if (reference == null) {
			return false;
		}

		// Brackets are removed on both sides and the comparison ignores case, so "[sales]" matches
		// a cube named "Sales". The first match wins.
		String name = stripSquareBrackets(getName());
		ICube[] cubes = reference.getCubes();
		if (cubes != null) 
		{
			for (int i = 0; i < cubes.length; i++) 
			{
				if (cubes[i] == null) continue;
				String cubeName = cubes[i].getName();
				if (cubeName != null && name.equalsIgnoreCase(stripSquareBrackets(cubeName))) 
				{
					cube = cubes[i];
					break;
				} 
			}
		} 

		if (cube == null)
		{
			throw new NotFoundException(-22501, new Object[] { getName() });
		} 

		return true;

	}

	private static String stripSquareBrackets(String str) {
		if (str != null) {
			str = str.trim();
			if (str.startsWith("[", 0) && str.endsWith("]")) {
				str = str.substring(1, str.length() - 1);
			} 
		}
		return str;
	}

	private static String addSquareBrackets(String str) {
		if (str != null) {
			str = str.trim();
			// Text is wrapped unless it already both starts with "[" and ends with "]".
			if (!str.startsWith("[", 0) || !str.endsWith("]")) {
				str = "[" + str + "]";
			} 
		}
		return str;
	}

}
