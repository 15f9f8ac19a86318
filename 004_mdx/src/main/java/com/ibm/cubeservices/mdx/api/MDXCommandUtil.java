/*
 * Non-interactive counterpart of MDXCommandLine: the constructor opens a connection in the same
 * three modes and remembers which was used. runAdminCommand sends a command only on an admin
 * connection with a session id, and disconnect closes the connection when a session id is present.
 */
package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

import java.io.PrintStream;

public class MDXCommandUtil {
    PrintStream err;
    PrintStream out;
    public static int ADMIN = 1;
    public static int XMLA = 2;
    private IConnection con;
    private int connectType;

    public void runAdminCommand(String admCmd) throws MDXException {
        if ( (connectType == ADMIN) && (con != null) && (con.getSessionId() != null) ) {
            IStatement stmt = con.getStatement();

            // Commands are sent with a leading "+", added when missing, so "stop" is sent as
            // "+stop".
            if (!admCmd.startsWith("+")) {
                admCmd = "+" + admCmd;
            }
            IResultSet rs = stmt.execute(admCmd);

        } else {
            // Thrown when the mode is not ADMIN, no connection exists or the session has no id.
            throw new IllegalStateException();
        }
    }

    public void disconnect() throws MDXException {

        if ( (con != null) && (con.getSessionId() != null) && (con.getSessionId() != null) )
        {
            con.close();
        }
    }

    public MDXCommandUtil(String dsn, int type) throws Exception {

        err = System.err;
        out = System.out;

        init(dsn, type);
    }

    /**
     * Mirrors the connection setup in MDXCommandLine; connectType is stored first so
     * runAdminCommand can check it later.
     */
    private void init(String dsn, int type) throws Exception {
        connectType = type;
        if (type == XMLA) {
            XMLADriver drv = new XMLADriver();
            con = drv.getConnection(dsn);
        } else {
            MDXDriver drv = null;
            if (type == ADMIN) {
                drv = new MDXDriver("Admin");
            } else {
                drv = new MDXDriver();
            }
            con = drv.getConnection(dsn);
        }

        IStatement stmt = con.getStatement();
        assert (stmt != null);
    }

}
