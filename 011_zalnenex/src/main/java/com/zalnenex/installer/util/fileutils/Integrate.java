package com.zalnenex.installer.util.fileutils;

import com.zalnenex.installer.util.FindInFile;

import java.io.BufferedReader;
import java.io.PrintWriter;

/**
 * Utility to integrate text into a file. A user can spcify a line prefix or
 * strings to find to integrate before or after. Lines containing one of the
 * given Zalnenex setup strings are left out of the output.
 * 
 */
public class Integrate
{

   /**
    * Inserts text before or after the first line prefixed by integratePrefix.
    * 
    * @param br -
    *           input stream for source file
    * @param pw -
    *           output stream for integrated file
    * @param beforeIntegrate -
    *           if true, text is inserted before the prefix line
    * @param integratePrefix -
    *           prefix line to search for
    * @param integrateText -
    *           text to be integrated into file
    * @param aasServerImplClass -
    *           list of possible WAS support classes, if line contains one of
    *           these classes, the line is not copied from the original file.
    */
   public static boolean integrateStartWith(BufferedReader br, PrintWriter pw, boolean beforeIntegrate, String integratePrefix, String integrateText, String[] aasServerImplClass) throws Exception
   {
      // Only the first line starting with the prefix gets the text. Later matches are copied as
      // ordinary lines.
      boolean integrated = false;
      String line = null;
      while ((line = br.readLine()) != null)
      {
         // The matching line is always written, even if it contains one of the setup strings. Only
         // the other lines are filtered.
         if (!integrated && line.startsWith(integratePrefix))
         {
            writeIntegrateLine(pw, integrateText, line, beforeIntegrate);
            integrated = true;
         }
         else
         {
            writeLine(pw, line, aasServerImplClass, true);
         }
      }
      // False means the prefix was never found. In that case the output holds the filtered input
      // and no inserted text.
      return integrated;
   }

   /**
    * Inserts text before or after every line containing one of the find
    * Strings[].
    * 
    * @param br -
    *           input stream for source file
    * @param pw -
    *           output stream for integrated file
    * @param beforeIntegrate -
    *           if true, text is inserted before the found line
    * @param finds -
    *           finds to search for
    * @param integrateText -
    *           text to be integrated into file
    * @param aasServerImplClass -
    *           list of possible WAS support classes, if line contains one of
    *           these classes, the line is not copied from the original file.
    */
   public static boolean integrateFindOnLine(BufferedReader br, PrintWriter pw, boolean beforeIntegrate, String[] finds, String integrateText, String[] aasServerImplClass) throws Exception
   {
      // Unlike integrateStartWith, the text is inserted around every matching line, so it can
      // appear several times.
      boolean integrated = false;
      String line = null;
      while ((line = br.readLine()) != null)
      {
         if (FindInFile.foundLine(line, finds))
         {
            writeIntegrateLine(pw, integrateText, line, beforeIntegrate);
            integrated = true;
         }
         else
         {
            writeLine(pw, line, aasServerImplClass, true);
         }
      }
      return integrated;
   }

   /**
    * The case flag is unused here. Matching is always case-insensitive.
    */
   private static void writeLine(PrintWriter pw, String strippedLine, String[] aasServerImplClass, boolean isCaseInsensitive)
   {
      if (!aasSetupLine(aasServerImplClass, strippedLine, true)) pw.println(strippedLine);
   }

   private static void writeIntegrateLine(PrintWriter pw, String integrateText, String strippedLine, boolean beforeIntegrate)
   {
      if (beforeIntegrate) pw.println(integrateText);
      pw.println(strippedLine);
      if (!beforeIntegrate) pw.println(integrateText);
   }

   /**
    * Returns true when the line contains any search string as a substring, e.g. "MyAasImpl"
    * matches the search string "aasimpl" when case is ignored. An empty array never matches, and a
    * null array throws.
    */
   private static boolean aasSetupLine(String[] searchStrings, String lineToCheck, boolean caseInsensitive)
   {
      boolean foundPrefix = false;
      for (int ii = 0; ii < searchStrings.length; ii++)
      {
         if (caseInsensitive)
         {
            if (lineToCheck.toLowerCase().indexOf(searchStrings[ii].toLowerCase()) >= 0) { return true; }
         }
         else
         {
            if (lineToCheck.indexOf(searchStrings[ii]) >= 0) { return true; }
         }
      }
      return foundPrefix;
   }
}
