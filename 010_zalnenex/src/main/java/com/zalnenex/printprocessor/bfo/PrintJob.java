/*
 * Holds the page layout and PDF report settings for one print run: page size, margin, header and
 * footer markup and heights, theme, chart sizing, column positions, dialog input captions,
 * right-to-left and auto-break flags. The locale constructor builds defaults and then overlays
 * values read from theme/pdfreport.properties under the server repository root. The copy
 * constructor duplicates another job and gives the copy its own dialog input objects. The sentinel
 * value DEFAULT for header or footer is kept as is and is only turned into generated HTML tables
 * when getHeader or getFooter is called.
 */
package com.zalnenex.printprocessor.bfo;

import com.zalnenex.blox.pdfreport.PDFDialogInput;
import com.zalnenex.blox.pdfreport.Printable;
import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.printprocessor.ProcessorUtils;
import com.zalnenex.render.RenderManager;
import com.zalnenex.resource.Messages;
import com.zalnenex.resource.pdf.PDFMessages;
import com.zalnenex.server.Server;
import com.zalnenex.util.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * This class controls the printing process.  
 */
public class PrintJob implements Printable,Serializable {
	/**
	 * When header or footer holds exactly this string, getHeader and getFooter return the
	 * generated default table instead of the stored text.
	 */
	public static final String DEFAULT = "default";
	public static final int DEFAULT_MARGIN = ProcessorUtils.convertValueToPixels(0.75, "in");
	public static final int CHART_FILTER_HEIGHT = 50;
	public static final double PX_PT_RATIO = 0.8;
	public static final int DEFAULT_FOOTER_HEIGHT = 30;
	public static final int DEFAULT_HEADER_HEIGHT = 50;
	public static final String PDF_DIALOG_INPUT_TAG = "pdfDialogInput";
	public static final int BREAKAFTER_POS = 0;
	public static final int AVAILABLE_POS =1;
	public static final int SAMPLE_ROW_COUNT = 5;
	
	private int numPages = 1;  
	private boolean repeatRowHeader = true; 
	private int[] colPosArray;  
	private String theme ="";
	private String pageBreak ="";
	private boolean chartFitPage = true;
	private int chartWidth =400;
	private int chartHeight =600;
	private String header = DEFAULT;
	private String footer = DEFAULT;
	private int headerHeight = DEFAULT_HEADER_HEIGHT;
	private int footerHeight = DEFAULT_FOOTER_HEIGHT;
	private PageSize pageSize;
	private int margin = DEFAULT_MARGIN;
	/**
	 * Replaced by both constructors; the locale constructor installs two captions and may then
	 * swap them for the properties file entries.
	 */
	private PDFDialogInput[] inputFields = new PDFDialogInput[0];
	private File workingDir = null;
	private boolean debug = false;
	private String encoding;
	/**
	 * reset() replaces this map with a new empty one rather than clearing it, so a map handed out
	 * earlier keeps its entries.
	 */
	public Map resourceKeys = new HashMap();
	private boolean themeListEnabled = true;
	private boolean autoBreak = true;
	private boolean isRTL = false;
	private Locale[] locales;
	
	public PrintJob(Locale[] locales) {
		this.locales = locales;
		pageSize = PageSize.getDefaultPageSize(locales);		// cook up the defaults
		// Indexes 1 and 2 match the <pdfDialogInput1/> tag in the default header and the
		// <pdfDialogInput2/> tag in the default footer.
		inputFields = new PDFDialogInput[] {
			new PDFDialogInput(Messages.getLocalizedMessage(locales, -15039), "", 1),
			new PDFDialogInput(Messages.getLocalizedMessage(locales, -15040), "", 2),
			
		};
		// Runs last so file values override the defaults above. If the file is missing, the two
		// default inputs stay. If it exists but has no pdfDialogInput keys, inputFields becomes an
		// empty array.
		loadFromProperties();
	}
	
	public PrintJob(Printable other) {
		// Throws ClassCastException when other is not a PrintJob.
		this((PrintJob)other);
	}

	public Locale[] getLocales() {
		return locales;
	}

    public String getPageType() {
        return getPageSize().getType();
    }
    public boolean isLandscape() {
        return getPageSize().isLandscape();
    }
    public void setLandscape(boolean v) {
        getPageSize().setLandscape(v);
    }
    
    public boolean isRepeatRowHeader() { 
    	return repeatRowHeader;
    }
    
    public void setRepeatRowHeader( boolean repeatRowHeader ) {
       this.repeatRowHeader = repeatRowHeader;
    }
    
