/*
 * Builds Blox exceptions while reporting each error. Every factory first sends an ERROR-level
 * Message and then returns, rather than throws, a new exception, so the caller must throw the
 * result for control to leave. Most factories take an error ID, a blox name, message arguments and
 * a cause; the ID, arguments and cause go to both the Message and the exception, while the blox
 * name goes only to the Message. Four overloads take a free-text argument plus a cause instead,
 * and one variant can skip the Message. The methods are static and share no state, so they can be
 * called in any order.
 */
package com.zalnenex.internal.util;

import com.zalnenex.blox.CannotCreateResultSetException;
import com.zalnenex.blox.CannotCreateXMLResultSetException;
import com.zalnenex.blox.ChartBloxUnavailableException;
import com.zalnenex.blox.DataBloxBadConnectionException;
import com.zalnenex.blox.DataBloxCannotConnectException;
import com.zalnenex.blox.DataBloxNotConnectedException;
import com.zalnenex.blox.DataLayoutBloxUnavailableException;
import com.zalnenex.blox.GridBloxUnavailableException;
import com.zalnenex.blox.InvalidBloxPropertyNameException;
import com.zalnenex.blox.InvalidBloxPropertyValueException;
import com.zalnenex.blox.InvalidParameterException;
import com.zalnenex.blox.InvalidRepositoryScopeException;
import com.zalnenex.blox.InvalidRepositoryTypeException;
import com.zalnenex.blox.InvalidRepositoryVisibilityException;
import com.zalnenex.blox.MDBDataException;
import com.zalnenex.blox.PageBloxUnavailableException;
import com.zalnenex.blox.RDBDataException;
import com.zalnenex.blox.RepositoryIOException;
import com.zalnenex.blox.RepositorySecurityException;
import com.zalnenex.blox.ServerBloxAlreadyExistsException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.ServerBloxMissingResourceException;
import com.zalnenex.blox.ServerBloxNotSupportedException;
import com.zalnenex.blox.ServerBloxRenderException;
import com.zalnenex.blox.ServerBloxRuntimeException;
import com.zalnenex.blox.ToolbarBloxUnavailableException;
import com.zalnenex.util.Message;

/**
 * Methods to help making Blox exceptions and send a message about each error.
 */
public class SSExceptionHelper {
    /**
     * Reports an invalid property name, then hands back the exception for the caller to throw.
     * Every four-argument factory below repeats the same two steps: send the Message, then
     * construct the exception from bloxErrorID, args and e.
     */
    public static InvalidBloxPropertyNameException createInvalidBloxPropertyNameException(
        int bloxErrorID, String blox, Object[] args, Exception e)
    {
        // The Message is sent before the exception is constructed, so the error is reported even
        // if the caller drops the returned object instead of throwing it.
        new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
        return new InvalidBloxPropertyNameException(bloxErrorID, args, e);
    }

    public static InvalidBloxPropertyValueException createInvalidBloxPropertyValueException(
        int bloxErrorID, String blox, Object[] args, Exception e)
    {
        new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
        // The blox name is not passed to the constructor, so code that catches this exception can
        // read back only the ID, arguments and cause, not which blox raised it.
        return new InvalidBloxPropertyValueException(bloxErrorID, args, e);
    }

    public static ServerBloxMissingResourceException createServerBloxMissingResourceException(
        int bloxErrorID, String blox, Object[] args, Exception e)
    {
        // Passes sendMessage as true, so this overload reports and builds exactly like the other
        // four-argument factories.
        return createServerBloxMissingResourceException(bloxErrorID, blox, args, e, true);
    }
    
    /**
     * With sendMessage false only the reporting step is skipped; the returned exception is built
     * from the same bloxErrorID, args and e either way.
     */
    public static ServerBloxMissingResourceException createServerBloxMissingResourceException(
            int bloxErrorID, String blox, Object[] args, Exception e, boolean sendMessage)
    {
    	if (sendMessage)
    		new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
    	
        return new ServerBloxMissingResourceException(bloxErrorID, args, e);
    }

    
    /**
     * In this free-text form the argument string and the cause feed only the Message. The
     * exception is built from the cause alone, so the argument text reaches the report but is not
     * stored in the exception by this call.
     */
    public static ServerBloxMissingResourceException createServerBloxMissingResourceException(String argument, Exception e)
    {
        new Message(Message.ERROR, argument, e).send();
        // Only e is wrapped here, so no Blox error ID is set on the exception through this call,
        // unlike the four-argument form above.
        return new ServerBloxMissingResourceException(e);
    }

