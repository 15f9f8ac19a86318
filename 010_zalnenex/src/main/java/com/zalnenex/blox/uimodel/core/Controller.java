package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.DialogClosedNotify;
import com.zalnenex.blox.uimodel.core.event.IEventDispatcher;
import com.zalnenex.blox.uimodel.core.event.IEventHandler;
import com.zalnenex.blox.uimodel.core.event.MethodInvocationCache;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.PropertyChangeNotify;
import com.zalnenex.blox.uimodel.core.event.SimpleEventDispatcher;

import java.util.ArrayList;

/**
* Base Controller
*/
public abstract class Controller implements IEventHandler, IEventDispatcher {

  /**
   * Events are forwarded to the registered handlers through this dispatcher.
   */
  protected SimpleEventDispatcher dispatcher = new SimpleEventDispatcher(this);
  private ArrayList synchronizePropertyNames = null;

  /**
   * Resolves and invokes methods on this controller, built from a prefix plus a name, such as
   * "apply" with a property name.
   */
  private MethodInvocationCache methodCache = new MethodInvocationCache(this);


  /**
  * Add a property which will be applied through applyProperty(propName) when the controller is synchronized
  */
  public void addSynchronizedProperty(String propName) {
    if (synchronizePropertyNames == null) {
      synchronizePropertyNames = new ArrayList();
    }
    synchronizePropertyNames.add(propName);
  }

  /**
  * Applies each property registered with addSynchronizedProperty(propertyName).
  * Fails if a property cannot be applied or has no apply method.
  */
  public void synchronize() throws Exception {
    // Properties are applied in registration order; the first failure stops the loop. Names
    // registered twice are applied twice.
    if (synchronizePropertyNames!=null) {
      for (int i=0; i < synchronizePropertyNames.size(); i++) {
        boolean response = false;
        try {
          response  = applyProperty((String)synchronizePropertyNames.get(i));
        } catch (Exception e) {
          // The cause is wrapped together with the property name so the failing property can be
          // identified.
          throw new ModelException(-13323, new Object[]{(String)synchronizePropertyNames.get(i)}, e);
        }
        // A null result from the method cache counts as "no apply method" and is also an error.
        if (!response) {
          throw new ModelException(-13345,
                               new Object[]{(String)synchronizePropertyNames.get(i)});
        }
      }
    }
  }


  public void delete() {
  }


  public boolean dispatchEvent(ModelEvent event) throws Exception {
    return dispatcher.dispatchEvent(event);
  }

  public void addEventHandler(IEventHandler handler) {
    dispatcher.addEventHandler(handler);
  }
  public void addEventHandlerToEnd(IEventHandler handler) {
    dispatcher.addEventHandlerToEnd(handler);
  }
  public boolean removeEventHandler(IEventHandler handler) {
    return dispatcher.removeEventHandler(handler);
  }
  public SimpleEventDispatcher getEventHandlerDispatcher() {
    return dispatcher;
  }






  /**
  * Perform a property change defined by the property name (listed in a PropertyChangeNotify)
  */
  public boolean applyProperty(String propName) throws Exception {
    return (methodCache.invoke("apply", propName) != null);
  }


  /**
  * Perform the indexed property change defined by the property name and the index (listed in a PropertyChangeNotify)
  */
  public boolean applyProperty(String propName, Integer index) throws Exception {
    // Passes the Integer class as the parameter type so the indexed variant of the apply method is
    // matched.
    return (methodCache.invoke("apply", propName, index, Integer.class) != null);
  }

  /**
  * Dispatch the action with the given name
  */
  public boolean dispatchAction(String actionName, ModelEvent event) throws Exception {
    // Prefers an action method that takes the event, then falls back to one with no arguments.
    // Returns false when neither matches.
    Object result = null;
    if (event != null) {
      result = methodCache.invoke("action", actionName, event, ModelEvent.class);
    }
    if (result == null) {
      result = methodCache.invoke("action", actionName);
    }
    return (result != null);
  }

  /**
  * Dispatch the dialogClosed method
  */
  protected boolean dispatchDialogClosed(Dialog dialog) throws Exception {
    // Tries a closed method that takes the Dialog first, then one with no arguments. The result is
    // ignored by handleDialogClosedNotify.
    Object result = methodCache.invoke("closed", dialog.getName(), dialog, Dialog.class);
    if (result == null) {
      result = methodCache.invoke("closed", dialog.getName());
    }
    return (result != null);
  }




  /**
  * Default is to apply all properties at end of request processing
  */
  public void applyAllProperties() throws Exception {
    synchronize();
  }

  /**
  * Intercept click event, see if has a dispatch action method
  */
  public boolean handleClickEvent(ClickEvent event) throws Exception {
    Component comp = event.getComponent();
    // Components without a name never dispatch an action, and the method returns false for them.
    return (comp != null && comp.getName() != null) && dispatchAction(comp.getName(), event);
  }

  public boolean handleDialogClosedNotify(DialogClosedNotify event) throws Exception {
    Dialog dialog = event.getDialog();
    if (dialog != null) {
      dispatchDialogClosed(dialog);
    }
    return false;
  }

  /**
  * Override event method and apply property as necessary
  */
  public boolean handlePropertyChangeNotify(PropertyChangeNotify pce) throws Exception {
    // A null index is passed on unchanged; whether that matches a method depends on the method
    // cache.
    return applyProperty(pce.getPropertyName(), pce.getIndex());
  }
}
