package com.ibm.cubeservices.mdx.api;

import java.util.Locale;

/**
 * IJadeObject - used by ICube, IConnection, Statement objects to perform certain operations
 *
 */
public interface IJadeObject{

 /**
  * set a particular value option for the object
  * @param key the name of the property to set
  * @param value the value to store to this object
  * @see IStatement#setDeploymentProperty
  * @see IConnection#setServerConfig
  */
  public void setOption(String key, String value); 

 /**
  * get a particular value for the object
  * @param key the name of the property to get
  * @return the value associated with this property
  * @see IStatement#getDeploymentProperty
  * @see IConnection#getServerConfig
  */
  public String getOption(String key); 


  /**
   * Set locale(s) to use.
   * @param localeArray the array of locales to use
   */
  public void setLocale(Locale[] localeArray);

  /**
   * return the locales to use for this object
   */
  public Locale[] getLocale();

}
