/*
 * Servlet that resolves image requests to files under the server's PDF temporary area, and names
 * its URL prefix. It strips a prefix from the request URI and joins the remainder onto that area.
 * If the canonical result lies outside the area, it throws a SecurityException instead of
 * returning the path.
 */
package com.zalnenex.server.webapps.server;

import com.zalnenex.server.Server;
import com.zalnenex.server.adapter.IWASAdapter;
import com.zalnenex.server.adapter.WASAdapterException;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

public class PdfImageLoaderServlet extends ImageLoaderServlet
{
    public PdfImageLoaderServlet()
    {
    }
    
    protected String getImagePath(HttpServletRequest httprequest, String pathInfo, IWASAdapter adapter, String repositoryPath)
       throws WASAdapterException
    {      
      // Removes as many leading characters as `pathInfo` has, e.g. "/ctx/pdfimageloader/a/b.png"
      // with `pathInfo` "/ctx/pdfimageloader" leaves "/a/b.png".
      String imageRequest = httprequest.getRequestURI().substring(pathInfo.length());
        StringBuffer sb = new StringBuffer();
        String pdfTemporaryArea = Server.getServer().getPdfTemporaryArea();
        sb.append(pdfTemporaryArea);
        sb.append(File.separatorChar).append(imageRequest);
        String PRfDImageFilePath = sb.toString();        
        // Canonical paths resolve ".." segments, so a request like "/../x" lands outside the area
        // and is rejected.
        if (!isInsideFolder(new File(pdfTemporaryArea), new File(PRfDImageFilePath))) {
            throw new SecurityException("Image path is outside of the PDF temporary area");
        }
        return PRfDImageFilePath;
    }

    private static boolean isInsideFolder(File base, File file)
    {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The trailing separator keeps a sibling such as ".../pdf2" from matching the base
            // ".../pdf".
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.equals(basePath) || filePath.startsWith(prefix);
        } catch (IOException e) {
            // If a path cannot be resolved, it counts as outside.
            return false;
        }
    }
    
    protected String getImageServletPrefix()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("/").append(Server.getServer().getServerContextName());
        sb.append("/pdfimageloader");
        return sb.toString();
    }
}
