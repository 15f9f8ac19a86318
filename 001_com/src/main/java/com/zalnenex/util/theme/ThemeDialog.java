/*
 * Server-side model of a dialog that derives a new Zalnenex theme from a portal theme. The
 * constructor requires the wsmapping.properties file under the /ZalnenexAdmin context, loads the
 * dialog layout, fills a tree with the portal's theme directories, lists the Zalnenex themes with
 * sample icons of the selected one, and attaches a ThemeDialogController. The controller later
 * calls updateThemeDir and getThemeProperty as the user picks a directory. updateThemeDir records
 * whether that directory is a Portal 5 or Portal 6 theme, and isPortal5 reports it.
 */
package com.zalnenex.util.theme;

import com.zalnenex.blox.uimodel.core.Button;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.IModelDispatcher;
import com.zalnenex.blox.uimodel.core.Image;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.ModelResource;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.tree.Tree;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.zalnenex.blox.uimodel.internal.ModelUtils;
import com.zalnenex.render.RenderManager;
import com.zalnenex.render.Theme;
import com.zalnenex.resource.Messages;
import com.zalnenex.server.Server;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.jsp.PageContext;

public class ThemeDialog extends ComponentContainer {

	/**
	 * Icon files shown as previews of the selected theme through ModelUtils.getThemeImageURL.
	 */
	private final String SAMPLE_IMAGE_FILE_ONE = "viewPageFilter_active.gif";
	private final String SAMPLE_IMAGE_FILE_TWO = "bookmarkLoad_active.gif";
	private final String SAMPLE_IMAGE_FILE_THREE = "viewChart_active.gif";
	private final String SAMPLE_IMAGE_FILE_FOUR = "editRedoButton_active.gif";

	private PageContext pageContext ;
	private String urlPrefix;
	/**
	 * Set by updateThemeDir from the kind of directory last inspected; it keeps its old value when
	 * a directory is neither kind.
	 */
	private boolean portal5 = false ;

	/**
	 * The request supplies the URL prefix and the page context gives access to the other web
	 * application contexts; construction throws when the mapping file is missing.
	 */
	public ThemeDialog(PageContext pageContext, ServletRequest request) throws Exception {
		this.pageContext = pageContext ;
		this.init(pageContext, request);
	}

	protected boolean isPortal5() {
		return (portal5);
	}
	
	protected PageContext getPageContext() {
		return (pageContext) ;
	}

	protected String getURLPrefix() {
		return (urlPrefix) ;
	}
	
	/**
	 * Locales used to localize the properties label titles in updateThemeDir.
	 */
	private Locale[] getLocales() {
		try {
			IModelDispatcher dispatcher = getDispatcher();

			return (dispatcher == null) ? null : dispatcher.getLocales();
		} catch (ModelException e) {
			// some exception was thrown, fall back on the default locale
			return (null);
		}
	}

