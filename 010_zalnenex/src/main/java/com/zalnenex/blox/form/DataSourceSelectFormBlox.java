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

public class DataSourceSelectFormBlox extends FormBlox {

	private SelectComponent select;
	private AdminBlox adminBlox;
	private ArrayList dataSources = new ArrayList();
	private String typeFilter = TYPE_ALL;
	private String adapterNameFilter;
	private String defaultDataSourceName;
	private String nullDataSourceLabel;
	private boolean modelDirty = true;
	private Comparator comparator;

	public static final String TYPE_MDB = "MDB";
	public static final String TYPE_RDB = "RDB";
	public static final String TYPE_ALL = "ALL";;
	
	// Driver Types
	 public static final String CannedDataAdapter = "Canned Data Adapter";
	 public static final String EssbaseAdapter = 	 "Hyperion Essbase Adapter";
	 public static final String EssbaseDeploymentServicesAdapter= "Hyperion Essbase Deployment Services";
	 public static final String MSOLAPAdapter = 	"OLEDB for OLAP";
	 public static final String DB2OLAPServerAdapter = "IBM DB2 OLAP Server";
	 public static final String DB2OLAPDeploymentServicesAdapter = "IBM DB2 OLAP Server Deployment Services";  
	 public static final String OracleType4Driver =  "Oracle Type 4 Driver";
	 public static final String WebLogicMS_SQLServerDriver = "WebLogic MS-SQL Server Driver";	  
	 public static final String IBMDB2JDBCDriver = "IBM DB2 JDBC Driver"; 
	 public static final String SybaseJConnectDriver =  "Sybase JConnect Driver";
	 public static final String DB2Driver =  "IBM DB2 JDBC Driver";
	 public static final String OracleDriver =  "Oracle Driver";
	 public static final String MSSQLDriver = "Microsoft SQL Server Driver";
	 public static final String SybaseDriver = "Sybase SQL Server Driver";
	 public static final String JDBC_ODBCBridgeforMSVM = "Generic JDBC-ODBC Bridge for MS VM";	 
	 public static final String JDBC_ODBCBridgeforSunVM = "Generic JDBC-ODBC Bridge for Sun VM";
	 
	protected void initializeBloxModel() throws Exception {
		BloxModel bm = getBloxModel();
		select = new SelectComponent();

		// Clear the list so there won't be duplications in case this method is
		// called more than once.
		bm.clear();

		bm.add(select);
		addFormBloxEventHandler(select);
		// Before the first render, the items are rebuilt whenever a setter has marked the model
		// dirty. A rebuild failure is swallowed so the render still goes ahead.
		bm.addEventHandler(new IEventHandler() {
			public boolean handleInitialRenderEvent(InitialRenderEvent ev) {

				try {
					if (modelDirty == true) {
						setDataSourceItems();
					}
				} catch (ModelException ex) {
					// ignored; rendering continues without refreshed items
				}
				// Returning false lets other handlers see the event as well.
				return false;
			}
		});

		super.initializeBloxModel();
	}

	public String[] getFormValues() {
		String dataSourceName = getSelectedDataSourceName();
		if(dataSourceName != null) {
			return new String[] {dataSourceName};
		}
		// Returns an empty array rather than null when nothing or the null entry is selected.
		return new String[] {};
	}

	public void setFormValues(String[] values) {
		if(values == null || values.length == 0) {
			return;
		}
		setSelectedDataSourceName(values[0]);
	}

	public void changed() throws ModelException {
		if (modelDirty == true) {
			setDataSourceItems();
		}
		String[] values = getFormValues();
		// A FormEvent is sent only when the values differ from the previous form values, which
		// avoids duplicate notifications.
		if(Arrays.equals(getPreviousFormValues(), values) == false) {
			notifyValueChanged(new FormEvent(this));
		}
	}
	
