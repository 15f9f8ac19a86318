/*
 * A menu supplies its intro text, an ordered item array and the controller that displays it.
 */
package com.zalnenex.installer.deployment;

/**
 * Simple menu interface.
 */
public interface IMenu {

	public abstract String getIntroductionMessage();

	public abstract IMenuItem[] getMenuItems();

	public abstract void itemSelected(IMenuItem item);

	public abstract IMenuController getController();

}
