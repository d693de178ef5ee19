package com.vallaria.autorotatewidget;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
