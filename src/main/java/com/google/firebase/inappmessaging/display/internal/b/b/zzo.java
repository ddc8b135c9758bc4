package com.google.firebase.inappmessaging.display.internal.b.b;

import com.google.firebase.inappmessaging.model.InAppMessage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that hands out the InAppMessage from zzm.zzb(), never null.
 */
public final class zzo implements Factory<InAppMessage> {
    private final zzm zza;

    @Override
    public final InAppMessage get() {
        // A null from the module fails here with an exception rather than being injected.
        return (InAppMessage) Preconditions.checkNotNull(this.zza.zzb(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private zzo(zzm module) {
        this.zza = module;
    }

    public static Factory<InAppMessage> zza(zzm module) {
        return new zzo(module);
    }
}