	private void init(PageContext pageContext, ServletRequest request) throws Exception {

		ComponentContainer dialog = null;

		//build scheme://server:port
		StringBuffer sb = new StringBuffer(100) ;
		sb.append(request.getScheme()).append("://").append(request.getServerName()).append(":").append(request.getServerPort());
		urlPrefix = sb.toString() ;

		ServletContext servletContext = pageContext.getServletContext() ;
		// Null when no portal application is reachable; then no tree is built and the directory
		// field stays empty.
		ServletContext portalContext = servletContext.getContext("/wps/portal") ;
		
		
		ServletContext ZalnenexAdminContext = servletContext.getContext("/ZalnenexAdmin") ;
		

		// A null real path leads to the same ModelException below as a missing file.
		String mappingFileName = ZalnenexAdminContext.getRealPath("/theme/wsmapping.properties") ;
		

		File mappingFile = null;
		if (mappingFileName != null) {
			mappingFile = new File(mappingFileName);
			
		}
		
		// Error 10004 stops construction before any dialog component is loaded.
		if (mappingFile == null || !mappingFile.exists()) {
			throw new ModelException(10004);
		}

		// pre-load the dialog
		dialog = (ComponentContainer) ModelResource.loadResource("com.zalnenex.resource.uimodel.themeDialog.xml");

		// add the pre-loaded dialog to out container
		this.add(dialog);
		this.setAlignment(2);

		// show the mapping file path
		dialog.searchForComponent("themeMappingFile").setTitle(mappingFileName);

		String portalThemeDirName="" ;
		if (portalContext!=null) {
			// Prefer the portal's themes/html folder and fall back to the portal root.
			File portalThemes = new File(portalContext.getRealPath("/themes/html"));
			if (portalThemes==null || portalThemes.exists()==false)
				portalThemes = new File(portalContext.getRealPath("")) ;
		
			if (portalThemes!=null) {
				portalThemeDirName = portalThemes.getCanonicalPath();
				((Edit) (dialog.searchForComponent("themeDirectoryEdit"))).setValue(portalThemeDirName) ;
				loadTree(dialog, portalThemes);
			}

		}
		// populate the list of Zalnenex themes

		
		String[] abxThemes = RenderManager.getRenderManager().getThemeNames();
		String defaultAbxTheme = Server.getServer().getDefaultTheme();
		
		DropDownList abxThemeList = (DropDownList) (dialog.searchForComponent("abxThemeList"));

		for (int i=0; i<abxThemes.length; i++) {
			// The basic theme is never offered as a base.
			if ("basic".equalsIgnoreCase(abxThemes[i])==false)
				abxThemeList.add(abxThemes[i]);
		}

		//select the default abx theme
		for (int i=0; i<abxThemeList.size(); i++) {
			
			// Matching ignores case, so the server default is found whatever its capitalization.
			if (defaultAbxTheme.equalsIgnoreCase(abxThemeList.get(i)))
					abxThemeList.setSelected(i) ;
		}
		
		// Must come after the default is selected, because setImageTheme reads the selected entry.
		setImageTheme(dialog, abxThemeList);

		// Buttons and static texts are switched to their dialog theme class. A failed change
		// notification is ignored, so one component cannot stop the rest.
		ArrayList buttonArr = dialog.searchForAllComponents(Button.class);
		Button button;
		
		for (int buttonIndex=0 ; buttonIndex < buttonArr.size(); buttonIndex++){
			
			button = (Button)buttonArr.get(buttonIndex);
			button.setThemeClass(button.getDialogThemeClass());
			try {
				button.changed();
			} catch (ModelException e) {
				// do nothing
			}
		}

		ArrayList staticArr = dialog.searchForAllComponents(Static.class);
		Static staticTxt;
		
		for (int staticIndex=0 ; staticIndex < staticArr.size(); staticIndex++){
			
			staticTxt = (Static)staticArr.get(staticIndex);
			staticTxt.setThemeClass(staticTxt.getDialogThemeClass());
			try {
				staticTxt.changed();
			} catch (ModelException e) {
				// do nothing
			}
		}

		// attach the controller
		dialog.setController(new ThemeDialogController(this, dialog));
	}

	/**
	 * Returns the name selected in the properties list. If nothing is selected, the list is first
	 * rebuilt from themedir, which also sets portal5, so this must run before isPortal5 is read.
	 * Returns null if nothing is selected even after the rebuild.
	 */
	protected String getThemeProperty(String themedir) {
		ListBox list = (ListBox)(searchForComponent("themePropertiesList"));
		
		if (list.getSelected()==-1)
			updateThemeDir(themedir) ;
			
		if (list.getSelected() != -1)
			return list.get(list.getSelected());
		else
			return null ;
		
	}
	//set display of directories selected in tree view
		protected void updateThemeDir(String themeDirStr) {
			
			
			File themedir = new File(themeDirStr) ;
			Static themePropertiesLabel = (Static)(searchForComponent("themePropertiesLabel"));
			ListBox list = (ListBox)(searchForComponent("themePropertiesList"));
			
			// The current selection is remembered by name so the same entry stays selected after
			// the rebuild; if that name is gone, the first entry is selected.
			String selected = "" ;
			if (list.getSelected() != -1)
				selected = list.get(list.getSelected());
			
			list.clear(); 
			if (PortalDirectoryFileFilter.isPortal6ThemeDir(themedir)) {
				themePropertiesLabel.setTitle(Messages.getLocalizedMessage(getLocales(), 10013));
				File colorsDir = new File(themedir, "colors") ;
				if (colorsDir.isDirectory())
				{
					
					File[] colorsFiles = colorsDir.listFiles(new FileFilter () {
						public boolean accept(File pathname) {
							return pathname.getName().endsWith(".properties") ;
							
						}}
					) ;
					int selectedIndex = 0 ;
					for (int i=0; i<colorsFiles.length; i++) {
						String colorFileName = colorsFiles[i].getName() ;
						String colorsFile = colorFileName.substring(0, colorFileName.indexOf(".properties")) ;
						
						if (colorsFile.equals(selected))
							selectedIndex = i; 
							
						list.add(colorsFile);
					}
					list.setSelected(new int[]{selectedIndex});
						
				}
				
				// Portal 6 is tested first, so a directory that passes both tests is treated as
				// Portal 6.
				portal5 = false ;
			}
			else
			if (PortalDirectoryFileFilter.isPortal5ThemeDir(themedir)) {
				themePropertiesLabel.setTitle(Messages.getLocalizedMessage(getLocales(), 10012));
			
				File[] cssFiles = themedir.listFiles(new FileFilter () {

					public boolean accept(File pathname) {
						
						return pathname.isFile() && pathname.getName().toLowerCase(Locale.ENGLISH).endsWith(".css") ;
					}}
				) ;
				int selectedIndex = 0 ;
				for (int i=0; i<cssFiles.length; i++) {
					String cssFile = cssFiles[i].getName();
					
					if (cssFile.equals(selected))
						selectedIndex = i; 

					list.add(cssFile);
				}
				list.setSelected(new int[]{selectedIndex});
				
				portal5 = true ;
			}
			else {
				// Neither kind: the list stays empty, the label is blank and portal5 keeps its
				// previous value.
				themePropertiesLabel.setTitle("");
				
			}
				

			// Both components are marked changed after the rebuild; notification failures are
			// ignored.
			try {
				themePropertiesLabel.changed();
				list.changed();
				
			} catch (ModelException e) {
			}

					
		}

