/*
 * A document element whose body is its text, written as is with no escaping, and which takes no
 * children.
 */
package com.zalnenex.view;

import java.io.IOException;
import java.io.Writer;

public class TextElement extends DocumentElement implements ITextElement {

	public static final String NBSP="&#160;"; 
	
  public String text;

  public TextElement() {
  }

  public TextElement(String text) {
    this.text = text;
  }

  public void set(String value) {
    this.text = value;
  }

  public void add(DocumentElement element) {
    // no-op for TextElements
  }

  public void writeBody(Writer out) throws IOException {
    out.write(text);
  }

  /**
   * Empty, so the CRLF a parent writes after this child, or after its opening tag when this is the
   * first child, is left out.
   */
  public void writeLine(Writer out) throws IOException {
    // no-op for TextElements
  }

}
