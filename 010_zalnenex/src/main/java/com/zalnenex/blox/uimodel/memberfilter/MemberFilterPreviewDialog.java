/*
 * Loads the "memberFilterPreviewDialog" resource for the given locales, then attaches a
 * MemberFilterPreviewController that fills it.
 */
package com.zalnenex.blox.uimodel.memberfilter;

import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.uimodel.core.Dialog;

import java.util.Locale;

public class MemberFilterPreviewDialog extends Dialog
{
  public MemberFilterPreviewDialog(Member[] members, Locale[] loc)
    throws Exception 
  {
    loadFromResource("memberFilterPreviewDialog", loc);
    setController(new MemberFilterPreviewController(this, members));
  }
}
