package com.ibm.zalnenex.plugins;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import com.ibm.wtp.common.operation.WTPOperation;
import com.ibm.wtp.common.operation.WTPOperationDataModel;
import com.ibm.zalnenex.plugins.wizard.EnableZalnenexContent;
import com.ibm.zalnenex.plugins.wizard.ZalnenexFeatureModel;
import com.ibm.zalnenex.plugins.wizard.ZalnenexFeaturePage;
import com.ibm.zalnenex.preferences.ABXPreferences;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * The example's steps, run inside the plug-in bundle by ZalnenexIdeHost: what the IDE's web project
 * wizard and preference dialog do with the plug-in.
 */
public class ZalnenexIdeExample {

	/**
	 * The same id names the page to select and is the only entry of the dialog's page filter.
	 */
	static final String PREFERENCE_PAGE_ID = "com.ibm.zalnenex.preferences.ABXPreferences";

	/** A web project with the Java nature, a source folder and WebContent/WEB-INF/web.xml. */
	static String createWebProject(String name, String servletVersion) throws Exception {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceDescription settings = workspace.getDescription();
		// Auto-build is off, so creating the project and its files starts no build while the steps
		// run.
		settings.setAutoBuilding(false);
		workspace.setDescription(settings);
		IProject project = workspace.getRoot().getProject(name);
		IProjectDescription description = workspace.newProjectDescription(name);
		// The project gets only the Java nature; anything more must come from the feature.
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.create(description, null);
		project.open(null);
		project.getFolder("src").create(true, true, null);
		project.getFolder("WebContent").create(true, true, null);
		project.getFolder("WebContent/WEB-INF").create(true, true, null);
		IJavaProject javaProject = JavaCore.create(project);
		// The classpath starts with the src folder alone, with output to bin.
		javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(project.getFullPath().append("src")) },
				project.getFullPath().append("bin"), null);
		// Servlet 2.3 gets the DTD form with a welcome list; any other version gets the schema
		// form with a version attribute and the bloxtld taglib. The name goes in unescaped, so it
		// must hold no XML markup.
		String webXml = servletVersion.equals("2.3")
				? "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\" \"http://java.sun.com/dtd/web-app_2_3.dtd\">\n"
						+ "<web-app>\n  <display-name>" + name + "</display-name>\n  <welcome-file-list>\n    <welcome-file>index.jsp</welcome-file>\n  </welcome-file-list>\n</web-app>\n"
				: "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<web-app version=\"" + servletVersion + "\" xmlns=\"http://java.sun.com/xml/ns/j2ee\">\n"
						+ "  <display-name>" + name + "</display-name>\n  <jsp-config>\n    <taglib>\n      <taglib-uri>bloxtld</taglib-uri>\n"
						+ "      <taglib-location>/WEB-INF/tlds/blox.tld</taglib-location>\n    </taglib>\n  </jsp-config>\n</web-app>\n";
		project.getFile("WebContent/WEB-INF/web.xml").create(new ByteArrayInputStream(webXml.getBytes("UTF-8")), true, null);
		// This returns the project's location on disk, not its workspace path.
		return project.getLocation().toOSString();
	}

	/** The web project wizard's model, with the feature's nested model, for a project. */
	private static WTPOperationDataModel wizardModel(String projectName) {
		// This model has no default operation of its own; it only carries properties for the
		// feature's nested model.
		WTPOperationDataModel model = new WTPOperationDataModel() {
			public WTPOperation getDefaultOperation() {
				return null;
			}
		};
		model.setProperty(WTPOperationDataModel.PROJECT_NAME, projectName);
		return model;
	}

	/**
	 * Runs the feature as the web project wizard does: its page takes the two EAR directories, then
	 * the feature's operation runs whole (WTPOperation.run) on the workbench's thread, as on Finish.
	 *
	 * @return the page's state (see showFeaturePage), the feature's label and description, and the
	 *         EAR directories that the preferences then hold
	 */
	static String[] enable(String projectName, String platformEar, String appStudioEar) throws Exception {
		WTPOperationDataModel model = wizardModel(projectName);
		EnableZalnenexContent feature = new EnableZalnenexContent();
		// The page creates SWT widgets, which may only be used on the display's thread, so page
		// and operation both run there.
		return ui(() -> {
			String page = typeOnFeaturePage(feature, model, platformEar, appStudioEar);
			// The operation runs only after the page has put the directories in the model.
			feature.createOperation(model).run(new NullProgressMonitor());
			return new String[] { page, feature.getLabel() + ": " + feature.getDescription(),
					ZalnenexPlugin.getPlatformEarDirectory(), ZalnenexPlugin.getAppStudioEarDirectory() };
		});
	}

	static void saveWorkspace() throws Exception {
		ResourcesPlugin.getWorkspace().save(true, null);
	}

	static String natures(String projectName) throws Exception {
		return Arrays.toString(ResourcesPlugin.getWorkspace().getRoot().getProject(projectName).getDescription().getNatureIds());
	}

	static String[] resolvedClasspath(String projectName) throws Exception {
		IClasspathEntry[] entries = JavaCore.create(ResourcesPlugin.getWorkspace().getRoot().getProject(projectName))
				.getResolvedClasspath(true);
		String[] paths = new String[entries.length];
		for (int i = 0; i < entries.length; i++)
			paths[i] = entries[i].getPath().toString();
		return paths;
	}

	/**
	 * Opens the feature's wizard page in a shell of the workbench and types a directory into its first
	 * field.
	 *
	 * @return the model's value for the platform EAR, the page's message and whether it is complete
	 */
	static String showFeaturePage(String projectName, String platformEar) throws Exception {
		return ui(() -> typeOnFeaturePage(new EnableZalnenexContent(), wizardModel(projectName), platformEar, null));
	}

	private static String typeOnFeaturePage(EnableZalnenexContent feature, WTPOperationDataModel model,
			String platformEar, String appStudioEar) {
		// The shell is disposed in finally, so a failing step leaves no window open.
		Shell shell = new Shell(PlatformUI.getWorkbench().getDisplay());
		try {
			shell.setLayout(new FillLayout());
			ZalnenexFeaturePage page = (ZalnenexFeaturePage) feature.getWizardPages(model, "root")[0];
			page.createControl(shell);
			shell.setText(page.getTitle());
			shell.pack();
			shell.open();
			// Fields come in widget-tree order: field 0 is the platform EAR and field 1 the App
			// Studio EAR.
			texts(shell).get(0).setText(platformEar);
			if (appStudioEar != null)
				texts(shell).get(1).setText(appStudioEar);
			// readAndDispatch returns false once no event is pending, so this drains the queue
			// before the page is read.
			while (shell.getDisplay().readAndDispatch()) {
				// let the page draw
			}
			// An error message takes precedence over the page's ordinary message.
			String message = page.getErrorMessage() != null ? page.getErrorMessage() : page.getMessage();
			return ZalnenexFeatureModel.getModel(model).getStringProperty(ZalnenexFeatureModel.PLATFORM_EAR_DIR)
					+ " | " + message + " | complete=" + page.isPageComplete();
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Opens the preference page from the workbench's preference pages (the one that plugin.xml
	 * registers) in the preference dialog, types the two directories and presses OK, then opens it
	 * again.
	 *
	 * @return the message type after each field (IMessageProvider), the stored directories, and the
	 *         fields of the page opened again
	 */
	static String[] preferencePage(String platformEar, String appStudioEar) throws Exception {
		return ui(() -> {
			// The dialog does not block on open, so the code below can drive it.
			PreferenceDialog dialog = openPreferencePage();
			ABXPreferences page = (ABXPreferences) dialog.getSelectedPage();
			List<Text> fields = texts((Composite) page.getControl());
			fields.get(0).setText(platformEar);
			// The message type is read right after each field changes, to see what that field
			// alone did.
			int afterPlatform = page.getMessageType();
			fields.get(1).setText(appStudioEar);
			int afterAppStudio = page.getMessageType();
			// OK is pressed by firing Selection on the button whose data is OK_ID, the id that
			// JFace dialog buttons carry.
			button(dialog.getShell(), IDialogConstants.OK_ID).notifyListeners(SWT.Selection, new Event());

			// The page is opened again to see whether the stored values fill the fresh fields.
			PreferenceDialog again = openPreferencePage();
			List<Text> reopenedFields = texts((Composite) ((ABXPreferences) again.getSelectedPage()).getControl());
			String[] result = { String.valueOf(afterPlatform), String.valueOf(afterAppStudio),
					ZalnenexPlugin.getPlatformEarDirectory(), ZalnenexPlugin.getAppStudioEarDirectory(),
					reopenedFields.get(0).getText(), reopenedFields.get(1).getText() };
			// Only the second dialog needs closing; OK closed the first.
			again.close();
			return result;
		});
	}

	private static PreferenceDialog openPreferencePage() {
		// The parent is the first workbench window's shell; the filter lets the dialog show this
		// page alone.
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
				PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), PREFERENCE_PAGE_ID,
				new String[] { PREFERENCE_PAGE_ID }, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/** @return the message type that the preference page shows for a directory, without a window */
	static int preferenceMessageType(String directory) {
		// The page here has no controls; only its status is set and read.
		ABXPreferences page = new ABXPreferences();
		page.setStatus(page.checkDirectoryName(directory));
		return page.getMessageType();
	}

	/** @return the severity with which the feature's model validates a platform EAR directory */
	static int featureModelSeverity(String projectName, String directory) {
		WTPOperationDataModel model = wizardModel(projectName);
		ZalnenexFeatureModel.getModel(model).setProperty(ZalnenexFeatureModel.PLATFORM_EAR_DIR, directory);
		return model.validateProperty(ZalnenexFeatureModel.PLATFORM_EAR_DIR).getSeverity();
	}

	/** @return the stored directories, then the paths that the test server's predefined EARs take from them */
	static String[] storePreferences(String platformEar, String appStudioEar) {
		// The values are stored and read back; the predefined EAR paths are derived from them.
		ZalnenexPlugin.setPlatformEarDirectory(platformEar);
		ZalnenexPlugin.setAppStudioEarDirectory(appStudioEar);
		return new String[] { ZalnenexPlugin.getPlatformEarDirectory(), ZalnenexPlugin.getAppStudioEarDirectory(),
				new ZalnenexPlatformEAR().getPredefinedEARPath(), new ApplicationStudioEAR().getPredefinedEARPath() };
	}

	/**
	 * Starts the workbench on this thread with the least that it needs, an advisor with one window,
	 * and runs it until it is closed.
	 */
	static void runWorkbench(final CountDownLatch started) {
		// This thread becomes the display thread. createAndRunWorkbench does not return until the
		// workbench closes.
		Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				public String getInitialWindowPerspectiveId() {
					return null;
				}

				public void postStartup() {
					// Releases whoever waits for the workbench before using ui().
					started.countDown();
				}
			});
		} finally {
			display.dispose();
		}
	}

	static void closeWorkbench() throws Exception {
		// Closing runs on the workbench's thread; runWorkbench then returns and disposes the
		// display.
		ui(() -> PlatformUI.getWorkbench().close());
	}

	/** Runs a step on the workbench's thread, as the IDE runs what its windows do. */
	@SuppressWarnings("unchecked")
	private static <T> T ui(Callable<T> step) throws Exception {
		// The one-element arrays carry the result and the failure out of the lambda, which can
		// only capture effectively final variables.
		Object[] result = new Object[1];
		Exception[] failure = new Exception[1];
		// syncExec blocks until the step has run; a checked failure is rethrown on the calling
		// thread.
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
			try {
				result[0] = step.call();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
		// The cast is unchecked: a wrong T shows up as ClassCastException at the caller.
		return (T) result[0];
	}

	private static Button button(Composite parent, int id) {
		for (Control child : parent.getChildren()) {
			// Depth-first search: the first button with the id wins, and null means none.
			Button button = child instanceof Button && Integer.valueOf(id).equals(child.getData()) ? (Button) child
					: child instanceof Composite ? button((Composite) child, id) : null;
			if (button != null)
				return button;
		}
		return null;
	}

	/**
	 * Depth-first in child order, so list indexes follow the order in which the widgets were
	 * created.
	 */
	private static List<Text> texts(Composite parent) {
		List<Text> texts = new ArrayList<Text>();
		for (Control child : parent.getChildren()) {
			if (child instanceof Text)
				texts.add((Text) child);
			else if (child instanceof Composite)
				texts.addAll(texts((Composite) child));
		}
		return texts;
	}
}
