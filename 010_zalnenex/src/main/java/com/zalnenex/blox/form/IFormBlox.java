package com.zalnenex.blox.form;

import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.uimodel.core.ModelException;

/**
 * Methods and properties associated with a Blox element that is a FORM component in a HTML page, or FORM.
 */
public interface IFormBlox
{
  public void addFormEventListener(FormEventListener listener);
  public void removeFormEventListener(FormEventListener listener);

  /* ---------- properties ---------- */
  public String[] getFormValues();
  public String getFormValue();
  public void changed() throws ModelException;
  public void setFormValues (String[] values);
  public String getFormElementName ();
  public void setFormElementName (String name);
  /**
   * May throw ServerBloxException, so callers reading the name for messages must handle it.
   */
  public String getBloxName() throws ServerBloxException;
}
