/*
 * Holds one search criterion, either a name or a type depending on the constructor, and tells its
 * listener when an offered name and result meet it.
 */
package com.zalnenex.server.application;

import com.zalnenex.util.Message;

/** 
 * Searches applications
 */
public class Search {

   private String name;
   private Class type;
   private ISearchListener searcher;
   private Object owner;


   public Search(Object owner, String name, ISearchListener l) {
      if( name == null )
         throw new IllegalArgumentException( "Name cannot be null" );
      if( l == null )
         throw new IllegalArgumentException( "Searcher cannot be null" );
      this.name = name;
      this.searcher = l;
      this.owner = owner;
   }


   public Search(Object owner, Class type, ISearchListener l) {
      if( type == null )
         throw new IllegalArgumentException( "Type cannot be null" );
      if( l == null )
         throw new IllegalArgumentException( "Listener cannot be null" );
      this.type = type;
      this.searcher = l;
      this.owner = owner;
   }


   /**
    * The name match is tried first and the type match second; either one sends the listener a
    * SearchEvent whose source is owner. Any exception, including the IllegalArgumentException that
    * EventObject throws for a null owner, is reported as an internal message and the method
    * returns false.
    */
   public boolean checkSearch(String name, Object result) {
      boolean success = false;
      try {
         if( name != null && name.equals( this.name ) )
            success = true;
         else if( type != null && type.isInstance(result) )
            success = true;         
         if( success )
            searcher.searchSatisfied(new SearchEvent(owner, this.name, type, result));
      } catch (Exception e) {
         new Message(Message.INTERNAL, "Search", e).send();
         success = false;
      }
      return success;
   }
}
