/*
 * Turns a dial chart model into a NetCharts dial chart. buildModel walks the model's dials in
 * order and, for each, setDial configures a new NFDial (angles, radius, tics, scale, border, tic
 * labels, needles, sectors) and appends it to the chart. The size limits follow, then the base
 * class builds the rest. A dial that throws is printed and skipped while later dials are still
 * built.
 */
package com.zalnenex.chartadapters.netcharts;

import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.common.AxisScale;
import com.zalnenex.blox.uimodel.core.chart.common.ChartTextStyle;
import com.zalnenex.blox.uimodel.core.chart.common.Label;
import com.zalnenex.blox.uimodel.core.chart.dial.Dial;
import com.zalnenex.blox.uimodel.core.chart.dial.DialChart;
import com.zalnenex.blox.uimodel.core.chart.dial.DialDimensions;
import com.zalnenex.blox.uimodel.core.chart.dial.DialNeedle;
import com.zalnenex.blox.uimodel.core.chart.dial.DialSector;
import com.zalnenex.chartadapters.ChartAdapterException;
import com.zalnenex.chartadapters.IDialAdapter;
import com.zalnenex.util.Message;

import java.awt.Color;
import java.util.ArrayList;

import netcharts.pro.charts.dial.NFDial;
import netcharts.pro.charts.dial.NFDialHand;
import netcharts.pro.charts.dial.NFDialSector;
import netcharts.pro.charts.dial.NFDialchart;
import netcharts.pro.common.NFActiveLabel;
import netcharts.pro.common.NFAxisRange;
import netcharts.pro.common.NFLine;
import netcharts.pro.common.NFTextStyle;
import netcharts.pro.common.NFVector;
import netcharts.util.NFParamException;

public class NCDialAdapter extends NCAbstractChartAdapter implements IDialAdapter {

	public NCDialAdapter(NCChartObject chart) {
		super(chart);
		// Anti-aliasing is switched on at construction, before any model is built.
		getChartAPI().setAntiAlias(true);
	}

