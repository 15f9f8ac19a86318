package com.zalnenex.blox.uimodel.memberfilter;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.ControlbarItem;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.HorizontalLayout;
import com.zalnenex.blox.uimodel.core.IModelDispatcher;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.Menu;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Spacer;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.VerticalLayout;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.tree.PagingTreeNode;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.NotFoundException;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Controller for MemberFilterComponent.
 */
public class MemberFilterComponentController extends Controller {
	private ComponentContainer	container;
	private MemberFilterTree	memberOutlineTree;
	private Dimension			dimension;
	private boolean				singleSelect;

	private Member[]			dimensionRoots	= null;	// Only used in specific cases where the whole hierarchy is not shown

	// Used to prevent the width from expanding infinitely when toggling
	private int					selectedMemberListWidth					= 0;
	private int					lastSetSelectedMemberWidth				= 0;

	// Passed on to the member tree
	private String				memberNameRemovePrefix;
	private String				memberNameRemoveSuffix;

	// Menu item values
	private boolean				expandMemberListSelections				= false;

	// The call back object
	private ArrayList			results;
	private MemberFilterChanged	callBack;
	ListBox						selectedMembersList;

	boolean						showUniqueNames							= false;

	/**
	 * " (" and ")" wrap unique names in display text, and the opening one is searched for when
	 * stripping them.
	 */
	static final String			openParen								= " (";
	static final String			closeParen								= ")";

	public MemberFilterComponentController(ComponentContainer container, MemberFilterChanged callBack) {
		this.container = container;
		this.callBack = callBack;
	}

	public MemberFilterChanged getCallBack() {
		return callBack;
	}

	/**
	 * <p>Returns the members that are placed at the top level of the tree </p>
	 * <p>  </p>
	 */
	public Member[] getDimensionRoots() {
		return dimensionRoots;
	}

	/**
	 * <p>Sets which members are placed at the top level of the tree.  Default is the top level of the hierarchy. </p>
	 * <p>  </p>
	 */
	public void setDimensionRoots(Member[] dimensionRoots) {
		this.dimensionRoots = dimensionRoots;
	}

	public void setCallBack(MemberFilterChanged callBack) {
		this.callBack = callBack;
	}

	/**
	 * @return  the memberNameRemovePrefix 
	 */
	public String getMemberNameRemovePrefix() {
		return memberNameRemovePrefix;
	}

	/**
	 * @param memberNameRemovePrefix  the memberNameRemovePrefix to set
	 * set it to an empty String if need to clear it
	 */
	public void setMemberNameRemovePrefix(String memberNameRemovePrefix) {
		// An empty prefix is stored as null, so clearing with "" and clearing with null have the
		// same effect.
		if (memberNameRemovePrefix != null && memberNameRemovePrefix.equals("")) {
			memberNameRemovePrefix = null;
		}
		this.memberNameRemovePrefix = memberNameRemovePrefix;
	}

	/**
	 * @return  the memberNameRemoveSuffix 
	 */
	public String getMemberNameRemoveSuffix() {
		return memberNameRemoveSuffix;
	}

	/**
	 * @param memberNameRemoveSuffix  the memberNameRemoveSuffix to set
	 */
	public void setMemberNameRemoveSuffix(String memberNameRemoveSuffix) {
		// An empty suffix is normalised to null in the same way as the prefix.
		if (memberNameRemoveSuffix != null && memberNameRemoveSuffix.equals("")) {
			memberNameRemoveSuffix = null;
		}
		this.memberNameRemoveSuffix = memberNameRemoveSuffix;
	}

	public boolean isExpandMemberListSelections() {
		return expandMemberListSelections;
	}

	public void setExpandMemberListSelections(boolean expandMemberListSelections) {
		this.expandMemberListSelections = expandMemberListSelections;
	}

	public Dimension getDimension() {
		return dimension;
	}

	/*
	 * Create the dimension and call setDimension(Dimension dim);
	 */
	public void setDimension(DataBlox db, String dimensionName, String hierarchyName, ArrayList results) throws Exception {
		// With any argument null, nothing is changed, including the stored results.
		if (db == null || dimensionName == null || hierarchyName == null)
			return;

		Dimension dim = LogicalDimension.createLogicalDimension((MDBMetaData) db.getMetaData(), dimensionName, hierarchyName);
		setDimension(dim, results);
	}

