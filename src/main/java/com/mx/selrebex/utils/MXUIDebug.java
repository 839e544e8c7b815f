/*
 * Declares one debug flag as an implicitly static final constant.
 */
package com.mx.selrebex.utils;

/**
 * Debug flags.
 */
public interface MXUIDebug {
    public boolean ADHOC = true;
}
