package com.zalnenex.server.webapps.server;

import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.render.RenderManager;
import com.zalnenex.render.Theme;
import com.zalnenex.server.Server;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serve up theme files (from the user repository). If the requested file exists
 * below a subdirectory of the theme directory, it is served by the superclass.
 * Otherwise the file is looked up in the current request theme's directory first,
 * then directly in the theme directory.
*/
public class ThemeServlet extends FileServerServlet
{
    private final String THEME_DIRECTORY = "theme";
    /**
     * Resolved once per instance at construction, so the server must be reachable when the servlet
     * is created. Later changes to the repository root are not seen.
     */
    private final File themeDirectory =
        new File(Server.getServer().getRepositoryRoot(), THEME_DIRECTORY);
        
    protected void doGet(HttpServletRequest httprequest, HttpServletResponse httpresponse)
            throws ServletException, IOException
    {        
        // First figure out the set of default theme directories and determine if the request need to search for proper file in the theme.
        File f = getFile(httprequest);
        File parent = f.getParentFile();

        // A file found in a subdirectory is served as is. The theme search runs when the file is
        // missing or lies directly in the theme directory.
        boolean searchTheme = 
                f.exists() && !parent.equals(themeDirectory)
                ? false    // file exist and the requested resource is not in the 
                            // theme directory indicating possible synchronized theme
                : true;

        if (!searchTheme) {
            // The file exists. We just serve it up as it is. Ignore the theme setting.
            super.doGet(httprequest, httpresponse);
            return;
        }

        // The file does not exist in our default set of theme directories
        // so we have to search the Current Request theme for a
        // possible resource. Theme search order is from theme to base.    

        
        BloxRequest dwerequest = BloxContextFactory
            .getBloxContext(httprequest, httpresponse)
            .registerRequest(httprequest, httpresponse);
            
        // The theme comes from the request just registered with the blox context.
        Theme theme = RenderManager.getRenderManager().getRequestTheme(dwerequest);
        String pathInfo = httprequest.getPathInfo();
        
        // Lookup order: the current theme's directory first, then the theme root. If neither has
        // the file, the response is an empty 404.
        File themedir = new File(themeDirectory, theme.getName());
        File file = new File(themedir, pathInfo);
        if (file.exists()) {
			sendFile(file, httprequest, httpresponse);
			return;
		}
        
        // This is the same file that getFile returned. A file directly in the theme directory is
        // served only when the current theme has no file of that name.
        File otherFile = new File(themeDirectory, pathInfo);
        if (otherFile.exists()) {
            sendFile(otherFile, httprequest, httpresponse);
            return;
        }
		
		httpresponse.setStatus(HttpServletResponse.SC_NOT_FOUND);
    }
    
    protected File getFile(HttpServletRequest httprequest)
    {
        File root = themeDirectory;
        // Path info is resolved under the theme directory, e.g. "/a.css" becomes theme/a.css.
        return new File(root, httprequest.getPathInfo());
    }
}
