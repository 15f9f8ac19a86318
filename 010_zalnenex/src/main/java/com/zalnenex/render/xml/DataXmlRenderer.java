package com.zalnenex.render.xml;

import com.zalnenex.internal.common.peer.AbstractDataConsumingPeer;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.RenderType;
import com.zalnenex.server.xml.XmlGenerator;

import java.io.Writer;

import org.w3c.dom.Document;

/**
 * Renders a peer as XML after waiting for its data to be loaded. The peer is
 * either a DataPeer or a data-consuming peer whose data source is waited on.
 */
public class DataXmlRenderer
{
	private AbstractPeer peer;
	private RenderContext context;

	/**
	 * Construct an instance with the specified AbstractPeer
	 * @param peer
	 * @param renderContext
	 */
	public DataXmlRenderer (AbstractPeer peer, RenderContext renderContext)
	{
		this.peer = peer;
		this.context = renderContext;
	}

	/**
	 * render the peer (or peer's dataset) to the specified writer
	 * @param out
	 * @throws Exception
	*/
	public void render (Writer out)
		throws Exception
	{
		// Nothing is written when the peer is neither a DataPeer nor a data-consuming peer, or
		// when waiting reports no data.
		boolean waitedOnData = waitOnData();

		if ( !waitedOnData)  // dataset not specified
		{
			return; // no data, no rendering
		}

		Document document;
		// A render type named exactly "xml" yields null and the default generation; a longer name
		// such as "xml-foo" passes "foo" as the type.
		String type = getType (this.context.getRenderType());
		if (type == null)
		{
			document = XmlGenerator.generateXml (this.peer);
		}
		else
		{
			document = XmlGenerator.generateXml (this.peer, type);
		}
		// A null document writes nothing, so the writer may receive no output at all.
		if (document != null)
		{
			out.write (document.toString());
		}
	}

	/**
	 * Wait on the data to be loaded. This method wait on a result set to
	 * be loaded. Be sure to check the return type.
	 * @return the result of waiting on the data, false if no data set was specified
	*/
	private boolean waitOnData()
	{
		IDataProducingPeer dataProdPeer;
		if (this.peer instanceof DataPeer)
		{
			dataProdPeer = (DataPeer)this.peer;
		}
		else if (this.peer instanceof AbstractDataConsumingPeer)
		{
			AbstractDataConsumingPeer base = (AbstractDataConsumingPeer)peer;
			// The data source returned here is dereferenced below without a null check.
			dataProdPeer = base.getDataSource();
		}
		else
		{
			return false;
		}

		return dataProdPeer.waitOnData();
	}

	/**
	 * Returns the part of the render type name after "xml" and a separator,
	 * or null if there is none.
	 */
	private String getType (RenderType renderType)
	{
		String s = renderType.getName();
		if (s.length() <= "xml".length())
		{
			return null;
		}

		// Skips "xml" plus one separator character, so "xmlx" gives an empty type, not null; the
		// first three characters are not checked to be "xml".
		return s.substring ("xml".length()+1);
	}
}
