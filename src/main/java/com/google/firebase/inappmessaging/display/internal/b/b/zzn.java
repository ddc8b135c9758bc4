package com.google.firebase.inappmessaging.display.internal.b.b;

import com.google.firebase.inappmessaging.display.internal.zzi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that hands out the zzi from zzm.zzc(), never null.
 */
public final class zzn implements Factory<zzi> {
    private final zzm zza;

    @Override
    public final zzi get() {
        // A null from the module fails here with an exception rather than being passed to the
        // caller.
        return (zzi) Preconditions.checkNotNull(this.zza.zzc(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private zzn(zzm module) {
        this.zza = module;
    }

    public static Factory<zzi> zza(zzm module) {
        return new zzn(module);
    }
}
