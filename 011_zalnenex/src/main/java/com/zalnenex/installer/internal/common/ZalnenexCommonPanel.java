package com.zalnenex.installer.internal.common;

import com.zalnenex.installer.common.ChooseWASCommon;
import com.zalnenex.installer.common.ChooseWebSphereServerCommon;
import com.zalnenex.installer.common.ConfigureClusteringCommon;
import com.zalnenex.installer.common.ConfigureConversionUtilityCommon;
import com.zalnenex.installer.common.ConfigureRepositoryCommon;
import com.zalnenex.installer.common.ConfigureWebLogicCommon;
import com.zalnenex.installer.common.ConfigureWebLogicPasswordCommon;
import com.zalnenex.installer.common.ConfigureWebSphereCommon;
import com.zalnenex.installer.common.ConfigureWebSphereJMXCommon;
import com.zalnenex.installer.common.InstallLocationCommon;
import com.zalnenex.installer.common.JDBCDriversCommon;
import com.zalnenex.installer.common.JDKLocationCommon;
import com.zalnenex.installer.common.StandAlone.ChooseWebServerCommon;
import com.zalnenex.installer.common.StandAlone.ConfigureAASCommon;
import com.zalnenex.installer.common.StandAlone.ConfigureApacheCommon;
import com.zalnenex.installer.common.StandAlone.ConfigureEngineHostCommon;
import com.zalnenex.installer.common.TomcatLocationCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.PrintWriter;
import java.util.Hashtable;

/**
 * This class defines the structure for the shared GUI and console panels
 */
public abstract class ZalnenexCommonPanel extends ZalnenexUtil {

    public static final String SPACES = "    ";
    public static final String HTML_SPACES = "&nbsp;&nbsp;&nbsp;";

    /**
     * Built once on first call and shared by every caller. The unsynchronized null check assumes a
     * single thread.
     */
    private static ZalnenexCommonPanel[] commonPanels;
    private boolean useHTML = false;

    /**
     * Singleton instance of each common panel, used by the install, to populate variables,
     *  validate user entered values and so forth.
     *
     * @return a one time instance of each common panel
     */
    public static ZalnenexCommonPanel[] getCommonPanels() {
        // initialize common panel array
        if (commonPanels == null) {

            // The array order is the order callers walk the panels. Two classes named
            // ConfigureAASCommon from different packages both appear, one from StandAlone and one
            // fully qualified.
            commonPanels = new ZalnenexCommonPanel[]{
                InstallLocationCommon.getInstance()

                ,ChooseWASCommon.getInstance()
                ,TomcatLocationCommon.getInstance()
                ,ConfigureEngineHostCommon.getInstance()

                ,ChooseWebServerCommon.getInstance()
                ,ConfigureApacheCommon.getInstance()
                ,ConfigureAASCommon.getInstance()
                
                ,ConfigureWebLogicCommon.getInstance()

                ,ConfigureWebLogicPasswordCommon.getInstance()
                
                ,ConfigureWebSphereCommon.getInstance()
                ,ChooseWebSphereServerCommon.getInstance()
                ,ConfigureWebSphereJMXCommon.getInstance()

                ,com.zalnenex.installer.common.ConfigureAASCommon.getInstance()
                
                ,JDKLocationCommon.getInstance()
                ,JDBCDriversCommon.getInstance()
                
                ,ConfigureRepositoryCommon.getInstance()
                
                ,ConfigureClusteringCommon.getInstance()

                ,ConfigureConversionUtilityCommon.getInstance()
                };
        }
        return commonPanels;
    }

    /**
     * Each panel needs to populate the installerVariables Hashtable with the variables specific to that panel.
     * Any user input from the panel should be stored as InstallerVariables in their final form, rather than
     * passed along as sub-variables of only panel specific variables.
     *
     * @param installerVariables - engine installer variables maintained across the panels
     * @param panelVariables - variable values from the current panel
     */
    public abstract void populateVariables(Hashtable installerVariables, VariableAccess panelVariables);

    /**
     * The validation method should throw a PanelException with the appropriate information
     * if the panel validation is unsuccessful.
     *
     * @param panelVariables
     * @throws PanelException - Customized exception containing the panel title to be displayed and an error message
     */
    public abstract void validate(VariableAccess panelVariables) throws PanelException;

    /**
     * The name of the panel should always be returned in English for use by the debugger and exception messages.
     *
     * @return - English name of the current panel to be used for debugging and exceptions
     */
    public abstract String getName();

    /**
     * In the end it is the panel that needs to know what to print.  It should mirror the information displayed
     *  when the user could see the panel, informing the user of what was chosen.
     *
     * @param ps - pre-install output log print stream
     * @param panelVariables - variable values from the current panel
     */
    public abstract void printUpgradeSummary(PrintWriter ps, VariableAccess panelVariables);

    /**
     * In the end it is the panel that needs to know what to print.  It should mirror the information displayed
     *  when the user could see the panel, informing the user of what was chosen.
     *
     * @param ps - pre-install output log print stream
     * @param panelVariables - variable values from the current panel
     */
    public abstract void printPreInstallSummary(PrintWriter ps, VariableAccess panelVariables);

    /**
     * Allows the chooser panels to turn summary output html on before calling printSummaryLine().
     *
     * @param bUseHTML - true makes the summary print in html format.
     */
    public final void setSummaryUseHTML(boolean bUseHTML) {
        // This flag is per instance and stays set until changed, so a shared singleton keeps
        // printing HTML for later callers too.
        useHTML = bUseHTML;
    }

    protected void printSummaryLine(PrintWriter ps, String key, String value, boolean indent) {

        StringBuffer col1 = new StringBuffer();
        // In HTML mode each line is one table row with a 45/55 column split, so the caller must
        // wrap the output in a table element.
        if (useHTML) {
            col1.append("<tr><td width=\"45%\" valign=\"top\"><b>");
            if (indent) {
                col1.append(HTML_SPACES);
            }
            col1.append(key);
            col1.append(":</b></td><td width=\"55%\" valign=\"top\">");
            // Key and value are appended without escaping; any markup they contain ends up in the
            // HTML row as is.
            col1.append(value);
            col1.append("</td></tr>");
        }
        else {
            // In plain mode indentation is four spaces. For example, key "Port" and value "80"
            // with indent print "    Port:  80".
            if (indent)
                col1.append(ZalnenexCommonPanel.SPACES);
            col1.append(key);
            col1.append(":  ");
            col1.append(value);

        }

        ps.println(col1);
    }

    protected void printSummaryLine(PrintWriter ps, String key, String value) {

        printSummaryLine(ps, key, value, false);

    }

    protected void printBlankSummaryLine(PrintWriter ps) {
        // Keeps the blank line consistent with the current mode: an empty table row in HTML, an
        // empty line otherwise.
        if (useHTML)
            ps.println("<tr><td colspan=\"2\">&nbsp;</td></tr>");
        else
            ps.println();
    }
    
    
    /**
    * Whether this panel is selected for the current installation.
    */
    public abstract boolean isSelected(VariableAccess panelVariables);
    
}
