package com.zalnenex.render;

import com.zalnenex.blox.uimodel.internal.ModelUtils;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.server.IControl;
import com.zalnenex.server.Server;
import com.zalnenex.server.Statistics;
import com.zalnenex.util.ColorDecoder;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;

import java.awt.Color;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A display theme built from a PropertyMap: colours, background and tile images, chart series
 * colours, the component layout and, when private images are on, a cache of the theme's own image
 * files.
 */
public class Theme implements IControl, Serializable
{
	PropertyMap themeProperties = null;  
  

	/* Tokens for the default theme
	 * Form is id, StringToken{ title: <title>, width: <w>, height: <h>, orientation: (horizontal|vertical) }
	 */
	private static final String DEFAULT_LAYOUT = "toolbar { title: Tool Bar; orientation: horizontal; }; " +
		"minimizearea { title: Minimize Area; orientation: horizontal; }; " + 
		"ibar { title: Interactive Settings; orientation: horizontal; }; " +
		"page { title: Page Filters; orientation: horizontal; };  " + 
		"layout { title: Data Layout; orientation: vertical; }, viewarea { title: View Area; };";
	

	// Theme related property names
	private static final String PROP_NAME = "name";
	private static final String PROP_DESCRIPTION = "description";
	private static final String PROP_BACKGROUND = "background";
	private static final String PROP_CSS = "css";
	private static final String PROP_BGCOLOR = "bgcolor";
	private static final String PROP_FGCOLOR = "fgcolor";
	private static final String PROP_PRIVATEIMAGES = "privateimages";
	private static final String PROP_LAYOUT = "layout";
	private static final String PROP_WINDOWBGCOLOR = "windowbgcolor";
	private static final String PROP_WINDOWFGCOLOR = "windowfgcolor";
	private static final String PROP_USEIMAGES = "useimages";

	// Theme image property names
	private static final String PROP_BKGRD_IMAGE_TOOLBAR = "bkgrd_image_toolbar";
	private static final String PROP_BKGRD_IMAGE_BLOX = "bkgrd_image_blox";
	private static final String PROP_BKGRD_IMAGE_CHART = "bkgrd_image_chart";
	private static final String PROP_BKGRD_IMAGE_TOOLBAR_TILE = "bkgrd_image_toolbar_tile";
	private static final String PROP_BKGRD_IMAGE_BLOX_TILE = "bkgrd_image_blox_tile";
	private static final String PROP_BKGRD_IMAGE_CHART_TILE = "bkgrd_image_chart_tile";
	// if multiple colors, separate them with a ; i.e.  R,G,B;R,G,B;R,G,B
	private static final String PROP_CHART_COLOR_SERIES = "chart_color_series";

	private static final int PRIVATE_IMAGE_HTTP_PATH = 0;
	private static final int PRIVATE_IMAGE_LOCAL_PATH = 1;
	
	// image for toolbar background
	private String toolbarBackgroundImage = null;
	// image for blox (layout) background
	private String bloxBackgroundImage = null;
	// image for chart background
	private String chartBackgroundImage = null;

	// image for toolbar tiled background image
	private String toolbarBackgroundImageTile = null;
	// image for blox (layout) tiled background image
	private String bloxBackgroundImageTile = null;
	// image for chart tiled background image
	private String chartBackgroundImageTile = null;
	
	// color string for chart series colors
	private String chartColorSeries = null;

	// Theme related private variables
	private String name;
	private String description;
	private String cssName;
	private Color bgColor;
	private String bgColorString;
	private Color fgColor;
	private String fgColorString;
	private Color bgWindowColor;
	private String bgWindowColorString;
	private Color fgWindowColor;
	private String fgWindowColorString;
	private boolean enableBackground = false;
	private boolean privateImages = false;
	private boolean enableImages = true;

	private ArrayList sections = new ArrayList();
	private HashMap allSections = new HashMap();

