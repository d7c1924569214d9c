/*
 * Static helpers for stored data: big-endian shorts, time ranges as minutes, hex strings as bytes,
 * a random digit id, Vector to String[] conversion and a read of storage record 2.
 */
package bus.util;

import bus.data.RecordStorage;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

public class BinaryUtil {

    /**
     * data[offset] is the high byte, so {0x01, 0x02} gives 258; masking with 0xff stops sign
     * extension of the low byte.
     */
    public static final short readShort(byte data[], int offset) {
        return (short)(
            (0xff & data[offset]) << 8 |
            0xff & data[offset + 1]);
    }

    public static final int[] parseTimeRange(String timeRange) {
        int[] timeRanges = new int[2];

        timeRanges[0] = 60 * Integer.parseInt(timeRange.substring(0, 2))
          + Integer.parseInt(timeRange.substring(3, 5));
        timeRanges[1] = 60 * Integer.parseInt(timeRange.substring(6, 8))
          + Integer.parseInt(timeRange.substring(9, 11));

        // An end not after the start counts as the next day, so "08:00-08:00" gives 480 and 1920,
        // a full day.
        if (timeRanges[1] <= timeRanges[0])
            timeRanges[1] += 1440;

        return timeRanges;
    }

    /**
     * A null Vector gives null; each element becomes its toString.
     */
    public static String[] toStringArray(Vector vector) {
        if (vector == null)
            return null;

        String[] array = new String[vector.size()];

        short index = 0;
        for (Enumeration enumerator = vector.elements();
          enumerator.hasMoreElements(); index++)
            array[index] = enumerator.nextElement().toString();

        return array;
    }

    /**
     * Builds 8 different decimal digits, each the last character of a random int, drawing again
     * when a digit is already present; that character is a digit even for negative numbers.
     */
    public static String randomId() {
        Random random = new Random();

        StringBuffer code = new StringBuffer("");
        while (code.length() < 8) {
            String number = Integer.toString(random.nextInt());
            String digit = number.substring(number.length() -1);
            if (code.toString().indexOf(digit) == -1)
                code.append(digit);
        }

        return code.toString();
    }

    public static String getConfigValue() {
        return RecordStorage.readRecord(2);
    }

    /**
     * Two characters make one byte, so an odd final character is ignored and a non-hex pair throws
     * NumberFormatException; e.g. "0aff" gives {10, -1}.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];

        for (int i = 0; i < bytes.length; i++)
            if (i <= bytes.length - 1)
                bytes[i] = (byte) Integer.parseInt(
                  hex.substring(i * 2, i * 2 + 2).toLowerCase(), 16);

        return bytes;
    }
}
