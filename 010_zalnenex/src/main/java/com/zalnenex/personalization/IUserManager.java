/*
 * Contract for a user manager. It has a start, suspend, resume and stop lifecycle, finds users and
 * groups by name with optional caching, resolves the request's principal name, and sets case
 * sensitivity before start.
 */
package com.zalnenex.personalization;

import com.zalnenex.blox.BloxRequest;

import java.util.Properties;

public interface IUserManager {
	void start(Properties props) throws PEngineException;
    void suspend() throws PEngineException;
    void resume() throws PEngineException;
    void stop() throws PEngineException;
    IUser findUser(String name, boolean useCache) throws PEngineException;
    IGroup findGroup(String name, boolean useCache) throws PEngineException;
    String getPrincipleUserName(BloxRequest request) throws PEngineException;
    boolean hasExternalEditor();
    String[] getExternalProperties() throws PEngineException;
	void setCaseSensitiveUsers(boolean caseSensitive);
	void setCaseSensitiveGroups(boolean caseSensitive);
}
