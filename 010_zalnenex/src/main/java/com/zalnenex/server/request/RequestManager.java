package com.zalnenex.server.request;

import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.BloxResponse;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.Server;
import com.zalnenex.server.ServerException;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.service.IService;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.VersionInfo;

import java.beans.PropertyDescriptor;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The request service: it registers each client request with the thread
 * that handles it, so that code running on that thread finds the current
 * request, and counts the requests. It also keeps the Expires date that
 * static content is sent with.
 */
public class RequestManager implements IService, IControl {

    private static VersionInfo vi = new VersionInfo(1, 0, 0, 0, 0);

    /** The request that each thread is handling. */
    private static ThreadLocal currentRequest = new ThreadLocal();

    private int serviceState = IService.STOPPED;
    private Date started;
    private long requestCount;
    private int expiresMinutes;

    /**
     * Registers a request with the current thread.
     * @param request the blox request.
     * @param response its response.
     * @return the server's request object.
     * @throws ServerException if the server is not running.
     */
    public Request registerRequest(BloxRequest request, BloxResponse response) throws ServerException {
        // Checks the server first, so a request is neither counted nor registered while the server
        // is not running.
        Server.getServer().ping();
        Request r;
        // Requests are registered from many threads at once, and ++ on a long is not atomic, so
        // without the lock two requests could get the same number.
        synchronized (this) {
            r = new Request(request, response, ++requestCount);
        }
        // This request stays the thread's current request until the same thread registers its next
        // one.
        currentRequest.set(r);
        return r;
    }

    /**
     * @return the request that the current thread is handling, or null if none.
     */
    public static Request getCurrentRequest() {
        return (Request) currentRequest.get();
    }

    /**
     * Takes the Expires time of static content again from the server's settings.
     */
    public void refreshExpiresMinutes() {
        // The setting is read only here and when the service starts, so a changed setting has no
        // effect until this is called.
        expiresMinutes = Server.getServer().getStaticContentExpires();
    }

    /**
     * @return the Expires header value (HTTP date) for static content sent now,
     * or null if static content is not to be cached.
     */
    public String getStaticContentExpiresDate() {
        // Zero or a negative number of minutes means static content is sent without an Expires
        // date.
        if (expiresMinutes <= 0)
            return null;
        // A new format is made on each call because SimpleDateFormat is not thread-safe. Locale.US
        // keeps the day and month names in English, as HTTP dates require.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The 60000L makes the product a long, so a large number of minutes cannot overflow an
        // int. For example, 60 minutes gives a date 3,600,000 ms from now.
        return format.format(new Date(System.currentTimeMillis() + expiresMinutes * 60000L));
    }

    public String toString() {
        return getPrimaryName() + ": " + getDescription();
    }

    public String getPrimaryName() {
        return "Request Manager";
    }

    public String getAlternateName() {
        return getPrimaryName();
    }

    public String getDescription() {
        return ZalneNex.getDefaultString("REQUESTMANAGERDESC");
    }

    public VersionInfo getVersion() {
        return vi;
    }

    public String[] getSummary() {
        return new String[] {
            getDescription(),
            ZalneNex.getDefaultString("SERVICE_STATE", new Object[] { new Integer(serviceState) })
        };
    }

    public int getState() {
        return serviceState;
    }

    public void startService() {
        // A running or suspended service is left alone, so starting it twice does not reset its
        // start date.
        if (serviceState == IService.RUNNING || serviceState == IService.SUSPENDED)
            return;
        long starttime = System.currentTimeMillis();
        started = new Date();
        refreshExpiresMinutes();
        // A failure to send the start message is swallowed, so it cannot keep the service from
        // running.
        try {
            new Message(Message.SYSTEM, getPrimaryName(), 178, new Object[] { HTMLUtils.getTimeDifference(starttime) }).send();
        } catch (Throwable ex) { }
        serviceState = IService.RUNNING;
    }

    public void stopService() {
        // A service still in INIT counts as never started.
        if (serviceState == IService.STOPPED || serviceState == IService.INIT)
            return;
        // Clearing the start date keeps "running since" out of the statistics.
        started = null;
        serviceState = IService.STOPPED;
        new Message(Message.SYSTEM, getPrimaryName(), 101).send();
    }

    public void suspendService() {
        if (serviceState != IService.RUNNING)
            return;
        serviceState = IService.SUSPENDED;
        new Message(Message.SYSTEM, getPrimaryName(), 102).send();
    }

    public void resumeService() {
        if (serviceState != IService.SUSPENDED)
            return;
        serviceState = IService.RUNNING;
        new Message(Message.SYSTEM, getPrimaryName(), 103).send();
    }

    public void validateService() {
    }

    public String getTopicName() {
        return "Service";
    }

    public String getFullName() {
        return getTopicName() + " " + getPrimaryName();
    }

    public Statistics getStatistics() {
        Statistics st = new Statistics();
        st.put("STATSTATE", ZalneNex.getDefaultString("SERVICE_STATE_NAME", new Object[] { new Integer(serviceState) }));
        if (started != null)
            st.put("STATRUNNINGSINCE", started);
        st.put("STATVERSION", vi.toString());
        // The count runs from the creation of this object, because stopping the service does not
        // reset it.
        st.put("STATRM_REQUESTS", requestCount);
        return st;
    }

    public String[] getTopics() {
        return null;
    }

    public Object[] getTopicElements(String topic) throws NotFoundException {
        throw new NotFoundException(-114);
    }

    public String topicToString(String topic, Object element) throws NotFoundException {
        throw new NotFoundException(-114);
    }

    public Object commandVerb(int verb, Object[] parms, CommandTokenizer tokens) throws Exception {
        throw new NotSupportedException();
    }

    public PropertyDescriptor[] getPropertyDescriptors() { return null; }
    public String getObjectProperty(String name) { return null; }
    public void setObjectProperty(String name, String value) { }
    public PropertyMap getObjectProperties() { return null; }
    public PropertyMap getObjectProperties(String filter) { return null; }
}
