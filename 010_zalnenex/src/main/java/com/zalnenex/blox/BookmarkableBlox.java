package com.zalnenex.blox;

import com.zalnenex.blox.filter.BookmarkDeleteFilter;
import com.zalnenex.blox.filter.BookmarkLoadFilter;
import com.zalnenex.blox.filter.BookmarkRenameFilter;
import com.zalnenex.blox.filter.BookmarkSaveFilter;
import com.zalnenex.blox.repository.Bookmark;

/**
 * A BookmarkableBlox is one that can be saved in and loaded from a repository as a Bookmark.
 * A Bookmark holds the state of the Blox object together with name, description
 * and folder information.
 * <p>
 * Filters can be added to take part in loading, saving, renaming or deleting a Bookmark.
 *
 */
public interface BookmarkableBlox {

	/**
	 * Add a load filter
	 * @param loadFilter The load filter 
	 */
	public void addBookmarkLoadFilter(BookmarkLoadFilter loadFilter) throws ServerBloxException;

	/**
	 * Remove a load filter
	 * @param loadFilter The load filter 
	 */
	public void removeBookmarkLoadFilter(BookmarkLoadFilter loadFilter) throws ServerBloxException;

	/**
	 * Add a save filter
	 * @param saveFilter The save Filter
	 */
	public void addBookmarkSaveFilter(BookmarkSaveFilter saveFilter) throws ServerBloxException;

	/**
	 * Remove a save filter
	 * @param saveFilter The save Filter
	 */
	public void removeBookmarkSaveFilter(BookmarkSaveFilter saveFilter) throws ServerBloxException;

	/**
	 * Add a rename Filter
	 * @param renameFilter The rename filter
	 */
	public void addBookmarkRenameFilter(BookmarkRenameFilter renameFilter) throws ServerBloxException;

	/**
	 * Remove a rename Filter
	 * @param renameFilter The rename filter
	 */
	public void removeBookmarkRenameFilter(BookmarkRenameFilter renameFilter) throws ServerBloxException;

	/**
	 * Add a delete filter
	 * @param deleteFilter The delete filter
	 */
	public void addBookmarkDeleteFilter(BookmarkDeleteFilter deleteFilter) throws ServerBloxException;

	/**
	 * Remove  a delete filter
	 * @param deleteFilter The delete filter 
	 */
	public void removeBookmarkDeleteFilter(BookmarkDeleteFilter deleteFilter) throws ServerBloxException;

	/**
	 * Load Blox from the bookmark
	 * @param sharing scope of the bookmark
	 * @param bookmarkFolder The folder where the bookmark is saved to
	 * @param bookmarkName The name of the bookmark
	 */
	public void loadBookmark(int sharing, String bookmarkFolder, String bookmarkName)
			throws ServerBloxException;

	/**
	 * Load Blox from the bookmark
	 * @param theBookmark blox bookmark, has information like sharing, folder and name
	 */
	public void loadBookmark(Bookmark theBookmark) throws ServerBloxException;

	/**
	 * Save Blox to the bookmark
	 * @param sharing scope of the bookmark
	 * @param bookmarkFolder The folder where the bookmark is saved to
	 * @param bookmarkName The name of the bookmark
	 * @param bookmarkDescription The description of the bookmark
	 */
	public void saveBookmark(int sharing, String bookmarkFolder, String bookmarkName, String bookmarkDescription)
			throws ServerBloxException;

}
