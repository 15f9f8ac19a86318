package com.ibm.cubeservices.mdx.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.cubeservices.mdx.api.CubeServerClient;
import com.ibm.cubeservices.mdx.api.MDXDriver;
import com.ibm.cubeservices.mdx.api.StandInCubeServer;
import com.ibm.cubeservices.mdx.common.CubeServerConstants;

import org.junit.Rule;
import org.junit.Test;

/** The admin messages over a connection's protocol: requests with the admin's credentials, replies read back. */
public class AdminMessagesTest {

    @Rule
    public StandInCubeServer server = new StandInCubeServer();

    @Test
    public void adminMessagesAreAnsweredAndTheirRepliesRead() throws Exception {
        CubeServerClient con = (CubeServerClient) new MDXDriver().getConnection("Sales");
        // Messages go over this connection's own protocol, so the session listed below is this
        // connection's.
        Protocol protocol = con.getProtocol();
        String user = StandInCubeServer.USER;
        String pwd = StandInCubeServer.PASSWORD;

        assertTrue(protocol.sendMessage(new PingServerMessage()) instanceof SuccessMessage);
        XMLAStatusMessage status = (XMLAStatusMessage) protocol.sendMessage(new XMLAStatusMessage(user, pwd));
        assertEquals(CubeServerConstants.XMLA_STATE_STARTED, status.getStatus());
        // Stopping XMLA changes server state, which is safe to do because the rule gives each test
        // its own server.
        assertTrue(protocol.sendMessage(new XMLAStopMessage(user, pwd)) instanceof SuccessMessage);
        status = (XMLAStatusMessage) protocol.sendMessage(new XMLAStatusMessage(user, pwd));
        assertEquals(CubeServerConstants.XMLA_STATE_STOPPED, status.getStatus());

        ShowSessions shown = (ShowSessions) protocol.sendMessage(new ShowSessions("sessions", user, pwd));
        // The reply must begin with this connection's session, under the admin user.
        assertTrue(shown.getReply(), shown.getReply().startsWith(con.getSessionId() + " mdx since"));

        // Admin messages carry their own credentials. A wrong password comes back as an error
        // reply, not as an exception.
        ErrorMessage refused = (ErrorMessage) protocol.sendMessage(new RefreshServerSecurity(user, "wrong"));
        assertEquals(ErrorMessage.ERR_AUTHENTICATION, refused.getErrorCode());
        con.close();
    }
}
