package com.zalnenex.mdx;

import com.ibm.icu.util.ULocale;
import com.zalnenex.mdx.compiler.AbstractCompiler;
import com.zalnenex.mdx.compiler.MDXCompiler;
import com.zalnenex.mdx.compiler.ScopedMetadata;
import com.zalnenex.mdx.datamodel.AbstractCubeSymbol;
import com.zalnenex.mdx.datamodel.CubeCache;
import com.zalnenex.mdx.datamodel.DimHierarchy;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.datamodel.IAxisTuple;
import com.zalnenex.mdx.executor.ExecutionContext;
import com.zalnenex.mdx.sql.IJDBCConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A cube of the engine, started from its definition: while running it holds the members of its
 * hierarchies and a cache of aggregated data, and answers queries under a read lock. Stopping and
 * rebuilding take the write lock, so they wait for the queries that run.
 */
public class CubeInstance {

    public static final int STATE_STOPPED = 1;

    /** Rebuilding: the old members still answer queries. */
    public static final int STATE_REBUILDING = 2;

    public static final int STATE_RUNNING = 3;

    public static final int STATE_STARTING = 4;

    private ICubeRepository mRepository;

    private CubeDefinition mDefinition;

    private String mName;

    private ILockManager mLockManager;

    /**
     * Volatile, because the timer thread and query threads read the state and cache without the
     * lock.
     */
    private volatile int mState = STATE_STOPPED;

    private volatile CubeCache mCache;

    private Date mStartDate;

    /** Rebuilds the cube on the refresh schedule of its definition, while it runs. */
    private Timer mSchedule;

    /**
     * @throws CubeException.InvalidDefinitionException when the definition fails its integrity check
     */
    public CubeInstance(ICubeRepository repository, CubeDefinition definition) throws CubeException {
        mRepository = repository;
        try {
            // The instance keeps a clone, not the caller's object.
            mDefinition = (CubeDefinition) definition.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new CubeException.UnexpectedException(e);
        }
        mName = definition.getCubeName();
        List errors = new ArrayList();
        if (!mDefinition.checkIntegrity(errors))
            throw new CubeException.InvalidDefinitionException(mName, String.valueOf(errors.get(0)));
        mLockManager = repository.getLockManager(this);
    }

    public String getName() {
        return mName;
    }

    public CubeDefinition getCubeDefinition() {
        return mDefinition;
    }

    public ICubeRepository getRepository() {
        return mRepository;
    }

    public ILockManager getLockManager() {
        return mLockManager;
    }

    public CubeCache getCubeCache() {
        return mCache;
    }

    public int getState() {
        return mState;
    }

