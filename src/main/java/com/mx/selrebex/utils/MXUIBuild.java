/*
 * Declares one build flag as an implicitly static final constant.
 */
package com.mx.selrebex.utils;

/**
 * Build-time flags.
 */
public interface MXUIBuild {
    public boolean JPN_BUILD = false;
}
