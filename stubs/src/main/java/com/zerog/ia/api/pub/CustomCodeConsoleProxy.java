// Stand-in for the installer engine's proxy handed to a console step.
package com.zerog.ia.api.pub;

import java.util.Map;

public class CustomCodeConsoleProxy extends IAProxy {

    public CustomCodeConsoleProxy(Map variables) {
        super(variables);
    }
}
