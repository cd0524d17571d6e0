/*
 * Computes MD5 digests as hex strings from a String, a byte array, or a file read in 4096-byte
 * chunks. toMD5 formats the hex itself, while getMD5 and getStreamMD5 use HexDump.toHex, and
 * getStringMD5 passes UTF-8 bytes to getMD5. Failures are handled differently in each method:
 * toMD5 returns null when MD5 is unavailable, getMD5 and getStringMD5 throw RuntimeException, and
 * getStreamMD5 returns null on any error.
 */
package com.garnetia.imsdk.presentation.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String toMD5(String value){
        StringBuffer stringBuffer=new StringBuffer();
        try {
            MessageDigest messageDigest= MessageDigest.getInstance("MD5");
            // Takes the bytes in the platform default charset, while getStringMD5 always uses
            // UTF-8.
            messageDigest.update(value.getBytes());
            byte[] b=messageDigest.digest();
            for (int i = 0; i < b.length; i++) {
                int j=b[i];
                // Moves the signed byte into 0..255 and pads values below 16 with a zero, so each
                // byte gives two lowercase hex digits. For example, byte -1 becomes 255 and then
                // "ff", and byte 10 becomes "0a".
                if (j<0)
                    j+=256;
                if (j<16)
                    stringBuffer.append("0");
                stringBuffer.append(Integer.toHexString(j));
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

        return stringBuffer.toString();
    }

    /**
     * 对字符串进行MD5运算
     */
    public static String getStringMD5(String string) {
        // Null, empty or whitespace-only input returns null, so "  " trims to length 0 and gives
        // null. Non-blank input is hashed using its untrimmed bytes.
        if (null != string && string.trim().length() >= 1) {
            try {
                return getMD5(string.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }

        return null;
    }

    public static String getMD5(byte[] input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] output = md.digest(input);

            return HexDump.toHex(output);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static String getStreamMD5(String filePath) {
        String results = null;
        byte[]  buffer      = new byte[4096];
        BufferedInputStream in        = null;

        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            in = new BufferedInputStream(new FileInputStream(filePath));

            int length;
            // Loops until read returns a count of zero or less, and only the bytes actually read
            // go into the digest, so a short last chunk adds no leftover buffer data.
            while ((length = in.read(buffer)) > 0) {
                messagedigest.update(buffer, 0, length);
            }
            in.close();

            results = HexDump.toHex(messagedigest.digest());
        } catch (Exception e) {
            // Any failure, such as a missing file, is printed and leaves results null, so the
            // caller gets null instead of an exception.
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return results;
    }
}