    public int getNumPages() { 
        	return numPages;
    }
    
    public void setNumPages( int numPages ) {
        	this.numPages = numPages;
    }
    
    public int[] getPosArray() {
        	return colPosArray;
    }
    
    public void setPosArray( int[] posArray ) {
    	this.colPosArray = posArray;
    }
    
	public int getChartWidth(){
		return chartWidth;
	}
	
	public void setChartWidth(int chartWidth){
		this.chartWidth = chartWidth;
	}
	
	public int getChartHeight(){
		return chartHeight;
	}
	
	public void setChartHeight(int chartHeight){
		this.chartHeight = chartHeight;
	}
	
    public boolean getChartFitPage() {
    	return chartFitPage;
    }
    
    public void setChartFitPage(boolean fitPage) {
    	this.chartFitPage = fitPage;
    }
    
	/**
	 * Copy constructor.
	 */
	public PrintJob(PrintJob other) {
		header = other.header;
		headerHeight = other.headerHeight;
		footer = other.footer;
		footerHeight = other.footerHeight;
		margin = other.margin;
		workingDir = other.workingDir;
		debug = other.debug;
		pageSize = PageSize.getPageSize(other.pageSize);
		locales = other.getLocales();
		
		// need to copy fields so resets don't affect this object
		if (other.inputFields == null) {
			inputFields = null;
		} else {
			inputFields = new PDFDialogInput[other.inputFields.length];
			// Each entry goes through the PDFDialogInput copy constructor; a null source array
			// stays null.
			for (int i = 0; i < other.inputFields.length; i++) {
				inputFields[i] = new PDFDialogInput(other.inputFields[i]);
			}
		}
		theme = other.theme;
		debug = other.debug;
		themeListEnabled = other.themeListEnabled;
		autoBreak = other.autoBreak;
		encoding = other.encoding;
		isRTL = other.isRTL;
		numPages = other.numPages;
		repeatRowHeader = other.repeatRowHeader;
		// The column position array is shared by reference with the source job.
		colPosArray = other.colPosArray;
		chartFitPage = other.chartFitPage;
		chartWidth = other.chartWidth;
		// pageBreak keeps its empty default and resourceKeys a new empty map; neither is taken
		// from the source job.
		chartHeight = other.chartHeight;
	}
	
	private void loadFromProperties() {
		File propertiesFile = new File(Server.getServer().getRepositoryRoot(), "theme/pdfreport.properties");
		// With no file, every field keeps its constructor default.
		if (!propertiesFile.exists()) {
			return;
		}
		
		Properties p = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(propertiesFile);
			p.load(in);
		} catch (IOException e) {
			// A read failure is only logged; parsing below still runs on whatever p holds,
			// possibly nothing.
			new Message(6, "pdfreport.properties", -163).send(); //$NON-NLS-1$
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		getPdfReportAttributes(p);
	    getPdfDialogInputsFromProps(p);
	}
	
	private void getPdfDialogInputsFromProps(Properties p) {
		//input fields
	    StringBuffer keyBuff;
	    String val;
	    PDFDialogInput input;
	    Map tmpMap = new HashMap();
	    int dialogIndex;
	    // Only keys pdfDialogInput1 through pdfDialogInput5 are read. For example,
	    // pdfDialogInput2=Title,Sub gives caption "Title", text "Sub" and index 2.
	    for(int i=1; i<6; i++){
	    	keyBuff = new StringBuffer(PDF_DIALOG_INPUT_TAG);
	    	keyBuff.append(i);
	    	val = (String) p.get(keyBuff.toString());
	    	input = this.getDialogInputField(val,i);
	    	if(input != null){
	    		keyBuff = new StringBuffer();
	    		keyBuff.append(input.getIndex());
	    		// Keyed by the index as a string so the second loop can pull the entries out in
	    		// index order.
	    		tmpMap.put(keyBuff.toString(),input);
	    	}
	    }
	    // The array has exactly the number of parsed entries, and gaps are closed up. With only
	    // keys 1 and 3 it holds two inputs whose own indexes stay 1 and 3.
	    PDFDialogInput[] dialogArray = new PDFDialogInput[tmpMap.size()];
	    dialogIndex = 0;
	    for(int j=1; j<6;j++){
	    	input = (PDFDialogInput)tmpMap.get((new StringBuffer()).append(j).toString());
	    	if(input != null){
	    		dialogArray[dialogIndex] = input;
	    		dialogIndex++;
	    	}
	    }
	    inputFields = dialogArray;
	}
	//Parse the input fields
	private PDFDialogInput getDialogInputField(String field, int index){
	    	PDFDialogInput input;
	    	if(field == null){
	    		return null;
	    	}
	    	// The text before the first comma is the caption and the text after it is the default
	    	// field text; anything after a second comma is ignored.
	    	String[] fields = ProcessorUtils.stringToArray(field,",");
	    	String caption = null;
	    	String text = "";
	    	if(fields.length >0) {
				caption = fields[0];
	    	}
			if(caption == null){
				// A value that yields no caption is logged and dropped, so its index is left out
				// of inputFields.
				PDFMessages.log(3);
				return null;
			}
			
			text ="";
			if(fields.length >1) {
				text = fields[1];
			} 
			input = new PDFDialogInput(caption, text, index);
	    	return input;
	    }	

