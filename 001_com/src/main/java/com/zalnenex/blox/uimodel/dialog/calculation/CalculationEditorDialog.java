package com.zalnenex.blox.uimodel.dialog.calculation;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.internal.common.peer.IDataProducingPeer;

import java.util.Locale;

/**
 * Dialog for editing a calculation; supplies tab-specific help IDs once past the first page.
 */
public class CalculationEditorDialog extends Dialog {

	public CalculationEditorDialog(IDataProducingPeer dataProducingPeer, Locale[] locales, GridCell[] cells) throws Exception {
		super();
		// The dialog layout must be loaded before the controller is attached, since the controller
		// looks up components of that layout by name.
		loadFromResource("calculationEditorDialog", locales);
		setController(new CalculationEditorController(this, dataProducingPeer, cells));
	}

	/**
	* Gets an ID to be displayed as context-sensitive help for the component.
	*/
	public String getHelpID() {
	   //Past the first page, use the help topic for the selected tab.
	   CalculationEditorController controller = (CalculationEditorController) getController();
	   // Page 0 and any tab not matched below fall back to the dialog's default help ID. Tab names
	   // are compared case-sensitively, so "GeneralTab" differs in case from the other two.
	   if( controller.currentPage > 0 ) {
	      if( controller.tab.getSelectedTab().getName().equals("GeneralTab")) {
	         return "CalculationEditorGeneral";
	      } else if( controller.tab.getSelectedTab().getName().equals("expressionTab")) {
	         return "CalculationEditorExpression";
	      } else if( controller.tab.getSelectedTab().getName().equals("scopeTab")) {
	         return "CalculationEditorScope";
	      }
	   }
	   return super.getHelpID();
	}
}
