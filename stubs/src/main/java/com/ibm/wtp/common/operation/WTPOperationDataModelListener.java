// Stand-in for the maker's wizard tooling: a listener told of each property change of a data model.
package com.ibm.wtp.common.operation;

public interface WTPOperationDataModelListener {

	void propertyChanged(WTPOperationDataModelEvent event);
}
