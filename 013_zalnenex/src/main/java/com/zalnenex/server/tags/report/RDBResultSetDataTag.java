package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.RDBResultSetDataBlox;

import javax.servlet.jsp.tagext.Tag;

/**
 * @business RDBResultSetData class
 * @helper com.zalnenex.blox.helper.RDBResultSetDataBloxHelper
 * @tag RDBResultSetData
 * @inherits com.zalnenex.server.tags.report.AbstractTag
 */
public class RDBResultSetDataTag extends AbstractTag {

	private RDBResultSetDataBlox data = new RDBResultSetDataBlox();
	private String bloxRef = null;

	public RDBResultSetDataTag() {
	}

	protected void resetAttributes() {
		// bloxRef is cleared with the blox so a reused tag does not rebind to the last reference.
		bloxRef = null;
		data = new RDBResultSetDataBlox();
		super.resetAttributes();
	}

	/**
	 * @business type of RDBResultSetData instance
	 * @treatAsType com.zalnenex.blox.RDBResultSetDataBlox
	 */
	public static String getTypeForIdScriptVar() {
		if (rdbResultSetDataBloxClass == null) {
			rdbResultSetDataBloxClass = classForName("com.zalnenex.blox.RDBResultSetDataBlox");
		}
		return rdbResultSetDataBloxClass.getName();
	}

	public AbstractReportBlox getBlox() {
		return data;
	}

	public int doStartTagInternal()
		throws Exception
	{
		data = (RDBResultSetDataBlox) putBloxInContext(data);
		return super.doStartTagInternal();
	}

	/**
	 * @business Sets the blox reference, which is usually a reference to the DataBlox object.
	 * This reference to the DataBlox object enables you to bind the drill-through reports to
	 * the parent report data.
	 */
	public void setBloxRef(String ref) {
		this.bloxRef = ref;
	}

	public String getBloxRef() {
		return bloxRef;
	}

	/**
	 * @business Column coordinate of the column for which you want to retrieve the
	 * RDBResultSet object.
	 */
	public void setColumnCoordinate(int column) {
		data.setColumnCoordinate(column);
	}

	public void setColumnCoordinate(String column) {
		// A non-numeric string throws NumberFormatException.
		data.setColumnCoordinate(Integer.parseInt(column));
	}

	public int getColumnCoordinate() {
		return data.getColumnCoordinate();
	}

	/**
	 * @business Row coordinate of the report for which you want to retrieve the RDBResultSet object.
	 */
	public void setRowCoordinate(String row) {
		// A non-numeric string throws NumberFormatException.
		data.setRowCoordinate(Integer.parseInt(row));
	}

	public void setRowCoordinate(int row) {
		data.setRowCoordinate(row);
	}

	public int getRowCoordinate() {
		return data.getRowCoordinate();
	}

	/**
	 * @business The report name used for drilling through to the database.
	 */
	public void setDrillThroughReportName(String reportName) {
		data.setDrillThroughReportName(reportName);
	}

	public String getDrillThroughReportName() {
		return data.getDrillThroughReportName();
	}

	/*
		If no result set is bound yet and a bloxRef is given, looks the referenced blox up in the
		current BloxContext (falling back to the page attributes) and binds its DataBlox, or the
		DataBlox of a referenced DataViewBlox, to this data. The data is then handed to an
		enclosing report tag.
	*/

	public int doEndTagInternal()
		throws Exception
	{
		// Binding is skipped once a result set exists, so an explicit result set wins over
		// bloxRef.
		if (data.getRDBResultSet() == null) {
			if (bloxRef != null) {
				Object obj = BloxContextFactory.getBloxContext(pageContext.getRequest(), pageContext.getResponse()).getBlox(bloxRef);
				if (obj == null)
					obj = pageContext.getAttribute(bloxRef);

				DataBlox parentData = null;

				// A DataBlox is used as is and a DataViewBlox supplies its own DataBlox; for any
				// other object, or none, parentData stays null and null is set.
				if (obj instanceof DataBlox)
					parentData = (DataBlox) obj;

				else if (obj instanceof DataViewBlox)
					parentData = ((DataViewBlox) obj).getDataBlox();

				data.setDataBlox(parentData);
				data.getRDBResultSet();
			}
		}

		Tag parent = getParent();
		// The data is handed on whether or not binding took place, but only to a direct ReportTag
		// parent.
		if (parent instanceof ReportTag)
			((ReportTag) parent).setInput(data);

		return Tag.EVAL_PAGE;
	}

	static Class classForName(String name)
	{
		Class clz = null;
		try {
			clz = Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
		return clz;
	}

	static Class rdbResultSetDataBloxClass;
}
