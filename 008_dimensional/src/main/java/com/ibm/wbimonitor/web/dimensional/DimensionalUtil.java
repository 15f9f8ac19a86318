/*
 * Prunes saved dimensional queries and axis dimension lists down to what the current cube still
 * offers, and prepares the PresentBlox views the dimensional pages display. getSavedQuery and
 * getValidatedSavedAxisDimensions refresh the DataBlox, read its MDBMetaData and pass the saved
 * text through getValidDimensions; getSavedQuery first requires isCubeNameValid to find the cube
 * named after FROM. setup configures a PresentBlox from a DimensionalConfigBean and stores it in
 * that bean, where setMenuToolBarVisible later reads it back. renderView propagates or restores
 * the saved data state and adds or removes the drill-through menu entry. Five methods catch every
 * Throwable, report it through FFDCFilter and the logger, and fall back to a default; setup,
 * setMenuToolBarVisible and isMenubarVisible report Exceptions the same way and rethrow them.
 */
package com.ibm.wbimonitor.web.dimensional;

import com.zalnenex.blox.AdminBlox;
import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.PresentBlox;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.repository.Cube;
import com.zalnenex.blox.uimodel.PresentBloxModel;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.MenuItem;
import com.ibm.wbimonitor.web.report.DashboardException;
import com.ibm.websphere.logging.WsLevel;
import com.ibm.ws.ffdc.FFDCFilter;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * This class is used as a utility class.  
 * It contains common methods used by all of the dynamic dimensional views.
 * 
 */
