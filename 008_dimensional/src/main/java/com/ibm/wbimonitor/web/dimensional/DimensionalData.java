package com.ibm.wbimonitor.web.dimensional;

import com.zalnenex.blox.AdminBlox;
import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.PresentBlox;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.ibm.wbimonitor.web.report.DashboardException;
import com.ibm.websphere.logging.WsLevel;
import com.ibm.ws.ffdc.FFDCFilter;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * This class keeps track of the DataBlox instance associated with a dimensional view.
 * It also keeps a reference to the DimensionalConfigBean for that view.
 */
public class DimensionalData extends ComponentContainer implements DimensionalConstants {
    /**
     * Keep this string constant unchanged, because it is public and other classes may read it.
     */
    public static final String COPYRIGHT  = "Copyright Acme Widgets 2007, 2009.";

    private static Logger logger = Logger.getLogger(
        DimensionalData.class.getName(), "com.ibm.wbimonitor.web.i18n.dimensional_message"
    );

    private DataBlox dataBlox = null;
    private DimensionalConfigBean configBean = null;
    private String propagatedQuery = "";
    /**
     * This one AdminBlox is static, so every DimensionalData instance in the JVM shares it.
     */
    private static AdminBlox adminBlox = new AdminBlox();


    /**
     * The config bean and DataBlox are stored as passed. No null check is made: a null DataBlox
     * makes destruct skip its delete, while isPageFilter fails and wraps the error.
     */
    public DimensionalData(DimensionalConfigBean config, DataBlox db) throws DashboardException {
        configBean = config;
        dataBlox = db;
    }
    
    /** 
     * Deletes the DataBlox so the resources associated with it are cleaned up.
     * @throws Exception
     */
    public void destruct() throws Exception {
        if (logger.isLoggable(WsLevel.FINER))
            logger.logp(WsLevel.FINER, getClass().getName(),
                "destruct()", "Method Started");
        try {
            // With no DataBlox, destruct does nothing and returns normally.
            if (dataBlox != null) {
                if (logger.isLoggable(WsLevel.FINEST))
                    logger.logp(WsLevel.FINEST, getClass().getName(),
                        "destruct()", "destroying DataBlox = " + dataBlox.getBloxName());
                dataBlox.deleteBlox();
            }
        }
        catch (Exception x) {
            FFDCFilter.processException(
                x, "com.ibm.wbimonitor.web.dimensional.DimensionalData.destruct", "102", this
            );
            if (logger.isLoggable(WsLevel.SEVERE))
                logger.logp(WsLevel.SEVERE, getClass().getName(),
                    "destruct()", "CWMDC1000E", x);
            // The exception is rethrown after it is recorded, so the caller still sees the
            // failure. The "Method Ended" trace is then never written.
            throw x;
        }
        if (logger.isLoggable(WsLevel.FINER))
            logger.logp(WsLevel.FINER, getClass().getName(),
                "destruct()", "Method Ended");
    }
    
    /**
     * Returns the DataBlox instance for the view.
     * @return the DataBlox
     */
    public DataBlox getDataBlox() {
        return dataBlox;
    }
    
