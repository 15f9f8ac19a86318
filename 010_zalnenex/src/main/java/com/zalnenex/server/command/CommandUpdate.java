/*
 * Implements the hidden UPDATE console command, which runs update classes listed in
 * update.properties under the servers directory and rewrites the file with the lines left to run.
 * A line of the form class;arg;arg; names an UpdateCommand class and its arguments, and
 * performCommand splits the arguments, loads the class by name and runs it. Comment lines, blank
 * lines and lines without a separator are copied to the new file, as is any command line whose
 * class fails, while lines that ran are dropped. The new content is gathered in a WriteFileStream
 * and written back through the file manager after the whole file has been read.
 */
package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.application.UpdateCommand;
import com.zalnenex.server.console.Console;
import com.zalnenex.server.file.FileExistsFileRequest;
import com.zalnenex.server.file.FileManager;
import com.zalnenex.server.file.WriteFileStream;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.FileException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

public class CommandUpdate implements ICommand {

    /**
     * File name passed, together with the servers path, to every file request here.
     */
    private String UPDATEFILE = "update.properties";
    /**
     * Splits the class name from the arguments and ends each argument.
     */
    private String SEPARATOR = ";";

    public String getName() {
        return "UPDATE";
    }

    public String getDescription() {
        return ZalneNex.getDefaultString("CMD_UPDATE_DESC");
    }

    public String getUsage() {
        return ZalneNex.getDefaultString("CMD_UPDATE_USAGE");
    }

    public int getFormat() {
        return 0;
    }

    public boolean isRemoteAllowed() {
        return true;
    }

    public boolean isLocalAllowed() {
        return true;
    }

    public boolean isVisible() {
        return false;
    }

    public boolean allowPartialNames() {
        return true;
    }

    public void processCommand(Console console, Object[] objArray,
            CommandTokenizer tokens) throws InvalidCommandArgumentException,
            CommandException, FileException, IOException {

        // Cleared as soon as any line holding a separator is tried, whether or not its command
        // succeeds. It decides the closing info message.
        boolean noCommandPerformed = true;

        // Check if the update.properties file exists.  If not, return.
        FileExistsFileRequest request = new FileExistsFileRequest(getServerPath(), UPDATEFILE);
        boolean exits = false;
        // A missing file, or a file error while checking for it, ends the command quietly with
        // nothing written.
        try {
            exits = ((Boolean) request.dispatchRequest()).booleanValue();
        } catch (FileException fe) {
            return;
        }

        if (!exits) {
            // update.properties file does not exist, return
            return;
        }
        
        FileManager fileManager = null;
        try {
        	// A missing file service is rethrown as a CommandException.
        	fileManager = (FileManager) ServiceManager.getService(ServiceManager.SVC_FILE, null);
        } catch (NotFoundException nfe) {
        	throw new CommandException(nfe);
        }
        
        BufferedReader textReader = null;
        BufferedWriter textWriter = null;
        String line = null;

        // get BufferedReader to read in update.properties
        textReader = fileManager.getReadTextFileRequest(getServerPath(), UPDATEFILE).readFileAsBufferedReader();
        line = textReader.readLine();

        // get BufferedWriter to write out the new update.properties
        WriteFileStream writeFileStream = new WriteFileStream();

        textWriter = writeFileStream.getBufferedWriter();

        while (line != null) {
            // Lines are trimmed first, so the copied lines lose their leading and trailing spaces.
            line = line.trim();

            // Comment lines and empty lines are written back unchanged
            if (line.startsWith("//") || line.equals("")) {
                textWriter.write(line);
                textWriter.newLine();
                line = textReader.readLine();
                continue;
            }

            // check if line contains ';'.  If not, write "line" to
            // the new update.properties file
            int index = line.indexOf(SEPARATOR);
            if (index < 0) {
                textWriter.write(line);
                textWriter.newLine();
                line = textReader.readLine();
                continue;
            }

            try {
                // Perform the command specified in the update.properties file.
                noCommandPerformed = false;
                // Example: pkg.Fix;a;b; gives the class name pkg.Fix and the argument text a;b;.
                performCommand(line.substring(0, index).trim(), line.substring(index + 1).trim(), console);
            } catch (Exception e) {
                // Keep the failed line in the new update.properties file
                textWriter.write(line);
                textWriter.newLine();
            }
            // A line that ran is not written, so it is removed from the rewritten file.
            line = textReader.readLine();
        }

        try {
            // write the kept lines to a new file
            textWriter.flush();
            // The collected lines are written back under the same name, even when no command ran.
            FileManager.getFileManager().getWriteFileRequest(getServerPath(), UPDATEFILE, writeFileStream).dispatchRequest();

            // print message if no command was performed
            if (noCommandPerformed == true) {
                Message msg = new Message(Message.INFO, "", -9607);
                msg.send();
            }
        } catch (Exception e) {
            // A failure while writing back is only reported as a warning.
            Message msg = new Message(Message.WARNING, "", e);
            msg.send();
        }
    }

    private void performCommand(String className, String argString, Console console) throws Exception {

        // Split the arguments of the command
        int numArgs = getNumArgs(argString);
        // Each argument is the text before a separator. For a;b; there are two separators and the
        // arguments are a and b, and any text after the last separator is not passed on.
        String[] args = new String[numArgs];

        for (int i = 0; i < numArgs; i++) {
            args[i] = argString.substring(0, argString.indexOf(SEPARATOR)).trim();
            argString = argString.substring(argString.indexOf(SEPARATOR) + 1).trim();
        }

        UpdateCommand nextKid = null;
        try {
            // The class is loaded by name and built with its no-argument constructor. It must
            // implement UpdateCommand, or the cast fails.
            nextKid = (UpdateCommand) Class.forName(className).newInstance();
            nextKid.processCommand(args);
        } catch (Exception e) {
            Object[] messageArgs = { UPDATEFILE };
            // Every failure is reported as an error naming update.properties and then rethrown, so
            // processCommand keeps the line for the next run.
            Message msg = new Message(Message.ERROR, getName(), -9605, messageArgs, e);
            msg.send();
            throw e;
        }
    }

    private int getNumArgs(String argString) {
        int i = 0;
        // Counts the separators: for a;b; the count is 2.
        while (argString.indexOf(SEPARATOR) >= 0) {
            i += 1;
            argString = argString.substring(argString.indexOf(SEPARATOR) + 1);
        }
        return i;
    }

    private String getServerPath() {
        return fixPath("servers");
    }

    private static String fixPath(String path) {
        // Slashes of either kind are turned into the platform separator. The name servers holds
        // none, so it is returned as is.
        if (File.separatorChar == '\\') {
            return path.replace('/', '\\');
        } else {
            return path.replace('\\', '/');
        }
    }

}
