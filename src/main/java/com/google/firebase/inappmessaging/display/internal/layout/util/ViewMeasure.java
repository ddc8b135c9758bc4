package com.google.firebase.inappmessaging.display.internal.layout.util;

import android.view.View;
import android.widget.ScrollView;

import com.google.firebase.inappmessaging.display.internal.MeasureUtils;

/**
 * Wraps one child view with a scrollable flag and a stored maximum height for layout code.
 */
public final class ViewMeasure {
    /**
     * Zero until setMaxDimens is called; measure() neither reads nor changes it.
     */
    private int maxHeight;
    private boolean scrollable;
    private View view;

    public ViewMeasure(View view, boolean scrollable) {
        this.view = view;
        this.scrollable = scrollable;
    }

    /**
     * Both sizes are upper bounds; getDesiredHeight reads measured heights, so call this first.
     */
    public final void measure(int maxWidth, int maxHeight) {
        MeasureUtils.measureAtMost(this.view, maxWidth, maxHeight);
    }

    public final View getView() {
        return this.view;
    }

    public final boolean isScrollable() {
        return this.scrollable;
    }

    // Height of the view, or of a ScrollView's content plus its vertical padding; 0 when gone
    public final int getDesiredHeight() {
        // A GONE view takes no space, so it counts as 0 even when it was measured earlier.
        if (this.view.getVisibility() == View.GONE) {
            return 0;
        }
        if (this.view instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) this.view;
            // Assumes the ScrollView has a child at index 0; an empty ScrollView throws here.
            // Example: padding 8 + 8 and a child of 300 give 316.
            return scrollView.getPaddingBottom() + scrollView.getPaddingTop()
                    + scrollView.getChildAt(0).getMeasuredHeight();
        }
        // A view that has not been measured yet reports 0 here.
        return this.view.getMeasuredHeight();
    }

    public final int getMaxHeight() {
        return this.maxHeight;
    }

    /**
     * The width is ignored; only the height is stored.
     */
    public final void setMaxDimens(int maxWidth, int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
