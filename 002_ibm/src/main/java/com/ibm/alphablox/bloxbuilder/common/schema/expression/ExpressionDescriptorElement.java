package com.ibm.alphablox.bloxbuilder.common.schema.expression;

/**
 * Java content interface of the expression-descriptor element.
 */
public interface ExpressionDescriptorElement extends javax.xml.bind.Element, ExpressionDescriptorType {
}
