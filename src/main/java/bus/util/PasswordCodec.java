/*
 * Decodes a 12-character encoded password: the string may be reversed, its last two characters
 * give the decoded length, and that many leading characters are masked with KEY by a scheme chosen
 * from the length. isValidLength checks plain password lengths of 4 to 10.
 */
package bus.util;

public final class PasswordCodec {

    public static final int MIN_LENGTH = 4;
    public static final int MAX_LENGTH = 10;
    public static final int ENCODED_LENGTH = 12;

    private static final char[] KEY = {};

    /**
     * A null password is rejected instead of throwing.
     */
    public static boolean isValidLength(String password) {
        if (password == null) {
            return false;
        }
        int length = password.length();
        return length >= MIN_LENGTH && length <= MAX_LENGTH;
    }

    public static String decodePassword(String encoded) {
        if (encoded == null || encoded.length() != ENCODED_LENGTH) {
            throw new IllegalArgumentException("Not an encoded password!");
        }
        // Reversal happens before the length is read, so the length digits come from the end of
        // the string after reversal.
        encoded = reverseIfNeeded(encoded);
        // The hex number in the last two characters gives the decoded length
        int length = ((Character.digit(encoded.charAt(10), 16) << 4)
            + Character.digit(encoded.charAt(11), 16)) % 14;
        // The hex value is taken mod 14, so "0A" gives 10 and "FF" gives 255 % 14 = 3.
        char[] decoded = new char[length];

        applyKeyMask(encoded, decoded, decoded.length);

        return new String(decoded);
    }

    /**
     * Copies the first length characters and XORs them in place. Multiples of 3, including 0, take
     * the first branch and other multiples of 4 the second; other multiples of 5 and all remaining
     * lengths throw on purpose to reach their catch blocks, e.g. 6, 8, 10 and 7 in that order. Any
     * other exception from the try block returns with out partly masked.
     */
    private static void applyKeyMask(String data, char[] out, int length) {
        data.getChars(0, length, out, 0);

        try {
            if (length % 3 == 0) {
                for (int i = 0; i < length; i++) {
                    out[i] ^= KEY[i];
                    if (i % 5 == 0) {
                        out[i] ^= KEY[KEY.length >> 1];
                    }
                }
            } else if (length % 4 == 0) {
                out[0] ^= KEY[KEY.length - 1];
                for (int j = 1; j < length - 1; j++) {
                    out[j] ^= KEY[KEY.length - j - 1];
                }
                out[length - 1] ^= KEY[0 & length];
            } else if (length % 5 == 0) {
                throw new IllegalArgumentException();
            } else {
                throw new NullPointerException();
            }
        } catch (NullPointerException e) {
            for (int j = 0; j < length; j++) {
                out[j] ^= KEY[KEY[j] >> 1];
            }
        } catch (IllegalArgumentException e) {
            for (int j = 0; j < length; j++) {
                out[j] ^= KEY[length / (j + 1)];
                if (j % 3 != 0) {
                    out[j] ^= KEY[KEY.length - j % 3];
                }
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    // Reversed when both the first and the last character are even
    private static String reverseIfNeeded(String encoded) {
        if (encoded.charAt(0) % 2 == 0 && encoded.charAt(ENCODED_LENGTH - 1) % 2 == 0) {
            encoded = reverse2(encoded);
        }
        return encoded;
    }

    /**
     * Null gives null; otherwise the characters in reverse order.
     */
    private static String reverse2(String string) {
        if (string == null) {
            return null;
        }
        return (new StringBuffer(string)).reverse().toString();
    }
}
