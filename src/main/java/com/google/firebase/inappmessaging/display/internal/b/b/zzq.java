package com.google.firebase.inappmessaging.display.internal.b.b;

/**
 * Dagger module for the Picasso that loads message images; zzr builds it, with this module's
 * interceptor zzq$1 on its client.
 */
public class zzq {
}
