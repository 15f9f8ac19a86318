package com.zalnenex.server.repository;

/**
  * Used to represent a complex object in a Repository
  */
public interface IRepositoryObject
{
	/**
	  * Returns the value to be bound in a Repository
	  * @param name The name of the location in a Repository
	  * @return The value to be bound
	  */
	public String getBinding(String name);

	/**
	  * Returns the container (or indexing name)
	  * @param name The name of the location in a Repository
	  * @return The container
	  */
	public String getContainer(String name);

	/**
	  * Returns a list of name-value pairs (in the string format: name=value)
	  * that will be assembled into a properties object
	  * @return The list of name-value pairs
	  */
	public String getList();
}
