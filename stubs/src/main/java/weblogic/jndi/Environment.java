// Stand-in for the application server's JNDI environment: the caller's credentials handed to a plain InitialContext.
package weblogic.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class Environment {

    private final Hashtable properties = new Hashtable();

    public void setSecurityPrincipal(String principal) {
        properties.put(Context.SECURITY_PRINCIPAL, principal);
    }

    public void setSecurityCredentials(Object credentials) {
        properties.put(Context.SECURITY_CREDENTIALS, credentials);
    }

    /** The context factory and provider come from the system's JNDI settings; no server is reached otherwise. */
    public Context getInitialContext() throws NamingException {
        // Unlike WebLogic's, no WebLogic context factory or URL is set.
        return new InitialContext(properties);
    }
}
