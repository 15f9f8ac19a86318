package com.zalnenex.personalization.repository;

import com.zalnenex.personalization.zalnenex.ZalnenexUserManager;

/**
 * Repository-based user manager that uses the Zalnenex User and Group info.
 */
public final class RepUserManager extends ZalnenexUserManager {
}
