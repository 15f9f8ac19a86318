/*
 * Loads the calculationMemberSelectorDialog layout for the given locales and attaches a
 * CalculationMemberSelectorController. The calculation, insertion range, selection mode,
 * dimension, preselected items and result set are passed through; the controller then builds the
 * member tree or list and inserts the chosen names.
 */
package com.zalnenex.blox.uimodel.dialog.calculation;

import com.zalnenex.blox.data.ResultSet;
import com.zalnenex.blox.data.calculation.Calculation;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.internal.common.peer.IDataProducingPeer;

import java.util.Locale;

public class CalculationMemberSelectorDialog extends Dialog {
    public CalculationMemberSelectorDialog(IDataProducingPeer peer, Locale[] locale,Edit editField, Calculation calc, int inStartInsert, int inEndInsert, boolean multiSelect, String dimension, String[] selectedItems, ResultSet rs) throws Exception {
        loadFromResource("calculationMemberSelectorDialog", locale);
        setController(new CalculationMemberSelectorController(this, peer, editField, calc, inStartInsert, inEndInsert, multiSelect, dimension, selectedItems, rs));
    }
}
