package com.ibm.zalnenex.plugins;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.ibm.wtp.common.operation.WTPOperation;
import com.ibm.wtp.common.operation.WTPOperationDataModel;
import com.ibm.zalnenex.plugins.wizard.EnableZalnenexContent;
import com.ibm.zalnenex.plugins.wizard.EnableZalnenexOperation;
import com.ibm.zalnenex.plugins.wizard.ZalnenexFeatureModel;
import com.ibm.zalnenex.plugins.wizard.ZalnenexFeaturePage;
import com.ibm.zalnenex.preferences.ABXPreferences;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The example's steps, run inside the plug-in bundle by ZalnenexIdeHost: what the IDE's web project
 * wizard and preference dialog do with the plug-in.
 */
public class ZalnenexIdeExample {

	/** A web project with the Java nature, a source folder and WebContent/WEB-INF/web.xml. */
	static String createWebProject(String name, String servletVersion) throws Exception {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceDescription settings = workspace.getDescription();
		settings.setAutoBuilding(false);
		workspace.setDescription(settings);
		IProject project = workspace.getRoot().getProject(name);
		IProjectDescription description = workspace.newProjectDescription(name);
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.create(description, null);
		project.open(null);
		project.getFolder("src").create(true, true, null);
		project.getFolder("WebContent").create(true, true, null);
		project.getFolder("WebContent/WEB-INF").create(true, true, null);
		IJavaProject javaProject = JavaCore.create(project);
		javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(project.getFullPath().append("src")) },
				project.getFullPath().append("bin"), null);
		String webXml = servletVersion.equals("2.3")
				? "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\" \"http://java.sun.com/dtd/web-app_2_3.dtd\">\n"
						+ "<web-app>\n  <display-name>" + name + "</display-name>\n  <welcome-file-list>\n    <welcome-file>index.jsp</welcome-file>\n  </welcome-file-list>\n</web-app>\n"
				: "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<web-app version=\"" + servletVersion + "\" xmlns=\"http://java.sun.com/xml/ns/j2ee\">\n"
						+ "  <display-name>" + name + "</display-name>\n  <jsp-config>\n    <taglib>\n      <taglib-uri>bloxtld</taglib-uri>\n"
						+ "      <taglib-location>/WEB-INF/tlds/blox.tld</taglib-location>\n    </taglib>\n  </jsp-config>\n</web-app>\n";
		project.getFile("WebContent/WEB-INF/web.xml").create(new ByteArrayInputStream(webXml.getBytes("UTF-8")), true, null);
		return project.getLocation().toOSString();
	}

	/** The web project wizard's model, with the feature's nested model, for a project. */
	private static WTPOperationDataModel wizardModel(String projectName) {
		WTPOperationDataModel model = new WTPOperationDataModel() {
			public WTPOperation getDefaultOperation() {
				return null;
			}
		};
		model.setProperty(WTPOperationDataModel.PROJECT_NAME, projectName);
		return model;
	}

	/**
	 * Runs the feature's operation on a project, step by step as enableZalnenexContent runs them
	 * (that method first asks the running workbench for its window, and the example runs none).
	 */
	static String enable(String projectName) throws Exception {
		WTPOperationDataModel model = wizardModel(projectName);
		EnableZalnenexContent feature = new EnableZalnenexContent();
		feature.getWizardPages(model, "root");
		EnableZalnenexOperation operation = (EnableZalnenexOperation) feature.createOperation(model);
		operation.addZalnenexNature(null);
		operation.updateClasspath(null);
		operation.copyTlds(null);
		operation.editWebXml(null);
		return feature.getLabel() + ": " + feature.getDescription();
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
	 * Opens the feature's wizard page in a shell and types a directory into its first field.
	 *
	 * @return the model's value for the platform EAR, the page's message and whether it is complete
	 */
	static String showFeaturePage(String projectName, String platformEar) {
		Display display = new Display();
		try {
			Shell shell = new Shell(display);
			shell.setLayout(new FillLayout());
			WTPOperationDataModel model = wizardModel(projectName);
			ZalnenexFeaturePage page = (ZalnenexFeaturePage) new EnableZalnenexContent().getWizardPages(model, "root")[0];
			page.createControl(shell);
			shell.setText(page.getTitle());
			shell.pack();
			shell.open();
			texts(shell).get(0).setText(platformEar);
			while (display.readAndDispatch()) {
				// let the page draw
			}
			String message = page.getErrorMessage() != null ? page.getErrorMessage() : page.getMessage();
			return ZalnenexFeatureModel.getModel(model).getStringProperty(ZalnenexFeatureModel.PLATFORM_EAR_DIR)
					+ " | " + message + " | complete=" + page.isPageComplete();
		} finally {
			display.dispose();
		}
	}

	/**
	 * Opens the preference page in a shell, types the two directories and presses OK, then opens the
	 * page again.
	 *
	 * @return the message type after each field (IMessageProvider), the stored directories, and the
	 *         fields of the page opened again
	 */
	static String[] preferencePage(String platformEar, String appStudioEar) {
		Display display = new Display();
		try {
			Shell shell = new Shell(display);
			shell.setLayout(new FillLayout());
			ABXPreferences page = new ABXPreferences();
			page.init(null);
			page.createControl(shell);
			shell.pack();
			shell.open();
			List<Text> fields = texts(shell);
			fields.get(0).setText(platformEar);
			int afterPlatform = page.getMessageType();
			fields.get(1).setText(appStudioEar);
			int afterAppStudio = page.getMessageType();
			page.performOk();
			shell.dispose();

			Shell again = new Shell(display);
			ABXPreferences reopened = new ABXPreferences();
			reopened.createControl(again);
			List<Text> reopenedFields = texts(again);
			return new String[] { String.valueOf(afterPlatform), String.valueOf(afterAppStudio),
					ZalnenexPlugin.getPlatformEarDirectory(), ZalnenexPlugin.getAppStudioEarDirectory(),
					reopenedFields.get(0).getText(), reopenedFields.get(1).getText() };
		} finally {
			display.dispose();
		}
	}

	/** @return the message type that the preference page shows for a directory, without a window */
	static int preferenceMessageType(String directory) {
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
		ZalnenexPlugin.setPlatformEarDirectory(platformEar);
		ZalnenexPlugin.setAppStudioEarDirectory(appStudioEar);
		return new String[] { ZalnenexPlugin.getPlatformEarDirectory(), ZalnenexPlugin.getAppStudioEarDirectory(),
				new ZalnenexPlatformEAR().getPredefinedEARPath(), new ApplicationStudioEAR().getPredefinedEARPath() };
	}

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
