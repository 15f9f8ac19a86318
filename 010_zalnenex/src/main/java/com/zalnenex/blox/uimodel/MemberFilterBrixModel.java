package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.ModelResource;
import com.zalnenex.blox.uimodel.memberfilter.MemberFilterComponent;

import java.util.Locale;

/**
 * The MemberFilterBrixModel is a Brix representing a PageBrix
 * that displays a MemberFilterComponent along with a dimension drop down
 * list and an apply button.
 * 
 * 
 */
public class MemberFilterBrixModel extends ComponentContainer implements IUsesPeerBasedController {
	
	/** The peer controller class for the MemberFilterBrix **/
	public static Class peerControllerClass = MemberFilterBrixController.class;

	public MemberFilterBrixModel() throws ModelException  {
		this(null, new Locale[] {Locale.getDefault()});
	}

	public MemberFilterBrixModel(String uid) throws ModelException {
		this(uid, new Locale[] {Locale.getDefault()});
	}
	
	public MemberFilterBrixModel(Locale[] locale) throws ModelException {
		this(null, locale);
	}

	public MemberFilterBrixModel(String uid, Locale[] locale) throws ModelException {
		super(uid);
		// Component content comes from the memberFilterBrix resource for the given locales.
		ModelResource.loadResourceInto("memberFilterBrix", locale, this);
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

	public MemberFilterComponent getMemberFilterComponent() {
		return (MemberFilterComponent) searchForComponent("memberFilterComponent");
	}
}
