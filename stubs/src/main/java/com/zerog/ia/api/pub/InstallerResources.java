// Stand-in for the installer engine's disk space service: free space of the install folder's disk.
package com.zerog.ia.api.pub;

import java.io.File;

public class InstallerResources {

    private final IAProxy proxy;

    InstallerResources(IAProxy proxy) {
        this.proxy = proxy;
    }

    public long getAvailableDiskSpace() {
        File dir = new File(proxy.substitute("$USER_INSTALL_DIR$")).getAbsoluteFile();
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir == null ? 0 : dir.getUsableSpace();
    }

    /** The size of the packed files; the stand-in packs none of its own. */
    public long getRequiredDiskSpace() {
        return 0;
    }
}
