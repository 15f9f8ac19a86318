package com.zalnenex.server.data;

/**
 * A single level in a hierarchy (e.g., City is a level in the Location hierarchy, 
 *   where City, State, Country and Region are all levels in the Location hierarchy).
 */
public class Generation implements IGeneration {
	public Generation() {}

	/**
	 * The generation number is stored as given, with no range check.
	 */
	public Generation(String name, String uniqueName, int generationNumber, IHierarchy hierarchy)
	{
		this.name = name;
		this.uniqueName = uniqueName;
		this.generationNumber = generationNumber;
		this.hierarchy = hierarchy;
	}

	/**
	 * The unique name defaults to the display name.
	 */
	public Generation(String name, int generationNumber, IHierarchy hierarchy)
	{
		this.name = name;
		this.uniqueName = this.name;
		this.generationNumber = generationNumber;
		this.hierarchy = hierarchy;
	}

    public String getName() {return name;}
    public String getUniqueName() {return uniqueName;}
    public int getGenerationNumber() {return generationNumber;}
	public IHierarchy getHierarchy() {return hierarchy;}
    
	private String name;
	private String uniqueName;
	private int generationNumber;
	private IHierarchy hierarchy;
}
