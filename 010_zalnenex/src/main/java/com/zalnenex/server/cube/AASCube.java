package com.zalnenex.server.cube;

import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.CubeInstance;
import com.zalnenex.mdx.CubeMessage;
import com.zalnenex.mdx.ICubeLock;
import com.zalnenex.mdx.compiler.ScopedMetadata;
import com.zalnenex.mdx.datamodel.AbstractCubeSymbol;
import com.zalnenex.mdx.datamodel.DimHierarchy;
import com.zalnenex.mdx.datamodel.DimLevel;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.executor.ExecutionContext;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.IPersistentServerObject;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.cluster.ClusterManager;
import com.zalnenex.server.command.CommandException;
import com.zalnenex.server.data.Cube;
import com.zalnenex.server.data.Dimension;
import com.zalnenex.server.data.Generation;
import com.zalnenex.server.data.Hierarchy;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IGeneration;
import com.zalnenex.server.data.IHierarchy;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IProperty;
import com.zalnenex.server.data.Member;
import com.zalnenex.server.data.Property;
import com.zalnenex.server.repository.DeleteJNDIRequest;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.RepositoryException;
import com.ibm.icu.util.ULocale;

import java.beans.PropertyDescriptor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The AASCube class deals with operations executed through the Java API.
 */

public class AASCube implements Runnable, IControl, IPersistentServerObject, Cloneable {

    public static final String PROP_CREATED = "Created";

    public static final String PROP_NAME = "Name";
    
    public static final String PROP_PROPERNAME = "ProperName";

    public static final String PROP_DESCRIPTION = "Description";

    public static final String PROP_LASTACTIVITY = "LastActivity";

    public static final String PROP_VERSION = "Version";
    
    public static final String PROP_APPSORDER = "AppsOrder";
    
    public static final String PROP_APPSRECENT = "AppsRecent";

    // Unique name of the cube
    private String mName;

    // Definition of this cube.
    private CubeDefinition mCubeDef;

    // Instance of the cube associated with this item
    private CubeInstance mCubeInstance = null;

    // Date the cube has started.
    private Date started = null;

    Generation m_generation = null;

    // Date the cube has stopped.
    private Date stopped = null;

    /**
     * Retrieve the cube definition of the cube
     */

    public CubeDefinition getCubeDefinition() {
        return mCubeDef;
    }

    /**
     * Use this method to create a cube from a cube definition.
     * 
     * @return A new cube.
     */
    protected static AASCube createCube(CubeDefinition cubeDef) {
        AASCube aCube = new AASCube(cubeDef.getCubeName(), cubeDef);
        try {
            aCube.save();
        }
        catch (RepositoryException exc) {
            new Message(Message.INFO, ZalneNex.AASCUBE, -9216, new Object[] { aCube.mName }).send();
        }
        return aCube;
    }

    /**
     * The definition is cloned, so that later changes by the caller do not alter this cube.
     */
    public AASCube(String cubeName, CubeDefinition cube) {
        try {
            mCubeDef = (CubeDefinition) cube.clone();
        }
        catch (CloneNotSupportedException e) {
            assert false : e.getMessage();
        }
        mName = cubeName;
    }

    /**
     * Retrieve the cube instance of the cube
     */

    public CubeInstance getCubeInstance() {
        return mCubeInstance;
    }

    /**
     * Return the status of the cube.
     */

    public String getStatus(Locale loc) {
        ULocale ulocale = ULocale.forLocale(loc);
        // Without an instance, the status comes from the enable flag alone.
        if (mCubeInstance == null) {
            if (mCubeDef.getCubeEnabled() == true) {
                return CubeMessage.getString("CUBE_STOPPED", ulocale);
            }
            else {
                return CubeMessage.getString("CUBE_DISABLED", ulocale);
            }
        }
        return mCubeInstance.getStatus(ulocale);
    }

    // Overide of IControl.
    public String getTopicName() {
        return "Cube";
    }

    // Overide of IControl.
    public String getPrimaryName() {
        return mName;
    }

    // Overide of IControl.
    public String getAlternateName() {
        return getPrimaryName();
    }

    // Overide of IControl.
    public String getFullName() {
        return getTopicName() + " " + getPrimaryName();
    }

    // Overide of IControl.
    public String[] getSummary() {
        return new String[] { getFullName(), ZalneNex.getDefaultString("CUBE_STATUS", new Object[] { getStatus(Locale.getDefault())}), ZalneNex.getDefaultString("CUBE_STARTED_AT", new Object[] { getStartTime(Locale.getDefault())}),
                ZalneNex.getDefaultString("CUBE_STOPPED_AT", new Object[] { getStoppedTime(Locale.getDefault())})};
    }

    // Overide of IControl.
    public Statistics getStatistics() {
        // Statistics are available only while the instance is running; otherwise this returns
        // null.
        if (mCubeInstance != null && mCubeInstance.getState() == CubeInstance.STATE_RUNNING) {
            Statistics stats = new Statistics();
            Object stateArgs[] = new Object[1];
            String getStatus = getStatus(Locale.getDefault());
            stateArgs[0] = getStatus;
            stats.put("STATSTATE", ZalneNex.getDefaultString("SERVICE_STATE_NAME", stateArgs));
            stats.put("STATRUNNINGSINCE", getStartTime(Locale.getDefault()));
            return stats;
        }
        return null;
    }

