package com.zalnenex.server.tags.simple.miscTags;

import com.zalnenex.server.tags.simple.SimpleBloxTagSupport;
import com.zalnenex.util.locale.ClassLoaderFactory;
import com.zalnenex.util.locale.ResourceFactory;
import com.zalnenex.util.locale.ResourceFileFactory;
import com.zalnenex.util.locale.ResourceFinder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * JSP Tag that will create a ResourceBundle and store it as a request attribute
 * so it is available throughout the remainder of the page
 * 
 * The resource will be created for the locale set on the tag, or else for the
 * locales of the blox context.
 * 
 * By default, the resource bundle will be found in the classpath, e.g.
 * <br>&lt;blox:resourceBundle bundle="com.mycompany.MyResourceBundle"/&gt;<br>
 * You can also add a path to specify a directory outside of the classpath<br>
 * &lt;blox:resourceBundle bundle="MyResourceBundle" path="c:/my/resource/bundles"/&gt;<br>
 * This will attempt to find the bundle in the directory specified by path.
 *
 */
public class ResourceBundleTag extends SimpleBloxTagSupport {
   /**
    * Per-id request attribute names are this prefix plus the tag's id, so several bundles can be
    * registered on one page without overwriting each other.
    */
   private static final String ATTR_PREFIX = "com.zalnenex.tags.resourceBundle.";
   /**
    * Bundles loaded by a tag with no id are stored under this single name, so each such tag
    * replaces the previous one.
    */
   private static final String ACTIVE_BUNDLE = "com.zalnenex.tags.resourceBundle.activeBundle";
   private static final int ATTRIBUTE_SCOPE = PageContext.REQUEST_SCOPE;
   /**
    * Shared by all tag instances and keyed by either a directory path string or a ClassLoader, so
    * both kinds of key live in one map. Its reads and writes lock the map, as concurrent requests
    * share it.
    */
   private static final Map factoryCache = Collections.synchronizedMap(new HashMap());
   
   private String bundle;
   private Locale locale;
   private String path;
    
   /**
    * This override resets the 'bundle', 'locale' and 'path' attributes back to null.
    */
   protected void resetAttributes() {
       super.resetAttributes() ;
       bundle = null;
       locale = null;
       path = null;
   }

    /**
     * Stores the bundle in request scope under the prefixed name, and when an id is given also
     * under the bare id in page scope, which is where the scripting variable declared by
     * ResourceBundleTagExtraInfo is read from.
     */
    public int doEndTagInternal() throws Exception {
		String id = getId();
		String attributeName = getAttributeName(id);
		ResourceBundle bundle = loadResourceBundle();
		pageContext.setAttribute(attributeName, bundle, ATTRIBUTE_SCOPE);
		if (id != null) {
		    pageContext.setAttribute(id, bundle);
		}
		return Tag.EVAL_PAGE;
	}
    
    /**
     * Reads the bundle a tag stored for this id in the same request; a null id returns the bundle
     * of the last tag without an id, or null if none ran.
     */
    public static ResourceBundle getResourceBundle(PageContext pc, String id) {
        return (ResourceBundle)pc.getAttribute(getAttributeName(id), ATTRIBUTE_SCOPE);
    }
	
	private static String getAttributeName(String id) {
	    if (id != null) {
	        return ATTR_PREFIX + id;
	    } else {
	        return ACTIVE_BUNDLE;
	    }
	}
	
	private ResourceBundle loadResourceBundle() throws Exception{
		ResourceBundle rb = null;
	
        // use the tag's locale, else the locales of the blox context
		Locale[] locales;
		// A locale set on the tag takes precedence, so the context locales are only a fallback.
		if (locale != null) {
		    locales = new Locale[] {locale};
		} else {
		    locales = bloxContext.getLocales();
		}
		
		// always always use the locale that is set
		if (locale != null) {
		    locales = new Locale[] {locale};
		}
		
		// find the resource bundle in the path, if set, else find in the classpath
		ResourceFactory resourceFactory;
		// The path attribute selects a directory-based factory; without it the bundle is searched
		// through the thread's context class loader.
		String path = getPath();
		if (path != null) {
		    resourceFactory = getResourceFactory(path);
		} else {
		    resourceFactory = getResourceFactory(Thread.currentThread().getContextClassLoader());
		}
		// The bundle name is passed as set on the tag; the returned resource is cast to
		// ResourceBundle, so the factory must produce that type.
		return (ResourceBundle)ResourceFinder.mapResource(locales, resourceFactory, getBundle()).getResource();
	}
	
	/**
	 * Get a resource factory for the given directory.  Cache it so that subseqent lookups
	 * on the same folder will be faster.
	 */
	private ResourceFactory getResourceFactory(String path) {
		// The lookup and the store each lock the map, but not together, so two threads can both
		// miss and each create one, the later put winning.
		ResourceFactory f = (ResourceFactory)factoryCache.get(path);
		if (f == null) {
			synchronized (factoryCache) {
				f = new ResourceFileFactory(path);
				factoryCache.put(path, f);
			}
		}
		return f;
	}	
	
    private ResourceFactory getResourceFactory(ClassLoader classLoader) {
        // Class loaders are used directly as keys, so each distinct context class loader gets and
        // keeps its own cached factory.
        ResourceFactory f = (ResourceFactory)factoryCache.get(classLoader);
        if (f == null) {
            synchronized (factoryCache) {
                f = new ClassLoaderFactory(classLoader);
                factoryCache.put(classLoader, f);
            }
        }
        return f;
    } 
	
	/**
	 * Get the name of the resource bundle
	 */
	public String getBundle() {
	    return bundle;
	}
	
	/**
	 * Set the name of the resource bundle
	 */
	public void setBundle(String bundle) {
	    this.bundle = bundle;
	}
	
    public Locale getLocale() {
        return locale;
    }    
    
    public void setLocale(Locale locale) {
        this.locale = locale;
    }
    
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