    public static InvalidParameterException createInvalidParameterException(
        int bloxErrorID, String blox, Object[] args, Exception e)
    {
        new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
        return new InvalidParameterException(bloxErrorID, args, e);
    }

    /**
     * The chart, grid, data layout, page and toolbar unavailable factories differ only in the
     * exception class they return. Each still sends the Message first and keeps the blox name out
     * of the exception.
     */
    public static ChartBloxUnavailableException createChartBloxUnavailableException(
            int bloxErrorID, String blox, Object[] args, Exception e)
   {
        new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
        return new ChartBloxUnavailableException(bloxErrorID, args, e);
    }

    public static GridBloxUnavailableException createGridBloxUnavailableException(
        int bloxErrorID, String blox, Object[] args, Exception e)
   {
        new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
        return new GridBloxUnavailableException(bloxErrorID, args, e);
    }

    public static DataLayoutBloxUnavailableException createDataLayoutBloxUnavailableException(int bloxErrorID, String blox, Object[] args, Exception e)
   {
        new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
        return new DataLayoutBloxUnavailableException(bloxErrorID, args, e);
    }

    public static PageBloxUnavailableException createPageBloxUnavailableException(
        int bloxErrorID, String blox, Object[] args, Exception e)
   {
        new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
        return new PageBloxUnavailableException(bloxErrorID, args, e);
   }

    /**
     * The XML result-set variant is separate from the plain result-set factory at the end of the
     * file. Callers choose between them by the failure, since each returns its own exception
     * class.
     */
    public static CannotCreateXMLResultSetException createCannotCreateXMLResultSetException(
        int bloxErrorID, String blox, Object[] args, Exception e)
   {
        new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
        return new CannotCreateXMLResultSetException(bloxErrorID, args, e);
   }

    /**
     * The repository factories for type, scope, visibility, I/O and security all follow the
     * report-then-return order.
     */
    public static InvalidRepositoryTypeException createInvalidRepositoryTypeException(
        int bloxErrorID, String blox, Object[] args, Exception e)
   {
        new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
        return new InvalidRepositoryTypeException(bloxErrorID, args, e);
   }

    public static InvalidRepositoryScopeException createInvalidRepositoryScopeException(
        int bloxErrorID, String blox, Object[] args, Exception e)
   {
        new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
        return new InvalidRepositoryScopeException(bloxErrorID, args, e);
   }

    public static InvalidRepositoryVisibilityException createInvalidRepositoryVisibilityException(
        int bloxErrorID, String blox, Object[] args, Exception e)
   {
        new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
        return new InvalidRepositoryVisibilityException(bloxErrorID, args, e);
   }

    /**
     * This overload carries the error ID and args into the exception; the String overload that
     * follows passes only the cause.
     */
    public static RepositoryIOException createRepositoryIOException(
        int bloxErrorID, String blox, Object[] args, Exception e)
   {
        new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
        return new RepositoryIOException(bloxErrorID, args, e);
   }

    /**
     * Same split as the free-text missing-resource factory: argument reaches only the Message, and
     * the RepositoryIOException wraps just e.
     */
    public static RepositoryIOException createRepositoryIOException(String argument, Exception e)
   {
        new Message(Message.ERROR, argument,e).send();
        return new RepositoryIOException(e);
   }

    public static RepositorySecurityException createRepositorySecurityException(
        int bloxErrorID, String blox, Object[] args, Exception e)
   {
        new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
        return new RepositorySecurityException(bloxErrorID, args, e);
   }

    /**
     * The name suggests an unchecked exception, but this factory still only returns it; nothing is
     * thrown unless the caller throws the result.
     */
    public static ServerBloxRuntimeException createServerBloxRuntimeException(
        int bloxErrorID, String blox, Object[] args, Exception e)
   {
        new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
        return new ServerBloxRuntimeException(bloxErrorID, args, e);
   }
    
