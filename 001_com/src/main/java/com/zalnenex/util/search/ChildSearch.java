/*
 * An abstract MemberSearch subtype that declares no members of its own.
 */
package com.zalnenex.util.search;

public abstract class ChildSearch extends MemberSearch{
	
}
