/*
 * Builds the find dialog from its "memberFilterFindDialog" resource in the parent dialog's locales
 * and attaches a MemberFilterFindController.
 */
package com.zalnenex.blox.uimodel.memberfilter;

import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Dialog;

public class MemberFilterFindDialog extends Dialog
{
  public MemberFilterFindDialog(Dimension currentDim, 
                                ComponentContainer parentMemberFilterDialogToSet,
                                Member[] searchRootsToSet,
                                boolean showUNames)
    throws Exception 
  {
    loadFromResource("memberFilterFindDialog", parentMemberFilterDialogToSet.getDispatcher().getLocales());
    // The resource must load first, because the controller's constructor looks up "searchString"
    // and "searchResults" in this dialog.
    setController(new MemberFilterFindController(this, currentDim, parentMemberFilterDialogToSet, searchRootsToSet, showUNames));
  }
}
