package com.elravex.premiere;

import java.util.Random;

/**
 * Gives the random letters and digits that User.getEncryptedAuthToken inserts into the token.
 */
public class CharGenerator {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private Random random = new Random();

    /**
     * Picks one of the 62 letters and digits in CHARS, each with the same chance.
     */
    public char rndChar() {
        return CHARS.charAt(random.nextInt(CHARS.length()));
    }
}
