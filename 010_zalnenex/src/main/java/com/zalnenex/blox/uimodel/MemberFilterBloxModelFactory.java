package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.ControlbarContainer;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.internal.common.peer.AbstractPeer;

import java.util.Locale;

/**
 * The MemberFilterBloxModelFactory creates model trees related to the 
 * MemberFilterBlox in a standard way.
 * 
 */
public class MemberFilterBloxModelFactory {

	/**
	 * Create a MemberFilterBloxModel instance for the supplied peer.
	 * 
	 * The model is cloned from the template and gets peer controllers attached
	 * to it and to its member filter brix.
	 * 
	 * @param peer the Peer instance that will be associated with the resulting model
	 * @return a MemberFilterBloxModel instance attached to the peer
	 **/
	public static MemberFilterBloxModel createModel(AbstractPeer peer) throws Exception {
		MemberFilterBloxModel mfb = null;
		try {
			// Each model is a clone of the template, so template edits made afterwards do not
			// reach models that were already created.
			mfb = (MemberFilterBloxModel) MemberFilterBloxModel.getMemberFilterBloxTemplate(peer.getLocales()).clone();
		}
		catch (CloneNotSupportedException e) {
			// Wraps the clone failure in a ModelException that keeps the original exception as its
			// cause.
			throw new ModelException(-13330, null, e);
		}
		PeerBasedController.attachController(mfb, peer);
		MemberFilterBrixModel mfbrm = mfb.getMemberFilter();
		// The brix only gets a controller and selection when the body actually contains a
		// component named memberFilterBrix.
		if(mfbrm != null) {
			PeerBasedController.attachController(mfbrm, peer);
			mfbrm.setSelected(true);
		}
		return mfb;
	}

	/**
	 * Create a MemberFilterBloxModel instance that can be used as the template for creating
	 * other instances of the member filter blox
	 **/
	public static MemberFilterBloxModel createTemplate(Locale[] locale) throws ModelException {
		MemberFilterBloxModel mfb = new MemberFilterBloxModel();
		BloxModel.copyBloxTemplate(mfb, locale);
		ControlbarContainer cbc = mfb.getHeader();
		// The header control bar copied from the generic blox template is removed, leaving only
		// the body that holds the member filter brix.
		if(cbc != null) cbc.delete();
		mfb.createBody().add(new MemberFilterBrixModel(locale));

		return mfb;
	}
}
