/*
 * Receives the member expressions chosen when a member filter's results are applied.
 */
package com.zalnenex.blox.uimodel.dialog.memberfilter;

import com.zalnenex.blox.uimodel.memberfilter.MemberExpression;

public interface MemberFilterCallback 
{
	void handleResults(MemberExpression[] expressions);
}
