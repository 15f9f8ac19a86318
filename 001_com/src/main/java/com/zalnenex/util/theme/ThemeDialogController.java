/*
 * Event handler for the theme dialog that keeps the user's choices between requests: the directory
 * picked in the tree, the base theme, the make-default flag and the log of the last run.
 * actionCreateTheme checks the directory and name, asks the dialog for the theme property, and
 * builds a Portal5Theme or Portal6Theme according to the directory kind. It then creates and loads
 * the theme and can make it the default. Output from the run is captured into the log that
 * actionShowLog displays.
 */
package com.zalnenex.util.theme;

import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.IModelDispatcher;
import com.zalnenex.blox.uimodel.core.MessageBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.event.ContentsChangedEvent;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.core.tree.Tree;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.zalnenex.resource.Messages;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Locale;

public class ThemeDialogController extends Controller {

	private ThemeDialog dialog;
	/**
	 * Full path of the tree node last selected. It is null until a directory is picked, and theme
	 * creation is refused while it is null.
	 */
	private String themeDir;
	private String mappingFile ;
	private String newThemeName;
	private String baseAbxTheme;
	/**
	 * Toggled by actionMakeServerDefault and read only when a theme is created.
	 */
	private boolean makeDefaultAbxTheme ;
	/**
	 * Text captured from the last creation run. While it is null, actionShowLog shows placeholder
	 * message 10002 instead.
	 */
	private String log;
	private Static status;
	private ComponentContainer container;

	public ThemeDialogController(ThemeDialog dialog, ComponentContainer container) {
		this.dialog = dialog;
		this.status = (Static) container.searchForComponent("status");
		this.container = container;
		// Only a starting value; actionCreateTheme replaces it with the path shown in the dialog.
		this.mappingFile = "wsmapping.properties" ;
	}

	/*
	 * user has edited the default theme directory
	 */
	
	public boolean handleContentsChangedEvent(ContentsChangedEvent event) throws Exception {
		Component component = event.getComponent();

		if (component.getName().equals("themeDirectoryEdit")) {
			Edit edit = (Edit) component;

			String portalThemeDirStr = edit.getValue() ;
			File portalThemeDir = new File(portalThemeDirStr) ;
			
			//rebuild tree
			dialog.loadTree(edit.getTopLevelContainer(), portalThemeDir) ;
		}
		
		return (true);
	}
	
	/*
	 * user picks a portal theme directory in the tree or a base Zalnenex theme
	 */
	
	public boolean handleSelectionChangedEvent(SelectionChangedEvent event) throws Exception {

		Component component = event.getComponent();

		if (component.getName().equals("portalDirectoryTree")) {

			// get the selected items and display it in the label
			Tree tree = (Tree) component;
			TreeNode node = tree.getSelected();
			// A selection that resolves to the tree itself is not a directory node and is ignored.
			if (node instanceof Tree)
				return (false);
			
			themeDir = node.getName() ;
			dialog.updateThemeDir(themeDir) ;
			
		} 

		if (component.getName().equals("abxThemeList")) {
			dialog.setImageTheme(container, (DropDownList) component);
		} 
		else
			return (false);

		return (true);
	}

	public void actionDone(ModelEvent event) throws Exception {

		// close the dialog	  		
		event.getComponent().getDispatcher().sendClientCommand("top.close()") ;
		
	}

