package com.google.firebase.inappmessaging.display.internal.layout.a;

import android.view.View;
import android.widget.ScrollView;

/**
 * Wraps one child view with a scrollable flag and a stored int for layout code.
 */
public final class zzc {
    private int zzc;
    private boolean zzb;
    private View zza_4;

    public zzc(View view, boolean scrollable) {
        this.zza_4 = view;
        this.zzb = scrollable;
    }

    public final void zza(int i, int j) {
        com.google.firebase.inappmessaging.display.internal.zza.zza(this.zza_4, i, j);
    }

    public final View zza() {
        return this.zza_4;
    }

    public final boolean zzb() {
        return this.zzb;
    }

    // Height of the view, or of a ScrollView's content plus its vertical padding; 0 when gone
    public final int zzc() {
        // 8 is View.GONE, so a gone view takes no height.
        if (this.zza_4.getVisibility() == 8) {
            return 0;
        }
        int i;
        if (this.zza_4 instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) this.zza_4;
            i = scrollView.getPaddingBottom() + scrollView.getPaddingTop();
            // Assumes the ScrollView has a child at index 0; an empty ScrollView throws here.
            // Example: padding 8 + 8 and a child of 300 give 316.
            int measuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
            return i + measuredHeight;
        }
        i = this.zza_4.getMeasuredHeight();
        return i;
    }

    public final int zzd() {
        return this.zzc;
    }

    /**
     * The first argument is ignored; only value is stored.
     */
    public final void zzb(int i, int value) {
        this.zzc = value;
    }
}
