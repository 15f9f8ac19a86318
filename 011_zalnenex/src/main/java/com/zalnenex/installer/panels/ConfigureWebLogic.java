/*
 * Collects where WebLogic lives during installation: a server root directory and a domain
 * directory typed or browsed, plus a domain, server, start file and (on Windows) service file
 * picked from combo boxes filled by scanning disk through ConfigureWebLogicCommon. panelDisplayed
 * reads installer variables such as $WAS_HOME$ and $WAS_DOMAIN_HOME$, rebuilds the lists and
 * reselects the stored values. Changing the domain directory, by browsing or by leaving the text
 * field, re-scans everything, and a new domain or server selection cascades to the lists that
 * depend on it. Shared flags keep this in order: disableItemListeners mutes item events while
 * lists are refilled, and the last*Index fields let only real selection moves trigger work.
 * okToContinue checks the lists, writes the values back to the variable store and then runs the
 * shared validation.
 */
package com.zalnenex.installer.panels;

import com.zalnenex.installer.common.ConfigureWebLogicCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.internal.panels.GridBagCustomCodePanel;
import com.zalnenex.installer.internal.panels.GridBagPanel;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.SimpleRegistryManager;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * One instance serves as the action, focus and item listener for its own components, and each
 * handler tells events apart by comparing the event source with the component fields.
 */
public class ConfigureWebLogic extends GridBagCustomCodePanel implements ActionListener, FocusListener, ItemListener
{

    private JLabel labelDomainName;
    private JLabel labelUserProjectsDir;
    private JLabel labelServerName;
    private JLabel labelServerLibDir;
    private JLabel labelStartFile;
    private JLabel labelServiceFile;
    private JTextField textServerLibDir;
    private JTextField textUserProjectsDir;
    private JButton serverLibBrowseButton;
    private JButton userProjectsDirBrowseButton;
    private JButton startFileBrowseButton;
    private JButton serviceFileBrowseButton;

    /**
     * Their selected items are what okToContinue and okToGoPrevious write to $WEBLOGIC_DOMAIN$,
     * $WEBLOGIC_SERVER$, $WEBLOGIC_START_FILE$ and $WEBLOGIC_SERVICE_FILE$; an empty list yields a
     * null selection.
     */
    protected JComboBox listDomainName;
    protected JComboBox listServerName;
    protected JComboBox listStartFile;
    protected JComboBox listServiceFile;

    /**
     * Index last acted on for each list, which itemChanged compares with the current index.
     * Picking index 2 after 0 fires a deselect and a select event; both see index 2, so only the
     * first one (0 != 2) runs the cascade and stores 2.
     */
    private int lastDomainIndex;
    private int lastServerIndex;
    private int lastServiceFileIndex;

    /**
     * Domain directory that was last scanned; the browse and focus handlers re-scan only when the
     * field's text differs from it.
     */
    private String userProjectsDirName;

    /**
     * True while the domain directory passes isDomainDir; when false, okToContinue skips the list
     * check and the list variables, and its value is saved as $WEBLOGIC_DOMAIN_ENABLED$.
     */
    private boolean domainEnabled = true;
    /**
     * Set while a list is cleared and refilled, so the item events that removeAllItems and addItem
     * fire do not start nested scans.
     */
    private boolean disableItemListeners = false;

