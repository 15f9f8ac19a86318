package com.zalnenex.server.tags.simple.createTags;

/**
 * Base class for AdminTag
 */
abstract class AdminTagBase extends CreateBloxTagSupport 
{
}
