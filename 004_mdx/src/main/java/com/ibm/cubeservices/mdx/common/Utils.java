package com.ibm.cubeservices.mdx.common;

import java.io.FileNotFoundException;
import java.io.PrintStream;

/**
 * Skeleton class for internal utility methods.
 */
public class Utils
{

  /**
   * Read once when the class loads; changing the property later has no effect.
   */
  static String debug = System.getProperty( "debug" );
  static boolean isDebug = debug != null;
  static PrintStream out = null;

  public static void println( String s )
  {
    // Throws if out was never opened, as when the file could not be created.
    out.println( s );
    out.flush();
  }

  public static void debug( String s )
  {
    if ( isDebug )
    {
      // the "debug" property names either "stdout" or an output file
      if ( out == null )
        try
        {
          // The stream is opened once on first use and then reused.
          out = debug.equals( "stdout" ) ? System.out : new PrintStream( debug );
        }
        catch ( FileNotFoundException e )
        {
          e.printStackTrace();
        }
      println( "debug: " + s );
    }
  }

}
