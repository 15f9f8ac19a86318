package com.zalnenex.admin.tools.essbase;

import com.zalnenex.admin.tools.AdminToolBean;
import com.zalnenex.admin.tools.AdminToolException;
import com.zalnenex.admin.tools.WizardContainer;
import com.zalnenex.admin.tools.WizardController;
import com.zalnenex.admin.tools.WizardPage;
import com.zalnenex.admin.tools.WizardSummaryPage;
import com.zalnenex.resource.Messages;
import com.zalnenex.server.Server;
import com.zalnenex.server.cluster.ClusterManager;
import com.zalnenex.server.data.ChangeEssbaseClusterMessage;

/**
 * This class encapsulates the wizard workflow for changing Blox's default Essbase version. 
 * It is a subclass of the {@link WizardContainer} class and declares the following information on the wizard:
 * <p><ol>
 * <li>Name of the wizard
 * <li>Type of Model object to use for storing the state of the wizard. This class must 
 * 			implement the {@link AdminToolBean}.
 * <li>Which wizard pages to include in the wizard.
 * <li>What wizard controller to use.
 * <li>What instance of the summary page to use.
 * </ol>
 *  
 */
public class ChangeEssbaseWizard extends WizardContainer {
	public static final String START_PAGE = "runEssbaseSetup.jsp";
	
	private static final String WIZARD_NAME = "EssbaseSetupWizard";
	private static final String VERSION_PAGE_NAME = "SetEssbaseVersion";
	private static final String LOCATION_PAGE_NAME = "SetEssbaseClientPath";
	private static final String CONFIRMATION_PAGE_NAME = "ConfirmSetupChanges";		
	private static final String SUMMARY_NAME = "ShowSummary";
	
	private static final int NUM_PAGES = 3;		
	
	private ChangeEssbaseTool changeEssbaseBean;			// the backer bean of this wizard
	private WizardPage [] pages;
	private WizardController controller;
	private WizardSummaryPage summary;
	
	private boolean isCluster;	// true if we are running in a Blox cluster
	private boolean propogateCluster = true;	// true if an Essbase change should be 
													// propogated across a Blox cluster
		
	/**
	 * Constructor - creates a new change essbase wizard using a new ChangeEssbaseTool
	 * object.
	 * @throws AdminToolException - if we are not running within BX server or if there is something
	 * wrong with the BX install scripts
	 */
	public ChangeEssbaseWizard() throws AdminToolException {
		// invoke superclass's constructor with wizard name 
		super(WIZARD_NAME);
		
		// Get the location of the ZALNENEX_HOME directory.
		// The tool looks for its scripts and libraries in the bin directory below it.
		String home = Server.getServer().getInstallDirectory();
		if ((home == null) || (home.length() == 0))
			throw new AdminToolException(21001);	
		
		// Cluster-aware
		ClusterManager cmgr = ClusterManager.getManager();
		// Clustering is read once at construction; later changes to cluster state are not seen.
		if (cmgr.getIsClustered())
			isCluster = true;
		
		// Init the backing tool
        changeEssbaseBean = new ChangeEssbaseTool(home);						
		pages = null;
		controller = null; 
        summary = null;              
	}
	
	protected void actionExecute() {
		// Local changes run first; the broadcast below goes out even if they failed.
		changeEssbaseBean.execute();
		
		// if clustered and specified, replicate essbase to entire cluster
		if (isCluster && propogateCluster) {
			// getClientPath must be non-null here, so the location page must have run before
			// execute.
			ClusterManager.getManager().broadcastMessage(
				new ChangeEssbaseClusterMessage(changeEssbaseBean.getEssVersion(), 
																changeEssbaseBean.getClientPath().getAbsolutePath()) );			
			// The broadcast is recorded as "Success" unconditionally; the other nodes' results are
			// not checked.
			changeEssbaseBean.getExecuteEvents().put(
				Messages.getDefaultMessage(21614), "Success");
		}						
	}
	
	/**
	 * Returns the ChangeEssbaseTool bean created for this wizard.
	 */
	public AdminToolBean getAdminBean() {
		return changeEssbaseBean;
	}
	
	/**
	 * Returns the pages to include in this wizard. The order of the pages in the array defines 
	 * the order of the wizard flow.
	 */
	protected WizardPage [] getPages() {
		// Pages are built once and reused, so their init state persists across visits.
		if (pages != null) {
			return this.pages;
		} else {
			// NUM_PAGES must match the number of pages created below, or the array has null
			// entries or overflows.
			this.pages = new WizardPage [NUM_PAGES];
			
			// Create the version page
			pages[0] = new ChangeEssbaseVersionPage(VERSION_PAGE_NAME, this);
			
			// Create the client path page
			pages[1] = new ChangeEssbaseLocationPage(LOCATION_PAGE_NAME, this);
			
			// Create the final confirmation page
			pages[2] = new ChangeEssbaseConfirmationPage(CONFIRMATION_PAGE_NAME, this);		
			return pages;
		}
	}
	
	/**
	 * Returns the instance of the controller to use.
	 */
	protected WizardController getWizardController() {
		if (controller == null) {
			controller = new WizardController(this);
		}
		return controller;
	}
	
	/**
	 * Returns the instance of the summary page to use.
	 */
	protected WizardSummaryPage getSummaryPage() {
		if (summary == null) {
			summary = new ChangeEssbaseSummaryPage(SUMMARY_NAME, this);
		}
		return summary;
	}
	
	/**
	 * Returns true if we are running clustered mode.
	 * @return
	 */
	protected boolean isCluster() {
		return isCluster;
	}
	
	protected void setPropogateCluster(boolean propogateCluster) {
		this.propogateCluster = propogateCluster;
	}
	
	protected String getPrimaryName() {
		return "Hyperion Essbase Setup Utility";
	}
}