public class DimensionalUtil implements DimensionalConstants {
      public static final String COPYRIGHT =
   "Copyright IBM Corporation 2007, 2009.";
   /**
    * Component name of the drill-through menu item; renderView uses it both to build the item and
    * to look up an existing one in the data menu, so insert and remove match on it.
    */
   private static final String DRILL_THROUGH_MENU_ITEM_NAME = "ShowInstances";
         /**
          * The logger is bound to the dimensional message bundle, so the SEVERE entries pass the
          * key CWMDC1000E and the bundle supplies the localized text.
          */
         private static Logger logger = Logger.getLogger(
      DimensionalUtil.class.getName(),
      "com.ibm.wbimonitor.web.i18n.dimensional_message");
   /**
    * One AdminBlox shared by every call and thread; isCubeNameValid uses it only to look up a cube
    * by name.
    */
   private static AdminBlox adminBlox = new AdminBlox();
   /**
    * Returns the query stored under settings key "QueryKey", kept only if its cube and every
    * dimension in each bracketed set still resolve, else an empty string. Example: "SELECT
    * {([A],[B])} ON COLUMNS FROM [Sales]" comes back unchanged when Sales, [A] and [B] resolve,
    * and as "" if [B] no longer does. Null settings or a missing key leave the query empty, which
    * fails the cube check and also yields "".
    */
   public static String getSavedQuery(HashMap settings, DataBlox blox) {
       if(logger.isLoggable(WsLevel.FINER)){
              logger.logp(
            WsLevel.FINER,
            DimensionalUtil.class.getName(),
            "getSavedQuery(HashMap settings = " + settings
                + ", DataBlox dataBlox = " + blox + ")",
            "Method Started");
     }
             String savedQuery = "";
      String savedQueryWithoutDimensionsNotAvailable = "";
            if ((settings != null)
          && (settings.containsKey("QueryKey"))) {
                savedQuery = (String) settings.get("QueryKey");
         
         if(logger.isLoggable(WsLevel.FINEST)){
                      logger.logp(
            WsLevel.FINEST,
            DimensionalUtil.class.getName(),
            "getSavedQuery()",
             "saved query = " + savedQuery);
         }
      }
            int i = 0;
      char ch = ' ';
      String openingCharacter = "";
      String closingCharacter = "";
      int openingCharIndex = -1;
      int closingCharIndex = -1;
      MDBMetaData validMetaData = null;
      try {
                   // Refresh before reading metadata so the dimension checks run against the cube
                   // as it is now.
                   blox.refresh(); 
         validMetaData = (MDBMetaData) blox.getMetaData();
          
         
         // When the cube name is not valid the rebuild loop is skipped entirely and the empty
         // result is returned.
         if (isCubeNameValid(savedQuery, validMetaData)) {
                          // rebuild the query, keeping each axis set only if all its dimensions still exist
                          for (i = 0; i < savedQuery.length(); i++) {
               openingCharIndex = -1;
               closingCharIndex = -1;
               ch = savedQuery.charAt(i);
               // Only "(" and "{" start a set; every other character is copied as it stands by the
               // else branch.
               if ((ch == '(') || (ch == '{')) {
                  openingCharIndex = i;
                  openingCharacter = "";
                  closingCharacter = "";
                  String subQuery = null;
                                    // A "{" set is written "{(...)}": the search finds the next
                                    // "}" after the brace, and the subquery skips both opening
                                    // characters and drops the ")" just before that brace.
                                    // Example: "{([A],[B])}" starting at 0 gives a closing index
                                    // of 10 and the subquery "[A],[B]".
                                    if (ch == '{') {
                     openingCharacter = "{(";
                     closingCharacter = ")}";
                     closingCharIndex = savedQuery.indexOf(closingCharacter.charAt(1), openingCharIndex);
                     subQuery = savedQuery.substring(openingCharIndex + 2, closingCharIndex - 1);
                             
                  } else if (ch == '(') {
                     // A plain "(" set ends at the next ")"; example: "([A])" starting at 0 gives
                     // a closing index of 4 and the subquery "[A]".
                     openingCharacter = "(";
                     closingCharacter = ")";
                     closingCharIndex = savedQuery.indexOf(closingCharacter.charAt(0), openingCharIndex);
                     subQuery = savedQuery.substring(openingCharIndex + 1, closingCharIndex);
                                    }
                  // getValidDimensions returns the rejoined list when every name resolves and ""
                  // when any one fails, so an empty result means this set cannot be kept.
                  String validSubQuery = getValidDimensions(subQuery, validMetaData);
                  if (validSubQuery.length() > 0) {
                                           
                     savedQueryWithoutDimensionsNotAvailable += 
                         openingCharacter + validSubQuery
                        + closingCharacter;
                              
                     // Jump to the closing character; the loop increment then moves past it, so
                     // the characters of the set are not copied a second time.
                     i = closingCharIndex;
                  } else {
                     // One unresolvable set discards the whole query instead of leaving an axis
                     // half-built, so the caller receives "" and must fall back to something else.
                     savedQueryWithoutDimensionsNotAvailable = "";
                     break;
                  }
               } else {
                  // Characters outside sets, including the FROM clause and cube name, are copied
                  // verbatim.
                  savedQueryWithoutDimensionsNotAvailable += ch;
               }
            }
         }
      } catch (Throwable e) {
          
            // If anything throws, whatever part of the query had been rebuilt before the failure
            // is what the method returns.
            FFDCFilter.processException(e, "com.ibm.wbimonitor.web.dimensional.DimensionalUtil.getSavedQuery",
          "117");
      	if(logger.isLoggable(WsLevel.SEVERE)){
              logger.logp(
            WsLevel.SEVERE,
            DimensionalUtil.class.getName(),
             "getSavedQuery(HashMap settings = " + settings
                + ", DataBlox dataBlox = " + blox + ")",
            "CWMDC1000E",e);
      	}
      }
            if(logger.isLoggable(WsLevel.FINEST)){
            	logger.logp(
            	WsLevel.FINEST,
            	DimensionalUtil.class.getName(),
                "getSavedQuery()",
             "saved query with dimensions no longer available removed = " + savedQueryWithoutDimensionsNotAvailable);
      	}

      
          
      if(logger.isLoggable(WsLevel.FINER)){
              logger.logp(
            WsLevel.FINER,
            DimensionalUtil.class.getName(),
             "getSavedQuery(HashMap settings = " + settings
                + ", DataBlox dataBlox = " + blox + ")",
            "Method Ended - return value = " + savedQueryWithoutDimensionsNotAvailable);
      }
      return savedQueryWithoutDimensionsNotAvailable;
   }

