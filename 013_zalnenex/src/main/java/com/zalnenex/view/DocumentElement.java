package com.zalnenex.view;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

public class DocumentElement implements IDocumentElement {

  private String tagName;
  private ArrayList attributes;
  private ArrayList values;
  private ArrayList children;
  private String className;
  private String style;

  public DocumentElement() {}

  public DocumentElement(String tagName) {
    this.tagName = tagName;
  }

  /**
   * Retrieves this DocumentElement's child at the specified index
   * @param index the child index
   */
  public IDocumentElement getChild(int index) {
    return (IDocumentElement) children.get(index);
  }

  public void setTagName(String tagName) {
    this.tagName = tagName;
  }

  /*
   * Sets the className attribute for this DocumentElement. Classes will be treated
   * separately from other attributes since class is a keyword in Java
   */
  public void setClass(String classNameParm) {
    this.className = classNameParm;
  }

  public void setStyle(String styleParm) {
    this.style = styleParm;
  }

  /**
   * Specifies a new value and attribute for this DocumentElement. Values and arguments
   * are both maintained as Strings then concatenated together when the DocumentElement is
   * generated/written to the output stream @param name @param value
   */
  public void set(String name, String value) {
    // A null or blank value is ignored, and it leaves any earlier value for that name in place.
    if (value == null || value.trim().equals("")) {
      return;
    }
    // create the attributes and values arraylists if necessary
    if (attributes == null) {
      attributes = new ArrayList(10);
      values = new ArrayList(10);
    } else {
      // if this attributes is already specified remove it from the list so
      // that we can overwrite its value
      int attrIndex = attributes.indexOf(name);
      // Removing the old pair moves a re-set attribute to the end, so it is written after the
      // other attributes.
      if (attrIndex != -1) {
        attributes.remove(attrIndex);
        values.remove(attrIndex);
      }
    }
    attributes.add(name);
    values.add(value);
  }

  /**
   * Adds the specified DocumentElement
   * @param element the child to add
   */
  public void add(IDocumentElement element) {
    if (children == null)
      children = new ArrayList(10);
    children.add(element);
  }

  /**
   * Writes this document (including it's body) to the specified Writer
   * @param out the target writer
   * @return status - indicating if the element was fully written (0) or partially written.
   *         If 0 is returned, that means that the element was fully written If non-zero is
   *         returned, that means that the element was partially written.
   */
  public int write(Writer out) throws IOException {
    // With no tag name, only the body is written, with no surrounding tag and no line break after
    // the open tag.
    if (this.tagName != null) {
      // write the beginning part of the tag
      out.write("<");
      out.write(this.tagName);
      writeAttributes(out);
      out.write(">");

      // let the first child write its line separator after the open tag
      if (children != null && children.size() > 0) {
        IDocumentElement child = getChild(0);
        // The break after the open tag comes from the first child's writeLine, so a text child
        // adds none.
        child.writeLine(out);
      }
    }

    // write the body of this element
    writeBody(out);

    // write the end tag
    if (this.tagName != null) {
      out.write("</");
      out.write(this.tagName);
      out.write(">");
    }

    // fully execute the write every time for now...
    return 0;
  }

  public void writeAttributes(Writer out) throws IOException {
    // Class and style always come before the other attributes in the output.
    if (className != null)
      writeAttribute(out, "class", className);
    if (style != null && style.length() > 0)
      writeAttribute(out, "style", style);
    if (attributes != null) {
      int numAttributes = attributes.size();
      for (int i = 0; i < numAttributes; i++) {
        String attribute = attributes.get(i).toString();
        String value = values.get(i).toString();
        writeAttribute(out, attribute, value);
      }
    }
  }

  private void writeAttribute(Writer out, String attribute, String value) throws IOException {
    out.write(" ");
    out.write(attribute);
    out.write("='");
    // Values go inside single quotes, so an apostrophe must be escaped or it would end the value
    // early.
    out.write(escapeAttributeValue(value));
    out.write("'");
  }

  private static String escapeAttributeValue(String value) {
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char ch = value.charAt(i);
      switch (ch) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '\'': sb.append("&#39;"); break;
        case '"': sb.append("&quot;"); break;
        default: sb.append(ch);
      }
    }
    return sb.toString();
  }

  /**
   * Writes out the body of the DocumentElement's children
   * @param out the target writer
   */
  public void writeBody(Writer out) throws IOException {
    if (children != null) {
      int numChildren = children.size();
      DocumentElement child = null;
      for (int i = 0; i < numChildren; i++) {
        // Every child must be a DocumentElement, since the cast fails for any other
        // IDocumentElement added.
        child = ((DocumentElement) children.get(i));
        child.write(out);
        // Each child is followed by its own line break, which TextElement leaves out.
        child.writeLine(out);
      }
    }
  }

  public void writeLine(Writer out) throws IOException {
    out.write("\r\n");
  }
}
