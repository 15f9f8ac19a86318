/*
 * Page blox model whose controller is built per peer. Models come from a shared template, either
 * one set through setPageBloxTemplate or one built by PageBloxModelFactory for the given locales.
 * The static peerControllerClass field chooses which controller class getPeerControllerClass
 * reports to every instance. The page filter accessors only delegate to BloxModel.
 */
package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.internal.common.peer.AbstractPeer;

import java.util.Locale;

public class PageBloxModel extends BloxModel implements
		IUsesPeerBasedController {

	/********************************************************************************************/
	/***** Static Fields *****/
	/********************************************************************************************/
	private static PageBloxModel pageBloxTemplate = null;

	// Allow using a different Controller class if desired
	public static Class peerControllerClass = PageBloxController.class;

	// Constructor

	public PageBloxModel() {
	}

	/********************************************************************************************/
	/***** Static Methods ******/
	/********************************************************************************************/

	public static synchronized PageBloxModel getPageBloxTemplate(Locale[] locale)
			throws ModelException {
		// A template set by the caller is returned as is, and the locales are ignored.
		if (pageBloxTemplate != null)
			return pageBloxTemplate;

		// The built template is not stored, so each call builds a new one until a template is set.
		return PageBloxModelFactory.createTemplate(locale);
	}

	// allow caller to specify the template themselves.
	public static void setPageBloxTemplate(PageBloxModel blox) {
		pageBloxTemplate = blox;
	}

	public static PageBloxModel createModel(AbstractPeer peer)
			throws Exception {
		// The factory clones the template, then attaches controllers to the page filter and to the
		// model.
		return PageBloxModelFactory.createModel(peer);
	}

	/********************************************************************************************/
	/***** Public Methods *****/
	/********************************************************************************************/
	public Class getPeerControllerClass() {
		return (peerControllerClass);
	}

	public PageBrixModel getPageFilter() {
		return super.getPageFilter();
	}

	public void setPageFilter(PageBrixModel pageFilter)
			throws ModelException {
		super.setPageFilter(pageFilter);
	}

	/**
	 * Returns the blox template for the given locales
	 */
	BloxModel getTemplate(Locale[] locale) throws ModelException {
		return getBloxTemplate(locale);
	}

	String getBloxHelpCode() {
		return "PageBloxDHTML";
	}
}
