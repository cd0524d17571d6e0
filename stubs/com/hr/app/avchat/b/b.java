package com.hr.app.avchat.b;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Stand-in for the audio/video call module's request checksum (outside code): SHA-1 of secret, nonce and time, in hex. */
public class b {
    public static String a(String appSecret, String nonce, String curTime) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest((appSecret + nonce + curTime).getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
