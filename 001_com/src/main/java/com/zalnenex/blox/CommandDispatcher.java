/*
 * Turns client commands on a report pipeline into edits of the chain of blox that feeds a
 * consumer. executeCommand picks a handler by action name. Handlers read the current columns from
 * dimension 0 of the upstream data set, then insert, reuse, relink or remove OrderBlox (column
 * order and hiding), GroupBlox (breaks and aggregation) and SortBlox stages, or change text and
 * styles on a ReportBlox. Reading upstream from the consumer, the helpers place these stages as
 * OrderBlox, then GroupBlox, then SortBlox. Wrong argument counts, unknown actions and any other
 * exception reach the caller as a CommandException that carries the action and its arguments.
 */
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

/**
 * Has no instance fields; each handler works only through the consumer passed in and the chain
 * reachable from its input.
 */
class CommandDispatcher {
  /**
   * Class objects for GroupBlox and OrderBlox, loaded by name on first use through the inline null
   * checks and shared by all instances; used only as arguments to findConsumerPreviousTo.
   */
  static Class groupBloxClass ;
  static Class orderBloxClass ;
  /**
   * Matches the action exactly and case-sensitively. A CommandException is rethrown untouched so
   * it is not wrapped a second time. Anything else, such as a NumberFormatException from a
   * non-numeric index, is wrapped with the same action and arguments.
   */
  public void executeCommand(IConsumer consumer, ICommand iCommand) throws CommandException {
		String command = iCommand.getAction() ;
		String[] args = iCommand.getArguments() ;
    try {
      if ("addbreak".equals(command)) {
	      handleAddPivot(consumer, command, args) ;
      }
	    else
	    if ("removebreak".equals(command)) {
		    handleRemovePivot(consumer, args) ;
      }
	    else
      if ("aggregation".equals(command)) {
	      handleAggregation(consumer, command, args) ;
	    }
	    else
	    if ("sort".equals(command)) {
		    handleSort(consumer, command, args) ;
      }
	    else
	    if ("hide".equals(command)) {
		    handleHide(consumer, command, args) ;
	    }
	    else
	    if ("show".equals(command)) {
		    handleShow(consumer) ;
	    }
	    else
	    if ("order".equals(command)) {
		    handleOrder(consumer, command, args) ;
	    }
	    else
	    if ("edit".equals(command)) {
		    handleEdit(consumer, command, args) ;
      }
      else
      if ("styles".equals(command)) {
        handleChangeStyles(consumer, command, args) ;
      }
      else
      if ("refresh".equals(command)) {
        // Accepted without touching the pipeline, so it succeeds instead of being refused as
        // unknown.
        ;// do nothing
      }
      else
	      couldNotDeliverCommand(command, args) ;
    }
    catch (CommandException ce) {
   	  // Already prepared CommandException, so just throw
   	  throw ce ;
    }
    catch (Exception e) {
   	  // Prepare and throw CommandException wrapping exception
      couldNotDeliverCommand(command, args, e) ;
    }
  }

