/*
 * Shows one editable port field, filled from $REQUEST_PORT$ when displayed, and stores it back on
 * navigation. On Next it also derives $APPS_DIR_ROOT$ from $AAS_HOME$ and runs ConfigureAASCommon
 * validation. After that, on non-Windows systems it asks a user whose name is not root to confirm
 * a port of 1024 or lower. Going back keeps the edited port only when $WEB_SERVER$ is exactly
 * "None".
 */
package com.zalnenex.installer.panels.StandAlone;

import com.zalnenex.installer.common.StandAlone.ConfigureAASCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.internal.panels.GridBagCustomCodePanel;
import com.zalnenex.installer.internal.panels.GridBagPanel;
import com.zalnenex.installer.util.IAVariableStore;

import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Class to configure AAS. Provides a way to update the request port number.
 *
 *
 */
public class ConfigureAAS extends GridBagCustomCodePanel
{
	private JLabel labelRequestPort;
	private JTextField textRequestPort;

	public String getPromptText()
	{
		return ConfigureAASCommon.getPrompt(customCodePanelProxy);
	}



	/**
	  * Creates the Graphical User Interface for the panel.  Adds panel specific resources.
	  * {@inheritDoc}
	  */
	protected void CreateGUI()
	{
		try
		{
			getTitle();

			labelRequestPort = new JLabel(getResource("StandAlone.ConfigureAAS.RequestPort"));
			textRequestPort = new JTextField();
			
		} catch (Exception e)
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
		// The right inset of 150 pixels keeps the port field from stretching across the full panel
		// width.
		Insets elementInsets = new Insets(0, 5, 0, 150);
		try
		{
			GridBagPanel mainPanel = new GridBagPanel();

			mainPanel.add(labelRequestPort, 0, 0, 1, 1, 2, null,
							18, 1, 0);

			mainPanel.add(textRequestPort, 0, 1, 1, 1, 2,
							elementInsets, 18, 1, 1);

			add(mainPanel, 0, 1, 1, 1, 1, null,
				18, 1, 1);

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
	}


	/** Display the panel for the first time and initialize variables
	 *  {@inheritDoc}
	 */
	public void panelDisplayed()
	{
		getLog().printlnEvent(LocaleResource.getResource("Global.DialogDisplayed", getTitle()));

		// The field shows whatever port is currently stored, including one set by the previous
		// panel on Windows.
		textRequestPort.setText(customCodePanelProxy.substitute("$REQUEST_PORT$"));
	}



	/**
	 * {@inheritDoc}
	 */
	public boolean okToGoPrevious() {
		getLog().printlnEvent(LocaleResource.getResource("Global.Previous", getTitle()));

		// This is an exact, case-sensitive comparison on the untrimmed value. For any other web
		// server value, going back discards an edited port.
		if (customCodePanelProxy.substitute("$WEB_SERVER$").equals("None"))
			IAVariableStore.setVariable(customCodePanelProxy, "$REQUEST_PORT$", textRequestPort.getText());

		return true;
	}



	/**
	 * {@inheritDoc}
	 */
	public boolean okToContinue()
	{
		getLog().printlnEvent(LocaleResource.getResource("Global.Next", getTitle()));

		// The finally block restores the default cursor on every exit, including the early returns
		// from the validation and root-port checks.
		waitCursor();
		try
		{
			String portStr = textRequestPort.getText();

			IAVariableStore.setVariable(customCodePanelProxy, "$REQUEST_PORT$", textRequestPort.getText());

			// The application root is built from $AAS_HOME$ with a webapps child and stored before
			// validate runs, so validation can read it from the store.
			final String appsDir = customCodePanelProxy.substitute("$AAS_HOME$$/$webapps");

			IAVariableStore.setVariable(customCodePanelProxy, "$APPS_DIR_ROOT$", appsDir);

			try
			{
				ConfigureAASCommon.getInstance().validate(customCodePanelProxy);

				// The user name comes from the JVM's user.name property and is compared with root
				// ignoring case.
				String user = System.getProperty("user.name");
				// Text that is not a number leaves portInt at 0, which counts as a low port. For
				// example, "abc" entered by a non-root Unix user still brings up the prompt.
				int portInt = 0;
				try
				{
					portInt = Integer.parseInt(portStr);
				}
				catch (NumberFormatException nfe)
				{
				}

				/*
				 * Only check user in Unix
				 */
				if (!isWindows() && portInt <= 1024 && !user.equalsIgnoreCase("root"))
				{
					// The user's answer becomes the result. On Linux, a port of 80 or 1024 entered
					// by a non-root user moves forward only if the user accepts; 1025 skips the
					// prompt.
					return askOk(getTitle(), getResource("StandAlone.ConfigureAAS.RootPort"));
				}
			}
			catch (PanelException pe)
			{
				displayErrorMessage(pe.getTitle(), pe.getMessage());
				return false;
			}

		}
		finally
		{
			defaultCursor();
		}

		return true;

	}

	/**
	 * {@inheritDoc}
	 */
	public String getTitle()
	{
		return customCodePanelProxy.substitute(getResource("StandAlone.ConfigureAAS.Title"));
	}


}
