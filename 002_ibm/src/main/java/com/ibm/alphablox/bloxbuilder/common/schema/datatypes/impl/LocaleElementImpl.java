package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.LocaleElement;

/**
 * The locale element: a locale name.
 */
public class LocaleElementImpl
    extends TextElementImpl
    implements LocaleElement
{

    public LocaleElementImpl() {
    }

    /**
     * Stores value in the inherited _Value field as given, with no check for null or format.
     */
    public LocaleElementImpl(String value) {
        _Value = value;
    }

    public String ____jaxb_ri____getLocalName() {
        return "locale";
    }

    public Class getPrimaryInterface() {
        return (LocaleElement.class);
    }

}
