package com.zalnenex.server;

/**
 * An interface for control objects to report which commands and topic changes they support.
 */
public interface IControlInfo
{

    /**
     * Called to determine if a command is supported
     * @param command one of the IControl commands.
     * @return true if it's "supported"
     */
    public boolean isCommandSupported(int command);

    /**
     * Called to determine if the topic can be added or removed
     * @param topic which is either the primary or a topic listed from {@see IControl.getTopics()}
     * @return true if this can be added or removed
     */
    public boolean canAddOrRemoveTopic(String topic);

}
