/*
 * Component container that adds nothing beyond its constructors and stays non-clickable.
 */
package com.zalnenex.blox.uimodel.core;

/**
* Container for a Controlbar
*/
public class ControlbarContainer extends ComponentContainer {

  public ControlbarContainer() {
    super();
  }
  public ControlbarContainer(String name) {
    super(name);
  }
}