	// image file name -> { web path, absolute path }
	private HashMap privateImageCache = new HashMap();
    private StringBuffer mappedPath = new StringBuffer();
	
	/**
	 * Leaves every field at its default: no name, no layout sections and an empty image cache.
	 */
	public Theme()
    {
	}


    /**
     * The name property is required because it also names the private image directory; a null or
     * empty name is rejected with error 10007 before any other property is read.
     */
    public Theme(PropertyMap props) throws InvalidPropertyException
    {
		themeProperties = props;
        name = props.getProperty(PROP_NAME);
		if(name == null || name.length() == 0)
			throw new InvalidPropertyException(10007);

		toolbarBackgroundImage = props.getProperty(PROP_BKGRD_IMAGE_TOOLBAR);
		bloxBackgroundImage = props.getProperty(PROP_BKGRD_IMAGE_BLOX);
		chartBackgroundImage = props.getProperty(PROP_BKGRD_IMAGE_CHART);

		toolbarBackgroundImageTile = props.getProperty(PROP_BKGRD_IMAGE_TOOLBAR_TILE);
		bloxBackgroundImageTile = props.getProperty(PROP_BKGRD_IMAGE_BLOX_TILE);
		chartBackgroundImageTile = props.getProperty(PROP_BKGRD_IMAGE_CHART_TILE);

		chartColorSeries = props.getProperty(PROP_CHART_COLOR_SERIES);

		description = props.getProperty(PROP_DESCRIPTION);
		cssName = props.getProperty(PROP_CSS);
		bgColor = props.getPropertyAsColor(PROP_BGCOLOR);
		fgColor = props.getPropertyAsColor(PROP_FGCOLOR);
		bgWindowColor = props.getPropertyAsColor(PROP_WINDOWBGCOLOR);
		fgWindowColor = props.getPropertyAsColor(PROP_WINDOWFGCOLOR);
		enableBackground = props.getPropertyAsBoolean(PROP_BACKGROUND, false);
		privateImages = props.getPropertyAsBoolean(PROP_PRIVATEIMAGES, false);
		enableImages = props.getPropertyAsBoolean(PROP_USEIMAGES, true);
		
		// The hex strings are worked out once, here; the colour getters and the string getters
		// always agree because no setter changes a colour afterwards.
		bgColorString = ColorDecoder.decodeColorToHex(bgColor);
		fgColorString = ColorDecoder.decodeColorToHex(fgColor);
		bgWindowColorString = ColorDecoder.decodeColorToHex(bgWindowColor);
		fgWindowColorString = ColorDecoder.decodeColorToHex(fgWindowColor);

		// The layout is parsed before the image cache is built, and DEFAULT_LAYOUT is used only
		// when the layout property is absent.
		parserComponentLayout(props.getProperty(PROP_LAYOUT, DEFAULT_LAYOUT));
		setupImageCache();
	} 
	
    /**
     * Appends to mappedPath rather than replacing it, so it must run only once per instance; the
     * constructor path calls it once through setupImageCache. For a theme named blue the result is
     * the repository root followed by "theme", a separator, "blue", a separator and "i".
     */
    private void setPrivateImageMappedPath() {		
		mappedPath.append(Server.getServer().getRepositoryRoot());
		mappedPath.append("theme").append(File.separator).append(getName());
		mappedPath.append(File.separator).append("i");
    }

    // Cache the list of images in private images directory.
    private void setupImageCache() {
		// Themes without private images keep an empty cache, and the lookups below then return
		// null.
		if( !hasPrivateImages() )
			return;
    
		setPrivateImageMappedPath();
		File baseDir = new File(mappedPath.toString());
		if( baseDir.isDirectory() ) {
			populateImageCache(baseDir, "");	
		}
    }

