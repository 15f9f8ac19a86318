package com.zalnenex.internal.util;

import com.zalnenex.blox.BookmarksBlox;
import com.zalnenex.blox.ServerBloxAlreadyExistsException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.repository.BookmarkDescriptor;
import com.zalnenex.internal.common.peer.BookmarkImpl;
import com.zalnenex.internal.common.peer.BookmarkPropertiesImpl;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.server.repository.ObjectExistsJNDIRequest;
import com.zalnenex.server.repository.RepositoryManager;

import java.util.HashMap;

/** 
 * Modifies the specified Bookmark by copying it, with the changes of the
 * given BookmarkDescriptor, into a new Bookmark.
 */
public class BookmarkModify {

	BookmarkImpl bookmark;
	BookmarkDescriptor desc;
	String serializedQueryBinding;
	BookmarksBlox bkb;

	public BookmarkModify(BookmarksBlox bkb,BookmarkImpl bookmark, BookmarkDescriptor desc) {
		this.bkb = bkb;
		this.bookmark = bookmark;
		this.desc = desc;
	}

	/**
	 * Builds the modified bookmark as a new object and saves it before the original is touched, so
	 * a failure during the copy leaves the original in place. The original is deleted only at the
	 * end, and only when the binding moved and the modify mode is 0.
	 */
	public BookmarkImpl modify() throws ServerBloxException {

		BookmarkImpl newBookmark;

		// Bookmarks whose "data" properties name a different blox than the bookmark itself are
		// refused with -520 rather than copied.
		if (hasExplicitDataBlox()) {
			throw new ServerBloxException(-520, new Object[] {bookmark.getName()});
		}

		String nname = getUpdatedName();
		String napp = getUpdatedApplicationName();
		String nuser = getUpdatedUserName();
		String nblox = getUpdatedBloxName();
		String nvis = getUpdatedVisibility ();
		String btype = bookmark.getBloxType();
		String ndesc = getUpdatedDescription();
		boolean isHidden = getUpdatedIsHidden();
		// Must be read before the original is deleted below, because the query lives under the
		// original's "data" container.
		serializedQueryBinding = getSerializedQueryBinding();
		// Each name, application, user, blox and visibility comes from the descriptor when it is
		// set there, and from the original bookmark otherwise. The blox type is never changed.
		newBookmark = new BookmarkImpl(nname,
							      napp,
							      nuser,
							      nblox,
							      nvis,
							      null,
							      btype,
							      false);
		// Do some additional error checking. If this isn't an overwriteable modify, then check whether
		// this bookmark exists before new properties are set. It is an error if it already exists
		if (!desc.isOverwriteable() && newBookmark.bookmarkExists()) {
			throw new ServerBloxAlreadyExistsException(-553, new Object[] {nname});
		}
		// Set new description
		newBookmark.setDescription(ndesc);
		// Set new isHidden
		newBookmark.setHidden(isHidden);
		// Copy over custom properties, always overwrite custom properties of already existing bookmark properties
		newBookmark.setCustomProperties(bookmark.getCustomProperties(), true);
		// Copy over all of the BookmarkProperties
		copyBookmarkProperties(newBookmark, nname);
		// The new "data" container has to exist before copySerializedQuery can resolve it, so
		// saving must come first.
		newBookmark.saveAll();
		// Now copy over serialized query if necessary
		copySerializedQuery(newBookmark);

		// Only delete the original bookmark if the modification has changed the container it
		// resides in (different visibility, bloxtype, or name or a combination of a few)
		// and the default modify mode is used
		if (! bookmarksHaveSameBinding(newBookmark) && desc.getModifyMode() == 0)
			bookmark.delete();
		return newBookmark;
	}

	/** 
	 * Determine if this bookmark has an explicitly created DataBlox associated with it.
	 */
	private boolean hasExplicitDataBlox() {

		if (bookmark.getBloxType().equals("data"))
			return false;
		BookmarkPropertiesImpl bp = (BookmarkPropertiesImpl) bookmark.getBookmarkPropertiesByType("data");
		if (bp == null)
			return false;
		if (bookmark.getBloxName().equalsIgnoreCase(bp.getBloxName()))
			return false;
		return true;
	}

