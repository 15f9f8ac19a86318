package com.zalnenex.blox.form;

import com.zalnenex.blox.ContainerBlox;
import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.util.LocalizedException;
import com.zalnenex.util.Message;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Listens for FORM events and set values on property(s) in a specified bean (typically a request
 * object) to corresponding values set on the FormBlox property(s).
 * Events are typically sent from the DHTML on the client page.
 * A property of the FormBlox (the form property) is transferred to a property of a bean (the bean property).
 * The validity of this link is determined at runtime using refection.
 *
 * If the value of the bean property is set to be an array and the value of the FormBlox property is not
 * an array, the transfer with turn the value into an array of one element.
 *
 * You can create the linkage as follows; the link registers itself with the FormBlox:
 * <pre>
 *   formPropertyLink = new FormPropertyLink(blotter, "performSelected", request, "performSelected", "notifyChange");
 *   formPropertyLink.setDebugEnabled(true); // causes logging of each change
 * </pre>
 *
 * The after change method is given by name, optionally followed by literal arguments in parentheses,
 * for example <code>notifyChange(1,true)</code>. Each argument is converted to the parameter type of
 * the method using a constructor taking a single String.
 *
 * Changes occur when a FormEvent occurs. 
 * <br>
 * <br>
 * Changes to the FORM property are propagated to the bean property using a set of type rules:
 * <ol>
 * <li>Type information for the target is derived from the setter.</li>
 * <li>Where the types of the source and target are arrays, the arrays are transferred on a element-by-element
 *     basis.</li>
 * <li>Where the type of the property is an array and the type of the source is not, the property is transformed
 *     into a single element array.</li>
 * <li>Where the source is an array and the target is not, the first element of the source is used.</li>
 * <li>A String source is converted to Boolean for boolean targets.</li>
 * <li>For String targets the value is obtained using the 'toString()' method.</li>
 * </ol>
 */
public class FormPropertyLink implements FormEventListener {
  private FormBlox formBlox;
  private Object targetBean;
  private String afterChangeMethodName;
  private Method afterChangeMethod;
  private boolean debugEnabled;
  /**
   * Both descriptors are found once in the constructor; later renames of the properties are not
   * picked up.
   */
  private PropertyDescriptor formProperty, beanProperty;

  private class MethodAndArgs {
    public String name;
    public Vector args = new Vector();
  }

  /**
   * Create a new property link with debugging disabled.
   *
   * @param blox The blox to define the form property.
   * @param formProperty The form property of the blox that will be the source of the transfer.
   * Typically a FormBlox property.
   * @param bean The bean to define the bean property.
   * @param beanProperty The bean property will recieve the value from the FormBlox property.
   * Typically a property of a bean passed to the page.
   * @param afterChangeMethod The name and arguments of a method of the bean to call after each transfer,
   * or null.
   */
  public FormPropertyLink(final IFormBlox blox, final String formProperty,
			  final Object bean, final String beanProperty, final String afterChangeMethod) {
    this(blox, formProperty, bean, beanProperty, afterChangeMethod, false);
  }

