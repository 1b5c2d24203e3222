/*
 * Two mutable shared values that set the token-slicing positions used in User.
 */
package com.elravex.premiere.Security;

public class Token {

    public static int tokenSecurity = 2;
    public static int tokenAuthSecurity = 3;

    public Token() {
    }
}
