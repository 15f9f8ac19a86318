// Stand-in for the maker's wizard tooling: keeps text fields and data model properties equal, in both directions.
package com.ibm.wtp.common.ui.wizard;

import java.util.HashMap;
import java.util.Map;

import com.ibm.wtp.common.operation.WTPOperationDataModel;
import com.ibm.wtp.common.operation.WTPOperationDataModelEvent;
import com.ibm.wtp.common.operation.WTPOperationDataModelListener;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class WTPDataModelSynchHelper implements WTPOperationDataModelListener {

	private final WTPOperationDataModel dataModel;
	private final Map textControls = new HashMap();

	public WTPDataModelSynchHelper(WTPOperationDataModel dataModel) {
		this.dataModel = dataModel;
		dataModel.addListener(this);
	}

	public void synchText(final Text text, final String propertyName, Control[] dependentControls) {
		text.setText(dataModel.getStringProperty(propertyName));
		textControls.put(propertyName, text);
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (!text.getText().equals(dataModel.getStringProperty(propertyName)))
					dataModel.setProperty(propertyName, text.getText());
			}
		});
	}

	public void propertyChanged(WTPOperationDataModelEvent event) {
		Text text = (Text) textControls.get(event.getPropertyName());
		String value = dataModel.getStringProperty(event.getPropertyName());
		if (text != null && !text.isDisposed() && !text.getText().equals(value))
			text.setText(value);
	}
}
