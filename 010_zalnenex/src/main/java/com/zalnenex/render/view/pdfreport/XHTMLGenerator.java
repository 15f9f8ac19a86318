/*
 * Builds an XHTML ViewDocument for a PDF report by rendering a blox with the "pdfreport" view and
 * then reading the result back from the request attribute "aas.report". generateXHTML picks a path
 * by blox type: a present blox is rendered in up to three passes (page, grid, chart), and each
 * pass names the other components to hide through the request attribute
 * "aas.componentsRequestToBeHidden", which is removed in a finally block once rendering ends. Once
 * a document exists, its top-level body tables get ids "blox0", "blox1" and so on, and the blox's
 * peer is told about the PDF event. The package-visible helpers find chart elements by the id
 * "<bloxName>_chart" with XPath and copy a freshly rendered chart's image source or text into
 * another document.
 */
package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.Blox;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.ChartBlox;
import com.zalnenex.blox.GridBlox;
import com.zalnenex.blox.PresentBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.event.PdfEvent;
import com.zalnenex.blox.event.PdfListener;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.PageBrixModel;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.server.session.SessionManager;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;

import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XHTMLGenerator {

   /**
    * Offset back from the end of the body used by modifyChart: with a body of 5 child nodes, the
    * filter element is taken at index 5 - 2 = 3.
    */
   private static final int NUMBER_OF_CHART_ELEMENTS = 2;
   
   /**
    * Generate PDF report as specified by Blox type. If it's one of the Bloxes |Grid|Chart|Present| then generate
    * PDF report for that blox type, else just render that blox for the PDF report.
    */
	public ViewDocument generateXHTML(AbstractBlox blox, BloxRequest request ) throws ReportException {
      
      // May be null when no rendering pass stored anything under "aas.report", so the id step
      // below is guarded.
      ViewDocument xhtmlDocument = createXHTMLReport(blox, request);

      if (xhtmlDocument != null) {
          addIdToTopTables(xhtmlDocument.getDocument());
      }
       try {
            // Any failure while finding the peer or notifying listeners is swallowed, so the
            // report is still returned when no session or peer can be found.
            Object peer = getPeer(request, blox, false);
           ((AbstractPeer)peer).notifyEventListeners (PdfListener.class, "pdf", new PdfEvent(blox));
        }
        catch (Exception e) {
            // ignore this error and the notification
        }
      
      return xhtmlDocument;
   }
   

    /**
     * Type checks run in the order present, chart, grid; any other blox is rendered directly with
     * no extra settings.
     */
    private ViewDocument createXHTMLReport(AbstractBlox blox, BloxRequest request) throws ReportException {
        
        try {
            if (blox instanceof PresentBlox)
                generateXHTMLForPresent((PresentBlox)blox, request);
            else if (blox instanceof ChartBlox)
                generateXHTMLForChart((ChartBlox)blox, request);
            else if (blox instanceof GridBlox)
                generateXHTMLForGrid((GridBlox)blox, request);
            else 
                generateXHTMLForBlox(blox,request);
            
            return (ViewDocument)request.getAttribute("aas.report");
        }  
        finally {
            // Runs even when rendering throws, so a hide list from this request cannot filter a
            // later render on the same request.
            unHideComponentsInView(request);
        }   
    }

   private void generateXHTMLForGrid(GridBlox blox, BloxRequest request)
         throws ReportException {
    try {
        // The renderer receives the flags as the strings "true" or "false", built by concatenating
        // with an empty string.
        request.setAttribute("aas.gridLinesAvailable",  "" + blox.isGridLinesVisible());
        request.setAttribute("aas.gridAutoSize",  "" + blox.isAutosizeEnabled());
    }
    catch (ServerBloxException e) {
        throw new ReportException(e);
    }
      generateXHTMLForBlox(blox, request);
   }

   private void generateXHTMLForPresent(PresentBlox blox, BloxRequest request) throws ReportException {
      
      preparePresentBlox(blox, request); 
   }
   
   private void generateXHTMLForChart(ChartBlox blox, BloxRequest request) throws ReportException {
      
      prepareChartBlox(blox, request);
   }
   
    /**
     * The markup written to the writer is discarded; callers read the report from the "aas.report"
     * request attribute instead.
     */
    private void generateXHTMLForBlox(AbstractBlox blox, BloxRequest request) throws ReportException {
        try {
            Writer dummyWriter = new StringWriter();
            blox.render(request, dummyWriter,"pdfreport");
        } catch (ServerBloxException e) {
            throw new ReportException (e);
        }      
    }

    /**
     * The hide list is set before rendering and stays on the request until createXHTMLReport
     * clears it.
     */
    private ViewDocument do_prepareChart(AbstractBlox blox, BloxRequest request, String[] componentsToBeHidden) throws ReportException {
        hideComponentsInView(request, componentsToBeHidden);
        
        generateXHTMLForBlox(blox, request);
        return (ViewDocument)request.getAttribute("aas.report");
}

protected ViewDocument prepareChartBlox(ChartBlox blox, BloxRequest request) throws ReportException {

    // An empty array hides nothing, but the attribute is still set, replacing any earlier list.
    return do_prepareChart(blox, request, new String[]{});
   }

   /**
    * Searches the container tree for the first page model.
    */
   protected PageBrixModel getPageModel(ComponentContainer containers) {

      // Depth-first search in iteration order: the first page model found in a nested container
      // wins over later siblings, and null means none anywhere.
      for (Iterator iterator = containers.iterator(); iterator.hasNext();) {
         Object component = iterator.next();

         if (component instanceof PageBrixModel) {
            return (PageBrixModel) component;
         } else if (component instanceof ComponentContainer) {
            Object o = getPageModel((ComponentContainer) component);
            if (o instanceof PageBrixModel)
                return (PageBrixModel) o;
         }
      }
      return null;
   }
   
   /**
    * Any failure getting the model is wrapped in ReportException, so callers handle one exception
    * type.
    */
   protected PageBrixModel getPageModel(PresentBlox presentBlox) throws ReportException {
      BloxModel bloxModel;
      try {
          bloxModel = presentBlox.getBloxModel();
       } catch (Exception e) {
          throw new ReportException(e);
       }
      return getPageModel(bloxModel);
   }

   protected void preparePagePartOfPresentBlox(PresentBlox blox, BloxRequest request) throws ServerBloxException, ReportException {
      // The page part is rendered only when the present blox has a page and that page blox is
      // visible.
      boolean pageAvailable = blox.isPageAvailable() && blox.getPageBlox().isVisible();
      if (pageAvailable) {
          // Counted before rendering: the number of body child nodes already in the report, or 0
          // if there is none yet, so the child at that position after the page render is taken as
          // the filter element. For example, 2 existing children give index 2.
          int index = getFiltersIndex(request);
          renderPage(blox, request, getPageModel(blox));
          ViewDocument xhtml = (ViewDocument)request.getAttribute("aas.report");
          Document doc = xhtml.getDocument();
          // Returns the body child at the index, or null when there is no body or the index is
          // past the end.
          Element filterElement = modifyFilters(doc, index, blox.getPageBlox().getLabelPlacement());
          StringBuffer buffer = new StringBuffer();
          NodeList childNodes = filterElement.getChildNodes();
          for (int i = 0 ; i < childNodes.getLength() ; i++) {
              Node node = childNodes.item(i);
              // Text nodes add their own value; other nodes add the value of their first child
              // only, so deeper markup is flattened to one level.
              if (node instanceof Text) {
                buffer.append(node.getNodeValue());
              }
              else {
                Node firstChild = node.getFirstChild();
                // Non-text children contribute the value of their first child; an element with no
                // children contributes nothing.
                if (firstChild != null)
                    buffer.append(firstChild.getNodeValue());
              }
          }
          // The flattened filter text is handed to later rendering through the request rather than
          // left in the document.
          request.setAttribute("pageFilters", buffer.toString());

            // The filter element is detached from the report once its text has been captured, so
            // it is not rendered twice.
            Node parentNode = filterElement.getParentNode();
            parentNode.removeChild(filterElement);
      }
   }
   
   protected void renderPage(PresentBlox blox, BloxRequest request, PageBrixModel page) throws ReportException {
       try {
           AbstractPeer peer = getPeer(request, blox, true);
           ReportViewDriver viewDriver = new ReportViewDriver();
           // Renders with the "pdfReport" view name and the fixed strings "100" and "200" as the
           // last two context arguments.
           RenderContext context = new RenderContext(peer, "pdfReport", request, "100", "200");
           viewDriver.renderInitialContents(context, null, page);
       }
       catch (Exception e ) {
           throw new ReportException(e);
       }
   }
   private AbstractPeer getPeer(BloxRequest request, Blox blox, boolean b) throws
            ServerBloxException, NotFoundException, NotAvailableException,
            CouldNotCreateException, NotAuthorizedException,
            WASAdapterException {
        // Looks up the session from the request's blox session, then the peer by the blox's
        // application name and blox name.
        return (AbstractPeer) SessionManager.findSessionByBloxSession(request.getBloxSession())
                .findPeerByName(blox.getApplicationName(), blox.getBloxName(), false, null);
    }

   protected void prepareGridPartOfPresentBlox(PresentBlox blox, BloxRequest request)
         throws ServerBloxException, ReportException {
      boolean gridAvailable = blox.isGridAvailable() && blox.getGridBlox().isVisible();
      if (gridAvailable) {
          // The grid pass hides the page and chart so only the grid is added by this render.
          hideComponentsInView(request, new String[]{"page","chart"});
         generateXHTMLForBlox(blox, request);
      }
   }
   
   protected ViewDocument prepareChartFromPresentBlox(PresentBlox blox, BloxRequest request) throws ServerBloxException, ReportException {

      // The chart pass hides the page and grid; when no chart is available, the current report is
      // returned unchanged.
      if (isChartAvailable(blox))
          do_prepareChart(blox, request, new String[]{"page","grid"});
 
      return (ViewDocument)request.getAttribute("aas.report");
   }
      
   /**
     * Searches the container tree for the first chart model.
     */
   private Chart getChartModel(ComponentContainer containers) {
        // Same depth-first search as the page lookup, matching Chart instead of PageBrixModel.
        for (Iterator iterator = containers.iterator(); iterator.hasNext();) {
            Object component = iterator.next();
            if (component instanceof Chart)
                return (Chart) component;
            else if (component instanceof ComponentContainer) {
                Object o = getChartModel((ComponentContainer) component);
                if (o instanceof Chart)
                    return (Chart) o;
            }
        }

        return null;
   }

   
   protected Chart getChartModel(PresentBlox presentBlox) throws ReportException {
      BloxModel bloxModel;
      try {
          bloxModel = presentBlox.getBloxModel();
       } catch (Exception e) {
          throw new ReportException(e);
       }
      return getChartModel(bloxModel);
   }

   private boolean isChartAvailable(PresentBlox blox) throws ServerBloxException, ReportException {
      // A chart counts only when it is available, its chart blox is visible and a Chart model
      // exists in the blox model tree.
      boolean chartAvailable = blox.isChartAvailable() && blox.getChartBlox().isVisible();
      if (!chartAvailable)
          return false;
      
      return (getChartModel(blox) != null);
   }


   protected ViewDocument preparePresentBlox(PresentBlox blox, BloxRequest request) throws ReportException {
      try {
          // Passes run in the order page, grid, chart; the grid flags come from the present blox's
          // grid blox before the grid pass renders.
          preparePagePartOfPresentBlox(blox, request);
          request.setAttribute("aas.gridLinesAvailable",  "" + blox.getGridBlox().isGridLinesVisible());
          request.setAttribute("aas.gridAutoSize",  "" + blox.getGridBlox().isAutosizeEnabled());
          prepareGridPartOfPresentBlox(blox, request);
          prepareChartFromPresentBlox(blox, request);
      }
      catch (ServerBloxException e) {
          throw new ReportException(e);
      }
      
      return (ViewDocument)request.getAttribute("aas.report");
   }

   private void addIdToTopTables(Document xhtmlDocument) throws ReportException {
       Element root;
       try {
           // Selects the body directly under the document element, then only its direct table
           // children.
           root = (Element) XPathAPI.selectSingleNode(xhtmlDocument.getDocumentElement(), "body");
           NodeList tables = XPathAPI.selectNodeList(root, "table");
           for (int i = 0 ; i < tables.getLength() ; i++) {
               Element tableToBeChanged = (Element)tables.item(i);
               // Tables are numbered by their position among the body's table children: with three
               // tables, the ids are blox0, blox1 and blox2.
               tableToBeChanged.setAttribute("id", "blox" + i);
           }
       } catch (TransformerException e) {
           throw new ReportException (e);
       }
   }
   private Element replaceTableWithSpan(Document document, Element root, int i) {
      // The index counts every child node, text included, so whitespace between elements shifts
      // positions.
      if (root == null || root.getChildNodes().getLength() <= i)
          return null;

      return (Element) root.getChildNodes().item(i);
   }
   
    protected Element modifyFilters(Document xhtmlDocument, int i, String labelPlacement) throws ReportException {
       Element root;
        try {
            root = (Element) XPathAPI.selectSingleNode(
                    xhtmlDocument.getDocumentElement(), "body");
        } catch (TransformerException e) {
            throw new ReportException (e);
        }
        return replaceTableWithSpan(xhtmlDocument, root, i);
    }
    
   protected int getFiltersIndex(BloxRequest request) throws ReportException {
      ViewDocument reportXHTML = (ViewDocument)request.getAttribute("aas.report");
      
      // With no report yet, the page render's filter element is expected as the first body child.
      if (reportXHTML == null)
          return 0;
      return getFilterIndex(reportXHTML);
   }

    private int getFilterIndex(ViewDocument reportXHTML) throws ReportException {
        Element body;

        try {
            body = (Element) XPathAPI.selectSingleNode(reportXHTML.getRootElement(), "body");
        } catch (TransformerException e) {
            throw new ReportException (e);
        }
        if (body == null)
            return 0;

        // The count includes text nodes, matching how replaceTableWithSpan indexes children.
        return body.getChildNodes().getLength();
    }

    protected void modifyChart(Document document) throws ReportException {
      Element body;
        try {
            body = (Element) XPathAPI.selectSingleNode(document.getDocumentElement(), "body");
        } catch (TransformerException e) {
            throw new ReportException (e);
        }
        
        if (body == null)
            return;
        
        // With no body, the method returns quietly and nothing is looked up.
        int bodySize = body.getChildNodes().getLength();
        modifyFilters(document, bodySize - NUMBER_OF_CHART_ELEMENTS, "all");
    }


    void replaceCharts(Document gridFilterDocument, AbstractBlox presentBlox, BloxRequest bloxRequest)
        throws ReportException, ServerBloxException, TransformerException {
        
        // Requires that no report is stored on the request yet; otherwise it fails with error code
        // 21003.
        if (bloxRequest.getAttribute("aas.report") != null) {
            throw new ReportException (21003);
        }
        
        // An empty result, from a blox type without charts, a hidden chart or no matching ids,
        // leaves the document untouched.
        NodeList toBeReplaced = getChartElement(presentBlox, gridFilterDocument);
        if (toBeReplaced.getLength() == 0)
            return;
        
        replaceChart(toBeReplaced, presentBlox, bloxRequest, gridFilterDocument);
        
    }

    private void replaceChart(NodeList toBeReplaced, AbstractBlox presentBlox, BloxRequest bloxRequest,
                             Document gridFilterDocument) throws TransformerException, ServerBloxException, ReportException {
        for (int i = 0 ; i < toBeReplaced.getLength() ; i++) {
            // The chart report is rendered again for every placeholder, and the i-th matching
            // element in that render pairs with the i-th placeholder.
            Document reportWithChart = getReportWithChart(presentBlox, bloxRequest);
            NodeList chartElement = findChartImageElement(reportWithChart, presentBlox.getBloxName() + "_chart");
            Element chartColumnElement = (Element)toBeReplaced.item(i);
            Element newElement = (Element)chartElement.item(i);
            // An image keeps the placeholder and takes only its src; a span replaces the
            // placeholder with a new span in the target document holding the first child's text.
            if (newElement.getTagName().equals("img")) {
                chartColumnElement.setAttribute("src", newElement.getAttribute("src"));
            }
            else if (newElement.getTagName().equals("span")) {
                
                // The parent is cast to ViewElement, so the placeholder must sit inside the view
                // document's own element type.
                ViewElement parentNode = (ViewElement) chartColumnElement.getParentNode();
                Element spanElement = gridFilterDocument.createElement("span");
                spanElement.appendChild(gridFilterDocument.createTextNode(newElement.getFirstChild().getNodeValue()));
                parentNode.replaceChild(spanElement,chartColumnElement);
            }
                
        }
    }

    private Document getReportWithChart(Blox presentBlox, BloxRequest bloxRequest) throws ServerBloxException, ReportException {
        // Any blox that is not a present blox is treated as a chart blox; getChartElement lets
        // only these two types through.
        if (presentBlox instanceof PresentBlox)
            return prepareChartFromPresentBlox((PresentBlox)presentBlox, bloxRequest).getDocument();
        else
            return prepareChartBlox((ChartBlox) presentBlox, bloxRequest).getDocument();
    }

    NodeList getChartElement(Blox presentBlox, Document document) throws ServerBloxException, TransformerException {
        // Blox types other than present and chart have no chart elements, so an empty list is
        // returned.
        if (!(presentBlox instanceof PresentBlox) && !(presentBlox instanceof ChartBlox))
            return new NullNodeList();
        
        if (!isChartVisible(presentBlox))
            return new NullNodeList();
        return findChartImageElement(document, presentBlox.getBloxName() + "_chart");
    }

    private boolean isChartVisible(Blox presentBlox) throws ServerBloxException {
        if (presentBlox instanceof PresentBlox) // any other blox is treated as visible
            return ((PresentBlox)presentBlox).isChartAvailable() && ((PresentBlox)presentBlox).getChartBlox().isVisible();
        return true;
    }
    
    NodeList findChartImageElement(Document document, String id) throws TransformerException {
        // All matching nodes are needed, not just the first one
        String xpathExpression = "//*[@id='" + id + "']";
        // Searches the whole document from its root element, matching any element type with that
        // exact id.
        NodeList selectNodeList = XPathAPI.selectNodeList(document.getDocumentElement(), xpathExpression);

        if (selectNodeList == null)
            return new NullNodeList();
        
        return selectNodeList;
    }

    public void add100PercentWidthToTable(Document document, String id) throws TransformerException {
        String xpathExpression = "//table[@id='" + id + "']";
        // Only the first table with the id gets width="100%".
        Element tableElement = (Element) XPathAPI.selectSingleNode(document.getDocumentElement(), xpathExpression);
        tableElement.setAttribute("width", "100%");
    }
    
    private void hideComponentsInView(BloxRequest bloxRequest, String[] componentsToBeHidden) {
        // Stores the array itself on the request, replacing any earlier hide list.
        bloxRequest.setAttribute("aas.componentsRequestToBeHidden", componentsToBeHidden);
    }

    private void unHideComponentsInView(BloxRequest bloxRequest) {
        bloxRequest.removeAttribute("aas.componentsRequestToBeHidden");
    }
    
    /**
     * An always-empty NodeList: length 0 and null for every index, returned instead of null.
     */
    class NullNodeList implements NodeList {

        public int getLength() {
            return 0;
        }

        public Node item(int index) {
            return null;
        }
        
    }
}
