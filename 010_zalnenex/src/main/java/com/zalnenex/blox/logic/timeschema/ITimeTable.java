/*
 * Declares what a time table offers: setup from a TimeSchemaROImpl, row generation with or without
 * checks, and lookups of TimeMember spans by range, offset, date, time zone and period type. It
 * also covers queries on periods and dimensions.
 */
package com.zalnenex.blox.logic.timeschema;

import java.util.Date;

interface ITimeTable
{
	void init(TimeSchemaROImpl data) throws Exception;

    TimeMember[] getRange(Date from, Date to, PeriodType period) throws Exception;

	TimeMember[] getPrevious(Date current, PeriodType period, int number) throws Exception;
    TimeMember[] getNext(Date current, PeriodType period, int number) throws Exception;
	TimeMember first(PeriodType period) throws Exception;
	TimeMember last(PeriodType period) throws Exception;
    TimeMember getMember(Date day, PeriodType period, int tz) throws Exception;

	boolean isSplitHierarchy();
	void generate() throws Exception;
	void generateAndCheck() throws Exception;

	PeriodType[] getPeriods();
    PeriodType[] getPeriods(String dimName);
    String[] getDimensions();
    String getDimension(PeriodType pType);

}
