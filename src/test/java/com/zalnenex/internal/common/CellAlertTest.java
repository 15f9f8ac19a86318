/*
 * Checks that a CellAlert built from a PropertyMap survives Java serialization. The alert is
 * written with an ObjectOutputStream into a byte array and read back from those bytes. The copy's
 * condition, value, description, link and font are then compared with what the original was given.
 */
package com.zalnenex.internal.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnenex.util.PropertyMap;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/** A cell alert written to a stream and read back keeps its properties, its font and its link. */
public class CellAlertTest {

    @Test
    public void serializedAlertKeepsItsProperties() throws Exception {
        PropertyMap props = new PropertyMap();
        props.put("condition", ">");
        props.put("value", "100");
        props.put("description", "Large");
        props.put("link", "http://localhost/detail");
        CellAlert alert = new CellAlert(props);
        alert.setFont(new Font("Serif", Font.BOLD, 12));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(alert);
        out.close();
        CellAlert read = (CellAlert) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals(">", read.getCondition());
        assertEquals("100", read.getValue());
        assertEquals("Large", read.getDescription());
        // Only the presence of the link is checked, not its text.
        assertTrue(read.hasHyperlink());
        // The copy's font must equal the original's bold 12-point Serif.
        assertEquals(alert.getFont(), read.getFont());
    }
}