    /**
     * Walks the private image tree and maps each bare file name to its web URL and its absolute
     * path. Keys hold no directory part, so two files with the same name in different
     * subdirectories share one entry and the one listed later wins.
     */
    private void populateImageCache(File currDir, String currPath) {
		File list[] = currDir.listFiles();
		String newPath = null;
		String absPath = null;
		
		// newPath becomes the path below the mapped root. With a root of /r/theme/blue/i, a
		// directory /r/theme/blue/i/icons gives "/icons", and a file x.gif in it maps to
		// /ZalnenexServer/theme/blue/i/icons/x.gif. If the canonical path does not contain the
		// mapped root, newPath stays as the path passed in.
		if( currPath != null ) {
			newPath = currPath;
			try {
			absPath = currDir.getCanonicalPath();
			} catch(IOException ioe) {
			ioe.printStackTrace();
			}
			// strip off the 'theme/themename/i' part of the path
			if( absPath != null && absPath.indexOf(mappedPath.toString()) != -1 )
				newPath = absPath.substring(absPath.indexOf(mappedPath.toString()) + mappedPath.toString().length());
		}
		for(int i=0; i < list.length; i++)
			if( list[i].isFile() ) {
			String key = list[i].getName();

			// create and add a new String[] containing the web path and the absolute path for the image
			privateImageCache.put(key, 
					      new String[] { getThemeImageURL(newPath, key), 
							     (new StringBuffer()).append(absPath).append(File.separator).append(key).toString()});
			}
			else if( list[i].isDirectory() )
				populateImageCache(list[i], newPath);
    }


    /**
     * Builds the web path for an image. The theme name is added only for private images, so a
     * shared image has the form /ZalnenexServer/theme/i/<sourcePath>/<fileName>. Separators in
     * sourcePath become "/" so that URLs on Windows are well formed.
     */
    private String getThemeImageURL(String sourcePath, String fileName) {
		StringBuffer urlPath = new StringBuffer(300);

		urlPath.append("/");
		urlPath.append("ZalnenexServer");
		urlPath.append("/");
		urlPath.append("theme");
				
		if( hasPrivateImages() ) {
			urlPath.append("/");
			urlPath.append(getName());
		}
		urlPath.append("/");
		urlPath.append("i");	
		if (sourcePath!= null && !sourcePath.equalsIgnoreCase("")) {
			urlPath.append(BloxUtils.replace(sourcePath, File.separator, "/"));
		}
		urlPath.append("/");
		urlPath.append(fileName);
			
		return urlPath.toString();
	}
	

    public boolean isInImageCache(String key) {
		return privateImageCache.containsKey(key);
    }
	

    /**
     * Returns null when private images are off or the key is not cached, even if a stale entry
     * exists.
     */
    public String getPrivateImageURL(String key) {
		String urlAndPath[];

		urlAndPath = (String[]) privateImageCache.get(key);
		if( hasPrivateImages() && isInImageCache(key) )
			return urlAndPath[PRIVATE_IMAGE_HTTP_PATH];
		else
			return null;
    }

