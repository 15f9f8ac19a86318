package com.zalnenex.blox;

import com.zalnenex.pipeline.IConsumer;
import com.zalnenex.pipeline.IDataSet;
import com.zalnenex.pipeline.IDimension;
import com.zalnenex.pipeline.IMember;
import com.zalnenex.pipeline.IProducer;
import com.zalnenex.pipeline.Member;
import com.zalnenex.pipeline.NoDataException;
import com.zalnenex.pipeline.TransformationException;
import com.zalnenex.pipeline.Transformer;
import com.zalnenex.rpc.CommandException;
import com.zalnenex.rpc.ICommand;
import com.zalnenex.util.error.Assertion;
import com.zalnenex.util.text.TextUtils;

import java.util.StringTokenizer;

class CommandDispatcher {

    public void executeCommand(IConsumer blox, ICommand command) throws CommandException {
		String action = command.getAction();
		String[] arguments = command.getArguments();

		try {
			if("addbreak".equals(action))
				handleAddPivot(blox, action, arguments);
			else if("removebreak".equals(action))
				handleRemovePivot(blox, arguments);
			else if("aggregation".equals(action))
				handleAggregation(blox, action, arguments);
			else if("sort".equals(action))
				handleSort(blox, action, arguments);
			else if("hide".equals(action))
				handleHide(blox, action, arguments);
			else if("show".equals(action))
				handleShow(blox);
			else if("order".equals(action))
				handleOrder(blox, action, arguments);
			else if("edit".equals(action))
				handleEdit(blox, action, arguments);
			else if("styles".equals(action))
				handleChangeStyles(blox, action, arguments);
			else if("refresh".equals(action)) {
			} else
				couldNotDeliverCommand(action, arguments);
		} catch (CommandException ce) {
			throw ce;
		} catch (Exception e) {
			couldNotDeliverCommand(action, arguments, e);
		}
	}

    /** 
     * Handle the <b>order</b> command action.
	 */
    private void handleOrder(IConsumer blox, String action, String[] args) throws CommandException, TransformationException, NoDataException {
		if((args!=null) && (args.length==2)) {
			OrderBlox orderBlox;

			// If we already have an Order Blox, use it
			IProducer input = blox.getInput();
			// An order blox directly upstream is reused so that repeated order, hide and show
			// commands stack on one transformer instead of inserting a new one each time.
			if(input instanceof OrderBlox) {
				// get existing OrderBlox
				orderBlox = (OrderBlox)input;
			} else {
				// create a new OrderBlox and insert it
				orderBlox = new OrderBlox();
				insertTransformerBefore(orderBlox, blox);
			}

			// Get the current resolved members of the order blox so we can reorder them
			IDimension hideMembers = orderBlox.getData().getDimension(0);
			int n = hideMembers.getMemberCount();

			String[] newOrder = new String[n];

			// Ugh.  What's with the strange mapping hack to calculate the order?
			int oldIndex = getColumnIndex(args[0]);
			int newIndex = getColumnIndex(args[1]);

			// Both indexes must fall in 0..n before any member is read, since the loop below
			// dereferences members at positions derived from them.
			Assertion.isInRange(oldIndex, 0, n);
			Assertion.isInRange(newIndex, 0, n);
			
			int low, high;
			if (oldIndex < newIndex)
			{
				low = oldIndex;
				high = newIndex;
			}
			else
			{
				low = newIndex;
				high = oldIndex;
			}

			// Builds the new order by moving the member at oldIndex to newIndex and shifting the
			// members in between by one toward the gap. With n=4, old=1 and new=3 the result takes
			// members 0,2,3,1; with old=3 and new=1 it takes 0,3,1,2.
			for (int i=0; i < n; i++)
			{
				int map = i;
				if (i>=low && i<=high)
				{
					if (i == newIndex)
						map = oldIndex;
					else
					{
						if (oldIndex < newIndex)
							map = i+1;
						else
							map = i-1;
					}
				}

				newOrder[i] = Member.quoteMemberName(hideMembers.getMember(map).getName());
			}

			// An empty dimension leaves the order blox as it is; the loop above has already run
			// zero times, so nothing was read.
			if (n==0)
				return;

			orderBlox.setDimension(hideMembers.getName());
			orderBlox.setIncludedMembers(newOrder);
		} else
			couldNotDeliverCommand(action, args);
	}

