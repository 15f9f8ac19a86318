package com.zalnenex.blox.uimodel.dialog.comments;

import com.zalnenex.blox.CommentsBlox;
import com.zalnenex.blox.comments.Comment;
import com.zalnenex.blox.comments.CommentComparator;
import com.zalnenex.blox.comments.CommentSet;
import com.zalnenex.blox.comments.CommentSetAddress;
import com.zalnenex.blox.comments.CommentsBloxException;
import com.zalnenex.blox.comments.CommentsHandler;
import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.HorizontalLayout;
import com.zalnenex.blox.uimodel.core.IMessageCallback;
import com.zalnenex.blox.uimodel.core.Image;
import com.zalnenex.blox.uimodel.core.MessageBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.core.grid.GridRow;
import com.zalnenex.blox.uimodel.core.grid.RowSelectionModel;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.util.ObjectComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

/*
 * CommentsDisplayController lists the comments of a cell, and also 
 * allows sort comments either by author, date or comment text 
 */

public class CommentsDisplayController extends DialogController {

	private GridBrixCellModel   cell;
	private CommentsDisplayDialog displayDialog;
	private String			    author = null;    // author name who loaded Comments Dialog
	private DataPeer			dataPeer;
    protected static final String COMMENT_CHECKBOX = "commentSelect";
    
    // reference resource 
    protected static final String	SORT_ASC_IMAGE = "ascTriangle.gif";
	protected static final String	SORT_DESC_IMAGE = "descTriangle.gif";

 	protected static final String	SORT_TIMESTAMP_NAME = "Date";
	protected static final String	SORT_AUTHOR_NAME = "Author";
	protected static final String	SORT_COMMENT_TEXT_NAME = "Comment Text";
	
    public CommentsDisplayController(CommentsDisplayDialog dialog, GridBrixCellModel cell, DataPeer dataPeer) throws Exception{
        super(dialog);
        this.cell = cell;
        displayDialog = dialog;
        author = dataPeer.getDirector().getSession().getUser().getName();
        this.dataPeer = dataPeer;
    }

    public void synchronize() throws Exception{
        synchronizeListComments();
    }

	/* 
	 * Get CommentSet, Handle sorting icon, Add data in Grids and container
	 */

	protected void synchronizeListComments() throws Exception{
		if(displayDialog == null)
			return ;
        
		// find cell location, get comment
		CommentSet commentSet = null;

        try{
			int col = cell.getNativeColumn();
			int row = cell.getNativeRow();
			int[] baseAddress = {col, row};
			commentSet = dataPeer.getCommentSet(baseAddress);
		}catch(CommentsBloxException c){
			throw new ModelException(-13363, new Object[0], c);
		}
		
		//synchronize comment address
		synchronizeCommentAddress(commentSet);

		// get grid, and delete all the data but the header
		Grid grid = displayDialog.getGrid();
		
		// A fresh selection model is installed on every rebuild, so any row selected before the
		// rebuild is not carried over.
		RowSelectionModel rowSelectionModel = new RowSelectionModel();	    
		grid.setSelectionModel(rowSelectionModel);
		
		// update the sort icon in the header row
		if(grid.getRowCount() >= 1){
			// The header icon is refreshed before rows are rebuilt so it always reflects the
			// comparator currently held by the comments handler.
			displaySortIcon(grid.getRow(0));
		}
		// Row 0 is the header row, so everything after it is removed and rebuilt from the current
		// comment set; the header and its sort icons stay.
		while(grid.getRowCount() > 1){
			grid.deleteRow(1);
		}
		// add Comments to the corresponding row and grid cell

		Comment[] comArr = commentSet.getComments();

		for(int x = 0; x < comArr.length; x++){
			Comment comment = comArr[x];
				
		
			GridRow row = new GridRow();
		
			GridCell cell = new GridCell();
			cell.setThemeClass("csClXt csDtClRtl");
			CheckBox chkBox = new CheckBox();
			chkBox.setName(COMMENT_CHECKBOX);
			chkBox.setAlignment(2);
			chkBox.setValignment(1);
			// only comment authors can edit the comment
			if(!author.equalsIgnoreCase(comment.getAuthor())){
				chkBox.setDisabled(true);				
			}
			cell.add(chkBox);
			row.add(cell);
			
			cell = new GridCell();
			cell.setThemeClass("csClXt csDtClRtl");
			Static ui =  new Static(comment.getAuthor());
			ui.setValignment(1);
			ui.setTextWrapped(false);
			cell.add(ui);
			row.add(cell);
				
			cell = new GridCell();
			cell.setThemeClass("csClXt csDtClRtl");
			StringBuffer sb = new StringBuffer(comment.getCommentText());
			// Text longer than 80 characters is cut to 77 plus "...", giving exactly 80; a
			// 100-character comment shows its first 77 characters and the ellipsis.
			if(sb.length() > 80)
				sb = sb.replace(77 , sb.length(), "...");
			ui = new Static(sb.toString());
			ui.setValignment(1);
			ui.setTextWrapped(true);
			cell.add(ui);
			row.add(cell);
				
			cell = new GridCell();	
			cell.setThemeClass("csClXt csDtClRtl");
			ui = new Static(comment.getTimestamp(dataPeer.getLocale()));
			ui.setValignment(1);
			ui.setTextWrapped(false);
			cell.add(ui);
			row.add(cell);
			
			// The Comment is kept on the row so clicks, selection and delete can find it again
			// without searching the comment set.
			row.setUserObject(comment);
			grid.addRow(row);
		}
		grid.changed();
		// Both buttons are re-evaluated after every rebuild, because the checkbox and comment
		// count may have changed.
		enableOrDisableCommentDeleteButton();
		enableOrDisableCommentNewButton();
	} 

