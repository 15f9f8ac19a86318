package com.ibm.zalnenex.plugins;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.osgi.launch.EquinoxFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.connect.FrameworkUtilHelper;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;

/**
 * The host's part for the IDE plug-in, whose host (the maker's IDE) can't be had: installs the
 * plug-in in a folder, starts an OSGi framework with the IDE's headless bundles (runtime,
 * workspace, JDT) and the plug-in, then the workbench, and runs code inside the plug-in bundle. The
 * workbench needs a display and GTK 3: when no display is set, Xvfb is started if it is installed.
 *
 * The IDE's own classes (org.eclipse.*, SWT, EMF and the maker's tooling under stubs/) come from
 * the class path through boot delegation; the plug-in's classes are loaded by its bundle, so that
 * its resources are found as the IDE finds them.
 *
 * main: runs the example in target/ide-example and prints what the feature adds to a web project
 * and what the preference page keeps.
 */
public class ZalnenexIdeHost {

	static final String PLUGIN_ID = "com.ibm.zalnenex.plugins";

	/**
	 * Started in this order once every bundle is installed. Each name must have been installed
	 * from the class path or as the plug-in, or get() returns null and start fails.
	 */
	private static final String[] STARTED = { "org.apache.felix.scr", "org.eclipse.equinox.common",
			"org.eclipse.core.jobs", "org.eclipse.equinox.registry", "org.eclipse.equinox.preferences",
			"org.eclipse.core.contenttype", "org.eclipse.equinox.app", "org.eclipse.core.runtime",
			"org.eclipse.core.resources", "org.eclipse.jdt.core", PLUGIN_ID };

	/**
	 * Libraries that the workbench's bundles require under the names of the IDE's own builds of them:
	 * the host installs a bundle of that name that holds only a manifest, and their classes come from
	 * the class path jar of the same name, as the IDE's other classes do.
	 */
	private static final String[][] LIBRARY_BUNDLES = { { "org.apache.batik.css", "1.17.0", "batik-css-" },
			{ "org.apache.commons.jxpath", "1.3.0", "commons-jxpath-" } };

	/** Packages of class path jars without a bundle manifest that the workbench's bundles import. */
	private static final String SYSTEM_PACKAGES = "com.ibm.icu.util,org.w3c.css.sac;version=1.3.0,org.w3c.css.sac.helpers;version=1.3.0";

	/**
	 * Packages under these prefixes skip the bundles' wiring and load through the parent loader,
	 * which osgi.parentClassloader=app makes the class path's loader. This is how the IDE's
	 * classes come from the class path.
	 */
	private static final String BOOT_DELEGATION = "org.eclipse.*,org.osgi.*,org.apache.*,com.ibm.wtp.*,"
			+ "com.ibm.etools.*,com.ibm.itp.*,org.junit.*,junit.*,org.hamcrest.*,javax.*,org.w3c.*,org.xml.*";

	/**
	 * Started by display() at most once per JVM; null when DISPLAY was already set or Xvfb could
	 * not be started.
	 */
	private static Process xvfb;

	/** The bundle installed from each jar of the class path, by the jar's path. */
	private static final Map<Path, Bundle> BUNDLES_BY_JAR = new ConcurrentHashMap<>();

	/**
	 * Tells the framework which bundle a class of the IDE belongs to: the one installed from the jar
	 * that the class comes from (registered in META-INF/services of the test classes).
	 */
	public static class BundleOfClass implements FrameworkUtilHelper {
		/**
		 * Classes without a code source, such as the JDK's, belong to no bundle. codeSource()
		 * would throw for them.
		 */
		public Optional<Bundle> getBundle(Class<?> type) {
			if (type.getProtectionDomain().getCodeSource() == null)
				return Optional.empty();
			return Optional.ofNullable(BUNDLES_BY_JAR.get(codeSource(type)));
		}
	}

	final File home;
	final File pluginDir;
	private final Framework framework;
	private final Bundle plugin;
	private final Map<String, Bundle> bundles = new HashMap<>();
	private Thread workbench;