    /** 
     * Handle the <b>show</b> command action.
	 */
    private void handleShow(IConsumer blox) {
			OrderBlox orderBlox;

			// If we already have an Order Blox, use it
			IProducer input = blox.getInput();
			if(input instanceof OrderBlox) {
				// get existing OrderBlox
				orderBlox = (OrderBlox)input;
			} else {
				// create a new OrderBlox and insert it
				orderBlox = new OrderBlox();
				insertTransformerBefore(orderBlox, blox);
			}
			// Clearing the excluded list on the order blox brings back every hidden column; the
			// blox is created first if none exists so the call always has a target.
			orderBlox.setExcludedMembers(null);
	}

    /** 
     * Handle the <b>hide</b> command action.
	 */
    private void handleHide(IConsumer blox, String action, String[] args) throws CommandException, TransformationException, NoDataException {
		if((args!=null) && (args.length==1)) {
			OrderBlox orderBlox;

			// If we already have an Order Blox, use it
			IProducer input = blox.getInput();
			if(input instanceof OrderBlox) {
				// get existing OrderBlox
				orderBlox = (OrderBlox)input;
			} else {
				// create a new OrderBlox and insert it
				orderBlox = new OrderBlox();
				insertTransformerBefore(orderBlox, blox);
			}

			// Only one column selected at a time...

			// Get the index of the single column
			int index = getColumnIndex(args[0]);

			// Get the current resolved members of the order blox so we can remove the right ones
			IDimension hideMembers = orderBlox.getData().getDimension(0);
			int n = hideMembers.getMemberCount();

			// Hiding is refused when only one column remains, so the included member list is never
			// empty.
			if (n==1)
				return;

			String[] members = new String[n-1];
			for(int i=0; i<n; i++) {
				if(i!=index) {
					// Members after the hidden index shift down one slot. With n=4 and index=1,
					// members 0,2,3 land in slots 0,1,2.
					int memberIndex = i<index ? i : i-1;
					members[memberIndex] =
						Member.quoteMemberName(hideMembers.getMember(i).getName());
				}
			}

			orderBlox.setDimension(hideMembers.getName());
			orderBlox.setIncludedMembers(members);
		} else
			couldNotDeliverCommand(action, args);
	}

    /** 
     * Handle the <b>addbreak</b> command action.
	 */
    private void handleAddPivot(IConsumer blox, String action, String[] args) throws CommandException, TransformationException, NoDataException {
		if((args!=null) && (args.length==1)) {
			IDimension dim = blox.getInput().getData().getDimension(0);
			// A break is not added when the input has a single column, which would leave no column
			// outside the group.
			if (dim.getMemberCount() == 1)
				return;
			String memberName = getColumnNameFromIndex(blox, args[0]);
			IConsumer groupBloxConsumer = findConsumerPreviousTo(blox,
					GroupBlox.class);

			GroupBlox group = null;

			if(groupBloxConsumer!=null) {
				group = (GroupBlox)groupBloxConsumer.getInput();
				// Add new pivot to existing Group Blox...
				group.addMember(memberName);

				IConsumer parent = null;
				// Walks upstream from the report toward the group blox, tracking the consumer that
				// feeds each step, so a sort blox sitting above the group can be spliced out.
				for(IProducer child = blox.getInput();
				    child != group;
					child = ((IConsumer)child).getInput()) {
					if (child instanceof SortBlox) {
						SortBlox sort = (SortBlox) child;
						SortBlox.Rule[] sortRules = sort.getRules();
						String[] members = group.getMembers();
						// A sort on a group member must run below the group, so it is moved there
						// and its old position is bridged by linking its own input straight into
						// the consumer that fed on it.
						if (needToMoveThisSortBlox(sortRules, members)) {
							if (parent == null) {
  								IProducer childOField = sort.getInput();
  								group.setInput(resetSortBlox(sort, group));
  								blox.setInput(childOField);
							} else {
  								IProducer childOField = sort.getInput();
  								group.setInput(resetSortBlox(sort, group));
	  							parent.setInput(childOField);
							}
							return;
						}

					}
					// Stops when the chain reaches a producer that is not a consumer, since the
					// group cannot be further upstream.
					if (!(child instanceof IConsumer))
						return;
					parent = (IConsumer) child;
				}
			} else {
				// add a new group blox and attach it to the original
				// pipeline
				group = new GroupBlox();
				// A new group is placed under any order blox, so the order blox keeps acting on
				// the grouped output.
				insertTransformerBeforeOrderBloxIfThereIsOne(group, blox);
				group.addMember(memberName);
			}
		} else
			couldNotDeliverCommand(action, args);
	}

