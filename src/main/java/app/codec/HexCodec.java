/*
 * Converts hex text to bytes: it rejects odd-length input and any character that Character.digit
 * cannot read in base 16, so upper and lower case digits are both accepted.
 */
package app.codec;

/**
 * Turns hexadecimal text into bytes (two hex digits per byte).
 */
public class HexCodec {

    public static byte[] decodeHex(char[] data) {
        int len = data.length;
        if ((len & 0x01) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }
        byte[] out = new byte[len >> 1];
        for (int i = 0, j = 0; j < len; i++) {
            // Each pair of digits makes one byte with the first digit as the high nibble, so "3f"
            // gives (3 << 4) | 15 = 63.
            int f = toDigit(data[j], j) << 4;
            j++;
            f = f | toDigit(data[j], j);
            j++;
            out[i] = (byte) (f & 0xFF);
        }
        return out;
    }

    private static int toDigit(char ch, int index) {
        int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new IllegalArgumentException("Illegal hexadecimal character " + ch + " at index " + index);
        }
        return digit;
    }
}
