/*
 * Wraps a byte array so it can be stored in a JNDI naming context: getReference packs the array
 * into a BinaryRefAddr typed "ByteArrayRef" and names ByteArrayRefFactory as the factory that
 * rebuilds the object on lookup.
 */
package com.zalnenex.util;

import javax.naming.BinaryRefAddr;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;

public class ByteArrayRef implements Referenceable {

   protected byte[] byteArray = null; 

   /**
    * Keeps the caller's array itself, not a copy, so later changes to it show through getByteArray
    * and later references.
    */
   public ByteArrayRef(byte[] obj) {
      byteArray = obj;
   }

   public byte[] getByteArray() {
      return byteArray;
   }

   // This method lets us return a javax.naming.Reference for this 
   // class.
   public javax.naming.Reference getReference() throws NamingException {
   
      String factoryClassName = ByteArrayRefFactory.class.getName();
      BinaryRefAddr addr = new BinaryRefAddr("ByteArrayRef", byteArray);
      Reference ref = new Reference(ByteArrayRef.class.getName(), addr, factoryClassName, null);
      System.out.println("I'm about to return the reference....");
      return ref;
    }
   }
