/*
 * Rewrites resource references in a report DOM so the renderer reads local files. Stylesheet and
 * font links in the head are redirected to files under the working directory's theme and font
 * repositories, and any link whose resolved path leaves that repository loses its src. Image src
 * values are swapped for the file URLs that ProcessRequest.writeResourcesToDisk stores in the
 * print job, so the resource keys must be set before modifyReport runs.
 */
package com.zalnenex.printprocessor.bfo;

import com.zalnenex.printprocessor.PrintProcessorException;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReportModifier
{
    /**
     * Assumes the document element's first child is the head; its non-element children are skipped.
     */
    protected void modifyReport(Document document, PrintJob printJob) throws
            PrintProcessorException
    {
        Element docElement = document.getDocumentElement();
        Node headNode = docElement.getFirstChild();

        File workingDir = printJob.getWorkingDir();

        modifyLinks(headNode, new File(workingDir, ReportConstant.THEME_URI),
                new File(workingDir, ReportConstant.FONT_URI));
        modifyImages(document, printJob.getResourceKeys());
    }

    /**
     * Looks the src up verbatim as a resource key; an unknown src is left unchanged, while alt is
     * removed in every case.
     */
    protected void modifyImageToLocal(Element element, Map<?, ?> resources)
    {
        String imageFile = element.getAttribute(ReportConstant.SRC_ATTR);

        String resourceFile = (String) resources.get(imageFile);
        if(resourceFile != null)
            element.setAttribute(ReportConstant.SRC_ATTR, resourceFile);
        element.removeAttribute(ReportConstant.ALT_ATTR);
    }

    protected void modifyImages(Document document, Map<?, ?> resources) throws
            PrintProcessorException
    {
        try
        {
            Element docElem = document.getDocumentElement();
            // The path //img selects img elements anywhere in the document, not only under the
            // body.
            NodeList imageList = XPathAPI.selectNodeList(docElem, "/" + "/"
                    + ReportConstant.IMAGE_TAG);
            for (int i = 0; i < imageList.getLength(); i++)
            {
                Element imageElement = (Element) imageList.item(i);
                modifyImageToLocal(imageElement, resources);
            }
        }
        catch (TransformerException e)
        {
            throw new PrintProcessorException(e);
        }
    }

    protected void modifyLinks(Node headNode, File themeDir, File fontDir)
    {
        NodeList head = headNode.getChildNodes();
        Element linkElement;
        for (int i = 0; i < head.getLength(); i++)
        {
            if (head.item(i).getNodeType() != Node.ELEMENT_NODE)
                continue;
            linkElement = (Element) head.item(i);
            String cssFileName;
            int headIndex;
            String fontSrcBold;

            cssFileName = linkElement.getAttribute(ReportConstant.SRC_ATTR);

            if (cssFileName.indexOf(ReportConstant.THEME_PATH) >= 0)
            {
                headIndex = cssFileName.indexOf(ReportConstant.THEME_PATH);
                headIndex += ReportConstant.THEME_PATH.length();
                File absoluteCssFileName = new File(themeDir, cssFileName.substring(headIndex));
                // A src such as "/theme/../../x" canonicalizes outside themeDir, so its src
                // attribute is removed instead of rewritten.
                if (!isWithinDir(themeDir, absoluteCssFileName))
                {
                    linkElement.removeAttribute(ReportConstant.SRC_ATTR);
                    continue;
                }
                linkElement.setAttribute(ReportConstant.SRC_ATTR, new StringBuffer()
                        .append(ReportConstant.FILE_PROTOCOL).append(
                                absoluteCssFileName.getAbsolutePath()).toString());
            }
            else if (cssFileName.indexOf(ReportConstant.FONT_PATH) >= 0)
            {
                headIndex = cssFileName.indexOf(ReportConstant.FONT_PATH);
                headIndex += ReportConstant.FONT_PATH.length();
                File absoluteFontFile = new File(fontDir, cssFileName.substring(headIndex));
                if (!isWithinDir(fontDir, absoluteFontFile))
                {
                    linkElement.removeAttribute(ReportConstant.SRC_ATTR);
                    continue;
                }
                linkElement.setAttribute(ReportConstant.SRC_ATTR, new StringBuffer()
                        .append(ReportConstant.FILE_PROTOCOL).append(
                                absoluteFontFile.getAbsolutePath()).toString());

                // The bold, italic and bold-italic variants all point at the same font file.
                fontSrcBold = absoluteFontFile.getAbsolutePath();
                linkElement.setAttribute(ReportConstant.SRC_BOLD_ATTR,
                        new StringBuffer()
                                .append(ReportConstant.FILE_PROTOCOL).append(
                                        fontSrcBold).toString());
                linkElement.setAttribute(ReportConstant.SRC_ITALIC_ATTR,
                        new StringBuffer()
                                .append(ReportConstant.FILE_PROTOCOL).append(
                                        fontSrcBold).toString());
                linkElement.setAttribute(ReportConstant.SRC_BOLD_ITALIC_ATTR,
                        new StringBuffer()
                                .append(ReportConstant.FILE_PROTOCOL).append(
                                        fontSrcBold).toString());
            }
        }
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. The separator suffix stops a
     * sibling such as theme2 from matching theme, and it also rejects the directory itself. Any
     * IOException counts as outside.
     */
    private static boolean isWithinDir(File baseDir, File file)
    {
        try
        {
            String base = baseDir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
