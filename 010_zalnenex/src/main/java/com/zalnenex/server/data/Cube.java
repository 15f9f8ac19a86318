package com.zalnenex.server.data;

/**
 * A cube of a multidimensional data source, known by its name.
 */
public class Cube implements ICube {
	public Cube(String name)
	{
		// The name is kept as given, without any check.
		this.name = name;
	}

    public String getName() {return name;}

	private String name;
}
