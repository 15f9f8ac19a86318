/*
 * Parses a semicolon-separated debug string such as "model(Cube, 3);console" into this map, keyed
 * by option name, with each option's parenthesised arguments as a String array that is empty when
 * there are none. The is...Enabled checks test only whether a key is present. The typed getters
 * read arguments by position and fall back to defaults, so each getter must be called only after
 * its option's enable check returns true.
 */
package com.zalnenex.render;

import com.zalnenex.util.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

// HashMap<String:debug_option, String[]:debug_values>
public class DebugOptions extends HashMap
{
	// set to null or true
	private static final String DEBUG_FORMAT = "format";		//$NON-NLS-1$ 
	// set to null or (object name, depth)
	private static final String DEBUG_MODEL = "model";			//$NON-NLS-1$ 
	// set to null or true
	private static final String DEBUG_CDL = "cdl";				//$NON-NLS-1$ 

	// set to null or true
	private static final String DEBUG_CHARTMODEL = "chartmodel";	//$NON-NLS-1$ 

	// set to null or (width, height, prompt)
	private static final String DEBUG_CONSOLE = "console";		//$NON-NLS-1$ 
	// set to null or true
	private static final String DEBUG_INSPECTOR = "inspector";	//$NON-NLS-1$ 
	// set to null or true
	private static final String DEBUG_RECORD = "record";		//$NON-NLS-1$
	// set to null or true
	private static final String DEBUG_SOAP = "soap";		//$NON-NLS-1$

	private int debugCount;

	public DebugOptions()
	{
	}

	public DebugOptions( String debugString )
	{
		// Any failure, such as a null string, is reported as an error Message, and options put
		// before the failing token stay in the map.
		try
		{
		StringTokenizer st = new StringTokenizer( debugString.trim(), ";" ); //$NON-NLS-1$
		while( st.hasMoreTokens() )
		{
			String next = st.nextToken();
			int arrayStart = next.indexOf( "(" );  //$NON-NLS-1$
			// A token with no parenthesis becomes a flag with an empty array, so its presence
			// check still succeeds.
			if( arrayStart == -1 )
				put( next.trim(), new String[0] );
			else
			{
				String key = next.substring( 0, arrayStart ).trim();
				ArrayList value = new ArrayList();
				int curr = 0;
				String argList = next.substring( arrayStart + 1 ); 
				// Splits on commas, and at the last argument on the closing parenthesis: for
				// "model(Cube, 3)" argList is "Cube, 3)", giving "Cube" and then "3", after which
				// curr reaches the end.
				while( curr < argList.length() )
				{
					int end = argList.indexOf( "," , curr );  //$NON-NLS-1$ 
					if( end == -1 )
						end = argList.indexOf( ")" , curr ); //$NON-NLS-1$
					if( end == -1 )
						end = argList.length();
					value.add( argList.substring( curr, end ).trim() );
					curr = end + 1;
				}
				put( key, (String[])value.toArray( new String[value.size()] ) );
			}
		}
		}catch ( Exception e )
		{
			(new Message(Message.ERROR,"DebugOptions",e)).send();		
		}
	}


	public boolean isDebugFormatEnabled()
	{
		return get( DEBUG_FORMAT ) != null;
	}

	public boolean isDebugModelEnabled()
	{
		return get( DEBUG_MODEL ) != null;
	}

	public boolean isDebugCDLEnabled()
	{
		return get( DEBUG_CDL ) != null;
	}

	public boolean isDebugConsoleEnabled()
	{
		return get( DEBUG_CONSOLE ) != null;
	}

	public boolean isDebugInspectorEnabled()
	{
		return get( DEBUG_INSPECTOR ) != null;
	}

	public boolean isDebugChartModelEnabled()
	{
		return get( DEBUG_CHARTMODEL ) != null;
	}

	public boolean isDebugRecordEnabled()
	{
		return get( DEBUG_RECORD ) != null;
	}

	public boolean isDebugSoapEnabled()
	{
		return get( DEBUG_SOAP ) != null;
	}

	public String getDebugModelObjectName()
	{
		// Reads the value without a null check, so the model option must be present.
		String[] value = (String[])get( DEBUG_MODEL );
		return value.length > 0 && value[0].length() > 0 ? value[0] : "all"; //$NON-NLS-1$
	}

	public int getDebugModelObjectDepth()
	{
		String[] value = (String[])get( DEBUG_MODEL );
		// With no second argument the depth is 50, and a non-numeric depth makes parseInt throw
		// NumberFormatException.
		return value.length > 1 ? Integer.parseInt( value[1] ) : 50;
	}

	public int getDebugConsoleWidth()
	{
		String[] value = (String[])get( DEBUG_CONSOLE );
		return value.length > 0 && value[0].length() > 0 ? Integer.parseInt( value[0] ) : 640;
	}

	public int getDebugConsoleHeight()
	{
		String[] value = (String[])get( DEBUG_CONSOLE );
		return value.length > 1 && value[1].length() > 0 ? Integer.parseInt( value[1] ) : 480;
	}

	public String getDebugConsolePrompt()
	{
		String[] value = (String[])get( DEBUG_CONSOLE );
		// Drops the first and last character of the third argument, so that argument needs at
		// least two characters; an absent or empty prompt yields null.
		return value.length > 2 && value[2].length() > 0 ? value[2].substring(1, value[2].length() - 1) : null;
	}

	public int getDebugCounter()
	{
		// Post-increment, so the first call returns 0 and the next returns 1.
		return debugCount++;
	}

}
