package com.wb.thebatmobile.locale.uk;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
