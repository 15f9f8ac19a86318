package com.zalnenex.server.data;

/**
 * A schema axis carries tuples and dimensions only, never member sets.
 */
public class SchemaAxis extends Axis implements ISchemaAxis
{
    // No member sets are ever returned from a SchemaAxis (the memberSets are always null).
    public SchemaAxis(
	ITuple [] in_tuples,
	IDimension [] in_dimensions)
    {
    	tuples = in_tuples;
    	dimensions = in_dimensions;
	memberSets = null;
    }
}
