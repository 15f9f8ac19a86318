package com.zalnenex.installer.util;

import java.io.IOException;

/**
 * Utilities wrapped around ResourceHelper for password encryption.
 * Passing in a null variable will return a null result.
 */
public class CryptUtils
{
		
	/**
	 * A null input returns null without encrypting; output is hex text.
	 */
	public static String encryptString(String in) {
		ResourceHelper rh = new ResourceHelper();
		if (in != null) {
			return rh.encryptPasswordReturnHexEncoding(in);
		}
		return null;
	}
	
	/**
	 * A null input returns null; IOException comes from decoding the hex form.
	 */
	public static String decryptString(String out) throws IOException {
		ResourceHelper rh = new ResourceHelper();
		if (out != null) {
			return rh.getPasswordFromHexEncoding(out);
		}
		return null;
	}

}
