/*
 * Stand-in for the link-preview library, which no registry serves: the result of one preview,
 * holding the page's final URL (after redirects), its title, its description and the URLs of its
 * images. Values start empty, never null.
 */
package com.leocardz.link.preview.library;

import java.util.ArrayList;
import java.util.List;

public class SourceContent {

    private String finalUrl = "";
    private String title = "";
    private String description = "";
    private final List<String> images = new ArrayList<String>();

    public String getFinalUrl() {
        return finalUrl;
    }

    public void setFinalUrl(String finalUrl) {
        this.finalUrl = finalUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getImages() {
        return images;
    }
}
