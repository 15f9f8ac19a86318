package com.zalnenex.installer.internal.console;

import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.Log;
import com.zalnenex.installer.util.OSUtil;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.api.pub.SimpleRegistryManager;

import java.io.InputStreamReader;
import java.util.MissingResourceException;

/**
 * All console actions should extend this class
 */
public abstract class ZalnenexConsoleAction extends CustomCodeConsoleAction
{

    /**
     * These values are resolved when the class loads, so they follow whatever locale is in effect
     * at that moment, not later changes.
     */
    protected final static String[] YES_NO = {
        LocaleResource.getResource("ZalnenexConsoleAction.Yes"),
        LocaleResource.getResource("ZalnenexConsoleAction.No")
    };
    
    final static String BACK = LocaleResource.getResource("ZalnenexConsoleAction.Back");
    final static String QUIT = LocaleResource.getResource("ZalnenexConsoleAction.Quit");

    public ConsoleUtils util = null;

    protected SimpleRegistryManager srm = null;

    public ZalnenexConsoleAction() {
        try {
            // The proxy is static in the framework base class; it is copied here so this instance
            // can use it. Either service may stay null if the lookup fails.
            this.consoleProxy = CustomCodeConsoleAction.consoleProxy;
        }
        catch(Throwable t) {
            t.printStackTrace();
        }

        try {
            if(this.consoleProxy != null) {
                util = (ConsoleUtils)this.consoleProxy.getService(ConsoleUtils.class);
            }
        }
        catch(Throwable t) {
            t.printStackTrace();
        }

        try {
            if(this.consoleProxy != null) {
                srm = (SimpleRegistryManager)this.consoleProxy.getService(SimpleRegistryManager.class);
            }
        }
        catch(Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Checks if the operating system is a Windows OS.
     *
     * @return <code>true</code> if the OS is a Windows OS; otherwise, <code>false</code>.
     */
    protected boolean isWindows() {
        return OSUtil.isWindows();
    }

    /**
     * Return a log instance.
     *
     * @return the Log instance
     */
    protected static Log getLog() {
        return Log.getLog();
    }

    /**
     * Return a localized message from message_strings.properties
     *
     * @param key  Message key for the message to retrieve
     * @return  Localized message string value
     */
    protected String getResource(String key) throws MissingResourceException {
        return LocaleResource.getResource(key);
    }

    /**
     * Check whether the localize message exists for the specified key.
     *
     * @param key  Message key for the message to retrieve
     * @return true if a message string exists for the specified key.
     */
    protected boolean doesResourceExist(String key) {
        return LocaleResource.doesResourceExist(key);
    }

    private String readLine() throws PreviousRequestException {
        return IASys.in.readLine();
    }

    public String promptAndGetValue(String prompt, String defaultValue) throws PreviousRequestException {
        // A default is shown in brackets, for example "Port [80]:: ".
        if (defaultValue != null) {
            prompt += " [" + defaultValue + "]";
        }

        prompt += ":: " ;
        IASys.out.print(prompt);

        String enteredValue = readLine();

        // If no value was entered, fall back to the default value
        if (enteredValue == null || enteredValue.length() == 0) {
            // An empty entry takes the default. With no default the result is "", never null.
            enteredValue = defaultValue;
        }

        if (enteredValue == null) {
            enteredValue = "";
        }

        // Check if the user entered Back or Quit and if so, do the right thing
        if (enteredValue.equalsIgnoreCase(BACK)) {
            throw new PreviousRequestException();
        } else if (enteredValue.equalsIgnoreCase(QUIT)) {
            // Quit aborts with status 1. If abortInstallation returns, the entered text is
            // returned as is.
            consoleProxy.abortInstallation(1);
        }

        return enteredValue;
    }

    public void displayErrorMessage(String s) {
        displayMessage(s);
    }

    public void displayMessage(String s) {
        IASys.out.println();
        util.wprintln( s );
        IASys.out.println();
    }

    public void displayInitialPrompt( String s )
    {
        util.wprintln( s );
        IASys.out.println();
    }

    public String promptForPassword(String prompt) throws PreviousRequestException {
        return promptForPassword(prompt, null);
    }

    public String promptForPassword(String prompt, String currentPasswordValue) throws PreviousRequestException {
        boolean reenterPassword = true;
        if (currentPasswordValue != null && currentPasswordValue.length() > 0) {
            // An existing non-empty password is kept unless the user answers yes to changing it.
            reenterPassword = util.promptAndYesNoChoice(getResource("Global.ChangePassword"));
        }
        if (reenterPassword) {
            currentPasswordValue = getPassword(prompt);
        }
        return currentPasswordValue;
    }

    // Reads the password from the terminal with echo turned off
    private String getPassword(String prompt) throws PreviousRequestException {
        String password;
        try {
            util.wprint(prompt + ": ");

            // Reads from /dev/tty through sh with echo off, then restores the saved stty settings.
            // This needs a Unix shell and terminal.
            String[] command = { "sh", "-c", "stty_orig=`stty -g < /dev/tty`; stty -echo < /dev/tty ; IFS= read -r PASSWORD < /dev/tty ; printf '%s\\n' \"$PASSWORD\"; stty $stty_orig < /dev/tty" };

            Process p = Runtime.getRuntime().exec(command);
            InputStreamReader isr = new InputStreamReader(p.getInputStream());
            // The process is waited on before its output is read, so a very long line could fill
            // the pipe before the read starts.
            p.waitFor();

            util.wprintln(""); // Print an empty line to move to a new line after
            // password entry

            StringBuffer sb = new StringBuffer();
            int c;
            while ((c = isr.read()) != -1) {
                sb.append((char) c);
            }
            isr.close();

            password = sb.toString();
            // trim strips the trailing newline but also leading and trailing spaces that are part
            // of the password.
            password = password.trim();  // Trim off the trailing newline
        } catch (Exception ex) {
            // If an exception is thrown while reading in the password we should
            // simply pass the null value up the stack
            return null;
        }

        if (password.equalsIgnoreCase(BACK)) {
            throw new PreviousRequestException();
        } else if(password.equalsIgnoreCase(QUIT)) {
            // Unlike promptAndGetValue, this path checks consoleProxy for null before aborting.
            if(consoleProxy != null) {
                consoleProxy.abortInstallation(1);
            }
        }
        return password;
    }

    /**
     * Returns the index of the substituted previous value, matched ignoring case. It returns 0,
     * the first entry, when nothing matches or an input is null or empty.
     */
    public int findPreviousSettingInList(String[] list, String previousValue)
    {
        if( list == null ) return 0;
        if( list.length == 0 ) return 0;
        if( previousValue == null ) return 0;
        previousValue = consoleProxy.substitute( previousValue );
        for( int i = 0, n = list.length; i < n; i++ ) {
            if( list[i].equalsIgnoreCase( previousValue ) ) {
                return i;
            }
        }
        return 0;
    }
}
