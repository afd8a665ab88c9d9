package com.mirefen.app;

public final class BuildConfig {
    public static final String APPLICATION_ID = "ua.radio.radiobulbulkz";
    public static final String BUILD_TIME = "Mon Feb 26 21:35:31 MSK 2024";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "none";
    public static final String REVISION = "07d507b";
    public static final int VERSION_CODE = 16;
    public static final String VERSION_NAME = "2.16";
}
