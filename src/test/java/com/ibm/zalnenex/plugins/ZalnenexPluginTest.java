package com.ibm.zalnenex.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.io.FileInputStream;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The plug-in in its example host (ZalnenexIdeHost): the web project feature, the classpath
 * container and the preference page. The parts that run in the workbench need a display (or Xvfb)
 * and GTK 3.
 */
public class ZalnenexPluginTest {

	private static final String EXAMPLE = ZalnenexIdeExample.class.getName();
	/**
	 * Each taglib-uri is the file name without its dot, e.g. "blox.tld" gives "bloxtld".
	 */
	private static final String[] TLDS = { "blox.tld", "bloxform.tld", "bloxlogic.tld", "bloxportlet.tld",
			"bloxreport.tld", "bloxui.tld" };

	private static ZalnenexIdeHost host;
	/**
	 * False without a display or Xvfb and GTK 3. Tests that need the workbench are then skipped
	 * through Assume, not failed.
	 */
	private static boolean workbench;

	@BeforeClass
	public static void startHost() throws Exception {
		// One host and workspace per class, so each test uses a project name of its own.
		host = new ZalnenexIdeHost(new File("target/ide-test"));
		workbench = ZalnenexIdeHost.display();
		if (workbench)
			host.startWorkbench();
	}

	@AfterClass
	public static void stopHost() throws Exception {
		if (host != null)
			host.stop();
	}

	@Test
	public void featureAddsNatureContainerServletTaglibsAndTldsToWebProject() throws Exception {
		String location = (String) host.call(EXAMPLE, "createWebProject", "Web23", "2.3");
		String page = showFeaturePage("Web23", "/opt/${1a}");
		// "/opt/${1a}" leaves the page incomplete; an existing directory completes it.
		assertTrue(page, page.startsWith("/opt/${1a} | ") && page.endsWith("complete=false"));
		String existing = new File("target").getAbsolutePath();
		String[] feature = enable("Web23", existing, "/opt/ears/studio");
		assertTrue(feature[0], feature[0].endsWith("complete=true"));
		assertArrayEquals(new String[] { existing, "/opt/ears/studio" }, Arrays.copyOfRange(feature, 2, 4));

		assertTrue((String) host.call(EXAMPLE, "natures", "Web23"), ((String) host.call(EXAMPLE, "natures", "Web23"))
				.endsWith(", com.ibm.zalnenex.plugins.abxprojectnature]"));
		assertTrue(read(location, ".classpath").contains("<classpathentry kind=\"con\" path=\"com.ibm.zalnenex.plugins.ZalnenexClasspathContainer\"/>"));
		String webXml = read(location, "WebContent/WEB-INF/web.xml");
		assertTrue(webXml, webXml.contains("<servlet-name>ZalnenexServer</servlet-name>\n    <servlet-class>com.zalnenex.server.webapps.server.ZalnenexServer</servlet-class>"));
		assertTrue(webXml, webXml.contains("<servlet-name>ZalnenexServer</servlet-name>\n    <url-pattern>/abx/*</url-pattern>"));
		for (String tld : TLDS)
			assertTrue(webXml, webXml.contains("<taglib-uri>" + tld.replace(".", "") + "</taglib-uri>\n    <taglib-location>/WEB-INF/tlds/" + tld + "</taglib-location>"));
		List<String> copied = new ArrayList<>(Arrays.asList(new File(location, "WebContent/WEB-INF/tlds").list()));
		Collections.sort(copied);
		assertEquals(tldsInResourcesJar(), copied);
	}

