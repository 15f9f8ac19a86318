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
 * The model for the print job. It is created at the beginning of the print job and store all the 
 * properties related to the job and expected by each processor (class) involved in the printing process.
 * 
 * The job is one of the most important objects in the report engine. It stores all the basic properties
 * which should be environmental independent and can be shared accordingly by the services processing
 * the input html page, such as the parsing engine, header and footer engine, document engine.
 *    
 */
public class PrintJob implements com.zalnenex.blox.pdfreport.Printable,Serializable {
   
   public static final String DEFAULT  = "default";
   /**
    * Computed once at class load, so later changes to the pixel conversion do not affect this
    * default.
    */
   public static final int DEFAULT_MARGIN  = ProcessorUtils.convertValueToPixels(.75, "in"); // 0.75 inch
   public static final int CHART_FILTER_HEIGHT = 50;
   
   //ratio used to convert pixel to pt
   public static final double PX_PT_RATIO = .8; 

   public static final int DEFAULT_FOOTER_HEIGHT = 30;
   public static final int DEFAULT_HEADER_HEIGHT = 50;
   public static final String PDF_DIALOG_INPUT_TAG = "pdfDialogInput";
   public static final int BREAKAFTER_POS = 0;
   public static final int AVAILABLE_POS  = 1;
   
   public static final int SAMPLE_ROW_COUNT = 5;//Rows used in sample output.
   
   private int numPages = 1;
   private  boolean repeatRowHeader = true;
   private int[] colPosArray;
   private String theme = "";
   private String pageBreak = "";
  
   private boolean chartFitPage = true;
   private int chartWidth = 400;
   private int chartHeight = 600;
   
   //header/footer
   private String header = DEFAULT;
   private String footer = DEFAULT;
   private int headerHeight = DEFAULT_HEADER_HEIGHT;
   private int footerHeight = DEFAULT_FOOTER_HEIGHT;

   private PageSize pageSize;
   private int margin = DEFAULT_MARGIN;

   private PDFDialogInput[] inputFields = {};   
   private File workingDir = null;
   private boolean debug;
   private String encoding;
   public  Map     resourceKeys = new HashMap();
   private boolean themeListEnabled = true;
   private boolean autoBreak = true;
   private int widthFactor = 1;
   private boolean isRTL = false;
   private Locale[] locales;

   public PrintJob(Printable printable) {
      // Fails with ClassCastException unless the Printable is itself a PrintJob.
      this ((PrintJob)printable);
   }

   public PrintJob(Locale[] locale) {
      this.locales = locale;
      this.pageSize = PageSize.getDefaultPageSize(locales);
      this.inputFields = new PDFDialogInput[] { 
            new PDFDialogInput(Messages.getLocalizedMessage(locales, -15039), "", 1), 
            new PDFDialogInput(Messages.getLocalizedMessage(locales, -15040), "", 2) 
         };
      // Properties are loaded last so file settings override the locale page size and the two
      // built-in dialog inputs; the size setting uses locales, so they must be set first.
      loadFromProperties();
   }
   
   public Locale[] getLocales() {
     return locales;
   }
   
   /**
    * Get the page type, contained in the PageSize object
    */
   public String getPageType() {
    return getPageSize().getType();
   }

   /**
    * Get the page orientation type, contained in the PageSize object
    */
   public boolean isLandscape() {
    return getPageSize().isLandscape();
   }
   /**
    * Set the page orientation type, contained in the PageSize object
    */
  public void setLandscape(boolean landscape) {
    getPageSize().setLandscape(landscape);
   }
  
   /**
    * Whether to repeat the row headers when multiple pages shown the parts of the table. 
    */
   public boolean isRepeatRowHeader() {
      return repeatRowHeader;
   }

   /**
    * Set to repeat the row headers when multiple pages shown the parts of the table. 
    */
   public void setRepeatRowHeader(boolean repeat) {
      repeatRowHeader = repeat;
   }
  
   /**
    * Get the number of pages the table should be broke into.
    */ 
   public int getNumPages() {
      return numPages;
   }
  
   /**
    * Set the number of pages the table should be broke into.
    */
   public void setNumPages(int numPages) {
      this.numPages = numPages;
   }
  
