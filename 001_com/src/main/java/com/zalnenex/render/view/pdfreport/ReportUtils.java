package com.zalnenex.render.view.pdfreport;

import com.zalnenex.server.Server;

import java.io.File;
import java.util.HashSet;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ReportUtils {

    private static final String HTTP_PROTOCOL = "http://";
    private static final String FILE_PROTOCOL = "file:///";

    public static final int DEFAULT_FONT = 1;
    public static final int EXTENDED_FONT = 2;
    public static final int CJK_FONT = 3;

    public static final String EXTENDED_FONT_FAMILY = "extended";

    public static final String CJK_FONT_ZHFIRST = "stsong, msung, mhei, heiseimin, heiseikakugo, hygothic, hysmyeongjo";
    public static final String CJK_FONT_JAFIRST = "heiseimin, heiseikakugo, stsong, msung, mhei, hygothic, hysmyeongjo";
    public static final String CJK_FONT_KOFIRST = "hygothic, hysmyeongjo, stsong, msung, mhei, heiseimin, heiseikakugo";


    public static final char DEFAULT_FONT_START = 0x0000, DEFAULT_FONT_END = 0x00ff;
    public static final char CJK_FONT_START1 = 0x2e80, CJK_FONT_END1 = 0x2fdf;
    /**
     * Only char values are tested, so supplementary characters, which come as surrogate pairs, are
     * never classed as CJK.
     */
    public static final char CJK_FONT_START2 = 0x3000, CJK_FONT_END2 = 0x9fff;   // extension C is beyond 0xffff, so we
                                              // don't catch those
    public static final char CJK_FONT_START3 = 0xac00, CJK_FONT_END3 = 0xd7af;
    public static final char CJK_FONT_START4 = 0xf900, CJK_FONT_END4 = 0xfaff;
    public static final char CJK_FONT_START5 = 0xff00, CJK_FONT_END5 = 0xffef;

    public static final char EXTENDED_FONT_START1 = 0x0100, EXTENDED_FONT_END1 = 0x01ff;
    public static final char EXTENDED_FONT_START2 = 0x0370, EXTENDED_FONT_END2 = 0x03cf;
    public static final char EXTENDED_FONT_START3 = 0x0400, EXTENDED_FONT_END3 = 0x04ff;
    public static final char EXTENDED_FONT_START4 = 0x0590, EXTENDED_FONT_END4 = 0x06ff;
    public static final char EXTENDED_FONT_START5 = 0xfb00, EXTENDED_FONT_END5 = 0xfdff;
    public static final char EXTENDED_FONT_START6 = 0xfe70, EXTENDED_FONT_END6 = 0xfefe;


    /**
     * Takes a given URL, and returns a resolved URL string
     */
    private static String resolveImageURL(String rootPath, String serverRootPath,
                                          String readURL) {
        String writeURL = null;
        Server server = Server.getServer();
        String blechPath = server.getRepositoryRoot();

        // images in the temp or theme folders of the server are referenced directly as local files,
        // everything else is turned into a full reference

        if (readURL.startsWith(server.getServerContextPath() + "/" + "temp")
            || readURL.startsWith(server.getServerContextPath() + "/" + "theme")){
            // point directly to the file in the repository
            String relativePath = readURL.substring(readURL.indexOf(server.getServerContextPath()) +
                server.getServerContextPath().length());
            File path = new File(blechPath, relativePath);
            String absolutePath = path.getAbsolutePath();

            writeURL = FILE_PROTOCOL + absolutePath;
        } else {
            // need to figure out a full reference that can resolve to the servlet
            if (readURL.startsWith("/")) {
                // absolute path
                writeURL = rootPath + readURL;

            } else if (readURL.startsWith(HTTP_PROTOCOL) || readURL.startsWith("https://")) {
                // full URL
                writeURL = readURL;

            } else if (readURL.startsWith(FILE_PROTOCOL)) {
                // local protocol
                writeURL = readURL;

            } else {
                // incomplete relative path
                writeURL = rootPath + serverRootPath + readURL;
            }
        }

        return writeURL;
    }


    /**
     * Goes through the document and searches for all of the image elements,
     * resolving each src attribute to a full reference and removing the alt attribute.
     * @return the set of resolved image URLs
     */
    public static HashSet resolveImages(String rootPath, String serverRootPath, Document doc) throws ReportException {
        HashSet urlSet = new HashSet();
        NodeList nl;

        // Look for all images in the document
        try {
            nl = XPathAPI.selectNodeList(doc.getDocumentElement(), "//img");

        } catch(TransformerException te) {
            throw new ReportException(te);
        }

        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element) nl.item(i);

            String srcURL = e.getAttribute("src");

            srcURL = resolveImageURL(rootPath, serverRootPath, srcURL);
            e.setAttribute("src", srcURL);
            // Alt text is removed so that it is never rendered in place of the image.
            e.removeAttribute("alt");
            // A set, so images used several times are listed once.
            urlSet.add(e.getAttribute("src"));
        }

        return urlSet;
    }


    /**
     * Gets the type of font for the character
     * @param c the character to check
     * @return DEFAULT_FONT, EXTENDED_FONT or CJK_FONT
     */
    public static int getFontType(char c) {

        // The default range is checked first, so Latin-1 characters always use the default font.
        if(isDefaultFont(c))
            return DEFAULT_FONT;
        else if(isExtended(c))
            return EXTENDED_FONT;
        else if(isCJK(c))
            return CJK_FONT;
        else
            return DEFAULT_FONT;   // default to default...
    }

    /**
     * Checks if the character is default font or not
     * @param c the character to check
     * @return true if the character is in the default font range
     */
    public static boolean isDefaultFont(char c) {
        if(c >= DEFAULT_FONT_START && c <= DEFAULT_FONT_END)
            return true;
        else
            return false;
    }

    /**
     * Check if the character is extended font or not
     * @param c the character to check
     * @return true if the character is in one of the extended font ranges
     */
    public static boolean isExtended(char c) {

        if((c >= EXTENDED_FONT_START1 && c <= EXTENDED_FONT_END1) || (c >= EXTENDED_FONT_START2 && c <= EXTENDED_FONT_END2) ||
            (c >= EXTENDED_FONT_START3 && c <= EXTENDED_FONT_END3) ||(c >= EXTENDED_FONT_START4 && c <= EXTENDED_FONT_END4) ||
            (c >= EXTENDED_FONT_START5 && c <= EXTENDED_FONT_END5)|| (c >= EXTENDED_FONT_START6 && c <= EXTENDED_FONT_END6))
            return true;
        else
            return false;
    }


    /**
     *  Checks to see if the character is CJK or not
     * @param c the character to check
     * @return true if the character is in one of the CJK ranges
     */
    public static boolean isCJK(char c) {

        if((c >= CJK_FONT_START1 && c <= CJK_FONT_END1) || (c >= CJK_FONT_START2 && c <= CJK_FONT_END2) ||
            (c >= CJK_FONT_START3 && c <= CJK_FONT_END3) || (c >= CJK_FONT_START4 && c <= CJK_FONT_END4) ||
            (c >= CJK_FONT_START5 && c <= CJK_FONT_END5))
            return true;
        else
            return false;
    }

}
