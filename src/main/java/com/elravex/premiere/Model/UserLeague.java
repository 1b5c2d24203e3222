/*
 * Links one user to one league (a Liga) under its own id, storing only the two references and the
 * id.
 */
package com.elravex.premiere.Model;

public class UserLeague {

    private User user;
    private Liga league;
    private long id;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Liga getLeague() {
        return league;
    }

    public void setLeague(Liga league) {
        this.league = league;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId(){
        return id;
    }

}
