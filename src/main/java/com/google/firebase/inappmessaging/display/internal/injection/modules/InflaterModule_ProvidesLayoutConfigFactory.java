/*
 * Wraps one InflaterModule and returns its layout config on each get() by calling
 * providesLayoutConfig() again, so the result is whatever the module holds at that moment. A null
 * config throws through Preconditions.checkNotNull rather than being passed on, and the private
 * constructor leaves create() as the only way to build one.
 */
package com.google.firebase.inappmessaging.display.internal.injection.modules;

import com.google.firebase.inappmessaging.display.internal.InAppMessageLayoutConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that hands out the InAppMessageLayoutConfig from
 * InflaterModule.providesLayoutConfig(), never null.
 */
public final class InflaterModule_ProvidesLayoutConfigFactory implements Factory<InAppMessageLayoutConfig> {
    private final InflaterModule module;

    @Override
    public final InAppMessageLayoutConfig get() {
        return Preconditions.checkNotNull(this.module.providesLayoutConfig(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private InflaterModule_ProvidesLayoutConfigFactory(InflaterModule module) {
        this.module = module;
    }

    public static Factory<InAppMessageLayoutConfig> create(InflaterModule module) {
        return new InflaterModule_ProvidesLayoutConfigFactory(module);
    }
}
