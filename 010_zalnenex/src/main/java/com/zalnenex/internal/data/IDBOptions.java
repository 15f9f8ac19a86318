package com.zalnenex.internal.data;

import java.io.Serializable;

/**
 * DB Options
 */
public interface IDBOptions
    extends Serializable
{
}
