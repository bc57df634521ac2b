package com.netease.loftercam.model;

/**
 * One photo of a folder: its media store id and file path.
 */
public class ArchiveItem {

    private final int id;

    private final String path;

    public ArchiveItem(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
