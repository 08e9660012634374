package com.i.wanna.be.the.phoenix;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
