package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the palette-icon element.
 */
public interface PaletteIconElement extends javax.xml.bind.Element, I18NString {
}
