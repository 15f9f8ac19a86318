package com.zalnenex.server.tags.simple.createTags;

/**
 * This class extends CreateBloxTagSupport.  It is extended by the MemberFilterTag class.
 */
public abstract class MemberFilterTagBase extends CreateBloxTagSupport {}
