package com.zalnenex.server.xml;

import com.zalnenex.util.LocalizedException;

/**
 *  Exceptions specific for issues related to dom creation for xml streaming
 */
public class XmlDOMBuildingException extends LocalizedException {
	
	public XmlDOMBuildingException(int errorkey) {
		super(errorkey);
	}

	public XmlDOMBuildingException(int errorkey, Object[] params) {
		super(errorkey, params);
	}     
}
