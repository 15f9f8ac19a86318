package com.zalnenex.printprocessor;

import com.zalnenex.printprocessor.bfo.PrintJob;
import com.zalnenex.resource.pdf.PDFMessages;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ProcessorUtils {
    
    /**
     * Size of the working buffer and the initial capacity of the output stream; it does not limit
     * how large the input can be.
     */
    final private static int COMPRESSION_BUFFER = 2048; 
    
    //Dot Per Inch. Default value is for server.
    //For pc is 96, for mac is 72.
    //For conversion, inch = cm/2.54 = mm/25.4 = pt/72 = 1440 twips = pixels/DPI
    private static double DPI = 97.69;
    
    /**
     * Compresses the input byte[] by the Deflator compression technique. 
     * 
     * @param input to compress using the Deflator
     * @param compression level, using Deflater.COMPRESSION_LEVEL, 
     *  varies from: Deflater.NO_COMPRESSION(0) - Deflater.BEST_COMPRESSION(9) 
     * @return byte[] of compressed data
     * @throws PrintProcessorException
     */
    public static byte[] compress(final byte[] input, final int compression) throws PrintProcessorException{

        
        final byte[] buffer = new byte[COMPRESSION_BUFFER];
        
        final ByteArrayOutputStream baos =  new ByteArrayOutputStream(COMPRESSION_BUFFER);
        
        final Deflater compresser = new Deflater(compression);
        
        // finish must come before the deflate loop, or finished() never becomes true and the loop
        // does not end.
        compresser.setInput(input);
        compresser.finish();
        
        while (!compresser.finished()) {
            final int length = compresser.deflate(buffer);
            baos.write(buffer, 0, length);
        }
        // Frees the native memory held by the Deflater; it must run after the last deflate call.
        compresser.end();
        
        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
            // close on a ByteArrayOutputStream has no effect, so this catch is only reached in
            // theory.
            throw new PrintProcessorException(PDFMessages.get(-24),e);
        }
        return baos.toByteArray();
    }

    
    /**
     * Decompresses the input byte[] using the Inflator technique.
     * @param input should be compressed using the Deflator.
     * @return byte[] of uncompressed data.
     * @throws PrintProcessorException
     */
    public static byte[] decompress(final byte[] input) throws PrintProcessorException{
        
        final byte[] buffer = new byte[COMPRESSION_BUFFER];
        
        final ByteArrayOutputStream baos =  new ByteArrayOutputStream(COMPRESSION_BUFFER);
        
        // Expects a zlib stream as produced by compress, not raw deflate data.
        final Inflater decompressor = new Inflater();
        
        decompressor.setInput(input);
        
        try{
            while (!decompressor.finished()) {
                 
                // If the input is truncated, inflate returns 0 with finished() still false, so
                // this loop stops with an error.
                final int buflength = decompressor.inflate(buffer);
                if (buflength == 0 && (decompressor.needsInput() || decompressor.needsDictionary())) {
                    throw new DataFormatException("Incomplete compressed data");
                }
                baos.write(buffer, 0, buflength);
            }
            // end is skipped when inflate throws, because it sits inside the try rather than in a
            // finally block.
            decompressor.end();
            baos.flush();    
            baos.close();
        } catch (Exception e) {
            throw new PrintProcessorException(PDFMessages.get(-25),e);
        } 
        
        return baos.toByteArray();
    }
    
    
    /**
     * Translates the input value to pixels using the current DPI. Will return the int amount of pixels.
     * 
     * @param sVal The size input set by the user. The start of the String should be the value 
     *  of the size in double format. The ending 2 characters should be the unit: in, mm, cm, px, pt or pc.
     *  A value without a unit is taken as pixels.
     * @return int of the pixel equivalent.
     * @throws PrintProcessorException
     */
    public static int getValueInPixels(final String sVal) throws PrintProcessorException{
        return getValueInPixels(sVal, DPI);
    }
    
    /**
     * Pixel result is truncated toward zero; for example "1in" at dpi 96 gives 96.
     */
    public static int getValueInPixels(final String sVal, double dpi) throws PrintProcessorException{
        //If null
        if (sVal == null) {
            // The null argument is still put into the message array, so the message is formatted
            // with a null entry.
            throw new PrintProcessorException(PDFMessages.get(-11,new String[] {
                    sVal}));
        }
        
        //trim
        String text = sVal.trim();
        
        // figure out the measurement unit type
        String unit = getUnits(text);
        
        //Default valuer. Translate unit to 'px'
        if ("".equals(unit)) {
            unit = "px";
            text = text + unit;
        }
        
        //check if the unit type is valid
        //throw PrintProcessorException if not
        if (!validUnits(unit)) {
            throw new PrintProcessorException(PDFMessages.get(-10,new String[] {unit}));
        }
        
        //set the value
        final String val = getValue(text);
        
        // check if width/height is a number
        if (!validWidth(val)) {
            throw new PrintProcessorException(PDFMessages.get(-11,new String[] {
                    val}));
        }
        
        // is in pixels
        return convertValueToPixels(Double.parseDouble(val), unit, dpi);
    }
    
    
    /**
     * Checks that the value can be parsed as a double.
     * @param sVal
     * @return
     */
    private static boolean validWidth(final String sVal) {
        try {
            Double.parseDouble(sVal);
            return true;
        } catch (NumberFormatException e){
            return false;
        }
    }
    
    
    /**
     * Extracts the user input of the absolute value of the margin, header height, or footer height.
     * @param input Last two characters the size units
     * @return  String given the units were not wrong.
     */
    protected static String getValue(final String input) {
        //Last two characters will always be the size type
        return input.substring(0, input.length()-2);
    }
    
    /**
     * Extracts the trailing letters of the input, which should be the user input of the unit
     * value.
     * @param input The value followed by its size units
     * @return  String of the unit, empty if there is none
     */
    public static String getUnits(final String input) {
        final StringBuffer extractedUnit = new StringBuffer();
        
        // Scans from the end and collects trailing letters until the first non-letter, so "12.5mm"
        // gives "mm" and "12" gives "".
        for (int i = input.length()-1;i>=0;i--){
            if (Character.isLetter(input.charAt(i))){
                extractedUnit.append(input.charAt(i));
            } else {
                return extractedUnit.reverse().toString();            
            }
        }        
        return extractedUnit.reverse().toString();
    }
    
    /**
     * Checks if the unit is one of the supported units.
     * @param input The unit to check
     * @return  boolean true if the unit is supported
     */
    private static boolean validUnits(final String input) {
        // Builds the set on every call; matching is exact and case-sensitive.
        final HashSet<String> hs = new HashSet<String>();
        hs.add("in");//inches 
        hs.add("mm");//millimeters
        hs.add("cm");//centimeters
        hs.add("px");//pixels
        hs.add("pt");//points
        hs.add("pc");//pica 
        
        return hs.contains(input);
    }
    
    
    /**
     * Default inch to pixels method call.
     * @param value Input value set by user.
     * @param unit String of the unit value.
     * @return int of the pixels
     */
    
    public static int convertValueToPixels(final double value, final String unit) {
        return convertValueToPixels(value, unit, DPI);
    }
    
    /**
     * A point factor of 1 means a point counts as exactly one pixel.
     */
    public static int convertValueToPixels(final double value, final String unit, double dpi) {
        return convertValueToPixels(value, unit, 1, dpi);
    }
    
    
    /**
     * Returns the pixel equivalent of the value and unit input
     * by user.
     * @param value Input value set by user.
     * @param unit String of the unit value.
     * @return int of the pixels
     */
    public static int convertValueToPixels(final double value, final String unit, int pointFactor, double dpi) {
        //convert it to size in pixel
        double resMargin = value;
        // Pixels and any unlisted unit are returned unchanged; for example 2cm at dpi 96 gives
        // 2*96/2.54, about 75.59, which truncates to 75.
        if("in".equals(unit)) {
            resMargin *= dpi;
        } else if("cm".equals(unit)) {
            resMargin *=  (dpi/2.54);
        } else if("mm".equals(unit)) {
            resMargin *= (dpi/25.4);
        } else if("pc".equals(unit)) {
            // A pica is 12 points, so its value is tied to points and does not depend on dpi.
            resMargin *= 12;
        } else if("pt".equals(unit)) {
            resMargin = resMargin*pointFactor;
        }
        return (int) resMargin;
    }

    /**
     * The posArray will denote where the column breaks take place
     * @param columnCount
     * @param pageCount
     * @return
     */
    public  static int[] calculateDefaultPosArray(int columnCount, int pageCount) {
        // Every column starts at 1 and each page break sets one column to 0; the last page ends at
        // the last column and gets no marker.
        int[] posArray = new int[columnCount];
        
        // A pageCount of zero throws ArithmeticException, and a pageCount larger than columnCount
        // can push an index out of range.
        final int incrementBase = columnCount/pageCount;
        int remainder = columnCount%pageCount;
        
        int offset = 0;
        
        for (int i=0;i<columnCount;i++) {
            posArray[i] = 1;
        }
        
        //Last page is not factored into the row break indexes,
        //which is why -1 does not go on the left
        for(int i = 0; i<pageCount-1;i++) {
            // The first remainder pages get one extra column each; for example 7 columns over 3
            // pages puts breaks after index 2 and index 4, giving pages of 3, 2 and 2 columns.
            int value = incrementBase*(i+1)-1+offset;
            if (remainder != 0) {
                value = value+1;
                offset= offset+1;
                remainder--;
            }
            posArray[value] = 0;
        }

        return posArray;
    }

    /**
     * Calculates height and width for the PrintJob, based on the table width and height.
     * @param job
     * @return
     */
    public static int[] calculateNeededSize(final PrintJob job, int calculatedWidth) {
        final int jobWidth = job.getWidth();
        final int jobHeight = job.getHeight();
        
        // The width is never less than 80% of the job width, even for a narrow table.
        final int defaultWidth = (int)(jobWidth* .8);
        
        final double HWratio = ((double) jobHeight)/((double)jobWidth);
        
        // Adds space for margins in proportion to the content width.
        final int modifiedWidth = calculatedWidth 
                + (int)(calculatedWidth * job.getMarginContentRatio());
        
        final int[] sizes = new int[2];
        
        if (modifiedWidth > defaultWidth) {
            sizes[0] = modifiedWidth;
        } else {
            sizes[0] = defaultWidth;
        }
        // The height keeps the job page's aspect ratio for whatever width is chosen.
        sizes[1] = (int) (HWratio *sizes[0]);
        return sizes;
    }

    /**
     * Calculates the remaining height on the report without the content component. 
     * @param job
     * @param calculatedWidth
     * @return
     */
    public static int calculateContentHeight(final PrintJob job, final int calculatedWidth) {
        final int[] sizes = calculateNeededSize(job, calculatedWidth);
        
        final int height = sizes[1];
        
        //Top and bottom margin
        final int marginHeight = (int) (job.getMarginReportRatio() * sizes[0]);
        
        // The 50 here is a fixed pixel amount, while the header and footer sizes are scaled.
        return height - calculateHeaderSize(job, calculatedWidth)
                    - calculateFooterSize(job, calculatedWidth)
                    - 50 //subtract 25 for the header and footer distance between the table
                    - marginHeight;
    }
    
    
    /**
     * Calculates the header size as a ratio of the job size and whatever header ratio was
     * 
     * @param job
     * @param calculatedWidth
     * @return
     */
    public static int calculateHeaderSize(final PrintJob job,final int calculatedWidth) {
        final int jobHeight = job.getHeight();
        // Scales the header by the same factor as the page, so it keeps the same share of the page
        // height.
        final double headerRatio = ((double)job.getHeaderHeight())/((double) jobHeight);
        return (int) (headerRatio * calculateNeededSize(job, calculatedWidth)[1]);
    }

    /**
     * Calculates the footer size as a ratio of the job size and whatever footer ratio was
     * 
     * @param job
     * @param calculatedWidth
     * @return
     */
    public static int calculateFooterSize(final PrintJob job, final int calculatedWidth) {
        final int jobHeight = job.getHeight();
        final double footerRatio = ((double)job.getFooterHeight())/((double) jobHeight);
        return (int) (footerRatio * calculateNeededSize(job, calculatedWidth)[1]); 
    }
    
    /**
     * Returns width of pdf canvas in pixel
     * @param job
     * @return
     */
    public static int calculateChartWidth(final PrintJob job) {
        final int jobWidth = job.getWidth();
        // Truncation here is applied to the margin, so the width is rounded up rather than down.
        return jobWidth - (int) (jobWidth * job.getMarginReportRatio());
    }
    
    /**
     * Returns the height of pdf canvas in pixel.
     * @param job
     * @return
     */
    public static int calculateChartHeight(final PrintJob job) {
        final int jobHeight = job.getHeight();
        
        // Header and footer heights are taken unscaled, unlike in calculateContentHeight.
        return jobHeight - (int) (jobHeight * job.getMarginReportRatio())
                    - job.getHeaderHeight()
                    - job.getFooterHeight()
                    - 50; //subtract 25 for the header and footer distance between the table
    }



    /**
     * Writes the XML passed in to a file for debugging purposes
     *
     * The XMLSerializer is a workaround for double-byte character sets.
     *
     * @param xml
     * @throws IOException
     */
    public static File dumpXmlFileForDebug(final PrintJob job, final Document xml) throws IOException {
        final File workingDir = job.getWorkingDir();
        // Create a debug directory to store this file
        final File debugDir = new File(workingDir, "debug");
        // The return value of mkdirs is ignored; if it fails, the FileOutputStream below throws.
        if(!debugDir.exists()) 
            debugDir.mkdirs();        
            
        // Write out the XML to a file in UTF-8, the encoding that the serializer declares.
        final File xmlSource = new File(debugDir, "XmlForPdf.xml");
        
        Writer xmlWriter = null;
        try {
            xmlWriter = new OutputStreamWriter(new FileOutputStream(xmlSource), "UTF-8");
            ProcessorUtils.serializeXML(xml, xmlWriter);
            return xmlSource;
        } finally {
            if (xmlWriter != null)
                xmlWriter.close();
        }
    }
    
    private static OutputFormat getOutputFormat(final Document doc) {
        // Every serialized document declares UTF-8, whatever encoding the writer actually uses.
        final OutputFormat of = new org.apache.xml.serialize.OutputFormat(doc);
        of.setEncoding("UTF-8");
        return of;
    }
    
    /**
     * Serialize the element subtree to the given writer
     *
     * The XMLSerializer is a workaround for double-byte character sets.
     *
     * @param ele
     * @param writer
     * @throws IOException
     */
    public static void serializeXML(final Element ele, final Writer writer)
        throws IOException {
        final OutputFormat of = getOutputFormat(ele.getOwnerDocument());
        final XMLSerializer serializer = new XMLSerializer(writer, of);
        serializer.serialize(ele);
    }
    
    /**
     * Serialize the Document to the given writer
     *
     * The XMLSerializer is a workaround for double-byte character sets.
     *
     * @param doc
     * @param writer
     * @throws IOException
     */
    public static void serializeXML(final Document doc, final Writer writer)
        throws IOException {
        final OutputFormat of = getOutputFormat(doc);
        final XMLSerializer serializer = new XMLSerializer(writer, of);
        serializer.serialize(doc);
    }
    
    /**
     * DPI is a mutable static shared by all callers and threads; it changes every conversion that
     * does not pass its own dpi.
     */
    public static void setDPI(double dpi) {
        DPI = dpi;
    }

    public static double getDPI() {
        return DPI;
    }

    
    /**
     * Returns a time difference as a formatted string for printing
     * @param startTime System.currentTimeMillis() when the task started
     * @return
     */
    public static String getTimeDifference(final long startTime) {
        return getTimeDifference(startTime, System.currentTimeMillis());
    }
    
    /**
     * Returns a time difference as a formatted string for printing
     * @param startTime System.currentTimeMillis() when the task started
     * @param doneTime System.currentTimeMillis() when the task ended.
     * @return
     */
    public static String getTimeDifference(final long startTime, final long doneTime) {
        // A negative difference gives negative parts, since the >= 1 checks skip the subtraction.
        final long diff = doneTime - startTime;
        
        long minutes = (diff / 60000);
        
        long remaining = diff;
        if (minutes >= 1) {
            remaining = remaining - (60000 * minutes);
        }
        
        // For example, 125500 ms gives 2m 5s 500ms.
        final long seconds = remaining / 1000;
        
        if (seconds >= 1) {
            remaining = remaining - (1000 * seconds);
        }
        
        final StringBuffer message = new StringBuffer();
        
        message.append(minutes).append("m ").append(seconds).append("s ").append(remaining).append("ms");
        
        return message.toString();
    }
    
    
    /**
     * Converts an unformatted time (in Millis) to a readable format, splitting off hours once the time reaches 60 minutes.
     * @param time The amount of time elapsed.
     * @return
     */
    public static String millisToTime(final long time) {
        String timeStr = "Unknown"; //NLS here
        
        
        //Get seconds and miliseconds out
        final long seconds = time / 1000;
        // For example, 3725042 ms gives 1h 2m 5s 42ms.
        final long miliSec = time - (seconds * 1000);
        long restOfTime = seconds;  //Seconds left after taking out whole minutes
        
        long minutes = 0;
        if (seconds >= 60) {
            minutes = seconds / 60;
            restOfTime = seconds % 60;
        }
                
        if (minutes >= 60) {
            final long hours = minutes / 60;
            minutes = minutes % 60;
            timeStr = new StringBuffer().append(hours).append("h ").append(minutes).append("m ").append(restOfTime).append("s ").append(miliSec).append("ms").toString(); //NLS here
        } else {
            timeStr = new StringBuffer().append(minutes).append("m ").append(restOfTime).append("s ").append(miliSec).append("ms").toString(); //NLS here
        }
        
        return timeStr;
    }
    
    /**
     * Takes a string like "a;b;c" and a string of delimiters 
     * ";" and returns the elements in an array: [a, b, c] 
     *
     * Trims each result item.
     *
     * @return an array of the String elements, empty if either argument is null
     */
    public static String[] stringToArray( String s, String delimiters) {
        String[] result;
        Vector v = new Vector();
        
        // Null input gives an empty array; StringTokenizer drops empty tokens, so "a;;b" gives [a,
        // b].
        if (s == null || delimiters == null) return new String[0];
    
        // Split the string into array of Strings, using delimiter
        StringTokenizer st = new StringTokenizer(s, delimiters, false);

        while (st.hasMoreTokens()) 
            v.addElement(st.nextToken().trim());

        result = new String[v.size()];
        v.copyInto(result);

        return result;
    }
    
    
    /**
     *
     * Replaces each occurrence of a value in orig with the replace String 
     * using String buffers.  
     */
    public static String replaceText(final String orig, final String target, final String replace) {
        // An empty target never advances startPos, so the loop does not end; a null target throws
        // right away.
        final StringBuffer sb = new StringBuffer(target.length() * 2); 
        int startPos = 0; 
        
        final int tgtLen = target.length();
        
        while (startPos < orig.length()) {    
            final int pos = orig.indexOf(target,startPos);
            if (pos == -1) {      
                sb.append(orig.substring(startPos));      
                break;
            }   
            sb.append(orig.substring(startPos, pos)); 
            sb.append(replace);     
            startPos = pos + tgtLen;   
        }  
        
        return sb.toString();
    }    
    
    /**
     * Delete a file or a directory
     * 
     * If a filename is passed in, it is deleted.

     * If a directory is passed in, each file in that directory is deleted first.
     * Then the directory itself is deleted
     * 
     * @param fileOrDir
     * @throws PrintProcessorException if a file cannot be deleted.
     */
    public static void delete(File fileOrDir) throws PrintProcessorException {
        // listFiles returns null for a plain file, so only directories are recursed into and
        // emptied first.
        File kids[] = fileOrDir.listFiles();
        if (kids != null) {
            for (int i = 0; i < kids.length; i++)
                delete(kids[i]);
        }
        // A path that is already missing is ignored; the exception message is just the absolute
        // path of the file that could not be deleted.
        if (fileOrDir.exists() && !fileOrDir.delete())
            throw new PrintProcessorException(fileOrDir.getAbsolutePath());
    }    

}
