/*
 * Drives the bookmark dialogs: one controller serves the load, add, organize, open-application and
 * save-application dialogs, switching behaviour by the dialog's class and by which components its
 * resource contains, with null components skipped. The constructor fills the visibility drop-downs
 * from the model and builds the tree. Selecting in the tree or in the visibility filter refreshes
 * the detail fields and the load and rename buttons through changeSelectedBookmark. Actions read
 * the tree selection, fetch the BookmarkNode stored as each tree node's user object, and call the
 * model, asking for confirmation through MessageBox callbacks before overwriting or deleting.
 */
package com.zalnenex.blox.uimodel.dialog.bookmark;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.IMessageCallback;
import com.zalnenex.blox.uimodel.core.MessageBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.ModelResource;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.event.DoubleClickEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.core.tree.Tree;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.zalnenex.blox.uimodel.internal.BookmarkModel;
import com.zalnenex.internal.common.SavedStateCollection;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.util.ILocalizedException;
import com.zalnenex.util.Message;
import com.zalnenex.util.RepositoryException;

import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class BookmarkController extends DialogController {
	/**
	 * Passed unchanged to the model's getBookmarks, exists and newBookmark calls; the dialogs
	 * shown pass "Bookmark" or "Entire Application".
	 */
	private String scope;
	/**
	 * Visibilities offered by the show filter: all of the model's for LoadBookmarkDialog,
	 * otherwise only the savable ones. It is also the fallback filter when the selected entry has
	 * no user object.
	 */
	private Vector allVisibilities;
	private Vector saveVisibilities;
	private BookmarkModel model;
	/**
	 * Root returned by the last populateBookmarkTree; it may be null when the model returns none,
	 * and it is the parent used for new top-level folders.
	 */
	private BookmarkModel.BookmarkNode bookmarks;
	private Tree bookmarkTree;
	private DropDownList showVisibility;
	private Edit editBookmarkName;
	private Edit editBookmarkDescription;
	private DropDownList selectBookmarkVisibility;
	/**
	 * Last folder created by actionNewFolder; populateBookmarkTree adds it back whenever a refresh
	 * leaves it out of the tree.
	 */
	private TreeNode newBookmarkFolder;
	/**
	 * These initializers run after super(dialog) has set the inherited dialog; the constructor
	 * then looks the same components up again.
	 */
	private Static staticBookmarkName = dialog.getStatic("bookmarkName");
	private Static staticBookmarkDescription = dialog.getStatic("bookmarkDescription");
	private Static staticBookmarkVisibility = dialog.getStatic("bookmarkVisibility");
	private Locale[] locales;
	
	public BookmarkController( Dialog dialog, BookmarkModel model, String theScope, Locale[] theLocales ) throws ModelException {
		super(dialog);
		scope = theScope;
		this.model = model;
		
		this.locales = theLocales; 
	
		//lookup components
		bookmarkTree = (Tree)dialog.searchForComponent("bookmarkTree");
		bookmarkTree.clearStyle();
		// Only the organize dialog allows several nodes to be selected, which actionDeleteBookmark
		// relies on; the other dialogs act on one node.
		if (dialog instanceof OrganizeBookmarksDialog) {
			bookmarkTree.setMultipleSelect(true);
		}
		showVisibility = dialog.getDropDownList("showVisibility");
		editBookmarkName = dialog.getEdit("editBookmarkName");
		editBookmarkDescription = dialog.getEdit("editBookmarkDescription");
		selectBookmarkVisibility = dialog.getDropDownList("selectBookmarkVisibility");
		staticBookmarkName = dialog.getStatic("bookmarkName");
		staticBookmarkDescription = dialog.getStatic("bookmarkDescription");
		staticBookmarkVisibility = dialog.getStatic("bookmarkVisibility");
		
		//set up show
		if (dialog instanceof LoadBookmarkDialog) {
			// Loading may read any visibility, while the other dialogs only list the ones the user
			// can save to.
			allVisibilities = model.getAllVisibilities();
		} else {
			allVisibilities = model.getSavableVisibilities();
			if (allVisibilities.size() == 1)
				showVisibility.clear();
		}
		
		// Each entry shows the localized label but keeps the raw visibility string as its user
		// object, which populateBookmarkTree and setSelectVisibility compare against.
		for (int i=0;i<allVisibilities.size();i++) {			
			String vis = SavedStateCollection.localizeVisibility(theLocales, (String) allVisibilities.get(i));
			showVisibility.add(vis,allVisibilities.get(i));
		}
		
		//setup save
		if (selectBookmarkVisibility!=null) {
			saveVisibilities = model.getSavableVisibilities();		
			for (int i=0;i<saveVisibilities.size();i++) {			
				String vis = SavedStateCollection.localizeVisibility(theLocales, (String) saveVisibilities.get(i));
				selectBookmarkVisibility.add(vis,saveVisibilities.get(i));
			}
		}
		
		// setup bookmark tree
		populateBookmarkTree();
	}
	
	private void populateBookmarkTree() throws ModelException {
		// The filter is the selected visibility alone, or every entry of allVisibilities when the
		// selected entry has no user object.
		String visibility = (String)showVisibility.getUserObject(showVisibility.getSelected());
		Vector visibilities = allVisibilities;
		if (visibility!=null) {
			visibilities = new Vector();
			visibilities.add(visibility);
		}
		bookmarks = model.getBookmarks(visibilities, scope);
		bookmarkTree.removeAllNodes();
		//only do this if some bookmarks are available
		if(bookmarks != null)
			_fillTree(bookmarkTree,bookmarks);
		// The remembered new folder goes back at top level, even if it was created inside another
		// folder.
		if (newBookmarkFolder!=null && !bookmarkTree.contains(newBookmarkFolder))
			bookmarkTree.addNode(newBookmarkFolder);
		bookmarkTree.changed();
	}
	
	/**
	 * Recursively mirrors the model: each non-bookmark child becomes a node created with false and
	 * filled before it is attached, each bookmark a node created with true, clickable only in
	 * LoadBookmarkDialog. Every tree node keeps its BookmarkNode as user object, which all actions
	 * read back. A ModelException for one child leaves that child out, while its siblings are
	 * still added.
	 */
	private void _fillTree(TreeNode node,BookmarkModel.BookmarkNode bookmarkNode) {
		for (Iterator iter=bookmarkNode.iterator();iter.hasNext();) {
			BookmarkModel.BookmarkNode bmNode = (BookmarkModel.BookmarkNode)iter.next();
			try {
				if (!bmNode.isBookmark()) {
					//this is a capsule
					TreeNode capsuleNode = new TreeNode(null, bmNode.getName(), false);
					capsuleNode.setUserObject(bmNode);
					_fillTree(capsuleNode,bmNode);
					node.addNode(capsuleNode);
				} else {
					//this is a bookmark
					TreeNode bookMarkNode = new TreeNode(null, bmNode.getName(), true);
					bookMarkNode.setUserObject(bmNode);
					if (dialog instanceof LoadBookmarkDialog) {
						bookMarkNode.setClickable(true);
					}
					node.addNode(bookMarkNode);
				}
			} catch (ModelException e) {
						
			}
		}
	}
	
	/**
	 * Tree selections refresh the details, filter changes rebuild the tree; false is returned in
	 * every case.
	 */
	public boolean handleSelectionChangedEvent(SelectionChangedEvent se) throws Exception {
		Component source = se.getComponent();
		if (source==bookmarkTree) {
			changeSelectedBookmark();
		} else if (source==showVisibility) {
			changeVisibility();
		}
		return false;
	}
	
	public boolean handleDoubleClickEvent(DoubleClickEvent e) throws Exception {
		// Only a double click on an already selected tree node loads; actionLoadBookmark then
		// ignores anything that is not a single selected bookmark.
		if (e.getComponent() instanceof TreeNode) {
			TreeNode node = (TreeNode)e.getComponent();
			if (node.isSelected()) {
				//load bookmark
				actionLoadBookmark();
			}
		}
		return false;
	}
	
	/**
	 * The tree is rebuilt for the new filter before the details are recomputed from its selection;
	 * then the save drop-down follows the filter. A filter entry without a user object passes
	 * null, which setSelectVisibility ignores.
	 */
	private void changeVisibility() throws ModelException {
		populateBookmarkTree();
		changeSelectedBookmark();
		if (selectBookmarkVisibility!=null)
			setSelectVisibility((String)showVisibility.getUserObject(showVisibility.getSelected()));
	}
	
	/**
	 * Blanks every detail field first, then refills them only when exactly one node is selected
	 * and it is a bookmark; disabled becomes false only in that case. Example: two bookmarks
	 * selected in the organize dialog leave the fields empty and both the load and rename buttons
	 * disabled.
	 */
	private void changeSelectedBookmark() throws ModelException {
		if (editBookmarkName != null) {
			setEditState(editBookmarkName, "");
		} 
		if (editBookmarkDescription != null) {
			setEditState(editBookmarkDescription, "");
		}
		if (staticBookmarkName != null) {
			setStaticState(staticBookmarkName, "");
		} 
		if (staticBookmarkDescription != null) {
			setStaticState(staticBookmarkDescription, "");
		}
		if (staticBookmarkVisibility != null) {
			setStaticState(staticBookmarkVisibility, "");
		}

		boolean disabled = true;
		Component comp = null;
		if (bookmarkTree.getAllSelected().length == 1)
			comp = bookmarkTree.getAllSelected()[0];
		if (comp != null) {
			BookmarkModel.BookmarkNode node = (BookmarkModel.BookmarkNode) comp.getUserObject();
			if (node != null) {
				if (node.isBookmark()) {
					disabled = (bookmarkTree.getAllSelected().length != 1);
					if (editBookmarkName != null) {
						setEditState(editBookmarkName, node.getName());
					} 
					if (editBookmarkDescription != null) {
						setEditState(editBookmarkDescription, node.getDescription());
					}
					if (staticBookmarkName != null) {
						setStaticState(staticBookmarkName, node.getName());
					} 
					if (staticBookmarkDescription != null) {
						setStaticState(staticBookmarkDescription, node.getDescription());
					}
					if (staticBookmarkVisibility != null) {
						setStaticState(staticBookmarkVisibility, (SavedStateCollection.localizeVisibility(locales, node.getVisibility())));
					}
					if (selectBookmarkVisibility!=null)
						setSelectVisibility(node.getVisibility());
				}
			}
		}
		setButtonState("loadBookmark",disabled);
		setButtonState("renameBookmark",disabled);
	}
	
	
	/**
	 * Selects the first entry whose user object equals the visibility. changed() is signalled only
	 * when the index actually moves, and a null or unlisted visibility leaves the drop-down as it
	 * is.
	 */
	private void setSelectVisibility(String visibility) throws ModelException {
		if (visibility==null) return;
		for (int i=0;i<selectBookmarkVisibility.size();i++) {
			if (visibility.equals(selectBookmarkVisibility.getUserObject(i))) {
				if (selectBookmarkVisibility.getSelected()!=i) {
					selectBookmarkVisibility.setSelected(i);
					selectBookmarkVisibility.changed();
				}
				break;
			}
		}
	}
	
	private void setButtonState(String name, boolean disabled) throws ModelException {
		// Buttons missing from a dialog's resource are skipped, so the same calls work in every
		// dialog.
		Component button = dialog.searchForComponent(name);
		if (button!=null) {
			button.setDisabled(disabled);
			button.changed();
		}
	}
	
	/**
	 * Signals changed() only on a real difference; value is dereferenced, so it must not be null.
	 */
	private void setEditState(Edit edit, String value) throws ModelException {
		if (!value.equals(edit.getValue())) {
			edit.setValue(value);
			edit.changed();
		}
	}

	/**
	 * Same rule as setEditState, compared against the title.
	 */
	private void setStaticState(Static stati, String value) throws ModelException {
		if (!value.equals(stati.getTitle())) {
			stati.setTitle(value);
			stati.changed();
		}
	}

	/**
	 * Applies the bookmark and then calls actionCancel; if applying throws, the error is reported
	 * and actionCancel is not reached.
	 */
	public void actionLoadBookmark() throws Exception {
		if (bookmarkTree.getAllSelected().length != 1)
			return;
		Component comp = bookmarkTree.getAllSelected()[0];
		if (comp == null)
			return;
		BookmarkModel.BookmarkNode node = (BookmarkModel.BookmarkNode) comp.getUserObject();
		if (node != null) {
			if (node.isBookmark()) {
				try {
				node.applyBookmark();
				actionCancel();
				} catch (Exception e) {
					reportErrorToClient(e);
				}
			}
		}
	}
	
	/**
	 * Each selected node is handled on its own, so several selected items raise one confirmation
	 * each.
	 */
	public void actionDeleteBookmark() throws Exception {
		Component[] comps = bookmarkTree.getAllSelected();
		for (int i = 0; i < comps.length; i++) {
			deleteBookmarks(comps[i]);
		}
	}
	
	private void deleteBookmarks(Component comp) throws Exception {
		BookmarkModel.BookmarkNode bn = (BookmarkModel.BookmarkNode)comp.getUserObject();
		if (bn != null) {
			if (bn.isBookmark()) {
				deleteBookmark(bn, comp);	
			} else if (!bn.isBookmark()) {
				deleteFolderAndBookmarks(bn, comp);
			}
		}
		// This runs right away, before any confirmation is answered; the actual removal happens in
		// the callbacks.
		bookmarkTree.changed();
	}

	/**
	 * Nothing is removed until the user answers "yes". The model entry is deleted first, and only
	 * if that succeeds are the tree node removed, the selection cleared and the details reset.
	 * Failures are sent as an error Message titled with the dialog title.
	 */
	private void deleteBookmark(final BookmarkModel.BookmarkNode node, final Component selected) {
		IMessageCallback callback = new IMessageCallback() {
			public boolean action(MessageBox msg,String ret) {
				try {
					// if the user continues delete the bookmark
					if ("yes".equals(ret)) {
						node.deleteBookmark();
						selected.delete();
						bookmarkTree.setSelected(null);
						changeSelectedBookmark();
						bookmarkTree.changed();
					}
				} catch (Exception e) {
					Message m = new Message(Message.ERROR, dialog.getTitle(), e);
					m.send();
				}
				return false;
			}
		};

		// The localized confirmation text, with the bookmark name filled in, serves as both the
		// title and the message.
		String MODEL_CONFIRMBOOKMARKDELETE = ZalneNex.getLocalizedString(dialog.getDispatcher().getLocales(),"MODEL_CONFIRMBOOKMARKDELETE", new Object[] {node.getName()});
		MessageBox.message(dialog, MODEL_CONFIRMBOOKMARKDELETE, MODEL_CONFIRMBOOKMARKDELETE, 2, callback);
	}
	
	/**
	 * Unlike deleteBookmark, the tree node is removed and the details reset before the model is
	 * touched. deleteBookmarksRecursively then deletes the bookmarks under the folder, while the
	 * folder itself gets no model call here.
	 */
	private void deleteFolderAndBookmarks(final BookmarkModel.BookmarkNode node, final Component selected) {
		IMessageCallback callback = new IMessageCallback() {
			public boolean action(MessageBox msg,String ret) {
				try {
					// if the user continues delete the folder and all the bookmarks in it
					if ("yes".equals(ret)) {
						selected.delete();
						bookmarkTree.setSelected(null);
						changeSelectedBookmark();
						bookmarkTree.changed();
						deleteBookmarksRecursively(node);
					}
				} catch (Exception e) {
					Message m = new Message(Message.ERROR, dialog.getTitle(), e);
					m.send();
				}
				return false;
			}
		};

		MessageBox.message(dialog, dialog.getTitle(), ZalneNex.getLocalizedString(dialog.getDispatcher().getLocales(),"CONFIRM_DELETE_FOLDER", new Object[] {node.getName()}), 2, callback);		
	}

	/**
	 * Visits children from the last index down to 0; for example, size 3 gives indices 2, 1 and 0,
	 * because the pre-decrement stops once the count reaches -1. Going backwards keeps lower
	 * indices valid if a deletion removes a child from node. Subfolders are descended into, and
	 * only bookmarks are deleted.
	 */
	private void deleteBookmarksRecursively(BookmarkModel.BookmarkNode node) throws Exception {
		int noOfChildren = node.size();
		
		while (--noOfChildren > -1) {
			BookmarkModel.BookmarkNode bn = node.get(noOfChildren);
			if (bn != null) {
				if (bn.isBookmark())
					bn.deleteBookmark();
				else if (!bn.isBookmark())
					deleteBookmarksRecursively(bn); 
			}
		}
	}

	/**
	 * Renames the single selected bookmark from the edit fields. The new name is the node's path
	 * with the edited text appended directly, with no separator added here. An invalid name
	 * reports -13416 and changes nothing.
	 */
	public void actionRenameBookmark() throws Exception {
		if (bookmarkTree.getAllSelected().length != 1)
			return;
		Component comp = bookmarkTree.getAllSelected()[0];
		if (comp == null)
			return;
		BookmarkModel.BookmarkNode node = (BookmarkModel.BookmarkNode) comp.getUserObject();
		if (node != null) {
			if (node.isBookmark()) {
				String newName = editBookmarkName.getValue();// check if the new name is valid
				if (!isValidName(newName)) {
					reportErrorToClient(-13416, null);
					return;
				}
				String newDescription = editBookmarkDescription.getValue();
				node.renameBookmark(node.getPath() + newName, newDescription);
				comp.setTitle(newName);
				bookmarkTree.changed();
			}
		}
	}
	
	// check if the name is valid - allows letters, numbers and any characters in BloxUtils.VALID_CHARS
	private boolean isValidName(String name) {
		// Character.isLetterOrDigit accepts Unicode letters and digits, not just ASCII; for
		// example, "Q1 Sales" passes only if BloxUtils.VALID_CHARS contains a space.
		if (name == null || name.length() == 0)
			return false;
		
		for (int i=0; i<name.length(); i++) {
			char thisChar = name.charAt(i);
			if (Character.isLetterOrDigit(thisChar) || BloxUtils.VALID_CHARS.indexOf(thisChar) != -1)
				continue;
			else
				return false;
		}
		
		return true;
	}
	
	public void actionAddBookmark() throws Exception {
		// check if the bookmark name is valid before adding it
		if (!isValidName(editBookmarkName.getValue())) {
			reportErrorToClient(-13416, null);
			return;
		}

		// The prefix comes from whichever tree node is selected, folder or bookmark, through
		// getPath(). With nothing selected, the name is used without a prefix.
		String path = "";
		Component comp = bookmarkTree.getSelected();
		if (comp!=null) {
			BookmarkModel.BookmarkNode capsule = (BookmarkModel.BookmarkNode)comp.getUserObject();
			if (capsule!=null) {
				path = capsule.getPath();
			}
		}
		final String name = path + editBookmarkName.getValue();
		final String description = editBookmarkDescription.getValue();
		// The save-visibility drop-down is dereferenced without a check, so this action expects a
		// dialog whose resource has one.
		final String visibility = (String)selectBookmarkVisibility.getUserObject(selectBookmarkVisibility.getSelected());
		//check for existance
		if (model.exists(name,visibility,scope)) {		
			IMessageCallback callback = new IMessageCallback() {
				public boolean action(MessageBox msg,String ret) {
					try {
						if ("yes".equals(ret)) {
							try {
								model.newBookmark(name,description,visibility,scope);
								actionCancel();
							} catch (RepositoryException re) {
								reportErrorToClient(re);
							}
						}
					} catch (Exception e) {
						Message m = new Message(Message.ERROR, dialog.getTitle(), e);
						m.send();
					}
					return false;
				}
			};

            MessageBox.message(dialog, dialog.getTitle(), ZalneNex.getLocalizedString(dialog.getDispatcher().getLocales(),"MODEL_BOOKMARKEXISTS"), 2, callback);
        }
        else {
            //add bookmark
            try {
                model.newBookmark(name,description,visibility,scope);
                actionCancel();
            } catch (RepositoryException re) {
				// The localized repository message has '%' turned into '/'. The cause's message,
				// localized when the cause supports that, is appended after a blank line if
				// present.
				String message = re.getLocalizedMessage(dialog.getDispatcher().getLocales()).replace('%', '/');
				Exception e = (Exception)re.getCause();
				String tail = null;
				if (e instanceof ILocalizedException)
					tail = ((ILocalizedException)e).getLocalizedMessage(dialog.getDispatcher().getLocales());
				else if (e != null)
					tail = e.getLocalizedMessage();
				MessageBox.message(dialog, dialog.getTitle(), tail == null ? message : message + "\n\r\n\r" + tail);
            }
        }
    }
	
	/**
	 * Opens a create-folder dialog whose OK handler validates the name (error -13417) and picks
	 * the parent: the selected folder, otherwise the root bookmarks. It rejects a title already
	 * used among that parent's tree nodes, and otherwise creates the folder in the model and shows
	 * it selected and expanded.
	 */
	public void actionNewFolder() throws Exception {
		Dialog diag = (Dialog)ModelResource.loadResource("createFolderDialog", dialog.getDispatcher().getLocales());
		diag.getEdit("newFolderName").setSelected(true);
		diag.setController( new DialogController( diag ) {
			public void actionOk() {
				Edit edit = this.dialog.getEdit("newFolderName");
				
				if (!isValidName(edit.getValue())) {
					reportErrorToClient(-13417, null);
					return;
				}
				
				BookmarkModel.BookmarkNode folder = bookmarks;
				Component comp = bookmarkTree.getSelected();
				TreeNode[] existingFolderNodes = null;
			
				// Check to see whether there is a folder selected
				if (comp!= null) {
				    BookmarkModel.BookmarkNode capsule = (BookmarkModel.BookmarkNode)comp.getUserObject();
					// A selected bookmark does not change the parent, so the new folder goes at
					// top level.
					if (!capsule.isBookmark()) {
						folder = capsule;
						existingFolderNodes = ((TreeNode) comp).getNodes();
					}
				}
				if (existingFolderNodes == null) {
					existingFolderNodes = bookmarkTree.getNodes();
				}

				// Check whether there exists a folder already with the same name
				if (isDuplicateFolder(edit.getValue(), existingFolderNodes)) {
					try {
						Dialog diag = Dialog.createFromResource("messageBoxDialog", this.dialog.getDispatcher().getLocales());
						diag.getButton("yes").delete();
						diag.getButton("no").delete();
						diag.getButton("cancel").delete();
						
						Static message = (Static)diag.searchForComponent("message");
						message.setTitle(ZalneNex.getLocalizedString(diag.getDispatcher().getLocales(), "FILE_EXISTS1"));

						try {
							diag.setController(new DialogController( diag ));
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							BookmarkController.this.bookmarkTree.getTopLevelContainer().getDispatcher().showDialog(diag);
						} catch (ModelException e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}

				BookmarkModel.BookmarkNode newFolder = model.newFolder(folder,edit.getValue());
				// Remembered in the field so that later tree refreshes keep the folder visible.
				newBookmarkFolder = new TreeNode(null,newFolder.getName(),false);
				newBookmarkFolder.setUserObject(newFolder);
				try {
					// Attached under the selected folder when one was chosen, otherwise at top
					// level. Any exception while updating the tree is swallowed, and
					// super.actionOk still runs.
					if (comp!=null && folder!=bookmarks) {
						if (comp instanceof TreeNode) {
							((TreeNode)comp).addNode(newBookmarkFolder);
						}
						else {
							((TreeNode)comp.getParent()).addNode(newBookmarkFolder);
						}
					} else {
						bookmarkTree.addNode(newBookmarkFolder);
					}
					bookmarkTree.setSelected(newBookmarkFolder);
					newBookmarkFolder.expandToNode();
					bookmarkTree.changed();
				} catch (Exception e) {
				
				}
				super.actionOk();
			}
		});
		dialog.getDispatcher().showDialog(diag);
	}
	
	/**
	 * Exact, case-sensitive title match; null slots are skipped, and an empty array means no
	 * duplicate.
	 */
	private boolean isDuplicateFolder(String name, TreeNode[] existingFolderNodes) {
		int tmpEnd = existingFolderNodes.length;
		for (int i = 0; i < tmpEnd; i++) {
			if(existingFolderNodes[i]==null) continue;
			
			String currentName = existingFolderNodes[i].getTitle();
			
			if (currentName.equals(name)) 
				return true;
		}
		
		return false;
	}
}
