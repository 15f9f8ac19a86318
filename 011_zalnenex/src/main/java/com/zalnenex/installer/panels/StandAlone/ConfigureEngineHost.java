/*
 * Lets the user pick a service and a host, read from the server configuration under $WAS_HOME$
 * through ConfigureEngineHostCommon, and choose whether to set up security. panelDisplayed defers
 * updateComboBoxes to the event thread. That method fills the service box, restores
 * $TOMCAT_SERVICE$, loads the engine and hosts for that service, restores $TOMCAT_HOST$ and reads
 * the auto-deploy flag. The combo box listeners are turned off during this refill and update the
 * engine and host list when the user changes the service. Next writes four variables, validates
 * them and logs the values. A validation error whose title is the auto-deploy title only warns,
 * while any other error blocks.
 */
package com.zalnenex.installer.panels.StandAlone;

import com.zalnenex.installer.common.StandAlone.ConfigureEngineHostCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.internal.panels.GridBagCustomCodePanel;
import com.zalnenex.installer.internal.panels.GridBagPanel;
import com.zalnenex.installer.util.ChoiceHelper;
import com.zalnenex.installer.util.IAVariableStore;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Installer panel for choosing the Tomcat service and host
 *
 *
 */
public class ConfigureEngineHost extends GridBagCustomCodePanel implements ActionListener
{
	private JComboBox choiceService;
	private JComboBox choiceHost;

	private JLabel labelService;
	private JLabel labelHost;

	private JCheckBox checkSetupSecurity;

	/**
	 * Set once in CreateGUI to the shared instance; every lookup and the validation go through it.
	 */
	private ConfigureEngineHostCommon common = null;

	/**
	 * Refreshed from $WAS_HOME$ on each display, so the listeners always query the directory read
	 * at the latest display.
	 */
	private String tomcatDir;
	/**
	 * Cached from the selected service and written to $TOMCAT_ENGINE$, because the engine has no
	 * widget of its own.
	 */
	private String engine;
	private boolean autoDeploy = false;

	/**
	 * While true, both item listeners return at once, so programmatic refills do not set off
	 * lookups against half-filled boxes.
	 */
	private boolean disableListeners = false;

