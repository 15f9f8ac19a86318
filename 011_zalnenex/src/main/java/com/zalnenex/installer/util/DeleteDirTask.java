package com.zalnenex.installer.util;

import com.zalnenex.installer.util.fileutils.RecursiveFileOps;
import com.zerog.ia.api.pub.IAProxy;

import java.io.File;

/**
 * Clean-up task that deletes a directory and everything in it.
 */
public class DeleteDirTask implements ICleanUpTask {

    private final File dir;

    public DeleteDirTask(File dir) {
        this.dir = dir;
    }

    public void go(IAProxy proxy) throws Exception {
        // Deletes the directory and all its contents. The proxy is not used.
        RecursiveFileOps.delete(dir);
    }
}