	/**
	 * Initializes the blox, creates an AdminBlox if none was set,
	 * and prepares the comparator used to sort data sources by name.
	 * 
	 * @param bloxContext  Blox context needed to initialize admin blox
	 * @param bloxName Name of blox
	 */
	public boolean init(BloxContext bloxContext, String bloxName) throws InvalidParameterException, ServerBloxException{		
		boolean isInited = super.init(bloxContext, bloxName);
		// An AdminBlox passed to setAdminBlox before init is kept; otherwise a new one is created,
		// named from the blox name.
		if(adminBlox == null) {
            adminBlox = new AdminBlox(); 
            adminBlox.init(bloxContext, bloxName + "_adminBlox");
		}
		this.comparator = new ObjectComparator(bloxContext.getLocale()) {
			public String toString(Object o) {
				return  ((DataSource)o).getName();
			}
		}; 

		return isInited;
		
	}
    
    /**
     * Set the default datasource to be selected.
     * If this value does not match one of the data source names,
     * nothing will be selected.
     * @param dataSource The default datasource
     */
	public void setSelectedDataSource(DataSource dataSource) {
	    if(dataSource != null) {
            defaultDataSourceName = dataSource.getName();
	        // The name is stored so that later rebuilds of the item list restore this selection.
	        select.setSelectedData(new Object[] {defaultDataSourceName});	        
	    }
	    else {
            defaultDataSourceName = null;
            select.setSelectedData(new Object[] {null});               
	    }
	    
		// Marking the model dirty makes the next render or changed() call rebuild the items and
		// apply the selection.
		modelDirty = true;
	}
	
    /**
     * Get the currently selected datasource, or null if nothing or the
     * null datasource entry is selected.
     * @return The selected datasource
     */
	public DataSource getSelectedDataSource() {
        int[] selectedArray = select.getSelectedIndexes();
        if(selectedArray != null && selectedArray.length > 0) {
            // remove null datasource entry
            int n = selectedArray[0];
            // With a null label, select index 0 is the null entry and index k maps to
            // dataSources[k-1]; for example, index 2 picks dataSources[1].
            if (getNullDataSourceLabel() != null) {
                if (n==0) { 
                    return null; 
                }
                else { 
                    n--; 
                }   
            }
            return (DataSource)this.dataSources.get(n);
        }
        return null;
	}
	
    /**
     * Set the name of the default datasource to be selected.
     * If this value does not match one of the data source names,
     * nothing will be selected.
     * @param dataSourceName The default datasource
     */
	public void setSelectedDataSourceName(String dataSourceName) {
        select.setSelectedItem(dataSourceName);
        this.defaultDataSourceName = dataSourceName;
        modelDirty = true;
	}
	
    /**
     * Get the name of the currently selected datasource, or null if
     * nothing or the null datasource entry is selected.
     * @return The selected datasource name
     */
	public String getSelectedDataSourceName() {
        DataSource selectedDataSource = getSelectedDataSource();
        return selectedDataSource != null ? selectedDataSource.getName(): null;
	}

    /**
     * Set the AdminBlox to be used.  If none is set before init,
     * a new AdminBlox is created.
     * @param adminBlox The AdminBlox
     */
    public void setAdminBlox(AdminBlox adminBlox) {
        this.adminBlox = adminBlox;
    }
    
    /**
     * Get the AdminBlox used. 
     * @return The AdminBlox
     */
    public AdminBlox getAdminBlox() {
        return adminBlox;
    }
    
    /**
     * Get the filter for the adapter type
     */
    public String getTypeFilter() {
        return typeFilter;
    }

    /**
     * Set filter of datasources to use based on its adapter type.
     * Must be one of TYPE_MDB, TYPE_RDB or TYPE_ALL (which is the default)
     * @param typeFilter
     */
    public void setTypeFilter(String typeFilter) throws ServerBloxException {
        this.typeFilter = typeFilter;
        modelDirty = true;
    }

    /**
     * Get the filter for the adapter name
     */
    public String getAdapterNameFilter() {
        return adapterNameFilter;
    }

    /**
     * Set filter of datasources to use based on its adapter name.
     * @param adapterNameFilter
     */
    public void setAdapterNameFilter(String adapterNameFilter) 
    throws ServerBloxException {

        this.adapterNameFilter = adapterNameFilter;
        modelDirty = true;
    }
    
    /**
     * Set the label of an optional special datasource to be displayed as the first selection
     * that represents "null".  The label will only appear if there
     * is at least one datasource.
     * @param nullDataSourceLabel
     */
    public void setNullDataSourceLabel(String nullDataSourceLabel) {
        this.nullDataSourceLabel = nullDataSourceLabel;
        modelDirty = true;
     }
    
