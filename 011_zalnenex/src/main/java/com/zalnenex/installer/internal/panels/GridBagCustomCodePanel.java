package com.zalnenex.installer.internal.panels;

import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.IAVariableStore;
import com.zalnenex.installer.util.Log;
import com.zalnenex.installer.util.OSUtil;
import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;
import com.zerog.ia.api.pub.SimpleRegistryManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.MissingResourceException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public abstract class GridBagCustomCodePanel extends CustomCodePanel implements ZalnenexInstallGui {

    protected GUIAccess gui;
    private boolean hasInitialized = false;
    private static final Cursor WAIT = new Cursor(Cursor.WAIT_CURSOR);
    private static final Cursor DEFAULT = new Cursor(Cursor.DEFAULT_CURSOR);
    protected SimpleRegistryManager srm = null;
    JPanel fieldsPanel = null;
    JTextArea prompt = null;
    /**
     * Shared by every instance and rewritten on each add() call, so each add must set every field
     * it relies on. The layout keeps its own copy of the constraints at add time, so later changes
     * do not move components already added.
     */
    protected static final GridBagConstraints gbc = new GridBagConstraints();
    protected static final Insets verticalSpacing = new Insets(5, 0, 0, 0);
    protected static final Insets indentSpacing = new Insets(0, 5, 0, 0);
    private GridBagLayout gbl;
    
    /**
     * To be overridden by individual panels.
     */
    public abstract String getPromptText();
    
    /**
     * To be overridden by individual panels.
     */
    public abstract void panelDisplayed();
    
    /** 
     * To be called by installer. Will automatically update prompt
     * and call specific panel's... displayed.
     */
    public final void panelIsDisplayed()
    {
        // Sets the text only when it has changed, so a panel can change its prompt each time it is
        // shown. Does nothing if setupUI built no prompt.
        String prompt_text = getPromptText();
        if (prompt != null && prompt_text != null &&
            !prompt.getText().equals(prompt_text))
            prompt.setText(prompt_text);
       
        panelDisplayed();
    }

    /**
     * Builds the fields panel (laid out with a GridBagLayout) that subclasses
     * add their custom UI to, and looks up the registry manager service.
     */
    public GridBagCustomCodePanel()
    {
        setBackground(Color.WHITE);
        setLayout(new BorderLayout());

        fieldsPanel = new JPanel();
        fieldsPanel.setBackground(Color.WHITE);
        gbl = new GridBagLayout();
        fieldsPanel.setLayout(gbl);

        JPanel wrapper = new JPanel();
        wrapper.setLayout(new BorderLayout());
        wrapper.add(new JLabel(" "), BorderLayout.NORTH);
        wrapper.add(fieldsPanel, BorderLayout.CENTER);
        wrapper.setBackground(Color.WHITE);
        // super.add skips the overloads below, which would put this wrapper inside fieldsPanel
        // itself.
        super.add(wrapper, BorderLayout.CENTER);
        // The proxy may still be null during construction, and then srm stays null.
        if (customCodePanelProxy != null)
            srm = (SimpleRegistryManager) customCodePanelProxy.getService(
                SimpleRegistryManager.class);
    }

    /**
     * Must be called by each overriding setupUI() method in order to get a handle 
     * on the application frame and also to force $IS_GUI$ to be true for
     * later code execution.
     */
    public boolean setupUI(CustomCodePanelProxy customCodePanelProxy)
    {
        // Repeated calls leave the components as they are, so CreateGUI, LayoutGUI and
        // AddListeners run only once per instance. The method always returns true.
        if (!hasInitialized){

            // let all objects know they're dealing with a gui
            IAVariableStore.setVariable(customCodePanelProxy, 
                "$IS_GUI$", new Boolean(true));

            // get the 'GUI access'
            gui = (GUIAccess) customCodePanelProxy.getService(GUIAccess.class);

            // get the prompt text
            String tipString = getPromptText();
            // With no prompt text, prompt stays null, and panelIsDisplayed can never show prompt
            // text for this instance later.
            if (tipString != null && tipString.length() > 0) {
                prompt = new JTextArea(tipString);
                prompt.setEditable(false);
                prompt.setLineWrap(true);
                prompt.setWrapStyleWord(true);
                Font font = new Font("SansSerif", Font.PLAIN, 12);
                prompt.setFont(font);
                prompt.setMaximumSize(prompt.getPreferredSize());
                super.add(prompt, BorderLayout.NORTH);
            }

            // build the GUI components
            CreateGUI();

            //  lay out the components in the pane
            LayoutGUI();

            //  add Action Listeners for buttons & such
            AddListeners();

            hasInitialized = true;

        }

        return true;
    }

    /**
     * Looks up a resource in the current locale's resource bundle; a missing
     * key is logged and rethrown.
     */
    protected String getResource(String resourceKey) throws MissingResourceException
    {
        try {
            return LocaleResource.getResource(resourceKey);
        }
        
        catch (MissingResourceException mre) {
            getLog().printStackTrace(mre);
            throw mre;
        }
    }

    /**
     * Helper to check whether a resource key exists within our code's
     * property file (or any dependent property files)
     */
    protected boolean doesResourceExist(String resourceKey)
    {
        return LocaleResource.doesResourceExist(resourceKey);
    }

    /**
     * Helper to check whether this is windows--things on the windows side
     * must differ.
     */
    protected boolean isWindows()
    {
        return OSUtil.isWindows();
    }

    /**
     * Helper method for temporarily putting a wait cursor on the GUI.
     * Should be called if we know we're going to be doing a
     * long operation that the user would need to know about.
     */
    protected void waitCursor()
    {

        // gui is set only in setupUI, so calling this earlier throws a NullPointerException. The
        // same applies to defaultCursor.
        gui.getFrame().setCursor(WAIT);
    }

    /**
     * Helper method for putting the default cursor back onto the GUI.
     */
    protected void defaultCursor()
    {

        gui.getFrame().setCursor(DEFAULT);

    }

    /** 
     * Helper to get the installer's Log, in case class's wants to print
     * something directly.
     */
    protected static Log getLog()
    {
        return Log.getLog();
    }

    /**
     * Called from setupUI(). Subclasses must provide an implementation appropriate for
     * their UI components
     */
    protected abstract void CreateGUI();

    /**
     * Called from setupUI(). Subclasses must provide an implementation appropriate for
     * their UI components
     */
    protected abstract void LayoutGUI();

    /**
     * Called from setupUI(). Subclasses must provide an implementation appropriate for
     * their UI components
     */
    protected abstract void AddListeners(); 

    public void displayErrorMessage(String title, String body)
    {
        displayMessage(title, body, 1);

    }

    public void displayInformation(String title, String body)
    {
        displayMessage(title, body, 2);
    }

    public void displayWarning(String title, String body)
    {
        displayMessage(title, body, 0);
    }

    /**
     * errorType is passed straight to ZGStandardDialog. The callers use 0 for warning, 1 for error
     * and 2 for information. Without a gui, the message goes to the log instead of a dialog.
     */
    private void displayMessage(String title, String body, int errorType)
    {
        if (gui != null) {
            final ZGStandardDialog idlg = new ZGStandardDialog(gui.getFrame(),
                                      title, title, body, errorType);
            idlg.setDefaultButtonLabel(LocaleResource.getResource("GridBagCustomCodePanel.OK"));
            idlg.setCancelButtonLabel(LocaleResource.getResource("GridBagCustomCodePanel.CANCEL"));
            idlg.show();
        }
        else
            getLog().printlnError(LocaleResource.getResource(
                                                "GridBagCustomCodePanel.NoDisplay", title, body, String.valueOf(errorType)));
    }

    /**
     * Yes is on the cancel button and No is the default, so Enter or the default answer means No.
     * A result of 2 (the cancel button) gives true. Without a gui it logs the question and returns
     * false.
     */
    public boolean askYesNo(String title, String body){
        if (gui != null) {
            final ZGStandardDialog idlg = new ZGStandardDialog(gui.getFrame(),
                                      title, title, body, 0);
            idlg.setCancelButtonLabel(LocaleResource.getResource("GridBagCustomCodePanel.Yes"));
            idlg.setCancelButtonVisible(true);
            idlg.setDefaultButtonLabel(LocaleResource.getResource("GridBagCustomCodePanel.No"));
            idlg.show();
            int lastButtonPressed = idlg.getLastButtonPressed();
            if(lastButtonPressed == 2) return true;
            else return false;
        }
        else
        {
            getLog().printlnError(LocaleResource.getResource(
                                                "GridBagCustomCodePanel.NoDisplay", title, body, String.valueOf(0)));
        }
        return false;
    }

    /**
     * Returns false only when the cancel button (2) was pressed, so any other way of closing
     * counts as OK. Unlike displayMessage, this does not check gui for null.
     */
    public boolean askOk(String title, String message) {
        Frame parent = gui.getFrame();
        ZGStandardDialog idlg = new ZGStandardDialog(parent,
                                              title, message);
        idlg.setCancelButtonLabel(this.getResource("Global.Cancel"));
        idlg.setDefaultButtonLabel(this.getResource("GridBagCustomCodePanel.OK"));
        idlg.setCancelButtonVisible(true);
        idlg.setModal(true);
        idlg.show();

        int lastButtonPressed = idlg.getLastButtonPressed();
        if(lastButtonPressed == 2) return false;
        else return true;

    }

    /**
     * Returns option2 when the cancel button (2) was pressed and option1 otherwise. Like askOk, it
     * needs gui to be set.
     */
    public String askQuestion(String title, String message, String option1, String option2) {
        Frame parent = gui.getFrame();
        ZGStandardDialog idlg = new ZGStandardDialog(parent,
                                              title, message);
        idlg.setDefaultButtonLabel(option1);
        idlg.setCancelButtonLabel(option2);
        idlg.setCancelButtonVisible(true);
        idlg.setModal(true);
        idlg.show();

        int lastButtonPressed = idlg.getLastButtonPressed();
        if(lastButtonPressed == 2) return option2;
        else return option1;

    }

    /**
     * Shows a modal dialog with a prompt and a text field and blocks until OK or Cancel hides it.
     * Returns the typed text on OK and null on Cancel; closing the window another way also returns
     * null, because Operation starts out false. Needs gui to be set by setupUI, or gui.getFrame()
     * throws a NullPointerException.
     */
    public String getUserInputTextDlg(String title, String string, boolean isPassword)
    {
        //Create a dialog with a textfield in it.
        final JDialog dlg = new JDialog(gui.getFrame(), title, true);

        final Operation op = new Operation();
        GridBagPanel panel = new GridBagPanel();
        GridBagPanel panel1 = new GridBagPanel();

        JLabel infoPage = new JLabel(string);
        final TextField text = new TextField(20);
        JButton OKButton = new JButton(LocaleResource.getResource("GridBagCustomCodePanel.OK"));
        JButton CancelButton = new JButton(LocaleResource.getResource("GridBagCustomCodePanel.CANCEL"));

        if (isPassword) {//set "*"
            text.setEchoChar('*');
        }

        OKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                op.setAction(true);
                dlg.setVisible(false);
            }
        });

        CancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                op.setAction(false);
                dlg.setVisible(false);
            }
        });

        //add buttons panel
        panel1.add(OKButton, 0, 0, 1, 1,
                   0, verticalSpacing, GridBagConstraints.CENTER, 0, 0);
        panel1.add(CancelButton, 1, 0, 1, 1,
                   0, new Insets(5, 25, 0, 0), GridBagConstraints.CENTER, 1, 0);


        panel.add(infoPage, 0, 0, 1, 1,
                  0, new Insets(5, 20, 0, 0), GridBagConstraints.NORTHWEST, 0, 0);
        panel.add(text, 0, 1, 1, 1,
                  0, new Insets(5, 25, 0, 0), GridBagConstraints.NORTHWEST, 1, 0);
        panel.add(panel1, 0, 2, 1, 1,
                  0, new Insets(10, 40, 0, 0), GridBagConstraints.NORTHWEST, 2, 0);

        dlg.getContentPane().add(panel);
        dlg.setSize(250, 150);
        dlg.setLocationRelativeTo(gui.getFrame());
        // The dialog is modal, so this call returns only after a listener hides it, and op has its
        // final value by the time it is read below.
        dlg.setVisible(true);

        if (op.getAction() == false) return null;
        else
            return text.getText();
    }

    /**
     * Holds the button result for the inner listeners, which can only capture final locals and so
     * cannot set a local boolean directly.
     */
    private class Operation {
        private boolean action = false;

        public void setAction(boolean action) {
            this.action = action;
        }

        public boolean getAction() {
            return action;
        }
    }

    /**
     * Convenience method--adds the component to the fields panel
     * with the given grid bag constraints.
     */
    public void add(Component c, int x, int y, int width, int height, 
        int fill, Insets insets, int anchor, int weightx, int weighty)
    {
        this.add(c, x, y, width, height, fill, 0, 0, insets, anchor, 
            weightx, weighty);
    }

    /**
     * Convenience method--adds the component to the fields panel
     * with the given grid bag constraints.
     */
    public void add(Component c, int x, int y, int width, int height, 
        int fill, int ix, int iy, Insets insets, int anchor,
        int weightx, int weighty)
    {
        // Every field of the shared gbc is set here, so nothing left over from an earlier call
        // leaks into this one.
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = width;
        gbc.gridheight = height;
        gbc.fill = fill;
        gbc.ipadx = ix;
        gbc.ipady = iy;
        // A null insets means no margin. gbc.insets is always set, so the previous call's insets
        // are never reused by accident.
        if (insets == null)
            insets = new Insets(0, 0, 0, 0);
        gbc.insets = insets;
        gbc.anchor = anchor;
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        fieldsPanel.add(c, gbc);
    }

    /**
     * An empty cell with zero weight that only holds a grid position.
     */
    public void addPlaceholder(int x, int y)
    {
        this.add(new JPanel(), x, y, 1, 1, GridBagConstraints.NONE, 0, 0,
            null, GridBagConstraints.CENTER, 0, 0);
    }

    /**
     * Spans the rest of the row and column, grows both ways and takes weight 1, which pushes the
     * earlier cells to the top-left.
     */
    public void addBuffer(int x, int y)
    {
        this.add(new JPanel(), x, y, GridBagConstraints.REMAINDER, 
            GridBagConstraints.REMAINDER, GridBagConstraints.BOTH, 0, 0,
            null, GridBagConstraints.CENTER, 1, 1);
    }

    /**
     * These add overloads send children to fieldsPanel, not to this panel. The constructor and
     * setupUI call super.add to place the wrapper and the prompt on the panel itself.
     */
    public Component add(Component comp)
    {
        return fieldsPanel.add(comp);
    }

    public Component add(Component comp, int index)
    {
        return fieldsPanel.add(comp, index);
    }

    public void add(Component comp, Object constraints)
    {
        fieldsPanel.add(comp, constraints);
    }

    public void add(Component comp, Object constraints, int index)
    {
        fieldsPanel.add(comp, constraints, index);
    }
}
