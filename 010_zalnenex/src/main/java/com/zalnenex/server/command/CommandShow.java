/*
 * Implements the SHOW console command, which prints a control object or the elements of one of its
 * topics. processCommand picks the form from the last resolved object: a control is shown in full,
 * and a string that follows a control is taken as a topic of that control. The full form prints
 * the name, the summary lines and every topic, with the topic's elements packed into bracketed,
 * wrapped lines. The topic form prints one entry per element, with its summary. Elements are
 * sorted with locale-aware comparators from the console, and controls whose hidden property is
 * true are left out.
 */
package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.console.Console;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.Message;
import com.zalnenex.util.ObjectComparator;
import com.zalnenex.util.PropertyMap;

import java.util.Arrays;

public class CommandShow implements ICommand {

	public String getName() {
		return "SHOW";
	}

	public String getDescription() {
		return ZalneNex.getDefaultString("CMD_SHOW_DESC");
	}

	public String getUsage() {
		return ZalneNex.getDefaultString("CMD_SHOW_USAGE");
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

		// The subject is the last resolved object, and the object before it, if any, owns a topic
		// named by the subject.
		Object subject = objs[objs.length - 1];
		if (subject instanceof IControl) {
			showControlObject(console, (IControl) subject);
		} else if (objs.length > 1 && objs[objs.length - 2] instanceof IControl) {
			showControlTopic(console, (String) subject,
					(IControl) objs[objs.length - 2]);

		} else {
			new Message(Message.INTERNAL, "CommandShow.proccessCommand",
					"Bad show subject").send();
		}
	}

	private void showControlObject(Console console, IControl obj) {
		console.println(obj.getFullName());
		if (obj.getSummary() != null) {
			showSummary(console, obj.getSummary());
		}
		console.println();
		// Topic names are sorted in place by the console locale before printing.
		String[] topics = obj.getTopics();
		if (topics != null) {
			Arrays.sort(topics, ObjectComparator.getStringComparator(console
					.getLocale()));
			console.println("Topics:");
			for (int i = 0; i < topics.length; i++) {
				// A failure while listing one topic is ignored, and the loop continues with the
				// next topic.
				try {
					console.println("    " + topics[i]);
					Object[] elements = obj.getTopicElements(topics[i]);
					if (elements != null) {
						boolean firstItemDisplayed = false;
						// cumLength counts the characters printed on the current output line of
						// the element list, separators included, and drives the wrapping below.
						int cumLength = 0;
						Arrays.sort(elements, ObjectComparator
								.getControlComparator(console.getLocale()));
						for (int j = 0; j < elements.length; j++) {
							String seperator = "";
							if (!firstItemDisplayed) {
								seperator = "        [";
							} else {
								seperator = " | ";
							}
							cumLength += seperator.length();
							console.print(seperator);

							String name = "";
							if (elements[j] instanceof IControl) {
								PropertyMap props = ((IControl) elements[j])
										.getObjectProperties();
								// Controls whose hidden property is true are skipped. Other
								// controls are listed by primary name, and non-control elements
								// through topicToString.
								if (props != null
										&& props.getPropertyAsBoolean("hidden",
												false))
									continue;
								else
									name = ((IControl) elements[j])
											.getPrimaryName();
							} else {
								name = obj.topicToString(topics[i],
										elements[j]);
							}

							if (firstItemDisplayed) {
								// Wrapping applies from the second element on. Example: with
								// cumLength at 80, the separator raises it to 83, and a
								// 5-character name would reach 88, past 85. So a new line starts,
								// the count resets, and the name is indented by nine spaces, which
								// are then counted.
								if ((cumLength + name.length()) > 85) {
									console.println();
									cumLength = 0;
									name = "         " + name;
								}
							}

							cumLength += name.length();
							console.print(name);
							firstItemDisplayed = true;
						}

						if (firstItemDisplayed) // displayed at least one entry
												// in the topic
						{
							console.println("]");
						}
					}
				} catch (Exception e) {
				}

			}

		}
	}

