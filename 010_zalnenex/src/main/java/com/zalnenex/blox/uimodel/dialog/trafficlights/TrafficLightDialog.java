/*
 * Loads the "trafficLightDialog" layout for the grid's locales, then attaches the controller; this
 * order matters because the controller's constructor looks up the loaded components.
 */
package com.zalnenex.blox.uimodel.dialog.trafficlights;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.internal.grid.peer.GridPeer;

public class TrafficLightDialog extends Dialog
{
   // -- Construction --

   public TrafficLightDialog(GridPeer gridPeer, ScopeGenerator.Scope[] scope, String trafficGroupName, Object defaultValue)
      throws Exception
   {
      loadFromResource("trafficLightDialog", gridPeer.getLocales());
      setController(new TrafficLightController(this, gridPeer, scope, trafficGroupName, defaultValue));
   }
}
