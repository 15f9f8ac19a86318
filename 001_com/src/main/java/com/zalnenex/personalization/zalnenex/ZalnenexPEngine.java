package com.zalnenex.personalization.zalnenex;

import com.zalnenex.personalization.AbstractPEngine;

/**
 * Personalization engine for the Zalnenex repository.
 */

public class ZalnenexPEngine extends AbstractPEngine {
}
