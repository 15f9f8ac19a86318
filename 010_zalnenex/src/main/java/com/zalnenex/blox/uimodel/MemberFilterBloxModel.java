package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.internal.common.peer.AbstractPeer;

import java.util.Locale;

/**
 * The MemberFilterBloxModel is a thin wrapper around 
 * the MemberFilterBrixModel.
 * 
 */
public class MemberFilterBloxModel extends BloxModel implements IUsesPeerBasedController {

	private static MemberFilterBloxModel memberFilterBloxTemplate = null;

	/** The peer controller class for the MemberFilterBlox **/
	public static Class peerControllerClass = PageBloxController.class;

	/**
	 * Returns the shared template once one has been set, otherwise builds a fresh template on
	 * every call; this method never stores the result itself.
	 */
	public static synchronized MemberFilterBloxModel getMemberFilterBloxTemplate(Locale[] locales) throws ModelException {
		if(memberFilterBloxTemplate != null) {
	        return memberFilterBloxTemplate; 
		} else {
			 return MemberFilterBloxModelFactory.createTemplate(locales);
		}
	}

	/**
	 * Installs the template that getMemberFilterBloxTemplate returns from then on; passing null
	 * makes later calls build a new template each time.
	 */
	public static void setMemberFilterBloxTemplate(MemberFilterBloxModel template) {
	    memberFilterBloxTemplate = template;
	}
	
	public static MemberFilterBloxModel createModel(AbstractPeer peer) throws Exception {
		return MemberFilterBloxModelFactory.createModel(peer);
	}

	/**
	 * Get the Class that should be used to attach a PeerBasedController when
	 * rebuilding a model. 
	 * 
	 * @return Class of the PeerBasedController to attach
	 **/
	public Class getPeerControllerClass() {
	    return peerControllerClass;
	}

	BloxModel getTemplate(Locale[] locale) throws ModelException {
	    return getBloxTemplate(locale);
	}

	public MemberFilterBrixModel getMemberFilter() {
		return (MemberFilterBrixModel) searchForComponent("memberFilterBrix");
	}

	String getBloxHelpCode() {
		return "MemberFilterBloxDHTML";
	}
}
