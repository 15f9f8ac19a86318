/*
 * Writes program output to a log file. print and println() also echo to the console, while
 * logSelection and printlnToLog write only to the file and end with CRLF; println(Exception) turns
 * a stack trace into a string first.
 */
package com.zalnenex.util.convert;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public class Log
	extends PrintWriter {
	protected File file;
	public Log(String file)
		throws IOException {
		// Autoflush is on, so each println flushes the file stream.
		super(new FileOutputStream(file), true);
		this.file = new File(file);
	}
	public void println(String text) {
		super.println(text);
	}
	public void println() {
		System.out.println();
		super.println();
	}
	public void print(String text) { 
	  System.out.print(text);
	  super.print(text);
	  return; 
	}
	public void logSelection(int num) { logSelection(String.valueOf(num)); }
	public void logSelection(String s) { 
	  String ls = s + "\r\n";
	  super.print(ls);
	  return; 
	}
	public void println(Exception e){
    // The trace is buffered so that it goes through println(String) like any other message.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintWriter pw = new PrintWriter(baos);
    e.printStackTrace(pw);
    pw.flush();
    try {
      println(baos.toString("UTF-8"));
    } catch (UnsupportedEncodingException ex) {
      println(baos.toString());
    }
	}
	
	// Writes the message to the log file only, ending it with CRLF.
	public void printlnToLog(String msg) {
	  super.print(msg);
	  super.print("\r\n");
	}
}
