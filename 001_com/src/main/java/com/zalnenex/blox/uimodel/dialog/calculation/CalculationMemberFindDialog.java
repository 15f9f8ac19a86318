/*
 * Loads the calculationMemberFindDialog layout for the given locales and attaches a
 * CalculationMemberFindController. All other arguments are forwarded to the controller, and
 * searchFunction becomes the expression it parses to preselect the dialog.
 */
package com.zalnenex.blox.uimodel.dialog.calculation;

import com.zalnenex.blox.data.MetaData;
import com.zalnenex.blox.data.ResultSet;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.internal.common.peer.IDataProducingPeer;

import java.util.Locale;

public class CalculationMemberFindDialog extends Dialog{
    public CalculationMemberFindDialog(IDataProducingPeer peer, Locale[] locale,Edit editField, String dimension, int startInsert, int endInsert, ResultSet rs, MetaData metaData, String searchFunction, boolean enableFind) throws Exception {
        loadFromResource("calculationMemberFindDialog", locale);
        setController(new CalculationMemberFindController(this, peer, editField, dimension, startInsert, endInsert, rs, metaData, searchFunction, enableFind));
    }
}
