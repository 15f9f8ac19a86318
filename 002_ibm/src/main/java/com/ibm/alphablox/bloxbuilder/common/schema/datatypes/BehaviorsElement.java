package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

/**
 * Java content interface of the behaviors element.
 */
public interface BehaviorsElement extends javax.xml.bind.Element, BehaviorsType {
}
