/*
 * Contract for a cleanup step that runs against an installer proxy.
 */
package com.zalnenex.installer.util;

import com.zerog.ia.api.pub.IAProxy;

public interface ICleanUpTask {
	public void go(IAProxy proxy) throws Exception;
}
