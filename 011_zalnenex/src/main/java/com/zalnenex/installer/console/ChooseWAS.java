package com.zalnenex.installer.console;

import com.zalnenex.installer.common.ChooseWASCommon;
import com.zalnenex.installer.internal.console.ZalnenexConsoleAction;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;

public class ChooseWAS extends ZalnenexConsoleAction {

    final String SELECT = getResource("Global.SelectFromList");

    public String getTitle() {
        return consoleProxy.substitute(getResource("ChooseWAS.Title"));
    }

    public boolean setup() {
        return true;
    }

    /**
     * Preselects the current $WAS$ value in the menu, stores the choice, and shows a shutdown
     * reminder for every server except Tomcat.
     */
    public void executeConsoleAction() throws PreviousRequestException {
        //Show Prompt
        displayInitialPrompt(consoleProxy.substitute(getResource("ChooseWAS.Prompt")));

        //Determine our current elements and setup the word menu
        int currentIndex = findStringInArray(consoleProxy.substitute("$WAS$"), ChooseWASCommon.WASs);
        int whichWASName = util.createChoiceListAndGetValue(SELECT, ChooseWASCommon.WASs, currentIndex);
        String selectedWAS = ChooseWASCommon.WASs[whichWASName];
        getLog().println("ChooseWASCommon.STANDALONE_WASs[" + Integer.toString(whichWASName) +"] is: " + ChooseWASCommon.WASs[whichWASName]);
        IAVariableStore.setVariable(consoleProxy, "$WAS$", selectedWAS);

        // The comparison is exact and case-sensitive. Only the literal "Tomcat" skips the shutdown
        // reminder.
        if(!selectedWAS.equals("Tomcat"))  {
            // Print out the Reminder that you need to shutdown the server
            String shutdownMessage = null;
            if(isWindows()) {
                shutdownMessage = consoleProxy.substitute(getResource("ChooseWAS.ShutdownReminder.Message"));
            } else {
                shutdownMessage = consoleProxy.substitute(getResource("ChooseWAS.UNIXShutdownReminder.Message"));
            }
            IASys.out.println();
            util.wprintln(shutdownMessage);

            util.enterToContinue();
        }
    }

    /**
     * Returns the index of a string in a string array.  if string is not in a string array, then
     * returns 0.
     * @param string
     * @param stringArray
     * @return integer
     */
    private int findStringInArray(String string, String[] stringArray) {
        // Falls back to 0 when nothing matches, so an unknown or empty $WAS$ preselects the first
        // entry.
        int index = 0;

        for(int i=0; i < stringArray.length; i++) {
            if(stringArray[i].equalsIgnoreCase(string)) {
                // Match
                index = i;
                break;
            }
        }

        return index;
    }
}