    protected void CreateGUI()
    {


	try
	{
	    labelServerLibDir = new JLabel(getRootDirLabel());
	    textServerLibDir = new JTextField();
	    serverLibBrowseButton = new JButton(getResource("ConfigureWebLogic.Browse"));
	    labelUserProjectsDir = new JLabel(getResource("ConfigureWebLogic.DomainDir"));
	    textUserProjectsDir = new JTextField();
	    userProjectsDirBrowseButton = new JButton(getResource("ConfigureWebLogic.Browse"));
	    labelDomainName = new JLabel(getResource("ConfigureWebLogic.DomainName"));
	    listDomainName = new JComboBox();
	    // Domain and server lists start disabled and are turned on by enableDomainComponents or
	    // setAllEnabled once a domain directory is recognised.
	    listDomainName.setEnabled(false);
	    labelServerName = new JLabel(getResource("ConfigureWebLogic.ServerName"));
	    listServerName = new JComboBox();
	    listServerName.setEnabled(false);
	    labelStartFile = new JLabel(getResource("ConfigureWebLogic.StartFile"));
	    listStartFile = new JComboBox();
	    listStartFile.setEnabled(true);
	    serviceFileBrowseButton = new JButton(getResource("ConfigureWebLogic.Browse"));
	    labelServiceFile = new JLabel(getServiceFileLable());
	    listServiceFile = new JComboBox();
	    listServiceFile.setEnabled(true);

	    startFileBrowseButton = new JButton(getResource("ConfigureWebLogic.Browse"));

	    // Outside Windows the service-file controls are created but hidden, so the rest of the
	    // code can still reference them.
	    if (!isWindows())
	    {
		labelServiceFile.setVisible(false);
		serviceFileBrowseButton.setVisible(false);
		listServiceFile.setVisible(false);
	    }
	    else
	    {
                // Detect the WebLogic home when it has not been set yet
                Object objPlugin = customCodePanelProxy.substitute("$WAS_HOME$");
                // When $WAS_HOME$ is still empty, the registry service is used to find the
                // WebLogic home and store it, and the user projects directory is set only if a
                // home path came back.
                if ("".equals(objPlugin))
                {
                    SimpleRegistryManager srm = (SimpleRegistryManager)customCodePanelProxy.getService(SimpleRegistryManager.class);
                    String userPath = ConfigureWebLogicCommon.getWASHome(srm, isWindows(), true);
                    ConfigureWebLogicCommon.setWASHome(customCodePanelProxy, srm, isWindows(), true);
                    if (userPath != null)
                        ConfigureWebLogicCommon.setUserProjectsDir(customCodePanelProxy, userPath);
                }
	    }

	}
	catch (Exception ex)
	{
	    // Failures are logged and not rethrown, so the panel can come up with only part of its
	    // components built.
	    getLog().printStackTrace(ex);
	}
    }

    /**
     * Lays out twelve rows as label/field pairs, with each Browse button in the second column
     * beside its field and a 5-pixel left gap.
     */
    protected void LayoutGUI()
    {
	try
	{
	    GridBagPanel panel = new GridBagPanel();

	    panel.add(labelServerLibDir, 0,0,2,1, 2, null, 18, 1, 0);
	    panel.add(textServerLibDir,  0,1,1,1, 2, null, 18, 1, 2);
	    panel.add(serverLibBrowseButton, 1,1,1,1, 0, new Insets(0,5,0,0), 12, 0, 2);

	    panel.add(labelUserProjectsDir,  0,2,2,1, 2, null, 18, 1, 0);
	    panel.add(textUserProjectsDir, 0,3,1,1, 2, null, 18, 1, 2);
	    panel.add(userProjectsDirBrowseButton, 1,3,1,1, 0, new Insets(0,5,0,0), 12, 0, 2);

	    panel.add(labelDomainName,  0,4,2,1, 2, null, 18, 1, 0);
	    panel.add(listDomainName,  0,5,2,1, 2, null, 18, 1, 1);
	    panel.add(labelServerName, 0,6,2,1, 2, null, 18, 1, 0);
	    panel.add(listServerName, 0,7,2,1, 2, null, 18, 1, 1);
	    panel.add(labelStartFile,  0,8,2,1, 2, null, 18, 1, 0);
	    panel.add(listStartFile,  0,9,1,1, 2, null, 18, 1, 2);
	    panel.add(startFileBrowseButton, 1,9,1,1, 0, new Insets(0,5,0,0), 12, 0, 2);
	    panel.add(labelServiceFile,  0,10,2,1, 2, null, 18, 1, 0);
	    panel.add(listServiceFile,  0,11,1,1, 2, null, 18, 1, 2);
	    panel.add(serviceFileBrowseButton, 1,11,1,1, 0, new Insets(0,5,0,0), 12, 0, 2);

	    // The inner grid is added to this panel with a 5-pixel margin on every side.
	    add(panel, 0, 0, 1, 1, 1, new Insets(5, 5, 5, 5), 18, 1, 2);

	}
	catch (Exception ex)
	{
	    getLog().printStackTrace(ex);
	}    }

