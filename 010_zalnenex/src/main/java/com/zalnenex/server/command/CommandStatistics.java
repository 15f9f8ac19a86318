/*
 * Implements the STATISTICS console command, which prints name and value pairs from the statistics
 * of a control object, or of each control under one of its topics. processCommand chooses the form
 * the same way SHOW does: a control as the last resolved object is printed alone, and a string
 * after a control names a topic of that control. For a topic, elements are sorted by the console
 * locale, and only control elements are printed. Each control's block is its full name followed by
 * one dot-aligned line per statistic.
 */
package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.console.Console;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.Message;
import com.zalnenex.util.ObjectComparator;
import com.zalnenex.util.TextFormat;

import java.util.Arrays;
import java.util.Enumeration;

public class CommandStatistics implements ICommand {

    public String getName() {
        return "STATISTICS";
    }

    public String getDescription() {
        return ZalneNex.getDefaultString("CMD_STATISTICS_DESC");
    }

    public String getUsage() {
        return ZalneNex.getDefaultString("CMD_STATISTICS_USAGE");
    }

    public int getFormat() {
        return 2;
    }

    public boolean isRemoteAllowed() {
        return true;
    }

    public boolean isLocalAllowed() {
        return true;
    }

    public boolean isVisible() {
        return true;
    }

    public boolean allowPartialNames() {
        return true;
    }

    public void processCommand(Console console, Object[] objs,
            CommandTokenizer tokens) throws InvalidCommandArgumentException,
            CommandException {

        // The last object is the subject, and a string there names a topic of the control before
        // it.
        Object subject = objs[objs.length - 1];
        if (subject instanceof IControl) {
            statControlObject(console, (IControl) subject);
        } else if (objs.length > 1 && objs[objs.length - 2] instanceof IControl) {
            statControlTopic(console, (String) subject,
                    (IControl) objs[objs.length - 2]);
        } else {
            new Message(Message.INTERNAL, "CommandShow.proccessCommand",
                    "Bad stat subject").send();
        }
    }

    private void statControlTopic(Console console, String topic, IControl obj) {
        try {
            Object[] elements = obj.getTopicElements(topic);
            // An empty topic prints message 112. Any exception while listing prints message -140
            // instead of propagating.
            if (elements == null || elements.length == 0) {
                console.printMessage(112);
            } else {
                Arrays.sort(elements, ObjectComparator
                        .getControlComparator(console.getLocale()));
                for (int i = 0; i < elements.length; i++) {
                    if (elements[i] instanceof IControl) {
                        // A blank line precedes every printed control except the element at index
                        // 0.
                        if (i != 0) {
                            console.println();
                        }
                        statControlObject(console, (IControl) elements[i]);
                    }
                }
            }
        } catch (Exception e) {
            console.printMessage(-140);
        }
    }

    private void statControlObject(Console console, IControl obj) {
        console.println(obj.getFullName());
        Statistics statistics = obj.getStatistics();
        // A control without statistics prints message -140, indented under its name.
        if (statistics == null) {
            console.print("    ");
            console.printMessage(-140);
        } else {
            // parse for long name
            int maxLength = 35;
            // Two passes run over the names. The first finds the column width, at least 35
            // characters plus 3, and the second prints each line.
            Enumeration enum1 = statistics.elements();
            while (enum1.hasMoreElements()) {
                String name = (String) enum1.nextElement();
                if (name.length() > maxLength) {
                    maxLength = name.length();
                }
            }
            maxLength = maxLength + 3;
            Enumeration enum2 = statistics.elements();
            while (enum2.hasMoreElements()) {
                String name = (String) enum2.nextElement();
                // The names from the enumeration are also the lookup keys, and a missing value
                // prints as null.
                String value = (String) statistics.get(name);
                // Each line is indented, then gets the name and a dot filler whose length is
                // maxLength minus the name length, so values start in one column. Example: with
                // every name 35 characters or less, maxLength is 38, and an 8-character name gets
                // a filler length of 30.
                console.print("    ");
                console.print(name);
                console.print(TextFormat.padRight(" ", '.', maxLength
                        - name.length()));
                console.print(" ");
                console.println(value != null ? value : "null");
            }
        }
    }
}