    public static RDBDataException createRDBDataException(
            int bloxErrorID, String blox, Object[] args, Exception e)
   {
        new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
        return new RDBDataException(bloxErrorID, args, e);
   }
    
    /**
     * Follows the same pattern and yields a ServerBloxException built from bloxErrorID, args and
     * e. The blox name appears in the sent Message but is not passed to the exception.
     */
    public static ServerBloxException createServerBloxException(
            int bloxErrorID, String blox, Object[] args, Exception e)
   {
        new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
        return new ServerBloxException(bloxErrorID, args, e);
   }

    public static ServerBloxNotSupportedException createServerBloxNotSupportedException(
           int bloxErrorID, String blox, Object[] args, Exception e)
   {
        new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
        return new ServerBloxNotSupportedException(bloxErrorID, args, e);
   }
    /**
     * Free-text variant of the not-supported factory. The argument string is reported but not
     * stored, and the exception is built from e alone.
     */
    public static ServerBloxNotSupportedException createServerBloxNotSupportedException(String argument, Exception e)
    {
         new Message(Message.ERROR, argument, e).send();
         return new ServerBloxNotSupportedException(e);
    }

   /**
    * The already-exists factories come as a pair, like the not-supported ones above. The ID form
    * keeps bloxErrorID and args in the exception; the String form below keeps only the cause.
    */
   public static ServerBloxAlreadyExistsException createServerBloxAlreadyExistsException(
           int bloxErrorID, String blox, Object[] args, Exception e)
  {
        new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
        return new ServerBloxAlreadyExistsException(bloxErrorID, args, e);
  }
    /**
     * As with the other free-text overloads, a caller who needs the argument text later must keep
     * it separately, since only e goes into the exception.
     */
    public static ServerBloxAlreadyExistsException createServerBloxAlreadyExistsException(String argument, Exception e)
    {
         new Message(Message.ERROR, argument, e).send();
         return new ServerBloxAlreadyExistsException(e);
    }

    public static ServerBloxRenderException createServerBloxRenderException(
       int bloxErrorID, String blox, Object[] args, Exception e)
  {
        new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
        return new ServerBloxRenderException(bloxErrorID, args, e);
  }

   public static ToolbarBloxUnavailableException createToolbarBloxUnavailableException(
          int bloxErrorID, String blox, Object[] args, Exception e)
 {
       new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
       return new ToolbarBloxUnavailableException(bloxErrorID, args, e);
 }

   /**
    * The three data-connection factories (cannot connect, bad connection, not connected) share one
    * shape and differ only in the exception class returned.
    */
   public static DataBloxCannotConnectException createDataBloxCannotConnectException
   	  (int bloxErrorID, String blox, Object[] args, Exception e)
   {
   	  new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
   	  return new DataBloxCannotConnectException(bloxErrorID, args, e);
   }
   
   public static DataBloxBadConnectionException createDataBloxBadConnectionException(
          int bloxErrorID, String blox, Object[] args, Exception e)
   {
         new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
         return new DataBloxBadConnectionException(bloxErrorID, args, e);
   }

   public static DataBloxNotConnectedException createDataBloxNotConnectedException(
          int bloxErrorID, String blox, Object[] args, Exception e)
   {
         new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
         return new DataBloxNotConnectedException(bloxErrorID, args, e);
   }

   /**
    * Pairs with the RDB data factory above: both report at ERROR level and return an exception
    * built from the same ID, arguments and cause.
    */
   public static MDBDataException createMDBDataException(
          int bloxErrorID, String blox, Object[] args, Exception e)
   {
         new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
         return new MDBDataException(bloxErrorID, args, e);
   }
   
   /**
    * Last factory in the class. Like every other factory, it returns a fresh exception on each
    * call, so two calls send two Messages and yield two distinct objects.
    */
   public static CannotCreateResultSetException createCannotCreateResultSetException(
           int bloxErrorID, String blox, Object[] args, Exception e)
   {
        new Message(Message.ERROR, blox, bloxErrorID, args, e).send();
        return new CannotCreateResultSetException(bloxErrorID, args, e);
   }

}
