package com.zalnenex.blox.uimodel.core;

/**
 * An interface for any component that needs to be notified when it is attached to the
 * ComponentContainer tree.
 */
public interface IModelInformer {
	
	/**
	 * Return the dispatcher that will be used to dispatch events for this component.
	 */
	public IModelDispatcher getDispatcher() throws ModelException;
	
	/**
	 * Return the change registry that will be used when handling client change talkback.
	 */
	public IModelChangeRegistry getChangeRegistry()  throws ModelException;

	/**
	 * Returns the ComponentContainer that is the root of our ComponentContainer
	 * tree in the AWT UI Model.
	 */
	public ComponentContainer getOuterContainer();
	
}
