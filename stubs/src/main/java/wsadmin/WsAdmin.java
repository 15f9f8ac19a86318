// Stand-in for the application server's admin scripting program (wsadmin): a Jython prompt over the profile's configuration in local mode, with AdminConfig and AdminApp bound.
package wsadmin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Writer;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

/**
 * Usage: WsAdmin -profile DIR [-lang jython] [-conntype NONE|SOAP|RMI] [-username U -password P].
 * It prompts "wsadmin>" for each line; a line that ends in ':' opens a block that an empty line
 * ends. Each statement runs as at Python's interactive prompt (a value is echoed); an error prints
 * its message on standard error. "quit" or the end of input ends it, without saving what was not saved.
 * No application server runs here, so every connection type works on the profile's files.
 */
public class WsAdmin {

    public static final String PROMPT = "wsadmin>";

    public static void main(String[] args) throws Exception {
        String profile = null;
        String lang = "jython";
        String conntype = "SOAP";
        // -username, -password and any unknown option are skipped unchecked. The real wsadmin uses
        // the credentials to authenticate when security is on.
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("-profile")) {
                profile = args[i + 1];
            } else if (args[i].equals("-lang")) {
                lang = args[i + 1];
            } else if (args[i].equals("-conntype")) {
                conntype = args[i + 1];
            }
        }
        if (profile == null || !lang.equals("jython")) {
            System.err.println("Usage: WsAdmin -profile DIR [-lang jython] [-conntype TYPE] [-username U -password P]");
            System.exit(2);
        }
        ScriptEngine python = new ScriptEngineManager().getEngineByName("python");
        if (python == null) {
            System.err.println("Jython is not on the class path.");
            System.exit(2);
        }
        AdminConfig config = new AdminConfig(new File(profile, "config"));
        python.put("AdminConfig", config);
        python.put("AdminApp", new AdminApp(config, new File(profile)));
        python.eval("import sys\nsys.dont_write_bytecode = True\n");
        Writer out = new PrintWriter(System.out, true);
        python.getContext().setWriter(out);
        python.getContext().setErrorWriter(new PrintWriter(System.err, true));
        if (!conntype.equalsIgnoreCase("NONE")) {
            System.err.println("No application server is running: the " + conntype
                    + " connection works on the configuration of " + profile + ".");
        }

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        StringBuffer block = new StringBuffer();
        boolean open = false;
        while (true) {
            System.out.print(PROMPT);
            System.out.flush();
            String line = in.readLine();
            if (line == null || (block.length() == 0 && (line.trim().equals("quit") || line.trim().equals("exit")))) {
                break;
            }
            if (block.length() == 0) {
                if (line.trim().length() == 0) {
                    continue;
                }
                open = line.trim().endsWith(":");
            }
            block.append(line).append('\n');
            if (open && line.trim().length() > 0) {
                continue;
            }
            python.put("__wsadmin_input", block.toString());
            block.setLength(0);
            open = false;
            try {
                python.eval("exec compile(__wsadmin_input, '<input>', 'single')");
            } catch (ScriptException e) {
                out.flush();
                System.err.println(e.getMessage());
            }
            out.flush();
        }
    }
}
