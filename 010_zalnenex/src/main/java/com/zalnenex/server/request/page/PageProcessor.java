package com.zalnenex.server.request.page;

import com.zalnenex.server.session.Session;
import com.zalnenex.util.PropertyMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.StringTokenizer;

/**
 * Processes the text of a page for its page request: each substitution block
 * <tt>&lt;!--%% kind name [key=value ...] --&gt;</tt> is replaced by the value that the
 * page request gives for that variable (nothing if it has none). The kinds are
 * <tt>param</tt> (request parameters), <tt>file</tt> (text fragments), <tt>user</tt>
 * (properties of the session's user), <tt>server</tt> (server properties),
 * <tt>request</tt> (page text, localized words, the charset tag, and what the page's
 * request handler resolves), <tt>context</tt> (the server and admin context URLs) and
 * <tt>include</tt> (<tt>&lt;!--%% include url page=/some_url --&gt;</tt>: another page of
 * this server). A block of another kind stays as it is. The text that a block resolves to is
 * processed in turn, and so are the tokens <tt>&lt;blox.kind.name&gt;</tt> (for example
 * <tt>&lt;blox.context.admin&gt;</tt>) that request handlers write into it, a token of kind
 * <tt>page</tt> being a <tt>request</tt> block.
 */
class PageProcessor {

    private static final String BLOCK_START = "<!--%%";
    private static final String TOKEN_START = "<blox.";

    /** The kinds of block, at the index of the variable type that PageRequest resolves. */
    private static final String[] KINDS = { "param", "file", "user", "server", "request", null, null, "context", "include" };

    /**
     * Reads a page and resolves its substitution blocks.
     *
     * @param page the page request, which resolves the variables.
     * @param session the session of the request.
     * @param is the text of the page, in the page request's character encoding.
     * @return the processed page.
     */
    char[] processPage(PageRequest page, Session session, InputStream is) throws Exception {
        String text = process(page, read(is, page.getCharacterEncoding()));
        // The text is handed back as a char array the length of the processed text.
        char[] chars = new char[text.length()];
        text.getChars(0, chars.length, chars, 0);
        return chars;
    }

    /** @return the text with its blocks and tokens resolved, and those in their values. */
    private String process(PageRequest page, String text) throws Exception {
        StringBuffer out = new StringBuffer(text.length());
        int pos = 0;
        int start;
        while ((start = next(text, pos)) >= 0) {
            // A block or token ends at the first '>' after its start. If there is no '>', the rest
            // of the text is copied as it stands.
            int end = text.indexOf('>', start);
            if (end < 0)
                break;
            String block = text.substring(start, end + 1);
            String value = text.startsWith(TOKEN_START, start) ? token(page, block) : resolve(page, block);
            out.append(text.substring(pos, start));
            // A value equal to its block is not processed again, because an unknown block would
            // otherwise be resolved over and over.
            out.append(value.equals(block) ? value : process(page, value));
            pos = end + 1;
        }
        out.append(text.substring(pos));
        return out.toString();
    }

    private static int next(String text, int pos) {
        int block = text.indexOf(BLOCK_START, pos);
        int token = text.indexOf(TOKEN_START, pos);
        // Whichever of a block or a token comes first wins. The result is -1 when the text holds
        // neither.
        return block < 0 ? token : token < 0 ? block : Math.min(block, token);
    }

    /** @return the value of a token <tt>&lt;blox.kind.name&gt;</tt>, as of the block of that kind and name. */
    private String token(PageRequest page, String token) throws Exception {
        // Strips "<blox." and the closing '>'.
        String body = token.substring(TOKEN_START.length(), token.length() - 1);
        int dot = body.indexOf('.');
        // A token with no kind before its first dot stays as it is.
        if (dot <= 0)
            return token;
        String kind = body.substring(0, dot);
        // For example, <blox.context.admin> becomes "<!--%% context admin -->".
        String value = resolve(page, BLOCK_START + " " + ("page".equals(kind) ? "request" : kind) + " " + body.substring(dot + 1) + " -->");
        // For an unknown kind, resolve hands back the built block. The token itself is returned
        // instead, so the text is unchanged and not processed again.
        return value.startsWith(BLOCK_START) ? token : value;
    }

    /**
     * @return the value of a block, "" if its variable has none, or the block itself if it
     * is not of a known kind.
     */
    private String resolve(PageRequest page, String block) throws Exception {
        // the block's words lie between "<!--%%" and the "-->" or "--%%>" that ends it
        String body = block.substring(BLOCK_START.length(), block.length() - 1);
        int last = body.length();
        // Strips the trailing '-', '%' and white space of the "-->" or "--%%>" ending. A name
        // written right against that ending also loses any '-' or '%' it ends with.
        while (last > 0 && "-% \t\r\n".indexOf(body.charAt(last - 1)) >= 0)
            last--;
        StringTokenizer words = new StringTokenizer(body.substring(0, last));
        // A block needs at least a kind and a name.
        if (words.countTokens() < 2)
            return block;
        String kind = words.nextToken();
        String name = words.nextToken();
        PropertyMap map = new PropertyMap();
        while (words.hasMoreTokens()) {
            String word = words.nextToken();
            int eq = word.indexOf('=');
            // Words without '=', or starting with '=', are ignored.
            if (eq > 0)
                map.put(word.substring(0, eq), word.substring(eq + 1));
        }
        for (int type = 0; type < KINDS.length; type++) {
            if (kind.equalsIgnoreCase(KINDS[type])) {
                String value = page.getSubstVariable(type, name, map);
                // A variable without a value makes the block disappear from the page.
                return value != null ? value : "";
            }
        }
        return block;
    }

    private static String read(InputStream is, String encoding) throws IOException {
        Reader reader = new InputStreamReader(is, encoding);
        StringBuffer sb = new StringBuffer(4096);
        char[] buffer = new char[4096];
        int n;
        while ((n = reader.read(buffer)) > 0)
            sb.append(buffer, 0, n);
        return sb.toString();
    }
}
