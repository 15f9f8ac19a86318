package com.zalnenex.printprocessor.bfo;

import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.printprocessor.ProcessorUtils;
import com.zalnenex.resource.pdf.PDFMessages;
import com.zalnenex.util.Message;
import com.ibm.icu.util.LocaleData;
import com.ibm.icu.util.ULocale;

import java.io.Serializable;
import java.util.Locale;

/**
 * The class consists the basic information of the page size, load the user configuration
 * of page size and get the default value, and provides utility functions which can be shared
 * across multiple html processing services.
 */
public class PageSize implements Serializable {
   //supported page size types
   public static final String LETTER = "Letter";
   public static final String DELIMITER = " " ;  //separator of the page size value
   public static final String A4 = "A4";
   public static final String A3 = "A3";
   public static final String LEGAL = "Legal";
   public static final String CUSTOM = "Custom";

   //page size value
   private int side1;
   private int side2;
   private String type;

   //page orientation
   private boolean landscape = true;
   public static String LANDSCAPE = "landscape";
   public static String PORTRAIT = "protrait";

   //width and height of the custom page size
   private String heightValue = "";
   private String  widthValue ="";
   
 
   /**
    * Get the size object with specified settings 
    * @param sizeStr the setting string
    * @return the size object
    */
   public static PageSize getPageSize(String sizeStr, Locale[] locale) throws PrintProcessorException{
     // The string is split on single spaces: "Custom 8.5in 11in" gives a type and two sides, "A4
     // portrait" gives a type and an orientation. An empty or blank string falls back to the
     // locale default type.
     String[] sizes = parseSize(sizeStr);
     PageSize defaultSize = getDefaultPageSize(locale);
     String width = defaultSize.getWidth() + "px"; //default width
     String height = defaultSize.getHeight() + "px"; //default height
     // When the locale default is an unknown paper size, getType() returns "Custom w h" rather
     // than a plain type, so a blank setting sends that whole string to _getPageSize and it
     // throws.
     String type = (sizes.length == 0 || sizes[0].equals(""))?defaultSize.getType():sizes[0]; //default type

     PageSize size = null;
     if(type.equalsIgnoreCase(CUSTOM)) {
         // The width.equals("") check is always false here because width already ends in "px";
         // only the array length decides whether the default is replaced.
         if( sizes.length > 1 && !width.equals("")) { //use the specified value
           width =  sizes[1];
         }

         if( sizes.length > 2 && !height.equals("")) { //use the specified value
           height = sizes[2];
         }
         size = new PageSize(ProcessorUtils.getValueInPixels(width), ProcessorUtils.getValueInPixels(height),CUSTOM);  
         // Custom sizes derive orientation from the numbers instead of a keyword, so a
         // wider-than-tall size is landscape; equal sides give portrait.
         size.setLandscape((ProcessorUtils.getValueInPixels(width)>ProcessorUtils.getValueInPixels(height)));
         try{
             // A bare integer such as "600" is stored as "600px"; anything with a unit or a
             // decimal point is kept as typed.
             Integer.parseInt(width); //If the user only enters the number, add px at the end as default
             size.widthValue = width +"px";
         }
         catch (NumberFormatException e){
             size.widthValue = width;
         }

         try{
             Integer.parseInt(height); //If the user only enters the number, add px at the end as default
             size.heightValue = height +"px";
         }
         catch (NumberFormatException e){
             size.heightValue = height;
         }
      }
     else {
         size = _getPageSize(type);
         if(sizes.length > 1) { //set orientation
           // Any second token other than "portrait" (case ignored), including a misspelling,
           // yields landscape.
           size.setLandscape( !"portrait".equalsIgnoreCase(sizes[1]));
         }
      }
      return size;
   }
  
   /**
    * Copies field by field so the print job copy can change orientation without touching the
    * source PageSize.
    */
   public static PageSize getPageSize(PageSize size) {
      PageSize clone = new PageSize(size.getSide1(), size.getSide2(),size.getType());
      clone.widthValue  = size.getWidthValue();
      clone.heightValue = size.getHeightValue();    
      clone.landscape = size.landscape;
      return clone;
   }
   
   
   private static PageSize _getPageSize(String type) throws PrintProcessorException {
     PageSize size = null; 
    if (type.equalsIgnoreCase(LETTER)) { //LETTER
       // Sides are stored long edge first; getWidth and getHeight choose between them by the
       // landscape flag, so the order here does not fix the orientation.
       size = new PageSize(ProcessorUtils.convertValueToPixels(11., "in"),  ProcessorUtils.convertValueToPixels(8.5, "in"),LETTER);
    }
    else if (type.equalsIgnoreCase(LEGAL)) { //LEGAL
       size = new PageSize(ProcessorUtils.convertValueToPixels(14., "in"),  ProcessorUtils.convertValueToPixels(8.5, "in"),LEGAL);
    }
    else if (type.equalsIgnoreCase(A4)) { //A4
       size = new PageSize(ProcessorUtils.convertValueToPixels(297., "mm"),  ProcessorUtils.convertValueToPixels(210., "mm"),A4);
    }
    else if (type.equalsIgnoreCase(A3)) { //A3
       size = new PageSize(ProcessorUtils.convertValueToPixels(420., "mm"),  ProcessorUtils.convertValueToPixels(297., "mm"),A3);
    }
    else {
      // Any type other than the four named ones, including "Custom", is rejected here; custom
      // sizes are built only in getPageSize(String, Locale[]).
      throw new PrintProcessorException(PDFMessages.get(-12, new Object[]{type}));
    }
     return size;
   }