  /**
   * Get the leading positions(columnCount of the sub table) for every table page 
   * @return int[]
   */
   public int[] getPosArray() {
      return colPosArray;
   }
   /**
   * Initialize the internal colPosArray variable.
   * The page may generate into multiple parts and be shown separately.
   * @param posArray
   */
   public void setPosArray(int[] posArray) {
      this.colPosArray = posArray;
   }


   public int getChartWidth(){
      return chartWidth;
   }
  
   public void setChartWidth(int imageWidth) {
      this.chartWidth = imageWidth;
   }

   public int getChartHeight(){
      return chartHeight;
   }
  
   public void setChartHeight(int imageHeight) {
      this.chartHeight = imageHeight;
   }

   public boolean getChartFitPage(){
      return chartFitPage;
   }
  
   public void setChartFitPage(boolean fitPage) {
      this.chartFitPage = fitPage;
   }

   
   /** 
    * Setup new print job from the settings of an existing print job.
    * The resourceKeys map is not copied.
    */  

   public PrintJob(PrintJob job) {
      this.header = job.header;
      this.headerHeight = job.headerHeight;
      this.footer = job.footer;
      this.footerHeight = job.footerHeight;
      margin = job.margin;
      workingDir = job.workingDir;
      debug = job.debug;  
      // Page size is copied so orientation changes on the new job stay separate; colPosArray below
      // is shared by reference.
      pageSize = PageSize.getPageSize(job.pageSize);
      locales = job.getLocales();
      if(job.inputFields == null) {
        this.inputFields = null;
      }
      else {
        this.inputFields = new PDFDialogInput[job.inputFields.length];
        for (int i=0; i<job.inputFields.length; i++){
          this.inputFields[i] = new PDFDialogInput(job.inputFields[i]);
        }
      }
      theme = job.theme;
      debug = job.debug;
      themeListEnabled = job.themeListEnabled;
      autoBreak = job.autoBreak;
      widthFactor = job.widthFactor;
      encoding = job.encoding;
      isRTL = job.isRTL;
      numPages = job.numPages;
      repeatRowHeader = job.repeatRowHeader;
      colPosArray = job.colPosArray;
      chartFitPage = job.chartFitPage;
      chartWidth = job.chartWidth;
      chartHeight = job.chartHeight;
   }

   /**
    * Loads user settings from theme/pdfreport.properties in the repository root
    *
    */
   private void loadFromProperties() {
     Properties props;
     File f = new File(Server.getServer().getRepositoryRoot(), "theme/pdfreport.properties");
     if (!f.exists()) {
       return;
     }
     else {
       props = new Properties();
       FileInputStream in = null;
       try {
         // A failed load is logged and the empty or partially filled Properties are still applied
         // below.
         in = new FileInputStream(f);
         props.load(in);
       } 
       catch (IOException ioe) {
         new Message (Message.ERROR,"pdfreport.properties",-163).send();
       }
       finally {
         if (in != null) {
           try {
             in.close();
           } catch (IOException e) {
           }
         }
       }
       getPdfReportAttributes(props);
       getPdfDialogInputsFromProps(props);
     }
   }
   /**
    * Utility function that greps each pdfDialogInput inputIndex.subtitle property to retrieve
    * corresponding values for PDFDialogInput.
    * Properties need to be in form
    * pdfDialogInput\d=text,subtitle
    */
   private void getPdfDialogInputsFromProps(Properties props){
      PDFDialogInput dialogInput;
      HashMap d = new HashMap();
      //pdfDialogInput tag takes integer values 1-5
      for (int i=1;i<6;i++){
         dialogInput = getDialogInputField((String)props.get(PDF_DIALOG_INPUT_TAG+i),i);
         if (dialogInput != null){
           d.put(""+dialogInput.getIndex(),dialogInput);
         }
      }
      if (d.isEmpty()) {
         return;
      }
      // The map keys by index so the array keeps ascending index order and skips gaps, e.g. inputs
      // 1 and 3 give a two-element array.
      PDFDialogInput[] inputs = new PDFDialogInput[d.size()];
      int index = 0;
      for (int i=1;i<6;i++){
         dialogInput = (PDFDialogInput)d.get(""+i);
         if (dialogInput != null){
            inputs[index] = dialogInput;
            index++;
         }
      }
      this.inputFields = inputs;
   }


