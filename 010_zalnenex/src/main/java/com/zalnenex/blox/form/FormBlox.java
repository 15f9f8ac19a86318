package com.zalnenex.blox.form;

import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.ContainerBlox;
import com.zalnenex.blox.DataBloxCannotConnectException;
import com.zalnenex.blox.InvalidBloxStateException;
import com.zalnenex.blox.InvalidParameterException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.ServerBloxMissingResourceException;
import com.zalnenex.blox.ServerBloxRenderException;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.MessageBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.ContentsChangedEvent;
import com.zalnenex.blox.uimodel.core.event.Event;
import com.zalnenex.blox.uimodel.core.event.IEventHandler;
import com.zalnenex.blox.uimodel.core.event.InitialRenderEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.resource.Messages;
import com.zalnenex.util.ILocalizedException;
import com.zalnenex.util.ListenerList;
import com.zalnenex.util.Message;

import java.io.IOException;
import java.io.Writer;

/**
 * A base class that implements much of the functionality of a Blox element that participates in a FORM.
 *
 * To define a FORM-capable Blox extend this class and implement the methods that set and retrieve FORM values.
 * Provide events to the model so that they notify the FormBlox when a change to any FormBlox-specific value occurs.
 * You must add a call in the model event handler. Your handler must call the notifyValueChanged() method. An
 * example:
 * <pre>
 * protected class InternalEventHandler implements EventHandler
 * {
 *   public boolean handleSelectionChangedEvent(SelectionChangedEvent event) {
 *     notifyValueChanged(new FormEvent(FormBlox.this));
 *     return false;
 *   }
 *
 *   public boolean handleClickEvent(ClickEvent event) {
 *     notifyValueChanged(new FormEvent(FormBlox.this));
 *     return false;
 *   }
 * }
 * </pre>
 * Events will then be sent to the FormBlox to listen to. Only events notifying value changes need to be send
 * to the FormBlox.
 * <br>
 * <br>
 * FORMs events are defined using the FormEventListener interface. This interface can be used to define your
 * listener. Objects can then add themselves to the FormBlox; the event will notify all listeners. There is no
 * need to implement a new class for the listener; one is provided called {@link FormPropertyLink FormPropertyLink}.
 * This class links a FormBlox property to a property in the request object. When the FormBlox changes
 * the value of its property, FormPropertyLink updates the request bean. FormPropertyLink supports
 * conversions of parameters for Boolean values.
 * <br>
 * <br>
 * Unless the render method is dhtml, the render hook is called. The default hook renders the form values,
 * a table is used for several values. If you want a field to render information in a
 * specific way, implement your own FormBloxRenderHook and set it on your FormBlox.
 * The default render hook is the class <code>DefaultRenderHook</code> in the FormBlox class.
 * <br>
 * <br>
 * Error handling is also performed by the FormBlox when a listener throws an exception. The error is sent
 * to the Blox log and a message dialog is shown.
 *
 * @see com.zalnenex.blox.form.FormPropertyLink
 * @see com.zalnenex.blox.form.FormEvent
 * @see com.zalnenex.blox.form.FormEventListener
 */
public abstract class FormBlox extends ContainerBlox implements IFormBlox {
  private ListenerList eventListeners = new ListenerList();
  protected String formElementName;
  protected String themeClassName;
  /**
   * Starts empty so the first change before any render still reports a non-null old value array.
   */
  private String[] previousFormValues = new String[0];
  private FormBloxRenderHook renderHook = new DefaultRenderHook();

  public static final String RENDER_DHTML = "dhtml";

  protected void initializeBloxModel() throws Exception {
    getBloxModel().addEventHandler(
      new IEventHandler() {
        public boolean handleInitialRenderEvent(InitialRenderEvent event) {
          // The snapshot taken at first render is the baseline for the old values of the first
          // FormEvent; before it, the baseline is an empty array.
          previousFormValues = getFormValues();
          
          // Although we did our business, the event still needs to be processed by others.
          return false;
        }
      }
    );
  }

  /**
   * Adds a FormEvent listener to this FormBlox.
   * @param listener The listener to add.
   */
  public void addFormEventListener(FormEventListener listener) {
    eventListeners.addListener(listener);
  }

  /**
   * Remove a FormEvent listener from this FormBlox.
   * @param listener The listener to remove.
   */
  public void removeFormEventListener(FormEventListener listener) {
    eventListeners.removeListener(listener);
  }

  /**
   * Get the previous form values.
   *
   * @return Previous form values, array of strings.
   */
  protected String[] getPreviousFormValues() { 
    return previousFormValues;
  }