    /** 
     * Handle the <b>removebreak</b> command action.
	 */
	private void handleRemovePivot(IConsumer blox, String[] args) {
		// args[0] is index of pivot to be removed
		// If "all" is specified, remove entire group blox
		IConsumer groupBloxConsumer = findConsumerPreviousTo(blox,
				GroupBlox.class);

		// Return if there is no existing group breaks
		// Unable to remove when there are no group breaks
		if((groupBloxConsumer==null) || (args==null) || (args[0]==null))
			return;

		GroupBlox group = (GroupBlox)groupBloxConsumer.getInput();
		int indexToRemove;

		// Remove the specified group break	
		if("all".equals(args[0]))
			removePipelineBlox(group, groupBloxConsumer);
		else {
			// Remove an existing pivot
			String[] members = group.getMembers();
			int index = Integer.parseInt(args[0]);
			// Indexes 1 and 2 both map to the first break; any larger index k maps to break k-2.
			if (index == 1 || index == 2) {
				// they want to remove the first group break
				indexToRemove = 0;
			} else {
				// they want to remove a subsequent group break
				indexToRemove = index - 2;
			}

			// Removing the only break leaves nothing to group by, so the whole group blox is taken
			// out of the pipeline.
			String[] remMembers = new String[members.length-1];
			// last pivot removed - delete group blox
			if(remMembers.length==0)
				removePipelineBlox(group, groupBloxConsumer);
			else {
				// Copies the members before and after the removed index into the shorter array,
				// skipping that one entry.
				System.arraycopy(members, 0, remMembers, 0, indexToRemove);
				// if in the middle of the array, copy the other half
				if (indexToRemove + 1 != members.length)
					System.arraycopy(members, indexToRemove + 1, remMembers, indexToRemove, remMembers.length - indexToRemove);

				group.setMembers(remMembers);
			}	
		}
	}

	private void removePipelineBlox(IConsumer blox, IConsumer previousBlox) {
		IProducer newInput = blox.getInput();
		// remove prev and new inputs
		blox.setInput(null);
		previousBlox.setInput(newInput);
		if (blox instanceof Blox) {
			try {
				((Blox)blox).deleteBlox();
			} catch (ServerBloxException e) {
				
			}
		}
	}

    /** 
     * Handle the <b>aggregation</b> command action.
	 */
    private void handleAggregation(IConsumer blox, String action, String[] arguments) throws CommandException, TransformationException, NoDataException {
        IConsumer groupBloxConsumer = findConsumerPreviousTo(blox,
				GroupBlox.class);

        IDataSet data = blox.getInput().getData();
    	// Aggregation can only be changed if there are currently break/pivot columns present
		if ((groupBloxConsumer == null)
			|| (arguments == null)
			|| arguments.length != 2)
		{
			couldNotDeliverCommand(action, arguments);
			return;
		}
		
		int column = getColumnIndex(arguments[0]);
		String type = arguments[1];
		
        GroupBlox group = (GroupBlox)groupBloxConsumer.getInput();
		
		String colName = Member.quoteMemberName(data.getDimension(0).getMember(column).getName());
		group.setAggregationType(colName, type);
		
        if (blox instanceof ReportBlox) {
			ReportBlox reportBlox = (ReportBlox)blox;
        	
        	String[] members = group.getMembers();

				// Total text is set for break levels 1 through members.length+1, one more than the
				// number of group members.
				for(int i=1; i<members.length+2; i++) {
					reportBlox.getTextBlox().setGroupTotalText(i, colName, "<value/>");
				}
        }
	}

