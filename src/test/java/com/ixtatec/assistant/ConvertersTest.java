/*
 * Plain JVM checks of four small converters, with no Robolectric runner: AES encryption keyed by a
 * device string that emits uppercase hex, clock and label formats for millisecond durations,
 * splitting an int into big-endian bytes, and an adapter between Date and epoch millis.
 */
package com.ixtatec.assistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class ConvertersTest {

    @Test
    public void aesRoundTripsAndRejectsBadHex() {
        String encrypted = AesHexCipher.encrypt("device-uuid", "seed key 123");
        assertNotEquals("seed key 123", encrypted);
        assertTrue(encrypted.matches("[0-9A-F]+"));
        assertEquals("seed key 123", AesHexCipher.decrypt("device-uuid", encrypted));
        // Non-hex text and hex too short to form an AES block both make decrypt return null
        // instead of throwing.
        assertNull(AesHexCipher.decrypt("device-uuid", "zz"));
        assertNull(AesHexCipher.decrypt("device-uuid", "ABCD"));
    }

    @Test
    public void timeFormatsAsClockAndLabel() {
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s; 59999 ms truncates to 59 s rather than
        // rounding up to a minute.
        assertEquals("01:02:05", TimeFormatter.formatClock(3725000L));
        assertEquals("01h02m05s", TimeFormatter.formatLabel(3725000L));
        assertEquals("00:00:59", TimeFormatter.formatClock(59999L));
        // The label drops zero units, so 600000 ms gives only the minutes.
        assertEquals("10m", TimeFormatter.formatLabel(600000L));
    }

    @Test
    public void intsBecomeBigEndianBytes() {
        assertArrayEquals(new byte[]{1, 2, 3, 4}, IntByteConverter.toBigEndianBytes(0x01020304));
        // -2 is 0xFFFFFFFE in two's complement, which reads as -1, -1, -1, -2 in signed bytes.
        assertArrayEquals(new byte[]{-1, -1, -1, -2}, IntByteConverter.toBigEndianBytes(-2));
    }

    @Test
    public void datesMapToEpochMillis() {
        DateLongAdapter adapter = new DateLongAdapter();
        assertEquals(1000L, adapter.convert(new Date(1000)));
        assertEquals(new Date(1000), adapter.deserialize(1000L, Date.class));
        // java.sql.Date extends java.util.Date, so this shows subclasses of Date are accepted.
        assertTrue(adapter.isSupported(java.sql.Date.class));
        assertFalse(adapter.isSupported(String.class));
    }
}
