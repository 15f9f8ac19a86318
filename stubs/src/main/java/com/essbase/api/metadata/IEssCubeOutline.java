// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): the outline of a cube.
package com.essbase.api.metadata;

import com.essbase.api.base.EssException;

import java.util.Date;

public interface IEssCubeOutline {
	int getCountEnabledDTSMembers() throws EssException;

	String getEnabledDTSMember(int index) throws EssException;

	String getDTSMemberAlias(String member, String aliasTable) throws EssException;

	int getGenerationForEnabledDTSMember(int index) throws EssException;

	Date getUpdateTime() throws EssException;

	void close() throws EssException;
}