	/**
	 * If there is a SerializedQuery associated with this bookmark then return
	 * its binding. If not then return null. A lookup that fails throws, so the original and its
	 * query are left as they are.
	 */
	private String getSerializedQueryBinding() throws ServerBloxException {

		BookmarkPropertiesImpl bpi;
		String sqbnd = null;

		bpi = (BookmarkPropertiesImpl) bookmark.getBookmarkPropertiesByType("data");
		if (bpi != null) {
			try {
				// Retrieve any query, serialized or otherwise, before this is destroyed
				sqbnd = bpi.getContainer() + "/query";
				if (! ((Boolean) (new ObjectExistsJNDIRequest(sqbnd).dispatchRequest())).booleanValue())
					sqbnd = null;
			} catch (Exception e) {
				throw new ServerBloxException(-573, new Object[] {sqbnd}, e);
			}
		}
		return sqbnd;
	}

	/**
	 * Copies every properties object of the original onto the new bookmark by type. A null
	 * properties array copies nothing.
	 */
	private void copyBookmarkProperties(BookmarkImpl nbm, String newName) throws ServerBloxException {

		BookmarkPropertiesImpl[] abpi;
		BookmarkPropertiesImpl nbp;
		String t;
		HashMap props, cprops;

		abpi = (BookmarkPropertiesImpl []) bookmark.getBookmarkProperties();
		if (abpi == null)
			return;
		for (int i = 0; i < abpi.length; i++) {
			BookmarkPropertiesImpl bp = abpi[i];
			t = bp.getType();
			cprops = bp.getCustomProperties();
			props = bp.getProperties();
			nbp = (BookmarkPropertiesImpl) nbm.createBookmarkProperties(t);
			nbp.setCustomProperties(cprops, false);
			nbp.setProperties(props, false);
			// Set a few properties on the new bookmark properties object
			// applicationName could have changed since we copied the bookmark properties object
			nbp.setProperty("applicationName", nbm.getApplicationName());
			// A non-null "Associated.query" on the data properties is repointed to the new name
			// only when the descriptor renames the bookmark. A null descriptor name also counts as
			// a rename here.
			if (t.equals("data") &&
			    !bookmark.getName().equalsIgnoreCase(desc.getName())) {
				if (nbp.getProperty("Associated.query") != null)
					nbp.setProperty("Associated.query", newName);
			}
		}
	}

	/**
	 * if there was a serialized query associated with the bookmark, then copy it into
	 * the new bookmark.
	 */
	private void copySerializedQuery(BookmarkImpl nbm) throws ServerBloxException {

		BookmarkPropertiesImpl dbp, cdbp;
		String newqb;

		if (serializedQueryBinding == null)
			return;
		dbp = (BookmarkPropertiesImpl) bookmark.getBookmarkPropertiesByType("data");
		cdbp = (BookmarkPropertiesImpl) nbm.getBookmarkPropertiesByType("data");
		if (dbp == null || cdbp == null)
			return;
		newqb = cdbp.getContainer() + "/query";
		if (! serializedQueryBinding.equalsIgnoreCase(newqb)) {
			try {
				 RepositoryManager rm = RepositoryManager.getRepositoryManager();
				 (rm.getWriteJNDIRequest(newqb, (IQuery) (rm.getReadSerializedQueryJNDIRequest(serializedQueryBinding).dispatchRequest()))).dispatchRequest();
			} catch (Exception e) {
				throw new ServerBloxException(-575, new Object[] {serializedQueryBinding, newqb}, e);
			}
		}
	}

	private String getUpdatedApplicationName() {
		return (desc.getApplicationName() != null) ? desc.getApplicationName() : bookmark.getApplicationName();
	}

	private String getUpdatedBloxName() {
		return (desc.getBloxName() != null) ? desc.getBloxName() : bookmark.getBloxName();
	}

	private String getUpdatedDescription() {
		return (desc.getDescription() != null) ? desc.getDescription() : bookmark.getDescription();
	}

	/**
	 * The descriptor holds a Boolean, so null means "keep the original's value".
	 */
	private boolean getUpdatedIsHidden() {
		if (desc.isHidden() == null)
			return bookmark.isHidden();
		return desc.isHidden().booleanValue();
	}

	private String getUpdatedName() {
		return (desc.getName() != null) ? desc.getName() : bookmark.getName();
	}

	private String getUpdatedVisibility() {
		return (desc.getVisibility() != null) ? desc.getVisibility() : bookmark.getVisibility();
	}

	private String getUpdatedUserName() {
		return (desc.getUserName() != null) ? desc.getUserName() : bookmark.getUserName();
	}

	private boolean bookmarksHaveSameBinding(BookmarkImpl nb) throws ServerBloxException {
		return bookmark.getBinding().equalsIgnoreCase(nb.getBinding());
	}
}
