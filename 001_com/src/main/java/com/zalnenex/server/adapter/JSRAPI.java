package com.zalnenex.server.adapter;

/**
 * Stub class.
 */
public class JSRAPI {
}
