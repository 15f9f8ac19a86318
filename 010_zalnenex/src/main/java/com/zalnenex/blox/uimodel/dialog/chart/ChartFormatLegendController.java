/*
 * Connects a chart legend format dialog to a chart peer: it sets the legend controls from the
 * chart's stored state and, on apply, writes the legend font, colour, visibility and position
 * back. The constructor finds the dialog's controls and then calls synchronize. Visibility and
 * position are read from the "chart" override set when it has them, and from the resolved chart
 * properties otherwise. On apply, updateChangedProperties puts the new values both into a plain
 * property map and into the override set. actionApply then sends the map to the peer and sends the
 * whole override map as text under "formatProperties".
 */
package com.zalnenex.blox.uimodel.dialog.chart;

import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.blox.uimodel.core.chart.common.Legend;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.dialog.textformat.TextFormatController;
import com.zalnenex.internal.chart.ChartPropertySet;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.util.BloxStyle;
import com.zalnenex.internal.util.OverrideMap;
import com.zalnenex.internal.util.OverrideSet;
import com.zalnenex.util.CaseInsensitiveHashMap;
import com.zalnenex.util.InvalidPropertyException;

import java.awt.Font;

public class ChartFormatLegendController extends DialogController {

	private ChartPeer chartPeer;
	private ChartPropertySet properties;
	private Legend chartComponent;
	private RadioButton legendBottom, legendTop, legendRight, legendLeft;
	private CheckBox legendNone;
	private TextFormatController fontColorChooserController;
	
	/**
	 * Holds the plain chart properties sent to the peer on apply; the same map is reused, so each
	 * apply overwrites the legendStyle and legendPosition keys.
	 */
	private CaseInsensitiveHashMap changedProperties;
	private OverrideMap overrides;
	/**
	 * The "chart" entry of the override map; in synchronize its values take precedence over the
	 * resolved properties, and actionApply puts it back into the override map.
	 */
	private OverrideSet chartOverrideSet;
	
	public ChartFormatLegendController(Dialog dialog, ChartPeer chartPeer, Legend chartComponent) {
		super(dialog);
		this.chartPeer = chartPeer;		
		this.chartComponent = chartComponent;
	
		legendBottom = (RadioButton)dialog.searchForComponent("legendBottom");
		legendRight = (RadioButton)dialog.searchForComponent("legendRight");
		legendTop = (RadioButton)dialog.searchForComponent("legendTop");
		legendLeft = (RadioButton)dialog.searchForComponent("legendLeft");
		legendNone = (CheckBox)dialog.searchForComponent("legendNone");
		properties = (ChartPropertySet)chartPeer.getResolvedProperties();
		// The text format controller is not created here; the dialog must already have attached it
		// to the "textFormatContainer" component, or this cast and lookup fail.
		fontColorChooserController = (TextFormatController)(dialog.searchForComponent("textFormatContainer").getController());

		changedProperties = new CaseInsensitiveHashMap();	
		overrides = properties.getOverrides();
		chartOverrideSet = overrides.get("chart");
		
		// Runs last because it reads chartOverrideSet and all of the controls looked up above.
		synchronize();
	}
	
