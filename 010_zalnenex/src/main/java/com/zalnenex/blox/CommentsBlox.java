/*
 * Exposes a comment collection as a blox that never renders: nearly every public method forwards
 * to the one CommentsHandler in the handler field, so the handler holds all state, such as
 * collection name, data source credentials, dimensions, fields, listeners and comparator. init
 * gives the handler the session user's name as default author and the context locale, then
 * initializes without a peer. getProperty and setProperty both refuse calls before initialization
 * and map the known property names onto the handler's accessors. A CommentSetAddress is turned
 * into either a named-set address or a cell address built one dimension at a time. Query collects
 * member sets per dimension, and getCellCommentsAddresses passes them to the handler as a map.
 */
package com.zalnenex.blox;

import com.zalnenex.blox.comments.CommentSet;
import com.zalnenex.blox.comments.CommentSetAddress;
import com.zalnenex.blox.comments.CommentsBloxException;
import com.zalnenex.blox.comments.CommentsHandler;
import com.zalnenex.blox.comments.CommentsListener;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.server.bloxcontext.BloxContextImpl;
import com.zalnenex.server.comments.AddressElementAlreadySpecifiedException;
import com.zalnenex.server.comments.CommentCellAddress;
import com.zalnenex.server.comments.CommentNamedSetAddress;
import com.zalnenex.server.comments.CommentsCollection;

