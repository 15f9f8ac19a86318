/*
 * Chart container model plus static lookups that turn a numeric chart type into a chart class,
 * orientation, series layout code, 3D effect, and dual or area flags. An instance holds one chart
 * created at construction, keeps a validated chart class, forwards data point queries to its
 * ChartBrixController, and relays its own selection state to the top-level BloxModel.
 */
package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Menu;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.VerticalLayout;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.common.ChartComponent;
import com.zalnenex.blox.uimodel.core.chart.common.ChartDataPoint;
import com.zalnenex.blox.uimodel.core.event.SelectedEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.core.event.UnselectedEvent;
import com.zalnenex.internal.chart.ChartDataPointImpl;
import com.zalnenex.util.Message;

public class ChartBrixModel extends ComponentContainer implements IUsesPeerBasedController
{
    final static Class peerControllerClass = ChartBrixController.class;

    public ChartBrixModel(String name) {
        super(name);

        // Construction never throws ModelException: a failure while building is sent as an error
        // Message, and the remaining steps, including adding the chart, are skipped.
        try {
          setLayout(new VerticalLayout());
          setHeight(-100);
          setWidth(-100);
          add(createChart(500));
        }
        catch (ModelException e) {
            new Message(Message.ERROR, "ChartBrixModel", e).send();
        }
    }

    private Chart createChart(int type) throws ModelException {
        return Chart.createChart("chart", type);
    }

    public Class getPeerControllerClass() {
        return peerControllerClass;
    }

    public int getChartClass() {
      return chartClass;
    }

    public void setChartClass(int chartClass) {
        // Values outside FIRST_CHART_CLASS to LAST_CHART_CLASS are rejected with error -13432, and
        // the stored class stays unchanged.
        if (chartClass < Chart.FIRST_CHART_CLASS || chartClass > Chart.LAST_CHART_CLASS)
            throw new InvalidArgumentException(-13432, new Object[] {new Integer(chartClass)});
        this.chartClass = chartClass;
    }

    public static int chartTypeToChartClass(int type) {
      int ret = -1;
      // The explicit type ranges are tested first, and only a value that matches none of them but
      // lies within the chart class range is taken as already being a class. For example, type 25
      // falls in 17 to 30 and gives CHART_CLASS_BAR, while a value outside every range throws
      // error -13431.
      if (type == 0 ||
          (type >= 17 && type <= 30) ||
          type == 200)
        ret = Chart.CHART_CLASS_BAR;
      else if (type == 6 ||
               type == 7 ||
               (type >= 31 && type <= 54) ||
               type == 201 ||
               type == 202)
        ret = Chart.CHART_CLASS_LINE;
      else if ( (type >= 55 && type <= 60) ||
                type == 93)
        ret = Chart.CHART_CLASS_PIE;
      else if (type >= 61 && type <= 66)
        ret = Chart.CHART_CLASS_SCATTER;
      else if (type >= 67 && type <= 69)
        ret = Chart.CHART_CLASS_RADAR;
      else if ( (type >= 70 && type <= 84) ||
                type == 88)
        ret = Chart.CHART_CLASS_STOCK;
      else if (type == 85 || type == 86)
        ret = Chart.CHART_CLASS_HISTOGRAM;
      else if (type >= 89 && type <= 92)
        ret = Chart.CHART_CLASS_BUBBLE;
      else if (type == 300)
        ret = Chart.CHART_CLASS_WATERFALL;
      else if (type == 310)
        ret = Chart.CHART_CLASS_PARETO;
      else if (type == 503 || type == 504)
        ret = Chart.CHART_CLASS_CONTRIBUTION;
      else if (type >= Chart.FIRST_CHART_CLASS && type <= Chart.LAST_CHART_CLASS)
        ret = type;
      else
        throw new InvalidArgumentException(-13431, new Object[] {new Integer(type)});
      return ret;
    }

    public static int chartTypeToOrientation(int type) {
        int  ret = Chart.VERTICAL_ORIENTATION;
        // Because && binds tighter than ||, each clause is a separate range. A type in neither
        // list, such as 60, keeps the vertical default, while 26 gives horizontal.
        if ( (type >= 0 && type <= 23) ||
             type >= 31 && type <= 35 ||
             type >= 41 && type <= 47 ||
             type == 85 ||
             type == 503)
            ret = Chart.VERTICAL_ORIENTATION;
        else if ( (type >= 24 && type <= 30) ||
                  type >= 36 && type <= 40 ||
                  type >= 48 && type <= 54 ||
                  type == 86 ||
                  type == 504)
          ret = Chart.HORIZONTAL_ORIENTATION;
        return ret;
    }


