package com.ibm.alphablox.bloxbuilder.common.schema.behavior;

/**
 * Java content interface of the behavior-descriptor element.
 */
public interface BehaviorDescriptorElement extends javax.xml.bind.Element, BehaviorDescriptorType {
}