  /**
   * Create a new property link specifying if debugging is enabled.
   * If debugging is enabled a message is rendered to the log.
   * 
   * @param blox The blox to define the form property.
   * @param formProperty The form property of the blox that will be the source of the transfer.
   * Typically a FormBlox property.
   * @param bean The bean to define the bean property.
   * @param beanProperty The bean property will recieve the value from the FormBlox property.
   * Typically a property of a bean passed to the page.
   * @param afterChangeMethod The name and arguments of a method of the bean to call after each transfer,
   * or null.
   * @param debug True to enable debugging on this property link.
   */
  public FormPropertyLink(final IFormBlox blox, final String formProperty,
			  final Object bean, final String beanProperty, final String afterChangeMethod, boolean debug) {
    // Throws ClassCastException for an IFormBlox that is not a FormBlox.
    formBlox = (FormBlox)blox;
    targetBean = bean;
    afterChangeMethodName = afterChangeMethod;
    debugEnabled = debug;

    // Attempt to get the form property from the blox.
    try {
      this.formProperty = getPropertyDescriptor(formBlox, formProperty);
    }
    catch (IntrospectionException ie) {
      throw new FormPropertyLinkException(-14004,
        new String[] { formBlox.getClass().getName(), formProperty }, ie);
    }

    // Obtain the bean property.
    try {
      this.beanProperty = getPropertyDescriptor(targetBean, beanProperty);
    }
    catch (IntrospectionException ie) {
      throw new FormPropertyLinkException(-14004,
        new String[] { targetBean.getClass().getName(), beanProperty }, ie);
    }

    // The link registers before the first transfer, so it stays registered even when that transfer
    // throws.
    formBlox.addFormEventListener(this);

    // Perform initial value transfer.
    try {
      // The bean receives the current form value at construction, not only on the next change.
      changePropertyValue();
    }
    catch (Throwable e) {
      if (e instanceof Exception) {
        throw new FormPropertyLinkException(-14005, null, (Exception)e);
      }
      else {
        Message message = new Message(Message.ERROR, "FormPropertyLink", -14005, null, e);
        message.send();
        // Errors that are not exceptions are logged first, then wrapped, because the nested cause
        // must be an Exception.
        throw new FormPropertyLinkException(-14005, null, new Exception(e));
      }
    }
  }

  private void changePropertyValue() throws Throwable {
    setBeanProperty();
    if (afterChangeMethodName != null) {
      callAfterChangeMethod();
    }
    // The target is told of the change so it can refresh; a target that cannot notify is left as
    // is, with ModelException and ServerBloxException ignored.
    if (targetBean instanceof IFormBlox) {
      try {
        ((IFormBlox)targetBean).changed();
      }
      catch (ModelException e) {
        // no change notification occurred.
      }
    }
    else if (targetBean instanceof ContainerBlox) {
      try{
        ((ContainerBlox)targetBean).getBloxModel().changed();
      }
      catch(ModelException e){
        // no change notification occured.
      }
      catch (ServerBloxException e) {
        // ignored; no change notification occurred.
      }
    }
  }

  /**
   * Use this method to enable or disable debugging on an existing link.
   * Debugging causes the values passed in a link event
   * to be passed to the logs after each mapping.
   *
   * @param debugEnabled True dumps the values to the log.
   */
  public void setDebugEnabled(boolean debugEnabled) {
    this.debugEnabled = debugEnabled;
  }

  /**
   * Returns the debugging state of the instance.
   *
   */
  public boolean getDebugEnabled() {
    return debugEnabled;
  }

  /**
   * Implementation of the valueChanged method of the FormEventListener.
   */
  public void valueChanged(FormEvent event) {
    try {
      changePropertyValue();
    }
    catch (Throwable e) {
      Message message = new Message(Message.ERROR, "FormPropertyLink", -14006, null, e);
      message.send();
      if (e instanceof Exception) {
        // Unlike the constructor, this logs every failure before rethrowing; FormBlox catches the
        // rethrow and reports it again.
        throw new FormPropertyLinkException(-14006, null, (Exception)e);
      }
      else {
        throw new FormPropertyLinkException(-14006, null, new Exception(e));
      }
    }
  }

  /**
   * Parse a call.
   * For example, the following method call parses into name and argument values:
   * performXXX(1, true)
   */
  private MethodAndArgs parseCall(String method) {
    MethodAndArgs ma = new MethodAndArgs();

    method = method.trim();
    int idx = method.indexOf("(");
    // A name with no parenthesis, or one starting with it, is taken whole with no arguments, so
    // "(x)" yields the name "(x)".
    if (idx > 0) {
      ma.name = method.substring(0, method.indexOf("(")).trim();
    }
    else {
      ma.name = method;
      return ma;
    }

    // Throws StringIndexOutOfBoundsException when the closing parenthesis is missing.
    // "notifyChange(1, true)" gives name "notifyChange" and args "1", "true"; empty arguments are
    // skipped by the tokenizer, so "f()" has none.
    String arglist = method.substring(idx + 1, method.lastIndexOf(")"));
    StringTokenizer st = new StringTokenizer(arglist, ",");
    while (st.hasMoreTokens()) {
      ma.args.add(st.nextToken().trim());
    }

    return ma;
  }

