/*
 * Builds a plain-text summary of the settings that can be carried over in an auto-upgrade, and
 * records for each common panel whether its settings transfer. Each selected panel is validated
 * before it prints its upgrade summary. A PanelException marks that panel as not transferable and
 * writes a note with the error message in place of its summary. After the loop, the collected text
 * is stored in $OLD_PROP_SUMMARY$.
 */
package com.zalnenex.installer.actions;

import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.actions.ZalnenexAction;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * <code>CreateUpgradeSummary</code> extends <code>ZalnenexAction</code> and creates
 * an HTML or Text version of the properties to transfer during auto-upgrades.
 *
 */
public class CreateUpgradeSummary extends ZalnenexAction {

    public void install(InstallerProxy s) throws InstallException
    {
	    // Create our summary writer
	    StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        boolean isHTML = false;   // HTML summary is disabled

        // Setup the summary
        if (isHTML)
            pw.println("<div align=\"right\"><table width=\"95%\" border=\"0\" style=\"font-size: 12pt\" cellpadding=\"1\" cellspacing=\"1\">");
        else
            pw.println();

        // Grab the auto-upgrade panels and print out their summaries
        ZalnenexCommonPanel[] commonPanels = ZalnenexCommonPanel.getCommonPanels();
        for (int i=0; i < commonPanels.length; i++) {
            boolean autoUpgrade = false;
            try {

            	// An unselected panel still counts as transferable, since autoUpgrade becomes true
            	// without validation.
            	if (commonPanels[i].isSelected(s)) {
					commonPanels[i].setSummaryUseHTML(isHTML);
					// Validation runs before printing, so a panel whose validation throws adds
					// only the note from the catch block, not its own summary lines.
					commonPanels[i].validate(s);
	                commonPanels[i].printUpgradeSummary(pw, s);
            	}
                // Reached only when no PanelException was thrown for this panel.
                autoUpgrade = true;
            } catch (PanelException e) {
            	String mode = s.substitute("$INSTALLER_UI$") ;
                // In silent mode no summary is shown, so the failure is also passed to
                // raiseInternalError.
                if (mode.equalsIgnoreCase("silent"))
                	raiseInternalError(e.getLocalizedMessage());
	            autoUpgrade = false;
            	if (isHTML)
            	{
	                StringBuffer sb = new StringBuffer();
	                sb.append("<tr><td><b>")
	                    .append(getResource("UpgradeSummary.Note"))
	                    .append("</b></td><td>")
	                    .append(e.getLocalizedMessage())
	                    .append("</td></tr>\n");
	                
	                pw.println(sb);            
            	}
            	else
            	{
	                pw.println();
	                pw.println(getResource("UpgradeSummary.Note") + ":");
	                pw.println("    " + e.getLocalizedMessage());
	                pw.println();
            	}
            }
            // Both flags are keyed by the panel's name and set to the same value. For example, a
            // panel named DB that fails validation gets AUTO_UPGRADE_DB and
            // ORIGINAL_AUTO_UPGRADE_DB both set to "false".
            String propName = commonPanels[i].getName();
            IAVariableStore.setVariable(s, "AUTO_UPGRADE_" + propName, autoUpgrade ? "true" : "false");
            IAVariableStore.setVariable(s, "ORIGINAL_AUTO_UPGRADE_" + propName, autoUpgrade ? "true" : "false");
        }
        
        pw.flush();
        pw.close();
        
        // Written only after the writer is flushed and closed, so the variable holds every panel's
        // output.
        IAVariableStore.setVariable(s, "$OLD_PROP_SUMMARY$", sw.toString());
    }

}
