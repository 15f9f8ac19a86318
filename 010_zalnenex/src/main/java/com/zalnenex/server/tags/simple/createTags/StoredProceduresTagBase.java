/*
 * An empty base class that adds no members to CreateBloxTagSupport.
 */
package com.zalnenex.server.tags.simple.createTags;

abstract class StoredProceduresTagBase extends CreateBloxTagSupport {

}
