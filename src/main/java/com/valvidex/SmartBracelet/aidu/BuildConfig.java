package com.valvidex.SmartBracelet.aidu;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
