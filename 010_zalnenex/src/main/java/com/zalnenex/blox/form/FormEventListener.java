package com.zalnenex.blox.form;

import java.util.EventListener;

/**
 * Interface used to create event handlers that listen for FORM events from FormBlox.
 * If a FormBlox derived class performs the appropriate calls in its events, listeners can
 * be added to a FormBlox to be notified of value changes.
 * @see com.zalnenex.blox.form.FormEvent
 * @see com.zalnenex.blox.form.FormBlox
 */
public interface FormEventListener extends EventListener
{
  /**
   * Any exception thrown here is caught by FormBlox, logged and shown in an error dialog rather
   * than reaching the caller.
   */
  public void valueChanged(FormEvent event) throws Exception;
}
