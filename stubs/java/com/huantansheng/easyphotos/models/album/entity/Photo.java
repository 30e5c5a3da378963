// Stand-in for EasyPhotos' photo entry (see EasyPhotos).
package com.huantansheng.easyphotos.models.album.entity;

public class Photo {
    public final String path;

    public Photo(String path) {
        this.path = path;
    }
}