   /**
    * Feed in a line in properties file which has form pdfDialogInputIndex = value,subtitle
    * and the index (1-5) 
    * Utility function will find the value, subtitle param and return a PDFDialogInput.
    */
   private PDFDialogInput getDialogInputField(String prop, int index){
     if (prop == null) {
        return null;
     }
     String values[] = ProcessorUtils.stringToArray(prop,",");
     //first is value(variable name), second is subtitle
     String value = null;
     if (values.length > 0) {
       value = values[0];
     }
     if (value == null) {
        PDFMessages.log(3);
        return null;
     }
     String subtitle = "";
     if (values.length > 1) {
       subtitle = values[1];
     }
     return new PDFDialogInput(value,subtitle,index);
   }
   /**
    * Retrieves most pdf report related attributes from pdfreport.properties file.
    */
   private void getPdfReportAttributes(Properties props) {
     String prop;
     prop = (String) props.get("header");
     if(prop != null) {
       this.header = prop;
     }
     prop = (String) props.get("footer");
     if(prop != null) {
       this.footer = prop;
     }
     // One bad value aborts the rest of this block: a bad headerHeight leaves footerHeight,
     // margin, size and widthFactor unread.
     try {
       prop = (String) props.get("headerHeight");
       if(prop != null) {
          setHeaderHeightValue(prop);
       }
       prop = (String) props.get("footerHeight");
       if(prop != null) {
          setFooterHeightValue(prop);
       }
       prop = (String) props.get("margin");
       if(prop != null) {
          setMarginValue(prop);
       }
       prop = (String) props.get("size");
       if(prop != null) {
          setSizeValue(prop);
       }
       prop = (String) props.get("widthFactor");
       if(prop != null) {
          setWidthFactor(prop);
       }
     }
     catch (PrintProcessorException exp) {
       new Message (Message.ERROR,"pdfreport.properties",exp).send();
     }
     
     prop = (String) props.get("theme");
     if(prop != null) {
       if (this.checkValidTheme(prop)){
          setTheme(prop);
       }
       else {
         // The message receives the current theme field, not the rejected value.
         new Message (Message.ERROR,"pdfreport.properties",-15026, new Object[]{theme}).send();
       }
     }
     prop = (String) props.get("themeListEnabled");
     if(prop != null) {
       // Anything other than "false" enables the list, whereas autoBreak and isRTL below turn on
       // only for "true".
       setThemeListEnabled(!"false".equalsIgnoreCase(prop));
     }

     prop = (String) props.get("autoBreakValue");
     if(prop != null) {
         setAutoBreak("true".equalsIgnoreCase(prop));
     }
     prop = (String) props.get("isRTL");
     if(prop != null) {
         setRTL("true".equalsIgnoreCase(prop));
     }

   }
   
   
  
   /**
    * Reset the print job to before running state.
    */
   public void reset() {
      // Only runtime state is cleared; page, header, footer and dialog settings stay as
      // configured.
      this.resourceKeys = new HashMap();
      this.debug = false;
      this.workingDir = null;
   }
   
   
   public String getHeader() {
      if(DEFAULT.equals(header)) {
         return createDefaultHeader(getLogoPath());
      }
      else {
        return header;
      }
   }
   
   protected String getLogoPath() {
      String logoPath  =  (new File(getWorkingDir()+"/repository/theme/i/brand.gif")).getAbsolutePath();
      logoPath = "file:///"+logoPath;
      return logoPath;
   }
   
   protected Date getDate() {
      return new Date();
   }
   
