package com.zalnenex.blox.uimodel.dialog.memberfilter;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.uimodel.core.Button;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.event.ResizeEvent;
import com.zalnenex.blox.uimodel.memberfilter.MemberExpression;
import com.zalnenex.blox.uimodel.memberfilter.MemberFilterChanged;
import com.zalnenex.blox.uimodel.memberfilter.MemberFilterComponent;
import com.zalnenex.blox.uimodel.memberfilter.MemberFilterComponentController;

import java.util.ArrayList;

/**
 * Controller for the member filter dialog. It also receives result changes from the member filter
 * component, so OK and Apply stay enabled only while there are results.
 */
public class MemberFilterController extends DialogController implements MemberFilterChanged
{
	private MemberFilterDialog dialog;
	private MemberFilterComponent memberFilterComponent;
	
	private Button ok = null;
	private Button apply = null;
	private boolean singleSelection;
	private MemberFilterCallback callback;
	private ArrayList results;
	private int dialogWidth;
	private int dialogHeight;
	private int memberTreeWidth;
	private int memberTreeHeight;
	private int memberListWidth;
	private int memberListHeight;
	private Component memberTree;
	private Component memberList;
	
	/**
	 * List box index of the single selected result member at the last apply, or -1. It is only
	 * used once setSelectedResultMember has turned tracking on.
	 */
	private int originalSelectedMember = -1;
	private boolean trackSelectedResultMember = false;
	
	/**
	 * Constructor that takes the dialog.  This is for the case where we have a Dimension.
	 */
	public MemberFilterController(MemberFilterDialog dlg, DataBlox blox, Dimension dimension, Member[] roots, boolean singleSelection, MemberFilterCallback callback, ArrayList results)  throws Exception
	{
		super(dlg);
		this.dialog = dlg;
		this.singleSelection = singleSelection;
		this.results = results;
		this.callback = callback;
		initFilter(blox, dimension, roots, results);
		initModel();
	}	

	/**
	 * Constructor that takes the dialog.  This is for the case where we have a hierarchy.
	 */
	public MemberFilterController(MemberFilterDialog dlg, DataBlox blox, String hierarchyName, Member[] roots, String cubeName, boolean singleSelection, MemberFilterCallback callback, ArrayList results)  throws Exception
	{
		super(dlg);
		dialog = dlg;
		this.singleSelection = singleSelection;
		this.results = results;
		this.callback = callback;
		initFilter(blox, hierarchyName, roots, cubeName, results);
		initModel();
	}	
		
	/**
	 * Set up the filter for a dimension.  Save the original results.
	 */
	private void initFilter(DataBlox blox, Dimension dimension, Member[] roots, ArrayList results) throws Exception
	{
		// This must run first so that memberFilterComponent is set before it is configured.
		setupFilter();
		
		memberFilterComponent.setMemberNameRemovePrefix(blox.getMemberNameRemovePrefix());
		memberFilterComponent.setMemberNameRemoveSuffix(blox.getMemberNameRemoveSuffix());
		memberFilterComponent.setDimensionRoots(roots);
		memberFilterComponent.setDimension(dimension, results);
		setupPageFilter();
		
		memberFilterComponent.changed();
	}
	
	/**
	 * Set up the filter for a hierarchy.  Save the original results.
	 */
	private void initFilter(DataBlox blox, String hierarchyName, Member[] roots, String cubeName, ArrayList results) throws Exception
	{
		setupFilter();
		
		memberFilterComponent.setMemberNameRemovePrefix(blox.getMemberNameRemovePrefix());
		memberFilterComponent.setMemberNameRemoveSuffix(blox.getMemberNameRemoveSuffix());
		memberFilterComponent.setDimensionRoots(roots);
		memberFilterComponent.setDimension(blox, hierarchyName, cubeName, results);
		setupPageFilter();
		
		memberFilterComponent.changed();
	}
	
	/**
	 * Get the MemberFilterComponent
	 */
	public MemberFilterComponent getMemberFilterComponent() 
	{
		return memberFilterComponent;
	}
	
	/**
	 * Sets up the member filter component portion of the dialog
	 */
	private void setupFilter() throws Exception
	{		
		memberFilterComponent = dialog.getMemberFilterComponent();
		((MemberFilterComponentController)memberFilterComponent.getController()).setCallBack(this);
	}
	
	/**
	 * Turn on single select if necessary for page dimension filtering
	 */
	private void setupPageFilter() throws Exception
	{
		memberFilterComponent.setSingleSelect(singleSelection);
	}
	
