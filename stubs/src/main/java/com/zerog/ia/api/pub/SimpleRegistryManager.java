// Stand-in for the installer engine's Windows registry service; off Windows it holds no keys.
package com.zerog.ia.api.pub;

import java.util.HashMap;
import java.util.Map;

/**
 * This stub never holds keys, even on Windows: creating a key or setting a value returns false,
 * and reading a value returns null. The engine's own service uses the Windows registry there.
 */
public class SimpleRegistryManager {

    private final Map values = new HashMap();

    public boolean createRegistryKey(String key) {
        return false;
    }

    public boolean setRegistryKeyValue(String key, String name, Object value) {
        return false;
    }

    public Object getRegistryKeyValue(String key, String name) {
        return values.get(key + "\\" + name);
    }
}
