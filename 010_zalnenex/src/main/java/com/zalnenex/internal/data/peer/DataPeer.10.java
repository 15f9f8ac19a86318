package com.zalnenex.internal.data.peer;
import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.comments.Comment;
import com.zalnenex.blox.comments.CommentAddedEvent;
import com.zalnenex.blox.comments.CommentDeletedEvent;
import com.zalnenex.blox.comments.CommentEvent;
import com.zalnenex.blox.comments.CommentSet;
import com.zalnenex.blox.comments.CommentsBloxException;
import com.zalnenex.blox.comments.CommentsHandler;
import com.zalnenex.blox.comments.CommentsListener;
import com.zalnenex.blox.comments.CommentsNoAccessException;
import com.zalnenex.blox.filter.MemberSelectEvent;
import com.zalnenex.blox.xml.AASCubeXMLDocument;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.data.DimensionInfo;
import com.zalnenex.internal.event.DataEvent;
import com.zalnenex.internal.util.BloxConstants;
import com.zalnenex.server.comments.AddressElementAlreadySpecifiedException;
import com.zalnenex.server.comments.CommentAddress;
import com.zalnenex.server.comments.CommentCellAddress;
import com.zalnenex.server.data.DataManager;
import com.zalnenex.server.data.DataSource;
import com.zalnenex.server.data.IAxis;
import com.zalnenex.server.data.IDataConnection;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMDQuery;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IMemberExpression;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ISlicerAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.MDBManager;
import com.zalnenex.server.data.jdbc.JDBCRelationalResultSet;
import com.zalnenex.server.data.utils.NoAccessValue;
import com.zalnenex.server.xml.XmlDOMBuildingException;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.LocalizedException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.Queue;
import com.symphonyrpm.abxadapter.AnalyticServerConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class DataPeer extends AbstractPeer implements IDataProducingPeer, BloxConstants, CommentsListener
{
	private class RestorePeerWrapperException extends LocalizedException
	{
		RestorePeerWrapperException(Exception e)
		{
			super(e);
		}
	}
	
	private DataManager dataManager;
	private DataSource dataSource;
	protected IDataConnection connection;

	protected ExtendedResultSet internalResultSet = null;
	
	private Map cellsWithComments;
	private com.zalnenex.blox.xml.AASCubeXMLDocument resultSetXmlDOM = null;
	private CommentsHandler commentsHandler;
	private Boolean bookmarkEventUseTextualQuery = null;
	//Full optimized dimension query.
	private java.util.HashMap optimizedDimensionQuery;

	/*
	 *----------------------------------------------------------------------------------------
	 *  BEGIN..TaskThread
	 *----------------------------------------------------------------------------------------
	 */
	private final Queue dataPeerTasks = new Queue();
	private TaskThread taskThread = null;
	
	private class TaskThread extends Thread
	{
		public TaskThread(String name)
		{
			super(name);
		}

		public void run()
		{
			// Runs queued tasks one at a time until the queue is empty, then clears taskThread
			// under the queue lock and exits, so whoever enqueues next under the same lock can see
			// that no worker is alive and start a new one.
			while(true)
			{
				Runnable runnable;
				synchronized (dataPeerTasks)
				{
					if (!dataPeerTasks.hasMoreElements())
					{
						taskThread = null;
						return;
					}
					// The task is taken while holding the lock but run outside it, so other
					// threads can keep queueing work while a long task executes.
					runnable = (Runnable)dataPeerTasks.nextElement();
				}
				runnable.run();
			}
		}
	}
	
	public static abstract class WaitableRunnable implements Runnable
	{
		boolean finished = false;
		Object synchLock = new Object();
		Throwable throwable = null;
		
		public abstract void doTask() throws Exception;

		/**
		 * Any Throwable from doTask is stored rather than thrown, and finished is set and waiters
		 * are woken in every case, so waitForRunnable never blocks forever on a failed task.
		 */
		public void run()
		{
			synchronized(synchLock)
			{
				try
				{
					doTask();
				}
				catch(Throwable t)
				{
					throwable = t;
				}
				finally
				{
					finished = true;
					synchLock.notifyAll();
				}
			}
		}
		
		/**
		 * Blocks until run has completed. Interrupts are swallowed and the loop keeps waiting, so
		 * an interrupted caller still waits for the task to finish.
		 */
		public void waitForRunnable()
		{
			while (!finished)
			{
				synchronized (synchLock)
				{
					// finished may have been set between the loop test and taking the lock;
					// waiting then would miss the notifyAll and hang.
					if(finished)
					{//runner signaled finished while not holding our lock. We can return now.
						break;
					}
					try
					{
						synchLock.wait();
					}catch (InterruptedException e)
					{
					}
				}
			}
		}
		
		/**
		 * Rethrows a stored RuntimeException or checked Exception from doTask after
		 * waitForRunnable. An Error is not rethrown and is silently dropped.
		 */
		public void checkThrowable() throws Exception 
		{
			if(throwable instanceof RuntimeException)
			{
				throw (RuntimeException)throwable;
			}
			if(throwable instanceof Exception)
			{
				throw (Exception)throwable;
			}
		}
	}	

	/**
	 * When the target dimension differs from the one named by the first expression, the real
	 * dimension is found on axis 0, 1 or 2. If it is on none of them, it is looked up in the
	 * result set. Event filters may take over the selection; otherwise the action runs and
	 * MemberSelectListeners are told.
	 */
	public void setCurrentMemberSetByExpressions(DimensionInfo di, String[] expressions) throws CouldNotCreateException, NotFoundException, BadConnectionException, Exception 
	{

		// expressions must hold at least one element; an empty array throws
		// ArrayIndexOutOfBoundsException here when dimensions are merged.
		if (getMergedDimensions() != null && !expressions[0].startsWith(di.getUniqueName()))
		{
			//member in current set has different dimension as the set we're switching to
			ExtendedResultSet rs = (ExtendedResultSet)getRawResultSet();
			IDimension[] dims = rs.getDimensions(0);
			int axis = -1;
			int index = -1;
			if (dims != null && dims.length > 0)
			{
				for (index = 0; index < dims.length; index++)
				{
					if (dims[index].getUniqueName().equals(di.getUniqueName()))
					{
						axis = 0;
						break;
					}
				}
			}
			if (axis == -1)
			{
				dims = rs.getDimensions(1);
				if (dims != null && dims.length > 0)
				{
					for (index = 0; index < dims.length; index++)
					{
						if (dims[index].getUniqueName().equals(di.getUniqueName()))
						{
							axis = 1;
							break;
						}
					}
				}
			}
			if (axis == -1)
			{
				dims = rs.getDimensions(2);
				if (dims != null && dims.length > 0)
				{
					for (index = 0; index < dims.length; index++)
					{
						if (dims[index].getUniqueName().equals(di.getUniqueName()))
						{
							axis = 2;
							break;
						}
					}
				}
			}

			if (axis != -1)
			{
				// -1 means the first expression's dimension is not nested on the warehouse axis
				// (axis 3), and nothing is pivoted.
				int nestLevel = getNestLevelOnWarehouseAxis(expressions[0]);
				if (nestLevel != -1)
				{
					di = getDimensionInfoFromWarehouseAxis(expressions[0]);

					// Pivot the dimension in from axis 3, read its current member expressions,
					// pivot it back and reapply those expressions.
					pivot(3, nestLevel, axis, index);

					// After the pivot the dimension sits just after the matched one, at index+1;
					// with index 2 on axis 1 it is read at position 3.
					DimensionInfo tempDI = getDimensionInfo(axis, index+1);
					String[] tmp = getCurrentMemberExpressions(tempDI);

					// Pivots back to the original layout before applying, so the visible axis
					// arrangement is left unchanged.
					pivot(axis, index+1, 3, nestLevel);

					setCurrentMemberSetByExpressionsAction(tempDI, tmp);
				}
			} else {
				
				DimensionInfo tempDI = internalResultSet.findDimensionInfo(expressions[0]);
				if(tempDI != null)
					di = tempDI;
				
			}
		}

		if(hasEventFilters(com.zalnenex.blox.filter.MemberSelectFilter.class))
		{
			try
			{
				// A true return means a filter handled the selection, so the default action and
				// MemberSelectListeners are both skipped.
				if(notifyEventFilters(com.zalnenex.blox.filter.MemberSelectFilter.class,
									  "memberSelect",
									  new MemberSelectEvent(null, di.getUniqueName(), expressions, getCurrentMemberExpressions(di))))
				{
					// a filter took over the selection, so let the listeners simply reload
					updateDataListeners(new DataEvent(this, 5));
					return;
				}
			}
			catch (Exception e)
			{
				// Listeners are reloaded even when a filter throws, so the view is refreshed
				// before the exception propagates.
				updateDataListeners(new DataEvent(this, 5));
				throw e;
			}
		}
		
		setCurrentMemberSetByExpressionsAction(di, expressions);
		
		// Only a single-member selection can raise the suppress-missing warning.
		if (expressions.length == 1)
		{
			invokeSuppressMissingWarningDialog();
		}
		
		notifyEventListeners(com.zalnenex.blox.event.MemberSelectListener.class,
						"memberSelect",
						new com.zalnenex.blox.event.MemberSelectEvent(null, di.getUniqueName(), expressions, getCurrentMemberExpressions(di)));
	}
	
	/**
	 * Applies the expressions to the dimension matched by display name and re-runs the query.
	 * Listeners always get one DataEvent: 10 when the dimension changed, 5 for a slicer reset, 24
	 * on failure. The connection opened by autoConnect is released on every return path except
	 * when an unchecked exception escapes.
	 */
	public void setCurrentMemberSetByExpressionsAction(DimensionInfo di, String[] expressions) throws CouldNotCreateException, NotFoundException, BadConnectionException 	
	{
		DataEvent event = null ;

		autoConnect(true);

		ExtendedResultSet eRS = (ExtendedResultSet)this.getRawResultSet();

		IDimension dim = null;
		if (eRS != null)
			dim = eRS.getIDimension(di.getDisplayName()) ;

		if (dim == null)
		{
			autoDisconnect() ;
			// Disconnects before throwing so the auto connection is not left open.
			throw new InvalidArgumentException(-41016, new Object[] {di.getDisplayName()}) ;
		}

		// need to get the members expressions from result set
		String[] expr = eRS.setCurrentMemberSetExpressions(dim, expressions);
		if (eRS instanceof CalculatedResultSet)
		{
			String calculatedMembers = ((CalculatedResultSet)eRS).getCalculatedMembersString();
			// An empty string leaves the stored calculated members unchanged rather than clearing
			// them.
			if (!calculatedMembers.equals(""))
				getDataProperties().setCalculatedMembers(calculatedMembers);

			if(eRS instanceof HideShowResultSet)
			{
			   //Handle any members that have been hidden or shown
			   HideShowResultSet hsrs = (HideShowResultSet)eRS;		   
			   
			   String toHide = hsrs.getMembersToHide();
			   // Members are passed as the dimension unique name, a colon, then the member list.
			   if(toHide.length() > 0)
					hsrs.hideMembers(di.getUniqueName()+ ':' +toHide);
			   
			   String toShow = hsrs.getMembersToShow();			   
			   if(toShow.length() > 0)
					hsrs.showMembers(di.getUniqueName()+ ':' +toShow);
			   
			   getDataProperties().setHiddenMembers(hsrs.getHiddenMembers());
		   }
		}

		IMemberExpression expressionsToSave[]  = eRS.getMemberExpressions(di.getDisplayName(), expr, false );

		IMDQuery mdQuery = eRS.setMemberExpressionsForNewQuery(dim, expressionsToSave);

		enableTextQueryDirtyBit();

		if (mdQuery != null)
		{
			try
			{
				eRS.executeNewQuery(mdQuery, null);
				if(eRS instanceof HideShowResultSet)
					reCalculatedAndHideMembers();
				event = new DataEvent(this, 10, di) ;
			} catch (DataException e)
			{
				new Message(1, getMessageSourceText(), e).send();
				event = new DataEvent(this, 24, e) ;
			} catch (BadConnectionException e)
			{
				new Message(1, getMessageSourceText(), e).send();
				event = new DataEvent(this, 24, e) ;
			}

		} else if (expressionsToSave.length == 1 && (expressionsToSave[0] instanceof IMember))
		{
			// Then, since mdQuery is null, you can't simply update the mdQuery, you need to reset the slicer.
			mdQuery = eRS.setSlicerMemberForNewQuery(dim, (IMember)expressionsToSave[0]);

			if (mdQuery != null)
			{
				try
				{
					ArrayList data = new ArrayList();
	                data.add("changedSlicerMember");
	                // The "changedSlicerMember" marker tells executeNewQuery that only the slicer
	                // changed.
	                eRS.executeNewQuery(mdQuery, data);

					if(eRS instanceof HideShowResultSet)
						reCalculatedAndHideMembers();
					event = new DataEvent(this, 5) ;
				} catch (DataException e)
				{
					new Message(1, getMessageSourceText(), e).send();
					event = new DataEvent(this, 24, e) ;
				} catch (BadConnectionException e)
				{
					new Message(1, getMessageSourceText(), e).send();
					event = new DataEvent(this, 24, e) ;
				} 
			}
			else
			{
				Message.assertTrue(false);
				event = new DataEvent(this, 24);
			}
		} else
		{
			event = new DataEvent(this, 10, di) ;
		}

		updateDataListeners(event);

		autoDisconnect();
	}
	
	/**
	 * Currently returns only the XML for a particular data peers results
	 */
	public AASCubeXMLDocument getResultSetXmlDOM() throws XmlDOMBuildingException
	{
		// Built lazily and cached; setResultSetXmlDOM can replace or clear the cache.
		if(this.resultSetXmlDOM == null)
			this.resultSetXmlDOM = (com.zalnenex.blox.xml.AASCubeXMLDocument)com.zalnenex.server.xml.XmlGenerator.generateXml(this);
		return this.resultSetXmlDOM;
	}

	public void setResultSetXmlDOM(com.zalnenex.blox.xml.AASCubeXMLDocument xmlDocument)
	{
		this.resultSetXmlDOM = xmlDocument;
	}

	public boolean enableOptions()
	{
		if (internalResultSet != null)
		{
			// Options are off only for relational JDBC results; with no result set yet, they are
			// allowed.
			if (!(getRawResultSet().getBaseResultSet() instanceof JDBCRelationalResultSet))
				return true;
			else
				return false;
		}
		else
		{
			return true;
		}
	}
	
	public boolean enableDrillOptions()
	{
		if (internalResultSet != null)
		{
			if (internalResultSet.isFunctionSupported(2))
				return true;
			else
				return false;
		}
		else
		{
			return true;
		}
	}

	public boolean enableParentFirstLast()
	{
		if (internalResultSet != null)
		{
			if (internalResultSet.isFunctionSupported(15))
				return true;
			else
				return false;
		}
		else
		{
			return true;
		}
	}
	/**
	 * Cells the user cannot access never report comments. Coordinates outside the result set
	 * become IllegalArgumentException.
	 */
	public boolean hasComments(int[] coords)
			throws CommentsBloxException
	{
		if (commentsHandler == null)
			return false;
		try
		{
			Object resultCell = internalResultSet.getValue(coords);

			if (resultCell instanceof NoAccessValue)
				return false;
			
			return getCellsWithComments().containsKey(getCommentAddress(coords));
		}
		catch (IndexOutOfBoundsException e)
		{
			throw new IllegalArgumentException("Cell coordinate values out of range of result set");
		}
	}

	/**
	 * Collects every member unique name per dimension on the slicer and on each axis, then asks
	 * the handler once for the addresses with comments. The result is cached until commentsChanged
	 * clears it.
	 */
	private Map getCellsWithComments()
			throws CommentsBloxException
	{
		if (cellsWithComments != null)
			return cellsWithComments;
		
		ISchema schema = internalResultSet.getSchema();
		ISlicerAxis slicerAxis = schema.getSlicerAxis();
		int axisCount = schema.getAxisCount();

		Map memberMap = new HashMap();

		if (slicerAxis != null)
		{
			ITuple dimension_list = slicerAxis.getTuple(0);
			IDimension dims[] = slicerAxis.getDimensions();
			
			for (int j = 0; j < dims.length; j++)
			{
				IDimension curr_dim = (IDimension)dims[j];
				HashSet uniq_names = new HashSet();
				uniq_names.add(dimension_list.getUniqueMemberName(j));
				memberMap.put(curr_dim.getUniqueName(), uniq_names);
			}
		}
		
		for (int i = 0; i < axisCount; i++)
		{
			IAxis axis = schema.getAxisDescription(i);
			if (axis == null)
				continue;

			ITuple[] tuples = axis.getAllTuples();

			IDimension dims[];
			
			// Merged result sets expose their raw, unmerged dimensions so the member indexes match
			// the raw tuples read below.
			if (internalResultSet instanceof MergedResultSet)
				dims = ((MergedResultSet)internalResultSet).getRawDimensions(i);
			else
				dims = axis.getDimensions();
			
			for (int j = 0; j < dims.length; j++)
			{
				IDimension curr_dim = (IDimension)dims[j];

				HashSet uniq_names = new HashSet();

				for (int k = 0; k < tuples.length; k++)
				{
					ITuple dimension_list = internalResultSet.getRawTuple(i, k);

					uniq_names.add(dimension_list.getUniqueMemberName(j));
				}
				memberMap.put(curr_dim.getUniqueName(), uniq_names);
			}
		}
		
		cellsWithComments = commentsHandler.getAddressesByMember(memberMap);
		return cellsWithComments;
	}

	public CommentSet getCommentSet(int[] coords)
			throws CommentsBloxException, CommentsNoAccessException
	{
		if (commentsHandler == null)
			return null;

		//Normalize. Pseudo dimension of size 1
		
		if (internalResultSet.getResultCubeSize().length == 1)
			coords = new int[]{coords[0]};
		
		CommentAddress adr = getCommentAddress(coords);
		
		//if the user doesnt have access to the cell, throw an exception informing
		//them as such, naming the cell address.
		Object resultCell = internalResultSet.getValue(coords);
		if (resultCell instanceof NoAccessValue)
			throw new CommentsNoAccessException(adr.toString());
		
		return commentsHandler.getCommentSet(adr);
	}

	public void setCommentsHandler(CommentsHandler commentsHandler)
	{
		CommentsHandler old_handler = this.commentsHandler;
		
		//Lets remove any listeners registered with the old comments handler
		
		if (old_handler != null && commentsHandler == null)
			old_handler.removeCommentsListener(this);
			
		this.commentsHandler = commentsHandler;

		if (commentsHandler != null)
			commentsHandler.addCommentsListener(this);
		
		// Listeners are told (event 33) only when the handler actually changes.
		if (old_handler != commentsHandler)
			updateDataListeners(new DataEvent(this, 33));
	}

	public CommentsHandler getCommentsHandler()
	{
		return commentsHandler;
		
	}
	
	private CommentAddress getCommentAddress(int[] coords)
		throws CommentsBloxException
	{
		ISchema schema = internalResultSet.getSchema();
		int axisCount = schema.getAxisCount();
		// The length check is made only for two axes; for other counts a short array fails later
		// with ArrayIndexOutOfBoundsException.
		if (axisCount == 2 && coords.length != axisCount)
			throw new IllegalArgumentException("length of coordinate array doesn't match axis count");
		
		CommentCellAddress commentAddress = new CommentCellAddress(commentsHandler);

		ISlicerAxis slicerAxis = schema.getSlicerAxis();
		IDimension[] dims = slicerAxis == null ? new IDimension[0] : slicerAxis.getDimensions(); // for a slicer axis, we have an imaginary tuple and we need the dimensions
		// axisCoord -1 marks the slicer, whose single tuple is read straight from the axis rather
		// than as a raw tuple.
		addAddressMembers(schema.getSlicerAxis(), 0, commentAddress, dims, -1);
		for (int i = 0; i < axisCount; i++)
		{
			if (internalResultSet instanceof MergedResultSet)
				dims = ((MergedResultSet)internalResultSet).getRawDimensions(i);
			else
				dims = internalResultSet.getDimensions(i);				
			
			addAddressMembers(schema.getAxisDescription(i), coords[i], commentAddress, dims, i);		
		}
		return commentAddress;
	}

	private void addAddressMembers(IAxis axis, int coord, CommentCellAddress commentAddress, IDimension[] dims, int axisCoord)
		throws CommentsBloxException
	{
		if (axis == null)
			return;
		
		ITuple ituple ;
		if(axisCoord < 0)
			ituple = axis.getTuple(coord);
		else
			ituple = internalResultSet.getRawTuple(axisCoord, coord);
		
		try
		{
			for (int i = 0; i < dims.length; i++)
			{
				String uniqueName = dims[i].getUniqueName();
				// Dimensions the handler does not track are left out of the address.
				if (commentsHandler.isValidDimension(uniqueName))
					commentAddress.setAddressElement(uniqueName, ituple.getUniqueMemberName(i));
			}
		}
		catch (AddressElementAlreadySpecifiedException e)
		{
			throw new InvalidArgumentException(e);
		}
	}

	public void commentsChanged(CommentEvent event)
	{
		Comment[] comments = event.getCommentSet().getComments();

		// Only a cell's first comment being added or its last being removed can change which cells
		// have comments. The event's set appears to be the state before the change, so a count of
		// 0 or 1 is the test; other changes keep the cache.
		if ( (comments.length == 0 && event instanceof CommentAddedEvent) ||
		     (comments.length == 1 && event instanceof CommentDeletedEvent) )
		{
			if (cellsWithComments != null)
			{
				cellsWithComments = null;
				updateDataListeners(new DataEvent(this, 33));			
			}
		}
	}
	
	private void setBookmarkEventTextualQuery(PropertyMap args)
	{
		String txtQueryStr = (String) args.get("textualQueryEnabled");
		if (txtQueryStr == null)
			bookmarkEventUseTextualQuery = null;
		else
		{
			try
			{
				// Any text other than "true" (ignoring case) gives false rather than an error.
				bookmarkEventUseTextualQuery = new Boolean(txtQueryStr);
			}
			catch (Exception e2)
			{
				new Message(5, getName(), e2).sendTrace();
			}
		}
	}
	/**
     * Tells whether the textual query is to be used. A value set from a bookmark event
     * takes precedence once and is then cleared; otherwise the data properties decide.
     * 
     * @return boolean returns the flag to use textual query
     */
	public boolean useTextualQuery()
	{
		boolean returnValue = false;
		try
		{
			if (bookmarkEventUseTextualQuery == null)
			{
				returnValue = getDataProperties().isTextualQueryEnabled();
			}
			else
			{
				try
				{
					returnValue = bookmarkEventUseTextualQuery.booleanValue();
				}
				finally
				{
					// A bookmark value is used once and then cleared, even if reading it failed.
					bookmarkEventUseTextualQuery = null;
				}
			}
		} catch (Exception e)
		{
			// Any failure is traced and reported as false.
			new Message(5, getName(), e).sendTrace();
		}
		return returnValue;
	}

	public Object getASCSConnection() {
		if(connection instanceof AnalyticServerConnection){
			return connection;
		}
		return null;
	}

	public Object getExternalConnection() {
		// The connection is returned only when the data source's adapter is an external MD source.
		if(dataSource != null && ((MDBManager)dataManager.getMDBManager()).isExternalMDDataSource(dataSource.getAdapterName())){
			return connection;
		}
		return null;
	}
	
	public void setMDXForDimensions(java.util.HashMap optimizedDimensionQuery) throws com.zalnenex.blox.ServerBloxException{
		this.optimizedDimensionQuery = optimizedDimensionQuery;
		if(internalResultSet != null){
			// The textual query is marked stale before the new dimension MDX is applied.
			enableTextQueryDirtyBit();
			internalResultSet.setMDXForDimensions(optimizedDimensionQuery);
		}
	}
	
	public java.util.HashMap getMDXForDimensions() throws com.zalnenex.blox.ServerBloxException{
		if(internalResultSet != null){
			return internalResultSet.getMDXForDimensions();
		}else{
			// Without a result set a copy is returned, so callers cannot change the stored map.
			// This throws if setMDXForDimensions was never called.
			return (java.util.HashMap)optimizedDimensionQuery.clone();
		}
	}

	protected IMember getMember(int axis, int row, int column)
	{
		IExtendedResultSet rs = getRawResultSet();
		ISchema schema = rs.getSchema();
		IMember ret = schema.getAxisDescription(axis).getTuple(row).getMember(column);
		return ret;
	}

	/**
	 * The three arrays are parallel and must be at least as long as axisNums.
	 */
	private IMember[] getMembers(int[] axisNums, int[] rowIndices, int[] colIndices)
	{
		IMember[] members = new IMember[axisNums.length];
		for (int i = 0; i < members.length; i++)
				members[i] = getMember(axisNums[i], rowIndices[i], colIndices[i]);
		return members;
	}

	private String[] getMemberNames(IMember[] members)
	{
		String[] names = new String[members.length];
		for (int i = 0; i < names.length; i++)
			names[i] = members[i].getUniqueName();
		return names;
	}
}