   public String createDefaultHeader(String logoPath) {
      StringBuffer buffer = new StringBuffer(1024);
      buffer.append("<table border-bottom=\"1px\" width=\"100%\"><tr><td valign=\"middle\">");
      buffer.append("<img src=\"").append(logoPath).append("\" />");
      buffer.append("</td>");
      
      buffer.append("<td valign=\"middle\" align=\"center\" style=\"font: bold 30px Helvetica; color: #333333;\">");
      buffer.append("<pdfDialogInput1/>");
      buffer.append("</td>");
      buffer.append("<td valign=\"top\" align=\"right\" style=\"font: 8px Helvetica; color: black;\">");  
      buffer.append("<span></span>");
      buffer.append("</td>");
      buffer.append("</tr>");
      buffer.append("</table>");

      return buffer.toString();

   }


   public String getFooter() {
      if(DEFAULT.equals(footer)) {
         return createDefaultFooter();
      }
      else {
        return footer;
      }
   }
   
   public String createDefaultFooter() {
      StringBuffer buffer = new StringBuffer(1024);
      buffer.append("<table border-top=\"1px\" width=\"100%\"><tr>");
      buffer.append("<td width=\"33%\" valign=\"bottom\" align=\"left\" style=\"font: 8px Helvetica; color: black;\">");  
      buffer.append("<span><date/><span> - </span><time/></span>");
      buffer.append("</td>");
      buffer.append("<td width=\"33%\" valign=\"bottom\" align=\"center\" style=\"font: bold 10px Helvetica; color: #333333;\">");  
      buffer.append("<pdfDialogInput2/>");
      buffer.append("</td>");
      buffer.append("<td width=\"34%\" valign=\"bottom\">");
      buffer.append("<p style=\"font-size:10;align:right;valign:bottom;\"><pagenumber/> of <totalpages/></p>");
      buffer.append("</td>");
      buffer.append("</tr>");
      buffer.append("</table>");
      
      return buffer.toString();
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
      if(workingDir == null) {
         workingDir = new File(".");
      }
      return workingDir;
   }
  
   public boolean getDebug() {
      return debug;
   }

   public Map getResourceKeys() {
      return resourceKeys;
   }

   public int getWidth() {
      return pageSize.getWidth();
   }

   public int getHeight() {
      return pageSize.getHeight();
   }
  