   private void setType(String type) {
      this.type = type;
   }
   
   /**
    * Get the default page size for the given locales.
    */
   public static PageSize getDefaultPageSize(Locale[] localeList) {
     PageSize size = null;
     try {
       // If the locale maps to a custom paper size, _getPageSize throws and the catch logs it and
       // falls back to Letter.
       size = _getPageSize(getDefaultPageType(localeList));
     }
     catch (PrintProcessorException ppe) {
       new Message(Message.ERROR, "PDF", ppe).send();
       //keep going with default values
       size = new PageSize(ProcessorUtils.convertValueToPixels(11., "in"),  ProcessorUtils.convertValueToPixels(8.5, "in"),LETTER);
     }
     return size;
   }
    /**
    * Checks locale, and determines paper type (as a String). 
    * Unknown paper sizes give a custom type with the width and height.
    */
   public static String getDefaultPageType(Locale[] localeList) {
      String type = LETTER;
      // Only the first locale is consulted, so the array must hold at least one element. ICU
      // reports paper sizes in millimetres, width first.
      LocaleData.PaperSize pageSize = LocaleData.getPaperSize(ULocale.forLocale(localeList[0]));
      int height = pageSize.getHeight();
      int width = pageSize.getWidth();
      if (width == 216 && height == 279) {
         type = LETTER;
      } else if (width == 216 && height == 355) {
         type = LEGAL;
      } else if (width == 210 && height == 297) {
         type = A4;
      } else if (width == 297 && height == 420) {
         type = A3;
      } else {
         // The result starts with the Custom type but carries the millimetre sides without units,
         // e.g. "Custom 182 257".
         type = CUSTOM + " " + width + " " + height;
      }
      return type;
   }
   /**
    * The constructor should be private in order to prevent access from outside. 
    */
   private PageSize(int side1, int side2,String type) {
      this.type = type;
      this.side1 = side1;
      this.side2 = side2;
   }

   public int getSide1() {
      return this.side1;
   }
   public int getSide2() {
      return this.side2;
   }

    public int getWidth() {
      // Landscape returns the longer side as width, portrait the shorter; e.g. Letter sides 11in
      // and 8.5in give width 11in when landscape.
      return this.landscape?Math.max(this.side1,this.side2):Math.min(this.side1,this.side2);
            
   }

   public int getHeight() {
      return this.landscape?Math.min(this.side1,this.side2):Math.max(this.side1,this.side2);
   }

   public String getWidthValue() {
     return this.widthValue;
   }
   
   public String getHeightValue() {
     return this.heightValue;
   }
  
   public void setLandscape(boolean landscape) {
      this.landscape = landscape;
   }
  
   public String getType() {
      return type;
   }
  
   public boolean isLandscape() {
      return this.landscape;
   }

  public boolean equals(Object obj) {
    if(this == obj) {
      return true;
    }
    if(!(obj instanceof PageSize)) {
      return false;
    }

    PageSize other = (PageSize)obj;

    if(this.landscape != other.landscape) {
      return false;
    }
    if(this.side1 != other.side1) {
      return false;
    }
    if(this.side2 != other.side2) {
      return false;
    }
    // heightValue, widthValue and type are dereferenced without null checks; the field
    // initialisers and constructor callers keep them non-null.
    if(!this.heightValue.equals(other.heightValue)) {
      return false;
    }
    if(!this.type.equals(other.type)) {
      return false;
    }
    if(!this.widthValue.equals(other.widthValue)) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    int result = 0;
   
    result = 29 *result + side1;
    result = 29 *result + side2;
    result = 29 *result +type.hashCode();
    result = 29 *result + (landscape?1:0);
    result = 29 *result + heightValue.hashCode();
    result = 29 *result + widthValue.hashCode();

    return result;
  }
  
  /**
   * Split the string by the delimiter into an array of strings
   */
   protected static String[] parseSize(String sizeStr) {
    sizeStr = sizeStr.trim();
    return ProcessorUtils.stringToArray(sizeStr, DELIMITER);
    
   }
}
