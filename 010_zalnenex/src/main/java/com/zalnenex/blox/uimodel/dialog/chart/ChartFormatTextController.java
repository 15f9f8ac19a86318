/*
 * Edits the text and font of a chart title or footnote. The constructor fills the "displayText"
 * edit with the given text, loads the shared text format panel, and attaches a
 * TextFormatController built from the component's current style. On apply,
 * updateChangedFontProperties finds out whether the component is the chart's title or its
 * footnote. It puts that text and style into a map, which actionApply sends to the peer while
 * notifications are off.
 */
package com.zalnenex.blox.uimodel.dialog.chart;

import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.ModelResource;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.common.ChartStatic;
import com.zalnenex.blox.uimodel.dialog.textformat.TextFormatController;
import com.zalnenex.blox.uimodel.internal.ModelUtils;
import com.zalnenex.internal.chart.ChartPropertySet;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.util.BloxStyle;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.util.CaseInsensitiveHashMap;
import com.zalnenex.util.InvalidPropertyException;

import java.awt.Font;

public class ChartFormatTextController extends DialogController {

	private ComponentContainer fontColorChooserContainer;
	private TextFormatController fontColorChooserController;
	private Style modelStyle;
	private Edit displayText;
	private ChartStatic chartComponent;
	private Chart chart;
	private ChartPeer chartPeer;
	private ChartPropertySet properties;
	/**
	 * Reused across applies, so each apply overwrites the title or footnote keys.
	 */
	private CaseInsensitiveHashMap changedProperties;
	
	public ChartFormatTextController(Dialog dialog, Chart chart, ChartPeer chartPeer, ChartStatic chartComponent, String text) {
		super(dialog);
		this.chartComponent = chartComponent;
		this.chart = chart;
		this.chartPeer = chartPeer;
		this.properties = chartPeer.getChartPropertySet();
		
		displayText = dialog.getEdit("displayText");
		displayText.setValue(text);
		// Gives the font chooser its starting face, size and colour, based on how the component is
		// currently drawn.
		modelStyle = ModelUtils.getCurrentChartComponentStyle(chartComponent, chartPeer.getChartPropertySet(), null);
		changedProperties = new CaseInsensitiveHashMap();
		
		fontColorChooserContainer = (ComponentContainer)dialog.searchForComponent("fontColorChooserContainer");
		try {
			// If loading fails, the error is printed and the controller is still built on the
			// empty container.
			ModelResource.loadResourceInto("textFormatContainer", chartPeer.getLocales(), fontColorChooserContainer);
		} catch (ModelException e) {
			e.printStackTrace();
		}

		try {
			fontColorChooserController = new TextFormatController(fontColorChooserContainer, modelStyle, chartPeer.getLocales());
			fontColorChooserContainer.searchForComponent("textFormatContainer").setController(fontColorChooserController);
			// Retitles the chooser's colour group with the localised "FOREGROUNDCOLOR" string.
			fontColorChooserController.setFontColorGroupBoxTitle(ZalneNex.getLocalizedString(chartPeer.getLocales(), "FOREGROUNDCOLOR"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void actionApply() {
		// Notifications stay off while properties are set and are turned back on after the try
		// block, even when setting fails, before a single updateModel call.
		chartPeer.enableModelPropertyNotifications(false);

		updateChangedFontProperties();
		
		try {
			if(!changedProperties.isEmpty()) {
				chartPeer.setProperties(changedProperties);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		chartPeer.enableModelPropertyNotifications(true);
		chartPeer.updateModel();		
	}
	
	protected void updateChangedFontProperties() {
        BloxStyle style = null;
        String styleKey = null, propertyName = null;
        
        // The two checks are separate ifs, so a component equal to both the title and the footnote
        // is handled as the footnote.
        if(chartComponent.equals(chart.getChartTitle())) {
        	styleKey = "titleStyle";
        	propertyName = "title";
        	style = properties.getTitleStyle();
        }
		if(chartComponent.equals(chart.getFootnote())) {
        	styleKey = "footnoteStyle";
        	propertyName = "footnote";
			style = properties.getFootnoteStyle();
		}
		
		// When the component is neither title nor footnote, a new style is still built, but both
		// keys stay null, nothing is added, and actionApply skips setProperties.
		if (style == null) {
			style = new BloxStyle();
		}
		
		// Edits the stored style in place when there is one.
		style.setFont(new Font(fontColorChooserController.getFontFace(), 
				fontColorChooserController.getFontStyle(),
				fontColorChooserController.getFontSize()));
		try {
			// A rejected colour string is printed and the font change is still kept.
			style.setForegroundColor(fontColorChooserController.getFontColorAsString());
		} catch (InvalidPropertyException e) {
			e.printStackTrace();
		}

		if (propertyName != null) {
			// The title or footnote text is sent together with its style on every apply, even when
			// only the font changed.
			changedProperties.put(propertyName, displayText.getValue());
		}
		if (styleKey != null) {
			changedProperties.put(styleKey, style);
		}
	}

}