    /**
     * Every key is optional; an absent key keeps the current value.
     */
    private void getPdfReportAttributes(Properties p) {
       String tmp = (String)p.get("header");   //$NON-NLS-1$
       if(tmp != null){
    	   header = tmp;
       }
	   tmp = (String)p.get("footer");   //$NON-NLS-1$
	   if(tmp != null){
		   footer = tmp;
	   }
		// The four size keys share one try. A bad headerHeight, for example, skips footerHeight,
		// margin and size, but theme and the flags below are still read.
		try {
			tmp = (String)p.get("headerHeight");   //$NON-NLS-1$
			if(tmp != null){
				setHeaderHeightValue(tmp);
			} 
			tmp = (String)p.get("footerHeight");   //$NON-NLS-1$
			if(tmp != null){
				setFooterHeightValue(tmp);
			} 
			tmp = (String)p.get("margin");   //$NON-NLS-1$
			if (tmp!=null) {
				setMarginValue (tmp);
			}
			tmp = (String)p.get("size");  //$NON-NLS-1$
			if (tmp!=null) {
				setSizeValue (tmp);
			}
		} catch (PrintProcessorException e) {
			new Message(6, "pdfreport.properties", e).send(); //$NON-NLS-1$
		}
		tmp = (String)p.get("theme");  //$NON-NLS-1$
		if (tmp!=null) {
			// Accepted only if it equals, case-sensitively, one of the render manager's theme
			// names; otherwise a message is sent and the theme stays unchanged.
			if (checkValidTheme(tmp)){
				setTheme(tmp);
			}else{
				new Message(6, "pdfreport.properties", -15026,new Object[]{tmp}).send(); //$NON-NLS-1$
			}
		}
		tmp = (String)p.get("themeListEnabled"); //$NON-NLS-1$
		if (tmp!=null) {
			// Only "false" (any case) disables the list, and any other value enables it.
			// autoBreakValue and isRTL work the other way round: only "true" turns them on.
			setThemeListEnabled(!"false".equalsIgnoreCase(tmp)); //$NON-NLS-1$
		}
		tmp = (String)p.get("autoBreakValue");  //$NON-NLS-1$
		if (tmp!=null) {
			setAutoBreak("true".equalsIgnoreCase(tmp)); //$NON-NLS-1$
		}
		tmp = (String)p.get("isRTL");  //$NON-NLS-1$
		if (tmp!=null) {
			setRTL("true".equalsIgnoreCase(tmp)); //$NON-NLS-1$
		}
	}
	
	/**
	 * Clears per-run state only; layout, theme and dialog inputs are kept.
	 */
	public void reset() {
		resourceKeys = new HashMap();
		debug = false;
		workingDir = null;
	}
	
	public String getHeader() {
        if (DEFAULT.equals(header))
            return createDefaultHeader(getLogoPath());
        else
            return header;
    }
	
	protected String getLogoPath() {
        // Relies on getWorkingDir, which falls back to the current directory, so the logo is
        // looked up under ./repository/theme/i/brand.gif by default.
        return "file:///" + new File(getWorkingDir() + "/repository/theme/i/brand.gif").getAbsolutePath(); //$NON-NLS-1$ //$NON-NLS-2$
    }
	
	protected Date getDate() {
		return new Date();
	}
	