    /*
     * Set CommentSetAddress 
     */
	private void synchronizeCommentAddress(CommentSet commentSet) throws ModelException{
		Static ui = (Static) getDialog().searchForComponent("commentSetAddress");
		StringBuffer commentAddress = new StringBuffer();
		
		try{
			CommentSetAddress commentSetAddress = commentSet.getAddress();
			
			// get commentSetAddress dimensions
			String[] dimMembers = commentSetAddress.getDimensions();

			IExtendedResultSet rs = dataPeer.getRawResultSet();
			
			// append commentSetAddressDimensions to commentAddress
			for(int x=0; x<dimMembers.length; x++){
				String dimName = dimMembers[x];
				String mName = commentSetAddress.getDimensionMember(dimName);

				String dLabel = dimName;
				String mLabel = mName;
				
				// Dimension and member names fall back to their raw identifiers when the result
				// set cannot resolve them, so one unresolved dimension still yields a label.
				try{				
					dLabel = rs.getIDimension(dimName).getName();
					mLabel = rs.findMember(dimName, mName).getName();
				}catch(Exception e){
				    // do nothing here
				}
				
				// Entries are joined as "Dim: Member, Dim: Member"; if reading the address fails
				// partway, whatever was already appended is shown.
				if(x > 0) commentAddress.append(", ");
				commentAddress.append(dLabel).append(": ");
				commentAddress.append(mLabel);
			}
				
		}catch(Exception e){
		    // do nothing here
		}
		
		ui.setTitle(commentAddress.toString());
		ui.changed();
	}
	
