package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

import java.util.Comparator;

/**
 * Title:        IdentityComparator Description:  This provides ordering to IdentityObject objects
 */

public class IdentityComparator implements Comparator {
  /**
   * Orders identity objects by name using String.compareTo, so the ordering is case-sensitive.
   */
  public int compare(Object o1, Object o2) {
    try {
      return ((IdentityObject)o1).getName().compareTo(((IdentityObject)o2).getName());
    } catch (MDXException e) {
      // If either name cannot be read, the two objects count as equal. Sorting then goes on
      // instead of failing.
      return 0;
    }
  }
}
