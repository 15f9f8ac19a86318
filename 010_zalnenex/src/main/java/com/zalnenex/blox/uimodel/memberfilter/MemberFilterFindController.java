/*
 * Searches one dimension for members matching a typed pattern and copies chosen hits into the
 * parent member filter dialog's "selectedMembers" list. actionFind fills the "searchResults" list
 * with one MemberExpression per match. When there are no matches, it instead adds a single
 * localized no-data string that is also its own user object, and actionAdd uses that string to
 * refuse the placeholder. The select-all, none and inverse actions only change which result rows
 * are selected. For a LogicalDimension, an add is first checked against the members already
 * chosen. A failed check opens a warning whose OK button empties the chosen list and repeats the
 * add.
 */
package com.zalnenex.blox.uimodel.memberfilter;

import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.resource.ZalneNex;

import java.util.ArrayList;
import java.util.Locale;

public class MemberFilterFindController extends DialogController
{
    private Dialog                dialog = null;
    /**
     * The member filter dialog that opened this one; it supplies the dispatcher used for locales
     * and for showing dialogs, the target "selectedMembers" list and the controller told about
     * result changes.
     */
    private ComponentContainer    parentMemberFilterDialog = null;
    
    private Dimension             currentDimension = null;
    /**
     * Flipped by actionToggleUniqueNames; it only controls the labels in the result list.
     */
    private boolean               showUniqueNames = false;
    /**
     * Fixed at construction; actionAdd uses it to choose the label format written into
     * selectedMembers, so toggling inside this dialog does not change what gets added.
     */
    private boolean               showUniqueNamesOriginal = false;
    /**
     * Passed to findPattern as the subtrees to search; null or an empty array means the
     * dimension's own roots.
     */
    private Member[]              searchRoots = null;

    private Edit                  searchInput = null;
    private ListBox               searchOutput = null;
    /**
     * The localized "NODATA" text shown as the only row when a find has no hits; actionAdd
     * compares the first selected row's text against it.
     */
    private String noDataAvailableMessage = null;
    
    public MemberFilterFindController(Dialog d, Dimension currentDim, 
                                      ComponentContainer parentMemberFilterDialogToSet,
                                      Member[] searchRootsToSet,
                                      boolean showUNames)
      throws Exception
    {
      super(d);
      this.dialog = d; 
      this.parentMemberFilterDialog = parentMemberFilterDialogToSet;
      this.showUniqueNamesOriginal = showUNames;
      this.showUniqueNames = showUNames;
     
      this.currentDimension = currentDim;
      this.searchRoots = searchRootsToSet;
      
      // Component names must match the "memberFilterFindDialog" resource; a missing component
      // yields null and the following call fails, so the constructor throws.
      this.searchInput = (Edit)this.dialog.searchForComponent("searchString");
      ( this.searchInput ).setSelected(true);
      this.searchOutput = (ListBox)this.dialog.searchForComponent("searchResults");
      // Multi-select allows several hits in one add, since actionAdd loops over every selected
      // index.
      this.searchOutput.setMultipleSelect(true);
      // The parent dialog must already have a dispatcher, because its locales pick the language of
      // this text.
      this.noDataAvailableMessage = ZalneNex.getLocalizedString(this.parentMemberFilterDialog.getDispatcher().getLocales(), "NODATA");
    }

