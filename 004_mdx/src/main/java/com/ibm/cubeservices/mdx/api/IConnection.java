package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.FunctionInfo;
import com.ibm.cubeservices.mdx.common.IDataSource;
import com.ibm.cubeservices.mdx.common.MDXException;

import java.util.Locale;

/**
 *
 * An interface for a connection to a JADE server.
 *
*/
public interface IConnection extends IJadeObject {
  /**
   * Get a reference to the cube catalog for this connection
   *
   * @return ICatalog the catalog for this connection
   * @see ICatalog
   */
  public ICatalog getCatalog() throws MDXException;

  /** 
   * Provide us with a statement object which MDX will be executed on
   * @return a statement on which MDX can be executed
   * @see IStatement
   */
  public IStatement getStatement() throws MDXException;

  /** 
   * @return The JADE server version
   */

  public String getServerVersion() throws MDXException;

  /**
   * Closes this connection
   */
  public void close() throws MDXException;

  /**
   * Set a server configuration property.
   *
   * @param propName the name of the property to set
   * @param propValue the value to be set for this property
   */
  public void setServerConfig(String propName, String propValue) throws MDXException;

  /**
   * Get a server configuration property.
   *
   * @param propName the name of the property to get
   * @return the value of the property
   */
  public String getServerConfig(String propName) throws MDXException;

  /**
   * Remove a server configuration property value.
   */
  public void unsetServerConfig(String propName) throws MDXException;

  /**
   * Get a human readable product identifier for the datasource.
   * @return the name of the datasource product
   */
  public String getDataSourceProductIdentifier() throws MDXException;

  /**
   * get a reference to the datasource
   * @return an IDataSource interface reference
   */
  public IDataSource getDataSource() throws MDXException;

  /**
   * Gets the username associated with this connection
   *
   * @return The username string
   */
  public String getUserName() throws MDXException;


  /**
   * Gets the locale associated with this connection
   * @return client locale
   */
  public Locale getClientLocale() throws MDXException;

  /**
   * Gets the locale of the server
   * @return locale of server
   */
  public Locale getServerLocale() throws MDXException;

  /**
   * Returns an array of functions available on the server
   */
  public FunctionInfo[] getServerFunctions() throws MDXException;

  /**
   * Returns an array of session scoped calculated members or null if none exist
   * @param cube - a valid cube object in the current catalog
   */
  public ICalcMember[] getSessionScopedCalcMembers(ICube cube)throws MDXException;

  /**
   * Returns an array of session scoped named sets or null if none exist
   * @param cube - a valid cube object in the current catalog
   */
  public INamedSet[] getSessionScopedNamedSets(ICube cube)throws MDXException;

  /**
   * Returns the session identifier; declared without MDXException, unlike the other methods here.
   */
  public String getSessionId();
}
