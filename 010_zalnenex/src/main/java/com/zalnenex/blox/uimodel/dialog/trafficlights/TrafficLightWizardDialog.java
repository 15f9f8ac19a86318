package com.zalnenex.blox.uimodel.dialog.trafficlights;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.internal.common.CellAlert;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Wizard for setting values in a traffic light setup.  User enters alert and caution limits and corresponding conditions
 * are constructed.
 */
public class TrafficLightWizardDialog extends Dialog
{
   // -- Fields --

   private ArrayList conditions = null;

   // -- Construction --

   public TrafficLightWizardDialog(Locale locales[])
      throws Exception
   {
      loadFromResource("trafficLightWizardDialog", locales);
      setController(new TrafficLightWizardController(this));
   }

   // -- Methods --

   public void addCondition(CellAlert condition)
   {
      // The list stays null until a condition is added, which lets getConditions report "no
      // result".
      if(conditions == null)
      {
         conditions = new ArrayList();
      }
      conditions.add(condition);
   }

   public CellAlert[] getConditions()
   {
      if(conditions == null)
      {
         // Null, not an empty array, tells the caller that the wizard produced nothing.
         return null;
      }

      return (CellAlert[]) conditions.toArray(new CellAlert[conditions.size()]);
   }

}
