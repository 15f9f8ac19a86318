package com.zalnenex.blox.form;

import java.io.IOException;
import java.io.Writer;

/**
 * Render hook class.
 * The render hook is a class that completes the rendering of a Blox.
 *
 * The implementation is called from the render method of the Blox and replaces
 * the rendering of the Blox.
 *
 * When rendering is complete, the render() method should return true.
 *
 */
public interface FormBloxRenderHook {
  /**
   * Method called from within the implementation of the render method of the Blox.
   * @param blox The blox that is rendering.
   * @param renderClient The client type requesting the rendering.
   * @param output Destintation write object.
   * @return True to indicate rendering is complete.
   */
  public boolean render(FormBlox blox, String renderClient, Writer output) throws IOException;
}
