package com.brinovia.encrypted.controler;

/**
 * Stand-in for the vendor's BLE session-key library, which can't be had (see README, stubs/).
 * The obfuscated member names are the ones the library code calls.
 */
public interface FscEncryptApi {

    /** A fresh session key to write to the peripheral. */
    byte[] a();

    /** A fresh session key for a connection with that peripheral's PIN. */
    byte[] a(String address, String pin);

    /** Whether the peripheral's reply is the right answer to the last key. */
    boolean a(byte[] reply);
}