	/**
	 * Turns the combo box listeners off while the boxes are refilled.
	 */
	private synchronized void setDisableListeners(boolean val) {
		this.disableListeners = val;
	}

	
	/**
	 * Tells whether the combo box listeners are currently turned off.
	 */
	private synchronized boolean isDisableListeners() {
		return this.disableListeners;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getPromptText()
	{
		return customCodePanelProxy.substitute(getResource("ConfigureEngineHost.Prompt"));
	}



	/**
	  * Creates the Graphical User Interface for the panel.  Adds panel specific resources.
	  * {@inheritDoc}
	  */
	protected void CreateGUI()
	{
		try
		{
			// The cast assumes getInstance returns a ConfigureEngineHostCommon, which the service,
			// engine, host and logging calls below need.
			common = (ConfigureEngineHostCommon)ConfigureEngineHostCommon.getInstance();

			choiceService = new JComboBox();
			choiceHost = new JComboBox();

			labelService = new JLabel(getResource("ConfigureEngineHost.Service"));
			labelHost = new JLabel(getResource("ConfigureEngineHost.Host"));

			// Expand $$ directive in display text.
			String label = getResource("ConfigureEngineHost.SetupSecurity");
			label = customCodePanelProxy.substitute(label);
			
			checkSetupSecurity = new JCheckBox(customCodePanelProxy.substitute(label));
			checkSetupSecurity.setBackground(Color.WHITE);
		}

		catch (Exception e)
		{
			getLog().printStackTrace(e);
		}
	}


	/**
	  * Method that performs the layout for the panel.
	  * {@inheritDoc}
	  */
	protected void LayoutGUI()
	{
		try
		{
			GridBagPanel mainPanel = new GridBagPanel();

			mainPanel.add(labelService, 0, 0, 1, 1, 2, null, 18, 1, 0);


			mainPanel.add(choiceService, 0, 1, 1, 1, 2, null, 18, 1, 1);

			mainPanel.add(labelHost, 0, 4, 1, 1, 2, null, 18, 1, 0);


			mainPanel.add(choiceHost, 0, 5, 1, 1, 2, null, 18, 1, 1);

			mainPanel.add(checkSetupSecurity, 0, 6, 1, 1, 2, new Insets(15, 5,5,5), 18, 1, 1);

			add(mainPanel, 0, 1, 1, 1, 1, new Insets(5,5,5,5), 18, 1, 2);

		}

		catch (Exception e)
		{
			getLog().printStackTrace(e);

		}
	}


	/**
	  * Adds the listeners for the panel
	  * {@inheritDoc}
	  */
	protected void AddListeners()
	{
		choiceService.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e) 
			{
				if (isDisableListeners()) 
					return;
				serviceChanged();
			}
		});

		choiceHost.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e) 
			{
				if (isDisableListeners()) 
					return;
				hostChanged();

			}
		});
	}


	/** Display the panel for the first time and initialize variables
	 *  {@inheritDoc}
	 */
	public void panelDisplayed()
	{
		getLog().printlnEvent(LocaleResource.getResource("Global.DialogDisplayed", getTitle()));

		// Deferring the refill lets the panel finish displaying before the configuration is read.
		// The combo boxes are then changed on the event thread.
		SwingUtilities.invokeLater(
				new Runnable() 
				{
					public void run() 
					{
						updateComboBoxes();
					}
				}
		);
	}



	public void updateComboBoxes() {

		tomcatDir = customCodePanelProxy.substitute("$WAS_HOME$");

		try
		{
			// Turned on before any box is refilled and cleared in finally, so the listeners work
			// again after both success and failure.
			setDisableListeners(true);
			String[] services = common.getServices(tomcatDir);
			ChoiceHelper.addToChoice(choiceService, services, true);
			// The stored $TOMCAT_SERVICE$ is handed to ChoiceHelper.select. Whatever item ends up
			// selected then decides which engine and hosts are loaded next.
			ChoiceHelper.select(choiceService, customCodePanelProxy, "$TOMCAT_SERVICE$");

			// Order matters here: the engine and host list depend on the selected service, and
			// auto-deploy depends on both the service and the host.
			String selectedService = (String) choiceService.getSelectedItem();

			engine = common.getEngine(tomcatDir, selectedService);

			String[] hosts = common.getHosts(tomcatDir, selectedService);
			ChoiceHelper.addToChoice(choiceHost, hosts, true);
			ChoiceHelper.select(choiceHost, customCodePanelProxy, "$TOMCAT_HOST$");


			String selectedHost = (String) choiceHost.getSelectedItem();
			autoDeploy = common.isAutoDeploy(tomcatDir, selectedService, selectedHost);
		}

		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure while loading shows the exception's class name as the dialog title.
			displayErrorMessage(e.getClass().getName(), e.getLocalizedMessage());
		} finally {
			setDisableListeners(false);
		}		
	}


	/**
	 * {@inheritDoc}
	 */
	public boolean okToContinue()
	{
		try
		{
			// The selected items are stored as returned by getSelectedItem, and the checkbox is
			// stored as "true" or "false".
			IAVariableStore.setVariable(customCodePanelProxy, "$TOMCAT_SERVICE$", choiceService.getSelectedItem());
			IAVariableStore.setVariable(customCodePanelProxy, "$TOMCAT_ENGINE$", engine);
			IAVariableStore.setVariable(customCodePanelProxy, "$TOMCAT_HOST$", choiceHost.getSelectedItem());
			IAVariableStore.setVariable(customCodePanelProxy, "$TOMCAT_SECURITY$", String.valueOf(checkSetupSecurity.isSelected()));

			
			// Runs only after all four variables are written, because it reads them from the
			// store.
			common.validate(customCodePanelProxy);

			try
			{
				common.printValuesToLog((String)choiceService.getSelectedItem(), engine, (String)choiceHost.getSelectedItem(), checkSetupSecurity.isSelected(), tomcatDir);
			}
			catch (Exception e)
			{
				// Any logging failure is rewrapped as a PanelException, so it goes through the
				// same handling below as a validation failure.
				throw new PanelException(getResource("ChooseWAS.InvalidTomcat"), e.getLocalizedMessage());
			}
		}
		catch (PanelException pe)
		{
			// Errors are told apart by comparing the title with the auto-deploy resource string. A
			// match shows a warning and still moves forward, while any other title blocks the
			// move.
			if (getResource("ConfigureEngineHostCommon.AutoDeploy.Title").equals(pe.getTitle()))
			{
				displayWarning(pe.getTitle(), pe.getLocalizedMessage());
				return true;
			}
			else
			{
				displayErrorMessage(pe.getTitle(), pe.getLocalizedMessage());
				return false;
			}
		}


		return true;
	}


	/**
	 * {@inheritDoc}
	 */
	public boolean okToGoPrevious()
	{
		// Going back stores the same four values as Next, but without validation or logging.
		IAVariableStore.setVariable(customCodePanelProxy, "$TOMCAT_SERVICE$", choiceService.getSelectedItem());
		IAVariableStore.setVariable(customCodePanelProxy, "$TOMCAT_ENGINE$", engine);
		IAVariableStore.setVariable(customCodePanelProxy, "$TOMCAT_HOST$", choiceHost.getSelectedItem());
		IAVariableStore.setVariable(customCodePanelProxy, "$TOMCAT_SECURITY$", String.valueOf(checkSetupSecurity.isSelected()));

		return true;
	}


	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(ActionEvent e)
	{


	}

	/**
	 * Reloads the engine and the host list for the selected service.
	 */
	private void serviceChanged()
	{
		String selectedService = (String) choiceService.getSelectedItem();

		try
		{
			// The cached engine is refreshed before the host list so that both match the newly
			// selected service.
			engine = common.getEngine(tomcatDir, selectedService);
			String[] hosts = common.getHosts(tomcatDir, selectedService);
			ChoiceHelper.addToChoice(choiceHost, hosts, true);

			// Called explicitly so that autoDeploy matches whichever host is selected after the
			// host list has been refilled.
			hostChanged();
		}
		catch (Exception e)
		{
			displayErrorMessage(e.getClass().getName(), e.getLocalizedMessage());
		}
	}


	/**
	 * Reads the auto deploy setting for the selected service and host.
	 */
	private void hostChanged() {
		String selectedService = (String) choiceService.getSelectedItem();
		String selectedHost = (String) choiceHost.getSelectedItem();

		try
		{
			// A failed lookup shows an error but leaves autoDeploy at its previous value.
			autoDeploy = common.isAutoDeploy(tomcatDir, selectedService, selectedHost);
		}
		catch (Exception e)
		{
			displayErrorMessage(e.getClass().getName(), e.getLocalizedMessage());
		}
	}


	/**
	 * {@inheritDoc}
	 */
	public String getTitle()
	{
		return getResource("ConfigureEngineHost.Title");
	}


}