	private void showControlTopic(Console console, String topic, IControl obj) {
		try {
			Object[] elements = obj.getTopicElements(topic);
			// A missing or empty element list prints console message 112 instead.
			if (elements == null || elements.length == 0) {
				console.printMessage(112);
			} else {
				Arrays.sort(elements, ObjectComparator
						.getControlComparator(console.getLocale()));
				for (int i = 0; i < elements.length; i++) {
					// A blank line separates consecutive elements.
					if (i != 0) {
						console.println();
					}
					if (elements[i] instanceof IControl) {
						PropertyMap props = ((IControl) elements[i])
								.getObjectProperties();
						if (props != null && props.getPropertyAsBoolean("hidden", false))
							continue;

						String fullName = ((IControl) elements[i])
								.getFullName();
						// Each control line carries the delete link, which is empty except on an
						// HTML console, followed by its summary.
						console.println(fullName
								+ getDeleteString(((IControl) elements[i]),
										topic, console.getClass()));

						showSummary(console,
								((IControl) elements[i]).getSummary());
					} else {
						console
								.println(obj.topicToString(topic, elements[i]));
					}

				}
			}
		} catch (Exception e) {
			new Message(Message.INTERNAL, "CommandShow.showControlTopic",
					e).send();
		}
	}

	private String getDeleteString(IControl obj, String topic, Class clazz) {
		// Class.toString yields class followed by the qualified name, so a match on HtmlConsole
		// always sits past index 0, and the check below succeeds whenever the name contains it.
		String className = clazz.toString();
		String objName = obj.getPrimaryName();
		String deleteStr = "";

		// The built-in groups administrators and public, and the users admin and guest, never get
		// a delete link on any console.
		if (topic.equalsIgnoreCase("group"))
			if (objName.equalsIgnoreCase("administrators")
					|| objName.equalsIgnoreCase("public"))
				return "";
		if (topic.equalsIgnoreCase("user")) {
			if (objName.equalsIgnoreCase("admin")
					|| objName.equalsIgnoreCase("guest"))
				return "";
		}

		if (className.indexOf("HtmlConsole") > 0) {
			if (topic.equalsIgnoreCase("group") || topic.equalsIgnoreCase("user")
					|| topic.equalsIgnoreCase("role")
					|| topic.equalsIgnoreCase("application")
					|| topic.equalsIgnoreCase("data source")
					|| topic.equalsIgnoreCase("cube")
					|| topic.equalsIgnoreCase("content")) {

				deleteStr += "&nbsp;&nbsp;";
				deleteStr += "<A CLASS=\"ConsoleDelete\" ";

				// The link runs a delete macro in the parent frame. The object name is escaped
				// with toScriptLiteral so it stays within the single-quoted script string.
				String href = "javascript:parent.Command.macro('delete "
						+ topic + " " + toScriptLiteral(objName) + "')";

				deleteStr += "HREF=\"" + href + "\">";
				deleteStr += "DELETE</A>";
			}
		}
		return deleteStr;
	}

	/**
	 * Encodes text for a single-quoted script string inside an HTML attribute; characters other
	 * than letters, digits and space become \\uXXXX escapes.
	 */
	private static String toScriptLiteral(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == ' ') {
				sb.append(c);
			} else {
				// A character code gives one to four hex digits, zero-padded to four: an
				// apostrophe, hex 27, becomes 0027 after the backslash-u prefix.
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int k = hex.length(); k < 4; k++)
					sb.append('0');
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	private void showSummary(Console console, String[] summary) {
		// A null summary or null entries are skipped, and each line is indented four spaces.
		if (summary != null) {
			for (int i = 0; i < summary.length; i++) {
				if (summary[i] != null)
					console.println("    " + summary[i]);
			}
		}
	}
}