    public void actionAdd() 
    {
      try
      {
        // An empty selection ends the add here, which also keeps the index 0 reads below from
        // failing.
        int[] selIndeces = this.searchOutput.getAllSelected();
        if(selIndeces.length < 1)
          return;

        // ************************************************************************///
        // Don't add if it is called out as a special "No Data Available" sentinel
        // ************************************************************************///
        if(this.searchOutput.get(selIndeces[0]).equals(this.noDataAvailableMessage))
          return;

        // *********************************************************************///
        // Interate through items to export from search results, performing  
        // duplicate and invalid detection.  
        // *********************************************************************///
        ListBox selectedMembers = (ListBox)this.parentMemberFilterDialog.searchForComponent("selectedMembers");
        
        // Stays true for any other dimension type, so only a logical dimension can lead to the
        // warning.
        boolean validExpression = true;

        // *********************************************************************///
        // Check the selection against the members already chosen when the
        // dimension spans multiple hierarchies.
        // *********************************************************************///
        if ( this.currentDimension instanceof LogicalDimension )
          validExpression = checkForValidExpression(selectedMembers, selIndeces);
        
        if (validExpression)
        {
          for(int i=0; i<selIndeces.length; i++)
            {
              // ************************************************************************///
              // ************* BEGININNG DUPLICATE CHECK SECTION ***************************///
              // ************************************************************************///
              
              // if not found as a duplicate, add to selectedMembers
              Object mem = this.searchOutput.getUserObject(selIndeces[i]);
              
              // Duplicates are judged by the row's user object, so a member already chosen is
              // skipped even when its label differs.
              if (!MemberFilterComponentController.isDuplicate(selectedMembers,mem))
                {
                  // ************************************************************************///
                  // ************* END DUPLICATE CHECK SECTION ***************************///
                  // ************************************************************************///
                  
                  String fixedStr = "";
                   // With unique names off, the visible text is cut at its last " (", e.g. "North
                   // (Region 2)" becomes "North"; with them on, a display-plus-unique-name string
                   // is built for the row instead.
                   if(!(this.showUniqueNamesOriginal) )
                    {
                      // get the currently selected item's DisplayName only
                      fixedStr = this.searchOutput.get(selIndeces[i]);
                      // Remove any appended " (...)" unique name
                      if(fixedStr.indexOf(" (")!=-1)
                        {
                          fixedStr = fixedStr.substring(0,fixedStr.lastIndexOf(" ("));
                        }
                    }
                  else
                    {
                      // get the currently selected item's DisplayName and UniqueName here
                      fixedStr = MemberFilterComponentController.createDisplayPlusUniqueNameString(
                                                                                    this.searchOutput,selIndeces[i]);
                    }

                  // ************************************************************************///
                  // Add the item from the search results to the selected members
                  // ************************************************************************///
                  selectedMembers.add(fixedStr,this.searchOutput.getUserObject(selIndeces[i]));
                }
            }
          
          // ************************************************************************///                  
          // Spread the changed event
          // ************************************************************************///                  
          ((MemberFilterComponentController)this.parentMemberFilterDialog.getController()).resultsChanged();
          
          // Sent after the parent controller's resultsChanged, once all rows are added, so the
          // list redraws with the full set.
          selectedMembers.changed();
        }
        else
        {
          // Nothing is added when the check fails; the warning's OK action performs the add after
          // clearing the chosen list.
          popMultiSelectWarning();
        }
      }
      catch(ModelException e)
      {
        e.printStackTrace();
      }
    }

    /**
     * Asks MemberFilterComponentController.isValidExpression whether the member of the first
     * selected hit, by unique name, fits with what selectedMembers holds. The cast needs a
     * MemberExpression user object, which holds because actionAdd returns early on the no-data
     * row.
     */
    private boolean checkForValidExpression( ListBox selectedMembers, int[] selIndeces )
    {
      boolean validExpression = true;
      // Only the first selected item is checked
      if( selIndeces.length > 0 )
      {
        MemberExpression memExp = (MemberExpression)this.searchOutput.getUserObject(selIndeces[0]);

        if(!(MemberFilterComponentController.isValidExpression(selectedMembers,  memExp.getMember().getUniqueName())))
        {
          validExpression = false;
        }
      }
      return validExpression;
    }

