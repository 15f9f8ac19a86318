/*
 * Exposes a named time schema as a guarded query facade and keeps it in step with its data source.
 * The constructor loads the read-only schema through TimeSchemaManager for the given name and
 * application directory, then registers for data-change events. Change type 1 reloads the schema;
 * types 5 and 6 clear it. Every query method except getCubeName and getName throws
 * InvalidBloxStateException while no schema is loaded, and otherwise delegates to the schema.
 * Replacing the schema notifies the registered TimeSchemaEventListeners.
 */
package com.zalnenex.blox.logic.timeschema;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.InvalidBloxStateException;
import com.zalnenex.blox.data.DataChangedEvent;
import com.zalnenex.blox.data.DataChangedEventListener;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.util.ListenerList;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class TimeSchemaBloxImpl implements TimeSchemaBlox, DataChangedEventListener {

    /**
     * Null whenever the data blox had no data source name at load time, after a type 5 or 6
     * change, or after a failed reload, so callers must check isTimeSchemaAvailable first.
     */
    private TimeSchemaROImpl timeSchemaRO;
    private DataBlox dataBlox;

    // Configuration info
    private String name;
    /**
     * Holds the application directory given to the constructor, so a reload in dataChanged uses
     * the same cache key and configuration file as the first load.
     */
    private File configPath;
    /**
     * Captured once when the blox is created and never refreshed by itself, so the date-less
     * current, next and previous calls use this moment until setToday changes it.
     */
    private Date today = Calendar.getInstance().getTime();

    // Listeners
    private ListenerList listeners = new ListenerList();

    /**
     * A load failure propagates out of the constructor before the listener is registered, so a
     * failed blox never receives change events. A null schema from the manager (no data source
     * connected) is not a failure, and the blox is still built.
     */
    public TimeSchemaBloxImpl(DataBlox dataBlox, String name, File appDirectory)
        throws Exception
    {
        this.dataBlox = dataBlox;
        this.configPath = appDirectory;
        this.name = name;
        this.timeSchemaRO = TimeSchemaManager.getROInstance(dataBlox, name,
            appDirectory);
        dataBlox.addDataChangedEventListener(this);
    }

    public TimeSchemaROImpl getTimeSchemaRO() {
        return timeSchemaRO;
    }

    /**
     * Listeners are notified on every call, including when the value is null or is the same
     * instance as before.
     */
    public void setTimeSchemaRO(TimeSchemaROImpl timeSchema) {
        this.timeSchemaRO = timeSchema;
        notifyListeners(new TimeSchemaBlox.TimeSchemaEvent(this));
    }
    public boolean isTimeSchemaAvailable() {
        return timeSchemaRO != null;
    }

    public Date getToday() {
        return today;
    }

    /**
     * A null date resets today to the clock time of this call rather than clearing it.
     */
    public void setToday(Date today) {
        if(today == null) {
            this.today = Calendar.getInstance().getTime();
        } else {
            this.today = today;
        }
    }

    public String getCubeName() {
        // Returns null instead of throwing when no schema is loaded, unlike the query methods
        // below.
        return (timeSchemaRO == null) ? null : timeSchemaRO.getCubeName();
    }

    public boolean isSplitHierarchy() {
        if(!isTimeSchemaAvailable()) {
            throw new InvalidBloxStateException(-14523);
        }
        return timeSchemaRO.isSplitHierarchy();
    }
    public TimeMember last(PeriodType period) throws Exception {
        if(!isTimeSchemaAvailable()) {
            throw new InvalidBloxStateException(-14523);
        }
        return timeSchemaRO.last(period);
    }
    public TimeMember first(PeriodType period) throws Exception {
        if(!isTimeSchemaAvailable()) {
            throw new InvalidBloxStateException(-14523);
        }
        return timeSchemaRO.first(period);
    }
    /**
     * Resolves against the stored today field, not the live clock; for example, after
     * setToday(someDate) this returns the member containing someDate.
     */
    public TimeMember current(PeriodType period) throws Exception {
        if(!isTimeSchemaAvailable()) {
            throw new InvalidBloxStateException(-14523);
        }
        return timeSchemaRO.get(getToday(), period);
    }
    public TimeMember get(Date date, PeriodType period) throws Exception {
        if(!isTimeSchemaAvailable()) {
            throw new InvalidBloxStateException(-14523);
        }
        return timeSchemaRO.get(date, period);
    }
    public TimeMember get(Date date, PeriodType period, int diff)
        throws Exception
    {
        if(!isTimeSchemaAvailable()) {
            throw new InvalidBloxStateException(-14523);
        }
        return timeSchemaRO.get(date, period, diff);
    }
    /**
     * The window starts from the stored today field; the overload below takes an explicit date.
     */
    public TimeMember[] next(PeriodType period, int count) throws Exception {
        if(!isTimeSchemaAvailable()) {
            throw new InvalidBloxStateException(-14523);
        }
        return timeSchemaRO.next(getToday(), period, count);
    }
    public TimeMember[] next(Date date, PeriodType period, int count) throws Exception {
        if(!isTimeSchemaAvailable()) {
            throw new InvalidBloxStateException(-14523);
        }
        return timeSchemaRO.next(date, period, count);
    }
    public TimeMember[] previous(PeriodType period, int count)
        throws Exception
    {
        if(!isTimeSchemaAvailable()) {
            throw new InvalidBloxStateException(-14523);
        }
        return timeSchemaRO.previous(getToday(), period, count);
    }
    public TimeMember[] previous(Date date, PeriodType period, int count)
        throws Exception
    {
        if(!isTimeSchemaAvailable()) {
            throw new InvalidBloxStateException(-14523);
        }
        return timeSchemaRO.previous(date, period, count);
    }
    public TimeMember[] range(Date start, Date end, PeriodType period)
        throws Exception
    {
        if(!isTimeSchemaAvailable()) {
            throw new InvalidBloxStateException(-14523);
        }
        return timeSchemaRO.range(start, end, period);
    }

    public PeriodType[] getPeriods() {
        if(!isTimeSchemaAvailable()) {
            throw new InvalidBloxStateException(-14523);
        }
        return timeSchemaRO.getPeriods();
    }

    public PeriodType[] getPeriods(String dimension) {
        if(!isTimeSchemaAvailable()) {
            throw new InvalidBloxStateException(-14523);
        }
        return timeSchemaRO.getPeriods(dimension);
    }

    public String[] getDimensions() {
        if(!isTimeSchemaAvailable()) {
            throw new InvalidBloxStateException(-14523);
        }
        return timeSchemaRO.getDimensions();
    }

    public String getDimension(PeriodType period) {
        if(!isTimeSchemaAvailable()) {
            throw new InvalidBloxStateException(-14523);
        }
        return timeSchemaRO.getDimension(period);
    }

    public TimeMember[] getSequence(TimeMember[] members, PeriodType[] periods)
        throws Exception
    {
        if(!isTimeSchemaAvailable()) {
            throw new InvalidBloxStateException(-14523);
        }
        return timeSchemaRO.getSequence(members, periods);
    }

    public Member[][] getTuples(TimeMember[] members) {
        if(!isTimeSchemaAvailable()) {
            throw new InvalidBloxStateException(-14523);
        }
        return timeSchemaRO.getTuples(members);
    }

    public String getName() {
        return (timeSchemaRO != null) ? timeSchemaRO.getName() : null;
    }

    /**
     * A type 1 event asks the manager again, and the manager hands back its cached instance while
     * the configuration file's modification time is unchanged. Types 5 and 6 drop the schema. Any
     * other type is ignored. Any exception during a reload also drops the schema, so the blox
     * becomes unavailable and listeners are told, rather than the error reaching the event source.
     */
    public void dataChanged(DataChangedEvent dce) {
        int type = dce.getType();
        try {
            if(type == 1) {
                setTimeSchemaRO(TimeSchemaManager.getROInstance(dataBlox,
                    name, configPath));
            } else if((type == 5) ||
                        (type == 6)) {
                setTimeSchemaRO(null);
            }
        } catch(Exception e) {
            // schema could not be loaded, so clear it
            setTimeSchemaRO(null);
        }
    }

    // Listeners
    public void addTimeSchemaEventListener(TimeSchemaEventListener listener) {
        listeners.addListener(listener);
    }

    public void removeTimeSchemaEventListener(
        TimeSchemaEventListener listener)
    {
        listeners.removeListener(listener);
    }

    /**
     * Works over the array returned by getListeners. An exception from one listener is printed and
     * the loop goes on, so later listeners are still notified.
     */
    private void notifyListeners(TimeSchemaBlox.TimeSchemaEvent dce) {
        TimeSchemaBlox.TimeSchemaEventListener[] listeners =
            (TimeSchemaBlox.TimeSchemaEventListener[])this.listeners.getListeners(TimeSchemaEventListener.class);

        for(int i = 0; i < listeners.length; i++) {
            TimeSchemaEventListener listener = listeners[i];
            try {
                listener.timeSchemaChanged(dce);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
