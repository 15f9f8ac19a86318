package com.zalnenex.server.tags.simple.miscTags;

import com.zalnenex.server.Server;
import com.zalnenex.server.tags.simple.SimpleBloxTagSupport;

import java.io.IOException;

/** 
 * This tag displays a "powered by" image linked to the product page, with the server
 * description as its title.
 */
public class LogoTag extends SimpleBloxTagSupport
{
	public int doEndTagInternal()
		throws IOException
	{
		StringBuffer out = new StringBuffer(200);

		out.append("<a href=\"http://www.product.example/\" target=\"_blank\" title=\"");
		// The server description fills the title attribute unescaped, so it must not contain a
		// double quote.
		out.append(Server.getServer().toString());
		out.append("\">");
		// Absolute path, independent of the application's context path.
		out.append("<img src=\"/ZalnenexServer/theme/i/powered_by.gif\" border=\"0\">");
		out.append("</a>");

		pageContext.getOut().write(out.toString());
		return EVAL_PAGE;
	}
}