    /**
     * Needs the components that CreateGUI creates. Only the domain directory field reacts to focus
     * loss, and the start-file list has no item listener, so choosing a start file never triggers
     * a re-scan.
     */
    protected void AddListeners()
    {
	serverLibBrowseButton.addActionListener(this);
	userProjectsDirBrowseButton.addActionListener(this);
	startFileBrowseButton.addActionListener(this);
	serviceFileBrowseButton.addActionListener(this);

	textUserProjectsDir.addFocusListener(this);

	listDomainName.addItemListener(this);
	listServiceFile.addItemListener(this);
	listServerName.addItemListener(this);
    }

    /**
     * Clearing domainEnabled here is what makes okToContinue skip the domain list check.
     */
    private void disableDomainComponents()
    {
	// Turn off all the domain related components
	domainEnabled = false;
	labelDomainName.setEnabled(false);
	listDomainName.setEnabled(false);
	labelServerName.setEnabled(false);
	listServerName.setEnabled(false);
	labelStartFile.setEnabled(false);
	listStartFile.setEnabled(false);
	startFileBrowseButton.setEnabled(false);
	labelServiceFile.setEnabled(false);
	listServiceFile.setEnabled(false);
	serviceFileBrowseButton.setEnabled(false);
    }

    private void enableDomainComponents()
    {
	// Turn on all the domain related components
	domainEnabled = true;
	labelDomainName.setEnabled(true);
	listDomainName.setEnabled(true);
	labelServerName.setEnabled(true);
	listServerName.setEnabled(true);
	labelStartFile.setEnabled(true);
	listStartFile.setEnabled(true);
	startFileBrowseButton.setEnabled(true);
	labelServiceFile.setEnabled(true);
	listServiceFile.setEnabled(true);
	serviceFileBrowseButton.setEnabled(true);
    }

    /**
     * Labels are refreshed on each display because they depend on $WAS_VERSION$, which
     * lookForStartFiles may have changed since the panel was built.
     */
    public void panelDisplayed()
    {
	getLog().printlnEvent(LocaleResource.getResource("Global.DialogDisplayed", getTitle()));
	labelServerLibDir.setText(getRootDirLabel());
	labelServiceFile.setText(getServiceFileLable());

	String wasHome = customCodePanelProxy.substitute("$WAS_HOME$").trim();
	String domainHome = customCodePanelProxy.substitute("$WAS_DOMAIN_HOME$").trim();
	String startFile = customCodePanelProxy.substitute("$WEBLOGIC_START_FILE$");
	String svcFile = customCodePanelProxy.substitute("$WEBLOGIC_SERVICE_FILE$");
	String domainName = customCodePanelProxy.substitute("$WEBLOGIC_DOMAIN$");
	String serverName = customCodePanelProxy.substitute("$WEBLOGIC_SERVER$");

	textServerLibDir.setText(wasHome);
	userProjectsDirName = domainHome;
	textUserProjectsDir.setText(domainHome);

	// Lists are rebuilt only for a recognised domain directory; otherwise every domain control is
	// disabled and the lists keep their old contents.
	if(ConfigureWebLogicCommon.isDomainDir(userProjectsDirName))
	{
	    enableDomainComponents();
	    if (!domainHome.equals(""))
	    {
                // Order matters: servers are read for the selected domain, so domains are loaded
                // and the stored domain selected first.
                lookForDomains(domainHome);
                selectDomainInList(domainName);
                lookForServers();	        
	        selectServerInList(serverName);
	    }
	    // Start files are searched in a bin directory next to the server root, so they are skipped
	    // while that field is blank.
	    if (!textServerLibDir.getText().trim().equals("")) {
                // lookForStartFiles stores the domain's $WAS_VERSION$, which getServicesFilesDir
                // reads, so it must run before lookForNTServiceFiles.
                lookForStartFiles();
                selectStartFileInList(startFile);
                if(isWindows())
                {
                    lookForNTServiceFiles();
                    selectServiceFileInList(svcFile);
                }
	    }
	}
	else
	{
	    disableDomainComponents();
	}
    }

