/*
 * Each get() asks the wrapped InflaterModule for its message through providesMessage() and passes
 * it on, throwing through Preconditions.checkNotNull if it is null. The factory keeps no message
 * of its own, and create() is the only way to make one.
 */
package com.google.firebase.inappmessaging.display.internal.injection.modules;

import com.google.firebase.inappmessaging.model.InAppMessage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that hands out the InAppMessage from InflaterModule.providesMessage(), never null.
 */
public final class InflaterModule_ProvidesMessageFactory implements Factory<InAppMessage> {
    private final InflaterModule module;

    @Override
    public final InAppMessage get() {
        return Preconditions.checkNotNull(this.module.providesMessage(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private InflaterModule_ProvidesMessageFactory(InflaterModule module) {
        this.module = module;
    }

    public static Factory<InAppMessage> create(InflaterModule module) {
        return new InflaterModule_ProvidesMessageFactory(module);
    }
}