	ZalnenexIdeHost(File home) throws Exception {
		this.home = home;
		// Every run starts from an empty home. The cache is also wiped on first init by
		// storage.clean.
		deleteTree(home.toPath());
		pluginDir = installPlugin(new File(home, "plugins/" + PLUGIN_ID));

		Map<String, String> config = new HashMap<>();
		config.put("osgi.install.area", home.toURI().toString());
		config.put("osgi.configuration.area", new File(home, "configuration").toURI().toString());
		config.put("osgi.instance.area", new File(home, "workspace").toURI().toString());
		config.put("org.osgi.framework.storage.clean", "onFirstInit");
		config.put("org.osgi.framework.bootdelegation", BOOT_DELEGATION);
		config.put("org.osgi.framework.system.packages.extra", SYSTEM_PACKAGES);
		config.put("osgi.parentClassloader", "app");
		config.put("eclipse.consoleLog", "true");
		framework = new EquinoxFactory().newFramework(config);
		framework.start();

		BundleContext context = framework.getBundleContext();
		// The first jar of a symbolic name wins; later jars of that name are not installed. A jar
		// whose own name is one of LIBRARY_BUNDLES is skipped, so the manifest-only bundle is the
		// only one of that name.
		for (String entry : classPath()) {
			String name = symbolicName(new File(entry));
			for (String[] library : LIBRARY_BUNDLES) {
				if (new File(entry).getName().startsWith(library[2]) && !bundles.containsKey(library[0]))
					bundles.put(library[0], context.installBundle(library[0], manifestOnly(library[0], library[1])));
				if (library[0].equals(name))
					name = null;
			}
			// org.eclipse.osgi is the running framework itself, so it is never installed as a
			// bundle.
			if (name != null && !name.equals("org.eclipse.osgi") && !bundles.containsKey(name)) {
				// "reference:" installs the jar where it lies instead of copying it into the
				// framework's storage.
				bundles.put(name, context.installBundle("reference:" + new File(entry).toURI()));
				// Keyed by absolute path, the form that codeSource() returns, so BundleOfClass
				// finds it.
				BUNDLES_BY_JAR.put(Paths.get(entry).toAbsolutePath(), bundles.get(name));
			}
		}
		plugin = context.installBundle("reference:" + pluginDir.toURI());
		bundles.put(PLUGIN_ID, plugin);
		for (String name : STARTED)
			bundles.get(name).start();
	}

