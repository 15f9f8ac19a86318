package com.ibm.wbimonitor.common.api;

import java.io.Serializable;

/**
 * A condition over another monitoring object that a query carries beside its own condition
 * (see {@link AbstractQuery#insertNestedCondition(NestedQuery)}); no caller builds one yet.
 */
public class NestedQuery implements Serializable {
}
