/*
 * Runs a console menu loop on standard input and output. doWork draws the current menu, then reads
 * one line per choice. A number from 1 to the item count sets busy, runs that item, and clearing
 * busy redraws whatever menu is current by then, which is how showMenu moves between menus. init
 * must come before doWork, since drawing reads currentMenu.
 */
package com.zalnenex.installer.deployment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class MenuController implements IMenuController {

  boolean exit = false;
  IMenu currentMenu = null;
  boolean busy = false;

  BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

  public MenuController() {
  }

  public void init(IMenu initialMenu) {
    currentMenu = initialMenu;
  }

  /**
   * Clearing the flag prints a blank line and redraws the menu after an action; setting it prints
   * nothing.
   */
  public synchronized void setBusy(boolean busy) {
    this.busy = busy;
    if (!this.busy) {
      System.out.println();
      displayCurrentMenu();
    }
  }

  public synchronized boolean isBusy() {
    return this.busy;
  }

  public void println(String s) {
    System.out.println(s);
  }

  public void print(String s) {
    System.out.print(s);
  }

  /**
   * This only replaces the menu reference and returns the previous one; the new menu appears at
   * the next redraw.
   */
  public IMenu showMenu(IMenu m) {
    IMenu lastMenu = currentMenu;
    currentMenu = m;
    return lastMenu;
  }

  private void displayCurrentMenu() {
    System.out.println(currentMenu.getIntroductionMessage());
    System.out.println();
    IMenuItem[] mi = currentMenu.getMenuItems();
    for (int i = 0; i < mi.length; i++) {
      if (mi[i].showDivider()) {
        System.out.println("---------------------");
      }
      // Entries are numbered from 1, so choice n in doWork maps to index n-1.
      System.out.println(Integer.toString(i + 1) + ") " + mi[i].getDisplayName());
    }
    System.out.println();
    // The prompt is formatted with the item count, for example 5 for the main menu.
    System.out.print(ResourceManager.getResource("deployer.controller.select",
                                                 new Integer(mi.length)));
  }

  public void exit() {
    exit = true;
  }

  /**
   * An I/O error is printed and rethrown unchecked. End of input returns null, and doWork treats
   * that as a stop.
   */
  public String readLine() {
    try {
      return in.readLine();
    } catch (IOException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  /**
   * Runs until exit() is called or input closes; a non-number raises and only redraws the menu.
   */
  public void doWork() {
    displayCurrentMenu();
    while (!exit) {
      try {
        String line = readLine();
        if (line == null) {
          break;
        }
        int choice = Integer.parseInt(line);
        // An out-of-range number, such as 0 or 6 on a five-item menu, is skipped without a redraw.
        if (0 >= choice || choice > currentMenu.getMenuItems().length) {
          continue;
        } else {
          setBusy(true);
          currentMenu.getMenuItems()[choice - 1].itemSelected();
          // Breaking here skips setBusy(false), so no menu is drawn after exit.
          if (exit) {
            break;
          }
          setBusy(false);
        }
      } catch (Exception ex) {
        // An exception thrown by an item also lands here, after setBusy(true), so busy stays true.
        displayCurrentMenu();
      }
    }
  }
}