  /**
   * Moves the column at args[0] to position args[1] and writes the full new order as the included
   * list of the OrderBlox feeding the consumer, inserting one there if absent. Indices refer to
   * the columns that OrderBlox currently outputs, so each move works on the result of earlier
   * ones.
   */
  private void handleOrder(IConsumer consumer, String command, String[] args) throws CommandException, TransformationException, NoDataException {
	  if (args == null || args.length != 2) {
	    couldNotDeliverCommand(command, args) ;
      return ;
    }

	  OrderBlox orderBlox = null ;
	  Object previousConsumer = null ;
	  Object currentConsumer = null ;
	  IProducer producer = consumer.getInput() ;
    if (producer instanceof OrderBlox) {
      orderBlox = (OrderBlox)producer ;
    }
    else {
      orderBlox = new OrderBlox() ;
      insertTransformerBefore(orderBlox, consumer) ;
    }
	  IDataSet currentData = orderBlox.getData() ;
	  IDimension dim = currentData.getDimension(0) ;
	  int dimSize = dim.getMemberCount() ;
	  String[] newList = new String[dimSize] ;
		int fromIndex = getColumnIndex(args[0]) ;
		int toIndex = getColumnIndex(args[1]) ;
		Assertion.isInRange(fromIndex, 0, dimSize) ;
		Assertion.isInRange(toIndex, 0, dimSize) ;
		int minIndex = Math.min(fromIndex, toIndex) ;
		int maxIndex = Math.max(fromIndex, toIndex) ;
	  int i ;
    // Outside the range between the two indices each slot keeps its member. Inside it, the target
    // slot takes the moved member and the rest shift one step toward the vacated slot. With five
    // columns, moving 1 to 3 gives source order 0,2,3,1,4; moving 3 to 1 gives 0,3,1,2,4.
    for (i = 0 ; i < dimSize ; i++) {
      int conversionIndex ;
      if (i < minIndex || i > maxIndex)
        conversionIndex = i ;
      else {
        // minIndex <= i <= maxIndex
        if (i == toIndex)
          conversionIndex = fromIndex ;
        else {
          // Determine if it is moving forward or backward in the list
          if (fromIndex < toIndex) {
            // Moving forward (means leaving out the conversionIndex and add 1 to include fromIndex at the end)
            conversionIndex = i + 1 ;
          }
          else {
            // Moving backward (means leaving out the conversionIndex and subtract 1 to include fromIndex at the beginning)
            conversionIndex = i - 1 ;
          }
        }
      }
      String name = dim.getMember(conversionIndex).getName() ;
      // Names are stored quoted, the same form removeMemberFromOrderBlox later compares against.
      newList[i] = Member.quoteMemberName(name) ;
    }
    // Nothing to do for an empty dimension
    if (i == 0)
      return ;
    orderBlox.setDimension(dim.getName()) ;
	  orderBlox.setIncludedMembers(newList) ;
  }

	/**
	 * Clears the excluded list of the OrderBlox feeding the consumer, inserting an OrderBlox first
	 * when there is none; the included list written by hide and order is left as it is.
	 */
	private void handleShow(IConsumer consumer) {
		OrderBlox orderBlox = null ;
		IProducer producer = consumer.getInput() ;
		if (producer instanceof OrderBlox) {
			orderBlox = (OrderBlox)producer ;
		}
		else {
			orderBlox = new OrderBlox() ;
			insertTransformerBefore(orderBlox, consumer) ;
		}
		orderBlox.setExcludedMembers(null) ;
	}

	/**
	 * Removes the column at args[0] by writing every other current column, in the same order, as
	 * the included list. The OrderBlox is inserted before the single-column check, so a refused
	 * hide still leaves one in the chain.
	 */
	private void handleHide(IConsumer consumer, String command, String[] args) 
      throws CommandException, TransformationException, NoDataException {

  	if (args == null || args.length != 1) {
      couldNotDeliverCommand(command, args) ;
      return ;
    }

	  OrderBlox orderBlox = null ;
	  Object previousConsumer = null ;
	  Object currentConsumer = null ;
	  IProducer producer = consumer.getInput() ;
    if (producer instanceof OrderBlox) {
      orderBlox = (OrderBlox)producer ;
    }
    else {
      orderBlox = new OrderBlox() ;
      insertTransformerBefore(orderBlox, consumer) ;
    }

	  int index = getColumnIndex(args[0]) ;
	  IDataSet currentData = orderBlox.getData() ;
	  IDimension dim = currentData.getDimension(0) ;
	  int dimSize = dim.getMemberCount() ;
	  // If only column currently then nothing
    if (dimSize == 1)
      return ;
	  // Reached only with two or more columns, since hiding the last remaining one is refused just
	  // above.
	  String[] newList = new String[dimSize-1] ;
	  for (int i = 0 ; i < dimSize ; i++)
      if (i != index) {
        // Members after the hidden index move down one slot: with four columns and index 1,
        // sources 0, 2 and 3 land in slots 0, 1 and 2.
        int conversionIndex = (i < index) ? i : i-1;
        String name = dim.getMember(i).getName() ;
        newList[conversionIndex] = Member.quoteMemberName(name) ;
      }
    orderBlox.setDimension(dim.getName()) ;
	  orderBlox.setIncludedMembers(newList) ;
  }

