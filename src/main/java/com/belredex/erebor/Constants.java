/*
 * Shared keys and sizes used across screens; TEXT_PATH and TEXT_TITLE let the license list pass an
 * entry to the text screen.
 */
package com.belredex.erebor;

/**
 * General constants
 */
public final class Constants {

    public static final int LEVEL_SIZE = 9;
    public static final String INTENT_LEVEL = "intent_level";
    public static final String EXTRA_HEXAGONS = "extra_hexagons";
    public static final String EXTRA_LOADED_LEVEL = "extra_loaded_level";

    /**
     * Carries a raw resource id as an int, not a file path, as ThirdPartyAdapter puts it.
     */
    public static final String TEXT_PATH = "third_path";
    public static final String TEXT_TITLE = "third_title";
}
