package com.zalnenex.personalization.ntlm;

import com.zalnenex.personalization.zalnenex.ZalnenexPEngine;

/**
 * This class represents the NTLM-based Personalization Engine.  It mostly acts
 * as a pass-through to the ZalnenexPEngine (i.e. the Zalnenex-based Personalization
 * Engine).
 * 
 */
public final class NTLMPEngine extends ZalnenexPEngine {
}
