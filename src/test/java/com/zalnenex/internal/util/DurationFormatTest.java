package com.zalnenex.internal.util;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

/** A number format whose mask names a duration writes the value in days, hours, minutes and seconds. */
public class DurationFormatTest {

    @Test
    public void millisecondsAndSecondsAsDurations() {
        // 90061001 ms is 86400000 + 3600000 + 60000 + 1001: one day, one hour, one minute and
        // 1.001 s.
        assertEquals("1 d 1 h 1 min 1.001 s", new NumericFormat(NumericFormat.DURATION_MILS, Locale.US).format(90061001));
        assertEquals("-2 min 5 s", new NumericFormat(NumericFormat.DURATION_SECS, Locale.US).format(-125));
        assertEquals("0 s", new NumericFormat(NumericFormat.DURATION_SECS, Locale.US).format(0));
    }

    @Test
    public void quotedTextBeforeAnOperator() {
        // The multiplier turns 12.5 into 1250, and the quoted text is written as it stands.
        assertEquals("Qty: 1,250", new NumericFormat("'Qty: '#,##0*100", Locale.US).format(12.5));
    }
}
