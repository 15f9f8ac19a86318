/*
 * Receives the wizard's button events: Next and Previous are forwarded to the container's
 * navigation methods, while Finish and Cancel both send the client a close() command, ignoring any
 * failure to send it.
 */
package com.zalnenex.admin.tools;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;

/**
 * The main controller for the system administration wizard.
 *
 * 
 */
public class WizardController extends Controller {

	private WizardContainer wizard;

	public WizardController(WizardContainer wizard) {
		this.wizard = wizard;
	}

	protected WizardContainer getContainer() {
		return wizard;
	}

	public void actionNextButton(ModelEvent event) {
		wizard.nextPage();
	}

	public void actionPreviousButton(ModelEvent event) {
		wizard.previousPage();
	}
	
	public void actionFinishButton(ModelEvent event) {
		Component component = event.getComponent();
		try {
			// The command goes through the dispatcher of the component that raised the event; if
			// sending fails, the window stays open.
			component.getDispatcher().sendClientCommand("close()");
		} catch (ModelException ee) {
		}
	}

	public void actionCancelButton(ModelEvent event) {
		Component component = event.getComponent();
		try {
			component.getDispatcher().sendClientCommand("close()");
		} catch (ModelException ee) {
		}
	}
}
