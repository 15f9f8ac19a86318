package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.ControlbarItem;
import com.zalnenex.blox.uimodel.core.DropDownToolbarButton;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.dataLayout.peer.DataLayoutPeer;
import com.zalnenex.internal.grid.peer.GridPeer;
import com.zalnenex.internal.page.peer.PagePeer;
import com.zalnenex.internal.present.peer.PresentPeer;

import java.util.ArrayList;
import java.util.Locale;

/**
 * This is a factory class that knows how to construct a PresentBloxModel, its
 * component collateral and then hook up the controllers to the peers.
 */
class PresentBloxModelFactory {

	/**
	 * Creates a PresentBloxModel from the template and attaches the controllers to the peers.
	 */
	public static PresentBloxModel createModel( AbstractPeer peer ) throws Exception 
	{
		// (1) First get a blank PresentBloxModel.
		PresentBloxModel model = null;
		try{
			// Each model is cloned from the per-locale template, so attaching controllers and
			// selecting components below never alters the shared template itself.
			model = (PresentBloxModel)PresentBloxModel.getPresentBloxTemplate(peer.getLocales()).clone();
		}catch(CloneNotSupportedException cnse){
			// shouldn't happen
			throw new ModelException ( -13330, null, cnse );
		}
		    
		    
		// (2) Attach the GridBrix, its controller and its peer.
		GridBrixModel grid = model.getGrid();
		// The cast runs before the null check on grid, so a peer that is not a PresentPeer fails
		// here with ClassCastException even when the template has no grid.
		GridPeer gridPeer = ((PresentPeer)peer).getGridPeer();
		if ( grid != null ) {
			PeerBasedController.attachController(grid, gridPeer );
			// By default select the Grid.
			grid.setSelected(true);
		}

		// (3) Attach the ChartBrix, its controller and its peer.
		ChartBrixModel chart = model.getChart();
		ChartPeer chartPeer = ((PresentPeer)peer).getChartPeer();
		// Unlike the page filter and data layout, a null chart peer is still passed to
		// attachController here.
		if ( chart != null )
			PeerBasedController.attachController(chart, chartPeer );

		// (4) Attach the PageBrix, its controller and its peer.
		PageBrixModel pageFilter = model.getPageFilter();
		PagePeer pagePeer = ((PresentPeer)peer).getPagePeer();
		// Both the model part and its peer must exist; otherwise the page filter is left without a
		// controller.
		if ( pageFilter != null && pagePeer != null )
			PeerBasedController.attachController(pageFilter, pagePeer );

		// (5) Attach the DataLayoutBrix, its controller and its peer.
		DataLayoutBrixModel dataLayout = model.getDataLayout();
		DataLayoutPeer dataLayoutPeer = ((PresentPeer)peer).getDataLayoutPeer();
		if ( dataLayout != null && dataLayoutPeer != null )
			PeerBasedController.attachController(dataLayout, dataLayoutPeer );

		// (6) Attach the PresentBlox initial controller.
		PeerBasedController.attachController(model, peer);

		// (7) Populate the toolbar and menu.
		model.populateToolbarMenu();
		model.populateDataNavigationButton();
		
		// The instanceof test always holds here, so only the presence of both chart and grid
		// decides the flag.
		boolean dynamic = model instanceof PresentBloxModel &&
							model.getChart() != null && 
							model.getGrid() != null;
		
		// Both chart-data menu items are enabled only when a chart and a grid are both present,
		// and disabled otherwise.
		enableMenuItem(model.getHeader(), "chartAllData", dynamic);
		enableMenuItem(model.getHeader(), "chartSelectedDataOnly", dynamic);   
		
		return model;
	}

	private static void enableMenuItem(ComponentContainer tbDefn, String menuItemId, boolean enable) throws ModelException{
		    ArrayList tmpList = tbDefn.searchForAllComponents(menuItemId);
		    for (int i = 0; i < tmpList.size(); i++){
		        Component menuItem = (Component)tmpList.get(i);
		        if ((menuItem instanceof ControlbarItem) || (menuItem instanceof DropDownToolbarButton)){
		        	// Only items whose state actually differs are updated and marked changed, so
		        	// matching items add no change notification.
		        	if(menuItem.isDisabled() == enable){
		                menuItem.setDisabled(!enable);
		                menuItem.changed();
		        	}
		        }
		    }
	}

    /**
     * Builds the PresentBlox template with its grid, chart, page filter and data layout.
     */
     public static PresentBloxModel createTemplate(Locale[] locales) throws ModelException 
     {
        PresentBloxModel model = new PresentBloxModel();
        BloxModel.copyBloxTemplate(model, locales);
    	model.setWidth(600);
        model.createBody();
        // The string ids given here are the ones each brix is created with in every model cloned
        // from this template.
        GridBrixModel grid = new GridBrixModel("gridBrix");
        model.setGrid(grid);
        ChartBrixModel chart = new ChartBrixModel("chartBrix");
        chart.setValignment(1);
        model.setChart(chart);
        PageBrixModel pageFilter = new PageBrixModel("pageFilterBrix");
        pageFilter.setValignment(1);
        // A negative width or height is passed as is; the value -100 is kept exactly as set.
        pageFilter.setWidth(-100);
        model.setPageFilter(pageFilter);
        DataLayoutBrixModel dataLayout = new DataLayoutBrixModel("dataLayoutBrix");
        dataLayout.setValignment(1);
        dataLayout.setHeight(-100);
        model.setDataLayout(dataLayout);
        return model;
    }
}
