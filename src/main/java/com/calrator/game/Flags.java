package com.calrator.game;

/**
 * Debug switches and empty profiling hooks.
 */
public class Flags {

    public static final boolean profilingEnabled = false;

    public static final boolean debugEnabled = false;

    public static final boolean verboseEnabled = true;

    // For no profiling, use these placebo event handlers
    public static final void handleEvent(GameEngine engine) {
    }

    public static final void handleByteEvent(byte classId) {
    }

    public final static void reset() {
    }
}
