package com.zalnenex.blox.uimodel.core.chart.common;

import java.io.Serializable;

/**
 * 
 * <code>AxisScale</code> allows you to define the scale values for an axis.
 * 
 */

public class AxisScale implements Serializable {
	
	/**
	 * All three bounds start automatic, so the stored zeros mean nothing until a setter is called.
	 */
	private boolean maxAuto = true;
	private boolean minAuto = true;
	private boolean stepAuto = true;
	
	private double minimum;
	private double maximum;
	private double stepSize;
	
	/**
	 * Gets the minimum value for this scale.
	 * @return the minimum value for this scale.
	 */
	public double getMinimum() {
		return minimum;
	}

	/**
	 * Sets the minimum value for this scale.
	 * @param minimum the minimum value for this scale.
	 */
	public void setMinimum(double minimum) {
		// Setting a value also turns off automatic scaling for it; call setMinAuto(true) to return
		// to automatic.
		this.minimum = minimum;
		this.setMinAuto(false);
	}

	/**
	 * Gets the maximum value for this scale.
	 * @return the maximum value for this scale.
	 */
	public double getMaximum() {
		return maximum;
	}

	/**
	 * Sets the maximum value for this scale.
	 * @param maximum the maximum value for this scale.
	 */
	public void setMaximum(double maximum) {
		// As with the minimum, an explicit maximum turns off automatic mode.
		this.maximum = maximum;
		this.setMaxAuto(false);
	}

	/**
	 * Gets the step size for this scale.
	 * @return the step size for this scale.
	 */
	public double getStepSize() {
		return stepSize;
	}

	/**
	 * Sets the step size for this scale.
	 * @param stepSize the step size for this scale.
	 */
	public void setStepSize(double stepSize) {
		// An explicit step size turns off automatic stepping; no check stops zero or negative
		// steps.
		this.stepSize = stepSize;
		this.setStepAuto(false);
	}

	/**
	 * Gets whether the maximum value is automatic.
	 * @return whether the maximum value is automatic.
	 */
	public boolean isMaxAuto() {
		return maxAuto;
	}

	/**
	 * Sets whether the maximum value is automatic.
	 * @param maxAuto whether the maximum value is automatic.
	 */
	public void setMaxAuto(boolean maxAuto) {
		this.maxAuto = maxAuto;
	}

	/**
	 * Gets whether the minimum value is automatic.
	 * @return whether the minimum value is automatic.
	 */	
	public boolean isMinAuto() {
		return minAuto;
	}

	/**
	 * Sets whether the minimum value is automatic.
	 * @param minAuto whether the minimum value is automatic.
	 */
	public void setMinAuto(boolean minAuto) {
		this.minAuto = minAuto;
	}

	/**
	 * Gets whether the step size value is automatic.
	 * @return whether the step size value is automatic.
	 */
	public boolean isStepAuto() {
		return stepAuto;
	}

	/**
	 * Sets whether the step size value is automatic.
	 * @param stepAuto whether the step size value is automatic.
	 */
	public void setStepAuto(boolean stepAuto) {
		this.stepAuto = stepAuto;
	}
	
	

}
