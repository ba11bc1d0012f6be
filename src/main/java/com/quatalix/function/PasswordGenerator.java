/*
 * Builds random strings of the requested length, drawing each character from CHARS with
 * SecureRandom.
 */
package com.quatalix.function;

import java.security.SecureRandom;

public class PasswordGenerator {

    /**
     * Leaves out I, O, l, 0 and 1, giving 57 symbols. nextInt picks each of them with equal chance
     * at every position.
     */
    private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";

    public static String generatePassword(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder password = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            password.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return password.toString();
    }
}
