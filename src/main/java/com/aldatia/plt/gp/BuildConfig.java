package com.aldatia.plt.gp;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