	/**
	 * Adds the column at args[0] as a group break. The column is first dropped from any OrderBlox
	 * list. It then either joins the end of an existing GroupBlox, or a new GroupBlox is placed
	 * upstream of any OrderBlox.
	 */
	private void handleAddPivot(IConsumer consumer, String command, String[] args) throws CommandException, TransformationException, NoDataException {
	  if (args == null || args.length != 1) {
	    couldNotDeliverCommand(command, args) ;
      return ;
    }
    // Returns the consumer whose input is the OrderBlox, not the OrderBlox itself, which is then
    // reached through getInput.
    IConsumer orderConsumer = findConsumerPreviousTo(consumer, orderBloxClass == null ? orderBloxClass = loadClass("com.zalnenex.blox.OrderBlox") : orderBloxClass) ;
    IDataSet currentData = consumer.getInput().getData() ;
	  IDimension dim = currentData.getDimension(0) ;
    if (dim.getMemberCount() == 1)
      // Only member so can't pivot
      return ;
	  // The group takes the member's unique name, while the OrderBlox list holds quoted plain
	  // names, hence two lookups of the same column.
	  String pivotColumn = getColumnNameFromIndex(consumer, args[0]) ;
    if (orderConsumer != null) {
      // Need to eliminate pivot column from orderBlox also
      String quotedPivotColumn = Member.quoteMemberName(dim.getMember(getColumnIndex(args[0])).getName()) ;
      removeMemberFromOrderBlox((OrderBlox)orderConsumer.getInput(), quotedPivotColumn) ;
    }
	  // Look for existing groupBlox
    IConsumer groupConsumer = findConsumerPreviousTo(consumer, groupBloxClass == null ? groupBloxClass = loadClass("com.zalnenex.blox.GroupBlox") : groupBloxClass) ;
	  IProducer previousProducer = null ;
    if (groupConsumer != null) {
      // Already a grouping so move new column to end of grouping
      GroupBlox groupBlox = (GroupBlox)groupConsumer.getInput() ;
      groupBlox.addMember(pivotColumn) ;
      // Move the first SortBlox sorting on a grouped column below the grouping
      IProducer producer = consumer.getInput() ;
      IConsumer previousConsumer = null ;
      // Walks upstream from the consumer toward the GroupBlox, keeping the consumer just below the
      // current producer so a SortBlox found on the way can be unlinked. Only the first SortBlox
      // that sorts on any grouped column is moved, and the method returns right after.
      while (producer != groupBlox) {
        if (producer instanceof SortBlox) {
          SortBlox sortBlox = (SortBlox)producer ;
          if (needToMoveThisSortBlox(sortBlox.getRules(), groupBlox.getMembers())) {
            SortBlox newSortBlox = null ;
            // The copy becomes the GroupBlox's input, and whichever consumer read from the old
            // SortBlox is relinked to that blox's input, dropping it from the chain.
            if (previousConsumer != null) {
              IProducer nextProducer = sortBlox.getInput() ;
              // Put a reset copy of the sortBlox below the groupBlox
              newSortBlox = resetSortBlox(sortBlox, groupBlox) ;
              groupBlox.setInput(newSortBlox) ;
              // Unlink the old sortBlox
              previousConsumer.setInput(nextProducer) ;
            }
            else {
              // The sortBlox is the direct input of the consumer
              IProducer nextProducer = sortBlox.getInput() ;

              newSortBlox = resetSortBlox(sortBlox, groupBlox) ;
              groupBlox.setInput(newSortBlox) ;
              consumer.setInput(nextProducer) ;
            }
            return ;
          }
        }
        if (!(producer instanceof IConsumer)) {
          // Nothing more we can examine.  Assume pipeline is properly ordered.
          return ;
        }
        previousConsumer = (IConsumer) producer ;
        producer = previousConsumer.getInput() ;
      }
    }
    else {
      // If no grouping then need to add groupBlox (and insure it is positioned before orderBlox if any)
      GroupBlox groupBlox = new GroupBlox() ;
      // A chain of consumer, OrderBlox, X becomes consumer, OrderBlox, GroupBlox, X; without an
      // OrderBlox the GroupBlox feeds the consumer directly.
      insertTransformerBeforeOrderBloxIfThereIsOne(groupBlox, consumer) ;
      groupBlox.addMember(pivotColumn) ;
    }
  }