    public String getPrivateImageAbsolutePath(String key) {
		String urlAndPath[];

		urlAndPath = (String[]) privateImageCache.get(key);
		if( hasPrivateImages() && isInImageCache(key) )
			return urlAndPath[PRIVATE_IMAGE_LOCAL_PATH];
		else
			return null;
    }

	
	/*
	 * This is the layout of each section
	 * keyword{ keyword: value; ...};
	 */
	private void parserComponentLayout(final String str)
	{
		int start = 0;
		int end = 0;
		String tmpStr = null;

		ArrayList tokens = new ArrayList();
		LayoutComponent lc = null;

		while(start < str.length())
		{
			end = start;
			char c = '\0';
			while(end < str.length())
			{
				c = str.charAt(end);
				// A component without braces ends just before the separator; end is moved back so
				// that the substring below leaves the separator out.
				if(c == ';' || c == ',')
				{
					end--; /* go back and get the last } */
					break;
				}
				// With braces, the component runs to the first '}' after start, so a nested '}'
				// would end it early.
				if(c == '{')
				{
					/* Find the first } and we assume we ignore any } in between */
					end = str.indexOf('}', start);
					break;
				}
				end++;
			}
			if(end >= str.length())
			{
				end = str.length() - 1;
				if(str.substring(start).trim().length() == 0)
					break;
			}
			tmpStr = str.substring(start, end + 1).trim();
			lc = new LayoutComponent(tmpStr);
			// repeated ids are ignored and a section holds at most 3 components
			if(getComponent(lc.getId()) == null && tokens.size() < 3)
			{
				// component 6 also registers the grid (7) and chart (8) components
				if(lc.getId() == 6)
				{
					allSections.put(new Integer(7),
						new LayoutComponent("grid { }"));
					allSections.put(new Integer(8),
						new LayoutComponent("chart { }"));
				}

				allSections.put(new Integer(lc.getId()), lc);
				tokens.add(lc);
			}

			// Skips everything up to the next separator: ',' keeps adding to the current section
			// and ';' closes it.
			start = end + 1;
			
			while(start < str.length())
			{
				c = str.charAt(start++);
				if(c == ',')
				{
					break;
				}
				if(c == ';')
				{
					sections.add(tokens.toArray(new LayoutComponent[tokens.size()]));
					tokens.clear();
					break;
				}
			}
		}
	}

	/**
	 * Each element is a LayoutComponent[] holding one section, in the order given in the layout
	 * string. The list itself is returned, not a copy.
	 */
	public ArrayList getLayoutComponents() {
		return sections;
	}

	/**
	 * Returns null for an id that no parsed component registered.
	 */
	public LayoutComponent getComponent(int id) {
		return (LayoutComponent)allSections.get(new Integer(id));
	}

    public String getName() {
		return name;
    }

	public String getDescription() {
		return description;
	}

	public String getCSS() {
		return cssName;
	}

	public Color getBgColor() {
		return bgColor;
	}

	public String getBgColorString() {
		return bgColorString;
	}

	public Color getFgColor() {
		return fgColor;
	}

	public String getFgColorString() {
		return fgColorString;
	}

	/**
	 * getToolbarBackgroundImage
	 * returns the path of the image to use for the toolbar background of a Blox
	 * 
	 * @return java.lang.String
	 */
	public String getToolbarBackgroundImage() {
		return toolbarBackgroundImage;
	}

	/**
	 * getBloxBackgroundImage
	 * returns the path of the image to use for the background of the Blox layout
	 * @return java.lang.String
	 */
	public String getBloxBackgroundImage() {
		return bloxBackgroundImage;
	}

	/**
	 * getChartBackgroundImage
	 * returns the path of the image to use for the background of the Chart
	 * @return java.lang.String
	 */
	public String getChartBackgroundImage() {
		return chartBackgroundImage;
	}

	/**
	 * getChartBackgroundImageURI
	 * returns the absolute path of the image to use for the background of the Chart
	 * @return java.lang.String
	 */
	public String getChartBackgroundImageURI() {
		// A theme with no chart image yields null rather than a resolved path.
		if(chartBackgroundImage == null)
			return null;
		return ModelUtils.getAbsoluteThemeImagePath(this, chartBackgroundImage);
	}

	/**
	 * setToolbarBackgroundImage
	 * puts the Toolbar backgorund image in to the Theme
	 * @param imgname - the resource name of the image to be used for the backgrounds
	 */
	public void setToolbarBackgroundImage(String imgname) {
		toolbarBackgroundImage = imgname;
	}

	/**
	 * setBloxBackgroundImage
	 * puts the Blox backgorund image in to the Theme
	 * @param imgname - the resource name of the image to be used for the backgrounds
	 */
	public void setBloxBackgroundImage(String imgname) {
		bloxBackgroundImage = imgname;
	}

