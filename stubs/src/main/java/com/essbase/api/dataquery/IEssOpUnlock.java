// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): an unlock operation.
package com.essbase.api.dataquery;

public interface IEssOpUnlock extends IEssOperation {
}
