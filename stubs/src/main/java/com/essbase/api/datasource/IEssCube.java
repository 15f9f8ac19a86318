// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): a cube of an application.
package com.essbase.api.datasource;

import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssBaseObject;
import com.essbase.api.base.IEssIterator;
import com.essbase.api.metadata.IEssCubeOutline;
import com.essbase.api.metadata.IEssMemberSelection;

public interface IEssCube extends IEssBaseObject {
	String getName() throws EssException;

	IEssCubeOutline openOutline() throws EssException;

	IEssCubeOutline openOutline(boolean readOnly, boolean lock, boolean keepTrans) throws EssException;

	String[] getAliasTableNames() throws EssException;

	IEssIterator getDimensions() throws EssException;

	IEssMemberSelection openMemberSelection(String name) throws EssException;

	void calculate(String script, boolean syntaxCheckOnly) throws EssException;

	void calculate(boolean syntaxCheckOnly, String scriptName) throws EssException;

	void copyOlapFileObjectFromServer(int type, String name, String path, boolean unlock) throws EssException;
}