  /**
   * Copies the included list minus the given quoted name into an array exactly one shorter, so the
   * name must occur in the list once. A null list is left null.
   */
  private void removeMemberFromOrderBlox(OrderBlox orderBlox, String member) {
    String[] currentList = orderBlox.getIncludedMembers() ;
    if (currentList != null) {
      String[] newList = new String[currentList.length-1] ;
      int newListIdx = 0 ;
      for (int i = 0 ; i < currentList.length ; i++) {
        if (!member.equals(currentList[i]))
          newList[newListIdx++] = currentList[i] ;
      }
      orderBlox.setIncludedMembers(newList) ;
    }
  }

	/**
	 * args[0] is either all, which removes the whole GroupBlox, or a break level. The leaving
	 * columns are put back at the front of the OrderBlox list before the group changes, because
	 * addMemberToOrderBlox reads them from the GroupBlox. Without a GroupBlox nothing happens.
	 */
	private void handleRemovePivot(IConsumer consumer, String[] args) {
	  // Just set up groupBlox to include the entry unpivoted
    IConsumer groupConsumer = findConsumerPreviousTo(consumer, groupBloxClass == null ? groupBloxClass = loadClass("com.zalnenex.blox.GroupBlox") : groupBloxClass) ;
    IConsumer orderConsumer = findConsumerPreviousTo(consumer, orderBloxClass == null ? orderBloxClass = loadClass("com.zalnenex.blox.OrderBlox") : orderBloxClass) ;
		if (groupConsumer != null) {
      GroupBlox groupBlox = (GroupBlox)groupConsumer.getInput() ;
      if (args == null || args[0] == null)
        return ;
      if (orderConsumer != null) {
        addMemberToOrderBlox((OrderBlox)orderConsumer.getInput(), groupBlox, args[0]) ;
      }
      if ("all".equals(args[0])) {
        removePipelineBlox(groupBlox, groupConsumer) ;
      }
      else {
        String[] members = groupBlox.getMembers() ;
        int index = Integer.parseInt(args[0]) ;
        int removeIdx ;
        // Levels 1 and 2 both name the first grouped member, and a level n above 2 names member
        // n-2: with members A, B, C, level 3 removes B and leaves A, C.
        if (index == 1 || index == 2)
          removeIdx = 0 ;
        else
          removeIdx = index-2 ;
        String[] newList = new String[members.length-1] ;
        // Removing the only grouped member takes the whole GroupBlox out of the chain instead of
        // leaving an empty group.
        if (newList.length == 0) {
          removePipelineBlox(groupBlox, groupConsumer) ;
        }
        else {// copy before the index member into new list
          // The two copies join the members before and after removeIdx; removing the last member
          // skips the second copy, which would copy nothing.
          System.arraycopy(members, 0, newList, 0, removeIdx) ;
          // copy after the index up to the last member (excluding the index member) into new list
          if (removeIdx+1 != members.length)
            System.arraycopy(members, removeIdx+1, newList, removeIdx, newList.length-removeIdx) ;
          groupBlox.setMembers(newList) ;
        }
      }
    }
  }

  /**
   * Prepends the members leaving the group, either all of them or the one picked by the same level
   * mapping as handleRemovePivot, to the included list. When the OrderBlox has no included list,
   * nothing is added.
   */
  private void addMemberToOrderBlox(OrderBlox orderBlox, GroupBlox groupBlox, String index) {
		String[] members ;
    if ("all".equals(index))
      members = groupBlox.getMembers() ;
		else {
			members = new String[1] ;
			int idx = Integer.parseInt(index) ;
			int memberIdx ;
			// 1 and 2 both map to the 0th position in the list.
			if (idx == 1 || idx == 2)
	      memberIdx = 0 ;
	    else
        memberIdx = idx-2 ;
			members[0] = groupBlox.getMembers()[memberIdx] ;
		}
    if (orderBlox.getIncludedMembers() != null) {
      String[] currentList = orderBlox.getIncludedMembers() ;
      // Add unbroken before included list
      String[] newList = new String[currentList.length+members.length] ;
      System.arraycopy(members, 0, newList, 0, members.length) ;
      System.arraycopy(currentList, 0, newList, members.length, currentList.length) ;
      orderBlox.setIncludedMembers(newList) ;
    }
	}