   /**
    * Returns the comma-separated dimension list stored under key after getValidDimensions: the
    * trimmed list when all names resolve, "" when any does not. It returns null when the key is
    * absent or when refresh or the metadata read throws before the check. settings must be
    * non-null, because containsKey is called outside the try.
    */
   public static String getValidatedSavedAxisDimensions(HashMap settings, String key, DataBlox blox) {
        if(logger.isLoggable(WsLevel.FINER)){
              logger.logp(
            WsLevel.FINER,
            DimensionalUtil.class.getName(),
            "getValidatedSavedAxisDimensions(HashMap settings = " + settings
                + ", String key = " + key 
                + ", DataBlox dataBlox = " + blox + ")",
            "Method Started");
     }
      String axisDimensionsWithoutDimensionsNotAvailable = null;
      MDBMetaData validMetaData = null;
            if (settings.containsKey(key)) {
         try {
                           // Refresh first, as getSavedQuery does, so resolution uses current
                           // metadata.
                           blox.refresh(); 
            validMetaData = (MDBMetaData) blox.getMetaData();
            if(logger.isLoggable(WsLevel.FINEST)){
                         logger.logp(
               WsLevel.FINEST,
               DimensionalUtil.class.getName(),
                "getValidatedSavedAxisDimensions()",
                "saved dimensions = " + (String)settings.get(key));
            }
            // The stored value is cast to String; any other type throws ClassCastException, which
            // the catch below absorbs, leaving the result null.
            axisDimensionsWithoutDimensionsNotAvailable = getValidDimensions((String)settings.get(key), validMetaData);
         } catch (Throwable e) {
             
               FFDCFilter.processException(e, "com.ibm.wbimonitor.web.dimensional.DimensionalUtil.getValidatedSavedAxisDimensions",
             "185");
         	if(logger.isLoggable(WsLevel.SEVERE)){
                 logger.logp(
               WsLevel.SEVERE,
               DimensionalUtil.class.getName(),
                "getValidatedSavedAxisDimensions(HashMap settings = " + settings
                + ", String key = " + key 
                    + ", DataBlox dataBlox = " + blox + ")",
               "CWMDC1000E",e);
         	}
         }
      }
            if(logger.isLoggable(WsLevel.FINER)){
              logger.logp(
            WsLevel.FINER,
            DimensionalUtil.class.getName(),
             "getValidatedSavedAxisDimensions(HashMap settings = " + settings
                + ", String key = " + key 
                + ", DataBlox dataBlox = " + blox + ")",
             "Method Ended - return value = " + axisDimensionsWithoutDimensionsNotAvailable);
      }

      return axisDimensionsWithoutDimensionsNotAvailable;

   }

