package com.google.firebase.inappmessaging.display.internal.b.b;

import android.view.LayoutInflater;

import com.google.firebase.inappmessaging.display.internal.zzi;
import com.google.firebase.inappmessaging.model.InAppMessage;

/**
 * Dagger module holding what a displayed message needs; zzp, zzo and zzn hand these out.
 */
public class zzm {
    private final LayoutInflater zza;
    private final InAppMessage zzb;
    private final zzi zzc;

    public zzm(LayoutInflater inflater, InAppMessage message, zzi layoutConfig) {
        this.zza = inflater;
        this.zzb = message;
        this.zzc = layoutConfig;
    }

    public LayoutInflater zza() {
        return this.zza;
    }

    public InAppMessage zzb() {
        return this.zzb;
    }

    public zzi zzc() {
        return this.zzc;
    }
}
