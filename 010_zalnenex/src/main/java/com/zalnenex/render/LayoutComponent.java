/*
 * Parses a layout spec of the form name{key: value; ...} into a component id and an orientation.
 * The name before the brace is matched case-insensitively against the known component kinds, and
 * only the orientation option inside the braces is acted on.
 */
package com.zalnenex.render;

public class LayoutComponent 
{
	public static final int UNKNOWN = 0;
	public static final int TOOLBAR = 1;
	public static final int MINIMIZEAREA = 2;
	public static final int IBAR = 3;
	public static final int PAGE = 4;
	public static final int LAYOUT = 5;
	public static final int VIEWAREA = 6;
	public static final int GRID = 7;
	public static final int CHART = 8;
	
	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 2;
	
	private int id;
	private int orientation = HORIZONTAL;
	
	public LayoutComponent( String spec )
	{					
		int nBraceIndex = spec.indexOf('{');
		String name = null;
		
		if (nBraceIndex != -1)
		{
			name = spec.substring(0, nBraceIndex).trim();			
		}
		else
		{
			name = spec.trim();
		}

		if (name.equalsIgnoreCase("toolbar"))
		{
			id = TOOLBAR;
		}
		else if (name.equalsIgnoreCase("minimizearea"))
		{
			id = MINIMIZEAREA;
		}
		else if (name.equalsIgnoreCase("ibar"))
		{
			id = IBAR;
		}
		else if (name.equalsIgnoreCase("page"))
		{
			id = PAGE;
		}
		else if (name.equalsIgnoreCase("layout"))
		{
			id = LAYOUT;
		}		
		else if (name.equalsIgnoreCase("viewarea"))
		{
			id = VIEWAREA;
		}		
		else if (name.equalsIgnoreCase("grid"))
		{
			id = GRID;
		}
		else if (name.equalsIgnoreCase("chart"))
		{
			id = CHART;
		}
		else
		{
			// Any other name, including an empty one, maps to UNKNOWN rather than failing.
			id = UNKNOWN;
		}
		
		// Return if no options
		if (nBraceIndex == -1)
		{
			return;
		}

		int nCloseBraceIndex = spec.indexOf('}', nBraceIndex);
		// Without a closing brace the options are ignored and orientation stays HORIZONTAL.
		if (nCloseBraceIndex == -1)
		{
			return;
		} 
		
		String options = spec.substring( nBraceIndex + 1, nCloseBraceIndex );

		int nIndex = 0;
		while( nIndex < options.length() )
		{			
			int nColon = options.indexOf( ':', nIndex );
			if( nColon == -1 )
				break;
			int nSemicolon = options.indexOf( ';', nColon );
			// Each pair must end with a semicolon, and a final pair without one is dropped: for
			// "grid{orientation: vertical}" no semicolon is found, so orientation stays
			// HORIZONTAL.
			if( nSemicolon == -1 )
				break;
			String key = options.substring( nIndex, nColon ).trim();
			String value = options.substring( nColon + 1, nSemicolon ).trim();
			
			// Keys and values are trimmed and compared ignoring case, so " Orientation :
			// VERTICAL;" sets VERTICAL, while other keys and unrecognised values are skipped.
			if( key.equalsIgnoreCase("orientation") )
			{	
				if (value.equalsIgnoreCase("horizontal"))
				{
					orientation = HORIZONTAL;
				}
				else if (value.equalsIgnoreCase("vertical"))
				{
					orientation = VERTICAL;
				}					
			}
			nIndex = nSemicolon + 1;
		}

	}
	
	public int getId()
	{
		return id;
	}
	
	public String toString()
	{
		return "LayoutComponent [ID=" + id + "; Orientation=" + orientation + "]";
	}

	public int getOrientation(){
		return orientation;
	}

}
