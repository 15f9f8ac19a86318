package com.ibm.cubeservices.mdx.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Packs a wire message the way the driver sends it and unpacks it the way the other side reads it. */
public class MessageWireTest {

    @Test
    public void cubesMessageSurvivesTheWire() throws Exception {
        byte[] wire = new CubesMessage(new String[] {"Sales", "Budget"}).putData();

        CubesMessage read = new CubesMessage();
        read.getData(wire);

        assertEquals(Message.MSG_CUBES, read.getMsgID());
        assertArrayEquals(new String[] {"Sales", "Budget"}, read.getCubes());
    }

    @Test
    public void longQueryWithNonAsciiNamesSurvivesTheWire() throws Exception {
        StringBuilder query = new StringBuilder("SELECT {");
        // Each item is about 24 characters, so 3500 items give roughly 84,000 characters. That is
        // more than a 16-bit length can count, and the umlauts take two bytes each in UTF-8.
        for (int i = 0; i < 3500; i++)
            query.append(i == 0 ? "" : ", ").append("[M\u00e4rkte].[K\u00f6ln-S\u00fcd ").append(i).append("]");
        String mdx = query.append("} ON 0 FROM [Verk\u00e4ufe]").toString();

        ExecuteCognosMessage read = new ExecuteCognosMessage();
        read.getData(new ExecuteCognosMessage(mdx, "r1", -1).putData());
        assertEquals(mdx, read.getQuery());
        assertEquals("r1", read.getRequestId());
    }

    @Test
    public void connectMessageSendsItsTextAsBase64() throws Exception {
        ConnectMessage sent = new ConnectMessage("j\u00fcrgen", "pa:ss", "de_DE", "2.0.1");
        sent.setAdmin();
        byte[] wire = sent.putData();
        // ISO-8859-1 maps each byte to one char, so this checks the raw bytes for the password.
        assertFalse(new String(wire, "ISO-8859-1").contains("pa:ss"));

        ConnectMessage read = new ConnectMessage();
        read.getData(wire);
        assertEquals("j\u00fcrgen", read.getUid());
        assertEquals("pa:ss", read.getPwd());
        assertEquals("de_DE", read.getLocale());
        assertEquals("2.0.1", read.getAPIVersion());
        // The protocol version is filled in by the message itself, not passed by the caller.
        assertEquals(Protocol.version, read.getProtocolVersion());
        assertTrue(read.isAdmin());

        // a data source without a user id sends none
        read.getData(new ConnectMessage(null, "", "en", "2.0.1").putData());
        // read is reused here, so this also checks that getData clears the earlier user id and
        // admin flag.
        assertNull(read.getUid());
        assertFalse(read.isAdmin());
    }
}
