package com.zalnenex.util.log;

import com.zalnenex.util.error.Assertion;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * Logging mechanism feature.  Logging can be controled in a number of ways.<ul>
 *     <li> assertion messages can be suppressed</li>
 *     <li> logging can be turned off to prevent any messages from appearing. </li>
 *     <li> overriding String based messages to provide default log implementation </li>
 * </ul>
 */
public class Log
{
    /** The output destination for the Log message */
    private static PrintWriter log = new PrintWriter(System.err);
    /** A formatter of the messages going to the log */
    private static MessageFormatter formatter = new MessageFormatter();
    /** A flag indicating if assertions will be logged or not */
    private static boolean assertionLoggingEnabled = true;
    /** A flag indicating if logging will happen with Zalnenex logging faculties */
    private static boolean sendToAASLog = true;
    /** A flag indicating if logging will happen to a java.io.Writer */
    private static boolean sendToWriter = false;

    /**
     * set a flag indicating if messages should go to the Zalnenex log
     * @param sendToAASLog flag for sending messages to Zalnenex log
     */
    public static void setSendToLog(boolean sendToAASLog) {
        // With the defaults, messages go only to the Zalnenex log and not to the writer.
        Log.sendToAASLog = sendToAASLog;
    }
    /**
     * get the flag indicating if the log should send messages to the Zalnenex log
     * @return indicating if the log should send messages to the Zalnenex log
     */
    public static boolean getSendToLog() {
        return sendToAASLog;
    }
    /**
     * set a flag indicating if messages should go to a writer
     * @param sendToWriter flag for sending messages to writer
     */
    public static void setSendToWriter(boolean sendToWriter) {
       Log.sendToWriter = sendToWriter;
}
    /**
     * get the flag indicating if the log should send messages to a writer
     * @return indicating if the log should send messages to a writer
     */
    public static boolean getSendToWriter() {
        return sendToWriter;
    }
    /**
     * Enable the logging of assertions.
     * @param flag turning assertion logging on or off
     */
    public static void setAssertionLoggingEnabled(boolean flag) {
        assertionLoggingEnabled = flag;
    }
    /**
     * This API allows you to determine if the Assertion Logging is enabled.
     * @return boolean which returns <code>true</code>, if Assertion logging is enabled.
     */
    public static boolean isAssertionLoggingEnabled(boolean value) {
        // The parameter is ignored; only the stored flag is returned.
        return assertionLoggingEnabled;
    }
    /**
     * accessor for the log destination
     */
    public static Writer getLogDestination() {
        return log;
    }
    /**
     * set the log destination
     * @param writer
     */
    static public void setLogDestination(Writer writer) {
        // A null writer turns writer output off even when sendToWriter is true.
        if (writer == null)
            log = null;
        else
            log = new PrintWriter(writer);
    }
    /**
     * Log a message; assertion messages are skipped when assertion logging is disabled.
     * @param message parameter to log
     */
    static public void log(Message message) {
        if (message != null) {
            // Only ASSERTION-level messages are filtered; every other level is always sent.
            if (assertionLoggingEnabled || (message.getLevel() != Message.ASSERTION)){
                sendMessage(message);
            }
        }
    }
    /**
     * Log a string message.
     * @param text
     */
    static public void log(String text) {
        // Plain strings skip the assertion filter and the null check. A null text is passed
        // through as is.
        sendMessage(text);
    }

    private static void sendMessage(String text){
        // send the message to the writer
        if (log != null && sendToWriter) {
            // flush runs after every message, so output is not held in the PrintWriter buffer.
            log.println(formatter.format(text));
            log.flush();
        }
        // send to the Zalnenex log if that is enabled
        if (sendToAASLog)
            new com.zalnenex.util.Message(Message.DEBUG, "Reporting", text).send();
    }
    private static void sendMessage(Message message){
        // send the message to the writer
        if (log != null && sendToWriter) {
            log.println(formatter.format(message));
            log.flush();
        }
        // send to the Zalnenex log if that is enabled
        if (sendToAASLog){
            // This sends through com.zalnenex.util.Message, a class outside this package that has
            // the same simple name as this package's Message. This package's Message is only the
            // source of the level constant and text.
            new com.zalnenex.util.Message(message.getLevel(), "Reporting", message.getMessageText()).send();
        }
    }
    /**
     * sets the meessage formatter for log implementation
     * @param formatter
     */
    static public void setFormatter(MessageFormatter formatter) {
        // Log has no null-formatter check of its own, so this assertion keeps formatter non-null
        // for sendMessage.
        Assertion.isNotNull(formatter);
        Log.formatter = formatter;
    }
}