	/**
	 * A three-cell table with the logo on the left, the first dialog input caption centred and an
	 * empty span on the right.
	 */
	public String createDefaultHeader ( String logoPath ) {

        StringBuffer headerInput = new StringBuffer("");

        headerInput.append("<table border-bottom=\"1px\" width=\"100%\">")
                   .append("<tr>")
                   .append("<td valign=\"middle\">")
                   .append("<img src=\"").append(logoPath).append("\" />")
                   .append("</td>")
                   .append("<td valign=\"middle\" align=\"center\" style=\"font: bold 30px Helvetica; color: #333333;\">")
                   .append("<pdfDialogInput1/>")
                   .append("</td>")
                   .append("<td valign=\"top\" align=\"right\" style=\"font: 8px Helvetica; color: black;\">")
                   .append("<span></span>")
                   .append("</td>")
                   .append("</tr>")
                   .append("</table>");
        return headerInput.toString();
    }
	
	public String getFooter() {
        if (DEFAULT.equals(footer))
            return createDefaultFooter();
        else 
            return footer;
    }
	
	public String createDefaultFooter() {
        StringBuffer footerInput = new StringBuffer("");

        // A three-cell table: a date and time tag pair on the left, the second dialog input in the
        // middle, and a "<pagenumber/> of <totalpages/>" counter on the right.
        footerInput.append("<table border-top=\"1px\" width=\"100%\">")
                   .append("<tr>")
                   .append("<td width=\"33%\" valign=\"bottom\" align=\"left\" style=\"font: 8px Helvetica; color: black;\">")
                   .append("<span><date/><span> - </span><time/></span>")
                   .append("</td>")
                   .append("<td width=\"33%\" valign=\"bottom\" align=\"center\" style=\"font: bold 10px Helvetica; color: #333333;\">")
                   .append("<pdfDialogInput2/>")
                   .append("</td>")
                   .append("<td width=\"34%\" valign=\"bottom\">")
                   .append("<p style=\"font-size:10;align:right;valign:bottom;\"><pagenumber/> of <totalpages/></p>")
                   .append("</td>")
                   .append("</tr>")
                   .append("</table>");
        return footerInput.toString();
    }
	
	public int getMargin() {
		return margin;
	}
	
	public int getHeaderHeight() {
		return headerHeight;
	}
	
	public int getFooterHeight() {
		return footerHeight;
	}
	
	public File getWorkingDir() {
		// The fallback is stored, so later calls return the same File object.
		if (workingDir==null) workingDir = new File(".");
		return workingDir;
	}
	
	public boolean getDebug() { return debug; }
	
	public Map getResourceKeys() {
		return resourceKeys;
	}
	
	public int getWidth() {
		return pageSize.getWidth();
	}
	
	public int getHeight() {
		return pageSize.getHeight();
	}
	
	public PageSize  getPageSize() {
	    return pageSize;
	}
	
	public void setHeader(String header) {
        this.header = header;
    }
	
	public void setFooter(String footer) {
		this.footer = footer;
	}
	
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	public void setResourceKeys(Map resourceKeys) {
		this.resourceKeys = resourceKeys;
	}
	
	public void setSizeValue( String sizeValue) throws PrintProcessorException {
	    // If PageSize.getPageSize throws, the exception propagates and the current page size is
	    // left as it was.
	    setPageSize( PageSize.getPageSize(sizeValue, locales) );
	}
	
	/**
	 * Twice the margin against the printable span across the page; landscape uses the height.
	 * Portrait example: margin 72 and width 612 give 144 / 468 ≈ 0.308. If the span is zero,
	 * double division yields Infinity.
	 */
	public double getMarginContentRatio() {
	    if ( pageSize.isLandscape() )
	        return (double)(2*margin) / (double)(pageSize.getHeight()-(2*margin) );
	    else
	        return (double)(2*margin) / (double)(pageSize.getWidth()-(2*margin) );
	}
	
	/**
	 * Twice the margin against the full dimension; with the same numbers, 144 / 612 ≈ 0.235.
	 */
	public double getMarginReportRatio() {
	    if ( pageSize.isLandscape() )
	        return (double)(2*margin) / (double)pageSize.getHeight();
	    else
	        return (double)(2*margin) / (double)pageSize.getWidth();
	}
	
	public void setPageSize( PageSize pageSize ) {
	    this.pageSize = pageSize;
	}
	
	public String getHeightValue() {
		return pageSize.getHeightValue();
	}
	
	public String getWidthValue() {
		return pageSize.getWidthValue();
	}
	
	public void setWorkingDir(File workingDir) {
		this.workingDir = workingDir;
	}
	
	public void setMarginValue(String margin) throws PrintProcessorException {
		// If parsing throws, the assignment is skipped and the old margin stays.
		this.margin = ProcessorUtils.getValueInPixels(margin);
	}
	
