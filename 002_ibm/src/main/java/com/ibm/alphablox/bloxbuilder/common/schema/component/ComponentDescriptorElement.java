package com.ibm.alphablox.bloxbuilder.common.schema.component;

/**
 * Java content interface of the component-descriptor element.
 */
public interface ComponentDescriptorElement extends javax.xml.bind.Element, ComponentDescriptorType {
}
