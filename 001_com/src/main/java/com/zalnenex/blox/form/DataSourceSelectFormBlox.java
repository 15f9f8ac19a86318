package com.zalnenex.blox.form;

import com.zalnenex.blox.AdminBlox;
import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.InvalidParameterException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.ServerBloxNotFoundException;
import com.zalnenex.blox.ServerBloxRuntimeException;
import com.zalnenex.blox.repository.DataSource;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.event.IEventHandler;
import com.zalnenex.blox.uimodel.core.event.InitialRenderEvent;
import com.zalnenex.util.ObjectComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * This class represents a logical select box where the user can
 * select a data source.
 * <p>
 * This component uses AdminBlox internally
 * to access data sources. To get the instance of AdminBlox, use 
 * <code>getAdminBlox</code> method.
 * @see com.zalnenex.blox.AdminBlox
 * @see DataSource
 */
public class DataSourceSelectFormBlox extends FormBlox {

	private SelectComponent select;
	private AdminBlox adminBlox;
	/**
	 * Holds only the data sources that passed the filters, in list order, so that select indexes
	 * map onto it.
	 */
	private ArrayList dataSources = new ArrayList(); 
	
	private String typeFilter = DataSourceSelectFormBlox.TYPE_ALL;
	private String adapterNameFilter;
	private String defaultDataSourceName;
	private String nullDataSourceLabel;

	/**
	 * Starts true so that the first render or change builds the item list.
	 */
	private boolean modelDirty = true;
	private Comparator comparator;
	
	public final static String TYPE_MDB = "MDB";
	public final static String TYPE_RDB = "RDB";
	public final static String TYPE_ALL = "ALL";
	
	public final static String CannedDataAdapter 	= "Canned Data Adapter";
	public final static String EssbaseAdapter 		= "Hyperion Essbase Adapter";
	public final static String EssbaseDeploymentServicesAdapter = "Hyperion Essbase Deployment Services";
	public final static String MSOLAPAdapter 		= "OLEDB for OLAP";
	public final static String OracleType4Driver 		= "Oracle Type 4 Driver";
	public final static String WebLogicMS_SQLServerDriver = "WebLogic MS-SQL Server Driver";
	public final static String IBMDB2JDBCDriver		= "IBM DB2 JDBC Driver";
	
	public final static String DB2Driver = "IBM DB2 JDBC Driver";
	public final static String OracleDriver = "Oracle Driver";
	public final static String MSSQLDriver = "Microsoft SQL Server Driver";
	public final static String JDBC_ODBCBridgeforMSVM = "Generic JDBC-ODBC Bridge for MS VM";
	public final static String JDBC_ODBCBridgeforSunVM = "Generic JDBC-ODBC Bridge for Sun VM";

    /**
     * @see com.zalnenex.blox.form.FormBlox#initializeBloxModel()
	 */
    protected void initializeBloxModel() throws Exception {
        BloxModel bloxModel=getBloxModel();
        select = new SelectComponent();
        bloxModel.clear();
		bloxModel.add(select);		
        addFormBloxEventHandler(select);
        
		// set initial render listener
		bloxModel.addEventHandler(new IEventHandler() {
			// Rebuilds items just before the first render if a setter marked the model dirty; a
			// ModelException here is dropped and rendering continues.
			public boolean handleInitialRenderEvent(InitialRenderEvent e) {
				try {
					if (modelDirty)
						setDataSourceItems();
				}
				catch (ModelException ee) {
				}
				
				return false;
			}			
		});
        super.initializeBloxModel();
    }

	
    /**
     * @see com.zalnenex.blox.form.FormBlox#getFormValues()
     */
    public String[] getFormValues() {
		String dataSourceName = getSelectedDataSourceName(); 
		if (dataSourceName != null)
			return new String[] {dataSourceName};
		else
			return new String[0];
    }
   
    /**
     * @see com.zalnenex.blox.form.FormBlox#setFormValues(String[])
     */
    public void setFormValues(String[] values) {
		if (values == null || values.length == 0)
			return;
		
		setSelectedDataSourceName(values[0]);
    }
    
