/*
 * Unchecked ServerBloxRuntimeException subtype for bad arguments, whose four constructors pass
 * their arguments straight to the superclass.
 */
package com.zalnenex.blox;

public class InvalidArgumentException extends ServerBloxRuntimeException
{
  // Constructors mirror those of ServerBloxRuntimeException
  public InvalidArgumentException(java.lang.Exception t)
  {
      super(t);
  }

  public InvalidArgumentException(int id)
  {
      super(id);
  }


  public InvalidArgumentException(int id, java.lang.Object[] contextObjects)
  {
      super(id,contextObjects);
  }

  /**
   * Message id, context objects and a chained cause, passed to the superclass unchanged.
   */
  public InvalidArgumentException(int id, java.lang.Object[] contextObjects,
                                  java.lang.Exception t)
  {
      super(id,contextObjects,t);
  }
}