    /** 
     * This method checks to see if the dimension passed in the displayName parameter
     * is a page filter.  A page filter defines an MDX query 'where' clause.
     * @param displayName - diplay name for the dimension
     * @return true if the dimension is a page filter in the MDX query; false if it is not
     * @throws DashboardException
     */
    public boolean isPageFilter(String displayName) throws DashboardException {
        if (logger.isLoggable(WsLevel.FINER))
            logger.logp(WsLevel.FINER, getClass().getName(),
                "isPageFilter(String displayName = " + displayName + ")",
                "Method Started");
        // This stays false when the DataBlox has no selectable slicer dimensions.
        boolean isFilter = false;
        try {        
            Dimension[] slicers = getDataBlox().getSelectableSlicerDimensions();
            
            if (logger.isLoggable(WsLevel.FINEST))
                logger.logp(WsLevel.FINEST, getClass().getName(),
                    "isPageFilter()", "checking if " + displayName + " is a page filter.");
            
            // The loop does not stop at the first match, so every slicer is traced at FINEST. The
            // result is the same however many slicers match.
            for (int i=0; i < slicers.length; i++) {
                if (logger.isLoggable(WsLevel.FINEST))
                    logger.logp(WsLevel.FINEST, getClass().getName(),
                        "isPageFilter()", "slicer = " +
                        slicers[i].getDisplayName() + " " + 
                        slicers[i].getUniqueName());
                // The match is on the display name only, with an exact, case-sensitive comparison.
                // The unique name is logged but never compared.
                if (displayName.equals(slicers[i].getDisplayName()))
                    isFilter = true;
            }
        } catch (Throwable t) {
            FFDCFilter.processException(
                t, "com.ibm.wbimonitor.web.dimensional.DimensionalData.isPageFilter",
                "163", this
            );
            if (logger.isLoggable(WsLevel.SEVERE))
                logger.logp(WsLevel.SEVERE, getClass().getName(),
                    "isPageFilter(String displayName = " + displayName + ")",
                    "CWMDC1000E", t);
            // A DashboardException passes through unchanged. Any other Throwable, including an
            // Error, is wrapped so that callers only see DashboardException.
            if (t instanceof DashboardException)
                throw (DashboardException) t;
            throw new DashboardException("exception.config.pageDimension", t);
        }
        if (logger.isLoggable(WsLevel.FINER))
            logger.logp(WsLevel.FINER, getClass().getName(),
                "isPageFilter(String displayName = " + displayName + ")",
                "Method Ended - return value = " + isFilter);
        return isFilter;
    }
    
      
    /**
     * Pushes the ROW, COLUMN and FILTER dimensions from the config bean into an MDX query and
     * runs it through the DataBlox of the given PresentBlox.  The chart is shown first and the
     * data layout is hidden.  The Measures dimension of the cube is selected so that it renders.
     * @param presentBlox - PresentBlox for the cube view
     * @return - true when the propagation of dimensionality succeeded
     * @throws DashboardException if the propagation fails
     */
    public boolean propagate(PresentBlox presentBlox) throws DashboardException {        
        if (logger.isLoggable(WsLevel.FINER))
            logger.logp(WsLevel.FINER, getClass().getName(),
                "propagate(PresentBlox presentBlox = " + presentBlox + ")",
                "Method Started");
        // This is never false on return. On failure it is set to false just before an exception is
        // thrown, so a caller that gets a return value always gets true.
        boolean propagateSucceeded = true;        
        // This stays empty when there is no page filter. The empty string is still passed to
        // setSelectableSlicerDimensions below, and buildMDXQuery then leaves out the WHERE clause.
        String MDXSlicers = "";
        try {            
            // The chart is shown first and the data layout is hidden before the query runs.
            presentBlox.setChartFirst(true);
            presentBlox.getDataLayoutBlox().setVisible(false);
            // get the new selected dimensions strings for rows, columns and page filter
            // and the simple cube name
            HashMap settings = configBean.getSettings();
            // All four settings are plain strings of simple names. Row and column lists are comma
            // delimited, for example "Region,Time".
            String cubeName = (String) settings.get("CubeNameKey");
            String pageFilter = (String) settings.get("PageDimsKey");
            String rowDims = (String) settings.get("RowDimsKey");
            String columnDims = (String) settings.get("ColumnDimsKey");
            // based on the strings, construct the qualified navigation paths for each dim
            if (pageFilter != null && pageFilter.length() > 0)
                MDXSlicers = formatSelectedDimensions(cubeName, pageFilter);
            if (logger.isLoggable(WsLevel.FINEST))
                logger.logp(WsLevel.FINEST, getClass().getName(),
                    "propagate()", "setting slicers " + MDXSlicers);
            // allow the page filter slicers to be selected for this DataBlox
            presentBlox.getDataBlox().setSelectableSlicerDimensions(MDXSlicers);
            // build the MDX query
            String rowDimMDX = formatSelectedDimensions(cubeName, rowDims);
            String colDimMDX = formatSelectedDimensions(cubeName, columnDims);
            // The built query is kept in a field, so it stays available after this call.
            propagatedQuery = buildMDXQuery(rowDimMDX, colDimMDX, MDXSlicers, cubeName);
            if (logger.isLoggable(WsLevel.FINEST))
                logger.logp(WsLevel.FINEST, getClass().getName(),
                    "propagate()", "propagatedQuery = " + propagatedQuery);
            // supply the new query to the DataBlox
            presentBlox.getDataBlox().setDataSourceName("MONITOR_CUBE");
            // The data source name must be set before the query and before updateResultSet runs
            // the query against it.
            presentBlox.getDataBlox().setQuery(propagatedQuery);
            // run the new query
            presentBlox.getDataBlox().updateResultSet();
            
            // The model is told it has changed only after the result set is updated, so the redraw
            // uses the new data.
            presentBlox.getBloxModel().changed();
            
            // Add the Measures as the selected dimenion so that it renders.
            MDBMetaData metaData = (MDBMetaData)presentBlox.getDataBlox().getMetaData();
            if (metaData != null) {
                // Example: a cube named "Sales" gives "[Sales].[Measures]".
                String dimName  = "[" + cubeName + "].[Measures]";
                Dimension dim = metaData.resolveDimension(dimName);
                if (logger.isLoggable(WsLevel.FINER))
                    logger.logp(WsLevel.FINER, DimensionalData.class.getName(), 
                    		"generate()", 
                    		"Resolved dimension is  " + dim);
                if ( dim!=null){
                   	// All members of the first level of Measures are selected. Only the first
                   	// level is used.
                   	presentBlox.getDataBlox().setSelectedMembers(dim.getLevels()[0].getMembers());
                   	if (logger.isLoggable(WsLevel.FINER))
                        logger.logp(WsLevel.FINER, DimensionalData.class.getName(), 
                        		"generate()", 
                        		"Added Measures to the view");
                }
            }
            
            // This generateQuery call runs only when FINEST tracing is on. It shows the query the
            // DataBlox produced, which may differ from propagatedQuery.
            if (logger.isLoggable(WsLevel.FINEST))
                logger.logp(WsLevel.FINEST, getClass().getName(),
                    "propagate()", "ABX generated query = " +
                    presentBlox.getDataBlox().generateQuery());
        } 
        catch (Throwable t) {
            FFDCFilter.processException(
                t, "com.ibm.wbimonitor.web.dimensional.DimensionalData.propagate",
                "254", this
            );
            if (logger.isLoggable(WsLevel.SEVERE))
                logger.logp(WsLevel.SEVERE, getClass().getName(),
                    "propagate(PresentBlox presentBlox = " + presentBlox + ")",
                    "CWMDC1000E", t);
            // This is set before the throw, but the value is never returned on this path.
            propagateSucceeded = false;
            if (t instanceof DashboardException)
                throw (DashboardException) t;
            throw new DashboardException("exception.config.propagate", t);
        }
        if (logger.isLoggable(WsLevel.FINER))
            logger.logp(WsLevel.FINER, getClass().getName(),
                "propagate(PresentBlox presentBlox = " + presentBlox + ")",
                "Method Ended - return value = " + propagateSucceeded);
        return propagateSucceeded;
    }
    
