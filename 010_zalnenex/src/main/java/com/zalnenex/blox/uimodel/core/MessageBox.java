package com.zalnenex.blox.uimodel.core;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Message box dialog.
 * <P>
 * A message box dialog simple displays a message to the user,
 * with options for OK, Cancel, Yes, No, or a combination of those.
 * <br>
 * <br>
 * The message box is created specifying the title, message text and
 * the type of the message box.  You have to register the message box
 * using the <code>Dispatcher</code> to be shown.
 *
 */
public class MessageBox extends Dialog {
    /**
     * OK only
     */
    public static final int MESSAGE_OK          = 0;
    /**
     * OK and CANCEL
     */
    public static final int MESSAGE_OKCANCEL    = 1;
    /**
     * YES and NO
     */
    public static final int MESSAGE_YESNO       = 2;
    /**
     * YES, NO and CANCEL
     */
    public static final int MESSAGE_YESNOCANCEL = 3;
    
    /**
     * Convenience method to create an OK message box.
     * <br>
     * <br>
     * The registered IMessageCallback for the dialog controller
     * will not be called.  If you want this behavior, then
     * register the message box yourself using the dispatcher.
     *
     * @param title Title of the dialog
     * @param message Message
     */
    public static MessageBox message(Component component, String title,
                                     String message) {
        return message(component, title, message, MESSAGE_OK, null);
    }
    
    /**
     * Convenience method to create an OK message box for an
     * exception.
     */
    public static MessageBox message(Component component, String title, Exception e) {
    	try {
			// When the component has no dispatcher, the stack trace is printed and null is
			// returned, so callers must check for null.
			return message(component.getDispatcher(), title, e);
		} catch (ModelException e1) {
			// debugging error
			e1.printStackTrace();
			return null;
		}
    }
    
    /**
     * Convenience method to create a message box.
     */
    public static MessageBox message(Component component, String title,
                                     String message, int type,
                                     IMessageCallback callback) {
        try {
			return message(component.getDispatcher(), title, message, type, callback);
		} catch (ModelException e) {
			// debugging error
			e.printStackTrace();
			return null;
		}
    }
    
    /**
     * Convenience method to create an OK message box.
     */
    public static MessageBox message(IModelDispatcher dispatcher,
                                     String title, String message) {
        return message(dispatcher, title, message, MESSAGE_OK, null);
    }
    
    /**
     * Convenience method to create an OK message box for an
     * exception.
     */
    public static MessageBox message(IModelDispatcher dispatcher, String title, Exception e) {
    	String stack = getStackTrace(e);
    	MessageBox msgbox = message(dispatcher, title, stack, MESSAGE_OK, null);
    	if (msgbox == null)
    		return null;
    	// The sizes below leave room for a full stack trace: a 650x500 dialog with a 610x435
    	// message area.
    	msgbox.setResizable(true);
    	msgbox.setWidth(650);
		msgbox.setHeight(500);
    	Static msgStatic = msgbox.getStatic("message");
    	// align and size the exception message
    	if (msgStatic != null) {
    		// getParent is used without a null check, so the message Static is expected to already
    		// sit inside a container.
    		msgStatic.setAlignment(1);
    		ComponentContainer aParent = msgStatic.getParent();
    		aParent.setHeight(435); // 435 is padded exception box required for the stack trace
    		aParent.setWidth(610); // 610 is the padded dialog width
    		try {
    			msgStatic.setStyle("font-weight:normal;font-size:8pt;");
    		} catch (ModelException me) {
    			// ignore errors
    		}
    	}
    	return msgbox;
    }
    
    /**
     * Convenience method to create a message box.
     */
    public static MessageBox message(IModelDispatcher dispatcher,
                                     String title, String message,
                                     int type, IMessageCallback callback) {
        try {
            MessageBox msgbox = new MessageBox(message, title, type, callback,
                                               dispatcher.getLocales());
            // The box is shown straight away; if building or showing it fails, null is returned
            // instead of throwing.
            dispatcher.showDialog(msgbox);
            return msgbox;
        }
        catch (Exception e) {
        	// debugging error
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Create a new MessageBox with the specified message,
     * title, and type.
     * <br>
     * <br>
     * The message box is not actually shown until it is registered
     * using the <code>Dispatcher</code>.
     *
     * @param message Message of the dialog
     * @param title Title of the dialog
     * @param type Specifies what buttons to use (see constants)
     * @param callback An IMessageCallback to be called
     *     before the MessageBox performs action on button press.
     *     The callback will be called with the MessageBox and the lowercase
     *     event name as arguments, such as "ok" or "cancel".
     */
    public MessageBox(String message, String title, int type,
                      IMessageCallback callback)
        throws Exception
    {
        this(message, title, type, callback, new Locale[] { Locale.getDefault() });
    }
    
    /**
     * Create a new MessageBox with the specified message,
     * title, and type.
     * <br>
     * <br>
     * The message box is not actually shown until it is registered
     * using the <code>Dispatcher</code>.
     *
     * @param message Message of the dialog
     * @param title Title of the dialog
     * @param type Specifies what buttons to use (see constants)
     * @param callback An IMessageCallback to be called
     *     before the MessageBox performs action on button press.
     *     The callback will be called with the MessageBox and the lowercase
     *     event name as arguments, such as "ok" or "cancel".
     * @param locales The locales used to localize the dialog
     */
    public MessageBox(String message, String title, int type,
                      IMessageCallback callback, Locale[] locales)
        throws Exception
    {
        // Buttons and the "message" Static come from the resource, so it must be loaded before
        // they are looked up below.
        loadFromResource("messageBoxDialog", locales);
        setTitle(title);
        
        try {
            if (callback != null)
                setController(new MessageController(this, callback));
            else
                setController(new DialogController(this));
            
            Static msgStatic = getStatic("message");
            msgStatic.setTitle(message);
            
            boolean addOk = false, addCancel = false;
            boolean addYes = false, addNo = false;
            
            // Any type other than the three listed, including invalid values, falls back to OK
            // only.
            if (type == MESSAGE_OKCANCEL) {
                addOk = addCancel = true;
            } else if (type == MESSAGE_YESNO) {
                addYes = addNo = true;
            } else if (type == MESSAGE_YESNOCANCEL) {
                addYes = addNo = addCancel = true;
            } else {
                addOk = true;
            }
            if (!addOk)
                getButton("ok").delete();
            if (!addCancel)
                getButton("cancel").setVisible(false);
            if (!addYes)
                getButton("yes").delete();
            if (!addNo)
                getButton("no").delete();
            // Only the Yes/No types get a default button here; OK types keep the default set by
            // the resource.
            if (addYes && !addOk)
                setDefaultButton("yes");
        }
        catch (Exception e) {
        	// debugging error
            e.printStackTrace();
        }
    }

    /**
     * @param e The exception for the stack trace
     * @return a string containing the error stack trace.
     */
    private static String getStackTrace(Exception e) {
    	ByteArrayOutputStream stream = new ByteArrayOutputStream();
    	PrintWriter writer = new PrintWriter(stream);
    	e.printStackTrace(writer);
    	// Only one level of cause is added, after a blank line.
    	Throwable cause = e.getCause();
    	if (cause != null) {
    		writer.println();
    		cause.printStackTrace(writer);
    	}
    	writer.flush();
    	try {
    		// PrintWriter on a raw stream encodes with the platform charset, so decoding as UTF-8
    		// matches it only when the platform charset is UTF-8.
    		return stream.toString("UTF-8");
    	} catch (UnsupportedEncodingException uee) {
    		return stream.toString();
    	}
    }
}
