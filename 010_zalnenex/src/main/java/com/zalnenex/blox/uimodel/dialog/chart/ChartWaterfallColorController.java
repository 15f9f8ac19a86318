/*
 * Drives the waterfall color dialog. It shows four sample swatches taken from the chart's series
 * colors and opens a color chooser when one of four named components is clicked. On apply it
 * writes the picked colors into the chart's "chart" override set and pushes the serialized
 * overrides to the peer. The chooser's OK handler fills a working Color array, a parallel String
 * array and a changed flag, and actionApply reads them.
 */
package com.zalnenex.blox.uimodel.dialog.chart;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.WaterfallChart;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.dialog.common.ColorChooserDialog;
import com.zalnenex.blox.uimodel.internal.ModelUtils;
import com.zalnenex.internal.chart.ChartPropertySet;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.util.OverrideMap;
import com.zalnenex.internal.util.OverrideSet;

import java.awt.Color;

/**
 * This class is used to control the Waterfall Color dialog.
 */
public class ChartWaterfallColorController extends DialogController {

	private WaterfallChart chart;
    private ChartPeer chartPeer;
    private ChartPropertySet properties;
    private OverrideMap overrides;
    private OverrideSet chartOverrideSet;
    private ColorChooserDialog colorChooserDialog;
    /**
     * Working series colors, indexed 0 relPos, 1 relNeg, 2 absPos, 3 absNeg, matching the
     * components sample0 to sample3.
     */
    private Color[] waterfallColorArray;
    /**
     * Hex strings of colors picked in this dialog, with the same indexing; each slot stays null
     * until the user picks a color for it.
     */
    private String[] waterfallColors;
    /**
     * Set only by the chooser's OK handler; while it is false, actionApply writes nothing.
     */
    private boolean arrayChanged;

	/**
	 * @param dialog the Dialog to control
	 */
	public ChartWaterfallColorController(Dialog dialog, WaterfallChart chart, ChartPeer peer) {
		super(dialog);
		this.chart = chart;
        this.chartPeer = peer;
        this.properties = peer.getChartPropertySet();
        this.overrides = properties.getOverrides();
        // This override set is kept and changed later in actionApply, then put back into the map
        // under the same key.
        this.chartOverrideSet = overrides.get("chart");
        this.waterfallColorArray = chart.getSeriesColors();
        this.waterfallColors = new String[waterfallColorArray.length];
        this.arrayChanged = false;
		// Runs here so the swatches show the chart's current colors before the dialog is first
		// shown.
		synchronize();
	}

	/**
	 * Synchronizes the dialog's components with the info from the chart.
	 */
	public void synchronize() {
        // Reloads the colors from the chart, replacing the working Color array; the picked string
        // array is left as is. The chart must supply at least four colors, or the indexing below
        // throws.
        waterfallColorArray = chart.getSeriesColors();

        // Sets the background color for the color samples.
        dialog.searchForComponent("sample2").getStyle().setBackgroundColor(ModelUtils.getHexStringFromColor(waterfallColorArray[2]));
        dialog.searchForComponent("sample3").getStyle().setBackgroundColor(ModelUtils.getHexStringFromColor(waterfallColorArray[3]));
        dialog.searchForComponent("sample0").getStyle().setBackgroundColor(ModelUtils.getHexStringFromColor(waterfallColorArray[0]));
        dialog.searchForComponent("sample1").getStyle().setBackgroundColor(ModelUtils.getHexStringFromColor(waterfallColorArray[1]));
	}
	
	/**
	 * This method is called when the apply button is selected.
	 * It writes the chosen waterfall colors back to the chart's format properties.
	 */
	public void actionApply() {
		if (arrayChanged) {
	        // Notifications are off while the property is written and turned back on afterwards,
	        // followed by one updateModel call.
	        chartPeer.enableModelPropertyNotifications(false);
	        chartOverrideSet.setStringArrayProperty("waterfallColorArray", waterfallColors);
	        overrides.put("chart", chartOverrideSet);
	        try {
	            // The whole override map is serialized with toString into formatProperties. A
	            // failure is only printed, and notifications are still re-enabled after it.
	            chartPeer.setProperty("formatProperties", overrides.toString());
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        chartPeer.enableModelPropertyNotifications(true);
	        chartPeer.updateModel();
		}
	}

	/**
	 * Capture click events for the controller.
	 * @param event the event
	 * @return whether or not the event was consumed
	 */
	public boolean handleClickEvent(ClickEvent event) throws Exception {
        Component c = event.getComponent();
        
        // Each component name selects a color slot, matched case-insensitively. The default click
        // handling of the superclass runs in every case.
        if (c.getName().equalsIgnoreCase("absPos")) {
            launchColorDialog(2);
        }
        if (c.getName().equalsIgnoreCase("absNeg")) {
            launchColorDialog(3);
        }
        if (c.getName().equalsIgnoreCase("relPos")) {
            launchColorDialog(0);
        }
        if (c.getName().equalsIgnoreCase("relNeg")) {
            launchColorDialog(1);
        }
        return super.handleClickEvent(event);
	}


    /**
     * Launches the color chooser dialog.
     */
    private void launchColorDialog(final int waterfallColorIndex) {
        try {
            // A new chooser is built on every launch, seeded with the slot's current working
            // color, and kept in a field so the anonymous controller can close it.
            colorChooserDialog = new ColorChooserDialog(waterfallColorArray[waterfallColorIndex], chartPeer.getLocales());
            colorChooserDialog.setController(new Controller() {
                public void actionOk() {
                    // Grab the color
                    waterfallColorArray[waterfallColorIndex] = colorChooserDialog.getColor();
                    waterfallColors[waterfallColorIndex] = colorChooserDialog.getColorAsString();
                    arrayChanged = true;
        	    	ChartWaterfallColorController.this.dialog.searchForComponent("sample" + waterfallColorIndex).getStyle().setBackgroundColor(waterfallColors[waterfallColorIndex]);
                    try {
                        ChartWaterfallColorController.this.dialog.changed();
                    } catch (ModelException e) {
                        e.printStackTrace();
                    }
                    colorChooserDialog.close();
                }
                public void actionCancel() {
                    colorChooserDialog.close();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The chooser is shown through the owning dialog's dispatcher.
            dialog.getDispatcher().showDialog(colorChooserDialog);
        } catch (ModelException e) {
            e.printStackTrace();
        }
    }


}
