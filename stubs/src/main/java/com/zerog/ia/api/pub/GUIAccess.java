// Stand-in for the installer engine's access to its window.
package com.zerog.ia.api.pub;

import java.awt.Frame;

public interface GUIAccess {

    Frame getFrame();
}
