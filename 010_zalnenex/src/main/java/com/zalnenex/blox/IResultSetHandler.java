/*
 * Runs query text into a java.sql.ResultSet and separately signals that fetching is complete.
 */
package com.zalnenex.blox;

import java.sql.ResultSet;

public interface IResultSetHandler {
  ResultSet executeQuery(String queryText) throws Exception;

  void fetchComplete() throws Exception;
}