import java.io.Writer;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CommentsBlox extends AbstractBlox {

	/**
	 * Every accessor and operation delegates here, so replacing this object changes all the state
	 * the blox reports.
	 */
	private CommentsHandler handler;

	/**
	 * Static, so one map serves every instance; it stays null until the first getBloxProperties
	 * call fills it.
	 */
	private static HashMap bloxProperties = null;

	public CommentsBlox() {
		// Starts with the JVM default locale; init later replaces it with the context locale.
		handler = new CommentsHandler(Locale.getDefault());
	}

	/**
	 * Lets a subclass supply the handler instead of getting a new one for the default locale.
	 */
	protected CommentsBlox(CommentsHandler h) {
		handler = h;
	}
	
	public boolean init(com.zalnenex.blox.BloxContext context, String name)
			throws InvalidParameterException, ServerBloxException {

		// Assumes the context is a BloxContextImpl; any other implementation fails with
		// ClassCastException here, before the handler is changed.
		String username = ((BloxContextImpl) context).getSession().getUser().getName();

		handler.setDefaultAuthor(username);
		handler.setLocale(context.getLocale());
		// Author and locale are already set on the handler even if this returns false.
		return initWithoutPeer(context, name);
	}

	public String getProperty(String property) throws InvalidBloxPropertyNameException,
			ServerBloxException {
		// The initialization check comes first, so before init even an unknown name gets
		// not_initialized rather than the invalid-name error.
		if (!isInitialized()) {
			throw SSExceptionHelper.createServerBloxException(-10211, "not_initialized" , new Object[] {getBloxClassName()}, null);
		}
		else if (property.equals("applicationName")) {
			// Readable only: setProperty has no branch for "applicationName" and rejects it as an
			// invalid name.
			return contextName;
		}
		else if (property.equals("collectionName")) {
			return getCollectionName();
		}
		else if (property.equals("dataSourceName")) {
			return getDataSourceName();
		}
		else if (property.equals("userName")) {
			return getUserName();
		}
		else if (property.equals("password")) {
			return getPassword();
		}
		else {
			// Names are matched case-sensitively with equals; a null name throws
			// NullPointerException once the blox is initialized.
			throw SSExceptionHelper.createInvalidBloxPropertyNameException(-10209, getErrorTopic(), new Object[] {getBloxClassName(), property}, null);
		}
	}

	public void setInitialProperty(String property, String value)
			throws InvalidBloxPropertyNameException, InvalidBloxPropertyValueException,
			ServerBloxException {

		// Initial properties take the same path, so setting one before init fails with
		// not_initialized.
		setProperty(property, value);
	
	}

	public void setProperty(String property, String value)
			throws InvalidBloxPropertyNameException, InvalidBloxPropertyValueException,
			ServerBloxException {
		if (!isInitialized()) {
			throw SSExceptionHelper.createServerBloxException(-10211, "not_initialized" , new Object[] {getBloxClassName()}, null);
		}
		else if (property.equals("collectionName")) {
			setCollectionName(value);
		}
		else if (property.equals("dataSourceName")) {
			setDataSourceName(value);
		}
		else if (property.equals("userName")) {
			setUserName(value);
		}
		else if (property.equals("password")) {
			setPassword(value);
		}
		else if (property.equals("commentsOnBaseMember")) {
			// Boolean.valueOf yields true only for "true" in any letter case; any other value,
			// including null, sets false and raises no invalid-value error.
			setCommentsOnBaseMember(Boolean.valueOf(value).booleanValue());
		}
		else {
			// "commentsOnBaseMember" is accepted above, yet getProperty has no branch for it and
			// getBloxProperties does not list it.
			throw SSExceptionHelper.createInvalidBloxPropertyNameException(-10209, getErrorTopic(), new Object[] {getBloxClassName(), property}, null);
		}
	
	}

	protected void renderInternal(BloxRequest req, java.io.Writer out,
			String bloxSessionKey, String contextName, String selfURL)
			throws ServerBloxMissingResourceException, ServerBloxRenderException,
			InvalidParameterException, ServerBloxException,
			DataBloxCannotConnectException {

		// nothing to do here
	}

	protected CommentsHandler getCommentsHandler() {
		return handler;
	}

	protected HashMap getBloxProperties() {
		if (bloxProperties != null) {
			return bloxProperties;
		}
		// Each name maps to itself; "applicationName" and "commentsOnBaseMember" are absent even
		// though getProperty or setProperty accepts them.
		bloxProperties = new HashMap();
		bloxProperties.put("collectionName", "collectionName");
		bloxProperties.put("dataSourceName", "dataSourceName");
		bloxProperties.put("userName", "userName");
		bloxProperties.put("password", "password");
		return bloxProperties;

	}

	protected String getBloxClassName() {
		return "com.zalnenex.blox.CommentsBlox";
	}

	public boolean isVisible() {
		// Always false, which matches renderInternal writing nothing.
		return false;
	}

	public void setCollectionName(String n) {
		handler.setName(n);
	}

	public String getCollectionName() {
		return handler.getName();
	}

	public String getDataSourceName() {
		return handler.getDataSourceName();
	}

	public void setDataSourceName(String datasourceName) {
		handler.setDataSourceName(datasourceName);
	}

	public String getUserName() {
		return handler.getUserName();
	}

	public void setUserName(String userName) {
		handler.setUserName(userName);
	}

	public String getPassword() {
		return handler.getPassword();
	}

	public void setPassword(String password) {
		handler.setPassword(password);
	}

	public String[] getDimensions() throws CommentsBloxException {
		return handler.getDimensions();
	}

	public void setDimensions(String[] dims) throws CommentsBloxException {
		handler.setDimensions(dims);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////
	// Field Calculation calls
	public String[] getFieldNames() throws CommentsBloxException {
		return handler.getFieldNames();
	}

	public String getFieldDescription(String fieldName)
			throws CommentsBloxException {
		return handler.getFieldDescription(fieldName);
	}

	public void addField(String fieldName, String expr)
			throws CommentsBloxException {
		handler.addField(fieldName, expr);
	}

	public void deleteField(String fieldName) throws CommentsBloxException {
		handler.deleteField(fieldName);
		return;
	}

	// ////////////////////////////////////////////////////////////////
	// Management API calls
	public void create() throws CommentsBloxException {
		handler.create();
	}
	
	public void open() throws CommentsBloxException {
		handler.open();
	}

	public void close() throws CommentsBloxException {
		handler.close();
	}
	
	public void performCleanUp() throws CommentsBloxException {
		handler.performCleanUp();
	}

	public boolean isOpen() {
		return handler.isOpen();
	}
	
	public void delete() throws CommentsBloxException {
		handler.delete();
		return;
	}

	// ////////////////////////////////////////////////////////////////////
	// COMMENTSETS calls
	public boolean hasComments(String namedSetName)
			throws CommentsBloxException {
		// The name is wrapped as a named-set address; only the CommentSetAddress overload builds
		// cell addresses.
		return handler.hasComments(new CommentNamedSetAddress(namedSetName));
	}

	public CommentSet getCommentSet(String namedSetName)
			throws CommentsBloxException {
		return handler.getCommentSet(new CommentNamedSetAddress(
				namedSetName));
	}

	public static String[] getCollectionNames(String dataSourceName,
			String userName, String password) throws CommentsBloxException {
		// Static, so collection names can be listed without creating or initializing a blox.
		return CommentsHandler.getCollectionNames(dataSourceName, userName, password);
	}
	
	public String[] getNamedCommentSets() throws CommentsBloxException {
		return handler.getNamedCommentSets();
	}

	public void clearFields() throws CommentsBloxException {
		handler.clearFields();
		return;
	}

	public static boolean isProtectedField(String fieldName) {
		return CommentsCollection.isProtectedField(fieldName);
	}

	public void replaceDimensions(String[] newDimensions)
			throws CommentsBloxException {
		handler.replaceDimensions(newDimensions);
	}

	public CommentSet getCommentSet(CommentSetAddress address)
			throws CommentsBloxException {
		// A named address is rebuilt from its name alone; otherwise each dimension and its member
		// are copied into a cell address bound to this handler.
		if (address.isNamedAddress()) {
			return handler.getCommentSet(new CommentNamedSetAddress(
					address.getAddressName()));
		} else {
			CommentCellAddress addr = new CommentCellAddress(handler);
			String[] dims = address.getDimensions();
			for (int i = 0; i < dims.length; i++) {
				String member = null;
				try {
					String dim = dims[i];
					member = address.getDimensionMember(dim);
					// If this throws AddressElementAlreadySpecifiedException, the empty catch lets
					// the loop go on with the next dimension instead of failing the lookup.
					addr.setAddressElement(dim, member);
				} catch (AddressElementAlreadySpecifiedException e) {
				}
			}
			return handler.getCommentSet(addr);
		}
	}

	public void setCommentComparator(Comparator comparator) {
		handler.setCommentComparator(comparator);
	}

	public Comparator getCommentComparator() {
		return handler.getCommentComparator();
	}

	public void addCommentsListener(CommentsListener l) {
		handler.addCommentsListener(l);
	}

	public void removeCommentsListener(CommentsListener l) {
		handler.removeCommentsListener(l);
	}

	/**
	 * Builds member constraints per dimension; toMap hands out the live map, not a copy.
	 */
	public static class Query {
		Map dimensionMap = new HashMap();

		protected Map toMap() {
			return dimensionMap;
		}

		public void setDimensionConstraint(String dimension, String[] members) {
			// Null or empty members remove the dimension's constraint altogether, so
			// setDimensionConstraint("Year", new String[0]) drops Year from the query.
			if (members == null || members.length == 0) {
				dimensionMap.remove(dimension);
			} else {
				// Replaces any earlier set for the dimension; duplicate members collapse, so
				// {"Q1","Q1","Q2"} stores two entries.
				Set set = new HashSet();
				for (int i = 0; i < members.length; i++) {
					set.add(members[i]);
				}
				dimensionMap.put(dimension, set);
			}
		}

		public void addDimensionConstraint(String dimension, String member) {
			// Unlike setDimensionConstraint this adds to the existing set; the first call for a
			// dimension creates it.
			Set s = (Set) dimensionMap.get(dimension);
			if (s == null) {
				s = new HashSet();
				dimensionMap.put(dimension, s);
			}
			s.add(member);
		}
	}

	public CommentSetAddress[] getCellCommentsAddresses(Query b)
			throws CommentsBloxException {
		// With no query the handler receives null, not an empty map.
		Map map = null;
		if (b != null) {
			map = b.toMap();
		}
		return handler.getCellCommentsAddresses(map);
	}
	
	public void setCommentsOnBaseMember(boolean mode)
	{
		// Same setting that setProperty reaches through "commentsOnBaseMember".
		handler.setCommentsOnBaseMember(mode);
	}
	
	public boolean isCommentsOnBaseMember()
	{
		return handler.isCommentsOnBaseMember();
	}

}
