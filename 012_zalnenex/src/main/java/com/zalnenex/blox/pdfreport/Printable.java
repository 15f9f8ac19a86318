package com.zalnenex.blox.pdfreport;

import com.zalnenex.printprocessor.PrintProcessorException;

import java.util.Locale;

/**
 * Printable object to hold PrintJob info
 * 
 */
public interface Printable {
    /**
     * @return String of the top text to render on the report
     */
    public String getHeader();

    /**
     * @param header The string to set the header
     */
    public void setHeader(String header);

    /**
     * <p>
     * The list of available Locales. Used by the composer for the list of locales the report can render PDF in.
     * </p>
     * 
     * <p>
     * Note that the returned array should be deep-copied.
     * </p>
     * 
     * @return Locale[] array of all available locales
     */
    public Locale[] getLocales();

    /**
     * <p>
     * Returns the String value of the footer. This is generally appended to the end of the document when rendered.
     * </p>
     * 
     * @return String of the footer header
     */
    public String getFooter();

    /**
     * <p>
     * Sets the PDF Footer value
     * </p>
     * 
     * @param footer The string value to set the footer
     */
    public void setFooter(String footer);

    /**
     * <p>
     * Returns the page margin size in points (pt).
     * </p>
     * 
     * @return Margin in points (pt)
     */
    public int getMargin();

    /**
     * <p>
     * Returns the header height in points (pt).
     * </p>
     * 
     * @return Header height in points(pt)
     */
    public int getHeaderHeight();

    /**
     * <p>
     * Returns the footer height in points (pt).
     * </p>
     * 
     * @return Footer height in points (pt)
     */
    public int getFooterHeight();

    /**
     * <p>
     * Returns the PDF page width in pixels (px).
     * </p>
     * 
     * @return Page width in pixels (px)
     */
    public int getWidth();

    /**
     * <p>
     * Returns the PDF page height in pixels (px).
     * </p>
     * 
     * @return Page height in pixels (px)
     */
    public int getHeight();

    /**
     * <p>
     * Returns the String of width value of the PDF page width.
     * </p>
     * 
     * @return String of width value of the PDF page width.
     */
    public String getWidthValue();

    /**
     * <p>
     * Returns the String of height value of the PDF page height
     * </p>
     * 
     * @return String of height value of the PDF page height.
     */
    public String getHeightValue();

    /**
     * <p>
     * Returns a String value of the page type. Although it is a String value here, it is actually a readable conversion
     * of the com.zalnenex.printprocessor.bfo.PageTypes class.
     * </p>
     * 
     * @return String of the page type
     */
    public String getPageType();

    /**
     * <p>
     * Whether the page is landscaped or not. This corresponds to the value entered by the user in the PDFComposer.
     * </p>
     * 
     * @return boolean true or false of whether the page is landscaped.
     */
    public boolean isLandscape();

    /**
     * <p>
     * Sets whether the page is landscaped.
     * </p>
     * 
     * @param landscape boolean value to set the page layout
     */
    public void setLandscape(boolean landscape);

    /**
     * <p>
     * If the report is forced to repeat the row header between different pages. By default is false.
     * </p>
     * 
     * @return boolean value of whether to repeat the row header.
     */
    public boolean isRepeatRowHeader();

    /**
     * <p>
     * Sets whether to force the repeat of a row header when the report exceeds a single page width
     * </p>
     * 
     * @param repeat boolean value to force repeat
     */
    public void setRepeatRowHeader(boolean repeat);

    /**
     * <p>
     * Returns an integer of the number of pages to render the report.
     * </p>
     * 
     * @return int of the number of pages to render the report
     */
    public int getNumPages();

    /**
     * <p>
     * Sets the number of pages to render the report.
     * </p>
     * 
     * @param numPages
     */
    public void setNumPages(int numPages);

    /**
     * Column break markers, one entry per column, with 0 marking the last column on a page and 1
     * elsewhere, in the layout produced by ProcessorUtils.calculateDefaultPosArray.
     */
    public int[] getPosArray();

    /**
     * Takes the column break markers in the same one-per-column layout that getPosArray returns.
     */
    public void setPosArray(int[] posarray);

