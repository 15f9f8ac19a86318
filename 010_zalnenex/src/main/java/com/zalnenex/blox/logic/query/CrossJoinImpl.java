/*
 * Combines child tuple lists and cross joins, in insertion order, into the Cartesian product of
 * their tuples, with dimensions concatenated in that order. Each child gets this node as parent,
 * so changed() climbs through nested joins to the owning axis.
 */
package com.zalnenex.blox.logic.query;

import java.util.Vector;

public class CrossJoinImpl
    implements TupleProducer, IQueryChange, CrossJoin
{

	public IQueryChange getParent()
	{
		return parent;
	}
	public void addTuples(CrossJoin crossJoin)
	{
		((CrossJoinImpl) crossJoin).setParent(this);
		// No dimension check is done here, unlike AxisImpl.addTuples.
		lists.add(crossJoin);
	}

	public void addTuples(TupleList tupleList)
	{
		((TupleListImpl) tupleList).setParent(this);
		lists.add(tupleList);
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
		lists.remove(c);
	}

	public String[] getDimensions()
	{
		Vector v = new Vector();
		for (int i = 0; i < lists.size(); i++)
		{
			TupleProducer producer = (TupleProducer) lists.elementAt(i);
			String[] dims = producer.getDimensions();
			if (dims != null)
				for (int j = 0; j < dims.length; j++)
					v.add(dims[j]);
		}
		return (String[]) v.toArray(new String[v.size()]);
	}

	public String[][] getTuples()
	{
		String[][] rtn = null;
		TupleProducer producer;
		// No children yields null, which AxisImpl skips when counting and copying rows.
		if (lists.size() == 0)
			return rtn;
		if (lists.size() == 1)
		{
			producer = (TupleProducer) lists.elementAt(0);
			return producer.getTuples();
		}
		producer = (TupleProducer) lists.elementAt(0);
		String[][] tt = producer.getTuples();
		// Folds left to right: children A, B, C give (A x B) x C.
		for (int i = 1; i < lists.size(); i++)
			tt = xJoin(tt, (TupleProducer) lists.elementAt(i));
		return tt;
	}

	void setParent(AxisImpl parent)
	{
		this.parent = parent;
	}
	void setParent(CrossJoinImpl parent)
	{
		this.parent = parent;
	}

	private String[][] xJoin(String[][] tt, TupleProducer producer)
	{
		String[][] pt = producer.getTuples();
		// An empty side acts as neutral, so joining with an empty list returns the other side
		// unchanged.
		if (pt.length == 0 && tt.length == 0)
			return new String[0][];
		if (pt.length == 0)
			return tt;
		if (tt.length == 0)
			return pt;
		int width = tt[0].length + pt[0].length;
		// Each tt row is paired with every pt row: 2 rows of width 1 and 3 rows of width 2 give 6
		// rows of width 3, ordered (t0,p0),(t0,p1),(t0,p2),(t1,p0) and so on.
		String[][] rtn = new String[tt.length * pt.length][width];
		int i = 0;
		for (int j = 0; j < tt.length; j++)
		{
			String[] subtt = tt[j];
			for (int k = 0; k < pt.length; k++)
			{
				String[] subpt = pt[k];
				rtn[i] = new String[width];
				System.arraycopy(subtt, 0, rtn[i], 0, subtt.length);
				System.arraycopy(subpt, 0, rtn[i], subtt.length, subpt.length);
				i++;
			}
		}
		return rtn;
	}
	public void changed() throws Exception
	{
		if (parent != null)
			parent.changed();
	}
	private Vector lists = new Vector();
	private IQueryChange parent;
}
