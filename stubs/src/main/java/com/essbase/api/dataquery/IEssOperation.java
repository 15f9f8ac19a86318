// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): an operation on a cube view.
package com.essbase.api.dataquery;

public interface IEssOperation {
}