  /**
   * Call the method at the end of the valueChanged method.
   * This should only be called where the after change method value is set to a non-null value.
   */
  private void callAfterChangeMethod() throws Exception, Throwable {
    if (getDebugEnabled())
      (new Message(Message.DEBUG, "FormPropertyLink", -14001,
        new Object[] { afterChangeMethodName })).send();

    Class beanClass = targetBean.getClass();
    MethodAndArgs ma = parseCall(afterChangeMethodName);

    // Get a complete list of methods on the bean class;
    // we need this to obtain our methods and arguments.
    Method[] methods = beanClass.getMethods();

    // Get the after change method.
    if (afterChangeMethod == null) {
      // The first public method with a matching name and argument count wins; overloads with the
      // same count are not told apart by type. The choice is cached until setAfterChangeMethod
      // clears it.
      for (int idx = 0; idx < methods.length; idx++) {
        if (ma.name.equals(methods[idx].getName())) {
          if (methods[idx].getParameterTypes().length == (ma.args.size())) {
            afterChangeMethod = methods[idx];
            break;
          }
        }
      }
    }

    // If there was no after change method, report it.
    if (afterChangeMethod == null) {
      throw new FormPropertyLinkException(-14007,
        new String[] { ma.name, targetBean.getClass().getName() } );
    }

    // Get the types for the method and convert
    Class[] paramtypes = afterChangeMethod.getParameterTypes();
    Object[] values    = new Object[paramtypes.length];

    for (int idx = 0; idx < paramtypes.length; idx++) {
      Class newType = paramtypes[idx];
      // Primitive parameter types map to their wrappers so a String constructor can be found; char
      // has none, so a char parameter always fails here.
      if(newType == boolean.class) newType = Boolean.class;
      else if(newType == int.class) newType = Integer.class;
      else if(newType == double.class) newType = Double.class;
      else if(newType == long.class) newType = Long.class;
      else if(newType == char.class) newType = Character.class;
      else if(newType == byte.class) newType = Byte.class;
      else if(newType == float.class) newType = Float.class;

      // Resolve the constructor.
      try {
        Constructor con = newType.getConstructor(new Class[] { String.class });
        values[idx] = con.newInstance(new Object[] { ma.args.elementAt(idx) } );
      }
      catch(Exception e) {
        throw new FormPropertyLinkException(-14008,
          new Object[] { new Integer(idx+1), newType, ma.name } );
      }
    }

    // Call the after change method.
    try {
      afterChangeMethod.invoke(targetBean, values);
    }
    catch(java.lang.reflect.InvocationTargetException ie) {
      // The invoked method's own exception is rethrown unwrapped.
      throw ie.getTargetException();
    }
  }

  /**
   * Sets the bean's property to the formBlox's property.
   */
  protected void setBeanProperty() throws Exception {
    Object formPropValue = null;
    Method readMethod = formProperty.getReadMethod();
    if (readMethod == null) {
      throw new LocalizedException(-14011,
        new String[] { formProperty.getName(), formBlox.getBloxName() } );
    }

    // This read notice is sent whether or not debugging is enabled.
    new Message(Message.DEBUG, "FormPropertyLink", -14009,
      new Object[] { formProperty.getName(), formBlox.getBloxName() } ).send();
    try {
      formPropValue = readMethod.invoke(formBlox);
    }
    catch (Exception e) {
      throw new FormPropertyLinkException(-14010,
        new String[] { formProperty.getName(), formBlox.getBloxName() } , e);
    }

    // And, write the value into the bean object
    Method setMethod = beanProperty.getWriteMethod();
    if (setMethod == null) {
      throw new FormPropertyLinkException(-14012,
        new String[] { beanProperty.getName(), targetBean.getClass().getName() });
    }

    // Transfer using the source type of the bean values (according to the setter).
    Class newType = setMethod.getParameterTypes()[0];
    Object value = morphPropertyValue(formPropValue, newType);

    if (getDebugEnabled()) {
      String strValue = null;
      if (value instanceof String) {
        strValue = (String)value;
      }
      else if (value instanceof String[]) {
        String[] strArray = (String[])value;
        for (int i = 0; i < strArray.length; i++) {
          // A String array logs as "{a,b}"; an empty array logs as "null}" since strValue stays
          // null.
          if (i == 0) strValue = "{" + strArray[i];
          else strValue += "," + strArray[i];
        }
        strValue += "}";
      }
      else {
        strValue = String.valueOf(value);
      }
      Object[] args = new Object[4];
      args[0] = formBlox.getBloxName();
      args[1] = targetBean.getClass().getName();
      args[2] = beanProperty.getName();
      args[3] = strValue;
      (new Message(Message.DEBUG, "FormPropertyLink", -14000, args))
          .send();
    }

    setMethod.invoke(targetBean, new Object[]{value});
  }

