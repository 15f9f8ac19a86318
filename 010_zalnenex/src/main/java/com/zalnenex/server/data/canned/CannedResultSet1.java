/*
 * Fills the canned result set with random cells: roughly 80% numbers, 15% missing markers and 5%
 * no-access markers.
 */
package com.zalnenex.server.data.canned;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.IDataSort;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.utils.MissingValue;
import com.zalnenex.server.data.utils.NoAccessValue;

public class CannedResultSet1 extends CannedResultSet
{

  public CannedResultSet1(IMDMetaData metaData, IMDBOptions options, IDataSort cDs, IDataSort rDs)
  {
    mdMetaData = metaData;
    mdbOptions = options;

    setDataSorts(cDs, rDs);

    // fill result set info, create and exec. an mdquery

    init();
  }

  protected Object generateValue()
  {
    // rand above .95 gives no access, and rand above .8 up to .95 gives missing. The number comes
    // from a second draw, scaled to [-200000, 200000).
    double rand = Math.random();
    if (rand > .95)
    {
      return new NoAccessValue();
    }
    else if (rand > .8)
    {
      return new MissingValue();
    }
    else
    {
      return new Double((Math.random() - .5) * 400000);
    }
  }
}
