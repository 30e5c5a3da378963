// Stand-in for EasyPhotos' image loader type (see EasyPhotos): the album hands it on to the picture
// selector, so it is that selector's loader.
package com.huantansheng.easyphotos.engine;

public interface ImageEngine extends com.luck.picture.lib.engine.ImageEngine {
}
