package com.ibm.wbimonitor.common.api;

/**
 * APIException thrown when an object not found error occurs on data store for a Model object.
 */
 public class ElementNotFoundException
         extends APIException {
     /**
      * Constructs a new exception with object name as the null.
      */
     public ElementNotFoundException() {

         // No object name or row id is known here, so only a fixed message is passed.
         super("Element not found."); //$NON-NLS-1$
     }

     /**
      * Constructs a new exception with object name.
      * 
      * @param objectName
      * @param rowUuid
      */
     public ElementNotFoundException(String objectName, 
             String rowUuid) {
         // The message is built from the object name, so a null name yields "null not found.".
         super(objectName + " not found.", //$NON-NLS-1$
               rowUuid);
     }

     public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2005, 2006."; //$NON-NLS-1$
 }