    // Overide of IControl.
    public String[] getTopics() {
        return new String[] { getPrimaryName()};
    }

    // Overide of IControl.
    public Object[] getTopicElements(String topic) throws NotFoundException {
        return null;
    }

    // Overide of IControl.
    public String topicToString(String topic, Object index) throws NotFoundException {
        return null;
    }

    // Overide of IControl.
    public boolean isRunning() {
        if (mCubeInstance == null) {
            return false;
        }
        return mCubeInstance.getState() == CubeInstance.STATE_RUNNING ? true : false;
    }

    // Overide of IControl.
    public PropertyDescriptor[] getPropertyDescriptors() {
        return null;
    }

    // Overide of IControl.
    public String getObjectProperty(String property) {
        return null;
    }

    // Overide of IControl.
    public void setObjectProperty(String property, String value) {
        return;
    }

    // Overide of IControl.
    public com.zalnenex.util.PropertyMap getObjectProperties() {
        return null;
    }

    // Overide of IControl.
    public com.zalnenex.util.PropertyMap getObjectProperties(String id) {
        return null;
    }

    /**
     * Set the cube definition of the cube
     */

    public synchronized void setCubeDefinition(CubeDefinition cubedef, boolean store) {
        // When store is false, the new definition is ignored entirely and is not even kept in
        // memory.
        if (store == true) {
            try {
                // Save the cube to disk.
                mCubeDef = cubedef;
                save();
            }
            catch (Exception exc) {
                new Message(Message.INFO, ZalneNex.AASCUBE, -9216, new Object[] { mName }, exc).send();
            }
        }
    }

