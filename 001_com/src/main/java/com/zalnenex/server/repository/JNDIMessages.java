package com.zalnenex.server.repository;

import com.zalnenex.util.Message;
import com.zalnenex.jndisp.message.JNDIMessageListener;

/**
* This class provides the ability for the JNDI service provider to send out messages that are an instance of com.zalnenex.util.Message.
*
* Internally, the service provider will use the JNDIMessageListener to create instances of com.zalnenex.util.Message and send them out
* to the user through internal Zalnenex messaging mechanisms.
*/
public class JNDIMessages extends JNDIMessageListener {

	/**
	 * This form carries no message number or default text, only the throwable.
	 */
	public void send(int level, String section, Throwable throwable) {
		(new Message(level, section, throwable)).send();
	}

	/**
	 * Each numbered form builds one Message, sets the caller's default text after construction,
	 * and sends it straight away.
	 */
	public void send(int level, String section, int messageNumber, String defaultText) {
		Message message = new Message(level, section, messageNumber);
		message.setText(defaultText);
		message.send();
	}

	public void send(int level, String section, int messageNumber, String defaultText, Object args[]) {
		Message message = new Message(level, section, messageNumber, args);
		message.setText(defaultText);
		message.send();
	}

	public void send(int level, String section, int messageNumber, String defaultText, Object args[], Throwable throwable) {
		Message message = new Message(level, section, messageNumber, args, throwable);
		message.setText(defaultText);
		message.send();
	}

}
