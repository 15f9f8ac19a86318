/*
 * Selecting this item sets the controller's exit flag, so doWork leaves its loop, and showDivider
 * draws a separator line above it.
 */
package com.zalnenex.installer.deployment;

public class ExitMenuItem extends AbstractMenuItem {

  public ExitMenuItem(IMenu menu) {
    super(menu);
  }

  public String getDisplayName() {
    return ResourceManager.getResource("deployer.menu.item.exit");
  }

  public void itemSelected() {
    this.getParentMenu().getController().exit();
  }

  public boolean showDivider() {
    return true;
  }

}
