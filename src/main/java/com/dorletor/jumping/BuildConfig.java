package com.dorletor.jumping;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