	public void setHeaderHeightValue(String headerHeight) throws PrintProcessorException {
		this.headerHeight = ProcessorUtils.getValueInPixels(headerHeight);
	}
	public void setFooterHeightValue(String footerHeight) throws PrintProcessorException {
		this.footerHeight = ProcessorUtils.getValueInPixels(footerHeight);
	}
	
	/**
	 * Compares only layout and flag fields plus dialog inputs; numPages, repeatRowHeader,
	 * colPosArray, chart settings, pageBreak, locales, workingDir and resourceKeys play no part.
	 */
	public boolean equals(Object objectToCompare) {
		if ( this == objectToCompare )
			return true;
		if ( ! ( objectToCompare instanceof PrintJob ) )
			return false;
		PrintJob compare = (PrintJob)objectToCompare;		
		if (debug != compare.debug) return false;
		if (footerHeight != compare.footerHeight) return false;
		if (headerHeight != compare.headerHeight) return false;
		if (margin != compare.margin) return false;
		if (themeListEnabled != compare.themeListEnabled) return false;
		if (autoBreak != compare.autoBreak) return false;
		if (encoding!=null? !encoding.equals(compare.encoding) : compare.encoding != null) return false;
		if (!footer.equals(compare.footer)) return false;
		if (!header.equals(compare.header)) return false;
		// Arrays.equals compares element by element with PDFDialogInput.equals, and also treats
		// two null arrays as equal.
		if (!Arrays.equals(inputFields, compare.inputFields)) return false;
		if (!pageSize.equals(compare.pageSize)) return false;
		if (!theme.equals(compare.theme)) return false;
		if (isRTL != compare.isRTL) return false;
		return true;
	}
	
	/**
	 * Uses the fields compared in equals except inputFields, so two equal jobs always get the same
	 * hash.
	 */
	public int hashCode() {
		int result = 0;
		result = 29 * result + theme.hashCode();
		result = 29 * result + header.hashCode();
		result = 29 * result + footer.hashCode();
		result = 29 * result + headerHeight;
		result = 29 * result + footerHeight;
		result = 29 * result + pageSize.hashCode();
		result = 29 * result + margin;
		result = 29 * result + (debug?1:0);
		result = 29 * result + (encoding != null ? encoding.hashCode() : 0);
		result = 29 * result + (themeListEnabled?1:0);
		result = 29 * result + (autoBreak?1:0);
		result = 29 * result + (isRTL?1:0);
		return result;
	}
	
	public PDFDialogInput[] getPDFDialogInputs() {
		return inputFields;
	}

	public void setPDFDialogInputs(PDFDialogInput[] pdfDialogInputs) {
		this.inputFields = pdfDialogInputs;
	}
	
	/**
	 * Gets the name of the theme used to render this PDF.
	 *  
	 */
	public String getTheme() {
		return theme;
	}
	/**
	 * Sets the theme used for this PrintJob.
	 * 
	 */
	public void setTheme(String theme) {
		this.theme = theme;
	}
	
	/**
	 * Returns if a dropdown of themes be displayed to the user.  True by default.
	 *  
	 */
	public boolean isThemeListEnabled() {
		return themeListEnabled;
	}
	
	/**
	 * Controls if a dropdown of themes can be selected by a user. 
	 * True by default.
	 */
	public void setThemeListEnabled(boolean themeListEnabled) {
		this.themeListEnabled = themeListEnabled;
	}
	
	/**
	 * Returns if page breaks are inserted automatically.
	 * True by default.
	 *  
	 */
	public boolean isAutoBreak() {
		return autoBreak;
	}
	/**
	 * Controls if page breaks are inserted automatically.
	 * 
	 */
	public void setAutoBreak(boolean autoBreak) {
		this.autoBreak = autoBreak;
	}
	
	public void setEncoding(String encoding) {
	    this.encoding = encoding;
	}
	
	public String getEncoding() {
	    return encoding;
	}
	
	/**
	 * Returns if a Right-To-Left print view is specified
	 */
	public boolean isRTL() {
		return isRTL;
	}

	public String getPageBreak(){
		return pageBreak;
	}
	
	public void setRTL( boolean isRTL )
	{
		this.isRTL = isRTL;
	}
	
	public void setPageBreak(String pageBreak) {
		this.pageBreak = pageBreak;
	}

	private boolean checkValidTheme( String theme) {
        // The theme must match one of these names exactly; an empty array means no theme is valid.
        String[] themeNames = RenderManager.getRenderManager().getThemeNames();
        for ( int i = 0 ; i < themeNames.length ; i++ ) {
            if (themeNames[i].equals(theme))
                return true;
        }
        return false;
    }
	
}