    /**
     * Get the label of an optional special datasource to be displayed as the first selection.
     * @return The label that represents "null"
     */
    public String getNullDataSourceLabel() {
        return nullDataSourceLabel;
    }
      
    /**
     * Set the theme class.
     * @param themeClass the theme class
     */
    public void setThemeClass(String themeClass) {
    	select.setThemeClass(themeClass);
    	modelDirty = true;
        super.setThemeClass(themeClass);
    }

    private void setDataSourceItems() throws ModelException {
		// Both the list and the select items are cleared together so their indexes cannot drift
		// apart.
		this.dataSources.clear();
        select.clearItems();
        select.setFormElementName(formElementName);
		
        DataSource[] adminDataSources = null;
		try {
            adminDataSources = adminBlox.getDataSources();          
            // Sorting by locale-aware name fixes the display order and therefore the index mapping
            // used by getSelectedDataSource.
            Arrays.sort(adminDataSources, comparator);

            // The null entry is added only when the admin blox returns at least one data source,
            // before any filtering, so it can appear above an empty filtered list.
            if(getNullDataSourceLabel() != null && adminDataSources.length > 0) {
                select.addItem(getNullDataSourceLabel(), null);
            }			


			for (int i=0;i<adminDataSources.length;i++) {
				DataSource myDataSrc = adminDataSources[i];
				// A data source is kept only if it passes both filters: the type filter (ALL
				// matches any type) and the adapter name filter (null matches any name).
				if ((this.typeFilter.equals(TYPE_ALL) || mapAdapterTypeToString(myDataSrc.getAdapterType()).equals(this.typeFilter))
				     &&	
					((this.adapterNameFilter == null) || this.adapterNameFilter.equals(myDataSrc.getAdapterName()))
				   	)
					{					
	                select.addItem(myDataSrc.getName(), myDataSrc.getName());
					// dataSources stays parallel to the select items after the optional null
					// entry; getSelectedDataSource relies on that index alignment.
					this.dataSources.add(myDataSrc);
					}
			}
            select.setSelectedItem(defaultDataSourceName);
            select.changed();
            modelDirty = false;
		} catch (ServerBloxNotFoundException ex) {
			// A missing admin blox is rethrown unchecked so callers that only declare
			// ModelException still see it.
			throw new ServerBloxRuntimeException(ex);
		}
        
        // Runs after the list is rebuilt and the model marked clean, so the selection read here
        // reflects the new items and their indexes.
        DataSource selectedDataSource = getSelectedDataSource();
        if(selectedDataSource == null && defaultDataSourceName == null) {
            return;
        }
        if(this.defaultDataSourceName != null && selectedDataSource != null && this.defaultDataSourceName.equals(selectedDataSource.getName())) {
            // Stops when the stored name already matches the selection, so listeners are not
            // notified again on each rebuild when nothing moved.
            return;  // Nothing to change.  Avoid loop in case not match any item.
        }
        // When the stored name matched no item, it is replaced by the actual selection (or null),
        // so later rebuilds hit the early return and do not notify again.
        this.defaultDataSourceName = selectedDataSource != null ? selectedDataSource.getName(): null;
        notifyValueChanged(new FormEvent(this));
	}
	
	// Maps adapter type 0 to MDB, 1 to RDB, anything else to ALL
	private String mapAdapterTypeToString(int adapterType) {
		// Adapter types other than 0 and 1 map to ALL, so they are kept only when the type filter
		// is ALL.
		String typeName = TYPE_ALL;
		
		switch (adapterType) {
			case 0 :
				{
				typeName = TYPE_MDB;
				break;			
				}
			case 1 :
			{
				typeName = TYPE_RDB;
				break;			
				}			
		}
		
		return typeName;
	}
    
    public void setMinimumWidth(String minimumWidth) {
        // Throws NumberFormatException when the value is not an integer.
        int width = Integer.parseInt(minimumWidth);
        select.setWidth(width);
    }
    
    public String getMinimumWidth() {
        return "" + select.getWidth();
    }
}
