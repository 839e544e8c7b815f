package com.mx.selrebex.utils;

/**
 * Global MXUI settings.
 */
public class MXUISettings {
    // Customized scale factors
    public static float scaleFactor = 1.0f;
}
