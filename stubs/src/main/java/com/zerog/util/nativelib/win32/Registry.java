// Stand-in for the installer engine's native Windows registry calls; this machine has no registry, so every open fails.
package com.zerog.util.nativelib.win32;

public class Registry {

    public static int splitKey(String key, String[] subKey) {
        int i = key.indexOf('\\');
        subKey[0] = i < 0 ? "" : key.substring(i + 1);
        return 0;
    }

    public static int openKey(int root, String subKey, int access) {
        throw new UnsupportedOperationException("no Windows registry on this machine");
    }

    public static int queryKeySubKeyCnt(int key) {
        return 0;
    }

    public static String enumKey(int key, int index) {
        return null;
    }
}
