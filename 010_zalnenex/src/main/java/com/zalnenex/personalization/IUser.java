/*
 * Contract for a personalization user. It covers profile getters, password authentication, group
 * authorization, role checks against a request, property subsets and refresh. AbstractUser
 * supplies base behaviour, and a manager's findUser returns users of this type.
 */
package com.zalnenex.personalization;

import com.zalnenex.blox.BloxRequest;

import java.util.Properties;

public interface IUser {
    String getName() throws PEngineException;
    String getFullName() throws PEngineException;
    String getEmail() throws PEngineException;
    String getPassword() throws PEngineException;
    boolean authenticate(BloxRequest request, String password) throws PEngineException;
    boolean authorize(BloxRequest request, String[] groups) throws PEngineException;
    boolean isUserInRole(BloxRequest request, String[] roles) throws PEngineException;
    /**
     * In AbstractUser, the roles are checked only when isServletSpecMode is true.
     */
    boolean isUserInRole(BloxRequest request, String[] roles, boolean isServletSpecMode) throws PEngineException;
    Properties getPropertiesSubset(String[] propNames) throws PEngineException;
    void refresh() throws PEngineException;
}