	// set images in dialog box to match the selected theme
	public void setImageTheme(ComponentContainer dialog, DropDownList abxThemeList) throws ModelException {

		Image sampleImageOne = (Image) (dialog.searchForComponent("sampleImageOne"));
		Image sampleImageTwo = (Image) (dialog.searchForComponent("sampleImageTwo"));
		Image sampleImageThree = (Image) (dialog.searchForComponent("sampleImageThree"));
		Image sampleImageFour = (Image) (dialog.searchForComponent("sampleImageFour"));

		// Uses the list's current selection, so an entry must already be selected.
		String themeName = abxThemeList.get(abxThemeList.getSelected()) ;
		
		Theme selectedTheme = RenderManager.getRenderManager().getTheme(themeName);

		sampleImageOne.setImageURL(ModelUtils.getThemeImageURL(selectedTheme, SAMPLE_IMAGE_FILE_ONE));
		sampleImageTwo.setImageURL(ModelUtils.getThemeImageURL(selectedTheme, SAMPLE_IMAGE_FILE_TWO));
		sampleImageThree.setImageURL(ModelUtils.getThemeImageURL(selectedTheme, SAMPLE_IMAGE_FILE_THREE));
		sampleImageFour.setImageURL(ModelUtils.getThemeImageURL(selectedTheme, SAMPLE_IMAGE_FILE_FOUR));

		try {
			sampleImageOne.changed();
			sampleImageTwo.changed();
			sampleImageThree.changed();
			sampleImageFour.changed();
		} catch (ModelException e) {
		}

	}

	/**
	 * Rebuilds the portal directory tree: a fixed themes node holds a root node for rootTreeDir,
	 * and TreeLoader adds the sub-directories under it. The tree is cleared first and marked
	 * changed in finally, so a missing directory still sends an empty, refreshed tree.
	 */
	public void loadTree(ComponentContainer container, File rootTreeDir) throws ModelException {
		Tree tree = (Tree) (container.searchForComponent("portalDirectoryTree"));
		
		tree.clear();
		try {
			if (!rootTreeDir.exists())
				return;

			// set the root node
			TreeNode root = new TreeNode("wpsThemeDir", rootTreeDir.getName(), rootTreeDir.isFile());
			root.setExpanded(true);

			TreeNode themesNode = new TreeNode("themes", "themes", false);
			themesNode.setExpanded(true);
			themesNode.addNode(root);
			tree.addNode(themesNode);

			TreeLoader treeLoader = new TreeLoader();
			treeLoader.loadTree(rootTreeDir, tree, root);
		} finally {
			try {
				tree.changed();
			} catch (ModelException e) {
			}
		}
	}
	
	/**
	 * Walks directories depth first, with PortalDirectoryFileFilter deciding which sub-directories
	 * appear; a node is a leaf when it has no qualifying sub-directories.
	 */
	public class TreeLoader {
		// Recursively add dirs to tree with current dir as root
		public void loadTree(File themeBase, Tree tree, TreeNode currentDir) {

			// list all sub directories of current directory
			File[] subDirs = getSubDirectories(themeBase);
			for (int j = 0; j < subDirs.length; j++) {
				try {

					File uiDir = subDirs[j] ;
					

					// a directory with portal sub-directories gets its own child nodes
					boolean isDirectory = getSubDirectories(subDirs[j]).length > 0;

					// add the node to the tree
					String label = uiDir.getName();
					// The node name is the full path, which the controller reads back as the
					// selected theme directory.
					TreeNode node = new TreeNode(uiDir.getPath(), label, !isDirectory);

					currentDir.addNode(node);

					// if it is a directory then add it as a sub-directory
					// to the tree
					if (isDirectory) {
						loadTree(uiDir, tree, node);
					}
				} catch (ModelException e) {
					// A failure on one node is printed and the walk continues with the next
					// sibling.
					e.printStackTrace();
				}
			}
		}

		private File[] getSubDirectories(File file) {
			return file.listFiles(new PortalDirectoryFileFilter());
		}
	}

}