	public void setMemberExpressionList(ArrayList results) throws Exception {
		this.results = results;

		selectedMembersList = (ListBox) container.searchForComponent("selectedMembers");
		selectedMembersList.clear();

		selectedMemberListWidth = selectedMembersList.getWidth();

		populateSelectedMemberListBox();
		selectedMembersList.changed();

	}

	/*
	 * Public method that allows the dimension to be set by the developer    
	 */
	public void setDimension(Dimension dimension, ArrayList results) throws Exception {
		this.dimension = dimension;
		this.results = results;

		// Components are looked up by the ids "memberOutline" and "selectedMembers", which the
		// container must provide.
		memberOutlineTree = (MemberFilterTree) container.searchForComponent("memberOutline");
		memberOutlineTree.setMultipleSelect(true);
		memberOutlineTree.removeAllNodes();
		memberOutlineTree.setSetBusyAfterEvent(true);

		// The prefix and suffix are copied to the tree at this point. Setting them later does not
		// reach a tree that is already set up.
		memberOutlineTree.setMemberNameRemovePrefix(memberNameRemovePrefix);
		memberOutlineTree.setMemberNameRemoveSuffix(memberNameRemoveSuffix);

		selectedMembersList = (ListBox) container.searchForComponent("selectedMembers");
		selectedMembersList.setMultipleSelect(true);
		selectedMembersList.clear();

		// The baseline width is taken before the list is filled, and the unique-name toggle
		// compares against it.
		selectedMemberListWidth = selectedMembersList.getWidth();

		//If no dimension was set, just return before trying to populate the tree.
		if (dimension == null) {
			return;
		}

		// Roots must be set before setDimension so the tree is built from them rather than from
		// the top of the hierarchy.
		if (dimensionRoots != null) {
			memberOutlineTree.setRootMembers(dimensionRoots);
		}

		memberOutlineTree.setDimension(dimension);

		populateSelectedMemberListBox();
		container.changed();
	}

	private void populateSelectedMemberListBox() {
		if (results == null)
			return;

		selectedMembersList.clear();

		String displayString = "";
		for (int i = 0; i < results.size(); i++) {
			MemberExpression expression = null;
			// Entries may be plain Members, which are wrapped as value-1 expressions, or
			// MemberExpressions. Any other type reuses the previous display string with a null
			// expression.
			if (results.get(i) instanceof Member) {
				displayString = ((Member) results.get(i)).getDisplayName();
				expression = new MemberExpression(1, (Member) results.get(i));
			}
			if (results.get(i) instanceof MemberExpression) {
				expression = (MemberExpression) results.get(i);
				displayString = expression.getDisplayString();
			}
			selectedMembersList.add(displayString, expression);

		}

		try {
			selectedMembersList.changed();
		} catch (ModelException e) {
			e.printStackTrace();
		}

	}

	public void actionAdd() {
		try {
			TreeNode[] nodes = memberOutlineTree.getAllSelected();
			if (nodes.length < 1)
				return; // Noting is selected

			boolean selectionsWereAdded = false;

			// Check for a valid expression
			boolean isValidHierarchy = true;
			if (dimension instanceof LogicalDimension)
				isValidHierarchy = checkForValidExpression(nodes);

			if (isValidHierarchy) {
				for (int i = 0; i < nodes.length; i++) {

					MemberExpression mExpression = new MemberExpression(1, (Member) nodes[i].getUserObject());

					// check to see if the selection is already in the list box
					if (isDuplicate(selectedMembersList, mExpression))
						continue;

					String displayText = "";
					if (!showUniqueNames)
						displayText = nodes[i].getTitle();
					else
						displayText = createDisplayPlusUniqueNameString(nodes[i], -1);

					// In single-select mode the list is cleared before each add, so only the last
					// node that is not a duplicate remains.
					if (singleSelect)
						selectedMembersList.clear();

					selectedMembersList.add(displayText, mExpression);

					selectionsWereAdded = true;
				}

				// Listeners are notified even when every node was a duplicate. The list itself is
				// redrawn only if something was added.
				resultsChanged();

				if (selectionsWereAdded)
					selectedMembersList.changed();
			} else {
				popMultiSelectWarning();
			}

		} catch (ModelException e) {
			e.printStackTrace();
		}
	}

