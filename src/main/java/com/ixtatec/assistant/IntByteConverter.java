/*
 * Splits an int into four bytes, most significant first: 258 gives {0, 0, 1, 2}.
 */
package com.ixtatec.assistant;

public class IntByteConverter {
    public static byte[] toBigEndianBytes(int value){
        byte[] buffer = new byte[4];
        // A negative remainder still casts to the right low byte, so -1 gives four 0xFF bytes.
        buffer[3] = (byte)(value % 256);
        value = value >> 8;
        buffer[2] = (byte)(value % 256);
        value = value >> 8;
        buffer[1] = (byte)(value % 256);
        value = value >> 8;
        buffer[0] = (byte)(value % 256);

        return buffer;
    }
}
