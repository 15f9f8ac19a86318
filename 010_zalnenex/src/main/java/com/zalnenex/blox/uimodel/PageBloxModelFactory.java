package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.ControlbarContainer;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.VerticalLayout;
import com.zalnenex.internal.common.peer.AbstractPeer;

import java.util.Locale;

class PageBloxModelFactory {

	public static PageBloxModel createModel(AbstractPeer peer)
			throws Exception {
		PageBloxModel blox;
		try {
			// Each model is a clone of the template so the template itself is never wired to a
			// peer or controller.
			blox = (PageBloxModel) PageBloxModel
					.getPageBloxTemplate(peer.getLocales()).clone();

		} catch (CloneNotSupportedException e) {
			// A template that cannot be cloned surfaces as ModelException with code -13330,
			// keeping the cause.
			throw new ModelException(
					-13330,
					null, e);
		}

		// Initialize the page filter out of the template
		PageBrixModel pageFilter = blox.getPageFilter();
		// The page filter gets its own controller before the blox, and is marked selected.
		if (pageFilter != null) {
			PeerBasedController.attachController(pageFilter, peer);
			pageFilter.setSelected(true);
		}

		// Attach the controller to make the model work.
		PeerBasedController.attachController(blox, peer);
		return blox;
	}

	public static PageBloxModel createTemplate(Locale[] locale)
			throws ModelException {
		PageBloxModel blox = new PageBloxModel();
		BloxModel.copyBloxTemplate(blox, locale);
		// We don't want a header so remove it.
		ControlbarContainer header = blox.getHeader();
		// copyBloxTemplate may leave no header, so delete only when one exists.
		if (header != null)
			header.delete();

		PageBrixModel pageFilter = new PageBrixModel("pageFilterBrix");
		// It is important to set the layout for the PageBrixModel
		pageFilter.setLayout(new VerticalLayout());

		// The filter is attached before sizing; negative sizes appear to be percentages, so -100
		// fills the parent.
		blox.setPageFilter(pageFilter);
		// Assuming a 100x100 Blox
		pageFilter.setHeight(-100);
		pageFilter.setWidth(-100);
		return blox;
	}

}
