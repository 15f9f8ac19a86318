/*
 * Configures which user-manager implementation the server uses by writing "usermanager." server
 * properties and saving them. processCommand reads every token first, then dispatches on the first
 * one. The setToDefaults form writes a complete set of repository or LDAP class names and restarts
 * the user-manager service. The clean form asks that service to prune repository users and groups.
 * Any other first token names a single property, which is checked against validProps before it is
 * written. Values of class-name properties must load through Class.forName, and ldapprops values
 * must pass LDAPUserManager.validateLdapProps. Successful clean and single-property runs report
 * their outcome by throwing CommandException with a message code rather than by returning.
 */
package com.zalnenex.server.command;

import com.zalnenex.personalization.ldap.LDAPUserManager;
import com.zalnenex.server.Server;
import com.zalnenex.server.console.Console;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.FileException;
import com.zalnenex.util.Message;
import com.zalnenex.util.RepositoryException;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * Command used to configure the ExtUserManager for the Server. <br/><br/>
 * Usage:<br/>  
 * <ul>
 * <li><prop> value</li>
 * <li>setToDefaults <Manager Type> [props]</li>
 * <li>clean <what></li>
 * </ul>
 * where:
 * <ul>
 * <li>prop --> umclassname | userclassname | groupclassname</li>
 * <li> | ldapprops | customstartupproperty</li>
 * <li>Manager Type --> repository | ldap</li>
 * <li>props --> ldap connection properties</li>
 * <li>LDAP example --> </li>
 * <li>ExtUserManager setToDefaults ldap
 * "host:localhost;
 *  admin:uid=admin,ou=administrators,ou=topologymanagement,o=netscaperoot;
 *  password:password;
 *  port:389;debug:true;
 * base:o=mycompany.com" </li>
 * <li> what --> repository</li>
 * </ul>
 * 
 * @see com.zalnenex.server.command.CommandHelp
 * @see com.zalnenex.server.command.Command
 * @see com.zalnenex.server.command.ICommand
 */
public class CommandExtUserManager implements ICommand {
   /**
    * Upper-case property names accepted by the single-property form; each key maps to itself, so
    * the table works as a set. Both CUSTOMESTARTUPPROPERTY and CUSTOMSTARTUPPROPERTY are accepted.
    */
   private Hashtable validProps = new Hashtable();
   /**
    * The subset of valid properties whose values must name a class that can be loaded.
    */
   private Hashtable classProps = new Hashtable();

   public CommandExtUserManager() {
      validProps.put("UMCLASSNAME","UMCLASSNAME");
      validProps.put("USERCLASSNAME","USERCLASSNAME");
      validProps.put("GROUPCLASSNAME","GROUPCLASSNAME");
      validProps.put("CUSTOMESTARTUPPROPERTY","CUSTOMESTARTUPPROPERTY");
      validProps.put("CUSTOMSTARTUPPROPERTY","CUSTOMSTARTUPPROPERTY");
      validProps.put("LDAPPROPS","LDAPPROPS");
      classProps.put("UMCLASSNAME","UMCLASSNAME");
      classProps.put("USERCLASSNAME","USERCLASSNAME");
      classProps.put("GROUPCLASSNAME","GROUPCLASSNAME");
   }

   public String getName () {
      return "EXTUSERMANAGER";
   }

   public String getDescription () {
      return  "EXTERNAL USER MANAGER COMMANDS";
   }

   public String getUsage () {
      // Lines end in "\n\r". This text is also passed as the argument of the -600 usage errors.
      String s = " <prop> value | setToDefaults <Manager Type> [props]| clean <what> \n\r";
      s += "\n\r\n\rwhere:\n\r\n\r";
      s += "\t prop --> umclassname | userclassname | groupclassname\n\r";
      s += "\t          | ldapprops | customstartupproperty\n\r";

      s += "\t Manager Type --> repository | ldap \n\r";
      s += "\t props --> ldap connection properties \n\r";
      s += "\t LDAP example --> \n\r";
      s += "\t ExtUserManager setToDefaults ldap" +
           " \"host:localhost;" +
           "admin:uid=admin,ou=administrators,ou=topologymanagement,o=netscaperoot;" +
           "password:password;" +
           "port:389;debug:true;" +
           "base:o=mycompany.com\" " +
           "\n\r";
      s += "\t what --> repository\n\r";
      s += "\n\r";
      return s;
   }

   public int getFormat () {
      return 1;
   }

   public boolean isRemoteAllowed () {
      return true;
   }

   public boolean isLocalAllowed () {
      return true;
   }

   public boolean isVisible () {
      return true;
   }

   private boolean isValidProp(String prop) {
      // Upper-casing with Locale.ENGLISH makes the match case-insensitive regardless of the
      // default locale, so "umClassName" finds UMCLASSNAME.
      String key = prop.toUpperCase(Locale.ENGLISH);
      return (validProps.get(key)!=null)?true:false;
   }

   /**
    * Returns the failure instead of throwing it so the caller can wrap it as error -605. A null
    * result means either the class loaded or the property is not a class property.
    */
   private Exception isValidPropValue(String prop, String value) {
      String key = prop.toUpperCase(Locale.ENGLISH);
      if(classProps.get(key)!=null) {
         try {
            // Only finding and initializing the class matters here; the Class object itself is
            // discarded.
            Class cc = Class.forName(value);
         } catch(Exception ex) {
            return ex;
         }
      }
      return null;
   }

   public boolean allowPartialNames () {
      return true;
   }

