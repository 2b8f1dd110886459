/*
 * Converts bytes to standard Base64 text with '=' padding and back, using the alphabet in
 * charArray. encode works in three-byte groups. decode skips whitespace before each four-character
 * group and collects the output bytes in a stream, which it returns as an array.
 */
package com.fenvoria.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64 {
    private final static char[] charArray =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] bytes) {
        // Only an initial capacity; the output actually takes four characters for every three
        // input bytes.
        StringBuilder outDat = new StringBuilder(bytes.length * 3 / 2);
        int inp = 0;
        while (inp <= bytes.length - 3) {
            int i0 = bytes[inp++] & 0xff;
            int i1 = bytes[inp++] & 0xff;
            int i2 = bytes[inp++] & 0xff;
            // Each three-byte group becomes four 6-bit indexes, e.g. bytes 0x4D 0x61 0x6E give 19,
            // 22, 5, 46, which is "TWFu".
            outDat.append(charArray[i0 >> 2 & 0x3f]);
            outDat.append(charArray[(i0 << 4 | i1 >> 4) & 0x3f]);
            outDat.append(charArray[(i1 << 2 | i2 >> 6) & 0x3f]);
            outDat.append(charArray[i2 & 0x3f]);
        }
        // Two leftover bytes yield three characters and one '='; one leftover byte yields two
        // characters and '=='.
        if (inp == bytes.length - 2) {
            int i0 = bytes[inp++] & 0xff;
            int i1 = bytes[inp++] & 0xff;
            int i2 = 0;
            outDat.append(charArray[i0 >> 2 & 0x3f]);
            outDat.append(charArray[(i0 << 4 | i1 >> 4) & 0x3f]);
            outDat.append(charArray[(i1 << 2 | i2 >> 6) & 0x3f]);
            outDat.append("=");
        } else if (inp == bytes.length - 1) {
            int i0 = bytes[inp++] & 0xff;
            int i1 = 0;
            outDat.append(charArray[i0 >> 2 & 0x3f]);
            outDat.append(charArray[(i0 << 4 | i1 >> 4) & 0x3f]);
            outDat.append("==");
        }
        return outDat.toString();
    }

    private static int charToInt(char c) {
        if (c >= 'A' && c <= 'Z') return (c - 'A');
        if (c >= 'a' && c <= 'z') return (c - 'a' + 26);
        if (c >= '0' && c <= '9') return (c - '0' + 26 + 26);
        if (c == '+') return 62;
        if (c == '/') return 63;
        // Padding maps to 0 so a final group can still be unpacked; the checks in the decode loop
        // stop before its padded bytes are written.
        if (c == '=') return 0;
        throw new RuntimeException("unexpected code: " + c);
    }

    public static byte[] decode(String s) {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            StringToByteArrayOutputStream(s, out);
        } catch (IOException ioe) {
            throw new RuntimeException();
        }
        byte[] result = out.toByteArray();
        try {
            out.close();
        } catch (IOException ioe) {
            System.err.println("Error while decoding BASE64: " + ioe.toString());
        }
        return result;
    }

    private static void StringToByteArrayOutputStream(String s, OutputStream out) throws IOException {
        int sLen = s.length();
        int sIx = 0;
        while (true) {
            /* skip whitespace */
            while (sIx < sLen && s.charAt(sIx) <= ' ') {
                sIx++;
            }
            if (sIx == sLen) {
                return;
            }
            int i0 = charToInt(s.charAt(sIx + 0));
            int i1 = charToInt(s.charAt(sIx + 1));
            int i2 = charToInt(s.charAt(sIx + 2));
            int i3 = charToInt(s.charAt(sIx + 3));
            // Packs the four 6-bit values into 24 bits, then splits them into three bytes.
            int c = (i0 << 18) + (i1 << 12) + (i2 << 6) + i3;
            int o0 = (c >> 16) & 0xff;
            int o1 = (c >> 8) & 0xff;
            int o2 = c & 0xff;
            out.write(o0);
            // '=' in the third place means one real byte and '=' in the fourth place means two;
            // decoding ends at the first padded group.
            if (s.charAt(sIx + 2) == '=') {
                return;
            }
            out.write(o1);
            if (s.charAt(sIx + 3) == '=') {
                return;
            }
            out.write(o2);
            sIx += 4;
        }

    }
}