	/**
	 * Returns the consumer whose input is an instance of the given type, or null once the chain
	 * reaches a producer that is not a consumer, which the cast then rejects.
	 */
	IConsumer findConsumerPreviousTo(IConsumer blox, Class foundBloxType) {
		IConsumer prev = blox;
		try {
			while (true) {
				IConsumer next = (IConsumer) prev.getInput();
				if(foundBloxType.isInstance(next))
					break;
				prev = next;
			}
		} catch (ClassCastException e) {
			return null;
		}
		return prev;
	}
	
    private void handleSort(IConsumer blox, String action, String[] args) throws CommandException, TransformationException, NoDataException {
		// Only single sorts are currently supported
		//  - always assume single sort column here
		if((args!=null) && (args.length==1)) {
			String memberName = getColumnNameFromIndex(blox, args[0]);
			IConsumer topBlox = blox;

			// Skip by any ORDER BLOX for sorts
			if(topBlox.getInput() instanceof OrderBlox)
				topBlox = (OrderBlox)topBlox.getInput();
			// Skip by any GROUP BLOX for sorts
			if(topBlox.getInput() instanceof GroupBlox){
				topBlox = (GroupBlox)topBlox.getInput();
			}

			SortBlox sort = null;
			// If we have an existing sort blox, then use
			if(topBlox.getInput() instanceof SortBlox) {
				sort = (SortBlox)topBlox.getInput();
			} else {
				// create a new sort blox and insert it
				sort = new SortBlox();
				insertTransformerBefore(sort, topBlox);
			}

			SortBlox.Rule[] rules = sort.getRules();

			// either add a new one, or toggle an existing one
			if((rules.length==1) && (Member.isSameMemberName(rules[0].getMemberName(), memberName)) ) {
				// just toggle the sort
				rules[0].toggleDirection();
			} else {
				// otherwise replace the rules with a single new one for this member
				rules = new SortBlox.Rule[]{new SortBlox.Rule(memberName) };
			}

			sort.setRules(rules);
		} else
			couldNotDeliverCommand(action, args);
	}

    /** 
     * Handle the <b>edit</b> command action.
	 */
	private void handleEdit(IConsumer blox, String action, String[] args) throws CommandException, TransformationException, NoDataException {

		if((blox instanceof ReportBlox) && (args.length==3)) {
        	ReportBlox reportBlox = (ReportBlox)blox;
			
			int breakIndex = getColumnIndex(args[0]);
			int columnIndex = getColumnIndex(args[1]);
			String editedText = args[2];
			
			// A negative column index edits a group header; otherwise a non-negative break index
			// edits a group total and a negative one edits the column header.
			if(columnIndex >= 0) {
				String colName = getColumnNameFromIndex(blox, columnIndex);
				
					if(breakIndex >= 0)
						reportBlox.getTextBlox().setGroupTotalText(breakIndex, colName, editedText);
					else
						reportBlox.getTextBlox().setColumnHeaderText(colName, editedText);
			}
			else
				reportBlox.getTextBlox().setGroupHeaderText(breakIndex, editedText);
		} else
			couldNotDeliverCommand(action, args);
	}
    
    private void handleChangeStyles(IConsumer blox, String action, String[] args) throws CommandException, TransformationException, NoDataException {

		if((blox instanceof ReportBlox) && (args.length==2)) {
			String attributeList = args[0];
			String attributeValue = args[1];
			
        	ReportBlox reportBlox = (ReportBlox)blox;
        	StyleBlox styleBlox = reportBlox.getStyleBlox();
			
			StringTokenizer tokens = new StringTokenizer(attributeList, ";");
			while (tokens.hasMoreTokens()) {
				String token = tokens.nextToken();
				// Tokens such as header3 or column3 are turned into the style area of that
				// column's member; bare names pass through unchanged.
				if (token.startsWith("header") && token.length() > "header".length()) {
					token = getStyleArea(token, reportBlox, "header");
				}
				else if (token.startsWith("column") && token.length() > "column".length()) {
					token = getStyleArea(token, reportBlox, "column");
				}
				styleBlox.setStyle(token, attributeValue);
		}
		} else
			couldNotDeliverCommand(action, args);
	}
    
