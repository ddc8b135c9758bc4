package com.google.firebase.inappmessaging.display.internal.b.b;

import android.app.Application;

import com.google.firebase.inappmessaging.display.internal.zzk;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that builds a new Picasso on every get() call, with its own OkHttpClient and
 * downloader.
 */
public final class zzr implements Factory<Picasso> {
    private final Provider<Application> zzb;
    private final Provider<zzk> zzc;
    private final zzq zza;

    @Override
    public final Picasso get() {
        zzq module = this.zza;
        Application application = this.zzb.get();
        zzk listener = this.zzc.get();
        // A fresh client each time, so the interceptor below is added to this instance only, once.
        OkHttpClient okHttpClient = new OkHttpClient();
        // The interceptor must be added before the client goes into the downloader, so every image
        // request passes through it.
        okHttpClient.interceptors().add(new zzq$1(module));
        Picasso.Builder builder = new Picasso.Builder(application);
        // The listener from zzc is told about Picasso events, such as failed image loads.
        builder.listener(listener).downloader(new OkHttpDownloader(okHttpClient));
        return (Picasso) Preconditions.checkNotNull(builder.build(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private zzr(zzq module, Provider<Application> applicationProvider, Provider<zzk> listenerProvider) {
        this.zza = module;
        this.zzb = applicationProvider;
        this.zzc = listenerProvider;
    }

    public static Factory<Picasso> zza(zzq module, Provider<Application> applicationProvider, Provider<zzk> listenerProvider) {
        return new zzr(module, applicationProvider, listenerProvider);
    }
}
