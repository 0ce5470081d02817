package com.brinovia.encrypted.controler;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Stand-in for the vendor's BLE session-key library (see README, stubs/): a challenge and
 * response. The key is 16 random bytes; the peripheral answers with the first 16 bytes of
 * SHA-256(secret + key), where the secret is the PIN for a PIN connection and SECRET otherwise.
 */
public class FscEncryptApiImp implements FscEncryptApi {

    /** The secret a peripheral without a PIN shares with the app. */
    public static final String SECRET = "fsc-default-secret";

    private final SecureRandom random = new SecureRandom();
    private byte[] expected;

    public static FscEncryptApi b() {
        return new FscEncryptApiImp();
    }

    @Override
    public byte[] a() {
        return challenge(SECRET);
    }

    @Override
    public byte[] a(String address, String pin) {
        return challenge(pin);
    }

    @Override
    public boolean a(byte[] reply) {
        return expected != null && reply != null && MessageDigest.isEqual(expected, reply);
    }

    private byte[] challenge(String secret) {
        byte[] key = new byte[16];
        random.nextBytes(key);
        expected = answer(secret, key);
        return key;
    }

    /** The right answer to a key: what the peripheral replies. */
    public static byte[] answer(String secret, byte[] key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(secret.getBytes(StandardCharsets.UTF_8));
            return Arrays.copyOf(digest.digest(key), 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