   /**
    * Checks each comma-separated name with metaData.resolveDimension and returns the names trimmed
    * and rejoined with "," only when all of them resolve; otherwise "". Example: " [A] , [B]"
    * becomes "[A],[B]". An empty string has no tokens and returns "", and a null list fails inside
    * the tokenizer before anything is built, so it also returns "".
    */
   private static String getValidDimensions(String dimensions, MDBMetaData metaData) {
        if(logger.isLoggable(WsLevel.FINER)){
      logger.logp(
            WsLevel.FINER,
            DimensionalUtil.class.getName(),
            "getValidDimensions(String dimensions = " + dimensions
                + ", MDBMetaData metaData = " + metaData + ")",
            "Method Started");
     }
                                     String validDimensions = "";
      String dimension;
      boolean firstTime = true;
      
      try {
         StringTokenizer st =
            new StringTokenizer(dimensions, ",", false);
             
                  if (st.countTokens() > 0) {       
            while (st.hasMoreElements()) {
               // The separator goes before every name except the first; it is appended before the
               // name is checked, which does no harm because a failed check clears the whole
               // string.
               if (firstTime) {              
                  firstTime = false;
               } else {
                  validDimensions += ",";
               }
               dimension = ((String) st.nextElement()).trim();
               // A null from resolveDimension means the dimension is gone; the result is cleared
               // and the scan stops, so the check is all or nothing.
               if (metaData.resolveDimension(dimension) == null) {
                              
                  validDimensions = "";
                  break;
               } else {
                              
                  validDimensions += dimension;
               }
            }
         }
      } catch (Throwable e) {
             
            FFDCFilter.processException(e, "com.ibm.wbimonitor.web.dimensional.DimensionalUtil.getValidDimensions",
          "261");
      	if(logger.isLoggable(WsLevel.SEVERE)){
              logger.logp(
            WsLevel.SEVERE,
            DimensionalUtil.class.getName(),
             "getValidDimensions(String dimensions = " + dimensions
                + ", MDBMetaData metaData = " + metaData + ")",
            "CWMDC1000E",e);
      	}
      }
        if(logger.isLoggable(WsLevel.FINEST)){
              logger.logp(
            WsLevel.FINEST,
            DimensionalUtil.class.getName(),
            "getValidDimensions()",
             "dimensions with those no longer available removed = " + validDimensions);
      }
      
    if(logger.isLoggable(WsLevel.FINER)){
              logger.logp(
            WsLevel.FINER,
            DimensionalUtil.class.getName(),
            "getValidDimensions(String dimensions = " + dimensions
                + ", MDBMetaData metaData = " + metaData + ")",
             "Method Ended - return value = " + validDimensions);
      }
      
        return validDimensions;
   }
   
   /**
    * Takes the cube name between "FROM [" and the next "]" and reports whether the shared
    * AdminBlox can still return a cube by that name. Example: "... FROM [Sales] WHERE ..." gives
    * "Sales". A missing FROM clause, an empty name, a failed lookup or a null query all give
    * false.
    */
   private static boolean isCubeNameValid(String defaultQuery, MDBMetaData metaData) {
             	if(logger.isLoggable(WsLevel.FINER)){
            logger.logp(
            WsLevel.FINER,
            DimensionalUtil.class.getName(),
            "isCubeNameValid(String defaultQuery = " + defaultQuery
                + ", MDBMetaData metaData = " + metaData + ")",
            "Method Started");
     }
                                     int fromIndex;
      int toIndex;
      String queryName = "FROM [";
      boolean cubeNameValid = false;
      String cubeName = null;
      Cube cube = null;
      try {
         // Without "FROM [" fromIndex is -1 and the bracket search simply starts at the beginning,
         // but the check below requires fromIndex > -1, so no name is taken.
         fromIndex = defaultQuery.indexOf(queryName);
         toIndex = defaultQuery.indexOf(']', fromIndex);
         metaData.getCubes();
         
         if ((fromIndex > -1) && (toIndex > -1)) {
            // Skip the six characters of "FROM [" so the substring starts at the name; the "]"
            // found lies past the "[" and so the range is never reversed.
            fromIndex += 6;
                                 
            if(logger.isLoggable(WsLevel.FINEST)){
                            logger.logp(
               WsLevel.FINEST,
               DimensionalUtil.class.getName(),
               "isCubeNameValid()",
                "defaultQuery = "
                    + defaultQuery + " fromIndex = "
                    + fromIndex + " toIndex = " + toIndex);
            }
            cubeName = defaultQuery.substring(fromIndex, toIndex);
            if(logger.isLoggable(WsLevel.FINEST)){
                         logger.logp(
               WsLevel.FINEST,
               DimensionalUtil.class.getName(),
               "isCubeNameValid()",
                "cube name = " + cubeName);
            }
         }
      
         // "FROM []" yields an empty name and is treated as invalid without a lookup.
         if ((cubeName != null) && (cubeName.length() > 0)) {
            try {
               
               // Failures here are caught on their own and logged only at FINEST, so a cube that
               // cannot be fetched counts as invalid rather than as an error.
               cube = adminBlox.getCube(cubeName);
                           } catch (Throwable e) {
                 FFDCFilter.processException(e, "com.ibm.wbimonitor.web.dimensional.DimensionalUtil.isCubeNameValid",
             "339");
            if(logger.isLoggable(WsLevel.FINEST)){
                         logger.logp(
               WsLevel.FINEST,
               DimensionalUtil.class.getName(),
               "isCubeNameValid()",
                "Could not obtain cube = "
                     + cubeName + " from AdminBlox " + e.getMessage());
            }
            
            }
            if (cube != null) {
               cubeNameValid = true;
               if(logger.isLoggable(WsLevel.FINEST)){
                            logger.logp(
                  WsLevel.FINEST,
                  DimensionalUtil.class.getName(),
                  "isCubeNameValid()",
                   "This is still a valid cube name.");
               }
            }
         }
      } catch (Throwable e) {
             
            FFDCFilter.processException(e, "com.ibm.wbimonitor.web.dimensional.DimensionalUtil.isCubeNameValid",
          "355");
       	if(logger.isLoggable(WsLevel.SEVERE)){
              logger.logp(
            WsLevel.SEVERE,
            DimensionalUtil.class.getName(),
            "isCubeNameValid(String defaultQuery = " + defaultQuery
                + ", MDBMetaData metaData = " + metaData + ")",
            "CWMDC1000E",e);
       	}
      }
            
    if(logger.isLoggable(WsLevel.FINER)){
              logger.logp(
            WsLevel.FINER,
            DimensionalUtil.class.getName(),
            "isCubeNameValid(String defaultQuery = " + defaultQuery
                + ", MDBMetaData metaData = " + metaData + ")",
             "Method Ended - return value = " + cubeNameValid);
      }
      
      return cubeNameValid;
   }   

