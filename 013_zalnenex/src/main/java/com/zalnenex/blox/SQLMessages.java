/*
 * Numeric message identifiers for database-related log entries and errors. Each constant is passed
 * together with the shared resource manager to Message.setMessageNumber or
 * DataException.setErrorNumber.
 */
package com.zalnenex.blox;

import com.zalnenex.util.i18n.ResourceManager;

/**
 * Package-private, so only classes in this package can refer to these identifiers.
 */
class SQLMessages {
  static final int COULD_NOT_CONNECT = 1;
  static final int CONNECTING = 2;
  static final int CONNECTED = 3;
  static final int COULD_NOT_EXECUTE_QUERY = 4;
  static final int COULD_NOT_GET_RESULTS = 5;
  static final int EXECUTING_QUERY = 6;
  static final int EXECUTED_QUERY = 7;
  static final int DISCONNECTED = 8;
  static final int COULD_NOT_REGISTER = 9;
  static final int COULD_NOT_CONNECT_URL_IS_NULL = 10;
  static final int COULD_NOT_ENABLE_JDBCTRACE = 11;
  static final int NOT_CONNECTED = 12;
  static final int LOG_QUERY_ENTRY = 13;
  static final int LOG_TIME_ENTRY = 14;
  static final int LOG_NAME_AND_TYPE_OF_COLUMN = 15;
  static final int LOG_NAME_OF_COLUMN = 16;
  static final int LOG_TOTAL_NUM_OF_ROWS = 17;
  static final int NO_DATA = 18;
  static final ResourceManager resource = new ResourceManager(2);
}
