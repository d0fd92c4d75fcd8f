package edu.lannerel.vedic_vidyasram;

import android.app.Activity;

/**
 * Constructed by ActivityProfile and not used further; Picasso loads the photos.
 */
public class ImageLoader {

    public ImageLoader(Activity activity) {
    }
}