	/** Runs a static method of a class as the plug-in bundle loads it. */
	Object call(String className, String method, Object... args) throws Exception {
		// Loaded by the plug-in bundle, so the class is the copy in pluginDir, not the one on the
		// test class path. Only declared methods are searched. The first one with this name and
		// argument count is taken, so overloads with equal counts are ambiguous.
		Class<?> type = plugin.loadClass(className);
		for (Method m : type.getDeclaredMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				try {
					return m.invoke(null, args);
				} catch (InvocationTargetException e) {
					// The method's own exception is rethrown unwrapped, so callers and tests see
					// it directly.
					if (e.getCause() instanceof Exception)
						throw (Exception) e.getCause();
					throw (Error) e.getCause();
				}
			}
		}
		throw new NoSuchMethodException(className + "." + method);
	}

	/**
	 * Starts the workbench's bundles (org.eclipse.ui, the bundles that it needs and the event admin)
	 * and, on a thread of its own, the workbench with one window (see
	 * ZalnenexIdeExample.runWorkbench); returns once the window is open.
	 */
	void startWorkbench() throws Exception {
		framework.getBundleContext().registerService(IApplicationContext.class, new Launch(), null);
		bundles.get("org.eclipse.equinox.event").start();
		bundles.get("org.eclipse.ui").start();
		// Depth-first from org.eclipse.ui, in discovery order. Fragments are skipped because OSGi
		// refuses to start them.
		for (Bundle bundle : required(bundles.get("org.eclipse.ui"), new LinkedHashSet<>())) {
			if (bundle.getHeaders().get("Fragment-Host") == null)
				bundle.start();
		}
		// runWorkbench counts down once the window is open. On failure this thread counts down
		// itself, so await() never hangs.
		CountDownLatch started = new CountDownLatch(1);
		Exception[] failure = new Exception[1];
		workbench = new Thread(() -> {
			try {
				call(ZalnenexIdeExample.class.getName(), "runWorkbench", started);
			} catch (Exception e) {
				failure[0] = e;
				started.countDown();
			}
		}, "workbench");
		workbench.start();
		// The latch makes failure[0], written by the workbench thread, visible here.
		started.await();
		if (failure[0] != null)
			throw failure[0];
	}

	/** What the IDE's launcher hands the application that it runs: no arguments, no product. */
	private static class Launch implements IApplicationContext {
		public Map<String, Object> getArguments() {
			return Collections.singletonMap(APPLICATION_ARGS, new String[0]);
		}

		public void applicationRunning() {
		}

		public String getBrandingApplication() {
			return null;
		}

		public String getBrandingName() {
			return null;
		}

		public String getBrandingDescription() {
			return null;
		}

		public String getBrandingId() {
			return null;
		}

		public String getBrandingProperty(String key) {
			return null;
		}

		public Bundle getBrandingBundle() {
			return null;
		}

		public void setResult(Object result, IApplication application) {
		}
	}

	private static Set<Bundle> required(Bundle bundle, Set<Bundle> into) {
		if (into.add(bundle)) {
			// The visited set stops cycles among the wires, so each bundle is walked once.
			for (BundleWire wire : bundle.adapt(BundleWiring.class).getRequiredWires(null))
				required(wire.getProvider().getBundle(), into);
		}
		return into;
	}

	void stop() throws Exception {
		if (workbench != null) {
			call(ZalnenexIdeExample.class.getName(), "closeWorkbench");
			// Each wait gives up after 30 s, so stop() returns even if the workbench or framework
			// hangs.
			workbench.join(30000);
		}
		// Saved while the resources bundle still runs, before the framework stops.
		call(ZalnenexIdeExample.class.getName(), "saveWorkspace");
		framework.stop();
		framework.waitForStop(30000);
	}

	/**
	 * The plug-in folder as the IDE holds it: descriptors, classes, resources.jar (the tag library
	 * descriptors that the feature copies, tld/*.tld) and the server's jars under lib/.
	 */
	private static File installPlugin(File dir) throws IOException {
		Path classes = codeSource(ZalnenexPlugin.class);
		Path testClasses = codeSource(ZalnenexIdeHost.class);
		Path descriptors = Paths.get("009_zalnenex/src/main/plugin");
		copyTree(descriptors, dir.toPath());
		for (String pkg : new String[] { "com/ibm/zalnenex/plugins", "com/ibm/zalnenex/preferences" }) {
			copyTree(classes.resolve(pkg), dir.toPath().resolve(pkg));
			// Test classes are copied second and replace main classes of the same path. This puts
			// ZalnenexIdeExample inside the plug-in bundle.
			copyTree(testClasses.resolve(pkg), dir.toPath().resolve(pkg));
		}
		List<Path> tlds = new ArrayList<>();
		// Relative to the working directory, as is the descriptors path.
		try (Stream<Path> files = Files.walk(Paths.get("."))) {
			// not the copies that a server run installs into a web application's WEB-INF
			files.filter(p -> p.toString().endsWith(".tld") && p.toString().contains("/src/main/")
					&& !p.toString().contains("/WEB-INF/")).forEach(tlds::add);
		}
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "resources.jar")))) {
			for (Path tld : tlds) {
				// Entries are named by file name only, so two .tld files of the same name would
				// make putNextEntry fail with a duplicate entry.
				jar.putNextEntry(new JarEntry("tld/" + tld.getFileName()));
				Files.copy(tld, jar);
			}
		}
		jar(classes, new File(dir, "lib/aasapi.jar"), "com/zalnenex/blox", "com/zalnenex/server/data");
		jar(classes, new File(dir, "lib/aasreporting.jar"), "com/zalnenex/pipeline", "com/zalnenex/server/tags/report");
		return dir;
	}

	private static void jar(Path root, File jarFile, String... folders) throws IOException {
		jarFile.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(jarFile); JarOutputStream jar = new JarOutputStream(out)) {
			for (String folder : folders) {
				// Missing folders are skipped; with none present an empty jar is still written.
				if (!Files.isDirectory(root.resolve(folder)))
					continue;
				try (Stream<Path> files = Files.walk(root.resolve(folder))) {
					for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
						// Entry names are package paths relative to root, with '/' on any
						// platform.
						jar.putNextEntry(new JarEntry(root.relativize(p).toString().replace(File.separatorChar, '/')));
						Files.copy(p, jar);
					}
				}
			}
		}
	}

	/** @return a bundle that holds only its manifest */
	private static InputStream manifestOnly(String symbolicName, String version) throws IOException {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().putValue("Bundle-ManifestVersion", "2");
		manifest.getMainAttributes().putValue("Bundle-SymbolicName", symbolicName);
		manifest.getMainAttributes().putValue("Bundle-Version", version);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing writes an archive holding only META-INF/MANIFEST.MF.
		new JarOutputStream(bytes, manifest).close();
		return new ByteArrayInputStream(bytes.toByteArray());
	}

	private static void copyTree(Path from, Path to) throws IOException {
		if (!Files.isDirectory(from))
			return;
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(target);
				else
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	static void deleteTree(Path dir) throws IOException {
		if (!Files.exists(dir))
			return;
		try (Stream<Path> files = Files.walk(dir)) {
			// Reverse order puts every child before its parent, so directories are empty when
			// deleted. Failed deletes are ignored.
			files.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
		}
	}

	private static Path codeSource(Class<?> type) {
		try {
			return Paths.get(type.getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<String> classPath() {
		// Under Maven Surefire the test class path is in surefire.test.class.path; elsewhere
		// java.class.path is used.
		String path = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		return Arrays.asList(path.split(File.pathSeparator));
	}

	private static String symbolicName(File entry) {
		// Directories, non-jars, jars without a manifest and jars without Bundle-SymbolicName give
		// null.
		if (!entry.isFile() || !entry.getName().endsWith(".jar"))
			return null;
		try (JarFile jar = new JarFile(entry)) {
			String name = jar.getManifest() == null ? null
					: jar.getManifest().getMainAttributes().getValue("Bundle-SymbolicName");
			// Directives after ';', such as singleton:=true, are dropped.
			return name == null ? null : name.split(";")[0].trim();
		} catch (IOException e) {
			return null;
		}
	}

	/** @return whether SWT's native part loads (it needs GTK 3), which every SWT widget class needs */
	public static boolean swtLoads() {
		try {
			// A missing native library surfaces as an Error while the class initialises, hence
			// Throwable.
			Class.forName("org.eclipse.swt.internal.gtk.OS");
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * @return whether windows can be opened: a display is set, or Xvfb was started for this run
	 */
	static synchronized boolean display() throws Exception {
		if (System.getenv("DISPLAY") != null || xvfb != null)
			return true;
		File xvfbCommand = new File("/usr/bin/Xvfb");
		if (!xvfbCommand.canExecute() || !swtLoads())
			return false;
		// Picks the first free display from :90 upward, skipping any number with a socket or lock
		// file.
		int n = 90;
		while (new File("/tmp/.X11-unix/X" + n).exists() || new File("/tmp/.X" + n + "-lock").exists())
			n++;
		xvfb = new ProcessBuilder(xvfbCommand.getPath(), ":" + n, "-screen", "0", "1024x768x24", "-nolisten", "tcp")
				.redirectErrorStream(true).redirectOutput(new File(System.getProperty("java.io.tmpdir"), "xvfb-" + n + ".log"))
				.start();
		// Ends Xvfb even when the JVM exits without reaching main's finally.
		Runtime.getRuntime().addShutdownHook(new Thread(xvfb::destroy));
		// Waits at most 100 × 100 ms = 10 s for the socket, and goes on either way.
		for (int i = 0; i < 100 && !new File("/tmp/.X11-unix/X" + n).exists(); i++)
			Thread.sleep(100);
		// GTK reads the display from the process environment
		org.eclipse.swt.internal.C.setenv(("DISPLAY\0").getBytes(), (":" + n + "\0").getBytes(), 1);
		return true;
	}

	public static void main(String[] args) throws Exception {
		ZalnenexIdeHost host = null;
		try {
			host = new ZalnenexIdeHost(new File("target/ide-example"));
			String example = ZalnenexIdeExample.class.getName();
			if (!display())
				throw new IllegalStateException("The workbench needs a display, or Xvfb and GTK 3");
			host.startWorkbench();
			String location = (String) host.call(example, "createWebProject", "ExampleWeb", "2.3");
			System.out.println("web project: " + location);
			String[] feature = (String[]) host.call(example, "enable", "ExampleWeb", "/opt/ears/platform", "/opt/ears/studio");
			System.out.println("feature page: " + feature[0]);
			System.out.println(feature[1]);
			System.out.println("EAR directories in the preferences: " + feature[2] + ", " + feature[3]);
			for (String path : (String[]) host.call(example, "resolvedClasspath", "ExampleWeb"))
				System.out.println("resolved class path: " + path);
			System.out.println("---- .project natures, .classpath, WEB-INF/tlds and web.xml after the feature ----");
			for (String file : new String[] { ".classpath", "WebContent/WEB-INF/web.xml" })
				System.out.println(file + ":\n" + new String(Files.readAllBytes(Paths.get(location, file)), "UTF-8"));
			System.out.println(".project natures: " + host.call(example, "natures", "ExampleWeb"));
			System.out.println("WebContent/WEB-INF/tlds: " + Arrays.toString(new File(location, "WebContent/WEB-INF/tlds").list()));
			String[] page = (String[]) host.call(example, "preferencePage", "/opt/${1a}", new File("target").getAbsolutePath());
			System.out.println("preference page from the registry: message types " + page[0] + " (error), " + page[1]
					+ "; stored on OK: " + page[2] + ", " + page[3] + "; opened again: " + page[4] + ", " + page[5]);
		} catch (Throwable t) {
			t.printStackTrace();
			// System.exit does not return, so the finally block does not run on failure. The
			// shutdown hook still ends Xvfb.
			System.exit(1);
		} finally {
			if (host != null)
				host.stop();
			if (xvfb != null)
				xvfb.destroy();
		}
		// Ends the JVM even if threads of the framework or workbench are still running.
		System.exit(0);
	}
}
