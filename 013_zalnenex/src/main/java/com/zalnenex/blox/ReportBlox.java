package com.zalnenex.blox;

import com.zalnenex.blox.portlet.PortletLink;
import com.zalnenex.blox.portlet.PortletLinkDefinition;
import com.zalnenex.net.URLEncoder;
import com.zalnenex.net.URLFactory;
import com.zalnenex.pipeline.Consumer;
import com.zalnenex.pipeline.CoordinateOutOfBoundsException;
import com.zalnenex.pipeline.IConsumer;
import com.zalnenex.pipeline.IDataSet;
import com.zalnenex.pipeline.IDimension;
import com.zalnenex.pipeline.IMember;
import com.zalnenex.pipeline.IProducer;
import com.zalnenex.pipeline.Member;
import com.zalnenex.pipeline.MissingValue;
import com.zalnenex.pipeline.TransformationException;
import com.zalnenex.repository.BookmarkRepository;
import com.zalnenex.repository.PersistenceException;
import com.zalnenex.rpc.CommandException;
import com.zalnenex.rpc.ICommand;
import com.zalnenex.rpc.ICommandTarget;
import com.zalnenex.util.TextFormat;
import com.zalnenex.util.error.Assertion;
import com.zalnenex.util.error.NestedException;
import com.zalnenex.util.i18n.ILocalizable;
import com.zalnenex.view.AbstractGenerator;
import com.zalnenex.view.CannotWriteException;
import com.zalnenex.view.DocumentElement;
import com.zalnenex.view.GeneratorFactory;
import com.zalnenex.view.IDocumentElement;
import com.zalnenex.view.IInteractiveView;
import com.zalnenex.view.ITableElement;
import com.zalnenex.view.ITextElement;
import com.zalnenex.view.bfo.BFOGenerator;
import com.zalnenex.view.bfo.BFOTagConstant;
import com.zalnenex.view.html.ContextMenuElement;
import com.zalnenex.view.html.HtmlTextElement;
import com.zalnenex.view.html.ScriptElement;
import com.zalnenex.view.html.StylesDialog;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Node;

