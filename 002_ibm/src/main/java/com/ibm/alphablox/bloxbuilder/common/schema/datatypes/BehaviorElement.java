package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the behavior element.
 */
public interface BehaviorElement extends javax.xml.bind.Element, BehaviorType {
}
