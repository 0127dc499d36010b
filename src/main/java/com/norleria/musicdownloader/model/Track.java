package com.norleria.musicdownloader.model;

/**
 * One playable upload: its name, its author and the URL of its MP3.
 */
public class Track {
    private final String name;
    private final String author;
    private final String url;

    public Track(String name, String author, String url) {
        this.name = name;
        this.author = author;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getUrl() {
        return url;
    }
}