  /**
   * prevBlox is the consumer that reads from blox, and it is relinked to blox's own input. blox's
   * input is cleared so the detached blox keeps no link into the chain. A failure to delete is
   * swallowed, and the chain stays relinked.
   */
  private void removePipelineBlox(IConsumer blox, IConsumer prevBlox) {
    // Take blox out of the pipeline
    IProducer producer = blox.getInput() ;
    blox.setInput(null) ;
		prevBlox.setInput(producer) ;
    // Delete the removed blox
    if (blox instanceof Blox) {
      try {
        ((Blox)blox).deleteBlox() ;
      } catch (ServerBloxException e) {
        // ignored
      }
    }
  }

	/**
	 * Sets how a column is totalled in an existing GroupBlox. Without a group, or without exactly
	 * two arguments, the command is refused. args[0] is a current column index and args[1] the
	 * aggregation type, passed through unchanged.
	 */
	private void handleAggregation(IConsumer consumer, String command, String[] args) throws CommandException, TransformationException, NoDataException {
    IConsumer groupConsumer = findConsumerPreviousTo(consumer, groupBloxClass  == null ? groupBloxClass = loadClass("com.zalnenex.blox.GroupBlox") : groupBloxClass) ;
		IDataSet dataSet = consumer.getInput().getData() ;
		if (groupConsumer != null && args != null && args.length == 2) {
		  int index = getColumnIndex(args[0]) ;
      String type = args[1] ;
      GroupBlox groupBlox = (GroupBlox)groupConsumer.getInput() ;
      String colName = Member.quoteMemberName(dataSet.getDimension(0).getMember(index).getName()) ;
      groupBlox.setAggregationType(colName, type) ;
      if (consumer instanceof ReportBlox) {
        // Add the value subtotal into the text for it to be computed and rendered
        ReportBlox reportBlox = (ReportBlox)consumer ;
        String[] groupedMembers = groupBlox.getMembers() ;
        // For a ReportBlox, puts a value tag in that column's group total text at each level from
        // 1 to members+1; with two grouped members that is levels 1, 2 and 3.
        for (int i = 1 ; i < groupedMembers.length+2 ; i++)
          reportBlox.getTextBlox().setGroupTotalText(i, colName, "<value/>") ;
      }
    }
		else
			couldNotDeliverCommand(command, args) ;
	}

  /**
   * Walks upstream and returns the consumer whose input is an instance of targetClass, not the
   * match itself. The walk ends with null at the first producer that is not an IConsumer, because
   * the cast throws there. A target that is not itself a consumer is therefore never found.
   */
  IConsumer findConsumerPreviousTo(IConsumer consumer, Class targetClass) {
    try {
      while (true) {
        IConsumer prevConsumer = (IConsumer)consumer.getInput() ;
        if (targetClass.isInstance(prevConsumer))
          return consumer ;
        consumer = prevConsumer ;
      }
    } catch (ClassCastException e) {
      return null ;
    }
  }

	/**
	 * Sorts on the column at args[0], using its unique name from the consumer's input. The
	 * SortBlox goes just upstream of any OrderBlox and GroupBlox directly below the consumer, so
	 * it is applied before them; an existing SortBlox in that spot is reused.
	 */
	private void handleSort(IConsumer consumer, String command, String[] args) throws CommandException, TransformationException, NoDataException {
  	if (args == null || args.length != 1) {
      couldNotDeliverCommand(command, args) ;
      return ;
    }

	  String colName = getColumnNameFromIndex(consumer, args[0]) ;

    // Find consumer before groupBlox and orderBlox if any.
    IConsumer prevConsumer = consumer ;
    if (prevConsumer.getInput() instanceof OrderBlox)
      prevConsumer = (OrderBlox)prevConsumer.getInput() ;
    if (prevConsumer.getInput() instanceof GroupBlox)
      prevConsumer = (GroupBlox)prevConsumer.getInput() ;

    SortBlox sortBlox ;
    if (prevConsumer.getInput() instanceof SortBlox) {
      sortBlox = (SortBlox)prevConsumer.getInput() ;
    }
    else {
      // Create a new sort
      sortBlox = new SortBlox() ;
      insertTransformerBefore(sortBlox, prevConsumer) ;
    }

		SortBlox.Rule[] rules = sortBlox.getRules() ;
		// Sorting again on the sole sort column flips its direction. Any other case replaces all
		// existing rules with one rule on this column, so multi-column sorts are cleared.
		if (rules.length == 1 && Member.isSameMemberName(rules[0].getMemberName(), colName))
			rules[0].toggleDirection() ;
    else {
			rules = new SortBlox.Rule[1] ;
			rules[0] = new SortBlox.Rule(colName) ;
		}
		sortBlox.setRules(rules) ;
	}

