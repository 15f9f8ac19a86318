package com.zalnenex.render.view.pdfreport;

import com.zalnenex.server.Server;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Utility classes for rendering PDFs through XHTML in HTML format
 */
public class ReportUtils {
    /**
     * Image URLs starting with this prefix, or with https, are passed through unchanged.
     */
    private static final String HTTP_PROTOCOL = "http://";
    private static final String FILE_PROTOCOL = "file:///";

    /**
     * Resolve an image URL.
     *
     * @param contextPath The context path of the web application in which the render engine is invoked.
     * @param pagePath The path of the JSP page in context-root-relative format.
     * @param src The image URL as specified in the IMG element.
     * @return The modified URL.
     */
    private static String resolveImageURL(String contextPath, String pagePath, String src) {
        String newUrl;
        // Read on every call; a null repository root makes isInsideFolder reject every temp and
        // theme image, so they fall back to context-relative URLs.
        String serverRepository = Server.getServer().getRepositoryRoot();

        // Server temp and theme images are read from the repository on disk
        if ((src.startsWith("/ZalnenexServer/temp") ||
                src.startsWith("/ZalnenexServer/theme"))) {
            String tempString = "/ZalnenexServer";
            // Everything after the first "/ZalnenexServer" is resolved under the repository, e.g.
            // "/ZalnenexServer/temp/a.png" becomes the file "<repository>/temp/a.png".
            File file = new File(serverRepository,
                    src.substring(src.indexOf(tempString) + tempString.length()));
            // A src containing ".." could otherwise name a file outside the repository; such paths
            // are served through the web context instead of the local file system.
            if (isInsideFolder(serverRepository, file)) {
                newUrl = FILE_PROTOCOL + file.getAbsolutePath();
            } else {
                newUrl = contextPath + src;
            }
        }
        else if (src.startsWith("/")) {
            newUrl = contextPath + src;
        }
        else if (src.startsWith(HTTP_PROTOCOL) || src.startsWith("https://")) {
            newUrl = src;
        }
        else if (src.startsWith(FILE_PROTOCOL)) {
            newUrl = src;
        }
        else {
            // Relative src values are joined with no separator added, so pagePath is expected to
            // end with "/" for a result like "/ctx/reports/img.png".
            newUrl = contextPath + pagePath + src;
        }
        return newUrl;
    }

    /**
     * Returns true if the file lies within the given folder.
     */
    private static boolean isInsideFolder(String folder, File file) {
        // A missing folder is treated as containing nothing.
        if (folder == null) {
            return false;
        }
        try {
            String basePath = new File(folder).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The trailing separator stops a sibling such as "/repo2" from matching a base of
            // "/repo".
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.equals(basePath) || filePath.startsWith(prefix);
        } catch (IOException e) {
            // Paths that cannot be canonicalized are treated as outside, so the caller keeps the
            // web URL.
            return false;
        }
    }

    /**
     * Find and resolve all images.
     *
     * @param contextPath The context path of the web application in which the render engine is invoked.
     * @param pagePath The path of the JSP page in context-root-relative format.
     * @param doc An XML document.
     * @return A set of image URLs that are encountered.
     */
    public static HashSet resolveImages(String contextPath, String pagePath, Document doc) throws ReportException {
        HashSet imgSet = new HashSet();

        try {
            //get the image nodes in the document
            Element root = doc.getDocumentElement();
            // Selects every img element at any depth below the root.
            NodeList nl = XPathAPI.selectNodeList(root, "//img");

            //get src attributes, convert them if necessary, and set them as the image src
            for (int i = 0; i < nl.getLength(); i++) {
                Element img = (Element) nl.item(i);
                // An img without src yields an empty string from getAttribute, which resolves to
                // contextPath + pagePath.
                img.setAttribute("src", resolveImageURL(contextPath, pagePath, img.getAttribute("src")));
                // Alt text is dropped from every image in the rendered output.
                img.removeAttribute("alt");
                // The set holds the resolved URLs, so images that resolve to the same URL are
                // listed once.
                imgSet.add(img.getAttribute("src"));
            }

        } catch (TransformerException ex) {
            throw new ReportException(ex);
        }
        return imgSet;
    }

    public static final int DEFAULT_FONT = 1;
    public static final int EXTENDED_FONT = 2;
    public static final int CJK_FONT = 3;

