package com.ibm.cubeservices.mdx.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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
}
