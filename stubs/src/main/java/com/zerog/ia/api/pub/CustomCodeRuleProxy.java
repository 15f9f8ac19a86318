// Stand-in for the installer engine's proxy handed to a rule.
package com.zerog.ia.api.pub;

import java.util.Map;

public class CustomCodeRuleProxy extends IAProxy {

    public CustomCodeRuleProxy(Map variables) {
        super(variables);
    }
}
