// Stand-in for the installer engine's access to the files packed into the installer.
package com.zerog.ia.api.pub;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public interface ResourceAccess {

    /** The packed file of that name, or null when the installer holds none. */
    URL getResource(String name);

    /** Copies the content at the URL to a new temporary file. */
    File saveURLContentToFile(URL url) throws IOException;
}