	void resultsChanged() {
		if (callBack != null)
			callBack.resultsChanged();
	}

	public void actionRemove() {
		try {
			int[] selected = selectedMembersList.getAllSelected();
			// Removes from the highest selected index down, so earlier removals do not shift the
			// indexes still to be removed.
			for (int i = selected.length - 1; i > -1; i--)
				selectedMembersList.remove(selected[i]);
			resultsChanged();

			selectedMembersList.changed();
		} catch (ModelException e) {
			e.printStackTrace();
		}
	}

	public void actionRemoveAll() {
		try {
			// Removes from the end backwards for the same reason, so the indexes stay valid while
			// the list shrinks.
			for (int i = selectedMembersList.size() - 1; i > -1; i--)
				selectedMembersList.remove(i);
			resultsChanged();
			selectedMembersList.changed();
		} catch (ModelException e) {
			e.printStackTrace();
		}
	}

	public void actionMoveUp() {
		try {
			int[] selected = selectedMembersList.getAllSelected();
			// newSelected is the same array as selected, so the indexes are shifted in place. The
			// loop stops once an item is already at index 0, and any later selected indexes keep
			// their old values.
			int[] newSelected = selected;

			int counter = 0;
			// The loop walks the selection in ascending order, so each item moves into a slot that
			// an earlier selected item has already vacated.
			for (int i = 0; i < selected.length; i++) {
				// Don't go past the min index limit
				if (selected[i] - 1 > -1) {
					selectedMembersList.move(selected[i], selected[i] - 1);
					newSelected[counter++] = selected[i] - 1;
				} else
					break;
			}

			selectedMembersList.setSelected(newSelected);

			selectedMembersList.changed();

		} catch (ModelException e) {
			e.printStackTrace();
		}

	}

	public void actionMoveDown() {
		try {
			int[] selected = selectedMembersList.getAllSelected();
			// This mirrors actionMoveUp but walks from the highest index down, so items move into
			// the space freed below them. It stops once an item is already last.
			int[] newSelected = selected;

			int counter = selected.length - 1;
			for (int i = selected.length - 1; i > -1; i--) {
				// Don't go past the max index limit
				if (selected[i] + 1 < selectedMembersList.size()) {
					selectedMembersList.move(selected[i], selected[i] + 1);
					newSelected[counter--] = selected[i] + 1;
				} else
					break;
			}

			selectedMembersList.setSelected(newSelected);

			selectedMembersList.changed();

		} catch (ModelException e) {
			e.printStackTrace();
		}
	}

