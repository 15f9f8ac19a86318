package com.ibm.wbimonitor.web.report;

/**
 * The shared constants of the report classes (the report portlet's reports and their utilities).
 * The reports name none of their own here.
 */
public interface ReportConstants {
}
