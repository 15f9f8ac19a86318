/*
 * Exposes a relational result set as a two-dimensional pipeline data set of columns by rows. The
 * result set is either set directly or fetched lazily from dataBlox, as a drill-through at the
 * stored cell coordinates or as its plain result set. setRDBResultSet then copies every cell into
 * a DataSet, which getData hands to consumers. Registered data listeners are kept by the
 * dispatcher.
 */
package com.zalnenex.blox;

import com.zalnenex.blox.data.ResultSet;
import com.zalnenex.blox.data.rdb.DrillThroughResultSet;
import com.zalnenex.blox.data.rdb.RDBResultSet;
import com.zalnenex.blox.data.rdb.ResultColumn;
import com.zalnenex.pipeline.DataEventDispatcher;
import com.zalnenex.pipeline.DataException;
import com.zalnenex.pipeline.DataSet;
import com.zalnenex.pipeline.Dimension;
import com.zalnenex.pipeline.IDataListener;
import com.zalnenex.pipeline.IDataSet;
import com.zalnenex.pipeline.IProducer;
import com.zalnenex.pipeline.Member;
import com.zalnenex.pipeline.NoDataException;
import com.zalnenex.pipeline.TransformationException;
import com.zalnenex.server.data.utils.MissingValue;

public class RDBResultSetDataBlox extends AbstractReportBlox implements IProducer  {
    private RDBResultSet rdbResultSet;
    private IDataSet dataSet;
    /**
     * Both coordinates must differ from -1 for getRDBResultSet to drill through, and -1 marks a
     * coordinate as unset.
     */
    private int columnCoordinate = -1;
    private int rowCoordinate = -1;
    private DataBlox dataBlox = null;
    /**
     * When set, drill-through uses this named report.
     */
    private String drillThroughReportName = null;
    private DataEventDispatcher dataEventDispatcher = new DataEventDispatcher();

    public RDBResultSetDataBlox() {
        rdbResultSet = null;
        dataSet = null;
    }

    /**
     * Fetches only while no result set is held. With both coordinates and a dataBlox it drills
     * through that cell; otherwise it takes dataBlox's result set if that is an RDBResultSet, and
     * leaves the field null if not.
     */
    public RDBResultSet getRDBResultSet() throws DataException, ServerBloxException {
    	if (rdbResultSet == null && columnCoordinate != -1 && rowCoordinate != -1 && dataBlox != null) {
    		if (drillThroughReportName != null) {
	            this.setRDBResultSet(dataBlox.drillThrough(drillThroughReportName, columnCoordinate, rowCoordinate));
    		} else {
    			this.setRDBResultSet(dataBlox.drillThrough(columnCoordinate, rowCoordinate));
    		}
    	} else if (rdbResultSet == null && dataBlox != null) {
    		ResultSet rs = dataBlox.getResultSet();
    		if (rs instanceof RDBResultSet)
    			this.setRDBResultSet((RDBResultSet) rs);
    	}
    	return rdbResultSet; 
    }

    /**
     * Method clearRDBResultSet() removes the RDBResultSet data referenced
     * by this blox.
     */
    public void clearRDBResultSet() {
    	rdbResultSet = null;
    }

    /**
     * Method clear() removes the RDBResultSet data referenced by this blox
     * and the data set built from it.
     */
    public void clear() {
    	rdbResultSet = null;
        dataSet = null;
    }

    public void setRDBResultSet(RDBResultSet rdbResultSet) throws DataException {
        this.rdbResultSet = rdbResultSet;
        if (rdbResultSet != null) {
            DataSet dataSet = new DataSet();

            // Dimension 0 holds one member per result column and dimension 1 one member per row,
            // so a coordinate is {column, row}.
            Dimension dColumns = new Dimension();
            dColumns.setName("Columns");
            Dimension dRows = new Dimension();
            dRows.setName("Rows");
            dataSet.setDimensions(new Dimension[] {dColumns, dRows});

            ResultColumn[] resColumns = rdbResultSet.getColumns();
            for (int i = 0; i < resColumns.length; i++) {
                Member mColumn = new Member();
                mColumn.setName(resColumns[i].getName());
                dColumns.addMember(mColumn);
            }

            int row = 0;
            int[] coordinate = new int[2];

            try {
            	// Rewinds before reading and again afterwards, so later readers of the result set
            	// start from the first row.
            	rdbResultSet.resetCurrentRow();
                while (rdbResultSet.hasMoreRows()) {
                	// Row coordinates count from 0 while row member names count from 1, so the
                	// first row is stored at row index 0 under the name "1".
                	coordinate[1] = row++;
                
                    String rowId = Integer.toString(row);

                    Member dRow = new Member();
                    dRow.setUniqueName(rowId);
                    dRow.setName(rowId);
                    dRows.addMember(dRow);

                    Object[] columns = rdbResultSet.getNextRow(true);
                    for (int col = 0; col < columns.length; col++) {
                    	coordinate[0] = col;
                    	Object o = columns[col];
                        // Missing values from the server data layer are replaced by the pipeline's
                        // own missing-value marker.
                        if (o instanceof MissingValue)
                        	o = com.zalnenex.pipeline.MissingValue.getValue();
                        
                        dataSet.setValue(coordinate, o);
                    }
                }
                rdbResultSet.resetCurrentRow();
            } catch (Exception e) {
                DataException pe = new DataException(e);
                pe.setErrorNumber(RDBResultSetDataBloxMessages.resource, RDBResultSetDataBloxMessages.INVALID_RDBRESULTSET);
                throw pe;
            }

            this.dataSet = dataSet;
        }
    }

    /**
     * Triggers the lazy fetch when no result set is held and maps any fetch error to
     * NoDataException. It returns null instead of throwing when no data set exists but the result
     * set has no columns.
     */
    public IDataSet getData() throws TransformationException, NoDataException {
    	if (this.rdbResultSet == null) {
    		try {
    			this.getRDBResultSet();
    		} catch (Exception de) {
    			throw new NoDataException();
    		}
    	}
        if (dataSet != null)
            return dataSet;
        else if (rdbResultSet != null && rdbResultSet.getColumns().length == 0)
            return null;
        else
            throw new NoDataException();
    }

    /**
     * Does not trigger the lazy fetch, so it reports false until a data set has been built.
     */
    public boolean isDataAvailable() throws TransformationException {
        return (dataSet != null);
    }

    public void addDataListener(IDataListener dataListener) {
        dataEventDispatcher.addDataListener(dataListener);
    }

    public void removeDataListener(IDataListener dataListener) {
        dataEventDispatcher.removeDataListener(dataListener);
    }
    
    public void setColumnCoordinate(int columnCoordinate) { this.columnCoordinate = columnCoordinate; }
    public int getColumnCoordinate() { return this.columnCoordinate; }

    public void setRowCoordinate(int rowCoordinate) { this.rowCoordinate= rowCoordinate; }
    public int getRowCoordinate() { return this.rowCoordinate; }

    public void setDataBlox(DataBlox dataBlox) { this.dataBlox = dataBlox; }
    public DataBlox getDataBlox( ) { return this.dataBlox; }
    
    public String getDrillThroughReportName() { return drillThroughReportName; }
    public void setDrillThroughReportName(String reportName) { this.drillThroughReportName = reportName; }
    
    /**
     * Returns -1 unless the held result set came from a drill-through, in which case that result
     * set gives the answer.
     */
    public int exceededMaximumRows() {
    	if (rdbResultSet instanceof DrillThroughResultSet)
    		return ((DrillThroughResultSet)rdbResultSet).exceededMaximumRows();
    	else
    		return -1;
    }
}
