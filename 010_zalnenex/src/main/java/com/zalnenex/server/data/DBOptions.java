/*
 * Implements IDBOptions without declaring any members of its own.
 */
package com.zalnenex.server.data;

import com.zalnenex.internal.data.IDBOptions;

public class DBOptions implements IDBOptions {
}