	// Legend position codes: -1 none, 0 bottom, 1 right, 2 top, 3 left
	public void synchronize() {
		try {
			// A stored legendHidden override wins; without it the legend counts as hidden only
			// when the resolved position equals LEGEND_NONE.
			legendNone.setChecked(chartOverrideSet.containsKey("legendHidden") ?
					chartOverrideSet.getBooleanProperty("legendHidden") :
					properties.getLegendPositionAsInt() == ChartPropertySet.LEGEND_NONE);
			setPlacementPanelState(legendNone.isChecked());
			
			// Each radio button repeats the same rule: use the legendPosition override if present,
			// else the resolved position, and compare it with that button's code.
			legendBottom.setChecked((chartOverrideSet.containsKey("legendPosition") ? 
					chartOverrideSet.getIntegerProperty("legendPosition").intValue() :
					properties.getLegendPositionAsInt()) == ChartPropertySet.LEGEND_BOTTOM);
			legendTop.setChecked((chartOverrideSet.containsKey("legendPosition") ? 
					chartOverrideSet.getIntegerProperty("legendPosition").intValue() :
					properties.getLegendPositionAsInt()) == ChartPropertySet.LEGEND_TOP);
			// Right is also checked whenever the legend is hidden, so a hidden legend with a
			// stored position of 0 ends up with both bottom and right checked here.
			legendRight.setChecked((chartOverrideSet.containsKey("legendPosition") ? 
					chartOverrideSet.getIntegerProperty("legendPosition").intValue() :
					properties.getLegendPositionAsInt()) == ChartPropertySet.LEGEND_RIGHT
					|| legendNone.isChecked());
			legendLeft.setChecked((chartOverrideSet.containsKey("legendPosition") ? 
					chartOverrideSet.getIntegerProperty("legendPosition").intValue() :
					properties.getLegendPositionAsInt()) == ChartPropertySet.LEGEND_LEFT);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public boolean handleClickEvent(ClickEvent clickEvent) throws Exception {
		// Only the legendNone checkbox enables or disables the placement panel and marks the
		// dialog changed; every click, including this one, is still passed to the base class.
		if (clickEvent.getComponent().getName().equalsIgnoreCase("legendNone")) {
			setPlacementPanelState(((CheckBox)clickEvent.getComponent()).isChecked());
			dialog.changed();
		}
		return super.handleClickEvent(clickEvent);
	}

	private void setPlacementPanelState(boolean disabled) {
		dialog.searchForComponent("legendPlacementPanel").setDisabled(disabled);
	}
	
	public void actionApply() {
		// Notifications stay off while several properties are set and are turned back on after the
		// try block, even when setting fails, before one updateModel call.
		chartPeer.enableModelPropertyNotifications(false);

		updateChangedProperties();
		try {
			if(!changedProperties.isEmpty()) {
				chartPeer.setProperties(changedProperties);
			}
			if(!chartOverrideSet.isEmpty()) {
				overrides.put("chart", chartOverrideSet);
			}
			if (!overrides.isEmpty()) {
				// The whole override map, not just the chart entry, is serialised with toString
				// and stored as a single property.
				chartPeer.setPropertyWithCheck("formatProperties", overrides.toString());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		chartPeer.enableModelPropertyNotifications(true);
		chartPeer.updateModel();
	}

	private void updateChangedProperties() {
		BloxStyle updatedBloxStyle = getUpdatedBloxStyle();
		changedProperties.put("legendStyle", updatedBloxStyle);
		
		// Starts from the resolved position so it is kept when no radio button is checked.
		int legendPositionAsInt = properties.getLegendPositionAsInt();
		// Hidden state is stored separately; the position is still written from the radios, so
		// hiding the legend does not store LEGEND_NONE.
		chartOverrideSet.setBooleanProperty("legendHidden", legendNone.isChecked());
		
		// The first checked button in the order bottom, right, top, left wins; if the legend was
		// hidden with right set in synchronize, position 1 is written.
		if (legendBottom.isChecked()) {
			legendPositionAsInt = ChartPropertySet.LEGEND_BOTTOM;
		} else if (legendRight.isChecked()) {
			legendPositionAsInt = ChartPropertySet.LEGEND_RIGHT;
		} else if (legendTop.isChecked()) {
			legendPositionAsInt = ChartPropertySet.LEGEND_TOP;
		} else if (legendLeft.isChecked()) {
			legendPositionAsInt = ChartPropertySet.LEGEND_LEFT;
		}
		chartOverrideSet.setIntegerProperty("legendPosition", new Integer(legendPositionAsInt));
		changedProperties.put("legendPosition", new Integer(legendPositionAsInt));
	}
		
	/**
	 * Edits the resolved legend style in place when there is one, or a new style otherwise, then
	 * sets the font from the chooser's face, style and size.
	 */
	protected BloxStyle getUpdatedBloxStyle() {
		BloxStyle legendStyle = properties.getLegendStyle();
		if (legendStyle == null) {
			legendStyle = new BloxStyle();
		}
		
		legendStyle.setFont(new Font(fontColorChooserController.getFontFace(), 
				fontColorChooserController.getFontStyle(),
				fontColorChooserController.getFontSize()));
		try {
			// If the colour string is rejected, the error is printed and the style is still
			// returned with its new font.
			legendStyle.setForegroundColor(fontColorChooserController.getFontColorAsString());
		} catch (InvalidPropertyException e) {
			e.printStackTrace();
		}
		
		return legendStyle;
	}

}
