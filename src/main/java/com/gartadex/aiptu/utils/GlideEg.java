package com.gartadex.aiptu.utils;

import com.gartadex.lib_base.utils.GlideEngine;
import com.huantansheng.easyphotos.engine.ImageEngine;

/** The album's image loader: the picture selector's Glide loader under the album's type. */
public class GlideEg extends GlideEngine implements ImageEngine {
    private static GlideEg instance;

    public static GlideEg getInstance() {
        if (instance == null) {
            instance = new GlideEg();
        }
        return instance;
    }
}
