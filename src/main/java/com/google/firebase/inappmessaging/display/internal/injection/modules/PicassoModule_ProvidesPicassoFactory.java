/*
 * Builds a new Picasso on every get(). It takes the Application and PicassoErrorListener from
 * their providers, makes a fresh OkHttpClient and adds the module's ImageInterceptor to it. It
 * then gives Picasso that client through an OkHttpDownloader. Nothing is cached, so each call
 * yields a separate Picasso with its own client.
 */
package com.google.firebase.inappmessaging.display.internal.injection.modules;

import android.app.Application;

import com.google.firebase.inappmessaging.display.internal.PicassoErrorListener;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PicassoModule_ProvidesPicassoFactory implements Factory<Picasso> {
    private final Provider<Application> applicationProvider;
    private final Provider<PicassoErrorListener> listenerProvider;
    private final PicassoModule module;

    @Override
    public final Picasso get() {
        Application application = this.applicationProvider.get();
        PicassoErrorListener listener = this.listenerProvider.get();
        OkHttpClient okHttpClient = new OkHttpClient();
        // ImageInterceptor is an inner class of PicassoModule, so it has to be created through the
        // module instance held here.
        okHttpClient.interceptors().add(this.module.new ImageInterceptor());
        Picasso.Builder builder = new Picasso.Builder(application);
        // The listener from listenerProvider is told about Picasso events, such as failed image
        // loads.
        builder.listener(listener).downloader(new OkHttpDownloader(okHttpClient));
        // The built Picasso is checked only so that a null result throws with the message below
        // instead of being returned.
        return Preconditions.checkNotNull(builder.build(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private PicassoModule_ProvidesPicassoFactory(PicassoModule module, Provider<Application> applicationProvider, Provider<PicassoErrorListener> listenerProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.listenerProvider = listenerProvider;
    }

    public static Factory<Picasso> create(PicassoModule module, Provider<Application> applicationProvider, Provider<PicassoErrorListener> listenerProvider) {
        return new PicassoModule_ProvidesPicassoFactory(module, applicationProvider, listenerProvider);
    }
}
