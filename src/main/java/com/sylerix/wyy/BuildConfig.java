package com.sylerix.wyy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
