/*
 * Loads an image address into an ImageView with Glide, either cropped to a circle or
 * centre-cropped with rounded corners, with the request tied to the view.
 */
package com.gartadex.aiptu.utils.baserecycler;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class GlideUtils {

    public static void loadCircleImage(ImageView imageView, String url) {
        Glide.with(imageView).load(url).circleCrop().into(imageView);
    }

    public static void loadRoundCenterImage(ImageView imageView, String url) {
        // CenterCrop runs before RoundedCorners, so the corners are cut from the already filled
        // image; the radius is 16 pixels.
        Glide.with(imageView).load(url).transform(new CenterCrop(), new RoundedCorners(16)).into(imageView);
    }
}
