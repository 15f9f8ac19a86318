// Stand-in for the maker's test server tooling: an enterprise application that the test server installs beside the user's own.
package com.ibm.etools.websphere.tools.model;

public interface IPredefinedEAR {

	boolean shouldEnable();

	String getPredefinedEARPath();
}
