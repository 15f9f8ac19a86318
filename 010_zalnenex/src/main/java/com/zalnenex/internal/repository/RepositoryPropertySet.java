/*
 * Repository property set that adds no members to the inherited GUI property set.
 */
package com.zalnenex.internal.repository;

import com.zalnenex.internal.common.AbstractGUIBrixPropertySet;

public class RepositoryPropertySet extends AbstractGUIBrixPropertySet {

}