      /**
       * Brings the PresentBlox in line with the config bean: propagates or restores the data
       * state, applies menubar and toolbar visibility, attaches the drill-through handler and adds
       * or removes the drill-through item in "dataMenu". Any Throwable is logged and swallowed, so
       * the caller cannot tell whether rendering finished.
       */
      public static void renderView(DimensionalConfigBean configBean, PresentBlox dvConfigPresentBlox, java.util.Locale locale, boolean showDrillthroughMenuItem) {
      
           if(logger.isLoggable(WsLevel.FINER)){
                logger.logp(
            WsLevel.FINER,
            DimensionalUtil.class.getName(),
            "renderView(DimensionalConfigBean configBean = " + configBean
                + ", PresentBlox dvConfigPresentBlox = " + dvConfigPresentBlox + ")",
            "Method Started");
     }
                     
      try {
         boolean propagated = false;
                 
         // Both timestamps default to 0 when the bean string is null or empty; a non-numeric
         // string throws NumberFormatException, caught at the end, which skips the rest of
         // rendering.
         long resourceConfigDefDimTimestamp = 0l;
         long defaultDimensionalTimestamp = 0l;
                  String stringResourceConfigDefDimTimestamp = configBean.getConfig_Timestamp();
         if (stringResourceConfigDefDimTimestamp != null 
                     && stringResourceConfigDefDimTimestamp.length()>0) {
            resourceConfigDefDimTimestamp = new Long(stringResourceConfigDefDimTimestamp);
         }
                  String stringDefaultDimensionalTimestamp = configBean.getDefault_Timestamp();
         if (stringDefaultDimensionalTimestamp != null 
             && stringDefaultDimensionalTimestamp.length()>0) {
            defaultDimensionalTimestamp = new Long(stringDefaultDimensionalTimestamp);
         }
                  // Propagate when the default timestamp is not newer than the config timestamp.
                  // Example: config "200" with default "150" propagates, default "250" restores;
                  // both empty gives 0 <= 0 and propagates.
                  if (defaultDimensionalTimestamp <= resourceConfigDefDimTimestamp) {
                  propagated = true;
         }
         
              if(propagated){
                    // The bean adopts the view's DataBlox as its data sheet only when it has none
                    // yet, so an existing sheet is kept.
                    if (configBean.getDataSheet() == null) {
                       configBean.setDataSheet(dvConfigPresentBlox.getDataBlox());
                    }
                  // A failed propagation falls back to restore; if that also fails the
                  // DashboardException lands in the outer catch, which skips the menu setup below.
                  if(!configBean.getDataSheet().propagate(dvConfigPresentBlox)){
                           if(!configBean.restore()){
               	      throw new DashboardException("exception.config.noRestore");
               		}
                  }
         }
         else{
            // When the default state is newer the bean restores directly, and here its result is
            // not checked.
            configBean.restore();
         }
         
         dvConfigPresentBlox.setMenubarVisible(configBean.isShowMenubar());
          dvConfigPresentBlox.getToolbarBlox().setVisible(configBean.isShowToolbar());
        
              com.zalnenex.blox.uimodel.BloxModel bloxObj = dvConfigPresentBlox.getBloxModel();
                     ResourceBundle res;
                        // The menu label comes from the resource bundle for the given locale; a
                        // missing bundle or key throws and ends rendering through the outer catch.
                        res = java.util.ResourceBundle.getBundle(
          "com.ibm.wbimonitor.web.i18n.dimensional_resource",
          locale);     
        String dateDimensions = (String) configBean.getSettings().get("dateDimensions");
        // The handler receives the view, the date dimension list from settings key
        // "dateDimensions" and the locale.
        DrillThroughMenuItemHandler eh = new DrillThroughMenuItemHandler(
            dvConfigPresentBlox, dateDimensions, locale);
                  bloxObj.getController().addEventHandler(eh);
            
        ComponentContainer thisComponent =(ComponentContainer)bloxObj.searchForComponent("dataMenu");
        String drillThroughMenuItemName = res.getString("menu.drillthrough");         
        MenuItem drillThroughMenuItem =new MenuItem(DRILL_THROUGH_MENU_ITEM_NAME, drillThroughMenuItemName);
        if(showDrillthroughMenuItem)
        {        	
            	// The item is added only when the data menu exists and has no item of that name
            	// yet, so rendering again does not duplicate it.
            	if(thisComponent != null && (MenuItem) thisComponent.searchForComponent(DRILL_THROUGH_MENU_ITEM_NAME) == null){
                          // Insert at position 9 when the menu has more than 9 entries, otherwise
                          // append. Example: a menu of 12 entries gets the item at position 9; a
                          // menu of 5 gets it at the end.
                          int indexToInsert =9;
                		  if (indexToInsert >=0 && indexToInsert < thisComponent.size()){
                       thisComponent.insert(indexToInsert, drillThroughMenuItem);
                  } 
                  else{ 
               	   	thisComponent.add(drillThroughMenuItem); 
                       }
               }
               
        }
        else
        {
        	// Removal looks up any existing item by its name, then changed() marks the menu model
        	// as modified.
        	thisComponent.remove((MenuItem) thisComponent.searchForComponent(DRILL_THROUGH_MENU_ITEM_NAME));
			thisComponent.changed();
        }
        bloxObj.getController().addEventHandler(eh);
        // Synchronizing comes last so the controller sees the handler and menu edits made above.
        bloxObj.getController().synchronize();                                                             
      }catch (Throwable e) {
             
            FFDCFilter.processException(e, "com.ibm.wbimonitor.web.dimensional.DimensionalUtil.renderView",
          "443");
      	if(logger.isLoggable(WsLevel.SEVERE)){
              logger.logp(
            WsLevel.SEVERE,
            DimensionalUtil.class.getName(),
            "renderView(DimensionalConfigBean configBean = " + configBean
                + ", PresentBlox dvConfigPresentBlox = " + dvConfigPresentBlox + ")",
            "CWMDC1000E",e);
      	}
      }
        if(logger.isLoggable(WsLevel.FINER)){
              logger.logp(
            WsLevel.FINER,
            DimensionalUtil.class.getName(),
            "renderView(DimensionalConfigBean configBean = " + configBean
                + ", PresentBlox dvConfigPresentBlox = " + dvConfigPresentBlox + ")",
            "Method Ended");
      }

      
   }
   
