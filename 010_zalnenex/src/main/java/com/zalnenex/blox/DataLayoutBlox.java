package com.zalnenex.blox;

import com.zalnenex.blox.uimodel.DataLayoutBloxModel;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.dataLayout.peer.DataLayoutPeer;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.internal.util.SSExceptionHelper;

import java.util.HashMap;

public class DataLayoutBlox extends DataViewBlox {

	protected static final int PROPS_SIZE = 35;
	protected static HashMap properties  = new HashMap(PROPS_SIZE);
 
	static {
		// Starts from a copy of the DataViewBlox properties, and only the two keys below are added
		// on top.
		properties.putAll(dataViewBloxProperties);
		properties.put("hiddenDimensionsOnOtherAxis", "hiddenDimensionsOnOtherAxis");
		properties.put("interfaceType", "interfaceType");
	}
	 
	 
	/**
	 *	Gets the Blox model used for this Blox
	 *
	 * @return The Blox model
	 * @throws ServerBloxException
	 **/
	public DataLayoutBloxModel getDataLayoutBloxModel() throws ServerBloxException {
		try {
			// getBloxModel is called twice. When the model is not a DataLayoutBloxModel, control
			// falls through to error -10231.
			if (getBloxModel() instanceof DataLayoutBloxModel)
			{
				return (DataLayoutBloxModel) getBloxModel();
			}
		} catch (Exception e) {
			throw new ServerBloxException(e);
		}
		throw new ServerBloxException(-10231);
	}
	 
	public String getHiddenDimensionsOnOtherAxis() throws ServerBloxException {
		return getStringProperty("hiddenDimensionsOnOtherAxis");
	}

	public void setHiddenDimensionsOnOtherAxis(String hiddenDims) throws ServerBloxException {
		try{
			AbstractPeer peer = getAbstractPeer();
			// When a DataLayoutPeer is present and the value is not null, the comma-separated list
			// goes straight to the peer. In every other case, null included, the raw string is
			// stored as a property.
			if (peer instanceof DataLayoutPeer && hiddenDims!=null)
			{
				((DataLayoutPeer)peer).setHiddenDimensionsOnOtherAxis(BloxUtils.commaSeparatedStringToArray(hiddenDims));
			}
			else
			{
				setPropertyInternal("hiddenDimensionsOnOtherAxis", hiddenDims);
			}
		}catch(Exception e){
			// Every failure, including a checked ServerBloxException, is rethrown as a runtime
			// exception with error -10201.
			throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(), new Object[] {getInternalBloxName()}, e);
		}
	}
	
	
	/**
	 * Sets the interface type for the tree-based control of XXXDataLayoutBlox.
	 * The valid values are "tree" and "dropList".
	 * @param type String tree or dropList
	 * @throws InvalidBloxPropertyValueException
	 */
	public void setInterfaceType(String type) throws InvalidBloxPropertyValueException, ServerBloxException {
		// Values other than "tree" or "dropList" are ignored without any error. A null type throws
		// NullPointerException.
		if (type.equals("tree")|| type.equals("dropList")) {
			setProperty("interfaceType", type);
		}
	}
	
  /**
   * This method gets interface type for the tree-based control of XXXDataLayoutBlox.
   * The valid values are "tree" and "dropList".
   * @return String tree or dropList
   * @throws ServerBloxException
   */
  public String getInterfaceType() throws ServerBloxException{
     return getStringProperty("interfaceType");
  }

  protected HashMap getBloxProperties() 
  {
    return properties;
  }

  protected String getBloxClassName() {
    return "com.zalnenex.blox.DataLayoutBlox";
  }


  protected DataLayoutPeer getPeer() throws ServerBloxException {
	return (DataLayoutPeer) getAbstractPeer();
  }
	
  protected boolean hasToolbar(){
	return false; 
  }
}
