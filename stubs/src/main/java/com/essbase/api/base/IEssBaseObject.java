// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): the base of its objects.
package com.essbase.api.base;

public interface IEssBaseObject {
}