  /**
   * Sends an event to listeners. Failures are handled internally.
   */
  protected void notifyValueChanged(FormEvent event) {
    // Get new values, save for next iteration and initialize the event object
    String[] oldValues = previousFormValues;
    // Values are read from the event's source, not from this, so an event whose source is another
    // FormBlox records that blox's values as this blox's baseline.
    String[] newValues = event.getFormBlox().getFormValues();
    // The baseline is replaced before listeners run, so a listener that triggers another change
    // sees these values as its old values rather than the older ones.
    previousFormValues = newValues;
    event.setOldValues(oldValues);
    event.setNewValues(newValues);

    // Notify listeners
    FormEventListener[] listeners = (FormEventListener[]) eventListeners.getListeners(FormEventListener.class);
    // Every listener is called even if an earlier one fails; each failure is reported on its own.
    for (int i = 0; i < listeners.length; i++) {
      FormEventListener listener = listeners[i];
      try {
        listener.valueChanged(event);
      }
      catch (Throwable t) {
        // A listener failure never propagates to the caller of notifyValueChanged; it is logged
        // and shown as a dialog instead.
        reportError(t);
      }
    }
  }

  /**
   * Reports an error received from a listener.
   */
  private void reportError(Throwable t) {
    // Send error to Blox for logging
    Message eventFailed = new Message(Message.ERROR, "FormBlox", t);
    eventFailed.send();

    // The dialog text is two lines: the root cause message, then a localized cause line.
    String[] messages = new String[2];
    messages[0] = getRootMessage(t);
    
    // Cause information
    messages[1] = Messages.getLocalizedMessage(getBloxContext().getLocales(), -14101);

    try {
      MessageBox errorDialog = getErrorDialog(Messages.getLocalizedMessage(getBloxContext().getLocales(), -14102),
          messages);
      getBloxModel().getDispatcher().showDialog(errorDialog);
    }
    catch (Exception e1) {
      // if this fails, we're in trouble
      Message eventSendFailed = new Message(Message.ERROR, "FormBlox", -14100, null, e1);
      eventSendFailed.send();
      // When even the dialog cannot be shown, the failure escapes as a runtime exception after
      // being logged.
      throw new InvalidBloxStateException(-14100, null, e1);
    }
  }
  
  /**
   * Returns a localized message of the innermost cause, falling back to the class name when the
   * message is null, so the dialog never shows an empty reason.
   */
  private String getRootMessage(Throwable t) {
    Throwable root = getRootCause(t);
    
    // run through locales to get message
    String message = null;
    if (root instanceof ILocalizedException) {
      message = ((ILocalizedException)root).getLocalizedMessage(getBloxContext().getLocales());
    }
    else {
      message = root.getLocalizedMessage();
    }
    if (message == null) {
      // use the type of object
      message = root.getClass().getName();
    }
    return message;
  }
  
  /**
   * Follows getCause() to the end of the chain; for a chain A caused by B caused by C this returns
   * C.
   */
  private Throwable getRootCause(Throwable t) {
    Throwable cause = t.getCause();
    if (cause != null) {
      return getRootCause(cause);
    }

    return t;
  }
  
  private MessageBox getErrorDialog(String title, String[] messages) throws Exception {
    StringBuffer message = new StringBuffer(500);
    for (int i = 0; i < messages.length; i++) {
      // Messages are joined with newlines, none before the first one.
      if (message.length() > 0) message.append("\n");
      message.append(messages[i]);
    }
    return new MessageBox(message.toString(), title, 0, null);
  }

  /**
   * Returns the current first FORM value. This is for conveniencce for FormBlox's with single values.
   * This implementation uses getFormValues() to perform the action.
   * @return String containing a single value.
   */
  public String getFormValue() {
    String[] values = getFormValues();
    // Returns null rather than throwing when there are no values.
    return values.length > 0 ? values[0] : null;
  }

  /**
   * Returns the name of the form element (tag) to be used in HTML.
   * @return The FORM element name, typically used in HTML to tag the element.
   */
  public String getFormElementName() {
    return formElementName;
  }

  /**
   * Sets the name of the FORM element (tag) to be used in the HTML.
   * This value is used to identify the FormBlox.
   * @param name The name of the FormBlox to be used in HTML.
   */
  public void setFormElementName(String name) {
    formElementName = name;
  }

  /**
   * Allows an external method to perform the rendering of this DHTML blox.
   * If the hook is not set, the default render method is called.
   *
   * Allows decorations and more processing of rendered content to occur.
   *
   * @param renderHook A class that implements the render hook functionality.
   */
  public void setRenderHook(FormBloxRenderHook renderHook) {
    this.renderHook = renderHook;
  }

  /**
   * Returns the render hook for this blox.
   */
  public FormBloxRenderHook getRenderHook() { return renderHook; }

  /**
   * Set the theme class.
   *
   * The theme class provides extra default formatting for the dhtml rendering of this blox.
   *
   * @param themeClass A class that implements the theme to use for this blox.
   */
  public void setThemeClass(String themeClass) { this.themeClassName = themeClass; }

  /**
   * Returns the theme class for this blox.
   */
  public String getThemeClass() { return themeClassName; }

