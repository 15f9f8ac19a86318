// Stand-in cube server: answers the MDX driver's wire protocol over TCP from one cube read from a data file.
package cubeserver;

import com.ibm.cubeservices.mdx.api.MDXDriver;
import com.ibm.cubeservices.mdx.common.CubeServerConstants;
import com.ibm.cubeservices.mdx.common.DataSource;
import com.ibm.cubeservices.mdx.common.FunctionInfo;
import com.ibm.cubeservices.mdx.common.IDataSource;
import com.ibm.cubeservices.mdx.protocol.CancelSessions;
import com.ibm.cubeservices.mdx.protocol.ConnectAckMessage;
import com.ibm.cubeservices.mdx.protocol.ConnectMessage;
import com.ibm.cubeservices.mdx.protocol.CubeStatusMessage;
import com.ibm.cubeservices.mdx.protocol.CubesMessage;
import com.ibm.cubeservices.mdx.protocol.ErrorMessage;
import com.ibm.cubeservices.mdx.protocol.ExecuteCognosMessage;
import com.ibm.cubeservices.mdx.protocol.ExecuteMessage;
import com.ibm.cubeservices.mdx.protocol.FunctionsMessage;
import com.ibm.cubeservices.mdx.protocol.Message;
import com.ibm.cubeservices.mdx.protocol.Protocol;
import com.ibm.cubeservices.mdx.protocol.RefreshServerSecurity;
import com.ibm.cubeservices.mdx.protocol.ShowSessions;
import com.ibm.cubeservices.mdx.protocol.ShutdownServerMessage;
import com.ibm.cubeservices.mdx.protocol.StatJVMMessage;
import com.ibm.cubeservices.mdx.protocol.SuccessMessage;
import com.ibm.cubeservices.mdx.protocol.UpdateServerConfigMessage;
import com.ibm.cubeservices.mdx.protocol.XMLAStartMessage;
import com.ibm.cubeservices.mdx.protocol.XMLAStatusMessage;
import com.ibm.cubeservices.mdx.protocol.XMLAStopMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import xmlaprovider.XmlaProvider;

/**
 * Listens on the server and port of a data source in the driver's csdatasources.xml and, when the
 * data source says so, starts the XMLA provider on its XMLA HTTP port. Each connection is one
 * session on its own thread: a connect message with a user of the data file, then requests, each
 * answered by one reply, until a disconnect.
 *
 * usage: java cubeserver.CubeServer DataSourceName
 */
public class CubeServer {

    static final String VERSION = "2.0.1";

    private final DataSource dataSource;
    private volatile CubeData cube;
    private ServerSocket listener;
    private XmlaProvider xmla;
    private Date xmlaStarted;
    private Date xmlaStopped;
    private final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
    private int sessionCount;