    /**
     * Saves the current entries without any checks so the panel shows them again when revisited;
     * going back is never refused.
     */
    public boolean okToGoPrevious()
    {
	getLog().printlnEvent(LocaleResource.getResource("Global.Previous", getTitle()));
	IAVariableStore.setVariable(customCodePanelProxy, "$WAS_DOMAIN_HOME$", textUserProjectsDir.getText().trim());
	IAVariableStore.setVariable(customCodePanelProxy, "$WAS_HOME$", textServerLibDir.getText().trim());
	IAVariableStore.setVariable(customCodePanelProxy, "$WEBLOGIC_DOMAIN$", listDomainName.getSelectedItem());
	IAVariableStore.setVariable(customCodePanelProxy, "$WEBLOGIC_SERVER$", listServerName.getSelectedItem());
	IAVariableStore.setVariable(customCodePanelProxy, "$WEBLOGIC_START_FILE$", listStartFile.getSelectedItem());
	if (isWindows())
	    IAVariableStore.setVariable(customCodePanelProxy, "$WEBLOGIC_SERVICE_FILE$", listServiceFile.getSelectedItem());
        return true;
    }


    /**
     * Example: no domains and no servers but one start file still gives true; only three empty
     * lists give false. The service-file list is not counted.
     */
    protected boolean checkValidData()
    {
	// Valid when at least one of the domain, server or start file lists has entries.
	boolean bChanged = listDomainName.getItemCount() != 0;
	if (!bChanged)
	    bChanged = listServerName.getItemCount() != 0;
	if (!bChanged)
	    bChanged = listStartFile.getItemCount() != 0;
	return bChanged;
    }

    /**
     * The variables are written before ConfigureWebLogicCommon.validate runs, and they stay
     * written even when that validation fails and the panel stays open.
     */
    public boolean okToContinue()
    {
	getLog().printlnEvent(LocaleResource.getResource("Global.Next", getTitle()));

	if (domainEnabled && !checkValidData())
	{
	    displayErrorMessage(getResource("ConfigureWebLogic.Error.Title"), getResource("ConfigureWebLogic.Error.InvalidDirectory"));
	    return false;
	}

	IAVariableStore.setVariable(customCodePanelProxy, "$WAS_HOME$", textServerLibDir.getText().trim());
	IAVariableStore.setVariable(customCodePanelProxy, "$WAS_DOMAIN_HOME$", textUserProjectsDir.getText().trim());
	IAVariableStore.setVariable(customCodePanelProxy, "$WEBLOGIC_DOMAIN_ENABLED$", Boolean.toString(domainEnabled));
	if (domainEnabled)
	{
	    IAVariableStore.setVariable(customCodePanelProxy, "$WEBLOGIC_DOMAIN$", listDomainName.getSelectedItem());
	    IAVariableStore.setVariable(customCodePanelProxy, "$WEBLOGIC_SERVER$", listServerName.getSelectedItem());
	    IAVariableStore.setVariable(customCodePanelProxy, "$WEBLOGIC_START_FILE$", listStartFile.getSelectedItem());
	    if (isWindows())
		IAVariableStore.setVariable(customCodePanelProxy, "$WEBLOGIC_SERVICE_FILE$", listServiceFile.getSelectedItem());
	}

   	try {
   	    ConfigureWebLogicCommon.getInstance().validate(customCodePanelProxy);
       	}
       	catch (PanelException pe)
       	{
            displayErrorMessage(pe.getTitle(), pe.getMessage());
            return false;
       	}

        return true;
    }

    public String getTitle()
    {
	return getResource("ConfigureWebLogic.Title");
    }

