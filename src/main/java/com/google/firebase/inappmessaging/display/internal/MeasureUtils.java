package com.google.firebase.inappmessaging.display.internal;

import android.view.View;

/**
 * Layout helper for the message views.
 */
public final class MeasureUtils {

    private MeasureUtils() {
    }

    /**
     * Measures the view within the given width and height, each an upper bound.
     */
    public static void measureAtMost(View view, int width, int height) {
        // With AT_MOST the view picks its own size, up to each bound; it is not made to fill them.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
    }
}