    public CubeServer(DataSource dataSource, CubeData cube) {
        this.dataSource = dataSource;
        this.cube = cube;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: CubeServer DataSourceName");
            System.exit(1);
        }
        DataSource ds = null;
        IDataSource[] all = new MDXDriver().getDataSources();
        for (int i = 0; i < all.length; i++) {
            if (args[0].equals(all[i].getName())) {
                ds = (DataSource) all[i];
            }
        }
        if (ds == null) {
            System.err.println("No data source " + args[0] + " in csdatasources.xml");
            System.exit(1);
        }
        CubeServer server = new CubeServer(ds, CubeData.load());
        server.start();
        System.out.println("Cube server " + ds.getName() + ": cube " + server.cube.name + " on "
            + ds.getServer() + ":" + server.getPort()
            + (server.xmla != null ? ", XMLA on http://" + ds.getServer() + ":" + server.getXmlaPort() + "/xmla" : ""));
    }

    public CubeData getCube() {
        return cube;
    }

    public synchronized void start() throws IOException {
        listener = new ServerSocket(dataSource.getPort(), 50, InetAddress.getByName(dataSource.getServer()));
        Thread acceptor = new Thread("cube server " + dataSource.getName()) {
            public void run() {
                while (true) {
                    try {
                        new Session(listener.accept()).start();
                    } catch (IOException e) {
                        return; // closed by shutdown
                    }
                }
            }
        };
        acceptor.start();
        if (dataSource.getStartXMLAProvider()) {
            startXmla();
        }
    }

    public int getPort() {
        return listener.getLocalPort();
    }

    public synchronized int getXmlaPort() {
        return xmla != null ? xmla.getPort() : -1;
    }

    synchronized void startXmla() throws IOException {
        if (xmla == null) {
            xmla = new XmlaProvider(this, dataSource.getServer(), dataSource.getXMLAHttpPort());
            xmlaStarted = new Date();
        }
    }

    synchronized void stopXmla() {
        if (xmla != null) {
            xmla.stop();
            xmla = null;
            xmlaStopped = new Date();
        }
    }

    public void shutdown() {
        stopXmla();
        try {
            listener.close();
        } catch (IOException e) {
            // already closed
        }
        Session[] open;
        synchronized (sessions) {
            open = sessions.values().toArray(new Session[0]);
        }
        for (Session s : open) {
            s.close();
        }
    }

    /** The reply body of the messages that the driver reads without a class to write them. */
    static class Reply {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);

        Reply(byte msgId) throws IOException {
            out.writeByte(msgId);
            out.writeByte(Message.MSG_TYPE_RESPONSE);
            out.writeInt(Message.SIGNATURE);
        }

        Reply string(String s) throws IOException {
            out.writeBoolean(s != null);
            if (s != null) {
                out.writeUTF(s);
            }
            return this;
        }

        Reply integer(int i) throws IOException {
            out.writeInt(i);
            return this;
        }

        Reply bool(boolean b) throws IOException {
            out.writeBoolean(b);
            return this;
        }

        Reply date(Date d) throws IOException {
            out.writeLong(d != null ? d.getTime() : 0);
            return this;
        }

        /** A cell value as Message.writeObject sends it: a double (type 7) or missing (type 10). */
        Reply value(Double d) throws IOException {
            if (d == null) {
                out.writeByte(10);
            } else {
                out.writeByte(7);
                out.writeDouble(d.doubleValue());
            }
            return this;
        }

        /** A member in the layout of Cube.readMember. */
        Reply member(CubeData.Member m) throws IOException {
            integer(m.id).string(m.uniqueName).integer(m.level).integer(m.id).integer(m.children.size());
            bool(m.dim.isMeasures()).bool(false).bool(m.children.isEmpty());
            integer(m.parent != null ? 1 : 0).integer(0);
            if (m.dim.isMeasures()) {
                integer(CubeServerConstants.MDMEASURE_AGGR_SUM);
            }
            return this;
        }

        byte[] toByteArray() {
            return bytes.toByteArray();
        }
    }

    /** One client connection. */
    class Session extends Thread {
        private final Socket socket;
        private final DataOutputStream out;
        private final String id;
        private String user;
        private boolean admin;
        private final Date since = new Date();

        Session(Socket socket) throws IOException {
            super("cube server session");
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
            synchronized (sessions) {
                id = "S" + (++sessionCount);
                sessions.put(id, this);
            }
        }

        void close() {
            synchronized (sessions) {
                sessions.remove(id);
            }
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (!socket.isClosed()) {
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    if (!answer(data)) {
                        break;
                    }
                }
            } catch (Exception e) {
                // the client went away
            } finally {
                close();
            }
        }

        private void send(byte[] body) throws IOException {
            out.writeInt(body.length);
            out.write(body);
            out.flush();
        }

        private void send(Message msg) throws Exception {
            send(msg.putData());
        }

        /** Answers one request; false ends the session. */
        private boolean answer(byte[] data) throws Exception {
            byte msgId = data[0];
            if (msgId == Message.MSG_CONNECT) {
                return connect(data);
            }
            if (user == null) {
                send(new ErrorMessage(ErrorMessage.ERR_AUTHENTICATION, "Not connected"));
                return false;
            }
            DataInputStream body = new DataInputStream(new ByteArrayInputStream(data, 6, data.length - 6));
            CubeData c = cube;
            switch (msgId) {
                case Message.MSG_DISCONNECT:
                    send(new SuccessMessage());
                    return false;
                case Message.MSG_GET_CUBES:
                    send(new CubesMessage(new String[] { c.name }));
                    break;
                case Message.MSG_CUBE_METADATA:
                    String cubeName = readString(body);
                    if (!c.name.equals(cubeName)) {
                        send(new ErrorMessage(ErrorMessage.ERR_NO_SUCH_CUBE, "No such cube: " + cubeName));
                    } else {
                        send(metadata(c));
                    }
                    break;
                case Message.MSG_CUBE_STATUS:
                    CubeStatusMessage request = new CubeStatusMessage();
                    request.getData(data);
                    if (!c.name.equals(request.getCubeName())) {
                        send(new ErrorMessage(ErrorMessage.ERR_NO_SUCH_CUBE, "No such cube: " + request.getCubeName()));
                    } else {
                        CubeStatusMessage reply = new CubeStatusMessage();
                        reply.setStatus(c.status);
                        reply.setCreateDate(c.created);
                        reply.setStartDate(c.started);
                        reply.setStopDate(c.stopped);
                        reply.setLastDataUpdate(c.dataUpdated);
                        reply.setLastSchemaUpdate(c.schemaUpdated);
                        send(reply);
                    }
                    break;
                case Message.MSG_MEMBERSET:
                    send(memberSet(c, readString(body), readString(body), body.readInt()));
                    break;
                case Message.MSG_EXECUTE:
                    ExecuteMessage execute = new ExecuteMessage();
                    execute.getData(data);
                    execute(c, execute.getQuery());
                    break;
                case Message.MSG_EXECUTE_COGNOS:
                    ExecuteCognosMessage executeWithId = new ExecuteCognosMessage();
                    executeWithId.getData(data);
                    execute(c, executeWithId.getQuery());
                    break;
                case Message.MSG_FUNCTIONS:
                    send(new FunctionsMessage(new FunctionInfo[] {
                        new FunctionInfo("Members", FunctionInfo.NO_PARAMS, FunctionInfo.RETURN_SET, FunctionInfo.OBJ_LEVEL),
                        new FunctionInfo("Children", FunctionInfo.NO_PARAMS, FunctionInfo.RETURN_SET, FunctionInfo.OBJ_MEMBER) }));
                    break;
                case Message.MSG_PING_SERVER:
                    send(new SuccessMessage());
                    break;
                default:
                    return administer(msgId, data);
            }
            return true;
        }

        private boolean connect(byte[] data) throws Exception {
            ConnectMessage request = new ConnectMessage();
            request.getData(data);
            String role = cube.authenticate(request.getUid(), request.getPwd());
            ConnectAckMessage ack = new ConnectAckMessage(VERSION, "stand-in cube server " + dataSource.getName(), "en_US", id);
            if (request.getProtocolVersion() != Protocol.version) {
                ack.setBadVersion();
            } else if (role == null) {
                ack.setBadAuthentication();
            } else if (request.isAdmin() && !role.equals("admin")) {
                ack.setBadRole();
            } else {
                user = request.getUid();
                admin = request.isAdmin();
            }
            out.writeInt(Message.SIGNATURE);
            send(ack);
            return ack.acknowleged();
        }

        /** The admin messages; each carries an admin user and password of the data file. */
        private boolean administer(byte msgId, byte[] data) throws Exception {
            Message request;
            String uid;
            String pwd;
            switch (msgId) {
                case Message.MSG_ADMIN_SHUTDOWN_SERVER:
                    ShutdownServerMessage shutdown = new ShutdownServerMessage();
                    request = shutdown;
                    request.getData(data);
                    uid = shutdown.getUid();
                    pwd = shutdown.getPwd();
                    break;
                case Message.MSG_ADMIN_REFRESH_SECURITY:
                    RefreshServerSecurity refresh = new RefreshServerSecurity();
                    request = refresh;
                    request.getData(data);
                    uid = refresh.getAdminUser();
                    pwd = refresh.getAdminPassword();
                    break;
                case Message.MSG_ADMIN_START_XMLA_PROVIDER:
                    XMLAStartMessage start = new XMLAStartMessage();
                    request = start;
                    request.getData(data);
                    uid = start.getAdminUser();
                    pwd = start.getAdminPassword();
                    break;
                case Message.MSG_ADMIN_STOP_XMLA_PROVIDER:
                    XMLAStopMessage stop = new XMLAStopMessage();
                    request = stop;
                    request.getData(data);
                    uid = stop.getAdminUser();
                    pwd = stop.getAdminPassword();
                    break;
                case Message.MSG_XMLA_STATUS:
                    XMLAStatusMessage status = new XMLAStatusMessage();
                    request = status;
                    request.getData(data);
                    uid = status.getAdminUser();
                    pwd = status.getAdminPassword();
                    break;
                case Message.MSG_ADMIN_SHOW:
                    ShowSessions show = new ShowSessions();
                    request = show;
                    request.getData(data);
                    uid = show.getAdminUser();
                    pwd = show.getAdminPassword();
                    break;
                case Message.MSG_ADMIN_CANCEL:
                    CancelSessions cancel = new CancelSessions();
                    request = cancel;
                    request.getData(data);
                    uid = cancel.getAdminUser();
                    pwd = cancel.getAdminPassword();
                    break;
                case Message.MSG_ADMIN_STAT_JVM:
                    StatJVMMessage stat = new StatJVMMessage();
                    request = stat;
                    request.getData(data);
                    uid = stat.getUid();
                    pwd = stat.getPwd();
                    break;
                case Message.MSG_ADMIN_UPDATE_SERVER_CONFIG:
                    UpdateServerConfigMessage update = new UpdateServerConfigMessage();
                    request = update;
                    request.getData(data);
                    uid = update.getAdminUser();
                    pwd = update.getAdminPassword();
                    break;
                default:
                    send(new ErrorMessage(ErrorMessage.ERR_NOT_IMPLEMENTED, "Message " + msgId + " is not implemented by this server"));
                    return true;
            }
            if (!"admin".equals(cube.authenticate(uid, pwd))) {
                send(new ErrorMessage(ErrorMessage.ERR_AUTHENTICATION, "An admin user and password are required"));
                return true;
            }
            switch (msgId) {
                case Message.MSG_ADMIN_SHUTDOWN_SERVER:
                    send(new SuccessMessage("Shutting down"));
                    shutdown();
                    return false;
                case Message.MSG_ADMIN_REFRESH_SECURITY:
                    cube.reloadUsers();
                    send(new SuccessMessage("Users read again"));
                    break;
                case Message.MSG_ADMIN_START_XMLA_PROVIDER:
                    startXmla();
                    send(new SuccessMessage("XMLA provider started on port " + getXmlaPort()));
                    break;
                case Message.MSG_ADMIN_STOP_XMLA_PROVIDER:
                    stopXmla();
                    send(new SuccessMessage("XMLA provider stopped"));
                    break;
                case Message.MSG_XMLA_STATUS:
                    XMLAStatusMessage reply = new XMLAStatusMessage();
                    synchronized (CubeServer.this) {
                        reply.setStatus(xmla != null ? CubeServerConstants.XMLA_STATE_STARTED : CubeServerConstants.XMLA_STATE_STOPPED);
                        reply.setStartDate(xmlaStarted);
                        reply.setStopDate(xmlaStopped);
                    }
                    send(reply);
                    break;
                case Message.MSG_ADMIN_SHOW:
                    ShowSessions shown = new ShowSessions(((ShowSessions) request).getRequest(), "", "");
                    shown.setMsgType(Message.MSG_TYPE_RESPONSE);
                    StringBuffer list = new StringBuffer();
                    synchronized (sessions) {
                        for (Session s : sessions.values()) {
                            list.append(list.length() > 0 ? "!!" : "").append(s.id).append(' ').append(s.user)
                                .append(s.admin ? " admin" : "").append(" since ").append(s.since);
                        }
                    }
                    shown.setReply(list.toString());
                    send(shown);
                    break;
                case Message.MSG_ADMIN_CANCEL:
                    String target = ((CancelSessions) request).getRequest();
                    Session victim;
                    synchronized (sessions) {
                        victim = sessions.get(target);
                    }
                    CancelSessions cancelled = new CancelSessions();
                    cancelled.setMsgType(Message.MSG_TYPE_RESPONSE);
                    cancelled.setReply(victim != null ? "Session " + target + " cancelled" : "No session " + target);
                    send(cancelled);
                    if (victim != null) {
                        victim.close();
                    }
                    return victim != this;
                case Message.MSG_ADMIN_STAT_JVM:
                    Runtime rt = Runtime.getRuntime();
                    send(new SuccessMessage("Memory: free " + rt.freeMemory() + ", total " + rt.totalMemory() + ", max "
                        + rt.maxMemory() + "; threads " + Thread.activeCount() + "; processors " + rt.availableProcessors()));
                    break;
                case Message.MSG_ADMIN_UPDATE_SERVER_CONFIG:
                    String[] nameValue = ((UpdateServerConfigMessage) request).getCommand().split("=", 2);
                    StringBuffer reason = new StringBuffer();
                    if (nameValue.length != 2 || !DataSource.validateParamName(nameValue[0].trim())) {
                        send(new ErrorMessage(ErrorMessage.ERR_INVALID_MSG_FMT, "Expected NAME=value with a server parameter name"));
                    } else if (DataSource.validateParamValue(nameValue[0].trim(), nameValue[1].trim(), reason) == null) {
                        send(new ErrorMessage(ErrorMessage.ERR_INVALID_MSG_FMT, reason.toString()));
                    } else {
                        dataSource.getAllProperties().setProperty(nameValue[0].trim().toUpperCase(), nameValue[1].trim());
                        send(new SuccessMessage(nameValue[0].trim().toUpperCase() + " set"));
                    }
                    break;
            }
            return true;
        }

        /**
         * A statement: "+verb [cube]" is an admin command (start, stop, rebuild, clear), anything
         * else an MDX query answered with a result set.
         */
        private void execute(CubeData c, String query) throws Exception {
            query = query.trim();
            if (query.startsWith("+")) {
                String[] words = query.substring(1).trim().split("\\s+", 2);
                String verb = words[0].toLowerCase();
                if (!admin) {
                    send(new ErrorMessage(ErrorMessage.ERR_AUTHENTICATION, "Admin commands need an admin connection"));
                } else if (words.length < 2 || !words[1].equals("[" + c.name + "]")) {
                    send(new ErrorMessage(ErrorMessage.ERR_NO_SUCH_CUBE, "Expected +" + verb + " [" + c.name + "]"));
                } else if (verb.equals("start")) {
                    c.status = CubeServerConstants.CUBE_STATE_RUNNING;
                    c.started = new Date();
                    send(new SuccessMessage("Cube " + c.name + " started"));
                } else if (verb.equals("stop")) {
                    c.status = CubeServerConstants.CUBE_STATE_STOPPED;
                    c.stopped = new Date();
                    send(new SuccessMessage("Cube " + c.name + " stopped"));
                } else if (verb.equals("rebuild")) {
                    cube = CubeData.load();
                    send(new SuccessMessage("Cube " + c.name + " rebuilt from its data file"));
                } else if (verb.equals("clear")) {
                    send(new SuccessMessage("Cube " + c.name + " has no cache to clear"));
                } else {
                    send(new ErrorMessage(ErrorMessage.ERR_INVALID_MSG_FMT, "Unknown admin command: +" + words[0]));
                }
                return;
            }
            MdxQuery q;
            try {
                q = new MdxQuery(c, query);
            } catch (IllegalArgumentException e) {
                send(new ErrorMessage(ErrorMessage.ERR_INVALID_MSG_FMT, e.getMessage()));
                return;
            }
            if (!c.isRunning()) {
                send(new ErrorMessage(ErrorMessage.ERR_NO_SUCH_CUBE, "The cube " + c.name + " is not running"));
                return;
            }
            send(resultSet(c, q));
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }

    /** The reply to a metadata request, read by CubeMetaDataMessageClient. */
    static byte[] metadata(CubeData c) throws IOException {
        Reply r = new Reply(Message.MSG_CUBE_METADATA_CLIENT);
        r.string(c.name).string(VERSION).date(c.created).date(c.started).date(c.stopped);
        r.date(c.schemaUpdated).date(c.dataUpdated).integer(c.status);
        if (c.isRunning()) {
            r.integer(c.dims.size());
            for (CubeData.Dim d : c.dims) {
                int type = d.isMeasures() ? CubeServerConstants.DIMENSION_TYPE_MEASURES : CubeServerConstants.DIMENSION_TYPE_REGULAR;
                r.string(d.name).integer(d.number).integer(0).integer(type).integer(d.members.size());
                r.string(d.getDefaultMember().uniqueName).integer(1);
                // its one hierarchy, named as the dimension
                r.string(d.name).string(d.getUniqueName()).integer(d.number).integer(CubeServerConstants.HIERARCHYTYPE_BALANCED);
                r.integer(0).integer(d.members.size()).string(d.getDefaultMember().uniqueName);
                r.string(d.all != null ? d.all.uniqueName : null).bool(d.isMeasures()).integer(0);
                r.integer(d.levels.size());
                for (int l = 0; l < d.levels.size(); l++) {
                    int levelType = (d.all != null && l == 0) ? CubeServerConstants.MDLEVEL_TYPE_ALL : CubeServerConstants.MDLEVEL_TYPE_REGULAR;
                    r.string(d.levels.get(l)).integer(d.number).integer(l).integer(levelType);
                    r.integer(d.getLevelMembers(l).size()).integer(0).integer(0);
                }
            }
        }
        r.string(c.description);
        return r.toByteArray();
    }

    /** The reply to a member set request, read by MemberSetMessageClient. */
    static byte[] memberSet(CubeData c, String cubeName, String objectName, int relation) throws Exception {
        if (!c.name.equals(cubeName)) {
            return new ErrorMessage(ErrorMessage.ERR_NO_SUCH_CUBE, "No such cube: " + cubeName).putData();
        }
        List<CubeData.Member> members = c.relations(objectName, relation);
        Reply r = new Reply(Message.MSG_MEMBERSET_CLIENT);
        r.string(objectName).integer(relation).string(c.name).integer(c.status).date(c.dataUpdated).date(c.schemaUpdated);
        r.integer(members.size());
        if (!members.isEmpty()) {
            r.integer(members.get(0).dim.number);
            for (CubeData.Member m : members) {
                r.member(m);
            }
        }
        return r.toByteArray();
    }

    /** The reply to a query, read by ResultSetMessageClient: axes, slicer and cells. */
    static byte[] resultSet(CubeData c, MdxQuery q) throws IOException {
        Reply r = new Reply(Message.MSG_RESULTSET);
        r.bool(false).bool(false).string("STMT").string(c.name).integer(c.status).date(c.dataUpdated).date(c.schemaUpdated);
        r.integer(0); // no calculated members
        r.integer(q.axes.size());
        for (List<CubeData.Member[]> axis : q.axes) {
            r.integer(axis.size());
            if (axis.isEmpty()) {
                continue;
            }
            int width = axis.get(0).length;
            r.integer(width);
            for (int m = 0; m < width; m++) {
                r.integer(axis.get(0)[m].dim.number);
            }
            for (int m = 0; m < width; m++) {
                Map<Integer, CubeData.Member> distinct = new LinkedHashMap<Integer, CubeData.Member>();
                for (CubeData.Member[] tuple : axis) {
                    distinct.put(tuple[m].id, tuple[m]);
                }
                r.integer(distinct.size());
                for (CubeData.Member member : distinct.values()) {
                    r.member(member);
                }
            }
            for (CubeData.Member[] tuple : axis) {
                for (CubeData.Member member : tuple) {
                    r.integer(member.id);
                }
            }
            r.integer(0); // no properties
        }
        r.integer(q.slicer.length > 0 ? 1 : 0);
        if (q.slicer.length > 0) {
            r.integer(q.slicer.length);
            for (CubeData.Member m : q.slicer) {
                r.integer(m.dim.number);
            }
            for (CubeData.Member m : q.slicer) {
                r.member(m);
            }
        }
        r.integer(q.getCellCount());
        for (int i = 0; i < q.getCellCount(); i++) {
            r.value(q.getCell(q.getLocation(i)));
        }
        return r.toByteArray();
    }
}
