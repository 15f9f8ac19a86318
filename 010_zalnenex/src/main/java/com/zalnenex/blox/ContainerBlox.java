package com.zalnenex.blox;

import com.zalnenex.blox.uimodel.BloxModel;

import java.util.HashMap;

/**
 *	Container Blox is a base Blox that adds the properties for
 *	showing a Blox in a popped out window.
 */
public class ContainerBlox extends AbstractBlox

{	
	
	/**
	 * Initial capacity of the shared property map. With the default load factor of 0.75, a
	 * capacity of 19 holds about 14 entries before the map resizes.
	 */
	protected final static int CONTAINER_BLOX_PROPS_SIZE = 19;
	
	protected static HashMap containerBloxProperties = new HashMap(CONTAINER_BLOX_PROPS_SIZE); // default load factor
	
	/**
	 * The inherited property tables are copied in first, and the popped-out keys are added after
	 * them, so a copied key with the same name is replaced by the entries below.
	 */
	static
	{
		containerBloxProperties.putAll(requiredProperties);
		containerBloxProperties.putAll(bloxProperties);
		containerBloxProperties.putAll(renderingProperties);

		containerBloxProperties.put("enablePoppedOut", "enablePoppedOut");
		containerBloxProperties.put("poppedOut", "poppedOut");
		containerBloxProperties.put("poppedOutWidth", "poppedOutWidth");
		containerBloxProperties.put("poppedOutHeight", "poppedOutHeight");
		containerBloxProperties.put("poppedOutTitle", "poppedOutTitle");
		containerBloxProperties.put("userModelProperties", "userModelProperties");
	}
	
	/**
	 * This method returns the entire Blox Model (BloxModel object) associated with this Blox.
	 *<P>
	 * @return BloxModel object containing all Blox settings.
	 * @throws ServerBloxException
	 * @see com.zalnenex.blox.uimodel.BloxModel
	 **/
 	public BloxModel getBloxModel() throws ServerBloxException {
		// Any failure, unchecked exceptions included, is wrapped in ServerBloxException.
		try {
			return getAbstractPeer().getBloxModel();
		} catch (Exception e) {
			ServerBloxException sex = new ServerBloxException(e);
			throw sex;
		}
	}

 	///////////////////
	// GET Properties
	///////////////////

	/**
	 * This method gets whether the "Pop Out Chart" feature flag is enabled. It does not refer to whether the chart is 
	 * already popped out or not.  @see isPoppedOut
	 * @return boolean if the "pop out chart" feature flag is enabled
	 * @throws ServerBloxException
	 */
	public boolean isEnablePoppedOut() throws ServerBloxException
	{
		return getBooleanProperty("enablePoppedOut");
	}

	/**
	 * This method gets whether the chart is popped out.  @see setPoppedOut.
	 * @return boolean if the chart is popped out
	 * @throws ServerBloxException
	 */
	public boolean isPoppedOut() throws ServerBloxException
	{
		return getBooleanProperty("poppedOut");
	}

	/**
	 * This method gets the width that the chart should be if and when it is rendered in a popped out window.
	 * @return int poppedOutWidth
	 * @throws ServerBloxException
	 */
	public int getPoppedOutWidth() throws ServerBloxException
	{
		return getIntProperty("poppedOutWidth");
	}

	/**
	 * This method gets the height that the chart should be if and when it is rendered in a popped out window.
	 * @return int poppedOutHeight
	 * @throws ServerBloxException
	 */
	public int getPoppedOutHeight() throws ServerBloxException
	{
		return getIntProperty("poppedOutHeight");
	}

	/**
	 * This method gets the title that should be used in the title bar if and when it is rendered in a popped out window.
	 * @return String poppedOutTitle
	 * @throws ServerBloxException
	 */
	public String getPoppedOutTitle() throws ServerBloxException
	{
		return getStringProperty("poppedOutTitle");
	}

	///////////////////
	// SET Properties
	///////////////////

	/**
	 * This method sets whether the feature flag "Pop Out Chart" is enabled.  This does not refer to whether the chart is 
	 * currently popped out or not, it is what allows the chart to be popped out.
	 * @param enablePoppedOut
	 * @throws ServerBloxException
	 * @throws InvalidBloxPropertyValueException
	 */
	public void setEnablePoppedOut(boolean enablePoppedOut) throws InvalidBloxPropertyValueException, ServerBloxException
	{
		// Boolean and int settings are stored as strings through String.valueOf, for example 640
		// is stored as "640".
		setPropertyInternal("enablePoppedOut", String.valueOf(enablePoppedOut));
	}

	/**
	 * This method sets whether the chart is "Popped Out", i.e. rendered in a popped-out window.
	 * @param poppedOut
	 * @throws ServerBloxException
	 * @throws InvalidBloxPropertyValueException
	 */
	public void setPoppedOut(boolean poppedOut) throws InvalidBloxPropertyValueException, ServerBloxException
	{
		setPropertyInternal("poppedOut", String.valueOf(poppedOut));
	}

	/**
	 * This method specifies the width that the chart should be if and when it is rendered in a popped out window.
	 * @param poppedOutWidth
	 * @throws ServerBloxException
	 * @throws InvalidBloxPropertyValueException
	 */
	public void setPoppedOutWidth(int poppedOutWidth) throws InvalidBloxPropertyValueException, ServerBloxException
	{
		setPropertyInternal("poppedOutWidth", String.valueOf(poppedOutWidth));
	}

	/**
	 * This method specifies the height that the chart should be if and when it is rendered in a popped out window.
	 * @param poppedOutHeight
	 * @throws ServerBloxException
	 * @throws InvalidBloxPropertyValueException
	 */
	public void setPoppedOutHeight(int poppedOutHeight) throws InvalidBloxPropertyValueException, ServerBloxException
	{
		setPropertyInternal("poppedOutHeight", String.valueOf(poppedOutHeight));
	}

	/**
	 * This method sets the title that should be used in the title bar if and when it is rendered in a popped out window.
	 * @param poppedOutTitle
	 * @throws ServerBloxException
	 * @throws InvalidBloxPropertyValueException
	 */
	public void setPoppedOutTitle(String poppedOutTitle) throws InvalidBloxPropertyValueException, ServerBloxException
	{
		setPropertyInternal("poppedOutTitle", poppedOutTitle);
	}

	/////////////////////////////
	// Abstract Method Overrides
	/////////////////////////////

    protected HashMap getBloxProperties() 
    {
    	return containerBloxProperties;
    }

	protected String getBloxClassName() 
	{
		return "com.zalnenex.blox.ContainerBlox";
	}

}