   /**
    * Shows or hides both the menubar and the toolbar of the PresentBlox that setup stored in the
    * bean; any Exception is logged and rethrown.
    */
   public static void setMenuToolBarVisible(DimensionalConfigBean configBean, boolean setVisible) throws Exception {
           if(logger.isLoggable(WsLevel.FINER)){
                logger.logp(
            WsLevel.FINER,
            DimensionalUtil.class.getName(),
            "setMenuToolBarVisible(boolean setVisible = " + setVisible
                + ", DimensionalConfigBean configBean = " + configBean + ")",
            "Method Started");
     }
                try {
      configBean.getPresentBlox().setMenubarVisible(setVisible);
      
         configBean.getPresentBlox().getToolbarBlox().setVisible(setVisible);
   } catch (Exception e) {
       	
         FFDCFilter.processException(e, "com.ibm.wbimonitor.web.dimensional.DimensionalUtil.setMenuToolBarVisible",
       "488");     
     if(logger.isLoggable(WsLevel.SEVERE)){
              logger.logp(
            WsLevel.SEVERE,
            DimensionalUtil.class.getName(),
            "setMenuToolBarVisible(boolean setVisible = " + setVisible
                + ", DimensionalConfigBean configBean = " + configBean + ")",
            "CWMDC1000E",e);
   	 }
   	 throw e;
   }
    	if(logger.isLoggable(WsLevel.FINER)){
              logger.logp(
            WsLevel.FINER,
            DimensionalUtil.class.getName(),
            "setMenuToolBarVisible(boolean setVisible = " + setVisible
                + ",DimensionalConfigBean configBean = " + configBean + ")",
            "Method Ended");
      }

      }
   
   
   /**
    * Reads the menubar flag from the given view; an Exception is logged and rethrown, so false is
    * returned only when the blox itself reports it.
    */
   public static boolean isMenubarVisible(PresentBlox dvViewPresentBlox ) throws Exception {
           if(logger.isLoggable(WsLevel.FINER)){
              logger.logp(
            WsLevel.FINER,
            DimensionalUtil.class.getName(),
            "isMenubarVisible(PresentBlox dvViewPresentBlox = " + dvViewPresentBlox + ")",
            "Method Started");
     }
                                                   boolean isVisible=false;
      try {
    	  isVisible = dvViewPresentBlox.isMenubarVisible();
       } catch (Exception e) {
       	
            FFDCFilter.processException(e, "com.ibm.wbimonitor.web.dimensional.DimensionalUtil.isMenubarVisible",
          "531");
      	if(logger.isLoggable(WsLevel.SEVERE)){
              logger.logp(
            WsLevel.SEVERE,
            DimensionalUtil.class.getName(),
            "isMenubarVisible(PresentBlox dvViewPresentBlox = " + dvViewPresentBlox + ")",
            "CWMDC1000E",e);
      	}
      	throw e;
      }
      
    if(logger.isLoggable(WsLevel.FINER)){
              	logger.logp(
            	WsLevel.FINER,
            	DimensionalUtil.class.getName(),
            	"isMenubarVisible(PresentBlox dvViewPresentBlox = " + dvViewPresentBlox + ")",
            	"Method Ended");
      }

      return isVisible;
      }
   
