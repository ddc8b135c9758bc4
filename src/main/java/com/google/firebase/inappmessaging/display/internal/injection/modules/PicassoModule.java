package com.google.firebase.inappmessaging.display.internal.injection.modules;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Dagger module for the Picasso that loads message images; PicassoModule_ProvidesPicassoFactory
 * builds it, with this module's ImageInterceptor on its client.
 */
public class PicassoModule {

    /**
     * The interceptor through which every image request passes: it asks the server for an image.
     */
    final class ImageInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            // newBuilder copies the request, so the original is left as it is; header() replaces
            // any Accept already set.
            Request request = chain.request().newBuilder().header("Accept", "image/*").build();
            return chain.proceed(request);
        }
    }
}
