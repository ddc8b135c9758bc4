package com.google.firebase.inappmessaging.display.internal.layout.a;

import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Turns a back-key release into a click on the listener, passing the view group as the clicked
 * view.
 */
public final class zza {
    private ViewGroup zza;
    private View.OnClickListener zzb;

    public zza(ViewGroup viewGroup, View.OnClickListener listener) {
        this.zza = viewGroup;
        this.zzb = listener;
    }

    // Handles a released back key: true if the listener was notified, false if none is set, null otherwise
    @Nullable
    public final Boolean zza(KeyEvent keyEvent) {
        Boolean bool = null;
        // Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP, so only a released back key
        // counts; a null event returns null.
        if (!(keyEvent == null || keyEvent.getKeyCode() != 4 || keyEvent.getAction() != 1)) {
            if (this.zzb != null) {
                this.zzb.onClick(this.zza);
                bool = Boolean.valueOf(true);
            } else {
                bool = Boolean.valueOf(false);
            }
        }
        return bool;
    }
}