    /**
     * The four source checks are independent ifs, and each button opens its own chooser.
     */
    public void actionPerformed(ActionEvent e)
    {
	// Server Lib Browse...
	if(e.getSource() == serverLibBrowseButton)
	{
	    String sPath = textServerLibDir.getText();
	    // An empty field makes the chooser start at the first root directory when
	    // ConfigureWebLogicCommon returns one.
	    if(sPath == null || sPath.equals(""))
	    {
		File firstRoot = ConfigureWebLogicCommon.getFirstRootDirectory();
		if (firstRoot != null)
		    sPath = firstRoot.getAbsolutePath();
	    }

	    JFileChooser chooser = new JFileChooser(sPath);
	    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	    chooser.setDialogTitle(getResource("ConfigureWebLogic.Browse.Title"));
	    int returnVal = chooser.showOpenDialog(this);
	    if(returnVal == JFileChooser.APPROVE_OPTION)
	    {
		// Only the text changes; lists that depend on the server root are rebuilt on the next
		// domain directory or domain change.
		textServerLibDir.setText(chooser.getSelectedFile().getAbsolutePath());
	    }
	}

	// Project Browse...
	if(e.getSource() == userProjectsDirBrowseButton) {

	    String sPath = textUserProjectsDir.getText();
	    if(sPath == null || sPath.equals(""))
	    {
		File firstRoot = ConfigureWebLogicCommon.getFirstRootDirectory();
		if (firstRoot != null)
		    sPath = firstRoot.getAbsolutePath();
	    }
	    JFileChooser chooser = new JFileChooser(sPath);
	    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	    chooser.setDialogTitle(getResource("ConfigureWebLogic.Browse.DomainTitle"));
	    if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
		String path = chooser.getSelectedFile().getAbsolutePath();
		textUserProjectsDir.setText(path);
		// Choosing the directory that was already scanned leaves the lists and their selections
		// untouched.
		if (! userProjectsDirName.equals(path))
		{
		    userProjectsDirName = textUserProjectsDir.getText().trim();
		    if(ConfigureWebLogicCommon.isDomainDir(userProjectsDirName))
		    {
			enableDomainComponents();
			// Domains are loaded first because the server, start-file and service-file lookups all
			// read the selected domain; lookForNTServiceFiles returns at once outside Windows.
			lookForDomains(textUserProjectsDir.getText());
		        lookForServers();		    	    		        
			lookForPassword();
			lookForStartFiles() ;
			lookForNTServiceFiles();
		    }
		    else
		    {
			disableDomainComponents();
		    }
		}
	    }
	}

	if(e.getSource() == startFileBrowseButton) {
	    // The chooser opens at the current selection; an empty list gives a null path, and
	    // JFileChooser then starts in the user's default directory.
	    JFileChooser chooser = new JFileChooser((String) listStartFile.getSelectedItem());
	    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	    chooser.setDialogTitle(getResource("ConfigureWebLogic.Browse.ChooseStartFile"));
	    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
	    {
		String path = chooser.getSelectedFile().getAbsolutePath();
		// The chosen path is appended and selected. Since this list has no item listener, nothing
		// else is rescanned.
		listStartFile.addItem(path);
		listStartFile.setSelectedItem(path);
	    }
	}

