/*
 * Shows the metadata's cubes as a name-sorted select list and tracks which of them are chosen.
 * Requested selections are stored in defaultCubes, and the model is marked dirty. update rebuilds
 * the list from metadata when a data change drives it, applies those defaults, and then reads the
 * select's indexes back as Cube objects through allCubes. handleEvent does the same read after
 * user interaction. A FormEvent goes out from update when the resulting selection differs from the
 * previous one.
 */
package com.zalnenex.blox.form;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.DataBloxBadConnectionException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.DataChangedEvent;
import com.zalnenex.blox.data.mdb.Cube;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.event.Event;
import com.zalnenex.util.ObjectComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class CubeSelectFormBlox extends MDBFormBlox implements IFormBlox {

    private SelectComponent select;
    private Cube[] defaultCubes;
    private Cube[] cubes = new Cube[0];
    /**
     * Holds the Cube objects in the same order as the select's items, so a selected index maps
     * straight to a cube.
     */
    private ArrayList allCubes = new ArrayList();
	private Comparator comparator;
	
    public boolean init(BloxContext applicationContext, String uri) throws ServerBloxException {
		// Orders cubes by name under the context locale; addCubes sorts with it, so init must run
		// before any update that refills the list.
		comparator = new ObjectComparator(applicationContext.getLocale())
		{
		  	public String toString(Object obj)
		  	{
		  		return (((Cube) obj).getName());
		  	}
		};
				
        return super.init(applicationContext, uri);
    }
    
    protected void initializeBloxModel() throws Exception {
        super.initializeBloxModel();
        
        BloxModel bloxModel = getBloxModel();
        // The parent's model setup runs first, then the model is emptied so that the select is its
        // only item.
        bloxModel.clear();
        select = new SelectComponent();
        bloxModel.add(select);
        addFormBloxEventHandler(select);
    }

    public String[] getFormValues() {
        return getSelectedCubeNames();
    }

    public void setFormValues(String[] values) {
        if (values == null || values.length == 0)
            return;
        
        setSelectedCubeNames(values);
    }

    protected void handleEvent(Event event) {
        // User changes are read back from the select's indexes before the parent dispatches the
        // event.
        cubes = _getSelectedCubes();
        super.handleEvent(event);
    }

    /*
     * Sets the default cube for this form blox.
     */
    public void setSelectedCube(Cube cube) {
        setSelectedCubes(new Cube[] { cube });
    }
    
    /*
     * Gets the currently selected cube.  If no cube has been selected,
     * null will be returned.
     */
    public Cube getSelectedCube() {
        // Returns the first selected cube, or null when the selection is empty.
        return (cubes.length > 0) ? cubes[0] : null;
    }

    /*
     * Sets the default cubes for this form blox.
     */
    public void setSelectedCubes(Cube[] cubes) {
        // The cubes are only stored and the model marked dirty; the select shows them after the
        // next update that refills from metadata.
        this.defaultCubes = cubes;
        setModelDirty();
    }
    
    /*
     * Sets the default cube names for this form blox
     */
    public void setSelectedCubeNames(String[] cubeNames) {
        setSelectedCubes(toCubes(cubeNames));
    }

    /*
     * Gets the currently selected cube names.
     */
    public String[] getSelectedCubeNames() {
        return toNames(cubes);
    }
    
    /*
     * Gets the selected cubes.
     */
    public Cube[] getSelectedCubes() {
        return cubes;
    }
    
    /*
     * Returns the number of Cubes to display.
     */
    public int getSize() {
        return select.getSize();
    }

    /*
     * Sets the number of items to display in this select box.
     */
    public void setSize(int size) {
        select.setSize(size);
    }

    /*
     * Indicates whether more than one Cube can be selected.
     */
    public boolean isMultipleSelect() {
        return select.isMultipleSelect();
    }

    /**
	 * Indicates whether more than one Cube can be selected.
	 * 
	 * @param m Boolean
	 * @see #isMultipleSelect()
	 */
	public void setMultiple(boolean m)
	{
		// Has the same effect as setMultipleSelect.
		select.setMultipleSelect(m);
	}
    /*
     * Indicates whether more than one Cube can be selected.
     */
    public void setMultipleSelect(boolean m) {
        select.setMultipleSelect(m);
    }

	public void setThemeClass(String themeClass) {
	    select.setThemeClass(themeClass);
	    super.setThemeClass(themeClass);
	}
    
    protected void clear() {
        defaultCubes = null;
        cubes = new Cube[0];
        allCubes.clear();
        setModelDirty();
    }
    
    protected void update(boolean fromDataChanged) {
        if (!modelDirty)
            return;
        
        if (select == null)
            return;
        
        // The list is always emptied here, but it is refilled only when the call comes from a data
        // change and both the blox and the metadata exist.
        select.clearItems();
        select.setFormElementName(formElementName);
        
        if (fromDataChanged && getDataBlox() != null && getMetaData() != null) {
            if (!modelDirty)
                return;
            
            addCubes();
            if (defaultCubes != null)
                select.setSelectedData(toNames(defaultCubes));
        }
        
        try {
			select.changed();
		} catch (ModelException e1) {
		}
        
        // After rendering, the select's actual selection becomes the new default, and listeners
        // hear of it only when it differs element by element from the previous cubes.
        modelDirty = false;
        Cube[] newCubes = _getSelectedCubes();
        defaultCubes = newCubes;
        if (!Arrays.equals(newCubes, cubes)) {
            cubes = newCubes;
            notifyValueChanged(new FormEvent(this));
        }
    }

    private String[] toNames(Cube[] cubes) {
        String[] names = new String[cubes.length];
        for (int iii = 0; iii < names.length; iii++) {
            names[iii] = cubes[iii].getName();
        }
        return names;
    }
    
    /**
     * Names with no matching cube are dropped and the input order is kept: with metadata cubes A
     * and B, {"B","Z"} gives [B]. Missing metadata or a bad connection yields an empty array.
     */
    private Cube[] toCubes(String[] cubeNames) {
        MDBMetaData metaData = getMetaData();
        if (metaData == null)
            return new Cube[0];
        
        ArrayList ret = new ArrayList();
        Cube[] cubes = new Cube[0];
        try {
            cubes = metaData.getCubes();
        } catch (DataBloxBadConnectionException e) {
            return new Cube[0];
        }
        for (int iii = 0; iii < cubeNames.length; iii++) {
            String cubeName = cubeNames[iii];
            for (int jjj = 0; jjj < cubes.length; jjj++) {
                if (cubes[jjj].getName().equals(cubeName)) {
                    ret.add(cubes[jjj]);
                    break;
                }
            }
        }
        return (Cube[])ret.toArray(new Cube[ret.size()]);
    }
    
    private Cube[] _getSelectedCubes() {
        int[] selected = select.getSelectedIndexes();
        Cube[] ret = new Cube[selected.length];
        // Each selected index is a position in allCubes; this holds only while addCubes adds each
        // cube to allCubes and to the select in the same order.
        for (int iii = 0; iii < selected.length; iii++) {
            ret[iii] = (Cube)allCubes.get(selected[iii]);
        }
        return ret;
    }
    
    private void addCubes() {
        try {
            allCubes.clear();
            Cube[] cubesToDisplay = getMetaData().getCubes();
			// Sorting before adding keeps the displayed order and the allCubes order the same.
			Arrays.sort(cubesToDisplay, comparator);
            for (int i = 0; i < cubesToDisplay.length; i++) {
                Cube cube = cubesToDisplay[i];
                select.addItem(cube.getName(), cube.getName());
                allCubes.add(cube);
            }
        } catch (ServerBloxException e) {
            // A metadata failure drops the defaults and the current selection, and marks the model
            // dirty.
            clear();
        }
    }
    
    protected void handleDataChangedEvent(DataChangedEvent event) {
        int type = event.getType();
        // event types 1, 5 and 6 reset the cube list; only type 1 repopulates it
        if (type == 1 || type == 5 || type == 6) {
            // clear() calls setModelDirty before update runs; without it, update would return at
            // once when modelDirty is false.
            setMetaData(null);
            clear();
            update(type == 1);
        }
    }

	/*
	 * @see #getMinimumWidth()
	 */
	public void setMinimumWidth(String minimumWidth) {
		// Non-numeric text throws NumberFormatException; "200" sets the select width to 200.
		int minimumWidthInt = Integer.parseInt(minimumWidth);
		this.select.setWidth(minimumWidthInt);
	}

	/*
	 * @see #setMinimumWidth(String)
	 */
	public String getMinimumWidth() {
		// Returns the select's width as decimal text, the form setMinimumWidth accepts.
		return ("" + select.getWidth());
	}

}
