package com.EvnoLia.YumikeroDefenseBattle;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.zenrerix.android.SUBARU3.uc";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "2.0.0";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 130;
}