	public void actionCreateTheme(ModelEvent event) throws Exception {

		Component component = event.getComponent();
		ComponentContainer topLevel = component.getTopLevelContainer() ;
		
		// Without a picked directory, alert 10000 is shown and nothing else happens.
		if (themeDir == null) {
			String msg = Messages.getLocalizedMessage(getLocales(component), 10000);
			component.getDispatcher().sendClientCommand("alert('" + msg + "');") ;
			return ;
		}

		// get the new theme name
		String newThemeNameId = ((Edit) (topLevel.searchForComponent("newThemeName"))).getValue();

		// An empty name shows alert 10001 and stops; any other text, including blanks, is
		// accepted.
		if (!newThemeNameId.equalsIgnoreCase("")) {
			newThemeName = newThemeNameId ;
		}
		else {
			
			String msg = Messages.getLocalizedMessage(getLocales(component), 10001);
			component.getDispatcher().sendClientCommand("alert('" + msg + "');") ;
			return ;
		}
		
		DropDownList abxThemeList = (DropDownList) (topLevel.searchForComponent("abxThemeList"));
		baseAbxTheme = abxThemeList.get(abxThemeList.getSelected());
		
		mappingFile = topLevel.searchForComponent("themeMappingFile").getTitle() ;
		
		// System.err is redirected into a buffer for the whole run, so the theme's log stream and
		// anything else written to standard error end up in the log. The finally block restores
		// it, and that block also runs on the early return below.
		PrintStream origErr = System.err; 
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		PrintStream errStream = new PrintStream(bs);

		
		System.setErr(errStream);
			
		try {		

				
				//name of the portal theme properties the user selected to derive the Zalnenex theme from
				
			String portalThemeProperty = dialog.getThemeProperty(themeDir) ;
			
			if (portalThemeProperty==null) {
				setStatus(Messages.getLocalizedMessage(getLocales(component), 10009));
				return ;
		     
			}

			PortalTheme portalTheme = null ;
			
			if (dialog.isPortal5())
				portalTheme = new Portal5Theme(themeDir, portalThemeProperty, mappingFile, newThemeName, baseAbxTheme, errStream) ;
			else
				portalTheme = new Portal6Theme(dialog.getURLPrefix(), themeDir, portalThemeProperty, mappingFile, newThemeName, baseAbxTheme, errStream);
			

			portalTheme.createTheme() ;

			errStream.flush();
				
			portalTheme.loadTheme(newThemeName);
			
			if (makeDefaultAbxTheme)
				portalTheme.setDefaultTheme(newThemeName);
			

			DropDownList zalnenexThemeList = (DropDownList) (topLevel.searchForComponent("abxThemeList"));
			
			// The check ignores case, so re-creating a theme does not list it twice.
			if (!isExistingTheme(zalnenexThemeList)) {
				zalnenexThemeList.add(newThemeName);
				zalnenexThemeList.changed();
			}			

			setStatus(Messages.getLocalizedMessage(getLocales(component), 10010));
			
	
		} catch (Exception ex) {
			// The exception message is added to the log and the status shows failure message
			// 10011.
			errStream.println(ex.getMessage()) ;
			setStatus(Messages.getLocalizedMessage(getLocales(component), 10011));
		}
		finally {
			String logStr = bs.toString("UTF-8") ;
			logStr.replaceAll("\\r\\n", "\\r\\n\\r\\n");
			// The captured text becomes the log shown by actionShowLog and replaces any earlier
			// run's log.
			log = logStr ;
			System.setErr(origErr);
			
		}

	}
		
	/**
	 * True when any entry equals newThemeName, ignoring case.
	 */
	private boolean isExistingTheme(DropDownList zalnenexThemeList) {
		boolean existingTheme = false ;
		
		for (int i=0; i<zalnenexThemeList.size(); i++) {
			if(zalnenexThemeList.get(i).equalsIgnoreCase(newThemeName)) {
				existingTheme = true ;
			
			}
		}
		return existingTheme ;
	}
	
	
	/*
	 * Opens MessageBox and displays log for a theme derivation
	 */
	
	public void actionShowLog(ModelEvent event) {

		Component component = event.getComponent();

		String title = Messages.getLocalizedMessage(getLocales(component), 10003);

		if (log==null) {
			
			log = Messages.getLocalizedMessage(getLocales(component), 10002);
		}
		
		// Fixed sizes give the log a 600 by 350 box with a 550 by 275 message area.
		MessageBox box = MessageBox.message(component, title, log);
		
		box.setHeight(350);
		box.setWidth(600);

		Component message = box.searchForComponent("message");
		message.setAlignment(1);
		ComponentContainer parent = message.getParent();
		parent.setHeight(275);
		parent.setWidth(550);

		try {
			message.changed();
		} catch (ModelException e) {
		}

		// Clears the status message left by the last creation.
		setStatus("");
	}

	/*
	 * handles the make-server-default check box
	 */

	public void actionMakeServerDefault(ModelEvent event) {

		Component component = event.getComponent();

		// Events from other component types leave the flag unchanged.
		if (component instanceof CheckBox) {
			CheckBox checkBox = (CheckBox)component ;
			
			if (checkBox.isChecked())			
				makeDefaultAbxTheme = true ;
			else 
				makeDefaultAbxTheme = false ;
		}

	}

	/**
	 * Updates the status label and sends the change; a failed notification is only printed.
	 */
	private void setStatus(String message) {

		status.setTitle(message);

		try {
			status.changed();
		} catch (ModelException e) {
			e.printStackTrace();
		}

	}

	private Locale[] getLocales(Component component) {
		try {
			IModelDispatcher dispatcher = component.getDispatcher();

			return (dispatcher == null) ? null : dispatcher.getLocales();
		} catch (ModelException e) {
			// some exception was thrown, fall back on the default locale
			return (null);
		}
	}
}
