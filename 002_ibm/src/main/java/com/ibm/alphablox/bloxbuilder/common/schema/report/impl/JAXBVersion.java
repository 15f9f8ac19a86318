package com.ibm.alphablox.bloxbuilder.common.schema.report.impl;

/**
 * Version of the binding runtime that the classes of this package are generated for; every
 * package of one JAXBContext must carry the same version.
 */
public class JAXBVersion {

    /**
     * Must equal the version strings of the expression and query impl packages, since they share
     * one context.
     */
    public final static String version = "1.0.6";

}