    /*
     * Refresh the comment container (bottom panel) w/ the selected comment object. 
     */
	private void synchronizeDisplayComment(Comment comment){
		try 
		{
			ComponentContainer cc = displayDialog.getDisplayCommentContainer();
			// The container is cleared and its user object replaced even for null, which is how a
			// deleted comment is removed from the bottom panel.
			cc.clear();
			cc.setUserObject(comment);
			
			Style style = cc.getStyle();
			if(style == null) style = new Style();
			style.setPadding(5);
			cc.setStyle(style);
			
			if(comment != null){
				ComponentContainer rowCC = new ComponentContainer();
				rowCC.setLayout(new HorizontalLayout());
				// Negative sizes such as -100 are passed where the other sizes are whole pixels;
				// the same value is used for full-width text below.
				rowCC.setWidth(-100);
				
				// Author : name
				ComponentContainer authorCC = new ComponentContainer();
				authorCC.setLayout(new HorizontalLayout());
				Static uiText = new Static(getLocalizedString("COMMENTS_DIALOG_AUTHOR") + ": ");
				uiText.setStyle(new Style(true, false, false));
				uiText.setThemeClass("csLblFnt csThmClr csCmntDlgLbl");
				authorCC.add(uiText);
				uiText = new Static(comment.getAuthor());
				uiText.setThemeClass("csLblFnt csFntClr csCmntDlgTxt");
				authorCC.add(uiText);
				rowCC.add(authorCC);

				// Timestamp : 2001-01-01 08:00
				ComponentContainer timestampCC = new ComponentContainer();
				timestampCC.setLayout(new HorizontalLayout());
				uiText = new Static(getLocalizedString("COMMENTS_DIALOG_TIMESTAMP") + ": ");
				uiText.setStyle(new Style(true, false, false));
				uiText.setThemeClass("csLblFnt csThmClr csCmntDlgLbl");
				timestampCC.add(uiText);
				uiText = new Static(comment.getTimestamp(dataPeer.getLocale()));
				uiText.setThemeClass("csLblFnt csFntClr csCmntDlgTxt");
				timestampCC.add(uiText);
				rowCC.add(timestampCC);

				// Cell Value : $160M
				if(comment.getField(Comment.FIELD_CELLVALUE) != null)
				{
					ComponentContainer cellvalueCC = new ComponentContainer();
					cellvalueCC.setLayout(new HorizontalLayout());
					uiText = new Static(getLocalizedString("COMMENTS_DIALOG_CELLVALUE") + ": ");
					uiText.setStyle(new Style(true, false, false));
					uiText.setThemeClass("csLblFnt csThmClr csCmntDlgLbl");
					cellvalueCC.add(uiText);
					uiText = new Static(comment.getField(Comment.FIELD_CELLVALUE));
					uiText.setThemeClass("csLblFnt csFntClr csCmntDlgTxt");
					cellvalueCC.add(uiText);
					rowCC.add(cellvalueCC);
				}
				cc.add(rowCC);
				
				// Other Fields sorted in alphabetical order
				Map fieldsMap = comment.getFields();
				String[] fieldNames = (String[])fieldsMap.keySet().toArray(new String[0]);
				// Field names are sorted with a locale-aware string comparator, so the extra
				// fields appear in a stable alphabetical order for the user's locale.
				Arrays.sort(fieldNames, ObjectComparator.getStringComparator(dataPeer.getLocale()));
				for(int i=0; i < fieldNames.length; i++)
				{
					String name = fieldNames[i];
					String value = (String)fieldsMap.get(name);
					// Protected fields and the cell value are left out; protected fields are not
					// shown as extra fields here.
					if(!CommentsBlox.isProtectedField(name) && !name.equals(Comment.FIELD_CELLVALUE))
					{
						ComponentContainer fieldCC = new ComponentContainer();
						fieldCC.setLayout(new HorizontalLayout());

						uiText = new Static(name + ": ");
						uiText.setStyle(new Style(true, false, false));
						uiText.setThemeClass("csLblFnt csThmClr csCmntDlgLbl");
						fieldCC.add(uiText);
						uiText = new Static(value);
						uiText.setThemeClass("csLblFnt csFntClr csCmntDlgTxt");
						fieldCC.add(uiText);
						cc.add(fieldCC);
					}
				}
				
				// 	Comment Text : COMMENT TEXT in the MultiLine resizable Static /w Border
				uiText = new Static(getLocalizedString("COMMENTS_DIALOG_COMMENTTEXT") + ": ");
				uiText.setStyle(new Style(true, false, false));
				uiText.setWidth(-100);
				uiText.setThemeClass("csLblFnt csThmClr csCmntDlgLbl");
				cc.add(uiText);
				uiText = new Static(comment.getCommentText());
				style = new Style();
			    style.setBorder(true);
			    style.setBorderStyle(4);
			    style.setBorderColor(null);
			    style.setBorderWidth(1);
			    uiText.setStyle(style);
			    uiText.setThemeClass("csClXt csDtClRtl csCmntDsply");
			    uiText.setValignment(1);
			    uiText.setWidth(-100);
			    uiText.setHeight(-100);
			    cc.add(uiText);
			}
			cc.changed();
		}catch (ModelException e) 
		{
		e.printStackTrace();
		}
	}
	
    /*
     * Handle Delete Button action 
     */
	public void actionDeleteComment(ModelEvent event) throws Exception{
		// confirmation from user, if Delete button pressed
		IMessageCallback callback = new IMessageCallback(){
		public boolean action(MessageBox dialog, String button){
			// Only the "OK" button deletes; any other button just closes the confirmation box, and
			// the callback always reports the message as handled.
			if(button.equalsIgnoreCase("OK")){
				deleteComments();
			}
			dialog.close();
			return true;
			}
		};
		
		MessageBox.message(event.getComponent(), getLocalizedString("COMMENTS_DIALOG_DELETE_TITLE"), getLocalizedString("COMMENTS_DIALOG_DELETE_PROMPT"), 1, callback);

	}
	

