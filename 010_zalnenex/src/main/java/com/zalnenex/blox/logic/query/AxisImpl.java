/*
 * Holds one query axis as an ordered list of chunks, each a tuple list or cross join, and stacks
 * their rows into one table. The first chunk with dimensions sets the axis dimensions, and each
 * later non-empty chunk must match them. Change notices go up to the owning query unless the axis
 * is mutable.
 */
package com.zalnenex.blox.logic.query;

import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.InvalidBloxStateException;

import java.util.Arrays;
import java.util.Vector;

public class AxisImpl
    implements TupleProducer, IQueryChange, Axis
{
	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		// A null type throws NullPointerException from equals; any other string outside ROW,
		// COLUMN and PAGE is rejected.
		if (!type.equals(Axis.ROW) && !type.equals(Axis.COLUMN)
		    && !type.equals(Axis.PAGE))
			throw new InvalidArgumentException(-14500);
		this.type = type;
	}

	public void addTuples(TupleList tupleList)
	{
		// The chunk is added before the check and taken out again if the dimensions mismatch.
		chunks.add(tupleList);
		// The parent link is set only after the check passes, so a rejected chunk never gets this
		// axis as parent.
		try { testDimensions(); } catch (RuntimeException e) { chunks.remove(chunks.size() - 1); throw e; }
		((TupleListImpl)tupleList).setParent(this);
	}

	public void addTuples(CrossJoin crossJoin)
	{
		chunks.add(crossJoin);
		try { testDimensions(); } catch (RuntimeException e) { chunks.remove(chunks.size() - 1); throw e; }
		((CrossJoinImpl)crossJoin).setParent(this);
	}

	public void remove(TupleList tupleList)
	{
		_remove((TupleListImpl) tupleList);
	}

	public void remove(CrossJoin crossJoin)
	{
		_remove((CrossJoinImpl) crossJoin);
	}

	private void _remove(TupleProducer c)
	{
		// Vector.remove drops the first equal entry; an unknown chunk leaves the list unchanged.
		chunks.remove(c);
	}

	/**
	 * Checks every non-empty chunk against the first non-empty one with Arrays.equals, so order
	 * matters: [Year, Market] and [Market, Year] fail.
	 */
	private void testDimensions()
	{
		if (chunks.size() < 2)
			return;
		TupleProducer producer = getFirstNonEmptyTuple();
		if (producer == null)
			return;
		String[] dims = producer.getDimensions();
		for (int i = 0; i < chunks.size(); i++)
		{
			producer = (TupleProducer) chunks.elementAt(i);
			if (!isEmptyTuple(producer))
			{
				if (!Arrays.equals(dims, producer.getDimensions()))
					throw new InvalidArgumentException(-14501);
			}
		}
	}

	private TupleProducer getFirstNonEmptyTuple()
	{
		TupleProducer producer;
		for (int i = 0; i < chunks.size(); i++)
		{
			producer = (TupleProducer) chunks.elementAt(i);
			if (!isEmptyTuple(producer))
			{
				return producer;
			}
		}
		return null;
	}

	public String[] getDimensions()
	{
		Vector v = new Vector();
		TupleProducer producer = getFirstNonEmptyTuple();
		if (producer != null)
		{
			String[] dims = producer.getDimensions();
			if (dims != null)
				for (int j = 0; j < dims.length; j++)
					v.add(dims[j]);
		}
		return (String[]) v.toArray(new String[v.size()]);
	}

	public String[][] getTuples()
	{
		String[] dims = getDimensions();
		if (chunks.size() == 0 || dims.length == 0)
		{
			return new String[0][0];
		}
		// Rows are counted by size(), which calls getTuples on each chunk again; the copy below
		// assumes each chunk returns the same row count both times.
		String[][] rtn = new String[this.size()][dims.length];
		int offset = 0;
		for (int i = 0; i < chunks.size(); i++)
		{
			TupleProducer producer = (TupleProducer) chunks.elementAt(i);
			String[][] localTuples = producer.getTuples();
			// A chunk returning null here contributes no rows, and size() skips it too.
			if (localTuples == null)
				continue;
			// Copies row references in chunk order, e.g. chunks of 2 and 3 rows fill rtn[0..1]
			// then rtn[2..4].
			System.arraycopy(localTuples, 0, rtn, offset, localTuples.length);
			offset += localTuples.length;
		}
		return rtn;
	}

	private void dump()
	{
		String[][] tt;
		if (chunks.size() == 0)
		{
			for (int i = 0; i < chunks.size(); i++)
			{
				TupleProducer producer = (TupleProducer) chunks.elementAt(i);
				tt = producer.getTuples();
				for (int j = 0; j < tt.length; j++)
				{
					String[] subtt = tt[j];
					for (int k = 0; k < subtt.length; k++)
					{

						String s = subtt[k];
						System.out.println("s [" + j + "][" + k + "] = " + s);
					}
				}
			}
		}
	}

	void setParent(MDBQueryBloxImpl parent)
	{
		this.parent = parent;
	}

	/**
	 * Counts rows by asking every chunk for its tuples, so a cross join rebuilds its product on
	 * each call.
	 */
	public int size()
	{
		int sz = 0;
		for (int i = 0; i < chunks.size(); i++)
		{
			TupleProducer producer = (TupleProducer) chunks.elementAt(i);
			String[][] t = producer.getTuples();
			if (t != null)
				sz += t.length;
		}
		return sz;
	}

	public IQueryChange getParent()
	{
		return parent;
	}

	public void changed() throws Exception
	{
		// Mutable axes are the ones the query rebuilds from result sets; a change notice on one is
		// refused.
		if (isMutable())
			throw new InvalidBloxStateException(-14502);
		if (parent != null)
			parent.changed();
	}

	public void setQueryFragment(String qry)
	{
		queryFragment = qry;
	}
	public String getQueryFragment()
	{
		return queryFragment;
	}

	public boolean isMutable()
	{
		return mutable;
	}

	public void setMutable(boolean b)
	{
		mutable = b;
	}

	/**
	 * A chunk counts as empty when it is null or has null or zero-length dimensions, whatever its
	 * tuples.
	 */
	private boolean isEmptyTuple(TupleProducer producer)
	{
		if (producer == null || producer.getDimensions() == null ||
		producer.getDimensions().length == 0)
			return true;
		return false;
	}

	private Vector chunks = new Vector(); // chunks of TupleList and
	// CrossJoin objects
	private String type;
	private MDBQueryBloxImpl parent;
	private boolean mutable;
	private String queryFragment;
}
