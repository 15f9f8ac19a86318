/*
 * Turns a character stream into expression tokens. Each getNextToken call skips whitespace and
 * classifies the next character. It then either returns a shared operator token or hands off to
 * the readers for bracketed identifiers, numbers, or identifiers and keywords. All reading goes
 * through getNextChar, which remembers end of input, and each lookahead is undone with ungetLast
 * before the next read, so one character of pushback is enough. Once input is exhausted, every
 * later call returns EosToken.
 */
package com.zalnenex.pipeline.expression;

import com.zalnenex.util.error.Assertion;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.util.Hashtable;

/**
 * Splits an expression into tokens.
 */
public class Tokenizer {

    /**
     * Type codes start at 0x10000 (65536), above every char value 0 to 0xFFFF, so a type code can
     * never equal a character code; the rest follow in steps of one, e.g. EOS is 65545.
     */
    public static final int BASE_VALUE      = 0x10000;
    public static final int PLUS            = BASE_VALUE;
    public static final int MINUS           = BASE_VALUE + 1;
    public static final int STAR            = BASE_VALUE + 2;
    public static final int SLASH           = BASE_VALUE + 3;
    public static final int OPAREN          = BASE_VALUE + 4;
    public static final int CPAREN          = BASE_VALUE + 5;
    public static final int NUMBER          = BASE_VALUE + 6;
    public static final int IDENTIFIER      = BASE_VALUE + 7;
    public static final int FUNCTION        = BASE_VALUE + 8;
    public static final int EOS             = BASE_VALUE + 9;
    public static final int EQ              = BASE_VALUE + 10;
    public static final int NEQ             = BASE_VALUE + 11;
    public static final int GT              = BASE_VALUE + 12;
    public static final int GE              = BASE_VALUE + 13;
    public static final int LT              = BASE_VALUE + 14;
    public static final int LE              = BASE_VALUE + 15;
    public static final int COMMA           = BASE_VALUE + 16;
    public static final int PERIOD          = BASE_VALUE + 17;
    public static final int NOT             = BASE_VALUE + 18;

    public static final Token EosToken = new Token(EOS, "End of expression");

    /**
     * Fixed tokens are shared instances, returned again on every match instead of allocating a new
     * Token.
     */
    public static final Token PlusToken = new Token(PLUS, "+");
    public static final Token MinusToken = new Token(MINUS, "-");
    public static final Token StarToken = new Token(STAR, "*");
    public static final Token SlashToken = new Token(SLASH, "/");
    public static final Token OparenToken = new Token(OPAREN, "(");
    public static final Token CparenToken = new Token(CPAREN, ")");
    public static final Token EqToken = new Token(EQ, "=");
    public static final Token NeqToken = new Token(NEQ, "!=");
    public static final Token GtToken = new Token(GT, ">");
    public static final Token GeToken = new Token(GE, ">=");
    public static final Token LtToken = new Token(LT, "<");
    public static final Token LeToken = new Token(LE, "<=");
    public static final Token CommaToken = new Token(COMMA, ",");
    public static final Token PeriodToken = new Token(PERIOD, ".");
    public static final Token NotToken = new Token(NOT, "not");

    /**
     * Pairs a type code from the constants above with a value: a Double for NUMBER, the source
     * text for identifiers and keywords, and a fixed string for the shared tokens.
     */
    public static class Token {
        public final int tokenType;
        public final Object tokenValue;

        public Token(int tokenType, Object tokenValue) {
            this.tokenType = tokenType;
            this.tokenValue = tokenValue;
        }
    }

    /**
     * Always a PushbackReader so one peeked character can be returned; a newly wrapped
     * PushbackReader holds one character of pushback.
     */
    private PushbackReader inStream;
    /**
     * Set once read returns -1 and never cleared, so later reads stop touching the stream and a
     * pushed-back end of input still reads as -1.
     */
    private boolean sawEOF;