	/**
	 * Parses args as row, column and text. A column of zero or more with a row of zero or more
	 * sets that column's group total text at that level. A column with a negative row sets its
	 * header text, and a negative column sets the group header text for the row.
	 */
	private void handleEdit(IConsumer consumer, String command, String[] args) throws CommandException, TransformationException, NoDataException {
  	if (!(consumer instanceof ReportBlox) || args.length != 3) {
      couldNotDeliverCommand(command, args) ;
      return ;
    }
	  ReportBlox reportBlox = (ReportBlox)consumer ;
		int row = getColumnIndex(args[0]) ;
		int col = getColumnIndex(args[1]) ;
    String text = args[2] ;
    if (col >= 0) {
		  String colName = getColumnNameFromIndex(consumer, col) ;
      if (row >= 0) {
        reportBlox.getTextBlox().setGroupTotalText(row, colName, text) ;
      }
      else {
        reportBlox.getTextBlox().setColumnHeaderText(colName, text) ;
      }
    }
    else
      reportBlox.getTextBlox().setGroupHeaderText(row, text) ;
	}

	/**
	 * Applies one value to every area in a semicolon list: header2;column2 maps to the header area
	 * and the column area of column 2. Bare header or column, and any other token, go to the
	 * StyleBlox as written.
	 */
	private void handleChangeStyles(IConsumer consumer, String command, String[] args) throws CommandException, TransformationException, NoDataException {
  	if (!(consumer instanceof ReportBlox) || args.length != 2) {
      couldNotDeliverCommand(command, args) ;
      return ;
    }
    String argsStyleList = args[0];
    String value = args[1];
    ReportBlox reportBlox = (ReportBlox)consumer ;
    StyleBlox styleBlox = reportBlox.getStyleBlox();
    StringTokenizer tokens = new StringTokenizer(argsStyleList, ";");
    while (tokens.hasMoreTokens()) {
      String styleToken = tokens.nextToken();
      if (styleToken.startsWith("header") && styleToken.length() > "header".length()) {
        styleToken = getStyleArea(styleToken, reportBlox, "header");
      }
      else if (styleToken.startsWith("column") && styleToken.length() > "column".length()) {
        styleToken = getStyleArea(styleToken, reportBlox, "column");
      }
      styleBlox.setStyle(styleToken, value);
    }
  }

  /**
   * Both prefixes are six letters long, so cutting at the length of header also works for column
   * tokens: column3 yields index 3. With no input, or no data from it, the token is returned
   * unchanged.
   */
  private String getStyleArea(String styleToken, ReportBlox reportBlox, String type)
      throws TransformationException, NoDataException {
    int idx = Integer.parseInt(styleToken.substring("header".length()));
    IProducer producer = reportBlox.getInput();
    String styleArea;
    if (producer == null)
      return styleToken;
    IDataSet data = producer.getData();
    if (data == null)
      return styleToken;
    IMember member = data.getDimension(0).getMember(idx);
    if (type.equals("header")) {
      styleArea = StyleBlox.getColumnHeaderArea(member.getUniqueName());
    }
    else {//column
      styleArea = StyleBlox.getColumnArea(member.getUniqueName());
    }
    return styleArea;
  }

  private void couldNotDeliverCommand(String command, String[] args) throws CommandException {
    couldNotDeliverCommand(command, args, null) ;
  }

