/*
 * Holds a folder's id, name, cover path and date, and its photos as ArchiveItems. Equality and
 * hash go by id alone, so a set or map keeps one group per folder id. A group without an id equals
 * nothing, not even itself.
 */
package com.netease.loftercam.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo folder (a media store bucket): two groups are equal when their ids are.
 */
public class ArchiveGroup {

    private String id;

    private String name;

    private String coverPath;

    private long dateAdded;

    private final List<ArchiveItem> photos = new ArrayList<ArchiveItem>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void addPhoto(int id, String path) {
        photos.add(new ArchiveItem(id, path));
    }

    public List<ArchiveItem> getPhotos() {
        // Returns the group's own list, so changes made through it change the group.
        return photos;
    }

    public List<String> getPhotoPaths() {
        // Builds a new list of the photos' paths, in the order the photos were added.
        List<String> paths = new ArrayList<String>();
        for (ArchiveItem photo : photos) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ArchiveGroup && id != null && id.equals(((ArchiveGroup) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