  /**
   * Notifies that the state of this blox has changed.
   */
  public abstract void changed() throws ModelException;

  /**
   * Return an array of strings that represent the current values of the FormBlox.
   * @return An array of String, one for each value. Empty if there are no current values.
   */
  public abstract String[] getFormValues();

  /**
   * Set the value of the FormBlox.
   * @param values String array of new values.
   */
  public abstract void setFormValues(String[] values);

  /**
   * Overriden internal render method that allows the render hook to be called instead of this rendering.
   */
  protected void renderInternal(
    BloxRequest request,
    Writer output,
    String pRenderClient,
    String pNavPrefix,
    String pRenderPrefix)
    throws ServerBloxMissingResourceException,
    ServerBloxRenderException,
    InvalidParameterException,
    ServerBloxException,
    DataBloxCannotConnectException {

    // A null hook falls through to the inherited rendering for every client, including dhtml.
    if (renderHook != null) {
      try {
        // The hook returns false to decline, which also leads to the inherited rendering.
        if (renderHook.render(this, determineRenderMethod(request, pRenderClient), output)) return;
      }
      catch (Exception e) {
        // Hook failures, including IOException from the writer, are wrapped so the declared render
        // exceptions are kept.
        throw new ServerBloxRenderException(e);
      }
    }

    super.renderInternal(request, output, pRenderClient, pNavPrefix, pRenderPrefix);
  }

  /**
   * Handles Form events sent from the page.
   */
  protected void handleEvent(Event event) {
    notifyValueChanged(new FormEvent(this));
  }

  /**
   * Adds an event handler to monitor click, selection and contents changed events on the
   * component.
   */
  protected void addFormBloxEventHandler(Component component) throws Exception {
    // Add an event handler to handle mouseclick events
    Controller bloxController = component.getController();
    if (bloxController == null) {
      // A component without a controller gets an empty one so the handler has somewhere to live.
      bloxController = new Controller() {};
      component.setController(bloxController);
    }
    // Added at the end so existing handlers see the event first; the handler returns false so it
    // never stops further handling.
    bloxController.addEventHandlerToEnd(new FormBloxEventHandler(this));
  }

  /**
   * Default implementation of the render hook for this Blox.
   */
  protected class DefaultRenderHook implements FormBloxRenderHook {
    public boolean render(FormBlox blox, String pRenderClient, Writer output) throws IOException {
      // Dhtml is left to the inherited rendering; every other client gets the plain value markup.
      if (pRenderClient.equals(RENDER_DHTML)) return false;
      renderValues(getRenderValues(), pRenderClient, output);
      return true;
    }

    /**
     * Obtain the string array of values to render.
     * This method calls getFormValues of the blox.
     * @return Values.
     */
    protected String[] getRenderValues() {
      return getFormValues();
    }

    /**
     * Render the strings as a div.
     * @param values String array of values to render.
     */
    protected void renderValues(String[] values, String pRenderClient, Writer output) throws IOException {
      StringBuffer html = new StringBuffer();
      html.append("<div>");
      // One value renders bare inside the div, several as a one-column table, and none as an empty
      // div.
      if (values.length == 1) {
        appendEscaped(html, values[0]);
      }
      else if (values.length != 0) {
        html.append("<table>");
        for (int i = 0; i < values.length; i++) {
          html.append("<tr><td>");
          appendEscaped(html, values[i]);
          html.append("</td></tr>");
        }
        html.append("</table>");
      }
      html.append("</div>");
      output.write(html.toString());
    }

    private void appendEscaped(StringBuffer html, String value) {
      if (value == null) {
        // A null value appends the text "null" through StringBuffer.append.
        html.append(value);
        return;
      }
      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);
        switch (c) {
          // These five characters are escaped so values render as text inside HTML and attribute
          // content.
          case '&': html.append("&amp;"); break;
          case '<': html.append("&lt;"); break;
          case '>': html.append("&gt;"); break;
          case '"': html.append("&quot;"); break;
          case '\'': html.append("&#39;"); break;
          default: html.append(c);
        }
      }
    }
  }

  /**
   * Class for the event handler installed by the FormBlox.
   */
  static protected class FormBloxEventHandler implements IEventHandler {
    /**
     * Holds the blox whose handleEvent receives every click, selection and contents change.
     */
    FormBlox formBlox;

    public FormBloxEventHandler(FormBlox blox) {
      formBlox = blox;
    }

    public boolean handleSelectionChangedEvent(SelectionChangedEvent event) {
      formBlox.handleEvent(event);
      return false;
    }
    
    public boolean handleClickEvent(ClickEvent event) {
      formBlox.handleEvent(event);
      return false;
    }
    
    public boolean handleContentsChangedEvent(ContentsChangedEvent event) {
      formBlox.handleEvent(event);
      return false;
    }
  }
}
