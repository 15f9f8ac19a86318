package com.zalnenex.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Splits a command line into tokens that can be read, pushed back and
 * re-read. By default tokens are separated by white space; text between
 * double quotes is one token without its quotes. With a delimiter set,
 * each delimiter character is a token of its own, and white space only
 * separates tokens when asked for.
 */
public class CommandTokenizer implements Enumeration {
    private String text;
    // Start offset of each token in text, and the token itself.
    private ArrayList starts = new ArrayList();
    private ArrayList tokens = new ArrayList();
    private int position = 0;

    /**
     * Tokenizes a command line at white space, keeping quoted text together.
     * @param text the command line.
     */
    public CommandTokenizer(String text) {
        this(text, "", true);
    }

    /**
     * Tokenizes a string at the given delimiters, each of which is returned as a token.
     * @param text the string.
     * @param delimiters the delimiter characters.
     * @param whitespaceSeparates whether white space separates tokens too.
     */
    public CommandTokenizer(String text, String delimiters, boolean whitespaceSeparates) {
        // Null text gives no tokens.
        this.text = (text == null) ? "" : text;
        int length = this.text.length();
        int i = 0;
        while (i < length) {
            char c = this.text.charAt(i);
            if (whitespaceSeparates && Character.isWhitespace(c)) {
                i++;
            } else if (delimiters.indexOf(c) >= 0) {
                add(i, String.valueOf(c));
                i++;
            } else {
                int start = i;
                StringBuffer token = new StringBuffer();
                while (i < length) {
                    c = this.text.charAt(i);
                    // When white space does not separate, it is part of the token.
                    if ((whitespaceSeparates && Character.isWhitespace(c)) || delimiters.indexOf(c) >= 0)
                        break;
                    // A quote can start in the middle of a word: a"b c"d is one token, "ab cd". An
                    // empty pair of quotes gives an empty token.
                    if (c == '"') {
                        // Quoted text, up to the closing quote or the end of the line.
                        int close = this.text.indexOf('"', i + 1);
                        if (close < 0)
                            close = length;
                        token.append(this.text.substring(i + 1, close));
                        // An unclosed quote runs to the end of the line.
                        i = Math.min(close + 1, length);
                    } else {
                        token.append(c);
                        i++;
                    }
                }
                // The offset of the token's first character lets remainder() return the raw text
                // from there.
                add(start, token.toString());
            }
        }
    }

    private void add(int start, String token) {
        starts.add(new Integer(start));
        tokens.add(token);
    }

    public boolean hasMoreTokens() {
        return position < tokens.size();
    }

    public boolean hasMoreElements() {
        return hasMoreTokens();
    }

    /**
     * Returns the next token.
     * @exception NoSuchElementException if there are no more tokens.
     */
    public String nextToken() {
        if (position >= tokens.size())
            throw new NoSuchElementException();
        return (String) tokens.get(position++);
    }

    public Object nextElement() {
        return nextToken();
    }

    /**
     * Pushes back the last token read, so that it is read again.
     */
    public void back() {
        // Backing up before the first token does nothing.
        if (position > 0)
            position--;
    }

    /**
     * Returns the text that has not been read yet, as it stands on the
     * line, without reading it; one quoted token (as the installer's
     * command file writes values: set ServletPrefix "") without its quotes.
     */
    public String remainder() {
        if (position >= tokens.size())
            return "";
        // The rest runs from the start of the next unread token to the end of the line, trimmed.
        String rest = text.substring(((Integer) starts.get(position)).intValue()).trim();
        // Quotes are dropped only when the unread part is one quoted token. With several tokens
        // left, the text keeps its quotes.
        if (position == tokens.size() - 1 && rest.startsWith("\""))
            return (String) tokens.get(position);
        return rest;
    }
}