	private void deleteComments(){
		try {
			int col = cell.getNativeColumn();
			int row = cell.getNativeRow();
			int address[] = {col, row};
			
			// Find the CommentSet within the cell address
			CommentSet commentSet = dataPeer.getCommentSet(address);
		
			// get all comment checkboxes
			ArrayList checkBoxN = getDialog().searchForAllComponents(COMMENT_CHECKBOX);
			
			// search for checked checkboxes and delete their comments
			for(int x=0; x < checkBoxN.size(); x++){
				CheckBox ch = (CheckBox)checkBoxN.get(x);
				if(ch.isChecked()){
					GridCell gc = (GridCell) ch.getParent();
					GridRow row1 = gc.getRow();
					Comment comment = (Comment)row1.getUserObject();
					// The author check is repeated here so a checked box cannot delete another
					// user's comment even if its disabled state was bypassed.
					if(author.equalsIgnoreCase(comment.getAuthor())){
						// If the comment being deleted is the one shown below, the display panel
						// is emptied first so it does not keep showing a deleted comment.
						if(displayDialog.getDisplayCommentContainer().getUserObject() == comment){
							synchronizeDisplayComment(null);
						}
						commentSet.deleteComment(comment);
					}
				}
			}
			// The grid is rebuilt after all deletions so removed rows disappear and button states
			// are recomputed.
			synchronize();
		} catch (Exception e1){
		    // Any failure during deletion, including one partway through the loop, is reported to
		    // the client with a single error code.
		    reportErrorToClient(-13414, null);
			}
	}