	/**
	 * setChartBackgroundImage
	 * puts the Chart background image in to the Theme
	 * @param imgname - the resource name of the image to be used for the backgrounds
	 */
	public void setChartBackgroundImage(String imgname) {
		chartBackgroundImage = imgname;
	}

	/**
	 * getToolbarBackgroundImageTile
	 * returns the path of the image to use for the toolbar background of a Blox
	 * 
	 * @return java.lang.String
	 */
	public String getToolbarBackgroundImageTile() {
		return toolbarBackgroundImageTile;
	}

	/**
	 * getBloxBackgroundImageTile
	 * returns the path of the image to use for the background of the Blox layout
	 * @return java.lang.String
	 */
	public String getBloxBackgroundImageTile() {
		return bloxBackgroundImageTile;
	}

	/**
	 * getChartBackgroundImageTile
	 * returns the path of the image to use for the background of the Chart
	 * @return java.lang.String
	 */
	public String getChartBackgroundImageTile() {
		return chartBackgroundImageTile;
	}

	/**
	 * getChartColorSeries
	 * returns the series color string to use for the chart
	 * @return java.lang.String
	 */
	public String getChartColorSeries() {
		return chartColorSeries;
	}

	/**
	 * setToolbarBackgroundImageTile
	 * sets the toolbar image tile path
	 * @param imgname - the path of the toolbar tile image
	 */
	public void setToolbarBackgroundImageTile(String imgname) {
		toolbarBackgroundImageTile = imgname;
	}

	/**
	 * setBloxBackgroundImageTile
	 * sets the blox image tile path
	 * @param imgname - the path of the blox tile image
	 */
	public void setBloxBackgroundImageTile(String imgname) {
		bloxBackgroundImageTile = imgname;
	}

	/**
	 * setChartBackgroundImageTile
	 * sets the chart image tile path
	 * @param imgname - the path of the chart tile image
	 */
	public void setChartBackgroundImageTile(String imgname) {
		chartBackgroundImageTile = imgname;
	}

	/**
	 * setChartColorSeries
	 * sets the series color string to use for the chart
	 */
	public void setChartColorSeries(String imgname) {
		chartColorSeries = imgname;
	}

	public boolean isBackgroundEnabled() {
		return enableBackground;
    }

    public boolean hasPrivateImages() {
		return privateImages;	
    }

	public Color getWindowBgColor() {
		return bgWindowColor;
	}

	public String getWindowBgColorString() {
		return bgWindowColorString;
	}

	public Color getWindowFgColor() {
		return fgWindowColor;
	}

	public String getWindowFgColorString() {
		return fgWindowColorString;
	}

	public String getTopicName() {
		return "Theme";
	}

	public String getPrimaryName() {
		return name;
	}

	public String getAlternateName() {
		return getPrimaryName();
	}

	public String getFullName() {
		return getTopicName() + " " + getPrimaryName();
	}

	/**
	 * Returns an empty array rather than null when there is no description.
	 */
	public String[] getSummary() {
		if (description == null)
			return new String[0];

		String s[] = new String[1];
		s[0] = description;
		return s;
	}

	public Statistics getStatistics() {
		return null;
	}

	public String[] getTopics() {
		return null;
	}

	public Object[] getTopicElements(String topic) throws NotFoundException {
		return null;
	}

	public String topicToString(String topic, Object element)
		throws NotFoundException {
		return null;
	}

	/**
	 * Themes accept no commands; every verb throws NotSupportedException.
	 */
	public Object commandVerb(int verb, Object[] stack, CommandTokenizer tokens)
		throws Exception {
		throw new NotSupportedException();
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		return null;
	}

	public String getObjectProperty(String id) {
		return null;
	}

	public void setObjectProperty(String id, String value) {
	}

	public PropertyMap getObjectProperties() {
		return null;
	}

	public PropertyMap getObjectProperties(String selection) {
		return null;
	}

	public boolean getEnableImages() {
		return enableImages;
    }

}
