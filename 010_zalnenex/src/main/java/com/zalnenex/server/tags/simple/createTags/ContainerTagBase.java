package com.zalnenex.server.tags.simple.createTags;

/**
 * Base class for ContainerTag
 */
abstract class ContainerTagBase extends CreateBloxTagSupport 
{
}
