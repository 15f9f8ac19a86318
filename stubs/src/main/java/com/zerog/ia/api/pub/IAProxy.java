// Stand-in for the installer engine's proxy handed to custom code: installer variables, packed files and services.
package com.zerog.ia.api.pub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class IAProxy implements VariableAccess, ResourceAccess {

    private static final Pattern VARIABLE = Pattern.compile("\\$([A-Za-z_][A-Za-z0-9_.]*|/|:)\\$");

    /** The installer variables, shared by every proxy of one run. */
    protected final Map variables;

    protected IAProxy(Map variables) {
        this.variables = variables;
    }

    private static String key(String name) {
        if (name.length() > 1 && name.startsWith("$") && name.endsWith("$")) {
            return name.substring(1, name.length() - 1);
        }
        return name;
    }

    public String substitute(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = VARIABLE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String name = m.group(1);
            String value;
            if (name.equals("/")) {
                value = File.separator;
            } else if (name.equals(":")) {
                value = File.pathSeparator;
            } else if (name.startsWith("prop.")) {
                value = System.getProperty(name.substring(5), "");
            } else {
                Object v = variables.get(name);
                value = v == null ? "" : v.toString();
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public Object getVariable(String name) {
        return variables.get(key(name));
    }

    public void setVariable(String name, Object value) {
        variables.put(key(name), value);
    }

    /** Packed files are read from the class path, the name first substituted. */
    public URL getResource(String name) {
        String path = substitute(name).replace('\\', '/');
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return IAProxy.class.getClassLoader().getResource(path);
    }

    public File saveURLContentToFile(URL url) throws IOException {
        File f = File.createTempFile("ia", ".tmp");
        InputStream in = url.openStream();
        OutputStream out = new FileOutputStream(f);
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return f;
    }

    public Object getService(Class service) {
        if (service == SimpleRegistryManager.class) {
            return new SimpleRegistryManager();
        }
        if (service == ConsoleUtils.class) {
            return new ConsoleUtils();
        }
        if (service == InstallerResources.class) {
            return new InstallerResources(this);
        }
        // GUIAccess: the stand-in has no windows
        return null;
    }

    /** Stops the run with the given exit code. */
    public void abortInstallation(int code) {
        throw new AbortInstallation(code);
    }

    /** Thrown through the custom code up to the engine's loop, which ends the run. */
    public static class AbortInstallation extends Error {
        public final int code;

        public AbortInstallation(int code) {
            super("installation aborted: " + code);
            this.code = code;
        }
    }
}