  /**
   * Always throws: message 18 of BloxMessages gets the action and the arguments joined with
   * commas, and any cause is chained. The return after each call elsewhere is therefore never
   * reached.
   */
  private void couldNotDeliverCommand(String command, String[] args, Exception e) throws CommandException {
    CommandException ce = new CommandException(e) ;
    ce.setErrorNumber(BloxMessages.resource, 18) ;
    String sArgs = TextUtils.buildCommaSeparatedListFromStringArray(args) ;
    ce.setArguments(new String[]{command, sArgs}) ;
    throw ce ;
  }

  private int getColumnIndex(String val) {
    return Integer.parseInt(val) ;
  }

  /**
   * True when any sort rule names any grouped member, compared with Member.isSameMemberName.
   */
  private boolean needToMoveThisSortBlox(SortBlox.Rule[] rules, String[] groupedMembers) {
    for (int i = 0 ; i < groupedMembers.length ; i++) {
      for (int j = 0 ; j < rules.length ; j++) {
        if (Member.isSameMemberName(groupedMembers[i], rules[j].getMemberName()))
          return true ;
      }
    }
    return false ;
  }

  /**
   * The new SortBlox gets the moved rules and takes the group's current input. If a SortBlox
   * exists further upstream, the rules become that blox's rules followed by the moved ones, so its
   * keys sort first. Only the nearest upstream SortBlox is merged, and it stays in the chain.
   */
  private SortBlox resetSortBlox(SortBlox sortBlox, GroupBlox groupBlox) {
    // Start from the input of groupBlox; an existing sort further down is merged into the new one
    IProducer nextProducer = groupBlox.getInput() ;
    SortBlox newSortBlox = new SortBlox() ;
    newSortBlox.setRules(sortBlox.getRules()) ;
    newSortBlox.setInput(nextProducer) ;
    while (nextProducer instanceof IConsumer) {
      if (nextProducer instanceof SortBlox) {
        // Must add sort blox's rules (appending them)
        SortBlox sBlox = (SortBlox) nextProducer ;
        SortBlox.Rule[] currentRules = sBlox.getRules() ;
        SortBlox.Rule[] newRules = sortBlox.getRules() ;
        SortBlox.Rule[] rules = new SortBlox.Rule[currentRules.length + newRules.length] ;
        System.arraycopy(currentRules, 0, rules, 0, currentRules.length) ;
        System.arraycopy(newRules, 0, rules, currentRules.length, newRules.length) ;
        newSortBlox.setRules(rules) ;
        break ;
      }
      nextProducer = ((IConsumer)nextProducer).getInput() ;
    }
    return newSortBlox ;
  }

	private String getColumnNameFromIndex(IConsumer consumer, String args) throws TransformationException, NoDataException {
	  int index = getColumnIndex(args) ;
    return getColumnNameFromIndex(consumer, index) ;
  }

  /**
   * Columns are the members of dimension 0 of the consumer's input data, named by unique name; the
   * index range is not checked here.
   */
  private String getColumnNameFromIndex(IConsumer consumer, int index) throws TransformationException, NoDataException {
    IDataSet data = consumer.getInput().getData() ;
		return data.getDimension(0).getMember(index).getUniqueName() ;
	}

  /**
   * Reads the consumer's old input before relinking; done the other way round, the transformer
   * would become its own input.
   */
  private void insertTransformerBefore(Transformer trans, IConsumer consumer) {
	  trans.setInput(consumer.getInput()) ;
	  consumer.setInput(trans) ;
  }

  /**
   * When the consumer reads from an OrderBlox, the transformer goes between that OrderBlox and its
   * input, keeping the OrderBlox last; otherwise this matches insertTransformerBefore.
   */
  private void insertTransformerBeforeOrderBloxIfThereIsOne(Transformer trans, IConsumer consumer) {
    IProducer producer = consumer.getInput() ;
	  IConsumer consumerToLinkTo = consumer ;
    if (producer instanceof OrderBlox) {
      consumerToLinkTo = (OrderBlox)producer ;
      producer = consumerToLinkTo.getInput() ;
    }
	  trans.setInput(producer) ;
	  consumerToLinkTo.setInput(trans) ;
  }

  /**
   * Turns a missing class into an error, keeping the cause, instead of a checked exception, so
   * callers can call it inside an expression.
   */
  static Class loadClass(String className) {
		try {
		  return Class.forName(className) ;
		}
		catch (ClassNotFoundException cnfe) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe) ;
		}
	}

}