public class ReportBlox extends Consumer
        implements IConsumer, IPdfBlox, IInteractiveView, ILocalizable, ICommandTarget {
    private static final long serialVersionUID = 2012337386323188671L;

    private AbstractGenerator generator;

    // Commands the javascript will invoke at the server.
    protected final static String EDIT_COMMAND = "edit";

    protected final static String REFRESH_COMMAND = "refresh";

    // CSS class names and element ids used in client-side scripting
    private final static String CLASS_REPORT = "report";

    private final static String CLASS_DRAGGED_COLUMN = "columndragged";

    private final static String CLASS_EDITOR = "editor";

    private final static String ID_EDITOR = "editor";

    private final static String ID_IFRAME = "rpc";

    private final static String ID_COLUMN_MENU = "columnmenu";

    private final static String ID_GROUP_MENU = "groupmenu";

    private final static String ID_TOTAL_MENU = "totalmenu";

    private final static String ID_DRAGGED_COLUMN = "draggedcolumn";

    private final static String ID_SELECTION_ELEMENT = "selectionElement";

    static private final String EDIT_SPAN_START = "<SPAN class='edit'>";

    static private final String EDIT_SPAN_END = "</SPAN>";

    static private final String SERVLET_PREFIX_VARIABLE = "SERVLET_PREFIX";

    protected final static String MEMBER_TAG = "<member/>";

    private final static String MEMBER_TAG_NAME = "member";

    protected final static String VALUE_TAG = "<value/>";

    private final static String VALUE_TAG_NAME = "value";

    // Attributes in tags
    private final static String LEVEL_ATTRIBUTE = "level";

    private final static String MEMBER_ATTRIBUTE = "member";

    private final static String MASK_ATTRIBUTE = "mask";

    // Other objects the ReportBlox uses.
    private StyleBlox customStyles;

    private PdfStyleBlox pdfCustomStyles;

    private Locale clientLocale;

    private String noDataMessage;

    private String noDataDueToErrorMessage;

    private boolean interactive;

    private boolean accessible;

    private final CommandDispatcher dispatcher = new CommandDispatcher();

    // our render filters.
    private ReportRenderFilter renderFilter;

    static final String REPORT_FOLDER = "/report/";

    private static final String JAVASCRIPT_REPORT = REPORT_FOLDER + "report.js";

    private static final String JAVASCRIPT_HOTKEY = REPORT_FOLDER + "hotkey.js";

    private static final String JAVASCRIPT_MENU = REPORT_FOLDER + "menu.js";

    private static final String JAVASCRIPT_UTILS = REPORT_FOLDER + "utils.js";

    private static final String JAVASCRIPT_STYLES = REPORT_FOLDER + "styles.js";

    private static final String JAVASCRIPT_COMMAND = REPORT_FOLDER + "command.js";

    private static final String JAVASCRIPT_ERROR = REPORT_FOLDER + "error.js";

    private FormatBlox formatBlox;

    private TextBlox textBlox;

    private int startTabIndex;

    private String urlPrefix;

    private boolean errors;

    private static final String DUMMY_VALUE = "*";

    protected Map portletLinkDefs = new HashMap();

    public ReportBlox() {
        reset();
    }

    /**
     * Child blox objects are deleted before their references are cleared. Deletion failures are
     * ignored so that the reset always completes. The fields are cleared only after the loop, so
     * deleteBlox is not called twice here.
     */
    private void reset() {
        try {
            if (pdfCustomStyles != null)
                pdfCustomStyles.deleteBlox();

            if (customStyles != null)
                customStyles.deleteBlox();

            if (formatBlox != null)
                formatBlox.deleteBlox();

            if (textBlox != null)
                textBlox.deleteBlox();
        } catch (ServerBloxException sbe) {
        }

        // A new default PDF page style is created on every reset. setPdfStyleBlox deletes any old
        // one, which the block above already deleted.
        setPdfStyleBlox(createPdfStyleBlox());
        setStyleBlox(null);
        setFormatBlox(null);
        setTextBlox(null);
        generator = null;
        clientLocale = Locale.getDefault();
        noDataMessage = null;
        noDataDueToErrorMessage = null;
        interactive = false;
        accessible = false;
        urlPrefix = "";
        errors = false;
        startTabIndex = 1;
    }

    public void deleteBlox() throws ServerBloxException {
        // The superclass is torn down first, then local state, then the chain of producers.
        super.deleteBlox();

        // Null out our internal state
        reset();

        // Delete our backend pipeline
        deletePipeline();
    }

    // Remove all data producers in the pipeline.
    private void deletePipeline() throws ServerBloxException {
        // Input is detached before the walk. Each link is deleted and then unlinked from its own
        // input, so no producer is left pointing into the deleted chain.
        IProducer currentProducer = getInput();
        setInput(null);
        while (currentProducer != null) {
            if (currentProducer instanceof BloxImpl)
                ((BloxImpl) currentProducer).deleteBlox();

            if (currentProducer instanceof IConsumer) {
                IConsumer currentConsumer = (IConsumer) currentProducer;
                currentProducer = currentConsumer.getInput();
                currentConsumer.setInput(null);
            } else {
                // The walk ends at the first producer that is not a consumer, the source of the
                // pipeline.
                break;
            }
        }
    }

    public boolean isTopLevel() {
        return true;
    }

    /*
     * Whether data retrieval errors are thrown instead of being rendered as a no-data message.
     */
    public void setErrors(boolean errors) {
        this.errors = errors;
    }

    /*
     * Set a prefix string to be added to all server-communication URLs.
     */
    public void setUrlPrefix(String urlPrefix) {
        Assertion.isNotNull(urlPrefix);
        this.urlPrefix = urlPrefix;
    }

    /*
     * Get the prefix string added to all server-communication URLs. Used to invoke the
     * command servlet.
     */
    public String getUrlPrefix() {
        return urlPrefix;
    }

    public void setFormatBlox(FormatBlox formatBlox) {
        // The previous FormatBlox is deleted even when the same instance is passed in again.
        // Errors during deletion are ignored.
        try {
            if (this.formatBlox != null)
                this.formatBlox.deleteBlox();
        } catch (Exception e) {
        }
        this.formatBlox = formatBlox;
    }

    public FormatBlox getFormatBlox() {
        // A FormatBlox is created lazily and takes the current locale.
        if (formatBlox == null) {
            // we use a private, anonymous Formatblox unless one is already set.
            formatBlox = new FormatBlox();

            // initialize the blox (for the context)
            formatBlox.initializeNewBlox(getBloxContext());

            // copy our locale into the formatblox
            formatBlox.setLocale(getLocale());
        }

        return formatBlox;
    }

    public void setTextBlox(TextBlox textBlox) {
        try {
            if (this.textBlox != null)
                this.textBlox.deleteBlox();
        } catch (Exception e) {
        }

        this.textBlox = textBlox;
    }

    public TextBlox getTextBlox() {
        // A TextBlox is created lazily for this context.
        if (textBlox == null) {
            // we create a private textblox unless one is already set
            textBlox = new TextBlox();

            // initialize the blox (for the context)
            textBlox.initializeNewBlox(getBloxContext());
        }

        return textBlox;
    }

    public void setNoDataMessage(String noData) {
        this.noDataMessage = noData;
    }

    public String getNoDataMessage() {
        // The default message comes from the localized UI strings in the client locale.
        return (this.noDataMessage != null) ? this.noDataMessage : getUIString(1);
    }

    public void setNoDataDueToErrorMessage(String noDataDueToErrorMessage) {
        this.noDataDueToErrorMessage = noDataDueToErrorMessage;
    }

    public String getNoDataDueToErrorMessage() {
        return (this.noDataDueToErrorMessage != null)
                ? this.noDataDueToErrorMessage
                : getUIString(20);
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setReaderMode(boolean mode) {
        this.accessible = mode;
    }

    public boolean getReaderMode() {
        return this.accessible;
    }

    public boolean isInteractive() {
        return interactive;
    }

    /**
     * The old StyleBlox is deleted before the new one is stored, and deletion errors are ignored.
     */
    public void setStyleBlox(StyleBlox pdfStyles) {
        try {
            if (customStyles != null)
                customStyles.deleteBlox();
        } catch (Exception e) {
        }

        customStyles = pdfStyles;
    }

    /**
     * The StyleBlox is created lazily when none is set, so this never returns null.
     */
    public StyleBlox getStyleBlox() {
        if (customStyles == null) {
            customStyles = new StyleBlox();

            customStyles.initializeNewBlox(getBloxContext());
        }

        return customStyles;

    } // getStyleBlox

    public PdfStyleBlox getPdfStyleBlox() {
        return pdfCustomStyles;
    } // getPdfStyleBlox

    public void setPdfStyleBlox(PdfStyleBlox pdfStyles) {
        try {
            if (pdfCustomStyles != null)
                pdfCustomStyles.deleteBlox();
        } catch (Exception e) {
        }

        pdfCustomStyles = pdfStyles;
    } // setPdfStyleBlox

    public ReportRenderFilter getRenderFilter() {
        return renderFilter;
    } // getRenderFilter

    public void setRenderFilter(ReportRenderFilter myRenderFilter) {
        renderFilter = myRenderFilter;
    } // setRenderFilter

    public void setLocale(Locale locale) {
        // A null locale falls back to the JVM default here, but the null is still passed on to the
        // FormatBlox.
        clientLocale = (locale != null) ? locale : Locale.getDefault();
        getFormatBlox().setLocale(locale);
    }

    public java.util.Locale getLocale() {
        return clientLocale;
    }

    public int writeToBFO(Writer out, String documentName) throws CannotWriteException {
        // An existing BFO generator is reused. Any other generator, including the HTML one, is
        // replaced with a PDF generator (type 2).
        if (!(generator instanceof com.zalnenex.view.bfo.BFOGenerator))
            generator = GeneratorFactory.createGenerator(
                    2,
                    documentName,
                    accessible);

        // A fresh StyleBlox merges the screen styles first and the PDF styles second, which
        // presumably lets the PDF settings take precedence. The user's StyleBlox is not modified.
        StyleBlox pdfStyles = new StyleBlox();
        pdfStyles.setStyles(getStyleBlox());
        pdfStyles.setStyles(getPdfStyleBlox());
        generator.setStyles(pdfStyles);

        // We render pdfReports as non-interactive
        boolean saved = isInteractive();
        setInteractive(false);

        // do it!
        int result;
        try {
            result = write(out);
        } finally {
            // reset our interactive state
            setInteractive(saved);

            // reset our generator
            generator = null;
        }

        // return the number of rows written.
        return result;
    }

    private int exceedLimits(IProducer input) {
        // The search walks input links down the pipeline until it finds an RDB result set or
        // reaches a producer that is not a consumer.
        if (input instanceof RDBResultSetDataBlox)
            return ((RDBResultSetDataBlox) input).exceededMaximumRows(); // DataBlox probably
                                                        // not agnostic
        if (input instanceof IConsumer)
            return exceedLimits(((IConsumer) input).getInput());
        return -1;
    }

    /**
     * Perform initial rendering of the receiver to the specified <code>Writer</code>. Note
     * that this method is invoked each time the Blox is rendered onto the page.
     */
    public void render(BloxRequest req, Writer out) throws CannotWriteException {
        // Render the blox
        write(out);

        // Render the portlet link definitions
        try {
            // Link definitions are written after the report markup, once per registered portlet
            // URL.
            for (Iterator i = portletLinkDefs.values().iterator(); i.hasNext();) {
                PortletLinkDefinition def = (PortletLinkDefinition) i.next();
                def.writeDefinitionMarkup(req, out);
            }
        } catch (IOException e) {
            throw createCannotWriteException(e);
        }
    }

    public int write(Writer out) throws CannotWriteException {
        // Recompute the pipeline to refresh our internal data.
        int rowsWritten = 0;
        boolean pdf = generator instanceof BFOGenerator;
        try {
            // Data is fetched here only to surface retrieval errors early. With errors off, the
            // failure is swallowed and getReportBody fetches again and shows the no-data message.
            getInputData();
        } catch (TransformationException te) {
            if (errors)
                throw createCannotWriteException(te);
        }

        try {
            // Initial render should write all the data
            if (interactive) {
                writeEditor(out);
            } else
                rowsWritten = writeReport(out);

            // -1 means no RDB result set in the pipeline hit its row limit. Any other value is the
            // limit, reported to the browser in an alert, but not in PDF output.
            int limit = exceedLimits(getInput());
            if (limit != -1 && !pdf) {
                out.write("<script language=\"javascript\">");
                out.write("alert(\"");
                String[] args = new String[] {
                        String.valueOf(limit)
                };
                out.write(BloxMessages.resource.getString(36,
                        args));
                out.write("\")" + "</script>");
            }
        } catch (Exception ex) {
            throw createCannotWriteException(ex);
        }

        return rowsWritten;
    }

    private CannotWriteException createCannotWriteException(Exception ex) {
        CannotWriteException cwe = new CannotWriteException(ex);
        cwe.setErrorNumber(BloxMessages.resource, 13);
        return cwe;
    }

    public void writeUpdate(Writer writer) throws CannotWriteException {
        try
        // Update should just write the table markup, the editor will handle the rest.
        {
            writeReport(writer);
        } catch (Exception ex) {
            throw createCannotWriteException(ex);
        }
    }

    /* Write out the initial editor display. */
    private void writeEditor(Writer writer) throws IOException {
        // Main report div
        DocumentElement e = new DocumentElement("div");
        e.set("id", getScriptId());
        e.set("class", CLASS_REPORT);

        // Loading message div.
        DocumentElement loadingMessage = new DocumentElement("div");
        loadingMessage.set("class", "loadingmessage");
        loadingMessage.add(new HtmlTextElement(getUIString(18)));

        e.add(loadingMessage);
        e.write(writer);

        // The javascript
        new ScriptElement(URLFactory.toExternalForm(
                "ZalnenexServer",
                JAVASCRIPT_REPORT)).write(writer);

        new ScriptElement(URLFactory.toExternalForm(
                "ZalnenexServer",
                JAVASCRIPT_HOTKEY)).write(writer);

        new ScriptElement(URLFactory.toExternalForm(
                "ZalnenexServer",
                JAVASCRIPT_MENU)).write(writer);

        new ScriptElement(URLFactory.toExternalForm(
                "ZalnenexServer",
                JAVASCRIPT_COMMAND)).write(writer);

        new ScriptElement(URLFactory.toExternalForm(
                "ZalnenexServer",
                JAVASCRIPT_STYLES)).write(writer);

        new ScriptElement(URLFactory.toExternalForm(
                "ZalnenexServer",
                JAVASCRIPT_UTILS)).write(writer);

        new ScriptElement(URLFactory.toExternalForm(
            "ZalnenexServer",
            JAVASCRIPT_ERROR)).write(writer);

        // write out session id to cookie
        BloxContext bloxContext = getBloxContext();
        if (bloxContext != null) {
            // The context id is stored in a session cookie for the whole site path, so script
            // requests carry it.
            String scriptBody = "document.cookie=\"AAS_SessionID=" + bloxContext.getId() + ";path=/\"";
            new ScriptElement(null, scriptBody).write(writer);
        }

        // Write SERVLET_PREFIX to the rendered HTML with the use of JavaScript
        
        // global varibles for all bloxes on the page, using bloxid as key
        String scriptBody = "var " + SERVLET_PREFIX_VARIABLE + "; if(!" + SERVLET_PREFIX_VARIABLE + ") { " + SERVLET_PREFIX_VARIABLE + " = new Array();} "
            + SERVLET_PREFIX_VARIABLE + "['" + getScriptId() + "'] = '" + getUrlPrefix() + "';";
        // global varibles for individual blox, using 'bloxid' constant as key
        scriptBody += SERVLET_PREFIX_VARIABLE + "['bloxid'] = '" + getScriptId() + "';";
        
        (new ScriptElement(null, scriptBody)).write(writer);

        new InputElement(getScriptId()).write(writer);
        // The context menus
        new ColumnContextMenu(this, getScriptId()).write(writer);
        new GroupContextMenu(this, getScriptId()).write(writer);
        new TotalContextMenu(this, getScriptId()).write(writer);

        // The style dialog. The anchor is needed since the dialog is rendered all in pixels,
        // if we don't anchor, it may appear somewhere inconvenient.
        DocumentElement d = new DocumentElement("a");
        d.set("name", "styledialog");
        d.write(writer);
        new StylesDialog(getScriptId()).write(writer);

        // The dragged column indicator, and an initial selection element.
        DocumentElement dragged = new DocumentElement("div");
        dragged.set("id", getScriptId() + ID_DRAGGED_COLUMN);
        dragged.set("class", CLASS_DRAGGED_COLUMN);
        dragged.set("onmousemove", "onDrag( event, this )");
        dragged.set("onmouseup", "onDrop( event, this )");
        dragged.set("onmouseout", "cancelDrag( this )");

        dragged.write(writer);

        DocumentElement selection = new DocumentElement("span");
        selection.set("id", getScriptId() + ID_SELECTION_ELEMENT);
        selection.set("class", "selected");
        selection.write(writer);

        // The IFrame for sending XML-RPC commands back to the server.

        new IFrameElement(getScriptId()).write(writer);
    }

    public void saveBookmark(int bookmarkLocation,
                String bookmarkName,
                String description,
                String repositoryType) throws ServerBloxException {
        PersistenceBlox bloxPersist = new PersistenceBlox();
        BookmarkRepository bookmarkPersist = new BookmarkRepository();

        try {
            // set the blox and persister
            bloxPersist.setRepository(bookmarkPersist);
            bloxPersist.setBlox(this);

            // allow the repository to save the bookmark
            bloxPersist.saveBookmark(bookmarkLocation, bookmarkName, description, repositoryType);
        } catch (PersistenceException pe) // repository-specific exception thrown
        {
            throw new ServerBloxException(pe); // re-throw the general exception
        }
    } // saveBookmark

    public void loadBookmark(int bookmarkLocation,
                String bookmarkName,
                String repositoryType) throws ServerBloxException {
        PersistenceBlox bloxPersist = new PersistenceBlox();
        BookmarkRepository bookmarkPersist = new BookmarkRepository();

        // Loading first tears down the pipeline and state, so the bookmark is restored into a
        // clean blox.
        try {
            // reset the blox to recycle it before loading
            deletePipeline();
            reset();

            // set the blox and persister
            bloxPersist.setRepository(bookmarkPersist);
            bloxPersist.setBlox(this);

            // allow the repository to load the bookmark
            bloxPersist.loadBookmark(bookmarkLocation, bookmarkName, repositoryType);
        } catch (PersistenceException pe) // repository-specific exception thrown
        {
            throw new ServerBloxException(pe); // re-throw the general exception
        }
    } // loadBookmark

    public void deleteBookmark(int bookmarkLocation,
                String bookmarkName,
                String repositoryType) throws ServerBloxException {
        PersistenceBlox bloxPersist = new PersistenceBlox();
        BookmarkRepository bookmarkPersist = new BookmarkRepository();

        try {
            // set the blox and persister
            bloxPersist.setRepository(bookmarkPersist);
            bloxPersist.setBlox(this);

            // allow the repository to delete the bookmark
            bloxPersist.deleteBookmark(bookmarkLocation, bookmarkName, repositoryType);
        } catch (PersistenceException pe) // repository-specific exception thrown
        {
            throw new ServerBloxException(pe); // re-throw the general exception
        }
    } // deleteBookmark

    public String[] listBookmarks(int bookmarkLocation,
                String repositoryType) throws ServerBloxException {
        PersistenceBlox bloxPersist = new PersistenceBlox();
        BookmarkRepository bookmarkPersist = new BookmarkRepository();

        try {
            // set the blox and persister
            bloxPersist.setRepository(bookmarkPersist);
            bloxPersist.setBlox(this);

            // allow the repository to do the listing
            return bloxPersist.listBookmarks(bookmarkLocation, repositoryType);
        } catch (PersistenceException pe) // repository-specific exception thrown
        {
            throw new ServerBloxException(pe); // re-throw the general exception
        }
    } // listBookmarks

    private String getUIString(int id) {
        return ReportBloxUI.getString(id, clientLocale);
    }

    //
    // Output writing methods.
    //

    // Write out the report markup. Initially, this will be a full report,
    // thereafter it will be replaced with result of executing a javascript command.

    private int writeReport(Writer writer)
            throws CoordinateOutOfBoundsException,
            IOException,
            TransformationException,
            CannotWriteException {
        // A generator left over from writeToBFO is kept, which is how the BFO path reaches the PDF
        // branch below.
        if (generator == null) {
            generator = GeneratorFactory.createGenerator(
                    1, "", accessible);

            generator.setStyles(getStyleBlox());
        }

        if (isInteractive()) {
            ArrayList report = getReportBody();
            fillGenerator(generator, report);
        } else {
            if (generator instanceof com.zalnenex.view.bfo.BFOGenerator) {
                DocumentElement contentContainer = ((com.zalnenex.view.bfo.BFOGenerator) generator).createPdfContainer();
                DocumentElement reportContainer = generator.createReportContainer(getScriptId(),
                        CLASS_REPORT);
                fillContainer(reportContainer, getReportBody());

                contentContainer.add(reportContainer);
                generator.add(contentContainer);
            } else {
                // The report container.
                DocumentElement reportContainer = generator.createReportContainer(getScriptId(),
                        CLASS_REPORT);
                fillContainer(reportContainer, getReportBody());

                generator.add(reportContainer);
            }
        }

        // Write out the doc
        int rowCount = generator.write(writer);

        // The generator is dropped after every write, so each render builds a new document with
        // current styles.
        resetGeneratorContainer();

        return rowCount;
    }

    // Fill a generator with the components of the body of the report.
    private void fillGenerator(AbstractGenerator gen, ArrayList container) {
        for (int i = 0; i < container.size(); i++)
            gen.add((DocumentElement) container.get(i));
    }

    // Fill a container with the components of the body of the report.
    private void fillContainer(DocumentElement container, ArrayList body) {
        for (int i = 0; i < body.size(); i++)
            container.add((DocumentElement) body.get(i));
    }

    private ArrayList getReportBody()
            throws CoordinateOutOfBoundsException, IOException, TransformationException {
        boolean rows = false;
        IDataSet data = null;
        TransformationException storedException = null;
        try {
            data = getInputData();
            rows = areThereRows(data);
        } catch (TransformationException te) {
            if (errors)
                throw te;
            storedException = te;
        }

        // A stored exception is reported by appending the error message to the no-data message.
        // When errors is true the exception has already been rethrown and this branch is never
        // reached with it.
        if (!rows) {
            DocumentElement noData;
            if (storedException != null) {
                String message = getNoDataMessage() + ": " + getNoDataDueToErrorMessage();
                noData = generator.createBlockMessage(message);
            } else {
                noData = generator.createBlockMessage(getNoDataMessage());
            }
            ArrayList noDataVector = new ArrayList();
            noDataVector.add(noData);

            return noDataVector;
        }

        return writeData(data);
    }

    private boolean areThereRows(IDataSet data) throws TransformationException {
        if (data == null || data.getDimensionCount() < 1)
            return false;
        // getNumberOfRows returns 0 on any exception while reading the input, so an unreadable
        // pipeline is also treated as having no rows.
        if (getNumberOfRows() == 0)
            return false;

        // A two-dimension result whose row dimension holds only the filler member "*" counts as
        // empty, so the no-data message is shown instead of an empty table.
        if (data.getDimensionCount() == 2)
            if (data.getDimension(1).getMemberCount() == 1)
                if (DUMMY_VALUE.equals(data.getDimension(1).getRoot().getName()))
                    return false;

        // For a hierarchical row dimension, rows exist only if it has at least one member.
        if (data.getDimensionCount() > 1 && data.getDimension(1).isHierarchical())
            return (data.getDimension(1).getMemberCount() > 0);

        return true;
    }

    private void resetGeneratorContainer() {
        generator = null;
    }

    private ArrayList writeData(IDataSet data)
            throws IOException, TransformationException, CoordinateOutOfBoundsException {
        // Cheat for now: just use the outermost dimension to create
        // a part for each column.
        int cols = data.getDimension(0).getMemberCount();

        // Create the table and add the column headers
        ITableElement table = generator.createTable(cols, new String[] {
            "3cm"
        });

        ArrayList topLevelReport = new ArrayList();

        // if second dimension is hierarchical, we will need to write out
        // nested row groups.
        if (data.getDimensionCount() > 1) {
            IDimension firstRow = data.getDimension(1);
            if (firstRow.isHierarchical()) {
                // Recursion starts at the root with a one-element counter at 0. A root named "*"
                // gets no header row (see groupHasParent).
                topLevelReport.add(addGroup(
                        topLevelReport,
                        table,
                        data,
                        firstRow.getRoot(),
                        new int[1],
                        cols)); // coords
            } else {
                addFlatData(table, data);
                topLevelReport.add(table);
            }
        }
        // only one dimension: don't print the second
        else {
            // With a single dimension there is only one data row, at coordinate 0, so no row
            // header is printed.
            int[] coordinates = new int[data.getDimensionCount()];
            table.addColumnHeaderRow(getColumnHeaders(data, false));
            table.addBodyRow(getDataRow(data, coordinates, false));

            topLevelReport.add(table);
        }

        return topLevelReport;
    }

    // Two-dimensional data without a hierarchical dimension. Can be added as a single
    // table.
    private void addFlatData(ITableElement table, IDataSet data)
            throws TransformationException, CoordinateOutOfBoundsException {
        table.addColumnHeaderRow(getColumnHeaders(data, true));
        int[] coordinates = new int[data.getDimensionCount()];

        // Now add a row for each member of the outer dimension.
        int rows = data.getDimension(1).getMemberCount();
        for (int i = 0; i < rows; i++) {
            coordinates[1] = i;
            // Odd-numbered rows are marked as alternate, giving striping that starts with a normal
            // row at index 0.
            table.addBodyRow(getDataRow(data, coordinates, (i % 2) != 0));
        }
    }

    // Add a parent group row and then it's child group /and/ grandchild/detail rows.
    private ITableElement addGroup(
            ArrayList report,
            ITableElement table,
            IDataSet data,
            IMember principal,
            int[] coordinates,
            int cols)
            throws TransformationException, IOException, CoordinateOutOfBoundsException {
        // output can be replaced during recursion by the leaf table or by the last child group
        // table. Totals and footer rows are therefore appended to whichever table was current
        // last, and the caller carries that table on.
        ITableElement output = table;
        // coordinates[0] is shared across the recursion as a running row counter. Its value on
        // entry is the row used for this group's header and footer substitutions.
        int previousCol = coordinates[0];
        // We're beyond the single root node, add a row for this
        // member's group.
        if (groupHasParent(principal))
            output.addGroupHeaderRow(getGroupHeader(principal, cols, data, previousCol));

        // Now check to see if the current member has sons or daughters:
        // if it does, print out it's children group tables, along with their data.
        int sons = principal.getChildCount();
        if (sons > 0) {
            // Does this have children or just data?
            if (principal.getChild(0).isLeafNode()) {
                DocumentElement columnHeaders;
                // if we just started, don't begin child group with headers.
                if (report.size() == 0) {
                    report.add(output);
                    output = generator.createTable(cols, new String[] {
                        "3cm"
                    });
                    columnHeaders = getColumnHeaders(data, true);
                } else {
                    columnHeaders = getColumnHeaders(data, false);
                }
                output.addColumnHeaderRow(columnHeaders);
                int[] rowCoords = new int[data.getDimensionCount()];

                for (int i = 0; i < sons; i++) {
                    // Detail rows take their row coordinate from the shared counter,
                    // pre-incremented. For example, a group entered with the counter at 4 and
                    // three leaf children uses rows 5, 6 and 7, and leaves the counter at 7.
                    rowCoords[1] = ++coordinates[0];

                    output.addBodyRow(getDataRow(data, rowCoords, (i % 2) != 0));
                }
            } else {
                for (int i = 0; i < sons; i++) {
                    // Each child group advances the counter once, for the child member's own row,
                    // before recursing into it.
                    coordinates[0]++;
                    // The next row group
                    IMember son = principal.getChild(i);
                    // Create a row for each child member in the tree
                    ITableElement childGroup = output.createGroupTable();
                    // The child group table is created from the current output, but the
                    // recursion's return value replaces output. The next sibling therefore nests
                    // from the table the previous sibling ended with.
                    output = addGroup(report, childGroup, data, son, coordinates, cols);
                }
            }
        }

        // Now add the footer totals and any footer text
        output.addBodyRow(getGroupTotals(data, principal, cols));

        output.addBodyRow(getGroupFooter(principal, cols, data, previousCol));

        return output;
    }

    private boolean groupHasParent(IMember group) {
        // The top-most group has a dummy member name as a filler.
        return !(DUMMY_VALUE.equals(group.getName()));
    }

    // Write out total values for each column of the current group.
    private DocumentElement getGroupTotals(IDataSet data, IMember totalsFor, int cols)
            throws CoordinateOutOfBoundsException, TransformationException {
        IDimension columns = data.getDimension(0);
        IDimension group = data.getDimension(1);
        FormatBlox formatTool = getFormatBlox();

        // The row number will be the index of the totalsFor member,
        // in the second dimension of the result set.
        int row = group.getMemberCoordinate(totalsFor);

        int level = totalsFor.getLevel();

        DocumentElement totalRow = generator.createGroupTotalRowElement(level);
        for (int i = 0; i < cols; i++) {
            ITextElement totalCell = generator.createTextElement();
            int[] coordinates = new int[] {
                    i,
                    row
            };
            // Format the captions and data for the cell
            String totalText = getTextBlox().getGroupTotalText(
                    totalsFor.getLevel(),
                    columns.getMember(i).getUniqueName());

            String formatted = formatTool.format(data, coordinates, true);
            String mask = substituteValue(totalText, formatted, data, row, true);
            mask = substituteMember(mask, group.getMember(row));

            if (renderFilter != null)
                mask = renderFilter.getGroupTotalText(mask, i, level, totalsFor, data);

            // Interactive total cells are wrapped in the edit span only when there is a formatted
            // value, so empty totals are not offered for editing.
            String value = (interactive && !"".equals(formatted)) ? EDIT_SPAN_START + mask + EDIT_SPAN_END
                    : mask;
            totalCell.set(value);

            Object cellValue = data.getValue(coordinates);

            List styles = new ArrayList();
            if (cellValue instanceof Number && ((Number) cellValue).doubleValue() < 0)
                styles.add("negative");

            styles.add(StyleBlox.getGroupTotalArea(level));
            String styleString = generator.getStyle((String[]) styles.toArray(new String[styles.size()]));

            IDocumentElement cell = generator.getGroupTotalElement(
                    level,
                    i,
                    styleString,
                    startTabIndex++,
                    isInteractive());

            cell.add(totalCell);
            totalRow.add(cell);

            if (isInteractive())
                cell.set(MASK_ATTRIBUTE,
                        URLEncoder.encodeURIComponent(totalText).replace('+', ' '));
            // transform + to spaces in props.
        }

        return totalRow;
    }

    // Write out the column header row.
    private DocumentElement getColumnHeaders(IDataSet data, boolean makeHead)
            throws TransformationException {
        IDimension columns = data.getDimension(0);

        int cols = columns.getMemberCount();
        String style = generator.getStyle(new String[] {
            "header"
        });
        DocumentElement rowElement = null;
        DocumentElement parent = null;
        // A BFO thead wrapper is added only when requested, so a repeated header inside a later
        // group table is not marked as a table head.
        if (generator instanceof com.zalnenex.view.bfo.BFOGenerator && makeHead)
            parent = ((com.zalnenex.view.bfo.BFOGenerator) generator).createTheadElement();

        if (isInteractive()) {
            rowElement = generator.createColumnHeaderRowElement(
                    cols,
                    style,
                    startTabIndex,
                    true);
            // Interactive headers reserve one tab index per column, so later group and total cells
            // continue after them.
            startTabIndex += cols;
        } else {
            rowElement = generator.createColumnHeaderRowElement(
                    cols,
                    style,
                    startTabIndex,
                    false);
        }

        for (int i = 0; i < cols; i++) {
            IDocumentElement member = rowElement.getChild(i);
            IMember column = columns.getMember(i);

            ITextElement text = generator.createTextElement();
            String headerText = getTextBlox().getColumnHeaderText(column.getUniqueName());
            String mask = substituteMember(headerText, column);
            if (renderFilter != null)
                mask = renderFilter.getColumnHeaderText(mask, i, column, data);

            text.set(mask);

            String areaStyle = StyleBlox.getColumnHeaderArea(column.getUniqueName());
            member.set("style", generator.getStyle(new String[] {
                areaStyle
            }));
            if (isInteractive())
                member.set(MASK_ATTRIBUTE, URLEncoder.encodeURIComponent(headerText).replace('+', ' '));

            member.add(text);
        }

        if (parent != null) {
            parent.add(rowElement);
            return parent;
        }

        return rowElement;
    }

    // Write out a group row with the member's name in the first column.
    private DocumentElement getGroupHeader(IMember member, int cols, IDataSet data, int row) {
        int level = member.getLevel();
        String style = generator.getStyle(new String[] {
            StyleBlox.getGroupHeaderArea(level)
        });
        DocumentElement groupRow = generator.createGroupHeaderRowElement(
                level,
                cols,
                style,
                startTabIndex++,
                isInteractive());

        ITextElement groupName = generator.createTextElement();

        // format with a text blox.
        String groupText = getTextBlox().getGroupHeaderText(level);
        groupText = substituteMember(groupText, member);
        // formatted values are never used in this case, just show empty value
        String missingValue = getFormatBlox().format(MissingValue.getValue());
        groupText = substituteValue(groupText, missingValue, data, row, true);
        if (renderFilter != null)
            groupText = renderFilter.getGroupHeaderText(groupText, level, member, data);

        groupName.set(groupText);
        groupRow.getChild(0).add(groupName);

        return groupRow;
    }

    private DocumentElement getGroupFooter(IMember member, int cols, IDataSet data, int row) {
        int level = member.getLevel();
        String style = generator.getStyle(new String[] {
            StyleBlox.getGroupFooterArea(level)
        });
        DocumentElement groupRow = generator.createGroupFooterRowElement(
                level,
                cols,
                style,
                isInteractive());

        ITextElement groupName = generator.createTextElement();

        // The footer text is left empty.
        String groupText = "";
        groupName.set(groupText);

        groupRow.getChild(0).add(groupName);

        return groupRow;

    }

    // For every member of the outermost dimension, write out the data value for the
    // provided set of coordinates.
    private DocumentElement getDataRow(IDataSet data, int[] coordinates, boolean isAlternate)
            throws CoordinateOutOfBoundsException, TransformationException {
        int cols = data.getDimension(0).getMemberCount();

        DocumentElement row = generator.createDataRowElement(isAlternate);

        for (int i = 0; i < cols; i++) {
            // The caller's coordinates array is overwritten in slot 0 for each column, so the
            // array must not be shared with anything that expects it unchanged.
            coordinates[0] = i;
            row.add(getCell(data, coordinates));
        }

        return row;
    }

    private DocumentElement getCell(IDataSet result, int[] coordinates)
            throws CoordinateOutOfBoundsException, TransformationException {
        // Keep the temporary value here for styling
        Object cellValue = result.getValue(coordinates);

        IMember column = result.getDimension(0).getMember(coordinates[0]);

        List styles = getValueStyles(cellValue);

        // Style both the data area, and its column
        styles.add("data");
        styles.add(StyleBlox.getColumnArea(column.getUniqueName()));

        String styleString = generator.getStyle((String[]) styles.toArray(new String[styles.size()]));

        // Get value
        String value = getFormatBlox().format(result, coordinates);
        String mask = getTextBlox().getDataText(column.getUniqueName());

        // Only data with a row coordinate can resolve <value member=.../> tags. For
        // one-dimensional data the mask is discarded and the formatted value is shown as is.
        if (coordinates.length > 1) {
            mask = substituteValue(mask, value, result, coordinates[1], false);
        } else
            mask = value;

        if (renderFilter != null)
            mask = renderFilter.getCellText(mask, column, result, coordinates);

        return generator.createDataCellElement(mask, styleString, Integer.toString(coordinates[0]), cellValue);
    }

    private ArrayList getValueStyles(Object cellContents) {
        ArrayList styles = new ArrayList();

        if (cellContents instanceof MissingValue)
            styles.add("missing");

        if (cellContents instanceof Number)
            styles.add("numeric");

        if ((cellContents instanceof Number) && (((Number) cellContents).doubleValue() < 0))
            styles.add("negative");

        if (cellContents instanceof Date)
            styles.add("date");

        if (cellContents instanceof String)
            styles.add("text");

        return styles;
    }

    // If any of the member placeholders are in a mask string, replace them with an actual
    // value.

    private String substituteMember(String mask, IMember m) {
        int index = 0;

        // Try to optimize common case
        if (mask.equals(MEMBER_TAG))
            return m.getName();

        mask = TextFormat.replace(mask, MEMBER_TAG, m.getName());

        // Search for arbitrary level(-ish) references.
        // Start at the beginning of the string each time, since matches for levels may
        // be in order different from matches for the shorter tags.
        while ((index = mask.indexOf("<" + MEMBER_TAG_NAME, index)) >= 0) {
            // Found a tag. Is it a shorter or a longer one?
            int end = mask.indexOf("/>", index);
            // indexOf returns -1 when no "/>" follows, so end < index means the tag is unclosed;
            // advancing by one keeps the loop moving instead of rescanning the same position
            // forever.
            if (end < index) // tag is never closed, skip past it
            {
                index++;
                continue;
            }
            // A bare tag such as "<member />" has only whitespace between the name and "/>", so it
            // takes the current member's name. Because the text is spliced in place and index is
            // not advanced, a member name that itself contains "<member/>" would be substituted
            // again.
            if (isWhitespace(mask, index + MEMBER_TAG_NAME.length() + 1, end)) {
                mask = mask.substring(0, index)
                        + m.getName()
                        + mask.substring(end + 2);
                continue;
            }
            // Try to get a level out
            String levelCoord = getAttributeValue(mask.substring(index, end),
                    LEVEL_ATTRIBUTE);
            // A tag with no level attribute is left in the output unchanged; moving index to end
            // stops it being matched again.
            if (levelCoord == null) {
                index = end;
                continue; // bad tag, skip past it
            }

            // A level that is not a number, or one deeper than the current member (findLevelMember
            // throws), leaves the tag in place. For example, <member level="-1"/> stays in the
            // text.
            try {
                int level = Integer.parseInt(levelCoord);
                IMember levelMember = findLevelMember(level, m);

                // The ancestor's name replaces the whole tag, from "<member" through the closing
                // "/>" (end + 2).
                mask = mask.substring(0, index)
                        + levelMember.getName()
                        + mask.substring(end + 2);
            } catch (Exception e) {
                // Invalid inclusion of a <member> tag with level attribute e.g. <member
                // level="-1"/>
                index = end;
            }
        }
        return mask;
    }

    private String substituteValue(String mask, String value, IDataSet result, int col, boolean isTotal) {
        int index = 0;

        // Try to optimize common case
        if (mask.equals(VALUE_TAG))
            return value;

        mask = TextFormat.replace(mask, VALUE_TAG, value);

        // Search for arbitrary member( -ish) references.
        // Start at the beginning of the string each time, since matches for levels may
        // be in order different from matches for the shorter tags.
        while ((index = mask.indexOf("<" + VALUE_TAG_NAME, index)) >= 0) {
            // Found a tag. Is it a shorter or a longer one?
            int end = mask.indexOf("/>", index);
            // As in substituteMember, -1 from indexOf marks an unclosed tag; stepping one
            // character avoids an endless loop.
            if (end < index) // tag is never closed, skip past it and try again
            {
                index++;
                continue;
            }
            // Only whitespace before "/>" marks a bare value tag, which takes the already
            // formatted value of the current cell.
            if (isWhitespace(mask, index + VALUE_TAG_NAME.length() + 1, end)) {
                mask = mask.substring(0, index)
                        + value
                        + mask.substring(end + 2);
                continue;
            }
            // Try to get a member out
            String name = getAttributeValue(mask.substring(index, end),
                    MEMBER_ATTRIBUTE);
            // A tag without a member attribute is left in the text, and the scan resumes after it.
            if (name == null) {
                index = end;
                continue; // bad tag, skip past it.
            }

            String memberValue = null;
            try {
                memberValue = getFormattedValue(name, result, col, isTotal);
            } catch (TransformationException ex) {
                // Invalid inclusion of a <value> tag
            }
            // An unknown member or an unformattable value leaves the tag visible in the output
            // instead of failing the whole render.
            if (memberValue == null) {
                index = end;
                continue;
            }

            mask = mask.substring(0, index)
                    + memberValue
                    + mask.substring(end + 2);
        }

        return mask;
    }

    // Returns the formatted value of the named member, or null if the member is unknown
    // or the value cannot be formatted.
    private String getFormattedValue(String memberName, IDataSet result, int col, boolean isTotal)
            throws TransformationException {
        // The name from the mask is quoted before lookup so that it matches the unique-name form
        // used by the dimension.
        memberName = Member.quoteMemberName(memberName);
        // The name is looked up in dimension 0, the column dimension, even though the variable is
        // called rows. The result becomes the first coordinate, and col supplies the second, which
        // is the row index from the callers.
        IDimension rows = result.getDimension(0);
        int rowIndex = rows.getMemberIndexByUniqueName(memberName);

        if (rowIndex < 0)
            return null;
        int[] coords = new int[] {
                rowIndex,
                col
        };

        try {
            return getFormatBlox().format(result, coords, isTotal);
        } catch (Exception ex) {
            return null;
        }
    }

    // Get the value of the provided attribute in the string.

    private String getAttributeValue(String mask, String attrName) {
        // This is a plain substring search rather than a parse. The first occurrence of attrName
        // anywhere in the tag text wins, and the value is whatever sits between the next two
        // double quotes. Single-quoted values return null.
        int index = mask.indexOf(attrName);
        if (index < 0) // attribute name not found in tag
            return null;

        index = mask.indexOf('=', index);
        if (index < 0) // equal sign not found in tag
            return null;

        int valueStart = mask.indexOf('"', index);
        if (valueStart < 0) // attribute value not found
            return null;

        int valueEnd = mask.indexOf('"', valueStart + 1);
        if (valueEnd < 0) // unclosed quote string?
            return null;

        return mask.substring(valueStart + 1, valueEnd);
    }

    // Is everything between startIndex and endIndex just spaces?

    private boolean isWhitespace(String s, int startIndex, int endIndex) {
        for (int i = startIndex; i < endIndex; i++)
            if (!Character.isWhitespace(s.charAt(i)))
                return false;

        return true;
    }

    private IMember findLevelMember(int level, IMember m) {
        // A member cannot be asked for a deeper level than its own. The exception here is caught
        // by substituteMember, which then leaves the tag unreplaced.
        if (m.getLevel() < level)
            throw new IllegalStateException();

        IMember temp = m;
        // The walk climbs parents until the requested level is reached. For example, a member at
        // level 3 asked for level 1 climbs two parents.
        while (temp.getLevel() > level)
            temp = temp.getParent();

        return temp;
    }

    public void deliverCommand(ICommand command) throws com.zalnenex.rpc.CommandException {
        dispatcher.executeCommand(this, command);
    }

    protected void generateXMLProperties(Writer out) throws IOException {
        super.generateXMLProperties(out);

        // Write out sub-Bloxs, all app state, but no data.
        getTextBlox().generateXMLDescription(out);

        if (noDataMessage != null) {
            writeXmlParameter(out, NO_DATA_MSG, noDataMessage);
        }

        if (noDataDueToErrorMessage != null) {
            writeXmlParameter(out, NO_DATA_DUE_TO_ERROR_MSG, noDataDueToErrorMessage);
        }

        writeXmlParameter(out, INTERACTIVE, isInteractive());
        writeXmlParameter(out, ACCESSIBILITY, accessible);

        getFormatBlox().generateXMLDescription(out);

        // getStyleBlox never returns null, so this check always passes.
        if (getStyleBlox() != null)
            getStyleBlox().generateXMLDescription(out);

        if (pdfCustomStyles != null)
            pdfCustomStyles.generateXMLDescription(out);
    }

    // Tags for our publishing information.
    private static String INTERACTIVE = "interactive";

    private static String ACCESSIBILITY = "accessibility";

    private static String NO_DATA_MSG = "noDataMessage";

    private static String NO_DATA_DUE_TO_ERROR_MSG = "noDataDueToErrorMessage";

    protected void restoreXmlParameters(AbstractReportBlox.RestorationContext cc) throws NestedException {
        // Gotta reset the blox
        super.restoreXmlParameters(cc);

        // Retrieve our child blox definitions
        Node node = cc.getBloxDefinition(TextBlox.class.getName());
        // With no saved TextBlox, a new one takes its parameters directly from the context.
        if (node == null) {
            textBlox = new TextBlox();
            textBlox.restoreCustomXmlParameters(cc);
        } else {
            Object o = restoreBloxFromXml(this, node);
            Assertion.isTrue(o instanceof TextBlox);
            textBlox = (TextBlox) o;
        }

        String s = cc.getParameter(NO_DATA_MSG);
        if (s != null)
            setNoDataMessage(s);

        s = cc.getParameter(NO_DATA_DUE_TO_ERROR_MSG);
        if (s != null)
            setNoDataDueToErrorMessage(s);

        // Restore the prettyness attributes
        setReaderMode(cc.getParameterBoolean(ACCESSIBILITY));
        setInteractive(cc.getParameterBoolean(INTERACTIVE));

        // Retrieve our child blox definitions
        node = cc.getBloxDefinition(FormatBlox.class.getName());
        // The FormatBlox definition is required, and its absence fails the assertion.
        Assertion.isNotNull(node);
        Object o = restoreBloxFromXml(this, node);
        Assertion.isTrue(o instanceof FormatBlox);
        formatBlox = (FormatBlox) o;

        // Retrieve our child blox definitions
        node = cc.getBloxDefinition(StyleBlox.class.getName());
        // A missing StyleBlox or PdfStyleBlox definition leaves the field null. Style blox is then
        // recreated lazily, but the PDF style blox stays null.
        if (node == null) {
            customStyles = null;
        } else {
            o = restoreBloxFromXml(this, node);
            Assertion.isTrue(o instanceof StyleBlox);
            customStyles = (StyleBlox) o;
        }

        // Retrieve our child blox definitions
        node = cc.getBloxDefinition(PdfStyleBlox.class.getName());
        if (node == null) {
            pdfCustomStyles = null;
        } else {
            o = restoreBloxFromXml(this, node);
            Assertion.isTrue(o instanceof PdfStyleBlox);
            pdfCustomStyles = (PdfStyleBlox) o;
        }

    }

    //
    // PDF support
    //

    private PdfStyleBlox createPdfStyleBlox() {
        PdfStyleBlox css = new PdfStyleBlox();
        // The default PDF page is 8.5 by 11 inches, portrait, with 1 inch top and bottom margins
        // and 1.25 inch side margins.
        css.setStyle("width", "8.5in");
        css.setStyle("height", "11in");
        css.setStyle(BFOTagConstant.TOP, "1in");
        css.setStyle(BFOTagConstant.BOTTOM, "1in");
        css.setStyle(BFOTagConstant.RIGHT, "1.25in");
        css.setStyle(BFOTagConstant.LEFT, "1.25in");
        css.setStyle(BFOTagConstant.HEADER_VISIBLE, "true");
        css.setStyle(BFOTagConstant.FOOTER_VISIBLE, "true");
        css.setStyle(BFOTagConstant.LOGO_SOURCE,
                "http://localhost/ZalnenexServer/report/logo.gif");
        css.setStyle(BFOTagConstant.PORTRAIT, "true");
        return css;
    }

    /**
     * A one-dimension result counts as one row. Any failure reading the input counts as zero.
     */
    public int getNumberOfRows() {
        try {
            if (getInput().getData().getDimensionCount() == 1)
                return 1;
            return getInput().getData().getDimension(1).getMemberCount();
        } catch (Exception e) {
            return 0;
        }
    } // getNumberOfRows()

    public int getNumberOfColumns() {
        try {
            return getInput().getData().getDimension(0).getMemberCount();
        } catch (Exception e) {
            return 0;
        }
    } // getNumberOfColumns()

    // Portlet support

    public void addPortletLinkDefinition(String portletURL, PortletLinkDefinition def) {
        // Ensure our collection does not contain an entry with the portlet URL
        if (portletLinkDefs.containsKey(portletURL))
            throw new InvalidBloxStateException(-14702,
                    new String[] {
                            portletURL,
                            bloxName
                    });

        portletLinkDefs.put(portletURL, def);
    }

    public PortletLinkDefinition getPortletLinkDefinition(String portletURL) {
        return (PortletLinkDefinition) portletLinkDefs.get(portletURL);
    }

    public void removePortletLinkDefinition(String portletURL) {
        portletLinkDefs.remove(portletURL);
    }

    public PortletLink getPortletLink(String portletURL) {
        PortletLinkDefinition def = getPortletLinkDefinition(portletURL);

        // Early validation
        if (def == null)
            throw new InvalidArgumentException(
                    -14703,
                    new String[] {
                            portletURL,
                            bloxName
                    });

        return def.getPortletLink();
    }

    //
    // Private helper classes
    //

    // Popup for editing string values

    private static class InputElement {
        private String id;

        public InputElement(String scriptId) {
            this.id = scriptId + ID_EDITOR;
        }

        public void write(Writer out) throws IOException {
            out.write("\n" + "<input " + "id='" + id + "' " + "class='" + CLASS_EDITOR + "' "
                    + "type='textarea' "
                    + "style='display: none; position: absolute'"
                    + "></input>\n");
        }
    }

    // Iframe for client-server RPC

    class IFrameElement {
        private String id;

        public IFrameElement(String scriptId) {
            this.id = scriptId + ID_IFRAME;
        }

        public void write(Writer out) throws IOException {
            out.write("\n  <iframe\n");
            out.write("\tid='" + id + "'");
            out.write("\tstyle='visibility: hidden; height:1px;width:1px;'");
            out.write("\ttitle='Hidden server communication frame - please ignore the contents of this frame.'");
            // The frame loads the command servlet targeted at this blox, using the same URL prefix
            // as the scripts.
            out.write("\tsrc='" + getUrlPrefix() + "/cmd?target=" + getScriptId() + "'>");
            out.write("</iframe>\n");
        }
    }

    // GroupSelection context menu
    static class GroupContextMenu extends ContextMenuElement {
        // Commands which are passed to the javascript GroupMenu constructor,
        private final static String GROUP_REMOVE = "removeGroup( getMenuTarget( this, event ) )";

        private final static String GROUP_STYLE_DIALOG = "showStyleDialog( getMenuTarget( this, event ) )";

        private final ReportBlox owner;

        GroupContextMenu(ReportBlox r, String scriptId) {
            super(scriptId + ID_GROUP_MENU);
            owner = r;

            // Action
            add(new MenuItem(r.getUIString(6),
                    0,
                    GROUP_REMOVE));

            // Reader mode hides the style dialog.
            if (!(r.accessible)) {
                add(new Separator());
                add(new MenuItem(r.getUIString(9),
                        2,
                        GROUP_STYLE_DIALOG));
            }
        }
    }

    // TotalSelection context menu

    static class TotalContextMenu extends ContextMenuElement {
        // Commands used for the TotalMenu:
        private final static String TOTAL_ALTER_SUM = "setAggregation( getMenuTarget( this, event ), \"sum\" )";

        private final static String TOTAL_ALTER_COUNT = "setAggregation( getMenuTarget( this, event ), \"count\" )";

        private final static String TOTAL_ALTER_AVERAGE = "setAggregation( getMenuTarget( this, event ), \"average\" )";

        private final static String TOTAL_ALTER_MIN = "setAggregation( getMenuTarget( this, event ), \"min\" )";

        private final static String TOTAL_ALTER_MAX = "setAggregation( getMenuTarget( this, event ), \"max\" )";

        private final static String TOTAL_ALTER_NONE = "setAggregation( getMenuTarget( this, event ), \"none\" )";

        private final static String TOTAL_ALTER_EDIT = "edit( getMenuTarget( this, event ) )";

        private final static String TOTAL_ALTER_EDIT_REAL = "edit_ReaderMode(  this, event  )";

        private final static String TOTAL_STYLE_DIALOG = "showStyleDialog( getMenuTarget( this, event ) )";

        private final ReportBlox owner;

        TotalContextMenu(ReportBlox r, String scriptId) {
            super(scriptId + ID_TOTAL_MENU);
            owner = r;

            // Aggregation Functions
            add(new MenuItem(r.getUIString(10),
                    0,
                    TOTAL_ALTER_SUM));
            add(new MenuItem(r.getUIString(11),
                    1,
                    TOTAL_ALTER_COUNT));
            add(new MenuItem(r.getUIString(12),
                    2,
                    TOTAL_ALTER_AVERAGE));
            add(new MenuItem(r.getUIString(13),
                    3,
                    TOTAL_ALTER_MIN));
            add(new MenuItem(r.getUIString(14),
                    4,
                    TOTAL_ALTER_MAX));

            // Reader mode drops the "none" aggregation and the style item, and uses the
            // reader-mode edit action at position 6.
            if (!(r.accessible)) {
                add(new MenuItem(r.getUIString(17),
                        5,
                        TOTAL_ALTER_NONE));
                add(new Separator());
                add(new MenuItem(r.getUIString(19),
                        7,
                        TOTAL_ALTER_EDIT));
                add(new MenuItem(r.getUIString(9),
                        8,
                        TOTAL_STYLE_DIALOG));
            } else {
                add(new Separator());
                add(new MenuItem(r.getUIString(19),
                        6,
                        TOTAL_ALTER_EDIT_REAL));
            }
        }
    }

    // ColumnSelection context menu
    static class ColumnContextMenu extends ContextMenuElement {
        // Commands used for the ColumnMenu:
        private final static String COLUMN_SORT = "sort( getMenuTarget( this, event ) )";

        private final static String COLUMN_HIDE = "hide( getMenuTarget( this, event ) )";

        private final static String COLUMN_SHOW_ALL = "showAll( getMenuTarget( this, event ) )";

        private final static String COLUMN_ALTER_GRAPH = "edit( getMenuTarget( this, event ) )";

        private final static String COLUMN_ALTER_GRAPH_REAL = "edit_ReaderMode(  this, event  )";

        private final static String COLUMN_REMOVE_GROUP = "removeAllGroups( getMenuTarget( this, event ) )";

        private final static String COLUMN_GROUP = "group( getMenuTarget( this, event ) )";

        private final static String COLUMN_STYLE_DIALOG = "showStyleDialog( getMenuTarget( this, event ) )";

        private final static String COLUMN_MOVE_LEFT = "moveLeft( getMenuTarget( this, event ) )";

        private final static String COLUMN_MOVE_RIGHT = "moveRight( getMenuTarget( this, event ) )";

        private final ReportBlox owner;

        ColumnContextMenu(ReportBlox r, String scriptId) {
            super(scriptId + ID_COLUMN_MENU);
            owner = r;

            add(new MenuItem(r.getUIString(7),
                    0,
                    COLUMN_SORT));
            add(new Separator());

            add(new MenuItem(r.getUIString(2),
                    2,
                    COLUMN_HIDE));
            add(new MenuItem(r.getUIString(3),
                    3,
                    COLUMN_SHOW_ALL));
            add(new Separator());

            // The edit item is present in both modes, and only its action differs.
            if (r.accessible) {
                add(new MenuItem(r.getUIString(8),
                        5,
                        COLUMN_ALTER_GRAPH_REAL));
            } else {
                add(new MenuItem(r.getUIString(8),
                        5,
                        COLUMN_ALTER_GRAPH));
            }
            add(new Separator());

            add(new MenuItem(r.getUIString(4),
                    7,
                    COLUMN_GROUP));
            add(new MenuItem(r.getUIString(5),
                    8,
                    COLUMN_REMOVE_GROUP));
            add(new Separator());

            // Positions of the move items shift from 12–13 to 10–11 when the style item and its
            // separator are left out.
            if (!(r.accessible)) {
                add(new MenuItem(r.getUIString(9),
                        10,
                        COLUMN_STYLE_DIALOG));
                add(new Separator());

                add(new MenuItem(r.getUIString(21),
                        12,
                        COLUMN_MOVE_LEFT));
                add(new MenuItem(r.getUIString(22),
                        13,
                        COLUMN_MOVE_RIGHT));
            } else {
                add(new MenuItem(r.getUIString(21),
                        10,
                        COLUMN_MOVE_LEFT));
                add(new MenuItem(r.getUIString(22),
                        11,
                        COLUMN_MOVE_RIGHT));
            }
        }
    }

}
