// Stand-in for the application server's application scripting object: installs an application's archive into the profile and records its deployment in the cell's configuration.
package wsadmin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * An installed application is a Deployment object (named after the application) in its cell's
 * document, with an ApplicationDeployment that fills its deployedObject; the archive is copied to
 * installedApps/CELL/NAME.ear under the profile when the configuration is saved.
 */
public class AdminApp {

    private final AdminConfig config;
    private final File profile;

    public AdminApp(AdminConfig config, File profile) {
        this.config = config;
        this.profile = profile;
    }

    /** Options such as [-appname A -cell C -node N -server S -contents F], by name. */
    private static Map options(String options) {
        Map map = new HashMap();
        // Words pair strictly as name and value, unlike wsadmin, where flags such as
        // -usedefaultbindings stand alone; such a flag here shifts every pair after it.
        String[] words = options.replace('[', ' ').replace(']', ' ').trim().split("\\s+");
        for (int i = 0; i + 1 < words.length; i += 2) {
            map.put(words[i], words[i + 1]);
        }
        return map;
    }

    /** The installed applications' names, one a line. */
    public String list() {
        String[] ids = config.list("Deployment").split("\n");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].length() > 0) {
                sb.append(sb.length() > 0 ? "\n" : "").append(config.showAttribute(ids[i], "name"));
            }
        }
        return sb.toString();
    }

    private String deployment(String name) {
        String id = config.getid("/Deployment:" + name + "/");
        if (id.length() == 0) {
            throw new IllegalArgumentException("Application " + name + " is not installed.");
        }
        return id;
    }

    private File binaries(String cell, String name) {
        return new File(profile, "installedApps/" + cell + "/" + name + ".ear");
    }

    private void copyOnSave(final File from, final File to) {
        config.afterSave(new Runnable() {
            public void run() {
                try {
                    to.getParentFile().mkdirs();
                    Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    System.err.println("Could not copy " + from + " to " + to + ": " + e);
                }
            }
        });
    }

    public void install(String archive, String options) {
        File ear = new File(archive);
        if (!ear.isFile()) {
            throw new IllegalArgumentException("No application archive " + archive);
        }
        Map o = options(options);
        String name = (String) o.get("-appname");
        if (name == null) {
            name = ear.getName().replaceFirst("\\.ear$", "");
        }
        if (config.getid("/Deployment:" + name + "/").length() > 0) {
            throw new IllegalArgumentException("Application " + name + " is installed already.");
        }
        String cell = o.containsKey("-cell") ? (String) o.get("-cell") : config.showAttribute(config.getid("/Cell:/"), "name");
        String cellId = config.getid("/Cell:" + cell + "/");
        if (cellId.length() == 0) {
            throw new IllegalArgumentException("No cell " + cell);
        }
        File target = binaries(cell, name);
        String deployment = config.create("Deployment", cellId, Arrays.asList(new Object[] { new String[] { "name", name } }));
        List attributes = new ArrayList();
        attributes.add(new String[] { "_in", "deployedObject" });
        attributes.add(new String[] { "binariesURL", target.getAbsolutePath() });
        attributes.add(new String[] { "startingWeight", "1" });
        attributes.add(new String[] { "targetNode", String.valueOf(o.get("-node")) });
        attributes.add(new String[] { "targetServer", String.valueOf(o.get("-server")) });
        config.create("ApplicationDeployment", deployment, attributes);
        copyOnSave(ear, target);
    }

    /** Replaces the installed archive with the -contents file of the options. */
    public void update(String name, String contentType, String options) {
        // contentType is ignored here, unlike wsadmin, where it chooses whether the whole
        // application, a module or a single file is replaced.
        String deployment = deployment(name);
        File ear = new File(String.valueOf(options(options).get("-contents")));
        if (!ear.isFile()) {
            throw new IllegalArgumentException("No application archive " + ear);
        }
        String deployed = config.showAttribute(deployment, "deployedObject");
        File target = new File(config.showAttribute(deployed.substring(1, deployed.length() - 1).split(" ")[0], "binariesURL"));
        config.modify(deployment, new ArrayList());
        copyOnSave(ear, target);
    }

    public void uninstall(String name) {
        String deployment = deployment(name);
        String deployed = config.showAttribute(deployment, "deployedObject");
        final File target = new File(config.showAttribute(deployed.substring(1, deployed.length() - 1).split(" ")[0], "binariesURL"));
        config.remove(deployment);
        config.afterSave(new Runnable() {
            public void run() {
                target.delete();
            }
        });
    }
}