    public static final String EXTENDED_FONT_FAMILY = "extended";
    public static final String CJK_FONT_ZHFIRST = "stsong, msung, mhei, heiseimin, heiseikakugo, hygothic, hysmyeongjo";
    public static final String CJK_FONT_JAFIRST = "heiseimin, heiseikakugo, stsong, msung, mhei, hygothic, hysmyeongjo";
    public static final String CJK_FONT_KOFIRST = "hygothic, hysmyeongjo, stsong, msung, mhei, heiseimin, heiseikakugo";

    /* Ranges for different types of fonts */
    public static final char DEFAULT_FONT_START = 0x0000;
    public static final char DEFAULT_FONT_END = 0x00FF;
    public static final char CJK_FONT_START1 = 0x2e80;
    public static final char CJK_FONT_END1 = 0x2fdf;
    public static final char CJK_FONT_START2 = 0x3000;
    public static final char CJK_FONT_END2 = 0x9fff;
    /**
     * This range covers the Hangul syllable block.
     */
    public static final char CJK_FONT_START3 = 0xac00;
    public static final char CJK_FONT_END3 = 0xd7af;
    public static final char CJK_FONT_START4 = 0xf900;
    public static final char CJK_FONT_END4 = 0xfaff;
    public static final char CJK_FONT_START5 = 0xff00;
    public static final char CJK_FONT_END5 = 0xffef;
    public static final char EXTENDED_FONT_START1 = 0x0100;
    public static final char EXTENDED_FONT_END1 = 0x01ff;
    public static final char EXTENDED_FONT_START2 = 0x0370;
    public static final char EXTENDED_FONT_END2 = 0x03cf;
    public static final char EXTENDED_FONT_START3 = 0x0400;
    public static final char EXTENDED_FONT_END3 = 0x04ff;
    public static final char EXTENDED_FONT_START4 = 0x0590;
    public static final char EXTENDED_FONT_END4 = 0x06ff;

    public static final char EXTENDED_FONT_START5 = 0xfb00;
    public static final char EXTENDED_FONT_END5 = 0xfdff;
    public static final char EXTENDED_FONT_START6 = 0xfe70;
    /**
     * The end is 0xfefe, so 0xfeff is not in the extended range.
     */
    public static final char EXTENDED_FONT_END6 = 0xfefe;


    /**
     * Returns the type, either DEFAULT_FONT, EXTENDED_FONT or CJK_FONT, of the character.
     * @param c a <code>char</code> type
     * @return the font type
     */
    public static int getFontType(char c) {
        // The ranges are checked in this order, and characters in no range, such as U+0200 or
        // U+E000, also fall back to the default font.
        if (isDefaultFont(c)) {
            return DEFAULT_FONT;
        } else if (isExtended(c)) {
            return EXTENDED_FONT;
        } else if (isCJK(c)) {
            return CJK_FONT;
        } else {
        // By default, we will return the default font
            return DEFAULT_FONT;
        }
    }

    /**
     * Returns true if the character is a Default font.
     * @param c a <code>char</code> type
     * @return <code>boolean</code> value
     */
    public static boolean isDefaultFont(char c) {
        if((c >= DEFAULT_FONT_START &&
            c <= DEFAULT_FONT_END)) {
            return true;
        }
        return false;
    }


    /**
     * Returns true if the character is a Extended font.
     * @param c a <code>char</code> type
     * @return <code>boolean</code> value
     */
    public static boolean isExtended(char c) {
        if((c >= EXTENDED_FONT_START1 &&
            c <= EXTENDED_FONT_END1) ||
           (c >= EXTENDED_FONT_START2 &&
            c <= EXTENDED_FONT_END2) ||
           (c >= EXTENDED_FONT_START3 &&
            c <= EXTENDED_FONT_END3) ||
           (c >= EXTENDED_FONT_START4 &&
            c <= EXTENDED_FONT_END4) ||
           (c >= EXTENDED_FONT_START5 &&
            c <= EXTENDED_FONT_END5) ||
           (c >= EXTENDED_FONT_START6 &&
            c <= EXTENDED_FONT_END6)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if the character is a Chinese Japanese Korean font.
     * @param c a <code>char</code> type
     * @return <code>boolean</code> value
     */
    public static boolean isCJK(char c) {
        if((c >= CJK_FONT_START1 &&
            c <= CJK_FONT_END1) ||
           (c >= CJK_FONT_START2 &&
            c <= CJK_FONT_END2) ||
           (c >= CJK_FONT_START3 &&
            c <= CJK_FONT_END3) ||
           (c >= CJK_FONT_START4 &&
            c <= CJK_FONT_END4) ||
           (c >= CJK_FONT_START5 &&
            c <= CJK_FONT_END5)) {
            return true;
        }
        return false;
    }



}
