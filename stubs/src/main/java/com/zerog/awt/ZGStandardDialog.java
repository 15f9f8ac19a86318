// Stand-in for the installer engine's message dialog: a modal dialog with a default and a cancel button.
package com.zerog.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ZGStandardDialog extends Dialog {

    private final Button defaultButton = new Button("OK");
    private final Button cancelButton = new Button("Cancel");
    private int lastButtonPressed = 0;

    public ZGStandardDialog(Frame parent, String title, String message) {
        this(parent, title, title, message, 2);
    }

    public ZGStandardDialog(Frame parent, String title, String heading, String message, int type) {
        super(parent, title, true);
        setLayout(new BorderLayout());
        add(new Label(heading), BorderLayout.NORTH);
        add(new Label(message), BorderLayout.CENTER);
        Panel buttons = new Panel();
        buttons.add(cancelButton);
        buttons.add(defaultButton);
        add(buttons, BorderLayout.SOUTH);
        cancelButton.setVisible(false);
        defaultButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                lastButtonPressed = 1;
                dispose();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                lastButtonPressed = 2;
                dispose();
            }
        });
        pack();
    }

    public void setDefaultButtonLabel(String label) {
        defaultButton.setLabel(label);
    }

    public void setCancelButtonLabel(String label) {
        cancelButton.setLabel(label);
    }

    public void setCancelButtonVisible(boolean visible) {
        cancelButton.setVisible(visible);
    }

    /** 1 for the default button, 2 for the cancel button. */
    public int getLastButtonPressed() {
        return lastButtonPressed;
    }
}
