package com.zalnenex.server.data;

/**
 * Choose all unique IMembers that reside at a given IGeneration.
 * All IMembers chosen by GenerationOf share the same generation and same hierarchy.
 */
public class GenerationOf implements IMemberExpression {
	public GenerationOf() {}
	/**
	 * Holds one generation. Every member this expression selects lies at that generation.
	 */
	public GenerationOf(IGeneration generation) {setArgumentGeneration(generation);}
	public void setArgumentGeneration(IGeneration generation) {this.generation = generation;}
	public IGeneration getArgumentGeneration() {return generation;}
	protected IGeneration generation;
}
