/*
 * Bar chart that also carries a ContributionParameters object; Chart.createChart builds one for
 * CHART_CLASS_CONTRIBUTION.
 */
package com.zalnenex.blox.uimodel.core.chart;

public class ContributionBarChart extends BarChart {

  /**
   * Null until setParameters is called, which stores the caller's reference.
   */
  private ContributionParameters parameters;

  public ContributionBarChart(String id) {
    super(id);
  }

  public ContributionParameters getParameters() {
    return this.parameters;
  }

  public void setParameters(ContributionParameters params) {
    this.parameters = params;
  }

}
