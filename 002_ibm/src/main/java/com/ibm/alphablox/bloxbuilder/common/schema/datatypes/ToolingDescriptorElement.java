package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the tooling-descriptor element.
 */
public interface ToolingDescriptorElement extends javax.xml.bind.Element, ToolingDescriptorType {
}
