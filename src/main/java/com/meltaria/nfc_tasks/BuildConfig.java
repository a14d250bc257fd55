package com.meltaria.nfc_tasks;

/**
 * Build settings that an Android Gradle build would generate; this Maven build keeps them here.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
}
