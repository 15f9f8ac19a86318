// Stand-in for the installer engine's program: runs an installer project's actions and console steps in silent or console mode and holds its variables.
package com.zerog.ia.installer;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The installer project, a properties file on the class path (installer/project.properties),
 * names:
 * <ul>
 * <li>variable.NAME: the variables' first values; a response file (-f) overrides them</li>
 * <li>preinstall.N, silent.N, console.N, install.N: the classes run in each phase, in order of N;
 * an entry may end in "if NAME=value" to run only while that variable has that value</li>
 * <li>folder.N: folders laid under $USER_INSTALL_DIR$ (with their files where installer/to_pack/
 * on the class path holds the folder), and file.N: files copied there from installer/to_pack/
 * ("file.N=bin/a.txt > other/a.txt" puts it elsewhere)</li>
 * </ul>
 * Usage: Installer [-i silent|console] [-f response.properties]. The exit code is 0, or the code
 * that the custom code aborted with, or 1 when an action raised a fatal error.
 */
public class Installer {

    public static final String PROJECT = "installer/project.properties";

    private final Map variables = new HashMap();
    private final Properties project = new Properties();
    private final InstallerProxy installerProxy = new InstallerProxy(variables);
    private final List uninstallRecords = new ArrayList();

    public Installer(String mode, Properties response) throws IOException {
        InputStream in = Installer.class.getClassLoader().getResourceAsStream(PROJECT);
        if (in == null) {
            throw new IOException("no installer project " + PROJECT + " on the class path");
        }
        project.load(in);
        in.close();
        for (Iterator it = project.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            if (key.startsWith("variable.")) {
                variables.put(key.substring("variable.".length()), project.getProperty(key));
            }
        }
        variables.put("INSTALLER_UI", mode.toUpperCase());
        variables.put("IA_PROJECT_DIR", "installer");
        variables.put("INSTALLER_TEMP_DIR", System.getProperty("java.io.tmpdir"));
        variables.put("JAVA_HOME", System.getProperty("java.home"));
        variables.put("EXTRACTOR_DIR", System.getProperty("user.dir"));
        for (Iterator it = response.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            variables.put(key, response.getProperty(key));
        }
    }

    public Map getVariables() {
        return variables;
    }

    /** The classes of a phase, with their conditions met now (all of them when all is true). */
    private List entries(String phase, boolean all) {
        List list = new ArrayList();
        for (int i = 1; project.getProperty(phase + "." + i) != null; i++) {
            String entry = project.getProperty(phase + "." + i).trim();
            int cond = entry.indexOf(" if ");
            if (cond > 0) {
                String test = entry.substring(cond + 4).trim();
                int eq = test.indexOf('=');
                String value = installerProxy.substitute("$" + test.substring(0, eq).trim() + "$");
                entry = entry.substring(0, cond).trim();
                if (!all && !value.equalsIgnoreCase(test.substring(eq + 1).trim())) {
                    continue;
                }
            }
            list.add(entry);
        }
        return list;
    }

    private void runActions(String phase) throws Exception {
        List list = entries(phase, true);
        for (int i = 0; i < list.size(); i++) {
            // conditions are read as each turn comes, after earlier actions set variables
            String name = (String) list.get(i);
            if (!entries(phase, false).contains(name)) {
                continue;
            }
            CustomCodeAction action = (CustomCodeAction) Class.forName(name).newInstance();
            ByteArrayOutputStream record = new ByteArrayOutputStream();
            installerProxy.setLogOutput(new DataOutputStream(record));
            action.setInstallerProxy(installerProxy);
            IASys.out.println(action.getInstallStatusMessage());
            try {
                action.install(installerProxy);
            } catch (FatalInstallException e) {
                throw e;
            } catch (Exception e) {
                // any other failure of one action is reported and the install goes on
                IASys.out.println(name + ": " + e);
            }
            if (record.size() > 0) {
                uninstallRecords.add(new Object[] { name, record.toByteArray() });
            }
        }
    }

