package com.nortator.base.activity.gallery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the device's pictures, or the entry that lists them all (no dir).
 */
public class GalleryFolder {
    private final String name;
    private final File dir;
    private final List<GalleryImage> images;
    private String cover;

    public GalleryFolder(File dir) {
        this(dir.getName(), dir, new ArrayList<GalleryImage>());
    }

    public GalleryFolder(String name, File dir, List<GalleryImage> images) {
        this.name = name;
        this.dir = dir;
        this.images = images;
    }

    public void setCover(String path) {
        cover = path;
    }

    public String getCover() {
        return cover;
    }

    public void addItem(GalleryImage image) {
        images.add(image);
    }

    /** Adds the image when dir is this folder's, and says whether it did. */
    public boolean addImages(GalleryImage image, File dir) {
        if (this.dir == null || !this.dir.equals(dir)) return false;
        addItem(image);
        return true;
    }

    public List<GalleryImage> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }
}
