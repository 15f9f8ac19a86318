/*
 * Builds the cube administration dialog. It loads the layout from
 * cubeadmin/xml/cubeAdminDialog.xml under the server admin context's real path, sets the notify
 * sink, attaches a CubeAdminController (with the data source when one is given), then calls init
 * on that controller.
 */
package com.zalnenex.blox.uimodel.dialog.cube;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.server.Server;

/**
 * Cube Administration dialog.
 */
public class CubeAdminDialog extends Dialog{	
    
    public CubeAdminDialog (Component notifySink, String dataSource) throws Exception {
    	super();
    	loadFromResource (new StringBuffer()
    		.append(Server.getServer().getAdminContext().getRealPath("cubeadmin/xml/cubeAdminDialog"))
    		.append(".xml").toString());
    	setNotifySink (notifySink);
    	if (dataSource == null) 
    		setController (new CubeAdminController (this));
    	else
        	setController (new CubeAdminController (this, dataSource));
        ((CubeAdminController)getController()).init();
    }

    public CubeAdminDialog (Component notifySink) throws Exception {
    	// Passing null selects the CubeAdminController constructor that takes no data source.
    	this (notifySink, null);
    }
}
