package com.kyleduo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
