/*
 * Lets cube metadata objects match the leading parts of a qualified name against their parent
 * objects.
 */
package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

public interface ICubeSymbol
{
  /**
   * Implementations read symbols[0..count-1], right to left; a count of 0 always matches.
   */
  public boolean matchParentSymbols(String[] symbols, int count) throws MDXException;
  public String getUniqueName() throws MDXException;

}
