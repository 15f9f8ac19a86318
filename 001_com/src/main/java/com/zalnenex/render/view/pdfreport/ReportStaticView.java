/*
 * Writes the title of a Static component as text into the report tree. renderStatic picks a target
 * element, applies theme and inline style only when the component has a style or theme class,
 * normalises non-breaking spaces, then emits the text through appendMixedFontTextElement, turning
 * line breaks into br elements.
 */
package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.util.TextFormat;

import java.util.StringTokenizer;

public class ReportStaticView extends AbstractReportView {

    public ReportStaticView(ReportViewDriver driver) {
        super(driver);
    }

    public void render(ViewElement parent, RenderContext rc, Component cc, int level) throws ReportException {
        renderStatic(parent, (Static) cc, rc);
    }

    private void renderStatic(ViewElement parent, Static stc, RenderContext rc) {
        ViewElement inner = null;
        boolean isBody = false;

        // Directly under body, the text is wrapped in a div holding a span, and isBody is passed
        // as true to generateStyle; elsewhere the parent itself receives the style and text.
        if ("body".equals(parent.getNodeName())) {
            // Wrap in a div with a span inside
            ViewElement div = appendElement(parent, "div");
            inner = appendElement(div, "span");
            isBody = true;

        } else {
            inner = parent;
        }

        if (stc.getStyle() != null || stc.getThemeClass() != null) {
            generateThemeStyle(inner, stc);
            generateStyle(inner, stc, rc, isBody);
        }

        String v = null;
        try {
            // Trim, turn char 160 into plain spaces, trim again, then turn the "&#160;" and
            // "&nbsp;" entities back into char 160; for example, char 160 followed by "a&nbsp;b "
            // becomes "a", char 160, "b".
            v = stc.getTitle().trim().replace((char) 160, (char) 32).trim();
            v = TextFormat.replace(v, "&#160;", String.valueOf((char) 160));
            v = TextFormat.replace(v, "&nbsp;", String.valueOf((char) 160));
        } catch (Exception e) {
            v = stc.getTitle();
        }

        if (v != null) {
            if (v.indexOf("\n") != -1) {
                // Normalise line endings to \n
                v = TextFormat.replace(v, "\r\n", "\n");
                v = TextFormat.replace(v, "\n\r", "\n");

                // Emit each line as text and each line break as a br element
                StringTokenizer tokenizer = new StringTokenizer(v, "\n", true);
                while (tokenizer.hasMoreTokens()) {
                    String token = tokenizer.nextToken();

                    if ("\n".equals(token)) {
                        appendElement(inner, "br");

                    } else {
                        appendMixedFontTextElement(inner, token);
                    }
                }

            } else {
                appendMixedFontTextElement(inner, v);
            }
        }
    }

}
