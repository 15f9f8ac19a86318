package com.ibm.zalnenex.plugins.wizard;

import com.ibm.zalnenex.plugins.ZalnenexPlugin;
import com.ibm.zalnenex.plugins.resources.Messages;
import com.ibm.zalnenex.plugins.utilities.ZalnenexClasspathContainer;
import com.ibm.zalnenex.plugins.utilities.CloseSafeInputStream;
import com.ibm.etools.jsp.JSPConfig;
import com.ibm.etools.jsp.JspFactory;
import com.ibm.etools.jsp.JspPackage;
import com.ibm.etools.jsp.TagLibRefType;
import com.ibm.etools.webapplication.Servlet;
import com.ibm.etools.webapplication.ServletMapping;
import com.ibm.etools.webapplication.ServletType;
import com.ibm.etools.webapplication.TagLibRef;
import com.ibm.etools.webapplication.WebApp;
import com.ibm.etools.webapplication.WebapplicationFactory;
import com.ibm.etools.webapplication.WebapplicationPackage;
import com.ibm.etools.webtools.webproject.features.operation.AbstractWebProjectFeatureOperation;
import com.ibm.itp.wt.nature.J2EEWebNatureRuntime;
import com.ibm.itp.wt.nature.WebEditModel;
import com.ibm.wtp.common.operation.WTPOperationDataModel;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;

import javax.xml.parsers.FactoryConfigurationError;

