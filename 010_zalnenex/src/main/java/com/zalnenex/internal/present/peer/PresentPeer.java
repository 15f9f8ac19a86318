/*
 * Peer for the composite present component, which owns page, grid, chart and data-layout child
 * peers. internalSetProperties splits the incoming properties by each child's prefix into
 * brixPropertyMaps. init and propertiesUpdated then create each available child that is missing,
 * or push its prefixed properties to the child that exists, and finally null the map. Children are
 * found by name: this peer's name plus a per-type suffix. The switch and toggle methods change the
 * layout only through the property set, and the isThin methods decide from availability,
 * visibility and divider position whether a pane shows.
 */
package com.zalnenex.internal.present.peer;

import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.PresentBloxModel;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.common.peer.AbstractDataConsumingPeer;
import com.zalnenex.internal.common.peer.ExcelPropertySet;
import com.zalnenex.internal.common.peer.IBloxPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.common.peer.IPeerResultSet;
import com.zalnenex.internal.dataLayout.peer.DataLayoutPeer;
import com.zalnenex.internal.grid.peer.GridPeer;
import com.zalnenex.internal.page.peer.PagePeer;
import com.zalnenex.internal.present.PresentPropertySet;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.Message;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.PropertyMap;

import java.util.HashMap;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class PresentPeer extends AbstractDataConsumingPeer {

    /**
     * Maps a child property prefix to its PropertyMap. When this is null, initializePeer only logs
     * a debug message and creates nothing, so internalSetProperties must fill it before init or
     * propertiesUpdated.
     */
    private HashMap brixPropertyMaps;

    /**
     * Children are created in the fixed order page, grid, chart, data layout. Each one is created
     * only when its Available flag is true, and its prefixed properties come from
     * brixPropertyMaps.
     */
    public synchronized void init() throws CouldNotCreateException, NotAvailableException {
        super.init();

        PresentPropertySet pps =  (PresentPropertySet)getResolvedProperties();
        IDataProducingPeer dataSource = getDataSource();

        if (pps.isPageAvailable()) {
            initializePeer(new PagePeer(dataSource), pps);
        }

        if (pps.isGridAvailable()) {
            initializePeer(new GridPeer(dataSource), pps);
        }

        if (pps.isChartAvailable()) {
            initializePeer(new ChartPeer(dataSource), pps);
        }

        if (pps.isDataLayoutAvailable()) {
            initializePeer(new DataLayoutPeer(dataSource), pps);
        }

        //Set to null since all blox in this Present blox are initialized
        brixPropertyMaps = null;

    }
    /*
     * Handle the page, grid, chart and dataLayout properties
     */
    public void internalSetProperties(PropertyMap bpset) {
        // A new map on every call, so prefix sets from an earlier call cannot leak into this
        // round.
        brixPropertyMaps = new HashMap();

        // The four prefix sets are extracted before the superclass receives the full map.
        brixPropertyMaps.put( BloxUtils.getPropertyPrefix("page"), bpset.getPropertyPrefixSet(BloxUtils.getPropertyPrefix("page"), true));
        brixPropertyMaps.put( BloxUtils.getPropertyPrefix("grid"), bpset.getPropertyPrefixSet(BloxUtils.getPropertyPrefix("grid"), true));
        brixPropertyMaps.put( BloxUtils.getPropertyPrefix("chart"), bpset.getPropertyPrefixSet(BloxUtils.getPropertyPrefix("chart"), true));
        brixPropertyMaps.put( BloxUtils.getPropertyPrefix("dataLayout"), bpset.getPropertyPrefixSet(BloxUtils.getPropertyPrefix("dataLayout"), true));

        super.internalSetProperties(bpset);
    }

    public PresentPropertySet getPresentPropertySet(){
        return (PresentPropertySet)getResolvedProperties();
    }

    public void propertiesUpdated() {
        super.propertiesUpdated();

        GridPeer gp = getGridPeer();
        ChartPeer cp = getChartPeer();
        PagePeer pp = getPagePeer();
        DataLayoutPeer dlp = getDataLayoutPeer();
        PresentPropertySet pps =  (PresentPropertySet)getResolvedProperties();

        // Each child gets its own try block, so an exception from one is traced as an error and
        // the remaining children are still created or updated.
        try {
            if (pps.isPageAvailable()) {
                if (pp == null) {
                    initializePeer(new PagePeer(getDataSource()),pps);
                } else {
                    updatePropertiesForBlox(pp);
                }
            }
         } catch (Exception e) {
            new Message(Message.ERROR, getMessageSourceText(),e).sendTrace();
         }
        try {
            if (pps.isGridAvailable()) {
                if (gp == null) {
                    initializePeer(new GridPeer(getDataSource()),pps);
                } else {
                    updatePropertiesForBlox(gp);
                }
            }
         } catch (Exception e) {
            new Message(Message.ERROR, getMessageSourceText(),e).sendTrace();
         }
        try {
            if (pps.isChartAvailable()) {
                if (cp == null) {
                    initializePeer(new ChartPeer(getDataSource()),pps);
                } else {
                    updatePropertiesForBlox(cp);
                }
            }
         } catch (Exception e) {
            new Message(Message.ERROR, getMessageSourceText(),e).sendTrace();
         }
        try {
            if (pps.isDataLayoutAvailable()) {
                if (dlp == null) {
                    initializePeer(new DataLayoutPeer(getDataSource()),pps);
                } else {
                    updatePropertiesForBlox(dlp);
                }
            }
         } catch (Exception e) {
            new Message(Message.ERROR, getMessageSourceText(),e).sendTrace();
         }
        //Set to null since all blox in this Present blox are initialized
        brixPropertyMaps = null;

    }

    /**
     * Applies the child's stored prefix set with setProperties and then calls propertiesUpdated so
     * the child reacts. Nothing happens when the map is null or holds no entry for the prefix, for
     * example when initializePeer has already consumed that entry and stored null.
     */
    private void updatePropertiesForBlox(AbstractDataConsumingPeer bp) {
        String key = bp.getPropertyPrefix();

        if (bp != null && brixPropertyMaps != null) {
            PropertyMap bpset = (PropertyMap)brixPropertyMaps.get(key);
            if (bpset != null) {
               bp.setProperties(bpset, false);
               bp.propertiesUpdated();
            }
        }
    }

   /**
    * Output order is grid, chart, data layout, page. The grid is written whenever its child
    * exists; the other three also need their Available flag set.
    */
   public void generateExcelWorkbook(HSSFWorkbook wb, ExcelPropertySet excelPropSet) throws Exception {
      PresentPropertySet pps = getPresentPropertySet();

      GridPeer gridPeer = getGridPeer();
      if (gridPeer != null)
         gridPeer.generateExcelWorkbook(wb, excelPropSet);

      if (pps.isChartAvailable()) {
         ChartPeer chartPeer = getChartPeer();
         if (chartPeer != null)
            chartPeer.generateExcelWorkbook(wb, excelPropSet);
      }

      if (pps.isDataLayoutAvailable()) {
         DataLayoutPeer dataLayoutPeer = getDataLayoutPeer();
         if (dataLayoutPeer != null)
            dataLayoutPeer.generateExcelWorkbook(wb, excelPropSet);
      }

      if (pps.isPageAvailable()) {
         PagePeer pagePeer = getPagePeer();
         if (pagePeer != null)
            pagePeer.generateExcelWorkbook(wb, excelPropSet);
      }
   }

    /**
     * The child is looked up under this peer's name with the type suffix appended; the result is
     * cast to GridPeer. The three getters below follow the same pattern.
     */
    public GridPeer getGridPeer() {
       MutableString s = new MutableString(256);
       s.append(getName()).append(BloxUtils.getNameSuffix("grid"));
       return (GridPeer)getSubsumedPeer(s.toString());
    }

    public ChartPeer getChartPeer() {
       MutableString s = new MutableString(256);
       s.append(getName()).append(BloxUtils.getNameSuffix("chart"));
       return (ChartPeer)getSubsumedPeer(s.toString());
    }


    public PagePeer getPagePeer() {
       MutableString s = new MutableString(256);
       s.append(getName()).append(BloxUtils.getNameSuffix("page"));
       return (PagePeer)getSubsumedPeer(s.toString());
    }

    public DataLayoutPeer getDataLayoutPeer() {
       MutableString s = new MutableString(256);
       s.append(getName()).append(BloxUtils.getNameSuffix("dataLayout"));
       return (DataLayoutPeer)getSubsumedPeer(s.toString());
    }

    /**
     * This peer has no result set of its own: it returns null here, and actuallyHasResultSet
     * reports false.
     */
    protected IPeerResultSet createPeerResultSet() {
        return null;
    }

    protected boolean actuallyHasResultSet() {
        return false;
    }

    /**
     * The new set is registered with setChangeNotify(this) before it is returned.
     */
    public BloxPropertySet createPropertySet() {
        PresentPropertySet ps = new PresentPropertySet();
        ps.setChangeNotify(this);
        return ps;
    }

    public String getTypeName() {
        return "present";
    }

    /**
     * Passes the child's prefixed map to the three-argument overload. The map is null if that
     * prefix was never stored. The key is then set to null so that updatePropertiesForBlox in the
     * same round finds nothing to reapply.
     */
    protected void initializePeer(IBloxPeer ibp, BloxPropertySet prototypePS) throws CouldNotCreateException,      NotAvailableException {
        if (brixPropertyMaps != null) {
            String key = ibp.getPropertyPrefix();
            initializePeer(ibp, (PropertyMap)brixPropertyMaps.get(key), prototypePS);
            brixPropertyMaps.put(key, null);
       } else {
            new Message(Message.DEBUG,  getMessageSourceText(), "brixPropertyMaps == null in initializePeer!").send();
        }

    }

    /**
     * Hides the chart and shows the grid. The divider goes to 0 when the chart is first and to 1
     * otherwise; switchToChart uses the opposite ends.
     */
    public void switchToGrid() {
        PresentPropertySet pps = (PresentPropertySet)getResolvedProperties();
        pps.setChartVisible(false);
        pps.setGridVisible(true);
        pps.setDividerLocation(pps.isChartFirst() ? 0 : 1);
    }

    public void switchToBoth() {
        PresentPropertySet pps = (PresentPropertySet)getResolvedProperties();
        pps.setChartVisible(true);
        pps.setGridVisible(true);
        pps.setDividerLocation(0.5);
    }

    public void switchToChart() {
        PresentPropertySet pps = (PresentPropertySet)getResolvedProperties();
        pps.setChartVisible(true);
        pps.setGridVisible(false);
        pps.setDividerLocation(pps.isChartFirst() ? 1 : 0);
    }

   /**
    * Flips data-layout visibility only when that view is available; otherwise the call has no
    * effect.
    */
   public void toggleDataLayout() {
      PresentPropertySet pps = getPresentPropertySet();

      if (pps != null && pps.isDataLayoutAvailable())
         pps.setDataLayoutVisible(!pps.isDataLayoutVisible());
   }

    /**
     * Reports whether the grid shows. An unavailable or hidden grid gives false. A grid with no
     * visible chart gives true. With both visible, the divider position decides.
     */
    public boolean isThinGridVisible(PresentPropertySet pps) {
        //grid is not visible
        if ((!pps.isGridAvailable()) || (!pps.isGridVisible()))
            return false;

        //only grid visible
        if ((!pps.isChartAvailable()) || (!pps.isChartVisible()))
            return true;

        //Grid and chart visible
        double dLoc = pps.getDividerLocation();
        // With the divider strictly between 0.01 and 0.99, both panes are shown; for example, 0.5
        // returns true.
        if (dLoc > 0.01d && dLoc < 0.99d)
            return true;
        // Near an end, the answer depends on which pane comes first. At 0.005 with chartFirst true
        // this returns true. At 0.005 with the grid first, both tests fail and the result is
        // false.
        if ( (dLoc < 0.02d && pps.isChartFirst()) || (dLoc > 0.98d && !pps.isChartFirst()) )
            return true;

        return false;
    }

    /**
     * Mirror of isThinGridVisible with the roles of grid and chart swapped. The end test inverts
     * chartFirst, so at 0.995 with chartFirst true the chart counts as visible.
     */
    public boolean isThinChartVisible(PresentPropertySet pps) {
        //chart is not visible
        if ((!pps.isChartAvailable()) || (!pps.isChartVisible()))
            return false;

        //only chart visible
        if ((!pps.isGridAvailable()) || (!pps.isGridVisible()))
            return true;

        //Grid and chart visible
        double dLoc = pps.getDividerLocation();
        if (dLoc > 0.01d && dLoc < 0.99d)
            return true;
        if ( (dLoc < 0.02d && !pps.isChartFirst()) || (dLoc > 0.98d && pps.isChartFirst()) )
            return true;

        return false;
    }

   /**
    * The model is built by PresentBloxModel from this peer, and providesBloxModel reports true.
    */
   protected BloxModel createBloxModel() throws Exception {
      return PresentBloxModel.createModel(this);
   }

   public boolean providesBloxModel() {
      return true;
   }

}
