package com.ibm.cubeservices.mdx.common;

/*
 * Encapsulates printing of output and error messages.
 */


public interface ILogAdapter {

  /**
   * @param msg message to print as regular output
   */
  void printOut(String msg);

  /**
   * @param msg message to print as an error
   */
  void printErr(String msg);

}
