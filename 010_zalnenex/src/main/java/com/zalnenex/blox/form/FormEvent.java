package com.zalnenex.blox.form;

import java.util.EventObject;

/**
 * Definition of an event that is sent to handlers that implement the FormEventListener interface.
 */
public class FormEvent extends EventObject {
  /**
   * Both arrays are set by FormBlox.notifyValueChanged before listeners run; they are null on an
   * event never passed through it.
   */
  private String[] oldValues;
  private String[] newValues;

  /**
   * Create a new FormEvent that corresponds to the supplied FormBlox.
   * The source returned in the event will be cast to a FormBlox.
   * @param source The FormBlox instance that corresponds to the change and is the event source.
   */
  public FormEvent(IFormBlox source) {
    super(source);
  }

  /**
   * Returns the source of the Event. This value is cast to FormBlox.
   */
  public FormBlox getFormBlox() {
    // Throws ClassCastException when the source is an IFormBlox that is not a FormBlox.
    return (FormBlox)getSource();
  }           

  /**
   * Get the old FORM values of the FORM in the field. Each value is an instance of String in the array.
   * The size of the collection is the number of values currently set in the field.
   */
  public String[] getOldValues() { return oldValues; }

  /**
   * Set the old values for the FORM values in use.
   * @param values Values to set.
   */
  protected void setOldValues(String[] values) { oldValues = values; }

  /**
   * Get the new FORM values of the FORM in the field. Each value is an instance of String in the array.
   * The size of the collection is the number of values currently set in the field.
   */
  public String[] getNewValues() { return newValues; }

  /**
   * Set the new values for the FORM values in use.
   * @param values Values to set.
   */
  protected void setNewValues (String[] values) { newValues = values; }
}
