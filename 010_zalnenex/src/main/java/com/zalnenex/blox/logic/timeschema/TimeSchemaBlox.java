/*
 * Declares the public face of a time schema. It covers a settable today date and navigation to the
 * current, previous, next, first and last members for a period. It also offers lookups by date,
 * time zone and range, queries on periods and dimensions, ordering members into a sequence and
 * turning them into tuples. Listeners registered here are notified through timeSchemaChanged with
 * a TimeSchemaEvent whose source is the schema.
 */
package com.zalnenex.blox.logic.timeschema;

import com.zalnenex.blox.data.mdb.Member;

import java.util.Date;
import java.util.EventListener;
import java.util.EventObject;

public interface TimeSchemaBlox
{

	public boolean isTimeSchemaAvailable();
	public void setToday(Date today);
	public TimeMember current(PeriodType period) throws Exception;
	public TimeMember[] previous(PeriodType period, int i) throws Exception;
	public TimeMember[] next(PeriodType period, int i) throws Exception;
	public String  getCubeName();
	public boolean isSplitHierarchy();
	public Date getToday();
	public TimeMember last(PeriodType period) throws Exception;
	public TimeMember first(PeriodType period) throws Exception;

	public TimeMember get(Date date, PeriodType period)  throws Exception;
	public TimeMember get(Date date, PeriodType period, int timeZone) throws Exception;

    public TimeMember[] next(Date date, PeriodType period, int timeZone) throws Exception;
    public TimeMember[] previous(Date date, PeriodType period, int timeZone) throws Exception;
    public TimeMember[] range(Date start, Date end, PeriodType period) throws Exception;

	public PeriodType[] getPeriods();
	public PeriodType[] getPeriods(String dimName);
	public String[] getDimensions();
	public String getDimension(PeriodType pType);

	public TimeMember[] getSequence(TimeMember[] members, PeriodType[] periodTypes) throws Exception;
	public Member[][] getTuples(TimeMember[] members);

    public String getName();

	//Registers a TimeSchemaEventListener, to be notified of any event of this TimeSchema.
	public void addTimeSchemaEventListener( TimeSchemaEventListener listener );

	//Removes a TimeSchemaEventListener previously registered with addTimeSchemaEventListener.
	public void removeTimeSchemaEventListener( TimeSchemaEventListener listener );

    // TimeSchemaEventListener definition
    public interface TimeSchemaEventListener extends EventListener
    {
       public abstract void timeSchemaChanged( TimeSchemaEvent event );
    } //end interface TimeSchemaEventListener

	// TimeSchemaEvent definition
	public class TimeSchemaEvent extends EventObject
	{
            public TimeSchemaEvent(Object source)
            {
            	super(source);
            }
            /**
             * The cast expects the event to have been built with a TimeSchemaBlox as its source;
             * any other source throws ClassCastException here.
             */
            public TimeSchemaBlox getTimeSchema()
            {
            	return (TimeSchemaBlox) getSource();
            }
	}
}
