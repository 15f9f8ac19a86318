// Stand-in for the installer engine's console prompts.
package com.zerog.ia.api.pub;

import java.util.Vector;

public class ConsoleUtils {

    public void wprint(String s) {
        IASys.out.print(s);
        IASys.out.flush();
    }

    public void wprintln(String s) {
        IASys.out.println(s);
    }

    public void enterToContinue() throws PreviousRequestException {
        enterToContinue("Press Enter to continue: ");
    }

    public void enterToContinue(String prompt) throws PreviousRequestException {
        wprint(prompt);
        readAnswer();
    }

    /** The line typed: "back" goes one step back and "quit" stops the install. */
    private String readAnswer() throws PreviousRequestException {
        String answer = IASys.in.readLine();
        if (answer.equalsIgnoreCase("back")) {
            throw new PreviousRequestException();
        } else if (answer.equalsIgnoreCase("quit")) {
            throw new IAProxy.AbortInstallation(1);
        }
        return answer;
    }

    public String promptAndGetValue(String prompt) {
        wprint(prompt + ": ");
        return IASys.in.readLine();
    }

    public String promptAndGetValueWithDefaultValue(String prompt, String defaultValue) {
        wprint(prompt + " [" + defaultValue + "]: ");
        String value = IASys.in.readLine();
        return value.length() == 0 ? defaultValue : value;
    }

    public boolean promptAndYesNoChoice(String prompt) throws PreviousRequestException {
        while (true) {
            wprintln(prompt);
            wprint("(Y/N): ");
            String answer = readAnswer().toLowerCase();
            if (answer.startsWith("y")) {
                return true;
            }
            if (answer.startsWith("n")) {
                return false;
            }
        }
    }

    public int createChoiceListAndGetValue(String prompt, Vector choices, int defaultIndex) throws PreviousRequestException {
        return createChoiceListAndGetValue(prompt, (String[]) choices.toArray(new String[choices.size()]), defaultIndex);
    }

    /** Lists the choices numbered from 1 and returns the index chosen; Enter keeps the default. */
    public int createChoiceListAndGetValue(String prompt, String[] choices, int defaultIndex) throws PreviousRequestException {
        wprintln(prompt);
        for (int i = 0; i < choices.length; i++) {
            wprintln((i == defaultIndex ? "  ->" : "    ") + (i + 1) + "- " + choices[i]);
        }
        while (true) {
            wprint("Enter a number, or press Enter for the default: ");
            String answer = readAnswer();
            if (answer.length() == 0) {
                return defaultIndex;
            }
            try {
                int n = Integer.parseInt(answer);
                if (n >= 1 && n <= choices.length) {
                    return n - 1;
                }
            } catch (NumberFormatException e) {
                // asked again
            }
        }
    }
}
