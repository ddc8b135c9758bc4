package com.google.firebase.inappmessaging.display.internal.layout.util;

import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Turns a back-key release into a click on the listener, passing the view group as the clicked
 * view.
 */
public final class BackButtonHandler {
    private ViewGroup viewGroup;
    private View.OnClickListener listener;

    /**
     * Either argument may be null; with a null listener a back release returns false and nothing
     * is notified.
     */
    public BackButtonHandler(ViewGroup viewGroup, View.OnClickListener listener) {
        this.viewGroup = viewGroup;
        this.listener = listener;
    }

    // Handles a released back key: true if the listener was notified, false if none is set, null otherwise
    @Nullable
    public final Boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // A back key press (ACTION_DOWN) also leaves this null; only the release reaches the
        // listener.
        Boolean handled = null;
        // Only a released back key counts; a null event returns null.
        if (!(keyEvent == null || keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK || keyEvent.getAction() != KeyEvent.ACTION_UP)) {
            if (this.listener != null) {
                this.listener.onClick(this.viewGroup);
                handled = true;
            } else {
                handled = false;
            }
        }
        return handled;
    }
}