	/**
	 * Initializes the model after the data for the dialog is loaded
	 */
	private void initModel()
	{
		// Get the ok and apply buttons
		ok = dialog.getButton("ok");
		apply = dialog.getButton("apply");

		// If a brand logo component is specified, delete it
		Component brand = dialog.searchForComponent("brandLogo");
		// A missing logo is allowed; the logo is only removed when the resource defines it.
		if (brand != null)
			brand.delete();
		
		// initialize the data for member splitter resizing
		dialogWidth = dialog.getWidth();
		dialogHeight = dialog.getHeight();
		
		memberTree = dialog.searchForComponent("memberOutline");
		memberList = dialog.searchForComponent("selectedMembers");
		// Resizing only happens when both components exist, and handleResizeEvent checks the same
		// pair.
		if (memberTree != null && memberList != null)
		{
			memberTreeWidth = memberTree.getWidth();
			memberTreeHeight = memberTree.getHeight();
			memberListWidth = memberList.getWidth();
			memberListHeight = memberList.getHeight();
		}
		
		
	}

	/**
	 * Gets called when the result set changes
	 */
	public void resultsChanged()
	{
		try
		{
			enableOkAndApply();
		}
		catch (ModelException e) {}
	}
	
	/**
	 * Called to perform the action when the apply button is clicked.
	 * Invokes the callback to notify of the new results.
	 */
	public void actionApply()
	{
		try
		{
			if (dialogUnchanged())
				return;
			
			// More than one result in single-selection mode only raises the page filter warning.
			// The results are still applied.
			if (memberFilterComponent.getResults().size() > 1 && singleSelection)
				memberFilterComponent.popPageFilterWarning();

			// update the saved results
			results = memberFilterComponent.getResults();
			
			// notify the callback listener of the new results
			if (callback != null)
				callback.handleResults((MemberExpression[])results.toArray(new MemberExpression[results.size()]));
			
			// Reset the current member
			if (trackSelectedResultMember)
			{
				int [] selections = getMemberFilterComponent().getSelectedMembersListBox().getAllSelected();
				// The applied selection is remembered, so a later apply with the same single
				// selection counts as unchanged.
				originalSelectedMember = selections.length == 1 ? selections[0] : -1;
			}			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Determines if the contents of the member dialog have changed from the previous time they were accessed.
	 * @return <code>true</code> if the contents of the dialog have not changed.
	 */
	private boolean dialogUnchanged()
	{
		if (trackSelectedResultMember)
		{
			int [] selections = getMemberFilterComponent().getSelectedMembersListBox().getAllSelected();
			// A different single selected result member counts as a change even when the result
			// list is equal.
			if (selections.length == 1 && selections[0] != originalSelectedMember)
				return false;
		}
		
		ArrayList results = memberFilterComponent.getResults();
		
		if (results.size() != this.results.size())
		{
			// On a size difference the saved results are replaced here, before actionApply saves
			// them again.
			this.results = results;
			return false;
		}			
		
		for (int i = 0; i < results.size(); i++)
		{
			// Elements are compared pairwise in order, so the same members in a different order
			// count as changed.
			if (!results.get(i).equals(this.results.get(i)))
				return false;
		}
		return true;
	}

	/**
	 * Sets up and selects a member specified by its unique name
	 * Only works for single select condition case.
	 */
	void setSelectedResultMember( String uniqueMemberName )
	{
		trackSelectedResultMember = true;
		getMemberFilterComponent().setSelectedResultMember(uniqueMemberName);
		int [] selections = getMemberFilterComponent().getSelectedMembersListBox().getAllSelected();
		originalSelectedMember = selections.length == 1 ? selections[0] : -1;
	}	
		
	/**
	 * Disables or enables the ok and apply buttons based on the result state of the members list box
	 */
	void enableOkAndApply() throws ModelException
	{
		boolean disabled = ok.isDisabled();
		
		// The buttons toggle only when their state is wrong: they should be disabled exactly when
		// there are no results. Both buttons follow the OK button's state.
		if ((memberFilterComponent.getResults().size() == 0) != disabled)
		{
			ok.setDisabled(!disabled);
			apply.setDisabled(!disabled);
			ok.changed();
			apply.changed();
		}
	}
	
	/**
	 * Resizes the member tree and member list along with the dialog
	 */
	public boolean handleResizeEvent(ResizeEvent event) throws ModelException
	{
		// adjust the splitter between the menu tree and list tree
		if (memberTree != null && memberList != null)
		{
			// let the splitter expand on the x axis
			int delta = 0;
			// The tree and list each get half of the extra width. For example, a dialog grown from
			// 600 to 700 adds 50 to each. Shrinking below the loaded width never narrows them.
			if (event.getWidth() > dialogWidth)
				delta = (event.getWidth() - dialogWidth) / 2;
			
			if (memberTree.getWidth() != memberTreeWidth + delta)
			{
				memberTree.setWidth(memberTreeWidth + delta);
				memberList.setWidth(memberListWidth + delta);
				dialog.changed();
			}
			
			// let the splitter expand on the y axis
			delta = 0;
			// Each gets the full extra height, unlike the width, which is split.
			if (event.getHeight() > dialogHeight)
				delta = event.getHeight() - dialogHeight;
			
			if (memberTree.getHeight() != memberTreeHeight + delta)
			{
				memberTree.setHeight(memberTreeHeight + delta);
				memberList.setHeight(memberListHeight + delta);
				dialog.changed();
			}
		}
		
		return false;
	}

	
}
