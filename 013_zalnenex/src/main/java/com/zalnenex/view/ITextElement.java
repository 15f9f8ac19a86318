package com.zalnenex.view;

public interface ITextElement extends IDocumentElement {

  /**
   * Sets the text that is written as the body of this element.
   */
  public abstract void set(String value);
  /**
   * Not supported by TextElement
   * @param element the element to add
   */
  public abstract void add(DocumentElement element);

}
