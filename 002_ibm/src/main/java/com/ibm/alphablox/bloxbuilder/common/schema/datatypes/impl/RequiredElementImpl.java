package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.RequiredElement;

/**
 * The required element: whether a property must be set.
 */
public class RequiredElementImpl
    extends TextElementImpl
    implements RequiredElement
{

    public RequiredElementImpl() {
    }

    /**
     * Stores the text in the inherited _Value field; the no-argument constructor does not assign
     * it.
     */
    public RequiredElementImpl(String value) {
        _Value = value;
    }

    public String ____jaxb_ri____getLocalName() {
        return "required";
    }

    public Class getPrimaryInterface() {
        return (RequiredElement.class);
    }

}
