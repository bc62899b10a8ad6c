package com.talvavik.kieselapp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
