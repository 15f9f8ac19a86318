/*
 * Builds the legend format dialog from the "chartFormatLegendDialog" resource in the peer's
 * locales. It loads the shared text format panel into the font tab and attaches a
 * TextFormatController to it, using the legend's current style. It then installs
 * ChartFormatLegendController, which reads that text format controller.
 */
package com.zalnenex.blox.uimodel.dialog.chart;

import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.ModelResource;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.common.ChartComponent;
import com.zalnenex.blox.uimodel.core.chart.common.ChartStatic;
import com.zalnenex.blox.uimodel.core.chart.common.Legend;
import com.zalnenex.blox.uimodel.dialog.textformat.TextFormatController;
import com.zalnenex.blox.uimodel.internal.ModelUtils;
import com.zalnenex.internal.chart.peer.ChartPeer;

public class ChartFormatLegendDialog extends Dialog {

	private ComponentContainer fontChooserContainer;
	
	public ChartFormatLegendDialog(Chart chart, ChartPeer peer, ChartComponent chartComponent) {
		try {
        	loadFromResource("chartFormatLegendDialog", peer.getLocales());
        	
			// The chart component must be a ChartStatic here and a Legend below; any other type
			// throws, and the outer catch prints the error.
			Style modelStyle = ModelUtils.getCurrentChartComponentStyle((ChartStatic)chartComponent, peer.getChartPropertySet(), null);
			
			try {
	            fontChooserContainer = (ComponentContainer)searchForComponent("fontChooserTab");
	            // Its own catch lets construction go on to the legend controller even when the
	            // text format panel fails to load.
	            ModelResource.loadResourceInto("textFormatContainer", peer.getLocales(), fontChooserContainer);
	            fontChooserContainer.searchForComponent("textFormatContainer").setController(
						new TextFormatController((ComponentContainer)searchForComponent("textFormatContainer"), modelStyle, peer.getLocales()));
			}
			catch (Exception e) {
				e.printStackTrace();
			}

        	// Must come after the font tab setup, because the legend controller's constructor
        	// fetches the controller attached to "textFormatContainer".
        	setController( new ChartFormatLegendController(this, peer, (Legend)chartComponent) );
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
