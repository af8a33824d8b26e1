package com.galdario.radioingles;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
