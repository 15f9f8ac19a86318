package com.ibm.cubeservices.mdx.common;

/**
 * Exception class for denoting a syntax exception
 * when parsing a bracketed member or dimension name.
 */
public class SyntaxException extends Exception
{

  /**
   * The text that failed to parse; no message is passed to Exception.
   */
  private String name;


  /**
   * Constructor for syntax error
   *
   * @param name string being parsed.
   */
  public SyntaxException( String name )
  {
    super();
    this.name = name;
  }

  /**
   * @exclude
   * @return string being parsed
   */
  public String getSymbolName()
  {
    return ( this.name );
  }


}
