/*
 * Holds a title and two int resource ids, one for a header and one for the content. All three are
 * set once in the constructor and only read through getters.
 */
package com.selroren.boleci.model;

public class Guide {
    private String title;
    private int headerResourceID;
    private int contentResourceID;

    public Guide(String title, int headerResourceID, int contentResourceID) {
        this.title = title;
        this.headerResourceID = headerResourceID;
        this.contentResourceID = contentResourceID;
    }

    public String getTitle() {
        return title;
    }

    public int getHeaderResourceID() {
        return headerResourceID;
    }

    public int getContentResourceID() {
        return contentResourceID;
    }
}
