package com.zalnenex.server.tags.uimodel;

import com.zalnenex.blox.uimodel.tags.component.ComponentTagHandler;

/**
 * The <code>component</code> tag allows developers to insert custom user interface components
 * into Blox such as Page Blox or Grid Blox pages.
 * 
 *
 */
public class ComponentTag extends ComponentTagSupport {
  protected ComponentTagHandler createTagHandler() {
    return new ComponentTagHandler();
  }

  /**
   * A null second argument is passed to processTag. The handler's processing runs before the
   * superclass end-tag step.
   */
  public int doEndTagInternal() throws Exception {
    getTagHandler().processTag(getDataViewBlox(), null);
    return super.doEndTagInternal();
  }
}
