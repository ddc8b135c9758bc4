/*
 * Wraps one InflaterModule and, on each get(), returns the inflater that providesInflater() gives
 * back; a null result throws through Preconditions.checkNotNull with the message shown. Instances
 * are made only through create(), since the constructor is private.
 */
package com.google.firebase.inappmessaging.display.internal.injection.modules;

import android.view.LayoutInflater;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that hands out the LayoutInflater from InflaterModule.providesInflater(), never
 * null.
 */
public final class InflaterModule_ProvidesInflaterFactory implements Factory<LayoutInflater> {
    private final InflaterModule module;

    @Override
    public final LayoutInflater get() {
        return Preconditions.checkNotNull(this.module.providesInflater(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private InflaterModule_ProvidesInflaterFactory(InflaterModule module) {
        this.module = module;
    }

    public static Factory<LayoutInflater> create(InflaterModule module) {
        return new InflaterModule_ProvidesInflaterFactory(module);
    }
}
