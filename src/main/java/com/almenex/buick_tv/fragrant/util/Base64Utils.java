/*
 * Converts strings to and from standard Base64 text, using UTF-8 in both directions. It returns
 * null instead of throwing for null input or for any failure.
 */
package com.almenex.buick_tv.fragrant.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Utils {
    public static String encode(String content) {
        if (content == null)
            return null;

        try {
            return Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception exception) {
            return null;
        }

    }

    public static String decode(String content) {
        if (content == null)
            return null;

        try {
            // Malformed input, such as an illegal character or bad padding, makes the decoder
            // throw, which ends in the null return.
            byte[] decoded = Base64.getDecoder().decode(content.getBytes(StandardCharsets.UTF_8));
            return new String(decoded, StandardCharsets.UTF_8);
        } catch (Exception exception) {
            return null;
        }

    }


}
