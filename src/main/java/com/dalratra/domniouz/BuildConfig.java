package com.dalratra.domniouz;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