    /**
     * A supplied PushbackReader is used as is; any other reader is wrapped.
     */
    public Tokenizer(Reader inputReader) {
        Assertion.isNotNull(inputReader);
        if (inputReader instanceof PushbackReader) {
            this.inStream = (PushbackReader) inputReader;
        } else {
            this.inStream = new PushbackReader(inputReader);
        }
    }

    /**
     * End of input cannot be pushed back, so -1 is dropped; the next read still returns -1 because
     * sawEOF is set, which the assertion checks.
     */
    private void ungetLast(int c) throws IOException {
        if (c == -1) {
            Assertion.isTrue(this.sawEOF);
        } else {
            this.inStream.unread(c);
        }
    }

    private int getNextChar() throws IOException {
        if (this.sawEOF) {
            return -1;
        }

        int c = this.inStream.read();
        this.sawEOF = (c == -1);
        return c;
    }

    public Token getNextToken() throws TokenizerException {
        int c = '?';
        try {
            do {
                c = this.getNextChar();
            } while (c != -1 && Character.isWhitespace((char) c));

            switch (c) {
                case '+': return PlusToken;
                case '-': return MinusToken;
                case '*': return StarToken;
                case '/': return SlashToken;
                case '(': return OparenToken;
                case ')': return CparenToken;
                case '=': return EqToken;
                case ',': return CommaToken;

                // '>' and '<' peek one character: '>=' gives GeToken, otherwise the peeked
                // character is put back, so '>5' gives GtToken and then the number 5.
                case '>':
                    c = this.getNextChar();
                    if (c == '=') {
                        return GeToken;
                    } else {
                        this.ungetLast(c);
                        return GtToken;
                    }

                case '<':
                    c = this.getNextChar();
                    if (c == '=') {
                        return LeToken;
                    } else {
                        this.ungetLast(c);
                        return LtToken;
                    }

                // '!' is only valid as part of '!='; the peeked character is put back before the
                // error is thrown.
                case '!':
                    c = this.getNextChar();
                    if (c == '=') {
                        return NeqToken;
                    }
                    this.ungetLast(c);
                    throw new TokenizerException(ExpressionMessages.getString(ExpressionMessages.UNEXPECTED_CHARACTER) + '!');

                default:
                    // Identifiers can be surrounded with square brackets
                    if (c == '[') {
                        return getIdentifier();
                    }

                    // A leading '.' also goes to getNumber, which returns PeriodToken when no
                    // digit follows; the character is put back so getNumber reads it first.
                    if (Character.isDigit((char) c) || c == '.') {
                        this.ungetLast(c);
                        return getNumber();
                    } else {
                        this.ungetLast(c);
                        return getIdentOrKeyword();
                    }

                // Case order does not affect switch matching, so -1 comes here, not to default.
                case -1:
                    return EosToken;
            }
        } catch (IOException ex) {
            // I/O errors are not expected here.
            Assertion.willNotHappen(ex);
        }

        // Reached only if the IOException handler returns normally; every switch branch returns or
        // throws.
        throw new TokenizerException(ExpressionMessages.getString(ExpressionMessages.UNEXPECTED_CHARACTER)
                + (char) c);
    }

    /**
     * Reads an identifier enclosed in square brackets; a doubled ']' inside
     * stands for a literal ']'.
     */
    private Token getIdentifier() throws IOException, TokenizerException {
        StringBuffer buf = new StringBuffer();
        while (true) {
            int c = this.getNextChar();
            // A doubled ']' adds one ']' and continues; anything else, including end of input,
            // ends the name, e.g. '[a]]b]' gives the identifier 'a]b'.
            if (c == ']') {
                c = this.getNextChar();
                if (c != ']') {
                    this.ungetLast(c); // we peeked one past the end
                    return new Token(IDENTIFIER, buf.toString());
                }
                buf.append(']');
            } else if (c == -1) {
                throw new TokenizerException(
                    ExpressionMessages.getString(ExpressionMessages.UNEXPECTED_EOS));

            } else {
                buf.append((char) c);
            }
        }
    }    

