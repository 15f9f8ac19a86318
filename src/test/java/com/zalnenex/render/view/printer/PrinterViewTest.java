package com.zalnenex.render.view.printer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.GridBlox;
import com.zalnenex.blox.ServerBloxRenderException;
import com.zalnenex.blox.ServerSideBloxSession;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.HorizontalLayout;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.server.ZalnenexServerRule;

import java.io.StringWriter;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * A grid on the started server's canned data rendered for the printer (render type "printer",
 * through the printer views): a plain table of headers and values, without the menus, toolbars
 * and scripts of the interactive page.
 */
public class PrinterViewTest {

    @ClassRule
    public static ZalnenexServerRule server = new ZalnenexServerRule();

    @Test
    public void gridPrintsAsAPlainTable() throws Exception {
        ServerSideBloxSession session = ServerSideBloxSession.newInstance("Guest", "ZalnenexServer");
        // A request is begun before the blox are set up; each render below takes a new request.
        session.newBloxRequest();
        DataBlox data = ZalnenexServerRule.cannedData(session);
        GridBlox grid = new GridBlox();
        grid.init(session.getBloxContext(), "grid");
        grid.setDataBlox(data);

        StringWriter out = new StringWriter();
        grid.render(session.newBloxRequest(), out, "printer");
        String html = out.toString();
        // The printer rendering is a bare table, with no page or script around it.
        assertTrue(html, html.startsWith("<table"));
        // The exact markup of the Time header cell, class names included, so a change in the
        // printer view's classes fails here.
        assertTrue(html, html.contains("<thead><tr class=\"csGrdFnt csFntClr\"><td class=\"csClXt csDmnsnHdrs\" nowrap style=\"text-align:center;\">Time</td>"));
        // Member names and quarters of the canned data appear as cell text.
        assertTrue(html, html.contains(">Mary Lou</td>") && html.contains(">Q4</td>"));
        assertFalse(html, html.contains("<script") || html.contains("mainMenu"));

        try {
            grid.render(session.newBloxRequest(), new StringWriter(), "nosuch");
            fail("rendered with an unknown render type");
        } catch (ServerBloxRenderException e) {
            // an unknown render type is refused
        }
    }

    @Test
    public void horizontalContainerPrintsItsChildrenSideBySide() throws Exception {
        ComponentContainer container = new ComponentContainer("row");
        container.setLayout(new HorizontalLayout());
        container.add(new Static("first", "Left"));
        container.add(new Static("second", "Right"));
        ViewDocument document = new ViewDocument("body", null);
        PrinterViewDriver.getLayoutView().render(document.getRootElement(), null, container, 0);
        String html = document.toString();
        // (?s) lets the dots cross line breaks. The children sit in one table row, one cell each,
        // in the order they were added.
        assertTrue(html, html.matches("(?s).*<table[^>]*><tr><td[^>]*>.*Left.*</td><td[^>]*>.*Right.*</td></tr></table>.*"));
    }
}
