package com.google.firebase.inappmessaging.display.internal.b.b;

import android.view.LayoutInflater;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that hands out the LayoutInflater from zzm.zza(), never null.
 */
public final class zzp implements Factory<LayoutInflater> {
    private final zzm zza;

    @Override
    public final LayoutInflater get() {
        // A null from the module fails here with an exception rather than being injected.
        return (LayoutInflater) Preconditions.checkNotNull(this.zza.zza(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private zzp(zzm module) {
        this.zza = module;
    }

    public static Factory<LayoutInflater> zza(zzm module) {
        return new zzp(module);
    }
}
