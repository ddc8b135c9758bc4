package com.google.firebase.inappmessaging.display.internal.b.b;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * The interceptor of zzq's module through which every image request passes: it asks the server
 * for an image.
 */
final class zzq$1 implements Interceptor {

    zzq$1(zzq module) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder().header("Accept", "image/*").build();
        return chain.proceed(request);
    }
}
