// Stand-in for the maker's wizard tooling: the change of one property of a data model.
package com.ibm.wtp.common.operation;

public class WTPOperationDataModelEvent {

	private final WTPOperationDataModel dataModel;
	private final String propertyName;

	public WTPOperationDataModelEvent(WTPOperationDataModel dataModel, String propertyName) {
		this.dataModel = dataModel;
		this.propertyName = propertyName;
	}

	public WTPOperationDataModel getDataModel() {
		return dataModel;
	}

	public String getPropertyName() {
		return propertyName;
	}
}
