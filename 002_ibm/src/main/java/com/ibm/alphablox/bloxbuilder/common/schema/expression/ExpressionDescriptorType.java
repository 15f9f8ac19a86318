package com.ibm.alphablox.bloxbuilder.common.schema.expression;

/**
 * Java content interface of the ExpressionDescriptorType complex type.
 */
public interface ExpressionDescriptorType {

    /**
     * classname is carried as an XML attribute. The other three properties are child elements in
     * no namespace.
     */
    String getClassname();

    void setClassname(String value);

    com.ibm.alphablox.bloxbuilder.common.schema.datatypes.InputValuesType getInputValues();

    void setInputValues(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.InputValuesType value);

    com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ToolingDescriptorType getToolingDescriptor();

    void setToolingDescriptor(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ToolingDescriptorType value);

    com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ArgumentListType getArgumentList();

    void setArgumentList(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ArgumentListType value);
}