	@Test
	public void servlet24TaglibsGoUnderJspConfigWithoutRepeatingOnesThere() throws Exception {
		String location = (String) host.call(EXAMPLE, "createWebProject", "Web24", "2.4");
		enable("Web24", "", "");

		String webXml = read(location, "WebContent/WEB-INF/web.xml");
		String jspConfig = webXml.substring(webXml.indexOf("<jsp-config>"), webXml.indexOf("</jsp-config>"));
		// The first and last <jsp-config> coincide only if there is exactly one.
		assertEquals(webXml, webXml.indexOf("<jsp-config>"), webXml.lastIndexOf("<jsp-config>"));
		for (String tld : TLDS)
			assertEquals(webXml, 1, jspConfig.split("/WEB-INF/tlds/" + tld + "<", -1).length - 1);
		// Six in all: one per TLDS entry, none repeated outside jsp-config.
		assertEquals(webXml, 6, webXml.split("<taglib>", -1).length - 1);
	}

	@Test
	public void classpathContainerResolvesTheServerJarsInThePlugin() throws Exception {
		host.call(EXAMPLE, "createWebProject", "WebLib", "2.3");
		enable("WebLib", "", "");

		String lib = new File(host.pluginDir, "lib").getAbsolutePath();
		assertArrayEquals(new String[] { "/WebLib/src", lib + "/aasapi.jar", lib + "/aasreporting.jar" },
				(String[]) host.call(EXAMPLE, "resolvedClasspath", "WebLib"));
	}

	@Test
	public void preferencesKeepWhatIsSetAndRejectedDirectoriesShowAnError() throws Exception {
		String existing = new File("target").getAbsolutePath();
		// With null for the second directory, the last value is the default path under
		// ${USER_INSTALL_ROOT}.
		assertArrayEquals(new String[] { existing, "", existing, "${USER_INSTALL_ROOT}/installedApps/localhost/ApplicationStudio.ear" },
				(String[]) host.call(EXAMPLE, "storePreferences", existing, null));
		// Placed after the store checks so that they run without SWT.
		Assume.assumeTrue("the preference page is an SWT widget: SWT needs GTK 3", ZalnenexIdeHost.swtLoads());
		assertEquals(IMessageProvider.ERROR, host.call(EXAMPLE, "preferenceMessageType", "/opt/${1a}"));
		assertEquals(IMessageProvider.WARNING, host.call(EXAMPLE, "preferenceMessageType", "/no/such/dir"));
		assertEquals(IMessageProvider.NONE, host.call(EXAMPLE, "preferenceMessageType", existing));
		assertEquals(IStatus.ERROR, host.call(EXAMPLE, "featureModelSeverity", "WebPrefs", "/opt/$(ears"));
		if (workbench) {
			String[] page = (String[]) host.call(EXAMPLE, "preferencePage", "/opt/${1a}", existing);
			assertArrayEquals(new String[] { String.valueOf(IMessageProvider.ERROR), String.valueOf(IMessageProvider.NONE),
					"/opt/${1a}", existing, "/opt/${1a}", existing }, page);
		}
	}

	private static String showFeaturePage(String project, String platformEar) throws Exception {
		Assume.assumeTrue("the workbench needs a display (or Xvfb) and GTK 3", workbench);
		return (String) host.call(EXAMPLE, "showFeaturePage", project, platformEar);
	}

	private static String[] enable(String project, String platformEar, String appStudioEar) throws Exception {
		Assume.assumeTrue("the workbench needs a display (or Xvfb) and GTK 3", workbench);
		return (String[]) host.call(EXAMPLE, "enable", project, platformEar, appStudioEar);
	}

	private static String read(String location, String file) throws Exception {
		return new String(Files.readAllBytes(Paths.get(location, file)), "UTF-8");
	}

	private static List<String> tldsInResourcesJar() throws Exception {
		List<String> names = new ArrayList<>();
		try (JarInputStream jar = new JarInputStream(new FileInputStream(new File(host.pluginDir, "resources.jar")))) {
			// installPlugin writes every entry under tld/.
			for (JarEntry entry; (entry = jar.getNextJarEntry()) != null;)
				names.add(entry.getName().substring("tld/".length()));
		}
		Collections.sort(names);
		return names;
	}
}