  private Object morphPropertyValue(Object src, Class type) {
    Object value = null;
    // A null source becomes an empty array for array targets and stays null otherwise; a null into
    // a primitive setter then fails on invoke.
    if (src == null) {
      if (type.isArray()) {
        Class compType = type.getComponentType();
        value = java.lang.reflect.Array.newInstance(compType, 0);
      }
    }
    else {
      Class valueType = src.getClass();
      if (type.isArray() && valueType.isArray()) {
        int length = java.lang.reflect.Array.getLength(src);
        Class compType = type.getComponentType();
        value = java.lang.reflect.Array.newInstance(compType, length);
        for (int i = 0; i<length; i++) {
          Object obj = java.lang.reflect.Array.get(src, i);
          obj = morphPropertyValue(obj, compType);
          java.lang.reflect.Array.set(value, i, obj);
        }
      }
      else if (type.isArray() && !valueType.isArray()) {
        Object valueToSet = morphPropertyValue(src, type.getComponentType());
        Object array = java.lang.reflect.Array.newInstance(type.getComponentType(), 1);
        java.lang.reflect.Array.set(array, 0, valueToSet);
        value = array;
      }
      else if (!type.isArray() && valueType.isArray()) {
        // An array source into a scalar target uses element 0; an empty array leaves the value null.
        if (java.lang.reflect.Array.getLength(src) > 0)
          value = morphPropertyValue(java.lang.reflect.Array.get(src, 0), type);
      }
      else if (src instanceof String && (type==Boolean.class || type==boolean.class)) {
        // Boolean.valueOf yields true only for "true" in any case; every other string is false.
        value = Boolean.valueOf((String)src);
      }
      else if (type==String.class) {
        value = src.toString();
      }
      else value = src;
    }
    return value;
  }

  private PropertyDescriptor getPropertyDescriptor(Object blox, String propertyName) throws IntrospectionException {
    BeanInfo beanInfo = Introspector.getBeanInfo(blox.getClass());
    PropertyDescriptor[] props = beanInfo.getPropertyDescriptors();
    for (int i=0; i<props.length; i++) {
      PropertyDescriptor prop = props[i];
      if (prop.getName().equals(propertyName)) {
        return prop;
      }
    }
    // An unknown property name raises InvalidArgumentException, which the constructor's
    // IntrospectionException catch does not wrap.
    throw new InvalidArgumentException(-14004,
      new String[] { blox.getClass().getName(), propertyName });
  }

  /**
   * Returns the after change method that is called on the target bean when the form property
   * value transferred to the target bean's property.
   */
  public String getAfterChangeMethod() { return afterChangeMethodName; }

  /**
   * Sets the after change method that is called on the target bean when the form property
   * value transferred to the target bean's property.
   */
  public void setAfterChangeMethod(String afterChangeMethodName) {
    this.afterChangeMethodName = afterChangeMethodName;
    // Cleared so the next call looks the method up again by the new name.
    afterChangeMethod = null;
  }
}
