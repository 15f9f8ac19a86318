/*
 * Turns the wizard's two limits into traffic-light alerts for the dialog to hand back. On OK, both
 * limits are parsed. An alert limit at or below the caution limit gives LTEQ checks, otherwise
 * GTEQ. It adds an alert condition, a caution condition when the limits differ, and a final ANY
 * normal condition, then closes through the base OK.
 */
package com.zalnenex.blox.uimodel.dialog.trafficlights;

import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.internal.common.CellAlert;
import com.zalnenex.util.PropertyMap;

public class TrafficLightWizardController extends DialogController
{


   // -- Fields --

   TrafficLightWizardDialog dialog;

   // -- Construction --

   public TrafficLightWizardController(TrafficLightWizardDialog dialog)
   {
      super(dialog);

      this.dialog = dialog;

   }

   // -- Event catchers --

   public void actionOk()
   {
      try
      {
         // read the form's settings

         double alertLimit = Double.parseDouble(dialog.getEdit("alertLimit").getValue());
         double cautionLimit = Double.parseDouble(dialog.getEdit("cautionLimit").getValue());

         // Alert 10 and caution 20 give LTEQ 10.0, LTEQ 20.0 and ANY; the limits go through
         // String.valueOf, so 10 is stored as 10.0.
         String type = alertLimit <= cautionLimit ? "LTEQ" : "GTEQ";

         dialog.addCondition(makeCondition(type, String.valueOf(alertLimit), "alert"));

         //- set up caution case only if different from alert; otherwise values fall
         //  through to the "normal" case

         if(alertLimit != cautionLimit)
         {
            dialog.addCondition(makeCondition(type, String.valueOf(cautionLimit), "caution"));
         }

         dialog.addCondition(makeCondition("ANY", null, "normal"));

         super.actionOk();
      }
      catch(NumberFormatException nfe)
      {
         // Both limits are parsed before any condition is added, so a non-numeric limit is
         // reported with no conditions added, and the base OK is skipped.
         reportErrorToClient(-13423, null);
      }
   }

   private CellAlert makeCondition(String condition, String value, String idFragment)
   {
      CellAlert retval = new CellAlert(new PropertyMap());
      // Color and description come from the dialog's swatch static of that name: its background
      // color and its tooltip.
      Static    swatch = dialog.getStatic(idFragment);

      String color = swatch.getStyle().getBackgroundColor();
      String description = swatch.getTooltip();


      retval.setCondition(condition);
      retval.setBackgroundColor(color);
      retval.setDescription(description);
      retval.setValue(value);

      return retval;
   }
}