   public PageSize getPageSize() {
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

   public void setSizeValue(String sizeStr) throws PrintProcessorException  {
      setPageSize(PageSize.getPageSize(sizeStr,locales));
   }

   /**
    * Return the ratio between the margin and content size.
    */
   public double getMarginContentRatio() {
      if(pageSize.isLandscape()) {
         // Landscape measures against the short side, portrait against the width, which is also
         // the short side; e.g. Letter portrait at 96px/in is 816px wide, margin 72px gives
         // 144/672 ≈ 0.214. A margin of half the side or more divides by zero or goes negative.
         return (double)(2*margin) / (double)(pageSize.getHeight() - 2*margin);
      } else {
         return  (double)(2*margin) / (double)(pageSize.getWidth() - 2*margin);
      }
   }

   /**
    * Return the ratio between the margin and what should be the ideal content size.
    * Actual content size is [side size] minus margin.
    */
   public double getMarginReportRatio() {
      if(pageSize.isLandscape()) {
         return (double)(2*margin) / (double)(pageSize.getHeight());
      } else {
         return  (double)(2*margin) / (double)(pageSize.getWidth());
      }
   }
  
   public void setPageSize(PageSize pagesize) {
         this.pageSize = pagesize;
   }
  
   public String getHeightValue() {
      return pageSize.getHeightValue();
   }
   
   public String getWidthValue() {
      return pageSize.getWidthValue();
   }
  
   public void setWorkingDir(File value) {
      workingDir = value;
   }

   public void setMarginValue(String marginStr) throws PrintProcessorException {
      margin = ProcessorUtils.getValueInPixels(marginStr);
   }
  
   public void setHeaderHeightValue(String headerHeightStr) throws PrintProcessorException {
      headerHeight = ProcessorUtils.getValueInPixels(headerHeightStr);
   }
  
   public void setFooterHeightValue(String footerHeightStr) throws PrintProcessorException {
      footerHeight = ProcessorUtils.getValueInPixels(footerHeightStr);
   }

   public boolean equals(Object obj) {
     if(obj == this) {
       return true;
     }

     if(!(obj instanceof PrintJob)) {
       return false;
     }

     PrintJob other = (PrintJob)obj;

     if(this.debug != other.debug) {
       return false;
     }
     if(this.footerHeight != other.footerHeight) {
       return false;
     }
     if(this.headerHeight != other.headerHeight) {
       return false;
     }
     if(this.margin != other.margin) {
       return false;
     }
     if(this.themeListEnabled != other.themeListEnabled) {
       return false;
     }
     if(this.autoBreak != other.autoBreak) {
       return false;
     }
     if(this.widthFactor != other.widthFactor) {
       return false;
     }
     // colPosArray, numPages, repeatRowHeader, chart settings, locales and pageBreak are not
     // compared, so jobs differing only there are equal.
     if (encoding != null ? (!this.encoding.equals(other.encoding)) : other.encoding != null) {
       return false;
     }
     if(!this.footer.equals(other.footer)) {
       return false;
     }
     if(!this.header.equals(other.header)) {
       return false;
     }
     if(!Arrays.equals(this.inputFields, other.inputFields)) {
       return false;
     }

     if(!this.pageSize.equals(other.pageSize)) {
       return false;
     }
     if(!this.theme.equals(other.theme)) {
       return false;
     }

     if(this.isRTL != other.isRTL) {
       return false;
     }

     return true;
   }

   public int hashCode() {
     int result = 0;

     result = 29 *result + theme.hashCode();
     result = 29 *result + header.hashCode();
     result = 29 *result + footer.hashCode();
     result = 29 *result + headerHeight;
     result = 29 *result + footerHeight;
     result = 29 *result + pageSize.hashCode();
     result = 29 *result + margin;
     result = 29 *result + (debug?1:0);
     result = 29 *result + (encoding!=null?encoding.hashCode():0);
     result = 29 *result + (themeListEnabled?1:0);
     result = 29 *result + (autoBreak?1:0);
     result = 29 *result + widthFactor;
     result = 29 *result + (isRTL?1:0);

     return result;
   }

   public com.zalnenex.blox.pdfreport.PDFDialogInput[] getPDFDialogInputs(){
     return inputFields;
   }
   
   
   public void setPDFDialogInputs(com.zalnenex.blox.pdfreport.PDFDialogInput[] inputFields) {
     this.inputFields = inputFields;
   }

   public String getTheme(){
     return theme;
   }
   
   public void setTheme(String theme){
    this.theme = theme;
   }

   public boolean isThemeListEnabled() {
     return this.themeListEnabled;
   }

   public void setThemeListEnabled(boolean enabled) {
     this.themeListEnabled = enabled;
   }

   public boolean isAutoBreak() {
     return this.autoBreak;
   }

   public void setAutoBreak(boolean autoBreak) {
     this.autoBreak = autoBreak;
   }

   public int getWidthFactor() {
     return widthFactor;
   }
   
   public void setWidthFactor(String width) throws PrintProcessorException {
    // A non-numeric value is reported as a PrintProcessorException. Values below 1 are reset
    // to 1 before the exception so the job stays usable.
    try {
       widthFactor = Integer.parseInt(width);
    }
    catch (NumberFormatException nfe) {
       throw new PrintProcessorException(PDFMessages.get(-40, new String[]{width}));
    }
    if (widthFactor < 1) {
       widthFactor = 1;
       throw new PrintProcessorException(PDFMessages.get(-40, new String[]{width}));
    }
   }
   
   public void setEncoding(String encoding) {
       this.encoding = encoding;
   }
   
   public String getEncoding() {
       return encoding;
   }

   public boolean isRTL() {
     return isRTL;
   }

   public String getPageBreak() {
    return pageBreak;
   }

   public void setRTL(boolean rtl){
    isRTL = rtl;
   }

   public void setPageBreak(String pageBreak){
    this.pageBreak = pageBreak;
   }   

   

   /**
    * Check if the theme is valid.
    */
   private boolean checkValidTheme(String theme) {
     RenderManager render = RenderManager.getRenderManager();
     String[] themeList = render.getThemeNames();
     // Theme names are matched case-sensitively.
     for(int i = 0; i < themeList.length; i++) {
       if(themeList[i].equals(theme)) {
         return true;
       }
     }
     return false;
   }
}
