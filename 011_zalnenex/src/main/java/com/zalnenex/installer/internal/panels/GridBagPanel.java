/*
 * A white JPanel laid out with a GridBagLayout, whose add helpers copy their arguments into one
 * shared static GridBagConstraints and add the component with it. The twelve-argument add does the
 * work; the shorter form passes zero internal padding, and addPlaceholder and addBuffer add empty
 * panels.
 */
package com.zalnenex.installer.internal.panels;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class GridBagPanel extends JPanel {
    
    /**
     * Static, so every instance writes to the same object; the twelve-argument add sets every
     * field it uses before each add.
     */
    protected static final GridBagConstraints gbc = new GridBagConstraints();
    protected static final Insets verticalSpacing = new Insets(5, 0, 0, 0);
    protected static final Insets indentSpacing = new Insets(0, 5, 0, 0);
    private GridBagLayout gbl;
    
    public GridBagPanel() {
        super();
        gbl = new GridBagLayout();
        setLayout(gbl);
        setBackground(Color.WHITE);
    }
    
    public void add(Component c, int x, int y, int width, int height,  
        int fill, Insets insets, int anchor, int weightx, int weighty) {
        this.add(c, x, y, width, height, fill, 0, 0, insets, anchor, weightx, weighty);
    }

    public void add(Component c, int x, int y, int width, int height, 
        int fill, int ix, int iy, Insets insets, int anchor,
        int weightx, int weighty) {

        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = width;
        gbc.gridheight = height;
        gbc.fill = fill;
        gbc.ipadx = ix;
        gbc.ipady = iy;
        // A null insets argument means no margin on any side.
        if (insets == null)
            insets = new Insets(0, 0, 0, 0);
        gbc.insets = insets;
        gbc.anchor = anchor;
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        add(c, gbc);
    }

    public void addPlaceholder(int x, int y)
    {
        add(new JPanel(), x, y, 1, 1, GridBagConstraints.NONE, 0, 0,
            null, GridBagConstraints.CENTER, 0, 0);
    }

    /**
     * Spans to the end of its row and column and, with weights of 1, takes the spare space, so
     * other cells keep their preferred size.
     */
    public void addBuffer(int x, int y)
    {
        add(new JPanel(), x, y, GridBagConstraints.REMAINDER, 
            GridBagConstraints.REMAINDER, GridBagConstraints.BOTH, 0, 0,
            null, GridBagConstraints.CENTER, 1, 1);
    }
}