	/**
	 * This is the top-level <code>buildModel</code> method of the
	 * NCDialAdapter class.  For more information, refer to the
	 * <code>buildModel</code> method in {@link
	 * com.zalnenex.chartadapters.netcharts.NCAbstractChartAdapter}.
	 *
	 * @exception ChartAdapterException When there is a problem
	 *     building the NetCharts model.
	 */
	protected void buildModel() throws ChartAdapterException {
	    DialChart chart = (DialChart)model;

	    ArrayList dials = chart.getDials();
	    for (int i = 0; i < dials.size(); i++) {
			Dial dial = (Dial)dials.get(i);
			// setDial adds the dial only as its last step, so a dial that throws part way never
			// reaches the chart, yet the loop carries on with the next one.
			try {
				setDial(i, dial);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Applied after every dial is added. A null dimensions object leaves the chart's dial size
		// untouched.
		setDialDimensions(chart.getDimensions());
		super.buildModel();
	}
	
	private void setDialDimensions(DialDimensions dimensions) {
		if (dimensions != null) {
			NFDialchart chart = (NFDialchart)getChartAPI();
			try {
				chart.setDialSize(dimensions.getMinWidth(), dimensions.getMinHeight(),
						dimensions.getMaxWidth(), dimensions.getMaxHeight());
			} catch (NFParamException e) {
				// The error is reported rather than thrown, so a rejected size does not stop
				// buildModel.
				new Message(Message.ERROR, "NCDialAdapter", e).send(); 
			}
		}
	}

	/*
	 * The dial chart contains 0 legend items. For some of the other
	 * chart types this method is more interesting.
	 */
	protected int getLegendItemCount(Chart chart) {
		return 0;
	}

	/**
	 * The NFDial is filled in fully before addDial, so the chart only ever receives a finished
	 * dial. Note that setTicLabels takes its arguments in the reverse order of the other helpers.
	 */
	public void setDial(int dialIndex, Dial dial) throws Exception {
		NFDialchart chart = (NFDialchart)getChartAPI();
		NFDial nfDial = new NFDial();
		nfDial.setStartAngle(dial.getStartAngle());
		nfDial.setStopAngle(dial.getStopAngle());
		nfDial.setDrawBorderToCenter(true);
		nfDial.setRadiusPercent(dial.getRadius());
		setTics(dial, nfDial);
		setDialScale(dial, nfDial);
		setDialRegion(dial, nfDial);
		setTicLabels(nfDial, dial);
		setDialNeedles(dial, nfDial);
		setDialSectors(dial, nfDial);

		chart.addDial(nfDial);

	}

	/**
	 * Adds a NetCharts sector for each sector of the dial, labelled with its
	 * tooltip or, if none is set, with its value range.
	 */
	private void setDialSectors(Dial dial, NFDial nfDial) {
		ArrayList dialSectors = dial.getSectors();
		for (int i = 0; i < dialSectors.size(); i++) {
			DialSector sector = (DialSector)dialSectors.get(i);
			NFDialSector nfSector = new NFDialSector();
			nfSector.setInnerRadius(sector.getInnerRadius());
			nfSector.setOuterRadius(sector.getOuterRadius());
			nfSector.setStartValue(sector.getStartValue());
			nfSector.setStopValue(sector.getStopValue());
			nfSector.setFillColor(sector.getColor());
			NFActiveLabel label = new NFActiveLabel();
			if (sector.getTooltip() != null) {
				label.setLabel(sector.getTooltip());
			} else {
				// Without a tooltip the label is the start and stop values joined by " - ", so a
				// sector from 10 to 20 reads "10 - 20".
				label.setLabel(sector.getStartValue() + " - " + sector.getStopValue());	
			}
			nfSector.setActiveLabel(label);
			nfDial.addSector(nfSector);
		}
	}

	private void setDialScale(Dial dial, NFDial nfDial) {

		// If all of min/max/step are auto then skip the step.
		// Be careful - it is possible to get one value (like min) but
		// not get one of the other values (like max), because max
		// might depend on min. So we must check all values and act
		// accordingly.
		AxisScale scale = dial.getScale();
		// A null scale, or one where min, max and step are all auto, sets no range. Otherwise only
		// the fixed parts are set: with min fixed at 0 and max and step auto, the range carries
		// just the minimum.
		if (scale != null) {
			if (!scale.isMinAuto() || !scale.isMaxAuto() || !scale.isStepAuto()) {
				NFAxisRange axisRange = new NFAxisRange();
				if (!scale.isMinAuto()) {
					axisRange.setMin(scale.getMinimum());
				}
				if (!scale.isMaxAuto()) {
					axisRange.setMax(scale.getMaximum());
				}
				if (!scale.isStepAuto()) {
					axisRange.setStep(scale.getStepSize());
				}
				nfDial.setScale(axisRange);
			}
		}
	}

	private void setTics(Dial dial, NFDial nfDial) {

		// Model positions 0, 1 and 2 become NetCharts positions 1, 2 and 0. Any other value
		// matches no case and leaves the NFDial's tic position unchanged.
		switch (dial.getTicPosition()) {
			case 0:
				nfDial.setTicPosition(1);
				break;
			case 1:
				nfDial.setTicPosition(2);
				break;
			case 2:
				nfDial.setTicPosition(0);
				break;
		}
		// Tic length, width and colour are fixed here and are not taken from the model.
		nfDial.setTicLength(5.0);
		nfDial.setTicWidth(2);
		nfDial.setTicColor(Color.black);
	}

	private void setDialNeedles(Dial dial, NFDial nfDial) {
		ArrayList needles = dial.getNeedles();
		for (int i = 0; i < needles.size(); i++) {
			DialNeedle needle = (DialNeedle)needles.get(i);

			NFDialHand nfDialHand = new NFDialHand();
			nfDialHand.setLength(needle.getLength());


			nfDialHand.setShaftColor(needle.getColor());
			nfDialHand.setTipColor((needle.getColor()));
			nfDialHand.setValue(needle.getValue());

			nfDialHand.setTipWidth(needle.getEndWidth());
			nfDialHand.setShaftWidth(needle.getNeedleWidth());

			NFActiveLabel activeLabel = new NFActiveLabel(needle.getTooltip(), null, null);
			nfDialHand.setActiveLabel(activeLabel);
			// map the model's needle end type to the NetCharts end style
			switch (needle.getEndType()) {
				case 0:
					nfDialHand.setEndStyle(0);
					break;
				case 1:
					nfDialHand.setEndStyle(3);
					break;
				case 2:
					nfDialHand.setEndStyle(2);
					break;
				case 3:
					nfDialHand.setEndStyle(4);
					break;
				case 4:
					nfDialHand.setEndStyle(1);
					break;
			}

			nfDial.addHand(nfDialHand);
		}

	}

	private void setDialRegion(Dial dial, NFDial nfDial) {
		if (dial.getFillColor() != null) {
			nfDial.setFillColor(dial.getFillColor());
		}

		// An existing border line is reused and adjusted in place. Thickness and style are always
		// overwritten, but the colours of the fill and the border change only when the model
		// supplies them.
		NFLine line = nfDial.getBorderLine();
		if (line == null) {
			line = new NFLine();
		}
		line.setThickness(dial.getBorderWidth());

		setLineStyle(dial.getBorderType(), line);
		if (dial.getBorderColor() != null) {
			line.setColor(dial.getBorderColor());
		}
		nfDial.setBorderLine(line);
	}

	private void setTicLabels(NFDial nfDial, Dial dial) {
		// This style is dereferenced without a check, so the dial must supply a non-null tic label
		// style.
		ChartTextStyle textStyle = dial.getTicLabelStyle();

		NFTextStyle nfTicLabelStyle = nfDial.getTicLabelStyle();
		if (nfTicLabelStyle == null)
			nfTicLabelStyle = new NFTextStyle();

		nfTicLabelStyle.setColor(textStyle.getForegroundColor());
		nfTicLabelStyle.setFont(getNetChartsFont(textStyle));
		nfTicLabelStyle.setAngle(textStyle.getTextRotation());

		nfDial.setTicLabelStyle(nfTicLabelStyle);

		Label[] ticLabels = dial.getTicLabels();
		// The style is applied even when the labels end up hidden. An empty label array turns tic
		// labels off rather than passing an empty vector.
		if (ticLabels.length > 0) {
			NFVector ticLabelsNF = new NFVector();
			for (int i = 0; i < ticLabels.length; i++) {
				ticLabelsNF.addElement(processString(ticLabels[i].getDisplayText()));
			}
			nfDial.setTicLabels(ticLabelsNF);
		} else {
			nfDial.setShowTicLabels(false);
		}
	}



}
