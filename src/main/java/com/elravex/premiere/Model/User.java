/*
 * Holds a user's account fields and an auth token, plus three string transforms on tokens driven
 * by the two Token constants. getEncryptedAuthToken splices characters from CharGenerator into a
 * token, getKeyAuthToken pulls out the characters at those same slots, and getDecryptedAuthToken
 * keeps the odd-index characters of the stored authToken field.
 */
package com.elravex.premiere.Model;

import com.elravex.premiere.CharGenerator;
import com.elravex.premiere.Security.Token;

import java.util.ArrayList;

public class User {

    String authToken;
    private long id;
    private String username;
    private String password;
    private String email;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getId() {
        return id;
    }

    /**
     * Reads the authToken field, which must be non-null; with tokenSecurity at 2, only indexes
     * where i % 2 == 1 are kept, so "abcdef" becomes "bdf".
     */
    public String getDecryptedAuthToken () {
        String str = "";
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<String> finalList = new ArrayList<String>();

        for (int i = 0; i < authToken.length(); i++) {
            list.add(String.format("%s", authToken.charAt(i)));
        }

        for(int i = 0;i < list.size();i++){
            if(i%Token.tokenSecurity==1){
                finalList.add(list.get(i));
            }
        }

        for (String s : finalList ) {
            str+=s;
        }

        return str;
    }

    public String getEncryptedAuthToken (String authToken) {
        CharGenerator charGenerator = new CharGenerator();
        String str = "";
        ArrayList<String> list = new ArrayList<String>();

        for (int i = 0; i < authToken.length(); i++) {
            list.add(String.format("%s", authToken.charAt(i)));
        }

        // Inserting at i shifts the rest of the list right while the loop keeps reading the
        // growing list; with the constants at 3 and 2, "abcdef" gets a character at index 2, then
        // at index 5 of the longer list, giving ab?cd?ef, while "ab" gets none.
        for(int i = 0;i < list.size();i++){
            if((i % Token.tokenAuthSecurity) == (Token.tokenSecurity)){
                list.add(i,""+charGenerator.rndChar());
            }
        }

        for(String s : list)
            str += s;

        return str;
    }

    public String getKeyAuthToken (String authToken) {
        String str = "";
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<String> finalList = new ArrayList<String>();

        for (int i = 0; i < authToken.length(); i++) {
            list.add(String.format("%s", authToken.charAt(i)));
        }

        // Picks indexes 2, 5, 8 and so on (i % 3 == 2), the slots the insert loop filled, so for
        // "ab?cd?ef" it returns the two inserted characters.
        for(int i = 0;i < list.size();i++){
            if((i % Token.tokenAuthSecurity) == (Token.tokenSecurity)){
                finalList.add(""+list.get(i));
            }
        }

        for(String s : finalList)
            str += s;

        return str;
    }

}
