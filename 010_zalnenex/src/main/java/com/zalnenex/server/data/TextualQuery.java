/*
 * Query carried as raw text, empty by default, with a clone that holds its own copy of the string.
 */
package com.zalnenex.server.data;

public class TextualQuery implements IQuery
{
    private String queryText;

    public TextualQuery()
    {
	queryText = new String();
    }

    public TextualQuery(String in_queryText)
    {
	setQueryText(in_queryText);
    }

    public void setQueryText(String in_queryText)
    {
	queryText = in_queryText;
    }

    public String getQueryText()
    {
	return queryText;
    }

    public Object clone()
    {
	TextualQuery newObject = new TextualQuery();
	// Throws NullPointerException if the text was set to null.
	newObject.queryText = new String(this.queryText);
	return(newObject);
    }
}
