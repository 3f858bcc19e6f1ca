/*
 * Stand-in for Google Play Games services (not served here; a sign-in and game server): it
 * signs in at once and keeps what the game reports in memory for the process.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Loads an image into a view; a null uri clears it.
 */
public final class ImageManager {

    private ImageManager() {
    }

    public static ImageManager create(final Context context) {
        return new ImageManager();
    }

    public void loadImage(final ImageView imageView, final Uri uri) {
        imageView.setImageURI(uri);
    }
}