    /**
     * Formats the strings for the selected dimensions into qualified names
     * for rows, columns or page filters.  Each of these strings is a comma delimited
     * list of simple dimension names.  Each name is transformed into a qualified name
     * navigation path into the cube.  The passed cube name is a simple name as well.
     * @param cubeName - simple name of the cube
     * @param dimensions - comma delimited list of simple dimension names
     * @return comma delimited list of qualified dimension names
     */
    private String formatSelectedDimensions(String cubeName, String dimensions) {
        if (logger.isLoggable(WsLevel.FINER))
            logger.logp(WsLevel.FINER, getClass().getName(),
                "formatSelectedDimensions(String cubeName = " + cubeName + ", String dimensions = " +
                dimensions + ")", "Method Started");
        // break the dimensions string into its comma delimited parts
        String[] dimensionNames = dimensions.split(",");
        StringBuffer buffer = new StringBuffer();
        // qualify each non-empty dimension name with the cube name
        for (int i=0; i < dimensionNames.length; i++) {
            if (dimensionNames[i] != null && !dimensionNames[i].equals("")) {
                // The separator test uses the index in the split array, not whether anything has
                // been written to the buffer yet.
                if (i > 0)
                    buffer.append(",");
                // Names are wrapped in brackets as they are, with no escaping. Example: cube
                // "Sales" with "Region,Time" gives "[Sales].[Region],[Sales].[Time]".
                buffer.append("[" + cubeName + "]" + "." + "[" + dimensionNames[i] + "]" );
            }
        }
        String qualifiedNameList = buffer.toString();
        
        if (logger.isLoggable(WsLevel.FINER))
            logger.logp(WsLevel.FINER, getClass().getName(),
                "formatSelectedDimensions(String cubeName = " + cubeName + ", String dimensions = " +
                dimensions + ")", "Method Ended - return value = " + qualifiedNameList);
        return qualifiedNameList;
    }
    
