package com.zalnenex.installer.actions;

import com.zalnenex.installer.internal.actions.ZalnenexAction;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.InstallerResources;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;

/**
 * <code>CreatePreInstallSummary</code> extends <code>ZalnenexAction</code> and creates a
 * HTML or Text version of the pre-installation summary.
 *
 * <p>The resulting summary will be stored in the variable <code>$PRE_INSTALLATION_SUMMARY$</code>.</p>
 *
 */
public class CreatePreInstallSummary extends ZalnenexAction {

    // Constants
    private static final String PRE_INSTALL_SUMMARY = "$PRE_INSTALLATION_SUMMARY$";

    // Instance Variables
    private StringWriter sw;
    private PrintWriter pw;

    // Constructor
    public CreatePreInstallSummary()
    {
    }

    /**
     * Install and uninstall show the same status text.
     */
    public String getUninstallStatusMessage()
    {
        return getResource("PreInstallation.Summary");
    }

    public String getInstallStatusMessage()
    {
        return getResource("PreInstallation.Summary");
    }

    /**
     * This method will create an HTML summary or a text summary and store it in the
     * global installer variable $PRE_INSTALLATION_SUMMARY$.
     *
     * @param   s       The installer proxy
     */
    public void install(InstallerProxy s)
    {
        // Create our summary writer
        sw = new StringWriter();
        pw = new PrintWriter(sw);

        // The HTML form is chosen only when the installer UI is SWING (any case); every other
        // mode, including silent or console, gets plain text.
        boolean isHTML = (s.substitute("$INSTALLER_UI$").equalsIgnoreCase("SWING") ? true : false);

        // Setup the summary
        if (isHTML)
            pw.println("<div align=\"right\"><table width=\"95%\" border=\"0\" style=\"font-size: 12pt\" cellpadding=\"1\" cellspacing=\"1\">");
        else
            pw.println();

        // Grab summary panels and print out their summaries
        ZalnenexCommonPanel[] commonPanels = ZalnenexCommonPanel.getCommonPanels();
        // Only panels reporting themselves selected contribute; with no selected panels the
        // summary holds just its header and the disk section.
        for (int i=0; i < commonPanels.length; i++) {
            if (commonPanels[i].isSelected(s)) {
                commonPanels[i].setSummaryUseHTML(isHTML);
                commonPanels[i].printPreInstallSummary(pw, s);
            }
        }

        // Grab the disk information from the installer and add it to the summary
        InstallerResources resources = (InstallerResources) installerProxy.getService(InstallerResources.class);
        // Each of these two values may be -1, in which case its row is left out of the summary
        // below.
        long availableDiskSpace = resources.getAvailableDiskSpace();
        long requiredDiskSpace = resources.getRequiredDiskSpace();
        if (isHTML) {
            StringBuffer sb = new StringBuffer();

            // Closes the table opened for the panel rows and opens a fresh one for the disk rows,
            // so the panel output is expected to leave that first table open.
            pw.println("<tr><td colspan=\"2\">&nbsp;</td></tr>\n</table></div>\n");
            pw.println("<div align=\"right\"><table width=\"95%\" border=\"0\" style=\"font-size: 12pt\" cellpadding=\"1\" cellspacing=\"1\">");
                    
            sb.append("<tr><td colspan=\"2\"><b>")
                .append(getResource("PreInstallation.Summary.Disk.Intro"))
                .append(":</b></td></tr>\n");
    
            // Required Disk Space
            if (requiredDiskSpace != -1) {
                // The integer pattern formats with the locale's digit grouping and no fraction,
                // for example 1234567 becoming 1,234,567 in an English locale.
                sb.append("<tr><td><b>")
                    .append("&nbsp;&nbsp;&nbsp;")
                    .append(LocaleResource.getResource("PreInstallation.Summary.Disk.Required"))
                    .append(":</b></td><td>")
                    .append(MessageFormat.format("{0,number,integer}", new Long(requiredDiskSpace)))
                    .append(" ")
                    .append(LocaleResource.getResource("PreInstallation.Summary.Disk.Bytes"))
                    .append("</td></tr>\n");
            }
    
            // Available Disk Space
            if (availableDiskSpace != -1) {
                sb.append("<tr><td><b>")
                    .append("&nbsp;&nbsp;&nbsp;")
                    .append(LocaleResource.getResource("PreInstallation.Summary.Disk.Available"))
                    .append(":</b></td><td>")
                    .append(MessageFormat.format("{0,number,integer}", new Long(availableDiskSpace)))
                    .append(" ")
                    .append(LocaleResource.getResource("PreInstallation.Summary.Disk.Bytes"))
                    .append("</td></tr>\n");
            }
            
            // send the information to the summary writer
            pw.println(sb);            
            
            // Closes the disk table, so the HTML summary always ends with both tables balanced.
            pw.println("</table></div>");
        }
        else {
            // The text form follows the panel output with a blank line, the intro line and
            // indented rows; unlike the HTML rows, these omit the bytes unit.
            pw.println();
            pw.println(LocaleResource.getResource("PreInstallation.Summary.Disk.Intro") + ":");

            // Required Disk Space
            if (requiredDiskSpace != -1) {
                pw.print("    ");
                pw.print(LocaleResource.getResource("PreInstallation.Summary.Disk.Required") + ":  ");
                pw.println(MessageFormat.format("{0,number,integer}", new Long(requiredDiskSpace)));
            }

            // Available Disk Space
            if (availableDiskSpace != -1) {
                pw.print("    ");
                pw.print(LocaleResource.getResource("PreInstallation.Summary.Disk.Available") + ":  ");
                pw.println(MessageFormat.format("{0,number,integer}", new Long(availableDiskSpace)));
            }
            pw.println();
        }

        // Set the PRE_INSTALLATION_SUMMARY installer variable
        
        pw.flush();
        // The writer must be flushed and closed before the buffer is read, so the stored summary
        // is complete.
        pw.close();
        
        // The summary is stored even when empty of panel or disk rows, so later panels can always
        // substitute the variable.
        IAVariableStore.setVariable(s, PRE_INSTALL_SUMMARY, sw.toString());
    }

    // Perform the following during uninstall
    public void uninstall(UninstallerProxy proxy)
    {
    }
}