    /**
     * Collects digits, an optional fraction and an optional exponent, then parses the text with
     * Double, e.g. '12.5E-3' builds '12.5e-3', which is 0.0125; '.5' and '3.' give 0.5 and 3.0.
     */
    private Token getNumber() throws IOException, TokenizerException {
        int c = this.getNextChar();
        StringBuffer buf = new StringBuffer();

        boolean sawInitialDigits = false;
        while (c != -1 && Character.isDigit((char) c)) {
            sawInitialDigits = true;
            buf.append((char) c);
            c = this.getNextChar();
        }

        if (c == '.') { // we have decimal places
            buf.append('.');
            c = this.getNextChar();

            boolean sawFinalDigits = false;
            while (c != -1 && Character.isDigit((char) c)) {
                sawFinalDigits = true;
                buf.append((char) c);
                c = this.getNextChar();
            }

            // A period without digits on either side is a period token
            if (!sawInitialDigits && !sawFinalDigits) {
                this.ungetLast(c);
                return PeriodToken;
            }
        }

        // The exponent needs at least one digit after an optional sign: '1e' at end of input fails
        // with UNEXPECTED_EOS, while '1ex' or '1e+' fail with BADLY_FORMED_NUMBER.
        if (c == 'E' || c == 'e') {
            // Also handling exponent notation
            buf.append('e');
            c = this.getNextChar();
            if (c == -1) {
                throw new TokenizerException(ExpressionMessages.getString(ExpressionMessages.UNEXPECTED_EOS));
            }

            if (c == '+' || c == '-') {
                buf.append((char) c);
                c = this.getNextChar();
            }

            if (c == -1 || !Character.isDigit((char) c)) {
                throw new TokenizerException(ExpressionMessages.getString(ExpressionMessages.BADLY_FORMED_NUMBER));
            }

            while (c != -1 && Character.isDigit((char) c)) {
                buf.append((char) c);
                c = this.getNextChar();
            }
        }

        // Puts back the first character after the number, so '2x' yields the number 2 and then the
        // identifier x.
        this.ungetLast(c);
        return new Token(NUMBER, new Double(buf.toString()));
    }

    /**
     * Reads the longest run of Java identifier characters and looks it up in KeywordTable, which
     * is case-sensitive: 'sum' is a FUNCTION token but 'Sum' is a plain identifier.
     */
    private Token getIdentOrKeyword() throws IOException, TokenizerException {
        int c = this.getNextChar();
        if (!Character.isJavaIdentifierStart((char) c)) {
            throw new TokenizerException(ExpressionMessages.getString(ExpressionMessages.UNEXPECTED_CHARACTER) + (char) c);
        }

        StringBuffer buf = new StringBuffer();
        buf.append((char) c);

        while (true) {
            c = this.getNextChar();
            if (c == -1) {
                break;
            } else if (Character.isJavaIdentifierPart((char) c)) {
                buf.append((char) c);
            } else {
                this.ungetLast(c);
                break;
            }
        }

        String id = buf.toString();
        Integer type = (Integer) KeywordTable.get(id);
        if (type == null) {
            return new Token(IDENTIFIER, id);
        } else if (type.intValue() == NOT) {
            return NotToken;
        } 
        return new Token(type, id);
    }

    /**
     * Maps keyword text to token type, filled once in the static block below; 11 is only the
     * initial capacity.
     */
    private static final Hashtable KeywordTable = new Hashtable(11);

    static {
        // The list of special keywords
        KeywordTable.put("sum", new Integer(FUNCTION));
        KeywordTable.put("rank", new Integer(FUNCTION));
        KeywordTable.put("percentOfTotal", new Integer(FUNCTION));
        KeywordTable.put("runningTotal", new Integer(FUNCTION));
        KeywordTable.put("runningCount", new Integer(FUNCTION));
        KeywordTable.put("not", new Integer(NOT));
        KeywordTable.put("isMissing", new Integer(FUNCTION));
        KeywordTable.put("ASC", new Integer(IDENTIFIER));
        KeywordTable.put("DESC", new Integer(IDENTIFIER));
    }
}