    // ************************************************************************///
    // This pops a dialog to warn user about multiselect exporting from Find Dialog 
    // ************************************************************************///
    public void popMultiSelectWarning()
    {
      try
      {
        // The parent's dispatcher locales keep the warning in the same language as the dialogs
        // around it.
        Locale[] loctoUse = this.parentMemberFilterDialog.getDispatcher().getLocales();
        Dialog dlg = Dialog.createFromResource("messageBoxDialog", loctoUse);
        // The yes and no buttons of the shared message box are removed; the remaining actions go
        // to InvalidExpressionDialogController, which defines actionOk and actionCancel.
        dlg.getButton("yes").delete();
        dlg.getButton("no").delete();
        
        // ************************************************************************///
        // Delete the message element, and insert the warning labels
        // ************************************************************************///
        Static msg = (Static)dlg.searchForComponent("message");
        // The parent is taken before the message is deleted so the two new labels can be added
        // where it was.
        ComponentContainer parent = msg.getParent();
        msg.delete();
        Static staticLabelA = new Static(ZalneNex.getLocalizedString(loctoUse, "MULT_HIER_WARNING_MSG1"));
        staticLabelA.setThemeClass("legend");
        Static staticLabelB = new Static(ZalneNex.getLocalizedString(loctoUse, "MULT_HIER_WARNING_MSG2"));
        staticLabelB.setThemeClass("label");
        parent.add(staticLabelA);
        parent.add(staticLabelB);
        
        try
        {
          // A failure here is only printed; the warning is still shown.
          dlg.setController( new InvalidExpressionDialogController(dlg) );
        }
        catch(Exception dlgMsgEx)
        {
          dlgMsgEx.printStackTrace();
        }
        
        try
        {
          this.parentMemberFilterDialog.getDispatcher().showDialog(dlg);
        }
        catch(ModelException drex)
        {
          drex.printStackTrace();
        }
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
    
    public void actionSelectAll()
    {
      try
      {
        // Example: five rows give {0,1,2,3,4}.
        int[] selected = new int[this.searchOutput.size()];
        for(int i=0; i < this.searchOutput.size(); i++)
          selected[i] = i;
        this.searchOutput.setSelected(selected);
        this.searchOutput.changed();
      }
      catch(ModelException e)
      {
        e.printStackTrace();
      }
    }

    public void actionSelectNone()
    {
      try
      {
        this.searchOutput.setSelected(-1);
        this.searchOutput.changed();
      }
      catch(ModelException e)
      {
        e.printStackTrace();
      }
    }

    public void actionSelectInverse()
    {
      try
      {
        // Example: five rows with {1,3} selected give {0,2,4}. The array size assumes
        // getAllSelected returns distinct, in-range indices, so each unselected row fills exactly
        // one slot through k.
        int[] currentlySelectedIndices = this.searchOutput.getAllSelected();
        int[] inverseIndices = new int[this.searchOutput.size() - currentlySelectedIndices.length]; //there is the likelihood of having an empty array if all are selected
        int k = 0;
        boolean isNew = true;
        int j = 0;
        for(int i = 0; i < this.searchOutput.size(); i++)
          {
            // Each row is checked by a linear scan of the selected indices, so the cost is rows
            // times selected rows.
            for(j = 0; j < currentlySelectedIndices.length; j++)
              {
                if(i == currentlySelectedIndices[j])
                  {
                    isNew = false;
                    break;
                  }
              }
            if(isNew)
              {
                inverseIndices[k++] = i;
              }
            j = 0;
            // isNew must be reset for each row; otherwise every row after the first selected one
            // would be skipped.
            isNew = true;
          }
        this.searchOutput.setSelected(inverseIndices);
        this.searchOutput.changed();
      }
      catch(ModelException e)
      {
        e.printStackTrace();
      }
    }
    
    public void actionToggleUniqueNames()
    {
      // Only the result rows are relabelled; showUniqueNamesOriginal and rows already added to
      // selectedMembers are untouched.
      this.showUniqueNames = !this.showUniqueNames;
      MemberFilterComponentController.applyDisplayNameStrings(this.searchOutput, this.showUniqueNames, true);
    }
    
    public void actionFind()
    {
      try
      {
        String searchPattern = this.searchInput.getValue();
        // Passing true makes findPattern lower-case both the pattern and the display names when it
        // falls back from MDX to name matching.
        ArrayList arrayListOfMember = MemberFilterUtil.findPattern(searchPattern, this.currentDimension, this.searchRoots, true);

        // Sized to the hit count and filled with 0..n-1 below, so every hit starts selected.
        int[] toSelect = new int[arrayListOfMember.size()];

        // Cleared before either branch so a new search replaces all old rows, including an earlier
        // no-data row.
        this.searchOutput.clear();

        if(arrayListOfMember.size()<1)
        {
          // ************************************************************************///
          // Deposit the message string for no results, and disallow selection of it 
          // ************************************************************************///

          ArrayList tmpList = new ArrayList();
          tmpList.add(this.noDataAvailableMessage);
          // The message is both label and user object, so this row carries no MemberExpression.
          this.searchOutput.add((String)tmpList.get(0), tmpList.get(0));

          this.searchOutput.setSelected(-1);  // indicates select none as legitimate selection
        }
        else
        {
          for(int i = 0; i < arrayListOfMember.size(); i++)
          {
            Member currentMember = (Member)arrayListOfMember.get(i);

            // Each hit is wrapped so that checkForValidExpression can reach the member through
            // getMember().
            MemberExpression memExp = new MemberExpression(1, currentMember );
            
            // Rows start with the plain display name and are relabelled in one pass by
            // applyDisplayNameStrings according to showUniqueNames.
            this.searchOutput.add(currentMember.getDisplayName(), memExp);
            
            toSelect[i] = i;
          }

          MemberFilterComponentController.applyDisplayNameStrings(this.searchOutput, this.showUniqueNames, true);
          this.searchOutput.setSelected(toSelect);
        }
        
        // Reached by both branches, so the list redraws whether it shows hits or the message.
        this.searchOutput.changed();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }

    /**
     * Controller for the multi-hierarchy warning; as an inner class it reaches the parent dialog
     * and the enclosing controller's actionAdd.
     */
    class InvalidExpressionDialogController extends DialogController
    {
      InvalidExpressionDialogController(Dialog dlg) 
      {
        super(dlg);
      }
      
      public void actionOk()
      {
        try
        {
          ListBox selectedMembers = (ListBox)MemberFilterFindController.this.parentMemberFilterDialog.searchForComponent("selectedMembers");
          
          // Removing from the last index down keeps the lower indices valid while items shift.
          for( int itemindex = selectedMembers.size()-1; itemindex >  -1; itemindex--)
          {
            selectedMembers.remove(itemindex);
          }
          
          selectedMembers.changed();
        }
        catch(ModelException e)
        {
          e.printStackTrace();
        }
        
        // ************************************************************************///
        // With the selected members cleared, add the search selection again
        // ************************************************************************///
        MemberFilterFindController.this.actionAdd();
        
        // ************************************************************************///
        // Close the warning popup, but do not give any further feedback
        // ************************************************************************///
        dialog.close();
      }
      
      public void actionCancel()
      {
        // Cancel leaves both selectedMembers and the search selection unchanged.
        super.actionCancel();
      }
    }



}
