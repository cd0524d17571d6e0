/*
 * Each byte becomes two digits, e.g. {10, -1} gives "0aff", because %02x prints a negative Byte
 * unsigned.
 */
package com.garnetia.imsdk.presentation.util;

/** Bytes as lower-case hex. */
public class HexDump {
    public static String toHex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) out.append(String.format("%02x", b));
        return out.toString();
    }
}
