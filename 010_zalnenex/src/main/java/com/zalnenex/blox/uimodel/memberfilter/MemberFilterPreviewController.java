/*
 * Fills the preview dialog with a read-only list of members. The constructor finds the
 * "expandedMembers" and "expandedMembersList" containers, enables scrolling on the list, and makes
 * the member area unclickable. It then adds one styled label per member display name.
 */
package com.zalnenex.blox.uimodel.memberfilter;

import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Static;

public class MemberFilterPreviewController extends DialogController
{
  private ComponentContainer
    expandedMembers,
    expandedMembersList;
  
  private Member[]
    previewMembers;

  public MemberFilterPreviewController(Dialog dlg, Member[] members)
    throws Exception
  {
    super(dlg);
     
    // Read only by populatePreviewList during construction; later changes to the array do not
    // update the labels.
    this.previewMembers = members;
    
    this.expandedMembers = (ComponentContainer)dlg.searchForComponent("expandedMembers");
    this.expandedMembersList = (ComponentContainer)dlg.searchForComponent("expandedMembersList");
    this.expandedMembersList.setScrollingEnabled(true);
    this.expandedMembers.setClickable(false);
     
     
    this.populatePreviewList();
  }

  private void populatePreviewList()
  {
    try
      {
       for(int i = 0; i < this.previewMembers.length; i++)
          {
            Static stLabel = new Static(this.previewMembers[i].getDisplayName());
            
            stLabel.setThemeClass("csLblFnt csFntClr csMmbrPrvwTxt");
            this.expandedMembers.add(stLabel);
          }
       // Called once after all labels are added; an error midway is printed and leaves the labels
       // added so far.
       this.expandedMembers.changed();
      }
    catch(ModelException e)
      {
        e.printStackTrace();
      }
  }

}
