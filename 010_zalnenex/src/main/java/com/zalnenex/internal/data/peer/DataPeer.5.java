package com.zalnenex.internal.data.peer;
import com.zalnenex.blox.comments.CommentsListener;
import com.zalnenex.blox.filter.HideOnlyEvent;
import com.zalnenex.blox.filter.KeepOnlyEvent;
import com.zalnenex.blox.filter.RemoveOnlyEvent;
import com.zalnenex.blox.filter.ShowOnlyEvent;
import com.zalnenex.blox.filter.SwapAxisEvent;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.event.DataEvent;
import com.zalnenex.internal.util.BloxConstants;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.NotAvailableException;

/**
 * Peer that applies axis swaps and keep/remove/show/hide member filtering to the raw result set,
 * giving registered event filters a chance to veto each operation and telling listeners
 * afterwards.
 */
public class DataPeer extends AbstractPeer implements IDataProducingPeer, BloxConstants,
		CommentsListener {

	/**
	 * Lazily resolved Class handles for the filter and listener types, filled on first use by the
	 * "x == null ? (x = class$(...)) : x" pattern at each call site; an unsynchronized race only
	 * repeats the lookup.
	 */
	static Class class$com$zalnenex$blox$filter$SwapAxisFilter;
	static Class class$com$zalnenex$blox$event$SwapAxisListener;
	static Class class$com$zalnenex$blox$filter$KeepOnlyFilter;
	static Class class$com$zalnenex$blox$event$KeepOnlyListener;
	static Class class$com$zalnenex$blox$filter$RemoveOnlyFilter;
	static Class class$com$zalnenex$blox$event$RemoveOnlyListener;
	static Class class$com$zalnenex$blox$filter$ShowOnlyFilter;
	static Class class$com$zalnenex$blox$event$ShowOnlyListener;
	static Class class$com$zalnenex$blox$filter$HideOnlyFilter;
	static Class class$com$zalnenex$blox$event$HideOnlyListener;


	public void swapRowAndColumnAxes() throws Exception {
		// A registered SwapAxisFilter that returns true from notifyEventFilters vetoes the swap;
		// listeners then get a DataEvent with code 31 and the result set is left untouched.
		if(hasEventFilters(class$com$zalnenex$blox$filter$SwapAxisFilter == null ? (class$com$zalnenex$blox$filter$SwapAxisFilter = class$("com.zalnenex.blox.filter.SwapAxisFilter")) : class$com$zalnenex$blox$filter$SwapAxisFilter)
				&& notifyEventFilters(class$com$zalnenex$blox$filter$SwapAxisFilter == null ? (class$com$zalnenex$blox$filter$SwapAxisFilter = class$("com.zalnenex.blox.filter.SwapAxisFilter")) : class$com$zalnenex$blox$filter$SwapAxisFilter, "swapAxis", new SwapAxisEvent(null))) {
			updateDataListeners(new DataEvent(this, 31));
			return;
		}
		// The action runs before SwapAxisListener is notified, so listeners always see the swapped
		// state; a failing action is passed to checkException instead of reaching the listener
		// call.
		swapRowAndColumnAxesAction();
		notifyEventListeners(class$com$zalnenex$blox$event$SwapAxisListener == null ? (class$com$zalnenex$blox$event$SwapAxisListener = class$("com.zalnenex.blox.event.SwapAxisListener")) : class$com$zalnenex$blox$event$SwapAxisListener, "swapAxis", new com.zalnenex.blox.event.SwapAxisEvent(null));
	}

	public void swapRowAndColumnAxesAction() throws Exception {
		// autoConnect runs outside the lock and autoDisconnect after it is released, so the
		// connection is not held open while waiting on this peer's monitor.
		autoConnect(true);
		synchronized (this) {
			// Cancel is enabled for the duration of the result set change; setEnableCancel(false)
			// appears to report whether a cancel was requested, and a cancelled operation skips
			// the data update.
			setEnableCancel(true, true);
			try {
				IExtendedResultSet rawRs = getRawResultSet();
				// With no raw result set the change is skipped, yet listeners are still updated
				// unless cancelled.
				if (rawRs != null) {
					rawRs.swapRowAndColumnAxes();
					// Marks the text query as out of date, since the result set no longer matches
					// the query text after the swap.
					enableTextQueryDirtyBit();
				}
				if (!setEnableCancel(false))
					updateDataListeners(new DataEvent(this, 21));
			} catch (Exception e) {
				// Any failure goes to checkException rather than escaping the lock, so
				// autoDisconnect still runs afterwards unless checkException itself rethrows.
				checkException(e, true);
			}
		}
		autoDisconnect();
	}

	//	 convenience method
	protected int[] intValueArray(Integer[] theArray) {
		int[] result = new int[theArray.length];
		for (int i = 0; i < result.length; i++)
			result[i] = theArray[i].intValue();
		return result;
	}

	public void keepOnly(Integer dimensionIdInteger, Integer hierarchyIdInteger, Integer levelIdInteger) throws IndexOutOfBoundsException,
			BadConnectionException, NotAvailableException, Exception {
		// Unboxing throws NullPointerException if any id is null.
		keepOnly(dimensionIdInteger.intValue(), hierarchyIdInteger.intValue(), levelIdInteger.intValue());
	}	

	public void keepOnly(int dimensionId, int hierarchyId, int levelId) throws IndexOutOfBoundsException, BadConnectionException,
			NotAvailableException, Exception {
		
		// The member name is looked up before filters run, so an invalid id fails here with
		// nothing changed and no filter notified. getMember takes level before hierarchy, unlike
		// this method's parameter order.
		String[] uniqueNames = new String[] { getMember(dimensionId, levelId, hierarchyId).getUniqueName() };
		// The same unique names and id arrays go to both the filter event and the listener event,
		// so both describe the same request.
		if(hasEventFilters(class$com$zalnenex$blox$filter$KeepOnlyFilter == null ? (class$com$zalnenex$blox$filter$KeepOnlyFilter = class$("com.zalnenex.blox.filter.KeepOnlyFilter")) : class$com$zalnenex$blox$filter$KeepOnlyFilter)
				&& notifyEventFilters(class$com$zalnenex$blox$filter$KeepOnlyFilter == null ? (class$com$zalnenex$blox$filter$KeepOnlyFilter = class$("com.zalnenex.blox.filter.KeepOnlyFilter")) : class$com$zalnenex$blox$filter$KeepOnlyFilter, "keepOnly", new KeepOnlyEvent(null,
					uniqueNames,
					new int[] { dimensionId },
					new int[] { hierarchyId },
					new int[] { levelId }))) {
			// Code 31 tells data listeners the operation was vetoed by a filter; the action and
			// KeepOnlyListener notification are skipped.
			updateDataListeners(new DataEvent(this, 31));
			return;
		}
		keepOnlyAction(dimensionId, hierarchyId, levelId);
		notifyEventListeners(class$com$zalnenex$blox$event$KeepOnlyListener == null ? (class$com$zalnenex$blox$event$KeepOnlyListener = class$("com.zalnenex.blox.event.KeepOnlyListener")) : class$com$zalnenex$blox$event$KeepOnlyListener, "keepOnly", new com.zalnenex.blox.event.KeepOnlyEvent(null,
			uniqueNames,
			new int[] { dimensionId },
			new int[] { hierarchyId },
			new int[] { levelId }));
	}

	/**
	 * Does the keep-only change without consulting filters or notifying KeepOnlyListeners; callers
	 * wanting the veto step must use keepOnly.
	 */
	public void keepOnlyAction(int dimensionId, int hierarchyId, int levelId) throws IndexOutOfBoundsException, BadConnectionException,
			NotAvailableException, Exception {
		autoConnect(true);
		synchronized (this) {
			setEnableCancel(true, true);
			try {
				IExtendedResultSet rawRs = getRawResultSet();
				if (rawRs != null) {
					rawRs.keepOnly(dimensionId, hierarchyId, levelId);
					enableTextQueryDirtyBit();
				}
				if (!setEnableCancel(false))
					updateDataListeners(new DataEvent(this, 12));
			} catch (Exception e) {
				checkException(e, true);
			}
		}
		autoDisconnect();
	}

	public void keepOnly(Integer[] dimensionIds, Integer[] hierarchyIds, Integer[] levelIds) throws IndexOutOfBoundsException,
			BadConnectionException, NotAvailableException, Exception {
		// All three arrays are converted separately, so their lengths are not checked against each
		// other here.
		keepOnly(intValueArray(dimensionIds), intValueArray(hierarchyIds), intValueArray(levelIds));
	}

	/**
	 * This is a batch version of keepOnly().
	 */
	public void keepOnly(int[] dimensionIds, int[] hierarchyIds, int[] levelIds) throws IndexOutOfBoundsException,
			BadConnectionException, NotAvailableException, Exception {
		
		// As in the single-member form, getMembers takes levelIds before hierarchyIds. The arrays
		// are indexed in parallel, so entry i of each describes one member.
		String[] uniqueNames = getMemberNames(getMembers(dimensionIds, levelIds, hierarchyIds));
		if(hasEventFilters(class$com$zalnenex$blox$filter$KeepOnlyFilter == null ? (class$com$zalnenex$blox$filter$KeepOnlyFilter = class$("com.zalnenex.blox.filter.KeepOnlyFilter")) : class$com$zalnenex$blox$filter$KeepOnlyFilter)
				&& notifyEventFilters(class$com$zalnenex$blox$filter$KeepOnlyFilter == null ? (class$com$zalnenex$blox$filter$KeepOnlyFilter = class$("com.zalnenex.blox.filter.KeepOnlyFilter")) : class$com$zalnenex$blox$filter$KeepOnlyFilter, "keepOnly", new KeepOnlyEvent(null, uniqueNames, dimensionIds, hierarchyIds, levelIds))) {
			// A veto rejects the whole batch; no member in the batch is kept.
			updateDataListeners(new DataEvent(this, 31));
			return;
		}
		keepOnlyAction(dimensionIds, hierarchyIds, levelIds);
		notifyEventListeners(class$com$zalnenex$blox$event$KeepOnlyListener == null ? (class$com$zalnenex$blox$event$KeepOnlyListener = class$("com.zalnenex.blox.event.KeepOnlyListener")) : class$com$zalnenex$blox$event$KeepOnlyListener, "keepOnly", new com.zalnenex.blox.event.KeepOnlyEvent(null, uniqueNames, dimensionIds, hierarchyIds, levelIds));
	}

	/**
	 * Applies the batch in one call on the result set with one data update, rather than one update
	 * per member.
	 */
	public void keepOnlyAction(int[] dimensionIds, int[] hierarchyIds, int[] levelIds) throws IndexOutOfBoundsException,
			BadConnectionException, NotAvailableException, Exception {
		autoConnect(true);
		synchronized (this) {
			setEnableCancel(true, true);
			try {
				IExtendedResultSet rawRs = getRawResultSet();
				if (rawRs != null) {
					rawRs.keepOnly(dimensionIds, hierarchyIds, levelIds);
					enableTextQueryDirtyBit();
				}
				if (!setEnableCancel(false))
					updateDataListeners(new DataEvent(this, 12));
			} catch (Exception e) {
				checkException(e, true);
			}
		}
		autoDisconnect();
	}

	public void removeOnly(Integer dimensionIdInteger, Integer hierarchyIdInteger, Integer levelIdInteger)
			throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {
		removeOnly(dimensionIdInteger.intValue(), hierarchyIdInteger.intValue(), levelIdInteger.intValue());
	}

	public void removeOnly(int dimensionId, int hierarchyId, int levelId) throws IndexOutOfBoundsException, BadConnectionException,
			NotAvailableException, Exception {

		// Lookup happens first so a bad id fails before any filter sees the request.
		String[] uniqueNames = new String[] { getMember(dimensionId, levelId, hierarchyId).getUniqueName() };
		if(hasEventFilters(class$com$zalnenex$blox$filter$RemoveOnlyFilter == null ? (class$com$zalnenex$blox$filter$RemoveOnlyFilter = class$("com.zalnenex.blox.filter.RemoveOnlyFilter")) : class$com$zalnenex$blox$filter$RemoveOnlyFilter)
				&& notifyEventFilters(class$com$zalnenex$blox$filter$RemoveOnlyFilter == null ? (class$com$zalnenex$blox$filter$RemoveOnlyFilter = class$("com.zalnenex.blox.filter.RemoveOnlyFilter")) : class$com$zalnenex$blox$filter$RemoveOnlyFilter, "removeOnly", new RemoveOnlyEvent(null,
				uniqueNames,
				new int[] { dimensionId },
				new int[] { hierarchyId },
				new int[] { levelId }))) {
			updateDataListeners(new DataEvent(this, 31));
			return;
		}
		removeOnlyAction(dimensionId, hierarchyId, levelId);
		notifyEventListeners(class$com$zalnenex$blox$event$RemoveOnlyListener == null ? (class$com$zalnenex$blox$event$RemoveOnlyListener = class$("com.zalnenex.blox.event.RemoveOnlyListener")) : class$com$zalnenex$blox$event$RemoveOnlyListener, "removeOnly", new com.zalnenex.blox.event.RemoveOnlyEvent(null,
				uniqueNames,
				new int[] { dimensionId },
				new int[] { hierarchyId },
				new int[] { levelId }));
	}

	public void removeOnlyAction(int dimensionId, int hierarchyId, int levelId) throws IndexOutOfBoundsException, BadConnectionException,
			NotAvailableException, Exception {
		autoConnect(true);
		synchronized (this) {
			setEnableCancel(true, true);
			try {
				IExtendedResultSet rawRs = getRawResultSet();
				if (rawRs != null) {
					// The only difference from keepOnlyAction is the result set call and event
					// code 13.
					rawRs.removeOnly(dimensionId, hierarchyId, levelId);
					enableTextQueryDirtyBit();
				}
				if (!setEnableCancel(false))
					updateDataListeners(new DataEvent(this, 13));
			} catch (Exception e) {
				checkException(e, true);
			}
		}
		autoDisconnect();
	}

	public void removeOnly(Integer[] dimensionIds, Integer[] hierarchyIds, Integer[] levelIds) throws IndexOutOfBoundsException,
			BadConnectionException, NotAvailableException, Exception {
		removeOnly(intValueArray(dimensionIds), intValueArray(hierarchyIds), intValueArray(levelIds));
	}

	/**
	 * This is a batch version of removeOnly().
	 */
	public void removeOnly(int[] dimensionIds, int[] hierarchyIds, int[] levelIds) throws IndexOutOfBoundsException, BadConnectionException,
			NotAvailableException, Exception {

		// Member names are resolved for the whole batch up front; one bad entry aborts the batch
		// before filters run.
		String[] uniqueNames = getMemberNames(getMembers(dimensionIds, levelIds, hierarchyIds));
		if(hasEventFilters(class$com$zalnenex$blox$filter$RemoveOnlyFilter == null ? (class$com$zalnenex$blox$filter$RemoveOnlyFilter = class$("com.zalnenex.blox.filter.RemoveOnlyFilter")) : class$com$zalnenex$blox$filter$RemoveOnlyFilter)
				&& notifyEventFilters(class$com$zalnenex$blox$filter$RemoveOnlyFilter == null ? (class$com$zalnenex$blox$filter$RemoveOnlyFilter = class$("com.zalnenex.blox.filter.RemoveOnlyFilter")) : class$com$zalnenex$blox$filter$RemoveOnlyFilter, "removeOnly", new RemoveOnlyEvent(null, uniqueNames, dimensionIds, hierarchyIds, levelIds))) {
			updateDataListeners(new DataEvent(this, 31));
			return;
		}
		removeOnlyAction(dimensionIds, hierarchyIds, levelIds);
		notifyEventListeners(class$com$zalnenex$blox$event$RemoveOnlyListener == null ? (class$com$zalnenex$blox$event$RemoveOnlyListener = class$("com.zalnenex.blox.event.RemoveOnlyListener")) : class$com$zalnenex$blox$event$RemoveOnlyListener, "removeOnly", new com.zalnenex.blox.event.RemoveOnlyEvent(null, uniqueNames, dimensionIds, hierarchyIds, levelIds));
	}

	public void removeOnlyAction(int[] dimensionIds, int[] hierarchyIds, int[] levelIds) throws IndexOutOfBoundsException,
			BadConnectionException, NotAvailableException, Exception {
		autoConnect(true);
		synchronized (this) {
			setEnableCancel(true, true);
			try {
				IExtendedResultSet rawRs = getRawResultSet();
				if (rawRs != null) {
					rawRs.removeOnly(dimensionIds, hierarchyIds, levelIds);
					enableTextQueryDirtyBit();
				}
				if (!setEnableCancel(false))
					updateDataListeners(new DataEvent(this, 13));
			} catch (Exception e) {
				checkException(e, true);
			}
		}
		autoDisconnect();
	}

	  public void showOnly(Integer dimensionIdInteger, Integer hierarchyIdInteger, Integer levelIdInteger) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {
	    showOnly(dimensionIdInteger.intValue(), hierarchyIdInteger.intValue(), levelIdInteger.intValue());
	}

	public void showOnly(int dimensionId, int hierarchyId, int levelId) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {

		// As with keepOnly, resolving the name first means invalid ids never reach filters or the
		// result set.
		String[] uniqueNames = new String[] { getMember(dimensionId, levelId, hierarchyId).getUniqueName() };
		if(hasEventFilters(class$com$zalnenex$blox$filter$ShowOnlyFilter == null ? (class$com$zalnenex$blox$filter$ShowOnlyFilter = class$("com.zalnenex.blox.filter.ShowOnlyFilter")) : class$com$zalnenex$blox$filter$ShowOnlyFilter)
				&& notifyEventFilters(class$com$zalnenex$blox$filter$ShowOnlyFilter == null ? (class$com$zalnenex$blox$filter$ShowOnlyFilter = class$("com.zalnenex.blox.filter.ShowOnlyFilter")) : class$com$zalnenex$blox$filter$ShowOnlyFilter, "showOnly", new ShowOnlyEvent(null,
				uniqueNames,
				new int[] { dimensionId },
				new int[] { hierarchyId },
				new int[] { levelId }))) {
			updateDataListeners(new DataEvent(this, 31));
			return;
		}
		showOnlyAction(dimensionId, hierarchyId, levelId);
		notifyEventListeners(class$com$zalnenex$blox$event$ShowOnlyListener == null ? (class$com$zalnenex$blox$event$ShowOnlyListener = class$("com.zalnenex.blox.event.ShowOnlyListener")) : class$com$zalnenex$blox$event$ShowOnlyListener, "showOnly", new com.zalnenex.blox.event.ShowOnlyEvent(null,
			uniqueNames,
			new int[] { dimensionId },
			new int[] { hierarchyId },
			new int[] { levelId }));
	}

	  public void showOnlyAction(int dimensionId, int hierarchyId, int levelId) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {
	      autoConnect(true);
	      synchronized (this) {
	         setEnableCancel(true, true);
	         try {
	            IExtendedResultSet rawRs = getRawResultSet();

	            if (rawRs != null) {
	               // showOnly and hideOnly change which members are hidden, so the resulting
	               // hidden set is copied into the "hiddenMembers" property right after.
	               rawRs.showOnly(dimensionId, hierarchyId, levelId);

	               // store the newly hidden members as a property
	               setProperty("hiddenMembers", ((HideShowResultSet) rawRs).getHiddenMembers());

	               enableTextQueryDirtyBit();
	            }

	            if (!setEnableCancel(false)) {
	               // Code 25 marks a completed show-only update.
	               updateDataListeners(new DataEvent(this, 25));
	            }
	         } catch (Exception e) {
	            checkException(e, true);
	         }
	      }
	      autoDisconnect();
	  }

	public void showOnly(Integer[] dimensionIds, Integer[] hierarchyIds, Integer[] levelIds) throws IndexOutOfBoundsException,
			BadConnectionException, NotAvailableException, Exception {
		showOnly(intValueArray(dimensionIds), intValueArray(hierarchyIds), intValueArray(levelIds));
	}

	/**
	 * This is a batch version of showOnly(Integer,...)
	 */
	public void showOnly(int[] dimensionIds, int[] hierarchyIds, int[] levelIds) throws IndexOutOfBoundsException, BadConnectionException,
			NotAvailableException, Exception {
		
		// Batch names are resolved before filters run; an exception here leaves the hidden members
		// and property unchanged.
		String[] uniqueNames = getMemberNames(getMembers(dimensionIds, levelIds, hierarchyIds));
		if(hasEventFilters(class$com$zalnenex$blox$filter$ShowOnlyFilter == null ? (class$com$zalnenex$blox$filter$ShowOnlyFilter = class$("com.zalnenex.blox.filter.ShowOnlyFilter")) : class$com$zalnenex$blox$filter$ShowOnlyFilter)
				&& notifyEventFilters(class$com$zalnenex$blox$filter$ShowOnlyFilter == null ? (class$com$zalnenex$blox$filter$ShowOnlyFilter = class$("com.zalnenex.blox.filter.ShowOnlyFilter")) : class$com$zalnenex$blox$filter$ShowOnlyFilter, "showOnly", new ShowOnlyEvent(null, uniqueNames, dimensionIds, hierarchyIds, levelIds))) {
			updateDataListeners(new DataEvent(this, 31));
			return;
		}
		showOnlyAction(dimensionIds, hierarchyIds, levelIds);
		notifyEventListeners(class$com$zalnenex$blox$event$ShowOnlyListener == null ? (class$com$zalnenex$blox$event$ShowOnlyListener = class$("com.zalnenex.blox.event.ShowOnlyListener")) : class$com$zalnenex$blox$event$ShowOnlyListener, "showOnly", new com.zalnenex.blox.event.ShowOnlyEvent(null, uniqueNames, dimensionIds, hierarchyIds, levelIds));
	}

	  public void showOnlyAction(int[] dimensionIds, int[] hierarchyIds, int[] levelIds) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {
	      autoConnect(true);
	      synchronized (this) {
	         setEnableCancel(true, true);
	         try {
	            IExtendedResultSet rawRs = getRawResultSet();

	            if (rawRs != null) {
	               // The property update below reflects the set after the whole batch, not per
	               // member.
	               rawRs.showOnly(dimensionIds, hierarchyIds, levelIds);

	               // store the newly hidden members as a property
	               setProperty("hiddenMembers", ((HideShowResultSet) rawRs).getHiddenMembers());

	               enableTextQueryDirtyBit();
	            }

	            if (!setEnableCancel(false)) {
	               updateDataListeners(new DataEvent(this, 25));
	            }
	         } catch (Exception e) {
	            checkException(e, true);
	         }
	      }
	      autoDisconnect();
	  }

	  public void hideOnly(Integer dimensionIdInteger, Integer hierarchyIdInteger, Integer levelIdInteger) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {
	    hideOnly(dimensionIdInteger.intValue(), hierarchyIdInteger.intValue(), levelIdInteger.intValue());
	}

	public void hideOnly(int dimensionId, int hierarchyId, int levelId) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {

		// Name lookup precedes the filter check, so a bad id never reaches HideOnlyFilter.
		String[] uniqueNames = new String[] { getMember(dimensionId, levelId, hierarchyId).getUniqueName() };
		if(hasEventFilters(class$com$zalnenex$blox$filter$HideOnlyFilter == null ? (class$com$zalnenex$blox$filter$HideOnlyFilter = class$("com.zalnenex.blox.filter.HideOnlyFilter")) : class$com$zalnenex$blox$filter$HideOnlyFilter)
				&& notifyEventFilters(class$com$zalnenex$blox$filter$HideOnlyFilter == null ? (class$com$zalnenex$blox$filter$HideOnlyFilter = class$("com.zalnenex.blox.filter.HideOnlyFilter")) : class$com$zalnenex$blox$filter$HideOnlyFilter, "hideOnly", new HideOnlyEvent(null,
				uniqueNames,
				new int[] { dimensionId },
				new int[] { hierarchyId },
				new int[] { levelId }))) {
			updateDataListeners(new DataEvent(this, 31));
			return;
		}
		hideOnlyAction(dimensionId, hierarchyId, levelId);
		notifyEventListeners(class$com$zalnenex$blox$event$HideOnlyListener == null ? (class$com$zalnenex$blox$event$HideOnlyListener = class$("com.zalnenex.blox.event.HideOnlyListener")) : class$com$zalnenex$blox$event$HideOnlyListener, "hideOnly", new com.zalnenex.blox.event.HideOnlyEvent(null,
			uniqueNames,
			new int[] { dimensionId },
			new int[] { hierarchyId },
			new int[] { levelId }));
	}

	  public void hideOnlyAction(int dimensionId, int hierarchyId, int levelId) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {
	      autoConnect(true);
	      synchronized (this) {
	         setEnableCancel(true, true);
	         try {
	            IExtendedResultSet rawRs = getRawResultSet();
	            if (rawRs != null) {
	               rawRs.hideOnly(dimensionId, hierarchyId, levelId);

	               // store the newly hidden members as a property
	               setProperty("hiddenMembers", ((HideShowResultSet) rawRs).getHiddenMembers());

	               enableTextQueryDirtyBit();
	            }
	            if (!setEnableCancel(false)) 
	               updateDataListeners(new DataEvent(this, 26));
	         } catch (Exception e) {
	            checkException(e, true);
	         }
	      }
	      autoDisconnect();
	  }

	public void hideOnly(Integer[] dimensionIds, Integer[] hierarchyIds, Integer[] levelIds) throws IndexOutOfBoundsException,
			BadConnectionException, NotAvailableException, Exception {
		hideOnly(intValueArray(dimensionIds), intValueArray(hierarchyIds), intValueArray(levelIds));
	}

	/**
	 * This is a batch version of hideOnly(Integer,...)
	 */
	public void hideOnly(int[] dimensionIds, int[] hierarchyIds, int[] levelIds) throws IndexOutOfBoundsException, BadConnectionException,
			NotAvailableException, Exception {

		// getMembers takes levels before hierarchies here too; keep this order if the signature
		// changes.
		String[] uniqueNames = getMemberNames(getMembers(dimensionIds, levelIds, hierarchyIds));
		if(hasEventFilters(class$com$zalnenex$blox$filter$HideOnlyFilter == null ? (class$com$zalnenex$blox$filter$HideOnlyFilter = class$("com.zalnenex.blox.filter.HideOnlyFilter")) : class$com$zalnenex$blox$filter$HideOnlyFilter)
				&& notifyEventFilters(class$com$zalnenex$blox$filter$HideOnlyFilter == null ? (class$com$zalnenex$blox$filter$HideOnlyFilter = class$("com.zalnenex.blox.filter.HideOnlyFilter")) : class$com$zalnenex$blox$filter$HideOnlyFilter, "hideOnly", new HideOnlyEvent(null, uniqueNames, dimensionIds, hierarchyIds, levelIds))) {
			// A veto leaves the hidden members and the "hiddenMembers" property as they were.
			updateDataListeners(new DataEvent(this, 31));
			return;
		}
		hideOnlyAction(dimensionIds, hierarchyIds, levelIds);
		notifyEventListeners(class$com$zalnenex$blox$event$HideOnlyListener == null ? (class$com$zalnenex$blox$event$HideOnlyListener = class$("com.zalnenex.blox.event.HideOnlyListener")) : class$com$zalnenex$blox$event$HideOnlyListener, "hideOnly", new com.zalnenex.blox.event.HideOnlyEvent(null, uniqueNames, dimensionIds, hierarchyIds, levelIds));
	}
	

}
