package com.zalnenex.internal.page.peer;

import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.PageBloxModel;
import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.common.peer.AbstractDataConsumingPeer;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.ExcelPropertySet;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.common.peer.IPeerResultSet;
import com.zalnenex.internal.data.DataPropertySet;
import com.zalnenex.internal.data.DimensionInfo;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.event.DataEvent;
import com.zalnenex.internal.page.PagePropertySet;
import com.zalnenex.internal.present.peer.PresentPeer;
import com.zalnenex.internal.util.BloxConstants;
import com.zalnenex.internal.util.DataSourceException;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class PagePeer
    extends AbstractDataConsumingPeer
    implements BloxConstants
{
    public static final String AXIS_INDEX = "AxisIndex";
    public static final String SELECTED_INDEX = "SelectedIndex";
    public static final String METHOD_SPDS = "SPDS";  // Set Page Dimension Selection

public PagePeer()
{
}

public PagePeer(IDataProducingPeer dataSourcePeer)
{
    super(dataSourcePeer);
}

//------------------------------------------------------------------------------
// AbstractPeer implementation:

/**
 * Returns the property value. For the visible property of a page that is not top level,
 * the query is delegated to the parent Present Peer as its pageVisible property.
 */
public synchronized String getPropertyAsString(String name)
{
	String value = null;
    // The base value is always read. It is replaced only for "visible" on a non-top-level page
    // whose parent is a PresentPeer.
    value = super.getPropertyAsString(name);
	if (name.equalsIgnoreCase("visible")) {
		if (!getIsTopLevel()) {
			AbstractPeer parent = (AbstractPeer)getParent();
            if (parent instanceof PresentPeer) {
                value = parent.getPropertyAsString("pageVisible");
            }
		}
	}
	return value;
}

public void setProperty(String name, Object value) throws Exception
{
    setProperty(name, value, false);
}

public void setInitialProperty(String name, Object value) throws Exception
{
    setProperty(name, value, true);
}

protected void setProperty(String name, Object value, boolean initial)
    throws Exception
{
    // The visible property is also mirrored to the parent Present Peer as pageVisible.
    if (initial)
    {
        super.setInitialProperty(name, value);
    }
    else
    {
        // The value is stored on this peer before any mirroring, so getResolvedProperties below
        // already includes it.
        super.setProperty(name, value);
    }
    
    if (name.equalsIgnoreCase("visible")) {
		if (!getIsTopLevel()) {
			AbstractPeer parent = (AbstractPeer)getParent();
      if (parent instanceof PresentPeer) {
        // A failure to mirror pageVisible to the parent is ignored, and this peer keeps the new
        // value.
        try {
        if (initial) {
            parent.setInitialProperty("pageVisible", value);
        } else {
            parent.setProperty("pageVisible", value);
        }
        } catch(Exception e) {
        }
      }
		}
    }

	// Changing the choice lists rebuilds the existing result set's properties and pushes it to the
	// client. Nothing is sent when no result set exists yet.
	if (name.equalsIgnoreCase("fixedChoiceLists")) {
    PagePeerResultSet prs = (PagePeerResultSet) getResultSet();
    if (prs != null) {
	    prs.setProperties(getResolvedProperties());
  	  sendResultSetToClient(prs);
    }
  }
}

/**
 * Creates a new peer result set which holds all the data needed to render the view
 *
*/
public IPeerResultSet createPeerResultSet()
{
    // The result set starts with the resolved properties at creation time. Later choice-list
    // changes refresh them in setProperty.
    PagePeerResultSet prs = new PagePeerResultSet(getDataSource());
	prs.setProperties(getResolvedProperties());
    return prs;
}

public BloxPropertySet createPropertySet()
{
    PagePropertySet ps = new PagePropertySet();
    // Registers this peer for change notification from its own property set.
    ps.setChangeNotify(this);
    return ps;
}

public String getTypeName()
{
    return "page";
}

/**
 * doDataUpdate
 * 
 * Overrides the AbstractDataConsumingPeer.doDataUpdate() method.
 * 
 * @param de a change in the data source occurred.
 * @return true if the page members should be refreshed.
 */
 protected boolean doDataUpdate(DataEvent de)
 {
     // If the data has changed in a way that might invalidate the selections we made on the pages, we 
     // return true so that we will refresh the member cell set.
     int type = de.getType();
     boolean result = false;
     // The listed event types always request a refresh. Every other type except 22 returns false.
     switch (type)
     {
         case 1:
         case 2:
         case 5:
         case 6:
         case 8:
         case 10:
         case 14:
         case 15:
         case 20:
         case 23:
         case 24:
             {
                 result = true;
                 break;
             }
         case 22:
             {
                 // here we check if this is one of the dimensions used in the context of this page.
                 if (de.getType() == 22 && de.getDimension() != null)
                 {
                     // Type 22 refreshes only when the event's dimension display name is one this
                     // page's result set contains.
                     String dimensionName = de.getDimension().getDisplayName();
                     try
                     {
                         result = ((PagePeerResultSet)getResultSet()).containsDimension(dimensionName);
                     }
                     catch (Exception e)
                     {
                         // Any failure in the lookup, including a missing result set, is traced
                         // and leaves the result false, so no refresh happens.
                         Message m = new Message(Message.DEBUG, getMessageSourceText(), e);
                         m.sendTrace();
                     }
                 }
                 break;
             }
         default:
             break;
     }
     return result;
 }

/**
 * Main mechanism for setting the page position of a page axis.
 * This is handled by the SPDS method type
 *
 * @param dimensionIndex int  0-n   The nth dimension of the page
 * @param selectedMemberIndex int 0-n  The selected member of the nth dimension
 */
 public void setPageDimensionSelection(Integer dimensionIndex, Integer selectedMemberIndex)
 throws DataSourceException, NotAvailableException, NotFoundException, Exception
 {
    // Both indexes are zero-based. An index past the page dimensions or that dimension's members
    // throws ArrayIndexOutOfBoundsException before the data source is changed.
    int idx = dimensionIndex.intValue();
    int memberIdx = selectedMemberIndex.intValue();
    if (com.zalnenex.util.Message.assertTrue(getDataSource() != null))
    {
        throw new DataSourceException(-5020, new Object[]{getName()});
    }
     PagePeerResultSet prs = (PagePeerResultSet) getResultSet();
     if (Message.assertTrue(prs != null))
     {
         throw new NotAvailableException(-5040, new Object[]{getName()});
     }
     // Call the pages result set to get the results
     String currentSelection[] = prs.getPageDimensionUniqueMemberNames(idx);
     IDimension pageDims[] = prs.getPageDimensions();
     // !TODO We should get the dimension info from the result set not the data source
     DimensionInfo dimInfo = dataSource.getDimensionInfo(pageDims[idx]);
     DataPeer dp = (DataPeer) getDataSource();
     DataPropertySet dps = (DataPropertySet) dp.getResolvedProperties();
     // Only the single chosen member becomes the new selection, for example index 2 of [A,B,C]
     // gives [C].
     String newValue[] = new String[]{currentSelection[memberIdx]};
     if (dps.isRetainSlicerMemberSet())
     {
         // The previous expressions must be read before the new selection is applied, or the call
         // would return the new value.
         String previousValue[] = dp.getCurrentMemberExpressions(dimInfo);
         // if there is no multi-member selection, fall back to the page's member names
         if (previousValue.length < 2)
         {
             previousValue = prs.getPageDimensionUniqueMemberNames(idx); 
         }
         // The new member is set first, then the previous set is passed to the action call. The
         // order of these two calls matters.
         dp.setCurrentMemberSetByExpressions(dimInfo, newValue);
         dp.setCurrentMemberSetByExpressionsAction(dimInfo, previousValue);
     }
     else
     {
         dp.setCurrentMemberSetByExpressions(dimInfo, newValue);
     }

 }

 public void setPageFilterContents(Integer dimensionIndex, String[] pageInfo)
 {
    try
    {
         PagePeerResultSet prs = (PagePeerResultSet) getResultSet();
        if (prs != null)
        {
            // Any failure here, including a bad index, is reported to the client as a data error
            // instead of being thrown.
            prs.setPageFilterContents(dimensionIndex, pageInfo);
            sendResultSetToClient(prs);
        }
    }
    catch(Exception e)
    {
        sendDataErrorToClient(e);
    }
 }

 // Excel
 public void generateExcelWorkbook(HSSFWorkbook wb, ExcelPropertySet eps) throws Exception 
 {
	PagePeerResultSet prs = (PagePeerResultSet) getResultSet();
	if (prs != null)
	{
		eps.setProperty(16, "PageFilterDimension", prs.getPageDimensionNames());
		// One selection per page dimension, in the same order as the names written under
		// PageFilterDimension.
		String selections[] = new String[prs.getPageDimensionNames().length];
		for (int i=0; i<selections.length; i++)
		{
			selections[i] = prs.getSelectedMemberName(i);
		}
		eps.setProperty(17, "PageFilterSelection", selections);
	}
 }

 protected BloxModel createBloxModel() throws Exception
 {
     return PageBloxModel.createModel(this); 
 }

 // The page peer supplies a BloxModel through createBloxModel().
 public boolean providesBloxModel()
 {
     return true;
 }

}
