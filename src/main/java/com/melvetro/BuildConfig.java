package com.melvetro;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