	private String getStyleArea(String token, ReportBlox reportBlox, String areaName) throws TransformationException, NoDataException {
		// The numeric suffix is always taken after six characters, which is the length of both
		// "header" and "column".
		int column = Integer.parseInt(token.substring("header".length()));
		IProducer producer = reportBlox.getInput();
		if(producer!=null) {
			IDataSet data = producer.getData();
			if(data!=null) {
				IMember m = data.getDimension(0).getMember(column);
				if(areaName.equals("header"))
					token = StyleBlox.getColumnHeaderArea(m.getUniqueName());
				else
					token = StyleBlox.getColumnArea(m.getUniqueName());
				}
			}
		return token;
	}

	private void couldNotDeliverCommand(String action, String[] arguments) throws CommandException {
		couldNotDeliverCommand(action, arguments, null);
	}

	private void couldNotDeliverCommand(String action, String[] arguments, Exception root) throws CommandException {
		CommandException e = new CommandException(root);
		// Every undeliverable command raises the same message, with the action and its arguments
		// joined by commas.
		e.setErrorNumber(BloxMessages.resource, 18);
		e.setArguments(new String[]{action, TextUtils.buildCommaSeparatedListFromStringArray(arguments)});
		throw e;
	}
	
	private int getColumnIndex(String indexStr) {
		// for now, just parse the index directly from the string
		return Integer.parseInt(indexStr);
	}
	
	private boolean needToMoveThisSortBlox (SortBlox.Rule[] rules, String[] members) {
		for (int i = 0; i < members.length; i++) {
			for (int j = 0; j < rules.length; j++) {
				if (Member.isSameMemberName(members[i], rules[j].getMemberName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The replacement sort starts with the moved rules; if another sort blox exists below the
	 * group, its rules come first and the moved rules are appended after them.
	 */
	private SortBlox resetSortBlox(SortBlox sort, GroupBlox group) {
		IProducer groupField = group.getInput();
		SortBlox newSortBlox = new SortBlox();
		newSortBlox.setRules(sort.getRules());
		newSortBlox.setInput(groupField);
			IProducer p = groupField;
			while (p instanceof IConsumer) {
				if (p instanceof SortBlox) {
					SortBlox.Rule[] origRules = ((SortBlox) p).getRules();
					SortBlox.Rule[] rulesToAdd = sort.getRules();
					SortBlox.Rule[] newRules = new SortBlox.Rule[origRules.length + rulesToAdd.length];
					System.arraycopy(origRules, 0, newRules, 0, origRules.length);
					System.arraycopy(rulesToAdd, 0, newRules, origRules.length, rulesToAdd.length);
					newSortBlox.setRules(newRules);
					break;
				}
				p = ((IConsumer) p).getInput();
			}
		return newSortBlox;
	}

	private String getColumnNameFromIndex(IConsumer blox, String columnIndexStr) throws
			TransformationException, NoDataException {
		return getColumnNameFromIndex(blox, getColumnIndex(columnIndexStr));
	}
	
	private String getColumnNameFromIndex(IConsumer blox, int columnIndex) throws
			TransformationException, NoDataException {
		IDataSet data = blox.getInput().getData();
		return data.getDimension(0).getMember(columnIndex).getUniqueName();
	}

	private void insertTransformerBefore(Transformer trans, IConsumer blox) {
		trans.setInput(blox.getInput());
		blox.setInput(trans);
	}

	private void insertTransformerBeforeOrderBloxIfThereIsOne(Transformer trans, IConsumer blox) {
		IProducer prod = blox.getInput();
		IConsumer current = blox;
		if (prod instanceof OrderBlox) {
			current = (OrderBlox) prod;
			prod = ((OrderBlox) current).getInput();
		}
		trans.setInput(prod);
		current.setInput(trans);
	}

}