    /**
     * Builds the MDX query string to be used by the DataBlox instance for the cube view.
     * @param rowDims - row dimensions
     * @param colDims - column dimensions
     * @param filterDims - page filter dimensions
     * @param cubeName - name of the cube
     * @return MDX query string
     */
    private String buildMDXQuery(String rowDims, String colDims, String filterDims, String cubeName) {
        if (logger.isLoggable(WsLevel.FINER))
            logger.logp(WsLevel.FINER, getClass().getName(),
                "buildMDXQuery(String rowDims = " + rowDims + ", String columnDims = " + colDims +
                ", String pageDims = " + filterDims + ", String cubeName = " + cubeName + ")", "Method Started");
        if (logger.isLoggable(WsLevel.FINEST))
            logger.logp(WsLevel.FINEST, getClass().getName(),
                "buildMDXQuery()",
                "building query for rowDims = " + rowDims +
                " columnDims = " + colDims + " pageDims = " + filterDims + " cubeName = " + cubeName);

        // The columns axis is written first, then rows with a leading comma, then FROM, then an
        // optional WHERE. Example: columns "[S].[A]" and rows "[S].[B]" give "SELECT {([S].[A])}
        // ON COLUMNS, {([S].[B])} ON ROWS FROM [S]".
        String MDXstatement = "SELECT ";
        StringTokenizer tokenizer = null;
        String token = null;
        
        // first the columns
        if (colDims != null && !colDims.equals("")) {
            // The tokenizer drops the commas and skips empty tokens. Each qualified name becomes
            // one element of the tuple, joined again with ", ".
            tokenizer = new StringTokenizer(colDims, ",", false);
            if (tokenizer.countTokens() > 0) {
                MDXstatement += "{(";
                token = (String) tokenizer.nextElement();
                MDXstatement += token;
                while (tokenizer.hasMoreElements()) {
                    token = (String) tokenizer.nextElement();
                    MDXstatement += ", " + token;
                }
                MDXstatement += ")} ON COLUMNS";
            }
        }
        
        // then the rows
        if (rowDims != null && !rowDims.equals("")) {
            tokenizer = new StringTokenizer(rowDims, ",", false);
            token = null;
            if (tokenizer.countTokens() > 0) {
                // The leading comma assumes that a columns axis was written before this one.
                MDXstatement += ", {(";
                token = (String) tokenizer.nextElement();
                MDXstatement += token;
                while (tokenizer.hasMoreElements()) {
                    token = (String) tokenizer.nextElement();
                    MDXstatement += ", " + token;
                }
                MDXstatement += ")} ON ROWS";
            }
        }

        // then the cube
        MDXstatement += " FROM [" + cubeName + "]";

        // then the filter dimensions
        if (filterDims != null && !filterDims.equals("")) {
            tokenizer = new StringTokenizer(filterDims, ",", false);
            token = null;
            if (tokenizer.countTokens() > 0) {
                token = (String) tokenizer.nextElement();
                // Filter names form one slicer tuple. Example: "[S].[P],[S].[Q]" gives " WHERE
                // ([S].[P], [S].[Q])".
                MDXstatement += " WHERE (" + token;
                while (tokenizer.hasMoreElements()) {
                    token = (String) tokenizer.nextElement();
                    MDXstatement += ", " + token;
                }
                MDXstatement += ")";
            }
        }
                
        if (logger.isLoggable(WsLevel.FINEST))
            logger.logp(WsLevel.FINEST, getClass().getName(),
                "buildMDXQuery()", "query = " + MDXstatement);

        if (logger.isLoggable(WsLevel.FINER))
            logger.logp(WsLevel.FINER, getClass().getName(),
                "buildMDXQuery(String rowDims = " + rowDims + ", String columnDims = " + colDims +
                ", String pageDims = " + filterDims + ", String cubeName = " + cubeName + ")", "Method Ended - return value = " + MDXstatement);

        return MDXstatement;
    }
}
