/*
 * Holds one league's id, name, message, image URL and current member count behind read-only
 * getters; nothing in this class assigns them.
 */
package com.elravex.premiere.Model;

public class Liga {

    private long id;
    private String name;
    private String message;
    private String img_url;
    private int numberOfCurrentMembers;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getImg_url() {
        return img_url;
    }

    public int getNumberOfCurrentMembers() {
        return numberOfCurrentMembers;
    }

}