    public static int chartTypeToSeriesLayout(int type) {
      // For example, type 18 returns 11, type 30 returns 13, and any unlisted type, including 0,
      // returns 14.
      switch(type) {
        case 17:
        case 19:
        case 21:
        case 24:
        case 26:
        case 28:
        case 200:
          return 12;
        case 18:
        case 20:
        case 22:
        case 25:
        case 27:
        case 29:
        case 32:
        case 34:
        case 37:
        case 39:
        case 42:
        case 44:
        case 46:
        case 49:
        case 51:
        case 53:
          return 11;
        case 23:
        case 30:
        case 35:
        case 40:
        case 47:
        case 54:
          return 13;
        default:
          return 14;
      }
    }


    public static boolean isChartTypeDual(int type) {
        // True only for the sixteen listed values; every other type, including values outside any
        // known range, gives false.
        if (type == 19 ||
            type == 20 ||
            type == 26 ||
            type == 27 ||
            type == 43 ||
            type == 44 ||
            type == 50 ||
            type == 51 ||
            type == 69 ||
            type == 62 ||
            type == 64 ||
            type == 74 ||
            type == 77 ||
            type == 80 ||
            type == 91 ||
            type == 92)
            return true;
        else
            return false;
    }

    public static boolean isAreaChart(int type) {
        // Because && binds tighter than ||, this is true for 31 through 40 and for 6, 202 and 68.
        if (type >= 31 && type <= 40 ||
            type == 6 ||
            type == 202 ||
            type == 68)
            return true;
        else
            return false;
    }

    public boolean handleSelectionChangedEvent(SelectionChangedEvent event) throws Exception {
        // Only selection changes that come from a Chart child become a SelectedEvent for this
        // container, and the result is always false.
        if (event.getComponent() instanceof Chart) {
            getDispatcher().dispatchEvent(new SelectedEvent(this));
        }

        return false;
    }

    public static int chartTypeTo3dEffect(int type) {
      int ret = -1;
      // Only types 0, 200, 7, 201, 6 and 202 map to an effect, and every other type returns -1.
      // Line and area share the value 10.
      switch(type) {
        case 0:
        case 200:
          ret = EFFECT_3D_BAR;
          break;
        case 7:
        case 201:
          ret = EFFECT_3D_LINE;
          break;
        case 6:
        case 202:
          ret = EFFECT_3D_AREA;
          break;
      }
      return ret;
    }

    /**
     * @param selected
     *
     * If the chart gets selected, it needs to invoke handleSelectedEvent() for the Container
     * If the chart changes from selected to unselected, invoke handleUnselectedEvent() for the Container
     */
    public void setSelected(boolean selected) {
      // The state is stored before the container is told, and any exception from its handler is
      // swallowed, so selecting never fails. Nothing is sent when the top-level container is not a
      // BloxModel.
      super.setSelected(selected);
      ComponentContainer topLevelContainer = getTopLevelContainer();
      if (topLevelContainer instanceof BloxModel) {
        try {
          if (selected) {
            topLevelContainer.handleSelectedEvent(new SelectedEvent(this));
          } else {
            topLevelContainer.handleUnselectedEvent(new UnselectedEvent(this));
          }
        }
        catch (Exception e) {
          // ignored
        }
      }
    }

    public String [] getUniqueGroupMembers(ChartDataPoint point) throws Exception {
        // Returns null when no controller is attached or the point is not a ChartDataPointImpl, so
        // callers must handle null.
        ChartBrixController controller = (ChartBrixController) getController();
        if (controller == null)
            return null;
        String [] ret = null;
        if ((point instanceof ChartDataPointImpl))
            ret = controller.getUniqueGroupMembers((ChartDataPointImpl) point);
        return ret;
    }


    public String [] getUniqueSeriesMembers(ChartDataPoint point) throws Exception {
        // Follows the same null rules as getUniqueGroupMembers, but asks the controller for series
        // members.
        ChartBrixController controller = (ChartBrixController) getController();
        if (controller == null)
            return null;
        String [] ret = null;
        if ((point instanceof ChartDataPointImpl))
            ret = controller.getUniqueSeriesMembers((ChartDataPointImpl) point);
        return ret;
    }

    public String [] getUniqueFilterMembers() throws Exception {
        // Reads the chartCurrentDimensions entry of the controller's chart property set and
        // returns an empty array in place of null.
        String [] ret = (String []) ((ChartBrixController) getController()).getChartPropertySet().get("chartCurrentDimensions");
        if (ret == null)
            ret = new String[] {};
        return ret;
    }

    public Menu getDefaultRightClickMenu(ChartComponent component) throws Exception {
        ChartBrixController controller = (ChartBrixController) getController();
        return controller.getDefaultRightClickMenu(component);
    }

    /**
     * Starts as CHART_CLASS_BAR until setChartClass stores a checked value.
     */
    private int chartClass = Chart.CHART_CLASS_BAR;
    private static final int EFFECT_3D_BAR = 20;
    private static final int EFFECT_3D_LINE = 10;
    private static final int EFFECT_3D_AREA = 10;
}
