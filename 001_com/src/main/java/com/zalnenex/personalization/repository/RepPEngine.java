package com.zalnenex.personalization.repository;

import com.zalnenex.personalization.zalnenex.ZalnenexPEngine;

/**
 * This class represents the repository-based Personalization Engine.
 * It mostly acts as a pass-through to 
 * the ZalnenexPEngine (i.e. the Zalnenex-based Personalization Engine).
 * 
 */
public final class RepPEngine extends ZalnenexPEngine {
}
