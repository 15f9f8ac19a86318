/*
 * Checked exception that carries an error message together with the title of the panel that raised
 * it.
 */
package com.zalnenex.installer.exception;

public class PanelException extends Exception {

    private String title;

    public PanelException(String panelTitle, String message) {
        super(message);
        title = panelTitle;
    }

    public String getTitle() {
        return title;
    }
}