    /**
     * Chart width in the same pixel terms that ProcessorUtils.calculateChartWidth returns.
     */
    public int getChartWidth();

    /**
     * Sets the chart width in the same pixel terms that ProcessorUtils.calculateChartWidth
     * returns.
     */
    public void setChartWidth(int chartwidth);
    
    /**
     * Chart height in the same pixel terms that ProcessorUtils.calculateChartHeight returns.
     */
    public int getChartHeight();

    /**
     * Sets the chart height in the same pixel terms that ProcessorUtils.calculateChartHeight
     * returns.
     */
    public void setChartHeight(int chartheight);
    
    /**
     * Sets whether the chart is scaled to fit the page.
     */
    public void setChartFitPage(boolean fitpage);
    
    /**
     * Returns whether the chart is scaled to fit the page; the getter uses "get" rather than "is",
     * unlike the other boolean flags here.
     */
    public boolean getChartFitPage();

    /**
     * <p>
     * This method sets the unit type as empty string, if it is an invalid type or if there is no unit input for size.
     * Pixels is the base measurement. Twips is 1/20 of a point. A point is 1/72 of an inch. For conversion, there are
     * 1440 twips in an inch.
     * </p>
     * 
     * @param sizevalue The String value of the page size to set to.
     * @throws PrintProcessorException
     */
    public void setSizeValue(String sizevalue) throws PrintProcessorException;

    /**
     * <p>
     * This method sets the unit type as empty string, if it is an invalid type or if there is no unit input for size.
     * Pixels is the base measurement. Twips is 1/20 of a point. A point is 1/72 of an inch. For conversion, there are
     * 1440 twips in an inch.
     * </p>
     * 
     * @param marValue String value of margin size to set.
     * @throws PrintProcessorException
     */
    public void setMarginValue(String marValue) throws PrintProcessorException;

    /**
     * <p>
     * This method sets the unit type as empty string, if it is an invalid type or if there is no unit input for size.
     * Pixels is the base measurement. Twips is 1/20 of a point. A point is 1/72 of an inch. For conversion, there are
     * 1440 twips in an inch.
     * </p>
     * 
     * @param value String value of header height to set.
     * @throws PrintProcessorException
     */
    public void setHeaderHeightValue(String value) throws PrintProcessorException;

    /**
     * <p>
     * This method sets the unit type as empty string, if it is an invalid type or if there is no unit input for size.
     * Pixels is the base measurement. Twips is 1/20 of a point. A point is 1/72 of an inch. For conversion, there are
     * 1440 twips in an inch.
     * </p>
     * 
     * @param value String value of footer height to set.
     * @throws PrintProcessorException
     */
    public void setFooterHeightValue(String value) throws PrintProcessorException;

    /**
     * Returns an array of PDFDialogInput if needed to modify PDF metadata.
     * Used by Report variants that print.
     * 
     * @return an array of inputs for the ask-messages at PDF compose time.
     */
    public PDFDialogInput[] getPDFDialogInputs();

    
    /**
     * Used to set the modified inputs within the Print Job.
     * 
     * @param inputs the inputs set by graphical equivelants of xdt ask variables.
     */
    public void setPDFDialogInputs(PDFDialogInput[] inputs);

    /**
     * <p>
     * Sets the theme on the Print Job. Will throw an exception if the theme is not available.
     * </p>
     * 
     * @param themeValue The String value of the theme set for this job
     * @throws PrintProcessorException
     */
    public void setTheme(String themeValue) throws PrintProcessorException;

    /**
     * <p>
     * Returns the String value of the theme.
     * </p>
     * 
     * @return String value of the theme.
     */
    public String getTheme();


    /**
     * Returns a boolean value for whether the theme list is rendered in the composer and the rendered report.
     */
    public boolean isThemeListEnabled();

    /**
     * <p>
     * Tells the composer to render the Theme List in the rendered report. Themes are listed in the
     * <String>themeListMessage<String>. Format_Style is the first token, Theme_Name is the second token.
     * </p>
     * 
     * @param enableThemeList true or false whether to allow export of theme
     */
    public void setThemeListEnabled(boolean enableThemeList);

}
