package com.zalnenex.personalization;

import java.util.Properties;

//------------------------------------------------------------------------------
/**
 * 
 * Group is the Personlization group  that holds the group related attributes such
 * as users. This group can be implemented as an RDBMS repository entity or as a LDAP entity.
 */
public interface IGroup {
    /**
     * AbstractUserManager builds implementations by reflection through a public constructor taking
     * the group name String.
     */
    String getName() throws PEngineException;
    Properties getPropertiesSubset(String[] propNames) throws PEngineException;
    boolean containsUser(IUser user, boolean includeNestedGroups) throws PEngineException;
    boolean containsGroup(IGroup group, boolean includeNestedGroups) throws PEngineException;
    void refresh() throws PEngineException;
}
