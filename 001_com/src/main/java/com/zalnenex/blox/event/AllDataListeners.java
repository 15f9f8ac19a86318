package com.zalnenex.blox.event;

/**
 * Interface for notification of events that are sent by the DataBlox component to
 * indicate that a user has interacted with the data display. It pulls together all the other
 * DataBlox-based listener interfaces.
 * <p>
 * <table border="2" cellpadding="2" cellspacing="2" summary="">
 *   <tr>
 *     <td width="100"><b>Java</b></td>
 *     <td align="center" width="200"><b>Tag</b></td>
 *     <td align="center" width="200"><b>Method</b></td>
 *   </tr>
 *   <tr>
 *     <td width="100">DataEvent</td>
 *     <td align="center" width="200"><em>none</em></td>
 *     <td align="center" width="300"><em>none</em></td>
 *   </tr>
 *   <tr>
 *     <td width="100">DataListener</td>
 *     <td align="center" width="200">&lt;Data&gt;</td>
 *     <td align="center" width="300"><em>none</em></td>
 *   </tr>
 * </table>
 */
public interface AllDataListeners extends 
	CollapseListener,
	DrillDownListener,
	DrillUpListener,
	ExpandListener, 
	PivotListener, 
	HideOnlyListener,
	KeepOnlyListener,
	MemberSelectListener,
	QueryListener,
	RemoveOnlyListener, 
	ShowAllListener, 
	ShowOnlyListener, 
	SwapAxisListener
{
	
}
