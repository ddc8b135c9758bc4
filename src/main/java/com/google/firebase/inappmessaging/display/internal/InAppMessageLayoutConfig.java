package com.google.firebase.inappmessaging.display.internal;

/**
 * The layout settings of a displayed message; InflaterModule holds them and
 * InflaterModule_ProvidesLayoutConfigFactory hands them out.
 */
public final class InAppMessageLayoutConfig {
}
