/*
 * Tells a listener that its search was met, carrying the criterion and the found object, with the
 * search owner as the event source. getSearchMethod infers the kind of search from the criterion:
 * a non-null name means by-name, otherwise by-type.
 */
package com.zalnenex.server.application;

import java.util.EventObject;

/**
 * Event returned to listeners after they register to search AAsApp manager
 */
public class SearchEvent extends EventObject {

   public static final int SEARCH_BY_NAME = 0;
   public static final int SEARCH_BY_TYPE = 1;

   private String name;
   private Class type;
   private Object result;


   public SearchEvent( Object source, String name, Class type, Object result ) {
      super( source );
      this.name = name;
      this.type = type;
      this.result = result;
   }


   public int getSearchMethod() {
      return this.name != null ? SEARCH_BY_NAME : SEARCH_BY_TYPE;
   }


   public String getName() {
      return name;
   }


   public Class getType() {
      return type;
   }


   public Object getResult() {
      return result;
   }
}
