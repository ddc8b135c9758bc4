/*
 * Holds one LayoutInflater, InAppMessage and InAppMessageLayoutConfig, fixed at construction, and
 * returns each from its own provides method. The three InflaterModule_Provides factories call
 * these methods on every get() and reject a null result, so the module itself keeps whatever it
 * was given, null included.
 */
package com.google.firebase.inappmessaging.display.internal.injection.modules;

import android.view.LayoutInflater;

import com.google.firebase.inappmessaging.display.internal.InAppMessageLayoutConfig;
import com.google.firebase.inappmessaging.model.InAppMessage;

/**
 * Dagger module holding what a displayed message needs; its three factories hand these out.
 */
public class InflaterModule {
    private final LayoutInflater inflater;
    private final InAppMessage message;
    private final InAppMessageLayoutConfig layoutConfig;

    public InflaterModule(LayoutInflater inflater, InAppMessage message, InAppMessageLayoutConfig layoutConfig) {
        this.inflater = inflater;
        this.message = message;
        this.layoutConfig = layoutConfig;
    }

    public LayoutInflater providesInflater() {
        return this.inflater;
    }

    public InAppMessage providesMessage() {
        return this.message;
    }

    public InAppMessageLayoutConfig providesLayoutConfig() {
        return this.layoutConfig;
    }
}
