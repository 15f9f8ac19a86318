package com.zalnenex.jndisp;

import java.util.Hashtable;
import java.util.Locale;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * The repository service provider. Its provider URL chooses the repository: "alphabloxfile:"
 * followed by a directory opens the file repository there, a "jdbc:" URL the database repository.
 */
public class JNDIContextFactory implements InitialContextFactory
{
    public static final String FILE_URL_PREFIX = "alphabloxfile:";

    public Context getInitialContext(Hashtable environment) throws NamingException
    {
        // The caller's table is copied, so addToEnvironment on the contexts never changes it.
        Hashtable env = environment == null ? new Hashtable() : (Hashtable) environment.clone();
        String url = (String) RepositoryContext.getEnvironmentEntry(env, Context.PROVIDER_URL);
        if (url == null)
            throw new RepositoryConfigurationException(-933);
        // The prefix is matched without regard to case (English rules); the rest of the url is the
        // directory path as written.
        if (url.toLowerCase(Locale.ENGLISH).startsWith(FILE_URL_PREFIX))
            return FSContext.open(env, url.substring(FILE_URL_PREFIX.length()));
        if (url.toLowerCase(Locale.ENGLISH).startsWith("jdbc:"))
            return JDBCContext.open(env, url);
        // Any other scheme is refused.
        throw new RepositoryConfigurationException(-954, new Object[] {url});
    }
}
