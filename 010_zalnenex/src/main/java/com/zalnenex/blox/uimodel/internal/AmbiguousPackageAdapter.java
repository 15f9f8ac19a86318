/*
 * Wraps an arbitrary object and calls its public methods by name through reflection, so subclasses
 * can treat the wrapped object as a typed API without compiling against its class. invoke finds a
 * method (cache first, then the class chain), runs it, and returns either the method's result or a
 * Stack of every reflection exception it hit. The typed helpers turn a Stack or a wrong-typed
 * result into an IncorrectClassException. validate compares the subclass's own exactly-public
 * methods and fields with the wrapped object's, minus names registered through setupIgnoredMethods
 * and setupIgnoredFields.
 */
package com.zalnenex.blox.uimodel.internal;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public abstract class AmbiguousPackageAdapter implements Cloneable
{
   protected Object     object;
   /**
    * Keyed by method name only, so a later overload replaces an earlier entry; getMethodFromCache
    * rechecks parameter types before reuse.
    */
   protected HashMap    methodCache  = new HashMap();

   // methods and fields to ignore during validation
   protected Method[]   ignoredMethods = new Method[0];
   protected Field[]    ignoredFields = new Field[0];

   /**
    * Shared parameter-type arrays passed as argTypes to invoke; NO_ARGS also serves as an empty
    * argument array.
    */
   protected static Class[] NO_ARGS = new Class[0];
   protected static Class[] OBJECT_ = new Class[] {
		Object.class
   };
   protected static Class[] STRING_ = new Class[] {
		String.class
   };
   protected static Class[] BOOLEAN_ = new Class[] {
		boolean.class
   };
   protected static Class[] INT_ = new Class[] {
		int.class
   };
   protected static Class[] LONG_ = new Class[] {
		long.class
   };
   protected static Class[] INT_INT_ = new Class[] {
		int.class, int.class
   };
   protected static Class[] INT_BOOLEAN_ = new Class[] {
		int.class, boolean.class
   };

   public AmbiguousPackageAdapter( Object object )
   {
      // A null argument leaves object unset, and invoke dereferences object, so callers need a
      // non-null target before invoking.
      if( object == null )
      {
         return;
      }
      this.object = object;
   }

   /**
    * Returns the invoked method's value, null if no method was found without errors, or a Stack of
    * caught exceptions; callers tell these apart with instanceof.
    */
   protected Object invoke( String methodName, Object[] args, Class[] argTypes )
   {
      Method method = null;
      Object result = null;
      method = getMethodFromCache( methodName, argTypes );
      Class targetClass = object.getClass();
      if( method == null )
      {
         try
         {
            method = targetClass.getMethod( methodName, argTypes );
            if( method != null )
            {
               // Caching happens only when lookup succeeds, so failures are retried on every call.
               methodCache.put( methodName, method );
            }
         }
         catch( NoSuchMethodException e )
         {
            result = putExceptionOnLocalStack( result, e );
         }
         catch( SecurityException e )
         {
            result = putExceptionOnLocalStack( result, e );
         }
		 // Walks up from the runtime class until a match is found or Object is reached, pushing
		 // one exception per failed lookup onto the same Stack.
		 while( method == null && !targetClass.equals( Object.class ))
		 {
			 targetClass = targetClass.getSuperclass();
	 	     
		 	 try
		 	 {
			 	 method = targetClass.getMethod( methodName, argTypes );
			 	 if( method != null )
			 	 {
				 	 methodCache.put( methodName, method );
			 	 }
		 	 }
		 	 catch( NoSuchMethodException e )
		 	 {
			 	 result = putExceptionOnLocalStack( result, e );
		 	 }
	 	     catch( SecurityException e )
	 	     {
			 	 result = putExceptionOnLocalStack( result, e );
	 	     }
		 }
      }
      if( method != null )
      {
         try{
            // A successful call replaces any exception Stack gathered during lookup with the
            // method's own return value.
            result = method.invoke( object, args );
         }
         catch( IllegalAccessException e )
         {
            result = putExceptionOnLocalStack( result, e );
         }
         catch( IllegalArgumentException e )
         {
            result = putExceptionOnLocalStack( result, e );
         }
         catch( InvocationTargetException e )
         {
            result = putExceptionOnLocalStack( result, e );
         }
      }
      return result;
   }

   private Method getMethodFromCache( String methodName, Class[] argTypes )
   {
      Method returnMethod = null;
      Method cachedMethod = (Method)methodCache.get( methodName );
      if( cachedMethod != null )
      {
         // A cached entry is reused only when its parameter types equal argTypes exactly, element
         // by element; otherwise null forces a fresh lookup.
         if( cachedMethod.getName().equals( methodName ) &&
             isArgumentsEqual( cachedMethod.getParameterTypes(), argTypes ))
         {
            returnMethod = cachedMethod;
         }
      }
      return returnMethod;
   }

   private boolean isArgumentsEqual( Class[] paramTypes, Class[] argTypes )
   {
      // Compares with equals, so int.class and Integer.class count as different.
      if( paramTypes.length != argTypes.length )
      {
         return false;
      }
      for( int i = 0; i < paramTypes.length; i++ )
      {
         if( !paramTypes[i].equals( argTypes[i] ) )
         {
            return false;
         }
      }
      return true;
   }


   private Object putExceptionOnLocalStack( Object localStack, Exception e )
   {
      // Starts a new Stack whenever the accumulator is null or still holds a non-Stack value, then
      // pushes onto it and returns it as the new accumulator.
      if(( localStack==null || !(localStack instanceof Stack )) )
      {
         localStack = new Stack();
      }
      ((Stack)localStack).push( e );
      return localStack;
   }

   protected Exception getRootException( Stack localStack )
   {
      // The last element is the most recently pushed exception, that is, the final failure seen in
      // invoke.
      return (Exception)localStack.lastElement();
   }
   protected Exception getIncorrectClassExceptionFor( Class expectedClass, Object localStack )
   {
      Exception e = null;
      // A Stack means invoke failed, so its latest exception becomes the cause; any other value
      // was simply of the wrong type.
      if( localStack instanceof Stack )
      {
         e = new IncorrectClassException( expectedClass,
                                          getRootException((Stack)localStack) );
      }
      else
      {
         e = new IncorrectClassException( expectedClass );
      }
      return e;
   }

   protected void printStackTraces( Object localStack )
   {
      Stack lStack = null;
      if( localStack instanceof Stack )
      {
         lStack = (Stack)localStack;
      }
      else
      {
         return;
      }

      Exception currentExcp = null;
      // Pops until empty, so traces print newest first and the Stack is drained afterwards.
      while( lStack.size() > 0 )
      {
         currentExcp = (Exception)lStack.pop();
         currentExcp.printStackTrace();
      }
   }

   // code for accessing methods
   protected boolean getBooleanResult( String methodName ) throws Exception
   {
      Object result = invoke( methodName, NO_ARGS, NO_ARGS );
      // A Stack from a failed invoke also fails this check and is reported with its latest
      // exception as cause.
      if(!(result instanceof Boolean))
      {
         throw getIncorrectClassExceptionFor( Boolean.TYPE, result );
      }
      return ((Boolean)result).booleanValue();
   }
   protected int getIntResult( String methodName ) throws Exception
   {
      Object result = invoke( methodName, NO_ARGS, NO_ARGS );
      if(!(result instanceof Integer))
      {
         throw getIncorrectClassExceptionFor( Integer.TYPE, result );
      }
      return ((Integer)result).intValue();
   }

   protected Object invokeMethod( String methodName, Object[] args,
                                  Class[] argTypes, Class returnClass )
      throws Exception
   {
      Object result = invoke( methodName, args, argTypes );
      // Compares with isInstanceOf, so a primitive returnClass accepts its wrapper, e.g.
      // Integer.TYPE accepts an Integer result.
      if( !isInstanceOf( result, returnClass ))
      {
         throw getIncorrectClassExceptionFor( returnClass, result );
      }
      return result;

   }

   // code for validating the object against this adapter's public API
   protected void validate( Object object )
      throws NoSuchMethodException, NoSuchFieldException
   {
      // Method mismatches are checked first; a NoSuchMethodException stops validation before
      // fields are examined.
      ArrayList errors = validateAPI( object );
      if( errors.size() > 0 )
      {
         if( !isIgnoredMethods( errors ) )
         {
            throw new NoSuchMethodException( "Object argument missing required API: " + errors );
         }
      }

      ArrayList fields = validateFields( object );
      if( fields.size() > 0 )
      {
         if( !isIgnoredFields( fields ) )
         {
            throw new NoSuchFieldException( "Object argument missing required fields: " + fields );
         }
      }
   }

   /**
    * Collects the toString of each public method of this adapter class that the object's class
    * lacks with the same name, return type and parameter types, compared by class name.
    */
   protected ArrayList validateAPI( Object object )
   {
      ArrayList errors = new ArrayList();
      Method[] methods        = getClass().getMethods();
      Method   method         = null;
      Class    returnType     = null;
      Class[]  paramTypes     = new Class[0];
      Method[] checkMethods   = object.getClass().getMethods();
      Method   checkMethod            = null;
      Class    checkReturnType        = null;
      Class[]  checkParamTypes        = new Class[0];

      for( int i=0; i<methods.length; i++ )
      {
         boolean found = false;
         method = methods[i];

         // first check to see if the method is public
         if( method.getModifiers() == Modifier.PUBLIC )
         {
            // then check to see if the signature is correct
            returnType = method.getReturnType();
            paramTypes = method.getParameterTypes();

            // find the signature in the checkMethods
            found=false;
            for( int j=0; j<checkMethods.length; j++ )
            {
               checkMethod = checkMethods[j];
               checkReturnType = checkMethod.getReturnType();
               checkParamTypes = checkMethod.getParameterTypes();

               // check to see if names and return types match
               if( method.getName().equals( checkMethod.getName() ) &&
                   returnType.getName().equals( checkReturnType.getName() ) &&
                   paramTypes.length == checkParamTypes.length)
               {
                  // check to see that all parameter types match also
                  int paramCount = 0;
                  // Counts matching parameter positions; a match requires all positions to agree,
                  // e.g. two of two.
                  for( int k=0; k<paramTypes.length; k++ )
                  {
                     if( paramTypes[k].getName().equals( checkParamTypes[k].getName() ) )
                     {
                        paramCount++;
                     }
                  }
                  if( paramCount == paramTypes.length )
                  {
                     // artifact was found corresponding to this api
                     found=true;
                     break;
                  }
               }
            }
            if( !found )
            {
               errors.add( method.toString() );
            }
         }
      }
      return errors;
   }

   /**
    * Returns names of this class's public fields that the object's class lacks with the same name,
    * type and modifiers.
    */
   protected ArrayList validateFields( Object object )
   {

      ArrayList errors = new ArrayList();
      Field[]   fields = getClass().getFields();
      Field     field = null;
      Field[]   checkFields = object.getClass().getFields();
      Field     checkField = null;

      for( int i=0; i<fields.length; i++ )
      {
         boolean found=false;
         field = fields[i];

         // find all public fields
         if( field.getModifiers() == Modifier.PUBLIC )
         {
            // find the same fields in checkFields
            for( int j=0; j<checkFields.length; j++ )
            {
               checkField = checkFields[j];
               if( checkField.getName().equals( field.getName() ) &&
                   checkField.getType().equals( field.getType() ) &&
                   checkField.getModifiers() == field.getModifiers() )
               {
                  found = true;
                  break;
               }
            }
            if(!found )
            {
               errors.add( field.getName() );
            }
         }
      }
      return errors;
   }

   /**
    * Matches superclasses and interfaces, and a primitive type matches its wrapper class. Any
    * object matches java.lang.Object.
    */
   protected boolean isInstanceOf( Object object, Class expectedObject )
   {
	  boolean isInstanceOf = false;
	  Class currentClass = object.getClass();
	  
	  // Accepts an exact class, any supertype or interface via isInstance, or a primitive whose
	  // wrapper matches, such as Boolean.TYPE for a Boolean.
	  if( currentClass.equals( expectedObject ) || expectedObject.isInstance( object ) ||
	      isWrapperOf( object, expectedObject ) )
	  {
		  isInstanceOf = true;
	  }
	  // Then climbs superclasses until expectedObject or Object is reached.
	  while( !isInstanceOf )
	  {
		  currentClass = currentClass.getSuperclass();
		  if( currentClass.equals( expectedObject ) )
		  {
		  	  isInstanceOf = true;
		  }
		  
		  if( currentClass.equals( Object.class ) )
		  {
			  break;
		  }
	  }
	  
	  return isInstanceOf;
   }

   private static boolean isWrapperOf( Object object, Class primitive )
   {
	  // True only when primitive is one of eight primitive TYPE constants and object is that
	  // type's wrapper; void and reference classes always give false.
	  return ( primitive == Boolean.TYPE && object instanceof Boolean ) ||
	         ( primitive == Integer.TYPE && object instanceof Integer ) ||
	         ( primitive == Long.TYPE && object instanceof Long ) ||
	         ( primitive == Short.TYPE && object instanceof Short ) ||
	         ( primitive == Byte.TYPE && object instanceof Byte ) ||
	         ( primitive == Character.TYPE && object instanceof Character ) ||
	         ( primitive == Float.TYPE && object instanceof Float ) ||
	         ( primitive == Double.TYPE && object instanceof Double );
   }

   /**
    * True only when every reported error equals the toString of an ignored method. Example: errors
    * of 2 signatures, 3 ignored methods covering both, gives count 2 and true; one uncovered error
    * gives false.
    */
   protected boolean isIgnoredMethods( ArrayList errors )
   {
	   int  count = 0;
	   
	   for( int i=0; i<ignoredMethods.length; i++ )
	   {
		   if( errors.contains( ignoredMethods[i].toString() ) )
		   {
			   count++;
		   }
	   }
	   
	   // An empty errors list returns true, as 0 is at most any array length and count is 0.
	   return (errors.size() <= ignoredMethods.length && count == errors.size());
   }
   protected boolean isIgnoredFields( ArrayList errors )
   {
	  int count = 0;
	  for( int i=0; i<ignoredFields.length; i++ )
	  {
		  if( errors.contains( ignoredFields[i].getName() ) )
		  {
			  count++;
		  }   	   
	  }
	
		   // Same rule as isIgnoredMethods, matched against field names.
		   return (errors.size() <= ignoredFields.length && count == errors.size());
   }
   protected void setupIgnoredMethods( String[] methodNames )
   {
	   // Starts with one slot per requested name; ensureRoom adds slots when an overloaded name
	   // matches more methods than that.
	   ignoredMethods = new Method[methodNames.length];
	   Method[] methods = getClass().getMethods();
	   Method   method = null;
	   
	   int   count = 0;
	   
	   for( int i=0; i<methods.length; i++ )
	   {
		   method = methods[i];
		   
		   // One method may match a name or its full toString signature; break keeps it from being
		   // stored twice. A name shared by several overloads grows the array as needed.
		   for( int j=0; j<methodNames.length; j++ )
		   {
			   // match by method name
			   if( method.getName().equals( methodNames[j] ) )
			   {
				   ignoredMethods = ensureRoom( ignoredMethods, count );
				   ignoredMethods[count] = method;
				   count++;
				   break;
		   	   }
		   	   // or by the full method signature
		   	   if( method.toString().equals( methodNames[j] ) )
		   	   {
				   ignoredMethods = ensureRoom( ignoredMethods, count );
				   ignoredMethods[count] = method;
				   count++;
				   break;
		   	   }
		   }
	   }
   }
   /**
    * Returns the same array while count still fits, else a copy one slot longer. Example: length
    * 2, count 2 yields length 3 with both old entries kept.
    */
   private static Method[] ensureRoom( Method[] array, int count )
   {
	   if( count < array.length )
	   {
		   return array;
	   }
	   Method[] grown = new Method[count + 1];
	   System.arraycopy( array, 0, grown, 0, array.length );
	   return grown;
   }
   protected void setupIgnoredFields( String[] fieldNames )
   {
	   // Each field is stored at most once because of the break below, even when fieldNames
	   // repeats a name.
	   ignoredFields = new Field[fieldNames.length];
	   Field[] fields = getClass().getFields();
	   Field   field  = null;
	   int     count = 0;

	   for( int i=0; i<fields.length; i++ )
	   {
		   field = fields[i];
		   for( int j=0; j<fieldNames.length; j++ )
		   {
			   if( field.getName().equals( fieldNames[j] ) )
			   {
				   ignoredFields[count] = field;
				   count++;
				   break;
			   }
		   }
	   }
   }

 /**
  * Object.clone makes a shallow copy, so the clone shares the wrapped object, methodCache and the
  * ignore arrays with the original.
  */
 public Object clone() throws CloneNotSupportedException   
   {
   	   return super.clone();   
   }

}