    /** Whether the cube answers queries: running, or rebuilding on its old members. */
    public boolean isLoaded() {
        // A rebuilding cube still counts as loaded, since its old cache stays in place until the
        // swap.
        return (mState == STATE_RUNNING || mState == STATE_REBUILDING) && mCache != null;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public String getStatus() {
        return getStatus(ULocale.forLocale(mRepository.getServerLocale()));
    }

    public String getStatus(ULocale locale) {
        switch (mState) {
            case STATE_RUNNING:
                return CubeMessage.getString("CUBE_RUNNING", locale);
            case STATE_REBUILDING:
                return CubeMessage.getString("CUBE_REBUILDING", locale);
            case STATE_STARTING:
                return CubeMessage.getString("CUBE_STARTING", locale);
            default:
                return CubeMessage.getString("CUBE_STOPPED", locale);
        }
    }

    // ------------------------------------------------------------------ life cycle

    /**
     * Loads the members of every dimension and the cube's calculated members, then runs the
     * definition's start-up MDX query, if it has one enabled, to fill the data cache, and starts
     * the refresh schedule, if enabled.
     */
    public void start() throws CubeException {
        mState = STATE_STARTING;
        try {
            mCache = load();
            mState = STATE_RUNNING;
            mStartDate = new Date();
        }
        catch (CubeException e) {
            // A failed start leaves the cube stopped with no cache; the error is logged and
            // rethrown.
            mState = STATE_STOPPED;
            mCache = null;
            mRepository.logMessage(6, e.getMessage(), e);
            throw e;
        }
        mRepository.logMessage(4, CubeMessage.getString("CUBE_RUNNING", null) + ": " + mName);
        // Warm-up runs after the state is set to running, and its failures are only logged, so
        // start does not fail because of the start-up query.
        warmUp();
        if (mDefinition.getScheduleEnabled()) {
            // A daemon thread, so the schedule never keeps the JVM alive.
            mSchedule = new Timer("Cube refresh " + mName, true);
            scheduleRefresh(0);
        }
    }

    private void scheduleRefresh(long lastRun) {
        // The next time is computed before the task runs and passed on. The following increment
        // then counts from this scheduled time, not from when the rebuild ends, so a slow rebuild
        // does not shift the schedule.
        final long next = nextRefresh(mDefinition, lastRun == 0 ? System.currentTimeMillis() : lastRun, lastRun != 0);
        mSchedule.schedule(new TimerTask() {
            public void run() {
                try {
                    // Only a running cube is rebuilt; a stopped or already rebuilding one is
                    // skipped, but the refresh is still rescheduled.
                    if (mState == STATE_RUNNING)
                        rebuild();
                }
                catch (CubeException e) {
                    mRepository.logMessage(6, e.getMessage(), e);
                }
                // This takes the same monitor as cancelSchedule. A stop that cancels the timer
                // during the rebuild is therefore seen here, and no task goes onto a cancelled
                // timer, which would throw IllegalStateException.
                synchronized (CubeInstance.this) {
                    if (mSchedule != null)
                        scheduleRefresh(next);
                }
            }
        }, new Date(next));
    }

    /**
     * The time of the next scheduled refresh: the first time of the schedule after the given one,
     * or, after a refresh, the one an increment (hours, days, weeks or months) later. Hours run
     * from 1 to 12 with the AM/PM setting (0 AM, 1 PM); a larger hour is taken as is.
     */
    static long nextRefresh(CubeDefinition def, long from, boolean afterRefresh) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(from);
        int type = def.getScheduleType();
        int[] units = { Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH, Calendar.WEEK_OF_YEAR, Calendar.MONTH };
        int[] increments = { def.getHour(), def.getDayIncrement(), def.getWeekIncrement(), def.getMonthIncrement() };
        // An unknown schedule type is treated as type 0.
        if (type < 0 || type > 3)
            type = 0;
        if (afterRefresh) {
            // The increment is at least 1. With a daily increment of 2, a refresh at 10:00 on the
            // 5th gives 10:00 on the 7th. For type 0 the increment is the definition's hour value.
            c.add(units[type], Math.max(1, increments[type]));
            return c.getTimeInMillis();
        }
        // Scheduled times fall on whole minutes.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (type == 0) {
            c.set(Calendar.MINUTE, def.getMinute());
            // A time equal to the starting one is never reused. With minute 15 and a start at
            // 10:40, 10:15 is passed over and 11:15 is returned.
            while (c.getTimeInMillis() <= from)
                c.add(Calendar.HOUR_OF_DAY, 1);
            return c.getTimeInMillis();
        }
        int[] hours = { 0, def.getDayHour(), def.getWeekHour(), def.getMonthHour() };
        int[] minutes = { 0, def.getDayMinute(), def.getWeekMinute(), def.getMonthMinute() };
        int[] pm = { 0, def.getDayAMPM(), def.getWeekAMPM(), def.getMonthAMPM() };
        // Hours up to 12 follow the AM/PM flag: 12 AM gives 0, 12 PM gives 12, 7 PM gives 19. An
        // hour of 15 is taken as is.
        c.set(Calendar.HOUR_OF_DAY, hours[type] > 12 ? hours[type] : hours[type] % 12 + (pm[type] == 1 ? 12 : 0));
        c.set(Calendar.MINUTE, minutes[type]);
        if (type == 2)
            c.set(Calendar.DAY_OF_WEEK, def.getWeekDay());
        if (type == 3)
            c.set(Calendar.DAY_OF_MONTH, Math.min(def.getMonthDay(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        int[] steps = { 0, Calendar.DAY_OF_MONTH, Calendar.WEEK_OF_YEAR, Calendar.MONTH };
        while (c.getTimeInMillis() <= from)
            c.add(steps[type], 1);
        return c.getTimeInMillis();
    }

    private synchronized void cancelSchedule() {
        if (mSchedule != null) {
            mSchedule.cancel();
            mSchedule = null;
        }
    }

    private CubeCache load() throws CubeException {
        CubeCache cache = new CubeCache(this, mName, mDefinition);
        Connection conn = openConnection();
        try {
            // The connection is closed even when loading fails. The calculated members below need
            // no connection.
            cache.load(conn);
        }
        finally {
            closeConnection(conn);
        }
        String[][] calculated = mDefinition.getCalculatedMembers();
        if (calculated.length > 0)
            cache.addCalculatedMembers(ScopedMetadata.fromCalculatedMembers(calculated));
        return cache;
    }

    private void warmUp() {
        String mdx = mDefinition.getMDXQuery();
        if (!mDefinition.getMDXQueryEnabled() || mdx == null || mdx.trim().length() == 0)
            return;
        ExecutionContext context = new ExecutionContext(this);
        try {
            // The results are discarded; the query runs only to fill the data cache.
            new MDXCompiler(mdx).Compile(context).execute(context, new ICubeResultSet() {
                public void checkResultSetSize(IAxisTuple[][] axes) {
                }

                public void setMetaData(CubeInstance cube, IAxisTuple[][] axes, IAxisTuple slicer, PropertyName[] props) {
                }

                public void setResultValue(int[] indexes, Object value) {
                }
            });
        }
        catch (CubeException e) {
            mRepository.logMessage(5, e.getMessage(), e);
        }
        finally {
            // The cube is released even when the query fails.
            context.releaseCube();
        }
    }

    /** Stops the cube once the queries that run on it are done, and drops its members and data. */
    public void stop() throws CubeException.UnableToStopCubeException {
        ICubeLock lock;
        try {
            // The write lock waits for running queries. If interrupted, the cube is left as it
            // was.
            lock = mLockManager.getWriteLock();
        }
        catch (InterruptedException e) {
            throw new CubeException.UnableToStopCubeException(mName, e);
        }
        try {
            cancelSchedule();
            mState = STATE_STOPPED;
            mCache = null;
        }
        finally {
            lock.releaseLock();
        }
    }

    /**
     * Reloads the members from the relational source and drops the aggregated data. Queries go on
     * against the old members until the new ones are in place.
     */
    public void rebuild() throws CubeException {
        mState = STATE_REBUILDING;
        CubeCache cache;
        try {
            // Loading runs outside the write lock, so queries keep reading the old cache until the
            // swap below.
            cache = load();
        }
        catch (CubeException e) {
            mState = STATE_RUNNING;
            throw e;
        }
        ICubeLock lock;
        try {
            lock = mLockManager.getWriteLock();
        }
        catch (InterruptedException e) {
            mState = STATE_RUNNING;
            throw new CubeException.UnexpectedException(e);
        }
        try {
            // A stop that ran while the new members were loading is kept: the new cache is
            // discarded and the cube stays stopped.
            if (mState != STATE_STOPPED) {
                mCache = cache;
                mState = STATE_RUNNING;
            }
        }
        finally {
            lock.releaseLock();
        }
    }

    /** Drops the aggregated data; the next queries read the fact table again. */
    public void emptycache() throws CubeException {
        // A local copy, so a concurrent stop between the check and the call cannot leave a null
        // here.
        CubeCache cache = mCache;
        if (cache == null)
            throw new CubeException.CubeIsNotLoadedException(mName);
        cache.emptyCache();
    }

    // ------------------------------------------------------------------ metadata

    /** The hierarchies of the dimensions, then the measures. */
    public DimHierarchy[] getDimensions() throws InterruptedException {
        ICubeLock lock = mLockManager.getReadLock();
        try {
            CubeCache cache = mCache;
            // Unlike lookupName, an unloaded cube gives an empty array rather than an error.
            if (cache == null)
                return new DimHierarchy[0];
            DimHierarchy[] dims = cache.getDimensions();
            DimHierarchy[] all = new DimHierarchy[dims.length + 1];
            System.arraycopy(dims, 0, all, 0, dims.length);
            all[dims.length] = cache.getMeasures();
            return all;
        }
        finally {
            lock.releaseLock();
        }
    }

    /** The hierarchy, level or member that a qualified name stands for, or null. */
    public AbstractCubeSymbol lookupName(String name) throws InterruptedException, CubeException {
        return lookupName(name, null);
    }

    /**
     * The hierarchy, level or member that a qualified name stands for, the scope's calculated
     * members included, or null.
     */
    public AbstractCubeSymbol lookupName(String name, ScopedMetadata scope) throws InterruptedException, CubeException {
        ICubeLock lock = mLockManager.getReadLock();
        try {
            CubeCache cache = mCache;
            if (cache == null)
                throw new CubeException.CubeIsNotLoadedException(mName);
            // The scope's calculated members are resolved against the cache current under this
            // read lock.
            if (scope != null)
                scope.resolve(cache);
            return cache.lookup(AbstractCompiler.ParseQualifiedName(name), scope);
        }
        finally {
            lock.releaseLock();
        }
    }

    /** The member that a qualified name stands for, or null when it names no member. */
    public DimMember lookupMember(String name) throws InterruptedException, CubeException {
        AbstractCubeSymbol s = lookupName(name);
        // Also null when the name resolves to a hierarchy or level.
        return (s instanceof DimMember) ? (DimMember) s : null;
    }

    // ------------------------------------------------------------------ relational source

    /** A new connection to the cube's relational source. */
    public Connection openConnection() throws CubeException {
        IJDBCConnection conn = mRepository.getConnection(this);
        return conn.getConnection();
    }

    public void closeConnection(Connection conn) {
        try {
            // Close failures are only logged, so a close in a finally block never hides the
            // exception that is already under way.
            conn.close();
        }
        catch (SQLException e) {
            mRepository.logMessage(5, e.getMessage(), e);
        }
    }
}
