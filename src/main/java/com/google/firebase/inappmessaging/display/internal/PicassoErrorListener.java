package com.google.firebase.inappmessaging.display.internal;

import android.net.Uri;
import android.util.Log;

import com.squareup.picasso.Picasso;

/**
 * Told by Picasso of message images that failed to load.
 */
public class PicassoErrorListener implements Picasso.Listener {
    private static final String TAG = "InAppMessageDisplay";

    @Override
    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
        // Only logs the failed URI and the exception under TAG; nothing else reacts to the failure
        // here.
        Log.e(TAG, "Image load failed: " + uri, exception);
    }
}
