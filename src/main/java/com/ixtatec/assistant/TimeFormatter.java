/*
 * Formats a millisecond duration either as clock text or as a compact label. Both methods split it
 * into whole hours, minutes and seconds the same way and drop the leftover milliseconds.
 */
package com.ixtatec.assistant;

public class TimeFormatter {
    public static String formatClock(Long mss){
        Integer second = 1000;
        Integer minute = second * 60;
        Integer hour = minute * 60;
        Integer day = hour * 24;

        // Hours do not wrap at 24: 90,061,000 ms gives "25:01:01". A null argument throws
        // NullPointerException when unboxed.
        Long h = mss / hour;
        Long m = (mss - (h * hour)) / minute;
        Long s  = (mss - (h * hour) - (m * minute)) / second;

        StringBuffer sb = new StringBuffer();
        if (h < 10) {
            sb.append("0");
        }
        sb.append(h + ":");

        if (m < 10){
            sb.append("0");
        }
        sb.append(m + ":");

        if (s < 10){
            sb.append("0");
        }
        sb.append(s);

        return sb.toString();
    }

    public static String formatLabel(Long mss){
        Integer second = 1000;
        Integer minute = second * 60;
        Integer hour = minute * 60;
        Integer day = hour * 24;

        Long h = mss / hour;
        Long m = (mss - (h * hour)) / minute;
        Long s  = (mss - (h * hour) - (m * minute)) / second;

        StringBuffer sb = new StringBuffer();
        // Zero parts are left out and shown parts are zero-padded: 3,723,000 ms gives "01h02m03s",
        // 61,000 gives "01m01s", and anything under one second gives an empty string.
        if (h > 0){
            if (h < 10) {
                sb.append("0");
            }
            sb.append(h + "h");
        }
        if (m > 0) {
            if (m < 10) {
                sb.append("0");
            }
            sb.append(m + "m");
        }
        if (s > 0) {
            if (s < 10) {
                sb.append("0");
            }
            sb.append(s + "s");
        }
        return sb.toString();
    }
}
