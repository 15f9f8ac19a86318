package com.ibm.wbimonitor.web.report;

/**
 * The constants that every dashboard view shares; the dimensional views add theirs in
 * DimensionalConstants.
 */
public interface DashboardConstants {
}
