// Stand-in for the installer engine's base of a rule that decides whether a step is shown.
package com.zerog.ia.api.pub;

public abstract class CustomCodeRule {

    protected CustomCodeRuleProxy ruleProxy;

    public void setRuleProxy(CustomCodeRuleProxy proxy) {
        ruleProxy = proxy;
    }

    public abstract boolean evaluateRule();
}