   /**
    * Validation comes first, so invalid LDAP properties leave the saved configuration untouched.
    * After that, four properties are written and saved, then the service is restarted.
    */
   private void setToDefaultsLDAP(String props) throws FileException, RepositoryException, InvalidCommandArgumentException{
      Exception ex = testLdap(props);
      if(ex != null) {
         throw new InvalidCommandArgumentException(-604,null,ex);
      }
      Server.getServer().setProperty("usermanager.ldapprops",props);
      Server.getServer().setProperty("usermanager.umclassname","com.zalnenex.personalization.ldap.LDAPUserManager");
      Server.getServer().setProperty("usermanager.userclassname","com.zalnenex.personalization.ldap.LDAPUser");
      Server.getServer().setProperty("usermanager.groupclassname","com.zalnenex.personalization.ldap.LDAPGroup");
      Server.getServer().save();
      // Stopping and then starting the service lets it pick up the class names just saved. Any
      // failure here is swallowed, so the saved settings stay even if the restart fails.
      try {
         UserManager um = (UserManager)ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
         um.stopService();
         um.startService();
      } catch(Exception ex1) {
      }
   }

   private void setToDefaultsRep()throws FileException, RepositoryException{
      // Repository defaults clear the LDAP connection properties to an empty string.
      Server.getServer().setProperty("usermanager.ldapprops","");
      Server.getServer().setProperty("usermanager.umclassname","com.zalnenex.personalization.repository.RepUserManager");
      Server.getServer().setProperty("usermanager.userclassname","com.zalnenex.personalization.repository.RepUser");
      Server.getServer().setProperty("usermanager.groupclassname","com.zalnenex.personalization.repository.RepGroup");
      Server.getServer().save();
      try {
         UserManager um = (UserManager)ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
         um.stopService();
         um.startService();
      } catch(Exception ex) {
      }
   }

   /**
    * Only "repository" does anything; any other value returns null without acting. A failure is
    * both sent as an ERROR message and returned to the caller.
    */
   private Exception clean(String what) {
      if(what.equalsIgnoreCase("repository") == true) {
         try {
            UserManager rum = (UserManager)ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
            rum.cleanRepositoryFromUsersAndGroupsNotInTheExtensibleUserManager();
            return null;
         } catch(Exception ex) {
            Message message = new Message(Message.ERROR,"USER Manager",ex);
            message.send();
            return ex;
         }
      }
      return null;
   }

   /**
    * Converts any validation exception into a return value; null means the properties passed.
    */
   private Exception testLdap(String props) {
      try {
         LDAPUserManager.validateLdapProps(props);
         return null;
      } catch(Exception ex) {
         return ex;
      }
   }

   public void processCommand (Console console, Object[] contextPath, CommandTokenizer ct) throws InvalidCommandArgumentException, CommandException, IOException, FileException, RepositoryException {
      Object obj = null;
      // All tokens are collected up front so the rest of the method can index them by position.
      Vector toks = new Vector();
      while (ct.hasMoreTokens() == true) {
         toks.addElement(ct.nextToken());
      }
      if(toks.size() == 0) {
         throw new InvalidCommandArgumentException(-600,new String[] {getUsage()});
      } else if(toks.size() != 2 && toks.size() == 3) {
         if(((String)toks.elementAt(1)).equalsIgnoreCase("ldap")==false) {
            throw new InvalidCommandArgumentException(-600,new String[] {getUsage()});
         }
      }

      String prop = (String)toks.elementAt(0);
      if(prop.equalsIgnoreCase("setToDefaults") == true) {
         String whatKind = (String)toks.elementAt(1);
         if(whatKind.equalsIgnoreCase("REPOSITORY") == true) {
            setToDefaultsRep();
            return;
         } else if(whatKind.equalsIgnoreCase("LDAP") == true) {
            // The variable whatKind is reused to hold the third token, the LDAP connection
            // property string.
            whatKind = (String)toks.elementAt(2);
            setToDefaultsLDAP(whatKind);
            return;
         } else {
            throw new CommandException(-600,
                                       new String[] {getUsage()});
         }
      } else if(prop.equalsIgnoreCase("clean") == true) {
         // clean always targets the repository. Any token after "clean" is rejected with -607, so
         // only the bare word "clean" is accepted.
         String whatKind = "repository";
         if(toks.size() > 1) {
            throw new InvalidCommandArgumentException(-607);
         }
         Exception ex = clean(whatKind);
         if(ex != null) {
            throw new InvalidCommandArgumentException(ex);
         }
         // Reaching this line means the clean succeeded; success is reported as message -608.
         throw new CommandException(-608);
      }
      if(isValidProp(prop)==false) {
         throw new InvalidCommandArgumentException(-606,
                                                    new String[] {prop});
      }
      // The second token is the value for the named property.
      Exception ex = isValidPropValue(prop,(String)toks.elementAt(1));
      if(ex != null) {
         throw new InvalidCommandArgumentException(-605,
                                                   null,ex);
      }
      // LDAP properties get the same connection check that setToDefaults ldap uses.
      if(prop.equalsIgnoreCase("ldapprops")) {
         ex = testLdap((String)toks.elementAt(1));
         if(ex != null) {
            throw new InvalidCommandArgumentException(-604,null,ex);
         }
      }
      // The key keeps the property name exactly as typed; for example, "UmClassName" is stored as
      // "usermanager.UmClassName".
      Server.getServer().setProperty("usermanager."+prop,
                                     (String)toks.elementAt(1));
      Server.getServer().save();
      // Message -609, carrying the property name, reports that the value was saved.
      throw new CommandException(-609,
                                 new String[] {prop});
  }
}
