package com.zalnenex.util.log;

import com.zalnenex.util.error.Assertion;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formatter feature provides a way to change the format of a Message string before being
 * written to the log.
 */
public class MessageFormatter {
  /** used to get the human readable format for the message date */
  private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault());
  /**
   * This method is called to format a string based on a given message context
   * @param message the string that needs formatting.
   */
  public String format(String message) {
    // Plain string messages get no date or level, unlike Message objects. Subclasses can override
    // this.
    return message;
  }
  /**
   * This method is called to format a Message 
   * @param message the Message needing formatting
   */
  public String format(Message message){
		// The output is date, level, text, then the exception chain, separated by tabs. Subclasses
		// can override each step.
		StringBuffer result = new StringBuffer();
		appendDate(result,message);
		appendLevel(result,message);
		appendText(result,message);
		appendException(result,message);
		return result.toString();
	}
  /**
   * Sets the locale to use when formatting the date/time of the messages
   */
  public void setLocale(Locale locale){
    Assertion.isNotNull(locale);
    // The DateFormat is shared by all calls on this instance without synchronization.
    dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale);
  }
  /**
   * Used to append the date string to our message
   */
  protected void appendDate(StringBuffer result, Message message){
    result.append(dateFormat.format(new Date(message.getTime())));
  }
  /**
   * Used to append the level name to our message
   */
  protected void appendLevel(StringBuffer result, Message message){
    result.append('\t');
    result.append(message.getLevelName());
  }
  /**
   * Used to append message string to our message
   */
  protected void appendText(StringBuffer result, Message message){
    // Number 0 means no message, so the text and the unique number are both left out.
    if (message.getMessageNumber() != 0){
      result.append('\t');
      result.append(message.getMessageText());
      result.append('\t');
      result.append('(');
      result.append(message.getUniqueMessageNumber());
      result.append(')');
    }
  }
  /**
   * Used to append the messages of the exception and its causes to our message
   */
  protected void appendException(StringBuffer result, Message message){
    Throwable e = message.getException();
    // This walks the whole cause chain, one line per cause. A cycle in the causes would never end.
    while (e != null){
      result.append(System.getProperty("line.separator"));
      result.append('\t');
      result.append(e.getMessage());
      // get the possible nested exception that caused this exception to fail
      e = e.getCause();    
    }
  }
}
