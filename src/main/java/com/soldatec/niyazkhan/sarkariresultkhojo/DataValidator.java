package com.soldatec.niyazkhan.sarkariresultkhojo;

import android.util.Patterns;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks what the user types before it is sent to the server.
 */
public class DataValidator {

    /**
     * Whether the text is a well-formed email address.
     */
    public boolean emailValidation(String email) {
        // A null gives false rather than throwing; an empty string does not match the pattern.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The password as the server compares it: its MD5 digest in lower-case hex.
     */
    public String md5Encryption(String text) {
        try {
            // A null text throws NullPointerException here.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps a leading zero, so each byte gives two characters: 16 bytes make 32.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
