package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.VerticalLayout;

/**
 * A container for the data layout UI. It is driven by a DataLayoutBrixController, created through
 * peerControllerClass.
 */
public class DataLayoutBrixModel extends ComponentContainer implements IUsesPeerBasedController
{

    /**
     * Public and static, so every instance uses the same controller class unless this field is
     * reassigned.
     */
    public static Class peerControllerClass = DataLayoutBrixController.class;
    
    /**
     * Creates a DataLayoutBrixModel with the specified unique identifer.
     * 
     * @param id
     *            The unique identifier for this DataLayoutBrixModel.
     */
    public DataLayoutBrixModel (String id)
    {
        super(id);
        init();
    }

    /**
     * Creates a DataLayoutBrixModel with the specified unique identifer and
     * label.
     * 
     * @param id
     *            The unique identifer for this object.
     * @param label
     *            The label to use for this object.
     */
    public DataLayoutBrixModel (String id, String label)
    {
        super(id, label);
        init();
    }

    /*
     * Initialization routine that should be called by all constructors.
     */
    private void init ()
    {
        setLayout(new VerticalLayout());
        setThemeClass("csCmpBg csCmpBrdr csWndwClr");
    }

    public Class getPeerControllerClass ()
    {
        return peerControllerClass;
    }
    
    public boolean isTreeLayout()
    {
        // Needs a DataLayoutBrixController to be attached already. Without one, the cast or the
        // call fails.
        return ((DataLayoutBrixController)getController()).isTreeLayout();
    }
}
