// Stand-in for the maker's web project tooling: the operation that installs a feature in a web project.
package com.ibm.etools.webtools.webproject.features.operation;

import com.ibm.wtp.common.operation.WTPOperation;

public abstract class AbstractWebProjectFeatureOperation extends WTPOperation {

	public AbstractWebProjectFeatureOperation() {
		super();
	}
}