    private void runConsoleSteps() throws Exception {
        CustomCodeConsoleProxy proxy = new CustomCodeConsoleProxy(variables);
        CustomCodeConsoleAction.setConsoleProxy(proxy);
        List steps = entries("console", true);
        Map made = new HashMap();
        int i = 0;
        while (i < steps.size()) {
            String name = (String) steps.get(i);
            if (!entries("console", false).contains(name)) {
                i++;
                continue;
            }
            CustomCodeConsoleAction step = (CustomCodeConsoleAction) made.get(name);
            if (step == null) {
                step = (CustomCodeConsoleAction) Class.forName(name).newInstance();
                made.put(name, step);
            }
            if (!step.setup()) {
                i++;
                continue;
            }
            IASys.out.println();
            IASys.out.println("===============================================================================");
            IASys.out.println(proxy.substitute(step.getTitle()));
            IASys.out.println("-------------------------------------------------------------------------------");
            try {
                step.executeConsoleAction();
                i++;
            } catch (PreviousRequestException e) {
                // back to the step before that applies now
                do {
                    i--;
                } while (i > 0 && !entries("console", false).contains(steps.get(i)));
                i = Math.max(0, i);
            }
        }
    }

    /** Lays the product's folders and packed files under the install folder. */
    private void installFiles() throws IOException {
        File home = new File(installerProxy.substitute("$USER_INSTALL_DIR$"));
        for (int i = 1; project.getProperty("folder." + i) != null; i++) {
            File dir = new File(home, project.getProperty("folder." + i));
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // a folder that the installer packs (a folder on the class path) comes with its files
            URL packed = installerProxy.getResource("$IA_PROJECT_DIR$/to_pack/" + project.getProperty("folder." + i));
            if (packed != null && "file".equals(packed.getProtocol())) {
                copyTree(new File(URI.create(packed.toString())).toPath(), dir.toPath());
            }
        }
        for (int i = 1; project.getProperty("file." + i) != null; i++) {
            String[] name = project.getProperty("file." + i).split("\\s*>\\s*");
            URL url = installerProxy.getResource("$IA_PROJECT_DIR$/to_pack/" + name[0]);
            if (url == null) {
                throw new IOException("the installer holds no " + name[0]);
            }
            File target = new File(home, name[name.length - 1]);
            target.getParentFile().mkdirs();
            InputStream in = url.openStream();
            OutputStream out = new FileOutputStream(target);
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
        }
    }

    private static void copyTree(Path from, Path to) throws IOException {
        Iterator it = Files.walk(from).iterator();
        while (it.hasNext()) {
            Path p = (Path) it.next();
            Path target = to.resolve(from.relativize(p).toString());
            if (Files.isDirectory(p)) {
                Files.createDirectories(target);
            } else {
                Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Keeps the variables and each action's uninstall record in UninstallerData. */
    private void writeUninstallerData() throws IOException {
        File data = new File(installerProxy.substitute("$USER_INSTALL_DIR$"), "UninstallerData");
        data.mkdirs();
        Properties vars = new Properties();
        for (Iterator it = variables.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (e.getValue() instanceof String) {
                vars.setProperty((String) e.getKey(), (String) e.getValue());
            }
        }
        OutputStream out = new FileOutputStream(new File(data, "installvariables.properties"));
        vars.store(out, "installer variables");
        out.close();
        for (int i = 0; i < uninstallRecords.size(); i++) {
            Object[] r = (Object[]) uninstallRecords.get(i);
            out = new FileOutputStream(new File(data, (i + 1) + "_" + r[0] + ".log"));
            out.write((byte[]) r[1]);
            out.close();
        }
    }

    /** Runs the whole install; returns the exit code. */
    public int run() {
        try {
            runActions("preinstall");
            if ("CONSOLE".equals(variables.get("INSTALLER_UI"))) {
                runConsoleSteps();
            } else {
                runActions("silent");
            }
            installFiles();
            runActions("install");
            writeUninstallerData();
            IASys.out.println("Installation complete: " + installerProxy.substitute("$USER_INSTALL_DIR$"));
            return 0;
        } catch (IAProxy.AbortInstallation e) {
            IASys.out.println("Installation aborted (" + e.code + ")");
            return e.code;
        } catch (Exception e) {
            IASys.out.println("Installation failed: " + e);
            return 1;
        }
    }

    public static void main(String[] args) throws IOException {
        String mode = "silent";
        Properties response = new Properties();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("-i")) {
                mode = args[i + 1];
            } else if (args[i].equals("-f")) {
                InputStream in = new FileInputStream(args[i + 1]);
                response.load(in);
                in.close();
            }
        }
        System.exit(new Installer(mode, response).run());
    }
}
