package com.zalnenex.server.tags.simple.createTags;

/**
 * Base class for BookmarksTag
 */
abstract class BookmarksTagBase extends CreateBloxTagSupport 
{
}