    /*
     * Invoke Comments Add Dialog, when user hits on the New Button 
     */
	public void actionNewComment(ModelEvent event) {
	
		try
		{
			CommentsAddDialog commentsAddDialog = new CommentsAddDialog(cell, dataPeer);
			CommentsAddController controller = (CommentsAddController)commentsAddDialog.getController();
			// The add dialog is given this display dialog so that it can refer back to the comment
			// list once a comment is added.
			controller.setDisplayDialog(displayDialog);
			getDialog().getDispatcher().showDialog(commentsAddDialog);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/*
	 * Handle a click event when a GridCell w/in the comments dialog is clicked. 
	 */
	
	public boolean handleClickEvent(ClickEvent event) throws Exception{

		if (event.getComponent() instanceof GridCell){
			GridCell gCell = (GridCell)event.getComponent();
			GridRow row =  gCell.getRow();
			
			//Sorted upon clicking GridCell of :  grid header or other grid
			String property = gCell.getName();
			// Clicks on header cells, or on cells of any grid other than the comments grid, are
			// treated as sort requests keyed by the cell's name.
			if(row.isHeader() || !row.getGrid().getName().equals(CommentsDisplayDialog.GRID_NAME)) 
				sortComments(row, property);
			}
		else if (event.getComponent() instanceof CheckBox) {
			// Toggling any checkbox re-evaluates the delete button, so it is enabled exactly while
			// at least one box is checked.
			enableOrDisableCommentDeleteButton();
		}
		return super.handleClickEvent(event);
	}

	/*
	 * Overrides handleSelectionChangedEvent in order to get the GridRow the 
	 * user selects.  If a row is the comments grid is selected then populate
	 * the bottom comment container w/ the information from the comment object
	 * that is assigned to the GridRow when inserted into the grid. 
	 */
	public boolean handleSelectionChangedEvent(SelectionChangedEvent e) throws Exception{
	
		// Handle SelectionChangedEvents which is fired from Grid
		if(e.getComponent() instanceof Grid){
			Grid grid = (Grid)e.getComponent();
			
			GridRow row = null;
			
			String gName = grid.getName();
			if(!gName.equals(CommentsDisplayDialog.GRID_NAME))
				return false;
			
			// nothing to do without a selection
			Integer[] selected = e.getSelection();
			if (selected == null || selected.length == 0)
				return false;
		
			//Synchronizes the Comments Dialog 
			GridCell gCell = (GridCell) grid.searchForComponent(selected[0].intValue());
			row = gCell.getRow();
			
			if(!row.isHeader()){
				Comment comment = (Comment)row.getUserObject();
				synchronizeDisplayComment(comment);
				return true;
			}
		}
		return false;
	}

	/*
	 * Enable | Disable New Button based on comments set, whether it has 
	 * comments or not  
	 */
	private void enableOrDisableCommentNewButton() throws ModelException{
		try 
		{
			int col = cell.getNativeColumn();
			int row = cell.getNativeRow();
			int address[] = {col, row};

			// Find commentSet from dataPeer within the cell address
			CommentSet commentSet = dataPeer.getCommentSet(address);
			
			// get all comments from the commentSet
			Comment[] comments = commentSet.getComments();
			Component commentNewButton = getDialog().searchForComponent("newComment");
			// The button state is only changed and redrawn when it actually differs, avoiding
			// needless change notifications. The New button is disabled when the cell has no
			// comments.
			if(comments.length == 0 && !commentNewButton.isDisabled()){
				commentNewButton.setDisabled(true);
				commentNewButton.changed();
			}
			else if(comments.length > 0 && commentNewButton.isDisabled()){
				commentNewButton.setDisabled(false);
				commentNewButton.changed();
			}
		} catch (Exception e) {
			throw new ModelException(e);
		}
	}
	/*
	 * Enable | Disable Delete Button based on Checked | Not Checked 
	 * CheckBox 
	 */
	private void enableOrDisableCommentDeleteButton() throws ModelException{
		ArrayList checkBoxArr = getDialog().searchForAllComponents(COMMENT_CHECKBOX);
		
		Component commentsDeleteButton = getDialog().searchForComponent("deleteComment");

		// One checked box is enough to enable delete; the loop stops at the first.
		for(int i = 0; i < checkBoxArr.size(); i++){
			CheckBox chkBox = (CheckBox)checkBoxArr.get(i);
			if(chkBox.isChecked() ){
				commentsDeleteButton.setDisabled(false);
				commentsDeleteButton.changed();
				return;
			}
		}
		commentsDeleteButton.setDisabled(true);	
		commentsDeleteButton.changed();
	}
	
	/*
	 * Set Comparator, Synchronizes the Comments Dialog according to proper sort call 
	 * Display Sort ICON once the Comments Dialog is synchronized
	 */
	private void sortComments(GridRow row, String columnName) throws Exception{
		try{
			if(columnName == null)
				return;
			
			CommentsHandler ch = dataPeer.getCommentsHandler();  	
			Comparator comparator = ch.getCommentComparator();
			
			// determine the field to sort
			String sortCol = null;

			// Column names map to comment fields; any other header name leaves the current sort
			// untouched.
			if(columnName.equals(SORT_COMMENT_TEXT_NAME))
				sortCol = Comment.FIELD_COMMENTTEXT;
			else if(columnName.equals(SORT_AUTHOR_NAME))
				sortCol = Comment.FIELD_AUTHOR;
			else if(columnName.equals(SORT_TIMESTAMP_NAME))
				sortCol = Comment.FIELD_TIMESTAMP;
			else
				return;

			// set the comparator
			if(comparator != null && comparator instanceof CommentComparator){
				int order = ((CommentComparator)comparator).getOrder();
				// Clicking the column already sorted flips the order (1 becomes -1 and back); a
				// new column starts ascending at 1.
				if(sortCol.equals(((CommentComparator)comparator).getField()))
					comparator = new CommentComparator(sortCol, order*-1, dataPeer.getLocale()); // toggle the sort order
				else
					comparator = new CommentComparator(sortCol, 1, dataPeer.getLocale());    // default sort order to ASC
			} else
				comparator = new CommentComparator(sortCol, 1, dataPeer.getLocale());    // default sort order to ASC

			ch.setCommentComparator(comparator);
			synchronize();
		}
		finally
		{
			// The icon is redrawn in finally so the header stays consistent even if the sort or
			// rebuild throws.
			displaySortIcon(row);
		}
	}
	
	private void displaySortIcon(GridRow gridRow) throws Exception{
		Comparator comparator = dataPeer.getCommentsHandler().getCommentComparator();
		Component ui = null;
		// get the sort images
		Component con = gridRow.searchForComponent("CommentSortImage");
		Component cdj = gridRow.searchForComponent("AuthorSortImage");
		Component dsi =	gridRow.searchForComponent("DateSortImage");
    	// set the visible to false
		con.setVisible(false);
		cdj.setVisible(false);
		dsi.setVisible(false);
		gridRow.changed();
		if(comparator != null && comparator instanceof CommentComparator){
			CommentComparator comp = (CommentComparator)comparator;
			String field = comp.getField();

			// choose the sort image of the sorted column
			if(field.equals(Comment.FIELD_COMMENTTEXT))
				ui = con;
			else if(field.equals(Comment.FIELD_AUTHOR))
				ui = cdj;
			else if(field.equals(Comment.FIELD_TIMESTAMP))
				ui = dsi;
			else
				return;
		} else
			return;
		
		// update the sort image and set the 
		// visible to true
		int sortOrder = ((CommentComparator)comparator).getOrder();
		ui.setVisible(true);
		((Image)ui).setImageURL(sortOrder == 1 ? SORT_ASC_IMAGE : SORT_DESC_IMAGE);
	}
    
	protected String getLocalizedString(String key) {
		// The whole locale chain is passed so lookup can fall back across the user's locales.
		final Locale[] localeChain = dataPeer.getLocales();
		return ZalneNex.getLocalizedString(localeChain, key);
	}
}
