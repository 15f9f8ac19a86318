/*
 * JSP tag that sets up a multidimensional query object of the class named by getQueryClass. In
 * doStartTagInternal it looks up the referenced data blox, sets the cube name and data blox on the
 * query, and registers a destroy listener for the query id. Nested AxisTag children then deliver
 * axes through addAxis and ids through addIds. In doEndTagInternal each collected id gets its own
 * listener on the same data blox, changed is called when the bean is new, and all attributes are
 * reset.
 */
package com.zalnenex.blox.logic.query.tags;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.blox.logic.BloxDestroyedListener;
import com.zalnenex.blox.logic.query.AxisImpl;

import java.util.ArrayList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class MDBQueryTag extends QueryTagSupport {

	private String dataBloxRef;
	private String cubeName;

	private ArrayList friendIds = new ArrayList();

	/**
	 * Clears the inherited id as well as this tag's own fields, then lets the superclass clear its
	 * state.
	 */
	protected void resetAttributes() {
		super.id = null;
		dataBloxRef = null;
		cubeName = null;
		friendIds.clear();
		super.resetAttributes();
	}

	public Class getQueryClass() {
		return com.zalnenex.blox.logic.query.MDBQueryBloxImpl.class;
	}

	public int doStartTagInternal() throws JspException {

		super.doStartTagInternal();

		// When the query bean is not new, the body is skipped, so no AxisTag children run to
		// replace its axes.
		if (!isNewBean())
			return Tag.SKIP_BODY;

		// If a data blox is referenced, look it up and attach it to the query

		if (getDataBloxRef() != null) {
			DataBlox dataBlox = (DataBlox) bloxContext.getBlox(getDataBloxRef());
			if (dataBlox == null) {
				throw new InvalidBloxAttributeException(-14512, new Object[]{getDataBloxRef()});
			}


			// The cube name is applied only inside this branch, so it is ignored when no data blox
			// reference is given.
			if (getCubeName() != null)
				getQueryObj().setCubeName(getCubeName());

			getQueryObj().setDataBlox(dataBlox);
			// The listener is tied to the data blox and this query's id; without an id there is no
			// session attribute for it to remove.
			if (getId() != null)
				bloxContext.addBloxContextEventListener(new BloxDestroyedListener(pageContext.getSession(),
					dataBlox, getId()));
		}

		return Tag.EVAL_PAGE;
	}

	public int doEndTagInternal() throws JspException {
		try {
			DataBlox dataBlox = (DataBlox) getQueryObj().getDataBlox();
			if (dataBlox != null) {
				// Listeners for friend ids use the blox session, while the one for the query id
				// uses the HTTP session.
				for (int i = 0; i < friendIds.size(); i++) {
					String id = (String) friendIds.get(i);
					bloxContext.addBloxContextEventListener(new BloxDestroyedListener(bloxRequest.getBloxSession(),
						dataBlox, id));
				}
			}
			// Only a newly created query is told it changed; any exception from changed is passed
			// to throwException.
			if (isNewBean()) {
				try {
					getQueryObj().changed();
				} catch (Exception e) {
					throwException(e);
				}
			}
			return super.doEndTagInternal();
		} finally {
			resetAttributes();
		}
	}

	public String getDataBloxRef() {
		return dataBloxRef;
	}

	public void setDataBloxRef(String dataBloxRef) {
		this.dataBloxRef = dataBloxRef;
	}

	public String getCubeName() {
		return cubeName;
	}

	public void setCubeName(String cubeName) {
		this.cubeName = cubeName;
	}

	/**
	 * Matches the type case-sensitively: "rows" sets the row axis, "columns" the column axis,
	 * "pages" the other axis, and any other value throws -14500.
	 */
	protected void addAxis(AxisImpl aa)
	{
		if (aa.getType().equals("rows")) {
			getQueryObj().setRowAxis(aa);
		} else if (aa.getType().equals("columns")) {
			getQueryObj().setColumnAxis(aa);
		} else if (aa.getType().equals("pages")) {
			getQueryObj().setOtherAxis(aa);
		} else
			throw new InvalidArgumentException(-14500);
	}

	protected void addIds(String[] ids) {
		if ( ids != null ) {
			for ( int i = 0 ; i < ids.length; i++ ) {
				friendIds.add(ids[i]);
			}
		}
	}
}