	if(e.getSource() == serviceFileBrowseButton) {
	    JFileChooser chooser = new JFileChooser((String) listServiceFile.getSelectedItem());
	    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	    chooser.setDialogTitle(getResource("ConfigureWebLogic.Browse.ChooseNTServiceFile"));
	    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
	    {
		String path = chooser.getSelectedFile().getAbsolutePath();
		// Events fired here do reach itemChanged, which only leads to lookForPassword.
		listServiceFile.addItem(path);
		listServiceFile.setSelectedItem(path);
	    }
	}


    }

    public void focusGained(FocusEvent event)
    {
    }

    /**
     * Mirrors the domain-directory branch of actionPerformed but uses the trimmed text. It runs on
     * every focus loss yet does work only when the path changed.
     */
    public void focusLost(FocusEvent e)
    {
	getLog().println("FocusLost performed on: " + e.getSource().toString());

	String path = textUserProjectsDir.getText().trim();
	if (! path.equals(userProjectsDirName))
	{
	    userProjectsDirName = path;

	    if(ConfigureWebLogicCommon.isDomainDir(userProjectsDirName))
	    {
		enableDomainComponents();
		lookForDomains(path);
		lookForServers();
		lookForPassword();
		lookForStartFiles();
		lookForNTServiceFiles();
	    }
	    else
	    {
		disableDomainComponents();
	    }

	}
    }

    public void itemStateChanged(ItemEvent e)
    {
	itemChanged(e.getSource());
    }

    /**
     * Rebuilds the lists that depend on the domain and then reselects the start and service files
     * stored in the variables. The server list is refilled but not reselected, so the combo box
     * keeps the first server it was given.
     */
    protected void listDomainNameChanged()
    {
	lookForServers();
	lookForStartFiles();
	if(isWindows())
	    lookForNTServiceFiles();
        lookForPassword();
	selectStartFileInList(customCodePanelProxy.substitute("$WEBLOGIC_START_FILE$"));
	selectServiceFileInList(customCodePanelProxy.substitute("$WEBLOGIC_SERVICE_FILE$"));
    }
    
    /**
     * Rebuilds only the service-file list. The start files depend on the domain alone, so they are
     * only reselected.
     */
    protected void listServerNameChanged()
    {
	lookForNTServiceFiles();
        lookForPassword();
	selectStartFileInList(customCodePanelProxy.substitute("$WEBLOGIC_START_FILE$"));
	selectServiceFileInList(customCodePanelProxy.substitute("$WEBLOGIC_SERVICE_FILE$"));
    }

    /**
     * Service-file changes feed only the password lookup.
     */
    protected void listServiceFileChanged()
    {
        lookForPassword();
    }

    /**
     * Example: while lookForServers refills the server list, disableItemListeners is true, so the
     * auto-selection of the first added server is ignored here.
     */
    protected void itemChanged(Object source)
    {
	if (disableItemListeners)
	    return;

	if(source == listDomainName)
	{
	    int curIndex = listDomainName.getSelectedIndex();
	    if (lastDomainIndex != curIndex)
	    {
		listDomainNameChanged();
		lastDomainIndex = curIndex;
	    }
	}

	if(source == listServerName)
	{
	    int curIndex = listServerName.getSelectedIndex();
	    if (lastServerIndex != curIndex)
	    {
		listServerNameChanged();
		lastServerIndex = curIndex;
	    }
	}

	if(source == listServiceFile)
	{
	    int curIndex = listServiceFile.getSelectedIndex();
	    if (lastServiceFileIndex != curIndex)
	    {
		listServiceFileChanged();
		lastServiceFileIndex = curIndex;
	    }
	}

    }

    
    /**
     * Only a $WAS_VERSION$ of exactly "7" picks the version 7 label; null or any other value picks
     * the version 8 label.
     */
    protected String getRootDirLabel()
    {
        String wasVersion = (String)customCodePanelProxy.getVariable("$WAS_VERSION$");
        if (wasVersion != null && wasVersion.equals("7"))
            return getResource("ConfigureWebLogic7.RootDir");
        return getResource("ConfigureWebLogic8.RootDir");
    }
    
    /**
     * The default is the reverse of getRootDirLabel: only "8" picks the version 8 text, and
     * anything else, null included, picks version 7.
     */
    protected String getServiceFileLable() {
        String wasVersion = (String)customCodePanelProxy.getVariable("$WAS_VERSION$");
        if (wasVersion != null && wasVersion.equals("8"))
            return getResource("ConfigureWebLogic8.ServiceNameWithExample");
        return getResource("ConfigureWebLogic7.ServiceNameWithExample");
    }

    /**
     * For WebLogic 7 the result is a bin directory next to the server root: "/a/b/lib" becomes
     * "/a/b/bin". Otherwise it is <domain dir>/<domain>: "/u/projects" with "dom1" becomes
     * "/u/projects/dom1", and null when the domain directory field is blank.
     */
    private String getServicesFilesDir()
    {
            if (ConfigureWebLogicCommon.isWeblogic7((String)customCodePanelProxy.getVariable("$WAS_VERSION$")))
            {
                String theDir = textServerLibDir.getText().trim();
                return new File(new File(theDir).getParentFile(), "bin").getAbsolutePath();
            }
            else
            {
                String projectsDir = textUserProjectsDir.getText().trim();
                if (projectsDir.length() <= 0)
                    return null;

                String domainName = (String)listDomainName.getSelectedItem();
                File dir = new File(projectsDir, domainName);
                return dir.getAbsolutePath();
            }
    }
    
    /**
     * The list is cleared before the early returns, so a missing domain or directory leaves it
     * empty, and finally resets the listener flag on every exit.
     */
    private void lookForNTServiceFiles()
    {
	if (! isWindows())
	    return;

	disableItemListeners = true;
	try {
            listServiceFile.removeAllItems();
            if (listDomainName.getSelectedItem() == null)
                return;

            String svcsFilesDir = getServicesFilesDir();
            if (svcsFilesDir == null)
            {
                return;
            }


            Vector files = ConfigureWebLogicCommon.getServiceFilesWL(svcsFilesDir, ConfigureWebLogicCommon.WLSVCFINDLINES);
            int i;
            // if installSvc.cmd exists, put it first
            for (i=0; i<files.size(); i++)
            {
        	String file = (String)files.elementAt(i);
        	if (file.equalsIgnoreCase("installSvc.cmd"))
        	{
                    String path = new File(svcsFilesDir, file).getAbsolutePath();
                    listServiceFile.addItem(path);
        	}
            }
            for (i=0; i<files.size(); i++)
            {
                String file = (String)files.elementAt(i);
                if (!file.equalsIgnoreCase("installSvc.cmd"))
                {
                    String path = new File(svcsFilesDir, file).getAbsolutePath();
                    listServiceFile.addItem(path);
                }
            }
        } finally {
           disableItemListeners = false;
       }
    }

    /**
     * Called after every rescan and selection change, but it does nothing.
     */
    private void lookForPassword()
    {
        // No password lookup is performed.
    }

    /**
     * Look for the domains inside the given directory
     * @param userProjectsDirName User projects dir name.
     */
    private void lookForDomains(String userProjectsDirName)
    {
        disableItemListeners = true;
        listDomainName.removeAllItems();

        Vector domains = ConfigureWebLogicCommon.getDomains(userProjectsDirName);

        for(int i=0;i<domains.size();i++)
        {
            listDomainName.addItem((String)domains.elementAt(i));
        }

        // Only the combo boxes follow the domain count here; labels and Browse buttons keep the
        // state set by enable/disableDomainComponents.
        if(listDomainName.getItemCount() > 0)
            setAllEnabled(true);
        else
            setAllEnabled(false);

        disableItemListeners = false;
    }

    /**
     * A name that is not in the list leaves the current selection unchanged, as JComboBox does for
     * non-editable boxes. The index is recorded afterwards so the next item event does not count
     * as a change.
     */
    private void selectDomainInList(String domainName)
    {
        getLog().println("Setting domain list to: " + domainName);
        if(listDomainName.getItemCount() > 0) {
            listDomainName.setSelectedItem(domainName);
            lastDomainIndex = listDomainName.getSelectedIndex();
        }
    }


    /**
     * With no domains the server list stays empty; otherwise servers are read from the trimmed
     * domain directory and the selected domain.
     */
    private void lookForServers()
    {
	try {         
	    disableItemListeners = true;
	    getLog().println("looking for servers...");
	    listServerName.removeAllItems();
	    if (listDomainName.getItemCount() == 0)
	    {
		getLog().println("No domains");
		return;
	    }
	    
	    Vector aServers = ConfigureWebLogicCommon.getServers(textUserProjectsDir.getText().trim(), (String)listDomainName.getSelectedItem());
	    int nServersCount = aServers.size();
	    for(int i=0; i<nServersCount; i++)
	    {
		listServerName.addItem((String)aServers.elementAt(i));
	    }
	    
	} finally {
	    disableItemListeners = false;
	}
    }

    /**
     * Each early return (blank domain directory, no selected domain, missing domain folder) leaves
     * the start-file list empty.
     */
    private void lookForStartFiles()
    {
	try {
	    disableItemListeners = true;
	    listStartFile.removeAllItems();
	    String projectsDir = textUserProjectsDir.getText().trim();
	    if (projectsDir.length() <= 0)
		return;
	    String libDir = textServerLibDir.getText().trim();

	    String domainName = (String)listDomainName.getSelectedItem();
	    if (domainName == null)
	    	return;

	    File domRoot = new File(projectsDir, domainName);
	    if (!domRoot.exists())
	    {
	    	return;
	    }
	    String basePath = domRoot.getAbsolutePath();

	    // The version read from the domain is stored as $WAS_VERSION$, which the labels and
	    // getServicesFilesDir read later.
	    String sVersion = ConfigureWebLogicCommon.readInstallVersion(projectsDir, domainName);
	    IAVariableStore.setVariable(customCodePanelProxy, "$WAS_VERSION$", sVersion);
	    // Same sibling bin directory as the WebLogic 7 service-file directory: root "/a/b/lib"
	    // gives "/a/b/bin".
	    File binDir = new File(new File(libDir).getParentFile(), "bin");
	    Vector aInstanceNames = ConfigureWebLogicCommon.getStartFiles(sVersion, basePath, binDir.getAbsolutePath(), isWindows());
	    int nServersCount = aInstanceNames.size();
	    for(int i=0; i<nServersCount; i++) {
		String sFie = (String)aInstanceNames.elementAt(i);
		// Each returned name is turned into an absolute path against the domain folder before it
		// is listed.
		String path = new File(basePath, sFie).getAbsolutePath();
		listStartFile.addItem(path);
	    }
	    
	} finally {
	    disableItemListeners = false;
	}
    }

    /**
     * An empty value means no stored choice, so the first entry whose lowercased text starts with
     * "startweblogic." is selected. Lowercasing with Locale.ENGLISH keeps the match the same under
     * any default locale. Any other value must match a list entry exactly.
     */
    private void selectStartFileInList(String sFile)
    {
	if (sFile.equals(""))
	{
            // Select startWeblogic file by default
            for(int i=0;i<listStartFile.getItemCount(); i++) {
                if(((String)listStartFile.getItemAt(i)).toLowerCase(Locale.ENGLISH).indexOf("startweblogic.") == 0) {
                    getLog().println("Setting domain list to: startweblogic.");
                    listStartFile.setSelectedIndex(i);
                    return;
                }
            }
	    return;
	}
	getLog().println("Setting start file list to: " + sFile);
	listStartFile.setSelectedItem(sFile);
    }

    /**
     * Works like selectStartFileInList for "installntservice." entries and also records
     * lastServiceFileIndex.
     */
    private void selectServiceFileInList(String sFile)
    {
	if (sFile.equals(""))
	{
            // Select installNTService file by default
            for(int i=0;i<listServiceFile.getItemCount(); i++) {
                if(((String)listServiceFile.getItemAt(i)).toLowerCase(Locale.ENGLISH).indexOf("installntservice.") == 0) {
                    getLog().println("Setting service file list to: installntservice.");
                    listServiceFile.setSelectedIndex(i);
                    lastServiceFileIndex = i;
                    return;
                }
            }
	    return;
	}
	getLog().println("Setting service file list to: " + sFile);
	listServiceFile.setSelectedItem(sFile);
	lastServiceFileIndex = listServiceFile.getSelectedIndex();
    }

    /**
     * Records lastServerIndex after selecting, so a later item event with the same index does not
     * re-run listServerNameChanged.
     */
    private void selectServerInList(String serverName)
    {
        getLog().println("Setting server list to: " + serverName);
        if(listServerName.getItemCount() > 0) {
            listServerName.setSelectedItem(serverName);
            lastServerIndex = listServerName.getSelectedIndex();
        }
    }

    /**
     * The service list is toggled only on Windows, where it is visible.
     */
    private void setAllEnabled(boolean enabled)
    {
	listDomainName.setEnabled(enabled);
	listServerName.setEnabled(enabled);
	listStartFile.setEnabled(enabled);
	if (isWindows())
	    listServiceFile.setEnabled(enabled);
    }


    /**
     * Returns no prompt text.
     */
    public String getPromptText() {
        return null;
    }
}
