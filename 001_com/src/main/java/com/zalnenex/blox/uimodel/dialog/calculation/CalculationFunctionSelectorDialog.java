/*
 * Builds the function selector dialog by loading the "calculationFunctionSelectorDialog" layout
 * for the given locales. It then attaches a CalculationFunctionSelectorController, passing every
 * constructor argument through unchanged. The layout is loaded before the controller is attached.
 */
package com.zalnenex.blox.uimodel.dialog.calculation;

import com.zalnenex.blox.data.ResultSet;
import com.zalnenex.blox.data.calculation.CalcFunction;
import com.zalnenex.blox.data.calculation.Calculation;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.internal.common.peer.IDataProducingPeer;

import java.util.Locale;

public class CalculationFunctionSelectorDialog extends Dialog {

	public CalculationFunctionSelectorDialog(IDataProducingPeer dataPeer, Locale[] locales, Edit editField, Calculation calc, int	startInsert,	int	endInsert,
        boolean allowMultiDim, ResultSet rs, CalcFunction function) throws Exception {
		super();
		loadFromResource("calculationFunctionSelectorDialog",	locales);

		setController(new CalculationFunctionSelectorController(this,	dataPeer, editField, calc, startInsert, endInsert, allowMultiDim, rs, function));
	}

}