import org.eclipse.core.internal.resources.Workspace;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class EnableZalnenexOperation extends AbstractWebProjectFeatureOperation {

    private static final String TLDS_PREFIX = "tld/";
    private static final String TLDS_DESTINATION = "WebContent/WEB-INF/tlds";
    private static final String RESOURCES_JAR = "/resources.jar";
    private J2EEWebNatureRuntime nature;

    public EnableZalnenexOperation(WTPOperationDataModel model) {
        super();
        this.setOperationDataModel(model);
    }

    protected void execute(IProgressMonitor pm) throws CoreException, InvocationTargetException, InterruptedException {
        try
        {
            enableZalnenexContent(pm);
        }
        catch (InvocationTargetException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // Any other failure is wrapped so callers receive the original exception as the cause.
            throw new InvocationTargetException(e);
        }
    }

    public void enableZalnenexContent(IProgressMonitor monitor) throws CoreException, FactoryConfigurationError, IOException, JavaModelException, InvocationTargetException {
        // Check for read only web.xml. If the edit is not allowed, fail.
        IFile webXML = (IFile)((Workspace)getWorkspace()).newResource(getWebNature().getWebXMLPath(), IResource.FILE);
        // validateEdit is called only when web.xml exists and is read-only, so a missing or
        // writable file always passes. Any result other than OK stops the operation before the
        // nature, classpath or files are changed.
        IStatus status = validateEdit(webXML, getShell());
        if (!(status.getSeverity() == IStatus.OK)) {
              throw new InvocationTargetException(new CoreException(status));
        }

        // Add the Zalnenex Nature
        addZalnenexNature(monitor);

        // Add the Zalnenex classpath entry
        updateClasspath(monitor);

        // Add the Tld files
        copyTlds(monitor);

        // Modify web.xml
        editWebXml(monitor);
        
        // This runs last, so if any earlier step throws, the EAR directories are not recorded.
        setDefaultEarDirectories();
    }

    /**
     * Copies tld files from jar file to the ".../WEB-INF/tlds" folder
     */
    public void copyTlds(IProgressMonitor monitor) throws IOException, CoreException {
        // Obtain an IFolder for the destination folder, creating it if needed
        IFolder destinationFolder = createFolder(TLDS_DESTINATION);

        // Copy each file entry of the resources jar file.
        JarInputStream jis = null;
        try {
            jis = new JarInputStream(getClass().getClassLoader().getResourceAsStream(RESOURCES_JAR));
            ZipEntry entry = null;

            // Every non-directory entry in resources.jar is copied flat into WEB-INF/tlds, and
            // each one is expected to start with "tld/". Directory entries are skipped and are not
            // counted as work.
            while ((entry = jis.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    String entryName = entry.getName();
                    if (monitor != null) {
                        monitor.subTask(entryName);
                    }
                    // Copy the current tld file to its final destination,
                    // overwriting an existing one.
                    copyTldFile(jis, destinationFolder.getFile(getTldFileName(entryName)));

                    // Advance monitor
                    if (monitor != null) {
                        monitor.worked(1);
                    }
                }
            }
        }
        finally {
            if (jis != null)  {
                try {
                    jis.close();
                }
                catch (IOException ioe) {
                    // ignored
                }
            }
        }
    }

    /**
     * @param entryName
     * @return tld file name without the "tld/" prefix.
     */
    public String getTldFileName(String entryName) {
        // This check is enforced only when assertions are on. Otherwise a name without the prefix
        // still has its first four characters removed.
        assert entryName.startsWith(TLDS_PREFIX);

        // For example, "tld/blox.tld" becomes "blox.tld".
        return entryName.substring(TLDS_PREFIX.length());
    }

    /**
     * If folder doesn't exist, creates one.
     *
     * @param folderPath
     * @return IFolder for the specified project-relative folderPath
     * @throws CoreException
     */
    private IFolder createFolder(String folderPath) throws CoreException {
        IFolder destinationFolder = JavaCore.create(getProject()).getProject().getFolder(folderPath);
        if (!destinationFolder.exists()) {
            // The folder is created with force set, and its parent folders are also created if
            // missing.
            destinationFolder.create(true, true, null);
        }

        return destinationFolder;
    }

    /**
     * Copies the current tld file from the inputstream to the physical location.
     *
     *
     * @param jis The jar stream positioned at the tld file.
     * @param file The destination IFile.
     * @throws CoreException
     */
    public void copyTldFile(JarInputStream jis, IFile file) throws CoreException {
        CloseSafeInputStream cssis = new CloseSafeInputStream(jis);
        if (!file.exists()) {
            // When the file already exists, its contents are replaced and local history is not
            // kept, so copying again overwrites earlier edits.
            file.create(cssis, IResource.FORCE, null);
        }
        else {
            file.setContents(cssis, true, false, null);
        }
    }

    public void editWebXml(IProgressMonitor monitor) {
        // Write access must be released in the finally block on every path, including when the
        // update fails.
        WebEditModel editModel = getWebNature().getWebAppEditModelForWrite(this);

        if (editModel == null)
            return;

        try {
            Command cmd = createUpdateWebXmlCommand(editModel);
            if (cmd != null) {
                // possible readonly condition has already been checked
                editModel.getCommandStack().execute(cmd);
            }
            // Errors while building, running or saving the update are logged and swallowed, so the
            // caller cannot tell that web.xml was left unchanged.
            editModel.saveIfNecessary(monitor, this);
        }
        catch (Exception e) {
            ZalnenexPlugin.getDefault().logException(e);
        }
        finally {
            editModel.releaseAccess(this);
        }
    }

    private final Command createUpdateWebXmlCommand(WebEditModel aWebEditModel) {
        List commands = new ArrayList();
        createAddWebXmlCommands(commands, aWebEditModel);

        Command result = null;
        // If nothing needs adding, this returns null and no command runs. A single command is used
        // directly, and two or more are wrapped in a CompoundCommand so one command-stack entry
        // runs them together.
        switch (commands.size()) {
            case 0 :
                break;
            case 1 :
                result = (Command) commands.get(0);
                break;
            default :
                result = new CompoundCommand(commands);
        }
        return result;
    }

    protected void createAddWebXmlCommands(List list, WebEditModel model) {
        createAddServletMappingsCommands(list, model);
        createAddTaglibEntriesCommands(list, model);
    }

    private void createAddServletMappingsCommands(List list, WebEditModel model) {
        // Create the Zalnenex servlet entry and its mapping.
        WebApp webXML = model.getWebApp();
        WebapplicationFactory wf = WebapplicationPackage.eINSTANCE.getWebapplicationFactory();
        Servlet servlet = wf.createServlet();
        servlet.setServletName("ZalnenexServer");
        ServletType servletType = wf.createServletType();
        servletType.setClassName("com.zalnenex.server.webapps.server.ZalnenexServer");
        servlet.setWebType(servletType);

        ServletMapping mapping = wf.createServletMapping();
        mapping.setName("ZalnenexServer");
        // The mapping specifies the servlet into which we are mapping.
        mapping.setServlet(servlet);
        mapping.setUrlPattern("/abx/*");
        // The mapping is added before the servlet, both in one command list. Only the taglib
        // entries are checked for duplicates, so running this again adds a second servlet and
        // mapping.
        Command acCm = AddCommand.create(getEditingDomain(model), webXML,
                WebapplicationPackage.eINSTANCE.getWebApp_ServletMappings(), mapping);
        list.add(acCm);

        acCm = AddCommand.create(getEditingDomain(model), webXML,
                WebapplicationPackage.eINSTANCE.getWebApp_Servlets(), servlet);
        list.add(acCm);

    }

    private static final String[] TLD_FILES = { "blox.tld", "bloxform.tld", "bloxlogic.tld", "bloxportlet.tld", "bloxreport.tld",
            "bloxui.tld" };

    /**
     * This is where the items being added to the web.xml are built. Notice that we have to
     * check two different web servlet specifications as the lower levels have taglibs at the top of the
     * web.xml where as the new level for servlet 2.4 moved that stuff into the jsp-config section.
     * 
     * @param commands
     * @param model
     */
    protected void createAddTaglibEntriesCommands(List commands, WebEditModel model) {
        String tldLocationFolder = "/WEB-INF/tlds/";

        List tldFiles = new ArrayList();
        for (int i = 0; i < TLD_FILES.length; i++) {
            String tldFile = TLD_FILES[i];
            tldFiles.add(tldFile);
        }

        int j2EEVersion = model.getWebApp().getJ2EEVersionID();
        // 12 and 13 are the version IDs for J2EE 1.2 and 1.3. Any other value, including ones
        // newer than 1.4, takes the jsp-config path.
        switch (j2EEVersion) {
        // This is the case where we are looking at J2EE 1.2 or 1.3 (servlet 2.2 or 2.3 specs).
        // In this case, the taglibs when there are any are stored right below
        // each web-app element using taglib attribute. There is no inner collection
        case 13:
        case 12:
            createAddPre1_4TaglibEntriesCommands(commands, model, tldFiles, tldLocationFolder);
            break;
        default:
            // This is the case where we are looking at servlet 2.4 specs.
            // In this case, the taglibs are stored within the jsp-config
            // element that is nested within the web-app element. However,
            // the jsp-config isn't neccessarily in the web.xml when we first
            // open it, so it is created here if missing.
            createAdd1_4TaglibEntriesCommands(commands, model, tldFiles, tldLocationFolder);
            break;
        }

    }

    private void createAddPre1_4TaglibEntriesCommands(List commands, WebEditModel model, List tldFiles,
            String tldLocationFolder) {
        Command acCm;
        WebApp webXML = model.getWebApp();
        EList taglibList = webXML.getTagLibs();
        // need to filter the files based on those already in the web xml
        WebapplicationFactory wf = WebapplicationPackage.eINSTANCE.getWebapplicationFactory();
        Iterator it = tldFiles.iterator();
        while (it.hasNext()) {
            String tldFile = (String) it.next();

            if (!taglibExists(taglibList, tldLocationFolder + tldFile)) {
                TagLibRef tlibref = wf.createTagLibRef();
                StringBuffer location = new StringBuffer(tldLocationFolder);
                location.append(tldFile);
                tlibref.setTaglibLocation(location.toString());
                // replaceAll takes a regular expression, so the dot matches any character. For
                // "blox.tld" the first match is ".tld" and the URI becomes "bloxtld".
                tlibref.setTaglibURI(tldFile.replaceAll(".tld", "tld"));

                acCm = AddCommand.create(getEditingDomain(model), webXML,
                        WebapplicationPackage.eINSTANCE.getWebApp_TagLibs(), tlibref);
                commands.add(acCm);
            }
        }
    }

    private boolean taglibExists(List taglibList, String tldFile) {
        boolean retValue = false;
        Iterator it = taglibList.iterator();
        while (it.hasNext()) {
            TagLibRef element = (TagLibRef) it.next();
            if (tldFile.equals(element.getTaglibLocation())) {
                retValue = true;
                break;
            }
        }
        return retValue;
    }

    private void createAdd1_4TaglibEntriesCommands(List commands, WebEditModel model, List tldFiles,
            String tldLocationFolder) {
        Command acCm;
        Command stCm;
        WebApp webApp = model.getWebApp();
        JspPackage jspPkg = JspPackage.eINSTANCE;
        JSPConfig jspConfig = webApp.getJspConfig();
        // Servlet 2.4 and later keep taglibs under jsp-config, which may be absent from web.xml.
        if (jspConfig == null) {
            JspFactory jspFactory = JspFactory.eINSTANCE;
            jspConfig = jspFactory.createJSPConfig();
            // A new JSPConfig is not yet attached to the web app, so its taglib list starts empty
            // and every tld gets an add command. This set command is added to the list first, so
            // it runs before the adds that target the new jspConfig.
            stCm = SetCommand.create(getEditingDomain(model), webApp,
                    WebapplicationPackage.eINSTANCE.getWebApp_JspConfig(), jspConfig);
            commands.add(stCm);
        }

        // For an existing jsp-config this is the live list, so tlds already registered there are
        // skipped and a second run adds no duplicates.
        List taglibList = jspConfig.getTagLibs();

        // need to filter the files based on those already in the web xml
        Iterator it = tldFiles.iterator();
        while (it.hasNext()) {
            String tldFile = (String) it.next();
            boolean found = false;

            // determine if there is already an entry with that tldFile
            Iterator it2 = taglibList.iterator();
            while (it2.hasNext()) {
                TagLibRefType element = (TagLibRefType) it2.next();
                if ((tldLocationFolder + tldFile).equals(element.getTaglibLocation())) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                JspFactory jspFactory = JspFactory.eINSTANCE;
                TagLibRefType tlibref = jspFactory.createTagLibRefType();
                StringBuffer location = new StringBuffer(tldLocationFolder);
                location.append(tldFile);
                tlibref.setTaglibLocation(location.toString());
                // The URI is built as in the pre-1.4 branch, so both spec levels give the same URI
                // for each tld file, e.g. "bloxui.tld" gives "bloxuitld".
                tlibref.setTaglibURI(tldFile.replaceAll(".tld", "tld"));

                acCm = AddCommand.create(getEditingDomain(model), jspConfig,
                        jspPkg.getJSPConfig_TagLibs(), tlibref);
                commands.add(acCm);
            }
        }
    }

    protected EditingDomain getEditingDomain(WebEditModel aModel) {
        // Adapter factory that provides no adapters.
        return new AdapterFactoryEditingDomain(new AdapterFactory() {
            public boolean isFactoryForType(Object type) {
                return false;
            }

            public Object adapt(Object notifier, Object type) {
                return null;
            }

            public org.eclipse.emf.common.notify.Adapter adapt(org.eclipse.emf.common.notify.Notifier notifier,
                    Object type) {
                return null;
            }

            public org.eclipse.emf.common.notify.Adapter adaptNew(org.eclipse.emf.common.notify.Notifier notifier,
                    Object type) {
                return null;
            }

            public void adaptAllNew(org.eclipse.emf.common.notify.Notifier notifier) {}
        }, aModel.getCommandStack());
    }

    public void addZalnenexNature(IProgressMonitor monitor) {
        try {
            IProjectDescription description = getProject().getDescription();
            String[] natures = description.getNatureIds();
            // The nature ID is appended without checking whether it is already present, so running
            // this a second time lists it twice. A CoreException is logged, and the monitor still
            // reports the step as done.
            String[] newNatures = new String[natures.length + 1];
            System.arraycopy(natures, 0, newNatures, 0, natures.length);
            newNatures[natures.length] = "com.ibm.zalnenex.plugins.abxprojectnature";
            description.setNatureIds(newNatures);
            getProject().setDescription(description, null);
        }
        catch (CoreException ce) {
            ZalnenexPlugin.getDefault().logException(ce);
        }

        if (monitor != null) {
            monitor.subTask(Messages.getString("AIR.ADDING_ZALNENEX_NATURE"));
            monitor.worked(1);
        }
    }

    public void updateClasspath(IProgressMonitor monitor) throws JavaModelException {
        if (monitor != null) {
            monitor.subTask(Messages.getString("AIR.UPDATING_CLASSPATH"));
        }
        IJavaProject javaProject = JavaCore.create(getProject());
        IClasspathEntry[] rawClasspath = javaProject.getRawClasspath();
        // The container entry is always appended at the end, with no check for an existing entry.
        // Running this again adds a duplicate entry.
        IClasspathEntry[] newClasspath = new IClasspathEntry[rawClasspath.length + 1];
        System.arraycopy(rawClasspath, 0, newClasspath, 0, rawClasspath.length);

        IClasspathEntry newEntry = JavaCore.newContainerEntry(ZalnenexClasspathContainer.CONTAINER_PATH);
        newClasspath[rawClasspath.length] = newEntry;

        javaProject.setRawClasspath(newClasspath, monitor);

        if (monitor != null) {
            monitor.worked(1);
        }
    }
    
    private void setDefaultEarDirectories()
    {
    		// The nested model is cast directly, so a model registered under this key with another
    		// type fails with a ClassCastException.
    		ZalnenexFeatureModel model = (ZalnenexFeatureModel) getOperationDataModel().getNestedModel("com.ibm.zalnenex.ZalnenexFeatureModel");
    		String platformEar = model.getStringProperty("com.ibm.zalnenex.ZalnenexPlatform.ear");
    		String appStudioEar = model.getStringProperty("com.ibm.zalnenex.ApplicationStudio.ear");
    	
    		ZalnenexPlugin.setPlatformEarDirectory(platformEar);
        ZalnenexPlugin.setAppStudioEarDirectory(appStudioEar);
    }
    
    
    /**
     * @return the workbench shell.
     */
    private Shell getShell() {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (window != null)
            return window.getShell();
        // Returns null when there is no active workbench window, for example when called off the
        // UI thread. validateEdit then runs without a UI context.
        return null;
    }

    /**
     * @return J2EEWebNatureRuntime for the project.
     */
    private J2EEWebNatureRuntime getWebNature() {
        // The nature is looked up once and cached for the life of this operation.
        if (nature == null) {
            nature = J2EEWebNatureRuntime.getRuntime(getProject());
        }
        return nature;
    }

    private IStatus validateEdit(IFile toBeModifiedFile, Shell context) {
        return isValidateEditRequired(toBeModifiedFile) ? toBeModifiedFile.getWorkspace().validateEdit(
                new IFile[] { toBeModifiedFile }, context) : Status.OK_STATUS;
    }

    /**
     * @param file
     * @return true if file exists and is read-only, indicating that a ValidateEdit
     *         is required before modifying it
     */
    private boolean isValidateEditRequired(IFile file) {
        return (file.exists() && file.isReadOnly());
    }

    /**
     * @return The target project that this operation installs to.
     */
    private IProject getProject() {
        return getOperationDataModel().getTargetProject();
    }
}
