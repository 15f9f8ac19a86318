/*
 * Console services that menus rely on: output, line input, swapping the current menu, signalling
 * exit, and a busy flag set around each selected action.
 */
package com.zalnenex.installer.deployment;

/**
 * A controller of the menu system.
 */
public interface IMenuController {

  public abstract void setBusy(boolean busy);

  public abstract boolean isBusy();

  public abstract void println(String message);

  public abstract void print(String message);

  public abstract IMenu showMenu(IMenu menu);

  public abstract void exit();

  public abstract String readLine();

}