    /**
     * @see com.zalnenex.blox.form.FormBlox#changed()
     */
    public void changed() throws ModelException {

		if (modelDirty)
			setDataSourceItems();
		
    	// fire value changed event if value has changed
		if (!Arrays.equals(getPreviousFormValues(), getFormValues())) {
			notifyValueChanged(new FormEvent(this));
		}
    }
    
	/**
	 * @see com.zalnenex.blox.form.FormBlox#init(BloxContext, String)
	 */
	public boolean init(BloxContext context, String formElementName) throws InvalidParameterException,ServerBloxException {
		boolean initialized = super.init(context, formElementName);
		// An AdminBlox set through setAdminBlox before init is kept; otherwise one is created with
		// a name derived from the form element.
		if (adminBlox == null) {
			adminBlox = new AdminBlox();
			adminBlox.init(context, formElementName + "_adminBlox");
		}
		// Sorts data sources by name using the context locale.
		comparator = new ObjectComparator(context.getLocale() ) {
			public String toString(Object o) {
				return ((DataSource) o).getName();
			}
		};
		return initialized;
	}

	/**
	 * Sets a data source to be used as a default. The default data source is
	 * pre-selected when this select box gets rendered. The user can change the
	 * selected data source at runtime.
	 * @param dataSource
	 */
	public void setSelectedDataSource(DataSource dataSource) {
		if (dataSource!=null) {
			defaultDataSourceName = dataSource.getName();
			// The selection is only applied to the select now; setting the dirty flag makes the
			// next rebuild apply it to the filtered list.
			select.setSelectedData(new Object[] {defaultDataSourceName});
		}
		else {
			defaultDataSourceName = null;
			select.setSelectedData(new Object[] {null});
		}
		modelDirty = true;
	}
	
    /**
     * Returns the instance of DataSource that the user has selected
     * at runtime.
     * @return Currently selected data source.
     */
    public DataSource getSelectedDataSource() {
		int[] indexes = select.getSelectedIndexes();
		if (indexes!=null && indexes.length>0) {
				int index = indexes[0];
				// When a null label is shown it takes index 0, so every data source index is
				// shifted down by one.
				if (getNullDataSourceLabel() != null) {
					if (index == 0)
						return null;
					else
						index--;
				}
				return (DataSource) dataSources.get(index);
		}
		return null;
    }
    
	/**
	 * Sets the name of a data source to be used as a default. The default data
	 * source is pre-selected when this select box gets rendered. The user can
	 * change the selected data source at runtime.
	 * @param dataSourceName
	 */
    public void setSelectedDataSourceName(String dataSourceName) {
    	// Stores the name as the default so it survives the rebuild triggered by the dirty flag.
    	select.setSelectedItem(dataSourceName);
    	
    	defaultDataSourceName = dataSourceName;
    	modelDirty = true;
    }
    
    /**
     * Returns the name of the DataSource that the user has selected
     * at runtime.
     * @return Currently selected data source's name.
     */
    public String getSelectedDataSourceName() {
    	DataSource dataSource = getSelectedDataSource();
        return dataSource != null ? dataSource.getName() : null;
    }

 	/**
 	 * Sets reference to <code>AdminBlox</code> instance
 	 * to be used.
	 * @param adminBlox
	 */
	public void setAdminBlox(AdminBlox adminBlox) {
		this.adminBlox = adminBlox;
	}
    
	/**
	 * Returns reference to <code>AdminBlox</code> instance
	 * currently being used by this component.
	 */
	public AdminBlox getAdminBlox() {
		return adminBlox;
	}
    
	/**
	 * Returns type filter string of this data source select
	 * component. The filter string can be TYPE_ALL (default),
	 * TYPE_MDB, or TYPE_RDB
	 */
	public String getTypeFilter() {
		return typeFilter;
	}

	/**
	 * Sets type filter for this data source select component.
	 * The filter string can be TYPE_ALL (default), TYPE_MDB,
	 * or TYPE_RDB
	 * @param typeFilter
	 * @throws ServerBloxException
	 */
	public void setTypeFilter(String typeFilter) throws ServerBloxException {
		this.typeFilter = typeFilter;
		modelDirty = true;
	}	
	
	/**
	 * Returns adapter name that is used to filter data source items
	 * of this component.
	 */
	public String getAdapterNameFilter() {
		return adapterNameFilter;
	}
	
