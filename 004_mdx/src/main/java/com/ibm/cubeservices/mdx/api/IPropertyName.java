package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

/**
 * Title:        IPropertyName Description:  PropertyName represents the name of a level property
 */
public interface IPropertyName extends IdentityObject {
    /**
     * @return The Hierarchy to which the property is attached
     * @throws MDXException Any problems generated
     */
    IHierarchy getHierarchy() throws MDXException;

    /**
     * @return The Level to which the property is attached
     * @throws MDXException Any problems generated
     */
    ILevel getLevel() throws MDXException;

    /**
     * @return The property name
     * @throws MDXException Any problems generated
     */
    String getName() throws MDXException;
}
