/*
 * Base for wizard pages: a page builds its content in init, and the container calls actionNextPage
 * or actionPreviousPage when the user leaves it and actionPageLoaded each time it is shown, any of
 * which may throw AdminToolException to stop that step. The helpers load a layout resource and
 * attach it to the page, turning UI errors into AdminToolException with the wizard and page names
 * as message parameters.
 */
package com.zalnenex.admin.tools;

import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.ModelResource;
import com.zalnenex.util.LocalizedException;

/**
 * Base class for a page of the wizard.
 * 
 */
public abstract class WizardPage extends ComponentContainer {
	private WizardContainer wizard;

	public WizardPage(String name, WizardContainer wizard) {
		super(name);
		this.wizard = wizard;
	}

	public WizardContainer getWizard() {
		return wizard;
	}

	public String toString() {
		return getName();
	}

	public abstract void init()
	throws AdminToolException;

	public abstract String getPageTitle();
	public abstract void actionPreviousPage()
	throws AdminToolException;
	public abstract void actionNextPage()
	throws AdminToolException;
	public abstract void actionPageLoaded()
	throws AdminToolException;

	protected ComponentContainer loadResource(String resourceFile) throws AdminToolException {
		try {
			return (ComponentContainer)ModelResource.loadResource(resourceFile);
		} catch (ModelException e) {
			throw getMissingResourceException(resourceFile, e);
		}
	}
	protected void addContentToPage(ComponentContainer pageContent) throws AdminToolException {
		try {
			this.add(pageContent);
		} catch (ModelException e) {
			throw new AdminToolException(21003,
											new String[] { wizard.getName(), getName() }, e);
		}
	}

	/**
	 * Subclasses also use this for a component missing from a loaded layout, passing the component
	 * name and a null cause.
	 */
	protected AdminToolException getMissingResourceException(String resourceFile, LocalizedException cause) {
		return new AdminToolException(21002,
										new String[] { wizard.getPrimaryName(),
										getName(),
										resourceFile },
										cause);	
	}
}