	public void actionFind(ModelEvent evt) {
		try {
			TreeNode[] selectedNodes = memberOutlineTree.getAllSelected();

			Member[] startingMembers = new Member[selectedNodes.length];
			for (int i = 0; i < selectedNodes.length; i++)
				startingMembers[i] = (Member) selectedNodes[i].getUserObject();

			// If they have more than one member select and it's a logical dimension, throw a warning
			if (startingMembers.length != 1 && dimension instanceof LogicalDimension) {
				popUpWarning();
				return;
			}

			// If no selection was made, search the whole tree 
			if (startingMembers.length == 0)
				startingMembers = dimensionRoots;

			//Create a new find dialog
			MemberFilterFindDialog findDialog = new MemberFilterFindDialog(dimension, container, startingMembers, showUniqueNames);

			//pop up the dialog
			evt.getComponent().getDispatcher().showDialog(findDialog);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void actionExpandAll(ModelEvent evt) throws Exception {
		TreeNode[] nodes = memberOutlineTree.getAllSelected();

		boolean modelChanged = false;
		try {
			for (int i = 0; i < nodes.length; i++) {
				memberOutlineTree.expandAllDescendentsOfMember(nodes[i]);
				nodes[i].expandAll();
				modelChanged = true;
			}

		} catch (OutOfMemoryError e) {
			// Remove any nodes that were added
			for (int i = 0; i < nodes.length; i++)
				nodes[i].removeAllNodes();

			throw new ModelException(-6049, new Object[] { "" });
		}

		if (modelChanged)
			memberOutlineTree.changed();
	}

	public void actionSelectChildren() {
		addSpecificSelection("CHILDREN_OF_ARG", 3);
	}

	public void actionSelectDescendants() {
		addSpecificSelection("DESCENDANTS_OF_ARG", 17);
	}

	public void actionSelectSiblings() {
		addSpecificSelection("SIBLINGS_OF_ARG", 33);
	}

	public void actionSelectLeaves() {
		addSpecificSelection("LEAVES_OF_ARG", 9);
	}

	public void actionSelectGeneration() {
		addSpecificSelection("LEVEL_OF_ARG", 5);
	}

	public void addSpecificSelection(String expressionText, int expressionValue) {
		try {
			TreeNode[] nodes = memberOutlineTree.getAllSelected();
			if (nodes.length < 1)
				return; // Noting is selected

			boolean isValidHierarchy = true;
			if (dimension instanceof LogicalDimension)
				isValidHierarchy = checkForValidExpression(nodes);

			if (isValidHierarchy) {
				for (int i = 0; i < nodes.length; i++) {

					// Children, descendants and leaves of a leaf node are not added
					if ((nodes[i].isLeafNode()) 
						&& ((expressionValue == MemberExpression.CHILDREN) || (expressionValue == MemberExpression.DESCENDANTS)
							|| (expressionValue == MemberExpression.LEAVES)))
						continue;

					// Create the the value part for the list, and create the member expression at the same time
					Object memExpressValue = makeMemberExpressionValue(nodes[i], expressionValue);

					// If they want to expand the expressions in the membersList box, unless it's just a single member
					if (expressionValue != MemberExpression.NONE && isExpandMemberListSelections()) {

						// resolve the expressions into their component members
						Member[] resolvedMembers = (MemberExpression.resolveExpressionsToMembers(new MemberExpression[] { (MemberExpression) memExpressValue }));

						// Loop though the components and add them
						for (int k = 0; k < resolvedMembers.length; k++) {

							// Need to create the expression
							MemberExpression mExpression = new MemberExpression(1, resolvedMembers[k]);

							// Check for a duplicate
							if (isDuplicate(selectedMembersList, mExpression))
								continue;

							String displayText = "";
							if (!showUniqueNames)
								displayText = resolvedMembers[k].getDisplayName();
							else
								displayText = createDisplayPlusUniqueNameString(resolvedMembers[k], -1);
							selectedMembersList.add(displayText, mExpression);
						}
					} else {

						// check to see if the selection is already in the list box
						if (isDuplicate(selectedMembersList, memExpressValue))
							continue;

						IModelDispatcher disp = selectedMembersList.getDispatcher();
						selectedMembersList.add(makeGUIMemberExpressionString(nodes[i], expressionText, disp.getLocales()), memExpressValue);
					}
				}

				resultsChanged();

				selectedMembersList.changed();

			} else {
				popMultiSelectWarning(expressionText, expressionValue);
			}

		} catch (ModelException e) {
			e.printStackTrace();
		}
	}

	public void actionPreview(ModelEvent evt) throws NotFoundException, BadConnectionException {
		try {
			// Every list entry is cast to MemberExpression. A plain Member entry fails the cast
			// and is only printed.
			MemberExpression[] mExpressions = new MemberExpression[selectedMembersList.size()];
			for (int i = 0; i < selectedMembersList.size(); i++) {
				mExpressions[i] = (MemberExpression) selectedMembersList.getUserObject(i);
			}

			Member[] mems = MemberExpression.resolveExpressionsToMembers(mExpressions);

			IModelDispatcher disp = evt.getComponent().getDispatcher();
			MemberFilterPreviewDialog dialog = new MemberFilterPreviewDialog(mems, disp.getLocales());
			disp.showDialog(dialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void actionToggleUniqueNames(ModelEvent evt) throws ModelException {
		ControlbarItem menuItem = (ControlbarItem) evt.getComponent();

		//toggle the unique names on and off
		if (menuItem.isChecked()) {
			showUniqueNames = true;
			menuItem.setChecked(true);
		} else {
			showUniqueNames = false;
			menuItem.setChecked(false);
		}

		// Adjust the names in the list boxes
		applyDisplayNameStrings(selectedMembersList, showUniqueNames, (selectedMembersList.getWidth() == selectedMemberListWidth));

		// Set the last set width to be the new selected member list after showing the unique names
		if (showUniqueNames)
			lastSetSelectedMemberWidth = selectedMembersList.getWidth();
		// If unique names were toggled off, restore the original member list width
		else if (selectedMembersList.getWidth() == lastSetSelectedMemberWidth) {
			selectedMembersList.setWidth(selectedMemberListWidth);
			selectedMembersList.changed();
		}

		menuItem.changed();
	}

	//Adjust the width of this ListBox to account for the Length of the Long Memeber names
	private static void adjustForLongMemberNames(ListBox listBox) {
		//Get the current width
		int curWidth = listBox.getWidth();
		int tempWidth = curWidth;
		int mulFactor = 6;
		//Loop through all the elements and find the greatest length, then use that
		for (int i = 0; i < listBox.size(); i++) {
			// Width is estimated at 6 units per character. For example, a 40-character entry asks
			// for 240. The list only ever grows here, never shrinks.
			if (listBox.get(i).length() * mulFactor > tempWidth) {
				tempWidth = listBox.get(i).length() * mulFactor;
			}
		}
		if (tempWidth > curWidth)
			listBox.setWidth(tempWidth);
	}

	static String createDisplayPlusUniqueNameString(Object response, int index) {
		StringBuffer sb = new StringBuffer();

		String displayName = new String();
		Member mem = null;
		if (response instanceof ListBox) {
			// The index is checked only for the ListBox case. For the other cases the index is
			// ignored and callers pass -1.
			if (index <= -1 || index >= ((ListBox) response).size())
				throw new IndexOutOfBoundsException();

			// Set the left side of the list box
			displayName = ((ListBox) response).get(index);
			mem = ((MemberExpression) ((ListBox) response).getUserObject(index)).getMember();

			// remove existing unique names
			if (displayName.indexOf(openParen) != -1)
				displayName = displayName.substring(0, displayName.lastIndexOf(openParen));

		} else if (response instanceof PagingTreeNode) {
			// Set the left side of the list box
			displayName = ((PagingTreeNode) response).getTitle();
			mem = (Member) ((PagingTreeNode) response).getUserObject();

		} else if (response instanceof Member) {
			mem = (Member) response;
			displayName = mem.getDisplayName();
		}

		sb.append(displayName);
		sb.append(openParen);
		// mem stays null if response is none of the three handled types.
		sb.append(mem.getUniqueName());
		sb.append(closeParen);

		return sb.toString();
	}

	static void applyDisplayNameStrings(ListBox listBox, boolean useUniqueNames, boolean shouldAdjustForLongMems) {
		// The selection is captured before entries are removed and reinserted, then restored
		// afterwards. Rebuilding entries in place keeps the indexes the same.
		int[] selectedIndexes = listBox.getAllSelected();
		for (int i = 0; i < listBox.size(); i++) {
			boolean isExpression = (listBox.getUserObject(i) instanceof MemberExpression);

			// Handle case of static strings or layout selection options etc.
			Object obj = listBox.getUserObject(i);
			// String user objects are fixed entries and keep their text unchanged.
			if (obj instanceof String)
				continue;

			Member mem = isExpression ? ((MemberExpression) obj).getMember() : (Member) listBox.getUserObject(i);
			MemberExpression expression = isExpression ? (MemberExpression) obj : null;

			String displayStr = isExpression ? expression.getDisplayString() : mem.getDisplayName();
			if (useUniqueNames)
				displayStr = displayStr + openParen + mem.getUniqueName() + closeParen;

			listBox.remove(i);
			listBox.insert(i, displayStr, obj);
		}

		listBox.setSelected(selectedIndexes);

		if (shouldAdjustForLongMems && useUniqueNames)
			adjustForLongMemberNames(listBox);

		try {
			listBox.changed();
		} catch (ModelException e) {
			e.printStackTrace();
		}
	}

	private String makeGUIMemberExpressionString(TreeNode node, String optionKey, Locale[] locales) {
		String param[] = { node.getTitle() };

		StringBuffer displayText = new StringBuffer(100);
		displayText.append(ZalneNex.getLocalizedString(locales, optionKey, param));

		if (showUniqueNames) {
			displayText.append(openParen);
			displayText.append(node.getName());
			displayText.append(closeParen);

		}
		return displayText.toString();
	}

	private Object makeMemberExpressionValue(TreeNode node, int expressionValue) {
		// A plain member selection is stored as the member itself
		if (expressionValue == MemberExpression.NONE)
			return node.getUserObject();

		return new MemberExpression(expressionValue, (Member) node.getUserObject());
	}

	/*
	 * Return the members in the selectmemberslistbox
	 */
	private ArrayList getMemberExpressionList() {
		ArrayList list = new ArrayList(selectedMembersList.size());
		for (int i = 0; i < selectedMembersList.size(); i++)
			list.add(selectedMembersList.getUserObject(i));
		return list;
	}

	public ArrayList getResults() {
		return getMemberExpressionList();
	}

	static boolean isDuplicate(ListBox listBox, Object expressionObject) {
		boolean isThere = false;
		for (int i = 0; i < listBox.size(); i++) {
			// Comparison uses the stored object's equals, so a plain Member and a MemberExpression
			// wrapping it are distinct.
			if (listBox.getUserObject(i).equals(expressionObject)) {
				isThere = true;
				break;
			}
		}
		return isThere;
	}

	/**
	 * Stops at the first node whose hierarchy differs from the list's first entry or from the
	 * other selected nodes. This only runs
	 * for LogicalDimension, where selections from different hierarchies cannot be combined.
	 */
	private boolean checkForValidExpression(TreeNode[] nodes) {
		boolean isValid = true;
		String firstHier = null;

		// Build up the lists of expressions to make sure they are all from the same hierarchy
		for (int i = 0; i < nodes.length; i++) {
			if (!isValidExpression(selectedMembersList, nodes[i].getName())) {
				isValid = false;
				break;
			}
			if (nodes[i].getName().startsWith("ABXCalc_"))
				continue;
			String hier = getCurrentHierarchy(nodes[i].getName());
			if (firstHier == null)
				firstHier = hier;
			else if (!firstHier.equals(hier)) {
				isValid = false;
				break;
			}
		}
		return isValid;
	}

	protected static boolean isValidExpression(ListBox listBox, String exp) {
		// If this is a calculated member, then no worries!
		if (exp.startsWith("ABXCalc_"))
			return true;

		String startingHier = "";
		String currentHier = getCurrentHierarchy(exp);

		// Only list entry 0 is compared, and it is cast to MemberExpression. An empty list accepts
		// any hierarchy.
		if (listBox.size() > 0) {
			String uique = ((MemberExpression) listBox.getUserObject(0)).getMember().getUniqueName();
			startingHier = getCurrentHierarchy(uique);
		}

		// Check to make sure the hierarchy matches
		if (startingHier.equals(currentHier) || listBox.size() == 0)
			return true;

		return false;

	}

	static String getCurrentHierarchy(String exp) {
		//First remove the uncessary dimension info
		String dimEnd = "].[";
		// Drops everything up to and including the first "].[" so that exp2 starts at the
		// hierarchy part. If there is no "].[", indexOf gives -1 and exp2 is the whole string.
		String exp2 = exp.substring(exp.indexOf(dimEnd) + dimEnd.length());

		String entityString = "].[";
		// If it's a calc member, then adjust the entity string
		if (exp.startsWith("ABXCalc_"))
			entityString = "]_";

		if (exp.indexOf("].&[") >= 0)
			entityString = "].&[";

		// Worked example: for "[Time].[Fiscal].[Q1]", exp2 is "Fiscal].[Q1]", the "].[" is found
		// at index 6, and the result is "Fiscal". A key-style name containing "].&[" looks for
		// that marker instead.
		int indexOfBracket = exp2.indexOf(entityString);

		//If no bracket was found, throw
		if (indexOfBracket > 0)
			return exp2.substring(0, indexOfBracket);

		// A marker at index 0 or no marker at all is treated as unparsable, so callers get an
		// unchecked exception rather than an empty hierarchy name.
		throw new RuntimeException("Cannot find " + entityString + " in the string: " + exp2);
	}

	public void popMultiSelectWarning() {
		popMultiSelectWarning(null, -1);
	}

	public void popMultiSelectWarning(String expressionText, int expressionValue) {
		try {
			Locale[] locales = selectedMembersList.getDispatcher().getLocales();
			// This dialog keeps the cancel button so the user can decline clearing the list.
			// popUpWarning removes it as well.
			Dialog messageBox = Dialog.createFromResource("messageBoxDialog", locales);
			messageBox.getButton("yes").delete();
			messageBox.getButton("no").delete();

			// Remove the current static and replace with two lines
			Static msgStatic = (Static) messageBox.searchForComponent("message");
			ComponentContainer parent = msgStatic.getParent();
			msgStatic.delete();

			// Set-up the 2 static objects for the new warning message
			Static warning1 = new Static(ZalneNex.getLocalizedString(locales, "MULT_HIER_WARNING_MSG1"));
			warning1.setThemeClass("legend");
			Static warning2 = new Static(ZalneNex.getLocalizedString(locales, "MULT_HIER_WARNING_MSG2"));
			warning2.setThemeClass("label");
			parent.add(warning1);
			parent.add(warning2);

			try {
				messageBox.setController(new InvalidExpressionDialogController(messageBox, expressionText, expressionValue));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// The dialog is shown through the top-level container's dispatcher, which also
				// uses the selected list's locales.
				this.selectedMembersList.getTopLevelContainer().getDispatcher().showDialog(messageBox);
			} catch (ModelException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void popUpWarning() {
		try {
			Locale[] locales = selectedMembersList.getDispatcher().getLocales();
			Dialog messageBox = Dialog.createFromResource("messageBoxDialog", locales);
			messageBox.getButton("yes").delete();
			messageBox.getButton("no").delete();
			messageBox.getButton("cancel").delete();

			// Remove the current static and replace with two lines
			Static msgStatic = (Static) messageBox.searchForComponent("message");
			ComponentContainer parent = msgStatic.getParent();
			msgStatic.delete();

			// Set-up the 2 static objects for the new warning message
			Static warning1 = new Static(ZalneNex.getLocalizedString(locales, "MULT_HIER_WARNING_MSG3"));
			warning1.setThemeClass("legend");

			Static warning2 = new Static(ZalneNex.getLocalizedString(locales, "MULT_HIER_WARNING_MSG4"));
			warning2.setThemeClass("label");

			parent.add(warning1);
			parent.add(warning2);

			try {
				messageBox.setController(new GenericDialogController(messageBox));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				this.selectedMembersList.getTopLevelContainer().getDispatcher().showDialog(messageBox);
			} catch (ModelException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void popPageFilterWarning() {
		try {
			Locale[] locales = selectedMembersList.getDispatcher().getLocales();
			final Dialog pageFilterAlert = Dialog.createFromResource("messageBoxDialog", locales);
			pageFilterAlert.setHeight(175);
			pageFilterAlert.setWidth(450);

			pageFilterAlert.setTitle("Settings warning");

			//can't use the built in buttons for the message box diaog

			pageFilterAlert.getButton("yes").delete();
			pageFilterAlert.getButton("no").delete();
			pageFilterAlert.searchForComponent("message").delete();

			//build up the new container and new static text
			ComponentContainer msgContainer = new ComponentContainer();
			msgContainer.setLayout(new HorizontalLayout());

			ComponentContainer textContainer = new ComponentContainer();
			textContainer.setLayout(new VerticalLayout());
			textContainer.add(new Static(ZalneNex.getLocalizedString(locales, "MODEL_MEMBERFILTERPAGESWARNING1")));
			textContainer.add(new Spacer());
			textContainer.add(new Static(ZalneNex.getLocalizedString(locales, "MODEL_MEMBERFILTERPAGESWARNING2")));
			textContainer.add(new Spacer());
			textContainer.add(new Static(ZalneNex.getLocalizedString(locales, "DO_YOU_WISH_TO_CONTINUE")));

			//pad the text with a spacer on each side
			msgContainer.add(new Spacer(1, 20));
			msgContainer.add(textContainer);
			msgContainer.add(new Spacer(1, 20));

			// The new message block is inserted at position 1, where the deleted "message" static
			// was expected to be.
			pageFilterAlert.insert(1, msgContainer);

			pageFilterAlert.setController(new Controller() {

				public void actionOk() {
					try {
						// Confirming only snapshots the current list into results. No callback is
						// fired here.
						results = getMemberExpressionList();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					pageFilterAlert.close();
				}

				public void actionCancel() {
					pageFilterAlert.close();
				}

			});

			container.getTopLevelContainer().getDispatcher().showDialog(pageFilterAlert);

		} catch (ModelException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	class InvalidExpressionDialogController extends DialogController {
		String	expressionText;
		int		expressionValue;

		InvalidExpressionDialogController(Dialog dialog, String expressionText, int expressionValue) {
			super(dialog);
			this.expressionText = expressionText;
			this.expressionValue = expressionValue;
		}

		/**
		 * Confirming the warning empties the selected list first, so the replayed add passes the
		 * single-hierarchy check.
		 */
		public void actionOk() {
			try {
				for (int i = selectedMembersList.size() - 1; i > -1; i--)
					selectedMembersList.remove(i);
				selectedMembersList.changed();
			} catch (ModelException e) {
				e.printStackTrace();
			}

			// A null text together with -1 is the marker set by the no-argument
			// popMultiSelectWarning, meaning the user came from actionAdd. After clearing the
			// list, the original request is replayed so the new selection starts a fresh
			// hierarchy.
			if (expressionText == null && expressionValue == -1)
				MemberFilterComponentController.this.actionAdd();
			else
				MemberFilterComponentController.this.addSpecificSelection(expressionText, expressionValue);

			dialog.close();
		}

		public void actionCancel() {
			super.actionCancel();
		}
	}

	class GenericDialogController extends DialogController {
		GenericDialogController(Dialog dialog) {
			super(dialog);
		}

		public void actionOk() {
			dialog.close();
		}
	}

	public boolean isSingleSelect() {
		return singleSelect;
	}

	public void setSingleSelect(boolean single) {
		singleSelect = single;
		memberOutlineTree.setMultipleSelect(!singleSelect);

		enableExpressionMenuItems(!singleSelect);

		// Switching to single select keeps only entry 0 and casts it to MemberExpression. The tree
		// and list must already exist, so setDimension has to have run first.
		if (selectedMembersList.size() > 1 && singleSelect) {
			MemberExpression obj = (MemberExpression) selectedMembersList.getUserObject(0);
			selectedMembersList.clear();
			selectedMembersList.add(obj.getDisplayString(), obj);
			selectedMembersList.setMultipleSelect(false);
			try {
				memberOutlineTree.changed();
				selectedMembersList.changed();
			} catch (ModelException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Expression and preview items are hidden rather than removed, and any of them may be absent
	 * from the menu.
	 */
	private void enableExpressionMenuItems(boolean enabled) {
		Menu menu = (Menu) container.searchForComponent("downArrow");
		Component comp;
		if ((comp = menu.findInContainer("selectChildren")) != null)
			comp.setVisible(enabled);
		if ((comp = menu.findInContainer("selectDescendants")) != null)
			comp.setVisible(enabled);
		if ((comp = menu.findInContainer("selectSiblings")) != null)
			comp.setVisible(enabled);
		if ((comp = menu.findInContainer("selectGeneration")) != null)
			comp.setVisible(enabled);
		if ((comp = menu.findInContainer("selectLeaves")) != null)
			comp.setVisible(enabled);
		if ((comp = menu.findInContainer("preview")) != null)
			comp.setVisible(enabled);
		if ((comp = menu.findInContainer("menuSeparator")) != null)
			comp.setVisible(enabled);

		try {
			menu.changed();
		} catch (ModelException e) {
			e.printStackTrace();
		}
	}
}