   /**
    * Configures a PresentBlox from the bean: visibility, data source, result set and connection,
    * then stores it in the bean and attaches the data layout and grid handlers once each. Any
    * Exception is logged and rethrown.
    */
   public static void setup(PresentBlox dvConfigPresentBlox,DimensionalConfigBean configBean,Locale locale) throws Exception {
          
         if(logger.isLoggable(WsLevel.FINER)){
                   logger.logp(
            WsLevel.FINER,
            DimensionalUtil.class.getName(),
            "setup(DimensionalConfigBean configBean = " + configBean
                + ", PresentBlox dvConfigPresentBlox = " + dvConfigPresentBlox + ")",
            "Method Started");
     }
                                                      try {	   
                dvConfigPresentBlox.setMenubarVisible(configBean.isShowMenubar());
               
                  dvConfigPresentBlox.getToolbarBlox().setVisible(configBean.isShowToolbar());
            
            // The data source name is set before updateResultSet and connect so both work against
            // the bean's configured source.
            dvConfigPresentBlox.getDataBlox().setDataSourceName(configBean.getCubeDataSource());          
            
                  dvConfigPresentBlox.getDataBlox().updateResultSet();
            dvConfigPresentBlox.getBloxModel().changed();
            dvConfigPresentBlox.getDataBlox().connect();                   
                                      // Stored so setMenuToolBarVisible and later calls can reach
                                      // this view through the bean.
                                      configBean.setPresentBlox(dvConfigPresentBlox);
            
                  // Column header wrapping is applied only when a grid is available; otherwise the
                  // grid blox is left untouched.
                  if (dvConfigPresentBlox.isGridAvailable()) {
                  dvConfigPresentBlox.getGridBlox().setColumnHeadersWrapped(true);
             }
            
            PresentBloxModel pModel = dvConfigPresentBlox.getPresentBloxModel();
            com.zalnenex.blox.uimodel.DataLayoutBrixModel dlModel = pModel.getDataLayout();
            // The model's user object marks that a handler is already attached, so a repeated
            // setup on the same model does not add a second one; the grid below follows the same
            // rule.
            if (dlModel.getController() != null) {
               if (dlModel.getUserObject() == null) {
                  DimensionalDataLayoutEventHandler eh = new DimensionalDataLayoutEventHandler();
                  dlModel.getController().addEventHandler(eh);
                  dlModel.setUserObject(eh);                  
                  dlModel.getController().synchronize();
               }
            }
            // The suffix evaluates to "clm_sorted.gif" and is passed with the locale to the grid
            // handler.
            String columnSortSuffix = "clm_" + "sorted" + ".gif";
            com.zalnenex.blox.uimodel.GridBrixModel gbc = pModel.getGrid();
            if (gbc.getController() !=null) {
               if (gbc.getUserObject() == null) {
                  DimensionalGridEventHandler eh = new DimensionalGridEventHandler(columnSortSuffix, locale);
                  gbc.getController().addEventHandler(eh);
                  gbc.setUserObject(eh);                 
                  gbc.getController().synchronize();
               }
            }
         } catch (Exception e) {
             
               FFDCFilter.processException(e, "com.ibm.wbimonitor.web.dimensional.DimensionalUtil.setup",
             "614");
         	if(logger.isLoggable(WsLevel.SEVERE)){
                 logger.logp(
               WsLevel.SEVERE,
               DimensionalUtil.class.getName(),
               "setup(DimensionalConfigBean configBean = " + configBean
                   + ", PresentBlox dvConfigPresentBlox = " + dvConfigPresentBlox + ")",
               "CWMDC1000E",e);
         	}
         	throw e;
         }
                                                   	if(logger.isLoggable(WsLevel.FINER)){
                 logger.logp(
               WsLevel.FINER,
               DimensionalUtil.class.getName(),
               "setup(DimensionalConfigBean configBean = " + configBean
                   + ", PresentBlox dvConfigPresentBlox = " + dvConfigPresentBlox + ")",
               "Method Ended");
         	}

         }   
   
   
}
