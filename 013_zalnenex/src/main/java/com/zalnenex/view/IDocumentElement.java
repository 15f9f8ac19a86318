package com.zalnenex.view;

import java.io.IOException;
import java.io.Writer;

public interface IDocumentElement {
	
  /**
   * Adds the specified DocumentElement
   * @param element the child to add
   */
  void add(IDocumentElement element);

  /**
   * Specifies a new value and attribute for this DocumentElement. Values and arguments
   * are both maintained as Strings then concatenated together when the DocumentElement is
   * generated/written to the output stream @param name @param value
   */
  void set(String name, String value);

  /**
   * Writes this element, including its children, to the specified Writer
   * @param out the target writer
   */
  int write(Writer out) throws IOException;

  void setTagName(String tagName);

  
  /**
   * Writes the line break that goes after this element; text elements write nothing.
   */
  void writeLine(Writer out) throws IOException;

  /**
   * Retrieves this DocumentElement's child at the specified index
   * @param index the child index
   */
  IDocumentElement getChild(int index);

}
