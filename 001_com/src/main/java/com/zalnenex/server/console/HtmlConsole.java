/*
 * Serves a console to a web session. Command output is written into an in-memory buffer that
 * getResponses drains, getMessages renders queued messages as text, and sendCommand runs commands
 * and keeps a short history. A background loop trims the message queue every minute, and validate
 * closes the console once the session has been idle past the server's telnet timeout.
 */
package com.zalnenex.server.console;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.command.Command;
import com.zalnenex.server.session.Session;
import com.zalnenex.util.Message;

import java.io.BufferedWriter;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Vector;

public class HtmlConsole extends Console {
    /**
     * Upper bound that _run trims the message queue to.
     */
    private static final int MESSAGEQ_MAX = 50;
    /**
     * Most commands kept in cmdHist; past this the oldest is dropped.
     */
    private static final int COMMANDHISTORY_MAX = 25;
    private Vector cmdHist = new Vector();
    /**
     * Time of the last sendCommand, used by validate for the idle timeout and by getStatistics.
     */
    private long lastAccess = System.currentTimeMillis();
    /**
     * Buffer behind the PrintWriter given to the super constructor; getResponses reads and empties
     * it.
     */
    private CharArrayWriter response;

    /**
     * Chains a PrintWriter through a BufferedWriter into a CharArrayWriter, so written text
     * reaches response only once it is flushed.
     */
    public static HtmlConsole createHtmlConsole(Session session, Locale locale) throws IOException {
        CharArrayWriter bou = new CharArrayWriter();
        BufferedWriter bw = new BufferedWriter(bou);
        PrintWriter pw = new PrintWriter(bw);

        return new HtmlConsole(session, locale, pw, bou);
    }
    
    private HtmlConsole(Session session, Locale locale, PrintWriter in, CharArrayWriter bou) throws IOException {
        super(session.getFullName(), locale, null, in, Server.getMessageLevel(), 8);
        response = bou;
        username = session.getUser().getPrimaryName();
    }

    /**
     * Every 60 seconds, calls nextElement on msgQueue while it holds more than MESSAGEQ_MAX
     * entries. Sleep interruptions are ignored, and the loop ends once thread is null.
     */
    protected void _run() {
        while (thread != null) {
            try {
                Thread.sleep(60000);
            } catch (Exception ie) {
            }
            synchronized (msgQueue) {
                while (msgQueue.size() > MESSAGEQ_MAX)
                    msgQueue.nextElement();
            }
        }
    }

    public boolean isRemote() {
        return true;
    }

    public boolean isLog() {
        return false;
    }

    public String getTypeName() {
        return (ZalneNex.getDefaultString("CONSOLETYPE_HTML"));
    }

    public String getTopicName() {
        return "Console";
    }

    /**
     * Input arrives only through sendCommand, so reading always fails.
     */
    public String readLine() throws IOException {
        throw new IOException();
    }
    
    public String getMessages() {
        // Convert the Message objects to strings for HTML display.
        StringBuffer buf = new StringBuffer();
        Object[] list = msgQueue.toArray();
        int i = list.length;

        // Walks the snapshot from its last element to its first, skipping nulls, and puts each
        // message on its own CRLF-ended line.
        while (--i >= 0) {
            Message msg = (Message) list[i];
            if (msg != null) {
                buf.append(msg.toString());
                buf.append("\r\n");
            }
        }

        return buf.toString();
    }

    /**
     * Returns everything written since the previous call and resets the buffer, so each response
     * is returned only once.
     */
    public String getResponses() {
        String resp = response.toString();
        response.reset();
        return resp;
    }

    public synchronized String[] getCommandHistory() {
        String[] commands = new String[cmdHist.size()];
        cmdHist.toArray(commands);
        return commands;
    }

    /**
     * Synchronized so that commands from one console run one at a time and the history stays
     * consistent.
     */
    public synchronized boolean sendCommand(String cmdstr) {
        lastAccess = System.currentTimeMillis();
        if (Server.isRunning() && cmdstr != null) {
            Command.processCommand(this, cmdstr);
            if (out != null) {
                // Ensure the response is flushed to the client.
                out.flush();
            }
            // Save the command to our history
            for (int i = 0; i < cmdHist.size(); i++) {
                // A repeat, compared case-insensitively, is moved to the end instead of being
                // stored twice; past 25 entries the oldest is removed.
                if (((String) cmdHist.elementAt(i)).equalsIgnoreCase(cmdstr)) {
                    cmdHist.removeElementAt(i);
                    break;
                }
            }
            cmdHist.addElement(cmdstr);
            if (cmdHist.size() > COMMANDHISTORY_MAX)
                cmdHist.removeElementAt(0);
        }

        // Return true if the session has ended.
        return (out == null);
    }

    /**
     * The timeout is in minutes and is compared with whole elapsed minutes. With ti 5, 299999 ms
     * idle gives 4 and keeps the console, while 300000 ms gives 5 and closes it; ti of 0 or less
     * never closes it. The notice is both sent and dispatched to this console before closing.
     */
    public void validate() {
        int ti = Server.getServer().getTelnetTimeout();
        long diff = System.currentTimeMillis() - lastAccess;
        if (ti > 0 && ti <= diff / 60000) {
            Message msg = new Message(Message.SYSTEM, getFullName(), -186);
            msg.send();
            dispatchMessage(msg);
            close();
        }
    }

    public com.zalnenex.server.Statistics getStatistics() {
        Statistics statistics = super.getStatistics();
        if (username != null)
            statistics.put("STATUSER", username);
        statistics.putElapseTime("STATSESS_LASTPING", System.currentTimeMillis() - lastAccess);
        return statistics;
    }

}
