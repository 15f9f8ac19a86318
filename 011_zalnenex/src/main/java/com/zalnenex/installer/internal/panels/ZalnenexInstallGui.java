/*
 * Dialog calls a panel offers: error and information messages and a boolean OK prompt.
 */
package com.zalnenex.installer.internal.panels;

public interface ZalnenexInstallGui {

    public void displayErrorMessage(String title, String message);

    public void displayInformation(String title, String message);

    public boolean askOk(String title, String message) ;
}