    // Save the cube to disk.
    public synchronized void save() throws RepositoryException {
        String uri;
        try {
            uri = "cubes/" + mName + "/properties";

            // Copy the properties of the cube definition.
            Iterator iter = getCubeDefinition().getPropertyEntries();
            HashMap map = new HashMap();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                map.put(entry.getKey(), entry.getValue());
            }

            // Finally convert it to a PropertyMap
            com.zalnenex.util.PropertyMap pm = new com.zalnenex.util.PropertyMap(map);

            RepositoryManager.getRepositoryManager().getWriteJNDIRequest(uri, pm).dispatchRequest();
        }
        catch (RepositoryException e) {
            new Message(Message.ERROR, getFullName(), e).send();
            throw e;
        }
    }

    /**
     * When the cube was stopped.
     * 
     * @return Time the cube stopped.
     */

    public String getStoppedTime(java.util.Locale loc) {
        String aStopTime = "";

        if (stopped != null) {
            aStopTime = formatTime(stopped, loc);
        }

        return aStopTime;
    }

    /**
     * When the cube was stopped.
     * 
     * @return Time the cube stopped.
     */

    public Date getStoppedTimeAsDate() {
        return stopped;
    }

    /**
     * When the cube was stopped.
     * 
     * @param date
     *            Time the cube was stopped.
     */

    public void setStoppedTime(Date date) {
        stopped = date;
    }

    /**
     * When the cube was started.
     * 
     * @return Time the cube started.
     */

    public String getStartTime(java.util.Locale loc) {
        if (started == null)
            return "";

        return formatTime(started, loc);
    }

    /**
     * When the cube was started.
     * 
     * @return Time the cube started.
     */

    public Date getStartTimeAsDate() {
        return started;
    }

    /**
     * When the cube was started.
     * 
     * @param date
     *            Time the cube was started.
     */

    public void setStartTime(Date date) {
        started = date;
    }

    // Format the time.
    private String formatTime(Date date, java.util.Locale loc) {
        SimpleDateFormat formatter;
        String pattern;

        // The date pattern is a localized resource, so the format varies with the locale.
        pattern = ZalneNex.getLocalizedString(new java.util.Locale[] { loc}, "DATE_MM_dd_yyyy_at_hh_mm_ss");

        formatter = new SimpleDateFormat(pattern, loc);

        return formatter.format(date);
    }

    /**
     * Current state of the cube.
     * 
     * @return The state of the cube instance, or 1 when there is no instance.
     */

    public int getState() {
        if (mCubeInstance == null) {
            return CubeInstance.STATE_STOPPED;
        }
        return mCubeInstance.getState();
    }

    // Handle commandline requests here on the cube

    public Object commandVerb(int verb, Object[] verbArgs, CommandTokenizer ts) throws NotSupportedException, CommandException, DataException, Exception {
        try {
            if (verb == IControl.COMMAND_VERB_DELETE) {
                commandlineDelete();
                return null;
            }
            else if (verb == IControl.COMMAND_VERB_DISABLE) {
                // Disabling is done under the cube's lock, so that a concurrent start cannot slip
                // in between the running check and the flag write. A running cube must be stopped
                // first.
                synchronized (this) {
                    if (isRunning()) {
                        Object[] ia = { getPrimaryName()};
                        CommandException exception = new CommandException(157, ia);
                        throw exception;
                    }

                    if (mCubeDef.getCubeEnabled() == false) {
                        // Cube is already disabled, mark it as an error.
                        Object[] ia = { getPrimaryName()};
                        CommandException exception = new CommandException(-9201, ia);
                        throw exception;
                    }

                    // Set the enabled flag and update the repository.
                    setCubeEnabled(false, true);

                    // Communicate to the user that all was successful.
                    Message msg = new Message(Message.INFO, getFullName(), "Disabled");
                    msg.send();

                    // Peers receive message code 10 on disable and 9 on enable.
                    ClusterManager.getManager().broadcastMessageWithAck(new CubeClusterMessage(mName.toLowerCase(), 10));
                }

                return null;
            }
            else if (verb == IControl.COMMAND_VERB_ENABLE) {
                if (mCubeDef.getCubeEnabled()) {
                    // Cube already enabled, mark it as an error.
                    Object[] ia = { getPrimaryName()};
                    CommandException exception = new CommandException(-9202, ia);
                    throw exception;
                }

                // Check whether the cube integrity is correct before enabling it.
                List errors = new ArrayList();
                // The integrity check runs before the enable flag is written. Only the first error
                // is reported, or null if the check failed without listing any.
                if (mCubeDef.checkIntegrity(errors) == false) {
                    // The cube definition is wrong and we can't enable it. Show
                    // the first error in the list.
                    Object[] ia = { mCubeDef.getCubeName(), errors.size() > 0 ? errors.get(0) : null};
                    CommandException exception = new CommandException(-9241, ia);
                    throw exception;
                }

                // Set the enabled flag and update the repository.
                setCubeEnabled(true, true);

                // Communicate to the user that all was successful.
                Message msg = new Message(Message.INFO, getFullName(), "Enabled");
                msg.send();

                ClusterManager.getManager().broadcastMessageWithAck(new CubeClusterMessage(mName.toLowerCase(), 9));
                return null;
            }
            else if (verb == IControl.COMMAND_VERB_REBUILD) {
                try {
                    rebuild(true);
                }
                catch (Exception ex) {
                	throw ex;
                }
                return null;
            }
            else if (verb == IControl.COMMAND_VERB_EMPTYCACHE) {
                try {
                    emptycache();
                }
                catch (Exception ex) {
                	throw ex;
                }
                return null;
            }
        }
        catch (Exception re) {
            // The branches rethrow what they catch; only a repository failure is reported here
            // (Java 7 rethrow keeps the thrown types, so RepositoryException can't be caught by name).
            if (!(re instanceof RepositoryException)) {
                throw re;
            }
            new Message(Message.INTERNAL, ZalneNex.AASCUBE, -9218).send();
        }

        // We don't care about this verb.
        throw new NotSupportedException();
    }

    // Start cube based on name. A cube that is started has been
    // provisioned so that it can accept requests. However, a cube
    // is still restricted by it's enable flag or the provisioning.
    public void start(boolean aDistribute) throws DataException {
        try {
            handleStart();

            // The local start completes before peers are told, so a local failure never reaches
            // the cluster.
            if (aDistribute) {
                CubeClusterMessage cMsg = new CubeClusterMessage(mName.toLowerCase(), 6);
                ClusterManager.getManager().broadcastMessageWithAck(cMsg);
            }
        }
        catch (DataException dex) {
            throw dex;
        }
        catch (InterruptedException iex) {
            throw new DataException(-9215, null, iex);
        }
        catch (Exception iex) {
            throw new DataException(-9211, new Object[] { mName }, iex);
        }
    }

    // Start the cube on a different thread
    public void run() {
        try {
            handleStart();
        }
        catch (Exception ex) {
        }
    }

    // Startup the cube from the command line
    public synchronized void startFromCommandLine() {
        try {
            CubeManager mgr = (CubeManager) ServiceManager.getService(ServiceManager.SVC_CUBEMGR, null);
            // The limit is checked here and again in handleStart. This check only logs and
            // returns, without an exception.
            if (!mgr.canLoadMoreCubes()) {
                new Message(Message.INFO, ZalneNex.AASCUBE, -9213, new Object[] { mCubeDef.getCubeName(), new Integer(mgr.getMaxCubes()) }).send();
                return;
            }

            handleStart();

            CubeClusterMessage cMsg = new CubeClusterMessage(mName.toLowerCase(), 6);
            ClusterManager.getManager().broadcastMessageWithAck(cMsg);
        }
        catch (Exception ex) {
            // Error messages should have already been printed out.
        }
    }

    /**
     * Rejects disabled cubes, and refuses to start once the cube manager's limit is reached. If
     * the cube already has an instance, it only logs a message, so a second start does not create
     * a second instance.
     */
    private synchronized void handleStart() throws DataException, InterruptedException, CubeException, Exception {
        if (!(mCubeDef.getCubeEnabled()))
            throw new DataException(-9209, new Object[] { getPrimaryName()});

        CubeManager mgr = (CubeManager) ServiceManager.getService(ServiceManager.SVC_CUBEMGR, null);
        if (!mgr.canLoadMoreCubes()) {
            String cName = mCubeDef.getCubeName();
            int max = mgr.getMaxCubes();
            new Message(Message.INFO, ZalneNex.AASCUBE, -9213, new Object[] { cName, new Integer(max) }).send();
            throw new DataException(-9213, new Object[] { cName, new Integer(max) });
        }

        if (mCubeInstance == null) {
            try {
                mCubeInstance = new CubeInstance(mgr, mCubeDef);
                mCubeInstance.start();
                started = mCubeInstance.getStartDate();
            }
            catch (CubeException cex) {
                // Clear the instance when start fails, so that the cube reads as stopped and a
                // later start can try again.
                mCubeInstance = null;
                throw cex;
            }
        }
        else {
            new Message(Message.INFO, ZalneNex.AASCUBE, -9219, new Object[] { mCubeDef.getCubeName() }).send();
        }
    }

    // Stop the cube
    public synchronized void stop(boolean aDistribute) throws DataException {
        // Stopping a cube that was never started does nothing: no broadcast, and no stop time is
        // recorded.
        try {
            if (mCubeInstance != null) {
                mCubeInstance.stop();
                mCubeInstance = null;

                if (aDistribute) {
                    CubeClusterMessage cMsg = new CubeClusterMessage(mName.toLowerCase(), 7);
                    ClusterManager.getManager().broadcastMessageWithAck(cMsg);
                }

                stopped = new Date();
                new Message(Message.INFO, getFullName(), ZalneNex.getDefaultString("CUBE_STOPPED")).send();
            }
        }
        catch (Exception e) {
            // Error messages should have already been printed out.
            throw new DataException(-9208, new Object[] { mName }, e);
        }
    }

    // Rebuild this cube.
    public void rebuild(boolean aDistribute) throws DataException {
         
        // A rebuild is allowed only while the instance is running, the same state isRunning()
        // checks for. Any other state is logged, and the method returns without throwing.
        if (mCubeInstance == null || mCubeInstance.getState() != CubeInstance.STATE_RUNNING) {
            String status = mCubeInstance == null ? getStatus(Locale.getDefault()) : mCubeInstance.getStatus();
            new Message(Message.ERROR, "Cube Manager", -9228, new String[]{ status }).send();       
            return;
        }
        
        try {        
        	mCubeInstance.rebuild();

            if (aDistribute) {
                // Peers are told to rebuild only after the local rebuild succeeds.
                CubeClusterMessage cMsg = new CubeClusterMessage(mName.toLowerCase(), 8);
                ClusterManager.getManager().broadcastMessageWithAck(cMsg);
            }
        }
        catch (CubeException e) {
            // Error messages should have already been printed out.
            throw new DataException(-9239, new Object[] { mName }, e);
        }
    }

    // Delete cube from the command line. These need to be treated
    // differently.
    private void commandlineDelete() {
        delete();

        Message msg = new Message(Message.INFO, ZalneNex.AASCUBE, 155, new Object[] { mCubeDef.getCubeName()});
        msg.send();
    }

    // Delete the cube and its meta data from the system.
    public synchronized void delete() {
        // Holding the write lock blocks readers of the stopped instance until the repository entry
        // and registry entry are removed. The finally block always releases the lock.
        ICubeLock lock = null;
        try {
            if (mCubeInstance != null) {
                mCubeInstance.stop();
                lock = mCubeInstance.getLockManager().getWriteLock();
            }

            // Tell anyone who has the cube loaded that it is now stopped
            CubeClusterMessage cMsg = new CubeClusterMessage(mName.toLowerCase(), 7);
            ClusterManager.getManager().broadcastMessageWithAck(cMsg);

            deleteFromRepository();

            CubeManager.getCubeManager().removeCube(getPrimaryName());

            // Tell everyone about the new delete
            CubeClusterMessage cMsg2 = new CubeClusterMessage(mName.toLowerCase(), 1);
            ClusterManager.getManager().broadcastMessageWithAck(cMsg2);
        }
        catch (CubeException.UnableToStopCubeException cex) {
            Message msg2 = new Message(Message.ERROR, getPrimaryName(), cex);
            msg2.send();
        }
        catch (RepositoryException re) {
            Message msg2 = new Message(Message.ERROR, ZalneNex.AASCUBE, -9214, new Object[] { mCubeDef.getCubeName() });
            msg2.send();
        }
        catch (InterruptedException iex) {
            Message msg2 = new Message(Message.ERROR, ZalneNex.AASCUBE, -9215, new Object[] { mCubeDef.getCubeName() });
            msg2.send();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (lock != null) {
                lock.releaseLock();
            }
        }
    }

    // Delete the cube from the repository
    private void deleteFromRepository() throws RepositoryException {
        String uri = "cubes/" + mName;
        // Deletes the whole cubes/<name> subtree, including the properties entry written by
        // save().
        DeleteJNDIRequest jndiRequest = new DeleteJNDIRequest(uri, 2);

        jndiRequest.dispatchRequest();
    }

    public void emptycache() throws DataException {
        emptycache(true);
    }

    public void emptycache(boolean aDistribute) throws DataException {
        try {
            // Does nothing, and sends no message, when the cube is not started.
            if (mCubeInstance != null) {
                mCubeInstance.emptycache();
                if (aDistribute) {
                    // Unlike other broadcasts, this one uses the name as given, not lowercased.
                    ClusterManager.getManager().broadcastMessageWithAck(new CubeClusterMessage(getPrimaryName(), 11));
                }

                new Message(Message.INFO, ZalneNex.AASCUBE, -9222, new Object[] { mCubeDef.getCubeName() }).send();
            }
        }
        catch (CubeException cex) {
            // Error messages should have already been printed out.
            throw new DataException(-9240, new Object[] { mName }, cex);
        }
    }

    /**
     * Enable or disable the cube. This operation does not start or stop the cube. It writes a flag that is checked when the cube is started.
     * 
     * @param enabled
     *            Enable (or disable) this cube.
     * @param aWrite
     *            Save this to disk (or not).
     */

    protected synchronized void setCubeEnabled(boolean enabled, boolean aWrite) throws DataException { // Assume that the cube is already verified for
        // accurate integrity.
        try {
            mCubeDef.setCubeEnabled(enabled);
            if (aWrite) {
                save();
            }
        }
        catch (RepositoryException exc) {
            throw new DataException(-9212, new Object[] { mName }, exc);
        }
    }

    /**
     * Return the current state of this cube in terms of enablement.
     * 
     * @return True or false to indicate state of cube.
     */

    public boolean getCubeEnabled() {
        return mCubeDef.getCubeEnabled();
    }

    /**
     * Every access mode is granted, whatever the arguments.
     */
    public boolean checkAccess(int accessMode, boolean checkMembers) {
        return true;
    }
    
    public IDimension[] getDimensions() throws DataException {
        if (mCubeInstance != null) {
            try {
                DimHierarchy[] dims = mCubeInstance.getDimensions();

                // Do we have dimensions for this cube.
                if (dims.length == 0)
                    return new IDimension[0];

                Cube cube = new Cube(mCubeInstance.getName());
                Dimension[] adims = new Dimension[dims.length];

                for (int i = 0; i < adims.length; i++)
                    adims[i] = new Dimension(dims[i].getName(), dims[i].getUniqueName(), dims[i].isMeasure() ? 1 : 0, cube);
                return adims;
            } catch (InterruptedException iex) {
                throw new DataException(-9215, null, iex);
            }
        }
        // Reached only when the cube is not started.
        throw new DataException(-9220, new Object[] { mName });
    }

    /**
     * Each dimension is mapped to exactly one hierarchy, the symbol with the same unique name.
     * This needs a started cube; otherwise mCubeInstance is null.
     */
    public IHierarchy[] getHierarchies(IDimension dimension) throws DataException {
        try {
            AbstractCubeSymbol dim1 = mCubeInstance.lookupName(dimension.getUniqueName());
            if (dim1 instanceof DimHierarchy) {
                DimHierarchy hier = (DimHierarchy) dim1;
                Hierarchy[] hierarchies = new Hierarchy[1];

                int count = 0;
                hierarchies[count] = new Hierarchy(hier.getName(), hier.getUniqueName(), dimension);
                count++;
                return hierarchies;
            } 
            else {
                throw new DataException(-9232, new Object[] { mName });
            }
        } catch (InterruptedException iex) {
            throw new DataException(-9215, null, iex);
        } catch (CubeException cex) {
            throw new DataException(-9242, new Object[] { dimension.getName() }, cex);
        }
    }

    // Get Generations.
    public IGeneration[] getGenerations(IHierarchy currentHierarchy) throws DataException {
        try {
            AbstractCubeSymbol hier = mCubeInstance.lookupName(currentHierarchy.getUniqueName());
            if (hier instanceof DimHierarchy) {
                // Get all levels of the hierarchy.
                DimLevel[] levels = ((DimHierarchy) hier).getLevels(false);
                Generation[] generations = new Generation[levels.length];

                // Convert each level to a Generation.
                for (int i = 0; i < generations.length; i++) {
                    // Cube levels count from 0 but generations count from 1. For example, level
                    // generation 0 becomes Generation 1, and 2 becomes 3.
                    generations[i] = new Generation(levels[i].getName(), levels[i].getUniqueName(), 1 + levels[i].getGeneration(false), currentHierarchy);
                }
                return generations;
            }
            throw new DataException(-9235, new Object[] { currentHierarchy.getName() });
        } catch (InterruptedException iex) {
            throw new DataException(-9215, null, iex);
        } catch (DataException dex) {
            throw dex;
        } catch (CubeException cex) {
            throw new DataException(-9235, new Object[] { currentHierarchy.getName() }, cex);
        }
    }

    // Get all the members in the generation
    public IMember[] getMembers(IGeneration currentGeneration, boolean visible, ScopedMetadata scope) throws DataException {
        ArrayList list = new ArrayList();
        Member[] members = null;

        // The scoped metadata must be resolved in begin() before level.appendMembers runs, so that
        // scoped members are included.
        ScopedMetadataTransaction trans = new ScopedMetadataTransaction(mCubeInstance, scope);
        try {
            AbstractCubeSymbol gen = mCubeInstance.lookupName(currentGeneration.getUniqueName());
            DimLevel level = null;

            // A hierarchy name stands for its first level. This assumes the hierarchy has at least
            // one level; otherwise the array access throws.
            if (gen instanceof DimHierarchy) {
                // Get the first level of the hierarchy.
                level = ((DimHierarchy) gen).getLevels(false)[0];
            }
            else {
                // Any other symbol type fails this assertion when assertions are on, and fails the
                // cast otherwise, with a ClassCastException rather than a DataException.
                assert gen instanceof DimLevel;
                level = (DimLevel) gen;
            }

            // We add a 1 since the cube levels start from 0 but generations
            // start from 1.
            int generation = 1 + level.getGeneration(false);

            ArrayList dimMembers = new ArrayList();

            trans.begin();
            level.appendMembers(visible, scope, dimMembers);

            Iterator iter = dimMembers.iterator();
            while (iter.hasNext()) {
                // Create Member interface.
                DimMember dmbr = (DimMember) iter.next();
                list.add(new Member(dmbr.getName(), dmbr.getUniqueName(), generation, dmbr.isNonNullLeaf(true), currentGeneration.getHierarchy()));
            }

            // Finally convert it to a member[]
            members = new Member[list.size()];
            list.toArray(members);

        } catch (InterruptedException iex) {
            throw new DataException(-9215, null, iex);
        } catch (CubeException cex) {
            throw new DataException(-9233, new Object[] { currentGeneration.getName() }, cex);
        } finally {
            trans.end();
        }
        return members;
    }

    // Get the parent of a member identified by its unique name
    public IMember getParentOfMember(IMember parent, ScopedMetadata scope) throws DataException {
        Member aParMem = null;
        ScopedMetadataTransaction trans = new ScopedMetadataTransaction(mCubeInstance, scope);

        try {
            trans.begin();
            DimMember subjectMem = resolveMemberName(parent.getUniqueName(), scope);

            if (subjectMem == null) {
                throw new DataException(-9234, new Object[] { parent.getName() });
            }

            ArrayList relativeMembers = new ArrayList();
            // Relation 4 returns the parent relatives. Only the first one is used. When the member
            // has no parent, for example a top member, this method returns null.
            subjectMem.getRelationsOf(4, false, scope, relativeMembers);
            Iterator iter = relativeMembers.iterator();
            DimMember parMember = null;
            while (iter.hasNext()) {
                parMember = (DimMember) iter.next();
                break; // pick the first parent found since there should only be 1.
            }

            if (parMember != null) {
                int generation = 1 + parMember.getLevel().getGeneration(false);
                // The leaf flag is always false here, since a parent has at least one child. This
                // cast requires the argument to be a Member instance.
                aParMem = new Member(parMember.getName(), parMember.getUniqueName(), generation, false, ((Member) parent).hierarchy);
            }
        } catch (InterruptedException iex) {
            throw new DataException(-9215, null, iex);
        } catch (CubeException cex) {
            throw new DataException(-9234, new Object[] { parent.getName() }, cex);
        } finally {
            trans.end();
        }

        return aParMem;
    }

    // Get the children of a member identified by its unique name.
    public IMember[] getChildrenOfMember(IMember subject, boolean visible, ScopedMetadata aScope) throws DataException {
        ScopedMetadataTransaction trans = new ScopedMetadataTransaction(mCubeInstance, aScope);
        try {
            ArrayList aListOfChildren = new ArrayList();
            Member[] children = null;
            trans.begin();

            DimMember subjectMem = resolveMemberName(subject.getUniqueName(), aScope);
            IHierarchy hier = subject.getHierarchy();

            ArrayList relatedMems = new ArrayList();
            // Relation 1 returns the children. Unlike getParentOfMember, a member name that does
            // not resolve is not checked here, so a null member fails with a NullPointerException.
            subjectMem.getRelationsOf(1, visible, aScope, relatedMems);
            Iterator iter = relatedMems.iterator();
            DimMember aCMem = null;

            while (iter.hasNext()) {
                aCMem = (DimMember) iter.next();
                aListOfChildren.add(createMember(aCMem, hier));
            }

            children = new Member[aListOfChildren.size()];
            aListOfChildren.toArray(children);
            return children;
        }
        catch (CubeException cex) {
            throw new DataException(-9234, new Object[] { subject.getName() }, cex);
        }
        catch (InterruptedException iex) {
            throw new DataException(-9215, null, iex);
        }
        finally {
            trans.end();
        }
    }

    // Create a member from a dimmember
    private Member createMember(DimMember aMem, IHierarchy hier) throws CubeException {
        return new Member(aMem.getName(), aMem.getUniqueName(), 1 + aMem.getLevel().getGeneration(false), aMem.isNonNullLeaf(true), hier);
    }

    // Get the descendants of a member identified by its unique name.
    public IMember[] getDescendantsOfMember(IMember subject, boolean visible, ScopedMetadata scope) throws DataException {
        ScopedMetadataTransaction tran = new ScopedMetadataTransaction(mCubeInstance, scope);

        try {
            ArrayList modifiableAcc = new ArrayList();
            // The subject itself comes first in the result, followed by its descendants from
            // relation 16.
            modifiableAcc.add(subject);
            tran.begin();
            DimMember subjectMem = resolveMemberName(subject.getUniqueName(), scope);
            ArrayList dimMembers = new ArrayList();
            subjectMem.getRelationsOf(16, visible, scope, dimMembers);

            IHierarchy hier = subject.getHierarchy();

            // Create members for all the descendants.
            Iterator iter = dimMembers.iterator();
            while (iter.hasNext()) {
                modifiableAcc.add(createMember((DimMember) iter.next(), hier));
            }

            // Get IMember[] from ArrayList
            IMember[] descendants = new IMember[modifiableAcc.size()];
            modifiableAcc.toArray(descendants);
            return descendants;

        } catch (InterruptedException iex) {
            throw new DataException(-9215, null, iex);
        } catch (CubeException cex) {
            throw new DataException(-9234, new Object[] { subject.getName() }, cex);
        } finally {
            tran.end();
        }
    }

    // Get the siblings of a member identified by its unique name.
    public IMember[] getSiblingsOfMember(IMember peer, boolean visible, ScopedMetadata scope) throws DataException {
        ScopedMetadataTransaction trans = new ScopedMetadataTransaction(mCubeInstance, scope);
        try {
            trans.begin();
            DimMember subjectMem = resolveMemberName(peer.getUniqueName(), scope);
            // An unknown member gives an empty array rather than an error.
            if (subjectMem == null) {
                return new Member[0];
            }

            ArrayList dimMembers = new ArrayList();
            // Relation 2 returns the siblings. The array is filled by index, so its size must
            // equal the list size.
            subjectMem.getRelationsOf(2, visible, scope, dimMembers);

            IMember[] members = new IMember[dimMembers.size()];
            Iterator iter = dimMembers.iterator();
            int i = 0;

            //	 Iterate all the members of same generation and create members.
            while (iter.hasNext()) {
                members[i++] = createMember((DimMember) iter.next(), peer.getHierarchy());
            }
            return members;
        } catch (InterruptedException iex) {
            throw new DataException(-9215, null, iex);
        } catch (CubeException cex) {
            throw new DataException(-9234, new Object[] { peer.getName() }, cex);
        } finally {
            trans.end();
        }
    }

    // Get the properties of a member identified by its unique name.
    public IProperty[] getLevelProperties(IMember member, ScopedMetadata scope) throws DataException {
        ScopedMetadataTransaction trans = new ScopedMetadataTransaction(mCubeInstance, scope);
        IProperty[] props = null;

        try {
            String propNames[] = null;
            Object propValues[] = null;
            trans.begin();

            DimMember targetMem = resolveMemberName(member.getUniqueName(), scope);
            propNames = targetMem.getLevel().getPropertyNames();
            propValues = targetMem.getPropertyValues();
            // Property names come from the level and values from the member. The two arrays are
            // paired by index, so their lengths must match.
            assert propNames.length == propValues.length;

            props = new IProperty[propNames.length];
            for (int i = 0; i < props.length; i++) {
                props[i] = new Property(propNames[i], propValues[i]);
            }
            return props;
        } catch (InterruptedException iex) {
            throw new DataException(-9215, null, iex);
        } catch (CubeException cex) {
            throw new DataException(-9234, new Object[] { member.getName() }, cex);
        } finally {
            trans.end();
        }
    }

    // Given a proambiguized name, resolve it in the cube and return the member.
    public IMember resolveMember(String memberUname, ScopedMetadata aScope) throws DataException {
        ScopedMetadataTransaction trans = new ScopedMetadataTransaction(this.mCubeInstance, aScope);
        try {
            trans.begin();
            DimMember m = resolveMemberName(memberUname, aScope);

            // Fallback when the unique-name lookup finds nothing. Every dimension is searched by
            // display name, and the first dimension in getDimensions() order that has a match
            // wins.
            if (m != null)
                return createMember(m);

            // Member name may be using the display name and not unique name. For example member name might be something like [Period].&[Week 1]. To resolve this,
            // search the members of every dimension of the cube for a matching display name.
            DimHierarchy[] dims = mCubeInstance.getDimensions();
            for (int j = 0; j < dims.length; j++) {
                Cube cube = new Cube(mCubeInstance.getName());
                // Dimension type 0 is passed even for the measures dimension. Only its unique name
                // is used to look up its hierarchies.
                Dimension dim = new Dimension(dims[j].getName(), dims[j].getUniqueName(), 0, cube);
                Member memb = findMemberUsingDisplayName(dim, memberUname, aScope);

                if (memb != null)
                    return memb;
            }
            throw new DataException(-9234, new Object[] { memberUname });
        } catch (InterruptedException iex) {
            throw new DataException(-9215, null, iex);
        } catch (CubeException cex) {
            throw new DataException(-9234, new Object[] { memberUname }, cex);
        } finally {
            trans.end();
        }
    }

    // Find a member's name by searching for the members of the input dimension. This member name is really its display name.
    private Member findMemberUsingDisplayName(Dimension dim, String memberDisplayName, ScopedMetadata aScope) {
        // Only the first hierarchy of the dimension is searched, one generation at a time,
        // comparing visible members by exact, case-sensitive name. Any failure is treated as "not
        // found" and returns null.
        try {
            Hierarchy[] hiers = (Hierarchy[]) getHierarchies(dim);
            Generation[] gens = (Generation[]) getGenerations(hiers[0]);
            for (int i = 0; i < gens.length; i++) {
                // Each call to getMembers opens its own scoped transaction, nested inside the
                // caller's transaction.
                Member[] members = (Member[]) getMembers(gens[i], true, aScope);

                if (members.length > 0) {
                    for (int k = 0; k < members.length; k++) {
                        if (members[k].getName().equals(memberDisplayName))
                            return members[k];
                    }
                }
            }
        } catch (Exception ex) {
            return null;
        }
        return null;
    }

    // Create a member in displayable form.
    private IMember createMember(DimMember member) throws CubeException {
        // Create hierarchy
        DimHierarchy dmhier = member.getHierarchy();
        int generation = 1 + member.getLevel().getGeneration(false);
        Cube cube = new Cube(mCubeInstance.getName());

        // Create parent dimension of this hierarchy
        Dimension dim = null;
        if (member.isMeasure())
            dim = new Dimension(dmhier.getName(), dmhier.getUniqueName(), 1, cube);
        else
            dim = new Dimension(dmhier.getName(), dmhier.getUniqueName(), 0, cube);

        Hierarchy hier = new Hierarchy(dmhier.getName(), dmhier.getUniqueName(), dim);
        return new Member(member.getName(), member.getUniqueName(), generation, member.isNonNullLeaf(true), hier);
    }

    // Resolve the ambiguized dimension name to find the matching dimension.
    public IDimension resolveDimension(String ambname) throws DataException {
        try {
            AbstractCubeSymbol h = mCubeInstance.lookupName(ambname);
            if (h instanceof DimHierarchy) {
                DimHierarchy hier = (DimHierarchy) h;
                Cube cube = new Cube(mCubeInstance.getName());
                return new Dimension(hier.getName(), hier.getUniqueName(), hier.isMeasure() ? 1 : 0, cube);
            }
            throw new DataException(-9242, new Object[] { ambname });
        } catch (InterruptedException iex) {
            throw new DataException(-9215, null, iex);
        } catch (CubeException cex) {
            throw new DataException(-9242, new Object[] { ambname }, cex);
        }
    }

    /**
     * Find a member given the ambimguize name of the member.
     * 
     * @throws CubeException
     * @throws InterruptedException
     */

    private DimMember resolveMemberName(String aname, ScopedMetadata scope) throws InterruptedException, CubeException {

        DimMember m = null;

        // Without a scope, a failed lookup is not caught and passes straight to the caller. May
        // return null when the name matches neither the main nor the scoped metadata.
        if (scope == null) {
            m = mCubeInstance.lookupMember(aname);
        }
        else {
            // Main metadata is tried first, and any failure there is ignored. Scoped metadata is
            // consulted only when nothing was found, so a name found in the main cube wins over a
            // scoped one with the same name.
            try {
                // Lookup in main metadata so that metadata that is only scoped does not cause an error.
                // This is a very common case.
                m = mCubeInstance.lookupMember(aname);
            }
            catch (Throwable t) {
            }

            if (m == null) {
                // Didn't find in main metadata, lookup in scoped metadata.
                AbstractCubeSymbol symbol = mCubeInstance.lookupName(aname, scope);
                if (symbol instanceof DimMember) {
                    m = (DimMember) symbol;
                }
            }
        }
        return m;

    }

    // Resolves query scoped metadata against the cube and cleans it up afterwards.
    class ScopedMetadataTransaction {

        CubeInstance mCubeInstance;

        ScopedMetadata mScopedMetadata;

        ExecutionContext ec;

        boolean isLocked;

        boolean needsCleanup;

        ScopedMetadataTransaction(CubeInstance inst, ScopedMetadata dcmd) {
            mCubeInstance = inst;
            mScopedMetadata = dcmd;
        }

        /**
         * Resolves the scoped metadata under the cube lock, then releases the lock at once. The
         * resolved metadata stays attached to the execution context until end() cleans it up. The
         * flags record how far begin() got, so end() undoes only the steps that completed. Does
         * nothing when there is no cube instance or no scope.
         */
        void begin() throws java.lang.InterruptedException, CubeException {
            if ((mCubeInstance != null) && (mScopedMetadata != null)) {
                isLocked = false;
                needsCleanup = false;

                // Lookup in scoped metadata in a read lock.
                ec = new ExecutionContext(this);
                ec.setAndLockCube(mCubeInstance);
                isLocked = true;

                // needsCleanup is set only after resolution succeeds. If resolution throws,
                // isLocked is still true, so end() releases the lock but does not run cleanup.
                ec.setAndResolveQueryScopedMetadata(mScopedMetadata);
                needsCleanup = true;

                // Clear the flag before releasing, so that end() never releases the cube a second
                // time.
                isLocked = false;
                ec.releaseCube();
            }
        }

        /**
         * Must be called in a finally block after begin(), even when begin() threw part way. Any
         * error raised during cleanup is swallowed, so it cannot hide the exception from the
         * lookup itself.
         */
        void end() {
            if ((mCubeInstance != null) && (mScopedMetadata != null)) {
                // Cleanup the scoped metadata
                try {
                    // ec could be null since an exception might have been
                    // thrown in begin()
                    if (isLocked)
                        ec.releaseCube();
                    if (needsCleanup)
                        ec.cleanupExecutionContext();
                }
                catch (Throwable e) {
                }
            }
        }

    }

}
