package com.zalnenex.server.tags.uimodel;

import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.uimodel.core.ClientLink;
import com.zalnenex.server.tags.simple.SimpleBloxTagSupport;

import javax.servlet.jsp.tagext.Tag;

/**
 * The <code>clientLink</code> tag sets a client link on the enclosing component tag.
 *
 * 
 */
public class ClientLinkTag extends SimpleBloxTagSupport {

  // Attributes

  /**
   * The URL of the client link
   */
  protected String link;

  /**
   * The target window name of the client link
   */
  protected String target;

  /**
   * The features of the client link.
   */
  protected String features;

  protected void resetAttributes() {
    super.resetAttributes();
    this.link = null;
    this.target = null;
    this.features = null;
  }

  // Attribute methods

  /**
   * Returns the client link.
   * @return The URL for the client link.
   */
  public String getLink() {
    return link;
  }

  /**
   * Sets the client link.
   * @param link The client link.
   */
  public void setLink(String link) {
    this.link = link;
  }

  public String getTarget() {
    return target;
  }

  public void setTarget(String target) {
    this.target = target;
  }
  
  public String getFeatures() {
    return features;
  }

  public void setFeatures(String features) {
    this.features = features;
  }

  /**
   * Passes the client link to the parent component tag.
   */
  public int doEndTagInternal() throws Exception {
    Tag parentTag = getParent();
    if (parentTag instanceof ComponentTagSupport) {
     ComponentTagSupport componentTag = (ComponentTagSupport)parentTag;
     componentTag.setClientLink(new ClientLink(this.link, this.target, this.features));
    } else {
      // The parent's class name is used in the error message, so a null parent would throw
      // NullPointerException here.
      throw new InvalidBloxParentException(-16003, new String[] {parentTag.getClass().getName(), "clientLink"} );
    }
    return super.doEndTagInternal();
  }

}
