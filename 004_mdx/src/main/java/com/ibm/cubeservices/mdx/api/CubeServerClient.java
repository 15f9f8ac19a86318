/*
 * Acts as a client-side session to a cube server. It opens a connection over a Protocol obtained
 * from the driver, sends request messages such as connect, execute, metadata, status, function
 * list, cancel and disconnect, and turns each reply into a result or an MDXException. Most request
 * methods follow one pattern: build a message, send it through getProtocol(), map an ErrorMessage
 * reply to a ServerError, cast the expected reply type, and return null for anything else. Cube
 * metadata is cached by name in cubeRepository, and replaced or cleared cubes are marked with the
 * stale-handle status so that getCube fetches them again. Calculated members and named sets
 * created by DDL statements are tracked per cube in two lazily created maps that exist only for
 * this connection. The constructor connects before any other call, and close() ends the session,
 * after which getProtocol() throws ClosedConnection.
 */
package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.CubeServerConstants;
import com.ibm.cubeservices.mdx.common.FunctionInfo;
import com.ibm.cubeservices.mdx.common.IDataSource;
import com.ibm.cubeservices.mdx.common.MDXException;
import com.ibm.cubeservices.mdx.protocol.CancelCognosRequestMessage;
import com.ibm.cubeservices.mdx.protocol.ConnectAckMessage;
import com.ibm.cubeservices.mdx.protocol.ConnectMessage;
import com.ibm.cubeservices.mdx.protocol.CubeMetaDataMessageClient;
import com.ibm.cubeservices.mdx.protocol.CubeStatusMessage;
import com.ibm.cubeservices.mdx.protocol.CubesMessage;
import com.ibm.cubeservices.mdx.protocol.DisconnectMessage;
import com.ibm.cubeservices.mdx.protocol.ErrorMessage;
import com.ibm.cubeservices.mdx.protocol.ExecuteCognosMessage;
import com.ibm.cubeservices.mdx.protocol.ExecuteMessage;
import com.ibm.cubeservices.mdx.protocol.ExecuteV5Message;
import com.ibm.cubeservices.mdx.protocol.FunctionsMessage;
import com.ibm.cubeservices.mdx.protocol.GetCubesMessage;
import com.ibm.cubeservices.mdx.protocol.MemberSetMessageClient;
import com.ibm.cubeservices.mdx.protocol.Message;
import com.ibm.cubeservices.mdx.protocol.Protocol;
import com.ibm.cubeservices.mdx.protocol.ResultSetMessageClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CubeServerClient extends JadeObject implements IConnection, ICatalog {
    /**
     * Language codes accepted for the client locale. isSupportedLocale matches only against this
     * array, so a client locale whose language is missing here makes connect fall back to the
     * server locale.
     */
    private static final String[] LANGUAGES = { "en", "cs", "de", "es", "fr", "hu", "it", "ja", "ko", "pl", "pt", "ru",
            "zh", "zh" };
    private static final String[] COUNTRIES = { null, "CZ", null, null, null, "HU", null, null, null, "PL", "BR", "RU",
            "", "TW" };

    /**
     * Only the language part of the locale is compared, so the country is ignored:
     * Locale("pt","PT") and Locale("pt","BR") both pass, while a "sv" locale fails. The loop stops
     * at the first match.
     */
    public static boolean isSupportedLocale(final Locale l) {
        boolean found = false;
        for (int i = 0; !found && i < CubeServerClient.LANGUAGES.length; i++) {
            final String lang = l.getLanguage();
            if (CubeServerClient.LANGUAGES[i].equals(lang)) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Transport for every request. The constructor sets it once and close() sets it to null, which
     * is how getProtocol() detects a closed connection.
     */
    private Protocol prot = null;
    private MDXDriver driver = null;

    /**
     * Cache of cube metadata keyed by cube name. getCube reads it, addCube and getCubeStatus write
     * it, and clear() empties it.
     */
    HashMap cubeRepository = new HashMap();
    private IDataSource dataSource = null;
    private List stmtList = new ArrayList();
    /**
     * Copied from the driver in the constructor and read by connect to flag the ConnectMessage as
     * an admin request. setAdmin and resetAdmin therefore only affect later connect calls.
     */
    private boolean adminUser;

    public MDXDriver getDriver() {
        return this.driver;
    }

    public boolean isAdmin() {
        return this.adminUser;
    }

    public void setAdmin() {
        this.adminUser = true;
    }

    public void resetAdmin() {
        this.adminUser = false;
    }

    /**
     * timeExecution and timeOut drive query timing together. timeOut is written only while
     * timeExecution is true, and enableTiming sets that flag only after the file has opened.
     */
    private boolean timeExecution = false;
    private PrintWriter timeOut = null;

    private String serverVersion;

    private String sessionId;

    private Locale serverLocale;
    private Locale clientLocale = null;

    private String serverIdentifier;
    private String userName;

    // Session-scoped DDL objects
    // Note: objects are accessible only in their respective session
    private HashMap/*<cubeName, List<ICalcMember>>*/calcMembers = null;
    private HashMap/*<cubeName, List<INamedSet>>*/namedSets = null;

    /**
     * Set once by close(). Request methods use it to report an IOException as ClosedConnection,
     * and getStatement returns null once it is set.
     */
    private boolean closedConnection = false;

    private static final ICalcMember[] EMPTY_CALCMEMBER_ARRAY = new ICalcMember[0];
    private static final INamedSet[] EMPTY_NAMEDSET_ARRAY = new INamedSet[0];

    /**
     * Adds session-scoped calculated member into the driver
     *
     * @param[in] cubeName The name of the cube for which session-scoped calculated member should be added.
     * @param[in] calcMember The calculated member to add.
     * @throws MDXException
     */
    private void addSessionScopedCalcMember(final String cubeName, final ICalcMember calcMember) throws MDXException {

        // Initialize data-structure if needed
        if (this.calcMembers == null) {
            this.calcMembers = new HashMap();
        }

        // Remove possible duplicate
        this.removeSessionScopedCalcMember(cubeName, calcMember.getUniqueName());

        // Add the calculated member into repository
        ArrayList list = (ArrayList) this.calcMembers.get(cubeName);
        if (list == null) {
            list = new ArrayList();
        }

        // Because the duplicate was removed just before, each unique name appears at most once per
        // cube. Re-creating a member with the same unique name therefore replaces it, and the new
        // entry goes to the end of the list.
        list.add(calcMember);
        // The put is needed when the list was just created. For an existing list it stores the
        // same reference again.
        this.calcMembers.put(cubeName, list);
    }

    /**
     * Removes session-scoped calculated member from the driver
     *
     * @param[in] cubeName The name of the cube for which session-scoped calculated member should be removed.
     * @param[in] calcMemberName The name of the calculated member to be removed.
     * @throws MDXException
     */
    private void removeSessionScopedCalcMember(final String cubeName, final String calcMemberName) throws MDXException {

        // Nothing has been added yet
        if (this.calcMembers == null) {
            return;
        }

        // Get calculated members for the cube
        final ArrayList list = (ArrayList) this.calcMembers.get(cubeName);

        if (list != null) {
            // Cube has some calculated members available; compare names and search for the good one
            for (int i = 0; i < list.size(); i++) {
                // Names are compared with compareTo, so the match is exact and case-sensitive.
                // Only the first match is removed, which suffices because the add method never
                // stores two entries with one unique name. A name with no match leaves the list
                // unchanged and raises no error.
                if (((ICalcMember) list.get(i)).getUniqueName().compareTo(calcMemberName) == 0) {
                    // Calculated member with specified name found; its safe to delete it now
                    list.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Gets all known session-scoped calculated member from the driver
     *
     * @return ICalcMember[] List of all known session-scoped calculated members from the driver.
     * @throws MDXException
     */
    public ICalcMember[] getSessionScopedCalcMembers() throws MDXException {

        // Flattens the lists of every cube into one new array. The order follows HashMap
        // iteration, so members of different cubes come in no defined order, while each cube's own
        // members keep their creation order.
        if (this.calcMembers == null) {
            return CubeServerClient.EMPTY_CALCMEMBER_ARRAY;
        }

        final Collection coll = this.calcMembers.values();

        if ((coll == null) || (coll.size() == 0)) {
            return CubeServerClient.EMPTY_CALCMEMBER_ARRAY;
        }

        ArrayList allCalcMembers = new ArrayList();

        for (Iterator itr = coll.iterator(); itr.hasNext();) {
            allCalcMembers.addAll((ArrayList) itr.next());
        }

        // A fresh array is built on each call, so a caller changing it does not alter the stored
        // lists.
        ICalcMember[] cm = new ICalcMember[allCalcMembers.size()];
        allCalcMembers.toArray(cm);

        return cm;
    }

    /**
     * Return array of all session-scoped calculated members for a cube.
     *
     * @param[in] cube Cube for which session-scoped calculated members shall be returned.
     */
    public ICalcMember[] getSessionScopedCalcMembers(final ICube cube) throws MDXException {

        // Looks up by cube.getName(), the same key execute uses when storing DDL results. A cube
        // with no session members, or a session with none created yet, yields the shared empty
        // array.
        if (this.calcMembers == null) {
            return CubeServerClient.EMPTY_CALCMEMBER_ARRAY;
        }

        // Return calculated members for the cube
        final ArrayList calcMembersForCube = (ArrayList) this.calcMembers.get(cube.getName());
        if (calcMembersForCube == null) {
            return CubeServerClient.EMPTY_CALCMEMBER_ARRAY;
        }

        final ICalcMember[] cm = new ICalcMember[calcMembersForCube.size()];
        calcMembersForCube.toArray(cm);
        return cm;
    }

    /**
     * Adds session-scoped named set into the driver
     *
     * @param[in] cubeName The name of the cube for which session-scoped named set should be added.
     * @param[in] namedSet The named set to add.
     * @throws MDXException
     */
    private void addSessionScopedNamedSet(final String cubeName, final INamedSet namedSet) throws MDXException {

        // Initialize data-structure if needed
        if (this.namedSets == null) {
            this.namedSets = new HashMap();
        }

        // Remove possible duplicate
        this.removeSessionScopedNamedSet(cubeName, namedSet.getUniqueName());

        // Add the named set into repository
        ArrayList list = (ArrayList) this.namedSets.get(cubeName);
        if (list == null) {
            list = new ArrayList();
        }

        // As with calculated members, a named set with the same unique name is replaced: the old
        // entry was removed above and the new one is appended.
        list.add(namedSet);
        this.namedSets.put(cubeName, list);
    }

    /**
     * Removes session-scoped named set from the driver
     *
     * @param[in] cubeName The name of the cube for which session-scoped named set should be removed.
     * @param[in] namedSetName The name of the named set to be removed.
     * @throws MDXException
     */
    private void removeSessionScopedNamedSet(final String cubeName, final String namedSetName) throws MDXException {

        // Nothing has been added yet
        if (this.namedSets == null) {
            return;
        }

        // Get named sets for the cube
        final ArrayList list = (ArrayList) this.namedSets.get(cubeName);

        if (list != null) {
            // Cube has some named sets available; compare names and search for the good one
            for (int i = 0; i < list.size(); i++) {
                // Uses the same exact match as for calculated members. The DROP SET path in
                // execute builds the unique name before calling here, so that built name must
                // equal the stored INamedSet.getUniqueName() exactly.
                if (((INamedSet) list.get(i)).getUniqueName().compareTo(namedSetName) == 0) {
                    // Named set with specified name found; its safe to delete it now
                    list.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Gets all known session-scoped named sets from the driver.
     *
     * @return INamedSet[] List of all known session-scoped named sets from the driver.
     * @throws MDXException
     */
    public INamedSet[] getSessionScopedNamedSets() throws MDXException {

        // Same flattening as getSessionScopedCalcMembers, with the same undefined order across
        // cubes.
        if (this.namedSets == null) {
            return CubeServerClient.EMPTY_NAMEDSET_ARRAY;
        }

        final Collection coll = this.namedSets.values();

        if ((coll == null) || (coll.size() == 0)) {
            return CubeServerClient.EMPTY_NAMEDSET_ARRAY;
        }

        ArrayList allNamedSets = new ArrayList();

        for (Iterator itr = coll.iterator(); itr.hasNext();) {
            allNamedSets.addAll((ArrayList) itr.next());
        }

        INamedSet[] ns = new INamedSet[allNamedSets.size()];
        allNamedSets.toArray(ns);

        return ns;
    }

    /**
     * Return array of all session-scoped named sets for a cube.
     *
     * @param[in] cube Cube for which session-scoped named sets shall be returned.
     */
    public INamedSet[] getSessionScopedNamedSets(final ICube cube) throws MDXException {

        // The cube-name lookup matches the key used at creation. An unknown cube, or no sets
        // created yet, gives the shared empty array.
        if (this.namedSets == null) {
            return CubeServerClient.EMPTY_NAMEDSET_ARRAY;
        }

        // Return named sets for the cube
        final ArrayList namedSetsForCube = (ArrayList) this.namedSets.get(cube.getName());
        if (namedSetsForCube == null) {
            return CubeServerClient.EMPTY_NAMEDSET_ARRAY;
        }

        final INamedSet[] ns = new INamedSet[namedSetsForCube.size()];
        namedSetsForCube.toArray(ns);
        return ns;
    }

    /**
     * The //ti query prefix turns timing on. Without the cubingservices_home system property, or
     * if the file cannot be opened, the method returns quietly and timing stays off.
     * PrintWriter(String) truncates an existing file, so each enable starts a fresh
     * query_execution_times.txt in that directory.
     */
    private void enableTiming() {
        final String home = System.getProperty("cubingservices_home");
        if (home == null) {
            return;
        }
        try {
            this.timeOut = new PrintWriter(new StringBuffer().append(home).append(File.separator).append(
                    "query_execution_times.txt").toString());
        } catch (final Exception e) {
            return;
        }
        this.timeExecution = true;
    }

    /**
     * The //to query prefix turns timing off. The flag is cleared first so no further writes
     * happen, and then the writer is closed.
     */
    private void disableTiming() {
        this.timeExecution = false;
        if (this.timeOut != null) {
            try {
                this.timeOut.close();
            } catch (final Exception e) {
                return;
            }
        }
    }

    private boolean timingEnabled() {
        return this.timeExecution;
    }

    /**
     * The order matters. The protocol must be set before connect, because connect sends through
     * getProtocol(), which throws ClosedConnection while prot is null. adminUser must also be
     * copied from the driver before connect reads it. MDXExceptions pass through unchanged, and
     * any other failure, such as the driver failing to build a protocol, is wrapped in
     * UnknownError.
     */
    public CubeServerClient(final MDXDriver driver, final IDataSource ds, final String userid, final String password,
            final String clientLocale) throws MDXException {
        super(driver);

        this.driver = driver;

        this.dataSource = ds;
        this.userName = userid;

        this.adminUser = driver.isAdmin();

        try {
            this.setProtocol(driver.getProtocol(ds.getServer(), ds.getPort(), this));

            this.connect(userid, password, clientLocale);
        } catch (final MDXException me) {
            throw me;
        } catch (final Exception e) {
            throw new MDXException.UnknownError(e);
        }
    }

    // ###############################
    // Interface IConnection 

    public void connect(final String uid, final String pwd, final String locale) throws MDXException {
        try {
            final ConnectMessage mconn = new ConnectMessage(uid, pwd, locale, "2.0.1");
            if (isAdmin()) {
                mconn.setAdmin();
            }
            // Connect uses its own send method, unlike the other requests. A reply that is neither
            // a ConnectAckMessage nor an ErrorMessage ends the method without error and without
            // setting any session fields.
            Message msg = getProtocol().sendConnectMessage(mconn);

            if (msg instanceof ConnectAckMessage) {
                final ConnectAckMessage reply = (ConnectAckMessage) msg;
                this.serverVersion = reply.getServerVersion();
                this.sessionId = reply.getSessionId();
                final String sLocale = reply.getServerLocale();
                this.serverIdentifier = reply.getServerIdentifier();
                // Both locales are reduced by getLocaleFromULocale to their first two characters.
                // For example, a server locale "de_DE" becomes Locale("de").
                this.serverLocale = this.getLocaleFromULocale(sLocale);
                if (locale != null) {
                    this.clientLocale = this.getLocaleFromULocale(locale);
                }
                // Fallback example: a client locale "sv_SE" gives Locale("sv"), which is not in
                // LANGUAGES, so the server locale is used. A null or one-character client locale
                // also falls back.
                if ((this.clientLocale == null) || !CubeServerClient.isSupportedLocale(this.clientLocale)) {
                    this.clientLocale = this.serverLocale;
                }

                // Rejection is checked after the version, session id and locale fields are stored,
                // so a failed login still leaves them set. The reply flags choose the exception: a
                // bad user id format first, then a missing authenticator for the role, otherwise a
                // plain authentication failure.
                if (!reply.acknowleged()) {
                    if (reply.badUser()) {
                        throw new MDXException.InvalidUserIdFormat(uid);
                    } else if (reply.badRole()) {
                        throw new MDXException.NoCubeAuthenticatorFound(uid);
                    } else {
                        throw new MDXException.AuthenticationFailure(uid);
                    }
                }
            } else if (msg instanceof ErrorMessage) {
                final ErrorMessage errmsg = (ErrorMessage) msg;
                throw new MDXException.ServerError(errmsg.getErrorCode(), errmsg.getMessage());
            }

        } catch (final MDXException me) {
            throw me;
        } catch (final Exception e) {
            throw new MDXException.UnknownError(e);
        }
    }

    /**
     * Sends the disconnect and ignores the reply. Only a send failure surfaces, either as the
     * MDXException itself or wrapped in UnknownError.
     */
    public void disconnect() throws MDXException {
        try {
            Message msg = new DisconnectMessage();
            msg = this.getProtocol().sendMessage(msg);
        } catch (final Exception e) {
            if (e instanceof MDXException) {
                throw (MDXException) e;
            }
            throw new MDXException.UnknownError(e);
        }
    }
    /**
     * Asks the server to cancel a request sent earlier through execute with the same requestId.
     * The reply is ignored, and only send failures are thrown.
     */
    public void cancel(final String requestId) throws MDXException {
        try {
            Message msg = new CancelCognosRequestMessage(requestId);
            msg = this.getProtocol().sendMessage(msg);

        } catch (final Exception e) {
            if (e instanceof MDXException) {
                throw (MDXException) e;
            }
            throw new MDXException.UnknownError(e);
        }
    }

    /**
     * Streams the request body as an ExecuteV5Message and returns the result set from the reply.
     * Unlike execute(String), no DDL or cube metadata handling is applied, and timing logs only
     * the duration, not the query text.
     */
    public IResultSet execute(final InputStream instream, final String requestId) throws MDXException {
        try {
            long startTime = 0;
            Message msg = new ExecuteV5Message(instream, requestId, -1);
            // The timed span covers only the round trip through sendMessage, from just before the
            // send until the reply is back.
            if (this.timingEnabled()) {
                startTime = System.currentTimeMillis();
            }

            msg = this.getProtocol().sendMessage(msg);

            if (this.timingEnabled()) {
                final long qryTime = System.currentTimeMillis() - startTime;
                this.timeOut.println(new StringBuffer().append("Execution Time: ").append(qryTime)
                        .append(" msec.").toString());
            }
            if (msg instanceof ErrorMessage) {
                final ErrorMessage emsg = (ErrorMessage) msg;
                throw new MDXException.ServerError(emsg.getErrorCode(), emsg.getMessage());
            } else if (msg instanceof ResultSetMessageClient) {
                return ((ResultSetMessageClient) msg).getResultSet();
            } else {
                return null;
            }
        } catch (final MDXException me) {
            throw me;
        } catch (final IOException e) {
            // An IOException seen after close() has set closedConnection is reported as
            // ClosedConnection. Before that, it is wrapped as UnknownError.
            if (this.closedConnection) {
                throw new MDXException.ClosedConnection();
            }
            throw new MDXException.UnknownError(e);
        } catch (final Exception e) {
            throw new MDXException.UnknownError(e);
        }
    }

    public IResultSet execute(final String query, final String requestId) throws MDXException {
        // The prefixes //ti and //to are handled locally: they switch timing on or off and return
        // null without contacting the server. Only the first four characters are checked, so
        // "//timing" also enables timing.
        if (query.startsWith("//ti")) {
            this.enableTiming();
            return null;
        }
        if (query.startsWith("//to")) {
            this.disableTiming();
            return null;
        }

        try {
            long startTime = 0;
            Message msg = null;
            // A requestId selects the message type that carries it, which lets cancel(requestId)
            // refer to this query later. Without one, a plain ExecuteMessage is sent.
            if (requestId != null) {
                msg = new ExecuteCognosMessage(query, requestId, -1);
            } else {
                msg = new ExecuteMessage(query);
            }
            if (this.timingEnabled()) {
                startTime = System.currentTimeMillis();
            }
            msg = this.getProtocol().sendMessage(msg);

            // When timing is on, each query adds two lines to the log: the query text, then the
            // elapsed milliseconds.
            if (this.timingEnabled()) {
                final long qryTime = System.currentTimeMillis() - startTime;
                this.timeOut.println(new StringBuffer().append("Query Text: ").append(query).toString());
                this.timeOut.println(new StringBuffer().append("Execution Time: ").append(qryTime)
                        .append(" msec.").toString());
            }

            if (msg instanceof ErrorMessage) {
                final ErrorMessage emsg = (ErrorMessage) msg;
                throw new MDXException.ServerError(emsg.getErrorCode(), emsg.getMessage());
            } else if (msg instanceof ResultSetMessageClient) {
                final IResultSet rs = ((ResultSetMessageClient) msg).getResultSet();

                // Results are handled in a fixed order. V5 and drill-through results are returned
                // untouched, DDL results update the session maps, and everything else is treated
                // as an IMDResultSet whose cube may still need metadata.
                if (rs.isV5Result()) {
                    // V5 results are returned as they are
                    return rs;
                }
                if (rs.isDrillThroughResultSet()) {
                    return rs;
                }
                // Check if ResultSet is DDL result set; in this case a little bit different 
                // process needs to be gone through 
                if (rs.isDDLResult()) { // DDL/calculation expression ...
                    // Only a DDLResult instance updates the session maps; other DDL-flagged
                    // results are returned without touching them. An operation type not listed in
                    // the switch passes through with no change.
                    if (rs instanceof DDLResult) { // DDL statement represented by pure DDLResult result set
                        final DDLResult ddlResult = (DDLResult) rs;

                        switch (ddlResult.getOperationType()) {
                            // create session-scoped CALCULATED MEMBER
                            case DDLResult.DDL_CREATE_SESSION_MEMBER: {
                                this.addSessionScopedCalcMember(ddlResult.getCubeName(), ddlResult.getCalcMember());
                                break;
                            }
                            // drop session-scoped CALCULATED MEMBER
                            case DDLResult.DDL_DROP_SESSION_MEMBER: {
                                this.removeSessionScopedCalcMember(ddlResult.getCubeName(), ddlResult.getMemberName());
                                break;
                            }
                            // create session-scoped SET
                            case DDLResult.DDL_CREATE_SESSION_SET: {
                                this.addSessionScopedNamedSet(ddlResult.getCubeName(), ddlResult.getNamedSet());
                                break;
                            }
                            // drop session-scoped SET
                            case DDLResult.DDL_DROP_SESSION_SET: {
                                // The drop statement supplies only the set name, so the unique
                                // name is rebuilt as [cube].name to match what was stored. For
                                // cube Sales and set name [Top], this gives [Sales].[Top].
                                final String uniqueName = new StringBuffer().append("[").append(ddlResult.getCubeName())
                                        .append("].").append(ddlResult.getSetName()).toString();
                                this.removeSessionScopedNamedSet(ddlResult.getCubeName(), uniqueName);
                                break;
                            }
                        }
                    }
                    return rs;
                }

                // A result's cube can arrive without metadata. When isEmpty() is true, the full
                // cube is fetched from the server and merged into the existing object, so the
                // result set keeps its reference, and property names are then resolved against the
                // filled metadata. The fetched cube is not added to cubeRepository here.
                final ICube cube = ((IMDResultSet) rs).getCube();
                if (cube instanceof Cube) {
                    if (((Cube) cube).isEmpty()) {
                        final Cube newCube = (Cube) this.getCubeFromServer(cube.getName());
                        ((Cube) cube).updateInfo(newCube);
                        ((ResultSet) rs).resolvePropertyNames();
                    }
                }

                return rs;
            } else {
                return null;
            }
        } catch (final MDXException me) {
            throw me;
        } catch (final IOException e) {
            if (this.closedConnection) {
                throw new MDXException.ClosedConnection();
            }
            throw new MDXException.UnknownError(e);
        } catch (final Exception e) {
            throw new MDXException.UnknownError(e);
        }
    }

    public IResultSet execute(final String query) throws MDXException {
        // A null requestId makes the two-argument execute send a plain ExecuteMessage.
        return this.execute(query, null);
    }

    public ITuple[] prepare(final String query) throws MDXException {
        return null;
    }

    // ###############################
    // Interface ICatalog

    public String[] getCubes() throws MDXException {
        // Returns the cube names listed by the server. A reply of an unexpected type yields null
        // rather than an empty array.
        try {
            Message msg = new GetCubesMessage();
            msg = this.getProtocol().sendMessage(msg);
            if (msg instanceof ErrorMessage) {
                final ErrorMessage emsg = (ErrorMessage) msg;
                throw new MDXException.ServerError(emsg.getErrorCode(), emsg.getMessage());
            } else if (msg instanceof CubesMessage) {
                return ((CubesMessage) msg).getCubes();
            } else {
                return null;
            }
        } catch (final MDXException me) {
            throw me;
        } catch (final IOException e) {
            if (this.closedConnection) {
                throw new MDXException.ClosedConnection();
            }
            throw new MDXException.UnknownError(e);
        } catch (final Exception e) {
            throw new MDXException.UnknownError(e);
        }
    }

    public ICube getCube(final String cubeName) throws MDXException {
        // Serves the cached cube unless its status is the stale-handle state. A stale or missing
        // entry is fetched again and cached, and addCube then marks any previous object stale.
        ICube cube = this.lookupCube(cubeName);
        if ((cube != null) && (cube.getStatus(false) != CubeServerConstants.CUBE_STATE_STALE_HANDLE)) {
            return cube;
        }
        cube = this.getCubeFromServer(cubeName);
        this.addCube(cube);
        return cube;
    }

    /**
     * Always goes to the server and bypasses the cache. Callers decide whether to store the
     * result: getCube stores it, while execute and getRelationsOf only merge it into an existing
     * cube.
     */
    public ICube getCubeFromServer(final String cubeName) throws MDXException {
        try {
            Message msg = new CubeMetaDataMessageClient(cubeName);
            msg = this.getProtocol().sendMessage(msg);
            if (msg instanceof ErrorMessage) {
                final ErrorMessage emsg = (ErrorMessage) msg;
                throw new MDXException.ServerError(emsg.getErrorCode(), emsg.getMessage());
            } else if (msg instanceof CubeMetaDataMessageClient) {
                return ((CubeMetaDataMessageClient) msg).getCube();
            } else {
                return null;
            }
        } catch (final MDXException me) {
            throw me;
        } catch (final IOException e) {
            if (this.closedConnection) {
                throw new MDXException.ClosedConnection();
            }
            throw new MDXException.UnknownError(e);
        } catch (final Exception e) {
            throw new MDXException.UnknownError(e);
        }
    }

    public ICube lookupCube(final String cubeName) {
        return (ICube) this.cubeRepository.get(cubeName);
    }

    public void startCube(final Cube cube) throws MDXException {
        // Start, stop and rebuild are sent as command text through execute; for example, cube
        // Sales becomes "+start [Sales]". The cube is then marked stale so the next getCube
        // fetches fresh metadata instead of returning this object.
        this.execute(new StringBuffer().append("+start [").append(cube.getName()).append("]").toString());
        cube.setStatus(CubeServerConstants.CUBE_STATE_STALE_HANDLE);
    }

    public void stopCube(final Cube cube) throws MDXException {
        this.execute(new StringBuffer().append("+stop [").append(cube.getName()).append("]").toString());
        cube.setStatus(CubeServerConstants.CUBE_STATE_STALE_HANDLE);
    }

    public void rebuildCube(final Cube cube) throws MDXException {
        this.execute(new StringBuffer().append("+rebuild [").append(cube.getName()).append("]").toString());
        cube.setStatus(CubeServerConstants.CUBE_STATE_STALE_HANDLE);
    }

    public void emptyCache(final Cube cube) throws MDXException {
        // Unlike start, stop and rebuild, clearing the cache leaves the cube's status unchanged,
        // so getCube keeps returning the cached object.
        this.execute(new StringBuffer().append("+clear [").append(cube.getName()).append("]").toString());
    }

    // Get related metadata objects

    public void getRelationsOf(ICube cube, final String name, final int treeOp, final boolean includeCalcMembers,
            final ArrayList relationList) throws MDXException {

        // Asks the server for the members related to the named member by treeOp and appends them
        // to the caller's relationList. That list is never cleared here, so repeated calls
        // accumulate. If the reply's cube has no metadata, it is filled from the server as in
        // execute. Any other reply type leaves the list unchanged.
        try {
            Message msg = new MemberSetMessageClient(cube, name, treeOp, includeCalcMembers);
            msg = this.getProtocol().sendMessage(msg);
            if (msg instanceof ErrorMessage) {
                final ErrorMessage emsg = (ErrorMessage) msg;
                throw new MDXException.ServerError(emsg.getErrorCode(), emsg.getMessage());
            } else if (msg instanceof MemberSetMessageClient) {
                final ArrayList members = ((MemberSetMessageClient) msg).getResult();
                cube = ((MemberSetMessageClient) msg).getCube();
                if (cube instanceof Cube) {
                    if (((Cube) cube).isEmpty()) {
                        final Cube newCube = (Cube) this.getCubeFromServer(cube.getName());
                        ((Cube) cube).updateInfo(newCube);
                    }
                }
                relationList.addAll(members);
            }
        } catch (final MDXException me) {
            throw me;
        } catch (final IOException e) {
            if (this.closedConnection) {
                throw new MDXException.ClosedConnection();
            }
            throw new MDXException.UnknownError(e);
        } catch (final Exception e) {
            throw new MDXException.UnknownError(e);
        }
    }

    public int getCubeStatus(final Cube cube) throws MDXException {

        // Starts from the locally held status and sends the cube's start date and last schema
        // update with the request. A metadata reply yields a new cube object, which replaces the
        // cached one through addCube and supplies the status. A status reply updates the passed
        // cube in place. Any other reply returns the local status unchanged.
        int status = cube.getStatus(false);

        try {
            Message msg = new CubeStatusMessage(cube.getName(), cube.getStartDate(), cube.getLastSchemaUpdate());
            msg = this.getProtocol().sendMessage(msg);
            if (msg instanceof ErrorMessage) {
                final ErrorMessage emsg = (ErrorMessage) msg;
                throw new MDXException.ServerError(emsg.getErrorCode(), emsg.getMessage());
            } else if (msg instanceof CubeMetaDataMessageClient) {
                final Cube newCube = (Cube) ((CubeMetaDataMessageClient) msg).getCube();
                this.addCube(newCube);
                status = newCube.getStatus(false);
            } else if (msg instanceof CubeStatusMessage) {
                cube.updateStatus((CubeStatusMessage) msg);
                status = cube.getStatus(false);
            }
            return status;
        } catch (final MDXException me) {
            throw me;
        } catch (final IOException e) {
            if (this.closedConnection) {
                throw new MDXException.ClosedConnection();
            }
            throw new MDXException.UnknownError(e);
        } catch (final Exception e) {
            throw new MDXException.UnknownError(e);
        }
    }

    public ICatalog getCatalog() throws MDXException {
        return this;
    }

    public IStatement getStatement() throws MDXException {
        IStatement stmt = null;
        // Returns null rather than throwing once the connection is closed. New statements receive
        // this connection.
        if (!this.closedConnection) {
            stmt = new Statement(this);
        }
        return stmt;
    }

    public String getServerVersion() throws MDXException {
        return this.serverVersion;
    }

    public synchronized void close() throws MDXException {
        // Synchronized and guarded by closedConnection, so a second call does nothing. The flag is
        // set first, so getStatement stops handing out statements and later IOExceptions map to
        // ClosedConnection.
        if (!this.closedConnection) {
            this.closedConnection = true;
            // Statements are closed from last to first by index, which keeps the loop valid even
            // if a statement's close removes it from stmtList.
            for (int i = this.stmtList.size() - 1; i >= 0; i--) {
                final Statement stmt = (Statement) this.stmtList.get(i);
                if (stmt != null) {
                    stmt.close();
                }
            }
            this.stmtList.clear();
            // A disconnect failure is still thrown, but only after clear() and protocol shutdown
            // have run.
            try {
                this.disconnect();
            } finally {
                this.clear();
                try {
                    // Errors while closing the protocol are swallowed so that prot is still set to
                    // null. Every later request then fails with ClosedConnection.
                    this.prot.close();
                } catch (final Exception e) {
                }
                this.prot = null;
            }
        }
    }

    public void setServerConfig(final String name, final String value) throws MDXException {
    }

    public String getServerConfig(final String name) throws MDXException {
        return null;
    }

    public void unsetServerConfig(final String name) throws MDXException {
    }

    public void setOption(final String name, final String value) {
    }

    public String getOption(final String name) {
        // Only the exact key SESSIONID is recognised. It returns the id from the connect
        // acknowledgement, or null before a successful reply; any other name gives null.
        if (name.equals("SESSIONID")) {
            return this.sessionId;
        }
        return null;
    }

    public void setLocale(final Locale[] locales) {
    }

    public Locale[] getLocale() {
        return null;
    }

    public void clear() throws MDXException {
        // Cubes are marked stale before the cache is emptied, so objects still held by callers
        // report the stale-handle state and getCube fetches them again. Session-scoped members and
        // sets of all cubes are dropped too, while the maps themselves stay allocated.
        for (final Iterator it = this.cubeRepository.values().iterator(); it.hasNext();) {
            final Cube cube = (Cube) it.next();
            cube.setStatus(CubeServerConstants.CUBE_STATE_STALE_HANDLE);
        }
        this.cubeRepository.clear();
        if (this.calcMembers != null) {
            this.calcMembers.clear();
        }
        if (this.namedSets != null) {
            this.namedSets.clear();
        }
    }

    public void addCube(final ICube cube) throws MDXException {
        // Replacing a cube of the same name marks the old object stale, so anyone holding it sees
        // that it must be fetched again. The cast assumes every cached object is a Cube.
        final ICube oldCube = (ICube) this.cubeRepository.put(cube.getName(), cube);
        if (oldCube != null) {
            ((Cube) oldCube).setStatus(CubeServerConstants.CUBE_STATE_STALE_HANDLE);
        }
    }

    public IDataSource getDataSource() {
        return this.dataSource;
    }

    public String getUserName() {
        return this.userName;
    }

    private void setProtocol(final Protocol prot) {
        this.prot = prot;
    }

    public Protocol getProtocol() throws MDXException {
        // Every request goes through here. After close() sets prot to null, each request therefore
        // fails with ClosedConnection instead of a NullPointerException.
        if (this.prot == null) {
            throw new MDXException.ClosedConnection();
        }
        return this.prot;
    }

    public Locale getClientLocale() {
        return this.clientLocale;
    }

    public Locale getServerLocale() {
        return this.serverLocale;
    }

    public void addStatement(final Statement statement) {
        // Statements registered here are closed by close(). removeStatement takes one out, so
        // close() no longer closes it.
        this.stmtList.add(statement);
    }
    public void removeStatement(final Statement statement) {
        this.stmtList.remove(statement);
    }

    public String getDataSourceProductIdentifier() throws MDXException {
        return "IBM InfoSphere Warehouse Cubing Services";
    }

    public String getFullServerNameAndVersion() {
        return this.serverIdentifier;
    }

    private Locale getLocaleFromULocale(final String ulocale) {
        // Keeps only the first two characters as the language and drops the rest, so "en_US" and
        // "en-GB" both give Locale("en"). Null or shorter input gives null, which connect treats
        // as unsupported.
        if ((ulocale == null) || (ulocale.length() < 2)) {
            return null;
        }
        final String language = new String("" + ulocale.charAt(0) + ulocale.charAt(1));
        return new Locale(language);
    }

    public FunctionInfo[] getServerFunctions() throws MDXException {
        // Fetches the server's function list. Unlike the other requests, an IOException here is
        // always wrapped as UnknownError, even after close.
        try {
            Message msg = new FunctionsMessage();
            msg = this.getProtocol().sendMessage(msg);
            if (msg instanceof ErrorMessage) {
                final ErrorMessage emsg = (ErrorMessage) msg;
                throw new MDXException.ServerError(emsg.getErrorCode(), emsg.getMessage());
            } else if (msg instanceof FunctionsMessage) {
                return ((FunctionsMessage) msg).getFunctions();
            } else {
                return null;
            }
        } catch (final MDXException me) {
            throw me;
        } catch (final Exception e) {
            throw new MDXException.UnknownError(e);
        }
    }

    public void clearSessionScopeMetadataForCube(final String cubeName) {
        // Drops all session-scoped calculated members and named sets of one cube and leaves other
        // cubes untouched. An unknown cube name, or a map never created, is a no-op.
        if ((this.namedSets != null) && this.namedSets.containsKey(cubeName)) {
            this.namedSets.remove(cubeName);
        }
        if ((this.calcMembers != null) && this.calcMembers.containsKey(cubeName)) {
            this.calcMembers.remove(cubeName);
        }
    }

    public String getSessionId() {
        // Delegates to getOption, so it returns null until a connect acknowledgement has supplied
        // a session id.
        return this.getOption("SESSIONID");
    }

    public String getName() throws MDXException {
        return "Cubing Services";
    }
}
