/*
 * Owns the three axes of a multidimensional query and keeps a data blox in step with them. A
 * change anywhere in the axis tree ends in changed(), which builds query text with a generator
 * chosen from the blox's database product name and sends it only when it differs from the last
 * text sent. When the blox reports new data, mutable axes are replaced by axes built from the
 * result set.
 */
package com.zalnenex.blox.logic.query;

import com.zalnenex.blox.IDataBlox;
import com.zalnenex.blox.InvalidBloxStateException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.DataChangedEvent;
import com.zalnenex.blox.data.DataChangedEventListener;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.data.mdb.Tuple;
import com.zalnenex.blox.data.mdb.TupleMember;
import com.zalnenex.server.data.essbase.AbstractEssbaseConnection;
import com.zalnenex.util.Message;

import java.util.Vector;

public class MDBQueryBloxImpl
    implements IQueryChange, MDBQueryBlox
{
	public MDBQueryBloxImpl()
	{
	}
	public boolean isClearResultOnError()
	{
		return clearResultOnError;
	}
	public void setClearResultOnError(boolean clearResultOnError)
	{
		this.clearResultOnError = clearResultOnError;
	}
	public boolean isIgnoreErrors()
	{
		return ignoreErrors;
	}
	public void setIgnoreErrors(boolean ignoreErrors)
	{
		this.ignoreErrors = ignoreErrors;
	}
	public String getCubeName()
	{
		return cubeName;
	}
	public void setCubeName(String cubeName)
	{
		this.cubeName = cubeName;
	}
	public void setDataBlox(IDataBlox dataBlox)
	{
		this.dataBlox = dataBlox;
		// Each call registers one more handler on the given blox.
		dataBlox.addDataChangedEventListener(new DataChangeHandler());
	}

	public Axis getRowAxis()
	{
		return axes[ROW];
	}

	public void setRowAxis(Axis axis)
	{
		((AxisImpl)axis).setParent(this);
		// The parent is set first so the axis reports changes here; the slot also fixes the axis
		// type.
		axis.setType(Axis.ROW);
		axes[ROW] = (AxisImpl) axis;
	}

	public Axis getOtherAxis()
	{
		return axes[OTHER];
	}

	public void setOtherAxis(Axis axis)
	{
		((AxisImpl)axis).setParent(this);
		axis.setType(Axis.PAGE);
		axes[OTHER] = (AxisImpl) axis;
	}

	public Axis getColumnAxis()
	{
		return axes[COLUMN];
	}

	public void setColumnAxis(Axis axis)
	{
		((AxisImpl)axis).setParent(this);
		axis.setType(Axis.COLUMN);
		axes[COLUMN] = (AxisImpl) axis;
	}

	private IQueryGenerator getQueryGenerator(IDataBlox blox) throws Exception
	{
		// Any product not recognized as Essbase gets the MSOLAP generator.
		if (isEssbase(blox))
		{
			EssbaseQueryGenerator q = new EssbaseQueryGenerator();
			q.init(this);
			return q;
		}
		MSOLAPQueryGenerator q = new MSOLAPQueryGenerator();
		q.init (this);
		return q;
	}

	public String generateQuery() throws Exception
	{
		if (dataBlox == null)
			throw new InvalidBloxStateException(-14504);
		return generateQuery(dataBlox);
	}

	public String generateQuery(IDataBlox blox) throws Exception
	{
		IQueryGenerator qg;
		qg = getQueryGenerator (blox);
		return qg.generateQuery();
	}

	private static boolean isEssbase(IDataBlox blox) throws Exception
	{
		String dbn = blox.getMetaData().getDatabaseProductName();
		return AbstractEssbaseConnection.isEssbaseDatabaseProduct(dbn);
	}

	private static boolean isMSOLAP(IDataBlox blox) throws Exception
	{
		String dbn = blox.getMetaData().getDatabaseProductName();
		return dbn != null && dbn.indexOf("MSOLAP") >= 0;
	}

	public IDataBlox getDataBlox()
	{
		return dataBlox;
	}

	private static AxisImpl axisFromResult(IDataBlox blox,
	com.zalnenex.blox.data.mdb.Axis ax) throws Exception
	{
		AxisImpl axisImpl = new AxisImpl();
		TupleListImpl listImpl = new TupleListImpl();
		String[] dims = new String[ax.getDimensions().length];
		for (int i = 0; i < dims.length; i++)
			dims[i] = ax.getDimensions()[i].getUniqueName();
		listImpl.setDimensions(dims);
		// The rebuilt axis holds a single tuple list carrying all the result axis tuples, its
		// dimensions named by unique name.
		listImpl.setListFromNames(dims, makeAxisTuples(ax,blox));
		axisImpl.addTuples(listImpl);
		return axisImpl;
	}

	private static String[][] makeAxisTuples(com.zalnenex.blox.data.mdb.Axis ax,
	IDataBlox blox) throws Exception
	{
		Vector v = new Vector(ax.getTupleCount());
		for (int i = 0; i < ax.getTupleCount(); i++)
		{
			// Each row has one slot per axis dimension; slots past the tuple's member count stay
			// null.
			String[] str = new String[ax.getDimensionCount()];
			Tuple tuple = ax.getTuple(i);
			for (int j = 0; j < tuple.getMemberCount(); j++)
			{
				str[j] = getCorrectMemberName(tuple.getMember(j), blox);
			}
			v.addElement(str);
		}
		return (String[][]) v.toArray(new String[v.size()][ax.getDimensionCount()]);
	}

	private static String getCorrectMemberName(TupleMember member,
	IDataBlox blox) throws Exception
	{
		// Essbase members are named by display name, others by unique name.
		if (isEssbase(blox))
			return member.getDisplayName();
		return member.getUniqueName();
	}

	/**
	 * Indexed by ROW, COLUMN and OTHER; every slot starts with an empty axis.
	 */
	private AxisImpl[] axes =
	{ new AxisImpl(), new AxisImpl(), new AxisImpl() };

	public IQueryChange getParent()
	{
		return null; // query has no parent...
	}
	public void changed() throws Exception
	{
		if (dataBlox == null)
			return;
		try
		{
			String qry = generateQuery();
			// Identical text skips the update, so notices with no net change don't reset the
			// blox's query.
			if (qry.equals(oldqry))
				return;
			oldqry = qry;
			dataBlox.setQuery(qry);
			new Message(Message.DEBUG, "MDBQueryBloxImpl", "Setting query to [" + qry +"]").send();
			dataBlox.updateResultSet();
		}
		catch (Exception e)
		{
			// clearResultOnError defaults to true, so a failed update normally empties the result
			// set; a failure while clearing is dropped so the original exception is the one
			// rethrown.
			if (clearResultOnError)
			{
				try {
					dataBlox.clearResultSet();
				}
				catch (ServerBloxException e2) {
					// Ignore it
				}
			}
			// With ignoreErrors set, errors end here and the result set stays as it is or cleared
			// as above.
			if (!ignoreErrors)
				throw e;
		}
	}
	class DataChangeHandler
	    implements DataChangedEventListener
	{
		public void dataChanged(DataChangedEvent e)
		{
			// rebuild mutable axes from the new result set
			if (e.getType() == DataChangedEvent.TYPE_DATA_CHANGED)
			{
				for (int i = 0; i < axes.length; i++)
				{
					if (axes[i] != null && axes[i].isMutable())
					{
						try
						{
							// The type string, e.g. "rows" for the row axis, names the result set
							// axis to rebuild from.
							String axisName = axes[i].getType();
							com.zalnenex.blox.data.mdb.Axis ax =
							    ((MDBResultSet)getDataBlox().getRawResultSet()).getAxis(axisName);
							// axisFromResult sets no type or parent, so both are restored below
							// along with the mutable flag.
							axes[i] = axisFromResult(getDataBlox(), ax);
							axes[i].setMutable(true);
							axes[i].setType(axisName);
							axes[i].setParent(MDBQueryBloxImpl.this);
						}
						catch (Exception ex)
						{
							new Message(Message.ERROR, "MDBQueryBloxImpl", ex).send();
							// The throw ends the loop, so axes after a failing one keep their old
							// tuples.
							throw new InvalidBloxStateException(-14505);
						}
					}
				}
			}
		}
	}

	static final private int ROW = 0;
	static final private int COLUMN = 1;
	static final private int OTHER = 2;

	private IDataBlox dataBlox;
	private String cubeName;
	private String oldqry;
	private boolean ignoreErrors = false;
	private boolean clearResultOnError = true;
}
