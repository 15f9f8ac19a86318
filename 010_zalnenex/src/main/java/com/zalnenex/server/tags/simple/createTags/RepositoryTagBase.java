/*
 * An empty base for RepositoryTag that adds nothing to CreateBloxTagSupport.
 */
package com.zalnenex.server.tags.simple.createTags;

abstract class RepositoryTagBase extends CreateBloxTagSupport {
}
