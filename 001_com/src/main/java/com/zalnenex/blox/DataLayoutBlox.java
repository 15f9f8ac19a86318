package com.zalnenex.blox;

import com.zalnenex.blox.uimodel.DataLayoutBloxModel;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.dataLayout.peer.DataLayoutPeer;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.internal.util.SSExceptionHelper;

import java.util.HashMap;

/**
 * Server side blox for the data layout, adding the hidden dimensions and interface type properties
 * to those of DataViewBlox.
 */
public class DataLayoutBlox extends DataViewBlox 
{
	protected static final int PROPS_SIZE = 36;
	protected static HashMap properties = new HashMap(PROPS_SIZE);

	static
	{
		properties.putAll(dataViewBloxProperties);
		properties.put("hiddenDimensionsOnOtherAxis", "hiddenDimensionsOnOtherAxis");
		properties.put("interfaceType", "interfaceType");	
	}


	public com.zalnenex.blox.uimodel.DataLayoutBloxModel getDataLayoutBloxModel() throws ServerBloxException 
{
		try 
		{
			if (getBloxModel() instanceof DataLayoutBloxModel)
				return (DataLayoutBloxModel)getBloxModel();
		} 
		catch (Exception e) 
		{
			throw new ServerBloxException(e);
		}
		// Reached when the model is not a DataLayoutBloxModel, including when it is null.
		throw new ServerBloxException(-10231);
	}

    public String getHiddenDimensionsOnOtherAxis() throws ServerBloxException
        {
                String result = getStringProperty("hiddenDimensionsOnOtherAxis");
                return result;
        }

        /**
         * This property allows to configure one or more dimensions to be hidden from the screen.
         * 
         * @param value
         *            the names of the dimensions to be hidden from the screen. If multiple dimensions, use a comma separated list.
         * @throws ServerBloxException
         */
        public void setHiddenDimensionsOnOtherAxis(String value) throws ServerBloxException 
        {
            try 
            {
                AbstractPeer abstractPeer = getAbstractPeer();
        		// With a DataLayoutPeer present the list is sent straight to it. Otherwise,
        		// including when the value is null, it is stored as a property.
        		if (abstractPeer instanceof DataLayoutPeer && value != null)
        		    ((DataLayoutPeer)abstractPeer).setHiddenDimensionsOnOtherAxis(BloxUtils.commaSeparatedStringToArray(value));
        		else
        		    this.setPropertyInternal("hiddenDimensionsOnOtherAxis",value);
            } 
            catch (Exception e) 
            {
                throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(),new Object[] { getInternalBloxName() }, e);
            }
        }
      

        /**
		 * This property sets the type of interface to be used by the blox, either a Tree or a Drop Lists.
		 * @param value Specifies a valid interface type "tree" or "dropList".
		 */
		public void setInterfaceType(String value) throws InvalidBloxPropertyValueException, ServerBloxException
		{
			// Values other than "tree" and "dropList" are ignored without error.
			if(value.equals("tree") || value.equals("dropList"))
				setProperty("interfaceType", value);
		}


		/**
		 * This property returns the type of interface to be used by the blox, either a Tree or a Drop Lists.

		 */
		public String getInterfaceType() throws ServerBloxException
		{
			return (String)getStringProperty("interfaceType");
		}

		protected HashMap getBloxProperties() 
		{
			return properties;
		}


		protected String getBloxClassName() 
		{
			return "com.zalnenex.blox.DataLayoutBlox"; //NLS-IGNORE
		}

		protected DataLayoutPeer getPeer() throws ServerBloxException 
		{
			return (DataLayoutPeer) getAbstractPeer();
		}
		protected boolean hasToolbar() 
		  	{
		  		return false;
		  	}
}