	/**
	 * Sets adapter name to filter the data source items of this 
	 * component. If this is set to null,
	 * no filtering by adapter name is applied.
	 * @param adapterNameFilter
	 * @throws ServerBloxException
	 */
	public void setAdapterNameFilter(String adapterNameFilter) throws ServerBloxException {
		this.adapterNameFilter = adapterNameFilter;
		modelDirty = true;
	}	
	
	/**
	 * Returns the label of the null data source item, or null if none is used.
	 * When set, an item with null value appears first in the select item list,
	 * and <code>getSelectedDataSource</code> returns null when it is selected.
	 */
	public String getNullDataSourceLabel() {
		return nullDataSourceLabel;
	}
	
	/**
	 * Sets the label of the null data source item. If this is non-null,
	 * an item with null value appears in the list of data sources
	 * so that the user can unset the data source.
	 * @param label
	 */
	public void setNullDataSourceLabel(String label) {
		this.nullDataSourceLabel = label;
		modelDirty = true;
	}
	
	
	/**
	 * @see SelectComponent#setThemeClass
	 */
	public void setThemeClass(String themeClass) {
		select.setThemeClass(themeClass);
		modelDirty = true;
		super.setThemeClass(themeClass);
	}

	/**
	 * This is called internally as a part of rendering process
	 * to set up select items based on the data sources registered in AdminBlox.
	 */
	private void setDataSourceItems() throws ModelException {
		// clear the list and model first
		dataSources.clear();
		// The cached list and the select items are cleared together so their indexes stay aligned.
		select.clearItems();
		select.setFormElementName(formElementName);
		
        try {        
			// first get all data sources
			DataSource[] ds = adminBlox.getDataSources();
			// Sorting here fixes the order of both the items and the cached list.
			Arrays.sort(ds, comparator);

			// add null data source label if it is set
			if (getNullDataSourceLabel() != null && ds.length > 0) {
				select.addItem(getNullDataSourceLabel(),null);
			}
			
			// add data sources based on the filter
			for (int i=0; i<ds.length; i++) {
				DataSource dataSource = ds[i];
				// Data sources whose adapter type is not recognized map to TYPE_ALL, so they only
				// appear when the filter is TYPE_ALL.
				if (typeFilter.equals(TYPE_ALL) || mapAdapterTypeToString(dataSource.getAdapterType()).equals(typeFilter)) {
					if (adapterNameFilter == null || adapterNameFilter.equals(dataSource.getAdapterName())){
						select.addItem(dataSource.getName(), dataSource.getName());
						dataSources.add(dataSource);
					}
				}
			}
			select.setSelectedItem(defaultDataSourceName);
			select.changed();
			
			// Only reached on success, so a failed lookup leaves the model dirty and it is rebuilt
			// next time.
			modelDirty = false;		// clear dirty bit
        }
        catch (ServerBloxNotFoundException e) {
        	// The missing-blox case is rethrown unchecked, because callers only declare
        	// ModelException.
        	throw new ServerBloxRuntimeException(e);
    	}
		
		// If the default name was filtered out, the selection is now null; the default is reset to
		// match it and a change event fires.
		DataSource currentDataSource = getSelectedDataSource();
		if(currentDataSource == null && defaultDataSourceName == null) {
			return;
		}
		
		// fire changed event if current data source name has changed
		if(defaultDataSourceName == null || currentDataSource == null || !defaultDataSourceName.equals(currentDataSource.getName())) {
			defaultDataSourceName = currentDataSource != null ? currentDataSource.getName() : null;
			notifyValueChanged(new FormEvent(this));
		}
	}
	
	/**
	 * Adapter type 0 is multidimensional and 1 is relational; any other value is treated as all
	 * types.
	 */
	private String mapAdapterTypeToString(int adapterType) {
		switch (adapterType) {
			case 0: return TYPE_MDB;
			case 1: return TYPE_RDB;
			default : return TYPE_ALL;
		}
	}
		
	public void setMinimumWidth(String strWidth)  {
		// A value that is not an integer throws NumberFormatException.
		int width = Integer.parseInt(strWidth);
		select.setWidth(width);
	}
	
	public String getMinimumWidth() {
		return "" + select.getWidth();
	}
}
