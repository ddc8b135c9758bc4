package com.google.firebase.inappmessaging.display.internal;

/**
 * The layout settings of a displayed message; zzm holds them and zzn hands them out.
 */
public final class zzi {
}
